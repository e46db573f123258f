/*
 * Checks an access code against a server before opening ParamsActivity. GlobaleValue.ROLE acts as
 * the login state: null or "00" shows the form, and any other value skips straight to
 * ParamsActivity. The form is prefilled with the last accepted code from the "BW_BMS_Prefs"
 * preferences. Tapping login posts the code and the device's Android ID as JSON to ApiUrl +
 * "Json/Code.ashx" on a worker thread, and the reply's "msg" becomes ROLE. A role other than "00"
 * saves the code and moves on, while any other result shows a failure toast on the main thread.
 */
package com.zenreno.bmsapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityLoginBinding;
import com.zenreno.bmsapp.ui.params.ParamsActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Both null and "00" count as not logged in, and "00" is what a rejected attempt writes,
        // so after a failure the form is shown again.
        if ((GlobaleValue.ROLE == null) || GlobaleValue.ROLE.equals("00")) {
            SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE);
            String code = sharedPreferences.getString("Code", "");
            binding.etPassword.setText(code);
        } else {
            // Any other ROLE is treated as already logged in. The screen closes and ParamsActivity
            // opens, although onCreate still goes on to run initViews below.
            finish();
            Intent it = new Intent(LoginActivity.this, ParamsActivity.class);
            startActivity(it);
        }

        initViews();
        initObserver();
    }

    private void initViews() {
        binding.includedTitle.ivBack.setOnClickListener(v -> finish());
        binding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(LoginActivity.this));
        binding.includedTitle.tvTitle.setText(getString(R.string.title_login));
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(this.getWindow(), binding.getRoot());
        insetsController.setAppearanceLightStatusBars(true);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        binding.llLogin.setOnClickListener(v -> {
            String account = binding.etAccount.getText().toString();
            String password = binding.etPassword.getText().toString();


            //判断用户是是否都有输入
            if (password.isEmpty()) {
                binding.etPassword.setError(getString(R.string.please_input_password_hint));
                Toast.makeText(LoginActivity.this, getString(R.string.please_input_password_hint), Toast.LENGTH_SHORT).show();
            } else {
                // Android does not allow network I/O on the main thread, so the request runs on a
                // new thread. Each tap that passes the check starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The role starts as "00" in this thread's own variable, so a second
                            // tap's request cannot reset it. A non-200 response therefore still
                            // counts as a failed login.
                            String role = "00";
                            URL url = new URL(GlobaleValue.ApiUrl + "Json/Code.ashx");
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/json");
                            conn.setRequestProperty("Accept", "application/json");

                            // String.valueOf turns a null ID into the text "null", so deviceId is
                            // still put into the body as a string.
                            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            // 通过 JSONObject 构建请求体，确保输入被正确转义
                            JSONObject param = new JSONObject();
                            // For example, a code of 1234 gives a body with "code":"1234"
                            // alongside the "deviceId" entry.
                            param.put("code", password);
                            param.put("deviceId", String.valueOf(deviceID));
                            String jsonParam = param.toString();
                            // try-with-resources closes the output stream, which completes the
                            // request body before getResponseCode waits for the reply.
                            try (java.io.OutputStream os = conn.getOutputStream()) {
                                byte[] input = jsonParam.getBytes(StandardCharsets.UTF_8);
                                os.write(input, 0, input.length);
                            }
                            // 获取响应数据
                            InputStream inputStream;
                            // getResponseCode blocks until the server answers. A connection
                            // failure throws here and ends in the catch with the failure toast.
                            int responseCode = conn.getResponseCode();
                            System.out.println("响应状态码: " + responseCode);

                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                // 读取响应数据
                                inputStream = conn.getInputStream();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int length;
                                // The loop reads in 1024-byte chunks until read returns -1 at end
                                // of stream. For example, a 2500-byte reply takes three reads of
                                // 1024, 1024 and 452 bytes.
                                while ((length = inputStream.read(buffer)) != -1) {
                                    baos.write(buffer, 0, length);
                                }
                                String response = baos.toString(StandardCharsets.UTF_8.name());
                                System.out.println("响应数据: " + response);

                                // 将数据转换为 JSON 对象
                                JSONObject jsonObject = new JSONObject(response);
                                System.out.println("JSON 数据: " + jsonObject);
                                // The server's "msg" becomes the role. "00" means rejected, and
                                // any other value grants access. getString throws if "msg" is
                                // missing, which ends in the catch with the failure toast.
                                role = jsonObject.getString("msg");
                            }
                            conn.disconnect();
                            // ROLE is written from this worker thread on every completed request,
                            // including rejections. A rejected code therefore resets it to "00",
                            // and the next onCreate shows the form.
                            GlobaleValue.ROLE = role;

                            //显示登录失败
                            if (role.equals("00")) {
                                // A toast must be shown on the main thread, so the failure message
                                // is posted to the main looper instead of being shown from the
                                // worker thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginActivity.this.getApplicationContext(), getString(R.string.login_fail),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            } else {
                                //保存密码
                                SharedPreferences sharedPreferences = getSharedPreferences("BW_BMS_Prefs",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                // Only an accepted code is stored under "Code", which is the key
                                // onCreate reads to prefill the field. apply writes in the
                                // background without blocking this thread.
                                editor.putString("Code", password);
                                editor.apply();

                                // The login screen is closed before ParamsActivity starts, so Back
                                // from there does not return to it.
                                finish();
                                Intent it = new Intent(LoginActivity.this, ParamsActivity.class);
                                startActivity(it);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                    LoginActivity.this.getApplicationContext(), getString(R.string.login_fail),
                                    Toast.LENGTH_SHORT).show());
                        }
                    }
                }).start();
            }
        });
    }

    private void initObserver() {

    }
}
