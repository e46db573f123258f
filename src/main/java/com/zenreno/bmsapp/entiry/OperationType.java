package com.zenreno.bmsapp.entiry;

/**
 * One entry of the user operations list: icon and title.
 */
public class OperationType {
    private final int id;
    private final String title;

    public OperationType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /** The icon's resource id. */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
