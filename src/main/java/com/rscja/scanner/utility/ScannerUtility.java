/*
 * Chooses the IScanner implementation by the device's team, which is read from CWDeviceInfo on
 * every call.
 */
package com.rscja.scanner.utility;

import com.rscja.CWDeviceInfo;
import com.rscja.scanner.IScanner;
import com.rscja.team.qcom.scanner.utility.BroadcastScanner;
import com.rscja.team.qcom.scanner.utility.QcomScanner;

/**
 * Hands out the scanner interface of this device's team.
 */
public class ScannerUtility {
    /**
     * Package of the keyboard-emulation scanner service, the target of QcomScanner's broadcasts.
     */
    public static String scanner_pkg = "com.rscja.scanner";

    /**
     * MTK devices take the service's android.intent actions (BroadcastScanner); the others its
     * com.rscja.scanner actions (QcomScanner).
     */
    public static IScanner getScannerInerface() {
        if (CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_MTK) {
            return BroadcastScanner.getInstance();
        }
        // Any team other than TEAM_MTK, unknown ones included, gets QcomScanner.
        return QcomScanner.getInstance();
    }
}
