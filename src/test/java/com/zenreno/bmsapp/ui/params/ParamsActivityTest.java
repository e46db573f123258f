/*
 * Robolectric tests of the board parameters screen, reached through a code login, with the
 * simulated board and the CloudServer stub. Setup registers code "2468" for role "01", clears ROLE
 * so the login screen asks for a code, and connects the board. The tests read the parameters from
 * the board, save one change, count parameter writes from the frames the board received, and read
 * the block back by pull-to-refresh; an empty field must block the save.
 */
package com.zenreno.bmsapp.ui.params;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.login.LoginActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParamsActivityTest {
    /**
     * Used for the expected texts from resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;
    /**
     * Always the screen in front; next() replaces it as the test moves from screen to screen.
     */
    private Activity activity;

    @Before
    public void boardConnected() throws Exception {
        CloudServer.start();
        // "2468" is the only code the stub accepts; any other, such as "1111", is refused.
        CloudServer.codes.put("2468", "01");
        GlobaleValue.ROLE = null;
        board = Phone.connectedBoard();
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private void type(int id, String value) {
        activity.<TextView>findViewById(id).setText(value);
    }

    private int writes() {
        // Counts sent frames that begin with 7F10026633, the parameter block write; a test asserts
        // the count, not only whether one was sent.
        return (int) board.received.stream().filter(f -> f.startsWith("7F10026633")).count();
    }

    /** The screen the current one started, shown in its place. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the intent off the queue, so each started screen can be followed only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so any extras it carries reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void fromTheParametersTabACodeOpensTheBoardsBlockAndASavedChangeIsReadBack() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
        waitUntil(() -> GlobaleValue.RunStatus != null); // the home screen shows the live data
        activity.findViewById(R.id.llTabParameters).performClick();
        activity = next(LoginActivity.class);
        // The home screen is paused and stopped, as it would be behind the login screen.
        home.pause().stop();

        // a wrong code is refused
        type(R.id.etPassword, "1111");
        activity.findViewById(R.id.llLogin).performClick();
        waitUntil(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/login.png"));

        // the right one opens the parameters, read from the board as the home screen decodes them
        type(R.id.etPassword, "2468");
        activity.findViewById(R.id.llLogin).performClick();
        // Peeks so that next() can still take the intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        activity = next(ParamsActivity.class);
        // An empty voltage field means the board's reply has not been shown yet.
        waitUntil(() -> !text(R.id.Etxt_VT_Hp).isEmpty());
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
        AppStart.printTexts(activity.getWindow().getDecorView());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/params.png"));

        // one value changed and saved: the whole block goes to the board with it
        type(R.id.Etxt_VT_Hp, "14500");
        activity.findViewById(R.id.btn21).performClick();
        // Exactly one block write for one save.
        waitUntil(() -> writes() == 1);
        assertEquals(app.getString(R.string.input_success), ShadowToast.getTextOfLatestToast());
        // The value is stored low byte first: 14500 is 0x38A4, so index 20 holds 0xA4 and index 21
        // holds 0x38.
        assertEquals(14500, (board.params[25 - 5] & 0xFF) | (board.params[26 - 5] & 0xFF) << 8);
        // A field left alone, 55 as read above, is written back unchanged in the same block.
        assertEquals(55, board.params[9 - 5]);

        // pull-to-refresh reads it back from the board
        type(R.id.Etxt_VT_Hp, "");
        activity.<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh();
        // 14500 back in the field shows the board kept the saved value.
        waitUntil(() -> "14500".equals(text(R.id.Etxt_VT_Hp)));
    }

    @Test
    public void anEmptyFieldIsNotWritten() throws Exception {
        // Opened directly, without the login steps, since only the save check is tested.
        activity = Robolectric.setupActivity(ParamsActivity.class);
        // Waits for the board's values so the emptied field is the only empty one.
        waitUntil(() -> !text(R.id.Etxt_VT_Lp).isEmpty());
        type(R.id.Etxt_VT_Lp, "");
        activity.findViewById(R.id.btn23).performClick();
        assertEquals(app.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
        // A second of looper time, enough for a write that was queued anyway to be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No parameter block reached the board.
        assertEquals(0, writes());
    }
}
