/*
 * Shows a list of history records read from a Bluetooth device, fetched by a polling loop on the
 * main Handler. Every 500 ms the loop either sends a request frame or decodes the hex text that
 * mGattUpdateReceiver has appended to commRecvString since the last request. Decoded records that
 * are not already in existingItems go into data and are published through mData, whose observer
 * rebuilds the RecyclerView adapter. onStart binds BluetoothLeService and registers the receiver,
 * onStop undoes both, and onDestroy stops the loop.
 */
package com.zenreno.bmsapp.ui.history;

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
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.adapter.HistoryAdapter;
import com.zenreno.bmsapp.databinding.ActivityHistoryBinding;
import com.zenreno.bmsapp.entiry.HistoryItem;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryActivity extends AppCompatActivity {
    private ActivityHistoryBinding mHistoryBinding;
    private HistoryAdapter mAdapter;
    /**
     * Emits the same data list after each change, so every emission rebuilds the adapter in
     * setData.
     */
    private final MutableLiveData<List<HistoryItem>> mData = new MutableLiveData<>();

    /**
     * Backing list for the screen; processHistoryData appends to it and resetReadingState empties
     * it.
     */
    private List<HistoryItem> data;
    /**
     * Keys of date text plus state text already shown, so a record sent again is not listed twice.
     */
    private Set<String> existingItems = new HashSet<>();
    private BluetoothLeService mBluetoothLeService;
    private boolean mConnected = false;
    /**
     * Hex text received since the last request; the receiver appends to it and the polling loop
     * reads and clears it, both on the main thread.
     */
    private String commRecvString = "";
    /**
     * True while a request has been sent and its reply waits for the next tick to decode it; false
     * means the next tick sends a request.
     */
    private boolean commDataFlag = false;
    /**
     * Chooses which request frame is sent; processHistoryData sets it false after the first record
     * is decoded.
     */
    private boolean isFirstRead = true;
    /**
     * One-shot guards for the start and end toasts; isReadEnd also stops later 0x02 frames from
     * adding records.
     */
    private boolean isReadStart = true;
    private boolean isReadEnd = true;
    /**
     * Set to 0 when a reply has 0x00 at byte 10; nothing here sets it back to 1.
     */
    public static int rev = 1;


    public LiveData<List<HistoryItem>> getData() {
        return mData;
    }

    /**
     * initViews runs before the role check, so back, share and title work even for a user who is
     * not logged in; the early return then leaves data null and no observer attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryBinding = ActivityHistoryBinding.inflate(getLayoutInflater());
        setContentView(mHistoryBinding.getRoot());
        initViews();
        if (GlobaleValue.ROLE == null || GlobaleValue.ROLE.equals("00")) {
            Toast.makeText(this, getString(R.string.no_login), Toast.LENGTH_LONG).show();
            return;
        }
        // Starts the list empty so the observer, once attached, builds an adapter and hides the
        // progress bar.
        mData.setValue(new ArrayList<>());
        data = new ArrayList<>();
        existingItems.clear();
        if (GlobaleValue.BTaddress != null) {
            commDataFlag = false;
            // Starts the polling loop at once; until the service is bound mBluetoothLeService is
            // null, and the write throws and is caught, so the request is retried on later ticks.
            handler.postDelayed(runnable, 0);
            Toast.makeText(this, getString(R.string.data_loading_wait), Toast.LENGTH_LONG).show();
        }
        initObserver();
    }

    /**
     * Observing with the activity as owner delivers values only while it is started, and stops
     * when it is destroyed.
     */
    private void initObserver() {
        getData().observe(this, this::setData);
    }

    private void setData(List<HistoryItem> data) {
        // Builds a new adapter for every emission instead of updating the old one, then hides the
        // progress bar.
        mAdapter = new HistoryAdapter(data);
        mAdapter.setOnItemClickListener(v -> {
            // Maps the clicked row view back to its index in the list that this adapter was built
            // on.
            int position = mHistoryBinding.rvBluetoothList.getChildAdapterPosition(v);
            Toast.makeText(HistoryActivity.this, data.get(position).getTitle(), Toast.LENGTH_LONG).show();
        });
        mHistoryBinding.rvBluetoothList.setLayoutManager(new LinearLayoutManager(HistoryActivity.this));
        mHistoryBinding.rvBluetoothList.setAdapter(mAdapter);
        mHistoryBinding.progressBar.setVisibility(View.GONE);
    }

    private void initViews() {
        mHistoryBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mHistoryBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(this));
        mHistoryBinding.includedTitle.tvTitle.setText(getString(R.string.title_history_list));

        // Pull-to-refresh is wired only for a logged-in role, which is also the only case in which
        // onCreate creates data.
        if (GlobaleValue.ROLE != null && !GlobaleValue.ROLE.equals("00")) {
            mHistoryBinding.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
                mAdapter.clearList();
                mHistoryBinding.progressBar.setVisibility(View.VISIBLE);
                // After one second the refresh animation ends, the read state is reset and the
                // loop restarts from a first-request frame.
                handler.postDelayed(() -> {
                    mHistoryBinding.mRefreshLayout.finishRefresh();
                    resetReadingState();
                    // Removing the pending tick first keeps a single loop chain; without it two
                    // chains would each poll every 500 ms.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 0);
                    Toast.makeText(this, getString(R.string.data_loading_wait), Toast.LENGTH_LONG).show();
                }, 1000);
            });
        }
    }

    /**
     * Puts the read back in its first-request state and empties the list; setValue makes the
     * observer rebuild the adapter on the empty list.
     */
    private void resetReadingState() {
        isFirstRead = true;
        isReadStart = true;
        isReadEnd = true;
        commDataFlag = false;
        data.clear();
        existingItems.clear();
        mData.setValue(data);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so ticks run
     * on the main thread next to the receiver.
     */
    Handler handler = new Handler();
    /**
     * Alternates between two ticks: one clears the buffer and sends a request, and the next
     * decodes whatever arrived in the 500 ms between.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!commDataFlag) {
                try {
                    commRecvString = "";
                    // The two request frames differ only in their last two bytes; the first is
                    // sent until a history record has been decoded.
                    if (isFirstRead) {
                        mBluetoothLeService.writeHexFrame("7F100207230045");
                    } else {
                        mBluetoothLeService.writeHexFrame("7F100207230144");
                    }
                    // Set only after the write returns; if the write throws, the flag stays false
                    // and the next tick sends again.
                    commDataFlag = true;
                } catch (Exception ignored) {
                    commDataFlag = false;
                }
            } else {
                // No reply arrived since the buffer was cleared, so the flag drops and the next
                // tick sends the request again.
                if (commRecvString == "") {
                    commDataFlag = false;
                } else {
                    // If decoding throws, the buffer is dropped and the next tick sends a new
                    // request.
                    try {
                        RecvCommdataDecode62xx();
                        commDataFlag = false;
                    } catch (Exception ignored) {
                        commRecvString = "";
                        commDataFlag = false;
                    }
                }

            }
            // Reschedules itself every time, so the loop runs until onDestroy or a refresh removes
            // it.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Keeps the text after the first 7F1002 marker and up to the next one, turns it into byte
     * values and checks the length byte. A buffer of 490 or more hex characters (245 bytes) is
     * dropped. If the text ends with the marker, split leaves only one part and temp[1] throws,
     * which the loop catches.
     */
    public void RecvCommdataDecode62xx() {
        int[] commTempDataint;
        if (commRecvString.length() >= 490) {
            commRecvString = "";
            return;
        }
        commRecvString = commRecvString.toUpperCase();
        if (!commRecvString.contains("7F1002")) {
            commRecvString = "";
            return;
        }
        String[] temp = commRecvString.split("7F1002");
        if (temp[1].length() <= 7) {
            commRecvString = "";
            return;
        }
        // Re-adds the marker the split removed, so the frame starts with the bytes 7F 10 02.
        commRecvString = "7f1002" + temp[1];
        commTempDataint = hexStr2Bytes(commRecvString);
        // The string was just rebuilt to start with 7f1002, so this holds every time: six 0xFF
        // bytes are put in front and the marker lands at indexes 6 to 8; all later fixed indexes
        // count from this padded start.
        if (commTempDataint[0] == 0x7F) {
            commRecvString = "ffffffffffff" + commRecvString;
            commTempDataint = hexStr2Bytes(commRecvString);
        }
        // Byte 9 must equal the frame length without the six padding bytes; a 40-byte frame pads
        // to 46 values, so byte 9 must be 40.
        if (commTempDataint[9] != commTempDataint.length - 6) {
            commRecvString = "";
            return;
        }
        if (commTempDataint[10] == 0x00) {
            rev = 0;
        }
        if (commTempDataint[10] == 0x23) {
            processHistoryData(commTempDataint);
        }
    }

    /**
     * Turns one history frame into a list entry and shows the start and end toasts. Byte 11 marks
     * the frame kind, bytes 12 to 17 hold the BCD time stamp and bytes 20 to 23 hold state bits.
     */
    private void processHistoryData(int[] commTempDataint) {
        // && binds tighter than ||, so a 0x01 frame always adds a record, while a 0x02 frame adds
        // one only until the end toast has been shown.
        if (commTempDataint[11] == 0x01 || commTempDataint[11] == 0x02 && isReadEnd) {
            isFirstRead = false;
            String dateStr = parseDateFromData(commTempDataint);
            String stateInfo = parseStateInfoFromData(commTempDataint);
            // Finds a variable-length block from the count at byte 26: sum1 is twice that count
            // plus 21, plus 1 for counts 9 to 16, 2 for 17 to 24 and 3 for 25 to 32. A count of 10
            // gives 20 + 21 + 1 = 42.
            int byteNumber = commTempDataint[26]*2;
            int sum1 = byteNumber+21;
            if(commTempDataint[26]>8&&commTempDataint[26]<=16){
                sum1+=1;
            }
            if(commTempDataint[26]>16&&commTempDataint[26]<=24){
                sum1+=2;
            }
            if(commTempDataint[26]>24&&commTempDataint[26]<=32){
                sum1+=3;
            }

            // Continuing that example, sum2 starts at 43, and the count read at index 49 is added
            // to it one step at a time; the next block is skipped the same way from sum2.
            int sum2 = sum1+1;
            sum1 += 7;
            for (int i = 0; i < commTempDataint[sum1]; i++) {
                sum2 += 1;
            }

            sum1 = sum2 + 1;
            sum2 += 7;
            for (int i = 0; i < commTempDataint[sum2]; i++) {
                sum1 += 1;
            }

            // Two little-endian 16-bit values sit at sum1+9/10 and sum1+11/12. percent is the first as
            // a whole percent of the second, so 50 and 200 give 25, and it stays 0 when the second
            // is 0. An index past the array end throws, and the polling loop catches it.
            long tempLong = commTempDataint[sum1+10];
            tempLong <<= 8;
            tempLong += commTempDataint[sum1+9];

            sum2 = (int)tempLong;

            tempLong = commTempDataint[sum1+12];
            tempLong <<= 8;
            tempLong += commTempDataint[sum1+11];

            sum1 = (int)tempLong;
            int percent = 0;
            if (sum1 > 0)
            {
                percent = sum2 * 100 / sum1;
            }

            // Date text plus state text forms the key, so records with the same time and same
            // state flags count as one entry.
            String key = dateStr + stateInfo;
            if (!existingItems.contains(key)) {
                existingItems.add(key);
                data.add(new HistoryItem(R.mipmap.ic_bluetooth_speed, stateInfo, dateStr));
                mData.setValue(data);
            }
        }
        if (commTempDataint[11] == 0x01 && isReadStart) {
            Toast.makeText(this, getString(R.string.start_history), Toast.LENGTH_LONG).show();
            isReadStart = false;
        }

        if (commTempDataint[11] == 0x02 && isReadEnd) {
            Toast.makeText(this, getString(R.string.end_history), Toast.LENGTH_LONG).show();
            isReadEnd = false;
        }
    }

    /**
     * Reads six BCD bytes as year, month, day, hour, minute and second, each padded back to two
     * digits because bcd2Str drops a leading zero: 0x09 gives "9", then "09". The year is prefixed
     * with "20".
     */
    private String parseDateFromData(int[] commTempDataint) {
        byte[] bcd = new byte[1];
        bcd[0] = (byte) commTempDataint[12];
        String year = bcd2Str(bcd);
        year = year.length() < 2 ? "0" + year : year;
        bcd[0] = (byte) commTempDataint[13];
        String month = bcd2Str(bcd);
        month = month.length() < 2 ? "0" + month : month;
        bcd[0] = (byte) commTempDataint[14];
        String day = bcd2Str(bcd);
        day = day.length() < 2 ? "0" + day : day;
        bcd[0] = (byte) commTempDataint[15];
        String hour = bcd2Str(bcd);
        hour = hour.length() < 2 ? "0" + hour : hour;
        bcd[0] = (byte) commTempDataint[16];
        String minute = bcd2Str(bcd);
        minute = minute.length() < 2 ? "0" + minute : minute;
        bcd[0] = (byte) commTempDataint[17];
        String second = bcd2Str(bcd);
        second = second.length() < 2 ? "0" + second : second;
        return "20" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    /**
     * Appends one string resource for each state bit set in bytes 20 to 23, byte 20 first and
     * lowest bit first; bits that no test below checks, such as 0x04 of byte 20, add nothing, and
     * a frame with none of the tested bits gives an empty string.
     */
    private String parseStateInfoFromData(int[] commTempDataint) {
        StringBuilder stateInfo = new StringBuilder();
        if ((commTempDataint[20] & 1) == 1) {
            stateInfo.append(getString(R.string.state_info_1));
        }
        if ((commTempDataint[20] & 2) == 2) {
            stateInfo.append(getString(R.string.state_info_2));
        }
        if ((commTempDataint[20] & 8) == 8) {
            stateInfo.append(getString(R.string.state_info_3));
        }
        if ((commTempDataint[20] & 0x10) == 0x10) {
            stateInfo.append(getString(R.string.state_info_4));
        }
        if ((commTempDataint[20] & 0x20) == 0x20) {
            stateInfo.append(getString(R.string.state_info_5));
        }
        if ((commTempDataint[20] & 0x40) == 0x40) {
            stateInfo.append(getString(R.string.state_info_6));
        }
        if ((commTempDataint[20] & 0x80) == 0x80) {
            stateInfo.append(getString(R.string.state_info_7));
        }
        if ((commTempDataint[21] & 1) == 1) {
            stateInfo.append(getString(R.string.state_info_8));
        }
        if ((commTempDataint[21] & 2) == 2) {
            stateInfo.append(getString(R.string.state_info_9));
        }
        if ((commTempDataint[21] & 4) == 4) {
            stateInfo.append(getString(R.string.state_info_10));
        }
        if ((commTempDataint[21] & 8) == 8) {
            stateInfo.append(getString(R.string.state_info_11));
        }
        if ((commTempDataint[21] & 0x10) == 0x10) {
            stateInfo.append(getString(R.string.state_info_12));
        }
        if ((commTempDataint[21] & 0x20) == 0x20) {
            stateInfo.append(getString(R.string.state_info_14));
        }
        if ((commTempDataint[21] & 0x40) == 0x40) {
            stateInfo.append(getString(R.string.state_info_15));
        }
        if ((commTempDataint[21] & 0x80) == 0x80) {
            stateInfo.append(getString(R.string.state_info_16));
        }
        if ((commTempDataint[22] & 1) == 1) {
            stateInfo.append(getString(R.string.state_info_17));
        }
        if ((commTempDataint[22] & 2) == 2) {
            stateInfo.append(getString(R.string.state_info_18));
        }
        if ((commTempDataint[22] & 4) == 4) {
            stateInfo.append(getString(R.string.state_info_19));
        }
        if ((commTempDataint[22] & 8) == 8) {
            stateInfo.append(getString(R.string.state_info_20));
        }
        if ((commTempDataint[22] & 0x10) == 0x10) {
            stateInfo.append(getString(R.string.state_info_21));
        }
        if ((commTempDataint[22] & 0x20) == 0x20) {
            stateInfo.append(getString(R.string.state_info_22));
        }
        if ((commTempDataint[22] & 0x40) == 0x40) {
            stateInfo.append(getString(R.string.state_info_23));
        }
        if ((commTempDataint[22] & 0x80) == 0x80) {
            stateInfo.append(getString(R.string.state_info_24));
        }
        if ((commTempDataint[23] & 1) == 1) {
            stateInfo.append(getString(R.string.state_info_25));
        }
        if ((commTempDataint[23] & 2) == 2) {
            stateInfo.append(getString(R.string.state_info_26));
        }

        if ((commTempDataint[23] & 0x10) == 0x10) {
            stateInfo.append(getString(R.string.state_info_27));
        }

        if ((commTempDataint[23] & 0x20) == 0x20) {
            stateInfo.append(getString(R.string.state_info_28));
        }

        if ((commTempDataint[23] & 0x40) == 0x40) {
            stateInfo.append(getString(R.string.state_info_29));
        }

        if ((commTempDataint[23] & 0x80) == 0x80) {
            stateInfo.append(getString(R.string.state_info_30));
        }
        return stateInfo.toString();
    }


    // - delay time -
    public void delay(int millionSecond) {
        // Blocks the calling thread; an interruption ends the sleep early and is only logged.
        try {
            Thread.sleep(millionSecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the decimal digits of num into BCD bytes, most significant first. 1234 fills {0x34,
     * 0x12} from the low digit up and then reverses it to {0x12, 0x34}; 123 gives {0x01, 0x23},
     * the odd top digit alone in its byte. Zero has no digits and gives an empty array.
     */
    public static byte[] DecToBCDArray(long num) {
        int digits = 0;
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
            if (i == digits - 1 && isOdd) {
                bcd[i / 2] = tmp;
            } else if (i % 2 == 0) {
                bcd[i / 2] = tmp;
            } else {
                byte highNibble = (byte) (tmp << 4);
                bcd[i / 2] |= highNibble;
            }
            num = num / 10;
        }
        for (int i = 0; i < byteLen / 2; i++) {
            byte tempB = bcd[i];
            bcd[i] = bcd[byteLen - i - 1];
            bcd[byteLen - i - 1] = tempB;
        }
        return bcd;
    }

    /**
     * Uppercase hex digit lookup for Bytes2HexString.
     */
    private static final byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * Writes each byte as two uppercase hex characters, high nibble first; masking with 0x0f
     * undoes sign extension, so (byte) 0xAB gives "AB".
     */
    public static String Bytes2HexString(byte[] b) {
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }

    /**
     * Prints the two nibbles of each byte as decimal numbers and then drops one leading "0": 0x05
     * gives "5" and 0x00 gives "0".
     */
    public static String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp
                .toString().substring(1) : temp.toString();
    }

    /**
     * Decodes each pair of hex characters into a value from 0 to 255; a trailing odd character is
     * ignored, and a non-hex pair makes Integer.decode throw NumberFormatException, which the
     * polling loop catches.
     */
    public static int[] hexStr2Bytes(String src) {
        int m = 0, n = 0;
        int l = src.length() / 2;
        // Prints the number of decoded values to standard output on every call.
        System.out.println(l);
        int[] ret = new int[l];
        for (int i = 0; i < l; i++) {
            m = i * 2 + 1;
            n = m + 1;
            ret[i] = ((Integer.decode("0x" + src.substring(i * 2, m) + src.substring(m, n))) & 0x00FF);
        }
        return ret;
    }

    /**
     * Turns each hex pair into one char with that code, so "4142" gives "AB"; a trailing odd
     * character is ignored.
     */
    public String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < hex.length() - 1; i += 2) {

            String output = hex.substring(i, (i + 2));

            int decimal = Integer.parseInt(output, 16);

            sb.append((char) decimal);

            temp.append(decimal);
        }
        return sb.toString();
    }

    /*Initialize Bluetooth and server service initialization*/
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Once bound, the service is initialised and asked to connect to the stored device
        // address; the polling loop can write only after this.
        @Override
        public void onServiceConnected(ComponentName componentname, IBinder iBinder) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            mBluetoothLeService.initialize();
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }

        // Later writes from the polling loop throw on the null service and are caught, so requests
        // wait for a rebind.
        @Override
        public void onServiceDisconnected(ComponentName componentname) {
            mBluetoothLeService = null;
        }
    };

    /* Broadcast receiver data processing protocol Module*/
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Runs on the main thread because it was registered without a Handler, so it never touches
        // commRecvString at the same time as the polling loop.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("bluetooth.BMS.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
            } else if ("bluetooth.BMS.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
            } else if ("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                try {
                    displayGattServices(mBluetoothLeService.getSupportedGattServices());
                } catch (Exception ie) {
                }
            } else if ("bluetooth.BMS.ACTION_DATA_AVAILABLE".equals(action)) {
                // Chunks are appended in arrival order, so a reply split over several
                // notifications is decoded whole on the next tick.
                commRecvString += intent.getStringExtra("bluetooth.BMS.EXTRA_DATA");
            }

        }
    };

    /**
     * Lists the same four actions that onReceive tests for.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("bluetooth.BMS.ACTION_GATT_CONNECTED");
        intentfilter.addAction("bluetooth.BMS.ACTION_GATT_DISCONNECTED");
        intentfilter.addAction("bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED");
        intentfilter.addAction("bluetooth.BMS.ACTION_DATA_AVAILABLE");
        return intentfilter;
    }

    /**
     * Once services are known, calls enable_JDY_ble(true, 0) on the service; a null list does
     * nothing.
     */
    private void displayGattServices(List<BluetoothGattService> list) {
        if (list == null)
            return;
        else {
            mBluetoothLeService.enable_JDY_ble(true, 0);
        }
    }

    /**
     * Bound and registered here and released in onStop, so each start pairs with one stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindService(new Intent(HistoryActivity.this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The polling loop keeps running while stopped; its writes throw on the null service and are
     * caught.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }

    /**
     * On the first resume the bind is usually still pending, so the connect is left to
     * onServiceConnected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(GlobaleValue.BTaddress);
        }
    }

    /**
     * Drops every pending tick, which ends the polling loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
