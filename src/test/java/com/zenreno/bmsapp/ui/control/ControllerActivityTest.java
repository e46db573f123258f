/*
 * Checks that the controller screens show each cell's voltage, its colour mark and the two MOS
 * switch states. The local screen reads these from a stub BLE board and the remote one from a stub
 * cloud server. Each test fills the stub with values and writes the GlobaleValue statics the
 * screen reads, such as ROLE and DeviceId. It then opens the screen through the Phone helpers and
 * runs the main looper. Finally it reads the views back as plain strings through cells and mos and
 * compares them with the expected text.
 */
package com.zenreno.bmsapp.ui.control;

import static com.zenreno.bmsapp.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.Phone;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.stubs.AppStart;
import com.zenreno.bmsapp.stubs.BmsBoard;
import com.zenreno.bmsapp.stubs.CloudServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The cell grid and MOS states of the BLE board (ControllerActivity) and of a remote one. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    /**
     * A fresh board comes from Phone.connectedBoard before each test, and its cellsMv and MOS
     * flags are set before the screen opens.
     */
    private BmsBoard board;

    @Before
    public void connectedBoardAndServer() throws Exception {
        CloudServer.start();
        board = Phone.connectedBoard();
    }

    /** Each cell as "number voltage icon", the icon as the first letter of its colour. */
    private static List<String> cells(Activity activity) {
        // Only the item views the RecyclerView has attached are counted, so cells scrolled out of
        // view would be missing from the result.
        RecyclerView grid = activity.findViewById(R.id.rvBatteryList);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The icon is told apart by the resource id its drawable was created from, read
            // through the Robolectric shadow; any icon that is neither red nor yellow is reported
            // as "g".
            int icon = shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.ivBatteryIcon)).getDrawable())
                    .getCreatedFromResId();
            cells.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvBatteryCode)).getText() + " "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.tvBatteryV)).getText() + " "
                    + (icon == R.mipmap.ic_battery_item_red ? "r" : icon == R.mipmap.ic_battery_item_yellow ? "y" : "g"));
        }
        return cells;
    }

    /**
     * Joins the checkbox state and its label, for example "checked On" or "unchecked Off".
     */
    private static String mos(Activity activity, int box, int text) {
        return (activity.<CheckBox>findViewById(box).isChecked() ? "checked " : "unchecked ")
                + activity.<TextView>findViewById(text).getText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void cellsAndMosOfTheRealTimeFrame() throws Exception {
        // 3320 is the highest value (cell 3), so it is expected red; 3300 is the lowest (cell 1),
        // so it is expected yellow; the two middle cells stay green.
        board.cellsMv = new int[] {3300, 3310, 3320, 3305};
        board.chargeMos = true;
        board.dischargeMos = false;
        // ROLE is set before the screen opens because the screen reads it when it loads the frame.
        GlobaleValue.ROLE = "01";

        ControllerActivity activity = Phone.openFromHome(R.id.ivSetting, ControllerActivity.class);
        // Runs every task posted to the main looper so the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // after the code login in mV, the highest cell red, the lowest yellow
        assertEquals(List.of("1# 3300mV y", "2# 3310mV g", "3# 3320mV r", "4# 3305mV g"), cells(activity));
        assertEquals("checked On", mos(activity, R.id.cbCharging, R.id.tvCheckText));
        assertEquals("unchecked Off", mos(activity, R.id.cbDischarge, R.id.tvDischargeCheck));
        assertFalse(activity.findViewById(R.id.panForcedStart).isShown());
        AppStart.screenshot(activity.getWindow().getDecorView(), new File("target/cell-grid.png"));

        // before the login in V without marks, shown again by a pull
        GlobaleValue.ROLE = null;
        // The pull reloads the frame with ROLE now null; idleFor moves the fake clock forward 2 s
        // so the refresh can finish.
        activity.<SmartRefreshLayout>findViewById(R.id.mRefreshLayout).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without the role, millivolts are shown as volts with three decimals (3300 becomes
        // 3.300V) and every cell keeps the green icon.
        assertEquals(List.of("1# 3.300V g", "2# 3.310V g", "3# 3.320V g", "4# 3.305V g"), cells(activity));
        assertEquals("unchecked Off", mos(activity, R.id.cbDischarge, R.id.tvDischargeCheck));

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteCellsAndMosFromTheServer() throws Exception {
        GlobaleValue.DeviceId = "SA-0001";
        // volt_data mixes a volt value, 3.312, with millivolt values, yet every cell is expected
        // in mV: 3.312 shows as 3312mV, 4012 (highest) is red and 3298 (lowest) is yellow. The
        // current is sent but not checked.
        CloudServer.battery.put("SA-0001", new JSONObject().put("volt_data", "3.312,3298,4012,3301")
                .put("charge_mos", false).put("discharge_mos", true).put("current", -3.2));

        WiFiControllerActivity activity = Phone.openFromRemoteHome(R.id.ivSetting, WiFiControllerActivity.class);
        // The server reply arrives off the main thread, so the test polls until the grid has
        // children instead of idling once.
        waitUntil(() -> !cells(activity).isEmpty());
        assertEquals(List.of("1# 3312mV g", "2# 3298mV y", "3# 4012mV r", "4# 3301mV g"), cells(activity));
        assertEquals("unchecked Off", mos(activity, R.id.cbCharging, R.id.tvCheckText));
        assertEquals("checked On", mos(activity, R.id.cbDischarge, R.id.tvDischargeCheck));
    }
}
