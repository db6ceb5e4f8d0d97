/*
 * Creates one factory object up front; its getDecoder call always hands back the shared
 * keyboard-emulator 2D decoder and also keeps it in the public decoder field.
 */
package com.rscja.team.qcom.barcode.barcode2d;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;

public class Barcode2DFactory {
    public String TAG = "Barcode2DFactory";

    public static Barcode2DFactory instance = new Barcode2DFactory();
    public Context context = null;
    
    public static Barcode2DFactory getInstance() {
        return instance;
    }
    
    public BarcodeDecoder decoder = null;
    
    public BarcodeDecoder getDecoder() {
    	decoder = KeyboardEmulator2DDecoder.getInstance();
    	return decoder;
    }
}
