package com.rscja.team.qcom.barcode;

import android.content.Context;

import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

/**
 * Thin wrapper over one shared IScanner. Every method is synchronized on the single instance, so
 * calls from different threads run one at a time.
 */
public class QcomBarcodeUtility extends BarcodeUtility implements IBarcodeUtility
{
    /**
     * Looked up once when the class loads. Every instance and every call below uses this same
     * scanner object.
     */
    public static IScanner scanner = ScannerUtility.getScannerInerface();
    public static QcomBarcodeUtility instance = null;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static synchronized QcomBarcodeUtility getInstance() {
        if (instance == null) {
            synchronized (QcomBarcodeUtility.class) {
                if (instance == null) {
                    instance = new QcomBarcodeUtility();
                }
            }
        }
        return instance;
    }

	/**
	 * @param context
	 * @see com.rscja.scanner.IScanner#close(Context)
	 */
	public synchronized void closeKeyboardHelper(Context context) {
        // A null context makes this method, and every method below, return without touching the
        // scanner. Callers get no error or other sign that nothing happened.
        if (context == null) {
            return;
        }
        scanner.close(context);
	}

	/**
	 * @param context
	 * @see com.rscja.scanner.IScanner#open(Context)
	 */
	public synchronized void openKeyboardHelper(Context context) {
        if (context == null) {
            return;
        }
        scanner.open(context);
	}

	/**
	 * @param context
	 * @param scannerType
	 * @see com.rscja.scanner.IScanner#enableFunction
	 */
	public synchronized void open(Context context, BarcodeUtility.ModuleType scannerType) {
        // Both arguments are required. The module type reaches the scanner only as its getValue()
        // number.
        if (context == null || scannerType == null) {
            return;
        }
        scanner.enableFunction(context, scannerType.getValue());
	}

	/**
	 * @param context
	 * @param scannerType
	 * @see com.rscja.scanner.IScanner#disableFunction
	 */
	public synchronized void close(Context context, BarcodeUtility.ModuleType scannerType) {
        if (context == null || scannerType == null) {
            return;
        }
        scanner.disableFunction(context, scannerType.getValue());
	}
	
	/**
	 * @param context
	 * @param scannerType
	 * @see com.rscja.scanner.IScanner#startScan
	 */
	public synchronized void startScan(Context context, BarcodeUtility.ModuleType scannerType) {
        if (context == null || scannerType == null) {
            return;
        }
        scanner.startScan(context, scannerType.getValue());
	}

	/**
	 * @param context
	 * @param scannerType
	 * @see com.rscja.scanner.IScanner#stopScan
	 */
	public synchronized void stopScan(Context context, BarcodeUtility.ModuleType scannerType) {
        if (context == null || scannerType == null) {
            return;
        }
        scanner.stopScan(context, scannerType.getValue());
	}

	/**
	 * @param context
	 * @param enable
	 * @see com.rscja.scanner.IScanner#setContinuousScan(Context, boolean)
	 */
	public synchronized void enableContinuousScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }

        scanner.setContinuousScan(context, enable);
	}

	/**
	 * @param context
	 * @param enable
	 * @see com.rscja.scanner.IScanner#enablePlaySuccessSound(Context, boolean)
	 */
	public synchronized void enablePlaySuccessSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        scanner.enablePlaySuccessSound(context, enable);
	}
	

	/**
	 * @param context
	 * @param enable
	 * @see com.rscja.scanner.IScanner#enablePlayFailureSound(Context, boolean)
	 */
	public synchronized void enablePlayFailureSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        scanner.enablePlayFailureSound(context, enable);
	}


	/**
	 * @param context
	 * @param enable
	 * @see com.rscja.scanner.IScanner#enableVibrate(Context, boolean)
	 */
	public synchronized void enableVibrate(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        scanner.enableVibrate(context, enable);
	}
	
	/**
	 * @param context
	 * @param flag
	 * @see com.rscja.scanner.IScanner#enableEnter(Context, boolean)
	 */
	public synchronized void enableEnter(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        scanner.enableEnter(context, flag);
	}

	/**
	 * @param context
	 * @param flag
	 * @see com.rscja.scanner.IScanner#enableTAB(Context, boolean)
	 */
	public synchronized void enableTAB(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        scanner.enableTAB(context, flag);
	}

	/**
	 * @param context
	 * @param prefix
	 * @see com.rscja.scanner.IScanner#setPrefix(Context, String)
	 */
	public synchronized void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        // Only the context is checked. The prefix, and the suffix below, go to the scanner
        // unchanged, null included.
        scanner.setPrefix(context, prefix);
	}

	/**
	 * @param context
	 * @param suffix
	 * @see com.rscja.scanner.IScanner#setSuffix(Context, String)
	 */
	public synchronized void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        scanner.setSuffix(context, suffix);
	}

	/**
	 * @param context
	 * @param value
	 * @see com.rscja.scanner.IScanner#interceptTrimLeft(Context, int)
	 */
	public synchronized void interceptTrimLeft(Context context, int value) {
        if (context == null) {
            return;
        }
        // No range check is done here. Any int, including zero or a negative value, reaches the
        // scanner.
        scanner.interceptTrimLeft(context, value);
	}

	/**
	 * @param context
	 * @param value
	 * @see com.rscja.scanner.IScanner#interceptTrimRight(Context, int)
	 */
	public synchronized void interceptTrimRight(Context context, int value) {
        if (context == null) {
            return;
        }
        scanner.interceptTrimRight(context, value);
	}



	/**
	 * 设置持续扫码间隔时间
	 * @param context
	 * @param milliseconds
	 */
	public synchronized void setContinuousScanIntervalTime(Context context, int milliseconds) {
        if (context == null) {
            return;
        }
        // The interval and timeout values are forwarded without any bounds check.
        scanner.setContinuousScanIntervalTime(context, milliseconds);
	}

	/**
	 * 设置持续扫码超时时间
	 * @param context
	 * @param timeOut
	 */
	public synchronized void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        scanner.setContinuousScanTimeOut(context, timeOut);
	}

	/**
	 * 设置结果输出方式
	 * @param context
	 * @param mode 输出方式
	 */
	public synchronized void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        scanner.setOutputMode(context, mode);
	}

	/**
	 * 设置广播输出的Action和Key
	 * @param context
	 * @param action
	 * @param key
	 */
	public synchronized void setScanResultBroadcast(Context context, String action, String key) {
        if (context == null) {
            return;
        }
        // The action and key are not checked. KeyboardEmulator2DDecoder passes SCAN_RESULT_ACTION
        // and DATA_EXTRA, the same names its ResultReceiver filters on and reads.
        scanner.setScanResultBroadcast(context, action, key);
	}

	/**
	 * 释放扫描
	 * @param context
	 * @param release
	 */
	public synchronized void setReleaseScan(Context context, boolean release) {
        if (context == null) {
            return;
        }
        scanner.setReleaseScan(context, release);
	}

	/**
	 * 设置扫码超时时间
	 * @param context
	 * @param timeOut
	 */
	public synchronized void setScanOutTime(Context context, int timeOut) {
        // No range check here. The 1 to 10 limit exists only in
        // KeyboardEmulator2DDecoder.setTimeOut.
        if (context == null) {
            return;
        }
        scanner.setScanOutTime(context, timeOut);
	}

	/**
	 * 设置扫描失败的广播
	 * @param context
	 * @param broadcast 是否进行广播
	 */
	public synchronized void setScanFailureBroadcast(Context context, boolean broadcast) {
        if (context == null) {
            return;
        }
		scanner.setScanFailureBroadcast(context, broadcast);
	}

	/**
	 * 过滤指定的字符
	 * @param context
	 * @param characters
	 */
	public synchronized void filterCharacter(Context context, String characters) {
        if (context == null) {
            return;
        }
		scanner.filterCharacter(context, characters);
	}

	/**
	 * 设置条码的解码格式
	 * @param context
	 * @param encodingFormat
	 */
	public synchronized void setBarcodeEncodingFormat(Context context,  int encodingFormat) {
        if (context == null) {
            return;
        }
        scanner.setBarcodeEncodingFormat(context, encodingFormat);
	}
	
	/**
	 * Only the context is checked. paramNum and paramVal are forwarded as given.
	 */
	@Override
	public synchronized void setParam_zebra(Context context, int paramNum, int paramVal)
	{
        if (context == null) {
            return;
        }
        scanner.setParam_zebra(context, paramNum, paramVal);
	}

}
