package com.zenreno.bmsapp.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.WiFiMainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The board's history over BLE (HistoryActivity) and the server's (WiFiHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BmsBoard board;

    @Before
    public void connectedBoardAndServer() throws Exception {
        CloudServer.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        board = new BmsBoard();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        GlobaleValue.BTaddress = BmsBoard.ADDRESS;
        GlobaleValue.RunStatus = null;
    }

    /** The home screen reads the board until its real-time frame is in; then its tab opens the screen. */
    private static <T extends Activity> T openFromHome(int tab, Class<T> screen) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 40 && TextUtils.isEmpty(GlobaleValue.RunStatus); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        home.get().findViewById(tab).performClick();
        home.pause();
        T opened = Robolectric.buildActivity(screen, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        home.stop();
        return opened;
    }

    private void record(LocalDateTime time, int... status) {
        board.historyTimes.add(time);
        board.historyStatus.add(status);
    }

    /** A remote device's home screen, as a tap in the device list opens it; its tab opens the screen. */
    private static <T extends Activity> T openFromRemoteHome(int tab, Class<T> screen) {
        WiFiMainActivity home = Robolectric.setupActivity(WiFiMainActivity.class);
        home.findViewById(tab).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper while background work goes on, until done or 10 s have passed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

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
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0); // the same record twice
        record(LocalDateTime.of(2025, 1, 15, 22, 0, 0), 0x10, 0x01, 0, 0x01);
        List<String> expected = List.of("Charging; | 2025-01-14 08:05:09",
                "Discharging; Cell overvoltage; Short circuit; | 2025-01-15 22:00:00");

        HistoryActivity activity = openFromHome(R.id.llTabBluetooth, HistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(expected, rows(activity));
        List<String> reads = board.received.stream().filter(f -> f.startsWith("7F10020723")).toList();
        assertEquals("7F100207230045", reads.get(0)); // the first record, then the next ones
        assertTrue(reads.contains("7F100207230144"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.start_history)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.end_history)));
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/history-list.png"));

        // pulling reads the records again from the first one
        board.received.clear();
        activity.<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(expected, rows(activity));
        assertTrue(board.received.contains("7F100207230045"));
    }

    @Test
    public void withoutLoginNothingIsRead() {
        GlobaleValue.ROLE = null;
        record(LocalDateTime.of(2025, 1, 14, 8, 5, 9), 0x01, 0, 0, 0);

        HistoryActivity activity = openFromHome(R.id.llTabBluetooth, HistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of(), rows(activity));
        assertEquals(activity.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertFalse(board.received.stream().anyMatch(f -> f.startsWith("7F10020723")));

        // the remote history screen does not open either
        WiFiHistoryActivity remote = Robolectric.setupActivity(WiFiHistoryActivity.class);
        assertEquals(activity.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertTrue(remote.isFinishing());
    }

    @Test
    public void remoteHistoryFromTheServer() throws Exception {
        GlobaleValue.DeviceId = "SA-0001";
        CloudServer.history.put("SA-0001", new JSONArray()
                .put(new JSONObject().put("content", "Charge overcurrent").put("modify_time", "2025-01-15 16:30:00"))
                .put(new JSONObject().put("content", "Cell undervoltage").put("modify_time", "2025.01.14 08:00:00.120")));

        WiFiHistoryActivity activity = openFromRemoteHome(R.id.llTabBluetooth, WiFiHistoryActivity.class);
        idleUntil(() -> !rows(activity).isEmpty());
        assertEquals(List.of("Charge overcurrent| 2025/01/15 16:30:00", "Cell undervoltage| 2025/01/14 08:00:00"),
                rows(activity));
        assertFalse(activity.findViewById(R.id.progressBar).isShown());

        // a device without records
        GlobaleValue.DeviceId = "SA-0002";
        WiFiHistoryActivity empty = openFromRemoteHome(R.id.llTabBluetooth, WiFiHistoryActivity.class);
        idleUntil(() -> ShadowToast.showedToast("暂无历史记录"));
        assertTrue(ShadowToast.showedToast("暂无历史记录"));
        assertEquals(List.of(), rows(empty));
    }
}
