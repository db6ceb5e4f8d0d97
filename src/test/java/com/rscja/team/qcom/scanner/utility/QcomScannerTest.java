/*
 * Drives the scanner interface against the sim ScannerService and reads back what reached it:
 * output settings, scan-trigger settings, UHF settings, the UHF work-state listener and an engine
 * parameter. The service is started before each test. After each test the scanner is closed first
 * and then the service is stopped. Setters are followed by idling the main looper, because their
 * effect reaches the service only when queued work runs.
 */
package com.rscja.team.qcom.scanner.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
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
public class QcomScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScannerService service = new ScannerService(context);
    /**
     * The scanner is obtained when the test instance is built, before setUp starts the service, so
     * getting it must not need a running service.
     */
    private final IScanner scanner = ScannerUtility.getScannerInerface();

    @Before
    public void setUp() {
        service.start();
    }

    @After
    public void tearDown() {
        // The scanner is closed while the service is still running, and only then is the service
        // stopped.
        scanner.close(context);
        service.stop();
    }

    @Test
    public void outputSettingsAreReadBackFromService() {
        scanner.setPrefix(context, "<");
        scanner.enableEnter(context, true);
        scanner.interceptTrimLeft(context, 2);
        scanner.interceptTrimRight(context, 1);
        scanner.setScanResultBroadcast(context, "my.result", "code");
        shadowOf(Looper.getMainLooper()).idle();

        // Read back through the scanner rather than from the service's settings, so this checks
        // the round trip both ways.
        ScannerParameterEntity parameter = scanner.getScannerParameter(context);
        assertEquals("<", parameter.getPrefix());
        assertTrue(parameter.isEnter());
        assertEquals(2, parameter.getTrimLeft());
        assertEquals(1, parameter.getTrimRight());
        assertEquals("my.result", parameter.getResultAction());
        assertEquals("code", parameter.getResultKey());
    }

    @Test
    public void scanTriggersReachService() {
        scanner.setScanKey(context, 1, new int[]{131, 132});
        scanner.enableBlockScankey(context, true);
        scanner.setVirtualScanButton(context, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the mtk model in BroadcastScannerTest, two keys here are stored exactly as given:
        // {131, 132} stays {131, 132}.
        assertArrayEquals(new int[]{131, 132}, (int[]) service.getSetting("SCAN_KEY_CONFIG_BARCODE_RFID.scanKey"));
        // assertEquals(Object, Object) is used here, so the stored value must be a Boolean true.
        assertEquals(true, service.getSetting("BLOCK_SCANKEY.enable"));
        assertEquals(3, service.getSetting("VIRTUAL_SCAN_BUTTON.buttonSize"));
    }

    @Test
    public void uhfSettingsReachService() {
        scanner.setUHFPower(context, 27);
        scanner.setContinuousScanTimeOutRFID(context, 60);
        scanner.setScanResultBroadcastRFID(context, "my.epc", "epc");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(27, service.getSetting("UHF_POWER.power"));
        assertEquals(60, service.getSetting("CONTINUOUS_SCAN_TIMEOUT_RFID.timeOut"));
        assertEquals("my.epc", service.getSetting("SCAN_RESULT_BROADCAST_RFID.resultAction"));
    }

    @Test
    public void uhfWorkStateIsReadAndReportedOnceToTheListenerLastSet() {
        // The same callback is set twice. The expected list of [true, false], not [true, true,
        // false, false], means a second set replaces the listener instead of adding one.
        List<Boolean> states = new ArrayList<>();
        scanner.setOnUhfWorkStateListener(context, states::add);
        scanner.setOnUhfWorkStateListener(context, states::add);
        // Before the service changes anything, the state reads false.
        assertFalse(scanner.isUhfWorking(context));

        service.setUhfInventoryWorking(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isUhfWorking(context));
        service.setUhfInventoryWorking(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the listener is cleared with null, the next change to true must not be recorded.
        scanner.setOnUhfWorkStateListener(context, null);
        service.setUhfInventoryWorking(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), states);
    }

    @Test
    public void engineParameterSetIsReadBackOnMainThread() {
        scanner.setParam_zebra(context, 764, 2);
        assertEquals(2, scanner.getParam_zebra(context, 764));
    }
}
