package com.rscja.deviceapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanerLedLightTest {
    @Test
    public void fillLightTurnsOnAndOff() throws Exception {
        PrinterTest.freshSingleton(ScanerLedLight.class, "mtk.6765.c70");
        ScanerLedLight light = ScanerLedLight.getInstance();
        light.openAuxiliaryLight(RuntimeEnvironment.getApplication());
        assertTrue(HardwareInterface_qcom.getInstance().isGpioHigh(98));
        light.closeAuxiliaryLight(RuntimeEnvironment.getApplication());
        assertFalse(HardwareInterface_qcom.getInstance().isGpioHigh(98));
    }
}
