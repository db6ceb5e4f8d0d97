/*
 * Drives the same /sys/class/leds/scan/brightness node as ScanLedBinary, but on() writes "255"
 * rather than "1". ScanLedFactory returns this class for two model strings. Callers share one
 * lazily created instance from getInstance.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

/**
 * Scan LED driven at full brightness (255) or off through its sysfs brightness node.
 */
public class ScanLedDimmable extends ScanLed {
    public File brightnessFile;
    public static volatile ScanLedDimmable instance;
    public final String path = "/sys/class/leds/scan/brightness";

    public ScanLedDimmable() {
        this.brightnessFile = new File(path);
    }

    @Override
    public void off() {
        LogUtility_qcom.myLogInfo(TAG, "off()");
        setBrightness(false);
    }

    @Override
    public void on() {
        LogUtility_qcom.myLogInfo(TAG, "on()");
        setBrightness(true);
    }

    public static ScanLedDimmable getInstance() {
        // Double-checked locking: later calls return without locking, and the check inside the
        // lock stops duplicate creation.
        if (instance == null) {
            synchronized (ScanLedDimmable.class) {
                if (instance == null) {
                    instance = new ScanLedDimmable();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "255" : "0", false);
    }
}
