/*
 * Drives the About screens end to end under Robolectric against a stub board and a stub cloud
 * server. Each test starts CloudServer with firmware listed under BWBM and puts a board in reach,
 * then opens screens as a user would, from the home screen's tab, so they see the state home
 * leaves behind. Upgrade tests confirm dialogs through clickPositive and advance the main looper
 * by set amounts so the timed frame sending runs; remote-device tests seed the server's device and
 * battery tables before opening WiFiAboutActivity.
 */
package com.zenreno.bmsapp.ui.about;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.upgrade.FirmwareUpgradeActivity;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * About the BLE board (AboutActivity) with its firmware upgrade (FirmwareUpgradeActivity), and
 * about a remote device (WiFiAboutActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /** Firmware frames of the form the board takes: 7F 10 02 LEN CMD ... CS. */
    private static final List<String> FRAMES =
            List.of("7F10020C400000123456780F", "7F10020C4001009ABCDEF0FE", "7F10020841000224");
    /**
     * The frame tests look for in board.received to tell whether an upgrade was begun.
     */
    private static final String BOOTLOADER = "7F1002075255C1";

    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;

    @Before
    public void boardInReachAndServer() throws Exception {
        CloudServer.start();
        // The three frames are stored as one comma-joined hexCode string, and the screen must send
        // them back one by one in this order.
        CloudServer.firmware.put("BWBM", new JSONObject().put("version", "2.1")
                .put("hexCode", String.join(",", FRAMES)).put("times", "2025-01-15"));
        board = Phone.connectedBoard();
    }

    /**
     * Returns the controller rather than the activity so a test can drive the screen's lifecycle.
     */
    private static ActivityController<FirmwareUpgradeActivity> upgradeScreen() throws InterruptedException {
        AboutActivity about = Phone.openFromHome(R.id.llTabBasic, AboutActivity.class);
        about.findViewById(R.id.btnUpgrade).performClick();
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                shadowOf(about).getNextStartedActivity()).setup();
    }

    private static FirmwareUpgradeActivity openUpgrade() throws InterruptedException {
        return upgradeScreen().get();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static void awaitStatus(FirmwareUpgradeActivity activity, int status) throws InterruptedException {
        waitUntil(() -> text(activity, R.id.tvUpgradeStatus).equals(activity.getString(status)));
        assertEquals(activity.getString(status), text(activity, R.id.tvUpgradeStatus));
    }

    /**
     * The one-second idle lets work posted by the click, such as sending the bootloader command,
     * run before the test checks the board.
     */
    private static void clickPositive() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void boardValuesAndTheUpgradeEntry() throws Exception {
        // With P_Capacity at 1000 the capacity field is expected to read "100.0", one tenth of the
        // stored value.
        GlobaleValue.P_Capacity = 1000; // as a cloud sync's parameter read (0x19) leaves it
        AboutActivity activity = Phone.openFromHome(R.id.llTabBasic, AboutActivity.class);
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/about.png"));
        // expected and views are parallel: entry i of one is the text the view at entry i of the
        // other must show.
        String[] expected = {"Model: BWBM-TEST", "BMS model\nBWBM-TEST", "BMS hardware: Ver 1.0",
                "BMS software: \nVer 2.0", "BMS serial: SN123456", "Pack model: PACK-A", "Pack serial\nPSN001", "100.0"};
        int[] views = {R.id.txtXH, R.id.txtBMSname, R.id.txtHW, R.id.txtSW, R.id.txtBMSsn, R.id.txtPACKname,
                R.id.txtPACKsn, R.id.Etxt_SJRL};
        for (int i = 0; i < views.length; i++) {
            assertEquals(expected[i], text(activity, views[i]));
        }
        assertEquals("App version 1.0.0", text(activity, R.id.appversion));
        assertEquals("1.0.0", GlobaleValue.appVer);
        // A BLE board offers no delete button, unlike the remote screen.
        assertFalse(activity.findViewById(R.id.btnDeleteDevice).isShown());

        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/Files/privacy_en.html", privacy.getDataString());
        activity.findViewById(R.id.appversion).performClick();
        // Tapping the version line opens the app's share_url.
        assertEquals(activity.getString(R.string.share_url), shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(activity.findViewById(R.id.btnUpgrade).isShown());
        activity.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(FirmwareUpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void upgradeFoundOnTheServerIsWrittenFrameByFrame() throws Exception {
        FirmwareUpgradeActivity activity = openUpgrade();
        awaitStatus(activity, R.string.firmware_found);
        assertEquals("Supported model: BWBM", text(activity, R.id.tvSupportedModel));
        assertEquals("New version: 2.1", text(activity, R.id.tvNewVersion));
        assertEquals("Current version: Ver 2.0", text(activity, R.id.tvCurrentVersion));

        activity.findViewById(R.id.btnStartUpgrade).performClick();
        clickPositive(); // the confirmation; the bootloader command goes out
        assertTrue(board.inBootloader);
        // Right after confirming, only the bootloader command has gone out; no frame is sent
        // before the board's answer and the wait after it.
        assertEquals(List.of(), board.firmwareFrames);
        // the board answered: 3 s later the frames go out one every 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 + 200 * FRAMES.size()));
        // The 3600 ms idle (3000 + 200 × 3) covers the wait and all three frames, so the received
        // list matches FRAMES in order.
        assertEquals(FRAMES, board.firmwareFrames);
        assertEquals("100%", text(activity, R.id.tvProgress));
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/upgrade.png"));

        // The completion dialog is looked up by view id, as its title and button belong to its own
        // layout.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade_complete_title),
                done.<TextView>findViewById(R.id.tvTitle).getText().toString());
        done.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedUpgradeRestartsAndGoesOnAfterTheBackground() throws Exception {
        // Keeps the controller so the screen can later be paused, stopped and resumed.
        ActivityController<FirmwareUpgradeActivity> screen = upgradeScreen();
        FirmwareUpgradeActivity activity = screen.get();
        awaitStatus(activity, R.string.firmware_found);
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        clickPositive();
        // the link drops while the board waits in its bootloader: the upgrade fails, a tap starts it again
        shadowOf(board.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // After the dropped link the start button reads restart_upgrade, showing the upgrade can
        // be begun again.
        assertEquals(activity.getString(R.string.restart_upgrade), text(activity, R.id.btnStartUpgrade));
        // Cleared so the contains check below sees only what the second attempt sends.
        board.received.clear();
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        clickPositive();
        assertTrue(board.received.contains(BOOTLOADER));
        board.firmwareFrames.clear(); // the board was still in its bootloader and took the command as a frame

        // the user leaves the screen after the first frame; the rest go out once back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // 2600 ms into the second attempt exactly the first frame has been sent.
        assertEquals(FRAMES.subList(0, 1), board.firmwareFrames);
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen is away for one second of looper time; after resuming, 200 × 3 + 200 = 800 ms
        // is enough for the remaining frames, and the full list shows none was repeated.
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200 * FRAMES.size() + 200));
        assertEquals(FRAMES, board.firmwareFrames);
        assertEquals("100%", text(activity, R.id.tvProgress));
    }

    @Test
    public void unknownModelHasNoUpgradeAndACancelledOneStops() throws Exception {
        // A model with no firmware on the server.
        board.model = "XYZ-1";
        FirmwareUpgradeActivity activity = openUpgrade();
        awaitStatus(activity, R.string.no_upgrade_firmware);
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        // Without firmware a tap only shows the no_upgrade_firmware toast and sends nothing.
        assertEquals(activity.getString(R.string.no_upgrade_firmware), ShadowToast.getTextOfLatestToast());
        assertFalse(board.received.contains(BOOTLOADER));

        // a model typed in is looked up again; cancelling after the bootloader command sends no frame
        activity.<TextView>findViewById(R.id.etDeviceModel).setText("BWBM-TEST");
        awaitStatus(activity, R.string.firmware_found);
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        clickPositive();
        assertTrue(board.received.contains(BOOTLOADER));
        // Cancelling asks for confirmation too; its positive button ends the upgrade.
        activity.findViewById(R.id.btnCancel).performClick();
        clickPositive();
        // Ten seconds is longer than the 3 s wait plus every frame interval, so an empty frame
        // list means sending was stopped, not delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        assertEquals(List.of(), board.firmwareFrames);
    }

    /**
     * Seeds two devices on the server with detailed battery data for SA-0001 only, selects
     * SA-0001, and waits until its data has reached the screen.
     */
    private static WiFiAboutActivity openRemote() throws Exception {
        CloudServer.devices.put("SA-0001", "Demo pack");
        CloudServer.devices.put("SA-0002", "Garage pack");
        CloudServer.battery.put("SA-0001", new JSONObject().put("bmsmodel", "M1").put("bms_type", "BWBM-X")
                .put("hardware_version", "1.0").put("software_version", "v2.0").put("bms_series", "SN1")
                .put("pack_type", "PACK-A").put("pack_series", "PSN1"));
        GlobaleValue.DeviceId = "SA-0001";
        WiFiAboutActivity activity = Phone.openFromRemoteHome(R.id.llTabBasic, WiFiAboutActivity.class);
        waitUntil(() -> text(activity, R.id.txtBMSname).contains("BWBM-X"));
        return activity;
    }

    private static void confirmDelete(WiFiAboutActivity activity) throws InterruptedException {
        // Reset so waitUntil below waits for the toast the delete produces, not one left from
        // earlier.
        ShadowToast.reset();
        activity.findViewById(R.id.btnDeleteDevice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void remoteDeviceInfoAndDeleteBackToTheList() throws Exception {
        WiFiAboutActivity activity = openRemote();
        assertEquals("Model: M1", text(activity, R.id.txtXH));
        // Hardware "1.0" shows as "H: v1.0" and software "v2.0" as "F: v2.0": the screen puts "H:
        // v" before the hardware value and "F: " before the software value.
        assertEquals("BMS hardware: H: v1.0", text(activity, R.id.txtHW));
        assertEquals("BMS software: \nF: v2.0", text(activity, R.id.txtSW));
        assertEquals("BMS serial: SN1", text(activity, R.id.txtBMSsn));
        assertEquals("Pack model: PACK-A", text(activity, R.id.txtPACKname));
        assertEquals("Pack serial\nPSN1", text(activity, R.id.txtPACKsn));
        // No upgrade entry for a remote device.
        assertFalse(activity.findViewById(R.id.btnUpgrade).isShown());

        confirmDelete(activity);
        assertEquals(activity.getString(R.string.device_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the device list the screen returns to no longer holds the device
        app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit().putString("ShowPrivacy", "YES").apply();
        // The list is built from the intent the delete started, after ShowPrivacy is set as for a
        // returning user.
        Activity list = Robolectric.buildActivity(WiFiActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        RecyclerView rows = list.findViewById(R.id.rvBluetoothList);
        waitUntil(() -> rows.getChildCount() > 0);
        // Only SA-0002 remains, as a single row.
        assertEquals(1, rows.getChildCount());
        assertEquals("SA-0002", text(list, R.id.tvBluetoothAddress));
    }

    @Test
    public void failedDeleteStaysOnTheScreen() throws Exception {
        WiFiAboutActivity activity = openRemote();
        // With SA-0001 gone the server rejects the delete.
        CloudServer.devices.remove("SA-0001"); // gone from the server meanwhile
        confirmDelete(activity);
        assertEquals(activity.getString(R.string.device_delete_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No screen was started, so the user stays here.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
