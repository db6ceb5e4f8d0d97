/*
 * Switches the scanner's auxiliary light on and off; both calls need an Android Context.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

public interface IScanerLedLight {
    void openAuxiliaryLight(Context context);

    void closeAuxiliaryLight(Context context);
}
