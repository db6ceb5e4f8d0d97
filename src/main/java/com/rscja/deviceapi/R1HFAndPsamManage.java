/*
 * Manages a USB-attached reader offering HF 14443A, 14443B and 15693 readers plus a PSAM
 * interface, all built on one shared UsbConnector. connect finds and opens the USB device. Each
 * reader or PSAM object is created lazily around that same connector on first request and is
 * reused afterwards. The connection status field is written both by connect and disconnect and by
 * the connector's status callback registered in the constructor.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IHF14443A;
import com.rscja.deviceapi.interfaces.IHF14443B;
import com.rscja.deviceapi.interfaces.IHF15693;
import com.rscja.team.qcom.r1.IPSAM;
import com.rscja.team.qcom.rfid.hf.Hf14443AReader;
import com.rscja.team.qcom.rfid.hf.Hf14443BReader;
import com.rscja.team.qcom.rfid.hf.Hf15693Reader;
import com.rscja.team.qcom.r1.psam.PsamCommander;
import com.rscja.team.qcom.usb.UsbConnector;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.Arrays;
import java.util.List;

public class R1HFAndPsamManage {
    /**
     * Created at class load, so getInstance needs no locking and always returns this one object.
     */
    private static R1HFAndPsamManage manage = new R1HFAndPsamManage();
    private Hf14443AReader hf14443A = null;
    private Hf14443BReader hf14443B = null;
    private Hf15693Reader hf15693 = null;
    private IPSAM psam = null;
    private UsbConnector usb = new UsbConnector();
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    private R1HFAndPsamManage() {
        // Copies whatever status the connector reports into the same field that connect and
        // disconnect set, so getConnectionStatus shows whichever update ran last.
        usb.setConnectionStatusCallback(new ConnectionStatusCallback() {
            @Override
            public void getStatus(ConnectionStatus cStatus, Object device) {
                connectionStatus = cStatus;
            }
        });

    }


    private static String TAG = "R1HFAndPsamManage";

    public static R1HFAndPsamManage getInstance() {
        return manage;
    }

    /**
     * 连接外设
     *
     * @return
     */
    public boolean connect(Context context) {
        if (context == null)
            return false;

        // Connects to the first attached device whose vendor id is 8263 and product id is 769. A
        // null or empty list, or no match, returns false without changing the status.
        List<UsbDevice> list = usb.getDeviceList(context);
        if (list == null || list.size() == 0)
            return false;

        for (int i = 0; i < list.size(); i++) {
            UsbDevice device = list.get(i);
            LogUtility_qcom.myLogDebug(TAG, "vid=" + device.getVendorId() + "  pid=" + device.getProductId());

            if (device.getVendorId() == 8263 && device.getProductId() == 769) {
                return connect(device, context);
            }
        }

        return false;
    }

    /**
     * 连接外设
     *
     * @return
     */
    private boolean connect(UsbDevice device, Context context) {
        if (context == null)
            return false;

        if (device == null)
            return false;

        if (device.getVendorId() != 8263 || device.getProductId() != 769) {
            LogUtility_qcom.myLogDebug(TAG, "init vid=" + device.getVendorId() + "  pid=" + device.getProductId());
            return false;
        }

        // Status moves to CONNECTING, then to CONNECTED when openPort returns 0, or back to
        // DISCONNECTED for any other return value. The device argument is not stored.
        this.setConnectStatus(ConnectionStatus.CONNECTING, device);
        usb.init(context);
        int ret = usb.openPort(device);
        if (ret != 0) {
            this.setConnectStatus(ConnectionStatus.DISCONNECTED, device);
            return false;
        }
        this.setConnectStatus(ConnectionStatus.CONNECTED, device);
        return true;
    }

    /**
     * 断开连接外设
     */
    public void disconnect() {
        // Status is set before the port is closed, even if no connection was ever made.
        this.setConnectStatus(ConnectionStatus.DISCONNECTED, null);
        usb.closeport();
    }


    private void setConnectStatus(ConnectionStatus cStatus, UsbDevice device) {
        this.connectionStatus = cStatus;
    }

    public ConnectionStatus getConnectionStatus() {
        return this.connectionStatus;
    }

    /**
     * 获取HF版本
     *
     * @return
     */
    public String getHFVersion() {
        // Sends the single byte 0x02. When the reply has 0 at index 1, the bytes from index 2
        // onward are decoded in the platform default charset; for example, a reply of {x, 0, '1',
        // '.', '0'} gives "1.0". Any other reply, including null, gives null.
        byte[] cmd = {0x02};
        byte[] result = usb.sendAndReceive(cmd);
        if (result != null && (result[1] == 0)) {
            byte[] data = Arrays.copyOfRange(result, 2, result.length);
            String ver = new String(data, 0, data.length);
            LogUtility_qcom.myLogDebug(TAG, "getHFVersion ver=" + ver);
            return ver;
        }

        return null;
    }

    /**
     * 获取IHF14443A射频接口
     *
     * @return
     */
    public IHF14443A getHF14443A() {
        // Each getter creates its object on the first call and returns that same instance
        // afterwards.
        if (hf14443A == null) {
            hf14443A = new Hf14443AReader(usb);
        }
        return hf14443A;
    }

    /**
     * 获取IHF14443B射频接口
     *
     * @return
     */
    public IHF14443B getHF14443B() {
        if (hf14443B == null) {
            hf14443B = new Hf14443BReader(usb);
        }
        return hf14443B;
    }

    /**
     * 获取IHF15693射频接口
     *
     * @return
     */
    public IHF15693 getHF15693() {
        if (hf15693 == null) {
            hf15693 = new Hf15693Reader(usb);
        }
        return hf15693;
    }

    /**
     * 获取PSAM接口
     *
     * @return
     */
    public IPSAM getPSAM() {
        if (psam == null) {
            psam = new PsamCommander(usb);
        }
        return psam;
    }
}
