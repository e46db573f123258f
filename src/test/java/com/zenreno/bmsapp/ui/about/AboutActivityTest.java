package com.zenreno.bmsapp.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.upgrade.FirmwareUpgradeActivity;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** About the BLE board (AboutActivity) and a remote device (WiFiAboutActivity). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void boardValuesAndTheUpgradeEntry() throws Exception {
        // as the home screen stores the board's 0x20, 0x21 and 0x25 answers
        GlobaleValue.BMSname = "BWBM-TEST";
        GlobaleValue.BMSHW = "Ver 1.0";
        GlobaleValue.BMSSW = "Ver 2.0";
        GlobaleValue.BMSsn = "SN123456";
        GlobaleValue.Packname = "PACK-A";
        GlobaleValue.Packsn = "PSN001";
        GlobaleValue.P_Capacity = 1000;

        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/about.png"));
        String[] expected = {"Model: BWBM-TEST", "BMS model\nBWBM-TEST", "BMS hardware: Ver 1.0",
                "BMS software: \nVer 2.0", "BMS serial: SN123456", "Pack model: PACK-A", "Pack serial\nPSN001", "100.0"};
        int[] views = {R.id.txtXH, R.id.txtBMSname, R.id.txtHW, R.id.txtSW, R.id.txtBMSsn, R.id.txtPACKname,
                R.id.txtPACKsn, R.id.Etxt_SJRL};
        for (int i = 0; i < views.length; i++) {
            assertEquals(expected[i], activity.<TextView>findViewById(views[i]).getText().toString());
        }
        assertEquals("App version 1.0.0", activity.<TextView>findViewById(R.id.appversion).getText().toString());
        assertEquals("1.0.0", GlobaleValue.appVer);
        assertFalse(activity.findViewById(R.id.btnDeleteDevice).isShown());

        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/Files/privacy_en.html", privacy.getDataString());
        activity.findViewById(R.id.appversion).performClick();
        assertEquals(activity.getString(R.string.share_url), shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(activity.findViewById(R.id.btnUpgrade).isShown());
        activity.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(FirmwareUpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Idles the main looper while background work goes on, until done or 10 s have passed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static WiFiAboutActivity openRemote() throws Exception {
        CloudServer.start();
        CloudServer.devices.put("SA-0001", "Demo pack");
        CloudServer.devices.put("SA-0002", "Garage pack");
        CloudServer.battery.put("SA-0001", new JSONObject().put("bmsmodel", "M1").put("bms_type", "BWBM-X")
                .put("hardware_version", "1.0").put("software_version", "v2.0").put("bms_series", "SN1")
                .put("pack_type", "PACK-A").put("pack_series", "PSN1"));
        GlobaleValue.DeviceId = "SA-0001";
        WiFiAboutActivity activity = Robolectric.setupActivity(WiFiAboutActivity.class);
        idleUntil(() -> text(activity, R.id.txtBMSname).contains("BWBM-X"));
        return activity;
    }

    private static void confirmDelete(WiFiAboutActivity activity) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.btnDeleteDevice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void remoteDeviceInfoAndDeleteBackToTheList() throws Exception {
        WiFiAboutActivity activity = openRemote();
        assertEquals("Model: M1", text(activity, R.id.txtXH));
        assertEquals("BMS hardware: H: v1.0", text(activity, R.id.txtHW));
        assertEquals("BMS software: \nF: v2.0", text(activity, R.id.txtSW));
        assertEquals("BMS serial: SN1", text(activity, R.id.txtBMSsn));
        assertEquals("Pack model: PACK-A", text(activity, R.id.txtPACKname));
        assertEquals("Pack serial\nPSN1", text(activity, R.id.txtPACKsn));
        assertFalse(activity.findViewById(R.id.btnUpgrade).isShown());

        confirmDelete(activity);
        assertEquals(activity.getString(R.string.device_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the device list the screen returns to no longer holds the device
        RuntimeEnvironment.getApplication().getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE)
                .edit().putString("ShowPrivacy", "YES").apply();
        Activity list = Robolectric.buildActivity(WiFiActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        RecyclerView rows = list.findViewById(R.id.rvBluetoothList);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        assertEquals("SA-0002", text(list, R.id.tvBluetoothAddress));
    }

    @Test
    public void failedDeleteStaysOnTheScreen() throws Exception {
        WiFiAboutActivity activity = openRemote();
        CloudServer.devices.remove("SA-0001"); // gone from the server meanwhile
        confirmDelete(activity);
        assertEquals(activity.getString(R.string.device_delete_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
