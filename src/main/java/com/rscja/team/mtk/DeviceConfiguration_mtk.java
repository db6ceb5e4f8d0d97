/*
 * Delegates to the qcom configuration, so a change there changes mtk too.
 */
package com.rscja.team.mtk;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

/**
 * The mtk device's configuration; the model-and-cpu name is built the same way as on qcom.
 */
public class DeviceConfiguration_mtk {
    public static String getModel() {
        return DeviceConfiguration_qcom.getModel();
    }
}
