/*
 * Drives the ZAZ fingerprint module. Each public method packs its arguments as big-endian ints and
 * passes them to command(), which runs one CommandFrame.exchange and stores the negated status.
 * Methods that return values read them as ints from the answer's data with value(). init must
 * succeed before the other calls, since it powers the module and opens the port they all use.
 * Range arguments given as start and count are turned into inclusive start and end ids.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.SystemClock;

import com.rscja.deviceapi.FingerprintWithZAZ.BufferEnum;
import com.rscja.deviceapi.interfaces.IFingerprintWithZAZ;
import com.rscja.utility.FileUtility;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The ZAZ fingerprint module on a UART. Each job is one CommandFrame command whose parameters are
 * 4-byte integers (then any data); the answer's status is the module's error code, which the
 * methods hand back negated in result[0] (-100 when the module does not answer). Id ranges are
 * start and end page ids.
 */
public class QcomFingerprintProvider implements IFingerprintWithZAZ {
    private static final String UART = "/dev/ttyHS2";
    private static final int BAUD = 115200;
    private static final int TIMEOUT = 3000;
    /**
     * Reported when no valid answer arrives, and also when an image file cannot be written.
     */
    private static final int ERR_FAIL = -100;
    private static final byte[] NONE = new byte[0];
    public static final int CMD_TEST = 0x01, CMD_DEVICE_INFO = 0x02, CMD_GET_PARAM = 0x03, CMD_SET_PARAM = 0x04,
            CMD_SLED = 0x05, CMD_GET_IMAGE = 0x10, CMD_GENERATE = 0x11, CMD_MERGE = 0x12, CMD_STORE_CHAR = 0x13,
            CMD_LOAD_CHAR = 0x14, CMD_UP_CHAR = 0x15, CMD_DOWN_CHAR = 0x16, CMD_DELETE = 0x17, CMD_EMPTY_ID = 0x18,
            CMD_EXISTS = 0x19, CMD_BROKEN_ID = 0x1A, CMD_ENROLL_COUNT = 0x1B, CMD_SEARCH = 0x1C, CMD_VERIFY = 0x1D,
            CMD_MATCH = 0x1E, CMD_UP_IMAGE = 0x20, CMD_DOWN_IMAGE = 0x21;

    private final SerialPortManager port = SerialPortManager.getInstance();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private boolean powerOn;
    private boolean connection;

    public static QcomFingerprintProvider create() {
        return new QcomFingerprintProvider();
    }

    /** The answer's data after the status, or null on failure; result[0] gets the negated status. */
    private byte[] command(int[] result, int cmd, byte[] data, int... params) {
        // Four bytes per parameter, then the data. For example, params (3, 10) become 00 00 00 03
        // 00 00 00 0A.
        ByteBuffer request = ByteBuffer.allocate(4 * params.length + data.length);
        for (int param : params) request.putInt(param);
        request.put(data);
        byte[] answer = CommandFrame.exchange(port, cmd, request.array(), TIMEOUT);
        // A status of 5, for example, gives -5, and success gives 0.
        int code = answer == null ? ERR_FAIL : -(answer[0] & 0xFF);
        // result may be null or empty; then the code is simply not stored.
        if (result != null && result.length > 0) result[0] = code;
        // On success the answer's data after the status is returned, which may be empty.
        return code == 0 ? Arrays.copyOfRange(answer, 1, answer.length) : null;
    }

    private static int value(byte[] data, int index) {
        // Reads the index-th big-endian int, so index 1 reads bytes 4 to 7. data must hold 4 ×
        // (index + 1) bytes.
        return ByteBuffer.wrap(data).getInt(4 * index);
    }

    /** Powers the module, opens its UART and checks that it answers. */
    @Override
    public boolean init() {
        // The module is powered before its port is opened.
        hardware.init(HardwareInterface_qcom.FunctionEnum.FINGERPRINT, BAUD);
        powerOn = true;
        // CMD_TEST checks that the module actually answers, not just that the port opened; the
        // short-circuit skips the test when opening fails.
        connection = port.openSerail(UART, BAUD, 8, 1, 0) && command(null, CMD_TEST, NONE) != null;
        // A failed start is undone at once, so the module is not left powered.
        if (!connection) free();
        return connection;
    }

    @Override
    public boolean free() {
        // The port is closed before power is cut. This always reports true.
        port.closeSerail();
        hardware.free(HardwareInterface_qcom.FunctionEnum.FINGERPRINT);
        powerOn = false;
        connection = false;
        return true;
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public boolean isConnection() {
        return connection;
    }

    @Override
    public String getDeviceInfo() {
        byte[] data = command(null, CMD_DEVICE_INFO, NONE);
        return data == null ? null : new String(data, StandardCharsets.US_ASCII);
    }

    /** The parameter's value, or the negative error code. */
    @Override
    public int getParam(int type) {
        int[] result = new int[1];
        byte[] data = command(result, CMD_GET_PARAM, NONE, type);
        // A parameter value and an error code share the return; a negative value can come from
        // either.
        return data == null ? result[0] : value(data, 0);
    }

    @Override
    public boolean setParam(int type, int param, int[] result) {
        return command(result, CMD_SET_PARAM, NONE, type, param) != null;
    }

    @Override
    public boolean sledCtrl(boolean isOpen) {
        return command(null, CMD_SLED, NONE, isOpen ? 1 : 0) != null;
    }

    /** 0 when a finger was captured, else the negative error code. */
    @Override
    public int getImage(int[] result) {
        int[] code = new int[1];
        command(code, CMD_GET_IMAGE, NONE);
        // The same code is returned and copied into result.
        if (result != null && result.length > 0) result[0] = code[0];
        return code[0];
    }

    @Override
    public boolean generate(BufferEnum flag, int[] result) {
        return command(result, CMD_GENERATE, NONE, flag.value) != null;
    }

    /** Merges the features of endTempleID buffers from startTempleID on into one template there. */
    @Override
    public boolean merge(BufferEnum startTempleID, int endTempleID, int[] result) {
        return command(result, CMD_MERGE, NONE, startTempleID.value, endTempleID) != null;
    }

    @Override
    public boolean storeChar(int bPageID, BufferEnum flag, int[] result) {
        return command(result, CMD_STORE_CHAR, NONE, bPageID, flag.value) != null;
    }

    @Override
    public boolean loadChar(int bufferId, BufferEnum flag, int[] result) {
        return command(result, CMD_LOAD_CHAR, NONE, bufferId, flag.value) != null;
    }

    @Override
    public byte[] upChar(BufferEnum flag, int[] result) {
        return command(result, CMD_UP_CHAR, NONE, flag.value);
    }

    @Override
    public boolean downChar(BufferEnum flag, byte[] buf, int[] result) {
        return command(result, CMD_DOWN_CHAR, buf, flag.value) != null;
    }

    /** Deletes bDeleteCount templates from bPageID on. */
    @Override
    public boolean delete(int bPageID, int bDeleteCount) {
        // The count becomes an inclusive end id. For example, page 10 with count 5 covers ids 10
        // to 14.
        return command(null, CMD_DELETE, NONE, bPageID, bPageID + bDeleteCount - 1) != null;
    }

    @Override
    public boolean exists(int bPageID) {
        byte[] data = command(null, CMD_EXISTS, NONE, bPageID);
        // The module answers 1 when the page holds a template.
        return data != null && value(data, 0) == 1;
    }

    /** The first free page id among length ids from bufferId on, or the negative error code. */
    @Override
    public int getEmptyId(int bufferId, int length) {
        int[] result = new int[1];
        // For example, bufferId 0 with length 100 searches ids 0 to 99.
        byte[] data = command(result, CMD_EMPTY_ID, NONE, bufferId, bufferId + length - 1);
        return data == null ? result[0] : value(data, 0);
    }

    /** result[0] gets the first broken template's id among length ids from bufferId on. */
    @Override
    public boolean getBrokenId(int bufferId, int length, int[] result) {
        byte[] data = command(result, CMD_BROKEN_ID, NONE, bufferId, bufferId + length - 1);
        // On success result[0] first holds 0 and then the id; on failure it keeps the negative
        // code. The return value tells the two apart.
        if (data != null) result[0] = value(data, 0);
        return data != null;
    }

    /** result[0] gets the number of templates stored from minValue to maxValue. */
    @Override
    public boolean getEnrollCount(int minValue, int maxValue, int[] result) {
        byte[] data = command(result, CMD_ENROLL_COUNT, NONE, minValue, maxValue);
        // result must hold an element on success, because the count is written into it.
        if (data != null) result[0] = value(data, 0);
        return data != null;
    }

    /** 1:N: result[0] gets the page id found, mbnum[0] its score, mbtime[0] the time taken in ms. */
    @Override
    public boolean search(BufferEnum flag, int startID, int endID, int[] result, int[] mbnum, int[] mbtime) {
        long start = SystemClock.elapsedRealtime();
        byte[] data = command(result, CMD_SEARCH, NONE, flag.value, startID, endID);
        // The time covers the whole serial round trip, and it is set even when the search fails.
        mbtime[0] = (int) (SystemClock.elapsedRealtime() - start);
        if (data == null) return false;
        result[0] = value(data, 0);
        // The second int in the answer is the match score.
        mbnum[0] = value(data, 1);
        return true;
    }

    /** 1:1 against the template at pageID: mbnum[0] gets the score, mbtime[0] the time in ms. */
    @Override
    public boolean verify(int pageID, BufferEnum flag, int[] result, int[] mbnum, int[] mbtime) {
        long start = SystemClock.elapsedRealtime();
        byte[] data = command(result, CMD_VERIFY, NONE, pageID, flag.value);
        mbtime[0] = (int) (SystemClock.elapsedRealtime() - start);
        // result[0] stays 0 on success; the score goes to mbnum.
        if (data != null) mbnum[0] = value(data, 0);
        return data != null;
    }

    /** result[0] gets the score of the two buffers' match. */
    @Override
    public boolean match(BufferEnum flag_1, BufferEnum flag_2, int[] result) {
        byte[] data = command(result, CMD_MATCH, NONE, flag_1.value, flag_2.value);
        // The score overwrites the 0 status in result[0].
        if (data != null) result[0] = value(data, 0);
        return data != null;
    }

    /** Writes the module's last image (at most length bytes) to imgPath; its size, or the negative error code. */
    @Override
    public int upImageData(int length, String imgPath, int[] ret) {
        byte[] data = command(ret, CMD_UP_IMAGE, NONE);
        if (data == null) return ret[0];
        // The image is cut to length bytes when it is longer.
        data = Arrays.copyOf(data, Math.min(length, data.length));
        // A failed file write is reported as -100, the same value as a missing answer.
        return FileUtility.WriteFile(new File(imgPath), data, false) ? data.length : ERR_FAIL;
    }

    @Override
    public boolean downImageData(int length, byte[] buf, int[] result) {
        // copyOf cuts buf to length, or pads it with zero bytes. For example, a 100-byte buf with
        // length 128 gets 28 zeros appended.
        return command(result, CMD_DOWN_IMAGE, Arrays.copyOf(buf, length)) != null;
    }
}
