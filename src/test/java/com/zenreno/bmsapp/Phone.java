package com.zenreno.bmsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.zenreno.bmsapp.stubs.BmsBoard;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the test host does that a real phone would: lets time pass while the app's threads work,
 * hands the app its bound BluetoothLeService with a board in reach, and shows the screen a tab starts.
 */
public final class Phone {
    /** Lets the main looper and the app's worker threads run until done (at most 25 s app time, ~10 s). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Bluetooth on, the board in reach and chosen, before any real-time data came in. */
    public static BmsBoard connectedBoard() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BmsBoard board = new BmsBoard();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        GlobaleValue.BTaddress = BmsBoard.ADDRESS;
        GlobaleValue.RunStatus = null;
        return board;
    }

    /** The home screen reads the board until its real-time frame is in; then its tab opens the screen. */
    public static <T extends Activity> T openFromHome(int tab, Class<T> screen) throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !TextUtils.isEmpty(GlobaleValue.RunStatus));
        home.get().findViewById(tab).performClick();
        home.pause();
        T opened = Robolectric.buildActivity(screen, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        home.stop();
        return opened;
    }

    /** A remote device's home screen, as a tap in the device list opens it; its tab opens the screen. */
    public static <T extends Activity> T openFromRemoteHome(int tab, Class<T> screen) {
        WiFiMainActivity home = Robolectric.setupActivity(WiFiMainActivity.class);
        home.findViewById(tab).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** How many of {@code screen}'s own receivers now take the BLE service's data broadcast. */
    public static long dataReceivers(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getReceiversForIntent(new Intent("bluetooth.BMS.ACTION_DATA_AVAILABLE")
                .setPackage(app.getPackageName())).stream()
                .filter(r -> r.getClass().getName().startsWith(screen.getName() + "$")).count();
    }
}
