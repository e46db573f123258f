package com.zenreno.bmsapp.entiry;

/**
 * One cell of the cell grid: its icon, its voltage text and its number.
 */
public class BatteryItem {
    private final int id;
    private final String title;
    private final String code;

    public BatteryItem(int id, String title, String code) {
        this.id = id;
        this.title = title;
        this.code = code;
    }

    /** The icon's resource id. */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
