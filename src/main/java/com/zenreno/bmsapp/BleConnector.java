/*
 * Opens one LE-transport GATT connection to a fixed device address and turns the Bluetooth stack's
 * callbacks into calls on a single listener. connect creates the GATT client. The callback object
 * reports link changes, starts service discovery once the link is up and forwards notified bytes.
 * disconnect tears the client down. The client handle is the only mutable state: connect sets it
 * and disconnect clears it.
 */
package com.zenreno.bmsapp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * One GATT connection to the board at macAddress. The chosen screen learns from it whether the
 * board can be reached; the protocol itself runs through BluetoothLeService. The listener is
 * called from the Bluetooth binder threads.
 */
public class BleConnector {

    /**
     * After a successful connect the listener sees onConnected, then onServicesDiscovered if
     * discovery succeeds. onError covers an absent or disabled adapter, an exception while
     * creating the client, and any non-success connection status.
     */
    public interface BleConnectionListener {
        void onConnected();

        void onDisconnected();

        void onServicesDiscovered();

        void onDataReceived(byte[] data);

        void onError(String message);
    }

    private final Context context;
    private final String macAddress;
    private final BleConnectionListener listener;
    private BluetoothGatt bluetoothGatt;

    public BleConnector(Context context, String macAddress, BleConnectionListener listener) {
        this.context = context;
        this.macAddress = macAddress;
        this.listener = listener;
    }

    /**
     * Failures are reported only through the listener, never by return value or thrown exception.
     * With autoConnect false the stack makes a direct attempt, and TRANSPORT_LE keeps dual-mode
     * devices on LE.
     */
    @SuppressLint("MissingPermission")
    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onError("Bluetooth is off");
            return;
        }
        try {
            bluetoothGatt = adapter.getRemoteDevice(macAddress)
                    .connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (IllegalArgumentException | SecurityException e) {
            listener.onError(e.getMessage());
        }
    }

    /** Closes the connection; does nothing when there is none. */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        // disconnect runs before close so the link is dropped first. close then frees the client,
        // and clearing the field makes a second call do nothing. onDisconnected may not reach the
        // listener for this call once the client is closed.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status goes to onError with its number, whatever newState is, so a
            // failed link never produces onDisconnected.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                listener.onError("Connection failed: " + status);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                listener.onConnected();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery produces no listener call at all.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listener.onServicesDiscovered();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            listener.onDataReceived(characteristic.getValue());
        }
    };
}
