/*
 * Talks to the PSAM reader controller over a fixed UART through the shared SerialPortManager, with
 * every request wrapped in a CommandFrame exchange. init must come first: it enables the PSAM
 * function on the hardware interface, opens the port and sends RESET. The powerOn flag that init
 * leaves marks the card as ready. executeCmd and Upgrade reuse the open port, and free releases
 * both the port and the hardware function. The methods that touch the port are synchronized, so
 * their exchanges never interleave on this instance.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.interfaces.IPSAM;
import com.rscja.utility.StringUtility;

/**
 * The built-in PSAM reader: a controller on a UART that powers and resets the SAM cards and passes
 * APDUs to them (CommandFrame commands RESET, APDU, UPGRADE). The mtk platform uses the same body
 * (MtkPsamProvider).
 */
public class QcomPsamProvider implements IPSAM {
    private static final String UART = "/dev/ttyHS1";
    private static final int BAUD = 115200;
    private static final int TIMEOUT = 1000;
    public static final int CMD_RESET = 0x01, CMD_APDU = 0x02, CMD_UPGRADE = 0x03;

    private final SerialPortManager port = SerialPortManager.getInstance();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private boolean powerOn;

    public static QcomPsamProvider create() {
        return new QcomPsamProvider();
    }

    /** Powers the reader and resets the card; true when the card answers with its ATR. */
    @Override
    public synchronized boolean init() {
        hardware.init(HardwareInterface_qcom.FunctionEnum.PSAM, BAUD);
        if (port.openSerail(UART, BAUD, 8, 1, 0)) {
            byte[] atr = CommandFrame.exchange(port, CMD_RESET, new byte[0], TIMEOUT);
            // The reply's first byte is a status, 0 for success, and at least one ATR byte must
            // follow it.
            powerOn = atr != null && atr[0] == 0 && atr.length > 1;
        }
        // When powerOn is false here, free() closes the port and releases the PSAM function again.
        if (!powerOn) free();
        return powerOn;
    }

    @Override
    public synchronized boolean free() {
        port.closeSerail();
        hardware.free(HardwareInterface_qcom.FunctionEnum.PSAM);
        powerOn = false;
        return true;
    }

    @Override
    public boolean isPowerOn() {
        // Reports the flag left by the last init or free; the card itself is not asked.
        return powerOn;
    }

    /**
     * Sends the APDU in hex to the card in slot type ("1", "2"...); the card's answer in hex
     * (data and SW1 SW2), or null when the reader fails.
     */
    @Override
    public synchronized String executeCmd(String type, String buff) {
        // type is parsed as a decimal number and sent as one slot byte ahead of the APDU: type "2"
        // with buff "0084000008" builds 02 00 84 00 00 08. A non-numeric type throws
        // NumberFormatException.
        byte[] request = CommandFrame.join(new byte[]{(byte) Integer.parseInt(type)}, StringUtility.hexString2Bytes(buff));
        byte[] answer = CommandFrame.exchange(port, CMD_APDU, request, TIMEOUT);
        // The first answer byte is the reader's status and is stripped, so only the card's own
        // bytes come back as hex.
        if (answer == null || answer[0] != 0) return null;
        return StringUtility.bytesHexString(java.util.Arrays.copyOfRange(answer, 1, answer.length));
    }

    /** Writes one block of the reader's firmware at address b_high b_low. */
    @Override
    public synchronized boolean Upgrade(int type, int b_high, int b_low, byte[] buff) {
        return CommandFrame.command(port, CMD_UPGRADE, CommandFrame.block(type, b_high, b_low, buff), TIMEOUT);
    }
}
