/*
 * Switches the scan engine's fill light on or off by driving one GPIO pin high or low through the
 * shared HardwareInterface_qcom instance. Both calls drive the same pin, so the last call decides
 * the light's state.
 */
package com.rscja.team.mtk.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IScanerLedLight;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

/**
 * The scan engine's auxiliary fill light, driven by its GPIO pin.
 */
public class MtkLedLightProvider implements IScanerLedLight {
    public static final int FILL_LIGHT_PIN = 98;

    public static MtkLedLightProvider create() {
        return new MtkLedLightProvider();
    }

    @Override
    public void openAuxiliaryLight(Context context) {
        HardwareInterface_qcom.getInstance().gpio(FILL_LIGHT_PIN, true);
    }

    @Override
    public void closeAuxiliaryLight(Context context) {
        HardwareInterface_qcom.getInstance().gpio(FILL_LIGHT_PIN, false);
    }
}
