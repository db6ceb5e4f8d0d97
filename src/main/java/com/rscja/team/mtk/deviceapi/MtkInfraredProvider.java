/*
 * Drives the infrared UART through SerialPortManager and HardwareInterface_qcom, both taken from
 * their getInstance methods. Every open path ends in openPort, which inits the INFRARED function,
 * opens /dev/ttyMT plus the port number and remembers the port so the meter read later reopens the
 * same one. The meter read builds request frames with meterFrame, sends them, and hands
 * parseMeterFrame to CommandFrame.receive to take the answer apart. Afterwards the port stays at
 * the meter's 2400 baud and even parity until it is opened again.
 */
package com.rscja.team.mtk.deviceapi;

import com.rscja.deviceapi.interfaces.IInfrared;
import com.rscja.team.qcom.deviceapi.CommandFrame;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.deviceapi.SerialPortManager;
import com.rscja.utility.StringUtility;

import java.math.BigDecimal;

/**
 * The infrared transceiver on a UART, its LED, and reading an electricity meter through it.
 * The meter speaks DL/T 645-2007 (the Chinese standard for reading energy meters over IR):
 * FE FE FE FE 68 address(6, low byte first) 68 control length data(each byte + 33h) sum 16.
 */
public class MtkInfraredProvider implements IInfrared {
    private static final String UART_PREFIX = "/dev/ttyMT";
    private static final int DEFAULT_PORT = 1;
    private static final int DEFAULT_BAUD = 9600;
    public static final int LED_PIN = 97;
    private static final int METER_BAUD = 2400;
    /**
     * Parity code handed to openSerail; public opens pass 0, and only the meter read passes this
     * value.
     */
    private static final int PARITY_EVEN = 2;
    /**
     * Handed to CommandFrame.receive for each meter answer.
     */
    private static final int METER_TIMEOUT = 2000;
    /** Control codes: read address, read data; the meter answers with bit 7 set. */
    public static final int READ_ADDRESS = 0x13, READ_DATA = 0x11;
    /** Data identifier of the total forward active energy (00 01 00 00), low byte first. */
    public static final byte[] TOTAL_ACTIVE_ENERGY = {0x00, 0x00, 0x01, 0x00};
    /** The address every meter answers to. */
    public static final byte[] BROADCAST = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA};

    private final SerialPortManager port = SerialPortManager.getInstance();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    /**
     * Port of the last open, reused by the meter read; 1 until an open names another.
     */
    private int infraredPort = DEFAULT_PORT;
    /**
     * Result of the last openPort; close clears it.
     */
    private boolean powerOn;

    public static MtkInfraredProvider create() {
        return new MtkInfraredProvider();
    }

    @Override
    public boolean open() {
        return open(DEFAULT_PORT, DEFAULT_BAUD, 8, 1);
    }

    @Override
    public boolean open(int baudrate) {
        return open(DEFAULT_PORT, baudrate, 8, 1);
    }

    @Override
    public boolean open(int baudrate, int stopBit) {
        return open(DEFAULT_PORT, baudrate, 8, stopBit);
    }

    @Override
    public boolean open(int infraredPort, int baudrate, int dataBit, int stopBit) {
        return openPort(infraredPort, baudrate, dataBit, stopBit, 0);
    }

    /**
     * hardware.init runs before the port opens, and a failed open frees INFRARED again so that
     * init and free stay paired.
     */
    private boolean openPort(int infraredPort, int baudrate, int dataBit, int stopBit, int parity) {
        this.infraredPort = infraredPort;
        hardware.init(HardwareInterface_qcom.FunctionEnum.INFRARED, baudrate);
        // Port 1 opens /dev/ttyMT1.
        powerOn = port.openSerail(UART_PREFIX + infraredPort, baudrate, dataBit, stopBit, parity);
        if (!powerOn) hardware.free(HardwareInterface_qcom.FunctionEnum.INFRARED);
        return powerOn;
    }

    @Override
    public boolean switchBaudrate(int infraredPort, int baudrate, int dataBit, int stopBit) {
        // The same as open: the port is opened again with the new settings.
        return open(infraredPort, baudrate, dataBit, stopBit);
    }

    @Override
    public boolean close() {
        port.closeSerail();
        hardware.free(HardwareInterface_qcom.FunctionEnum.INFRARED);
        powerOn = false;
        // Always true; a close with nothing open still frees INFRARED.
        return true;
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public boolean send(byte[] bytes) {
        return port.send(bytes);
    }

    @Override
    public byte[] receive() {
        return port.receiveEx();
    }

    @Override
    public void openLED() {
        hardware.gpio(LED_PIN, true);
    }

    @Override
    public void closeLED() {
        hardware.gpio(LED_PIN, false);
    }

    @Override
    public String getIDAndPowerWithWattmeter() {
        // Uses 8 data bits.
        return getIDAndPowerWithWattmeter(8);
    }

    /**
     * Reopens the port at 2400 baud, even parity and dataBit data bits, asks the meter in front
     * for its address, then reads its total active energy. Returns "ID,kWh" (e.g.
     * "000012345678,123.45"), or null when the meter does not answer.
     */
    @Override
    public String getIDAndPowerWithWattmeter(int dataBit) {
        // Opens the last used port with the meter's settings, replacing any it had.
        if (!openPort(infraredPort, METER_BAUD, dataBit, 1, PARITY_EVEN)) return null;
        byte[] answer = meterRequest(BROADCAST, READ_ADDRESS, new byte[0]);
        // The parsed address answer needs 7 head bytes (address and control) plus 6 data bytes.
        if (answer == null || answer.length < 13) return null;
        // The meter's own address, low byte first as on the wire, so it can be sent back unchanged
        // in the next frame.
        byte[] address = java.util.Arrays.copyOfRange(answer, 7, 13);
        answer = meterRequest(address, READ_DATA, TOTAL_ACTIVE_ENERGY);
        // Bytes 7 to 10 are skipped and 11 to 14 taken as the energy, so 15 bytes are the minimum.
        if (answer == null || answer.length < 15) return null;
        String energy = bcd(java.util.Arrays.copyOfRange(answer, 11, 15));
        // Energy bytes 45 23 01 00 give the digits 00012345, which move two places to 123.45; the
        // address gives 12 digits, most significant first.
        return bcd(address) + "," + new BigDecimal(energy).movePointLeft(2).toPlainString();
    }

    /** The answer to a request, parsed as parseMeterFrame gives it; null on no or an error answer. */
    private byte[] meterRequest(byte[] address, int control, byte[] data) {
        if (!port.send(meterFrame(address, control, data))) return null;
        byte[] answer = CommandFrame.receive(port, METER_TIMEOUT, MtkInfraredProvider::parseMeterFrame);
        // The answer must carry the request's control with bit 7 set, so 0x13 expects 0x93 and
        // 0x11 expects 0x91; any other answer counts as none.
        return answer != null && (answer[6] & 0xFF) == (control | 0x80) ? answer : null;
    }

    /** BCD bytes, low byte first, as their digits. */
    private static String bcd(byte[] data) {
        StringBuilder digits = new StringBuilder();
        // Walks from the last byte so that the most significant digits come first; {0x45, 0x23}
        // gives 2345.
        for (int i = data.length - 1; i >= 0; i--) digits.append(StringUtility.byte2HexString(data[i]));
        return digits.toString();
    }

    public static byte[] meterFrame(byte[] address, int control, byte[] data) {
        // 16 fixed bytes: 4 FE, 68, 6 address bytes, 68, control, length, sum and 16, so a
        // read-address frame is 16 bytes and a data read with the 4-byte identifier is 20.
        byte[] frame = new byte[16 + data.length];
        for (int i = 0; i < 4; i++) frame[i] = (byte) 0xFE;
        frame[4] = 0x68;
        // address must hold at least 6 bytes; only the first 6 are sent.
        System.arraycopy(address, 0, frame, 5, 6);
        frame[11] = 0x68;
        frame[12] = (byte) control;
        frame[13] = (byte) data.length;
        // Each data byte gains 33h and wraps within a byte, so TOTAL_ACTIVE_ENERGY goes out as 33
        // 33 34 33.
        for (int i = 0; i < data.length; i++) frame[14 + i] = (byte) (data[i] + 0x33);
        byte sum = 0;
        // The sum runs from the first 68 through the last data byte, skipping the FE lead-in, and
        // keeps only its low byte as it overflows.
        for (int i = 4; i < 14 + data.length; i++) sum += frame[i];
        frame[14 + data.length] = sum;
        frame[15 + data.length] = 0x16;
        return frame;
    }

    /**
     * The whole frame buf holds (after any FE) as address(6), control, then the data less 33h;
     * null when buf holds none or its sum is wrong.
     */
    public static byte[] parseMeterFrame(byte[] buf) {
        if (buf == null) return null;
        int i = 0;
        while (i < buf.length && (buf[i] & 0xFF) == 0xFE) i++;
        // 12 bytes is the shortest frame, one with no data: 68, address, 68, control, length, sum
        // and 16.
        if (buf.length - i < 12 || buf[i] != 0x68 || buf[i + 7] != 0x68) return null;
        // Read unsigned, so the length runs from 0 to 255.
        int length = buf[i + 9] & 0xFF;
        // Bytes after the closing 16 are ignored.
        if (buf.length - i < 12 + length) return null;
        byte sum = 0;
        for (int k = i; k < i + 10 + length; k++) sum += buf[k];
        // Both sides are wrapped bytes, matching how meterFrame builds the sum.
        if (sum != buf[i + 10 + length] || buf[i + 11 + length] != 0x16) return null;
        // Layout of the result: 0 to 5 address, 6 control, 7 onward data; a frame with 4 data
        // bytes yields 11 bytes.
        byte[] out = new byte[7 + length];
        System.arraycopy(buf, i + 1, out, 0, 6);
        out[6] = buf[i + 8];
        // Takes off the 33h added on send, wrapping within a byte.
        for (int k = 0; k < length; k++) out[7 + k] = (byte) (buf[i + 10 + k] - 0x33);
        return out;
    }
}
