/*
 * Owns one BLE link at a time and a connection status that callers poll or hear through the
 * callback. connect opens the link and routes every notification into rxBleDataHandle; send writes
 * through the current link; sendAndReceive pairs a write with a wait on the handler for the reply,
 * and getTagCmd takes from its tag queue. connect and disconnect are synchronized with each other,
 * while send reads gatt once into a local.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IBluetoothReader;
import com.rscja.team.qcom.uhfhandler.RxBleDataHandle;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;

/**
 * A BLE reader reached over its GATT connection: frames written to it, notifications parsed by an
 * RxBleDataHandle (tags to its queue, replies to its cache, keys, barcodes and Wi-Fi scan results
 * to their callbacks).
 */
public class BluetoothReader implements IBluetoothReader, IBluetoothData {
    private static final String TAG = "BluetoothReader";

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeResult barcodeResult);
    }

    /**
     * Built with this reader, so the handler can call back into it; it lives across connections
     * and is cleared on each connect.
     */
    public final RxBleDataHandle rxBleDataHandle = new RxBleDataHandle(this, null);
    public ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    public ConnectionStatusCallback<Object> connectionStatusCallback = null;
    public BluetoothGattLink gatt = null;
    public String address = null;

    /**
     * Connects to the reader with this MAC address; the callback hears CONNECTING, then CONNECTED
     * or DISCONNECTED, and DISCONNECTED when the link is lost.
     */
    public synchronized boolean connect(String address, ConnectionStatusCallback<Object> callback) {
        // Already connected: returns true at once without replacing the callback or the address.
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            return true;
        }
        this.connectionStatusCallback = callback;
        this.address = address;
        setConnectionStatus(ConnectionStatus.CONNECTING);
        // Drops replies, tags and any half-received frame left from an earlier link, so none is
        // taken as an answer on the new one.
        rxBleDataHandle.clearAll();
        rxBleDataHandle.partPack = null;
        gatt = BluetoothGattLink.connect(address, new BluetoothGattLink.Listener() {
            @Override
            public void onNotify(byte[] data) {
                rxBleDataHandle.receiveData(data);
            }

            @Override
            public void onDisconnected() {
                setConnectionStatus(ConnectionStatus.DISCONNECTED);
            }
        });
        // On failure the callback and address stay as set above, so the DISCONNECTED report
        // carries this address.
        if (gatt == null) {
            LogUtility_qcom.myLogErr(TAG, "connect failed " + address);
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        setConnectionStatus(ConnectionStatus.CONNECTED);
        return true;
    }

    public synchronized void disconnect() {
        // Closing and nulling gatt makes later send calls return false instead of writing.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // DISCONNECTED is reported only on a change, so a second disconnect call stays silent.
        if (connectionStatus != ConnectionStatus.DISCONNECTED) {
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    public ConnectionStatus getConnectStatus() {
        return connectionStatus;
    }

    /** The status is set before the callback hears it. */
    protected void setConnectionStatus(ConnectionStatus status) {
        connectionStatus = status;
        if (connectionStatusCallback != null) {
            connectionStatusCallback.getStatus(status, address);
        }
    }

    @Override
    public boolean send(byte[] data) {
        // Reads the field once, so a disconnect that nulls gatt between the check and the write
        // cannot cause a NullPointerException.
        BluetoothGattLink link = gatt;
        return link != null && link.write(data);
    }

    @Override
    public boolean sendData(byte[] data) {
        return send(data);
    }

    /** Sends the frame and waits for the reply with its command + 1. */
    @Override
    public UhfDataHandleBase.CmdInfo sendAndReceive(byte[] data, int timeoutMs) {
        if (!send(data)) {
            return null;
        }
        // data must hold at least five bytes; byte 4 plus one is the reply command awaited, e.g.
        // 0x10 waits for 0x11, and the mask keeps it unsigned, so 0xFF gives 256.
        return rxBleDataHandle.waitValidCmd((data[4] & 0xFF) + 1, -1, timeoutMs);
    }

    @Override
    public UhfDataHandleBase.CmdInfo getTagCmd() {
        // Tags are parsed as notifications arrive, so this only takes from the handler's queue and
        // never touches the link.
        return rxBleDataHandle.pollTag();
    }

    @Override
    public String getBluetoothDeviceAddress() {
        return address;
    }

    @Override
    public boolean isSupportRssi() {
        return true;
    }
}
