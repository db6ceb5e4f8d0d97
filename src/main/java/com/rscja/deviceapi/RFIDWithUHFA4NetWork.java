/*
 * Adapts a TCP link to UsbToUartReader: the constructor installs the A4 GPIO frame handler on the
 * SocketManager, forwards its status changes tagged with ip, and wraps it as a SocketPort, so the
 * inherited command code talks to the socket as if it were a serial port. setIPAndPort must come
 * before init, which fails while ip is null. The GPIO callback is kept both here and on the
 * handler, which reports input changes to it.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.team.qcom.socket.SocketManager;
import com.rscja.team.qcom.socket.SocketTcpIp;
import com.rscja.team.qcom.uhfhandler.UhfA4GpioDataHandler;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.usb.UsbSerialPort;

/**
 * The A4 reader on the network: UsbToUartReader's commands over SocketManager, which asks for the
 * GPIO inputs every second (changes reach the GPIO callback inverted, as UhfGpioDataHandler
 * reports them) and closes a link silent for 20 s.
 */
public class RFIDWithUHFA4NetWork extends UsbToUartReader {
    public final SocketManager socket = new SocketManager();
    public String ip = null;
    public int port = 0;

    public RFIDWithUHFA4NetWork() {
        // Must precede the SocketPort below, whose constructor passes socket.uhfHandler to its
        // superclass.
        socket.uhfHandler = new UhfA4GpioDataHandler();
        socket.setConnectionListener(status -> setConnectionStatus(status, ip));
        usbPort = new SocketPort(socket);
    }

    public synchronized void setIPAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public synchronized boolean init(Context context) {
        // Returns false at once when no address was set; otherwise the inherited openLink runs the
        // socket connect given as a lambda.
        return ip != null && openLink(ip, () -> socket.connect(ip, port, true));
    }

    @Override
    public void setGPIStateCallback(IGPIStateCallback gpiStateCallback) {
        this.gpiStateCallback = gpiStateCallback;
        socket.uhfHandler.gpioCallback = gpiStateCallback;
    }

    /** The GPIO poll is off for the upgrade, so none of its frames lands amid the image. */
    @Override
    public boolean startUpgradeUHFService() {
        socket.setCheckGpio(false);
        try {
            return super.startUpgradeUHFService();
        } finally {
            // In finally, so the poll comes back on even when the upgrade fails or throws.
            socket.setCheckGpio(true);
        }
    }

    /** SocketManager as the reader's port: raw reads switch its parsing off. */
    public static class SocketPort extends UsbSerialPort {
        private final SocketManager socket;

        public SocketPort(SocketManager socket) {
            // There is no UsbDevice, so null goes to UsbSerialPort along with the socket's frame
            // handler.
            super(null, socket.uhfHandler);
            this.socket = socket;
        }

        @Override
        public boolean isPortOpen() {
            return socket.getConnectionStatus() == ConnectionStatus.CONNECTED;
        }

        @Override
        public UsbDevice closeport() {
            socket.close();
            return null;
        }

        @Override
        public int sendData(byte[] data) {
            // Maps the boolean send onto the port's int result: the full length on success, -1 on
            // failure.
            return socket.sendBytes(data) ? data.length : -1;
        }

        @Override
        public CmdInfo transmit(byte[] cmd, int addr, int timeoutMs) {
            return socket.sendAndReceiveTimed(cmd, addr, timeoutMs);
        }

        /** Pausing waits until the receive thread's current read has ended. */
        @Override
        public void pauseReadThread(boolean parse) {
            socket.setParseEnabled(parse);
            if (!parse) {
                // Two READ_TIMEOUT_MS periods cover a read that began just before parsing was
                // switched off.
                SystemClock.sleep(2 * SocketTcpIp.READ_TIMEOUT_MS);
            }
        }

        @Override
        public byte[] readRawData() {
            return socket.readData();
        }
    }
}
