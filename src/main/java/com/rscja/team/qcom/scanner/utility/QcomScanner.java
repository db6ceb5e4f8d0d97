/*
 * Sends scanner and UHF configuration commands to the scanner service as broadcasts, and reads
 * back the state the service reports. Most command methods build an Intent from an action constant
 * and one extra, using getIntIntentParam or getBooleanIntentParam, and pass it to
 * sendScanBroadcast, which pins the target package. They do not wait for any reply. getParam_zebra
 * is the one round trip: it registers ParameterReceiver on a private HandlerThread, broadcasts a
 * request, and blocks on zebraLock until the receiver stores zebraValue and notifies, or until 500
 * ms pass. UHF working state comes from a system setting, read directly by isUhfWorking or pushed
 * to a listener through a ContentObserver. close, and disableFunction with function 2, tear the
 * receiver and its thread down again.
 */
package com.rscja.team.qcom.scanner.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;
import com.rscja.scanner.utility.ScannerUtility;

/**
 * getInstance hands out one shared object. The receiver, handler thread, observer and zebraValue
 * are instance fields, so an object made with the public constructor keeps its own separate copy
 * of all of them and does not see replies or observers held by the shared one.
 */
public class QcomScanner implements IScanner {

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    public static volatile QcomScanner instance = null;
    public String interfaceName = "ScannerInerface";
    public boolean debug = false;

    /**
     * 获取QcomScanner的实例
     *
     * @return QcomScanner
     */
    public static QcomScanner getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one; the second thread finds the first
        // one's instance after taking the lock.
        if (instance == null) {
            synchronized (QcomScanner.class) {
                if (instance == null) {
                    instance = new QcomScanner();
                }
            }
        }
        return instance;
    }

    public QcomScanner() {
    }

    // Scanner

    /**
     * 初始化并打开扫描头
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public void open(Context context) {
        // Every command method returns quietly on a null context and sends nothing. isUhfWorking
        // is the exception and throws instead.
        if (context == null) {
            return;
        }
        // open carries no extras; the action alone is the command.
        Intent intent = new Intent(ACTION_OPEN_BARCODE_RFID);
        sendScanBroadcast(context, intent);
    }

    /**
     * 关闭扫描头
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public synchronized void close(Context context) {
        if (context == null) {
            return;
        }
        // The close command is sent before the receiver is removed. After close, a later
        // getParam_zebra registers the receiver and starts a new thread again.
        Intent intent = new Intent(ACTION_CLOSE_BARCODE_RFID);
        sendScanBroadcast(context, intent);

        // This must be called with the same Context that registerParameterReceiver was called
        // with, because Android rejects unregistering a receiver through a different Context.
        unregisterParameterReceiver(context);
    }

    /*
     * 使能扫描功能
     *
     * @param context 上下文
     *
     * @param function 功能值
     */
    @Override
    public void enableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        // The function value travels as an int extra named "function". Start, stop and disable use
        // the same key, so one value selects the same function in all four commands.
        Intent intent = getIntIntentParam(ACTION_ENABLE_FUNCTION_BARCODE_RFID, "function", function);
        sendScanBroadcast(context, intent);
        try {
            // The 100 ms sleep delays the return, so back-to-back enable and disable calls reach
            // the service at least that far apart. An interrupt ends the pause early and is only
            // printed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*
     * 禁用扫描功能
     *
     * @param context 上下文
     *
     * @param function 功能值
     */
    @Override
    public synchronized void disableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_DISABLE_FUNCTION_BARCODE_RFID, "function", function);
        sendScanBroadcast(context, intent);
        // Only function value 2 also removes the parameter receiver. For any other value, the
        // receiver and its thread stay alive for later getParam_zebra calls.
        if (function == 2) {
            // 功能值为2时同时注销参数广播接收者
            unregisterParameterReceiver(context);
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发扫描，执行一次扫描
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public void startScan(Context context, int function) {
        if (context == null) {
            return;
        }
        // startScan and stopScan do not check function, so any int is forwarded to the service
        // unchanged.
        Intent intent = getIntIntentParam(ACTION_START_BARCODE_RFID, "function", function);
        sendScanBroadcast(context, intent);
    }

    /**
     * 停止扫描，终止刚刚扫描的操作
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public void stopScan(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_STOP_BARCODE_RFID, "function", function);
        sendScanBroadcast(context, intent);
    }

    /**
     * 恢复默认配置
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public void resetScan(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RESET_CONFIG_BARCODE_RFID);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置播放成功提示声音启用或禁用
     *
     * @param context 上下文
     *
     * @param enable 是否使能成功提示声，true：开启成功提示声，false：关闭成功提示声
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        // The success and failure sound settings use different extra keys, "successSound" and
        // "failureSound", even though both are booleans.
        Intent intent = getBooleanIntentParam(ACTION_SUCCESS_SOUND_BARCODE_RFID, "successSound", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置播放失败提示声音启用或禁用
     *
     * @param context 上下文
     *
     * @param enable 是否使能失败提示声，true：开启失败提示声，false：关闭失败提示声
     */
    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_FAIL_SOUND_BARCODE_RFID, "failureSound", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置输出模式
     *
     * @param context 上下文
     *
     * @param mode 输出模式
     */
    @Override
    public void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        // The mode is sent as an int with no range check. setBarcodeContinuousMode and setUHFMode
        // reuse the key "mode" under their own actions.
        Intent intent = getIntIntentParam(ACTION_OUTPUT_BARCODE_RFID, "mode", mode);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置条码编码格式
     *
     * @param context 上下文
     *
     * @param format 编码格式
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_FORMAT_BARCODE, "format", format);
        sendScanBroadcast(context, intent);
    }

    /**
     * 设置RFID编码格式
     *
     * @param format 编码格式
     */
    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_FORMAT_RFID, "format", format);
        sendScanBroadcast(context, intent);
    }

    /*
     * 使能或禁用扫描ENTER键，true:标识输出扫描的条码数据时，数据后面跟ENTER键，false:标识输出扫描的条码数据时，数据后面不跟ENTER键
     *
     * @param context 上下文
     *
     * @param enter true：标识输出扫描的条码数据时，数据后面跟ENTER键，false:标识输出扫描的条码数据时，数据后面不跟ENTER键
     */
    @Override
    public void enableEnter(Context context, boolean enter) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_ENABLE_ENTER_BARCODE_RFID, "enter", enter);
        sendScanBroadcast(context, intent);
    }

    /*
     * 使能或禁用扫描TAB键，true:标识输出扫描的条码数据时，数据后面跟TAB键，false:标识输出扫描的条码数据时，数据后面不跟TAB键
     *
     * @param context 上下文
     *
     * @param tab true：标识输出扫描的条码数据时，数据后面跟TAB键，false:标识输出扫描的条码数据时，数据后面不跟TAB键
     */
    @Override
    public void enableTAB(Context context, boolean tab) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_ENABLE_TAB_BARCODE_RFID, "tab", tab);
        sendScanBroadcast(context, intent);
    }


    /**
     * 当输出模式设置为广播输出时，设置扫描结果广播的接收action。action是由外部自定义的。
     *
     * @param resultAction 扫码结果广播Action
     * @param keyName      广播bundle中保存扫码结果值数据的key值，
     *                     <br>例：setScanResultBroadcast("com.rscn.barcode.result","barcode");
     */
    @Override
    public void setScanResultBroadcast(Context context, String resultAction, String keyName) {
        if (context == null) {
            return;
        }
        // keyName is carried under the extra key "data", not "keyName". For the documented
        // example, the service receives resultAction "com.rscn.barcode.result" and data "barcode".
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", resultAction);
        intent.putExtra("data", keyName);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置扫描前缀字符
     *
     * @param context 上下文
     *
     * @param prefix 扫描前缀字符
     */
    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PREFIX_CHARACTER_BARCODE_RFID);
        // The prefix string is forwarded as given. setSuffix and filterCharacter follow the same
        // pattern, under the keys "suffix" and "chars".
        intent.putExtra("prefix", prefix);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置扫描后缀字符
     *
     * @param context 上下文
     *
     * @param suffix 扫描后缀字符
     */
    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SUFFIX_CHARACTER_BARCODE_RFID);
        intent.putExtra("suffix", suffix);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置扫描超时时间
     *
     * @param context 上下文
     *
     * @param time 扫描超时时间
     */
    @Override
    public void setScanOutTime(Context context, int time) {
        if (context == null) {
            return;
        }
        // The timeout travels as the int extra "time". This method does no unit conversion or
        // range check.
        Intent intent = getIntIntentParam(ACTION_TIMEOUT_BARCODE_RFID, "time", time);
        sendScanBroadcast(context, intent);
    }

    /**
     * 手动对扫描/RFID导入到APP中的数据的字符进行删减。
     *
     * @param context an Activity context to access application assets
     * @param chars   过滤的字符
     */
    @Override
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FILTER_CHARACTER_BARCODE_RFID);
        intent.putExtra("chars", chars);
        sendScanBroadcast(context, intent);
    }


    /*
     * 删除扫描数据左边指定个数的字符
     *
     * @param num 需要删除的字符个数
     */
    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        // num is forwarded unchecked, so zero or negative counts reach the service as they are.
        // interceptTrimRight uses the same "num" key under its own action.
        Intent intent = getIntIntentParam(ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID, "num", num);
        sendScanBroadcast(context, intent);
    }

    /*
     * 删除扫描数据右边指定个数的字符
     *
     * @param num 需要删除的字符个数
     */
    @Override
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID, "num", num);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置辅助灯的开启或关闭
     *
     * @param context 上下文
     *
     * @param enable 是否使能，true：使能，false：禁用
     */
    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_SCAN_AUXILIARYLIGHT, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置释放扫描是否启用
     *
     */
    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_SCAN_RELEASESCAN, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置是否禁用扫描结果中的群组分隔符(ASCII29)
     *
     * @param context 上下文
     *
     * @param disable 是否禁用，true：禁用，false：启用
     */
    @Override
    public void setGroupSeparator(Context context, boolean disable) {
        if (context == null) {
            return;
        }
        // The boolean here means disable: true removes the separator and false keeps it. This is
        // the reverse of the "enable" flags used by the neighbouring methods.
        Intent intent = getBooleanIntentParam(ACTION_SCAN_GROUPSEPARATOR, "disable", disable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置 ZEBRA 参数值
     *
     * @param context 上下文
     *
     * @param paramId ZEBRA 参数ID
     *
     * @param value 参数值
     */
    @Override
    public void setParam_zebra(Context context, int paramId, int value) {
        if (context == null) {
            return;
        }
        // Two int extras, "paramId" and "paramValue", are sent in one broadcast. No answer is
        // awaited; getParam_zebra is the way to read a value back.
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", value);
        sendScanBroadcast(context, intent);
    }

    /**
     * zebraLock is only the wait/notify handshake between getParam_zebra and ParameterReceiver. It
     * is separate from the instance monitor, so the receiver can notify without needing the lock
     * that the waiting caller still holds.
     */
    public Object zebraLock = new Object(); // 加入锁
    /**
     * zebraValue holds -1 when no answer has arrived. It is written by ParameterReceiver on the
     * handler thread and read by the caller of getParam_zebra.
     */
    public int zebraValue = -1;

    /*
     * 获取 ZEBRA 参数值
     *
     * @param context 上下文
     *
     * @param paramId ZEBRA 参数ID
     *
     */
    @Override
    public synchronized int getParam_zebra(Context context, int paramId) {
        // Resetting first means an answer left over from an earlier call is never returned. A null
        // context returns this -1 straight away.
        zebraValue = -1;
        if (context == null) {
            return -1;
        }

        Log.d("DeviceAPI_Scanner", "getParam_zebra()  zebra_value=" + zebraValue + " context=" + context);
        // Registration does nothing if a receiver and thread already exist, so repeated calls
        // reuse one receiver.
        registerParameterReceiver(context);
        // This request uses a literal action and context.sendBroadcast directly, without the
        // package restriction that sendScanBroadcast adds to every other command.
        Intent intent = new Intent("com.rscja.scanner.action.SCAN_ZEBRA_PARAM_GET");
        intent.putExtra("paramId", paramId);
        context.sendBroadcast(intent);

        synchronized (zebraLock) {
            try {
                // Example: an answer after 80 ms wakes the caller at about 80 ms with the value.
                // No answer returns -1 after 500 ms. An answer that lands before the wait begins
                // is already stored, but its notify is missed, so that value is returned only
                // after the full 500 ms. Because the method is synchronized, other synchronized
                // calls such as close block during this wait.
                zebraLock.wait(500);  // 等待服务返回参数广播，最多500毫秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d("DeviceAPI_Scanner", "zebra_value=" + zebraValue);
        return zebraValue;
    }

    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        // Each call delegates to a new ScannerParameterReader, and none of this class's state is
        // involved.
        return new ScannerParameterReader().getScannerParameter(context);
    }

    /*
     * 监听UHF盘点工作状态的变化
     *
     * @param context 上下文
     *
     * @param onUhfWorkStateListener 工作状态回调
     *
     */
    @Override
    public void setOnUhfWorkStateListener(final Context context, final OnUhfWorkStateListener onUhfWorkStateListener) {
        if (context == null) {
            return;
        }
        Uri uri = Settings.System.getUriFor("com_scanner_uhf_inventory_working");
        // Each call replaces the observer of the call before, and a null listener leaves none, so
        // the old listener and its context are let go. new Handler() binds to the calling
        // thread's Looper, so this method must be called from a thread that has one.
        if (uhfWorkStateObserver != null) {
            context.getContentResolver().unregisterContentObserver(uhfWorkStateObserver);
            uhfWorkStateObserver = null;
        }
        if (onUhfWorkStateListener == null) {
            return;
        }
        uhfWorkStateObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                if (onUhfWorkStateListener != null) {
                    // The callback re-reads the setting instead of using selfChange, so the
                    // listener always gets the current working state as a boolean.
                    onUhfWorkStateListener.uhfWorkState(isUhfWorking(context));
                }
            }
        };
        // Passing true for notifyForDescendants also delivers changes made to URIs beneath the
        // setting's URI.
        context.getContentResolver().registerContentObserver(uri, true, uhfWorkStateObserver);
    }

    /**
     * The observer the last setOnUhfWorkStateListener call registered, or null.
     */
    public ContentObserver uhfWorkStateObserver = null;

    /**
     * The key must match the literal used in setOnUhfWorkStateListener, so that the observer and
     * the direct read refer to the same setting.
     */
    public final String uhfWorkingKey = "com_scanner_uhf_inventory_working";

    @Override
    public boolean isUhfWorking(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // An unset setting defaults to 0. Only exactly 1 counts as working, so a stored 0 or 2
        // both give false.
        int value = Settings.System.getInt(context.getContentResolver(), uhfWorkingKey, 0);
        return value == 1;
    }

    /*
     * 设置是否在松开扫描键时扫描
     *
     * @param context 上下文
     *
     * @param enable 是否启用
     */
    @Override
    public void enableScanOnRelease(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_SCAN_ON_RELEASE, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置是否禁用扫描按键功能，true禁用，false启用。
     *
     * @param context 上下文
     *
     * @param enable 是否禁用
     */
    @Override
    public void enableBlockScankey(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_BLOCK_SCANKEY, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置条码是否去重
     *
     * @param context 上下文
     *
     * @param enable 是否启用
     */
    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_BARCODE_NOT_REPEAT, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 请求最后一次解码的条码图片
     *
     * @param context 上下文
     *
     */
    @Override
    public void getLastDecImage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REQUEST_LAST_DEC_IMAGE);
        sendScanBroadcast(context, intent);
    }

    /**
     * @param context 上下文
     * @param type     类型
     * @param scanKey  扫描按键键值
     */
    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG_BARCODE_RFID);
        intent.putExtra("type", type);
        intent.putExtra("scanKey", scanKey);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置虚拟扫描按键
     *
     * @param context 上下文
     *
     * @param buttonSize 按键大小
     */
    @Override
    public void setVirtualScanButton(Context context, int buttonSize) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_VIRTUAL_SCAN_BUTTON, "buttonSize", buttonSize);
        sendScanBroadcast(context, intent);
    }

    // RFID

    /**
     * 设置RFID功率
     *
     * @param context context an Activity context to access application assets
     */
    @Override
    public void setUHFPower(Context context, int power) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_UHF_POWER, "power", power);
        sendScanBroadcast(context, intent);
    }


	/*
     * 设置UHF模式
	 * @param context 应用程序上下文
	 * @param mode 模式
	 */

    @Override
    public void setUHFMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_UHF_MODE, "mode", mode);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置是否启用振动提示
     *
     * @param context 上下文
     *
     * @param vibrate true：启用振动，false：禁用振动
     */
    @Override
    public void enableVibrate(Context context, boolean vibrate) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_VIBRATE_BARCODE_RFID, "vibrate", vibrate);
        sendScanBroadcast(context, intent);
    }


    /*
     * 设置连续扫描模式数据输出模式
     *
     * @param context 上下文
     *
     * @param mode 连续扫描模式数据输出模式
     */
    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_BARCODE_CONTINUOUS_MODE, "mode", mode);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置是否发送扫描失败广播
     *
     * @param context 上下文
     *
     * @param enable 是否启用
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_SCAN_FAILURE_BROADCAST, "enable", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置RFID是否连续扫描
     *
     * @param context 上下文
     *
     * @param enable   是否连续扫描
     */
    @Override
    public void setContinuousScanRFID(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_CONTINUOUS_SCAN_RFID, "isContinuous", enable);
        sendScanBroadcast(context, intent);
    }


    /*
     * 设置RFID连续扫描的超时时间
     *
     * @param context 上下文
     *
     * @param time   超时时间
     */
    @Override
    public void setContinuousScanTimeOutRFID(Context context, int time) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID, "timeOut", time);
        sendScanBroadcast(context, intent);
    }


    /*
     * 设置连续扫描模式中一条数据与一条数据的间隔时间
     *
     * @param context 上下文
     *
     * @param time   间隔时间
     */
    @Override
    public void setContinuousScanIntervalTime(Context context, int time) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID, "intervalTime", time);
        sendScanBroadcast(context, intent);
    }


    /*
     * 设置是否连续扫描
     *
     * @param context 上下文
     *
     * @param enable   是否连续扫描
     */
    @Override
    public void setContinuousScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = getBooleanIntentParam(ACTION_CONTINUOUS_SCAN_BARCODE_RFID, "isContinuous", enable);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置连续扫描的超时时间
     *
     * @param time 超时时间
     */
    @Override
    public void setContinuousScanTimeOut(Context context, int time) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID, "timeOut", time);
        sendScanBroadcast(context, intent);
    }

    /*
     * 设置RFID连续扫描模式中一条数据与一条数据的间隔时间
     *
     * @param context 上下文
     *
     * @param time   间隔时间
     */
    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int time) {
        if (context == null) {
            return;
        }
        Intent intent = getIntIntentParam(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID, "intervalTime", time);
        sendScanBroadcast(context, intent);
    }

    /**
     * 当输出模式设置为广播输出时，设置RFID扫描结果广播的接收action。
     * <br>例：setScanResultBroadcast("com.rscn.barcode.result","barcode");
     *
     * @param resultAction 扫码结果广播Action
     * @param keyName      广播bundle中保存扫码结果值数据的key值。
     */
    @Override
    public void setScanResultBroadcastRFID(Context context, String resultAction, String keyName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", resultAction);
        intent.putExtra("data", keyName);
        sendScanBroadcast(context, intent);
    }


    /**
     * The passed Intent is modified by setPackage, so only the scanner package named in
     * ScannerUtility can receive it.
     */
    public final void sendScanBroadcast(Context context, Intent intent) {
        intent.setPackage(ScannerUtility.scanner_pkg);
        context.sendBroadcast(intent);
    }

    public final void log(String tag, String msg) {
    }

    /**
     * The extra is stored as a boolean, so a receiver has to read it with getBooleanExtra; reading
     * it as an int returns the default.
     */
    private Intent getBooleanIntentParam(String action, String key, boolean value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * The int counterpart of getBooleanIntentParam. It keeps each command's extra typed as an int,
     * so the receiver reads it with getIntExtra.
     */
    private Intent getIntIntentParam(String action, String key, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * ParameterReceiver is an inner class so it can write the enclosing instance's zebraValue and
     * notify its zebraLock. It ignores every action except the Zebra parameter response.
     */
    public class ParameterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ZEBRA_PARAMETER_RESPONSE.equals(intent.getAction())) {
                // A response without "paramValue" yields -1, which the caller cannot tell apart
                // from a timeout. The value is stored before notifyAll, so the woken caller reads
                // it.
                zebraValue = intent.getIntExtra("paramValue", -1);
                Log.d("DeviceAPI_Scanner", "ParameterBroadcastReceiver onReceive zebra_value=" + zebraValue);
                // notifyAll must be called while holding zebraLock, otherwise Java throws
                // IllegalMonitorStateException.
                synchronized (zebraLock) {
                    zebraLock.notifyAll();
                }
            }
        }
    }

    /**
     * Non-null only between registerParameterReceiver and unregisterParameterReceiver.
     */
    public ParameterReceiver parameterReceiver = null;

    /**
     * onReceive runs on this handler's thread, not the main thread. If a caller blocked in
     * getParam_zebra on the main thread and delivery also needed that thread, every call would run
     * to the 500 ms timeout.
     */
    public Handler handler = null;
    public HandlerThread handlerThread = null;

    public final synchronized void registerParameterReceiver(Context context) {
        Log.d("DeviceAPI_Scanner", "registerReceiver parameterBroadcastReceiver=" + parameterReceiver + " context=" + context + "  handlerThread=" + handlerThread);
        // do not register if exists
        if (handlerThread == null && parameterReceiver == null && context != null) {
            handlerThread = new HandlerThread(" KeyboardEmulator2DReceiver");
            // The thread must be started before getLooper is called, since getLooper returns null
            // for a thread that is not alive.
            handlerThread.start();

            parameterReceiver = new ParameterReceiver();
            handler = new Handler(handlerThread.getLooper());
            // From API 34 on, a receiver registered at runtime that should get broadcasts from
            // other apps must pass RECEIVER_EXPORTED. Permission and handler are the same as
            // below API 34, so onReceive runs on the handler thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(parameterReceiver, new IntentFilter(ACTION_ZEBRA_PARAMETER_RESPONSE), "com.rscja.scanner.barcode", handler, Context.RECEIVER_EXPORTED);
            } else {
                // Passing the permission string means only a sender holding that permission can
                // deliver the response to this receiver.
                context.registerReceiver(parameterReceiver, new IntentFilter(ACTION_ZEBRA_PARAMETER_RESPONSE), "com.rscja.scanner.barcode", handler);
            }
        }
    }

    public final synchronized void unregisterParameterReceiver(Context context) {
        Log.d("DeviceAPI_Scanner", "unregisterReceiver parameterBroadcastReceiver=" + parameterReceiver + " context=" + context);
        // With no receiver registered, the call does nothing, so calling close twice or calling it
        // before any getParam_zebra is fine.
        if (parameterReceiver != null && context != null) {
            context.unregisterReceiver(parameterReceiver);
            parameterReceiver = null;
            if (handlerThread != null) {
                // quit stops the looper without handling queued messages, so any response still
                // waiting in the queue is dropped.
                handlerThread.quit();
                handlerThread = null;
            }
            handler = null;
        }
    }

    /**
     * These action strings must exactly match what the scanner service listens for. A mismatch is
     * not reported: the broadcast simply reaches no receiver.
     */
    public final static String ACTION_CONTINUOUS_SCAN_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";

    public final static String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    public final static String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    public final static String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";
    public final static String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";
    public final static String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";
    public final static String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";

    public final static String ACTION_RESET_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    public final static String ACTION_SCAN_KEY_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    public final static String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";
    public final static String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    public final static String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";
    public final static String ACTION_SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";
    public final static String ACTION_SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    public final static String ACTION_SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";
    public final static String ACTION_SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";
    public final static String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public final static String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    /**
     * This is the only action received here and not sent. ParameterReceiver's filter and the check
     * in onReceive both use it.
     */
    public final static String ACTION_ZEBRA_PARAMETER_RESPONSE = "com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE";
    public final static String ACTION_SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    public final static String ACTION_SCAN_BEGIN_SCANING_LEGACY = "com.rscja.SCAN_BEGIN_SCANING";
    public final static String ACTION_SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";
    public final static String ACTION_SCAN_END_SCANING_LEGACY = "com.rscja.SCAN_END_SCANING";
    public final static String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";

    public final static String ACTION_OPEN_BARCODE_RFID = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    public final static String ACTION_CLOSE_BARCODE_RFID = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";
    public final static String ACTION_ENABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";

    public final static String ACTION_DISABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    public final static String ACTION_START_BARCODE_RFID = "com.rscja.scanner.action.START_BARCODE_RFID";
    public final static String ACTION_STOP_BARCODE_RFID = "com.rscja.scanner.action.STOP_BARCODE_RFID";
    public final static String ACTION_SUCCESS_SOUND_BARCODE_RFID = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    public final static String ACTION_FAIL_SOUND_BARCODE_RFID = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    public final static String ACTION_VIBRATE_BARCODE_RFID = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";
    public final static String ACTION_OUTPUT_BARCODE_RFID = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";
    public final static String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    public final static String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";
    public final static String ACTION_ENABLE_ENTER_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    public final static String ACTION_ENABLE_TAB_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";
    public final static String ACTION_PREFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    public final static String ACTION_SUFFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    public final static String ACTION_FILTER_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";
    public final static String ACTION_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";
    public final static String ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    public final static String ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    public final static String ACTION_SCAN_ON_RELEASE = "com.rscja.scanner.action.SCAN_ON_RELEASE";
    public final static String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";
    public final static String ACTION_REQUEST_LAST_DEC_IMAGE = "com.rscja.scanner.action.REQUEST_LAST_DEC_IMAGE";
    public final static String ACTION_VIRTUAL_SCAN_BUTTON = "com.rscja.scanner.action.VIRTUAL_SCAN_BUTTON";
}
