package com.zenreno.bmsapp.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the 500 ms poll and the app's worker threads run until done (at most ~10 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static JSONObject command(String id, String code, String value) throws Exception {
        return new JSONObject().put("id", id).put("SyncCode", code).put("SyncValue", value);
    }

    @Test
    public void serverCommandsReachTheBoardsBlockAndAreAcknowledged() throws Exception {
        CloudServer.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BmsBoard board = new BmsBoard();
        byte[] before = board.params.clone();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        GlobaleValue.BTaddress = BmsBoard.ADDRESS;
        GlobaleValue.BTname = BmsBoard.NAME;
        Robolectric.buildActivity(MainActivity.class).setup();

        // after the first real-time frame the board is announced to the cloud
        until(() -> CloudServer.syncRecords.containsKey(BmsBoard.ADDRESS));
        JSONObject record = CloudServer.syncRecords.get(BmsBoard.ADDRESS);
        assertEquals("BWBM-TEST", record.getString("bms_type"));
        assertEquals(BmsBoard.NAME, record.getString("bluetooth_name"));

        // commands put on the server: applied, block read (0x19) and written back (0x33), ids acknowledged
        CloudServer.syncCommands.put(BmsBoard.ADDRESS, new ArrayList<>(List.of(
                command("17", "ChgHP", "65"), command("18", "MOSHR", "72"), command("19", "Unknown", "1"))));
        until(() -> CloudServer.syncAcknowledged.size() == 3);
        assertEquals(List.of("17", "18", "19"), CloudServer.syncAcknowledged);
        assertTrue(CloudServer.syncCommands.get(BmsBoard.ADDRESS).isEmpty());
        List<String> commands = new ArrayList<>();
        for (String frame : board.received) {
            commands.add(frame.substring(8, 10));
        }
        assertTrue(String.join(",", commands).contains("19,33"));

        // the block now holds the two new values; every other byte, the 16-bit values the reader
        // once took one byte low among them, is what the board had
        byte[] expected = before.clone();
        expected[9 - 5] = 65;
        expected[6 - 5] = 72;
        assertArrayEquals(expected, board.params);
    }
}
