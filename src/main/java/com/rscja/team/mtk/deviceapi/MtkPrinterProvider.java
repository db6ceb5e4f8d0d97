/*
 * Drives a thermal printer over a serial port, using the shared SerialPortManager and the GPIO
 * helper. init powers the printer, opens the port at the stored baud rate and resets the printer;
 * free undoes those steps in reverse order. Most settings go out as short fire-and-forget
 * commands. Queries send a request and then collect bytes through CommandFrame.receive until a
 * parser accepts them. The methods that read from the port share this object's monitor, so the
 * status thread's polls and a caller's queries never read at the same moment. Text, barcodes and
 * the version string use the GBK charset.
 */
package com.rscja.team.mtk.deviceapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.rscja.deviceapi.Printer.BarcodeType;
import com.rscja.deviceapi.Printer.PrinterStatus;
import com.rscja.deviceapi.Printer.PrinterStatusCallBack;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.deviceapi.interfaces.IPrinter;
import com.rscja.team.qcom.deviceapi.CommandFrame;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.deviceapi.SerialPortManager;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The thermal printer on a UART, powered through a GPIO pin. It takes ESC/POS commands; the
 * settings ESC/POS lacks use these: ESC 4 n italic, ESC 5 n strikethrough, DC2 # n gray level,
 * DC2 S n speed. DLE EOT 1 answers one status byte (the PrinterStatus in order: 0 NORMAL,
 * 1 OVERPRESSURE...), GS I A the firmware version ending in NUL. Its boot loader takes
 * CommandFrame commands for the firmware and font upgrade.
 */
public class MtkPrinterProvider implements IPrinter {
    private static final String UART = "/dev/ttyMT3";
    public static final int POWER_PIN = 96;
    /**
     * Milliseconds each query waits for its answer.
     */
    private static final int TIMEOUT = 1000;
    /**
     * Milliseconds between two status polls.
     */
    private static final int STATUS_PERIOD = 1000;
    /** ms the printer takes to print one dot row of a bitmap. */
    private static final int MS_PER_DOT_ROW = 3;
    /**
     * Dot width of the paper; text drawn with a font file is rendered into a bitmap this wide.
     */
    private static final int PAPER_DOTS = 384;
    private static final byte ESC = 0x1B, GS = 0x1D, DC2 = 0x12;
    public static final int CMD_INIT_FW = 0x30, CMD_ERASE_FLASH = 0x31, CMD_ERASE_FW = 0x32, CMD_UPGRADE_FW = 0x33,
            CMD_UPGRADE_FONT = 0x34, CMD_VERIFY_FW = 0x35;

    private final SerialPortManager port = SerialPortManager.getInstance();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private final Charset charset = Charset.forName("GBK");
    private int baudrate = 115200;
    private boolean powerOn;
    /**
     * The last code page sent; the printer itself is never asked for it.
     */
    private int codePage;
    private int printerType;
    private PrinterStatusCallBack statusCallBack;
    private Thread statusThread;

    public static MtkPrinterProvider create() {
        return new MtkPrinterProvider();
    }

    /** Powers the printer, opens its port at speed baud and resets its settings. */
    @Override
    public boolean init(int speed) {
        // The value is stored first because openPrinterSerialPort opens the port at this field's
        // value.
        baudrate = speed;
        // Power comes before the port, and the short-circuit skips opening the port when the pin
        // fails; free() undoes whichever steps did run.
        if (!initPrinterGpio(true) || !openPrinterSerialPort(true)) {
            free();
            return false;
        }
        // ESC @ puts the printer back to its defaults, and codePage is reset to 0 so the stored
        // value matches.
        restoreDefault();
        return true;
    }

    @Override
    public boolean free() {
        // The status thread is stopped before the port closes, so it no longer sends polls to a
        // closed port.
        setPrinterStatusCallBackEnable(false);
        openPrinterSerialPort(false);
        return releasePrinterGpio();
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public boolean openPrinterSerialPort(boolean isOpen) {
        if (isOpen) return port.openSerail(UART, baudrate, 8, 1, 0);
        port.closeSerail();
        return true;
    }

    @Override
    public boolean initPrinterGpio(boolean boo) {
        // powerOn follows the requested state and is set before the pin is driven.
        powerOn = boo;
        return hardware.gpio(POWER_PIN, boo);
    }

    @Override
    public boolean releasePrinterGpio() {
        return initPrinterGpio(false);
    }

    @Override
    public synchronized String getVersion() {
        if (!port.send(new byte[]{GS, 'I', 'A'})) return null;
        // Bytes are collected until a NUL arrives, and the text before the NUL is decoded as GBK.
        // The result is null when the send fails or no NUL arrives within TIMEOUT.
        return CommandFrame.receive(port, TIMEOUT, buf -> {
            int nul = indexOfNul(buf);
            return nul < 0 ? null : new String(buf, 0, nul, charset);
        });
    }

    private static int indexOfNul(byte[] buf) {
        for (int i = 0; i < buf.length; i++) if (buf[i] == 0) return i;
        return -1;
    }

    @Override
    public void setPrintCharacterStyle(boolean bold, boolean italic, boolean strikethrough, boolean reverse,
                                       boolean doubleHeight, boolean doubleWidth, boolean upsideDown) {
        // ESC ! mode bits: 0x08 bold, 0x10 double height, 0x20 double width. For example, bold
        // with double width gives 0x28.
        int mode = (bold ? 0x08 : 0) | (doubleHeight ? 0x10 : 0) | (doubleWidth ? 0x20 : 0);
        // All five style commands go out in one send; each of the last four takes 1 or 0.
        port.send(new byte[]{ESC, '!', (byte) mode, ESC, '4', flag(italic), ESC, '5', flag(strikethrough),
                GS, 'B', flag(reverse), ESC, '{', flag(upsideDown)});
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    @Override
    public void setPrintGrayLevel(int grayLevel) {
        // Only the low byte is sent, so 300 goes out as 44.
        port.send(new byte[]{DC2, '#', (byte) grayLevel});
    }

    @Override
    public void setPrintRowSpacing(int RowSpacing) {
        port.send(new byte[]{ESC, '3', (byte) RowSpacing});
    }

    @Override
    public void setPrintSpeed(int speed) {
        port.send(new byte[]{DC2, 'S', (byte) speed});
    }

    /** In dots. */
    @Override
    public void setPrintLeftMargin(int leftMargin) {
        // The margin goes out as two little-endian bytes, so 300 is sent as 2C 01.
        port.send(new byte[]{GS, 'L', (byte) leftMargin, (byte) (leftMargin >> 8)});
    }

    /** In characters. */
    @Override
    public void setPrintRightMargin(int rightMargin) {
        // Sent as a single byte, so values above 255 wrap.
        port.send(new byte[]{ESC, 'Q', (byte) rightMargin});
    }

    @Override
    public void setFeedRow(int rowNum) {
        port.send(new byte[]{ESC, 'd', (byte) rowNum});
    }

    @Override
    public void setPrintCodePage(int CharCodePage) {
        // Remembered so that getPrintCodePage can answer without a round trip to the printer.
        codePage = CharCodePage;
        port.send(new byte[]{ESC, 't', (byte) CharCodePage});
    }

    @Override
    public int getPrintCodePage() {
        return codePage;
    }

    @Override
    public void setBarcodeHRI(int hri) {
        port.send(new byte[]{GS, 'H', (byte) hri});
    }

    @Override
    public void setBarcodeWidth(int width) {
        port.send(new byte[]{GS, 'w', (byte) width});
    }

    @Override
    public void setBarcodeHeight(int height) {
        port.send(new byte[]{GS, 'h', (byte) height});
    }

    /** ESC @: the printer's default settings; code page 0. */
    @Override
    public void restoreDefault() {
        codePage = 0;
        port.send(new byte[]{ESC, '@'});
    }

    /** CAN: drops the data in the printer's buffer. */
    @Override
    public void clearCache() {
        port.send(new byte[]{0x18});
    }

    @Override
    public int getPrinterType() {
        return printerType;
    }

    @Override
    public void setPrinterType(int printerType) {
        // Only stored; nothing here sends the type to the printer.
        this.printerType = printerType;
    }

    /** The text, then LF to print the line. */
    @Override
    public void print(String text) {
        // The LF makes every call print on a line of its own.
        port.send((text + "\n").getBytes(charset));
    }

    /** The text drawn with the font file at filePath, printed as a bitmap. */
    @Override
    public void print(String text, String filePath) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromFile(filePath));
        paint.setTextSize(24);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so the line height is its size plus descent. For example, ascent -22
        // and descent 6 give 28 dots.
        int lineHeight = metrics.descent - metrics.ascent;
        String[] lines = text.split("\n");
        // One text line per row band; text wider than PAPER_DOTS is cut off at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(PAPER_DOTS, lineHeight * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        // Goes through print(Bitmap), so this call also waits for the printing to finish.
        print(bitmap);
    }

    /**
     * GS k m n data, m = 65 + the type's order (65 UPC-A ... 73 CODE128, 74 UCC/EAN-128). CODE128
     * data starts with code set B ({B), a literal { doubled. n is one byte: at most 255 go out.
     */
    @Override
    public void print(String barcode, BarcodeType type) throws PrinterBarcodeInvalidException {
        // CODE128 data gets the {B prefix and doubled braces. For example, "A{1" becomes "{BA{{1",
        // which is 6 bytes.
        byte[] data = barcode == null ? null : (type == BarcodeType.CODE128 ? "{B" + barcode.replace("{", "{{") : barcode).getBytes(charset);
        // The null test comes first, so matches() never runs on null. The 255-byte limit counts
        // the prefix and doubled braces, so a 253-character CODE128 code passes and a
        // 254-character one fails.
        if (data == null || data.length > 255 || !barcode.matches(barcodePattern(type))) {
            throw new PrinterBarcodeInvalidException(type + " cannot hold \"" + barcode + "\"");
        }
        // The header and the data are sent as one buffer.
        port.send(CommandFrame.join(new byte[]{GS, 'k', (byte) (65 + type.ordinal()), (byte) data.length}, data));
    }

    /** The content each barcode type can encode. */
    private static String barcodePattern(BarcodeType type) {
        // Each pattern is checked against the barcode as given, before any CODE128 prefix is
        // added.
        switch (type) {
            case UPC_A: return "\\d{11,12}";
            case UPC_E: return "\\d{6,8}|\\d{11,12}";
            case JAN13_EAN13: return "\\d{12,13}";
            case JAN8_EAN8: return "\\d{7,8}";
            case CODE39: return "[0-9A-Z $%*+\\-./]{1,255}";
            // Digits in pairs only: 2 to 254 digits.
            case ITF_Interleaved_2_of_5: return "(\\d\\d){1,127}";
            case CODABAR_NW_7: return "[A-Da-d][0-9$+\\-./:]{0,253}[A-Da-d]";
            case CODE93: return "[\\x00-\\x7F]{1,255}";
            // Covers every other type, including CODE128.
            default: return "[\\x00-\\x7F]{2,255}";
        }
    }

    /** Prints the bitmap and waits while the printer prints it. */
    @Override
    public void print(Bitmap bm) {
        printWithoutDelay(bm);
        // Blocks the caller about 3 ms per dot row. For example, a 200-row bitmap waits 600 ms.
        SystemClock.sleep((long) bm.getHeight() * MS_PER_DOT_ROW);
    }

    @Override
    public void print(Bitmap bitmap, int width, int height) {
        // The bitmap is scaled with filtering, then printed and waited for like any other bitmap.
        print(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** styleNum: the alignment, 0 left, 1 centre, 2 right (ESC a n). */
    @Override
    public void print(Bitmap bitmap, int styleNum) {
        // The alignment is sent before the bitmap and is not reset afterwards.
        port.send(new byte[]{ESC, 'a', (byte) styleNum});
        print(bitmap);
    }

    /** GS v 0: the bitmap as a raster, a set bit for each dark pixel. */
    public void printWithoutDelay(Bitmap bitmap) {
        // Each dot row is padded to whole bytes. For example, 384 dots need 48 bytes and 385 need
        // 49.
        int width = bitmap.getWidth(), height = bitmap.getHeight(), widthBytes = (width + 7) / 8;
        byte[] raster = new byte[8 + widthBytes * height];
        // m = 0, followed by the byte width and the row count, each as two little-endian bytes.
        byte[] head = {GS, 'v', '0', 0, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, raster, 0, head.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel is dark when it is mostly opaque and its weighted brightness (weights
                // summing to 1000) is below half of 255. Transparent pixels count as white.
                if (Color.alpha(c) > 127 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000) {
                    // The leftmost pixel takes the high bit. For example, x = 9 sets mask 0x40 in
                    // the row's second byte.
                    raster[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        port.send(raster);
    }

    @Override
    public void print(byte[] cmd) {
        port.send(cmd);
    }

    /** The number of bytes sent, or -1. */
    @Override
    public int sendData(byte[] buff) {
        // On success the whole buffer counts as sent.
        return port.send(buff) ? buff.length : -1;
    }

    /** The number of bytes received into tmpData, or -1 when the port is closed. */
    @Override
    public synchronized int receiveData(byte[] tmpData) {
        byte[] received = port.receiveEx();
        if (received == null) return -1;
        // Bytes beyond tmpData's length are dropped.
        int count = Math.min(received.length, tmpData.length);
        System.arraycopy(received, 0, tmpData, 0, count);
        return count;
    }

    @Override
    public synchronized int sendAndReceiveData(byte[] sendData, byte[] recData) {
        if (sendData(sendData) < 0) return -1;
        // The answer is whatever the first non-empty read returns; it is not assembled further.
        byte[] answer = CommandFrame.receive(port, TIMEOUT, buf -> buf.length > 0 ? buf : null);
        if (answer == null) return -1;
        int count = Math.min(answer.length, recData.length);
        System.arraycopy(answer, 0, recData, 0, count);
        return count;
    }

    @Override
    public void setPrinterStatusCallBack(PrinterStatusCallBack back) {
        statusCallBack = back;
    }

    /** While enabled, a thread asks the printer's status every STATUS_PERIOD ms and reports each change. */
    @Override
    public synchronized void setPrinterStatusCallBackEnable(boolean enable) {
        if (!enable) {
            if (statusThread != null) statusThread.interrupt();
            statusThread = null;
        } else if (statusThread == null) {
            // The thread is created only while none is running, so enabling twice does not start a
            // second poller.
            statusThread = new Thread(() -> {
                PrinterStatus last = null;
                while (!Thread.currentThread().isInterrupted()) {
                    PrinterStatus status = queryStatus();
                    // Because last starts null, the first status read is always reported; after
                    // that, only changes are reported. statusCallBack is read on each poll, so
                    // replacing it takes effect on the next cycle.
                    if (status != null && status != last && statusCallBack != null) statusCallBack.message(status);
                    // A failed poll keeps last, so a status that returns after a gap in answers is
                    // not reported again.
                    if (status != null) last = status;
                    try {
                        Thread.sleep(STATUS_PERIOD);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the thread at once; an interrupt
                        // during a query ends it at the loop test.
                        return;
                    }
                }
            });
            statusThread.start();
        }
    }

    /** DLE EOT 1: the printer's status, or null when it does not answer. */
    private PrinterStatus queryStatus() {
        byte[] answer = new byte[1];
        // The reply must be exactly one byte; anything else counts as no answer.
        if (sendAndReceiveData(new byte[]{0x10, 0x04, 0x01}, answer) != 1) return null;
        int code = answer[0] & 0xFF;
        // A code beyond the enum's range gives null, the same as no answer.
        return code < PrinterStatus.values().length ? PrinterStatus.values()[code] : null;
    }

    /**
     * Synchronized like the other port readers, so a status poll cannot take a boot loader answer.
     */
    private synchronized boolean bootCommand(int cmd, byte[] data) {
        return CommandFrame.command(port, cmd, data, TIMEOUT);
    }

    @Override
    public boolean initFW() {
        return bootCommand(CMD_INIT_FW, new byte[0]);
    }

    @Override
    public boolean eraseFlash() {
        return bootCommand(CMD_ERASE_FLASH, new byte[0]);
    }

    @Override
    public boolean eraseFW(long offset) {
        // The offset goes out as four big-endian bytes, so 0x12000 becomes 00 01 20 00. Bits above
        // 32 are dropped.
        return bootCommand(CMD_ERASE_FW, new byte[]{(byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset});
    }

    /** Writes one block of the firmware at address b_high b_low. */
    @Override
    public boolean upgradeFW(int type, int b_high, int b_low, byte[] buff) {
        // The request data is type, b_high, b_low, then the block itself.
        return bootCommand(CMD_UPGRADE_FW, CommandFrame.block(type, b_high, b_low, buff));
    }

    @Override
    public boolean upgradeFont(int type, int b_high, int b_low, byte[] buff) {
        return bootCommand(CMD_UPGRADE_FONT, CommandFrame.block(type, b_high, b_low, buff));
    }

    @Override
    public boolean verifyFW(int type) {
        return bootCommand(CMD_VERIFY_FW, new byte[]{(byte) type});
    }
}
