/*
 * Runs the USB-serial reader logic over TCP by replacing its port with a UsbSerialPort whose open
 * check, close and send go to the socket manager. Received data reaches the socket's handler,
 * which is given to the port. Socket status changes are passed on with the stored IP as the
 * address. setIPAndPort must come before init, which refuses to open without an IP.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.UsbToUartReader;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.socket.SocketManageUR4;
import com.rscja.team.qcom.usb.UsbSerialPort;

/**
 * A URx reader (fixed, up to 16 antennas) on the network: UsbToUartReader's commands over a
 * SocketManageUR4 link, whose handler queues the tag frames.
 */
public class UHFUrxNetwork_qcom extends UsbToUartReader {
    public final SocketManageUR4 socketManage = new SocketManageUR4();
    public UhfCommandBuilder uhfProtocolParse = UhfCommandBuilder.getInstance();
    public String ip = null;
    public int port = 0;

    public UHFUrxNetwork_qcom() {
        socketManage.setConnectionListener(status -> setConnectionStatus(status, ip));
        usbPort = new UsbSerialPort(null, socketManage.uhfHandler) {
            @Override
            public boolean isPortOpen() {
                return socketManage.getConnectionStatus() == ConnectionStatus.CONNECTED;
            }

            @Override
            public UsbDevice closeport() {
                socketManage.close();
                return null;
            }

            @Override
            public int sendData(byte[] data) {
                // Reports the whole array as written on success and -1 on failure, which is the
                // return convention of a port write.
                return socketManage.send(data) ? data.length : -1;
            }
        };
    }

    public synchronized void setIPAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public synchronized boolean init(Context context) {
        return ip != null && openLink(ip, () -> socketManage.connect(ip, port));
    }

    /** The reader is on while its link is up. */
    public boolean isPowerOn() {
        return connectionStatus == ConnectionStatus.CONNECTED;
    }
}
