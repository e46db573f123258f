/*
 * Holds the battery cell list for a control screen as observable LiveData, which starts with no
 * value until init fills it or updateData replaces it.
 */
package com.zenreno.bmsapp.ui.control;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.entiry.BatteryItem;

import java.util.ArrayList;
import java.util.List;

public class BatteryListViewModel extends ViewModel {

    private final MutableLiveData<List<BatteryItem>> mData;

    public BatteryListViewModel() {
        mData = new MutableLiveData<>();
    }

    public LiveData<List<BatteryItem>> getData() {
        return mData;
    }

    // Fills the list with 15 placeholder cells numbered from 1.
    public void init() {
        // Observers that are already active first receive an empty list, then the filled one.
        mData.setValue(new ArrayList<>());
        List<BatteryItem> list = new ArrayList<>();
        int i = 0;
        while (i < 15) {
            // The pre-increment makes the labels run from "1" to "15".
            list.add(new BatteryItem(R.mipmap.ic_battery_item, "3.612V", String.valueOf(++i)));
        }
        mData.setValue(list);
    }

    public void updateData(List<BatteryItem> list) {
        // setValue must be called from the main thread.
        mData.setValue(list);
    }
}
