package com.zenreno.bmsapp.ui.home;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.FragmentHomeBinding;
import com.zenreno.bmsapp.ui.bluetooth.BluetoothActivity;
import com.zenreno.bmsapp.ui.upgrade.NordicDFUActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    public static int rev = 1;
    private static final Set<String> TARGET_BMS_NAMES = Set.of(
            "BWBM-651M-20S100A-BL-K3845A1",
            "BWBM-651M-24S70A-BL-K3845A1",
            "BWBM-651M-20S70A-BL-K3845A1",
            "BWBM-651-19S120A-BGL-K3769A1",
            "BWBM-651M-19S60A-BGL-K3769A1",
            "BWBM-651M-19S100A-BGL-K3769A1",
            "BWBM-651M-15S60A-BP-K3244A1",
            "BWBM-651M-19S70A-BP-K3244A1"
    );

    private FragmentHomeBinding homeBinding;
    private View fragmentView;
    private BluetoothLeService mBluetoothLeService;

    private ExecutorService networkExecutor;

    private boolean mConnected = false;
    private String commRecvString = "";
    private boolean commDataFlag = false;
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    //电池组参数
    private int totalVolt = 0;
    private int packCells = 0;
    private int tempCells = 0;
    private int mosTempCells = 0;
    private int maxCellVolt = 0;
    private int minCellVolt = 65535;
    private int maxVoltCellNo;
    private int minVoltCellNo;
    private int[] currentCellVolts = new int[50];
    private int currentCell = 0;

    private boolean isReadModel = false;
    private boolean isReadBMSsn = false;
    private boolean isReadPack = false;
    private boolean isResetBMS = false;
    private boolean isReset1 = false;
    private boolean isReset2 = false;
    private String charge_status = "0";
    private String discharge_status = "0";
    private boolean isHeating = false;

    private String skewer = "";
    private String cellValuesString = "";
    private String cellTempValuesString = "";
    private String mosTempValuesString = "";

    private AlertDialog updateDialog;


    private boolean isSync = false;
    private boolean isSyncDeviceToCloud = false;
    private boolean cloudSyncStarted = false;
    private int cloudCheckCounter = 0;
    private final CopyOnWriteArrayList<String> pendingBackIds = new CopyOnWriteArrayList<>();
    private final Object syncLock = new Object();
    private final AtomicBoolean isSendingBackIds = new AtomicBoolean(false);

    private boolean isExiting = false;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 定时检查云端指令
            checkCloudCommands();

            if (!commDataFlag) {
                try {
                    commRecvString = "";
                    if (GlobaleValue.SetTime) {
// 设置BMS时间
                        int setYear;
                        int setMonth;
                        int setDay;
                        int setHour;
                        int setMinute;
                        int setSecond;
                        byte[] bytecmd = new byte[]{(byte) 0x7f, GlobaleValue.commAddrNum, (byte) 0x02, (byte) 0x0c, (byte) 0x30, (byte) 0x00,
                                (byte) 0x00,
                                (byte) 0x00,
                                (byte) 0x00,
                                (byte) 0x00,
                                (byte) 0x00, (byte) 0x00};
                        Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
                        setYear = c.get(Calendar.YEAR) - 2000;
                        setMonth = c.get(Calendar.MONTH) + 1;
                        setDay = c.get(Calendar.DATE);
                        setHour = c.get(Calendar.HOUR_OF_DAY);
                        setMinute = c.get(Calendar.MINUTE);
                        setSecond = c.get(Calendar.SECOND);
                        bytecmd[5] = DecToBCDArray(setYear)[0];//获取  年月日
                        bytecmd[6] = DecToBCDArray(setMonth)[0];
                        bytecmd[7] = DecToBCDArray(setDay)[0];
                        bytecmd[8] = DecToBCDArray(setHour)[0];//获取  时分秒
                        bytecmd[9] = DecToBCDArray(setMinute)[0];
                        bytecmd[10] = DecToBCDArray(setSecond)[0];
                        byte CS = 0;
                        for (int i = 0; i < bytecmd.length - 1; i++) {
                            CS += bytecmd[i];
                        }
                        bytecmd[11] = (byte) (0x100 - CS);
                        mBluetoothLeService.writeHexFrame(Bytes2HexString(bytecmd));
                        GlobaleValue.SetTime = false;
                        GlobaleValue.ReadTime = true;
                    } else if (GlobaleValue.ReadTime) {
// 读取BMS时间
                        mBluetoothLeService.writeHexFrame("7F1002062247");
                        GlobaleValue.SetTime = false;
                        GlobaleValue.ReadTime = false;
                        isReadModel = true;
                    } else if (isReadModel) {
// 读取BMS型号及版本
                        mBluetoothLeService.writeHexFrame("7F1002062049");
                        isReadBMSsn = true;
                    } else if (isReadBMSsn) {
//	读取BMS序列号
                        mBluetoothLeService.writeHexFrame("7F1002062148");
                        isReadPack = true;
                    } else if (isReadPack) {
//	读取电池组型号及序列号
                        mBluetoothLeService.writeHexFrame("7F1002062544");
                    } else if (isResetBMS && (isReset1 || (!GlobaleValue.Dhg_MOS && isReset2))) {
//							重启BMS
                        mBluetoothLeService.writeHexFrame("7F1002075253C3");
                        Toast.makeText(requireContext(), requireActivity().getString(R.string.bms_restart_message), Toast.LENGTH_SHORT).show();
                        delay(200);
                        if (isReset1) {
                            isReset1 = false;
                        }
                        if (!GlobaleValue.Dhg_MOS) {
                            if (isReset2) {
                                isReset2 = false;
                            }
                        }
                        isResetBMS = false;
// 清除 SharedPreferences 中保存的蓝牙地址
                        SharedPreferences.Editor editor = requireContext().getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit();
                        editor.remove("BTADDR");// 只清除 "BTADDR" 键的数据
                        editor.apply();
// 断开当前蓝牙连接
                        if (GlobaleValue.bleConnector != null) {
                            GlobaleValue.bleConnector.disconnect();
                        }
//					结束当前活动
                        requireActivity().finish();
//					返回蓝牙设备列表
                        Intent intent = new Intent(requireActivity(), BluetoothActivity.class);
                        startActivity(intent);
                    } else {
                        if (isSync) {
// 读取参数，收到后下发同步的参数
                            mBluetoothLeService.writeHexFrame("7F1002061950");
                        } else {
// 读取实时数据
                            mBluetoothLeService.writeHexFrame("7F1002061257");
                            AppCompatTextView tvName = fragmentView.findViewById(R.id.tvName);
                            tvName.setText(GlobaleValue.BTname);
                        }
                    }
                    commDataFlag = true;
                } catch (Exception e) {
                    commDataFlag = false;
                }
            } else if (commRecvString == "") {
                commDataFlag = false;
            } else {
                try {
// 开始处理接收到的指令
                    RecvCommdataDecode62xx();
                    commDataFlag = false;
                } catch (Exception ex) {
                    commRecvString = "";
                    commDataFlag = false;
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        homeBinding = FragmentHomeBinding.inflate(inflater, container, false);
        return homeBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkExecutor = Executors.newFixedThreadPool(2);

        homeBinding.includedTitle.ivBack.setOnClickListener(v -> Setback());
        homeBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(requireContext()));
        fragmentView = getView();
        if (GlobaleValue.BTaddress != null) {
            GlobaleValue.BLESTATUS = getString(R.string.ble_status1);
            commDataFlag = false;
            GlobaleValue.SetTime = true;
            GlobaleValue.ReadTime = false;
            handler.postDelayed(runnable, 0);
            AppCompatTextView tvName = fragmentView.findViewById(R.id.tvName);
            tvName.setText(GlobaleValue.BTname);
            AppCompatTextView tvAddress = fragmentView.findViewById(R.id.tvAddress);
            tvAddress.setText(GlobaleValue.BTaddress);
            ConstraintLayout clTime = fragmentView.findViewById(R.id.clTime);
            clTime.setOnClickListener(v -> {
                GlobaleValue.SetTime = true;
                GlobaleValue.ReadTime = false;
                Toast.makeText(requireActivity(), getString(R.string.time_sync_success), Toast.LENGTH_SHORT).show();
            });
        } else {
            AppCompatTextView tvAddress = fragmentView.findViewById(R.id.tvAddress);
            tvAddress.setText(getString(R.string.bt_unpaired));
        }
    }

    private void syncDeviceToCloud() {
// 检查设备地址是否有效
        if (GlobaleValue.BTaddress == null || GlobaleValue.BTaddress.isEmpty()) {
            Log.w("CloudSync", "设备地址为空，跳过同步");
            return;
        }
        networkExecutor.execute(() -> {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("account_name", "1");
                jsonData.put("token_id", "1");
                jsonData.put("device_id", GlobaleValue.BTaddress);
                jsonData.put("device_name", GlobaleValue.BTname != null ? GlobaleValue.BTname : "Unknown");
                jsonData.put("battery_id", GlobaleValue.BTaddress);
                jsonData.put("name", GlobaleValue.BTname != null ? GlobaleValue.BTname : "Unknown");
                jsonData.put("bms_type", GlobaleValue.BMSname != null ? GlobaleValue.BMSname : "");
                jsonData.put("bms_series", GlobaleValue.BMSsn != null ? GlobaleValue.BMSsn : "");
                jsonData.put("pack_type", GlobaleValue.Packname != null ? GlobaleValue.Packname : "");
                jsonData.put("pack_series", GlobaleValue.Packsn != null ? GlobaleValue.Packsn : "");
                jsonData.put("battery_type", "蓝牙");
                jsonData.put("soc_coulomb", GlobaleValue.Vt_SOC != 0.0 ? String.format("%.2f%%", GlobaleValue.Vt_SOC) : "0%");
                jsonData.put("charge_status", charge_status);
                jsonData.put("discharge_status", discharge_status);
                jsonData.put("report_status", "0");
                jsonData.put("data_type", "2");
                // 处理可能包含控制字符的字段
                String softwareVersion = GlobaleValue.BMSSW != null ? GlobaleValue.BMSSW.replaceAll("[\\u0000-\\u001F\\u007F]", "") : "";
                String hardwareVersion = GlobaleValue.BMSHW != null ? GlobaleValue.BMSHW.replaceAll("[\\u0000-\\u001F\\u007F]", "") : "";
                jsonData.put("software_version", softwareVersion);
                jsonData.put("hardware_version", hardwareVersion);
                jsonData.put("bluetooth_name", GlobaleValue.BTname != null ? GlobaleValue.BTname : "Unknown");
                jsonData.put("bluetooth_mac", GlobaleValue.BTaddress != null ? GlobaleValue.BTaddress : "");
                TextView tvBMSTimeValue = fragmentView.findViewById(R.id.tvBMSTimeValue);
                String bmsTimeText = tvBMSTimeValue.getText().toString();
                jsonData.put("bms_time", bmsTimeText);
                double packCapacity = GlobaleValue.Vt_capacity * 0.1;
                double soc = GlobaleValue.Rt_capacity * 0.1;
                double designCapacity = GlobaleValue.P_Capacity * 0.1;
                double current = GlobaleValue.Vt_current * 0.1;
                double voltage = GlobaleValue.Vt_vlotage * 0.001;
                jsonData.put("battery_capacity", packCapacity != 0.0 ? packCapacity : "0");
                jsonData.put("remainder_capacity", soc != 0.0 ? soc : "0");
                jsonData.put("design_capacity", designCapacity != 0.0 ? designCapacity : "0");
                jsonData.put("circulate_number", GlobaleValue.Vt_loop != 0 ? GlobaleValue.Vt_loop : "0");
                jsonData.put("current", current != 0.0 ? current : "0");
                jsonData.put("voltage", voltage != 0.0 ? voltage : "0");
                jsonData.put("charge_switch", GlobaleValue.Chg_MOS ? "1" : "2");
                jsonData.put("discharge_switch", GlobaleValue.Dhg_MOS ? "1" : "2");
                jsonData.put("effective_time", "");
                jsonData.put("remark", "");
                jsonData.put("bmsmodel", "");
                jsonData.put("heat", isHeating ? "1" : "0");
                jsonData.put("weak_current", "0");
                jsonData.put("charging", GlobaleValue.Chg_MOS ? "1" : "0");
                jsonData.put("discharge", GlobaleValue.Dhg_MOS ? "1" : "0");
                jsonData.put("balanced", "0");
                jsonData.put("skewer", skewer);
                jsonData.put("cellvolt", cellValuesString);
                jsonData.put("celltemp", cellTempValuesString);
                jsonData.put("mostemp", mosTempValuesString);
                System.out.println(jsonData.toString());
                String response = sendPostRequest(GlobaleValue.ApiUrl+"BMS/DeviceSync.ashx", jsonData.toString());
                // 检查响应并设置标志
                if (response != null && response.contains("\"msg\":\"01\"")) {
                    Log.i("CloudSync", "设备同步成功");
                    cloudSyncStarted = true;
                } else {
                    Log.e("CloudSync", "设备同步失败: " + response);
                }
            } catch (Exception e) {
                Log.e("CloudSync", "同步设备异常: " + e.getMessage());
            }

        });
    }

// 检查云端指令
    private void checkCloudCommands() {
        if (!cloudSyncStarted || GlobaleValue.BTaddress == null) {
            return;
        }
// 每10次调用才检查一次（5秒一次）
        cloudCheckCounter++;
        if (cloudCheckCounter < 10) {
            return;
        }
        cloudCheckCounter = 0;
        networkExecutor.execute(() -> {
            try {
// 构造查询数据
                JSONObject queryData = new JSONObject();
                queryData.put("account_name", "1");
                queryData.put("token_id", "1");
                queryData.put("mac_address", GlobaleValue.BTaddress);
// 发送查询请求
                String response = sendPostRequest(GlobaleValue.ApiUrl+"BMS/DeviceSyncList.ashx", queryData.toString());
// 解析响应
                if (response != null && response.startsWith("[")) {
                    JSONArray commands = new JSONArray(response);
                    if (commands.length() > 0) {
                        isSync = true;
                        pendingBackIds.clear(); // 清空之前的待回传ID
// 处理每个指令
                        for (int i = 0; i < commands.length(); i++) {
                            JSONObject cmdObj = commands.getJSONObject(i);
// 收集id用于后续回传
                            String id = cmdObj.optString("id", "");
// 解析指令参数
                            String syncCode = cmdObj.optString("SyncCode", "");
                            String syncValue = cmdObj.optString("SyncValue", "");
// 立即执行指令
                            if (!id.isEmpty() && !syncCode.isEmpty()) {
                                executeCloudCommand(id, syncCode, syncValue);
                            }
                        }
// ID在SaveParams()中回传
                    }
                }
            } catch (Exception e) {
                Log.e("CloudSync", "检查指令异常: " + e.getMessage());
            }
        });
    }

// 执行云端指令
    private void executeCloudCommand(String id, String syncCode, String syncValue) {
        Log.i("CloudSync", "执行指令: ID=" + id + ", Code=" + syncCode + ", Value=" + syncValue);
// 根据指令类型处理参数
        switch (syncCode) {
            case "ChgDifP":
                GlobaleValue.Chg_Difp = Integer.valueOf(syncValue);
                break;
            case "ChgDifR":
                GlobaleValue.Chg_Difr = Integer.valueOf(syncValue);
                break;
            case "DhgDifP":
                GlobaleValue.Dhg_Difp = Integer.valueOf(syncValue);
                break;
            case "DhgDifR":
                GlobaleValue.Dhg_Difr = Integer.valueOf(syncValue);
                break;
            case "ChgHP":
                GlobaleValue.Chg_Hp = Integer.valueOf(syncValue);
                break;
            case "ChgHR":
                GlobaleValue.Chg_Hr = Integer.valueOf(syncValue);
                break;
            case "ChgLP":
                GlobaleValue.Chg_Lp = Integer.valueOf(syncValue);
                break;
            case "ChgLR":
                GlobaleValue.Chg_Lr = Integer.valueOf(syncValue);
                break;
            case "DhgHP":
                GlobaleValue.Dhg_Hp = Integer.valueOf(syncValue);
                break;
            case "DhgHR":
                GlobaleValue.Dhg_Hr = Integer.valueOf(syncValue);
                break;
            case "DhgLP":
                GlobaleValue.Dhg_Lp = Integer.valueOf(syncValue);
                break;
            case "DhgLR":
                GlobaleValue.Dhg_Lr = Integer.valueOf(syncValue);
                break;
            case "MOSHP":
                GlobaleValue.MOS_Hp = Integer.valueOf(syncValue);
                break;
            case "MOSHR":
                GlobaleValue.MOS_Hr = Integer.valueOf(syncValue);
                break;
            case "RFull": // 满电模式电量
                GlobaleValue.Pra_0x5e_rFull = Integer.valueOf(syncValue);
                break;
            case "RPoor": // 缺电模式电量
                GlobaleValue.Pra_0x5e_rPoor = Integer.valueOf(syncValue);
                break;
            case "MOSDifP":
                GlobaleValue.MOS_Difp = Integer.valueOf(syncValue);
                break;
            case "MOSDifR":
                GlobaleValue.MOS_Difr = Integer.valueOf(syncValue);
                break;
            default:
                break;
        }
// 将ID添加到待回传列表
        pendingBackIds.add(id);
    }

// 回传指令ID到云端
    private void sendCommandBackToCloud(List<String> commandIds) {
        if (commandIds == null || commandIds.isEmpty()) {
            Log.w("CloudSync", "回传ID列表为空，跳过回传");
            return;
        }
        Log.d("CloudSync", "开始回传云端指令, ID数量: " + commandIds.size() + ", IDs: " + commandIds);
// 防止重复发送
        if (isSendingBackIds.get()) {
            Log.w("CloudSync", "已有回传任务正在进行，跳过本次回传");
            return;
        }
        isSendingBackIds.set(true);
// 创建副本，防止异步处理过程中被修改
        final List<String> idsToSend = new ArrayList<>(commandIds);
        networkExecutor.execute(() -> {
            // 添加重试机制
            boolean success = false;
            int maxRetries = 3;
            try {
                for (int retry = 0; retry < maxRetries && !success; retry++) {
                    try {
// 在重试间添加延迟
                        if (retry > 0) {
                            Log.i("CloudSync", "第" + (retry + 1) + "次尝试回传指令");
                            Thread.sleep(2000 * retry); // 2秒、4秒的延迟
                        }
// 将所有ID用逗号拼接成字符串
                        StringBuilder idStrBuilder = new StringBuilder();
                        for (int i = 0; i < idsToSend.size(); i++) {
                            if (i > 0) {
                                idStrBuilder.append(",");
                            }
                            idStrBuilder.append(idsToSend.get(i));
                        }
                        String backIdsStr = idStrBuilder.toString();
// 构造回传数据
                        JSONObject backData = new JSONObject();
                        backData.put("account_name", "1");
                        backData.put("token_id", "1");
                        backData.put("back_id", backIdsStr);
// 发送回传请求
                        String response = sendPostRequest(GlobaleValue.ApiUrl+"BMS/DeviceSyncBack.ashx", backData.toString());
// 检查响应
                        if (response != null && response.contains("\"msg\":\"01\"")) {
                            Log.i("CloudSync", "指令批量回传成功: IDs=" + backIdsStr);
                            success = true;
// 在主线程更新UI
                            requireActivity().runOnUiThread(() -> {
                                Toast.makeText(requireContext(), "云端指令已同步到设备并回传服务器", Toast.LENGTH_SHORT).show();
                                synchronized (syncLock) {
// 移除已成功发送的ID
                                    pendingBackIds.removeAll(idsToSend);
                                    Log.d("CloudSync", "已从待处理列表移除" + idsToSend.size() + "个ID，剩余: " + pendingBackIds.size());
                                }
                            });
                        } else {
                            Log.e("CloudSync", "指令批量回传失败: " + response);
// 如果是最后一次重试，显示失败提示
                            if (retry == maxRetries - 1) {
                                requireActivity().runOnUiThread(() -> {
                                    Toast.makeText(requireContext(), "云端指令回传服务器失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e("CloudSync", "第" + (retry + 1) + "次回传指令异常: " + e.getMessage(), e);
                        if (retry == maxRetries - 1) {
                            requireActivity().runOnUiThread(() -> {
                                Toast.makeText(requireContext(), "云端指令回传异常", Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                }
            } finally {
                isSendingBackIds.set(false);
            }
        });
    }

// 通用HTTP POST请求方法
    private String sendPostRequest(String urlString, String jsonData) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);

            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = jsonData.getBytes("UTF-8");
                os.write(input, 0, input.length);
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line.trim());
                    }
                    return response.toString();
                }
            } else {
                Log.e("HTTP", "HTTP错误代码: " + responseCode);
            }
        } catch (Exception e) {
            Log.e("HTTP", "请求异常: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private void Setback(){
        if (isExiting) {
// 清除 SharedPreferences 中保存的蓝牙地址
            SharedPreferences.Editor editor = requireContext().getSharedPreferences("BW_BMS_Prefs", Context.MODE_PRIVATE).edit();
            editor.remove("BTADDR");// 只清除 "BTADDR" 键的数据
            editor.apply();
// 断开当前蓝牙连接
            if (GlobaleValue.bleConnector != null) {
                GlobaleValue.bleConnector.disconnect();
            }
//        结束当前活动
            requireActivity().finish();
//        返回蓝牙设备列表
            Intent intent = new Intent(requireActivity(),BluetoothActivity.class);
            startActivity(intent);
        } else {
// 第一次点击时显示提示信息
            isExiting = true;
            Toast.makeText(requireContext(), requireActivity().getString(R.string.back_btlist), Toast.LENGTH_SHORT).show();
// 3秒后重置isExiting标志
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExiting = false;
                }
            }, 3000); // 3秒
        }
    }

    // 解析接收到的蓝牙数据
    public void RecvCommdataDecode62xx() {
        String[] CommcommString = null;
        if (commRecvString.length() >= 490) {
            commRecvString = "";
            return;
        }
        commRecvString = commRecvString.toUpperCase();
        if (!commRecvString.contains("7F1002")) {
            commRecvString = "";
            return;
        }

        CommcommString = commRecvString.split("7F1002");
        if (CommcommString[1].length() <= 7) {
            commRecvString = "";
            return;
        }
        commRecvString = "7f1002" + CommcommString[1];
        int[] pr_data = hexStr2Bytes(commRecvString);
        if (pr_data[0] == (byte) 0x7f) {
            commRecvString = "ffffffffffff" + commRecvString;
            pr_data = hexStr2Bytes(commRecvString);
        }
        if (pr_data[9] != pr_data.length - 6) {
            commRecvString = "";
            return;
        }
        switch (pr_data[10]) {
// 相应指令回复的数值处理
            case 0:
                rev = 0;
                return;
            case 18: {
                GlobaleValue.Cell_num = packCells = pr_data[17];
                skewer = "" + packCells;//将电池串数转换为字符串
                int offset = 0;
                //电池组串数判断
                if (packCells <= 8) {
                    offset += 1;
                }
                if ((packCells > 8) && (packCells <= 16)) {
                    offset += 2;
                }
                if ((packCells > 16) && (packCells <= 24)) {
                    offset += 3;
                }
                if ((packCells > 24) && (packCells <= 32)) {
                    offset += 4;
                }

// 电池组温度数判断
                GlobaleValue.Ct_num = pr_data[18 + offset + packCells * 2];
                tempCells = GlobaleValue.Ct_num;
                if (GlobaleValue.Ct_num > 0) {
                    GlobaleValue.C_temp01 = pr_data[18 + offset + packCells * 2 + 1];
                    if (GlobaleValue.C_temp01 > 127) {
                        GlobaleValue.C_temp01 -= 256;//将温度值转换为有符号数
                    }
                }
                if (GlobaleValue.Ct_num > 1) {
                    GlobaleValue.C_temp02 = pr_data[18 + offset + packCells * 2 + 2];
                    if (GlobaleValue.C_temp02 > 127) {
                        GlobaleValue.C_temp02 -= 256;
                    }
                }
                if (GlobaleValue.Ct_num > 2) {
                    GlobaleValue.C_temp03 = pr_data[18 + offset + packCells * 2 + 3];
                    if (GlobaleValue.C_temp03 > 127) {
                        GlobaleValue.C_temp03 -= 256;
                    }
                }
                if (GlobaleValue.Ct_num > 3) {
                    GlobaleValue.C_temp04 = pr_data[18 + offset + packCells * 2 + 4];
                    if (GlobaleValue.C_temp04 > 127) {
                        GlobaleValue.C_temp04 -= 256;
                    }
                }

                switch (GlobaleValue.Ct_num) {
                    case 1:
                        cellTempValuesString = "[" + GlobaleValue.C_temp01 + "]";
                        break;
                    case 2:
                        cellTempValuesString = "[" + GlobaleValue.C_temp01 + "," + GlobaleValue.C_temp02 + "]";
                        break;
                    case 3:
                        cellTempValuesString = "[" + GlobaleValue.C_temp01 + "," + GlobaleValue.C_temp02 + "," + GlobaleValue.C_temp03 + "]";
                        break;
                    case 4:
                        cellTempValuesString = "[" + GlobaleValue.C_temp01 + "," + GlobaleValue.C_temp02 + "," + GlobaleValue.C_temp03 + "," + GlobaleValue.C_temp04 + "]";
                        break;
                }
// 电池组MOS温度数判断
                GlobaleValue.Mt_num = pr_data[18 + offset + packCells * 2 + tempCells + 1];
                mosTempCells = GlobaleValue.Mt_num;
                if (mosTempCells > 0) {
                    GlobaleValue.M_temp01 = pr_data[18 + offset + packCells * 2 + tempCells + 2];
                    if (GlobaleValue.M_temp01 > 127) {
                        GlobaleValue.M_temp01 -= 256;
                    }
                }
                if (mosTempCells > 1) {
                    GlobaleValue.M_temp02 = pr_data[18 + offset + packCells * 2 + tempCells + 3];
                    if (GlobaleValue.M_temp02 > 127) {
                        GlobaleValue.M_temp02 -= 256;
                    }
                }
                switch (GlobaleValue.Mt_num) {
                    case 1:
                        mosTempValuesString = "[" + GlobaleValue.M_temp01 + "]";
                        break;
                    case 2:
                        mosTempValuesString = "[" + GlobaleValue.M_temp01 + "," + GlobaleValue.M_temp02 + "]";
                        break;
                }
                GlobaleValue.Rt_capacity = (int) ((long) (pr_data[18 + offset + packCells * 2 + tempCells + 4 + mosTempCells + 1] <<= 8) + pr_data[18 + offset + packCells * 2 + tempCells + 3 + mosTempCells + 1]);//剩余容量
                GlobaleValue.Vt_capacity = (int) ((long) (pr_data[18 + offset + packCells * 2 + tempCells + 6 + mosTempCells + 1] <<= 8) + pr_data[18 + offset + packCells * 2 + tempCells + 5 + mosTempCells + 1]);// 总容量
                GlobaleValue.Vt_loop = (int) ((long) (pr_data[18 + offset + packCells * 2 + tempCells + 2 + mosTempCells + 1] <<= 8) + pr_data[18 + offset + packCells * 2 + tempCells + 1 + mosTempCells + 1]);//循环次数
                if ((pr_data[18 + offset + packCells * 2 + tempCells + 6 + mosTempCells + 2] & 0x80) != 0) {
                    GlobaleValue.Dhg_MOS = true;//放电MOS状态
                } else {
                    GlobaleValue.Dhg_MOS = false;
                }
                if ((pr_data[18 + offset + packCells * 2 + tempCells + 6 + mosTempCells + 2] & 0x40) != 0) {
                    GlobaleValue.Chg_MOS = true; //充电MOS状态
                } else {
                    GlobaleValue.Chg_MOS = false;
                }
                if (GlobaleValue.Rt_capacity > 0) {
                    GlobaleValue.Vt_SOC = GlobaleValue.Rt_capacity * 100.0 / GlobaleValue.Vt_capacity;//计算SOC
                } else {
                    GlobaleValue.Vt_SOC = 0;
                }
                isHeating = false;
                if ((pr_data[offset + 18 + packCells * 2 + tempCells + 6 + mosTempCells + 2] & 0x10) != 0) {
                    isHeating = true;//加热状态
                }
                SetSOC();
                int index = 15;
                GlobaleValue.Vt_current = (pr_data[index + 1] & 0xff) << 8 | pr_data[index];//电池组电流
                if (GlobaleValue.Vt_current > 32767) {
                    GlobaleValue.Vt_current = GlobaleValue.Vt_current - 65536;
                }

                totalVolt = 0;//电池组总电压
                maxCellVolt = 0;//电芯最大电压
                minCellVolt = 65535;//电芯最小电压
                for (currentCell = 0; currentCell < packCells; currentCell++) { //单串电池电压判断
                    int currentVolt = (pr_data[currentCell * 2 + 19] << 8) + pr_data[currentCell * 2 + 18];

                    currentCellVolts[currentCell] = currentVolt; //存储每个电池的电压

                    if (maxCellVolt < currentVolt) {
                        maxCellVolt = currentVolt;
                        maxVoltCellNo = currentCell;
                    }
                    if (minCellVolt > currentVolt) {
                        minCellVolt = currentVolt;
                        minVoltCellNo = currentCell;
                    }
                    totalVolt += currentVolt;
// 更新每个电芯电压变量
                    if (currentCell == 0) {
                        GlobaleValue.Cell_01 = currentVolt;
                    }
                    if (currentCell == 1) {
                        GlobaleValue.Cell_02 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 2) {
                        GlobaleValue.Cell_03 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 3) {
                        GlobaleValue.Cell_04 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 4) {
                        GlobaleValue.Cell_05 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 5) {
                        GlobaleValue.Cell_06 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 6) {
                        GlobaleValue.Cell_07 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 7) {
                        GlobaleValue.Cell_08 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 8) {
                        GlobaleValue.Cell_09 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 9) {
                        GlobaleValue.Cell_10 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 10) {
                        GlobaleValue.Cell_11 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 11) {
                        GlobaleValue.Cell_12 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 12) {
                        GlobaleValue.Cell_13 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 13) {
                        GlobaleValue.Cell_14 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 14) {
                        GlobaleValue.Cell_15 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 15) {
                        GlobaleValue.Cell_16 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 16) {
                        GlobaleValue.Cell_17 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 17) {
                        GlobaleValue.Cell_18 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 18) {
                        GlobaleValue.Cell_19 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 19) {
                        GlobaleValue.Cell_20 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 20) {
                        GlobaleValue.Cell_21 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 21) {
                        GlobaleValue.Cell_22 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 22) {
                        GlobaleValue.Cell_23 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 23) {
                        GlobaleValue.Cell_24 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 24) {
                        GlobaleValue.Cell_25 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 25) {
                        GlobaleValue.Cell_26 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 26) {
                        GlobaleValue.Cell_27 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 27) {
                        GlobaleValue.Cell_28 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 28) {
                        GlobaleValue.Cell_29 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 29) {
                        GlobaleValue.Cell_30 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 30) {
                        GlobaleValue.Cell_31 = currentCellVolts[currentCell];
                    }
                    if (currentCell == 31) {
                        GlobaleValue.Cell_32 = currentCellVolts[currentCell];
                    }
                }

// 格式化cellValuesString
                StringBuilder cellValuesBuilder = new StringBuilder();
                cellValuesBuilder.append("[");
                for (int i = 0; i < packCells; i++) {
                    if (i > 0) {
                        cellValuesBuilder.append(",");
                    }
                    cellValuesBuilder.append(currentCellVolts[i]);
                }
                cellValuesBuilder.append("]");
                cellValuesString = cellValuesBuilder.toString();

// 更新最高和最低电压的电池编号
                GlobaleValue.Cell_MAX = maxVoltCellNo + 1;
                GlobaleValue.Cell_MIN = minVoltCellNo + 1;
                GlobaleValue.Vt_DiffVlg = maxCellVolt - minCellVolt;//电压压差
                GlobaleValue.Vt_vlotage = totalVolt;

                TextView tvCurrentValue = fragmentView.findViewById(R.id.tvCurrentValue);
                tvCurrentValue.setText(String.format("%.1f", GlobaleValue.Vt_current * 0.1));//电流值
                TextView tvCapacityValue = fragmentView.findViewById(R.id.tvCapacityValue);
                tvCapacityValue.setText(String.format("%.1f", GlobaleValue.P_Capacity * 0.1));//容量值
                TextView tvVoltageValue = fragmentView.findViewById(R.id.tvVoltageValue);
                tvVoltageValue.setText(String.format("%.3f", GlobaleValue.Vt_vlotage * 0.001));//电压值
                TextView tvDiffVoltageValue = fragmentView.findViewById(R.id.tvDiffVoltageValue);

                if (GlobaleValue.ROLE == null || GlobaleValue.ROLE.equals("00")) {
                    double diffVoltage = GlobaleValue.Vt_DiffVlg * 0.2;
                    tvDiffVoltageValue.setText(String.format("%.3f", diffVoltage * 0.001));
                } else {
                    tvDiffVoltageValue.setText(String.format("%.3f", GlobaleValue.Vt_DiffVlg * 0.001));//压差值
                }

// 更新温度值
                if (GlobaleValue.Mt_num > 0) {
                    TextView tvM1 = fragmentView.findViewById(R.id.tvM1);
                    tvM1.setText("M1: " + String.valueOf(GlobaleValue.M_temp01) + "℃");
                }
                if (GlobaleValue.Mt_num > 1) {
                    TextView tvM2 = fragmentView.findViewById(R.id.tvM2);
                    tvM2.setText("M2: " + String.valueOf(GlobaleValue.M_temp02) + "℃");
                }
                if (GlobaleValue.Ct_num > 0) {
                    TextView tvT1 = fragmentView.findViewById(R.id.tvT1);
                    tvT1.setText("T1: " + String.valueOf(GlobaleValue.C_temp01) + "℃");
                }
                if (GlobaleValue.Ct_num > 1) {
                    TextView tvT2 = fragmentView.findViewById(R.id.tvT2);
                    tvT2.setText("T2: " + String.valueOf(GlobaleValue.C_temp02) + "℃");
                }
                if (GlobaleValue.Ct_num > 2) {
                    TextView tvT3 = fragmentView.findViewById(R.id.tvT3);
                    tvT3.setText("T3: " + String.valueOf(GlobaleValue.C_temp03) + "℃");
                }
                if (GlobaleValue.Ct_num > 3) {
                    TextView tvT4 = fragmentView.findViewById(R.id.tvT4);
                    tvT4.setText("T4: " + String.valueOf(GlobaleValue.C_temp04) + "℃");
                }

// 处理电池组状态
                isReset2 = false;
                String strStatus = "";
                charge_status = "2";
                discharge_status = "2";
                if ((pr_data[11] & 0x01) == 0x01) {
                    strStatus += getString(R.string.state_info_1);
                    charge_status = "1";
                }
                if ((pr_data[11] & 0x02) == 0x02) {
                    strStatus += getString(R.string.state_info_2);
                }
                if ((pr_data[11] & 0x08) == 0x08) {
                    strStatus += getString(R.string.state_info_3);
                }
                if ((pr_data[11] & 0x10) == 0x10) {
                    strStatus += getString(R.string.state_info_4);
                    discharge_status = "1";
                }
                if ((pr_data[11] & 0x20) == 0x20) {
                    strStatus += getString(R.string.state_info_5);
                }
                if ((pr_data[11] & 0x40) == 0x40) {
                    strStatus += getString(R.string.state_info_6);
                }
                if ((pr_data[11] & 0x80) == 0x80) {
                    strStatus += getString(R.string.state_info_7);
                }

                if ((pr_data[12] & 0x01) == 0x01) {
                    strStatus += getString(R.string.state_info_8);
                }
                if ((pr_data[12] & 0x02) == 0x02) {
                    strStatus += getString(R.string.state_info_9);
                }
                if ((pr_data[12] & 0x04) == 0x04) {
                    strStatus += getString(R.string.state_info_10);
                }
                if ((pr_data[12] & 0x08) == 0x08) {
                    strStatus += getString(R.string.state_info_11);
                }
                if ((pr_data[12] & 0x10) == 0x10) {
                    strStatus += getString(R.string.state_info_13);
                }
                if ((pr_data[12] & 0x20) == 0x20) {
                    strStatus += getString(R.string.state_info_14);
                }
                if ((pr_data[12] & 0x40) == 0x40) {
                    strStatus += getString(R.string.state_info_15);
                }
                if ((pr_data[12] & 0x80) == 0x80) {
                    strStatus += getString(R.string.state_info_16);
                }
                if ((pr_data[13] & 0x01) == 0x01) {
                    strStatus += getString(R.string.state_info_17);
                }
                if ((pr_data[13] & 0x02) == 0x02) {
                    strStatus += getString(R.string.state_info_18);
                }
                if ((pr_data[13] & 0x04) == 0x04) {
                    strStatus += getString(R.string.state_info_19);
                }
                if ((pr_data[13] & 0x08) == 0x08) {
                    strStatus += getString(R.string.state_info_20);
                }
                if ((pr_data[13] & 0x10) == 0x10) {
                    strStatus += getString(R.string.state_info_21);
                }
                if ((pr_data[13] & 0x20) == 0x20) {
                    strStatus += getString(R.string.state_info_22);
                }
                if ((pr_data[13] & 0x40) == 0x40) {
                    strStatus += getString(R.string.state_info_23);
                }
                if ((pr_data[13] & 0x80) == 0x80) {
                    strStatus += getString(R.string.state_info_24);
                }
                if ((pr_data[14] & 0x01) == 0x01) {
                    strStatus += getString(R.string.state_info_25);
                    isReset1 = true;
                }
                if ((pr_data[14] & 0x02) == 0x02) {
                    strStatus += getString(R.string.state_info_26);
                    isReset1 = true;
                }
                if ((pr_data[14] & 0x10) == 0x10) {
                    strStatus += getString(R.string.state_info_27);
                }
                if ((pr_data[14] & 0x20) == 0x20) {
                    strStatus += getString(R.string.state_info_28);
                }
                if ((pr_data[14] & 0x40) == 0x40) {
                    strStatus += getString(R.string.state_info_29);
                }
                if ((pr_data[14] & 0x80) == 0x80) {
                    strStatus += getString(R.string.state_info_30);
                }

                if (isHeating) {
                    strStatus += getString(R.string.state_info_31);
                }

                if (strStatus == "") {
                    isReset2 = true;
                    strStatus += getString(R.string.state_info_0);
                }
                TextView tvStateValue = fragmentView.findViewById(R.id.tvStateValue);
                tvStateValue.setText(GlobaleValue.Vt_loop+"");
                TextView tvAlert = fragmentView.findViewById(R.id.tvAlert);
                tvAlert.setText(strStatus);
                GlobaleValue.RunStatus = strStatus;
                if(!isSyncDeviceToCloud) {
                    isSyncDeviceToCloud = true;
                    syncDeviceToCloud();
                }
                break;
            }
            case 0x22: {
// 构建的字节数组，包含年、月、日、时、分、秒的BCD码
                byte[] bcd = new byte[1];

// 年 - 20xx格式
                bcd[0] = (byte) pr_data[11];
                String yearStr = bcd2Str(bcd);
                if (yearStr.length() < 2) {
                    yearStr = "0" + yearStr; // 如果只有一位数，前面补零
                }

// 月
                bcd[0] = (byte) pr_data[12];
                String monthStr = bcd2Str(bcd);
                if (monthStr.length() < 2) {
                    monthStr = "0" + monthStr;
                }

// 日
                bcd[0] = (byte) pr_data[13];
                String dayStr = bcd2Str(bcd);
                if (dayStr.length() < 2) {
                    dayStr = "0" + dayStr;
                }

// 时
                bcd[0] = (byte) pr_data[14];
                String hourStr = bcd2Str(bcd);
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }

// 分
                bcd[0] = (byte) pr_data[15];
                String minuteStr = bcd2Str(bcd);
                if (minuteStr.length() < 2) {
                    minuteStr = "0" + minuteStr;
                }

// 秒
                bcd[0] = (byte) pr_data[16];
                String secondStr = bcd2Str(bcd);
                if (secondStr.length() < 2) {
                    secondStr = "0" + secondStr;
                }

// 组合成 "20xx / xx / xx    xx:xx:xx" 格式
                String bmsTime = "20" + yearStr + " / " + monthStr + " / " + dayStr + "    " + hourStr + ":" + minuteStr + ":" + secondStr;
                TextView tvBMSTimeValue = fragmentView.findViewById(R.id.tvBMSTimeValue);
                tvBMSTimeValue.setText(bmsTime);
                break;
            }
            case 0x20: {
                String atStr = commRecvString.substring(16, commRecvString.length() - 2);
                String text = convertHexToString(atStr);
                CommcommString = text.split(" ");
                GlobaleValue.BMSname = CommcommString[1].toUpperCase();//BMS型号
                GlobaleValue.BMSHW = CommcommString[2].split(":")[1].toUpperCase();//硬件版本
                GlobaleValue.BMSHW = GlobaleValue.BMSHW.substring(0, 1) + "er " + GlobaleValue.BMSHW.substring(1, 2) + "." + GlobaleValue.BMSHW.substring(2, GlobaleValue.BMSHW.length());
                GlobaleValue.BMSSW = CommcommString[3].split(":")[1].toUpperCase();//软件版本
                String softwareVersion = GlobaleValue.BMSSW.substring(1, 2) + "." + GlobaleValue.BMSSW.substring(2, GlobaleValue.BMSSW.length());
                GlobaleValue.BMSSW = GlobaleValue.BMSSW.substring(0, 1) + "er " + softwareVersion;
                checkAndShowUpdateDialog(GlobaleValue.BMSname, softwareVersion);

// 检查BMS型号是否在目标列表中
                if (TARGET_BMS_NAMES.contains(GlobaleValue.BMSname)) {
                    isResetBMS = true;
                }
                isReadModel = false;
                break;
            }

            case 0x21: {
                String atStr = commRecvString.substring(22, commRecvString.length() - 2);
                String text = convertHexToString(atStr);
                GlobaleValue.BMSsn = text.toUpperCase();//BMS序列号
                isReadBMSsn = false;
                break;
            }
            case 0x25: {
                String atStr = commRecvString.substring(22, commRecvString.length() - 2);
                String text = convertHexToString(atStr);
                CommcommString = text.split(" ");
                if (CommcommString.length < 2) { // 缺少电池组序列号
                    if (CommcommString.length == 0) {
                        GlobaleValue.Packname = null;
                        GlobaleValue.Packsn = null;
                    } else {
                        GlobaleValue.Packname = CommcommString[0].toUpperCase();
                    }
                } else {
                    GlobaleValue.Packname = CommcommString[0].toUpperCase();
                    GlobaleValue.Packsn = CommcommString[1].toUpperCase();
                }
                isReadPack = false;
                break;
            }
            case 0x19: {
                switch (pr_data[9]) {
                    case 0x66: {
                        decodeParams(pr_data);
                        SaveParams();//将参数写回BMS
                    }
                        break;
                }
                break;
            }
        }

        TextView tvModelValue = fragmentView.findViewById(R.id.tvModelValue);
        tvModelValue.setText(GlobaleValue.BLESTATUS);//机器状态
    }

    /** Takes the parameter block of a 0x19 answer into GlobaleValue (pr_data as RecvCommdataDecode62xx pads it). */
    public static void decodeParams(int[] pr_data) {
        if (GlobaleValue.MOS_Hp == 0) {
            GlobaleValue.MOS_Hp = pr_data[11];
        }
        if (GlobaleValue.MOS_Hr == 0) {
            GlobaleValue.MOS_Hr = pr_data[12];
        }
        if (GlobaleValue.MOS_Difp == 0) {
            GlobaleValue.MOS_Difp = pr_data[13];
        }
        if (GlobaleValue.MOS_Difr == 0) {
            GlobaleValue.MOS_Difr = pr_data[14];
        }
        if (GlobaleValue.Chg_Hp == 0) {
            GlobaleValue.Chg_Hp = pr_data[15];
        }
        if (GlobaleValue.Chg_Hr == 0) {
            GlobaleValue.Chg_Hr = pr_data[16];
        }
        if (GlobaleValue.Dhg_Hp == 0) {
            GlobaleValue.Dhg_Hp = pr_data[17];
        }
        if (GlobaleValue.Dhg_Hr == 0) {
            GlobaleValue.Dhg_Hr = pr_data[18];
        }
        if (GlobaleValue.Chg_Lp == 0) {
            GlobaleValue.Chg_Lp = pr_data[19];   //转换为有符号数
            if (GlobaleValue.Chg_Lp > 127) {
                GlobaleValue.Chg_Lp -= 256;
            }
        }
        if (GlobaleValue.Chg_Lr == 0) {
            GlobaleValue.Chg_Lr = pr_data[20];      //转换为有符号数
            if (GlobaleValue.Chg_Lr > 127) {
                GlobaleValue.Chg_Lr -= 256;
            }
        }
        if (GlobaleValue.Dhg_Lp == 0) {
            GlobaleValue.Dhg_Lp = pr_data[21];    //转换为有符号数
            if (GlobaleValue.Dhg_Lp > 127) {
                GlobaleValue.Dhg_Lp -= 256;
            }
        }
        if (GlobaleValue.Dhg_Lr == 0) {
            GlobaleValue.Dhg_Lr = pr_data[22];     //转换为有符号数
            if (GlobaleValue.Dhg_Lr > 127) {
                GlobaleValue.Dhg_Lr -= 256;
            }
        }
// End 温度参数
        if (GlobaleValue.Chg_Difp == 0) {
            GlobaleValue.Chg_Difp = pr_data[23];
        }
        if (GlobaleValue.Chg_Difr == 0) {
            GlobaleValue.Chg_Difr = pr_data[24];
        }
        if (GlobaleValue.Dhg_Difp == 0) {
            GlobaleValue.Dhg_Difp = pr_data[25];
        }
        if (GlobaleValue.Dhg_Difr == 0) {
            GlobaleValue.Dhg_Difr = pr_data[26];
        }
        if (GlobaleValue.Pra_0x5e_rPoor == 0) {
            GlobaleValue.Pra_0x5e_rPoor = pr_data[27];//缺电模式下剩余电量（%）
        }
        if (GlobaleValue.Pra_0x5e_rFull == 0) {
            GlobaleValue.Pra_0x5e_rFull = pr_data[28];//满电模式下剩余电量（%）
        }

// 读取标定参数
        GlobaleValue.P_Capacity = ((pr_data[31 - 1] & 0xff) << 8) | pr_data[30 - 1];                             // 容量
        GlobaleValue.VT_Hp = ((pr_data[33 - 1] & 0xff) << 8) | pr_data[32 - 1];
        GlobaleValue.VT_Hr = ((pr_data[35 - 1] & 0xff) << 8) | pr_data[34 - 1];
        GlobaleValue.VT_Lp = ((pr_data[37 - 1] & 0xff) << 8) | pr_data[36 - 1];
        GlobaleValue.VT_Lr = ((pr_data[39 - 1] & 0xff) << 8) | pr_data[38 - 1];
        GlobaleValue.VC_Hp1 = ((pr_data[41 - 1] & 0xff) << 8) | pr_data[40 - 1];
        GlobaleValue.VC_Hr = ((pr_data[43 - 1] & 0xff) << 8) | pr_data[42 - 1];
        GlobaleValue.VC_Lp1 = ((pr_data[45 - 1] & 0xff) << 8) | pr_data[44 - 1];
        GlobaleValue.VC_Lr = ((pr_data[47 - 1] & 0xff) << 8) | pr_data[46 - 1];
        GlobaleValue.VC_Hp2 = ((pr_data[49 - 1] & 0xff) << 8) | pr_data[48 - 1];
        GlobaleValue.VC_Lp2 = ((pr_data[51 - 1] & 0xff) << 8) | pr_data[50 - 1];
        GlobaleValue.VC_BL = ((pr_data[53 - 1] & 0xff) << 8) | pr_data[52 - 1];
        GlobaleValue.VC_DifV = ((pr_data[55 - 1] & 0xff) << 8) | pr_data[54 - 1];
        GlobaleValue.Pra_0x5e_v90_1 = pr_data[55];
        GlobaleValue.Pra_0x5e_v90_2 = pr_data[56];
        GlobaleValue.Pra_0x5e_v07_1 = pr_data[57];
        GlobaleValue.Pra_0x5e_v07_2 = pr_data[58];

        GlobaleValue.VC_off = ((pr_data[60] & 0xff) << 8) | pr_data[59];
        GlobaleValue.VC_Nchg = ((pr_data[62] & 0xff) << 8) | pr_data[61];
        GlobaleValue.VC_Nchgdiffv_1 = pr_data[63];
        GlobaleValue.VC_Nchgdiffv_2 = pr_data[64];
        GlobaleValue.CCur_Alm = ((pr_data[66] & 0xff) << 8) | pr_data[65];
        GlobaleValue.CCur_Hp1 = ((pr_data[68] & 0xff) << 8) | pr_data[67];
        GlobaleValue.DCur_Alm = ((pr_data[70] & 0xff) << 8) | pr_data[69];
        GlobaleValue.DCur_Hp1 = ((pr_data[72] & 0xff) << 8) | pr_data[71];
        GlobaleValue.Cur_Hvlg = pr_data[73];
        GlobaleValue.Short_Vlg = pr_data[74];
        GlobaleValue.Cur_Hdelay = ((pr_data[76] & 0xff) << 8) | pr_data[75];
        GlobaleValue.Short_delay = ((pr_data[78] & 0xff) << 8) | pr_data[77];

        GlobaleValue.SC_Sleep_1 = pr_data[79];
        GlobaleValue.SC_Sleep_2 = pr_data[80];
        GlobaleValue.Pra_0x5e_tAONormal_1 = pr_data[81];
        GlobaleValue.Pra_0x5e_tAONormal_2 = pr_data[82];
        GlobaleValue.Pra_0x5e_voltScale_1 = pr_data[83];  //电压转化系数
        GlobaleValue.Pra_0x5e_voltScale_2 = pr_data[84];  //电压转化系数
        GlobaleValue.Pra_0x5e_crntScale_1 = pr_data[85];   //电流转化系数
        GlobaleValue.Pra_0x5e_crntScale_2 = pr_data[86];   //电流转化系数
        GlobaleValue.Pra_0x5e_iValidL_1 = pr_data[87];
        GlobaleValue.Pra_0x5e_iValidL_2 = pr_data[88];
        GlobaleValue.Pra_0x5e_iValidH_1 = pr_data[89];
        GlobaleValue.Pra_0x5e_iValidH_2 = pr_data[90];
        GlobaleValue.Pra_0x5e_Rsn_1 = pr_data[91];
        GlobaleValue.Pra_0x5e_Rsn_2 = pr_data[92];
        GlobaleValue.Pra_Cellnum = pr_data[93];   //电芯串联数
        GlobaleValue.Pra_MOSnum = pr_data[94];
        GlobaleValue.Pra_TempNum = pr_data[95];    //温度传感器数
        GlobaleValue.Pra_485 = pr_data[96];    //485 配置
        GlobaleValue.FunSwitch1 = pr_data[97];
        GlobaleValue.FunSwitch2 = pr_data[98];
        GlobaleValue.Pra_tPeri_1_1 = pr_data[99];
        GlobaleValue.Pra_tPeri_1_2 = pr_data[100];
        GlobaleValue.Pra_tPeri_2_1 = pr_data[101];
        GlobaleValue.Pra_tPeri_2_2 = pr_data[102];
        GlobaleValue.Pra_tPeri_3_1 = pr_data[103];
        GlobaleValue.Pra_tPeri_3_2 = pr_data[104];
        GlobaleValue.Pra_tPeri_4_1 = pr_data[105];
        GlobaleValue.Pra_tPeri_4_2 = pr_data[106];
    }

    /** The 0x33 frame that writes GlobaleValue's parameter block to the BMS. */
    public static byte[] buildParamsFrame() {
        byte[] bytecmd = new byte[102];
        bytecmd[0] = (byte) 0x7f;
        bytecmd[1] = GlobaleValue.commAddrNum;
        bytecmd[2] = 0x02;
        bytecmd[3] = 102;
        bytecmd[4] = 0x33;
        bytecmd[5] = (byte) GlobaleValue.MOS_Hp;
        bytecmd[6] = (byte) GlobaleValue.MOS_Hr;
        bytecmd[7] = (byte) GlobaleValue.MOS_Difp;
        bytecmd[8] = (byte) GlobaleValue.MOS_Difr;
        bytecmd[9] = (byte) GlobaleValue.Chg_Hp;
        bytecmd[10] = (byte) GlobaleValue.Chg_Hr;
        bytecmd[11] = (byte) GlobaleValue.Dhg_Hp;
        bytecmd[12] = (byte) GlobaleValue.Dhg_Hr;
        if (GlobaleValue.Chg_Lp < 0) {
            GlobaleValue.Chg_Lp += 256;//转换为无符号数
        }
        bytecmd[13] = (byte) GlobaleValue.Chg_Lp;
        if (GlobaleValue.Chg_Lr < 0) {
            GlobaleValue.Chg_Lr += 256;//转换为无符号数
        }
        bytecmd[14] = (byte) GlobaleValue.Chg_Lr;
        if (GlobaleValue.Dhg_Lp < 0) {
            GlobaleValue.Dhg_Lp += 256;//转换为无符号数
        }
        bytecmd[15] = (byte) GlobaleValue.Dhg_Lp;
        if (GlobaleValue.Dhg_Lr < 0) {
            GlobaleValue.Dhg_Lr += 256;//转换为无符号数
        }
        bytecmd[16] = (byte) GlobaleValue.Dhg_Lr;

        bytecmd[17] = (byte) GlobaleValue.Chg_Difp;
        bytecmd[18] = (byte) GlobaleValue.Chg_Difr;
        bytecmd[19] = (byte) GlobaleValue.Dhg_Difp;
        bytecmd[20] = (byte) GlobaleValue.Dhg_Difr;
        bytecmd[21] = (byte) GlobaleValue.Pra_0x5e_rPoor;
        bytecmd[22] = (byte) GlobaleValue.Pra_0x5e_rFull;

        byte[] pata = int2byte(GlobaleValue.P_Capacity);
        bytecmd[23] = pata[0];
        bytecmd[24] = pata[1];
        pata = int2byte(GlobaleValue.VT_Hp);
        bytecmd[25] = pata[0];
        bytecmd[26] = pata[1];
        pata = int2byte(GlobaleValue.VT_Hr);
        bytecmd[27] = pata[0];
        bytecmd[28] = pata[1];
        pata = int2byte(GlobaleValue.VT_Lp);
        bytecmd[29] = pata[0];
        bytecmd[30] = pata[1];
        pata = int2byte(GlobaleValue.VT_Lr);
        bytecmd[31] = pata[0];
        bytecmd[32] = pata[1];
        pata = int2byte(GlobaleValue.VC_Hp1);
        bytecmd[33] = pata[0];
        bytecmd[34] = pata[1];
        pata = int2byte(GlobaleValue.VC_Hr);
        bytecmd[35] = pata[0];
        bytecmd[36] = pata[1];
        pata = int2byte(GlobaleValue.VC_Lp1);
        bytecmd[37] = pata[0];
        bytecmd[38] = pata[1];
        pata = int2byte(GlobaleValue.VC_Lr);
        bytecmd[39] = pata[0];
        bytecmd[40] = pata[1];

        pata = int2byte(GlobaleValue.VC_Hp2);
        bytecmd[41] = pata[0];
        bytecmd[42] = pata[1];
        pata = int2byte(GlobaleValue.VC_Lp2);
        bytecmd[43] = pata[0];
        bytecmd[44] = pata[1];
        pata = int2byte(GlobaleValue.VC_BL);
        bytecmd[45] = pata[0];
        bytecmd[46] = pata[1];
        pata = int2byte(GlobaleValue.VC_DifV);
        bytecmd[47] = pata[0];
        bytecmd[48] = pata[1];

        bytecmd[49] = (byte) GlobaleValue.Pra_0x5e_v90_1;
        bytecmd[50] = (byte) GlobaleValue.Pra_0x5e_v90_2;
        bytecmd[51] = (byte) GlobaleValue.Pra_0x5e_v07_1;
        bytecmd[52] = (byte) GlobaleValue.Pra_0x5e_v07_2;

        pata = int2byte(GlobaleValue.VC_off);
        bytecmd[53] = pata[0];
        bytecmd[54] = pata[1];
        pata = int2byte(GlobaleValue.VC_Nchg);
        bytecmd[55] = pata[0];
        bytecmd[56] = pata[1];

        bytecmd[57] = (byte) GlobaleValue.VC_Nchgdiffv_1;
        bytecmd[58] = (byte) GlobaleValue.VC_Nchgdiffv_2;

        pata = int2byte(GlobaleValue.CCur_Alm);
        bytecmd[59] = pata[0];
        bytecmd[60] = pata[1];
        pata = int2byte(GlobaleValue.CCur_Hp1);
        bytecmd[61] = pata[0];
        bytecmd[62] = pata[1];

        pata = int2byte(GlobaleValue.DCur_Alm);
        bytecmd[63] = pata[0];
        bytecmd[64] = pata[1];

        pata = int2byte(GlobaleValue.DCur_Hp1);
        bytecmd[65] = pata[0];
        bytecmd[66] = pata[1];

        bytecmd[67] = (byte) GlobaleValue.Cur_Hvlg;
        bytecmd[68] = (byte) GlobaleValue.Short_Vlg;

        pata = int2byte(GlobaleValue.Cur_Hdelay);
        bytecmd[69] = pata[0];
        bytecmd[70] = pata[1];

        pata = int2byte(GlobaleValue.Short_delay);
        bytecmd[71] = pata[0];
        bytecmd[72] = pata[1];
        bytecmd[73] = (byte) GlobaleValue.SC_Sleep_1;
        bytecmd[74] = (byte) GlobaleValue.SC_Sleep_2;

        bytecmd[75] = (byte) GlobaleValue.Pra_0x5e_tAONormal_1;
        bytecmd[76] = (byte) GlobaleValue.Pra_0x5e_tAONormal_2;

        bytecmd[77] = (byte) GlobaleValue.Pra_0x5e_voltScale_1;
        bytecmd[78] = (byte) GlobaleValue.Pra_0x5e_voltScale_2;

        bytecmd[79] = (byte) GlobaleValue.Pra_0x5e_crntScale_1;
        bytecmd[80] = (byte) GlobaleValue.Pra_0x5e_crntScale_2;

        bytecmd[81] = (byte) GlobaleValue.Pra_0x5e_iValidL_1;
        bytecmd[82] = (byte) GlobaleValue.Pra_0x5e_iValidL_2;

        bytecmd[83] = (byte) GlobaleValue.Pra_0x5e_iValidH_1;
        bytecmd[84] = (byte) GlobaleValue.Pra_0x5e_iValidH_2;

        bytecmd[85] = (byte) GlobaleValue.Pra_0x5e_Rsn_1;
        bytecmd[86] = (byte) GlobaleValue.Pra_0x5e_Rsn_2;

        bytecmd[87] = (byte) GlobaleValue.Pra_Cellnum;
        bytecmd[88] = (byte) GlobaleValue.Pra_MOSnum;
        bytecmd[89] = (byte) GlobaleValue.Pra_TempNum;
        bytecmd[90] = (byte) GlobaleValue.Pra_485;

        bytecmd[91] = (byte) GlobaleValue.FunSwitch1;
        bytecmd[92] = (byte) GlobaleValue.FunSwitch2;

        bytecmd[93] = (byte) GlobaleValue.Pra_tPeri_1_1;
        bytecmd[94] = (byte) GlobaleValue.Pra_tPeri_1_2;

        bytecmd[95] = (byte) GlobaleValue.Pra_tPeri_2_1;
        bytecmd[96] = (byte) GlobaleValue.Pra_tPeri_2_2;

        bytecmd[97] = (byte) GlobaleValue.Pra_tPeri_3_1;
        bytecmd[98] = (byte) GlobaleValue.Pra_tPeri_3_2;

        bytecmd[99] = (byte) GlobaleValue.Pra_tPeri_4_1;
        bytecmd[100] = (byte) GlobaleValue.Pra_tPeri_4_2;

        int CS = 0;
        for (int i = 0; i < bytecmd.length - 1; i++) {
            CS += bytecmd[i];
        }
        bytecmd[bytecmd.length - 1] = (byte) (0x100 - CS);
        return bytecmd;
    }

    private void SaveParams() {
        mBluetoothLeService.writeHexFrame(Bytes2HexString(buildParamsFrame()));
// 参数下发后，回传云端指令ID
        List<String> idsToSend = new ArrayList<>();
        synchronized (syncLock) {
            if (!pendingBackIds.isEmpty()) {
                idsToSend.addAll(pendingBackIds);
                Log.d("CloudSync", "SaveParams: 准备回传" + idsToSend.size() + "个指令ID");
            } else {
                Log.d("CloudSync", "SaveParams: 没有待回传的指令ID");
            }
        }
        if (!idsToSend.isEmpty()) {
            sendCommandBackToCloud(idsToSend);
        }
        isSync = false;
    }


    private void showUpdateDialog() {
// 检查是否已有对话框显示
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }

// 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.update_dialog_title));
        builder.setMessage(getString(R.string.update_dialog_message,GlobaleValue.BMSSW));

// 确认按钮 - 启动更新Activity
        builder.setPositiveButton(getString(R.string.update_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
// 启动NordicDFUActivity
                Intent intent = new Intent(requireContext(), NordicDFUActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

// 取消按钮 - 关闭对话框
        builder.setNegativeButton(getString(R.string.update_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

// 设置不可取消（用户必须点击按钮）
        builder.setCancelable(false);

// 创建并显示对话框
        updateDialog = builder.create();
        updateDialog.show();
    }

    private void checkAndShowUpdateDialog(String bmsname, String bmssw) {
//  检查型号是否支持Nordic DFU升级
        if (!isNordicDFUSupported(bmsname)) {
            return;
        }

// 如果版本不是2.0，显示更新对话框
        if (!"2.0".equals(bmssw)) {
// 要检查已经显示了多久了，时间是1天还是可以重新显示
            SharedPreferences sp = requireContext().getSharedPreferences("UpdatePrefs", Context.MODE_PRIVATE);
            String key = "last_shown_" + bmsname + "_" + bmssw;
            long lastShown = sp.getLong(key, 0);
            long currentTime = System.currentTimeMillis();

// 只有超过1天才重新显示
            if (currentTime - lastShown > 24 * 60 * 60 * 1000) {
                showUpdateDialog();

// 记录显示时间
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(key, currentTime);
                editor.apply();
            }
        }
    }

    private boolean isNordicDFUSupported(String bmsname) {
        Set<String> supportedModels = new HashSet<>(Arrays.asList(
                "BWBM-6B2-20S100A-BT-K3845A1",
                "BWBM-6B2-24S100A-BT-K3845A1",
                "BWBM-6B2-24S30A-BT-K3845A3",
                "BWBM-6B2M-20S30A-BT-K3845A1",
                "BWBM-6B2M-20S30A-BT-K3845A2",
                "BWBM-6B2M-20S30A-BT-K3845A3",
                "BWBM-6B2M-24S30A-BT-K3845A1",
                "BWBM-6B2M-24S30A-BT-K3845A2",
                "BWBM-6B2M-24S30A-BT-K3845A3",
                "BWBM-6B2M-20S60A-BT-K3845A1",
                "BWBM-6B2M-20S60A-BT-K3845A2",
                "BWBM-6B2M-24S60A-BT-K3845A1",
                "BWBM-6B2M-24S60A-BT-K3845A2"
        ));

        return supportedModels.contains(bmsname.trim());
    }

    private void SetSOC() {//根据SOC数值切换不同的图表
        double soc = GlobaleValue.Vt_SOC;
        AppCompatImageView batteryView = fragmentView.findViewById(R.id.ivBatteryBig);
        AppCompatTextView socTextView = fragmentView.findViewById(R.id.tvSOC);

        if (soc <= 100 && soc > 80) {
            batteryView.setImageResource(R.mipmap.dl_100);
        } else if (soc <= 80 && soc > 50) {
            batteryView.setImageResource(R.mipmap.dl_80);
        } else if (soc <= 50 && soc > 30) {
            batteryView.setImageResource(R.mipmap.dl_50);
        } else if (soc <= 30 && soc > 10) {
            batteryView.setImageResource(R.mipmap.dl_30);
        } else if (soc <= 10 && soc > 0) {
            batteryView.setImageResource(R.mipmap.dl_10);
        } else {
            batteryView.setImageResource(R.mipmap.dl_0);
        }

        socTextView.setText(String.format("%.2f", soc) + "%");
    }

    public void delay(int ms) {  //主要用于延时读写
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static byte[] int2byte(int i) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (0xff & i);
        bytes[1] = (byte) ((0xff00 & i) >> 8);
        return bytes;
    }

    public static byte[] DecToBCDArray(long num) {  //十进制转BCD码
        int digits = num == 0 ? 1 : 0;
        long temp = num;
        while (temp != 0) {
            digits++;
            temp /= 10;
        }
        int byteLen = digits % 2 == 0 ? digits / 2 : (digits + 1) / 2;
        boolean isOdd = digits % 2 != 0;
        byte bcd[] = new byte[byteLen];
        for (int i = 0; i < digits; i++) {
            byte tmp = (byte) (num % 10);
            if (i == digits - 1 && isOdd)
                bcd[i / 2] = tmp;
            else if (i % 2 == 0)
                bcd[i / 2] = tmp;
            else {
                byte highNibble = (byte) (tmp << 4);
                bcd[i / 2] |= highNibble;
            }
            num = num / 10;
        }
        for (int i = 0; i < byteLen / 2; i++) {
            byte tmp = bcd[i];
            bcd[i] = bcd[byteLen - i - 1];
            bcd[byteLen - i - 1] = tmp;
        }
        return bcd;
    }

    public static String Bytes2HexString(byte[] b) { //byte转16进制
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }

    public static String bcd2Str(byte[] bytes) {//BCD码转字符串
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp.toString().substring(1) : temp.toString();
    }

    public static int[] hexStr2Bytes(String src) { //16进制字符串转无符号字节数组
        int len = src.length() / 2;
        System.out.println(len);
        int[] ret = new int[len];
        for (int i = 0; i < len; i++) {
            int m = i * 2 + 1;
            ret[i] = Integer.decode("0x" + src.substring(i * 2, m) + src.substring(m, i * 2 + 2)) & 0xff;
        }
        return ret;
    }

    public String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
// 49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {
//grab the hex in pairs
            String output = hex.substring(i, (i + 2));
//convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
//convert the decimal to character
            sb.append((char) decimal);
            temp.append(decimal);
        }
        return sb.toString();
    }

    private static IntentFilter makeGattUpdateIntentFilter() { //蓝牙服务广播过滤器
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_CONNECTED");
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("bluetooth.BMS.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    //与蓝牙接收数据处理
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("bluetooth.BMS.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
            } else if ("bluetooth.BMS.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
// 发现 GATT 服务
            } else if ("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                try {
                    displayGattServices(mBluetoothLeService.getSupportedGattServices());
                } catch (Exception e) {

                }
// 拼接收到的指令数据
            } else if ("bluetooth.BMS.ACTION_DATA_AVAILABLE".equals(action)) {
                commRecvString += intent.getStringExtra("bluetooth.BMS.EXTRA_DATA");
            }
        }
    };

    private void displayGattServices(List<BluetoothGattService> gattServices) {//打开绑定使能
        if (gattServices == null) {
            return;
        }
        mBluetoothLeService.enable_JDY_ble(true, 0);//接收指令使能，重要，否则收不到
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
            mBluetoothLeService.connect(GlobaleValue.BTaddress);//重新连接，很重要，否则点一次连接才能前进到下一个主页面
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    public void onStart() {//绑定蓝牙服务
        super.onStart();
        Intent gattServiceIntent = new Intent(requireContext(), BluetoothLeService.class);
        requireContext().bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        requireContext().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() { //解绑卸载服务
        super.onStop();
        requireContext().unregisterReceiver(mGattUpdateReceiver);
        requireContext().unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }

    @Override
    public void onResume() { //活动复原
        super.onResume();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }

        //点击两次返回键退出程序
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            private boolean backPressedOnce = false;
            @Override
            public void handleOnBackPressed() {
                if (backPressedOnce) {
// 退出应用
                    if (GlobaleValue.bleConnector != null) {
                        GlobaleValue.bleConnector.disconnect();
                    }
                    requireActivity().finish();
                } else {
// 第一次点击时显示提示信息
                    backPressedOnce = true;
                    Toast.makeText(requireContext(), requireActivity().getString(R.string.close_app), Toast.LENGTH_SHORT).show();
// 3秒后重置backPressedOnce标志
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 3000); // 3秒
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
// 释放对话框资源
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        homeBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
// 停止定时轮询
        handler.removeCallbacks(runnable);
// 关闭线程池
        if (networkExecutor != null && !networkExecutor.isShutdown()) {
            networkExecutor.shutdown();
        }
// 清理待回传列表
        pendingBackIds.clear();
    }
}
