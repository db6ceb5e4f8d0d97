/*
 * PSAM card access: executeCmd takes and returns strings, while Upgrade takes raw bytes.
 */
package com.rscja.deviceapi.interfaces;

public interface IPSAM {
    boolean Upgrade(int type, int b_high, int b_low, byte[] buff);

    String executeCmd(String type, String buff);

    boolean free();

    boolean init();

    boolean isPowerOn();
}
