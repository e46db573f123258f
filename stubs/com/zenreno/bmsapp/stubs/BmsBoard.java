// A plain stand-in for a BMS board (a device, not rebuilt): a JDY-08 style BLE serial peer
// (service FFE0, characteristic FFE1) on Robolectric's Bluetooth shadows. It takes the frames the
// app writes (7F 10 02 LEN CMD ... CS), answers each from its own battery state with a frame of
// the same form, and keeps what the app writes (clock, parameter block).
package com.zenreno.bmsapp.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class BmsBoard implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final String NAME = "BW-BMS01";
    public static final String ADDRESS = "A4:C1:38:12:34:56";
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // battery state, read by the real-time (0x12) and history (0x23) answers
    public int[] cellsMv = {3300, 3310, 3320, 3305};
    public int[] cellTemps = {25, 26};
    public int[] mosTemps = {30};
    public int currentDeciAmps = 12;
    public int cycles = 5;
    public int remaining = 500;
    public int full = 1000;
    /** Status bytes S0..S3 (protection and state bits). */
    public int[] status = new int[4];
    public boolean chargeMos = true;
    public boolean dischargeMos = true;
    public boolean heating;
    public LocalDateTime clock = LocalDateTime.of(2025, 1, 15, 10, 30, 0);
    public String model = "BWBM-TEST";
    public String hardware = "V10";
    public String software = "V20";
    public String serial = "SN123456";
    public String packName = "PACK-A";
    public String packSerial = "PSN001";
    /** The parameter block: frame bytes 5..100 of the 0x19 answer and of the 0x33 write. */
    public final byte[] params = defaultParams();
    /** Stored history: each record's time and status bytes; the last one is sent as the end. */
    public final List<LocalDateTime> historyTimes = new ArrayList<>();
    public final List<int[]> historyStatus = new ArrayList<>();

    // what happened, for tests
    public final List<String> received = new ArrayList<>();
    public int restarts;
    public boolean inBootloader;
    public final List<String> firmwareFrames = new ArrayList<>();

    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int historyIndex;

    public BmsBoard() {
        this(NAME, ADDRESS);
    }

    public BmsBoard(String name, String address) {
        // getRemoteDevice keeps one device per address, so the app's own lookups reach this one
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this);
    }

    /** Advertises the board: the phone's running discovery reports it. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        // the link comes up a moment after connectGatt, as over the air
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Takes written bytes, which may be pieces of a frame, and answers each whole frame. */
    private void take(BluetoothGatt gatt, BluetoothGattCallback app, byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        byte[] buffer = pending.toByteArray();
        int start = 0;
        while (start < buffer.length) {
            int length = buffer.length - start < 4 ? 0 : buffer[start + 3] & 0xFF;
            if (buffer[start] != 0x7F || (length > 0 && length < 6)) {
                start++; // not the start of a frame
                continue;
            }
            if (length == 0 || buffer.length - start < length) {
                break; // the rest of the frame is still to come
            }
            byte[] frame = Arrays.copyOfRange(buffer, start, start + length);
            start += length;
            byte[] reply = answer(frame);
            if (reply != null) {
                main.post(() -> {
                    if (shadowOf(gatt).isConnected()) {
                        BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
                        c.setValue(reply);
                        app.onCharacteristicChanged(gatt, c, reply);
                    }
                });
            }
        }
        pending.reset();
        pending.write(buffer, start, buffer.length - start);
    }

    /** The board's firmware: one command frame in, one answer frame out (null: no answer). */
    byte[] answer(byte[] frame) {
        received.add(hex(frame));
        if (inBootloader) {
            firmwareFrames.add(hex(frame));
            return frame(0x00);
        }
        switch (frame[4]) {
            case 0x12:
                return realTime();
            case 0x22:
                return frame(0x22, bcd(clock.getYear() - 2000), bcd(clock.getMonthValue()), bcd(clock.getDayOfMonth()),
                        bcd(clock.getHour()), bcd(clock.getMinute()), bcd(clock.getSecond()));
            case 0x30:
                clock = LocalDateTime.of(2000 + unbcd(frame[5]), unbcd(frame[6]), unbcd(frame[7]),
                        unbcd(frame[8]), unbcd(frame[9]), unbcd(frame[10]));
                return frame(0x00);
            case 0x20:
                return text(0x20, model + " HW:" + hardware + " SW:" + software);
            case 0x21:
                return text(0x21, serial);
            case 0x25:
                return text(0x25, packName + " " + packSerial);
            case 0x19:
                return frame(0x19, toInts(params));
            case 0x33:
                System.arraycopy(frame, 5, params, 0, params.length);
                return frame(0x00);
            case 0x23:
                return history(frame[5]);
            case 0x52:
                if (frame[5] == 0x53) {
                    restarts++;
                } else if (frame[5] == 0x55) {
                    inBootloader = true;
                }
                return frame(0x00);
            default:
                return null;
        }
    }

    private byte[] realTime() {
        List<Integer> body = new ArrayList<>();
        for (int s : status) {
            body.add(s);
        }
        add16(body, currentDeciAmps);
        body.addAll(tail());
        int flags = (dischargeMos ? 0x80 : 0) | (chargeMos ? 0x40 : 0) | (heating ? 0x10 : 0);
        body.add(flags);
        return frame(0x12, body);
    }

    /** A 0x23 answer: 0x00 asks for the first record, 0x01 for the next; the last is marked 0x02. */
    private byte[] history(int which) {
        if (historyTimes.isEmpty()) {
            return null;
        }
        historyIndex = which == 0 ? 0 : Math.min(historyIndex + 1, historyTimes.size() - 1);
        LocalDateTime t = historyTimes.get(historyIndex);
        List<Integer> body = new ArrayList<>();
        body.add(historyIndex == historyTimes.size() - 1 ? 0x02 : 0x01);
        for (int v : new int[] {bcd(t.getYear() - 2000), bcd(t.getMonthValue()), bcd(t.getDayOfMonth()),
                bcd(t.getHour()), bcd(t.getMinute()), bcd(t.getSecond())}) {
            body.add(v);
        }
        add16(body, currentDeciAmps);
        for (int s : historyStatus.get(historyIndex)) {
            body.add(s);
        }
        add16(body, 0);
        body.addAll(tail());
        body.add(0);
        return frame(0x23, body);
    }

    /** Cells, balance bits, temperatures, cycles and capacities, shared by 0x12 and 0x23. */
    private List<Integer> tail() {
        List<Integer> body = new ArrayList<>();
        body.add(cellsMv.length);
        for (int mv : cellsMv) {
            add16(body, mv);
        }
        for (int i = 0; i < (cellsMv.length + 7) / 8; i++) {
            body.add(0); // balancing bits, one per cell
        }
        body.add(cellTemps.length);
        for (int t : cellTemps) {
            body.add(t & 0xFF);
        }
        body.add(mosTemps.length);
        for (int t : mosTemps) {
            body.add(t & 0xFF);
        }
        add16(body, cycles);
        add16(body, remaining);
        add16(body, full);
        return body;
    }

    private static byte[] text(int cmd, String text) {
        return frame(cmd, toInts(text.getBytes(StandardCharsets.US_ASCII)));
    }

    static byte[] frame(int cmd, int... data) {
        List<Integer> body = new ArrayList<>();
        for (int d : data) {
            body.add(d);
        }
        return frame(cmd, body);
    }

    /** 7F 10 02 LEN CMD data CS, where all bytes sum to 0 modulo 256. */
    static byte[] frame(int cmd, List<Integer> data) {
        byte[] f = new byte[data.size() + 6];
        f[0] = 0x7F;
        f[1] = 0x10;
        f[2] = 0x02;
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        int sum = 0x7F + 0x10 + 0x02 + f.length + cmd;
        for (int i = 0; i < data.size(); i++) {
            f[5 + i] = (byte) (int) data.get(i);
            sum += data.get(i);
        }
        f[f.length - 1] = (byte) -sum;
        return f;
    }

    private static byte[] defaultParams() {
        int[] p = new int[96];
        // frame 5..22: temperatures (C) and remaining-capacity levels (%), one byte each
        int[] bytes = {85, 75, 20, 15, 55, 50, 65, 60, 2, 5, -20 & 0xFF, -15 & 0xFF, 15, 10, 15, 10, 10, 95};
        System.arraycopy(bytes, 0, p, 0, bytes.length);
        // frame 23..48: capacity (0.1 Ah), pack and cell voltages (mV), little-endian
        int[] words = {1000, 14600, 13600, 10000, 11200, 3650, 3400, 2500, 2800, 3750, 2300, 3400, 30};
        for (int i = 0; i < words.length; i++) {
            p[18 + 2 * i] = words[i] & 0xFF;
            p[19 + 2 * i] = words[i] >> 8;
        }
        // frame 53..72: power-down and no-charge voltages (mV), current alarms (A), delays (ms)
        int[][] laterWords = {{53, 2200}, {55, 1500}, {59, 50}, {61, 60}, {63, 100}, {65, 120}, {69, 1000}, {71, 200}};
        for (int[] w : laterWords) {
            p[w[0] - 5] = w[1] & 0xFF;
            p[w[0] - 4] = w[1] >> 8;
        }
        p[67 - 5] = 10;
        p[68 - 5] = 20;
        p[87 - 5] = 4; // cells in series
        p[88 - 5] = 1; // MOS sensors
        p[89 - 5] = 2; // temperature sensors
        byte[] b = new byte[96];
        for (int i = 0; i < 96; i++) {
            b[i] = (byte) p[i];
        }
        return b;
    }

    private final class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // the board takes the bytes before the app hears the write is done (it may write more)
            take(g, app, c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }
    }

    private static void add16(List<Integer> body, int value) {
        body.add(value & 0xFF);
        body.add((value >> 8) & 0xFF);
    }

    private static int[] toInts(byte[] bytes) {
        int[] v = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            v[i] = bytes[i] & 0xFF;
        }
        return v;
    }

    private static int bcd(int v) {
        return (v / 10) << 4 | v % 10;
    }

    private static int unbcd(byte b) {
        return (b >> 4 & 0x0F) * 10 + (b & 0x0F);
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
