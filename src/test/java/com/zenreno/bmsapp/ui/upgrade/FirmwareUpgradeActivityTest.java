package com.zenreno.bmsapp.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.about.AboutActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {
    /** Firmware frames of the form the board takes: 7F 10 02 LEN CMD ... CS. */
    private static final List<String> FRAMES =
            List.of("7F10020C400000123456780F", "7F10020C4001009ABCDEF0FE", "7F10020841000224");
    private static final String BOOTLOADER = "7F1002075255C1";

    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;

    @Before
    public void connectedBoardAndServerWithFirmware() throws Exception {
        CloudServer.start();
        CloudServer.firmware.put("BWBM", new JSONObject().put("version", "2.1")
                .put("hexCode", String.join(",", FRAMES)).put("times", "2025-01-15"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        board = new BmsBoard();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        GlobaleValue.BTaddress = BmsBoard.ADDRESS;
        // linked to the board already, as the home screen leaves the service
        service.initialize();
        service.connect(BmsBoard.ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        service.enable_JDY_ble(true, 0);
        GlobaleValue.BMSSW = "Ver 2.0";
    }

    /** The upgrade screen as the about screen's upgrade button opens it. */
    private FirmwareUpgradeActivity openFromAbout() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.btnUpgrade).performClick();
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
    }

    /** Idles until the status line shows the text (the lookup runs on its own thread). */
    private static void awaitStatus(FirmwareUpgradeActivity activity, int text) throws InterruptedException {
        TextView status = activity.findViewById(R.id.tvUpgradeStatus);
        for (int i = 0; i < 200 && !status.getText().toString().equals(activity.getString(text)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(activity.getString(text), status.getText().toString());
    }

    private static void startAndConfirm(FirmwareUpgradeActivity activity) {
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bootloader command goes out
    }

    @Test
    public void upgradeFoundOnTheServerIsWrittenFrameByFrame() throws Exception {
        GlobaleValue.BMSname = "BWBM-TEST";
        FirmwareUpgradeActivity activity = openFromAbout();
        awaitStatus(activity, R.string.firmware_found);
        assertEquals("Supported model: BWBM", activity.<TextView>findViewById(R.id.tvSupportedModel).getText().toString());
        assertEquals("New version: 2.1", activity.<TextView>findViewById(R.id.tvNewVersion).getText().toString());
        assertEquals("Current version: Ver 2.0", activity.<TextView>findViewById(R.id.tvCurrentVersion).getText().toString());

        startAndConfirm(activity);
        assertTrue(board.inBootloader);
        assertEquals(List.of(), board.firmwareFrames);
        // the board answered: 3 s later the frames go out one every 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 + 200 * FRAMES.size()));
        assertEquals(FRAMES, board.firmwareFrames);
        assertEquals("100%", activity.<TextView>findViewById(R.id.tvProgress).getText().toString());

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade_complete_title),
                done.<TextView>findViewById(R.id.tvTitle).getText().toString());
        done.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownModelHasNoUpgradeAndACancelledOneStops() throws Exception {
        GlobaleValue.BMSname = "XYZ-1";
        FirmwareUpgradeActivity activity = openFromAbout();
        awaitStatus(activity, R.string.no_upgrade_firmware);
        activity.findViewById(R.id.btnStartUpgrade).performClick();
        assertEquals(activity.getString(R.string.no_upgrade_firmware), ShadowToast.getTextOfLatestToast());
        assertFalse(board.received.contains(BOOTLOADER));

        // a model typed in is looked up again; cancelling after the bootloader command sends no frame
        activity.<TextView>findViewById(R.id.etDeviceModel).setText("BWBM-TEST");
        awaitStatus(activity, R.string.firmware_found);
        startAndConfirm(activity);
        assertTrue(board.received.contains(BOOTLOADER));
        activity.findViewById(R.id.btnCancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        assertEquals(List.of(), board.firmwareFrames);
    }
}
