/*
 * Robolectric tests of the code login screen against the CloudServer stub: an empty code, an
 * accepted code that is saved and filled in again, a role already set that skips the screen, and a
 * server that cannot be reached. ROLE is a shared global, so each test sets it before building the
 * screen.
 */
package com.zenreno.bmsapp.ui.login;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.params.ParamsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The branches the parameters job (ParamsActivityTest) does not take. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emptyCodeIsRefusedAndALoggedInRoleGoesStraightOn() throws Exception {
        CloudServer.start();
        // The stub accepts "2468" and answers with role "01".
        CloudServer.codes.put("2468", "01");
        // With no role set the screen waits for a code instead of skipping ahead.
        GlobaleValue.ROLE = null;
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText code = activity.findViewById(R.id.etPassword);
        String hint = app.getString(R.string.please_input_password_hint);

        // no code: the field and a toast say so
        activity.findViewById(R.id.llLogin).performClick();
        // The same hint shows as the field's error and as a toast.
        assertEquals(hint, code.getError().toString());
        assertEquals(hint, ShadowToast.getTextOfLatestToast());

        // an accepted code is kept and filled in next time, until the role is set
        code.setText("2468");
        activity.findViewById(R.id.llLogin).performClick();
        // The login request runs off the main thread, so the test waits for the next screen to be
        // started.
        waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        // The accepted code is saved under "Code" in the app's preferences.
        assertEquals("2468", app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).getString("Code", ""));
        assertTrue(activity.isFinishing());
        GlobaleValue.ROLE = "00";
        // With ROLE "00" a new login screen shows the saved code in its field.
        assertEquals("2468", Robolectric.setupActivity(LoginActivity.class).<EditText>findViewById(R.id.etPassword)
                .getText().toString());

        // with a role set the screen goes straight on
        GlobaleValue.ROLE = "01";
        // With role "01" the screen starts the parameters at once and finishes, before any tap.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(ParamsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void unreachableServerSaysTheLoginFailed() throws Exception {
        GlobaleValue.ROLE = null;
        // Port 1 on the local host, so the connection is refused at once.
        GlobaleValue.ApiUrl = "http://127.0.0.1:1/"; // nothing listens there
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.<EditText>findViewById(R.id.etPassword).setText("2468");
        activity.findViewById(R.id.llLogin).performClick();
        try {
            // Any toast is enough to stop waiting; its text is checked after the server is
            // restored.
            waitUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // ApiUrl is shared, so it is reset in finally even if the wait fails, or later tests
            // would keep hitting the dead port.
            CloudServer.start(); // points the app back at the server
        }
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        // A failed login keeps the screen open for another try.
        assertFalse(activity.isFinishing());
    }
}
