/*
 * Holds a LiveData list of Bluetooth items for observers: init publishes an empty list and then
 * sixty generated entries, and updateData replaces the value with the caller's list.
 */
package com.zenreno.bmsapp.ui.bluetooth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.entiry.BluetoothItem;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListViewModel extends ViewModel {

    private final MutableLiveData<List<BluetoothItem>> mData = new MutableLiveData<>();

    public LiveData<List<BluetoothItem>> getData() {
        return mData;
    }

    public void init() {
        mData.setValue(new ArrayList<>());
        List<BluetoothItem> data = new ArrayList<>();
        // Names run from BWBM0001 to BWBM00060 because i + 1 is appended unpadded; every entry
        // shares one address.
        for (int i = 0; i < 60; i++) {
            data.add(new BluetoothItem(R.mipmap.ic_bluetooth_speed
                    , "BWBM000" + (i + 1), "11:11:11:11:11:11"));
        }
        mData.setValue(data);
    }

    public void updateData(List<BluetoothItem> data) {
        mData.setValue(data);
    }

}
