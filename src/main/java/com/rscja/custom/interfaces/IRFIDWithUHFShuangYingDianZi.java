/*
 * Two overloads set the mode by word pointer and word count for each bank; the second also takes
 * an access password.
 */
package com.rscja.custom.interfaces;

/**
 * Inventory that returns EPC-bank words and reserved words with each tag.
 */
public interface IRFIDWithUHFShuangYingDianZi {
    boolean setEPCAndTidReservedModeEx(int epcWordPtr, int epcWordCount, int reservedWordPtr, int reservedWordCount);

    boolean setEPCAndTidReservedModeEx(String accessPwd, int epcWordPtr, int epcWordCount, int reservedWordPtr, int reservedWordCount);
}
