/*
 * Abstract facade over the scanner's barcode functions; callers never construct it but take the
 * instance getInstance returns.
 */
package com.rscja.barcode;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.team.qcom.barcode.QcomBarcodeUtility;

/**
 * Drives the scanner service's barcode functions; QcomBarcodeUtility does the work for every
 * team, the team's scanner being chosen by ScannerUtility.
 */
public abstract class BarcodeUtility implements IBarcodeUtility {

    public enum ModuleType {
        /**
         * Carries the int 2, exposed through getValue.
         */
        BARCODE_2D(2);

        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Hands back whatever QcomBarcodeUtility.getInstance returns; nothing is cached here.
     */
    public static BarcodeUtility getInstance() {
        return QcomBarcodeUtility.getInstance();
    }
}
