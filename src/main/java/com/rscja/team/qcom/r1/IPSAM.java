/*
 * Declares the R1's PSAM card operations: per-slot init, reset and free, plus APDU exchange
 * through transferCmd, with success or data reported back.
 */
package com.rscja.team.qcom.r1;

/**
 * The PSAM slots of the R1 reader.
 */
public interface IPSAM {
    boolean init(byte slot);

    boolean free(byte slot);

    /**
     * @return the card's answer to reset, or null
     */
    byte[] reset(byte slot);

    /**
     * @return the card's response to the APDU in data, or null
     */
    byte[] transferCmd(byte cmd, byte[] data);
}
