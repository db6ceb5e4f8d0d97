/*
 * Chooses the scan LED driver for the device by comparing the model string from
 * DeviceConfiguration_qcom.getModel() against fixed values. The comparison is exact and
 * case-sensitive, and each match returns that driver's shared singleton. Several models share a
 * driver: two map to ScanLedBinary and two to ScanLedDimmable. Any other model leaves the caller
 * with no LED to switch, so callers must check the result before calling on() or off(). The
 * factory object is created eagerly in a static field.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class ScanLedFactory {
    public static ScanLedFactory instance = new ScanLedFactory();

    // Picks the scan LED driver for the current device model, or null if the model has none
    public ScanLed getScanLed() {
        // equals is called on the returned model, so if getModel returns null this line throws
        // NullPointerException instead of falling through to the null return.
        String model = DeviceConfiguration_qcom.getModel();
        if (model.equals("C60_QCM2150_100")) {
            return ScanLedBinary.getInstance();
        } else if (model.equals("C60_SMD450_100")) {
            return ScanLedBinary.getInstance();
        } else if (model.equals("C66_SMD450_90")) {
            return Gpio44Led.getInstance();
        } else if (model.equals("C61_SMD450_90")) {
            return Gpio86Led.getInstance();
        } else if (model.equals("P80_8953_90")) {
            return BlueLedSecondary.getInstance();
        }else if (model.equals("C66P_SM6115_110")) {
            return ScanLedDimmable.getInstance();
        }else if(model.equals("C61P_SM6115_110")){
            return ScanLedDimmable.getInstance();
        }else if(model.equals("C60_6765_110")){
            return Mt6370PmuLed1.getInstance();
        }else if(model.equals("MC50_4350_120")){
            return LedScanLed.getInstance();
        } else if (model.equals("P80_8786_130")) {
            return BlueLedPrimary.getInstance();
        }
        return null;
    }

    public static ScanLedFactory getInstance() {
        return instance;
    }
}
