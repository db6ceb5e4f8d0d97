/*
 * Drives a serial accessory slot and the card seats' power for IModule callers. init picks a fixed
 * tty by slot type and opens it through the shared SerialPortManager. send and the receive methods
 * then use that same open port until free or closeSerail closes it. The receive variants differ
 * only in how they decide to stop polling. powerOn and powerOff map a card type to a GPIO pin on
 * the shared hardware interface.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.IModule;

import java.io.ByteArrayOutputStream;

/**
 * The UART module: a serial slot (SAM1..SAM4) or any device path, GPIO pins and the card seats'
 * power. The mtk platform uses the same body (MtkModuleProvider).
 */
public class QcomModuleProvider implements IModule {
    /** The tty of slot type 1..4. */
    private static final String[] SLOT_PATHS = {"/dev/ttyHSL1", "/dev/ttyHSL2", "/dev/ttyHSL3", "/dev/ttyHSL4"};
    /** The power pin of card type 1 (custom card) and 2 (ID card). */
    private static final int[] CARD_SEAT_PINS = {61, 62};
    /** How long receive() listens, in ms. */
    private static final int RECEIVE_WINDOW = 200;

    /**
     * Both are process-wide singletons, so every instance of this class shares one open port and
     * one GPIO interface.
     */
    private final SerialPortManager port = SerialPortManager.getInstance();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();

    public static QcomModuleProvider create() {
        return new QcomModuleProvider();
    }

    @Override
    public boolean init(int type) {
        return init(type, 115200);
    }

    @Override
    public boolean init(int type, int baudrate) {
        // Unlike the five-argument form, baudrate here is the rate itself and reaches the port
        // unchanged, with 8 data bits, 1 stop bit and no parity.
        return openSlot(type, baudrate, 8, 1, 0);
    }

    /**
     * baudrate 1, 10, 19, 57 stand for 1200, 115200, 19200, 57600; stopBits 0 gives 2 stop bits,
     * any other 1; mark 0 is no parity; dataBit 1, 2, 3 give 5, 6, 7 data bits, any other 8.
     */
    @Override
    public boolean init(int type, int baudrate, int stopBits, int mark, int dataBit) {
        int baud;
        // Any code outside these four fails before the port is touched, so passing a real rate
        // such as 115200 here returns false.
        switch (baudrate) {
            case 1: baud = 1200; break;
            case 10: baud = 115200; break;
            case 19: baud = 19200; break;
            case 57: baud = 57600; break;
            default: return false;
        }
        // Example: init(2, 57, 1, 0, 3) opens /dev/ttyHSL2 at 57600 with 7 data bits, 1 stop bit
        // and parity value 0.
        return openSlot(type, baud, dataBit >= 1 && dataBit <= 3 ? dataBit + 4 : 8, stopBits == 0 ? 2 : 1, mark);
    }

    private boolean openSlot(int type, int baud, int dataBits, int stopBits, int parity) {
        // The range check short-circuits, so type 0 or 5 returns false without indexing
        // SLOT_PATHS; type 1 maps to index 0.
        return type >= 1 && type <= SLOT_PATHS.length && port.openSerail(SLOT_PATHS[type - 1], baud, dataBits, stopBits, parity);
    }

    @Override
    public boolean free() {
        port.closeSerail();
        return true;
    }

    @Override
    public boolean send(byte[] buff) {
        return port.send(buff);
    }

    /** What arrives within RECEIVE_WINDOW ms. */
    @Override
    public byte[] receive() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The window runs on the elapsed-realtime clock, which keeps counting through deep sleep.
        long end = SystemClock.elapsedRealtime() + RECEIVE_WINDOW;
        // The body runs at least once, and with the 20 ms pause about ten reads fit in the window;
        // an empty chunk adds nothing.
        do {
            byte[] chunk = port.receiveEx();
            // A null read returns null at once and drops whatever earlier rounds gathered.
            if (chunk == null) return null;
            received.write(chunk, 0, chunk.length);
            SystemClock.sleep(20);
        } while (SystemClock.elapsedRealtime() < end);
        return received.toByteArray();
    }

    /** Reads until a read brings nothing more. */
    @Override
    public byte[] receiveEx() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] chunk;
        // Polling ends at the first null or empty read, with a 20 ms pause after each read that
        // brought data.
        while ((chunk = port.receiveEx()) != null && chunk.length > 0) {
            received.write(chunk, 0, chunk.length);
            SystemClock.sleep(20);
        }
        // Null only when the very first read was null; an empty first read gives an empty array,
        // and a null after data still returns the data.
        return chunk == null && received.size() == 0 ? null : received.toByteArray();
    }

    /** The number of bytes received into recBuff, or -1 when the send fails. */
    @Override
    public int sendAndReceive(byte[] sendBuff, byte[] recBuff) {
        if (!send(sendBuff)) return -1;
        // An empty first read makes the result 0, while a null read gives -1 as a failed send
        // does.
        byte[] received = receiveEx();
        if (received == null) return -1;
        // Surplus bytes are dropped: 10 bytes received into an 8-byte recBuff copies the first 8
        // and returns 8.
        int count = Math.min(received.length, recBuff.length);
        System.arraycopy(received, 0, recBuff, 0, count);
        return count;
    }

    @Override
    public boolean openSerail(String path, int baudrate, int databits, int mask, int stopbits) {
        // SerialPortManager takes stop bits before parity, so the last two arguments swap places
        // and mask lands in the parity position.
        return port.openSerail(path, baudrate, databits, stopbits, mask);
    }

    @Override
    public boolean closeSerail() {
        return free();
    }

    @Override
    public void ioctl_gpio(int pin, boolean enable) {
        hardware.gpio(pin, enable);
    }

    @Override
    public boolean powerOn(int cardType) {
        // Card type 1 drives pin 61 and type 2 pin 62; any other type returns false without
        // touching a pin.
        return cardType >= 1 && cardType <= CARD_SEAT_PINS.length && hardware.gpio(CARD_SEAT_PINS[cardType - 1], true);
    }

    @Override
    public boolean powerOff(int cardType) {
        return cardType >= 1 && cardType <= CARD_SEAT_PINS.length && hardware.gpio(CARD_SEAT_PINS[cardType - 1], false);
    }

    @Override
    public boolean powerOn(Context context, int cardType) {
        // The context plays no part, so both forms behave the same.
        return powerOn(cardType);
    }

    @Override
    public boolean powerOff(Context context, int cardType) {
        return powerOff(cardType);
    }
}
