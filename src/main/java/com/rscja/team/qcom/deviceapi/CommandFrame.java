package com.rscja.team.qcom.deviceapi;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.function.Function;

/**
 * The command frame of the peripherals' controllers (fingerprint module, PSAM reader, the
 * printer's boot loader): A5 cmd lengthHigh lengthLow data. A request's data are the command's
 * parameters; the answer repeats cmd, and its data start with a status byte (0 = success).
 */
public class CommandFrame {
    public static final int HEAD = 0xA5;

    public static byte[] build(int cmd, byte[] data) {
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        return frame;
    }

    /** head followed by data: a command's fixed parameters and its data block. */
    public static byte[] join(byte[] head, byte[] data) {
        byte[] out = Arrays.copyOf(head, head.length + data.length);
        System.arraycopy(data, 0, out, head.length, data.length);
        return out;
    }

    /** The data of the whole frame that buf starts with, or null when buf holds none. */
    public static byte[] data(byte[] buf) {
        if (buf == null || buf.length < 4 || (buf[0] & 0xFF) != HEAD) return null;
        int length = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        return buf.length < 4 + length ? null : Arrays.copyOfRange(buf, 4, 4 + length);
    }

    /**
     * Sends cmd with its parameters and waits up to timeout ms for the answer. Returns the
     * answer's data (status first), or null when nothing or another command answered.
     */
    public static byte[] exchange(SerialPortManager port, int cmd, byte[] data, int timeout) {
        if (!port.send(build(cmd, data))) return null;
        byte[] buf = receive(port, timeout, CommandFrame::data);
        byte[] answer = data(buf);
        return answer != null && (buf[1] & 0xFF) == cmd && answer.length > 0 ? answer : null;
    }

    /**
     * Reads until the bytes received make a whole frame (parse gives non-null) and returns them;
     * null when the port is closed or timeout ms pass first.
     */
    public static byte[] receive(SerialPortManager port, int timeout, Function<byte[], byte[]> parse) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        long end = SystemClock.elapsedRealtime() + timeout;
        while (true) {
            byte[] chunk = port.receiveEx();
            if (chunk == null) return null;
            received.write(chunk, 0, chunk.length);
            byte[] buf = received.toByteArray();
            if (parse.apply(buf) != null) return buf;
            if (SystemClock.elapsedRealtime() >= end) return null;
            SystemClock.sleep(10);
        }
    }
}
