package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.interfaces.IScanerLedLight;
import com.rscja.team.mtk.deviceapi.MtkLedLightProvider;
import com.rscja.team.qcom.scanner.utility.QcomScanner;

public class ScanerLedLight implements IScanerLedLight {
    private static IScanerLedLight iScanerLedLight;

    public ScanerLedLight() {
        // team 2 switches the light through the scanner service; any other team, 1 or the 0 of a model
        // on neither list, takes the mtk configuration (as in CWDeviceInfo) and its GPIO pin
        if (CWDeviceInfo.getDeviceInfo().getTeam() != 2) {
            iScanerLedLight = MtkLedLightProvider.create();
        } else {
            iScanerLedLight = new IScanerLedLight() {
                public void openAuxiliaryLight(Context context) {
                    QcomScanner.getInstance().enableAuxiliaryLight(context, true);
                }

                public void closeAuxiliaryLight(Context context) {
                    QcomScanner.getInstance().enableAuxiliaryLight(context, false);
                }
            };
        }
    }

    private static ScanerLedLight single = null;

    /**
     * Turn on the auxiliary fill light
     *
     * @param context
     */
    @Override
    public void openAuxiliaryLight(Context context) {
        iScanerLedLight.openAuxiliaryLight(context);
    }

    /**
     * Turn off the auxiliary fill light
     *
     * @param context
     */
    @Override
    public void closeAuxiliaryLight(Context context) {
        iScanerLedLight.closeAuxiliaryLight(context);
    }


    /**
     * Returns the shared instance
     */
    public static synchronized ScanerLedLight getInstance() {
        if (single == null) {
            synchronized (ScanerLedLight.class) {
                if (single == null) {
                    single = new ScanerLedLight();
                }
            }
        }
        return single;
    }
}
