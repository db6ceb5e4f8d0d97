/*
 * Lazily created single instance guarded by the class lock; the public constructor still allows
 * other instances.
 */
package com.rscja.team.mtk.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;

/**
 * The UART UHF reader on MTK devices: the same module and driver calls as the Qualcomm reader.
 */
public class BaseDeviceAPI_mtk extends RFIDWithUHFUART_qcom {
    private static BaseDeviceAPI_mtk single;

    public BaseDeviceAPI_mtk() throws ConfigurationException {
    }

    public static synchronized BaseDeviceAPI_mtk getInstance() throws ConfigurationException {
        // If the constructor throws ConfigurationException, single stays null and the next call
        // tries again.
        if (single == null) {
            single = new BaseDeviceAPI_mtk();
        }
        return single;
    }
}
