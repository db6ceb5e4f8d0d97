/*
 * Switches the scan LED through /sys/class/leds/scan/brightness, writing "1" for on and "0" for
 * off after logging. ScanLedDimmable writes to the same node but uses "255" for on, and
 * ScanLedFactory picks between the two by device model.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

/**
 * Scan LED switched on and off through its sysfs brightness node.
 */
public class ScanLedBinary extends ScanLed {
    public File brightnessFile;
    public static volatile ScanLedBinary instance;
    public final String path = "/sys/class/leds/scan/brightness";

    public ScanLedBinary() {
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

    public static ScanLedBinary getInstance() {
        // The volatile field and the re-check under the class lock give racing first callers the
        // same instance.
        if (instance == null) {
            synchronized (ScanLedBinary.class) {
                if (instance == null) {
                    instance = new ScanLedBinary();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "1" : "0", false);
    }
}
