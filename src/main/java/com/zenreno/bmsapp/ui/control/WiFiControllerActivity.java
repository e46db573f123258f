/*
 * Shows a battery pack's per-cell voltages and charge/discharge MOS state, refreshed by polling an
 * HTTP endpoint every 10 seconds while the screen is in the foreground. A poll task on a
 * main-thread Handler hands each POST request to a single-thread executor. The JSON reply is
 * posted back to the main thread, where processBatteryData parses voltages, cell count, current,
 * MOS flags and temperatures. Parsed values go into this activity's fields and into static
 * GlobaleValue fields, and both are then rebuilt into the cell grid and the MOS indicators.
 * Polling starts in onCreate and onResume and stops in onPause and onDestroy, and each start
 * cancels the previous chain first.
 */
package com.zenreno.bmsapp.ui.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.adapter.BatteryListAdapter;
import com.zenreno.bmsapp.databinding.ActivityControllerBinding;
import com.zenreno.bmsapp.entiry.BatteryItem;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiFi电池管理系统控制器页面 - 每10秒请求网络接口更新系统状态
 */
public class WiFiControllerActivity extends AppCompatActivity {

    // 日志标签
    private static final String TAG = "WiFiControllerActivity";

    // 网络请求间隔（毫秒）
    private static final long POLL_INTERVAL = 10000;

    // 网络超时设置
    private static final int CONNECT_TIMEOUT = 8000;
    private static final int READ_TIMEOUT = 8000;

    // SharedPreferences键
    private static final String PREFS_NAME = "WiFi_BMS_Prefs";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    private static final String KEY_SERVER_URL = "SERVER_URL";

    // 电池数据显示适配器
    private BatteryListAdapter mAdapter;

    // 电池数据列表
    private List<BatteryItem> data = new ArrayList<>();

    // Handler和线程池
    private Handler handler;
    /**
     * Single thread, so a pull-to-refresh request and a poll request never run at the same time;
     * they queue and run in submission order.
     */
    private ExecutorService networkExecutor;

    // 配置参数
    private String deviceId = GlobaleValue.DeviceId;
    /**
     * Built once when the activity is constructed, so a later change to GlobaleValue.ApiUrl does
     * not reach this instance.
     */
    private String serverUrl = GlobaleValue.ApiUrl + "BMS/Battery.ashx";

    // 电池参数
    private int value_packcell = 0;           // 串联数量
    private int value_maxVoltCell = 0;   // 最大电压mV
    /**
     * Starts at Integer.MAX_VALUE so the first cell that parses always becomes the minimum; it
     * stays there if no cell parses.
     */
    private int value_minVoltCell = Integer.MAX_VALUE; // 最小电压mV
    /**
     * Both indices are 0-based into cellVoltages; they become 1-based cell numbers when copied to
     * GlobaleValue and compared in the list.
     */
    private int maxVoltCellN = 0;        // 最大电压串索引
    private int minVoltCellN = 0;        // 最小电压串索引

    // View Binding
    private ActivityControllerBinding mControllerBinding;

    // 电池电压数据
    private double[] cellVoltages = new double[32];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mControllerBinding = ActivityControllerBinding.inflate(getLayoutInflater());
        setContentView(mControllerBinding.getRoot());

        // 初始化Handler和线程池
        handler = new Handler(Looper.getMainLooper());
        // Both the handler and the executor must exist before startNetworkPolling, which uses the
        // handler at once and whose task submits to the executor.
        networkExecutor = Executors.newSingleThreadExecutor();

        initViews();
        // Polling begins here and is started again in onResume; startNetworkPolling cancels the
        // first chain, so only one poll loop stays scheduled.
        startNetworkPolling();

        LinearLayoutCompat panForcedStart = findViewById(R.id.panForcedStart);
        LinearLayoutCompat panForcedHeating = findViewById(R.id.panForcedHeating);
        // The forced-start and forced-heating panels are hidden on this screen, even though their
        // buttons get listeners in initViews.
        panForcedStart.setVisibility(View.GONE);
        panForcedHeating.setVisibility(View.GONE);
    }

    private void initViews() {
        mControllerBinding.includedTitle.ivBack.setOnClickListener(view -> {
            finish();
        });
        mControllerBinding.includedTitle.tvTitle.setText(getString(R.string.title_cell_list));
        mControllerBinding.includedTitle.ivShare.setOnClickListener(view -> {
            ShareUtil.openSysShare(this);
        });

        // 初始化电池数据列表
        mAdapter = new BatteryListAdapter(data);
        mAdapter.setOnItemClickListener(view -> {
            // The adapter position of the tapped view indexes into data, which holds the same rows
            // the adapter was last given by updateBatteryListView.
            int position = mControllerBinding.rvBatteryList.getChildAdapterPosition(view);
            BatteryItem batteryItem = data.get(position);
            Toast.makeText(WiFiControllerActivity.this, batteryItem.getCode() + "# Battery:" + batteryItem.getTitle(), Toast.LENGTH_LONG).show();
        });
        // Four cells per grid row, so a 16-cell pack fills four rows.
        mControllerBinding.rvBatteryList.setLayoutManager(new GridLayoutManager(this, 4));
        mControllerBinding.rvBatteryList.setAdapter(mAdapter);

        // 刷新布局监听
        mControllerBinding.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The list is emptied at once; rows come back only when a reply that contains
            // volt_data is processed.
            mAdapter.clearList();
            // The progress bar is hidden only in processBatteryData when volt_data is present, so
            // it stays visible after a failed or incomplete reply. The refresh spinner is closed
            // after 1000 ms whatever the request outcome.
            mControllerBinding.progressBar.setVisibility(View.VISIBLE);

            // 刷新数据
            fetchBatteryData();

            // 刷新完成
            mControllerBinding.mRefreshLayout.postDelayed(() -> mControllerBinding.mRefreshLayout.finishRefresh(), 1000);
        });

        // 功能按钮
        mControllerBinding.btnForcedStart.setOnClickListener(v -> ShowMsg(getString(R.string.function_6) + getString(R.string.text_send_info)));
        // Both buttons only show a message through ShowMsg; no request is sent from these
        // listeners.
        mControllerBinding.btnForcedHeating.setOnClickListener(v -> ShowMsg(getString(R.string.function_7) + getString(R.string.text_send_info)));
    }

    /**
     * 启动定时网络请求
     */
    private void startNetworkPolling() {
        // 停止之前的轮询
        stopNetworkPolling();

        // The task runs on the main thread and reschedules itself, forming one chain that
        // stopNetworkPolling breaks by removing it from the handler.
        Runnable networkPollTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchBatteryData only enqueues work and returns, so the 10 s delay is
                    // measured from the handoff. A request slower than that leaves the next one
                    // queued behind it.
                    fetchBatteryData();
                } catch (Exception e) {
                    Log.e(TAG, "网络请求失败", e);
                } finally {
                    // 安排下一次执行
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        };

        // 立即执行第一次请求
        handler.post(networkPollTask);
    }

    /**
     * 停止网络轮询
     */
    private void stopNetworkPolling() {
        // A null token removes every callback and message on this handler: the poll task, and any
        // result or status posts still waiting to run.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 从网络接口获取电池数据
     */
    private void fetchBatteryData() {
        // Everything in this lambda runs on the executor thread; views and activity state are
        // touched only through handler.post.
        networkExecutor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();

                // 配置HTTP连接
                connection.setRequestMethod("POST");
                // doOutput must be set before getOutputStream so the JSON body can be written.
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");

                // 构建请求数据
                String jsonInputString = "{\"battery_id\": \"" + deviceId + "\"}";
                // The body is built by concatenation, so a device id X1 gives {"battery_id":
                // "X1"}.
                Log.d(TAG, "发送请求: " + jsonInputString);

                // 发送请求数据
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 获取响应
                int responseCode = connection.getResponseCode();
                Log.d(TAG, "HTTP状态码: " + responseCode);

                // Only status 200 reads the body. Any other code shows a status toast, for example
                // "服务器错误: 500" for a 500 reply.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String response = readStreamToString(inputStream);
                    Log.d(TAG, "响应数据: " + response);

                    // 解析JSON数据
                    final JSONObject jsonData = new JSONObject(response);

                    // 在主线程更新UI
                    handler.post(() -> {
                        try {
                            // Processing runs on the main thread because it updates views and the
                            // fields that updateBatteryListView reads.
                            processBatteryData(jsonData);
                        } catch (Exception e) {
                            Log.e(TAG, "处理电池数据失败", e);
                        }
                    });
                } else {
                    Log.e(TAG, "HTTP错误: " + responseCode);
                    handler.post(() -> {
                        showNetworkStatus("服务器错误: " + responseCode);
                    });
                }

            } catch (IOException e) {
                // Connect and read timeouts are IOExceptions, so they land here and show "网络连接失败".
                Log.e(TAG, "网络连接失败", e);
                handler.post(() -> {
                    showNetworkStatus("网络连接失败");
                });
            } catch (JSONException e) {
                Log.e(TAG, "JSON解析失败", e);
                handler.post(() -> {
                    showNetworkStatus("数据解析失败");
                });
            } catch (Exception e) {
                // Catches anything else thrown on the worker thread so the executor thread
                // survives and the user still sees a toast.
                Log.e(TAG, "未知错误", e);
                handler.post(() -> {
                    showNetworkStatus("请求失败");
                });
            } finally {
                // 关闭资源
                closeResources(inputStream, connection);
            }
        });
    }

    /**
     * 处理电池数据
     */
    private void processBatteryData(JSONObject jsonData) throws JSONException {
        // 检查volt_data字段是否存在
        if (jsonData.has("volt_data")) {
            // Voltages are parsed first because they set value_packcell, which the pack_cells step
            // below can only lower.
            String voltData = jsonData.optString("volt_data", "");

            // 解析电压数据
            parseVoltageData(voltData);

            // 解析其他数据
            if (jsonData.has("pack_cells")) {
                // This runs after parseVoltageData(), so pack_cells can lower the count taken from
                // volt_data and sets how many rows the list builds; it never exceeds that count.
                this.value_packcell = Math.min(jsonData.optInt("pack_cells", 0), this.value_packcell);
            }

            // Amps become milliamps, and the int cast truncates toward zero: 1.2345 A gives 1234
            // mA and -0.0019 A gives -1 mA.
            if (jsonData.has("current")) {
                // 将电流值转换为mA
                GlobaleValue.Vt_current = (int) (jsonData.optDouble("current", 0.0) * 1000);
            }

            // A missing key leaves the previous flag in GlobaleValue unchanged; a present but
            // unreadable value becomes false.
            if (jsonData.has("charge_mos")) {
                GlobaleValue.Chg_MOS = jsonData.optBoolean("charge_mos", false);
            }

            if (jsonData.has("discharge_mos")) {
                GlobaleValue.Dhg_MOS = jsonData.optBoolean("discharge_mos", false);
            }

            // Only the first four readings are kept, so Ct_num is at most 4 even when more
            // temperatures arrive.
            if (jsonData.has("cell_temp")) {
                String cellTempStr = jsonData.optString("cell_temp", "");
                List<Integer> temperatures = parseTemperatureString(cellTempStr);
                GlobaleValue.Ct_num = Math.min(temperatures.size(), 4);
                updateGlobalTemperatures(temperatures);
            }

            // 更新UI
            updateBatteryListView();
            // updateMOSStatus reads the GlobaleValue flags set just above, so it must run after
            // them.
            updateMOSStatus();

            // 更新状态
            mControllerBinding.progressBar.setVisibility(View.GONE);

        } else {
            // Without volt_data nothing is updated, and a progress bar shown by pull-to-refresh
            // stays visible.
            Log.w(TAG, "响应数据中没有volt_data字段");
        }
    }

    /**
     * 解析电压数据字符串
     */
    private void parseVoltageData(String voltData) {
        // An empty string returns before the reset below, so the previous voltages, extremes and
        // cell count stay as they were.
        if (voltData == null || voltData.trim().isEmpty()) {
            Log.w(TAG, "电压数据为空");
            return;
        }

        // 清空之前的值
        for (int i = 0; i < cellVoltages.length; i++) {
            // Clearing all 32 slots means cells beyond a smaller new count read as 0 rather than
            // as old values.
            cellVoltages[i] = 0;
        }
        value_maxVoltCell = 0;
        value_minVoltCell = Integer.MAX_VALUE;
        maxVoltCellN = 0;
        minVoltCellN = 0;

        // 按逗号分割电压值
        String[] voltStrings = voltData.trim().split(",");

        // 设置电池数量
        this.value_packcell = Math.min(voltStrings.length, 32);

        // 处理每个电压值
        double totalVoltage = 0;
        // The count is capped at 32 to fit cellVoltages and the Cell_01 to Cell_32 fields. split
        // drops trailing empty tokens, so "3.30,3.31," gives 2 cells and 40 values give 32.
        for (int i = 0; i < this.value_packcell; i++) {
            try {
                String voltStr = voltStrings[i].trim();
                double voltage;

                // 检查是否包含小数点
                if (voltStr.contains(".")) {
                    // 已经是伏特值
                    voltage = Double.parseDouble(voltStr);
                } else {
                    // 转换为伏特
                    voltage = Double.parseDouble(voltStr);
                    // 如果是毫伏值，转换为伏特
                    if (voltage > 10) { // 假设电压不会超过10V
                        // Integers above 10 are treated as millivolts: "3312" becomes 3.312 V,
                        // while "4" stays 4 V. Strings with a decimal point are never scaled, so
                        // "3312.0" stays 3312.0.
                        voltage = voltage / 1000.0;
                    }
                }

                // The in-memory array keeps volts; the GlobaleValue copy in the next call is
                // rounded millivolts.
                cellVoltages[i] = voltage;
                totalVoltage += voltage;

                // 更新GlobaleValue中的电压值（转换为mV）
                updateGlobalCellVoltage(i, voltage);

                // 跟踪最大和最小电压
                int voltageMV = (int) Math.round(voltage * 1000);
                // The strict comparisons keep the first cell on ties: with 3.300, 3.350 and 3.350
                // the maximum index is 1, not 2.
                if (voltageMV > value_maxVoltCell) {
                    value_maxVoltCell = voltageMV;
                    maxVoltCellN = i;
                }
                if (voltageMV < value_minVoltCell) {
                    value_minVoltCell = voltageMV;
                    minVoltCellN = i;
                }

            } catch (NumberFormatException e) {
                // A bad token leaves its cell at 0, skips the max/min tracking and leaves that
                // cell's GlobaleValue field at its previous value.
                Log.e(TAG, "电压数据格式错误: " + voltStrings[i], e);
                cellVoltages[i] = 0;
            }
        }

        // 更新总串数
        GlobaleValue.Cell_num = this.value_packcell;
        // Stored as 1-based cell numbers; with no cell parsed both stay 1, because the indices
        // were reset to 0.
        GlobaleValue.Cell_MAX = maxVoltCellN + 1;
        GlobaleValue.Cell_MIN = minVoltCellN + 1;

        Log.d(TAG, String.format("解析电压数据: %d串, 总电压: %.3fV, 最高: 串%d(%.3fV), 最低: 串%d(%.3fV)",
                this.value_packcell,
                totalVoltage,
                maxVoltCellN + 1, // 串号从1开始
                cellVoltages[maxVoltCellN], // 注意：数组索引从0开始
                minVoltCellN + 1, // 串号从1开始
                cellVoltages[minVoltCellN])); // 注意：数组索引从0开始
    }

    /**
     * 解析温度字符串
     */
    private List<Integer> parseTemperatureString(String tempStr) {
        List<Integer> temperatures = new ArrayList<>();
        // An empty or null string gives an empty list, which sets Ct_num to 0 and clears all four
        // temperatures.
        if (tempStr == null || tempStr.trim().isEmpty()) {
            return temperatures;
        }

        try {
            // 按逗号分割
            String[] tempArray = tempStr.trim().split(",");
            for (String temp : tempArray) {
                String trimmed = temp.trim();
                if (!trimmed.isEmpty()) {
                    // 移除可能的小数点部分
                    if (trimmed.contains(".")) {
                        // Decimals are cut off as text, truncating toward zero: "25.8" becomes 25
                        // and "-3.7" becomes -3. ".5" becomes empty and is skipped.
                        trimmed = trimmed.substring(0, trimmed.indexOf("."));
                    }
                    if (!trimmed.isEmpty()) {
                        // The catch sits outside the loop, so the first unparsable token ends
                        // parsing and earlier values are kept: "20,x,22" yields [20].
                        temperatures.add(Integer.parseInt(trimmed));
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "温度数据格式错误: " + tempStr, e);
        }

        return temperatures;
    }

    /**
     * 更新电池列表视图
     */
    private void updateBatteryListView() {
        // 清空旧数据
        data.clear();

        // 判断用户权限并构建显示数据
        boolean isOperatorOrAdmin = GlobaleValue.ROLE != null &&
                !GlobaleValue.ROLE.equals("00");

        // 构建显示数据
        for (int i = 0; i < value_packcell; i++) {
            // A null role or role "00" shows volts with three decimals and the plain icon; any
            // other role shows millivolts with highlighted extremes.
            int cellNumber = i + 1;
            double voltage = cellVoltages[i];

            // 判断是否最大或最小电压
            boolean isMax = (cellNumber == maxVoltCellN + 1);
            // If every cell has the same voltage, both indices are 0, and the first cell is drawn
            // red because isMax is tested first.
            boolean isMin = (cellNumber == minVoltCellN + 1);

            // 显示文本
            String displayText;
            int iconResId;

            if (isOperatorOrAdmin) {
                // 角色非"00"：显示mV
                int voltageMV = (int) Math.round(voltage * 1000);
                // Rounded to the nearest millivolt: 3.3125 V shows as 3313mV.
                displayText = voltageMV + "mV";

                // 根据最大/最小值设置不同颜色的图标
                if (isMax) {
                    iconResId = R.mipmap.ic_battery_item_red;
                } else if (isMin) {
                    iconResId = R.mipmap.ic_battery_item_yellow;
                } else {
                    iconResId = R.mipmap.ic_battery_item;
                }
            } else {
                // 角色为"00"或未设置：显示V
                displayText = String.format(Locale.getDefault(), "%.3fV", voltage);
                // In the volts view, no cell is highlighted, whether or not it is the maximum or
                // minimum.
                iconResId = R.mipmap.ic_battery_item;
            }

            // 添加到列表
            data.add(new BatteryItem(iconResId, displayText, String.valueOf(cellNumber)));
        }

        // 更新适配器数据
        mAdapter.setData(data);
        // data is rebuilt in full each time, so the whole grid is rebound instead of updating
        // single items.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新全局电压值
     */
    private void updateGlobalCellVoltage(int cellIndex, double voltage) {
        // 转换为mV
        int voltageMV = (int) Math.round(voltage * 1000);

        // 根据串号更新GlobaleValue中的值
        switch (cellIndex) {
            // Each 0-based index maps to the matching 1-based field; indices outside 0 to 31 match
            // no case and are ignored.
            case 0: GlobaleValue.Cell_01 = voltageMV; break;
            case 1: GlobaleValue.Cell_02 = voltageMV; break;
            case 2: GlobaleValue.Cell_03 = voltageMV; break;
            case 3: GlobaleValue.Cell_04 = voltageMV; break;
            case 4: GlobaleValue.Cell_05 = voltageMV; break;
            case 5: GlobaleValue.Cell_06 = voltageMV; break;
            case 6: GlobaleValue.Cell_07 = voltageMV; break;
            case 7: GlobaleValue.Cell_08 = voltageMV; break;
            case 8: GlobaleValue.Cell_09 = voltageMV; break;
            case 9: GlobaleValue.Cell_10 = voltageMV; break;
            case 10: GlobaleValue.Cell_11 = voltageMV; break;
            case 11: GlobaleValue.Cell_12 = voltageMV; break;
            case 12: GlobaleValue.Cell_13 = voltageMV; break;
            case 13: GlobaleValue.Cell_14 = voltageMV; break;
            case 14: GlobaleValue.Cell_15 = voltageMV; break;
            case 15: GlobaleValue.Cell_16 = voltageMV; break;
            case 16: GlobaleValue.Cell_17 = voltageMV; break;
            case 17: GlobaleValue.Cell_18 = voltageMV; break;
            case 18: GlobaleValue.Cell_19 = voltageMV; break;
            case 19: GlobaleValue.Cell_20 = voltageMV; break;
            case 20: GlobaleValue.Cell_21 = voltageMV; break;
            case 21: GlobaleValue.Cell_22 = voltageMV; break;
            case 22: GlobaleValue.Cell_23 = voltageMV; break;
            case 23: GlobaleValue.Cell_24 = voltageMV; break;
            case 24: GlobaleValue.Cell_25 = voltageMV; break;
            case 25: GlobaleValue.Cell_26 = voltageMV; break;
            case 26: GlobaleValue.Cell_27 = voltageMV; break;
            case 27: GlobaleValue.Cell_28 = voltageMV; break;
            case 28: GlobaleValue.Cell_29 = voltageMV; break;
            case 29: GlobaleValue.Cell_30 = voltageMV; break;
            case 30: GlobaleValue.Cell_31 = voltageMV; break;
            case 31: GlobaleValue.Cell_32 = voltageMV; break;
        }
    }

    /**
     * 更新全局温度值
     */
    private void updateGlobalTemperatures(List<Integer> temperatures) {
        // 清空温度值
        GlobaleValue.C_temp01 = 0;
        // All four are cleared first, so a reply with fewer readings leaves the unused slots at 0
        // rather than at stale values.
        GlobaleValue.C_temp02 = 0;
        GlobaleValue.C_temp03 = 0;
        GlobaleValue.C_temp04 = 0;

        // 更新温度值（最多4个）
        for (int i = 0; i < Math.min(temperatures.size(), 4); i++) {
            int temp = temperatures.get(i);
            switch (i) {
                case 0: GlobaleValue.C_temp01 = temp; break;
                case 1: GlobaleValue.C_temp02 = temp; break;
                case 2: GlobaleValue.C_temp03 = temp; break;
                case 3: GlobaleValue.C_temp04 = temp; break;
            }
        }
    }

    /**
     * 更新MOS状态
     */
    private void updateMOSStatus() {
        // 充电MOS状态
        if (GlobaleValue.Chg_MOS) {
            // Index 1 shows the "on" text aligned right, and index 0 shows the "off" text aligned
            // left; the checkbox mirrors the same flag.
            setTvCheckTextLocal(mControllerBinding.clCharging, mControllerBinding.tvCheckText, 1);
            ((CheckBox) findViewById(R.id.cbCharging)).setChecked(true);
        } else {
            setTvCheckTextLocal(mControllerBinding.clCharging, mControllerBinding.tvCheckText, 0);
            ((CheckBox) findViewById(R.id.cbCharging)).setChecked(false);
        }

        // 放电MOS状态
        if (GlobaleValue.Dhg_MOS) {
            // Same pattern as charging, driven by the discharge flag.
            setTvCheckTextLocal(mControllerBinding.clDischarge, mControllerBinding.tvDischargeCheck, 1);
            ((CheckBox) findViewById(R.id.cbDischarge)).setChecked(true);
        } else {
            setTvCheckTextLocal(mControllerBinding.clDischarge, mControllerBinding.tvDischargeCheck, 0);
            ((CheckBox) findViewById(R.id.cbDischarge)).setChecked(false);
        }

    }

    /**
     * 设置复选框文本和对齐方式 - 本地版本
     *
     * @param layoutFrom 父布局
     * @param view       TextView视图
     * @param index      状态索引：0=关闭，1=开启，其他=禁用
     */
    static void setTvCheckTextLocal(ConstraintLayout layoutFrom, TextView view, int index) {
        // 设置文本内容
        view.setText(index == 0 ? R.string.text_no : R.string.text_ok);

        // 调整文本对齐方式
        ConstraintSet mSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so only this view's constraints change
        // when the set is applied.
        mSet.clone(layoutFrom);
        mSet.connect(view.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8);
        mSet.connect(view.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8);

        // 根据状态设置水平方向的位置
        if (index == 0) {
            // 关闭状态：文本靠左
            mSet.connect(view.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8);
            // The end constraint is cleared so the start constraint alone pins the text to the
            // left edge.
            mSet.clear(view.getId(), ConstraintSet.END);
        } else if (index == 1) {
            // 开启状态：文本靠右
            mSet.connect(view.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8);
            // The start constraint is cleared so the end constraint alone pins the text to the
            // right edge.
            mSet.clear(view.getId(), ConstraintSet.START);
        } else {
            // 禁用状态：文本居中
            mSet.centerHorizontally(view.getId(), ConstraintSet.PARENT_ID);
        }

        // applyTo writes the changed constraints back to the layout, so the realignment shows on
        // the next layout pass.
        mSet.applyTo(layoutFrom);
    }

    /**
     * 显示自定义Toast消息
     */
    void ShowMsg(String msg) {
        // Inflated without a parent because the view is handed to the Toast, not added to this
        // activity's hierarchy.
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);

        TextView Toast_text = layout.findViewById(R.id.toast_message);
        Toast_text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // The toast is centered on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 从输入流读取字符串
     */
    private String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;

        // Reads 1024-byte chunks until read returns -1. Decoding happens once at the end, so a
        // multi-byte UTF-8 character split across chunks still decodes correctly.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * 关闭资源
     */
    private void closeResources(InputStream inputStream, HttpURLConnection connection) {
        try {
            // Either argument may be null when the request failed before that resource was
            // created.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "关闭输入流失败", e);
        }

        // disconnect releases the connection after each request, including failed ones, because
        // this call runs in the finally block.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 显示网络状态
     */
    private void showNetworkStatus(String message) {
        // The toast is posted to the main-thread handler, so this method can be called from any
        // thread.
        handler.post(() -> {
            Toast.makeText(WiFiControllerActivity.this, message, Toast.LENGTH_SHORT).show();
        });
    }

    // ==================== 生命周期方法 ====================

    @Override
    protected void onResume() {
        // Restarts the chain with an immediate request, so returning to the screen refreshes the
        // data at once.
        super.onResume();
        // 重启网络轮询
        startNetworkPolling();
    }

    @Override
    protected void onPause() {
        // Stops scheduling polls while the screen is not in the foreground; a request already
        // handed to the executor still completes.
        super.onPause();
        // 暂停网络轮询
        stopNetworkPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清理资源
        stopNetworkPolling();
        if (networkExecutor != null) {
            // Pending polls were removed just above, before the shutdown; shutdownNow interrupts a
            // running request and drops any queued one.
            networkExecutor.shutdownNow();
        }
    }
}
