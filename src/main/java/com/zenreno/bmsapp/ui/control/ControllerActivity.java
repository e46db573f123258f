/*
 * Shows up to 32 cell voltages in a four-column grid and the charge and discharge MOS states, all
 * read from GlobaleValue without any request to the board. showBatteryData rebuilds the shared
 * data list and hands it to the adapter, then sets both MOS rows through WiFiControllerActivity's
 * static helper; pulling to refresh clears the adapter and runs it again. Tapping a cell shows its
 * number and text in a toast, and the two forced-action buttons only show a message.
 */
package com.zenreno.bmsapp.ui.control;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.adapter.BatteryListAdapter;
import com.zenreno.bmsapp.databinding.ActivityControllerBinding;
import com.zenreno.bmsapp.entiry.BatteryItem;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cell list and MOS states of the BLE board, the twin of WiFiControllerActivity. It shows what
 * the home screen's last real-time frame (0x12) stored in GlobaleValue.
 */
public class ControllerActivity extends AppCompatActivity {

    private BatteryListAdapter mAdapter;
    /**
     * Read by the click listener by adapter position, so it must stay in the order given to the
     * adapter.
     */
    private final List<BatteryItem> data = new ArrayList<>();
    private ActivityControllerBinding mControllerBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControllerBinding = ActivityControllerBinding.inflate(getLayoutInflater());
        setContentView(mControllerBinding.getRoot());

        initViews();
        showBatteryData();

        // Hidden after showBatteryData, so the two forced-action buttons wired in initViews cannot
        // be reached on this screen.
        mControllerBinding.panForcedStart.setVisibility(View.GONE);
        mControllerBinding.panForcedHeating.setVisibility(View.GONE);
    }

    private void initViews() {
        mControllerBinding.includedTitle.ivBack.setOnClickListener(view -> finish());
        mControllerBinding.includedTitle.tvTitle.setText(getString(R.string.title_cell_list));
        mControllerBinding.includedTitle.ivShare.setOnClickListener(view -> ShareUtil.openSysShare(this));

        mAdapter = new BatteryListAdapter(data);
        mAdapter.setOnItemClickListener(view -> {
            // getChildAdapterPosition maps the tapped view back to its index, e.g. the third cell
            // gives 2 and data.get(2) is cell 3.
            int position = mControllerBinding.rvBatteryList.getChildAdapterPosition(view);
            BatteryItem batteryItem = data.get(position);
            Toast.makeText(ControllerActivity.this, batteryItem.getCode() + "# Battery:" + batteryItem.getTitle(), Toast.LENGTH_LONG).show();
        });
        mControllerBinding.rvBatteryList.setLayoutManager(new GridLayoutManager(this, 4));
        mControllerBinding.rvBatteryList.setAdapter(mAdapter);

        // Pulling shows the stored values again; the home screen keeps them up to date.
        mControllerBinding.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mAdapter.clearList();
            mControllerBinding.progressBar.setVisibility(View.VISIBLE);
            showBatteryData();
            mControllerBinding.mRefreshLayout.postDelayed(() -> mControllerBinding.mRefreshLayout.finishRefresh(), 1000);
        });

        mControllerBinding.btnForcedStart.setOnClickListener(v -> ShowMsg(getString(R.string.function_6) + getString(R.string.text_send_info)));
        mControllerBinding.btnForcedHeating.setOnClickListener(v -> ShowMsg(getString(R.string.function_7) + getString(R.string.text_send_info)));
    }

    /**
     * Cells in mV with the highest red and the lowest yellow after the code login, in V before.
     */
    private void showBatteryData() {
        int[] cells = {GlobaleValue.Cell_01, GlobaleValue.Cell_02, GlobaleValue.Cell_03, GlobaleValue.Cell_04,
                GlobaleValue.Cell_05, GlobaleValue.Cell_06, GlobaleValue.Cell_07, GlobaleValue.Cell_08,
                GlobaleValue.Cell_09, GlobaleValue.Cell_10, GlobaleValue.Cell_11, GlobaleValue.Cell_12,
                GlobaleValue.Cell_13, GlobaleValue.Cell_14, GlobaleValue.Cell_15, GlobaleValue.Cell_16,
                GlobaleValue.Cell_17, GlobaleValue.Cell_18, GlobaleValue.Cell_19, GlobaleValue.Cell_20,
                GlobaleValue.Cell_21, GlobaleValue.Cell_22, GlobaleValue.Cell_23, GlobaleValue.Cell_24,
                GlobaleValue.Cell_25, GlobaleValue.Cell_26, GlobaleValue.Cell_27, GlobaleValue.Cell_28,
                GlobaleValue.Cell_29, GlobaleValue.Cell_30, GlobaleValue.Cell_31, GlobaleValue.Cell_32};
        // A null ROLE or "00" gives the plain volt view; any other role gets millivolts and the
        // max/min colours.
        boolean isOperatorOrAdmin = GlobaleValue.ROLE != null && !GlobaleValue.ROLE.equals("00");

        data.clear();
        // The count is clamped to the 32 stored cells: Cell_num 40 shows 32, and 0 or less shows
        // none.
        for (int i = 0; i < Math.min(GlobaleValue.Cell_num, cells.length); i++) {
            int cellNumber = i + 1;
            String displayText;
            int iconResId = R.mipmap.ic_battery_item;
            if (isOperatorOrAdmin) {
                // Millivolts go out as the raw integer, e.g. 3312 gives "3312mV".
                displayText = cells[i] + "mV";
                // Cell_MAX and Cell_MIN are compared with the 1-based cell number; red is tested
                // first, so a cell that is both shows red.
                if (cellNumber == GlobaleValue.Cell_MAX) {
                    iconResId = R.mipmap.ic_battery_item_red;
                } else if (cellNumber == GlobaleValue.Cell_MIN) {
                    iconResId = R.mipmap.ic_battery_item_yellow;
                }
            } else {
                // The same 3312 becomes "3.312V", with the locale's decimal separator.
                displayText = String.format(Locale.getDefault(), "%.3fV", cells[i] / 1000.0);
            }
            data.add(new BatteryItem(iconResId, displayText, String.valueOf(cellNumber)));
        }
        // data was refilled in place, so the adapter gets the same list the click listener reads.
        mAdapter.setData(data);

        setMOSStatus(mControllerBinding.clCharging, mControllerBinding.tvCheckText, mControllerBinding.cbCharging, GlobaleValue.Chg_MOS);
        setMOSStatus(mControllerBinding.clDischarge, mControllerBinding.tvDischargeCheck, mControllerBinding.cbDischarge, GlobaleValue.Dhg_MOS);
        // The progress bar shown by the refresh listener is hidden again in the same pass.
        mControllerBinding.progressBar.setVisibility(View.GONE);
    }

    /**
     * One MOS: its check box, and its text as the WiFi twin places it.
     */
    private void setMOSStatus(ConstraintLayout layoutFrom, TextView view, CheckBox checkBox, boolean on) {
        checkBox.setChecked(on);
        // The helper is passed 1 for on and 0 for off.
        WiFiControllerActivity.setTvCheckTextLocal(layoutFrom, view, on ? 1 : 0);
    }

    void ShowMsg(String msg) {
        // The toast layout is inflated with no parent and shown centred for the long duration.
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
        ((TextView) layout.findViewById(R.id.toast_message)).setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
