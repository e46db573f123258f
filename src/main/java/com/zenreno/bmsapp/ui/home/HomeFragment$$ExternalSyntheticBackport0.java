package com.zenreno.bmsapp.ui.home;

import java.util.Set;

public final /* synthetic */ class HomeFragment$$ExternalSyntheticBackport0 {
    /**
     * Set.of throws on any null or duplicate element, and the returned set is immutable.
     */
    public static /* synthetic */ Set m(Object e1, Object e2, Object e3, Object e4, Object e5, Object e6, Object e7, Object e8) {
        return Set.of(e1, e2, e3, e4, e5, e6, e7, e8);
    }
}
