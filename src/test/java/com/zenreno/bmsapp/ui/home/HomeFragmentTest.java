/*
 * Robolectric tests that drive the Bluetooth home screen (MainActivity and its HomeFragment)
 * against a simulated board from Phone.connectedBoard. Setup clears the shared globals before
 * building the activity, so any identity or status value the tests later read must have come from
 * the board's replies. Each test then changes fields on the board and waits with until for the
 * next poll to show the result, or uses idle to move the main looper's clock a set time. Together
 * the tests check the order of startup commands, how values are decoded and shown, status words,
 * battery icon bands, clock setting, receiver registration and leaving by back.
 */
package com.zenreno.bmsapp.ui.home;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreno.bmsapp.BleConnector;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.ui.bluetooth.BluetoothActivity;
import com.zenreno.bmsapp.ui.control.ControllerActivity;
import com.zenreno.bmsapp.ui.history.HistoryActivity;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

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

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Used for string resources and shared preferences, so expected texts follow the app's own
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The simulated board: the app picks up changes to its fields on the next poll, and received
     * holds every frame the app sent, as text.
     */
    private BmsBoard board;
    /**
     * Kept as a controller, not only the activity, so tests can drive pause, stop and destroy.
     */
    private ActivityController<MainActivity> home;
    private MainActivity activity;

    @Before
    public void connectAsBluetoothActivityHandsOn() {
        // Connected first, then the globals below are reset, so nothing left by an earlier test
        // can stand in for what the board sends now.
        board = Phone.connectedBoard();
        GlobaleValue.ApiUrl = "http://127.0.0.1:9/"; // no cloud here: its requests fail at once
        GlobaleValue.BLESTATUS = app.getString(R.string.ble_status1);
        // Nulled here so the asserts on these fields prove the app filled them from board replies.
        GlobaleValue.BMSname = GlobaleValue.BMSHW = GlobaleValue.BMSSW = GlobaleValue.BMSsn = null;
        GlobaleValue.Packname = GlobaleValue.Packsn = null;
        // setup() runs create, start and resume, which starts the fragment's polling.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeScreenShowsTheBoardsLiveValues() throws Exception {
        // History and cells wait for the first real-time frame
        activity.findViewById(R.id.llTabBluetooth).performClick();
        // Before any real-time frame has been decoded, the tab only toasts and starts no screen.
        assertEquals(app.getString(R.string.data_loading_wait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // state_info_0 is the alert text when no status bit is set, so reaching it means a full
        // real-time frame was decoded.
        until(R.id.tvAlert, app.getString(R.string.state_info_0));
        List<String> commands = new ArrayList<>();
        for (String frame : board.received) {
            // Characters 8 and 9 of each sent frame are its command code.
            commands.add(frame.substring(8, 10));
        }
        // The first six commands after connecting must come in exactly this order; any change to
        // the startup sequence fails here.
        assertEquals(List.of("30", "22", "20", "21", "25", "12"), commands.subList(0, 6));
        // the board's clock was set to the phone's time, then read back
        LocalDateTime clock = board.clock;
        // A clock later than this fixed instant shows the board holds the phone's current time.
        assertTrue(clock.isAfter(LocalDateTime.of(2025, 1, 15, 10, 30)));
        // Shown as "20" plus two year digits, e.g. 2025-01-15 10:30:05 gives "2025 / 01 / 15
        // 10:30:05", with four spaces before the time.
        assertEquals(String.format("20%02d / %02d / %02d    %02d:%02d:%02d", clock.getYear() - 2000,
                        clock.getMonthValue(), clock.getDayOfMonth(), clock.getHour(), clock.getMinute(),
                        clock.getSecond()), text(R.id.tvBMSTimeValue));
        assertEquals("BWBM-TEST", GlobaleValue.BMSname);
        assertEquals("Ver 1.0", GlobaleValue.BMSHW);
        assertEquals("Ver 2.0", GlobaleValue.BMSSW);
        assertEquals("SN123456", GlobaleValue.BMSsn);
        assertEquals("PACK-A", GlobaleValue.Packname);
        assertEquals("PSN001", GlobaleValue.Packsn);

        assertEquals(BmsBoard.ADDRESS, text(R.id.tvAddress));
        assertEquals("Connected", text(R.id.tvModelValue));
        // Pack voltage is the sum of the cell millivolts shown as volts with three decimals (see
        // 3400+3300+3300+3300 = 13.300 below).
        assertEquals("13.235", text(R.id.tvVoltageValue));
        // Current arrives in tenths of an amp and is shown with one decimal.
        assertEquals("1.2", text(R.id.tvCurrentValue));
        assertEquals("0.004", text(R.id.tvDiffVoltageValue)); // 20 mV shown x 0.2 before login
        assertEquals("T1: 25℃", text(R.id.tvT1));
        assertEquals("T2: 26℃", text(R.id.tvT2));
        assertEquals("M1: 30℃", text(R.id.tvM1));
        // Remaining capacity 500 (tenths of a percent) is shown as 50.00% and picks the 50 band
        // icon.
        assertEquals("50.00%", text(R.id.tvSOC));
        assertEquals(R.mipmap.dl_50, batteryIcon());
        assertEquals("5", text(R.id.tvStateValue));

        // Dumps the visible texts and renders the screen to an image, using the fixed screen size
        // and native graphics set on this test.
        AppStart.printTexts(activity.getWindow().getDecorView());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/home.png"));

        // Once data has loaded, the same tab that only toasted before now opens history.
        activity.findViewById(R.id.llTabBluetooth).performClick();
        assertEquals(HistoryActivity.class.getName(), nextStartedActivity());
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals(ControllerActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void realTimeFrameRules() throws Exception {
        until(R.id.tvVoltageValue, "13.235");

        // status bits each add their words; heating comes from the MOS flags byte
        board.status = new int[] {0x11, 0x10, 0x80, 0x40};
        // Five status bits are set (0x11 holds two) plus heating, giving the six words joined with
        // no separator.
        board.heating = true;
        // -125 tenths of an amp is shown as "-12.5".
        board.currentDeciAmps = -125;
        // Negative temperatures keep their sign; four cell values fill T1 to T4 and two MOS values
        // fill M1 and M2.
        board.cellTemps = new int[] {-10, 26, -5, 40};
        board.mosTemps = new int[] {-3, 55};
        until(R.id.tvAlert, app.getString(R.string.state_info_1) + app.getString(R.string.state_info_4)
                + app.getString(R.string.state_info_13) + app.getString(R.string.state_info_24)
                + app.getString(R.string.state_info_29) + app.getString(R.string.state_info_31));
        assertEquals("-12.5", text(R.id.tvCurrentValue));
        assertEquals("T1: -10℃", text(R.id.tvT1));
        assertEquals("T2: 26℃", text(R.id.tvT2));
        assertEquals("T3: -5℃", text(R.id.tvT3));
        assertEquals("T4: 40℃", text(R.id.tvT4));
        assertEquals("M1: -3℃", text(R.id.tvM1));
        assertEquals("M2: 55℃", text(R.id.tvM2));

        // Clearing every bit and heating must bring the alert back to the plain standby text.
        board.status = new int[4];
        board.heating = false;
        until(R.id.tvAlert, app.getString(R.string.state_info_0));

        // 4223 mV (7F 10) then 3330 mV (02 0D) put the frame marker inside the data: the app cuts
        // the reply there, its length byte no longer matches, and the frame is dropped
        int sent = board.received.size();
        // 4223 then 3330 are the first two cells.
        board.cellsMv = new int[] {4223, 3330, 3300, 3300};
        // Three seconds covers several 500 ms polls, enough for the dropped frames to be sent and
        // answered.
        idle(3000);
        // Polling kept going while the replies were dropped.
        assertTrue(board.received.size() >= sent + 2);
        // A dropped frame leaves the last good value on screen.
        assertEquals("13.235", text(R.id.tvVoltageValue));
        board.cellsMv = new int[] {3400, 3300, 3300, 3300};
        // 3400 + 3300 + 3300 + 3300 = 13300 mV, shown as 13.300.
        until(R.id.tvVoltageValue, "13.300");
    }

    @Test
    public void aReplyThatCannotBeReadIsDroppedAndPollingGoesOn() throws Exception {
        board.hardware = ""; // the model reply then holds "HW: SW:V20", which the reader cannot take
        // Waits until the app has sent a command 20 frame, the model request whose reply is broken
        // now.
        waitUntil(() -> board.received.stream().anyMatch(f -> f.startsWith("7F10020620")));
        // Lets further polls meet the broken reply before it is repaired.
        idle(2000);
        board.hardware = "V10";
        // Reaching standby again shows polling did not stop after the unreadable reply.
        until(R.id.tvAlert, app.getString(R.string.state_info_0));
        assertEquals("Ver 1.0", GlobaleValue.BMSHW);
    }

    @Test
    public void oneReceiverWhileShownAndNoneOnceGone() {
        // A pause and resume must not register a second receiver.
        home.pause().resume();
        assertEquals(1, Phone.dataReceivers(HomeFragment.class));
        // After destroy, no receiver of the fragment may remain.
        home.pause().stop().destroy();
        assertEquals(0, Phone.dataReceivers(HomeFragment.class));
    }

    @Test
    public void socIconFollowsTheBands() throws Exception {
        until(R.id.tvSOC, "50.00%");
        // Each row is remaining capacity, shown text and icon; the text is remaining / 10 with two
        // decimals, and a band's upper edge belongs to the band below it, e.g. 810 gives dl_100
        // but 800 gives dl_80, and only 0 gives dl_0.
        Object[][] bands = {
                {1000, "100.00%", R.mipmap.dl_100}, {810, "81.00%", R.mipmap.dl_100},
                {800, "80.00%", R.mipmap.dl_80}, {510, "51.00%", R.mipmap.dl_80},
                {500, "50.00%", R.mipmap.dl_50}, {310, "31.00%", R.mipmap.dl_50},
                {300, "30.00%", R.mipmap.dl_30}, {110, "11.00%", R.mipmap.dl_30},
                {100, "10.00%", R.mipmap.dl_10}, {10, "1.00%", R.mipmap.dl_10},
                {0, "0.00%", R.mipmap.dl_0}};
        for (Object[] band : bands) {
            board.remaining = (int) band[0];
            until(R.id.tvSOC, (String) band[1]);
            // The shown text is the assert message, so a failure names the row.
            assertEquals((String) band[1], (int) band[2], batteryIcon());
        }
    }

    @Test
    public void clockTapSetsTheBoardClockAlsoAtMidnight() throws Exception {
        until(R.id.tvAlert, app.getString(R.string.state_info_0));
        TimeZone zone = TimeZone.getDefault();
        try {
            // the phone's clock reads 00:00:00.05 now
            long msOfDay = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() % 86_400_000L;
            // An offset of 50 minus that value puts local time at 00:00:00.050; the offset is
            // under one day, so it fits in an int.
            TimeZone.setDefault(new SimpleTimeZone((int) (50 - msOfDay), "midnight"));
            activity.findViewById(R.id.clTime).performClick();
            assertEquals(app.getString(R.string.time_sync_success), ShadowToast.getTextOfLatestToast());
            // Gives the time-setting frame a second to reach the board.
            idle(1000);
        } finally {
            // The default time zone is shared by the whole JVM, so it is restored even when an
            // assert fails, or later tests would run at the shifted time.
            TimeZone.setDefault(zone);
        }
        // The board keeps whole seconds, so the 50 ms past midnight leaves exactly 00:00:00 with
        // the hour 0.
        assertEquals(LocalTime.MIDNIGHT, board.clock.toLocalTime());
        // polling goes on: the clock is read back
        until(R.id.tvBMSTimeValue, String.format("20%02d / %02d / %02d    00:00:00", board.clock.getYear() - 2000,
                board.clock.getMonthValue(), board.clock.getDayOfMonth()));
    }

    @Test
    public void backTwiceLeavesTheHomeScreen() {
        // Records listener callbacks in order, so the test can check a connect and then a
        // disconnect.
        List<String> link = new ArrayList<>();
        // Replaces the shared connector with one whose listener the test can observe.
        GlobaleValue.bleConnector = new BleConnector(activity, BmsBoard.ADDRESS, new BleConnector.BleConnectionListener() {
            @Override public void onConnected() { link.add("connected"); }
            @Override public void onDisconnected() { link.add("disconnected"); }
            @Override public void onServicesDiscovered() { }
            @Override public void onDataReceived(byte[] data) { }
            @Override public void onError(String message) { link.add(message); }
        });
        GlobaleValue.bleConnector.connect();
        // Saved so the test can check that leaving removes it.
        app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit().putString("BTADDR", BmsBoard.ADDRESS).commit();
        // Gives the connect time to complete before back is tapped.
        idle(500);

        // title-bar back: a second tap more than 3 s later only warns again
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(app.getString(R.string.back_btlist), ShadowToast.getTextOfLatestToast());
        // More than the 3 s window, so the next tap counts as a first tap again and only warns.
        idle(3100);
        activity.findViewById(R.id.ivBack).performClick();
        assertFalse(activity.isFinishing());
        // A second tap inside the window leaves the screen.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(BluetoothActivity.class.getName(), nextStartedActivity());
        // Leaving closed the link the listener saw opened.
        assertEquals(List.of("connected", "disconnected"), link);
        assertFalse(app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).contains("BTADDR"));

        // system back twice closes the app
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        second.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(app.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        second.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(second.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int batteryIcon() {
        // Reads through Robolectric which resource the battery drawable was made from.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivBatteryBig)).getDrawable()).getCreatedFromResId();
    }

    private String nextStartedActivity() {
        // Each call takes one started intent off the queue, so two calls in a row check two
        // different launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long ms) {
        // Moves the main looper's fake clock forward and runs every task due by then, which fires
        // the app's timed polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the 500 ms poll run until the view shows the text. */
    private void until(int id, String expected) throws InterruptedException {
        // The view is looked up again on each check, so the latest text is compared.
        waitUntil(() -> text(id).equals(expected));
    }
}
