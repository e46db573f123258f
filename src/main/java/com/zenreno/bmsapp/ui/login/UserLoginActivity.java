/*
 * Logs a user in with account and password against GlobaleValue.CloudApiUrl + "login/login". If
 * GlobaleValue.Authorization is already non-empty, onCreate closes this screen and opens
 * ParamsActivity without setting up the form. Otherwise the username field is prefilled from
 * "BW_BMS_USER_Prefs". Confirm validates both fields and calls performLogin, which posts a JSON
 * body on a worker thread. A reply with status 200 stores its "data" string as Authorization,
 * saves the username and opens WiFiActivity. Every outcome is reported through showToast, which
 * moves the message onto the main thread.
 */
package com.zenreno.bmsapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityUserLoginBinding;
import com.zenreno.bmsapp.ui.params.ParamsActivity;
import com.zenreno.bmsapp.ui.wifi.WiFiActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends AppCompatActivity {
    
    private ActivityUserLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A non-empty Authorization counts as logged in. The return skips initViews, so no
        // listeners are attached to a screen that is closing.
        if (GlobaleValue.Authorization != null && !GlobaleValue.Authorization.isEmpty()) {
            finish();
            Intent it = new Intent(UserLoginActivity.this, ParamsActivity.class);
            startActivity(it);
            return;
        }

        initViews();
        initObserver();
    }

    private void initViews() {
        binding.includedTitle.ivBack.setOnClickListener(v -> finish());
        binding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(UserLoginActivity.this));

        // 设置状态栏颜色
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(this.getWindow(), binding.getRoot());
        insetsController.setAppearanceLightStatusBars(true);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        // 加载保存的用户名
        SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_USER_Prefs", Context.MODE_PRIVATE);
        String savedUsername = sharedPreferences.getString("Username", "");
        
        if (!savedUsername.isEmpty()) {
            binding.etUsername.setText(savedUsername);
        }

        // 确定按钮点击事件
        binding.llConfirm.setOnClickListener(v -> {
            // Both values are trimmed, so input made only of spaces counts as empty, and a
            // password with leading or trailing spaces is sent without them.
            String userAccount = binding.etUsername.getText().toString().trim();
            String userPassword = binding.etUserPassword.getText().toString().trim();

            // 判断用户是否都有输入
            if (userAccount.isEmpty()) {
                binding.etUsername.setError(getString(R.string.please_input_account_hint));
                Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            } else if (userPassword.isEmpty()) {
                binding.etUserPassword.setError(getString(R.string.please_input_password_hint));
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // 执行登录请求
                performLogin(userAccount, userPassword);
            }
        });
    }

    /**
     * 执行远程登录请求
     * @param account 用户账号
     * @param password 用户密码
     */
    private void performLogin(String account, String password) {
        // Network I/O cannot run on the main thread, so each valid confirm tap starts its own
        // worker thread.
        new Thread(() -> {
            try {
                // 登录接口地址
                String loginUrl = GlobaleValue.CloudApiUrl + "login/login";
                URL url = new URL(loginUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // 设置请求方法和超时时间
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // If connecting or reading exceeds its limit, an exception is thrown and the catch
                // shows the network-failure toast.
                conn.setConnectTimeout(10000); // 10秒连接超时
                conn.setReadTimeout(10000);     // 10秒读取超时
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                // 构建登录请求参数
                JSONObject jsonParam = new JSONObject();
                // A JSONException while building the body ends the thread with a toast before any
                // request is sent.
                try {
                    jsonParam.put("account", account);
                    // Only account, password and type carry values; the other keys are sent as
                    // empty strings, and type is always "WEB".
                    jsonParam.put("avatar", "");
                    jsonParam.put("code", "");
                    jsonParam.put("codes", "");
                    jsonParam.put("encryptedData", "");
                    jsonParam.put("iv", "");
                    jsonParam.put("name", "");
                    jsonParam.put("password", password);
                    jsonParam.put("type", "WEB");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("请求参数构建失败");
                    return;
                }

                String jsonString = jsonParam.toString();
                System.out.println("请求URL: " + loginUrl);

                // 发送请求
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // 获取响应
                int responseCode = conn.getResponseCode();
                System.out.println("响应状态码: " + responseCode);

                // A non-200 HTTP status skips the body and reports the code. For example, a 500
                // reply shows "服务器错误，状态码: 500".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                    String response = baos.toString(StandardCharsets.UTF_8.name());

                    // 解析JSON响应
                    JSONObject jsonObject = new JSONObject(response);
                    // The JSON "status" is separate from the HTTP status: an HTTP 200 reply whose
                    // body holds any other status is a rejected login and shows the server's msg.
                    // getInt and getString throw if a key is missing, which leads to the
                    // network-failure toast.
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("msg");

                    if (status == 200) {
                        // 登录成功，获取Authorization
                        GlobaleValue.Authorization = jsonObject.getString("data");

                        // 保存用户名
                        SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_USER_Prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Username", account);
                        editor.apply();

                        showToast("登录成功");

                        // 跳转到WiFi页面
                        runOnUiThread(() -> {
                            finish();
                            Intent it = new Intent(this, WiFiActivity.class);
                            startActivity(it);
                        });
                    } else {
                        // Clearing Authorization on a rejected login makes the onCreate check
                        // treat the user as logged out.
                        GlobaleValue.Authorization = "";
                        showToast("登录失败: " + message);
                    }
                } else {
                    showToast("服务器错误，状态码: " + responseCode);
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("网络连接失败，请检查网络设置");
            }
        }).start();
    }

    /**
     * 显示Toast提示信息
     * @param message 提示信息
     */
    private void showToast(String message) {
        // The worker thread calls this helper, so the toast is built and shown through the main
        // looper rather than on the calling thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    private void initObserver() {
        
    }
}
