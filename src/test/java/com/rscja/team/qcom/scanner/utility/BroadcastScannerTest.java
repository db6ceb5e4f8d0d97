/*
 * With model "mtk.6765.c70" set, the scanner interface passes its scan-key setting to the sim
 * ScannerService. Three keys go in and the first two each come out twice.
 */
package com.rscja.team.qcom.scanner.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import com.rscja.DeviceModel;
import android.content.Context;
import android.os.Looper;

import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.ScannerService;

@RunWith(RobolectricTestRunner.class)
public class BroadcastScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, even one that failed.
        DeviceModel.set("");
    }

    @Test
    public void mtkScannerSendsEachOfTwoScanKeysTwice() {
        DeviceModel.set("mtk.6765.c70");
        ScannerService service = new ScannerService(context);
        service.start();
        // The interface is picked after the model is set, so it depends on DeviceModel at this
        // point.
        IScanner scanner = ScannerUtility.getScannerInerface();

        scanner.setScanKey(context, 1, new int[]{131, 132, 133});
        // The settings reach the service through the main looper, so the looper is idled before
        // the service is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        service.stop();

        // Worked case: {131, 132, 133} is stored as {131, 131, 132, 132}. The third key is dropped
        // and each of the first two is repeated.
        assertArrayEquals(new int[]{131, 131, 132, 132}, (int[]) service.getSetting("SCAN_KEY_CONFIG_BARCODE_RFID.scanKey"));
    }
}
