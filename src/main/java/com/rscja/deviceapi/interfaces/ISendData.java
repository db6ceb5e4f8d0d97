package com.rscja.deviceapi.interfaces;

import com.rscja.team.qcom.uhfhandler.UhfHandler;

/**
 * send reports only success; sendAndReceive also returns a UhfHandler.Response.
 */
public interface ISendData {
    boolean send(byte[] data);

    UhfHandler.Response sendAndReceive(byte[] data, int timeoutMs);
}
