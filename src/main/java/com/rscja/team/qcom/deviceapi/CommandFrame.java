/*
 * Builds, splits and exchanges A5 frames over a SerialPortManager. build and join make a request;
 * exchange sends it and uses receive with data() as the completeness test; command reduces the
 * answer to its status. Every wait is bounded by a timeout in ms, and a closed port ends it at
 * once.
 */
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
        // For example, build(0x35, {2}) gives A5 35 00 01 02.
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        return frame;
    }

    /** The parts one after another, e.g. a command's fixed parameters and its data block. */
    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** A firmware block's request data: type, the block's address b_high b_low, then the block. */
    public static byte[] block(int type, int b_high, int b_low, byte[] buff) {
        return join(new byte[]{(byte) type, (byte) b_high, (byte) b_low}, buff);
    }

    /** The data of the whole frame that buf starts with, or null when buf holds none. */
    public static byte[] data(byte[] buf) {
        if (buf == null || buf.length < 4 || (buf[0] & 0xFF) != HEAD) return null;
        // The length is big-endian. For example, bytes 01 04 mean 260 data bytes.
        int length = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        // Returns null until the whole frame has arrived, which is what keeps receive reading.
        return buf.length < 4 + length ? null : Arrays.copyOfRange(buf, 4, 4 + length);
    }

    /**
     * Sends cmd with its parameters and waits up to timeout ms for the answer. Returns the
     * answer's data (status first), or null when nothing or another command answered.
     */
    public static byte[] exchange(SerialPortManager port, int cmd, byte[] data, int timeout) {
        if (!port.send(build(cmd, data))) return null;
        // The parser returns the buffer itself, so the frame's header stays available for the
        // command check below.
        byte[] buf = receive(port, timeout, received -> data(received) == null ? null : received);
        byte[] answer = data(buf);
        // The answer must echo the command and hold at least the status byte.
        return answer != null && (buf[1] & 0xFF) == cmd && answer.length > 0 ? answer : null;
    }

    /**
     * Sends cmd with its parameters and waits up to timeout ms for the answer; true when it comes
     * with status 0.
     */
    public static boolean command(SerialPortManager port, int cmd, byte[] data, int timeout) {
        byte[] answer = exchange(port, cmd, data, timeout);
        return answer != null && answer[0] == 0;
    }

    /**
     * Reads until parse makes something of the bytes received (gives non-null) and returns it;
     * null when the port is closed or timeout ms pass first.
     */
    public static <T> T receive(SerialPortManager port, int timeout, Function<byte[], T> parse) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        long end = SystemClock.elapsedRealtime() + timeout;
        while (true) {
            byte[] chunk = port.receiveEx();
            // A closed port ends the wait at once, even before the timeout.
            if (chunk == null) return null;
            received.write(chunk, 0, chunk.length);
            byte[] buf = received.toByteArray();
            // Each parse sees everything received so far, and it runs before the deadline test, so
            // bytes arriving on the last read are still accepted.
            T parsed = parse.apply(buf);
            if (parsed != null) return parsed;
            if (SystemClock.elapsedRealtime() >= end) return null;
            // Polls about every 10 ms.
            SystemClock.sleep(10);
        }
    }
}
