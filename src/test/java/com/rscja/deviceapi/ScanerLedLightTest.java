package com.rscja.deviceapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanerLedLightTest {
    @After
    public void tearDown() {
        DeviceModel.set("");
    }

    @Test
    public void fillLightTurnsOnAndOff() throws Exception {
        DeviceModel.set("mtk.6765.c70", ScanerLedLight.class);
        ScanerLedLight light = ScanerLedLight.getInstance();
        light.openAuxiliaryLight(RuntimeEnvironment.getApplication());
        assertTrue(HardwareInterface_qcom.getInstance().isGpioHigh(98));
        light.closeAuxiliaryLight(RuntimeEnvironment.getApplication());
        assertFalse(HardwareInterface_qcom.getInstance().isGpioHigh(98));
    }
}
