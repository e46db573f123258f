package com.zenreno.bmsapp.ui.home;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private static JSONObject command(String id, String code, String value) throws Exception {
        return new JSONObject().put("id", id).put("SyncCode", code).put("SyncValue", value);
    }

    @Test
    public void serverCommandsReachTheBoardsBlockAndAreAcknowledged() throws Exception {
        CloudServer.start();
        BmsBoard board = Phone.connectedBoard();
        byte[] before = board.params.clone();
        GlobaleValue.BTname = BmsBoard.NAME;
        Robolectric.buildActivity(MainActivity.class).setup();

        // after the first real-time frame the board is announced to the cloud
        waitUntil(() -> CloudServer.syncRecords.containsKey(BmsBoard.ADDRESS));
        JSONObject record = CloudServer.syncRecords.get(BmsBoard.ADDRESS);
        assertEquals("BWBM-TEST", record.getString("bms_type"));
        assertEquals(BmsBoard.NAME, record.getString("bluetooth_name"));

        // commands put on the server: applied, block read (0x19) and written back (0x33), ids acknowledged
        CloudServer.syncCommands.put(BmsBoard.ADDRESS, new ArrayList<>(List.of(
                command("17", "ChgHP", "65"), command("18", "MOSHR", "72"), command("19", "Unknown", "1"))));
        waitUntil(() -> CloudServer.syncAcknowledged.size() == 3);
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
