/*
 * Checks that each of the two choices on the launcher screen starts its own device list, local
 * Bluetooth or remote; each check takes its started intent off the queue, so the second one sees
 * only the second tap's launch.
 */
package com.zenreno.bmsapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.ui.bluetooth.BluetoothActivity;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceChoiceActivityTest {

    @Test
    public void eachChoiceOpensItsDeviceList() {
        DeviceChoiceActivity activity = Robolectric.setupActivity(DeviceChoiceActivity.class);

        activity.findViewById(R.id.llLocalDevice).performClick();
        assertEquals(BluetoothActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.llRemoteDevice).performClick();
        assertEquals(WiFiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
