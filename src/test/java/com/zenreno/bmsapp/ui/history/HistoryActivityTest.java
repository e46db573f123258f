/*
 * Checks the history list fed from the stub BLE board over read-request frames and the one fed
 * from the stub cloud server. The board tests add records with record, open the screen, advance
 * the fake main-looper clock, and then compare the rows and the frames the board received. They
 * also cover the no-login case, a pull during a read, and leaving mid-read without a receiver or
 * callback left behind. The remote tests vary the server's records, errors and reply timing to
 * check date formatting, polling that goes on after a pause or a failure, and a reply that arrives
 * after the screen closed.
 */
package com.zenreno.bmsapp.ui.history;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The board's history over BLE (HistoryActivity) and the server's (WiFiHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Fresh from Phone.connectedBoard for each test; record writes to its historyTimes and
     * historyStatus lists.
     */
    private BmsBoard board;

    @Before
    public void connectedBoardAndServer() throws Exception {
        CloudServer.start();
        board = Phone.connectedBoard();
    }

    /**
     * Appends to two parallel lists, so a record's time and status share one index; each call adds
     * one record.
     */
    private void record(LocalDateTime time, int... status) {
        board.historyTimes.add(time);
        board.historyStatus.add(status);
    }

    /**
     * The history rows reuse the Bluetooth item ids: the name field holds the status text and the
     * address field holds the time.
     */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvBluetoothList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvBluetoothName)).getText() + "| "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvBluetoothAddress)).getText());
        }
        return rows;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void loggedInUserSeesEachBoardRecordOnce() throws Exception {
        GlobaleValue.ROLE = "01";
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0);
        // The board holds this record twice but expected lists it once, which checks that a
        // duplicate time and status pair is dropped.
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0); // the same record twice
        record(LocalDateTime.of(2025, 1, 15, 22, 0, 0), 0x10, 0x01, 0, 0x01);
        List<String> expected = List.of("Charging; | 2025-01-14 08:05:09",
                "Discharging; Cell overvoltage; Short circuit; | 2025-01-15 22:00:00");

        HistoryActivity activity = Phone.openFromHome(R.id.llTabBluetooth, HistoryActivity.class);
        // Four seconds of fake time give the reading loop room to ask for every record, one
        // request per tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(expected, rows(activity));
        // Frames that start with 7F10020723 are the history read requests; the asserts pin the
        // exact first request and require that the request for the following record appears.
        List<String> reads = board.received.stream().filter(f -> f.startsWith("7F10020723")).toList();
        assertEquals("7F100207230045", reads.get(0)); // the first record, then the next ones
        assertTrue(reads.contains("7F100207230144"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.start_history)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.end_history)));
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/history-list.png"));

        // pulling reads the records again from the first one
        board.received.clear();
        activity.<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(expected, rows(activity));
        assertTrue(board.received.contains("7F100207230045"));
    }

    @Test
    public void withoutLoginNothingIsRead() throws Exception {
        GlobaleValue.ROLE = null;
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0);

        HistoryActivity activity = Phone.openFromHome(R.id.llTabBluetooth, HistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of(), rows(activity));
        assertEquals(activity.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        // No history read frame reached the board at all.
        assertFalse(board.received.stream().anyMatch(f -> f.startsWith("7F10020723")));

        // the remote history screen does not open either
        WiFiHistoryActivity remote = Robolectric.setupActivity(WiFiHistoryActivity.class);
        // The latest toast is still no_login and the remote screen finishes itself right after
        // setup.
        assertEquals(activity.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertTrue(remote.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void oneReadingLoopAndReceiverThatEndWithTheScreen() throws Exception {
        GlobaleValue.ROLE = "01";
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0);
        // Built directly instead of from home, so the controller can drive pause, resume and
        // destroy.
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = screen.get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.mRefreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A pause and resume must not register the data receiver a second time, so the count stays
        // at 1.
        screen.pause().resume();
        assertEquals(1, Phone.dataReceivers(HistoryActivity.class));

        // a pull while reading starts over in the same loop: still one request a second
        board.received.clear();
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(board.received.contains("7F100207230045"));
        board.received.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At one request a second, 5 s gives about five frames; six leaves one frame of slack, and
        // a second reading loop would roughly double the count. The frame list is the failure
        // message.
        assertTrue(board.received.toString(), board.received.size() <= 6);

        // leaving in the second after a pull leaves nothing running
        refresh.autoRefresh();
        // Runs one task at a time until the progress bar shows, so the screen is destroyed just
        // after the pull starts; the cap of 1000 tasks stops an endless loop.
        for (int i = 0; i < 1000 && !activity.findViewById(R.id.progressBar).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.findViewById(R.id.progressBar).isShown());
        screen.pause().stop().destroy();
        // Two more seconds let any posted read tick run; after destroy, neither a receiver nor the
        // handler's runnable may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, Phone.dataReceivers(HistoryActivity.class));
        assertFalse(activity.handler.hasCallbacks(activity.runnable));
    }

    @Test
    public void remoteHistoryFromTheServer() throws Exception {
        GlobaleValue.DeviceId = "SA-0001";
        // The two times use different formats, dashes or dots with milliseconds; both are expected
        // in slash form without milliseconds.
        CloudServer.history.put("SA-0001", new JSONArray()
                .put(new JSONObject().put("content", "Charge overcurrent").put("modify_time", "2025-01-15 16:30:00"))
                .put(new JSONObject().put("content", "Cell undervoltage").put("modify_time", "2025.01.14 08:00:00.120")));

        WiFiHistoryActivity activity = Phone.openFromRemoteHome(R.id.llTabBluetooth, WiFiHistoryActivity.class);
        waitUntil(() -> !rows(activity).isEmpty());
        assertEquals(List.of("Charge overcurrent| 2025/01/15 16:30:00", "Cell undervoltage| 2025/01/14 08:00:00"),
                rows(activity));
        assertFalse(activity.findViewById(R.id.progressBar).isShown());

        // a device without records
        GlobaleValue.DeviceId = "SA-0002";
        WiFiHistoryActivity empty = Phone.openFromRemoteHome(R.id.llTabBluetooth, WiFiHistoryActivity.class);
        // Waits for the toast the screen shows when the server has no records for this device.
        waitUntil(() -> ShadowToast.showedToast("暂无历史记录"));
        assertTrue(ShadowToast.showedToast("暂无历史记录"));
        assertEquals(List.of(), rows(empty));
    }

    @Test
    public void remoteHistoryPollingGoesOn() throws Exception {
        GlobaleValue.ROLE = "01";
        GlobaleValue.DeviceId = "SA-0003";
        // The server answers 500 until outage is reset, so the first load shows the server-error
        // toast.
        CloudServer.outage = 500; // the first load fails
        ActivityController<WiFiHistoryActivity> screen = Robolectric.buildActivity(WiFiHistoryActivity.class).setup();
        WiFiHistoryActivity activity = screen.get();
        waitUntil(() -> ShadowToast.showedToast("服务器响应错误: 500"));
        CloudServer.outage = 0;
        CloudServer.history.put("SA-0003", new JSONArray().put(remoteRecord("Charge overcurrent")));
        // Thirty seconds of fake time let a poll tick fire; waitUntil then waits for the real
        // reply to fill the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> rows(activity).size() == 1);

        // paused (the share chooser) and resumed
        screen.pause().resume();
        CloudServer.history.get("SA-0003").put(remoteRecord("Cell undervoltage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> rows(activity).size() == 2);

        // a poll tick while a pull waits for the server's reply
        CountDownLatch reply = new CountDownLatch(1);
        // The records are served only after reply is counted down, so a pull started now stays
        // pending; the asked latch here is never checked.
        CloudServer.history.put("SA-0003", slowRecords(new CountDownLatch(1), reply).put(remoteRecord("A"))
                .put(remoteRecord("B")).put(remoteRecord("C")));
        activity.<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        // A pull first empties the list, which shows that it has started.
        waitUntil(() -> rows(activity).isEmpty());
        // Thirty-five seconds pass while the pull still waits, so a poll tick fires during the
        // pending pull. Afterwards exactly three rows must show and polling must still pick up D.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        reply.countDown();
        waitUntil(() -> rows(activity).size() == 3);
        CloudServer.history.get("SA-0003").put(remoteRecord("D"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> rows(activity).size() == 4);
    }

    @Test
    public void remoteHistoryClosedWhileAPullWaits() throws Exception {
        GlobaleValue.ROLE = "01";
        GlobaleValue.DeviceId = "SA-0004";
        ActivityController<WiFiHistoryActivity> screen = Robolectric.buildActivity(WiFiHistoryActivity.class).setup();
        // The views are kept because the list is read again after the activity is destroyed.
        View progress = screen.get().findViewById(R.id.progressBar);
        RecyclerView list = screen.get().findViewById(R.id.rvBluetoothList);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        CountDownLatch asked = new CountDownLatch(1), reply = new CountDownLatch(1);
        CloudServer.history.put("SA-0004", slowRecords(asked, reply).put(remoteRecord("Charge overcurrent")));
        screen.get().<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        // Waits until the server is serving the records, so the screen closes while the reply is
        // in flight.
        waitUntil(() -> asked.getCount() == 0);
        screen.pause().stop().destroy();
        reply.countDown();
        waitUntil(() -> list.getAdapter().getItemCount() == 1); // the reply came after the screen closed
        // Lets the late reply post its work, then runs it on the main looper so any failure in it
        // shows up within this test.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject remoteRecord(String content) throws Exception {
        // Every record shares one fixed modify_time; only the content differs.
        return new JSONObject().put("content", content).put("modify_time", "2025-01-15 16:30:00");
    }

    /** Records the server sends only once {@code reply} is counted down; {@code asked} tells it was asked. */
    private static JSONArray slowRecords(CountDownLatch asked, CountDownLatch reply) {
        // The blocking sits in toString, so whichever thread turns the array into text waits
        // there.
        return new JSONArray() {
            @Override
            public String toString() {
                asked.countDown();
                try {
                    // The five-second limit and the ignored interrupt mean the text is still
                    // returned if reply is never counted down.
                    reply.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return super.toString();
            }
        };
    }
}
