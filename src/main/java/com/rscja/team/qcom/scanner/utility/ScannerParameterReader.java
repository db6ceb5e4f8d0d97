package com.rscja.team.qcom.scanner.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * Asks the scanner service for its settings and waits up to 500 ms for the reply. One reader
 * serves one request.
 */
public class ScannerParameterReader {
    private ScannerParameterEntity entity = null;
    private final Object lock = new Object();

    /**
     * Returns null on a null context or when the service does not answer in time.
     */
    public ScannerParameterEntity getScannerParameter(Context context) {
        if (context == null) {
            return null;
        }
        // The reply is received on its own thread, so it arrives even while the caller, the main
        // thread included, waits below.
        HandlerThread handlerThread = new HandlerThread("ScannerParameterReader");
        handlerThread.start();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScannerParameterEntity parameter = toEntity(intent);
                synchronized (lock) {
                    entity = parameter;
                    lock.notifyAll();
                }
            }
        };
        IntentFilter filter = new IntentFilter(QcomScanner.ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE);
        Handler handler = new Handler(handlerThread.getLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, filter, "com.rscja.scanner.barcode", handler, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, "com.rscja.scanner.barcode", handler);
        }
        Intent request = new Intent(QcomScanner.ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST);
        QcomScanner.getInstance().sendScanBroadcast(context, request);
        synchronized (lock) {
            try {
                if (entity == null) {
                    lock.wait(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        context.unregisterReceiver(receiver);
        handlerThread.quit();
        return entity;
    }

    private ScannerParameterEntity toEntity(Intent intent) {
        ScannerParameterEntity parameter = new ScannerParameterEntity();
        parameter.setSuccessSound(intent.getBooleanExtra("successSound", false));
        parameter.setFailureSound(intent.getBooleanExtra("failureSound", false));
        parameter.setVibrate(intent.getBooleanExtra("vibrate", false));
        parameter.setEnter(intent.getBooleanExtra("enter", false));
        parameter.setTab(intent.getBooleanExtra("tab", false));
        parameter.setOutputMode(intent.getIntExtra("outputMode", -1));
        parameter.setBarcodeEncodingFormat(intent.getIntExtra("barcodeEncodingFormat", -1));
        parameter.setPrefix(intent.getStringExtra("prefix"));
        parameter.setSuffix(intent.getStringExtra("suffix"));
        parameter.setFilterCharacter(intent.getStringExtra("filterCharacter"));
        parameter.setTrimLeft(intent.getIntExtra("trimLeft", -1));
        parameter.setTrimRight(intent.getIntExtra("trimRight", -1));
        parameter.setScanOutTime(intent.getIntExtra("scanOutTime", -1));
        parameter.setContinuousScan(intent.getBooleanExtra("continuousScan", false));
        parameter.setReleaseScan(intent.getBooleanExtra("releaseScan", false));
        parameter.setScanFailureBroadcast(intent.getBooleanExtra("scanFailureBroadcast", false));
        parameter.setResultAction(intent.getStringExtra("resultAction"));
        parameter.setResultKey(intent.getStringExtra("resultKey"));
        return parameter;
    }
}
