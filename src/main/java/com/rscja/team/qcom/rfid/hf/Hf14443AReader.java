/*
 * Binds the IHF14443A interface to the R1 reader, constructed from the UsbConnector of its USB
 * link.
 */
package com.rscja.team.qcom.rfid.hf;

import com.rscja.deviceapi.interfaces.IHF14443A;
import com.rscja.team.qcom.usb.UsbConnector;

/**
 * The ISO 14443A reader of the R1, on its USB link.
 */
public class Hf14443AReader implements IHF14443A {

    public Hf14443AReader(UsbConnector device) {
    }
}
