/*
 * Concatenates message and int with no separator, so log("count=", 3, tag) logs "count=3" at debug
 * or error level.
 */
package com.rscja.custom;

import com.rscja.team.qcom.utility.LogUtility_qcom;

/**
 * Logs a message followed by a value under a tag.
 */
public class CustomLog {
    public static void log(String msg, int value, String tag) {
        LogUtility_qcom.myLogDebug(tag, msg + value);
    }

    public static void logError(String msg, int value, String tag) {
        LogUtility_qcom.myLogErr(tag, msg + value);
    }
}
