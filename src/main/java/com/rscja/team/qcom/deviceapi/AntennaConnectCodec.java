/*
 * A stateless singleton: one method builds the query frame, and the other turns a reply into one
 * AntennaConnectState per antenna.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an A4 reader which antennas are plugged in: the reply holds the status, then an antenna
 * number and 1 (connected) or 0 for each port.
 */
public class AntennaConnectCodec {
    private static final AntennaConnectCodec instance = new AntennaConnectCodec();

    public static AntennaConnectCodec getInstance() {
        return instance;
    }

    public byte[] getAntennaConnectStateSendData() {
        return UhfCommandCodec.build(UhfCommandCodec.CMD_ANT_CONNECT);
    }

    public List<AntennaConnectState> parseGetAntennaConnectStateReceiveData(byte[] data) {
        // A reply whose status UhfCommandCodec.ok rejects gives null, not an empty list.
        if (!UhfCommandCodec.ok(data)) return null;
        List<AntennaConnectState> list = new ArrayList<>();
        // Pairs start after the status byte, and a trailing odd byte is ignored. For example,
        // [status, 1, 1, 2, 0] gives antenna 1 connected and antenna 2 not connected.
        for (int i = 1; i + 1 < data.length; i += 2) {
            list.add(new AntennaConnectState(AntennaEnum.getValue(data[i]), data[i + 1] == 1));
        }
        return list;
    }
}
