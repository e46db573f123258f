package com.zenreno.bmsapp.entiry;

/**
 * One history record: icon, status text and the record's time.
 */
public class HistoryItem {
    private final int id;
    private final String title;
    private final String date;

    public HistoryItem(int id, String title, String date) {
        this.id = id;
        this.title = title;
        this.date = date;
    }

    /** The icon's resource id. */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
