/*
 * Checks that ScanerLedLight switches the scanner's auxiliary light for different device models.
 * Before each case, the model is set and the cached static instance is cleared, so getInstance
 * builds an implementation for that model. For the first two models the light shows up as GPIO 98
 * on the qcom hardware interface. For the empty model it shows up as a setting of a simulated
 * scanner service. tearDown resets the model so later tests do not inherit it.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rscja.DeviceModel;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sim.ScannerService;

@RunWith(RobolectricTestRunner.class)
public class ScanerLedLightTest {
    @After
    public void tearDown() {
        DeviceModel.set("");
    }

    @Test
    public void fillLightTurnsOnAndOff() throws Exception {
        // c70 is team 1; x9 is on neither list, so its team is 0 and it takes the mtk configuration
        for (String model : new String[]{"mtk.6765.c70", "abc.6765.x9"}) {
            DeviceModel.set(model, ScanerLedLight.class);
            // Without clearing the cached instance, the second model would reuse the
            // implementation built for the first.
            ReflectionHelpers.setStaticField(ScanerLedLight.class, "iScanerLedLight", null);
            ScanerLedLight light = ScanerLedLight.getInstance();
            light.openAuxiliaryLight(RuntimeEnvironment.getApplication());
            // The model string is the assertion message, so a failure names the model that went
            // wrong.
            assertTrue(model, HardwareInterface_qcom.getInstance().isGpioHigh(98));
            light.closeAuxiliaryLight(RuntimeEnvironment.getApplication());
            assertFalse(model, HardwareInterface_qcom.getInstance().isGpioHigh(98));
        }
    }

    @Test
    public void team2FillLightIsSwitchedByTheScannerService() {
        DeviceModel.set("", ScanerLedLight.class);
        Context context = RuntimeEnvironment.getApplication();
        ScannerService service = new ScannerService(context);
        service.start();
        ScanerLedLight.getInstance().openAuxiliaryLight(context);
        // Idling the main looper runs the work the light call posted, before the service setting
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, service.getSetting("SCAN_AUXILIARYLIGHT.enable"));
        ScanerLedLight.getInstance().closeAuxiliaryLight(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, service.getSetting("SCAN_AUXILIARYLIGHT.enable"));
        service.stop();
    }
}
