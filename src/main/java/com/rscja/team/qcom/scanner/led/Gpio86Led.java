/*
 * Switches a scan LED through the sysfs node /sys/class/leds/gpio86-led/brightness, writing "1"
 * for on and "0" for off after logging the call. Callers share one lazily created instance from
 * getInstance.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

public class Gpio86Led extends ScanLed {

    public File brightnessFile;
    public static volatile Gpio86Led instance;
    public final String path = "/sys/class/leds/gpio86-led/brightness";

    public Gpio86Led() {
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

    public static Gpio86Led getInstance() {
        // The first check skips the lock once the object exists; the re-check inside the lock
        // covers threads that raced past the first check.
        if (instance == null) {
            synchronized (Gpio86Led.class) {
                if (instance == null) {
                    instance = new Gpio86Led();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "1" : "0", false);
    }
}
