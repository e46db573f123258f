package com.zenreno.bmsapp.ui.params;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParamsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;
    private ParamsActivity activity;

    @Before
    public void openWithBoardConnected() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        board = new BmsBoard();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        GlobaleValue.BTaddress = BmsBoard.ADDRESS;
        activity = Robolectric.setupActivity(ParamsActivity.class);
        idle(2);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private int writes() {
        return (int) board.received.stream().filter(f -> f.startsWith("7F10026633")).count();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void showsTheBoardsBlockAndWritesAChangeBack() throws Exception {
        // the board's block, decoded as the home screen decodes it
        assertEquals("85", text(R.id.Etxt_MOSHP));
        assertEquals("55", text(R.id.Etxt_Chg_Hp));
        assertEquals("-20", text(R.id.Etxt_Dhg_Lp));
        assertEquals("1000", text(R.id.Etxt_P_Capacity));
        assertEquals("4", text(R.id.Etxt_DianChiChuanShu));
        assertEquals("14600", text(R.id.Etxt_VT_Hp));
        assertEquals("3650", text(R.id.Etxt_VC_Hp1));
        assertEquals("10", text(R.id.Etxt_Cur_Hvlg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Pan_MOSHP).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn_bottom).getVisibility());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/params.png"));

        // one value changed and saved: the whole block goes to the board with it
        activity.<TextView>findViewById(R.id.Etxt_VT_Hp).setText("14500");
        activity.findViewById(R.id.btn21).performClick();
        idle(1);
        assertEquals(app.getString(R.string.input_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, writes());
        assertEquals(14500, (board.params[25 - 5] & 0xFF) | (board.params[26 - 5] & 0xFF) << 8);
        assertEquals(55, board.params[9 - 5]);

        // pull-to-refresh reads it back from the board
        activity.<TextView>findViewById(R.id.Etxt_VT_Hp).setText("");
        activity.<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh();
        idle(3);
        assertEquals("14500", text(R.id.Etxt_VT_Hp));

        // an empty field is refused and nothing is written
        activity.<TextView>findViewById(R.id.Etxt_VT_Lp).setText("");
        activity.findViewById(R.id.btn23).performClick();
        idle(1);
        assertEquals(app.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, writes());
    }
}
