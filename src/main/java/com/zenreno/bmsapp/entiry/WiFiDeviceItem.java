package com.zenreno.bmsapp.entiry;

/**
 * One remote device of the WiFi list: icon, device name and, as its address, the device id.
 */
public class WiFiDeviceItem extends BluetoothItem {

    public WiFiDeviceItem(int id, String title, String deviceId) {
        super(id, title, deviceId);
    }
}
