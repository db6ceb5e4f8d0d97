/*
 * Registered through IUHFOfAndroidUart.setOnLowBatteryListener; receives the current battery
 * level.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Told when the battery falls below the level set in LowBatteryEntity; the reader has stopped
 * its inventory by then.
 */
public interface OnLowBatteryListener {
    void onLowBattery(int batteryLevel);
}
