/*
 * Switches a scan LED through the sysfs node /sys/class/leds/mt6370_pmu_led1/brightness, writing
 * "255" for on and "0" for off. Callers share one lazily created instance from getInstance.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

public class Mt6370PmuLed1 extends ScanLed {
    public File brightnessFile;
    public static volatile Mt6370PmuLed1 instance;
    public final String path = "/sys/class/leds/mt6370_pmu_led1/brightness";

    public Mt6370PmuLed1() {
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

    public static Mt6370PmuLed1 getInstance() {
        if (instance == null) {
            synchronized (Mt6370PmuLed1.class) {
                if (instance == null) {
                    instance = new Mt6370PmuLed1();
                }
            }
        }
        return instance;
    }

    /**
     * Public, unlike the private helper in the sibling LED classes, so a caller can set the LED
     * directly; doing so skips the log line that on() and off() write.
     */
    public final void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "255" : "0", false);
    }
}
