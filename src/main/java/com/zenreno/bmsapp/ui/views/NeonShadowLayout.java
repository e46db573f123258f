/*
 * A linear layout that draws a blurred green rounded rectangle, the size of its own bounds, behind
 * its children to give a neon glow. The paint and the software layer are set up once in the
 * constructor. dispatchDraw paints the rectangle before calling super, so the children are drawn
 * on top of the glow.
 */
package com.zenreno.bmsapp.ui.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

public class NeonShadowLayout extends LinearLayoutCompat {

    private Paint shadowPaint;

    /**
     * Only the XML inflation constructor exists, so the view cannot be created from code with just
     * a Context.
     */
    public NeonShadowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.GREEN); // 霓虹效果的颜色
        shadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL)); // 阴影模糊处理
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint); // 开启软件渲染
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect bWidgetBounds = new Rect(0, 0, getWidth(), getHeight());
        RectF widgetRectF = new RectF(bWidgetBounds);
        float cornerRadius = 16.0f; // 圆角半径

        // 绘制阴影
        canvas.drawRoundRect(widgetRectF, cornerRadius, cornerRadius, shadowPaint);

        // 调用父类的绘制方法
        super.dispatchDraw(canvas);
    }
}
