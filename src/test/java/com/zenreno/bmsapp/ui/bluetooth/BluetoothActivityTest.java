/*
 * Tests BluetoothActivity: the privacy and permission steps, which discovered names are listed
 * under the keyword and saved-filter rules, and each path that connects to the stub board and
 * hands over to MainActivity: a tap, a scan result, or a saved address. Setup puts a board in
 * reach but clears the address and connector that Phone.connectedBoard leaves, so each test begins
 * unconnected. Discovery results arrive through BmsBoard.announce, and the list is read after
 * idling the main looper.
 */
package com.zenreno.bmsapp.ui.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.ScanActivity;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.ui.login.DeviceChoiceActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {
    /**
     * What a returning user is treated as having granted, and what the consent test grants after
     * agreeing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
    private BmsBoard board;

    @Before
    public void phoneWithBoardInReach() {
        board = Phone.connectedBoard();
        // connectedBoard sets the address; clearing it and the connector means any address seen
        // later was set by the screen.
        GlobaleValue.BTaddress = null;
        GlobaleValue.bleConnector = null;
    }

    /** A returning user: privacy accepted and permissions granted earlier. */
    private BluetoothActivity open() {
        // ShowPrivacy "YES" skips the privacy notice and the pre-granted permissions skip the
        // request, so the screen can scan at once.
        prefs.edit().putString("ShowPrivacy", "YES").apply();
        shadowOf(app).grantPermissions(PERMISSIONS);
        BluetoothActivity activity = Robolectric.setupActivity(BluetoothActivity.class);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only the rows attached to the RecyclerView, after idling so the latest announcements
     * are bound.
     */
    private static List<String> listed(BluetoothActivity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.rvBluetoothList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvBluetoothName)).getText().toString());
        }
        return names;
    }

    /**
     * Checks a completed connection: MainActivity started, the board's address in GlobaleValue,
     * the status ble_status1, and the screen finishing; the intent is returned so a test can open
     * MainActivity from it.
     */
    private Intent assertMainOpenedFor(BluetoothActivity activity) {
        idle(); // the board brings the link up
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BmsBoard.ADDRESS, GlobaleValue.BTaddress);
        assertEquals(activity.getString(R.string.ble_status1), GlobaleValue.BLESTATUS);
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void newUserConsentsAndFindsBoardsByTheNameRules() throws Exception {
        DeviceChoiceActivity choice = Robolectric.setupActivity(DeviceChoiceActivity.class);
        choice.findViewById(R.id.llLocalDevice).performClick();
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // the privacy notice comes first and stays on back; agreeing asks for the permissions,
        // granting them scans
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertFalse(adapter.isDiscovering());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Only the location permission is in the result, with request code 1, and that is enough
        // for discovery to begin.
        activity.onRequestPermissionsResult(1, new String[]{PERMISSIONS[0]},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(adapter.isDiscovering());
        assertEquals("YES", prefs.getString("ShowPrivacy", ""));

        BmsBoard[] found = {board, new BmsBoard("JDY-08", "A4:C1:38:00:00:02"),
                new BmsBoard("Phone", "A4:C1:38:00:00:03"), new BmsBoard("Lab-Bw2", "A4:C1:38:00:00:04")};
        // Of the four, "Phone" matches neither BW nor JDY and is left out, while "Lab-Bw2" is
        // listed because the match ignores case.
        for (BmsBoard b : found) b.announce(activity);
        // no keyword, no saved filter: names holding BW or JDY in any case
        assertEquals(List.of("BW-BMS01", "JDY-08", "Lab-Bw2"), listed(activity));
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/bluetooth-list.png"));

        // a typed keyword: contained in the name, case-sensitive; the search saves it as "Filter"
        activity.<TextView>findViewById(R.id.txtKeyword).setText("Bw");
        activity.findViewById(R.id.btnSearch).performClick();
        for (BmsBoard b : found) b.announce(activity);
        // Only "Lab-Bw2" contains "Bw" exactly; "BW-BMS01" is dropped because the keyword is
        // case-sensitive.
        assertEquals(List.of("Lab-Bw2"), listed(activity));

        // pull-to-refresh clears the keyword: the saved filter is a case-insensitive name prefix
        activity.<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        // Three seconds lets the refresh finish before the boards are announced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (BmsBoard b : found) b.announce(activity);
        // The saved filter "Bw" as a case-insensitive prefix keeps "BW-BMS01" and drops "Lab-Bw2",
        // whose name only contains it.
        assertEquals(List.of("BW-BMS01"), listed(activity));

        activity.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tapOnListedBoardConnectsAndOpensMain() {
        BluetoothActivity activity = open();
        board.announce(activity);
        assertEquals(List.of(BmsBoard.NAME), listed(activity));

        activity.<RecyclerView>findViewById(R.id.rvBluetoothList).getChildAt(0).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, assertMainOpenedFor(activity)).setup().get();
        assertEquals(BmsBoard.NAME, home.<TextView>findViewById(R.id.tvName).getText().toString());
        // The tapped board's address is saved as BTADDR, which savedAddressConnectsAtStart shows
        // is used on the next start.
        assertEquals(BmsBoard.ADDRESS, prefs.getString("BTADDR", ""));
    }

    @Test
    public void scanOfBoardAddressConnectsAndOpensMain() {
        BluetoothActivity activity = open();
        activity.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", BmsBoard.ADDRESS));
        assertMainOpenedFor(activity);
        assertEquals(BmsBoard.ADDRESS, prefs.getString("BTADDR", ""));
    }

    @Test
    public void bluetoothTurnedOnAfterOpeningThenSearchListsTheBoard() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothActivity activity = open();
        Intent enable = shadowOf(activity).getNextStartedActivity();
        // With Bluetooth off the screen asks the system to enable it at start.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btnSearch).performClick();
        board.announce(activity);
        assertEquals(List.of(BmsBoard.NAME), listed(activity));
    }

    @Test
    public void savedAddressConnectsAtStart() {
        // A saved BTADDR makes the screen connect with no scan or tap.
        prefs.edit().putString("BTADDR", BmsBoard.ADDRESS).apply();
        assertMainOpenedFor(open());
    }

    @Test
    public void cancelledOrNonAddressScanConnectsNothing() {
        BluetoothActivity activity = open();
        activity.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();

        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.scan_cancel), ShadowToast.getTextOfLatestToast());

        // A scan result that is not a MAC address shows scan_error and connects nothing.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BW-BMS01"));
        idle();
        assertEquals(activity.getString(R.string.scan_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(GlobaleValue.BTaddress);
    }

    @Test
    public void macAddressRule() {
        // Six hex pairs in either case, separated by colons or hyphens, even mixed within one
        // address, are accepted.
        assertTrue(BluetoothActivity.isValidMacAddress("A4:C1:38:12:34:56"));
        assertTrue(BluetoothActivity.isValidMacAddress("a4-c1-38-12-34-56"));
        assertTrue(BluetoothActivity.isValidMacAddress("A4-C1:38:12:34:56"));
        assertFalse(BluetoothActivity.isValidMacAddress(null));
        // Rejected: null, a name, five pairs, a non-hex digit, seven pairs, and dot-grouped
        // notation.
        assertFalse(BluetoothActivity.isValidMacAddress("BW-BMS01"));
        assertFalse(BluetoothActivity.isValidMacAddress("A4:C1:38:12:34"));
        assertFalse(BluetoothActivity.isValidMacAddress("A4:C1:38:12:34:5G"));
        assertFalse(BluetoothActivity.isValidMacAddress("A4:C1:38:12:34:56:78"));
        assertFalse(BluetoothActivity.isValidMacAddress("A4C1.3812.3456"));
    }
}
