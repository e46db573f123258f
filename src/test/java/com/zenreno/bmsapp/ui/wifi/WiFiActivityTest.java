/*
 * Covers the remote device list, WiFiActivity, and its add screen against the CloudServer test
 * server. setUp lifts any outage and resets the server's device map to two known devices, so each
 * test counts list rows from a known start. Tests reach the list either from the launcher's choice
 * screen, where the privacy dialog shows, or through openList, which marks the policy accepted
 * first. They then filter, tap, add, refresh or break the server, and check the list adapter, the
 * next started activity, GlobaleValue or what the server received.
 */
package com.zenreno.bmsapp.ui.wifi;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.WiFiMainActivity;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.login.DeviceChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WiFiActivityTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        // Zero lets requests through; a nonzero value makes the server answer with that status, as
        // the last test does with 500.
        CloudServer.outage = 0;
        CloudServer.devices.clear();
        CloudServer.devices.put("SA-0001", "Demo pack");
        CloudServer.devices.put("SA-0002", "Garage store");
    }

    @Test
    public void listFromTheServerIsFilteredAndATapOpensTheDevice() throws Exception {
        // the launcher's remote choice, then the privacy dialog on first use
        DeviceChoiceActivity choice = Robolectric.setupActivity(DeviceChoiceActivity.class);
        choice.findViewById(R.id.llRemoteDevice).performClick();
        WiFiActivity activity = Robolectric.buildActivity(WiFiActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().toString()
                .startsWith("This app connects"));
        // back neither agrees nor declines: the dialog stays
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_agree).performClick();
        RecyclerView list = activity.findViewById(R.id.rvBluetoothList);
        // Rows appear only after agreeing, once the server's two devices have loaded.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.txtKeyword)).setText("garage");
        // The filter matches "Garage store" whatever the case; waiting on the child count as well
        // ensures the row is laid out before it is clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        // The tap starts the device's home screen and copies the device's id and name into
        // GlobaleValue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiFiMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SA-0002", GlobaleValue.DeviceId);
        assertEquals("Garage store", GlobaleValue.DeviceName);
    }

    @Test
    public void deviceAddedOnTheAddScreenAppearsAfterARefresh() throws Exception {
        WiFiActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rvBluetoothList);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.btnAdd).performClick();
        WiFiAddActivity add = Robolectric.buildActivity(WiFiAddActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.etDeviceId)).setText("SA-0009");
        add.findViewById(R.id.btnConfirm).performClick();
        // The add screen finishes itself after the server accepts the id.
        waitUntil(add::isFinishing);
        // Only the id is typed; the server records the device under the name DemoBrand.
        assertEquals("DemoBrand", CloudServer.devices.get("SA-0009"));

        ((SmartRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
        // The list does not reload on its own; the refresh brings in the third device.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void refreshSendsTheAccountSetAfterTheScreenOpened() throws Exception {
        WiFiActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.rvBluetoothList);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        GlobaleValue.AccountName = "ann";
        GlobaleValue.DeviceTokenID = "T-7";
        try {
            // Cleared after the opening load, so the recorded request is the refresh's own and
            // carries the values set after the screen opened.
            CloudServer.received.clear();
            ((SmartRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
            waitUntil(() -> CloudServer.received.containsKey("/BMS/Devices.ashx"));
            assertEquals("ann", CloudServer.received.get("/BMS/Devices.ashx").getString("account_name"));
            assertEquals("T-7", CloudServer.received.get("/BMS/Devices.ashx").getString("token_id"));
        } finally {
            // Put back even when an assertion fails, so the changed account and token do not stay
            // in GlobaleValue.
            GlobaleValue.AccountName = "1";
            GlobaleValue.DeviceTokenID = null;
        }
    }

    @Test
    public void serverErrorAndEmptyIdAreRefused() throws Exception {
        CloudServer.outage = 500;
        WiFiActivity activity = openList();
        // The error arrives asynchronously as a toast, so the test waits for any toast before
        // comparing its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error) + ": 500", ShadowToast.getTextOfLatestToast());
        // Nothing loaded, so the list stays empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvBluetoothList)).getAdapter().getItemCount());

        CloudServer.outage = 0;
        WiFiAddActivity add = Robolectric.setupActivity(WiFiAddActivity.class);
        // The add screen is opened on its own, with an empty id field.
        add.findViewById(R.id.btnConfirm).performClick();
        EditText id = add.findViewById(R.id.etDeviceId);
        // The empty id is flagged on the field itself, and the device map still has its two
        // entries, so nothing was added.
        assertEquals(add.getString(R.string.input_not_empty), id.getError().toString());
        assertEquals(2, CloudServer.devices.size());
    }

    /** The list screen with the privacy policy accepted before. */
    private static WiFiActivity openList() {
        // commit() writes synchronously, so the flag is in place before setupActivity creates the
        // screen, and the privacy dialog is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE)
                .edit().putString("ShowPrivacy", "YES").commit();
        return Robolectric.setupActivity(WiFiActivity.class);
    }
}
