/*
 * Shows and edits battery management parameters for one device over HTTP. On creation it binds the
 * layout and starts a background POST that fetches the current parameters as JSON; when that
 * returns, it posts back to the main thread to fill text fields and switch rows. It then wires the
 * save buttons, switches and dialogs, and hides a set of panels. Each save button reads its field,
 * rejects empty input and sends one key and value through SaveParams, which posts to a second
 * endpoint on its own thread and reports the result with a toast. The shared Handler carries every
 * result back to the UI thread, and the isLoadingSwitches flag keeps programmatic switch changes
 * from being sent as commands.
 */
package com.zenreno.bmsapp.ui.params;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityParamsBinding;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiParamsActivity extends AppCompatActivity {

    // 初始化绑定类
    private ActivityParamsBinding mParamsBinding;
    /**
     * Built once when the activity instance is created, so a later change to GlobaleValue.ApiUrl
     * does not reach a screen that is already open; only fetchParamsFromServer reads it.
     */
    private String serverUrl = GlobaleValue.ApiUrl + "BMS/Params.ashx";
    /**
     * Captured at construction and sent as battery_id in the load request; the save path instead
     * reads GlobaleValue.DID at the moment each request is built.
     */
    private String deviceId = GlobaleValue.DeviceId;
    /**
     * Bound to the main looper in onCreate; background threads post all toasts and view updates
     * through it, and onDestroy clears its queue.
     */
    private Handler handler;
    // 加载参数设置开关时为true，此时开关监听不发送控制命令
    private boolean isLoadingSwitches = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用ViewBinding初始化布局
        mParamsBinding = ActivityParamsBinding.inflate(getLayoutInflater());
        setContentView(mParamsBinding.getRoot());
        // Must exist before loadParamsData starts its thread, because that thread posts its
        // results through this handler.
        handler = new Handler(Looper.getMainLooper());
        // 从服务器加载参数数据
        loadParamsData();

        // Runs before any load result can be applied: the fetch thread's post lands on the main
        // queue and only runs after onCreate returns, so listeners and the initial title are
        // already in place, and a successful load then replaces the title with 参数设置.
        initViews();

        // 隐藏所有集合面板，只显示基本设置
        hidePanel();
    }

    // 隐藏集合面板
    private void hidePanel() {
        // GONE removes these panels from layout entirely, and nothing in this class sets any of
        // them visible again.
        findViewById(R.id.YiJianPan).setVisibility(View.GONE);// 一键激活面板
        findViewById(R.id.ZBPan).setVisibility(View.GONE);// 设备激活面板

        findViewById(R.id.Pan_MOSHP).setVisibility(View.GONE);
        findViewById(R.id.Pan_MOSHr).setVisibility(View.GONE);
        findViewById(R.id.Pan_MOSDifP).setVisibility(View.GONE);
        findViewById(R.id.Pan_MOSDifr).setVisibility(View.GONE);
        findViewById(R.id.Pan_Chg_Difp).setVisibility(View.GONE);
        findViewById(R.id.Pan_Chg_Difr).setVisibility(View.GONE);
        findViewById(R.id.Pan_Dhg_Difp).setVisibility(View.GONE);
        findViewById(R.id.Pan_Dhg_Difr).setVisibility(View.GONE);

        findViewById(R.id.Pan_VC_Hp2).setVisibility(View.GONE);
        findViewById(R.id.Pan_VC_Lp2).setVisibility(View.GONE);
        findViewById(R.id.Pan_VC_Nchg).setVisibility(View.GONE);
        findViewById(R.id.Pan_BTName).setVisibility(View.GONE);
        findViewById(R.id.Pan_Filter).setVisibility(View.GONE);
        findViewById(R.id.Pan_WiFi).setVisibility(View.GONE);
        // 隐藏剩电比和电量比
        findViewById(R.id.Pan_rPoor).setVisibility(View.GONE);
        findViewById(R.id.Pan_rFull).setVisibility(View.GONE);
        // 隐藏控制按钮
        findViewById(R.id.panHeating).setVisibility(View.GONE);
        findViewById(R.id.panSleep).setVisibility(View.GONE);
        findViewById(R.id.panCharging).setVisibility(View.GONE);
        findViewById(R.id.panTemp).setVisibility(View.GONE);
        findViewById(R.id.panForcedHeating).setVisibility(View.GONE);
        findViewById(R.id.panShutdown).setVisibility(View.GONE);
        findViewById(R.id.panClear).setVisibility(View.GONE);
    }

    /**
     * 从服务器加载参数数据
     */
    private void loadParamsData() {
        // Network calls cannot run on the main thread, so each load gets a fresh thread;
        // pull-to-refresh calls this again, overlapping loads are not cancelled, and whichever
        // finishes last fills the fields.
        new Thread(() -> {
            try {
                // 发送POST请求到服务器
                String response = fetchParamsFromServer();

                // A null or empty body ends the thread quietly, with no toast and no field
                // changes.
                if (response != null && !response.isEmpty()) {
                    // 解析JSON数据
                    JSONObject paramsJson = new JSONObject(response);
                    // 更新UI
                    handler.post(() -> {
                        try {
                            // The JSON is parsed on the worker thread but applied here on the main
                            // thread, since views may only be touched there.
                            updateUIWithJsonData(paramsJson);
                            Toast.makeText(this, "参数加载成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(this, "参数解析失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } catch (Exception e) {
                // Reached for network errors, for non-200 statuses that fetchParamsFromServer
                // turns into IOException, and for a body that is not a JSON object; all give the
                // same toast.
                handler.post(() ->
                        Toast.makeText(this, "参数加载失败", Toast.LENGTH_SHORT).show()
                );
            }
        }).start();
    }

    /**
     * 从服务器获取参数数据
     */
    private String fetchParamsFromServer() throws IOException {
        // Declared outside the try so the finally block can release both, even when an exception
        // is thrown partway through the request.
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(serverUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Eight seconds each for connecting and reading; a slower server raises a timeout,
            // which loadParamsData reports as a load failure.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");

            // 构建请求数据
            String jsonInputString = "{\"battery_id\": \"" + deviceId + "\"}";

            // 发送请求数据
            try (OutputStream os = connection.getOutputStream()) {
                // The body is a one-field JSON object holding battery_id, encoded as UTF-8 to
                // match the Content-Type header; try-with-resources closes the stream so the body
                // is complete before the status is read.
                byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // 获取响应
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; any other code, including other 2xx codes, becomes an
            // IOException carrying the number.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                return readStreamToString(inputStream);
            } else {
                throw new IOException("HTTP错误: " + responseCode);
            }

        } finally {
            // On the error path inputStream is still null, so only a success stream is closed
            // here; disconnect then releases the connection in every case.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 将输入流转换为字符串
     */
    private String readStreamToString(InputStream inputStream) throws IOException {
        // Collects raw bytes and decodes once at the end, so a multi-byte UTF-8 character split
        // between two 1024-byte reads still decodes correctly; for example a 2500-byte body may
        // arrive as reads of 1024, 1024 and 452 bytes.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 only at end of stream and may fill less than the buffer, so only length
        // bytes are copied on each pass.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * 使用JSON数据更新UI
     */
    private void updateUIWithJsonData(JSONObject json) throws JSONException {
        // 设置标题
        mParamsBinding.includedTitle.tvTitle.setText("参数设置");

        // 设置温度参数
        updateTemperatureParams(json);
        // 设置电压参数
        updateVoltageParams(json);
        // 设置电流参数
        updateCurrentParams(json);
                // 设置其他参数
        updateOtherSettings(json);

        // 设置开关状态
        updateFunctionSwitches(json);
                // 设置功能参数
        updateSettingParams(json);
    }

    /**
     * 更新温度参数
     */
    private void updateTemperatureParams(JSONObject json) throws JSONException {
        // MOS过温保护
        safeSetText(R.id.Etxt_MOSHP, json.optString("mos_ot_prt", ""));
        // Every lookup here and in the other update methods uses optString with an empty default,
        // so a key missing from the response clears the field instead of keeping its old text, and
        // a JSON number is shown in its string form.
        safeSetText(R.id.Etxt_MOSHr, json.optString("mos_ot_prt_rles", ""));

        // MOS温差
        safeSetText(R.id.Etxt_MOSDifP, json.optString("mos_td_prt", ""));
        safeSetText(R.id.Etxt_MOSDifr, json.optString("mos_td_prt_rles", ""));

        // 充电过温
        safeSetText(R.id.Etxt_Chg_Hp, json.optString("chg_ot_prt", ""));
        // Keys must match the server's spelling exactly: the MOS release keys above end in rles,
        // while these end in reles.
        safeSetText(R.id.Etxt_Chg_Hr, json.optString("chg_ot_prt_reles", ""));

        // 放电过温
        safeSetText(R.id.Etxt_Dhg_Hp, json.optString("dsg_ot_prt", ""));
        safeSetText(R.id.Etxt_Dhg_Hr, json.optString("dsg_ot_prt_reles", ""));

        // 充电低温
        safeSetText(R.id.Etxt_Chg_Lp, json.optString("chg_ut_prt", ""));
        safeSetText(R.id.Etxt_Chg_Lr, json.optString("chg_ut_prt_reles", ""));

        // 放电低温
        safeSetText(R.id.Etxt_Dhg_Lp, json.optString("dsg_ut_prt", ""));
        safeSetText(R.id.Etxt_Dhg_Lr, json.optString("dsg_ut_prt_reles", ""));

        // 充电温差
        safeSetText(R.id.Etxt_Chg_Difp, json.optString("chg_td_prt", ""));
        safeSetText(R.id.Etxt_Chg_Difr, json.optString("chg_td_prt_reles", ""));

        // 放电温差
        safeSetText(R.id.Etxt_Dhg_Difp, json.optString("dsg_td_prt", ""));
        safeSetText(R.id.Etxt_Dhg_Difr, json.optString("dsg_td_prt_reles", ""));
    }

    /**
     * 更新电压参数
     */
    private void updateVoltageParams(JSONObject json) throws JSONException {
        // 剩电比和电量比
        safeSetText(R.id.Etxt_rPoor, json.optString("r_poor", ""));
        // Values are shown as the server sends them; no unit conversion or range check is done on
        // load.
        safeSetText(R.id.Etxt_rFull, json.optString("r_ful", ""));

        // 设计容量和串数
        safeSetText(R.id.Etxt_P_Capacity, json.optString("c_design", ""));
        safeSetText(R.id.Etxt_DianChiChuanShu, json.optString("nb_cell", ""));

        // 电池过压
        safeSetText(R.id.Etxt_VT_Hp, json.optString("batt_ov_prt", ""));
        safeSetText(R.id.Etxt_VT_Hr, json.optString("batt_ov_prt_reles", ""));

        // 电池欠压
        safeSetText(R.id.Etxt_VT_Lp, json.optString("batt_uv_prt", ""));
        safeSetText(R.id.Etxt_VT_Lr, json.optString("batt_uv_prt_reles", ""));

        // 电芯过压
        safeSetText(R.id.Etxt_VC_Hp1, json.optString("cell_ov_prt", ""));
        safeSetText(R.id.Etxt_VC_Hr, json.optString("cell_ov_prt_reles", ""));

        // 电芯欠压
        safeSetText(R.id.Etxt_VC_Lp1, json.optString("cell_uv_prt", ""));
        safeSetText(R.id.Etxt_VC_Lr, json.optString("cell_uv_prt_reles", ""));

        // 电芯过压二级保护
        safeSetText(R.id.Etxt_VC_Hp2, json.optString("cell_ov2_prt", ""));

        // The balance, power-down and v_valid_l fields are among those the battery-type presets
        // overwrite, so pressing a preset replaces what was loaded here.
        safeSetText(R.id.Etxt_VC_BL, json.optString("blc_en_v", ""));
        safeSetText(R.id.Etxt_VC_DifV, json.optString("blc_en_dif_v", ""));
        safeSetText(R.id.Etxt_VC_off, json.optString("v_pwr_down", ""));
        safeSetText(R.id.Etxt_VC_Nchg, json.optString("v_valid_l", ""));
    }

    /**
     * 更新电流参数
     */
    private void updateCurrentParams(JSONObject json) throws JSONException {
        // Each of these fields has a save button in initViews that sends a differently named key;
        // for example Etxt_CCur_Alm is loaded from chg_oc_act but saved as chgOcAct.
        safeSetText(R.id.Etxt_CCur_Alm, json.optString("chg_oc_act", ""));
        safeSetText(R.id.Etxt_CCur_Hp1, json.optString("chg_oc_thrld", ""));
        safeSetText(R.id.Etxt_DCur_Alm, json.optString("dsg_oc_act", ""));
        safeSetText(R.id.Etxt_DCur_Hp1, json.optString("dsg_oc_thrld", ""));
        // 过流、短路保护判断值及延时
        safeSetText(R.id.Etxt_Cur_Hvlg, json.optString("ocd_t", ""));
        safeSetText(R.id.Etxt_Short_Vlg, json.optString("scd_t", ""));
        safeSetText(R.id.Etxt_Cur_Hdelay, json.optString("ocd_d", ""));
        safeSetText(R.id.Etxt_Short_delay, json.optString("scd_d", ""));
    }

    /**
     * 更新其他设置
     *  其他默认值
     */
    private void updateOtherSettings(JSONObject json) throws JSONException {
        // These calibration fields also load and save under different names; set_sum_cap fills
        // txtsetcap, while btnsetcap sends SETsumCAP.
        safeSetText(R.id.txtsetcap, json.optString("set_sum_cap", ""));  // 设置容量
        safeSetText(R.id.txtsetrcap, json.optString("set_trem_cap", ""));  // 设置剩余容量
        safeSetText(R.id.txtsetloop, json.optString("set_rcycle_count", ""));  // 设置循环次数
        safeSetText(R.id.txtsetvlg, json.optString("set_cali_sumv", ""));  // 设置总电压
        safeSetText(R.id.txtsetcur, json.optString("set_cali_curr", ""));  // 设置电流
        // Fixed text, not taken from the response.
        safeSetText(R.id.txtsetbt, "WiFi-BMS设备");  // 蓝牙名称
        // The Wi-Fi password and filter come from this local preferences file, not from the server
        // response.
        SharedPreferences wifiPrefs = getSharedPreferences("WiFi_BMS_Prefs", MODE_PRIVATE);

        // A missing preference yields an empty field, and nothing in this class writes either of
        // these two preferences.
        String wifiPassword = wifiPrefs.getString("WiFi_Password", "");
        safeSetText(R.id.txtsetwifi, wifiPassword);  // WiFi密码
        String btFilter = wifiPrefs.getString("Filter", "");
        safeSetText(R.id.txtFilter, btFilter);  // 过滤条件

        // 限制 清空
        safeSetText(R.id.Etxt_ZB, "");
        // Both activation inputs are cleared on every load, including pull-to-refresh, so a year
        // or model typed before a refresh is lost.
        safeSetText(R.id.Etxt_XH, "");
    }

    /**
     * 更新开关状态
     */
    private void updateFunctionSwitches(JSONObject json) throws JSONException {
        // Must be set before any setChecked call: setChecked fires the listeners from
        // setupSwitchListeners when the state changes, and without the flag a refresh would send
        // SETchgMOS or SETdsgMOS commands back to the device.
        isLoadingSwitches = true;
        // TypeC 默认关闭
        boolean isTypeCOn = "1".equals(json.optString("set_chg_mos", "0"));
        mParamsBinding.cbTypeC.setChecked(isTypeCOn);
        // The label is set directly because only the two MOS switches have listeners that move
        // their labels.
        setTvCheckTextLocal(mParamsBinding.clTypeC, mParamsBinding.tvTypeCText, isTypeCOn ? 1 : 0);

        // 休眠 默认关闭
        boolean isSleepOn = "1".equals(json.optString("set_sleep", "0"));
        mParamsBinding.cbSleep.setChecked(isSleepOn);
        setTvCheckTextLocal(mParamsBinding.clSleep, mParamsBinding.tvSleepText, isSleepOn ? 1 : 0);

        // 充电加热 默认关闭
        boolean isChargingOn = "1".equals(json.optString("set_chg_hs", "0"));
        mParamsBinding.cbCharging.setChecked(isChargingOn);
        setTvCheckTextLocal(mParamsBinding.clCharging, mParamsBinding.tvChargingText, isChargingOn ? 1 : 0);

        // 低温加热 默认关闭
        boolean isTempOn = "1".equals(json.optString("set_ex_temp", "0"));
        mParamsBinding.cbTemp.setChecked(isTempOn);
        setTvCheckTextLocal(mParamsBinding.clTemp, mParamsBinding.tvTempText, isTempOn ? 1 : 0);

        // 充电MOS管 默认关闭
        boolean isChargingMOSOn = "1".equals(json.optString("set_chg_mos", "0"));
        mParamsBinding.cbChargingMOS.setChecked(isChargingMOSOn);
        setTvCheckTextLocal(mParamsBinding.clChargingMOS, mParamsBinding.tvChargingMOS, isChargingMOSOn ? 1 : 0);

        // 放电MOS管 默认关闭
        boolean isDischargeMOSOn = "1".equals(json.optString("set_dsg_mos", "0"));
        mParamsBinding.cbDischargeMOS.setChecked(isDischargeMOSOn);
        setTvCheckTextLocal(mParamsBinding.clDischargeMOS, mParamsBinding.tvDischargeMOS, isDischargeMOSOn ? 1 : 0);

        // 设置重启 默认关闭
        mParamsBinding.cbRestart.setChecked(false);
        setTvCheckTextLocal(mParamsBinding.clRestart, mParamsBinding.tvRestartCheck, 0);
        // Cleared at the end so that later user taps send commands again; every call between here
        // and the set above reads with optString, which does not throw, so the flag cannot be left
        // stuck on true.
        isLoadingSwitches = false;
    }

    // 安全设置文本
    private void safeSetText(int viewId, String text) {
        // findViewById searches the whole content view, so an id absent from the current layout
        // gives null and the value is skipped without error.
        TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * 初始化按钮点击事件
     */
    private void initViews() {
        mParamsBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        // Initial title only; a successful load replaces it with 参数设置.
        mParamsBinding.includedTitle.tvTitle.setText("BMS参数设置");
        mParamsBinding.includedTitle.ivShare.setOnClickListener(v -> {
            ShareUtil.openSysShare(this);
        });

        // 充电过温保护恢复温度上限
        mParamsBinding.btn5.setOnClickListener(v -> {
            // Every save button follows this pattern: read the trimmed text, refuse empty input
            // with a toast, otherwise pass the key and the raw text to SaveParams. No numeric or
            // range check is made, so whatever was typed is sent as is.
            String value = getTextFromView(R.id.Etxt_Chg_Hp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            // chgOtPrt is the command type the cloud endpoint receives; it differs from the load
            // key chg_ot_prt used for the same field.
            SaveParams("chgOtPrt", value);
        });

        // 充电过温保护恢复温度下限
        mParamsBinding.btn6.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Chg_Hr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("chgOtPrtReles", value);
        });

        // 放电过温保护恢复温度上限
        mParamsBinding.btn7.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Dhg_Hp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgOtPrt", value);
        });

        // 放电过温保护恢复温度下限
        mParamsBinding.btn8.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Dhg_Hr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgOtPrtReles", value);
        });

        // 充电低温保护温度上限
        mParamsBinding.btn9.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Chg_Lp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("chgUtPrt", value);
        });

        // 充电低温保护恢复温度上限
        mParamsBinding.btn10.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Chg_Lr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("chgUtPrtReles", value);
        });

        mParamsBinding.btn11.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Dhg_Lp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgUtPrt", value);
        });// 放电低温保护恢复温度上下限

        mParamsBinding.btn12.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Dhg_Lr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgUtPrtReles", value);
        });

        // 设计容量
        mParamsBinding.btn19.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_P_Capacity);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            // Design capacity and cell count are separate commands, so changing both takes two
            // presses and two requests.
            SaveParams("cDesign", value);
        });

        // 电池串数
        mParamsBinding.btn20.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_DianChiChuanShu);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("nbCell", value);
        });

        // 电池过压保护上限
        mParamsBinding.btn21.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VT_Hp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("battOvPrt", value);
        });

        // 电池过压保护恢复上限
        mParamsBinding.btn22.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VT_Hr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("battOvPrtReles", value);
        });

        // 电池欠压保护上限
        mParamsBinding.btn23.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VT_Lp);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("battUvPrt", value);
        });

        // 电池欠压保护恢复上限
        mParamsBinding.btn24.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VT_Lr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("battUvPrtReles", value);
        });

        // 电芯过压保护上限
        mParamsBinding.btn25.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_Hp1);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("cellOvPrt", value);
        });

        // 电芯过压保护恢复上限
        mParamsBinding.btn26.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_Hr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("cellOvPrtReles", value);
        });

        // 电芯欠压保护上限
        mParamsBinding.btn27.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_Lp1);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("cellUvPrt", value);
        });

        // 电芯欠压保护恢复上限
        mParamsBinding.btn28.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_Lr);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("cellUvPrtReles", value);
        });

        // 电芯均衡启动开启阈值
        mParamsBinding.btn30.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_BL);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("blcEnV", value);
        });

        // 电芯均衡启动压差阈值
        mParamsBinding.btn32.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_DifV);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("blcEnDifV", value);
        });

        // 电芯掉电电压阈值
        mParamsBinding.btn33.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_VC_off);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("vPwrDown", value);
        });

        // 充电过流保护恢复电流上限
        mParamsBinding.btn35.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_CCur_Alm);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("chgOcAct", value);
        });

        // 充电过流保护电流上限
        mParamsBinding.btn36.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_CCur_Hp1);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("chgOcThrld", value);
        });

        // 放电过流保护恢复电流上限
        mParamsBinding.btn37.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_DCur_Alm);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgOcAct", value);
        });

        // 放电过流保护电流上限
        mParamsBinding.btn38.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_DCur_Hp1);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("dsgOcThrld", value);
        });

        // 过流保护判断值
        mParamsBinding.btn39.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Cur_Hvlg);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("ocdT", value);
        });

        // 短路保护判断值
        mParamsBinding.btn40.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Short_Vlg);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("scdT", value);
        });

        // 过流保护判断延时
        mParamsBinding.btn41.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Cur_Hdelay);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("ocdD", value);
        });

        // 短路保护判断延时
        mParamsBinding.btn42.setOnClickListener(v -> {
            String value = getTextFromView(R.id.Etxt_Short_delay);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("scdD", value);
        });

        // 设置满充总容量
        mParamsBinding.btnsetcap.setOnClickListener(v -> {
            String value = getTextFromView(R.id.txtsetcap);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("SETsumCAP", value);
        });

        // 设置剩余容量
        mParamsBinding.btnsetrcap.setOnClickListener(v -> {
            String value = getTextFromView(R.id.txtsetrcap);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("SETremCAP", value);
        });

        // 设置循环次数
        mParamsBinding.btnsetloop.setOnClickListener(v -> {
            String value = getTextFromView(R.id.txtsetloop);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("SETrcycleCOUNT", value);
        });

        // 设置总电压校准
        mParamsBinding.btnsetvlg.setOnClickListener(v -> {
            String value = getTextFromView(R.id.txtsetvlg);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("setCaliSumv", value);
        });

        // 设置电流校准
        mParamsBinding.btnsetcur.setOnClickListener(v -> {
            String value = getTextFromView(R.id.txtsetcur);
            if (TextUtils.isEmpty(value)) {
                showToast("请输入有效的值");
                return;
            }
            SaveParams("setCaliCurr", value);
        });

        // 重启确认设置
        mParamsBinding.btnrestart.setOnClickListener(v -> {
            // Sends the fixed value 1 with no confirmation dialog. setupControlButtons later
            // assigns a listener with the same command to this button and replaces this one.
            SaveParams("SETresetBMS", "1");
        });

        // 强制重启设置
        mParamsBinding.btnForcedStart.setOnClickListener(v -> {
            SaveParams("SETforceresetBMS", "1");
        });
        // Runs after the save buttons are wired, so the btnrestart and btnForcedStart listeners
        // from setupControlButtons are the ones kept.
        setupSwitchListeners();
        setupControlButtons();
        setupBatteryTypeButtons();
        setupActivationButtons();
        // 下拉刷新
        mParamsBinding.refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadParamsData();
            // The refresh indicator closes after one second whatever the load thread does; success
            // or failure appears only as a toast.
            refreshlayout.finishRefresh(1000);
        });
    }

    /**
     * 获取文本框内容
     */
    private String getTextFromView(int viewId) {
        // Returns trimmed text, or an empty string when the id is not in the layout, so the
        // callers' empty check also covers a missing view or whitespace-only input.
        TextView view = findViewById(viewId);
        if (view != null) {
            return view.getText().toString().trim();
        }
        return "";
    }

    /**
     * Every save on this screen goes through here with a command name and a string value; each
     * call starts its own thread, so rapid taps send concurrent requests whose toasts can arrive
     * in any order.
     */
    private void SaveParams(String key, String value) {
        // Shown at once on the main thread, before the request starts.
        Toast.makeText(this, "正在保存参数...", Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            try {
                // 构建请求URL
                String apiUrl = GlobaleValue.CloudApiUrl + "battery/send";

                // 构建JSON数据
                JSONObject json = new JSONObject();
                // Example body: key chgOtPrt with value 55 gives id set to DID, type chgOtPrt and
                // value "55"; the value stays a JSON string even when it is numeric.
                json.put("id", GlobaleValue.DID);
                json.put("type", key);
                json.put("value", value);

                // 发送POST请求
                String response = sendPostRequest(apiUrl, json.toString());

                // 处理响应
                if (response != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getInt and getString throw JSONException when status or msg is missing or of
                    // the wrong type, which lands in the catch below as a 保存异常 toast; data is
                    // optional and defaults to empty.
                    int status = jsonResponse.getInt("status");
                    String msg = jsonResponse.getString("msg");
                    String data = jsonResponse.optString("data", "");

                    handler.post(() -> {
                        // The HTTP code was already 200 to get here; this checks the status field
                        // inside the body, so a 200 response carrying another status still shows
                        // 保存失败 with msg.
                        if (status == 200) {
                            Toast.makeText(this, "参数保存成功：" + data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "保存失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    handler.post(() ->
                            Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show()
                    );
                }

            } catch (Exception e) {
                // Catches network failures, non-200 codes thrown by sendPostRequest with their
                // error body, and malformed responses; the exception message is shown to the user.
                e.printStackTrace();
                handler.post(() ->
                        Toast.makeText(this, "保存异常：" + e.getMessage(), Toast.LENGTH_SHORT).show()
                );
            }
        }).start();
    }

    /**
     * 发送POST请求
     */
    private String sendPostRequest(String urlString, String jsonData) throws IOException {
        // Same steps as fetchParamsFromServer, but with ten-second timeouts, an authorization
        // header and a body supplied by the caller.
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("authorization", GlobaleValue.Authorization);

            // 发送请求数据
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = jsonData.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // 获取响应
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                return readStreamToString(inputStream);
            } else {
                // 尝试读取错误流
                inputStream = connection.getErrorStream();
                if (inputStream != null) {
                    String errorResponse = readStreamToString(inputStream);
                    throw new IOException("HTTP错误: " + responseCode + ", 响应: " + errorResponse);
                } else {
                    throw new IOException("HTTP错误: " + responseCode);
                }
            }

        } finally {
            // Closes whichever stream was opened, success or error, before disconnecting.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 设置开关监听器
     */
    private void setupSwitchListeners() {
        // 充电MOS开关
        mParamsBinding.cbChargingMOS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The label moves first so the row shows the new state even while loading; only user
            // changes send a command, with value 1 for on and 0 for off.
            setTvCheckTextLocal(mParamsBinding.clChargingMOS, mParamsBinding.tvChargingMOS, isChecked ? 1 : 0);
            // 发送控制命令
            if (!isLoadingSwitches) {
                // If the request fails, the switch stays in its new position; nothing here puts it
                // back.
                SaveParams("SETchgMOS", "" + (isChecked ? 1 : 0));
            }
        });

        // 放电MOS开关
        mParamsBinding.cbDischargeMOS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setTvCheckTextLocal(mParamsBinding.clDischargeMOS, mParamsBinding.tvDischargeMOS, isChecked ? 1 : 0);
            // 发送控制命令
            if (!isLoadingSwitches) {
                SaveParams("SETdsgMOS", "" + (isChecked ? 1 : 0));
            }
        });
    }

    /**
     * 设置控制按钮点击事件
     */
    private void setupControlButtons() {
        // 重启BMS按钮
        mParamsBinding.btnrestart.setOnClickListener(v -> {
            // Assigned after initViews' listener for the same button, so this is the listener that
            // runs.
            SaveParams("SETresetBMS", "1");
        });

        // 强制重启按钮
        mParamsBinding.btnForcedStart.setOnClickListener(v -> {
            SaveParams("SETforceresetBMS", "1");
        });

        // 强制加热按钮
        mParamsBinding.btnForcedHeating.setOnClickListener(v -> {
            // These three buttons only show a toast; the panels named for them are hidden by
            // hidePanel.
            Toast.makeText(this, "强制加热功能开发中", Toast.LENGTH_SHORT).show();
        });

        // 关机按钮
        mParamsBinding.btnShutdown.setOnClickListener(v -> {
            Toast.makeText(this, "关机功能开发中", Toast.LENGTH_SHORT).show();
        });

        // 清除按钮
        mParamsBinding.btnClear.setOnClickListener(v -> {
            Toast.makeText(this, "清除功能开发中", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 设置电池类型按钮点击事件
     */
    private void setupBatteryTypeButtons() {
        // 三元锂电池参数设置按钮
        mParamsBinding.btnSY.setOnClickListener(v -> {
            // 显示确认对话框
            showConfirmDialog("三元锂电池", "确定要应用三元锂电池参数吗？", () -> {
                // 应用三元锂电池参数
                applySanyuanParameters();
                // The preset only rewrites text fields; nothing is sent until each field's own
                // save button is pressed, and a later load or refresh overwrites the preset
                // values.
                Toast.makeText(this, "三元锂电池参数已应用", Toast.LENGTH_SHORT).show();
            });
        });

        // 磷酸铁锂电池参数设置按钮
        mParamsBinding.btnTL.setOnClickListener(v -> {
            // 显示确认对话框
            showConfirmDialog("磷酸铁锂电池", "确定要应用磷酸铁锂电池参数吗？", () -> {
                // 应用磷酸铁锂电池参数
                applyTieliParameters();
                Toast.makeText(this, "磷酸铁锂电池参数已应用", Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * 设置激活和型号按钮点击事件
     */
    private void setupActivationButtons() {
        // 激活按钮
        mParamsBinding.btnActivate.setOnClickListener(v -> {
            // 获取激活年限
            String yearStr = ((TextView) findViewById(R.id.Etxt_ZB)).getText().toString();
            if (TextUtils.isEmpty(yearStr)) {
                showToast("请输入激活年限");
                return;
            }

            int year = Integer.parseInt(yearStr);
            // Accepts 0 through 99 inclusive; for example 5 passes and 100 is rejected.
            if (year < 0 || year > 99) {
                showToast("请输入0-99之间的数字");
                return;
            }

            // 当前日期
            Date currentDate = new Date();
            // The yyyy-MM-dd pattern gives a four-digit year and two-digit month and day joined by
            // hyphens; the result appears only in the dialog text.
            java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDateStr = dateFormat.format(currentDate);

            // 显示确认对话框
            showConfirmDialog("激活确认",
                    String.format("当前日期：%s\n激活年限：%d年\n确定要激活吗？", currentDateStr, year),
                    () -> {
                        // Confirming only shows a toast; no request is sent.
                        showToast("激活功能开发中");
                    });
        });

        // 型号按钮
        mParamsBinding.btnXH.setOnClickListener(v -> {
            String model = ((TextView) findViewById(R.id.Etxt_XH)).getText().toString();
            if (TextUtils.isEmpty(model)) {
                showToast("请输入型号");
                return;
            }

            showToast("型号设置功能开发中");
        });
    }

    /**
     * 应用三元锂电池参数
     */
    private void applySanyuanParameters() {
        // 过压保护
        safeSetText(R.id.Etxt_VC_Hp1, "4250");    // 过压保护上限
        // Both presets write the same ten fields, so choosing one fully replaces the other's
        // values; each recovery value sits inside its protection value, for example over-voltage
        // 4250 with recovery 4100, and under-voltage 2800 with recovery 3100.
        safeSetText(R.id.Etxt_VC_Hr, "4100");     // 过压恢复上限
        safeSetText(R.id.Etxt_VC_Lp1, "2800");    // 欠压保护上限
        safeSetText(R.id.Etxt_VC_Lr, "3100");     // 欠压恢复上限

        // 限值
        safeSetText(R.id.Etxt_VC_Hp2, "4280");    // 电池过压保护二级上限
        safeSetText(R.id.Etxt_VC_Lp2, "2750");    // 电池欠压保护二级上限

        // 均衡参数
        safeSetText(R.id.Etxt_VC_BL, "4050");     // 电芯均衡启动开启阈值
        safeSetText(R.id.Etxt_VC_DifV, "20");     // 电芯均衡启动压差阈值

        // 掉电和最终电压
        safeSetText(R.id.Etxt_VC_off, "2700");    // 电芯掉电电压阈值
        safeSetText(R.id.Etxt_VC_Nchg, "2000");   // 电芯最终电压阈值
    }

    /**
     * 应用磷酸铁锂电池参数
     */
    private void applyTieliParameters() {
        // 过压保护
        safeSetText(R.id.Etxt_VC_Hp1, "3700");    // 过压保护上限
        // Set lower than the other preset, for example over-voltage 3700 with recovery 3425
        // against 4250 and 4100 there.
        safeSetText(R.id.Etxt_VC_Hr, "3425");     // 过压恢复上限
        safeSetText(R.id.Etxt_VC_Lp1, "2400");    // 欠压保护上限
        safeSetText(R.id.Etxt_VC_Lr, "2750");     // 欠压恢复上限

        // 限值
        safeSetText(R.id.Etxt_VC_Hp2, "3850");    // 电池过压保护二级上限
        safeSetText(R.id.Etxt_VC_Lp2, "2650");    // 电池欠压保护二级上限

        // 均衡参数
        safeSetText(R.id.Etxt_VC_BL, "3450");     // 电芯均衡启动开启阈值
        safeSetText(R.id.Etxt_VC_DifV, "30");     // 电芯均衡启动压差阈值

        // 掉电和最终电压
        safeSetText(R.id.Etxt_VC_off, "2300");    // 电芯掉电电压阈值
        safeSetText(R.id.Etxt_VC_Nchg, "1400");   // 电芯最终电压阈值
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String title, String message, Runnable onConfirm) {
        // Built with the activity as context, so it must be shown on the main thread; every caller
        // here is a click listener.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    // onConfirm runs on the main thread inside the button callback, and the dialog
                    // closes itself after a positive click.
                    onConfirm.run();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * 显示Toast消息
     */
    private void showToast(String message) {
        // Uses the long duration, unlike the short toasts shown directly elsewhere in this class.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 设置开关状态显示
     */
    private void setTvCheckTextLocal(ConstraintLayout cl, TextView tv, int type) {
        // type 0 shows 否 and pins the label to the start edge; 1 shows 是 and pins it to the end,
        // so the label slides like a toggle knob; any other value shows 是 but leaves its
        // horizontal constraints unchanged.
        tv.setText(type == 0 ? "否" : "是");
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the layout's current constraints, so applying the set back changes only
        // this label's constraints.
        set.clone(cl);
        set.connect(tv.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8);
        set.connect(tv.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8);
        if (type == 0) {
            set.connect(tv.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
            // The opposite side must be cleared; with both start and end attached, the label would
            // sit centred.
            set.clear(tv.getId(), ConstraintSet.END);
        } else if (type == 1) {
            set.connect(tv.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
            set.clear(tv.getId(), ConstraintSet.START);
        }
        set.applyTo(cl);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued toasts or view updates posted by load or save threads so they do
            // not run against a destroyed activity; the threads themselves are not stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void updateSettingParams(JSONObject json) throws JSONException {

    }
}
