/*
 * Shows the account's WiFi devices, fetched from a web API, and lets the user filter them by name
 * or ID before handing one to WiFiMainActivity. On first launch a privacy dialog must be accepted
 * before anything loads, and the acceptance is stored in shared preferences. Network calls run on
 * a two-thread executor and post their results through a main-looper handler, so the lists and
 * LiveData are only changed on the UI thread. A device ID can also come from a QR scan: IDs
 * starting with "SA-" are first registered through a second API, then every scanned ID connects.
 */
package com.zenreno.bmsapp.ui.wifi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.ScanActivity;
import com.zenreno.bmsapp.WiFiMainActivity;
import com.zenreno.bmsapp.adapter.WiFiDeviceListAdapter;
import com.zenreno.bmsapp.databinding.ActivityBluetoothBinding;
import com.zenreno.bmsapp.entiry.WiFiDeviceItem;
import com.zenreno.bmsapp.ui.login.UserLoginActivity;
import com.zenreno.bmsapp.utils.ShareUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiActivity extends AppCompatActivity {

    /**
     * Binding reused from the Bluetooth list layout. It supplies the RecyclerView, progress bar,
     * title bar and pull-to-refresh layout for this screen.
     */
    private ActivityBluetoothBinding mBluetoothBinding;
    /**
     * Each setValue reaches setData, which builds a new adapter, so publishing the same list
     * instance again still redraws the rows.
     */
    private final MutableLiveData<List<WiFiDeviceItem>> mData = new MutableLiveData<>();
    /**
     * The list currently on screen. performSearch replaces its contents with the filtered subset,
     * and the current adapter holds this same instance.
     */
    private List<WiFiDeviceItem> data;
    /**
     * Replaced only by a fetch result and cleared on errors. Filtering never changes it, so each
     * search starts again from the full result.
     */
    private List<WiFiDeviceItem> originalData; // 原始数据列表，用于搜索过滤

    // 网络相关
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Brings worker-thread results back to the UI thread, where LiveData.setValue, toasts and view
     * changes must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both endpoint URLs are built once at class initialisation from GlobaleValue.ApiUrl, so a
     * later change to ApiUrl does not reach them.
     */
    private static final String DEVICE_LIST_URL = GlobaleValue.ApiUrl + "BMS/Devices.ashx";
    private static final String DEVICE_ADD_URL = GlobaleValue.ApiUrl + "BMS/DeviceAdd.ashx";
    /**
     * Built for each list request from the current AccountName and DeviceTokenID.
     */
    private static String requestBody() throws JSONException {
        // String.valueOf turns a null global into the text "null", so both keys are always present
        // in the body.
        return new JSONObject().put("account_name", String.valueOf(GlobaleValue.AccountName))
                .put("token_id", String.valueOf(GlobaleValue.DeviceTokenID)).toString();
    }

    /**
     * Replaced with a new instance on every LiveData emission.
     */
    private WiFiDeviceListAdapter mAdapter;

    /**
     * Exposed as read-only LiveData, so only this activity can push values.
     */
    public LiveData<List<WiFiDeviceItem>> getData() {
        return mData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothBinding = ActivityBluetoothBinding.inflate(getLayoutInflater());
        setContentView(mBluetoothBinding.getRoot());

        // Both lists must exist before the privacy check, because loadWiFiDeviceList clears them
        // straight away.
        data = new ArrayList<>();
        originalData = new ArrayList<>();
        
        initViews();
        initObserver();

        // Either opens the modal privacy dialog or, if the user already accepted it, starts the
        // device fetch.
        checkAndShowPrivacyAgreement();
        
        // 设置WiFi界面特有的控件可见性
        ((ImageView) findViewById(R.id.btnAdd)).setVisibility(View.VISIBLE);
        // btnUser is made visible only when Authorization is exactly the empty string. A null
        // value leaves the button at its layout visibility.
        if("".equals(GlobaleValue.Authorization)) {
            ((ImageView) findViewById(R.id.btnUser)).setVisibility(View.VISIBLE);
        }
    }

    private Dialog dialog;

    private void checkAndShowPrivacyAgreement() {
        // The flag is stored under ShowPrivacy in BW_BMS_Prefs. Any value other than "YES",
        // including a missing key, shows the dialog again.
        SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
        String showPrivacy = sharedPreferences.getString("ShowPrivacy", "");

        if (!"YES".equals(showPrivacy)) {
            // Any locale whose language code contains "zh" gets the Chinese asset. Every other
            // locale gets the English one.
            String fileName = Locale.getDefault().getLanguage().contains("zh") ? "privacy_cn.txt" : "privacy_en.txt";
            showPrivacyDialog(fileName);
        } else {
            // 已经同意隐私政策，直接加载WiFi设备列表
            loadWiFiDeviceList();
        }
    }

    private void showPrivacyDialog(String fileName) {
        // A read error gives an empty or partial string instead of throwing, so the dialog still
        // opens.
        String privacyText = readPrivacyText(fileName);

        // 加载自定义布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);

        // 设置隐私政策文本
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        tvContent.setText(privacyText);

        // 创建对话框
        dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .show();

        // 调整对话框大小
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The size is set after show() from the display's pixel metrics. For example, a 1080x2340
        // screen gives 1080*4/5 = 864 wide and 2340/2 = 1170 high.
        params.width = metrics.widthPixels * 4 / 5; // 设置对话框宽度为屏幕宽度的 80%
        params.height = metrics.heightPixels / 2; // 设置对话框高度为屏幕高度的 50%
        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the custom layout's own shape visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 设置按钮点击事件
        dialogView.findViewById(R.id.btn_agree).setOnClickListener(v -> onAgreePrivacy());
        // The dialog cannot be cancelled, so these two buttons are the only way out: agree stores
        // the flag and loads the list, disagree closes the screen.
        dialogView.findViewById(R.id.btn_disagree).setOnClickListener(v -> onDisagreePrivacy());
    }

    /**
     * A newline is appended after every line, including the last, so any non-empty result ends
     * with "\n".
     */
    private String readPrivacyText(String fileName) {
        StringBuilder content = new StringBuilder();
        try (InputStream is = getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private void onAgreePrivacy() {
        SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ShowPrivacy", "YES");
        // apply() writes in the background. The next launch reads "YES" and skips the dialog.
        editor.apply();
        if (dialog != null) {
            dialog.dismiss();
        }
        // 同意隐私政策后加载WiFi设备列表
        loadWiFiDeviceList();
    }

    private void onDisagreePrivacy() {
        finish();
    }

    /**
     * Publishes an empty list and clears both lists so no stale rows remain, shows the spinner,
     * then starts the asynchronous fetch.
     */
    private void loadWiFiDeviceList() {
        // 首先显示空列表
        mData.setValue(new ArrayList<>());

        // 清空当前数据
        data.clear();
        originalData.clear();

        // 显示加载指示器
        mBluetoothBinding.progressBar.setVisibility(View.VISIBLE);

        // 从API获取设备列表
        fetchDeviceListFromAPI();
    }

    /**
     * Sends the POST on the executor and posts exactly one UI update back: on HTTP 200 the parsed
     * list, otherwise an error toast and an emptied list.
     */
    private void fetchDeviceListFromAPI() {
        executorService.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(DEVICE_LIST_URL);
                connection = (HttpURLConnection) url.openConnection();

                // 设置请求方法和头部
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                // doOutput must be set before getOutputStream, so that a request body can be
                // written.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // Each timeout is 10 s. When one expires, the exception reaches the catch below,
                // which shows the error toast.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                // 发送请求数据
                try (OutputStream os = connection.getOutputStream()) {
                    // The body is built on the worker thread at send time, for example
                    // {"account_name":"a","token_id":"t"}.
                    byte[] input = requestBody().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 获取响应
                int responseCode = connection.getResponseCode();
                // Only 200 counts as success. Any other code, including other 2xx codes, takes the
                // error branch, which shows that code in the toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 读取响应内容
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which makes no difference to the JSON
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    // 解析JSON响应
                    List<WiFiDeviceItem> deviceList = parseDeviceListFromJson(response.toString());

                    // 在主线程中更新UI
                    mainHandler.post(() -> {
                        data.clear();
                        originalData.clear();
                        // Both lists receive the same items, so later filtering starts from the
                        // full result.
                        data.addAll(deviceList);
                        originalData.addAll(deviceList);
                        // Publishing the data instance itself means the adapter and performSearch
                        // share one list.
                        mData.setValue(data);

                        // 隐藏加载指示器
                        mBluetoothBinding.progressBar.setVisibility(View.GONE);

                        // 检查当前搜索条件
                        performSearchIfNeeded();
                    });
                } else {
                    // 处理错误响应
                    mainHandler.post(() -> {
                        mBluetoothBinding.progressBar.setVisibility(View.GONE);
                        Toast.makeText(WiFiActivity.this, getString(R.string.network_error) + ": " + responseCode, Toast.LENGTH_SHORT).show();
                        // The lists are emptied so that an earlier result is not left on screen
                        // after a failed request.
                        showEmptyList();
                    });
                }

            } catch (Exception e) {
                // Covers URL, I/O, timeout and JSON-building failures. Each one ends with the
                // spinner hidden, a toast and an empty list.
                Log.e("WiFiActivity", "Error fetching device list", e);
                mainHandler.post(() -> {
                    mBluetoothBinding.progressBar.setVisibility(View.GONE);
                    Toast.makeText(WiFiActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    showEmptyList();
                });
            } finally {
                // Disconnecting in finally releases the connection whether the request succeeded,
                // returned an error code or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Expects a top-level JSON array of objects. Entries without deviceId are skipped and a
     * missing name becomes "". On a parse error, items parsed before the failure are kept and an
     * error toast is shown. For example, [{"deviceId":"A1"},{"deviceName":"x"}] gives one item
     * with title "".
     */
    private List<WiFiDeviceItem> parseDeviceListFromJson(String jsonResponse) {
        List<WiFiDeviceItem> deviceList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject deviceObj = jsonArray.getJSONObject(i);
                String deviceId = deviceObj.optString("deviceId", "");
                String deviceName = deviceObj.optString("deviceName", "");

                if (!deviceId.isEmpty()) {
                    // The icon is fixed. The name becomes the title and the ID becomes the
                    // address, which performSearch and findDeviceById compare against.
                    WiFiDeviceItem item = new WiFiDeviceItem(R.mipmap.ic_wifi, deviceName, deviceId);
                    deviceList.add(item);
                }
            }
        } catch (JSONException e) {
            Log.e("WiFiActivity", "Error parsing JSON", e);
            // This method runs on the worker thread, so the toast has to be posted to the main
            // handler.
            mainHandler.post(() -> Toast.makeText(WiFiActivity.this, getString(R.string.data_parse_error), Toast.LENGTH_SHORT).show());
        }
        return deviceList;
    }

    /**
     * Used on failures. The emptied data is published so the adapter drops the old rows.
     */
    private void showEmptyList() {
        data.clear();
        originalData.clear();
        mData.setValue(data);
    }

    private void initObserver() {
        // The observer is tied to the activity lifecycle, so it receives values only while the
        // activity is started and is removed on destroy.
        getData().observe(this, this::setData);
    }

    /**
     * Builds a new adapter and layout manager for every emission instead of notifying the old
     * adapter. The click listener looks up the row by adapter position in the list passed in.
     */
    private void setData(List<WiFiDeviceItem> data) {
        mAdapter = new WiFiDeviceListAdapter(data);
        mAdapter.setOnItemClickListener(v -> {
            int position = mBluetoothBinding.rvBluetoothList.getChildAdapterPosition(v);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that is no longer bound,
            // so the bounds check skips such clicks.
            if (position >= 0 && position < data.size()) {
                WiFiDeviceItem item = data.get(position);
                connectToDevice(item);
            }
        });
        mBluetoothBinding.rvBluetoothList.setLayoutManager(new LinearLayoutManager(this));
        mBluetoothBinding.rvBluetoothList.setAdapter(mAdapter);
        // Hides the spinner whenever a list is delivered.
        mBluetoothBinding.progressBar.setVisibility(View.GONE);
    }

    private void initViews() {
        // 返回按钮
        mBluetoothBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mBluetoothBinding.includedTitle.ivShare.setOnClickListener(v -> {
            ShareUtil.openSysShare(this);
        });
        mBluetoothBinding.includedTitle.tvTitle.setText(getString(R.string.title_wifi_list));
        // 获取搜索输入框并添加文本变化监听器
        AppCompatEditText txtKeyword = findViewById(R.id.txtKeyword);
        // Filters on every keystroke, using the trimmed text.
        txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                performSearch(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // 搜索按钮点击事件
        findViewById(R.id.btnSearch).setOnClickListener(v -> {
            // Runs the same filter that the text watcher already applies on each edit.
            String keyword = txtKeyword.getText().toString().trim();
            performSearch(keyword);
        });
        
        // 添加按钮点击事件
        findViewById(R.id.btnAdd).setOnClickListener(v -> {
            // No reload happens on return from this screen, because the list loads only after the
            // privacy check and on pull-to-refresh.
            startActivity(new Intent(WiFiActivity.this, WiFiAddActivity.class));
        });
        
        // 用户按钮点击事件
        findViewById(R.id.btnUser).setOnClickListener(v -> {
            startActivity(new Intent(WiFiActivity.this, UserLoginActivity.class));
        });
        
        // 扫码按钮点击事件
        findViewById(R.id.btnScan).setOnClickListener(v -> {
            scanQRCode();
        });

        // 刷新布局点击事件 - 搜索状态下刷新也会按当前关键字搜索
        mBluetoothBinding.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // 显示加载指示器
            mBluetoothBinding.progressBar.setVisibility(View.VISIBLE);

            // 在后台线程中执行刷新操作
            executorService.execute(() -> {
                // The one-second pause runs on the executor so the UI thread is not blocked. An
                // interrupt only restores the flag, and the refresh continues.
                try {
                    // 刷新前延迟一秒
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                // 在主线程中更新UI
                mainHandler.post(() -> {
                    // 如果有搜索关键字，重新加载数据并搜索
                    String keyword = txtKeyword.getText().toString().trim();
                    // Starts a new fetch without clearing the lists first. A non-empty keyword is
                    // applied again when the fetch posts its result through performSearchIfNeeded.
                    fetchDeviceListFromAPI(); // 使用API刷新

                    // 在回调中处理搜索
                    if (!keyword.isEmpty()) {
                        Toast.makeText(WiFiActivity.this, getString(R.string.refreshing_and_searching), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WiFiActivity.this, getString(R.string.refreshing), Toast.LENGTH_SHORT).show();
                    }

                    // 完成刷新动画
                    mBluetoothBinding.mRefreshLayout.finishRefresh();
                });
            });
        });
    }

    /**
     * Applies the typed keyword to freshly loaded data. With an empty keyword, the full list that
     * was just published stays on screen.
     */
    private void performSearchIfNeeded() {
        AppCompatEditText txtKeyword = findViewById(R.id.txtKeyword);
        String keyword = txtKeyword.getText().toString().trim();
        if (!keyword.isEmpty()) {
            performSearch(keyword);
        }
    }

    /**
     * Filters originalData into data and publishes the result. It returns without changes when
     * originalData is empty, so typing before a load does nothing. Matching is a case-insensitive
     * substring test on the title or address; for example, "a1" matches the address "SA-A100".
     */
    private void performSearch(String keyword) {
        if (originalData == null || originalData.isEmpty()) {
            return;
        }

        List<WiFiDeviceItem> filteredList = new ArrayList<>();

        // An empty keyword restores the full list.
        if (keyword.isEmpty()) {
            // 如果搜索关键字为空，显示全部数据
            filteredList.addAll(originalData);
        } else {
            // 根据关键字过滤设备列表
            for (WiFiDeviceItem item : originalData) {
                // 搜索设备名称或地址
                if ((item.getTitle() != null && item.getTitle().toLowerCase().contains(keyword.toLowerCase())) ||
                    (item.getAddress() != null && item.getAddress().toLowerCase().contains(keyword.toLowerCase()))) {
                    filteredList.add(item);
                }
            }
        }

        // 更新显示的数据
        data.clear();
        data.addAll(filteredList);
        mData.setValue(data);
    }

    private void scanQRCode() {
        // Starts the ZXing scanner through ScanActivity for any barcode format. The result comes
        // back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setPrompt(getString(R.string.scan_qrcode));
        integrator.setOrientationLocked(false);
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * 处理扫码结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Null contents means the user left the scanner without scanning a code.
            if (result.getContents() == null) {
                Toast.makeText(WiFiActivity.this, getString(R.string.scan_cancel), Toast.LENGTH_LONG).show();
            } else {
                // 扫码成功，结果为扫描到的二维码内容（即WiFi设备ID）
                handleScannedDeviceId(result.getContents().trim());
            }
        }
    }

    /**
     * 处理扫码得到的WiFi设备ID
     */
    private void handleScannedDeviceId(String deviceId) {
        // 保存扫码结果到SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The scanned ID is saved under SAVED_WIFI_DEVICE_ID before any network call, whatever the
        // later outcome.
        editor.putString("SAVED_WIFI_DEVICE_ID", deviceId);
        editor.apply();

        // 显示扫码成功提示
        Toast.makeText(WiFiActivity.this, getString(R.string.scan_success) + deviceId, Toast.LENGTH_LONG).show();

        // IDs with the "SA-" prefix are registered to the account first. For example, "SA-123"
        // goes through DeviceAdd, while "ABC" connects directly.
        if (deviceId.startsWith("SA-")) {
            // 调用DeviceAdd接口，添加设备
            callDeviceAddApi(deviceId, "DemoBrand");
        } else {
            // 继续执行连接流程
            proceedToConnect(deviceId);
        }
    }

    /**
     * Registers the device, then connects whatever the outcome: success, a non-200 code and an
     * exception all end in proceedToConnect on the main thread. Only an exception also shows a
     * toast.
     */
    private void callDeviceAddApi(String deviceId, String deviceName) {
        executorService.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(DEVICE_ADD_URL);
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                // 构建请求数据
                JSONObject jsonObject = new JSONObject();
                // Unlike requestBody, the globals are put as they are, and org.json drops a key
                // whose value is null.
                jsonObject.put("account_name", GlobaleValue.AccountName);
                jsonObject.put("token_id", GlobaleValue.DeviceTokenID);
                jsonObject.put("device_id", deviceId);
                jsonObject.put("device_name", deviceName);
                String postData = jsonObject.toString();

                // 发送数据
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = postData.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 读取响应
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    // The response body is only logged and does not change the flow.
                    Log.d("WiFiActivity", "DeviceAdd API response: " + response.toString());
                    // 主线程回调继续步骤
                    mainHandler.post(() -> {
                        proceedToConnect(deviceId);
                    });
                } else {
                    // 出错也继续执行连接流程
                    mainHandler.post(() -> {
                        proceedToConnect(deviceId);
                    });
                }

            } catch (Exception e) {
                Log.e("WiFiActivity", "Error calling DeviceAdd API", e);
                // 网络异常也继续执行连接流程
                mainHandler.post(() -> {
                    Toast.makeText(WiFiActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    proceedToConnect(deviceId);
                });
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * 继续连接操作
     */
    private void proceedToConnect(String deviceId) {
        // 在设备列表中查找对应的设备
        WiFiDeviceItem targetDevice = findDeviceById(deviceId);

        // A scanned ID that is not in the loaded list still connects, using a new item with a
        // fixed placeholder title.
        if (targetDevice != null) {
            // 找到对应设备，直接连接
            connectToDevice(targetDevice);
        } else {
            // 如果在列表中没有找到对应设备，创建一个临时设备项
            WiFiDeviceItem tempDevice = new WiFiDeviceItem(R.mipmap.ic_wifi, "WiFi设备", deviceId);
            connectToDevice(tempDevice);
        }
    }

    /**
     * 根据设备ID查找设备
     */
    private WiFiDeviceItem findDeviceById(String deviceId) {
        // Searches originalData rather than the filtered data, so a device hidden by the search
        // box is still found.
        if (originalData == null) {
            return null;
        }
        
        for (WiFiDeviceItem item : originalData) {
            // 比较设备ID（地址）
            if (item.getAddress().equals(deviceId)) {
                return item;
            }
        }
        return null;
    }

    private void connectToDevice(WiFiDeviceItem deviceItem) {
        // 设置全局变量
        GlobaleValue.DeviceId = deviceItem.getAddress();
        GlobaleValue.DeviceName = deviceItem.getTitle();

        // 显示连接提示
        Toast.makeText(this, getString(R.string.connecting_to_device) + deviceItem.getTitle(), Toast.LENGTH_SHORT).show();

        // 跳转到WiFi主页面
        startActivity(new Intent(WiFiActivity.this, WiFiMainActivity.class));
        // Finishing removes this screen from the back stack, so Back from the main page does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown() stops new tasks from being accepted but lets running requests finish.
            executorService.shutdown();
        }
    }
}
