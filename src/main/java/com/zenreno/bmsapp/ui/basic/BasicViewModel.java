/*
 * Holds the list of operation entries as LiveData, exposed read-only through getData so that only
 * this class changes it. Callers either seed a fixed local list with init or replace the list with
 * updateData. Each setValue notifies active observers, and both setters use it, so they must run
 * on the main thread.
 */
package com.zenreno.bmsapp.ui.basic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.entiry.OperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他功能界面的ViewModel
 */
public class BasicViewModel extends ViewModel {

    /**
     * Holds null until init or updateData runs; the fragment relies on that null to decide whether
     * to seed.
     */
    private final MutableLiveData<List<OperationType>> mData = new MutableLiveData<>();

    public LiveData<List<OperationType>> getData() {
        return mData;
    }

    /**
     * 初始化配置数据
     * <p>
     * 此处初始化的数据来源于本地，如果需要更新，则需要调用{@link #updateData(List)} 方法更新
     */
    public void init() {
        // The order of the adds is the display order: eight rows, at positions 0 to 7.
        List<OperationType> list = new ArrayList<>();
        list.add(new OperationType(R.mipmap.ic_user_complete, "Complete data"));
        list.add(new OperationType(R.mipmap.ic_user_equipment, "Equipment management"));
        list.add(new OperationType(R.mipmap.ic_user_ignoring, "Ignoring battery optimization"));
        list.add(new OperationType(R.mipmap.ic_cancel_account, "Cancel account"));
        list.add(new OperationType(R.mipmap.ic_user_exit_account, "Exit account"));
        list.add(new OperationType(R.mipmap.ic_privacy_policy, "Privacy Policy"));
        list.add(new OperationType(R.mipmap.ic_user_agreement, "User agreement"));
        list.add(new OperationType(R.mipmap.ic_version_number, "Version number"));
        mData.setValue(list);
    }

    /**
     * 更新数据
     *
     * @param list 配置的最新数据
     */
    public void updateData(List<OperationType> list) {
        mData.setValue(list);
    }

}
