package com.rscja.team.qcom.usb;

import com.rscja.team.qcom.deviceapi.CommandFrame;
import com.rscja.team.qcom.usb.pl2302.UsbSerialPl2302;

/**
 * The USB link to the R1 HF and PSAM reader: each command is one bulk transfer out, answered by
 * bulk transfers in until a packet comes back short of full, so no receiver thread runs.
 */
public class UsbConnector extends UsbSerialPl2302 {

    public UsbConnector() {
        setAutoReceive(false);
    }

    /**
     * Sends a command and reads its reply; null when nothing could be sent or no reply came.
     */
    public synchronized byte[] sendAndReceive(byte[] cmd) {
        if (sendData(cmd) <= 0) {
            return null;
        }
        byte[] reply = readData(receiveTimeout);
        byte[] packet = reply;
        while (packet != null && packet.length == readBuffer.length && (packet = readData(receiveTimeout)) != null) {
            reply = CommandFrame.join(reply, packet);
        }
        return reply;
    }
}
