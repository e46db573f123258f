/*
 * Robolectric tests of the account login screen against the CloudServer stub, which knows one
 * account, alice with password secret. Setup clears the saved token and marks the privacy prompt
 * as accepted, so the list and login screens open straight away; the tests then check a good login
 * from the device list and each kind of refused input.
 */
package com.zenreno.bmsapp.ui.login;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        CloudServer.accounts.put("alice", "secret");
        // Empty at the start, so a token found later must come from this login.
        GlobaleValue.Authorization = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE)
                .edit().putString("ShowPrivacy", "YES").commit();
    }

    @Test
    public void loginFromTheListKeepsTheTokenAndReturnsToTheList() throws Exception {
        WiFiActivity list = Robolectric.setupActivity(WiFiActivity.class);
        // The list's user button opens the login screen.
        list.findViewById(R.id.btnUser).performClick();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ((EditText) login.findViewById(R.id.etUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.etUserPassword)).setText("secret");
        login.findViewById(R.id.llConfirm).performClick();
        // Peeks without taking the intent, so the assert below can still read it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(WiFiActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The token the app keeps must be one the stub issued.
        assertTrue(CloudServer.tokens.contains(GlobaleValue.Authorization));
        // The user name is kept in a preferences file of its own, apart from the app's main one.
        assertEquals("alice", login.getSharedPreferences("BW_BMS_USER_Prefs", Context.MODE_PRIVATE)
                .getString("Username", ""));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        EditText account = login.findViewById(R.id.etUsername);
        EditText password = login.findViewById(R.id.etUserPassword);

        // With both fields empty only the account error is checked, as the account is checked
        // first.
        login.findViewById(R.id.llConfirm).performClick();
        assertEquals(login.getString(R.string.please_input_account_hint), account.getError().toString());

        account.setText("alice");
        // Account filled, password empty: the password field gets the error.
        login.findViewById(R.id.llConfirm).performClick();
        assertEquals(login.getString(R.string.please_input_password_hint), password.getError().toString());

        password.setText("wrong");
        login.findViewById(R.id.llConfirm).performClick();
        // Before any toast the text is null, hence the null check before startsWith.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // The server's own message follows the failure prefix.
        assertEquals("登录失败: wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no token behind.
        assertEquals("", GlobaleValue.Authorization);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
