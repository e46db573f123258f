/*
 * Registers a typed device id for the logged-in account by posting JSON to DeviceAdd.ashx under
 * GlobaleValue.ApiUrl. The request runs on a background thread, and the outcome returns to the
 * main thread through mainHandler, which finishes the screen on success or shows a network error
 * toast otherwise.
 */
package com.zenreno.bmsapp.ui.wifi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Adds a remote device by its id through BMS/DeviceAdd.ashx, with the body WiFiActivity sends for
 * a scanned id, then returns to the device list.
 */
public class WiFiAddActivity extends AppCompatActivity {

    /**
     * Bound to the main looper so the worker thread reaches the UI only through posted runnables.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EditText etDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_add);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.ivShare).setOnClickListener(v -> ShareUtil.openSysShare(this));
        etDeviceId = findViewById(R.id.etDeviceId);
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Spaces are trimmed, so an id of only spaces counts as empty and sends no request.
            String deviceId = etDeviceId.getText().toString().trim();
            if (deviceId.isEmpty()) {
                etDeviceId.setError(getString(R.string.input_not_empty));
            } else {
                addDevice(deviceId);
            }
        });
    }

    private void addDevice(String deviceId) {
        new Thread(() -> {
            boolean added = false;
            try {
                JSONObject body = new JSONObject();
                body.put("account_name", GlobaleValue.AccountName);
                body.put("token_id", GlobaleValue.DeviceTokenID);
                body.put("device_id", deviceId);
                body.put("device_name", "DemoBrand");

                // Both timeouts are 10 s, so an unresponsive server fails the attempt after at
                // most about 10 s to connect plus 10 s to read.
                HttpURLConnection conn = (HttpURLConnection) new URL(GlobaleValue.ApiUrl + "BMS/DeviceAdd.ashx").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only HTTP 200 counts as added; any other status, or any exception while building
                // or sending the request, leaves added false.
                added = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy is needed because added is reassigned above and the posted lambda can
            // capture only effectively final locals.
            boolean done = added;
            mainHandler.post(() -> {
                if (done) {
                    // back to the list, where a refresh shows the new device
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
}
