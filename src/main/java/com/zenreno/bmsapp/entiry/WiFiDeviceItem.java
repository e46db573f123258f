package com.zenreno.bmsapp.entiry;

/**
 * One remote device of the WiFi list: icon, device name and device id.
 */
public class WiFiDeviceItem {
    private final int id;
    private final String title;
    private final String address;

    public WiFiDeviceItem(int id, String title, String address) {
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
