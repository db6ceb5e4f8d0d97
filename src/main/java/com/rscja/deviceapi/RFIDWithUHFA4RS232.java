/*
 * Serial variant of the A4 reader, created lazily as a singleton. setUart must come before init:
 * it builds the UhfUartManager at a fixed 115200 baud, installs the GPIO frame handler with the
 * current callback, forwards status tagged with the device path and wraps the manager as a
 * UartPort for the inherited commands. init then opens the port through openLink and openUart.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.team.qcom.rs232utils.UhfUartManager;
import com.rscja.team.qcom.uhfhandler.UhfA4GpioDataHandler;
import com.rscja.team.qcom.usb.UsbSerialPort;

/**
 * The A4 reader on a serial port (RS232): UsbToUartReader's commands over UhfUartManager. The
 * link's heartbeat asks for the GPIO inputs, so input changes reach the GPIO callback, which
 * reports them inverted, as UhfGpioDataHandler does. A link silent for 10 s is closed.
 */
public class RFIDWithUHFA4RS232 extends UsbToUartReader {
    public static final int BAUD_RATE = 115200;
    /**
     * Null until the first getInstance, which creates it under the class lock.
     */
    private static RFIDWithUHFA4RS232 rs232 = null;
    /**
     * Null until setUart; init and the upgrade test it before use.
     */
    public UhfUartManager uart = null;
    public String devicePath = null;

    public static synchronized RFIDWithUHFA4RS232 getInstance() {
        if (rs232 == null) {
            rs232 = new RFIDWithUHFA4RS232();
        }
        return rs232;
    }

    /** The serial port, e.g. /dev/ttyS3; the link to another port is closed first. */
    public synchronized void setUart(String devicePath) {
        if (uart != null) {
            // devicePath is dereferenced here, so once a uart exists a null path throws; the same
            // path keeps the open link unchanged.
            if (devicePath.equals(this.devicePath)) {
                return;
            }
            // A different path frees the current link before the manager and port are replaced.
            free();
        }
        this.devicePath = devicePath;
        uart = new UhfUartManager(devicePath, BAUD_RATE);
        uart.frameHandler = new UhfA4GpioDataHandler();
        // Carries over a callback set before setUart, since setGPIStateCallback reaches only a
        // uart that already exists.
        uart.frameHandler.gpioCallback = gpiStateCallback;
        // Reads this.devicePath when the status fires, so it reports the path current at that
        // moment.
        uart.setStatusListener(status -> setConnectionStatus(status, this.devicePath));
        usbPort = new UartPort(uart);
    }

    @Override
    public synchronized boolean init(Context context) {
        // False when setUart was never called.
        return uart != null && openLink(devicePath, this::openUart);
    }

    /** Opens the port, starts the heartbeat and the silence timeout, and reports CONNECTED. */
    private boolean openUart() {
        if (!uart.open()) {
            return false;
        }
        // Reached only after a successful open; on failure no heartbeat starts and CONNECTED is
        // not reported.
        uart.setHeartbeatEnabled(true);
        uart.disconnectOnTimeout = true;
        setConnectionStatus(ConnectionStatus.CONNECTED, devicePath);
        return true;
    }

    @Override
    public void setGPIStateCallback(IGPIStateCallback gpiStateCallback) {
        this.gpiStateCallback = gpiStateCallback;
        if (uart != null) {
            uart.frameHandler.gpioCallback = gpiStateCallback;
        }
    }

    /** The heartbeat, which asks for the GPIO inputs, is off for the upgrade, so none of its frames lands amid the image. */
    @Override
    public boolean startUpgradeUHFService() {
        if (uart == null) {
            // Without a port the base upgrade runs as is, with no heartbeat to pause.
            return super.startUpgradeUHFService();
        }
        uart.setHeartbeatEnabled(false);
        try {
            return super.startUpgradeUHFService();
        } finally {
            uart.setHeartbeatEnabled(true);
        }
    }

    /** UhfUartManager as the reader's port: raw reads pause its read thread. */
    public static class UartPort extends UsbSerialPort {
        private final UhfUartManager uart;

        public UartPort(UhfUartManager uart) {
            // null device and the manager's frame handler go to UsbSerialPort, so frameHandler
            // must be set before the port is built, as setUart does.
            super(null, uart.frameHandler);
            this.uart = uart;
        }

        @Override
        public boolean isPortOpen() {
            return uart.isOpen();
        }

        @Override
        public UsbDevice closeport() {
            uart.close();
            return null;
        }

        @Override
        public int sendData(byte[] data) {
            // Maps the boolean send onto the port's int result: the full length on success, -1 on
            // failure.
            return uart.sendData(data) ? data.length : -1;
        }

        /** Pausing waits until the read thread has seen it; what it left unread is dropped. */
        @Override
        public void pauseReadThread(boolean parse) {
            // setConnected doubles as the pause flag; the 10 ms sleep gives the read thread time
            // to notice it.
            uart.setConnected(parse);
            if (!parse) {
                SystemClock.sleep(10);
            }
        }

        @Override
        public void clearBuffer() {
            super.clearBuffer();
            // Loops until receive yields null or empty, discarding each chunk, so later reads see
            // only bytes that arrive after the clear.
            while (readRawData() != null) {
                // drops bytes that arrived before
            }
        }

        @Override
        public byte[] readRawData() {
            byte[] data = uart.receive();
            // Empty arrays become null, so callers test one case; the clearBuffer loop relies on
            // this to stop.
            return data == null || data.length == 0 ? null : data;
        }
    }
}
