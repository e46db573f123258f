/*
 * Shows a device's history records, fetched from a server, in a list with pull-to-refresh and a
 * 30-second polling loop. onCreate checks the login role, builds the views and adapter, then
 * starts the first fetch. Every fetch runs on one single-thread executor and posts its results to
 * a main-thread handler, which replaces mData in place and notifies the adapter. A response is
 * either a bare JSON array or an object wrapping a data array, and each element becomes one
 * HistoryItem with a reformatted time. The flags mIsPolling, mIsRefreshing and mIsFirstLoad decide
 * which poll ticks may fetch; onPause stops polling and onResume restarts it.
 */
package com.zenreno.bmsapp.ui.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.adapter.HistoryAdapter;
import com.zenreno.bmsapp.databinding.ActivityHistoryBinding;
import com.zenreno.bmsapp.entiry.HistoryItem;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiHistoryActivity extends AppCompatActivity {
    private ActivityHistoryBinding mHistoryBinding;
    private HistoryAdapter mAdapter;
    /**
     * The adapter is built on this exact list, so it is only cleared or refilled in place and
     * never reassigned. The code shown changes it on the main thread: in the refresh listener or
     * inside handler posts.
     */
    private final List<HistoryItem> mData = new ArrayList<>();
    private Handler mHandler;
    private ExecutorService mNetworkExecutor;
    /**
     * Both values are read from GlobaleValue once, when the activity is constructed, so later
     * changes to GlobaleValue are not seen here.
     */
    private String deviceId = GlobaleValue.DeviceId;
    private String serverUrl = GlobaleValue.ApiUrl+"BMS/History.ashx";
    private boolean mIsPolling = false;
    private boolean mIsRefreshing = false;
    private boolean mIsFirstLoad = true;

    /**
     * All three are milliseconds: 30 s between polls and 10 s each for the connect and read
     * timeouts.
     */
    private static final long POLL_INTERVAL = 30000;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryBinding = ActivityHistoryBinding.inflate(getLayoutInflater());
        setContentView(mHistoryBinding.getRoot());


        // A null role or "00" counts as not logged in. The activity finishes before the handler
        // and executor exist, which is why onResume, onDestroy and stopFetchHistoryData null-check
        // them.
        if(GlobaleValue.ROLE==null||GlobaleValue.ROLE.equals("00")){
            Toast.makeText (this, getString (R.string.no_login), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mHandler = new Handler(Looper.getMainLooper());
        mNetworkExecutor = Executors.newSingleThreadExecutor();


        initViews();
        initAdapter();
        startFetchHistoryData();
    }

    private void initViews() {
        mHistoryBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mHistoryBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(WiFiHistoryActivity.this));
        mHistoryBinding.includedTitle.tvTitle.setText(getString(R.string.title_history_list));
        mHistoryBinding.mRefreshLayout.setOnRefreshListener(v -> {
            // This flag stops a second pull from starting while one is running, and poll ticks
            // also skip their fetch while it is set.
            if (mIsRefreshing) return;
            mIsRefreshing = true;
            mHistoryBinding.progressBar.setVisibility(View.VISIBLE);

            mData.clear();
            if (mAdapter != null) {
                mAdapter.clearList();
            }

            // The fetch queues behind any fetch already on the executor. fetchHistoryData posts
            // its list update from this same thread before this reset is posted, so the data lands
            // first and the flag clears after.
            mNetworkExecutor.execute(() -> {
                fetchHistoryData();
                mHandler.post(() -> {
                    if (mHistoryBinding != null) mHistoryBinding.mRefreshLayout.finishRefresh();
                    mIsRefreshing = false;
                });
            });


        });
        // The spinner shows from the start and stays until hideLoading runs after the first result
        // or failure.
        mHistoryBinding.progressBar.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        mAdapter = new HistoryAdapter(mData);
        mAdapter.setOnItemClickListener(v -> {
            // getChildAdapterPosition returns -1 for a view that is no longer bound, and the range
            // check skips that value as well as any index past the list.
            int position = mHistoryBinding.rvBluetoothList
                    .getChildAdapterPosition(v);
            if (position >= 0 && position < mData.size()) {
                Toast.makeText(this, mData.get(position).getTitle(), Toast.LENGTH_SHORT).show ();
            }
        });

        mHistoryBinding.rvBluetoothList.setLayoutManager(new LinearLayoutManager(this));
        mHistoryBinding.rvBluetoothList.setAdapter(mAdapter);
    }

    private void startFetchHistoryData() {
        // Without an ID nothing is fetched and mIsPolling stays false, so onResume's matching
        // check keeps polling off too.
        if (deviceId == null || deviceId.isEmpty()) {
            showMessage("设备ID未配置");
            hideLoading();
            return;
        }
        // Stopping first removes any pending poll runnable, so calling this twice never leaves two
        // poll chains. It also drops every other pending handler post, such as queued toasts or
        // list updates.
        stopFetchHistoryData();
        mIsPolling = true;
        mIsFirstLoad = true;
        // The first fetch runs at once; the first poll tick comes POLL_INTERVAL (30 s) later.
        mNetworkExecutor.execute(this::fetchHistoryData);
        startPolling();
    }

    private void stopFetchHistoryData() {
        mIsPolling = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startPolling() {
        if (!mIsPolling) return;

        // Re-fetch periodically once the first load has completed
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable re-posts itself while polling is on. A tick that comes while a
                // refresh or the first load is still running skips its fetch, not the chain.
                if (mIsPolling) {
                    if (!mIsRefreshing && !mIsFirstLoad) mNetworkExecutor.execute(() -> fetchHistoryData());
                    mHandler.postDelayed(this, POLL_INTERVAL);
                }
            }
        }, POLL_INTERVAL);
    }

    /**
     * Runs on the executor thread and sends a JSON body such as {"battery_id":"X1"}. Only a 200
     * response is parsed; any other code, or any exception, shows a toast and empties the list
     * through handleEmptyData.
     */
    private void fetchHistoryData() {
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

            String jsonBody = new JSONObject().put("battery_id", deviceId).toString();

            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = jsonBody.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // This call sends the request and blocks until headers arrive, bounded by the connect
            // and read timeouts.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                String response = readStreamToString(inputStream);
                parseHistoryResponse(response);
            } else {
                showMessage("服务器响应错误: " + responseCode);
                handleEmptyData();
            }

        } catch (IOException e) {
            showMessage("网络连接失败");
            handleEmptyData();
        } catch (Exception e) {
            showMessage("获取历史记录失败");
            handleEmptyData();
        } finally {
            closeResources(inputStream, connection);
            // A failed first load also counts as completed, so the polls that follow can fetch.
            mIsFirstLoad = false;
        }
    }

    /**
     * Text starting with "[" is parsed as the list itself. Anything else must be an object such as
     * {"success":true,"code":200,"data":[...]}. A missing success or code defaults to false or
     * 500, so an object without them counts as a failure and shows its message, or a generic one.
     */
    private void parseHistoryResponse(String response) {
        try {
            if (response != null && response.trim().startsWith("[")) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() == 0) {
                    showMessage("暂无历史记录");
                    handleEmptyData();
                    return;
                }
                processArrayData(jsonArray);
            } else {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.optBoolean("success", false);
                int code = jsonObject.optInt("code", 500);
                String message = jsonObject.optString("message", "");

                if (success && code == 200) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        processArrayData(dataArray);
                    } else {
                        showMessage("暂无历史记录");
                        handleEmptyData();
                    }
                } else {
                    showMessage(message.isEmpty() ? "获取历史记录失败" : message);
                    handleEmptyData();
                }
            }
        } catch (JSONException e) {
            // Non-blank text other than "[]" that fails to parse is reported as a format error;
            // blank text gets the no-records message instead.
            if (response != null && !response.trim().isEmpty() && !response.trim().equals("[]")) {
                showMessage("数据格式错误");
            } else {
                showMessage("暂无历史记录");
            }
            handleEmptyData();
        } catch (Exception e) {
            showMessage("处理数据失败");
            handleEmptyData();
        } finally {
            mIsFirstLoad = false;
        }
    }

    /**
     * getJSONObject throws if any element is not an object, and parseHistoryResponse's catch then
     * drops the whole batch. Every item gets the same icon, a missing content becomes "", and a
     * missing time becomes "--".
     */
    private void processArrayData(JSONArray jsonArray) throws JSONException {
        List<HistoryItem> newData = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);

            String title = item.optString("content", "");
            String modifyTime = item.optString("modify_time", "");

            String formattedTime = formatDateTime(modifyTime);

            HistoryItem historyItem = new HistoryItem(
                    R.mipmap.ic_bluetooth_speed,
                    title,
                    formattedTime
            );

            newData.add(historyItem);
        }

        updateHistoryData(newData);
    }

    /**
     * Runs on the main thread, so the clear and the notify cannot interleave with the refresh
     * listener's clear. Only the first load also shows the empty message.
     */
    private void handleEmptyData() {
        mHandler.post(() -> {
            try {
                mData.clear();

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                hideLoading();

                if (mIsFirstLoad) {
                    showMessage("暂无历史记录");
                }
            } catch (Exception e) {
                hideLoading();
            }
        });
    }

    private String formatDateTime(String originalFormat) {
        if (originalFormat == null || originalFormat.trim().isEmpty()) {
            return "--";
        }

        String cleanedFormat = originalFormat;
        try {
            cleanedFormat = originalFormat.trim();
            // 19 is the length of "yyyy-MM-dd HH:mm:ss", so trailing fractional seconds or a zone
            // suffix are cut before parsing.
            if (cleanedFormat.length() > 19) {
                cleanedFormat = cleanedFormat.substring(0, 19);
            }

            SimpleDateFormat[] formats = {
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()),
                    new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()),
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            };

            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

            // The formats are tried in order. The first one that parses reformats the time to the
            // slash pattern, and ParseException moves on to the next format.
            for (SimpleDateFormat format : formats) {
                try {
                    Date date = format.parse(cleanedFormat);
                    return targetFormat.format(date);
                } catch (ParseException e) {
                    continue;
                }
            }

            // If no pattern matches, the trimmed and truncated text is shown as it is, never an
            // empty string.
            return cleanedFormat;
        } catch (Exception e) {
            return cleanedFormat;
        }
    }

    /**
     * newData is built on the executor, and only the swap into mData happens on the main thread.
     */
    private void updateHistoryData(List<HistoryItem> newData) {
        mHandler.post(() -> {
            try {
                mData.clear();
                mData.addAll(newData);

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                hideLoading();

                if (mIsFirstLoad && newData.isEmpty()) {
                    showMessage("暂无历史记录");
                }

                mIsFirstLoad = false;
            } catch (Exception e) {
                hideLoading();
                showMessage("更新数据失败");
            }
        });
    }

    /**
     * This posts even when it is called from the main thread, so it runs after the current
     * message. onDestroy nulls the binding, and the null check then skips posts that arrive late.
     */
    private void hideLoading() {
        mHandler.post(() -> {
            try {
                if (mHistoryBinding != null) {
                    mHistoryBinding.progressBar.setVisibility(View.GONE);
                    mHistoryBinding.mRefreshLayout.finishRefresh();
                }
            } catch (Exception e) {
            }
        });
    }

    private void showMessage(final String message) {
        mHandler.post(() -> {
            // The check happens when the post runs, because a fetch can finish after the user has
            // left the screen.
            if (!isFinishing() && !isDestroyed()) {
                Toast.makeText(WiFiHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        // Reads 1024-byte chunks until read returns -1 and decodes UTF-8 only once at the end, so
        // a multi-byte character split across two chunks stays intact.
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Closes the stream before disconnecting and ignores close failures, so cleanup never throws
     * out of the finally block.
     */
    private void closeResources(InputStream inputStream, HttpURLConnection connection) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cleared mIsPolling, so the polling it stopped starts again here.
        if (mHandler != null && !mIsPolling && deviceId != null && !deviceId.isEmpty()) {
            mIsPolling = true;
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the poll runnable and clears mIsPolling; a fetch already on the executor still
        // completes.
        stopFetchHistoryData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFetchHistoryData();
        if (mNetworkExecutor != null) {
            // shutdownNow interrupts a running fetch and discards queued ones. Its handler posts
            // can still arrive afterwards, which is why the binding is nulled and checked.
            mNetworkExecutor.shutdownNow();
        }
        mHistoryBinding = null;
        mAdapter = null;
    }
}
