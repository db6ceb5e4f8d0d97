/*
 * Builds the hex only while debug logging is on; the caller's prefix builder is appended to in
 * place, so reusing it repeats the earlier hex.
 */
package com.rscja.deviceapi;

import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

/**
 * Appends the hex of a buffer to a message and logs it under a tag.
 */
public class HexLogger {
    public static void logHex(byte[] data, StringBuilder prefix, String tag) {
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, prefix.append(StringUtility.bytes2HexString(data)).toString());
        }
    }
}
