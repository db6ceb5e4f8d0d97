/*
 * Drives a 2D barcode module through a shared barcode utility, whose calls each take the stored
 * context, and gets results back as broadcasts. open stores the context, configures the scan
 * service, enables the module and then registers three receivers; close unregisters them, disables
 * the module and clears the context, so open must run before scans or settings use it. Decoded
 * results reach ResultReceiver, which builds a BarcodeEntity for the decode callback, and images
 * reach ImageReceiver. A parameter read sends a request broadcast and waits on a lock until
 * ParameterReceiver stores the reply in zebraValue and notifies.
 */
package com.rscja.team.qcom.barcode.barcode2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.scanner.utility.MtkScannerIntentFactory;
import com.rscja.team.qcom.scanner.utility.QcomScanner;
import com.rscja.team.qcom.utility.LogUtility_qcom;

public class KeyboardEmulator2DDecoder extends BarcodeDecoder
{

    public static String TAG = "KeyboardEmulator2DDecoder";
    
    /**
     * Every setting and scan command in this class goes through this shared utility, passing the
     * stored context.
     */
    public BarcodeUtility barcodeUtility = BarcodeUtility.getInstance();
    public Context context = null;	
	/**
	 * Dedicated thread for ParameterReceiver, so a parameter reply can still be delivered while
	 * getParameter blocks the calling thread, including the main thread; it is created and quit
	 * together with that receiver.
	 */
	public HandlerThread handlerThread = null;
	
    public BroadcastReceiver resultReceiver = null;
    public ImageReceiver imageReceiver = null;
    public ParameterReceiver parameterReceiver = null;
    public IBarcodeImageCallback imageCallback;
    public DecodeCallback decodeCallback = null;
    
    /**
     * While false, open first resets release, sounds, vibration, enter key, encoding format and
     * continuous scan before enabling the module.
     */
    public static boolean settingsApplied; //标识参数是否已经设置过
    public static boolean keyboardEmulationOn = true; //扫描结果是否输出到框框(启用模拟键盘功能)
    /**
     * open tells the service to send results with this action and the key in DATA_EXTRA, and
     * ResultReceiver listens for it.
     */
    public static final String SCAN_RESULT_ACTION = "com.scanner.broadcast";
    public static final String ZEBRA_PARAMETER_RESPONSE_ACTION = "com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE";
    public static final String GET_LAST_DEC_IMAGE_ACTION = "com.rscja.scanner.action.GET_LAST_DEC_IMAGE";
    public static final String IMAGE_DATA_EXTRA = "imageData";
    public static final String DATA_EXTRA = "data";
    
    public Handler handler = null;
	/**
	 * Shared between getParameter and ParameterReceiver; -1 means no reply was stored.
	 */
	public int zebraValue = -1;
	/**
	 * Used only for the wait/notify handshake of parameter reads, separate from the instance
	 * monitor held by the synchronized methods.
	 */
	public Object lock = new Object();
	
	public static KeyboardEmulator2DDecoder instance = new KeyboardEmulator2DDecoder();

    public static KeyboardEmulator2DDecoder getInstance() {
        return instance;
    }

    public static void setKeyboardEmulationOn(boolean value) {
    	keyboardEmulationOn = value;
    }

    public static boolean isKeyboardEmulationOn() {
    	return keyboardEmulationOn;
    }

	/**
	 * Returns false only for a null context; otherwise it returns true after about a second,
	 * because of the 100 ms and 900 ms pauses.
	 */
	public synchronized boolean open(Context context) 
	{
        LogUtility_qcom.myLogInfo(TAG, "open()");
        if (context != null)
        {
        	this.context = context;
        }
        else
        {
        	return false;
        }

       	// 只在参数未设置过时，初始化扫描方式的相关属性
       	if (!KeyboardEmulator2DDecoder.settingsApplied)
       	{
       		// Skipped when settingsApplied is true, leaving these settings as they were.
       		barcodeUtility.setReleaseScan(context, false);
       		barcodeUtility.enablePlaySuccessSound(context, false);
			barcodeUtility.enableVibrate(context, false);
			barcodeUtility.enableEnter(context, false);
			barcodeUtility.setBarcodeEncodingFormat(context, 0);
			barcodeUtility.enableContinuousScan(context, false);
       	}
       	
       	// The keyboard helper is opened and given 100 ms before the result broadcast is configured
       	// and the 2D module is enabled.
       	barcodeUtility.openKeyboardHelper(context);
		SystemClock.sleep(100);
        barcodeUtility.setScanResultBroadcast(context, SCAN_RESULT_ACTION, DATA_EXTRA);
       	barcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
       	

		// Applied on every open after enabling: the success sound is turned back on, failure
		// broadcasts are turned on, the failure sound is off, output mode is 2, and TAB, prefix,
		// suffix, trimming and filtered characters are all cleared.
		barcodeUtility.enablePlaySuccessSound(context, true);
		barcodeUtility.setScanFailureBroadcast(context, true);
		barcodeUtility.enablePlayFailureSound(context, false);
		barcodeUtility.setOutputMode(context, 2);
		barcodeUtility.enableTAB(context, false);
		barcodeUtility.setPrefix(context, "");
		barcodeUtility.setSuffix(context, "");
		barcodeUtility.interceptTrimLeft(context, 0);
		barcodeUtility.interceptTrimRight(context, 0);
		barcodeUtility.filterCharacter(context, "");

		// Receivers are registered only after this pause and after setOpen(true), so broadcasts
		// sent before then are not received.
		SystemClock.sleep(900);
		setOpen(true);// 通知状态
		registerReceivers();
        return true;
	}

	/**
	 * Receivers are removed while the context is still set, because unregisterReceivers does
	 * nothing without one; the context is cleared last.
	 */
	public synchronized void close() 
	{
        LogUtility_qcom.myLogInfo(TAG, "close()");

		unregisterReceivers();
		barcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
        setOpen(false);

		if (context != null)
		{
			context = null;
		}
	}

	/**
	 * Always returns true; the decoded result arrives later through ResultReceiver.
	 */
	public synchronized boolean startScan()
	{
        LogUtility_qcom.myLogDebug(TAG, "startScan()");
        barcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
		return true;
	}

    public synchronized void stopScan()
	{
        LogUtility_qcom.myLogDebug(TAG, "stopScan()");
       	barcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
	}

    /**
     * Returns true whatever the service does with the value.
     */
    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal)
    {
		LogUtility_qcom.myLogDebug(TAG, "setParameter() paramNum=" + paramNum + "  paramVal=" + paramVal);
        barcodeUtility.setParam_zebra(context,paramNum,paramVal);
        return true;
    }
    
    /**
     * Not synchronized, so the wait of up to 500 ms does not hold the instance lock; it reads the
     * context once, so a close() meanwhile cannot null it between check and use. Returns -1 on
     * a null context, on timeout, or when the reply carries no paramValue.
     */
    @Override
    public int getParameter(int paramNum) {
    	// Reset before the request, so a timeout returns -1 and not a value from an earlier reply.
    	zebraValue = -1;
    	Context context = this.context;
    	if(context == null) {
    		return -1;
    	}
        // The parameter id goes in the "paramId" extra; the answer comes back as
        // ZEBRA_PARAMETER_RESPONSE_ACTION.
        Intent paramReadIntent = MtkScannerIntentFactory.createParamIntent("com.rscja.scanner.action.SCAN_ZEBRA_PARAM_GET", "paramId", paramNum);
        context.sendBroadcast(paramReadIntent);
        // 等待ParameterReceiver返回参数值，最多500毫秒
        synchronized (lock) {
        	try {
        		lock.wait(500);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
        return zebraValue;
    }
    
    @Override
    public void getLastDecImage(IBarcodeImageCallback imageCallback) {
    	this.imageCallback = imageCallback;
    	QcomScanner.getInstance().getLastDecImage(context);
    }

    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {
    	this.decodeCallback = decodeCallback;
    }
    
	@Override
	public void setTimeOut(int sec) {
		CustomLog.log("setTimeOut timeOut=", sec, TAG);
		// Accepts 1 to 10 inclusive, so 0 or 11 throws, and the value is passed on unchanged.
		if ((sec < 1) || (sec > 10)) {
			throw new IllegalArgumentException("invalid argument!");
		}
		this.barcodeUtility.setScanOutTime(this.context, sec);
	}
	
    /**
     * Each receiver is registered only while its field is null, so repeated opens do not register
     * twice, and each accepts only senders holding the "com.rscja.scanner.barcode" permission.
     * From API level 34 the exported flag is passed explicitly, as Android requires there for
     * runtime receivers of broadcasts from other apps.
     */
    private void registerReceivers()
    {
        if (resultReceiver == null && context != null)
        {
		    resultReceiver = new ResultReceiver();
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SCAN_RESULT_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(resultReceiver, intentFilter, "com.rscja.scanner.barcode", null,
						Context.RECEIVER_EXPORTED);
			}else {
                context.registerReceiver(resultReceiver, intentFilter, "com.rscja.scanner.barcode", null);
			}
		}   

        if (imageReceiver == null && context != null)
        {
		    imageReceiver = new ImageReceiver();
			final IntentFilter imageIntentFilter = new IntentFilter();
			imageIntentFilter.addAction(GET_LAST_DEC_IMAGE_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(imageReceiver, imageIntentFilter, "com.rscja.scanner.barcode", null,
						Context.RECEIVER_EXPORTED);
			}else {
                context.registerReceiver(imageReceiver, imageIntentFilter, "com.rscja.scanner.barcode", null);
			}
		}

		// The parameter receiver's handler runs on the new thread's looper instead of the main
		// thread.
		if(handlerThread == null && parameterReceiver == null && context != null)
		{
			 handlerThread = new HandlerThread(" KeyboardEmulator2DReceiver");
		 	 handlerThread.start();
		    parameterReceiver = new ParameterReceiver();
			
		    handler = new Handler(handlerThread.getLooper());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				context.registerReceiver(parameterReceiver, new IntentFilter(ZEBRA_PARAMETER_RESPONSE_ACTION),
				    "com.rscja.scanner.barcode", handler,Context.RECEIVER_EXPORTED);
			}
			else {
                context.registerReceiver(parameterReceiver, new IntentFilter(ZEBRA_PARAMETER_RESPONSE_ACTION),
				    "com.rscja.scanner.barcode", handler);
			}
		}
    }
	
    /**
     * A receiver whose context has already been cleared stays registered and keeps its field; the
     * handler thread is quit only after its receiver has been removed.
     */
    private void unregisterReceivers()
    {
    	if (resultReceiver != null && context != null)
    	{
    		context.unregisterReceiver(resultReceiver);
    		resultReceiver = null;
    	}

    	if (imageReceiver != null && context != null)
    	{
    		context.unregisterReceiver(imageReceiver);
    		imageReceiver = null;
    	}

    	if (parameterReceiver != null && context != null)
    	{
    		context.unregisterReceiver(parameterReceiver);
    		parameterReceiver = null;
    	}

    	if(handlerThread != null)
    	{
    		handlerThread.quit();
    		handlerThread = null;
    	}
		handler = null;
    }

    public class ParameterReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Stores the reply, or -1 when there is no "paramValue" extra, before waking all
			// threads waiting in getParameter.
			if(ZEBRA_PARAMETER_RESPONSE_ACTION.equals(intent.getAction()))
			{
				zebraValue = intent.getIntExtra("paramValue", -1);
				LogUtility_qcom.myLogDebug(TAG, "ParameterBroadcastReceiver onReceive zebra_value=" + zebraValue);
				synchronized(lock) {
					lock.notifyAll();
				}
			}
		}
    }

    /**
     * The extra layout is chosen by the presence of "resultStatus": present means the new key
     * names, absent means the older DATA_EXTRA, "dataBytes", "SCAN_STATE" keys.
     */
    public class ResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if(decodeCallback != null) 
            {
                BarcodeEntity barcodeEntity = new BarcodeEntity();
                String scanState = intent.getStringExtra("resultStatus");
                // Defaults stay in place when extras are missing: -2 for the result code and -1
                // for the symbology.
                int resultCode = -2;
                int barcodeCode = -1;

                String barCode;
                byte[] dataBytes;
                int decodeTime;
                String codeName;

                // 新版本增加的广播通知方式
                if(scanState != null ) {
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  new " );
                    resultCode = intent.getIntExtra("barcodeResultCode", -2);
                    barCode = intent.getStringExtra("barcodeStringData");
                    dataBytes = intent.getByteArrayExtra("barcodeByteData");
                    decodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
                    barcodeCode = intent.getIntExtra("barcodeCode", -1);
                    codeName = intent.getStringExtra("barcodeNAME");
                }else {
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  old " );
                    barCode = intent.getStringExtra(DATA_EXTRA);
                    dataBytes = intent.getByteArrayExtra("dataBytes");
                    scanState = intent.getStringExtra("SCAN_STATE");
                    decodeTime = intent.getIntExtra("DecodeTime", -1);
                    codeName = intent.getStringExtra("CODE_TYPE");
                    // In the older layout, resultCode is 1 only when a data string is present,
                    // else it stays -2. barcodeCode always stays -1.
                    if (barCode != null) {
                        resultCode = 1;
                    }
                }

                barcodeEntity.setBarcodeBytesData(dataBytes);
                barcodeEntity.setBarcodeSymbology(barcodeCode);
                barcodeEntity.setBarcodeData(barCode);
                barcodeEntity.setBarcodeName(codeName);
                barcodeEntity.setDecodeTime(decodeTime);
                barcodeEntity.setResultCode(resultCode);
                if(LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + barcodeEntity.getBarcodeSymbology());
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + barcodeEntity.getBarcodeData());
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + barcodeEntity.getBarcodeName());
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + barcodeEntity.getDecodeTime());
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + barcodeEntity.getResultCode());
                    LogUtility_qcom.myLogDebug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + barcodeEntity.getBarcodeBytesData());
                }
                // Only the state "cancel" suppresses delivery; any other state, including null,
                // reaches the callback. For example, resultStatus "cancel" in the new layout gives
                // no callback.
                if(!"cancel".equals(scanState)) {
                    decodeCallback.onDecodeComplete(barcodeEntity);
                }

            }
        }
    }

	public class ImageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// The byte array, which may be null, goes to whichever callback getLastDecImage stored
			// last; with none stored, the image is dropped.
			byte[] barcodeImage = intent.getByteArrayExtra(IMAGE_DATA_EXTRA);
			if(imageCallback != null) {
				imageCallback.onBarcodeImage(barcodeImage);
			}
		}
	}
}
