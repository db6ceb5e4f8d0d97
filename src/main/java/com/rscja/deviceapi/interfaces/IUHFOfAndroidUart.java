/*
 * Adds the local UART link to IUHF: which UART to use, power state, hardware version and error
 * code, and a low-battery listener. setOnLowBatteryListener may throw LowBatteryException and
 * reports to OnLowBatteryListener.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.LowBatteryEntity;
import com.rscja.deviceapi.exception.LowBatteryException;

/**
 * The UHF reader on the handheld's own UART.
 */
public interface IUHFOfAndroidUart extends IUHF {
    void setUart(String uart);

    boolean isPowerOn();

    void setPowerOnBySystem(Context context);

    String getHardwareVersion();

    int getErrCode();

    void setOnLowBatteryListener(Context context, LowBatteryEntity lowBatteryEntity, OnLowBatteryListener onLowBatteryListener) throws LowBatteryException;
}
