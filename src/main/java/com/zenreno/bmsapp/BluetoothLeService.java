package com.zenreno.bmsapp;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenreno.bmsapp.ui.home.HomeFragment;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * The BMS data link: a bound service holding the GATT connection to the board's JDY-08 style
 * serial module (service FFE0, characteristic FFE1). Frames are written to FFE1; what the board
 * notifies on it is broadcast as hex text. All its broadcasts stay inside this app.
 */
public class BluetoothLeService extends Service {
    private static final String ACTION_GATT_CONNECTED = "bluetooth.BMS.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "bluetooth.BMS.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "bluetooth.BMS.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "bluetooth.BMS.ACTION_DATA_AVAILABLE";
    private static final String EXTRA_DATA = "bluetooth.BMS.EXTRA_DATA";

    private static final UUID JDY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID JDY_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Bytes per write with the default ATT MTU. */
    private static final int WRITE_CHUNK = 20;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Queue<byte[]> pendingWrites = new ArrayDeque<>();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private String bluetoothAddress;
    private boolean connected;
    private boolean writing;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        super.onDestroy();
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Connects to the board at address. A call for the board already connected does nothing; a
     * null address or one that is not a device address is refused.
     */
    @SuppressLint("MissingPermission")
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        if (address.equals(bluetoothAddress) && bluetoothGatt != null) {
            return connected || bluetoothGatt.connect();
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        try {
            bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        } catch (IllegalArgumentException e) {
            return false;
        }
        bluetoothAddress = address;
        connected = false;
        return true;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }

    /**
     * Turns the board's notifications on or off. channel picks the module's serial
     * characteristic; these boards have one, FFE1, as channel 0.
     */
    @SuppressLint("MissingPermission")
    public void enable_JDY_ble(boolean enable, int channel) {
        BluetoothGattCharacteristic characteristic = serialCharacteristic();
        if (characteristic == null) {
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /** Writes one frame given as hex text, in pieces of at most 20 bytes. */
    public void writeHexFrame(String hexFrame) {
        int[] values = HomeFragment.hexStr2Bytes(hexFrame);
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        synchronized (pendingWrites) {
            for (int i = 0; i < frame.length; i += WRITE_CHUNK) {
                pendingWrites.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + WRITE_CHUNK)));
            }
            if (!writing) {
                writeNext();
            }
        }
    }

    /** Same as writeHexFrame: writes one frame given as hex text. */
    public void SendHex(String hex) {
        writeHexFrame(hex);
    }

    /** Sends the next piece; each waits for the previous write's callback. */
    @SuppressLint("MissingPermission")
    private void writeNext() {
        synchronized (pendingWrites) {
            BluetoothGattCharacteristic characteristic = serialCharacteristic();
            byte[] piece = pendingWrites.poll();
            writing = piece != null && characteristic != null;
            if (writing) {
                characteristic.setValue(piece);
                // The callback may run inside this call, so writing is only cleared on failure
                if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    writing = false;
                }
            }
            if (!writing) {
                pendingWrites.clear();
            }
        }
    }

    private BluetoothGattCharacteristic serialCharacteristic() {
        BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(JDY_SERVICE);
        return service == null ? null : service.getCharacteristic(JDY_CHARACTERISTIC);
    }

    private void broadcast(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast(new Intent(ACTION_DATA_AVAILABLE)
                    .putExtra(EXTRA_DATA, HomeFragment.Bytes2HexString(characteristic.getValue())));
        }
    };
}
