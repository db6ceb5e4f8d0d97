/*
 * Switches a scan LED by writing text to the sysfs node /sys/class/leds/blue/brightness: on()
 * writes "255" and off() writes "0", and each logs the call first. The File for the node is built
 * once in the constructor. Callers share one instance, which getInstance creates on first use.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

/**
 * Scan LED mapped to the blue LED's sysfs brightness node.
 */
public class BlueLedPrimary extends ScanLed {
    public final File brightnessFile;
    public static volatile BlueLedPrimary instance;
    public final String path = "/sys/class/leds/blue/brightness";

    public BlueLedPrimary() {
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

    public static BlueLedPrimary getInstance() {
        // Double-checked locking: the volatile field and the second null test inside the lock make
        // threads that race on the first call end up with the same object.
        if (instance == null) {
            synchronized (BlueLedPrimary.class) {
                if (instance == null) {
                    instance = new BlueLedPrimary();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "255" : "0", false);
    }
}
