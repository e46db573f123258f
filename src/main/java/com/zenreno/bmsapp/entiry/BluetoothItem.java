package com.zenreno.bmsapp.entiry;

/**
 * One row of the Bluetooth device list: icon, device name and MAC address.
 */
public class BluetoothItem {
    private final int id;
    private final String title;
    private final String address;

    public BluetoothItem(int id, String title, String address) {
        this.id = id;
        this.title = title;
        this.address = address;
    }

    /** The icon's resource id. */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
