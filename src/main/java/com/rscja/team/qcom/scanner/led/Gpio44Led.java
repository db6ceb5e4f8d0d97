/*
 * Switches a scan LED through the sysfs node /sys/class/leds/gpio44-led/brightness, writing "1"
 * for on and "0" for off after logging the call. Callers share one lazily created instance from
 * getInstance.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;

public class Gpio44Led extends ScanLed {

    public File brightnessFile;
    public static volatile Gpio44Led instance;
    public final String path = "/sys/class/leds/gpio44-led/brightness";

    public Gpio44Led() {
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

    public static Gpio44Led getInstance() {
        // The second null check inside the lock stops two racing first calls from building two
        // objects; volatile publishes the finished one.
        if (instance == null) {
            synchronized (Gpio44Led.class) {
                if (instance == null) {
                    instance = new Gpio44Led();
                }
            }
        }
        return instance;
    }

    private void setBrightness(boolean on) {
        FileUtility.WriteFile(brightnessFile, on ? "1" : "0", false);
    }
}
