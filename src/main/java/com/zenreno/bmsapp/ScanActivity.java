/*
 * Extends the barcode library's capture screen and shows a notice dialog at the top the first time
 * it opens. A SharedPreferences flag stops the notice from appearing again.
 */
package com.zenreno.bmsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    private static final String PREFS_NAME = "PermissionPrefs";
    private static final String KEY_QR_CAMERA = "qr_camera";

    private SharedPreferences permissionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 SharedPreferences
        permissionPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // 检查是否已经显示过权限提示
        if (!permissionPrefs.getBoolean(KEY_QR_CAMERA, false)) {
            // The flag is written right after the dialog is shown, so the notice appears once per
            // install even if the user leaves without tapping the button. Clearing the app's data
            // brings it back.
            showTopBanner(this, getString(R.string.role_tips_3));
            // 标记为已显示
            permissionPrefs.edit().putBoolean(KEY_QR_CAMERA, true).apply();
        }
    }

    /**
     * 在屏幕顶部显示提示对话框
     */
    public void showTopBanner(Activity context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        SpannableString message = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true); // 设置字体大小为30dp，密度无关的像素
        message.setSpan(sizeSpan, 0, message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.role_tips_x), null); // 确认按钮，无点击处理

        AlertDialog dialog = builder.create();
        // Gravity is set on the window before show(), so the dialog opens at the top of the screen
        // instead of the centre.
        dialog.getWindow().setGravity(Gravity.TOP); // 设置对话框在顶部显示

        // 显示对话框
        dialog.show();

        // 设置对话框的宽度为屏幕宽度的90%
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (getScreenWidth(context) * 0.90);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        dialog.getWindow().setAttributes(layoutParams);
    }

    // 获取屏幕宽度
    private int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
