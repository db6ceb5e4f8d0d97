package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.interfaces.IScanerLedLight;
import com.rscja.team.mtk.deviceapi.MtkLedLightProvider;
import com.rscja.team.qcom.scanner.utility.QcomScanner;

public class ScanerLedLight implements IScanerLedLight {
    private static IScanerLedLight iScanerLedLight;

    public ScanerLedLight() {
        // team 1 switches the light through its GPIO pin, team 2 through the scanner service
        if (CWDeviceInfo.getDeviceInfo().getTeam() != 2 && CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
            iScanerLedLight = MtkLedLightProvider.create();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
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
