/*
 * Shows the About screen for a Wi-Fi BMS device. It displays the app version, device details
 * fetched from a server, links to the download and privacy pages, and a delete-device action. Both
 * network requests run on one background thread. Their results are posted to a main-looper
 * Handler, which writes the shared static fields in GlobaleValue and then refreshes the views from
 * those fields. Device info is requested from onCreate, onResume and pull-to-refresh, so opening
 * the screen queues two identical requests.
 */
package com.zenreno.bmsapp.ui.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityAboutBinding;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiAboutActivity extends AppCompatActivity {

    private ActivityAboutBinding mAboutBinding;
    /**
     * Bound to the main looper so that worker-thread code can post toasts and view updates. It
     * must exist before any request is queued.
     */
    private Handler handler;
    /**
     * A single thread, so requests run one at a time in submission order. A refresh queued behind
     * a slow request waits for that request to finish or time out.
     */
    private ExecutorService networkExecutor;

    /**
     * Both values are copied from GlobaleValue when the activity is constructed, so later changes
     * to DeviceId or ApiUrl do not reach fetchDeviceInfo. deleteDevice reads the globals again
     * each time it runs.
     */
    private String deviceId = GlobaleValue.DeviceId;
    private String serverUrl = GlobaleValue.ApiUrl + "BMS/Battery.ashx";

    // 超时设置
    private static final int CONNECT_TIMEOUT = 8000;
    /**
     * Values are in milliseconds. A dead server can delay the failure toast by up to 8 s to
     * connect plus up to 8 s for each blocking read.
     */
    private static final int READ_TIMEOUT = 8000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化视图绑定
        mAboutBinding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(mAboutBinding.getRoot());
        // Created before fetchDeviceInfo below, because that request reports back through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        networkExecutor = Executors.newSingleThreadExecutor();
        // 设置版本信息
        TextView appVersionTextView = findViewById(R.id.appversion);
        // Also stored in GlobaleValue.appVer so that other code can read the version without
        // querying PackageManager.
        String versionName = getVersionName(this);
        appVersionTextView.setText(String.format(getString(R.string.about_setting_6), versionName));
        GlobaleValue.appVer = versionName;
        // 初始化视图
        initViews();
        // 立即获取设备信息
        fetchDeviceInfo();
        // Shown as soon as the request is queued. It does not wait for the request, so the data
        // may arrive before or after the toast disappears.
        Toast.makeText(this, getString(R.string.data_loading_wait), Toast.LENGTH_LONG).show();
    }


    // 获取应用版本号
    public String getVersionName(Context context) {
        // Any failure, for example a package-name lookup error, falls back to the fixed string
        // "1.0.0" instead of propagating.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0.0"; // 默认版本号
        }
    }

    private void initViews() {
        mAboutBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mAboutBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(this));
        mAboutBinding.includedTitle.tvTitle.setText(getString(R.string.title_about_bms));

        // 点击版本号打开APP下载地址
        mAboutBinding.appversion.setOnClickListener(v -> {
            Uri uri = Uri.parse(getString(R.string.share_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        mAboutBinding.privacy.setOnClickListener(v -> {
            // Any default language code containing "zh" gets the Chinese page. Every other
            // language gets the English page.
            Uri uri;
            //进行区分，如果是中文内容，就链接到中文页面，如果不是就链接到英文页面。
            if(Locale.getDefault().getLanguage().contains("zh"))
                uri = Uri.parse("https://www.vendor.example/Files/privacy.html"); // 中文版
            else
                uri = Uri.parse("https://www.vendor.example/Files/privacy_en.html");//英文版

            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        // 设置下拉刷新监听
        mAboutBinding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh indicator is closed after a fixed 1000 ms whether or not this request
            // has finished, so the indicator can close before the data changes.
            fetchDeviceInfo();
            // 模拟刷新完成
            mAboutBinding.refreshLayout.postDelayed(() -> mAboutBinding.refreshLayout.finishRefresh(), 1000);
        });

        // 设置删除设备按钮点击事件
        mAboutBinding.btnDeleteDevice.setOnClickListener(v -> showDeleteDeviceDialog());
    }

    /**
     * 显示删除设备确认对话框
     */
    private void showDeleteDeviceDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_device_title));
        builder.setMessage(getString(R.string.delete_device_message));

        // Confirming goes straight to deleteDevice. No other check happens before the request is
        // sent.
        builder.setPositiveButton(getString(R.string.delete), (dialog, which) -> {
            // 执行删除操作
            deleteDevice();
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            // 取消操作
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // The whole request runs on the network thread. Each outcome, success or failure, reaches
        // the UI only through handler.post.
        networkExecutor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                // 构建设备删除请求URL
                String deleteUrl = GlobaleValue.ApiUrl + "BMS/DeviceDelete.ashx";
                URL url = new URL(deleteUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");

                // 创建JSON请求体
                JSONObject requestJson = new JSONObject();
                // The account, token and device id are read from GlobaleValue when the task runs,
                // not when the dialog was shown.
                requestJson.put("account_name", GlobaleValue.AccountName);
                requestJson.put("token_id", GlobaleValue.DeviceTokenID);
                requestJson.put("device_id", GlobaleValue.DeviceId);

                // 写入请求体
                try (OutputStream os = connection.getOutputStream()) {
                    // The body is encoded as UTF-8 to match the charset declared in the
                    // Content-Type header.
                    byte[] input = requestJson.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 检查响应
                int responseCode = connection.getResponseCode();
                // Any status other than 200 is reported as a delete failure, and the response body
                // is not read.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String responseBody = readStreamToString(inputStream);

                    // 解析响应JSON
                    JSONObject responseJson = new JSONObject(responseBody);
                    // A missing msg field becomes "", which takes the failure branch below.
                    String msg = responseJson.optString("msg", "");

                    // 检查响应中的msg字段是否为"01"
                    handler.post(() -> {
                        // Only the exact string "01" counts as success. Values such as "1" or "
                        // 01" show the failure toast.
                        if ("01".equals(msg)) {
                            Toast.makeText(WiFiAboutActivity.this,
                                    getString(R.string.device_delete_success),
                                    Toast.LENGTH_SHORT).show();

                            // 跳转到WiFiActivity
                            Intent intent = new Intent(WiFiAboutActivity.this, WiFiActivity.class);
                            // CLEAR_TOP removes any activities stacked above an existing
                            // WiFiActivity before it is shown. This screen then finishes itself as
                            // well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(WiFiAboutActivity.this,
                                    getString(R.string.device_delete_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    handler.post(() -> Toast.makeText(WiFiAboutActivity.this,
                            getString(R.string.device_delete_failed),
                            Toast.LENGTH_SHORT).show());
                }
            } catch (IOException e) {
                // Timeouts, refused connections and stream errors are all IOExceptions here, so
                // they show the generic network error rather than the delete-failed message.
                handler.post(() -> Toast.makeText(WiFiAboutActivity.this,
                        getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show());
            } catch (JSONException e) {
                // Reached when the 200 response body is not a JSON object.
                handler.post(() -> Toast.makeText(WiFiAboutActivity.this,
                        getString(R.string.device_delete_failed),
                        Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                handler.post(() -> Toast.makeText(WiFiAboutActivity.this,
                        getString(R.string.device_delete_failed),
                        Toast.LENGTH_SHORT).show());
            } finally {
                // Runs on every path, including early failures where the stream or connection is
                // still null.
                closeResources(inputStream, connection);
            }
        });
    }

    private void fetchDeviceInfo() {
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

                // 创建请求体（设备ID经转义后写入）
                String requestBody = "{\"battery_id\": " + JSONObject.quote(String.valueOf(deviceId)) + "}";

                // 写入请求体
                try (OutputStream os = connection.getOutputStream()) {
                    // The id is escaped by JSONObject.quote, so an id such as ab"c is sent as
                    // {"battery_id": "ab\"c"}. A null id is sent as the quoted text "null".
                    byte[] input = requestBody.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 检查响应
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    String responseBody = readStreamToString(inputStream);

                    // 解析JSON响应
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    // The JSON is parsed on the worker thread, but processDeviceInfo runs on the
                    // main thread because it ends by updating views.
                    handler.post(() -> {
                        try {
                            processDeviceInfo(jsonResponse);
                        } catch (Exception e) {
                            showError("数据解析失败");
                        }
                    });
                } else {
                    // showError posts to the handler itself, so it is safe to call here on the
                    // worker thread.
                    showError("服务器错误: " + responseCode);
                }
            } catch (IOException e) {
                showError("网络连接失败");
            } catch (JSONException e) {
                showError("数据解析失败");
            } catch (Exception e) {
                showError("请求失败");
            } finally {
                closeResources(inputStream, connection);
            }
        });
    }

    private void processDeviceInfo(JSONObject data) throws JSONException {
        // Missing keys become empty strings instead of throwing, so a partial response still
        // updates every field, some with empty values.
        String bmsModel = data.optString("bmsmodel", "");
        String bmsType = data.optString("bms_type", "");
        String hardwareVersion = data.optString("hardware_version", "");
        String softwareVersion = data.optString("software_version", "");
        String bmsSeries = data.optString("bms_series", "");
        String packType = data.optString("pack_type", "");
        String packSeries = data.optString("pack_series", "");


        // 更新全局变量
        GlobaleValue.BMSname = bmsType;
        // An empty hardware version is stored as the fixed label "H: v1.0", not as an empty
        // string.
        GlobaleValue.BMSHW = formatHardwareVersion(hardwareVersion);
        GlobaleValue.BMSSW = formatSoftwareVersion(softwareVersion);
        GlobaleValue.BMSsn = bmsSeries;
        GlobaleValue.Packname = packType;
        GlobaleValue.Packsn = packSeries;
        GlobaleValue.ModelName = bmsModel;

        // 更新UI
        updateUI();
    }

    private String formatHardwareVersion(String version) {
        // Examples: "" gives "H: v1.0", "1.2", "v1.2" and "H:v1.2" give "H: v1.2", and "H:
        // v1.2" is returned unchanged.
        if (version == null || version.isEmpty()) return "H: v1.0";
        // Only the missing space is inserted after the prefix, so "H:v2" becomes "H: v2".
        if (version.startsWith("H:v")) return "H: v" + version.substring(3);
        // Any text containing "H:" or "ver" passes through unchanged, for example "ver1.2". This
        // also applies to "H: v1.2", which already has the space.
        if (version.contains("H:") || version.contains("ver")) return version;
        if (version.startsWith("v")) return "H: " + version;
        return "H: v" + version;
    }

    /**
     * Applies the same rules as formatHardwareVersion with the prefix F. For example, "" gives "F:
     * v1.0", "2.0" and "v2.0" give "F: v2.0", and "F:v2.0" gives "F: v2.0".
     */
    private String formatSoftwareVersion(String version) {
        if (version == null || version.isEmpty()) return "F: v1.0";
        if (version.startsWith("F:v")) return "F: v" + version.substring(3);
        if (version.contains("F:") || version.contains("ver")) return version;
        if (version.startsWith("v")) return "F: " + version;
        return "F: v" + version;
    }

    /**
     * Reads only the GlobaleValue fields, so it shows whatever processDeviceInfo, or other code,
     * last stored there.
     */
    private void updateUI() {
        // Any exception, such as a missing or mistyped view, silently skips the remaining updates,
        // so later fields keep their previous text.
        try {
               // 更新UI
            ((TextView) findViewById(R.id.txtHW)).setText(
                    getString(R.string.about_bms_hw) + GlobaleValue.BMSHW);
            ((TextView) findViewById(R.id.txtSW)).setText(
                    getString(R.string.about_bms_sw) + "\n" + GlobaleValue.BMSSW);
            ((TextView) findViewById(R.id.txtBMSname)).setText(
                    getString(R.string.about_bms_name) + "\n" + GlobaleValue.BMSname);
            ((TextView) findViewById(R.id.txtBMSsn)).setText(
                    getString(R.string.about_bms_sn) + GlobaleValue.BMSsn);
            ((TextView) findViewById(R.id.txtPACKname)).setText(
                    getString(R.string.about_pack_name) + GlobaleValue.Packname);
            ((TextView) findViewById(R.id.txtPACKsn)).setText(
                    getString(R.string.about_pack_sn) + "\n" + GlobaleValue.Packsn);
            ((TextView) findViewById(R.id.txtXH)).setText(
                    getString(R.string.about_setting_12) + GlobaleValue.ModelName);

            ((TextView) findViewById(R.id.Etxt_SJRL)).setText(
                    String.format("%.1f", GlobaleValue.P_Capacity * 0.1));

            // The model field is only overwritten when a non-empty model arrived, so an empty
            // value keeps the text already in the view.
            if (GlobaleValue.ModelName != null && !GlobaleValue.ModelName.isEmpty()) {
                ((TextView) findViewById(R.id.Etxt_XH)).setText(GlobaleValue.ModelName);
            }
            ((androidx.appcompat.widget.LinearLayoutCompat) findViewById(R.id.panXFZ)).setVisibility(View.GONE);
            ((androidx.appcompat.widget.LinearLayoutCompat) findViewById(R.id.panUpgrade)).setVisibility(View.GONE);
            ((androidx.appcompat.widget.LinearLayoutCompat) findViewById(R.id.panDeleteDevice)).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // 忽略更新界面时的异常
        }
    }

    /**
     * Reads until end of stream in 1024-byte chunks. It decodes once at the end, so a multi-byte
     * UTF-8 character split across two chunks still decodes correctly.
     */
    private String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Either argument may be null when a request fails before it is opened. A failure while
     * closing the stream is ignored so that disconnect still runs.
     */
    private void closeResources(InputStream inputStream, HttpURLConnection connection) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // 忽略关闭资源时的异常
            }
        }
        if (connection != null) connection.disconnect();
    }

    /**
     * Can be called from any thread because the toast itself is always posted to the main looper.
     */
    private void showError(String message) {
        handler.post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate on first launch too, so the first open queues a second request
        // behind the first.
        fetchDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkExecutor != null) {
            // Interrupts the running request and drops any queued ones. No new request can be
            // submitted to this executor afterwards.
            networkExecutor.shutdownNow();
        }
    }
}
