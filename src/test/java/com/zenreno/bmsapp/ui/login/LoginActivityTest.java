package com.zenreno.bmsapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.params.ParamsActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverKnowsOneCode() throws Exception {
        CloudServer.start();
        CloudServer.codes.put("2468", "01");
        GlobaleValue.ROLE = null;
    }

    /** Lets the main looper and the app's worker threads run until done (at most ~10 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void codeLoginBranches() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText code = activity.findViewById(R.id.etPassword);
        String hint = app.getString(R.string.please_input_password_hint);

        // no code: the field and a toast say so, nothing is asked
        activity.findViewById(R.id.llLogin).performClick();
        assertEquals(hint, code.getError().toString());
        assertEquals(hint, ShadowToast.getTextOfLatestToast());

        // a code the server refuses ("00")
        code.setText("1111");
        activity.findViewById(R.id.llLogin).performClick();
        until(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00", GlobaleValue.ROLE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the right code: kept for next time, and the parameters open
        code.setText("2468");
        activity.findViewById(R.id.llLogin).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParamsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("01", GlobaleValue.ROLE);
        assertEquals("2468", app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).getString("Code", ""));
        assertTrue(activity.isFinishing());

        // with the role set, the screen goes straight on
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(ParamsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
