/*
 * Eagerly created singleton that hands out whatever decoder `Barcode2DFactory.instance` currently
 * holds; `getType` reports the fixed value 1.
 */
package com.rscja.team.qcom.barcode;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.qcom.barcode.barcode2d.Barcode2DFactory;

public class BarcodeDecoderHolder {

    public static BarcodeDecoderHolder instance = new BarcodeDecoderHolder();

    public static BarcodeDecoderHolder getInstance() {
        return instance;
    }

    public BarcodeDecoder getDecoder() {
        return Barcode2DFactory.instance.getDecoder();
    }

    public final int getType() {
        return 1;
    }

}
