/*
 * Offers two mode setters, a one-tag read returning UHFTAGInfo, and a parser that turns a raw char
 * frame into UHFTAGInfo.
 */
package com.rscja.custom.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Inventory of tamper-alarm tags, with each tag's alarm word.
 */
public interface IRFIDWithUHFUARTUAE {
    boolean setEPCAndTamperAlarmMode();

    boolean setEPCAndTamperAlarm();

    UHFTAGInfo ParseEPCAndTamperAlarm(char[] data);

    UHFTAGInfo readTagEPCAndTamperAlarm(boolean inventory);
}
