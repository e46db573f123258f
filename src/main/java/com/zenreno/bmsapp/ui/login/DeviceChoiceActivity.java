/*
 * Shows a two-option start screen: the local-device choice opens BluetoothActivity and the
 * remote-device choice opens WiFiActivity. Before either option can be tapped, onCreate stores the
 * device's Android ID in GlobaleValue.DeviceTokenID. It then styles the status bar and wires the
 * two click handlers. The binding is inflated first because both helpers read it.
 */
package com.zenreno.bmsapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityDeviceChoiceBinding;
import com.zenreno.bmsapp.ui.bluetooth.BluetoothActivity;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;

/**
 * 设备选择界面
 * 用于选择连接本地设备还是远程设备
 */
public class DeviceChoiceActivity extends AppCompatActivity {
    
    private ActivityDeviceChoiceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceChoiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The Android ID is written to shared static state here, so it is already set when either
        // destination activity starts.
        GlobaleValue.DeviceTokenID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        setupStatusBar();
        initViews();
    }

    private void setupStatusBar() {
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), binding.getRoot());
        // false selects light status-bar icons, which stay readable on the black bar colour set on
        // the next line.
        insetsController.setAppearanceLightStatusBars(false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }

    private void initViews() {
        // 本地设备按钮点击事件
        binding.llLocalDevice.setOnClickListener(v -> {
            Toast.makeText(this, "进入本地设备页面", Toast.LENGTH_SHORT).show();
            // This activity is not finished, so Back from either destination returns to this
            // choice screen.
            Intent it = new Intent(DeviceChoiceActivity.this, BluetoothActivity.class);
            startActivity(it);
        });

        // 远程设备按钮点击事件
        binding.llRemoteDevice.setOnClickListener(v -> {
            Toast.makeText(this, "进入远程设备页面", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(DeviceChoiceActivity.this, WiFiActivity.class);
            startActivity(it);
        });
    }
}
