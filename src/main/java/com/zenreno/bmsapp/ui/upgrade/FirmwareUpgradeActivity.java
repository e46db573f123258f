/*
 * Lets the user look up a firmware image for a device model on a web service and stream it to the
 * device through a bound BluetoothLeService. Typing a model runs checkFirmwareSupport, which
 * matches the text against cached UpgradeData entries or starts a background POST;
 * parseUpgradeData then fills the cache on the UI thread. Starting an upgrade steps through a
 * state machine driven by delayed posts on one main-thread Handler: a bootloader command, a wait
 * for any reply or a 5-second timeout, a 3-second pause, then one comma-separated hex frame every
 * 200 ms. upgradeState is shared by the buttons, the broadcast receiver and the delayed callbacks,
 * and the boot and frame steps check it before acting. The service is bound between onStart and
 * onStop, and the receiver is registered between onResume and onPause.
 */
package com.zenreno.bmsapp.ui.upgrade;

import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityFirmwareUpgradeBinding;
import com.zenreno.bmsapp.utils.ShareUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmwareUpgradeActivity extends AppCompatActivity {

    /**
     * The firmware list endpoint is built from GlobaleValue.ApiUrl and receives a JSON body by
     * POST in fetchUpgradeDataFromServer.
     */
    private static final String UPGRADE_DATA_URL = GlobaleValue.ApiUrl + "Json/Upgrade.ashx";
    private ActivityFirmwareUpgradeBinding binding;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Created with the activity on the main thread, so every postDelayed step of the upgrade runs
     * on the UI thread; removeCallbacksAndMessages(null) on it drops every pending step at once,
     * including the completion dialog's auto-close.
     */
    private Handler handler = new Handler();

    // 升级数据存储
    private Map<String, UpgradeData> upgradeDataMap = new HashMap<>();
    /**
     * Key into upgradeDataMap for the entry the current input matched; an empty string means no
     * match, and getHexCode then returns null.
     */
    private String matchedModelName = "";

    // 升级状态
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEND_BOOT_CMD = 1;
    private static final int STATE_WAIT_BOOT_RESPONSE = 2;
    private static final int STATE_BOOT_DELAY = 3;
    private static final int STATE_SEND_FRAMES = 4;
    private static final int STATE_COMPLETE = 5;
    private static final int STATE_FAILED = 6;
    private static final int STATE_FETCHING_DATA = 7;
    /**
     * Moves IDLE, SEND_BOOT_CMD, WAIT_BOOT_RESPONSE, BOOT_DELAY, SEND_FRAMES, then COMPLETE; a
     * disconnect sets FAILED and a cancel sets IDLE. The back and cancel buttons treat any state
     * other than IDLE or COMPLETE as an upgrade in progress.
     */
    private int upgradeState = STATE_IDLE;

    // 升级参数
    private static final int BOOTLOADER_DELAY = 3000; // 3秒
    private static final int FRAME_INTERVAL = 200; // 200ms每帧
    /**
     * When no reply comes within this many milliseconds, the boot step still moves on to the
     * bootloader delay rather than failing.
     */
    private static final int RESPONSE_TIMEOUT = 5000; // 5秒超时
    /**
     * Sent as a hex string through SendHex before any firmware frame.
     */
    private static final String BOOTLOADER_CMD = "7F1002075255C1";

    // 数据
    private List<String> hexFrameList;
    /**
     * Percent of frames sent, 0 to 100, truncated toward zero.
     */
    private int currentProgress = 0;
    /**
     * Count of frames already sent, and so the index of the next frame in hexFrameList.
     */
    private int currentFrame = 0;
    private int totalFrames = 0;

    // 蓝牙
    private String commRecvString = "";

    /**
     * One entry of the server reply. Every field is a string and is empty when the reply lacks it.
     * Only modelName, hexCode and version are read later.
     */
    private static class UpgradeData {
        String upgradeCode;
        String version;
        String modelName;
        String hexCode;
        String times;

        public UpgradeData(String upgradeCode, String version, String modelName,
                           String hexCode, String times) {
            this.upgradeCode = upgradeCode;
            this.version = version;
            this.modelName = modelName;
            this.hexCode = hexCode;
            this.times = times;
        }
    }

    /**
     * initViews runs before initDeviceModelInput, so the auto-filled model name does not fire the
     * TextWatcher, and initViews calls checkFirmwareSupport itself for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFirmwareUpgradeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
        initDeviceModelInput();
    }

    private void initViews() {
        // During an upgrade, back asks for confirmation; cancelling from that dialog stops the
        // steps and closes the screen.
        binding.includedTitle.ivBack.setOnClickListener(v -> {
            if (upgradeState != STATE_IDLE && upgradeState != STATE_COMPLETE) {
                showCancelConfirmDialog();
            } else {
                finish();
            }
        });

        binding.includedTitle.ivShare.setOnClickListener(v -> {
            ShareUtil.openSysShare(this);
        });

        binding.includedTitle.tvTitle.setText(getString(R.string.firmware_upgrade_title));

        // 显示当前版本
        if (GlobaleValue.BMSSW != null) {
            // The current_version resource is used as a format string with the version inserted.
            binding.tvCurrentVersion.setText(String.format(getString(R.string.current_version), GlobaleValue.BMSSW));
        }

        // 自动填充当前设备名称到输入框
        if (GlobaleValue.BMSname != null && !GlobaleValue.BMSname.isEmpty()) {
            binding.etDeviceModel.setText(GlobaleValue.BMSname);
            // Needed because the text watcher is not yet installed when the field is filled here.
            checkFirmwareSupport(); // 立即检查支持情况
        }

        binding.btnStartUpgrade.setOnClickListener(v -> {
            // A false result also starts a server query, so a later tap can succeed once the reply
            // has filled the cache.
            if (upgradeState == STATE_IDLE || upgradeState == STATE_FAILED) {
                if (!checkFirmwareSupport()) {
                    Toast.makeText(this, getString(R.string.no_upgrade_firmware), Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog();
            } else if (upgradeState == STATE_COMPLETE) {
                // After completion, this re-runs the model check rather than starting a second
                // upgrade.
                checkFirmwareSupport();
            }
        });

        binding.btnCancel.setOnClickListener(v -> {
            // The cancel button becomes a back button once upgradeComplete sets its text, so the
            // text decides which action runs.
            if (binding.btnCancel.getText().toString().equals(getString(R.string.back))) {
                finish();
                return;
            }

            if (upgradeState != STATE_IDLE && upgradeState != STATE_COMPLETE) {
                showCancelConfirmDialog();
            }
        });
    }


    private void initDeviceModelInput() {
        binding.etDeviceModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke that matches no cached model starts its
                // own server request; parseUpgradeData drops replies for text that has since
                // changed.
                checkFirmwareSupport();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    /**
     * Returns true only when the trimmed, upper-cased input contains a cached modelName, for
     * example input "ABC-12X" against the model "abc-12". Otherwise it disables the start button
     * and starts a server query, returning false while that query runs.
     */
    private boolean checkFirmwareSupport() {
        String inputModel = binding.etDeviceModel.getText().toString().trim().toUpperCase();
        matchedModelName = "";

        // An empty field clears the match and asks for a model, without querying the server.
        if (inputModel.isEmpty()) {
            binding.tvSupportedModel.setVisibility(View.GONE);
            binding.tvUpgradeStatus.setText(getString(R.string.enter_device_model));
            binding.btnStartUpgrade.setText(getString(R.string.check_upgrade));
            binding.btnStartUpgrade.setEnabled(true);
            return false;
        }

        // 检查输入的型号是否在已获取的升级数据中
        for (UpgradeData data : upgradeDataMap.values()) {
            if (inputModel.contains(data.modelName.toUpperCase())) {
                matchedModelName = data.modelName;
                binding.tvSupportedModel.setText(String.format(getString(R.string.supported_device), matchedModelName));
                binding.tvSupportedModel.setVisibility(View.VISIBLE);
                binding.tvUpgradeStatus.setText(getString(R.string.firmware_found));
                binding.btnStartUpgrade.setText(getString(R.string.confirm_upgrade));
                binding.btnStartUpgrade.setEnabled(true);
                return true;
            }
        }

        // 如果没有匹配的型号，从服务器查询
        binding.tvSupportedModel.setVisibility(View.GONE);
        binding.tvUpgradeStatus.setText(getString(R.string.checking_upgrade_server));
        binding.btnStartUpgrade.setEnabled(false);

        // 从服务器请求升级数据
        fetchUpgradeDataFromServer(inputModel);
        return false;
    }

    /**
     * Runs the request on a new thread because Android does not allow network calls on the main
     * thread. All UI changes go back through runOnUiThread.
     */
    private void fetchUpgradeDataFromServer(String deviceInput) {
        new Thread(() -> {
            try {
                // 构建JSON请求数据
                JSONObject jsonObject = new JSONObject();
                // The upper-cased input is sent as the upgrade code. deviceId, sessionId and
                // phoneInfo are always sent blank, and a null global value becomes an empty
                // string.
                jsonObject.put("upgradeCode", deviceInput != null ? deviceInput : "");
                jsonObject.put("deviceId", "");
                jsonObject.put("deviceName", GlobaleValue.BMSname != null ? GlobaleValue.BMSname : "");
                jsonObject.put("sessionId", "");
                jsonObject.put("modelName", GlobaleValue.BMSname != null ? GlobaleValue.BMSname : "");
                jsonObject.put("hVer", GlobaleValue.BMSHW != null ? GlobaleValue.BMSHW : "");
                jsonObject.put("sVer", GlobaleValue.BMSSW != null ? GlobaleValue.BMSSW : "");
                jsonObject.put("bmsInfo", GlobaleValue.BMSsn != null ? GlobaleValue.BMSsn : "");
                jsonObject.put("packInfo", GlobaleValue.Packsn != null ? GlobaleValue.Packsn : "");
                jsonObject.put("appVer", GlobaleValue.appVer != null ? GlobaleValue.appVer : "");
                // Vt_SOC is concatenated with "" so it is sent as a JSON string.
                jsonObject.put("soc", GlobaleValue.Vt_SOC + "");
                jsonObject.put("phoneInfo", "");

                URL url = new URL(UPGRADE_DATA_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connecting and reading each give up after 10 seconds and end in the catch below
                // as a network error.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // 设置请求头
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                // 发送JSON数据
                String jsonString = jsonObject.toString();
                System.out.println("发送的请求数据: " + jsonString);

                // try-with-resources closes the request stream before getResponseCode, which sends
                // the body.
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int responseCode = conn.getResponseCode();
                System.out.println("响应状态码: " + responseCode);

                // Only HTTP 200 is read. Any other code is shown through a format string and
                // re-enables the check button.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    String response = baos.toString(StandardCharsets.UTF_8.name());
                    System.out.println("响应数据: " + response);
                    // Parsing stays on this worker thread, and parseUpgradeData posts its own UI
                    // update.
                    parseUpgradeData(response, deviceInput);
                } else {
                    runOnUiThread(() -> {
                        binding.tvUpgradeStatus.setText(String.format(getString(R.string.server_request_failed_with_code), responseCode));
                        binding.btnStartUpgrade.setEnabled(true);
                        binding.btnStartUpgrade.setText(getString(R.string.check_upgrade));
                    });
                }
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    binding.tvUpgradeStatus.setText(getString(R.string.network_error));
                    binding.btnStartUpgrade.setEnabled(true);
                    binding.btnStartUpgrade.setText(getString(R.string.check_upgrade));
                });
            }
        }).start();
    }

    /**
     * Turns the reply into a fresh model-to-entry map and finds which model names occur in
     * originalInput. originalInput is already trimmed and upper-cased by checkFirmwareSupport. The
     * UI-thread block commits the result only if the field still holds the same text.
     */
    private void parseUpgradeData(String jsonData, String originalInput) {
        try {
            System.out.println("开始解析响应: " + jsonData);

            JSONObject json = new JSONObject(jsonData);

            Map<String, UpgradeData> parsedDataMap = new HashMap<>();
            boolean foundMatch = false;
            String matchedModel = "";

            // 尝试不同的数据结构
            JSONArray dataArray = null;

            // Only the first of "data", "list" and "upgradeList" present is tried. If that key
            // holds a non-array, the later keys are not checked.
            if (json.has("data")) {
                Object dataObj = json.get("data");
                if (dataObj instanceof JSONArray) {
                    dataArray = (JSONArray) dataObj;
                }
            } else if (json.has("list")) {
                Object listObj = json.get("list");
                if (listObj instanceof JSONArray) {
                    dataArray = (JSONArray) listObj;
                }
            } else if (json.has("upgradeList")) {
                Object upgradeListObj = json.get("upgradeList");
                if (upgradeListObj instanceof JSONArray) {
                    dataArray = (JSONArray) upgradeListObj;
                }
            } else if (json instanceof JSONObject) {
                // 单个对象
                if (json.has("hexCode") || json.has("modelName")) {
                    dataArray = new JSONArray();
                    dataArray.put(json);
                }
            }

            // 如果没有找到数组，尝试解析整个响应作为数组
            if (dataArray == null) {
                try {
                    dataArray = new JSONArray(jsonData);
                } catch (Exception e) {
                    System.out.println("响应不是有效的JSON数组，尝试其他解析方式");
                }
            }

            // getJSONObject throws on a non-object element, which aborts the whole parse into the
            // catch that reports data_parse_error.
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonItem = dataArray.getJSONObject(i);

                    // 解析每个升级数据项
                    String upgradeCode = getStringFromJson(jsonItem, "upgradeCode", "code", "deviceCode");
                    String version = getStringFromJson(jsonItem, "version", "ver", "firmwareVersion");
                    String modelName = getStringFromJson(jsonItem, "modelName", "model", "deviceModel");
                    String hexCode = getStringFromJson(jsonItem, "hexCode", "hex", "firmwareData");
                    String times = getStringFromJson(jsonItem, "times", "timestamp", "updateTime");

                    System.out.println("解析到升级数据: modelName=" + modelName +
                            ", hexCode长度=" + (hexCode != null ? hexCode.length() : 0));

                    // 如果没有modelName，尝试使用upgradeCode
                    if (modelName == null || modelName.isEmpty()) {
                        modelName = upgradeCode;
                    }

                    // Entries without a name or firmware hex are dropped. A repeated model name
                    // keeps the later entry, because put replaces it.
                    if (modelName != null && !modelName.isEmpty() && hexCode != null && !hexCode.isEmpty()) {
                        UpgradeData upgradeData = new UpgradeData(upgradeCode, version, modelName, hexCode, times);
                        parsedDataMap.put(modelName, upgradeData);

                        // 检查是否匹配用户输入
                        if (modelName != null && originalInput.contains(modelName.toUpperCase())) {
                            foundMatch = true;
                            matchedModel = modelName;
                            System.out.println("找到匹配的型号: " + modelName);
                        }
                    }
                }
            } else {
                System.out.println("未找到有效的升级数据");
            }

            final boolean finalFoundMatch = foundMatch;
            final String finalMatchedModel = matchedModel;

            runOnUiThread(() -> {
                // 输入已改变的过期应答不再覆盖当前的匹配结果
                if (!originalInput.equals(binding.etDeviceModel.getText().toString().trim().toUpperCase())) return;
                // The whole cache is replaced by each accepted reply, so models from earlier
                // queries are forgotten.
                upgradeDataMap.clear();
                upgradeDataMap.putAll(parsedDataMap);
                if (finalFoundMatch) {
                    matchedModelName = finalMatchedModel;
                    binding.tvSupportedModel.setText(String.format(getString(R.string.supported_device), matchedModelName));
                    binding.tvSupportedModel.setVisibility(View.VISIBLE);
                    binding.tvUpgradeStatus.setText(getString(R.string.firmware_found));
                    binding.btnStartUpgrade.setText(getString(R.string.confirm_upgrade));

                    // The new-version line is shown only when the matched entry carries a
                    // non-empty version.
                    UpgradeData data = upgradeDataMap.get(matchedModelName);
                    if (data != null && data.version != null && !data.version.isEmpty()) {
                        binding.tvNewVersion.setText(String.format(getString(R.string.new_version_available), data.version));
                        binding.tvNewVersion.setVisibility(View.VISIBLE);
                    }
                } else {
                    matchedModelName = "";
                    binding.tvSupportedModel.setVisibility(View.GONE);
                    binding.tvNewVersion.setVisibility(View.GONE);
                    binding.tvUpgradeStatus.setText(getString(R.string.no_upgrade_firmware));
                    binding.btnStartUpgrade.setText(getString(R.string.check_upgrade));
                }
                // Re-enabled on both branches because checkFirmwareSupport disabled the button
                // before the query.
                binding.btnStartUpgrade.setEnabled(true);
            });

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析响应数据时发生异常: " + e.getMessage());
            runOnUiThread(() -> {
                binding.tvUpgradeStatus.setText(getString(R.string.data_parse_error));
                binding.btnStartUpgrade.setEnabled(true);
                binding.btnStartUpgrade.setText(getString(R.string.check_upgrade));
            });
        }
    }

    // 辅助方法：从JSON获取字符串值
    private String getStringFromJson(JSONObject json, String... keys) {
        // Tries the keys in order and returns the first that is present and not JSON null. A value
        // getString rejects is skipped, and "" is returned when none fits, never null. Example:
        // with keys "version", "ver", an item {"ver":"1.2"} gives "1.2".
        for (String key : keys) {
            try {
                if (json.has(key) && !json.isNull(key)) {
                    return json.getString(key);
                }
            } catch (Exception e) {
                // 继续尝试下一个key
            }
        }
        return "";
    }

    /**
     * The positive button calls startUpgrade on the UI thread, and the message names
     * matchedModelName.
     */
    private void showConfirmDialog() {
        new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog)
                .setTitle(getString(R.string.confirm_upgrade_title))
                .setMessage(String.format(getString(R.string.confirm_upgrade_message), matchedModelName))
                .setPositiveButton(getString(R.string.start_upgrade), (dialog, which) -> startUpgrade())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showCancelConfirmDialog() {
        new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog)
                .setTitle(getString(R.string.cancel_confirm_title))
                .setMessage(getString(R.string.cancel_confirm_message))
                .setPositiveButton(getString(R.string.confirm_cancel), (dialog, which) -> {
                    // cancelUpgrade clears the pending steps before finish, so no frame is sent
                    // after the screen closes.
                    cancelUpgrade();
                    finish();
                })
                .setNegativeButton(getString(R.string.continue_upgrade), null)
                .show();
    }

    /**
     * Starts from a clean state, splits the matched hexCode into frames, and schedules the
     * bootloader command 500 ms later. With no matched hex it only shows a toast and the state
     * stays IDLE.
     */
    private void startUpgrade() {
        // Resetting first drops steps left from a failed run and sets currentFrame back to 0, so a
        // restart sends from the first frame.
        resetUpgradeState();
        String hexCode = getHexCode();

        if (hexCode == null || hexCode.isEmpty()) {
            Toast.makeText(this, getString(R.string.firmware_data_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // 分割HEX帧
        hexFrameList = Arrays.asList(hexCode.split(","));
        totalFrames = hexFrameList.size();

        runOnUiThread(() -> {
            binding.progressBar.setProgress(0);
            binding.tvProgress.setText("0%");
            binding.tvUpgradeStatus.setText(getString(R.string.preparing_upgrade));
            binding.btnStartUpgrade.setEnabled(false);
            binding.btnStartUpgrade.setText(getString(R.string.upgrade_in_progress));
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.btnCancel.setText(getString(R.string.cancel));
            binding.etDeviceModel.setEnabled(false);
        });

        // The state is set before posting, because sendBootloaderCommand does nothing unless it
        // sees SEND_BOOT_CMD.
        upgradeState = STATE_SEND_BOOT_CMD;
        handler.postDelayed(this::sendBootloaderCommand, 500);
    }

    /**
     * Clears counters and all pending Handler posts. totalFrames and hexFrameList are left for
     * startUpgrade to overwrite.
     */
    private void resetUpgradeState() {
        upgradeState = STATE_IDLE;
        currentProgress = 0;
        currentFrame = 0;
        handler.removeCallbacksAndMessages(null);
    }

    private void sendBootloaderCommand() {
        // The command is sent only from SEND_BOOT_CMD and with the service bound.
        if (upgradeState != STATE_SEND_BOOT_CMD || mBluetoothLeService == null) return;

        runOnUiThread(() -> {
            binding.tvUpgradeStatus.setText(getString(R.string.sending_boot_cmd));
        });

        mBluetoothLeService.SendHex(BOOTLOADER_CMD);
        // WAIT_BOOT_RESPONSE lets processUpgradeResponse treat the next incoming data as the
        // bootloader's reply.
        upgradeState = STATE_WAIT_BOOT_RESPONSE;

        // After RESPONSE_TIMEOUT the boot delay starts anyway, unless a reply has already moved
        // the state on.
        handler.postDelayed(() -> {
            if (upgradeState == STATE_WAIT_BOOT_RESPONSE) {
                runOnUiThread(() -> binding.tvUpgradeStatus.setText(getString(R.string.waiting_boot_response)));
                startBootloaderDelay();
            }
        }, RESPONSE_TIMEOUT);
    }

    /**
     * Sets BOOT_DELAY at once, so a late timeout or reply no longer matches WAIT_BOOT_RESPONSE,
     * then switches to SEND_FRAMES after BOOTLOADER_DELAY and sends the first frame.
     */
    private void startBootloaderDelay() {
        upgradeState = STATE_BOOT_DELAY;

        handler.postDelayed(() -> {
            if (upgradeState == STATE_BOOT_DELAY) {
                runOnUiThread(() -> binding.tvUpgradeStatus.setText(getString(R.string.sending_firmware_data)));
                upgradeState = STATE_SEND_FRAMES;
                sendFramesSequentially();
            }
        }, BOOTLOADER_DELAY);
    }

    /**
     * Sends one frame per call and reposts itself every FRAME_INTERVAL without waiting for any
     * acknowledgement. For example, 100 frames take about 20 seconds, then upgradeComplete runs
     * 200 ms after the last frame.
     */
    private void sendFramesSequentially() {
        if (upgradeState != STATE_SEND_FRAMES || currentFrame >= totalFrames) return;
        if (mBluetoothLeService == null) { // onStop时服务已解绑，回到前台重新绑定后继续发送
            // currentFrame is not advanced here, so the same frame is retried once the service is
            // bound again.
            handler.postDelayed(this::sendFramesSequentially, FRAME_INTERVAL);
            return;
        }

        if (currentFrame < totalFrames) {
            String frame = hexFrameList.get(currentFrame);
            mBluetoothLeService.SendHex(frame);
            // The counter is advanced right after SendHex, so a frame counts as sent once it has
            // been handed to the service.
            currentFrame++;

            updateProgress();

            if (currentFrame < totalFrames) {
                handler.postDelayed(this::sendFramesSequentially, FRAME_INTERVAL);
            } else {
                // The final step waits one interval more so the last frame has the same spacing
                // before the completion screen.
                handler.postDelayed(this::upgradeComplete, FRAME_INTERVAL);
            }
        }
    }

    private void updateProgress() {
        if (currentFrame <= totalFrames) {
            // Reached only after a frame was sent, so totalFrames is at least 1. Example: 3 of 8
            // frames gives 300.0 / 8 = 37.5, shown as 37%.
            currentProgress = (int) ((currentFrame * 100.0) / totalFrames);
            runOnUiThread(() -> {
                binding.progressBar.setProgress(currentProgress);
                binding.tvProgress.setText(currentProgress + "%");
                binding.tvUpgradeStatus.setText(String.format(getString(R.string.upgrading_progress),
                        currentFrame, totalFrames));
            });
        }
    }

    /**
     * Fed by ACTION_DATA_AVAILABLE. Any non-empty data received while waiting for the bootloader
     * counts as its reply, and the content is not inspected. Data in any other state is ignored.
     */
    public void processUpgradeResponse(String hexResponse) {
        if (hexResponse == null || hexResponse.isEmpty()) return;

        if (upgradeState == STATE_WAIT_BOOT_RESPONSE) {
            // Drops the pending RESPONSE_TIMEOUT post before the delay starts.
            handler.removeCallbacksAndMessages(null);
            runOnUiThread(() -> {
                binding.tvUpgradeStatus.setText(getString(R.string.waiting_boot_response));
            });
            startBootloaderDelay();
        }
    }

    /**
     * Marks the run finished and swaps the start button for a back action on the cancel button,
     * then shows the dialog that closes the screen.
     */
    private void upgradeComplete() {
        upgradeState = STATE_COMPLETE;

        runOnUiThread(() -> {
            binding.progressBar.setProgress(100);
            binding.tvProgress.setText("100%");
            binding.tvUpgradeStatus.setText(getString(R.string.upgrade_complete));
            binding.btnStartUpgrade.setVisibility(View.GONE);
            binding.btnCancel.setText(getString(R.string.back));
            binding.etDeviceModel.setEnabled(true);
            showUpgradeCompleteDialog();
        });
    }

    /**
     * Reached from the disconnect broadcast. FAILED lets the start button run the confirmation
     * again, and startUpgrade then resets the counters.
     */
    private void upgradeFailed(String error) {
        upgradeState = STATE_FAILED;

        runOnUiThread(() -> {
            binding.btnStartUpgrade.setEnabled(true);
            binding.btnStartUpgrade.setText(getString(R.string.restart_upgrade));
            binding.btnStartUpgrade.setVisibility(View.VISIBLE);
            binding.tvUpgradeStatus.setText(String.format(getString(R.string.upgrade_failed), error));
            binding.etDeviceModel.setEnabled(true);
            Toast.makeText(this, String.format(getString(R.string.upgrade_failed), error), Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Stops every pending step and returns to IDLE. It is called from the cancel dialog, just
     * before finish, and from onDestroy.
     */
    private void cancelUpgrade() {
        handler.removeCallbacksAndMessages(null);
        upgradeState = STATE_IDLE;

        runOnUiThread(() -> {
            binding.btnStartUpgrade.setEnabled(true);
            binding.btnStartUpgrade.setText(getString(R.string.confirm_upgrade));
            binding.btnStartUpgrade.setVisibility(View.VISIBLE);
            binding.tvUpgradeStatus.setText(getString(R.string.upgrade_cancelled));
            binding.etDeviceModel.setEnabled(true);
            Toast.makeText(this, getString(R.string.upgrade_cancelled), Toast.LENGTH_SHORT).show();
        });
    }

    private void showUpgradeCompleteDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be dismissed by back or an outside tap, so it closes only through the
        // confirm button or the timer below.
        dialog.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_upgrade_complete, null);
        dialog.setContentView(view);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);

        tvTitle.setText(getString(R.string.upgrade_complete_title));
        tvMessage.setText(getString(R.string.upgrade_complete_message));
        btnConfirm.setText(getString(R.string.confirm));

        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        dialog.show();

        // Closes the dialog and the activity after 5 seconds. onDestroy's
        // removeCallbacksAndMessages drops this post if the activity goes away first.
        handler.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
                finish();
            }
        }, 5000);
    }

    /**
     * Returns null when no model is matched or the matched name is no longer in the cache.
     */
    private String getHexCode() {
        if (matchedModelName != null && !matchedModelName.isEmpty()) {
            UpgradeData data = upgradeDataMap.get(matchedModelName);
            return data != null ? data.hexCode : null;
        }
        return null;
    }

    /**
     * These actions are matched by the receiver below and are expected from BluetoothLeService.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_CONNECTED");
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("bluetooth.BMS.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("bluetooth.BMS.ACTION_GATT_CONNECTED".equals(action)) {
                runOnUiThread(() -> {
                    binding.tvUpgradeStatus.setText(getString(R.string.bluetooth_connected));
                });
            } else if ("bluetooth.BMS.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A disconnect fails the upgrade only while one is in progress. While idle or
                // after completion it is ignored.
                if (upgradeState != STATE_IDLE && upgradeState != STATE_COMPLETE) {
                    runOnUiThread(() -> {
                        Toast.makeText(FirmwareUpgradeActivity.this, getString(R.string.device_disconnected), Toast.LENGTH_SHORT).show();
                        upgradeFailed(getString(R.string.device_disconnected));
                    });
                }
            } else if ("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                try {
                    // mBluetoothLeService is null between onStop and a new bind; the resulting
                    // exception is caught and printed.
                    displayGattServices(mBluetoothLeService.getSupportedGattServices());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("bluetooth.BMS.ACTION_DATA_AVAILABLE".equals(action)) {
                // Each broadcast overwrites commRecvString, so only the latest payload is kept.
                String data = intent.getStringExtra("bluetooth.BMS.EXTRA_DATA");
                if (data != null) {
                    commRecvString = data;
                    processUpgradeResponse(commRecvString);
                }
            }
        }
    };

    /**
     * Once services are discovered, calls enable_JDY_ble(true, 0) on the service. A null list
     * leaves it untouched.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        mBluetoothLeService.enable_JDY_ble(true, 0);
    }

    /**
     * Binding here and unbinding in onStop keeps the service for as long as the activity is
     * visible. BIND_AUTO_CREATE starts the service if needed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Nulling the field makes sendFramesSequentially wait, and the boot step skip, until
     * onServiceConnected sets it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService = null;
        }
    }

    /**
     * On bind, initialises the service, shows a toast if that fails, and asks it to connect to
     * GlobaleValue.BTaddress.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Toast.makeText(FirmwareUpgradeActivity.this, getString(R.string.bluetooth_init_failed), Toast.LENGTH_SHORT).show();
            }
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. While paused, no data
        // or disconnect events reach the upgrade logic.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        if (mBluetoothLeService != null) {
            // When the service is still bound from before the pause, this reconnects without
            // waiting for a new bind.
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver is not registered, and that is caught here.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // An upgrade still in progress is cancelled, which clears its posts and sets the state to
        // IDLE.
        if (upgradeState != STATE_IDLE && upgradeState != STATE_COMPLETE) {
            cancelUpgrade();
        }
    }
}
