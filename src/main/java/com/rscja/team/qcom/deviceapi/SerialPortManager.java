/*
 * Each manager holds one native descriptor, where -1 means closed. Opening closes any descriptor
 * still held and then stores the new one. Send, receive and close act only while the descriptor is
 * non-negative. Every method is synchronized, so a close cannot interleave with a send or receive
 * on the same manager.
 */
package com.rscja.team.qcom.deviceapi;

/**
 * One serial port over the native driver. getInstance() gives a new manager each call, so each
 * device keeps its own port.
 */
public class SerialPortManager {
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private int fd = -1;

    public static SerialPortManager getInstance() {
        return new SerialPortManager();
    }

    public synchronized boolean openSerail(String path, int baudRate, int dataBits, int stopBits, int parity) {
        // Closing first keeps a reopen from leaving the old descriptor open.
        if (fd >= 0) hardware.closeSerail(fd);
        fd = hardware.openSerail(path, baudRate, dataBits, stopBits, parity);
        return fd >= 0;
    }

    public synchronized boolean send(byte[] data) {
        return fd >= 0 && hardware.send(fd, data);
    }

    /** The bytes received since the last call, or null when the port is closed. */
    public synchronized byte[] receiveEx() {
        return fd < 0 ? null : hardware.receive(fd);
    }

    public synchronized void closeSerail() {
        if (fd >= 0) hardware.closeSerail(fd);
        fd = -1;
    }
}
