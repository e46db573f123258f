/*
 * Drives the remote parameter screen, WiFiParamsActivity, against the CloudServer test server
 * through Robolectric. The @Before seeds one online battery with id 42, a login token and a
 * parameter object that the tests read back after the screen acts. Each test opens the screen,
 * waits for the load with loaded(), then clicks buttons and checks the shown fields, the toasts or
 * the server's copy of the parameters. Saves reach the server only when GlobaleValue.Authorization
 * matches a token in CloudServer.tokens.
 */
package com.zenreno.bmsapp.ui.params;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.WiFiMainActivity;
import com.zenreno.bmsapp.stubs.CloudServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WiFiParamsActivityTest {
    /**
     * The same JSONObject that is registered in CloudServer.params, so assertions on it see what
     * the server kept after a save or a switch.
     */
    private JSONObject stored;
    private WiFiParamsActivity activity;

    /**
     * Runs before each test, so a test that clears Authorization or changes stored values still
     * lets the next test start from these values.
     */
    @Before
    public void remoteBatteryWithParameters() throws Exception {
        CloudServer.start();
        // a remote device whose battery data names its id for battery/send, and a user login token
        GlobaleValue.DeviceId = "SA-0001";
        // The id "42" is what the first test waits to see in GlobaleValue.DID after the home
        // screen loads this battery.
        CloudServer.battery.put("SA-0001", new JSONObject().put("id", "42").put("online_status", 1)
                .put("pack_type", "PACK-A"));
        CloudServer.tokens.add("token-1");
        GlobaleValue.Authorization = "token-1";
        // chg_ot_prt 55 doubles as the load marker checked by loaded(); set_chg_mos "0" and
        // set_dsg_mos "1" start the charge box off and the discharge box on.
        stored = new JSONObject().put("mos_ot_prt", 80).put("mos_ot_prt_rles", 70).put("chg_ot_prt", 55)
                .put("cell_ov_prt", 3650).put("r_ful", 95).put("set_sum_cap", 100)
                .put("set_chg_mos", "0").put("set_dsg_mos", "1");
        CloudServer.params.put("SA-0001", stored);
    }

    private void loaded() throws InterruptedException {
        // The parameters arrive asynchronously, so this waits for the charge field to show 55, the
        // seeded chg_ot_prt.
        waitUntil(() -> "55".equals(text(R.id.Etxt_Chg_Hp)));
    }

    private String text(int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String value) {
        activity.<TextView>findViewById(id).setText(value);
    }

    @Test
    public void loadsSavesWithTheTokenSwitchesAndPresets() throws Exception {
        // the remote home screen (as the device list opens it) learns the battery's id; then its tab
        WiFiMainActivity home = Robolectric.buildActivity(WiFiMainActivity.class).setup().get();
        // The home screen fetches the battery named by DeviceId and stores its id; waiting on it
        // makes sure the tab click opens the parameters for id 42.
        waitUntil(() -> "42".equals(GlobaleValue.DID));
        home.findViewById(R.id.llTabParameters).performClick();
        // Robolectric does not start the next activity by itself, so the intent is taken from the
        // home screen's shadow and passed to buildActivity.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WiFiParamsActivity.class.getName(), open.getComponent().getClassName());
        activity = Robolectric.buildActivity(WiFiParamsActivity.class, open).setup().get();
        loaded();
        assertEquals("80", text(R.id.Etxt_MOSHP));
        assertEquals("70", text(R.id.Etxt_MOSHr));
        assertEquals("3650", text(R.id.Etxt_VC_Hp1));
        assertEquals("95", text(R.id.Etxt_rFull));
        assertEquals("100", text(R.id.txtsetcap));
        // Checked because the seeded set_dsg_mos is "1".
        assertTrue(activity.<CheckBox>findViewById(R.id.cbDischargeMOS).isChecked());

        // one value saved through battery/send is kept by the server and shown by a later load
        type(R.id.Etxt_Chg_Hp, "60");
        activity.findViewById(R.id.btn5).performClick();
        // The save reports through a toast naming the field chgOtPrt; the server then holds the
        // typed value as the string "60", not a number.
        waitUntil(() -> "参数保存成功：chgOtPrt".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60", stored.get("chg_ot_prt"));
        // Clearing the field first means the later wait can only succeed if the refresh really
        // reloads from the server.
        type(R.id.Etxt_Chg_Hp, "");
        activity.<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh();
        waitUntil(() -> "60".equals(text(R.id.Etxt_Chg_Hp)));

        // the MOS switches send their state at once
        activity.findViewById(R.id.cbChargingMOS).performClick();
        // The click flips the charge box from off to on, and the new state is sent at once as "1".
        waitUntil(() -> "1".equals(stored.opt("set_chg_mos")));
        activity.findViewById(R.id.cbDischargeMOS).performClick();
        waitUntil(() -> "0".equals(stored.opt("set_dsg_mos")));

        // the presets fill the cell voltage fields after a confirmation
        activity.findViewById(R.id.btnSY).performClick();
        // The preset fills the fields only after the dialog's positive button is pressed.
        confirm();
        assertEquals("4250", text(R.id.Etxt_VC_Hp1));
        assertEquals("2750", text(R.id.Etxt_VC_Lp2));
        activity.findViewById(R.id.btnTL).performClick();
        confirm();
        // A second preset overwrites the same field with its own value.
        assertEquals("3700", text(R.id.Etxt_VC_Hp1));
    }

    @Test
    public void openingSendsNoMosCommandAndTheRestartsSendTheirReset() throws Exception {
        // the server's discharge MOS is on while the box starts off
        stored.put("set_dsg_mos", 1);
        GlobaleValue.DID = "42";
        // DID is set directly, so the screen opens without going through the home screen.
        activity = Robolectric.setupActivity(WiFiParamsActivity.class);
        loaded();
        assertTrue(activity.<CheckBox>findViewById(R.id.cbDischargeMOS).isChecked());

        activity.findViewById(R.id.btnrestart).performClick();
        // Each restart button names its own command in the toast.
        waitUntil(() -> "参数保存成功：SETresetBMS".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.btnForcedStart).performClick();
        waitUntil(() -> "参数保存成功：SETforceresetBMS".equals(ShadowToast.getTextOfLatestToast()));
        // showing the server's MOS state sent nothing back to it
        assertEquals(1, stored.get("set_dsg_mos"));
    }

    @Test
    public void saveWithoutTokenOrValueIsRefused() throws Exception {
        GlobaleValue.DID = "42";
        activity = Robolectric.setupActivity(WiFiParamsActivity.class);
        loaded();
        type(R.id.Etxt_Chg_Hp, "");
        activity.findViewById(R.id.btn5).performClick();
        // An empty field is refused on the spot, before any request, so no wait is needed.
        assertEquals("请输入有效的值", ShadowToast.getTextOfLatestToast());

        // An empty token is not in CloudServer.tokens, so the server rejects the save.
        GlobaleValue.Authorization = "";
        type(R.id.Etxt_Chg_Hp, "61");
        activity.findViewById(R.id.btn5).performClick();
        waitUntil(() -> "保存失败：not logged in".equals(ShadowToast.getTextOfLatestToast()));
        // Still the integer 55: the refused save changed nothing on the server.
        assertEquals(55, stored.get("chg_ot_prt"));
    }
}
