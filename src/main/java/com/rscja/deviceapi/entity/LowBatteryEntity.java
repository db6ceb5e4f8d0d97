/*
 * Holds one percentage, fixed by the constructor; there is no setter, and values outside 0 to 100
 * are not rejected.
 */
package com.rscja.deviceapi.entity;

/**
 * The battery level, in percent, below which the reader stops its inventory.
 */
public class LowBatteryEntity {
    private int batteryLevel;

    public LowBatteryEntity(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
