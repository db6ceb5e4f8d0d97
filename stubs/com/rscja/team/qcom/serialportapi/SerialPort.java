package com.rscja.team.qcom.serialportapi;

import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the vendor's native serial port: opens the path through HardwareInterface_qcom's
 * serial stand-in, so the simulated device registered for that path answers. Reads never block.
 */
public class SerialPort {
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private final int fd;
    private byte[] pending = new byte[0];

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        fd = hardware.openSerail(device.getPath(), baudrate);
        if (fd < 0) {
            throw new IOException("cannot open " + device);
        }
    }

    /** Copies what has arrived into buf; the bytes read, 0 when none. */
    public synchronized int readBuffData(byte[] buf) {
        if (pending.length == 0) {
            byte[] data = hardware.receive(fd);
            pending = data == null ? new byte[0] : data;
        }
        int n = Math.min(buf.length, pending.length);
        System.arraycopy(pending, 0, buf, 0, n);
        pending = Arrays.copyOfRange(pending, n, pending.length);
        return n;
    }

    public boolean SendData(byte[] data, int len) {
        return hardware.send(fd, Arrays.copyOf(data, len));
    }

    public void close() {
        hardware.closeSerail(fd);
    }
}
