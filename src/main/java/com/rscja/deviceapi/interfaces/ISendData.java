package com.rscja.deviceapi.interfaces;

import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;

/**
 * send reports only success; sendAndReceive also returns the reply frame.
 */
public interface ISendData {
    boolean send(byte[] data);

    UhfDataHandleBase.CmdInfo sendAndReceive(byte[] data, int timeoutMs);
}
