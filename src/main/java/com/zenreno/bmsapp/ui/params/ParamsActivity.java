/*
 * Edits the board's parameter block over BLE. loadParamsData starts a 500 ms handler loop that
 * sends the 0x19 request, collects answer chunks from the GATT broadcast receiver into
 * commRecvString and, once a valid frame arrives, decodes it into GlobaleValue and fills one field
 * per PARAMS entry, after which the loop stops. Each save button writes its field's number into
 * GlobaleValue and sends the block built from GlobaleValue. The service is bound in onStart and
 * the receiver registered in onResume, and both the handler and the receiver run on the main
 * thread, sharing commRecvString.
 */
package com.zenreno.bmsapp.ui.params;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityParamsBinding;
import com.zenreno.bmsapp.ui.home.HomeFragment;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * The BLE twin of WiFiParamsActivity: reads the parameter block from the board (0x19), shows its
 * values and writes the whole block back (0x33) when one of them is saved.
 */
public class ParamsActivity extends AppCompatActivity {

    /** One value of the parameter block: its field, its save button and its GlobaleValue field. */
    private static final class Param {
        final int etxtId;
        final int btnId;
        /**
         * value reads and save writes the same GlobaleValue field, which lets the fill loop and
         * the save listeners treat every entry alike.
         */
        final IntSupplier value;
        final IntConsumer save;

        Param(int etxtId, int btnId, IntSupplier value, IntConsumer save) {
            this.etxtId = etxtId;
            this.btnId = btnId;
            this.value = value;
            this.save = save;
        }
    }

    /**
     * Each entry pairs a field with its button by id, not by position: VC_Lp2 uses btn31 and VC_BL
     * btn30. Adding a parameter means adding a row here and the matching views in the layout.
     */
    private static final Param[] PARAMS = {
            new Param(R.id.Etxt_MOSHP, R.id.btn1, () -> GlobaleValue.MOS_Hp, v -> GlobaleValue.MOS_Hp = v),
            new Param(R.id.Etxt_MOSHr, R.id.btn2, () -> GlobaleValue.MOS_Hr, v -> GlobaleValue.MOS_Hr = v),
            new Param(R.id.Etxt_MOSDifP, R.id.btn3, () -> GlobaleValue.MOS_Difp, v -> GlobaleValue.MOS_Difp = v),
            new Param(R.id.Etxt_MOSDifr, R.id.btn4, () -> GlobaleValue.MOS_Difr, v -> GlobaleValue.MOS_Difr = v),
            new Param(R.id.Etxt_Chg_Hp, R.id.btn5, () -> GlobaleValue.Chg_Hp, v -> GlobaleValue.Chg_Hp = v),
            new Param(R.id.Etxt_Chg_Hr, R.id.btn6, () -> GlobaleValue.Chg_Hr, v -> GlobaleValue.Chg_Hr = v),
            new Param(R.id.Etxt_Dhg_Hp, R.id.btn7, () -> GlobaleValue.Dhg_Hp, v -> GlobaleValue.Dhg_Hp = v),
            new Param(R.id.Etxt_Dhg_Hr, R.id.btn8, () -> GlobaleValue.Dhg_Hr, v -> GlobaleValue.Dhg_Hr = v),
            new Param(R.id.Etxt_Chg_Lp, R.id.btn9, () -> GlobaleValue.Chg_Lp, v -> GlobaleValue.Chg_Lp = v),
            new Param(R.id.Etxt_Chg_Lr, R.id.btn10, () -> GlobaleValue.Chg_Lr, v -> GlobaleValue.Chg_Lr = v),
            new Param(R.id.Etxt_Dhg_Lp, R.id.btn11, () -> GlobaleValue.Dhg_Lp, v -> GlobaleValue.Dhg_Lp = v),
            new Param(R.id.Etxt_Dhg_Lr, R.id.btn12, () -> GlobaleValue.Dhg_Lr, v -> GlobaleValue.Dhg_Lr = v),
            new Param(R.id.Etxt_Chg_Difp, R.id.btn13, () -> GlobaleValue.Chg_Difp, v -> GlobaleValue.Chg_Difp = v),
            new Param(R.id.Etxt_Chg_Difr, R.id.btn14, () -> GlobaleValue.Chg_Difr, v -> GlobaleValue.Chg_Difr = v),
            new Param(R.id.Etxt_Dhg_Difp, R.id.btn15, () -> GlobaleValue.Dhg_Difp, v -> GlobaleValue.Dhg_Difp = v),
            new Param(R.id.Etxt_Dhg_Difr, R.id.btn16, () -> GlobaleValue.Dhg_Difr, v -> GlobaleValue.Dhg_Difr = v),
            new Param(R.id.Etxt_rPoor, R.id.btn17, () -> GlobaleValue.Pra_0x5e_rPoor, v -> GlobaleValue.Pra_0x5e_rPoor = v),
            new Param(R.id.Etxt_rFull, R.id.btn18, () -> GlobaleValue.Pra_0x5e_rFull, v -> GlobaleValue.Pra_0x5e_rFull = v),
            new Param(R.id.Etxt_P_Capacity, R.id.btn19, () -> GlobaleValue.P_Capacity, v -> GlobaleValue.P_Capacity = v),
            new Param(R.id.Etxt_DianChiChuanShu, R.id.btn20, () -> GlobaleValue.Pra_Cellnum, v -> GlobaleValue.Pra_Cellnum = v),
            new Param(R.id.Etxt_VT_Hp, R.id.btn21, () -> GlobaleValue.VT_Hp, v -> GlobaleValue.VT_Hp = v),
            new Param(R.id.Etxt_VT_Hr, R.id.btn22, () -> GlobaleValue.VT_Hr, v -> GlobaleValue.VT_Hr = v),
            new Param(R.id.Etxt_VT_Lp, R.id.btn23, () -> GlobaleValue.VT_Lp, v -> GlobaleValue.VT_Lp = v),
            new Param(R.id.Etxt_VT_Lr, R.id.btn24, () -> GlobaleValue.VT_Lr, v -> GlobaleValue.VT_Lr = v),
            new Param(R.id.Etxt_VC_Hp1, R.id.btn25, () -> GlobaleValue.VC_Hp1, v -> GlobaleValue.VC_Hp1 = v),
            new Param(R.id.Etxt_VC_Hr, R.id.btn26, () -> GlobaleValue.VC_Hr, v -> GlobaleValue.VC_Hr = v),
            new Param(R.id.Etxt_VC_Lp1, R.id.btn27, () -> GlobaleValue.VC_Lp1, v -> GlobaleValue.VC_Lp1 = v),
            new Param(R.id.Etxt_VC_Lr, R.id.btn28, () -> GlobaleValue.VC_Lr, v -> GlobaleValue.VC_Lr = v),
            new Param(R.id.Etxt_VC_Hp2, R.id.btn29, () -> GlobaleValue.VC_Hp2, v -> GlobaleValue.VC_Hp2 = v),
            new Param(R.id.Etxt_VC_Lp2, R.id.btn31, () -> GlobaleValue.VC_Lp2, v -> GlobaleValue.VC_Lp2 = v),
            new Param(R.id.Etxt_VC_BL, R.id.btn30, () -> GlobaleValue.VC_BL, v -> GlobaleValue.VC_BL = v),
            new Param(R.id.Etxt_VC_DifV, R.id.btn32, () -> GlobaleValue.VC_DifV, v -> GlobaleValue.VC_DifV = v),
            new Param(R.id.Etxt_VC_off, R.id.btn33, () -> GlobaleValue.VC_off, v -> GlobaleValue.VC_off = v),
            new Param(R.id.Etxt_VC_Nchg, R.id.btn34, () -> GlobaleValue.VC_Nchg, v -> GlobaleValue.VC_Nchg = v),
            new Param(R.id.Etxt_CCur_Alm, R.id.btn35, () -> GlobaleValue.CCur_Alm, v -> GlobaleValue.CCur_Alm = v),
            new Param(R.id.Etxt_CCur_Hp1, R.id.btn36, () -> GlobaleValue.CCur_Hp1, v -> GlobaleValue.CCur_Hp1 = v),
            new Param(R.id.Etxt_DCur_Alm, R.id.btn37, () -> GlobaleValue.DCur_Alm, v -> GlobaleValue.DCur_Alm = v),
            new Param(R.id.Etxt_DCur_Hp1, R.id.btn38, () -> GlobaleValue.DCur_Hp1, v -> GlobaleValue.DCur_Hp1 = v),
            new Param(R.id.Etxt_Cur_Hvlg, R.id.btn39, () -> GlobaleValue.Cur_Hvlg, v -> GlobaleValue.Cur_Hvlg = v),
            new Param(R.id.Etxt_Short_Vlg, R.id.btn40, () -> GlobaleValue.Short_Vlg, v -> GlobaleValue.Short_Vlg = v),
            new Param(R.id.Etxt_Cur_Hdelay, R.id.btn41, () -> GlobaleValue.Cur_Hdelay, v -> GlobaleValue.Cur_Hdelay = v),
            new Param(R.id.Etxt_Short_delay, R.id.btn42, () -> GlobaleValue.Short_delay, v -> GlobaleValue.Short_delay = v),
    };

    private ActivityParamsBinding mParamsBinding;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Answer text appended by the receiver, cleared before each request and on each decode
     * attempt.
     */
    private String commRecvString = "";
    /**
     * True while a request is out and its answer not yet checked.
     */
    private boolean commDataFlag = false;
    /**
     * Keeps the polling loop alive; it turns false only after a block is decoded.
     */
    private boolean isRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParamsBinding = ActivityParamsBinding.inflate(getLayoutInflater());
        setContentView(mParamsBinding.getRoot());
        // Reads the parameter block from the BMS
        loadParamsData();

        initViews();

        // Settings, switches, commands and presets are not in the parameter block
        hidePanel();
    }

    private void hidePanel() {
        findViewById(R.id.ll_btn_bottom).setVisibility(View.GONE);
    }

    /**
     * Asks for the parameter block (0x19) every 500 ms until an answer is decoded into the fields.
     */
    private void loadParamsData() {
        isRead = true;
        commDataFlag = false;
        // Removing first keeps a single loop running when a refresh restarts the read.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Created on the main thread, so its posts run there, alongside the receiver that fills
     * commRecvString.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning before the repost ends the loop until loadParamsData posts it again.
            if (!isRead) {
                return;
            }
            if (!commDataFlag) {
                try {
                    // The buffer is emptied before sending so an answer is not joined to earlier
                    // data.
                    commRecvString = "";
                    // Before the service is bound this throws, and the next tick asks again.
                    mBluetoothLeService.writeHexFrame("7F1002061950");
                    commDataFlag = true;
                } catch (Exception e) {
                    commDataFlag = false;
                }
            } else if (commRecvString.isEmpty()) {
                // Nothing arrived in the 500 ms since sending, so the next tick sends again:
                // without an answer the request repeats every second.
                commDataFlag = false;
            } else {
                // A frame that fails the checks leaves isRead true, so the request is sent again
                // on the next tick.
                RecvCommdataDecode();
                commDataFlag = false;
            }
            handler.postDelayed(this, 500);
        }
    };

    // The 0x19 answer, padded as HomeFragment.RecvCommdataDecode62xx pads it (pr_data[i] = frame[i - 6])
    private void RecvCommdataDecode() {
        // Upper-casing lets the header search match hex in either case.
        String recv = commRecvString.toUpperCase();
        commRecvString = "";
        // Anything before the first header is dropped.
        int start = recv.indexOf("7F1002");
        if (start < 0) {
            return;
        }
        // After padding the header sits at indexes 6 to 8, the length byte at 9 and the command at
        // 10.
        int[] pr_data = HomeFragment.hexStr2Bytes("FFFFFFFFFFFF" + recv.substring(start));
        // Only a 0x19 answer whose length byte is 0x66 and equals the frame's own byte count
        // passes: 0x66 is 102, so pr_data must hold 108 values, 6 padding plus 102. A frame still
        // partly received is shorter, is discarded with the buffer and is requested again.
        if (pr_data.length < 11 || pr_data[10] != 0x19 || pr_data[9] != 0x66 || pr_data[9] != pr_data.length - 6) {
            return;
        }
        // decodeParams stores the block in GlobaleValue, which the fields are then filled from.
        HomeFragment.decodeParams(pr_data);
        // Cleared before filling, so the loop stops on its next tick.
        isRead = false;
        for (Param p : PARAMS) {
            ((TextView) findViewById(p.etxtId)).setText(String.valueOf(p.value.getAsInt()));
        }
        Toast.makeText(this, getString(R.string.loading_completed), Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        mParamsBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mParamsBinding.includedTitle.tvTitle.setText(getString(R.string.title_set_params));
        mParamsBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(this));

        // Each save button puts its value into GlobaleValue and writes the whole block back
        for (Param p : PARAMS) {
            // Each listener captures its own Param, so one loop wires all 42 buttons.
            findViewById(p.btnId).setOnClickListener(v -> {
                String value = getTextFromView(p.etxtId);
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(this, getString(R.string.input_not_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                // The text must parse as a decimal int, e.g. "350" stores 350; the other fields
                // are not read, so the block goes out with their GlobaleValue values, which are
                // the last decoded ones unless saved since.
                p.save.accept(Integer.parseInt(value));
                SaveParams();
            });
        }

        // Pull-to-refresh reads the block again
        mParamsBinding.refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadParamsData();
            // The spinner closes after a second whether or not the block has arrived.
            refreshlayout.finishRefresh(1000);
        });
    }

    private String getTextFromView(int viewId) {
        TextView view = findViewById(viewId);
        // Surrounding spaces are trimmed, so input of only spaces counts as empty.
        return view.getText().toString().trim();
    }

    private void SaveParams() {
        // The frame comes from buildParamsFrame and is sent as one hex string; the success toast
        // shows as soon as it is handed to the service, not on any reply.
        mBluetoothLeService.writeHexFrame(HomeFragment.Bytes2HexString(HomeFragment.buildParamsFrame()));
        Toast.makeText(this, getString(R.string.input_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * The receiver below acts only on these two actions.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("bluetooth.BMS.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                displayGattServices(mBluetoothLeService.getSupportedGattServices());
            } else if ("bluetooth.BMS.ACTION_DATA_AVAILABLE".equals(action)) {
                // Chunks are appended so that an answer split across broadcasts is joined before
                // the next tick decodes it.
                commRecvString += intent.getStringExtra("bluetooth.BMS.EXTRA_DATA");
            }
        }
    };

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // Called on each services-discovered broadcast; with a null list enable_JDY_ble is not
        // called.
        if (gattServices == null) {
            return;
        }
        mBluetoothLeService.enable_JDY_ble(true, 0);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Once bound, the service is initialised and connected to GlobaleValue.BTaddress;
            // until then the loop's requests fail and are retried.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds only after a connection; clearing the field makes later loop ticks fail and
        // retry until onStart binds again.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered as not exported, so only broadcasts from this app reach it; between onPause
        // and onResume answers are not collected.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        if (mBluetoothLeService != null) {
            // On a resume with the service still bound, the connection to the stored address is
            // requested again.
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the loop does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
