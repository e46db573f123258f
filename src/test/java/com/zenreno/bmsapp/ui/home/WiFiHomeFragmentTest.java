/*
 * Robolectric tests of the remote home screen (WiFiMainActivity) against the local CloudServer
 * stub. Setup starts the stub, clears its fault setting and registers one device named "Demo pack"
 * whose battery record is the JSON object pack. Tests change pack or the stub's outage between
 * polls and wait for the screen to follow, checking how the server's fields are shown, how offline
 * and failed requests reset the screen, back navigation, and a poll whose reply arrives after the
 * screen is gone.
 */
package com.zenreno.bmsapp.ui.home;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.WiFiMainActivity;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.CloudServer;
import com.zenreno.bmsapp.ui.login.DeviceChoiceActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WiFiHomeFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Kept as a field so tests can change the battery record in place and expect the next poll to
     * show the change.
     */
    private JSONObject pack;

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        // Zero means the server answers normally; the fault test below sets 500.
        CloudServer.outage = 0;
        CloudServer.devices.clear();
        CloudServer.devices.put("SA-0001", "Demo pack");
        // Values here are checked as shown: voltage 52.8 as "52.800", volt_diff 12 mV as "0.012",
        // soc "87%" as is, "正常" as standby, id as the saved device id.
        pack = new JSONObject("{\"id\":\"42\",\"online_status\":1,\"bms_time\":\"2025-01-15 16:30:00\","
                + "\"pack_type\":\"PACK-A\",\"soc_coulomb\":\"87%\",\"voltage\":52.8,\"current\":-3.2,"
                + "\"cell_temp\":\"25,26,24,25\",\"mos_temp\":\"30,31\",\"volt_diff\":12,"
                + "\"battery_alarm\":\"正常\",\"circulate_number\":15}");
        CloudServer.battery.clear();
        CloudServer.battery.put("SA-0001", pack);
        // the phone's ANDROID_ID, which DeviceChoiceActivity keeps as the token of the notify
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Set to the same value as ANDROID_ID above, so both places agree.
        GlobaleValue.DeviceTokenID = "a1b2c3d4";
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remoteDeviceShowsTheServersLiveData() throws Exception {
        // launcher -> remote devices (privacy accepted before) -> tap the device
        app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit().putString("ShowPrivacy", "YES").commit();
        // Starts from the launcher screen so the device is chosen by the same taps a user makes.
        DeviceChoiceActivity choice = Robolectric.setupActivity(DeviceChoiceActivity.class);
        choice.findViewById(R.id.llRemoteDevice).performClick();
        // Built from the intent the choice screen started, so any extras it carries reach the
        // list.
        WiFiActivity list = Robolectric.buildActivity(WiFiActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvBluetoothList);
        // One row, as the stub holds one device.
        waitUntil(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        // Built from the list's intent, so the home screen gets the device the tap picked.
        activity = Robolectric.buildActivity(WiFiMainActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // 52.800 marks that the first poll's data has been shown.
        waitUntil(() -> text(R.id.tvVoltageValue).equals("52.800"));
        assertEquals("PACK-A", text(R.id.tvName));
        assertEquals("SA-0001", text(R.id.tvAddress));
        assertEquals(app.getString(R.string.wifi_status_online), text(R.id.tvModelValue));
        // The server's dashes become slashes on screen.
        assertEquals("2025/01/15 16:30:00", text(R.id.tvBMSTimeValue));
        assertEquals("87%", text(R.id.tvSOC));
        // 87% picks the top battery icon.
        assertEquals(R.mipmap.dl_100, batteryIcon());
        assertEquals("-3.2", text(R.id.tvCurrentValue));
        assertEquals("0.012", text(R.id.tvDiffVoltageValue));
        assertEquals("T1: 25℃ T2: 26℃ T3: 24℃ T4: 25℃ M1: 30℃ M2: 31℃", text(R.id.tvT1) + " " + text(R.id.tvT2)
                + " " + text(R.id.tvT3) + " " + text(R.id.tvT4) + " " + text(R.id.tvM1) + " " + text(R.id.tvM2));
        assertEquals("待机....", text(R.id.tvAlert)); // "正常" is shown as standby
        assertEquals("15", text(R.id.tvStateValue));
        assertEquals("42", GlobaleValue.DID);
        // the new pack_type became the device's name on the server
        waitUntil(() -> "PACK-A".equals(CloudServer.devices.get("SA-0001")));

        AppStart.printTexts(activity.getWindow().getDecorView());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/wifi_home.png"));

        // the next poll, at most 10 s later, shows what the server has then
        pack.put("soc_coulomb", 45.6).put("voltage", 51.2).put("battery_alarm", "Cell overvoltage");
        long asked = SystemClock.uptimeMillis();
        waitUntil(() -> text(R.id.tvVoltageValue).equals("51.200"));
        // The next poll must come within 10 s; the extra 500 ms covers the time the wait itself
        // takes to notice.
        assertTrue(SystemClock.uptimeMillis() - asked <= 10_500);
        assertEquals("45%", text(R.id.tvSOC));
        assertEquals(R.mipmap.dl_50, batteryIcon());
        assertEquals("Cell overvoltage", text(R.id.tvAlert));
    }

    @Test
    public void offlineBlocksTimeSyncAndAFailedRequestResetsTheStatus() throws Exception {
        // An online_status of 2 is shown as offline.
        pack.put("online_status", 2);
        openAsTheListDoes();
        waitUntil(() -> text(R.id.tvVoltageValue).equals("52.800"));
        assertEquals(app.getString(R.string.wifi_status_offline), text(R.id.tvModelValue));
        activity.findViewById(R.id.clTime).performClick();
        // While offline, tapping the clock only toasts and syncs nothing.
        assertEquals("设备离线，无法同步时间", ShadowToast.getTextOfLatestToast());

        pack.put("online_status", 1).put("battery_alarm", "Cell overvoltage");
        waitUntil(() -> text(R.id.tvModelValue).equals(app.getString(R.string.wifi_status_online)));
        activity.findViewById(R.id.clTime).performClick();
        // Online again, the same tap starts a sync.
        assertEquals("正在同步时间...", ShadowToast.getTextOfLatestToast());

        // a server fault: offline, no BMS time, standby
        CloudServer.outage = 500;
        // A failed request sets the status to offline, clears the time to "--" and shows standby,
        // whatever the last good data said.
        waitUntil(() -> text(R.id.tvModelValue).equals(app.getString(R.string.wifi_status_offline)));
        assertEquals("--", text(R.id.tvBMSTimeValue));
        assertEquals("待机....", text(R.id.tvAlert));
    }

    @Test
    public void titleBarBackTwiceReturnsToTheList() throws Exception {
        openAsTheListDoes();
        activity.findViewById(R.id.ivBack).performClick();
        // The first tap only warns.
        assertEquals("再次点击返回设备列表", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second tap right away finishes the screen and opens the device list.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(WiFiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileAPollWaitsForAFailedReply() throws Exception {
        // asked opens once the poll reaches the server; reply holds that reply back until the
        // screen has been destroyed.
        CountDownLatch asked = new CountDownLatch(1), reply = new CountDownLatch(1);
        // The server builds its reply from this object's text, so the override turns this device's
        // reply into a slow failure.
        CloudServer.battery.put("SA-0001", new JSONObject() {
            @Override
            public String toString() { // the server is slow, then fails (400)
                asked.countDown();
                try {
                    // The 5 s limit stops the server thread hanging if the test never releases it.
                    reply.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                throw new IllegalStateException("server fault");
            }
        });
        GlobaleValue.DeviceId = "SA-0001";
        ActivityController<WiFiMainActivity> home = Robolectric.buildActivity(WiFiMainActivity.class).setup();
        // The poll is now waiting on the server.
        waitUntil(() -> asked.getCount() == 0);
        // The screen is gone while its request is still in flight.
        home.pause().stop().destroy();
        // Lets the server send the failing reply to a screen that no longer exists.
        reply.countDown();
        // The log line shows the fragment still handled the 400 reply after destroy.
        waitUntil(() -> ShadowLog.getLogsForTag("WiFiHomeFragment").stream().anyMatch(l -> l.msg.equals("HTTP错误: 400")));
        // Gives the network thread time to post its reset to the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle(); // the failed poll's reset comes after the screen is gone
    }

    /** WiFiMainActivity opened as a tap in WiFiActivity opens it. */
    private void openAsTheListDoes() {
        // The same globals the list sets before it opens the home screen.
        GlobaleValue.DeviceId = "SA-0001";
        GlobaleValue.DeviceName = "Demo pack";
        activity = Robolectric.buildActivity(WiFiMainActivity.class).setup().get();
    }

    private String text(int id) {
        // Read anew each time, so waits see the latest text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int batteryIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.ivBatteryBig)).getDrawable()).getCreatedFromResId();
    }
}
