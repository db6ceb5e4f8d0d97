/*
 * Chooses what the inventory reports with the tamper word, EPC alone or EPC plus TID, and reads
 * buffered tags as TamperTagInfo.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.tamper.TamperTagInfo;

/**
 * Inventory of tamper tags, with each tag's tamper word.
 */
public interface IUHFTamperAPI {
    boolean setEPCAndTamperMode();

    boolean setEPCTidAndTamperMode();

    TamperTagInfo readTamperTagFromBuffer();
}
