/*
 * Checks how MainActivity reacts to the model the board reports. For a DFU-capable model, a dialog
 * leads to NordicDFUActivity, which starts DfuService with the zip picked in the document picker
 * and shows the library's progress, completion and error broadcasts. For a listed model, the board
 * is restarted once, the saved address is removed, and the app returns to BluetoothActivity.
 * Before each test the server starts, a board connects and GlobaleValue.BTname is set to the
 * board's name.
 */
package com.zenreno.bmsapp.ui.home;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.bluetooth.BluetoothActivity;
import com.zenreno.bmsapp.ui.upgrade.DfuService;
import com.zenreno.bmsapp.ui.upgrade.NordicDFUActivity;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmwarePromptsTest {
    /**
     * Robolectric's application, used to read strings, started services, shared preferences and
     * the local broadcast manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;

    @Before
    public void boardInReach() throws Exception {
        CloudServer.start();
        board = Phone.connectedBoard();
        GlobaleValue.BTname = BmsBoard.NAME;
    }

    /**
     * Moves the fake main-looper clock forward by ms, running every task due within that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void dfuModelDialogOpensTheUpdateWhichStartsDfuServiceWithThePickedZip() throws Exception {
        // With software "V10", the update screen is expected to show "Ver 1.0".
        board.model = "BWBM-6B2-20S100A-BT-K3845A1";
        board.software = "V10";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the home screen has read the board's model, so the test
        // polls for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NordicDFUActivity.class.getName(), open.getComponent().getClassName());

        NordicDFUActivity dfu = Robolectric.buildActivity(NordicDFUActivity.class, open).setup().get();
        assertEquals("Board: BW-BMS01 (A4:C1:38:12:34:56)", text(dfu, R.id.tvDeviceInfo));
        assertEquals("Current version: Ver 1.0", text(dfu, R.id.tvFirmwareInfo));

        // no file yet: refused
        shadowOf(app).clearStartedServices(); // the home screen's binding of BluetoothLeService
        dfu.findViewById(R.id.btnStartDfu).performClick();
        assertEquals(app.getString(R.string.function_12), ShadowToast.getTextOfLatestToast());
        // Because started services were cleared above, this null check sees only what the refused
        // button press would start.
        assertNull(shadowOf(app).getNextStartedService());

        // the system document picker gives the zip; the update starts DfuService for the board with it
        dfu.findViewById(R.id.tvSelectedFile).performClick();
        Intent pick = shadowOf(dfu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("application/zip", pick.getType());
        Uri zip = Uri.parse("content://com.android.providers.downloads.documents/document/firmware.zip");
        // Hands back the picker result as if the user chose the zip; the screen then shows
        // firmware.zip as the file name.
        shadowOf(dfu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(zip));
        assertEquals("firmware.zip", text(dfu, R.id.tvSelectedFile));
        dfu.findViewById(R.id.btnStartDfu).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(BmsBoard.ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip, service.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI));

        // the library's progress, completion and errors are shown
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // One intent is reused for both progress broadcasts; each putExtra of EXTRA_DATA replaces
        // the last value, 42 and then PROGRESS_COMPLETED.
        Intent progress = new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, BmsBoard.ADDRESS);
        broadcasts.sendBroadcast(progress.putExtra(DfuBaseService.EXTRA_DATA, 42));
        idle(100);
        assertEquals(app.getString(R.string.upgrade_in_progress) + " 42%", text(dfu, R.id.tvDfuStatus));
        AppStart.screenshot(dfu.getWindow().getDecorView(), new File("target/nordic-dfu.png"));
        broadcasts.sendBroadcast(progress.putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        idle(100);
        assertEquals(app.getString(R.string.upgrade_complete), text(dfu, R.id.tvDfuStatus));
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, BmsBoard.ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, 133));
        idle(100);
        // Only the prefix is checked, since the text after it depends on error code 133.
        assertTrue(text(dfu, R.id.tvDfuStatus).startsWith("Upgrade failed: "));
    }

    @Test
    public void listedModelIsRestartedAndTheListOpens() throws Exception {
        // The address is saved first so the test can check that the restart path removes it.
        app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit()
                .putString("BTADDR", BmsBoard.ADDRESS).commit();
        board.model = "BWBM-651M-20S100A-BL-K3845A1";
        board.dischargeMos = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The restart happens asynchronously after the board's model is read, so the test polls
        // the board's counter.
        waitUntil(() -> board.restarts != 0);
        // Exactly one restart; a second one would show that the model check ran twice.
        assertEquals(1, board.restarts);
        assertEquals(app.getString(R.string.bms_restart_message), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertEquals(BluetoothActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).contains("BTADDR"));
    }
}
