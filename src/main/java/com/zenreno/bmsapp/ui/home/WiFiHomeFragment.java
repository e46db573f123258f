/*
 * Shows the live state of one battery device read over HTTP. A main-thread runnable submits a POST
 * carrying the device id to a single-thread executor every ten seconds. The JSON reply is posted
 * back to the main thread, parsed into a BatteryData holder, and written both to the views and to
 * static fields of GlobaleValue. A second POST reports account, token, device id and name to a
 * modify endpoint: at view creation, on each resume, after configureDevice, and when the server
 * sends a new pack_type, each time only if the credentials are present. onViewCreated must run
 * before anything else, because it creates the Handler and executor and stores the view that the
 * updaters read.
 */
package com.zenreno.bmsapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.FragmentHomeBinding;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device identity and credentials live in mutable fields that configureDevice can replace at
 * runtime. They are read by the worker thread when a request is built and written on the main
 * thread, with no synchronisation between the two.
 */
public class WiFiHomeFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView. The title bar and time area listeners are
     * attached through it, while most other views are looked up by id on fragmentView.
     */
    private FragmentHomeBinding homeBinding;
    private static final String TAG = "WiFiHomeFragment";

    // 网络配置
    private static final String Modify_URL = GlobaleValue.ApiUrl + "BMS/DeviceModify.ashx";
    // 设备信息
    private String deviceId = GlobaleValue.DeviceId;
    /**
     * These initialisers copy GlobaleValue when the fragment object is constructed, so later
     * changes to those globals are not seen unless configureDevice is called. deviceName is also
     * overwritten by each new pack_type.
     */
    private String deviceName = GlobaleValue.DeviceName;
    /**
     * Last non-empty pack_type from the server; while non-empty it wins over deviceName as the
     * displayed name. Empty means none has arrived since construction or the last configureDevice.
     */
    private String packType = "";
    /**
     * Unlike Modify_URL this is an instance field, so configureDevice can point polling elsewhere
     * while the notify POST keeps going to Modify_URL.
     */
    private String serverUrl = GlobaleValue.ApiUrl + "BMS/Battery.ashx";
    // 设备状态信息
    private int onlineStatus = 2;  // 1---上线，2---掉线
    /**
     * Holds the raw server string last passed to updateBMSTimeDisplay, not the reformatted display
     * text; getBMSTime returns this raw value.
     */
    private String bmsTime = ""; // BMS设备时间
    /**
     * Shown when the alarm field is missing, blank or equal to 正常. processAlarmStatus returns this
     * string unchanged, so running a status through that method twice is harmless.
     */
    private static final String STATUS_STANDBY = "待机....";

    // 账号信息
    private String accountName = GlobaleValue.AccountName;
    /**
     * Filled from GlobaleValue.DeviceTokenID in onViewCreated rather than at construction, so
     * shouldSendNotify fails before then unless configureDevice supplies a token.
     */
    private String tokenId = "";

    /**
     * Cleared whenever a new pack_type arrives or the device is reconfigured. It is set only by a
     * successful name-update reply, never by a plain notify.
     */
    private boolean isDeviceNameUpdated = false; // 设备名称是否已上传到服务器
    // 界面相关
    private View fragmentView;
    // 网络和定时器
    private ExecutorService networkExecutor;
    /**
     * Main-looper handler that carries the polling runnable and every result posted back from the
     * worker.
     */
    private Handler handler;
    /**
     * Counted from the moment the previous run queued its request, not from when the reply
     * arrived. A request stalled on the timeouts below can outlast this interval, so later fetches
     * queue behind it on the single worker.
     */
    private static final long POLL_INTERVAL = 10000; // 10秒轮询间隔
    private static final int CONNECT_TIMEOUT = 8000;
    private static final int READ_TIMEOUT = 8000;
    // 时间格式化
    private static final String DATE_FORMAT_DISPLAY = "yyyy/MM/dd HH:mm:ss";
    /**
     * formatBMSTime parses with the server pattern and reprints with the display pattern; the two
     * differ only in the date separators.
     */
    private static final String DATE_FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";
    // 返回键状态检测
    private boolean isExiting = false;

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned root itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        homeBinding = FragmentHomeBinding.inflate(inflater, container, false);
        return homeBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be stored before initializeComponents, since updateDeviceInfoDisplay and the status
        // resets look views up on it.
        this.fragmentView = view;
        GlobaleValue.ROLE = "01";
        // Read here, after construction, so a token set in GlobaleValue between construction and
        // view creation is still picked up.
        this.tokenId = GlobaleValue.DeviceTokenID;

        // 初始化各个组件
        initializeComponents();

        // onResume follows and sends the same notify under the same check, so a freshly created
        // view normally reports twice.
        if (shouldSendNotify()) {
            sendDeviceNotify();
        }
    }

    /**
     * Whitespace-only values count as missing, so a blank token blocks every notify and every name
     * update.
     */
    private boolean shouldSendNotify() {
        // 检查必要参数是否存在
        if (deviceId == null || deviceId.trim().isEmpty() ||
                accountName == null || accountName.trim().isEmpty() ||
                tokenId == null || tokenId.trim().isEmpty()) {
            Log.w(TAG, "缺少发送通知的必要参数");
            return false;
        }
        return true;
    }

    // 发送设备通知到服务器（不更新名称状态）
    private void sendDeviceNotify() {
        sendDeviceNotify(false);
    }

    // 发送设备通知到服务器（带更新名称状态参数）
    private void sendDeviceNotify(boolean isNameUpdateRequest) {
        // Request building, the write and JSON parsing all stay on the worker; only the parsed
        // JSONObject goes to the main thread. A non-200 status or any exception is only logged,
        // and unlike the battery poll no display reset follows.
        networkExecutor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(Modify_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("account_name", accountName);
                jsonRequest.put("token_id", tokenId);
                jsonRequest.put("device_id", deviceId);
                jsonRequest.put("device_name", deviceName != null ? deviceName : "");
                String jsonString = jsonRequest.toString();
                Log.d(TAG, "发送设备通知请求: " + jsonString);
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = jsonString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
                int responseCode = connection.getResponseCode();
                Log.d(TAG, "设备通知接口HTTP状态码: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String response = readStreamToString(inputStream);
                    Log.d(TAG, "设备通知响应数据: " + response);
                    JSONObject jsonResponse = new JSONObject(response);
                    // isNameUpdateRequest is captured so the main-thread handler knows whether
                    // this reply settles a name change.
                    handler.post(() -> {
                        try {
                            handleDeviceNotifyResponse(jsonResponse, isNameUpdateRequest);
                        } catch (Exception e) {
                            Log.e(TAG, "处理设备通知响应失败", e);
                        }
                    });
                } else {
                    Log.e(TAG, "设备通知接口HTTP错误: " + responseCode);
                }
            } catch (IOException e) {
                Log.e(TAG, "设备通知网络连接失败", e);
            } catch (JSONException e) {
                Log.e(TAG, "设备通知JSON解析失败", e);
            } catch (Exception e) {
                Log.e(TAG, "设备通知未知错误", e);
            } finally {
                // Runs on every path. The posted task holds only the parsed JSONObject, not the
                // stream, so closing here cannot break it.
                closeResources(inputStream, connection);
            }
        });
    }

    // 处理设备通知响应
    private void handleDeviceNotifyResponse(JSONObject response, boolean isNameUpdateRequest) {
        // Only msg equal to "01" counts as success. Plain notifies change no state either way,
        // while a name-update reply sets or clears isDeviceNameUpdated. A reply without msg leaves
        // the flag as it was.
        try {
            if (response.has("msg")) {
                String msg = response.getString("msg");
                if ("01".equals(msg)) {
                    Log.d(TAG, "设备通知发送成功");

                    if (isNameUpdateRequest) {
                        isDeviceNameUpdated = true;
                        Log.d(TAG, "设备名称已更新到服务器");
                    }

                } else {
                    Log.w(TAG, "设备通知发送失败，返回消息: " + msg);
                    if (isNameUpdateRequest) {
                        isDeviceNameUpdated = false; // 重置状态，允许重试
                    }
                }
            } else {
                Log.w(TAG, "设备通知响应缺少msg字段");
            }
        } catch (JSONException e) {
            Log.e(TAG, "解析设备通知响应失败", e);
        }
    }

    // 当设备名称更新时调用此方法通知服务器
    private void updateDeviceNameToServer(String newDeviceName) {
        // 检查必要参数
        if (!shouldSendNotify()) {
            Log.w(TAG, "无法更新设备名称到服务器：缺少必要参数");
            return;
        }

        // 避免重复发送相同的名称
        if (isDeviceNameUpdated) {
            // The flag is set after a successful name update and cleared when the name changes,
            // so only a name the server already has is skipped.
            Log.d(TAG, "设备名称已是最新，无需重复更新");
            return;
        }

        // 更新设备名称
        String oldDeviceName = this.deviceName;
        // The only caller passes deviceName itself, which processBatteryData has just set to the
        // new pack_type, so this assignment keeps the same value.
        this.deviceName = newDeviceName;

        Log.d(TAG, "更新设备名称 - 旧名称: " + oldDeviceName + ", 新名称: " + newDeviceName);

        // 发送更新后的设备名称到服务器
        sendDeviceNotify(true); // 标记为名称更新请求
    }

    // 初始化所有组件
    private void initializeComponents() {
        // Network setup must come first, because updateDeviceInfoDisplay starts polling and
        // polling needs the handler and executor.
        initializeNetwork();

        initializeTitleBar();
        updateDeviceInfoDisplay();
        initializeTimeSyncArea();
        initializeStatusDisplay();
    }

    // 初始化网络组件
    private void initializeNetwork() {
        handler = new Handler(Looper.getMainLooper());
        networkExecutor = Executors.newSingleThreadExecutor();
    }

    // 初始化标题栏
    private void initializeTitleBar() {
        // The title-bar back arrow takes handleBack, which opens WiFiActivity. The system back key
        // goes through setupBackPressedHandler instead and only finishes the activity.
        homeBinding.includedTitle.ivBack.setOnClickListener(v -> handleBack());
        homeBinding.includedTitle.ivShare.setOnClickListener(
                v -> ShareUtil.openSysShare(requireContext()));
    }

    // 初始化时间同步功能
    private void initializeTimeSyncArea() {
        // Tapping the time area checks only the last polled online status before syncing.
        homeBinding.clTime.setOnClickListener(v -> syncDeviceTime());
    }

    private void initializeStatusDisplay() {
        // These placeholders are set after updateDeviceInfoDisplay has already posted the first
        // poll. That poll runs only once the main thread is free, so offline, -- and standby show
        // first.
        updateOnlineStatusDisplay(2);
        updateBMSTimeDisplay("");
        updateStatusDisplay(STATUS_STANDBY);
        isDeviceNameUpdated = false;
    }

    // 更新设备信息显示
    private void updateDeviceInfoDisplay() {
        // Called at start-up, after every new pack_type, and from configureDevice. Each call with
        // a device id restarts polling, which empties the handler queue and runs a fetch
        // immediately; for example, a reply carrying a new pack_type triggers a fresh poll at once
        // instead of after 10 s.
        AppCompatTextView tvName = fragmentView.findViewById(R.id.tvName);
        AppCompatTextView tvAddress = fragmentView.findViewById(R.id.tvAddress);

        if (deviceId != null && !deviceId.isEmpty()) {
            // Same rule as getDisplayName: a non-empty packType is shown, otherwise deviceName,
            // which may itself be null.
            String displayName = (packType != null && !packType.isEmpty()) ? packType : deviceName;
            tvName.setText(displayName);
            tvAddress.setText(deviceId);
            startNetworkPolling();
        } else {
            tvName.setText("未配置设备");
            tvAddress.setText("请配置设备ID");
        }
    }

    // 更新上/下线状态显示
    private void updateOnlineStatusDisplay(int status) {
        // Any status other than 1, including the default 2 and unknown codes such as 0 or 3, is
        // shown as offline and makes syncDeviceTime refuse.
        this.onlineStatus = status;
        // Posted resets can arrive after onDestroyView has cleared fragmentView and detached the
        // fragment; the view is gone then, so nothing is shown.
        if (fragmentView == null) return;

        String statusText;
        if (status == 1) {
            statusText = getString(R.string.wifi_status_online);
        } else {
            statusText = getString(R.string.wifi_status_offline);
        }

        // The label text is also stored in GlobaleValue.BLESTATUS each time the status is set
        // while the view exists.
        GlobaleValue.BLESTATUS = statusText;

        TextView tvModelValue = fragmentView.findViewById(R.id.tvModelValue);
        if (tvModelValue != null) {
            tvModelValue.setText(statusText);
        }
    }

    // 更新BMS时间显示（即使显示"--"也要执行）
    private void updateBMSTimeDisplay(String timeStr) {
        // The field is updated before the view check, so getBMSTime stays current even after the
        // view is gone.
        this.bmsTime = timeStr;
        if (fragmentView == null) return;

        TextView tvBMSTime = fragmentView.findViewById(R.id.tvBMSTimeValue);
        if (tvBMSTime != null) {
            if (timeStr == null || timeStr.isEmpty()) {
                // 当没有时间数据时，显示"--"
                tvBMSTime.setText("--");
            } else {
                try {
                    // formatBMSTime returns the raw string when it cannot parse it, so an
                    // unparsable time is shown as received rather than reaching this catch.
                    String displayTime = formatBMSTime(timeStr);
                    tvBMSTime.setText(displayTime);
                } catch (Exception e) {
                    Log.e(TAG, "时间格式化失败: " + timeStr, e);
                    tvBMSTime.setText("时间格式错误");
                }
            }
        }
    }

    // 格式化BMS时间
    private String formatBMSTime(String serverTime) {
        // A value in yyyy-MM-dd HH:mm:ss form comes back as yyyy/MM/dd HH:mm:ss. New formatters
        // are built per call because SimpleDateFormat keeps mutable state.
        if (serverTime == null || serverTime.trim().isEmpty()) {
            return "--";
        }

        try {
            // 输入格式: yyyy-MM-dd HH:mm:ss
            SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_FORMAT_SERVER, Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_FORMAT_DISPLAY, Locale.getDefault());

            // 解析并重新格式化
            Date date = inputFormat.parse(serverTime.trim());
            return outputFormat.format(date);

        } catch (ParseException e) {
            try {
                // 如果解析失败，截取前19个字符后重试
                if (serverTime.length() > 19) {
                    serverTime = serverTime.substring(0, 19);
                }
                SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_FORMAT_SERVER, Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_FORMAT_DISPLAY, Locale.getDefault());
                Date date = inputFormat.parse(serverTime);
                return outputFormat.format(date);
            } catch (ParseException ex) {
                Log.w(TAG, "无法解析BMS时间: " + serverTime);
                return serverTime;
            }
        }
    }

    /**
     * Examples: null, "  " or "正常" give STATUS_STANDBY, and " 过压 " gives "过压". Both
     * processBatteryData and updateStatusDisplay call this, so each status passes through it
     * twice.
     */
    private String processAlarmStatus(String alarmStatus) {
        // 处理空值情况
        if (alarmStatus == null || alarmStatus.trim().isEmpty()) {
            return STATUS_STANDBY;
        }

        String processedStatus = alarmStatus.trim();

        // 空值或"正常"时显示待机
        if (processedStatus.isEmpty() || "正常".equals(processedStatus)) {
            return STATUS_STANDBY;
        }

        return processedStatus;
    }

    // 同步设备时间
    private void syncDeviceTime() {
        // onlineStatus reflects the last poll result, so a device that just came online is refused
        // until the next reply reports 1.
        if (onlineStatus != 1) {
            Toast.makeText(requireActivity(), "设备离线，无法同步时间", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(requireActivity(), "正在同步时间...", Toast.LENGTH_SHORT).show();
        syncCurrentTimeToDevice();
    }

    // 同步当前时间到设备
    private void syncCurrentTimeToDevice() {
        networkExecutor.execute(() -> {
            try {
                Log.d(TAG, "时间同步请求发送");
                handler.post(() -> Toast.makeText(requireActivity(), "时间同步成功", Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                Log.e(TAG, "时间同步失败", e);
                handler.post(() -> Toast.makeText(requireActivity(), "时间同步失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    // 处理返回逻辑
    private void handleBack() {
        // Back is confirmed by a double tap: the first tap only arms isExiting and shows a toast,
        // and a second tap within the window stops polling and switches to WiFiActivity.
        if (isExiting) {
            stopNetworkPolling();
            requireActivity().finish();
            // finish only schedules the activity's end, so the fragment is still attached when
            // startActivity runs right after it.
            startActivity(new Intent(requireActivity(), WiFiActivity.class));
        } else {
            isExiting = true;
            Toast.makeText(requireContext(), "再次点击返回设备列表", Toast.LENGTH_SHORT).show();
            // The window is 3000 ms. A later tap finds isExiting false again and only re-arms it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> isExiting = false, 3000);
        }
    }

    // 开始网络轮询
    private void startNetworkPolling() {
        // Clearing first means repeated calls, from view creation, onResume, configureDevice and a
        // new pack_type, leave a single polling chain instead of stacked loops.
        stopNetworkPolling();
        Runnable pollingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchBatteryData only queues work on the executor and returns at once, so
                    // this catch sees only failures to queue, such as a task rejected after
                    // shutdownNow. Network and parse errors are handled inside the worker.
                    fetchBatteryData();
                } catch (Exception e) {
                    Log.e(TAG, "网络请求失败", e);
                    handler.post(() -> {
                        updateOnlineStatusDisplay(2);
                        updateBMSTimeDisplay("");
                        updateStatusDisplay(STATUS_STANDBY);
                    });
                } finally {
                    // Rescheduling in finally keeps the loop alive after an error; only
                    // stopNetworkPolling ends it.
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        };
        // The first run is posted without delay, so data is requested as soon as the main thread
        // is free.
        handler.post(pollingRunnable);
    }

    // 停止网络轮询
    private void stopNetworkPolling() {
        // Clears every pending callback and message on this handler, not only the polling
        // runnable: any response handling the worker has already posted is dropped too. The
        // delayed resets of isExiting and backPressedOnce are posted on their own handler and stay.
        handler.removeCallbacksAndMessages(null);
    }

    // 获取电池数据
    private void fetchBatteryData() {
        // Each call is one POST on the single worker thread. The finished JSONObject, or a reset
        // of online status, time and alarm text, is posted back to the main thread.
        networkExecutor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");

                JSONObject jsonRequest = new JSONObject();
                // String.valueOf turns a null deviceId into the text "null". onResume starts
                // polling even when no device id is configured.
                jsonRequest.put("battery_id", String.valueOf(deviceId));
                String jsonString = jsonRequest.toString();
                Log.d(TAG, "发送请求: " + jsonString);

                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = jsonString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int responseCode = connection.getResponseCode();
                Log.d(TAG, "HTTP状态码: " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String response = readStreamToString(inputStream);
                    Log.d(TAG, "响应数据: " + response);

                    // Parsing happens on the worker, so a malformed body lands in the
                    // JSONException branch and resets the display like a network failure.
                    JSONObject jsonResponse = new JSONObject(response);

                    handler.post(() -> {
                        try {
                            processBatteryData(jsonResponse);
                        } catch (Exception e) {
                            Log.e(TAG, "处理电池数据失败", e);
                        }
                    });
                } else {
                    Log.e(TAG, "HTTP错误: " + responseCode);
                    // Every failure path posts the same three resets. SOC, voltage, current,
                    // temperatures and cycle count keep their last shown values.
                    handler.post(() -> {
                        updateOnlineStatusDisplay(2);
                        updateBMSTimeDisplay("");
                        updateStatusDisplay(STATUS_STANDBY);
                    });
                }
            } catch (IOException e) {
                Log.e(TAG, "网络连接失败", e);
                handler.post(() -> {
                    updateOnlineStatusDisplay(2);
                    updateBMSTimeDisplay("");
                    updateStatusDisplay(STATUS_STANDBY);
                });
            } catch (JSONException e) {
                Log.e(TAG, "JSON解析失败", e);
                handler.post(() -> {
                    updateOnlineStatusDisplay(2);
                    updateBMSTimeDisplay("");
                    updateStatusDisplay(STATUS_STANDBY);
                });
            } catch (Exception e) {
                Log.e(TAG, "未知错误", e);
                handler.post(() -> {
                    updateOnlineStatusDisplay(2);
                    updateBMSTimeDisplay("");
                    updateStatusDisplay(STATUS_STANDBY);
                });
            } finally {
                closeResources(inputStream, connection);
            }
        });
    }

    // 处理电池数据
    private void processBatteryData(JSONObject json) throws JSONException {
        // Runs on the main thread. Each field is read only if its key is present, and absent
        // numeric keys keep the BatteryData defaults; for example, a reply without voltage shows
        // 0.000 rather than the previous reading.
        if (json.has("id")) {
            String id = json.getString("id");
            GlobaleValue.DID = id.trim();
        }

        if (json.has("online_status")) {
            // optInt falls back to 2, shown as offline, when the value is not numeric.
            int status = json.optInt("online_status", 2);
            updateOnlineStatusDisplay(status);
        } else {
            updateOnlineStatusDisplay(2);
        }

        if (json.has("bms_time")) {
            String bmsTime = json.optString("bms_time", "");
            updateBMSTimeDisplay(bmsTime);
        } else {
            updateBMSTimeDisplay("");
        }

        // 设备名称更新逻辑
        if (json.has("pack_type")) {
            // getString throws on a JSON null, which aborts the rest of this method inside the
            // posted task's catch. Example: " P16S " with packType "" becomes packType and
            // deviceName "P16S".
            String newPackType = json.getString("pack_type").trim();
            // 只有当pack_type不为空且与当前值不同时才更新
            if (!newPackType.isEmpty() && !newPackType.equals(packType)) {
                packType = newPackType;
                // 将pack_type赋值给deviceName，使设备名称与pack_type保持一致
                deviceName = packType;
                // The new name is not on the server yet.
                isDeviceNameUpdated = false;
                // This call also restarts polling; see updateDeviceInfoDisplay.
                updateDeviceInfoDisplay(); // 更新界面显示
                // 在设备名称更新后，通知服务器
                updateDeviceNameToServer(deviceName);
                Log.d(TAG, "pack_type更新: " + packType + ", deviceName已更新");
            } else if (newPackType.isEmpty()) {
                // 如果服务器返回空的pack_type，保持当前值
                if (packType != null && !packType.isEmpty()) {
                    Log.d(TAG, "服务器返回空的pack_type，保持原值: " + packType);
                }
            }
        }

        // 处理电池数据
        BatteryData batteryData = new BatteryData();
        if (json.has("soc_coulomb")) {
            // Read as a string and parsed by parsePercentage, so values such as "87%" are
            // accepted.
            String socString = json.getString("soc_coulomb");
            batteryData.soc = parsePercentage(socString);
        }
        if (json.has("voltage")) batteryData.voltage = json.optDouble("voltage", 0.0);
        if (json.has("current")) batteryData.current = json.optDouble("current", 0.0);
        // Missing keys leave an empty list, which the temperature displays show as "--".
        if (json.has("cell_temp"))
            batteryData.cellTemperatures = parseTemperatureString(json.optString("cell_temp", ""));
        if (json.has("mos_temp"))
            batteryData.mosTemperatures = parseTemperatureString(json.optString("mos_temp", ""));
        if (json.has("volt_diff")) batteryData.voltDiff = json.optDouble("volt_diff", 0.0);
        if (json.has("battery_alarm")) {
            String rawStatus = json.optString("battery_alarm", "");
            batteryData.status = processAlarmStatus(rawStatus);
        } else {
            batteryData.status = STATUS_STANDBY;
        }
        // optInt returns 0 for a non-numeric value, so a bad field shows as zero cycles.
        if (json.has("circulate_number")) batteryData.cycleCount = json.optInt("circulate_number", 0);

        // All display writes go through updateBatteryDisplay, whose view and activity guard
        // protects the per-field updaters that follow.
        updateBatteryDisplay(batteryData);
    }

    // 解析温度字符串
    private List<Integer> parseTemperatureString(String tempStr) {
        // Example: "25.7, 26, ,-3.5" gives [25, 26, -3]; fractions are cut at the dot, not
        // rounded. Because the catch sits outside the loop, "25,x,30" stops at the bad part and
        // returns [25].
        List<Integer> temperatures = new ArrayList<>();
        if (tempStr != null && !tempStr.trim().isEmpty()) {
            try {
                String[] parts = tempStr.trim().split(",");
                for (String part : parts) {
                    String tempValue = part.trim();
                    if (!tempValue.isEmpty()) {
                        if (tempValue.contains(".")) tempValue = tempValue.substring(0, tempValue.indexOf("."));
                        if (!tempValue.isEmpty()) temperatures.add(Integer.parseInt(tempValue));
                    }
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "温度数据格式错误: " + tempStr, e);
            }
        }
        return temperatures;
    }

    // 解析百分比
    private double parsePercentage(String percentageStr) {
        // Example: " 87.6 % " becomes "87.6", is cut to "87" and gives 87.0. "120%" clamps to
        // 100.0, "-5" clamps to 0.0, and non-numeric text logs and gives 0.0.
        if (percentageStr == null || percentageStr.trim().isEmpty()) return 0.0;
        try {
            String clean = percentageStr.trim().replace("%", "").replace(" ", "");
            if (clean.contains(".")) clean = clean.substring(0, clean.indexOf("."));
            return Math.max(0.0, Math.min(100.0, Double.parseDouble(clean)));
        } catch (NumberFormatException e) {
            Log.e(TAG, "无法解析百分比: " + percentageStr, e);
            return 0.0;
        }
    }

    // 读取流
    private String readStreamToString(InputStream inputStream) throws IOException {
        // Bytes are collected whole and decoded once at the end, so a UTF-8 character split across
        // two 1024-byte reads still decodes correctly.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) result.write(buffer, 0, length);
        return result.toString(StandardCharsets.UTF_8.name());
    }

    // 更新电池数据显示
    private void updateBatteryDisplay(BatteryData data) {
        try {
            // The per-field updaters below look views up on fragmentView without checking it for
            // null, so this guard must stay ahead of them.
            if (fragmentView == null || getActivity() == null || getActivity().isFinishing()) return;

            Log.d(TAG, "更新数据显示 - SOC: " + data.soc + ", 电压: " + data.voltage + ", 电流: " + data.current + ", 告警: " + data.status);

            updateSOCDisplay(data.soc);
            updateVoltageDisplay(data.voltage);
            updateCurrentDisplay(data.current);
            updateVoltDiffDisplay(data.voltDiff);
            updateCellTemperatureDisplay(data.cellTemperatures);
            updateMosTemperatureDisplay(data.mosTemperatures);
            updateStatusDisplay(data.status);
            updateCycleCountDisplay(data.cycleCount);

            // 更新全局变量
            GlobaleValue.Vt_SOC = data.soc;
        } catch (Exception e) {
            Log.e(TAG, "更新数据显示失败", e);
        }
    }

    // 更新SOC显示
    private void updateSOCDisplay(double soc) {
        // Relies on updateBatteryDisplay having checked fragmentView.
        AppCompatImageView iconBattery = fragmentView.findViewById(R.id.ivBatteryBig);
        AppCompatTextView tvSOCValue = fragmentView.findViewById(R.id.tvSOC);
        if (iconBattery == null || tvSOCValue == null) return;

        updateBatteryIcon(iconBattery, soc);
        // The cast truncates, but parsePercentage has already dropped the fraction, so 87.0 shows
        // as 87%.
        tvSOCValue.setText(String.format(Locale.getDefault(), "%d%%", (int)soc));
    }

    // 更新电池图标
    private void updateBatteryIcon(AppCompatImageView icon, double soc) {
        int iconResId;
        // Lower bounds are exclusive: 81–100 gives dl_100, 51–80 dl_80, 31–50 dl_50, 11–30 dl_30,
        // 1–10 dl_10, and 0 dl_0. For example, 50 gives dl_50.
        int socInt = (int)soc;
        if (socInt > 80) iconResId = R.mipmap.dl_100;
        else if (socInt > 50) iconResId = R.mipmap.dl_80;
        else if (socInt > 30) iconResId = R.mipmap.dl_50;
        else if (socInt > 10) iconResId = R.mipmap.dl_30;
        else if (socInt > 0) iconResId = R.mipmap.dl_10;
        else iconResId = R.mipmap.dl_0;
        icon.setImageResource(iconResId);
    }

    // 更新电压显示
    private void updateVoltageDisplay(double voltage) {
        TextView tvVoltageValue = fragmentView.findViewById(R.id.tvVoltageValue);
        if (tvVoltageValue != null) {
            // The default locale decides the decimal separator, so some locales show 52.100 as
            // 52,100.
            String voltageText = String.format(Locale.getDefault(), "%.3f", voltage);
            Log.d(TAG, "更新电压显示: " + voltageText);
            tvVoltageValue.setText(voltageText);
        }
    }

    // 更新电流显示
    private void updateCurrentDisplay(double current) {
        TextView tvCurrentValue = fragmentView.findViewById(R.id.tvCurrentValue);
        if (tvCurrentValue != null) {
            String currentText = String.format(Locale.getDefault(), "%.1f", current);
            Log.d(TAG, "更新电流显示: " + currentText);
            tvCurrentValue.setText(currentText);
        }
    }

    // 更新压差显示
    private void updateVoltDiffDisplay(double voltDiff) {
        TextView tvDiffVoltageValue = fragmentView.findViewById(R.id.tvDiffVoltageValue);
        if (tvDiffVoltageValue != null) {
            // The raw value is multiplied by 0.001 before printing, so 15 shows as "0.015".
            String diffVoltageText = String.format(Locale.getDefault(), "%.3f", voltDiff * 0.001);
            Log.d(TAG, "更新压差显示: " + diffVoltageText);
            tvDiffVoltageValue.setText(diffVoltageText);
        }
    }

    // 更新电芯温度显示
    private void updateCellTemperatureDisplay(List<Integer> temperatures) {
        TextView tvT1 = fragmentView.findViewById(R.id.tvT1);
        TextView tvT2 = fragmentView.findViewById(R.id.tvT2);
        TextView tvT3 = fragmentView.findViewById(R.id.tvT3);
        TextView tvT4 = fragmentView.findViewById(R.id.tvT4);

        // Placeholders are set first so that a reply with fewer readings clears stale values in
        // the unused slots.
        if (tvT1 != null) tvT1.setText("T1: -- ℃");
        if (tvT2 != null) tvT2.setText("T2: -- ℃");
        if (tvT3 != null) tvT3.setText("T3: -- ℃");
        if (tvT4 != null) tvT4.setText("T4: -- ℃");

        // At most four readings are shown; any beyond the fourth are ignored both here and in the
        // globals.
        for (int i = 0; i < temperatures.size() && i < 4; i++) {
            int temp = temperatures.get(i);
            switch (i) {
                case 0: if (tvT1 != null) { tvT1.setText(String.format("T1: %d℃", temp)); Log.d(TAG, "更新T1温度: " + temp + "℃"); } break;
                case 1: if (tvT2 != null) { tvT2.setText(String.format("T2: %d℃", temp)); Log.d(TAG, "更新T2温度: " + temp + "℃"); } break;
                case 2: if (tvT3 != null) { tvT3.setText(String.format("T3: %d℃", temp)); Log.d(TAG, "更新T3温度: " + temp + "℃"); } break;
                case 3: if (tvT4 != null) { tvT4.setText(String.format("T4: %d℃", temp)); Log.d(TAG, "更新T4温度: " + temp + "℃"); } break;
            }
        }
        // The full list is passed on and capped again there.
        updateGlobalCellTemperatures(temperatures);
    }

    // 更新MOS温度显示
    private void updateMosTemperatureDisplay(List<Integer> temperatures) {
        TextView tvM1 = fragmentView.findViewById(R.id.tvM1);
        TextView tvM2 = fragmentView.findViewById(R.id.tvM2);

        if (tvM1 != null) tvM1.setText("M1: -- ℃");
        if (tvM2 != null) tvM2.setText("M2: -- ℃");

        for (int i = 0; i < temperatures.size() && i < 2; i++) {
            int temp = temperatures.get(i);
            switch (i) {
                case 0: if (tvM1 != null) { tvM1.setText(String.format("M1: %d℃", temp)); Log.d(TAG, "更新M1温度: " + temp + "℃"); } break;
                case 1: if (tvM2 != null) { tvM2.setText(String.format("M2: %d℃", temp)); Log.d(TAG, "更新M2温度: " + temp + "℃"); } break;
            }
        }
        updateGlobalMosTemperatures(temperatures);
    }

    // 更新全局电芯温度
    private void updateGlobalCellTemperatures(List<Integer> temperatures) {
        // Ct_num is the shown count, at most 4, and unused slots are zeroed. For example, [25, 26]
        // gives Ct_num 2, C_temp01 25, C_temp02 26, and 0 for the rest.
        GlobaleValue.Ct_num = Math.min(temperatures.size(), 4);
        GlobaleValue.C_temp01 = GlobaleValue.C_temp02 = GlobaleValue.C_temp03 = GlobaleValue.C_temp04 = 0;
        for (int i = 0; i < Math.min(temperatures.size(), 4); i++) {
            int temp = temperatures.get(i);
            switch (i) {
                case 0: GlobaleValue.C_temp01 = temp; Log.d(TAG, "更新全局T1温度: " + temp); break;
                case 1: GlobaleValue.C_temp02 = temp; Log.d(TAG, "更新全局T2温度: " + temp); break;
                case 2: GlobaleValue.C_temp03 = temp; Log.d(TAG, "更新全局T3温度: " + temp); break;
                case 3: GlobaleValue.C_temp04 = temp; Log.d(TAG, "更新全局T4温度: " + temp); break;
            }
        }
    }

    // 更新全局MOS温度
    private void updateGlobalMosTemperatures(List<Integer> temperatures) {
        // Same scheme as the cell temperatures, capped at 2.
        GlobaleValue.Mt_num = Math.min(temperatures.size(), 2);
        GlobaleValue.M_temp01 = GlobaleValue.M_temp02 = 0;
        for (int i = 0; i < Math.min(temperatures.size(), 2); i++) {
            int temp = temperatures.get(i);
            switch (i) {
                case 0: GlobaleValue.M_temp01 = temp; Log.d(TAG, "更新全局M1温度: " + temp); break;
                case 1: GlobaleValue.M_temp02 = temp; Log.d(TAG, "更新全局M2温度: " + temp); break;
            }
        }
    }

    // 更新状态显示
    private void updateStatusDisplay(String status) {
        // This method has its own null check because the failure resets call it directly, outside
        // updateBatteryDisplay.
        if (fragmentView == null) return;
        TextView tvAlert = fragmentView.findViewById(R.id.tvAlert);
        if (tvAlert != null) {
            // The status is filtered again here, so callers may pass raw alarm text.
            String displayStatus = processAlarmStatus(status);
            Log.d(TAG, "更新告警状态: " + status + " -> " + displayStatus);
            tvAlert.setText(displayStatus);
        }
    }

    // 更新循环次数显示
    private void updateCycleCountDisplay(int cycleCount) {
        // Relies on updateBatteryDisplay's fragmentView guard.
        TextView tvStateValue = fragmentView.findViewById(R.id.tvStateValue);
        if (tvStateValue != null) {
            Log.d(TAG, "更新循环次数: " + cycleCount);
            tvStateValue.setText(String.valueOf(cycleCount));
        }
    }

    // 关闭资源
    private void closeResources(InputStream inputStream, HttpURLConnection connection) {
        // The stream is closed before the connection is disconnected; a close failure is logged
        // and disconnect still runs.
        if (inputStream != null) {
            try { inputStream.close(); } catch (IOException e) { Log.e(TAG, "关闭输入流失败", e); }
        }
        if (connection != null) connection.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop that onPause stopped; startNetworkPolling clears any leftover chain
        // first.
        startNetworkPolling();
        // Runs on every resume, so each resume adds another callback, each with its own
        // backPressedOnce.
        setupBackPressedHandler();

        if (shouldSendNotify()) {
            sendDeviceNotify();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here also drops any worker results already posted but not yet run, so the
        // display updates again only after resume.
        stopNetworkPolling();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling is cleared before the executor is shut down, so no queued run submits to the
        // dead executor. shutdownNow attempts to interrupt a request in progress.
        stopNetworkPolling();
        if (networkExecutor != null) networkExecutor.shutdownNow();
        homeBinding = null;
        fragmentView = null;
    }

    // 设置返回键监听
    private void setupBackPressedHandler() {
        // Registered against the view lifecycle owner, so the callback is removed when the view is
        // destroyed. Among several enabled callbacks the dispatcher runs the most recently added
        // one.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    private boolean backPressedOnce = false;
                    @Override
                    public void handleOnBackPressed() {
                        if (backPressedOnce) {
                            stopNetworkPolling();
                            // Unlike the title-bar back arrow, this only finishes the activity and
                            // opens no other screen.
                            requireActivity().finish();
                        } else {
                            backPressedOnce = true;
                            Toast.makeText(requireContext(), "再次点击退出应用", Toast.LENGTH_SHORT).show();
                            new Handler(Looper.getMainLooper()).postDelayed(() -> backPressedOnce = false, 3000);
                        }
                    }
                });
    }

    // 配置设备信息
    public void configureDevice(String deviceId, String deviceName, String serverUrl) {
        // Needs onViewCreated to have run: the display updates read fragmentView and
        // startNetworkPolling uses handler, both of which are null before then.
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.serverUrl = serverUrl;
        // packType is cleared so the new deviceName is shown until the server reports a pack_type.
        this.packType = "";
        this.onlineStatus = 2;
        this.bmsTime = "";
        this.isDeviceNameUpdated = false; // 重置状态

        // This call already restarts polling when the id is non-empty; startNetworkPolling below
        // restarts it again, and even an empty id still polls.
        updateDeviceInfoDisplay();
        updateOnlineStatusDisplay(2);
        updateBMSTimeDisplay("");
        updateStatusDisplay(STATUS_STANDBY);
        startNetworkPolling();

        if (shouldSendNotify()) {
            sendDeviceNotify();
        }
    }

    // 配置设备信息（包含账号信息）
    public void configureDevice(String deviceId, String deviceName, String serverUrl,
                                String accountName, String tokenId) {
        // Same reset as the three-argument form; here shouldSendNotify checks the newly supplied
        // account and token.
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.serverUrl = serverUrl;
        this.accountName = accountName;
        this.tokenId = tokenId;
        this.packType = "";
        this.onlineStatus = 2;
        this.bmsTime = "";
        this.isDeviceNameUpdated = false; // 重置状态

        updateDeviceInfoDisplay();
        updateOnlineStatusDisplay(2);
        updateBMSTimeDisplay("");
        updateStatusDisplay(STATUS_STANDBY);
        startNetworkPolling();

        if (shouldSendNotify()) {
            sendDeviceNotify();
        }
    }

    /**
     * Returns a new array each call in the order id, name, polling URL.
     */
    public String[] getDeviceConfig() {
        return new String[]{deviceId, deviceName, serverUrl};
    }

    /**
     * Same choice as updateDeviceInfoDisplay, so it matches the name on screen.
     */
    public String getDisplayName() {
        return (packType != null && !packType.isEmpty()) ? packType : deviceName;
    }

    /**
     * 1 means online; any other value, 2 by default, means offline.
     */
    public int getOnlineStatus() { return onlineStatus; }
    public String getBMSTime() { return bmsTime; }
    /**
     * Returns a new array in the order account name, token.
     */
    public String[] getAccountInfo() {
        return new String[]{accountName, tokenId};
    }

    /**
     * The defaults are what processBatteryData leaves for keys absent from a reply: zeros, empty
     * temperature lists and the standby status.
     */
    private static class BatteryData {
        double soc = 0.0, voltage = 0.0, current = 0.0, voltDiff = 0.0;
        List<Integer> cellTemperatures = new ArrayList<>();
        List<Integer> mosTemperatures = new ArrayList<>();
        String status = STATUS_STANDBY;
        int cycleCount = 0;
    }
}
