package com.rscja.team.qcom.deviceapi;

/**
 * Stand-in for the Java face of the native device driver (JNI). Module power goes through
 * HardwareInterface_qcom, the one power stand-in.
 */
public class DeviceAPI {
    private static final DeviceAPI instance = new DeviceAPI();

    public static DeviceAPI getInstance() {
        return instance;
    }

    public void bdOn(String deviceName) {
        HardwareInterface_qcom.getInstance().init(HardwareInterface_qcom.FunctionEnum.GNSS, 115200);
    }

    public void bdOff(String deviceName) {
        HardwareInterface_qcom.getInstance().free(HardwareInterface_qcom.FunctionEnum.GNSS);
    }
}
