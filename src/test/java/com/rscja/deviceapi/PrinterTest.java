/*
 * Sends Printer commands to a simulated thermal printer on /dev/ttyMT3 and compares the bytes it
 * captures. setUp selects the model, registers the device, gets the instance and inits it at
 * 115200. It then empties the capture so that init's own traffic appears in no assertion. tearDown
 * frees the printer and unregisters the device. The tests cover settings and text, barcode checks,
 * raster bitmaps, a font rendered to a bitmap, raw passthrough, status callbacks and firmware or
 * font upgrades.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rscja.DeviceModel;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sim.ThermalPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    private static final String UART = "/dev/ttyMT3";
    /**
     * The GPIO line that follows the printer's power: high after init, low after free.
     */
    private static final int POWER_PIN = 96;
    private final ThermalPrinter device = new ThermalPrinter();
    private Printer printer;

    @Before
    public void setUp() throws Exception {
        DeviceModel.set("mtk.6765.c70", Printer.class);
        HardwareInterface_qcom.getInstance().registerDevice(UART, device);
        printer = Printer.getInstance();
        assertTrue(printer.init(115200));
        device.printed.reset();
    }

    @After
    public void tearDown() {
        printer.free();
        DeviceModel.set("");
        HardwareInterface_qcom.getInstance().unregisterDevice(UART);
    }

    @Test
    public void initPowersThePrinterAndReadsItsVersion() {
        assertTrue(printer.isPowerOn());
        assertTrue(HardwareInterface_qcom.getInstance().isGpioHigh(POWER_PIN));
        assertEquals(115200, device.baudRate);
        assertEquals("PT-1.02", printer.getVersion());
        printer.free();
        assertFalse(printer.isPowerOn());
        assertFalse(HardwareInterface_qcom.getInstance().isGpioHigh(POWER_PIN));
    }

    @Test
    public void team2DeviceGetsNoPrinter() {
        DeviceModel.set("", Printer.class);
        assertThrows(ConfigurationException.class, Printer::getInstance);
    }

    @Test
    public void settingsAndTextReachThePrinterAsCommands() {
        printer.setPrintCharacterStyle(true, false, false, true, true, false, false);
        printer.setPrintRowSpacing(30);
        printer.setPrintLeftMargin(300);
        printer.setPrintCodePage(17);
        printer.setPrintGrayLevel(6);
        printer.setFeedRow(2);
        printer.print("Hi");
        // Each setter sends its command at once, in call order. The left margin 300 goes as a low
        // and a high byte, 44 and 1, since 300 = 1 × 256 + 44, and the text ends with a line feed.
        assertArrayEquals(new byte[]{
                0x1B, '!', 0x18, 0x1B, '4', 0, 0x1B, '5', 0, 0x1D, 'B', 1, 0x1B, '{', 0,
                0x1B, '3', 30, 0x1D, 'L', 44, 1, 0x1B, 't', 17, 0x12, '#', 6, 0x1B, 'd', 2,
                'H', 'i', '\n'}, device.printed.toByteArray());
        assertEquals(17, printer.getPrintCodePage());
        printer.restoreDefault();
        // restoreDefault resets the code page kept by the printer object from 17 back to 0.
        assertEquals(0, printer.getPrintCodePage());
    }

    @Test
    public void barcodeIsCheckedAgainstItsType() throws Exception {
        printer.print("4006381333931", Printer.BarcodeType.JAN13_EAN13);
        byte[] printed = device.printed.toByteArray();
        // The EAN-13 frame is 1D 'k', type 67 and the length 13, followed by the digits as ASCII.
        assertArrayEquals(new byte[]{0x1D, 'k', 67, 13}, java.util.Arrays.copyOf(printed, 4));
        assertEquals("4006381333931", new String(printed, 4, 13, StandardCharsets.US_ASCII));
        // Each pair names a type and data it must reject. The CODE128 entry would frame to 2 + 254
        // = 256 bytes, one more than the single length byte can count.
        String[][] invalid = {{"JAN13_EAN13", "40063813339X1"}, {"JAN8_EAN8", "123"}, {"CODE39", "abc"},
                {"ITF_Interleaved_2_of_5", "12345"}, {"CODABAR_NW_7", "12345"}, {"UPC_A", "1234567890"},
                {"CODE128", "{".repeat(127)}}; // sent as {B and 254 bytes
        // A rejected barcode throws before anything is sent, which the byte count below relies on.
        for (String[] bad : invalid) {
            try {
                printer.print(bad[1], Printer.BarcodeType.valueOf(bad[0]));
                fail(bad[0] + " accepted " + bad[1]);
            } catch (PrinterBarcodeInvalidException expected) {
            }
        }
        printer.print("A123B", Printer.BarcodeType.CODABAR_NW_7);
        printer.print("12", Printer.BarcodeType.ITF_Interleaved_2_of_5);
        // The first EAN-13 frame is still captured, so the total is three frames, each a 4-byte
        // header plus 13, 5 and 2 data bytes: 32.
        assertEquals(4 + 13 + 4 + 5 + 4 + 2, device.printed.size());
        device.printed.reset();
        printer.print("Shop-{42}", Printer.BarcodeType.CODE128);
        printed = device.printed.toByteArray();
        assertArrayEquals(new byte[]{0x1D, 'k', 73, 12}, java.util.Arrays.copyOf(printed, 4));
        // CODE128 data gets the {B prefix and each '{' doubled. Nine characters, plus one extra
        // brace, plus the two prefix bytes give the length 12.
        assertEquals("{BShop-{{42}", new String(printed, 4, printed.length - 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void bitmapIsSentAsRaster() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.BLACK);
        printer.print(bitmap, 1);
        // Alignment 1 goes first as 1B 'a' 1. The raster header gives the row width in bytes,
        // ceil(10 / 8) = 2, and the height 2, each low byte first. Pixel 0 of row 0 sets the top
        // bit, 0x80, and pixel 9 of row 1 is the second bit from the top of its second byte, 0x40.
        assertArrayEquals(new byte[]{0x1B, 'a', 1, 0x1D, 'v', '0', 0, 2, 0, 2, 0,
                (byte) 0x80, 0, 0, 0x40}, device.printed.toByteArray());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textInAFontIsPrintedAsBitmap() {
        String font = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
        printer.print("Hi", font);
        byte[] printed = device.printed.toByteArray();
        // Native graphics lets the font render. The raster is 48 bytes (384 dots) wide, and its
        // height depends on the font, so only the header's first six bytes are fixed. Dark pixels
        // are counted from offset 8, past the 8-byte header.
        assertArrayEquals(new byte[]{0x1D, 'v', '0', 0, 48, 0}, java.util.Arrays.copyOf(printed, 6));
        int dark = 0;
        for (int i = 8; i < printed.length; i++) dark += Integer.bitCount(printed[i] & 0xFF);
        assertTrue(dark > 0);
    }

    @Test
    public void rawDataPassesThroughBothWays() {
        printer.print(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, device.printed.toByteArray());
        device.status = 2;
        byte[] answer = new byte[4];
        // The reply's length, 1, is returned, and its byte is the simulated status set just
        // before.
        assertEquals(1, printer.sendAndReceiveData(new byte[]{0x10, 0x04, 0x01}, answer));
        assertEquals(2, answer[0]);
    }

    @Test
    public void statusChangesAreReported() throws Exception {
        BlockingQueue<Printer.PrinterStatus> reported = new ArrayBlockingQueue<>(10);
        // Reports arrive through the callback while the test waits, so a blocking queue with timed
        // polls hands them over.
        printer.setPrinterStatusCallBack(reported::add);
        device.status = Printer.PrinterStatus.LACKOFPAPER.ordinal();
        // The status is set before enabling, so the first report is already LACKOFPAPER. The later
        // NORMAL report shows that changes after enabling are reported too.
        printer.setPrinterStatusCallBackEnable(true);
        assertEquals(Printer.PrinterStatus.LACKOFPAPER, reported.poll(5, TimeUnit.SECONDS));
        device.status = Printer.PrinterStatus.NORMAL.ordinal();
        assertEquals(Printer.PrinterStatus.NORMAL, reported.poll(5, TimeUnit.SECONDS));
        printer.setPrinterStatusCallBackEnable(false);
    }

    @Test
    public void firmwareAndFontAreUpgraded() {
        assertTrue(printer.initFW());
        // verifyFW stays false until an image is loaded, and is false again after eraseFlash.
        assertFalse(printer.verifyFW(0));
        assertTrue(printer.upgradeFW(0, 0, 0, new byte[]{5, 6}));
        assertTrue(printer.upgradeFont(1, 0, 0, new byte[]{7}));
        assertTrue(printer.verifyFW(0));
        assertArrayEquals(new byte[]{5, 6}, device.firmware.toByteArray());
        assertArrayEquals(new byte[]{7}, device.font.toByteArray());
        assertTrue(printer.eraseFlash());
        assertFalse(printer.verifyFW(0));
    }
}
