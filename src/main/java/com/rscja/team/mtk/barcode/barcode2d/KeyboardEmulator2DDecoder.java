/*
 * Drives the 2D scanner through BarcodeUtility calls and gets scan results back as broadcasts
 * rather than as return values. open sends the scanner's results to the ACTION_SCAN broadcast and
 * applies a fixed set of defaults. It then marks the decoder open and registers a
 * ScanResultReceiver; close unregisters that receiver and shuts the module. The receiver turns
 * each broadcast into a BarcodeEntity and hands it to the callback set through setDecodeCallback.
 * startScan, stopScan, setTimeOut and setParameter all pass the context stored by open, which is
 * null before open or after close.
 */
package com.rscja.team.mtk.barcode.barcode2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;

public class KeyboardEmulator2DDecoder extends BarcodeDecoder {

    public static String TAG = "KeyboardEmulator2DDecoder";
    public BarcodeUtility utility;
    public Context context;
    /**
     * Only setDebugEnabled and isDebugEnabled touch this flag; logging in this class is gated by
     * LogUtility_mtk.isDebug instead.
     */
    public static boolean debugEnabled = true;


    /**
     * open tells the scanner to broadcast results on this action with EXTRA_DATA as the extra key,
     * and registerReceiver filters on the same action, so the two must stay in step.
     */
    public static final String ACTION_SCAN = "com.scanner.broadcast";
    public static final String EXTRA_DATA = "data";
    public static KeyboardEmulator2DDecoder INSTANCE = new KeyboardEmulator2DDecoder();

    public BroadcastReceiver receiver;

    public BarcodeDecoder.DecodeCallback callback;

    public static String getTag() {
        return TAG;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        KeyboardEmulator2DDecoder.debugEnabled = debugEnabled;
    }

    /**
     * A non-static inner class, so it reads the enclosing decoder's callback at the moment each
     * broadcast arrives, not when the receiver was registered.
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a callback the broadcast is dropped before any entity is built.
            if (callback == null) {
                return;
            }
            BarcodeEntity barcodeEntity = new BarcodeEntity();
            String barcodeResultStatus = intent.getStringExtra("resultStatus");
            // These defaults survive when the broadcast lacks the values: the legacy branch never
            // reads barcodeCode, so its symbology is always -1, and its result code stays -2
            // unless a barcode string arrived.
            int resultCode = -2;
            int barcodeCode = -1;
            String barcode;
            byte[] barcodeByte;
            int barcodeTime;
            String barcodeName;

            // The presence of a "resultStatus" extra selects the newer key set; without it, the
            // legacy keys are read and the status comes from "SCAN_STATE".
            if (barcodeResultStatus != null) { // 新版本
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  new ");
                resultCode = intent.getIntExtra("barcodeResultCode", -2);
                barcode = intent.getStringExtra("barcodeStringData");
                barcodeByte = intent.getByteArrayExtra("barcodeByteData");
                barcodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
                barcodeCode = intent.getIntExtra("barcodeCode", -1);
                barcodeName = intent.getStringExtra("barcodeNAME");

            } else {// 老版本
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  old ");
                barcode = intent.getStringExtra("data");
                barcodeByte = intent.getByteArrayExtra("dataBytes");
                barcodeResultStatus = intent.getStringExtra("SCAN_STATE");
                barcodeTime = intent.getIntExtra("DecodeTime", -1); //获取解码时间
                barcodeName = intent.getStringExtra("CODE_TYPE"); // 获取条码名称
                // The legacy format carries no result code, so any non-null string, even an empty
                // one, is treated as success with code 1.
                if (barcode != null) {
                    resultCode = 1;
                }
            }

            // Fall back to the string's bytes when no byte data was sent
            barcodeEntity.setBarcodeBytesData(barcodeByte == null && barcode != null && barcode.length() > 0
                    ? barcode.getBytes() : barcodeByte);
            barcodeEntity.setBarcodeSymbology(barcodeCode);
            barcodeEntity.setBarcodeData(barcode);
            barcodeEntity.setBarcodeName(barcodeName);
            barcodeEntity.setDecodeTime(barcodeTime);
            barcodeEntity.setResultCode(resultCode);

            if(LogUtility_mtk.isDebug()) {
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getBarcodeCode =" +barcodeEntity.getBarcodeSymbology());
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getBarcodeData =" +barcodeEntity.getBarcodeData());
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getBarcodeName =" +barcodeEntity.getBarcodeName());
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getDecodeTime =" +barcodeEntity.getDecodeTime());
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getResultCode =" +barcodeEntity.getResultCode());
                // String concatenation prints the byte array's identity string, not its contents.
                LogUtility_mtk.myLogDebug(TAG,"ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" +barcodeEntity.getBarcodeBytesData());
            }

            // A result whose status is exactly "cancel" is built but not delivered; a null status,
            // as from a legacy broadcast without SCAN_STATE, is delivered.
            if (!"cancel".equals(barcodeResultStatus)) {
                callback.onDecodeComplete(barcodeEntity);
            }
        }
    }


    public static KeyboardEmulator2DDecoder getInstance() {

        return INSTANCE;
    }

    public KeyboardEmulator2DDecoder() {
        this.utility = BarcodeUtility.getInstance();
        this.context = null;
        this.receiver = null;
        this.callback = null;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public synchronized boolean open(Context context) {
        LogUtility_mtk.myLogInfo(TAG, "open()");
        // A null context returns false without touching the scanner, the open state or the
        // receiver.
        if (context == null) {
            return false;
        }
        this.context = context;
        utility.setScanResultBroadcast(context,ACTION_SCAN,EXTRA_DATA);
        utility.openKeyboardHelper(context);

        SystemClock.sleep(100);

        utility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
        utility.setScanFailureBroadcast(context, true);
        utility.setReleaseScan(context, false);
        utility.enablePlaySuccessSound(context, true);
        utility.enablePlayFailureSound(context, false);
        utility.enableVibrate(context, false);
        //默认模拟方式输出
        utility.setOutputMode(context, 2);
        // Every open rewrites these output settings to the same fixed values, so any earlier
        // configuration is overwritten.
        utility.enableEnter(context, false);
        utility.enableTAB(context, false);
        utility.setBarcodeEncodingFormat(context, 0);
        utility.setPrefix(context, "");
        utility.setSuffix(context, "");
        utility.interceptTrimLeft(context, 0);
        utility.interceptTrimRight(context, 0);
        utility.filterCharacter(context, "");
        utility.enableContinuousScan(context, false); //设置连扫默认关闭
        // Together with the 100 ms pause above, open blocks the calling thread for about a second
        // while holding this object's lock.
        SystemClock.sleep(900);
        setOpen(true);
        // Runs after context is stored, because registerReceiver does nothing when context is
        // null; repeated opens do not register a second receiver.
        registerReceiver();
        return true;
    }

    @Override
    public synchronized void close() {
        LogUtility_mtk.myLogInfo(TAG, "close()");
        // Must run before context is cleared, since unregisterReceiver returns early when context
        // is null and would leave the receiver registered.
        unregisterReceiver();
        utility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
        setOpen(false);
        if (context != null) {
            context = null;
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_mtk.myLogDebug(TAG, "startScan()");
        // Always reports true; the decoded result arrives later through the receiver, not from
        // this call.
        utility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
        return true;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_mtk.myLogDebug(TAG, "stopScan()");
        utility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_mtk.myLogDebug(TAG, "setTimeOut timeOut=" + timeOut);
        // Accepts 1 to 10 inclusive; for example, 0 or 11 throws IllegalArgumentException before
        // anything reaches the scanner. Unlike its neighbours, this method is not synchronized.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        utility.setScanOutTime(context, timeOut);
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        LogUtility_mtk.myLogDebug(TAG, "setParameter() paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Always reports true, whatever the scanner does with the parameter.
        utility.setParam_zebra(context, paramNum, paramVal);
        return true;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
        // May be called before or after open; setting null makes the receiver drop every result.
        this.callback = callback;
    }

    public final void registerReceiver() {
        // Skips registration when a receiver is already in place or no context has been stored.
        if (this.receiver != null || context == null) {
            return;
        }
        this.receiver = new ScanResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCAN);
        // On Android 14 and later, a receiver registered at runtime for broadcasts that are not
        // system broadcasts must be declared exported or not exported. RECEIVER_EXPORTED lets
        // broadcasts sent from outside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public final void unregisterReceiver() {
        if (receiver == null || context == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        // Clearing the field lets a later open register a fresh receiver and stops a second close
        // from unregistering the same one again.
        this.receiver = null;
    }

}
