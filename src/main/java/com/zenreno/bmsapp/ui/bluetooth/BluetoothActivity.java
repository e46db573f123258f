/*
 * Lists nearby Bluetooth devices found by classic discovery and connects to one through a
 * BleConnector, then opens MainActivity once connected. The device can be picked from the list,
 * read from a scanned code, or restored from the address saved under BTADDR. Until the privacy
 * dialog is agreed, isAskPrivacy stays false and checkPermissionsAndStartDiscovery returns at
 * once. The ACTION_FOUND receiver filters each result, appends matches to data and pushes that
 * list through mData to setData, which rebuilds the list adapter. Permission denials persist in
 * PermissionPrefs; consent, saved address and search filter live in BW_BMS_Prefs; the connector,
 * address, name and status are shared through GlobaleValue's static fields.
 */
package com.zenreno.bmsapp.ui.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenreno.bmsapp.BleConnector;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.ScanActivity;
import com.zenreno.bmsapp.adapter.BluetoothListAdapter;
import com.zenreno.bmsapp.databinding.ActivityBluetoothBinding;
import com.zenreno.bmsapp.entiry.BluetoothItem;
import com.zenreno.bmsapp.utils.ShareUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothActivity extends AppCompatActivity {
    Dialog dialog;
    /**
     * Observed in initObserver, and each value set here rebuilds the adapter in setData. It starts
     * as a separate empty list, then carries the data list itself once the receiver finds a match.
     */
    private final MutableLiveData<List<BluetoothItem>> mData = new MutableLiveData<>();
    /**
     * Accumulates matching devices for this activity; the receiver appends to it and republishes
     * the same list object through mData.
     */
    private List<BluetoothItem> data;
    private BluetoothListAdapter mAdapter;
    private ActivityBluetoothBinding mBluetoothBinding;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * When true, a found device whose address contains the keyword is taken straight to
     * MainActivity instead of being listed, and the Search button skips saving the keyword as the
     * filter; a refresh or such a match sets it back to false.
     */
    private boolean isSearch = false;
    /**
     * Gate for permission requests and discovery: false while the privacy dialog is pending, true
     * once consent was saved earlier or given in onClickAgree.
     */
    private boolean isAskPrivacy = false;
    /**
     * Alternates the two explanation banners: set after the location banner is shown and cleared
     * after the Bluetooth banner, so one check that needs both permissions shows each banner once.
     */
    private boolean isAskGPS = false;
    /**
     * Holds the persisted location_denied and bluetooth_denied flags; while a flag is true,
     * checkPermissionsAndStartDiscovery stops requesting that permission, across launches too.
     */
    private SharedPreferences permissionPrefs;
    private static final String PREFS_NAME = "PermissionPrefs";
    private static final String KEY_LOCATION_DENIED = "location_denied";
    private static final String KEY_BLUETOOTH_DENIED = "bluetooth_denied";
    /**
     * Request codes routed through onRequestPermissionsResult; code 2 is also reused for the
     * enable-Bluetooth activity request, whose result goes to onActivityResult instead.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int REQUEST_BLUETOOTH_PERMISSION = 2;

    /**
     * Six two-digit hex groups where each of the five separators may independently be ':' or '-',
     * so "AA:BB-CC:DD:EE:FF" matches while "AABBCCDDEEFF" does not.
     */
    private static final Pattern MAC_PATTERN =
            Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
    /**
     * Addresses already examined in the current search, listed or not, so repeated ACTION_FOUND
     * broadcasts for one device are ignored; cleared by the Search button and by a refresh.
     */
    private final Set<String> discoveredDevices = new HashSet<>();


    public LiveData<List<BluetoothItem>> getData() {
        return mData;
    }
    /**
     * Loads the policy text from assets into the dialog_privacy_show layout and keeps the dialog
     * in the field so onClickAgree can dismiss it.
     */
    public void showPrivacy(String privacyFile) {
        //加载内容
        String privacy = initAssets(privacyFile);
        //显示Dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_privacy_show, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        //set content
        tvContent.setText(privacy);

        // Not cancelable, so the back key or a tap outside cannot close it.
        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .show();

        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 x 2340 screen gives 1080*4/5
        // = 864 px wide and 2340/2 = 1170 px tall.
        p.width = (d.widthPixels * 4/5);
        p.height = (d.heightPixels / 2);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns null when the asset cannot be opened; the IOException is only printed.
     */
    public String initAssets(String privacyFile) {
        String privacy = null;
        try {
            InputStream is = getAssets().open(privacyFile);
            privacy = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return privacy;
    }

    /**
     * Decodes the stream as UTF-8 line by line; readLine strips each \n, \r\n or \r terminator and
     * a \n is appended instead, so "a\r\nb" becomes "a\nb\n" and an empty stream gives an empty
     * string.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Persists ShowPrivacy=YES so later launches skip the dialog, then runs the permission flow
     * that was held back.
     */
    public void onClickAgree(View view){
        SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ShowPrivacy", "YES");
        editor.apply();

        dialog.dismiss();
        // Must be set before the call below, which returns immediately while isAskPrivacy is
        // false.
        isAskPrivacy = true;
        checkPermissionsAndStartDiscovery();

    }
    public void onClickDisagree(View view){
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBluetoothBinding = ActivityBluetoothBinding.inflate(getLayoutInflater());
        setContentView(mBluetoothBinding.getRoot());

        // 初始化 SharedPreferences
        permissionPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // ShowPrivacy, BTADDR and Filter are all read and written under this preferences name.
        SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
        String privacyAgreed = sp.getString("ShowPrivacy", "");
        // Any saved value other than "YES", including the missing-key default, shows the dialog; a
        // language code containing "zh" picks the Chinese text, any other the English one.
        if(!privacyAgreed.equals("YES"))  {
            String language = Locale.getDefault().getLanguage();
            if(language.contains("zh")) showPrivacy("privacy_cn.txt");
            else showPrivacy("privacy_en.txt");
            isAskPrivacy = false;
        } else {
            isAskPrivacy = true;
        }

        // A saved address of at least two characters triggers an automatic connection attempt,
        // which connectToDevice still rejects unless it is a MAC address.
        String ble_addr = sp.getString("BTADDR", "");
        if(!ble_addr.isEmpty() && ble_addr.length()>1)  connectToDevice(ble_addr);

        mData.setValue(new ArrayList<>());
        data = new ArrayList<>();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the activity finishes before the receiver is registered, and nothing
        // below runs.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.bluetooth_not_support), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Registered whether or not Bluetooth is on yet, so a search after turning it on lists
        // what it finds. Unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.setPriority(1000);
        registerReceiver(receiver, filter);

        // With Bluetooth off, the system is asked to enable it instead of starting discovery;
        // onActivityResult does not start discovery for this request, the Search button or a
        // refresh does.
        if (!bluetoothAdapter.isEnabled()) {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_PERMISSION);
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.bluetooth_must), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            checkPermissionsAndStartDiscovery();
        }

        ImageView btnSearch = findViewById(R.id.btnSearch);
        // Clears the shown list and the seen-address set so every device is examined again, may
        // save the keyword as the filter, and restarts discovery through the permission check.
        btnSearch.setOnClickListener(v -> {
            mBluetoothBinding.progressBar.setVisibility(View.VISIBLE);
            mAdapter.clearList();
            discoveredDevices.clear();
            // Saved as Filter only while isSearch is false; the receiver consults the saved value
            // only when the keyword field is empty, for example after a refresh empties it, and
            // then as a case-insensitive name prefix.
            if (!isSearch) {
                AppCompatEditText txt = findViewById(R.id.txtKeyword);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("Filter", txt.getText().toString());
                editor.apply();
            }
            checkPermissionsAndStartDiscovery();
            Toast.makeText(this, getString(R.string.bluetooth_search), Toast.LENGTH_SHORT).show();
        });

        ImageView btnScan = findViewById(R.id.btnScan);
        btnScan.setOnClickListener(v -> scan());

        initViews();
        initObserver();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returns early when onCreate finished for a missing adapter, since the receiver was never
        // registered in that case.
        if (bluetoothAdapter == null) return;
        unregisterReceiver(receiver);
        try {
            // cancelDiscovery can throw SecurityException when the scan permission is missing;
            // catching it lets destruction complete.
            bluetoothAdapter.cancelDiscovery();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests whatever is missing and starts discovery only when all needed permissions are
     * granted: fine location on every version, plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT above API
     * 30. Answers arrive asynchronously in onRequestPermissionsResult, which calls back here after
     * a grant. For example on API 33 with location granted and BLUETOOTH_SCAN missing, it requests
     * both Bluetooth permissions and returns; when both come back granted the next call reaches
     * startDiscovery.
     */
    private void checkPermissionsAndStartDiscovery() {
        if (!isAskPrivacy) return;
        try {
            // 读取之前的拒绝状态
            boolean isLocationDenied = permissionPrefs.getBoolean(KEY_LOCATION_DENIED, false);
            boolean isBluetoothDenied = permissionPrefs.getBoolean(KEY_BLUETOOTH_DENIED, false);

            boolean needsRequestPermissions = false;

            // 检查并请求位置权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                needsRequestPermissions = true;
                // When the system reports a rationale should be shown, a banner explains the
                // request first; otherwise the request is made without one.
                if (!isLocationDenied && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showTopBanner(this, getString(R.string.role_tips_1));
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                } else {
                    if (!isLocationDenied) ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                }
                // Shown once per check that needs location; setting isAskGPS then makes the
                // Bluetooth branch below show its banner as well.
                if(!isAskGPS && !isLocationDenied && !isBluetoothDenied){
                    showTopBanner(this, getString(R.string.role_tips_1));
                    isAskGPS = true;
                }
            }

            // 检查并请求蓝牙权限
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                                != PackageManager.PERMISSION_GRANTED) {
                    needsRequestPermissions = true;
                    if (!isBluetoothDenied && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT))) {
                        showTopBanner(this, getString(R.string.role_tips_2));
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                                REQUEST_BLUETOOTH_PERMISSION);
                    } else {
                        if (!isBluetoothDenied) ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                                REQUEST_BLUETOOTH_PERMISSION);
                    }
                    if(isAskGPS && !isLocationDenied && !isBluetoothDenied){
                        showTopBanner(this, getString(R.string.role_tips_2));
                        isAskGPS = false;
                    }
                } else {
                    // 权限已授予，开始发现设备
                    if (!needsRequestPermissions) {
                        startDiscovery();
                    }
                }
            } else {
                // 权限已授予，开始发现设备
                if (!needsRequestPermissions) {
                    startDiscovery();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A location grant clears both denial flags and retries the whole flow; a denial sets
        // both, which also stops Bluetooth requests in later checks.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 位置权限被授予
                permissionPrefs.edit().putBoolean(KEY_LOCATION_DENIED, false).apply();
                permissionPrefs.edit().putBoolean(KEY_BLUETOOTH_DENIED, false).apply();
                checkPermissionsAndStartDiscovery();
            } else {
                // 位置权限被拒绝
                permissionPrefs.edit().putBoolean(KEY_LOCATION_DENIED, true).apply();
                permissionPrefs.edit().putBoolean(KEY_BLUETOOTH_DENIED, true).apply();
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // Both Bluetooth permissions must be granted, in the order requested; fewer than two
            // results, as from an interrupted request, counts as a denial that sets only the
            // Bluetooth flag.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 蓝牙权限被授予
                permissionPrefs.edit().putBoolean(KEY_BLUETOOTH_DENIED, false).apply();
                checkPermissionsAndStartDiscovery();
            } else {
                // 蓝牙权限被拒绝
                permissionPrefs.edit().putBoolean(KEY_BLUETOOTH_DENIED, true).apply();
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT);
                }
            }
        }
    }

    private void showPermissionDeniedMessage() {
        new AlertDialog.Builder(this)
                .setTitle("权限被拒绝")
                .setMessage("请在设置中开启权限以使用完整功能")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void resetPermissionStatus() {
        permissionPrefs.edit()
                .putBoolean(KEY_LOCATION_DENIED, false)
                .putBoolean(KEY_BLUETOOTH_DENIED, false)
                .apply();
    }

    /**
     * Shows a modal message near the top of the screen with one button, labelled role_tips_x, that
     * dismisses it; the text is sized to 30 dp because AbsoluteSizeSpan is given dip=true.
     */
    public void showTopBanner(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        SpannableString msgSp = new SpannableString(message);
        msgSp.setSpan(new  AbsoluteSizeSpan(30, true), 0, msgSp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setMessage(msgSp).setPositiveButton(getString(R.string.role_tips_x), null);

        // 创建AlertDialog
        AlertDialog alertDialog = builder.create();

        // 设置Dialog在顶部
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.TOP);

        // 显示对话框
        alertDialog.show();

        // 设置Dialog的宽度和高度
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The width is applied after show() on a copy of the current attributes: a 1080 px wide
        // screen gives (int)(1080 * 0.9) = 972 px, and the height wraps the content.
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = (int) (getScreenWidth(activity) * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);
    }
    private int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * An active discovery is cancelled and the calling thread sleeps 500 ms before a new one
     * starts; every caller here runs on the UI thread.
     */
    private void startDiscovery() {
        // 取消正在进行的扫描
        if(bluetoothAdapter.isDiscovering())  {
            bluetoothAdapter.cancelDiscovery();
            delay(500);
        }
        bluetoothAdapter.startDiscovery();
    }
    /**
     * Blocks the calling thread for the given milliseconds; an interrupt ends the wait early and
     * is only printed.
     */
    public void delay( int millionSeconds){
        try {
            Thread.sleep(millionSeconds);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isOPenGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps || network;
    }

    private void initObserver() {
        // Bound to this activity's lifecycle, so the empty list set in onCreate is delivered once
        // it starts, creating the first adapter that the Search and refresh handlers call
        // clearList on.
        getData().observe(this, this::setData);
    }

    /**
     * Builds a fresh adapter over the given list on every emission, then hides the progress bar
     * shown by Search or refresh.
     */
    private void setData(List<BluetoothItem> data) {
        mAdapter = new BluetoothListAdapter(data);
        mAdapter.setOnItemClickListener(view -> {
            // The clicked row's adapter position indexes the same list the adapter was built from.
            int position = mBluetoothBinding.rvBluetoothList.getChildAdapterPosition(view);
            BluetoothItem item = data.get(position);
            Toast.makeText(BluetoothActivity.this, item.getTitle() + " " + getString(R.string.device_connect_success),
                    Toast.LENGTH_LONG).show();

            // The chosen address is published globally and saved as BTADDR, so the next launch
            // tries it automatically.
            GlobaleValue.BTaddress = item.getAddress();
            SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("BTADDR", GlobaleValue.BTaddress);
            editor.apply();
            connectToDevice(GlobaleValue.BTaddress);
        });
        mBluetoothBinding.rvBluetoothList.setLayoutManager(new LinearLayoutManager(this));
        mBluetoothBinding.rvBluetoothList.setAdapter(mAdapter);
        mBluetoothBinding.progressBar.setVisibility(View.GONE);
    }
    private void initViews() {
        mBluetoothBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mBluetoothBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(BluetoothActivity.this));
        mBluetoothBinding.includedTitle.tvTitle.setText(getString(R.string.title_bluetooth_list));
        // Pull-to-refresh clears the list, then after one second ends the refresh animation,
        // forgets seen devices, restarts discovery, drops the saved BTADDR so the next launch does
        // not auto-connect, and empties the keyword field; the saved Filter is kept and still
        // applies to later results.
        mBluetoothBinding.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mAdapter.clearList();
            mBluetoothBinding.progressBar.setVisibility(View.VISIBLE);
            mBluetoothBinding.mRefreshLayout.postDelayed(() -> {
                mBluetoothBinding.mRefreshLayout.finishRefresh();
                discoveredDevices.clear();
                checkPermissionsAndStartDiscovery();
                SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("BTADDR");
                editor.apply();
                AppCompatEditText txt = findViewById(R.id.txtKeyword);
                txt.setText("");
                isSearch = false;
            }, 1000);
        });
    }
    /**
     * Handles each ACTION_FOUND result once per search. With a keyword in the field, a device is
     * listed when its name contains it, case-sensitively; otherwise a saved Filter must match the
     * start of the name ignoring case, and with neither, the uppercased name must contain "BW" or
     * "JDY". Example: saved filter "bw" lists "BW-0042" (prefix "BW") but skips "B" (shorter than
     * the filter) and "MYBW" (prefix "MY").
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress();
                // Unnamed devices take the placeholder "N/A" and still go through the name filters
                // below.
                if (deviceName == null) deviceName = "N/A";

                // The address is marked seen before filtering, so a device rejected now is not
                // reconsidered until the set is cleared, even if the keyword changes.
                if (!discoveredDevices.contains(deviceHardwareAddress)) {
                    discoveredDevices.add(deviceHardwareAddress);
                    AppCompatEditText txt = findViewById(R.id.txtKeyword);
                    String key = txt.getText().toString();
                    if (!key.isEmpty()) {
                        // With isSearch set, an address match skips the list: the device becomes
                        // the global selection and MainActivity opens without a BleConnector being
                        // created here.
                        if (deviceHardwareAddress.contains(key) && isSearch) {
                            GlobaleValue.BTname = deviceName;
                            GlobaleValue.BTaddress = deviceHardwareAddress;

                            isSearch = false;
                            Intent mainIntent = new Intent();
                            mainIntent.setClass(BluetoothActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        } else if (deviceName.contains(key) && !isSearch) {
                            data.add(new BluetoothItem(R.mipmap.ic_bluetooth, deviceName, deviceHardwareAddress));
                            // Republishing the same list object makes setData rebuild the adapter
                            // with every device added so far.
                            mData.setValue(data);
                        }
                    } else {
                        SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
                        String filter = sp.getString("Filter", "");
                        if(!filter.isEmpty()){
                            // Names shorter than the filter are skipped, which also keeps
                            // substring within the name's length.
                            if (deviceName.length() >= filter.length()) {
                                // Prefix of the device name as long as the saved filter
                                String prefix = deviceName.substring(0, filter.length());
                                if (prefix.equalsIgnoreCase(filter))  {
                                    data.add(new BluetoothItem(R.mipmap.ic_bluetooth, deviceName, deviceHardwareAddress));
                                    mData.setValue(data);
                                }
                            }
                        } else if (deviceName.toUpperCase().contains("BW") || deviceName.toUpperCase().contains("JDY")) {
                            data.add(new BluetoothItem(R.mipmap.ic_bluetooth, deviceName, deviceHardwareAddress));
                            mData.setValue(data);
                        }
                    }
                }
            }
        }
    };
    /**
     * Launches the ZXing scanner with ScanActivity as the capture screen, accepting all barcode
     * formats; the result returns through onActivityResult.
     */
    private void scan() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setCaptureActivity(ScanActivity.class);
        scanIntegrator.setPrompt(getString(R.string.scan_qrcode)); //底部的提示文字，设为""可以置空
        scanIntegrator.setOrientationLocked(false); //扫描方向
        scanIntegrator.setCameraId(0);  //前置或者后置摄像头
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setBarcodeImageEnabled(true);
        scanIntegrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes other than the scanner's, such as the
        // enable-Bluetooth request, which then goes to the superclass.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String contents = scanningResult.getContents();
            // Null contents mean the scan was cancelled.
            if (contents == null) {
                Toast.makeText(this, getString(R.string.scan_cancel), Toast.LENGTH_LONG).show();
            } else {
                // 处理扫描结果
                SharedPreferences sp  = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The raw contents are saved as BTADDR before connectToDevice checks the MAC
                // format, so whatever was scanned is also what the next launch tries.
                editor.putString("BTADDR", scanningResult.getContents());
                editor.apply();

                Toast.makeText(this, getString(R.string.scan_success) + scanningResult.getContents(), Toast.LENGTH_LONG).show();

                connectToDevice(scanningResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Null returns false instead of reaching the matcher.
     */
    public static boolean isValidMacAddress(String mac) {
        if (mac == null) return false;
        Matcher matcher = MAC_PATTERN.matcher(mac);
        return matcher.matches();
    }

    /**
     * Replaces the global BleConnector: the old one is disconnected first, even when the new
     * address then fails validation and no connector is created.
     */
    private void connectToDevice(String address) {
        // 断开现有连接
        if (GlobaleValue.bleConnector != null) {
            GlobaleValue.bleConnector.disconnect();
        }

        if (!BluetoothActivity.isValidMacAddress(address)) {
            // 处理非MAC地址格式
            Toast.makeText(this, getString(R.string.scan_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The new connector is kept in GlobaleValue, and each callback posts to the UI thread
        // because it shows toasts, updates global status or starts an activity.
        GlobaleValue.bleConnector = new BleConnector(this, address, new BleConnector.BleConnectionListener() {
            @Override
            public void onConnected() {
                runOnUiThread(() -> {
                    GlobaleValue.BTaddress = address;
                    // The name comes from the adapter's record for this address; getName can
                    // return null.
                    GlobaleValue.BTname = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
                    GlobaleValue.BLESTATUS  = getString(R.string.ble_status1);
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(BluetoothActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                });
            }

            @Override
            public void onDisconnected() {
                runOnUiThread(() -> {
                    // Disconnect and error both set BLESTATUS to the same ble_status2 text.
                    GlobaleValue.BLESTATUS = getString(R.string.ble_status2);
                    Toast.makeText(BluetoothActivity.this,"The device has disconnected.", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onServicesDiscovered() {
                runOnUiThread(() -> {

                });
            }

            @Override
            public void onDataReceived(byte[] data) {
                runOnUiThread(() -> {
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    GlobaleValue.BLESTATUS = getString(R.string.ble_status2);
                    Toast.makeText(BluetoothActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }
        });

        GlobaleValue.bleConnector.connect();
    }
}
