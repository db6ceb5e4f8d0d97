/*
 * Forwards each call unchanged to LogUtility_qcom, so turning debug logging on or off there
 * affects callers of both classes.
 */
package com.rscja.team.mtk.utility;

import com.rscja.team.qcom.utility.LogUtility_qcom;

/**
 * The mtk name of the log switch; one switch serves both teams.
 */
public class LogUtility_mtk {
    public static boolean isDebug() {
        return LogUtility_qcom.isDebug();
    }

    public static void myLogDebug(String tag, String msg) {
        LogUtility_qcom.myLogDebug(tag, msg);
    }

    public static void myLogInfo(String tag, String msg) {
        LogUtility_qcom.myLogInfo(tag, msg);
    }
}
