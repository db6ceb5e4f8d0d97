/*
 * Behaves like BlueLedPrimary and writes "255" for on and "0" for off to the same
 * /sys/class/leds/blue/brightness node. ScanLedFactory returns this class for its own model
 * string. The File field here is not final, but the constructor is the only place in this class
 * that assigns it.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

/**
 * Scan LED mapped to the blue LED's sysfs brightness node.
 */
public class BlueLedSecondary extends ScanLed {
    public File brightnessFile;
    public static volatile BlueLedSecondary instance;
    public final String path = "/sys/class/leds/blue/brightness";

    public BlueLedSecondary() {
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

    public static BlueLedSecondary getInstance() {
        // Lazy double-checked creation: the volatile field plus the re-check under the class lock
        // yield one shared object even when threads race.
        if (instance == null) {
            synchronized (BlueLedSecondary.class) {
                if (instance == null) {
                    instance = new BlueLedSecondary();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "255" : "0", false);
    }

}
