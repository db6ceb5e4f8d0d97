/*
 * Hands out the shared UhfCommandBuilder singleton, so every caller gets the same instance.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.custom.interfaces.IUHFProtocolParseBLE;

/**
 * The BLE readers' temperature-tag frames, which UhfCommandBuilder builds and parses.
 */
public class UHFProtocolParseBLEFactory {
    public static IUHFProtocolParseBLE getInstance() {
        return UhfCommandBuilder.getInstance();
    }
}
