/*
 * Public mutable fields with no checks; readTamperTagFromBuffer returns it.
 */
package com.rscja.custom.tamper;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * One tamper tag: the tag and its tamper word (hex).
 */
public class TamperTagInfo {
    public UHFTAGInfo tagInfo;
    public String tamperData;
}
