/*
 * Implements the IScanner contract by turning each call into an Android broadcast intent for
 * whatever component listens for these actions; nothing is read back from that component. Each
 * sending method pairs one action string with fixed extra key names, and a receiver must match
 * both exactly. Every sending method returns quietly when context is null, so the caller cannot
 * tell that nothing was sent. Calls are fire-and-forget and need no particular order, but
 * enableFunction and disableFunction block the calling thread for 100 ms after sending. Callers
 * share one lazily created instance from getInstance.
 */
package com.rscja.team.qcom.scanner.utility;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;
import com.rscja.team.mtk.deviceapi.IntExtraBroadcaster;
import com.rscja.team.mtk.scanner.utility.BooleanExtraBroadcaster;

public class BroadcastScanner implements IScanner {

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile BroadcastScanner instance;


    /**
     * The unlocked check keeps later calls lock-free; the re-check inside the lock stops two
     * threads racing on the first call from each building an object.
     */
    public static BroadcastScanner getInstance() {
        if (instance == null) {
            synchronized (BroadcastScanner.class) {
                if (instance == null) {
                    instance = new BroadcastScanner();
                }
            }
        }
        return instance;
    }

    public String interfaceName = "ScannerInerface";
    public boolean enabled = false;


    // 打开模块
    public static final String ACTION_OPEN = "android.intent.action.OPEN_BARCODE_RFID";
    // 关闭模块
    public static final String ACTION_CLOSE = "android.intent.action.CLOSE_BARCODE_RFID";

    // 开启功能
    public static final String ACTION_ENABLE_FUNCTION = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID";
    // 关闭功能
    public static final String ACTION_DISABLE_FUNCTION = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID";

    // 开始扫描
    public static final String ACTION_START_SCAN = "android.intent.action.START_BARCODE_RFID";
    // 停止扫描
    public static final String ACTION_STOP_SCAN = "android.intent.action.STOP_BARCODE_RFID";

    // 开启扫描成功提示音
    public static final String ACTION_SUCCESS_SOUND = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID";
    // 开启扫描失败提示音
    public static final String ACTION_FAIL_SOUND = "android.intent.action.FAIL_SOUND_BARCODE_RFID";

    // 开启震动
    public static final String ACTION_VIBRATE = "android.intent.action.VIBRATE_BARCODE_RFID";

    // 设置输出方式
    public static final String ACTION_OUTPUT_MODE = "android.intent.action.OUTPUT_BARCODE_RFID";

    // 设置扫码条码格式
    public static final String ACTION_FORMAT_BARCODE = "android.intent.action.FORMAT_BARCODE";
    // 设置扫码标签格式
    public static final String ACTION_FORMAT_RFID = "android.intent.action.FORMAT_RFID";


    // 扫描结束添加ENTER=0D
    public static final String ACTION_ENABLE_ENTER = "android.intent.action.ENABLE_ENTER_BARCODE_RFID";

    // 扫描结束添加TAB=09
    public static final String ACTION_ENABLE_TAB = "android.intent.action.ENABLE_TAB_BARCODE_RFID";

    // 扫描条码前缀
    public static final String ACTION_PREFIX = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID";
    // 扫描条码后缀
    public static final String ACTION_SUFFIX = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID";

    // 左截取
    public static final String ACTION_TRIM_LEFT = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    // 右截取
    public static final String ACTION_TRIM_RIGHT = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";

    // 扫描时长
    public static final String ACTION_TIMEOUT = "android.intent.action.TIMEOUT_BARCODE_RFID";

    // 过滤字符
    public static final String ACTION_FILTER_CHARACTER = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID";


    // 设置连扫间隔时间
    public static final String ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";


    // 连扫超时时间
    public static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";

    // 启动持续扫描
    public static final String ACTION_CONTINUOUS_SCAN_RFID = "android.intent.action.CONTINUOUS_SCAN_RFID";

    // 启动持续扫描
    // isContinuous true: 启动持续扫描     		false：关闭持续扫描
    public static final String ACTION_CONTINUOUS_SCAN_BARCODE = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID";

    // 连扫间隔时间
    public static final String ACTION_CONTINUOUS_SCAN_INTERVAL_RFID = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";

    // 连扫超时时间
    public static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";

    // 设置功率
    public static final String ACTION_UHF_POWER = "android.intent.action.UHF_POWER";

    // 自定义键值
    public static final String ACTION_SCAN_KEY_CONFIG = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID";

    /**
     * setScanResultBroadcast sends this action to pass the caller's chosen result action and extra
     * key name.
     */
    public static final String ACTION_SCAN_RESULT = "android.intent.action.SCAN_RESULT_BROADCAST";
    /**
     * setScanResultBroadcastRFID sends this action with the same two extra keys as
     * ACTION_SCAN_RESULT.
     */
    public static final String ACTION_SCAN_RESULT_RFID = "android.intent.action.SCAN_RESULT_BROADCAST_RFID";


    /**
     * setScanFailureBroadcast sends this action with a boolean under the key "enable".
     */
    public static final String ACTION_SCAN_FAILURE = "android.intent.action.SCAN_FAILURE_BROADCAST";
    /**
     * resetScan sends this action with no extras.
     */
    public static final String ACTION_RESET_CONFIG = "android.intent.action.RESET_CONFIG_BARCODE_RFID";
    // 释放单次扫描
    public static final String ACTION_RELEASE_SCAN = "android.intent.action.SCAN_RELEASESCAN";
    // 条码分组
    public static final String ACTION_GROUP_SEPARATOR = "android.intent.action.SCAN_GROUPSEPARATOR";
    // 辅助照明
    public static final String ACTION_AUXILIARY_LIGHT = "android.intent.action.SCAN_AUXILIARYLIGHT";

    /**
     * setParam_zebra sends this action with two int extras, "paramId" and "paramValue".
     */
    public static final String ACTION_ZEBRA_PARAM_SET = "android.intent.action.SCAN_ZEBRA_PARAM_SET";
    // 请求键盘助手参数
    public static final String ACTION_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    // 响应键盘助手参数
    public static final String ACTION_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    public static final String ACTION_BEGIN_SCANNING = "android.intent.action.SCAN_BEGIN_SCANING";
    public static final String ACTION_BEGIN_SCANNING_COM = "com.rscja.SCAN_BEGIN_SCANING";
    public static final String ACTION_END_SCANNING = "android.intent.action.SCAN_END_SCANING";
    public static final String ACTION_END_SCANNING_COM = "com.rscja.SCAN_END_SCANING";
    /**
     * enableBarcodeNotRepeat sends this action with a boolean under "enable".
     */
    public static final String ACTION_BARCODE_NOT_REPEAT = "android.intent.action.BARCODE_NOT_REPEAT";


    @Override
    public void close(Context context) {
        if (context == null) {
            return;
        }
        // Close and open send the bare action with no extras, so the receiver acts on the action
        // alone.
        Intent it = new Intent(ACTION_CLOSE);
        context.sendBroadcast(it);
    }

    @Override
    public void disableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        // The function code goes under the key "function", the same key startScan and stopScan use
        // for their scan type.
        IntExtraBroadcaster.sendBroadcast(ACTION_DISABLE_FUNCTION, "function", function, context);
        // Sleeps 100 ms after sending, which blocks the calling thread, including the UI thread if
        // called there. An interrupt ends the wait early and is only printed.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        // Boolean under "enable". The same key carries the flag for barcode-not-repeat,
        // release-scan and failure-broadcast, so only the action tells these settings apart.
        BooleanExtraBroadcaster.sendBroadcast(ACTION_AUXILIARY_LIGHT, "enable", enable, context);
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_BARCODE_NOT_REPEAT, "enable", enable, context);
    }

    @Override
    public void enableEnter(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        // Every boolean setting uses its own key name ("enter", "failureSound", "successSound",
        // "tab", "vibrate"), and a receiver reading a different key would see nothing.
        BooleanExtraBroadcaster.sendBroadcast(ACTION_ENABLE_ENTER, "enter", enable, context);
    }

    @Override
    public void enableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        // Same pattern as disableFunction but with the enable action: int "function" extra, then a
        // 100 ms block on the caller.
        IntExtraBroadcaster.sendBroadcast(ACTION_ENABLE_FUNCTION, "function", function, context);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_FAIL_SOUND, "failureSound", enable, context);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_SUCCESS_SOUND, "successSound", enable, context);
    }

    @Override
    public void enableTAB(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_ENABLE_TAB, "tab", enable, context);
    }

    @Override
    public void enableVibrate(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_VIBRATE, "vibrate", enable, context);
    }

    @Override
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_FILTER_CHARACTER);
        // A null chars is put into the intent as a null String value rather than being left out.
        it.putExtra("chars", chars);
        context.sendBroadcast(it);
    }

    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        // Both trims send their count as int "num" with no range check, so a negative or oversized
        // value reaches the receiver unchanged.
        IntExtraBroadcaster.sendBroadcast(ACTION_TRIM_LEFT, "num", num, context);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_TRIM_RIGHT, "num", num, context);
    }

    @Override
    public boolean isUhfWorking(Context context) {
        return false;
    }

    @Override
    public void open(Context context) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_OPEN);
        context.sendBroadcast(it);
    }

    @Override
    public void resetScan(Context context) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_RESET_CONFIG);
        context.sendBroadcast(it);
    }

    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {

    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        // The barcode format goes under "format"; setRFIDEncodingFormat uses the same key with
        // ACTION_FORMAT_RFID.
        IntExtraBroadcaster.sendBroadcast(ACTION_FORMAT_BARCODE, "format", format, context);
    }

    @Override
    public void setContinuousScan(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        // Key "isContinuous"; setContinuousScanRFID uses the same key and tells RFID apart only by
        // ACTION_CONTINUOUS_SCAN_RFID.
        BooleanExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_BARCODE, "isContinuous", isContinuous, context);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        // The barcode interval action string ends in "_TIME_BARCODE_RFID", while the RFID one ends
        // in "_TIME_RFID"; both send the value under "intervalTime".
        IntExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE, "intervalTime", intervalTime, context);
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_INTERVAL_RFID, "intervalTime", intervalTime, context);
    }

    @Override
    public void setContinuousScanRFID(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_RFID, "isContinuous", isContinuous, context);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        // Continuous-scan timeouts use the key "timeOut", which differs from the "time" key
        // setScanOutTime uses for the single-scan timeout.
        IntExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE, "timeOut", timeOut, context);
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID, "timeOut", timeOut, context);
    }

    @Override
    public void setGroupSeparator(Context context, boolean disable) {
        if (context == null) {
            return;
        }
        // The flag is sent as given under "disable", so true here means the separator is turned
        // off, the reverse of the "enable" keys elsewhere.
        BooleanExtraBroadcaster.sendBroadcast(ACTION_GROUP_SEPARATOR, "disable", disable, context);
    }

    @Override
    public void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener onWorkingStateListener) {

    }

    @Override
    public void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_OUTPUT_MODE, "mode", mode, context);
    }

    @Override
    public void setParam_zebra(Context context, int paramID, int value) {
        if (context == null) {
            return;
        }
        // Built directly rather than through a helper because two int extras are needed; note the
        // key spelling "paramId", with a lower-case d.
        Intent it = new Intent(ACTION_ZEBRA_PARAM_SET);
        it.putExtra("paramId", paramID);
        it.putExtra("paramValue", value);
        context.sendBroadcast(it);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_PREFIX);
        // Prefix and suffix each go under their own key as Strings; a null value is stored as null
        // rather than being left out.
        it.putExtra("prefix", prefix);
        context.sendBroadcast(it);
    }

    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_FORMAT_RFID, "format", format, context);
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_RELEASE_SCAN, "enable", enable, context);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        BooleanExtraBroadcaster.sendBroadcast(ACTION_SCAN_FAILURE, "enable", enable, context);
    }

    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {
        if (context == null) {
            return;
        }
        // Each of the two key codes is sent twice
        if (scanKey != null && scanKey.length > 1) {
            // Example: {10, 20, 30} becomes {10, 10, 20, 20}, and anything past index 1 is
            // dropped. A null or one-element array is sent as given. Because a new array is
            // assigned, the caller's array is not changed.
            scanKey = new int[]{scanKey[0], scanKey[0], scanKey[1], scanKey[1]};
        }
        Intent it = new Intent(ACTION_SCAN_KEY_CONFIG);
        // type goes as an int extra and scanKey as an int[] extra, even when scanKey is null.
        it.putExtra("type", type);
        it.putExtra("scanKey", scanKey);

        context.sendBroadcast(it);
    }

    @Override
    public void setScanOutTime(Context context, int timeout) {
        if (context == null) {
            return;
        }
        // The single-scan timeout goes under the key "time" with ACTION_TIMEOUT, unchecked.
        IntExtraBroadcaster.sendBroadcast(ACTION_TIMEOUT, "time", timeout, context);
    }

    @Override
    public void setScanResultBroadcast(Context context, String resultAction, String keyName) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_SCAN_RESULT);
        // resultAction goes under "resultAction" and keyName goes under "data".
        it.putExtra("resultAction", resultAction);
        it.putExtra("data", keyName);
        context.sendBroadcast(it);
    }

    @Override
    public void setScanResultBroadcastRFID(Context context, String resultAction, String keyName) {
        if (context == null) {
            return;
        }
        // Only the action differs from setScanResultBroadcast; the same "resultAction" and "data"
        // keys are used.
        Intent it = new Intent(ACTION_SCAN_RESULT_RFID);
        it.putExtra("resultAction", resultAction);
        it.putExtra("data", keyName);
        context.sendBroadcast(it);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(ACTION_SUFFIX);
        it.putExtra("suffix", suffix);
        context.sendBroadcast(it);
    }

    @Override
    public void setUHFMode(Context context, int mode) {

    }

    @Override
    public void setUHFPower(Context context, int power) {
        if (context == null) {
            return;
        }
        // Power goes under "power" with no range check; the receiver decides what values are
        // valid.
        IntExtraBroadcaster.sendBroadcast(ACTION_UHF_POWER, "power", power, context);
    }

    @Override
    public void setVirtualScanButton(Context context, int button) {

    }

    @Override
    public void startScan(Context context, int type) {
        if (context == null) {
            return;
        }
        // The scan type goes under "function", so a receiver reads it from the same key as
        // enableFunction; stopScan mirrors this with ACTION_STOP_SCAN.
        IntExtraBroadcaster.sendBroadcast(ACTION_START_SCAN, "function", type, context);
    }

    @Override
    public void stopScan(Context context, int type) {
        if (context == null) {
            return;
        }
        IntExtraBroadcaster.sendBroadcast(ACTION_STOP_SCAN, "function", type, context);
    }

    private void notifyAction(String action, String value) {}

    @Override
    public void enableBlockScankey(Context context, boolean enable) {

    }

    @Override
    public void enableScanOnRelease(Context context, boolean enable) {

    }

    @Override
    public void getLastDecImage(Context context) {

    }

    @Override
    public int getParam_zebra(Context context, int paramId) {
        return -1;
    }

    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        return null;
    }
}
