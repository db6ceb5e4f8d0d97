/*
 * Adds heartbeat and GPIO-state requests to the A4 codec. Both build the identical CMD_HOST
 * SUB_GPI frame, so either reply is read with parseGpioStatusData.
 */
package com.rscja.team.qcom.rs232utils;

/**
 * The A4 codec under the names the serial and network links use. The heartbeat asks for the GPIO
 * inputs, so each heartbeat's reply also reports them.
 */
public class Rs232Helper extends UhfCommandCodec {
    public byte[] buildHeartbeatCmd() {
        return getGpioStatusSendData();
    }

    public byte[] getGpioStateCmd() {
        return getGpioStatusSendData();
    }
}
