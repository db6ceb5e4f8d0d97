/*
 * Exercises the Qcom barcode decoder singleton against a simulated scanner service. It covers
 * decode callbacks, parameter round trips, last-image delivery and the timeout range. Every test
 * opens the decoder, and tearDown closes it and stops the service. The scanner field and the
 * running service are set up before each test, so the decoder always has a backend.
 */
package com.rscja.team.qcom.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sim.ScannerService;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDecoderHolderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScannerService service = new ScannerService(context);
    /**
     * The decoder is a singleton shared by every test, which is why tearDown must close it.
     */
    private final BarcodeDecoder decoder = BarcodeDecoderHolder.getInstance().getDecoder();

    @Before
    public void setUp() {
        // The static scanner is assigned before the service starts so the decoder talks to the
        // scanner interface.
        QcomBarcodeUtility.scanner = ScannerUtility.getScannerInerface();
        service.start();
    }

    @After
    public void tearDown() {
        decoder.close();
        service.stop();
    }

    @Test
    public void scannedBarcodeReachesCallbackWithItsSymbologyName() {
        List<BarcodeEntity> results = new ArrayList<>();
        decoder.setDecodeCallback(results::add);
        decoder.open(context);
        // Queues data with symbology 7 and no image; the callback is expected to name 7 as EAN13.
        service.putBarcode("4006381333931", 7, null);
        decoder.startScan();
        // Results are posted to the main looper, so nothing reaches the list until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("4006381333931", results.get(0).getBarcodeData());
        assertEquals(7, results.get(0).getBarcodeSymbology());
        assertEquals("EAN13", results.get(0).getBarcodeName());
    }

    @Test
    public void parameterSetIsReadBack() {
        decoder.open(context);
        // The value written for parameter 764 must come back unchanged from getParameter.
        decoder.setParameter(764, 2);
        assertEquals(2, decoder.getParameter(764));
    }

    @Test
    public void lastDecodeImageReachesCallback() {
        List<byte[]> images = new ArrayList<>();
        decoder.open(context);
        // The image bytes queued with the barcode are what getLastDecImage must later deliver.
        service.putBarcode("A1", 3, new byte[]{1, 2, 3});
        decoder.startScan();
        decoder.getLastDecImage(images::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, images.size());
        assertArrayEquals(new byte[]{1, 2, 3}, images.get(0));
    }

    @Test
    public void timeOutOutsideOneToTenSecondsIsRefused() {
        decoder.open(context);
        decoder.setTimeOut(10);
        shadowOf(Looper.getMainLooper()).idle();
        // A 10-second timeout is accepted and stored under TIMEOUT_BARCODE_RFID.time. 11 is
        // outside 1 to 10 and throws before anything is sent.
        assertEquals(10, service.getSetting("TIMEOUT_BARCODE_RFID.time"));
        assertThrows(IllegalArgumentException.class, () -> decoder.setTimeOut(11));
    }
}
