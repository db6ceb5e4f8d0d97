/*
 * Subclasses drive one LED; TAG is a public, mutable log tag.
 */
package com.rscja.scanner.led;

/**
 * A scan LED that can be switched on and off.
 */
public abstract class ScanLed {
    public String TAG = "DeviceAPI_ScanLed";

    public abstract void on();

    public abstract void off();
}
