/*
 * Binds the IHF14443B interface to the R1 reader, constructed from the UsbConnector of its USB
 * link.
 */
package com.rscja.team.qcom.rfid.hf;

import com.rscja.deviceapi.interfaces.IHF14443B;
import com.rscja.team.qcom.usb.UsbConnector;

/**
 * The ISO 14443B reader of the R1, on its USB link.
 */
public class Hf14443BReader implements IHF14443B {

    public Hf14443BReader(UsbConnector device) {
    }
}
