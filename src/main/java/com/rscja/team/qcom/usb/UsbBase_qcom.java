package com.rscja.team.qcom.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A link to a device on the Android USB host: open a device's port, send to it, close it, and
 * report the link's status and the data it receives through the callbacks.
 */
public abstract class UsbBase_qcom {

    public interface DataCallback {
        void getData(byte[] data);
    }

    public ConnectionStatusCallback<Object> connectionStatusCallback = null;
    public DataCallback dataCallback = null;

    public abstract ConnectionStatus getConnectionStatus();

    public abstract UsbDeviceConnection getUsbDeviceConnection();

    public abstract void init(Context context);

    /**
     * @return 0: open, 2: permission requested, -1: failure
     */
    public abstract int openPort(UsbDevice device);

    /**
     * @return the bytes sent; 0 or less on failure
     */
    public abstract int sendData(byte[] data);

    /**
     * @return the device that was open, or null
     */
    public abstract UsbDevice closeport();

    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        this.connectionStatusCallback = callback;
    }

    /**
     * The devices attached to the USB host.
     */
    public List<UsbDevice> getDeviceList(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return new ArrayList<>(manager.getDeviceList().values());
    }
}
