/*
 * Switches a scan LED through the sysfs node /sys/class/leds/led_scan/brightness, writing "255"
 * for on and "0" for off. Callers share one lazily created instance from getInstance.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

public class LedScanLed extends ScanLed {
    /**
     * on() and off() log under this instance field, not under the TAG the other LED classes here
     * use, so these log lines carry this string.
     */
    public String tag = "MC50_4350_12_ScanLed_qcom";
    public File brightnessFile;
    public static volatile LedScanLed instance;
    public final String path = "/sys/class/leds/led_scan/brightness";

    public LedScanLed() {
        this.brightnessFile = new File(path);
    }

    @Override
    public void off() {
        LogUtility_qcom.myLogInfo(tag, "off()");
        setBrightness(false);
    }

    @Override
    public void on() {
        LogUtility_qcom.myLogInfo(tag, "on()");
        setBrightness(true);
    }

    public static LedScanLed getInstance() {
        // Double-checked locking on the volatile field: only the first caller builds the object,
        // and later calls skip the lock.
        if (instance == null) {
            synchronized (LedScanLed.class) {
                if (instance == null) {
                    instance = new LedScanLed();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "255" : "0", false);
    }
}
