/*
 * Runs an MTK barcode scan end to end and checks that the decode callback receives the data and
 * its symbology name. The test selects an MTK device model and points the shared scanner at the
 * scanner interface. It then starts a simulated scanner service, queues a barcode and opens the
 * factory decoder. The main looper is drained so the result reaches the callback on the main
 * thread.
 */
package com.rscja.team.mtk.barcode.barcode2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.rscja.DeviceModel;
import android.content.Context;
import android.os.Looper;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;
import com.rscja.team.qcom.barcode.QcomBarcodeUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sim.ScannerService;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEmulator2DDecoderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // DeviceModel and QcomBarcodeUtility.scanner are static, so both are reset after each test
        // and no model choice leaks into other tests.
        DeviceModel.set("");
        QcomBarcodeUtility.scanner = ScannerUtility.getScannerInerface();
    }

    @Test
    public void scannedBarcodeReachesCallbackOnMtk() {
        // The model must be set before the factory is asked for a decoder, because the test
        // expects the MTK decoder chosen from it.
        DeviceModel.set("mtk.6765.c70");
        QcomBarcodeUtility.scanner = ScannerUtility.getScannerInerface();
        ScannerService service = new ScannerService(context);
        service.start();
        BarcodeDecoder decoder = Barcode2DFactory.getInstance().getDecoder();
        List<BarcodeEntity> results = new ArrayList<>();
        decoder.setDecodeCallback(results::add);

        decoder.open(context);
        // The barcode is queued before startScan so the scan has data to return at once.
        service.putBarcode("HELLO", 3, null);
        decoder.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        decoder.close();
        service.stop();

        // Exactly one entity shows the queued barcode was delivered once. Symbology 3 is expected
        // to come back named CODE128.
        assertEquals(1, results.size());
        assertEquals("HELLO", results.get(0).getBarcodeData());
        assertEquals("CODE128", results.get(0).getBarcodeName());
    }
}
