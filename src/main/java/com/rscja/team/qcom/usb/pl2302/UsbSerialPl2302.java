/*
 * Drives a USB serial adapter through Android's USB host API by claiming a device's first
 * interface, taking its in and out endpoints by direction, and moving bytes with bulk transfers.
 * init must run first, since openPort uses the context and UsbManager it stores. openPort
 * registers a receiver for permission and attach/detach broadcasts. It either requests permission
 * and returns 2, or opens the device and starts a thread that polls readData and passes each
 * packet to dataCallback. sendData cuts payloads into chunks no larger than the out endpoint's
 * packet size for writeData. closeport stops the thread, drops the receiver, releases the
 * connection and reports DISCONNECTED.
 */
package com.rscja.team.qcom.usb.pl2302;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.usb.UsbBase_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class UsbSerialPl2302 extends UsbBase_qcom {

	public Context context = null;
	public UsbManager usbManager;
	public UsbDeviceConnection usbConnection;
	public UsbInterface usbInterface;
	public UsbEndpoint inEndpoint,outEndpoint;
	public PendingIntent permissionIntent;
	public UsbPermissionReceiver usbReceiver = null;
	public String logTag = "DeviceAPI_USBUtil";
	/**
	 * Read by the receiver thread on every loop pass; stopReceiverThread clears it to end the
	 * loop.
	 */
	public volatile boolean isReceiving = false;
	/**
	 * The thread also exits once this no longer points to it, so nulling it retires an old thread
	 * even if a new one has been started.
	 */
	public volatile ReceiverThread receiverThread = null;
	public UsbDevice device = null;
	/**
	 * Sized in openPort to the in endpoint's max packet size and reused by every readData call.
	 */
	public byte[] readBuffer = null;
	/**
	 * Milliseconds per bulk read, which also bounds how long the thread takes to see isReceiving
	 * turn false.
	 */
	public final int receiveTimeout = 200;
	/**
	 * When false, openPort starts no thread and the caller must poll readData itself; it must be
	 * set before openPort to take effect.
	 */
	public boolean autoReceive = true;

	//广播接收器，用于接收USB插拔及USB权限的广播
	public class UsbPermissionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtility_qcom.myLogInfo(logTag , "UsbReceiver action:" + action);
			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				LogUtility_qcom.myLogInfo(logTag , "");
				UsbDevice detached = (UsbDevice) intent.getParcelableExtra(
						UsbManager.EXTRA_DEVICE);
				if(detached != null && detached.equals(device)){
					closeport();
				}

			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				LogUtility_qcom.myLogInfo(logTag , "");
			} else if (ACTION_USB_PERMISSION.equals(action)) {
				boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);

				LogUtility_qcom.myLogInfo(logTag , granted + "");
				if (granted) {
					LogUtility_qcom.myLogInfo(logTag , "");
				} else {
					LogUtility_qcom.myLogInfo(logTag , "");
				}
			}
		}
	}

	@Override
	public ConnectionStatus getConnectionStatus() {
		return null;
	}

	/**
	 * Shared by the PendingIntent and the receiver's filter, which is how permission results reach
	 * onReceive.
	 */
	protected static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";



	@Override
	public UsbDeviceConnection getUsbDeviceConnection() {
		return usbConnection;
	}

	public void setAutoReceive(boolean isAutoReceive) {
		this.autoReceive = isAutoReceive;
	}
	@Override
	public synchronized void init(Context context) {
		this.context = context;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}



	@Override
	public synchronized int openPort(UsbDevice device) {
		// Returns 0 for any device while a connection is open, without checking that it is the
		// same device.
		if (usbConnection != null) {
			LogUtility_qcom.myLogInfo(logTag , "");
			return 0;
		}

		//注册USB权限和拔插广播消息监听
		registerUsbReceiver(this.context);

		if (device == null) {
			return -1;
		}

		if (device.getInterfaceCount() <= 0) {
			LogUtility_qcom.myLogInfo(logTag , "device.getInterfaceCount() 没有找到 USB 设备接口.");
			return -1;
		}

		// Only interface 0 is ever used.
		usbInterface = device.getInterface(0);

		boolean havePermission = hasUsbPermission(this.context, device);
		//没有权限时请求权限，有权限时打开设备
		if (!havePermission) {
			LogUtility_qcom.myLogInfo(logTag , "");
			requestUsbPermission(this.context, device, permissionIntent);//获取USB设备权限
			// 2 means permission was requested; the port is not open until openPort is called
			// again after the grant.
			return 2;
		}

		usbConnection = usbManager.openDevice(device);
		if (usbConnection == null) {
			LogUtility_qcom.myLogInfo(logTag, "openPort usbConnection == null.");
			return -1;
		}
		// Passing true forces any kernel driver off the interface.
		if (usbConnection.claimInterface(usbInterface, true)) {
			LogUtility_qcom.myLogInfo(logTag , "openPort 找到 USB 设备接口.");
			int count = usbInterface.getEndpointCount();
			UsbEndpoint usbEndpoint;
			// Every endpoint that is not IN is taken as out, and with several in the same
			// direction the last one wins.
			for (int i = 0; i < count; i++) {
				usbEndpoint = usbInterface.getEndpoint(i);
				if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {//输入端点
					inEndpoint = usbEndpoint;
					LogUtility_qcom.myLogInfo(logTag , "openPort usbEndpointIn = " + inEndpoint);
				} else {//输出端点
					outEndpoint = usbEndpoint;
					LogUtility_qcom.myLogInfo(logTag , "openPort  usbEndpointOut = " + outEndpoint);
				}
			}

			this.device = device;

			// With no IN endpoint this is 0, but readData then returns null because inEndpoint is
			// null.
			int maxLen = getInMaxPacketSize();
			//收数据缓冲区
			readBuffer = new byte[maxLen];

			// Started only after the endpoints and buffer are set, since the thread reads them at
			// once.
			startReceiverThread();

		} else {
			// The connection is closed and nulled so a later openPort does not take the early
			// "already open" return.
			usbConnection.close();
			usbConnection = null;
			LogUtility_qcom.myLogInfo(logTag , "openPort 没有找到 USB 设备接口.");
			return -1;
		}

		return 0;
	}

	@Override
	public synchronized int sendData(byte[] bytes) {
		// This is 0 when no port is open, giving -10004 for non-empty input.
		int outMax = getOutMaxPacketSize();

		if (bytes == null || bytes.length == 0) {
			LogUtility_qcom.myLogInfo(logTag, "sendData bytes==null");
			return -10002;
		}
		if (outMax <= 0) {
			LogUtility_qcom.myLogInfo(logTag, "sendData outMax<=0");
			return -10004;
		}
		// Example: 150 bytes with outMax 64 gives fullPackets 2, rest 22 and packets 3, sent as
		// bytes 0-64, 64-128 and 128-150.
		int fullPackets = bytes.length / outMax;
		int rest = bytes.length % outMax;
		int packets = fullPackets + (rest > 0 ? 1 : 0);

		if (packets == 1) {
			return writeData(bytes);
		}

		int result = 0;
		for (int i = 0; i < packets; i++) {
			if (i == packets - 1) {
				int offset = i * outMax;
				byte[] newbytes = Arrays.copyOfRange(bytes, offset, bytes.length);
				result = writeData(newbytes);
				LogUtility_qcom.myLogInfo(logTag, "sendData 第" + i + "" + result);
				// A zero or negative transfer result stops the loop and is returned, though
				// earlier chunks have already gone out.
				if (result <= 0) {
					return result;
				}
			} else {
				int offset = i * outMax;
				byte[] newbytes = Arrays.copyOfRange(bytes, offset, offset + outMax);
				result = writeData(newbytes);
				LogUtility_qcom.myLogInfo(logTag, "sendData 第" + i + "" + result);
				if (result <= 0) {
					return result;
				}
				// This 5 ms pause comes only between chunks, never after the last one.
				SystemClock.sleep(5);
			}

		}

		// This is the last chunk's byte count, not the total; in the 150-byte example it is 22.
		return result;
	}

	/**
	 * Sends one packet with a 500 ms timeout and returns the bulkTransfer result, or -10001 with
	 * no connection, -10002 for null data, or -10003 when the data exceeds one packet.
	 */
	public final int writeData(byte[] bytes) {
		LogUtility_qcom.myLogInfo(logTag , "send");
		if (usbConnection == null || outEndpoint == null) {
			LogUtility_qcom.myLogInfo(logTag , "send usbConnection==null || usbEndpointOut==null");
			return -10001;
		}

		int outMax = getOutMaxPacketSize();

		if (bytes == null) {
			LogUtility_qcom.myLogInfo(logTag , "send bytes==null");
			return -10002;
		}

		if (bytes.length > outMax) {
			LogUtility_qcom.myLogInfo(logTag , "send  bytes.length=" + bytes.length + "  ,outMax=" + outMax);
			return -10003;
		}

		LogUtility_qcom.myLogInfo(logTag , "send data==================================>");

		int timeout = 500;
		LogUtility_qcom.myLogInfo(logTag , "send data=" + StringUtility.bytesHexString(bytes,bytes.length));
		int ret = this.usbConnection.bulkTransfer(outEndpoint, bytes, bytes.length, timeout);
		LogUtility_qcom.myLogInfo(logTag , "send result=" + ret);




		return ret;
	}



	@Override
	public  synchronized UsbDevice closeport() {
		// The thread is stopped before the connection is released; readData keeps local copies of
		// the connection and endpoint, so nulling them mid-read does not break it.
		stopReceiverThread();

		unregisterUsbReceiver();

		// With no connection the callback still fires, and null is returned while the device field
		// is left as it was.
		if (usbConnection == null) {
			LogUtility_qcom.myLogInfo(logTag, "closeport usbConnection == null");
			if (connectionStatusCallback != null) {
				connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, this.device);
			}
			return null;
		} else {
			try {
				usbConnection.releaseInterface(usbInterface);
				usbConnection.close();
				usbConnection = null;
				inEndpoint = null;
				outEndpoint = null;
				usbInterface = null;
				LogUtility_qcom.myLogInfo(logTag, "closeport Device closed.");
			} catch (Exception ex) {
				// Exceptions are only logged, and the method goes on to clear the device and
				// report DISCONNECTED.
				LogUtility_qcom.myLogInfo(logTag, "closeport Exception: " + ex.getMessage());
			}
		}

		UsbDevice closedDevice = device;
		device = null;
		if (connectionStatusCallback != null) {
			connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, closedDevice);
		}
		// Returns the device that had been open.
		return closedDevice;
	}



	/**
	 * 获取USB设备最大输出包的大小
	 */
	public final int getOutMaxPacketSize() {
		// 0 means no port is open, and sendData checks for that.
		if (outEndpoint == null) {
			return 0;
		}
		int ret = outEndpoint.getMaxPacketSize();
		LogUtility_qcom.myLogInfo(logTag , "usbEndpointOut   inMax=" + ret);
		return ret;
	}

	/**
	 * 获取USB设备最大输入包的大小
	 */
	public final int getInMaxPacketSize() {
		if (inEndpoint == null) {
			return 0;
		}
		int ret = inEndpoint.getMaxPacketSize();
		LogUtility_qcom.myLogInfo(logTag , "usbEndpointIn   inMax=" + ret);
		return ret;
	}

	/**
	 * 注册USB设备授权广播
	 */
	public final void registerUsbReceiver(Context context) {
		// The PendingIntent is built once; from Android 12 it must be mutable so the system can
		// add the device and grant extras.
		if (permissionIntent == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				//Android 12 起须指定可变性标志
				permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), 0);
			}
		}

		// This null check keeps the receiver from being registered twice.
		if (usbReceiver == null) {
			usbReceiver = new UsbPermissionReceiver();
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

			// From API 34 a receiver for a non-system broadcast such as the custom permission
			// action needs an export flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				// 适配 Android 14 (API 34)
				context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				// 低版本
				context.registerReceiver(usbReceiver, filter);
			}
		}
	}

	/**
	 * 取消注册USB设备授权广播
	 */
	public final void unregisterUsbReceiver() {
		// Cleared so the next registerUsbReceiver builds a fresh PendingIntent.
		permissionIntent = null;
		if (usbReceiver != null) {
			// Uses the context saved by init; the null check avoids unregistering a receiver that
			// was never registered.
			context.unregisterReceiver(usbReceiver);
			usbReceiver = null;
		}
	}

	/**
	 * 启动接收数据线程
	 */
	public final void startReceiverThread() {

		LogUtility_qcom.myLogInfo(logTag, "startReceiverThread receiverDataThread=" + receiverThread + " isAutoReceive=" + autoReceive);

		// No second thread starts while one is recorded.
		if (receiverThread == null && autoReceive) {

			isReceiving = true;

			receiverThread = new ReceiverThread();
			receiverThread.start();
		}
	}

	/**
	 * 停止接收数据线程
	 */
	public final void stopReceiverThread() {
		isReceiving = false;

		if (receiverThread != null) {
			// The interrupt does not cut short a pending bulkTransfer; the loop ends on its next
			// check, within about receiveTimeout.
			receiverThread.interrupt();
			receiverThread = null;
		}
	}

	public class ReceiverThread extends Thread {
		@Override
		public void run() {
			// Both conditions are needed: the flag stops the current thread, and the identity
			// check stops a thread that has been replaced.
			while (isReceiving && receiverThread == this) {
				try {
					//收数据，没收到数据时返回null
					byte[] data = readData(receiveTimeout);
					if (data != null && dataCallback != null) {
						dataCallback.getData(data);
					}
				} catch (Exception ex) {
					LogUtility_qcom.myLogInfo(logTag, "ReceiverData == ex=" + ex.toString());
				}
			}
		}
	}

	/**
	 * 收数据
	 * @param timeout 没收到数据时，超时多久返回
	 */
	public  byte[] readData(int timeout) {
		// Local copies keep the null check and the transfer on the same objects if closeport runs
		// meanwhile.
		UsbDeviceConnection connection = usbConnection;
		UsbEndpoint endpoint = inEndpoint;
		if (endpoint == null || connection == null) {
			return null;
		}
		byte[] bytes = null;

		// The buffer is zeroed before each read so no bytes from an earlier read stay in it.
		Arrays.fill(readBuffer, (byte) 0);
		//收数据
		int len = connection.bulkTransfer(endpoint, readBuffer, readBuffer.length, timeout);
		LogUtility_qcom.myLogInfo(logTag, " readData len： " + len + "  receiveytes.l=" + readBuffer.length);
		// A timeout or error gives len of 0 or less, and null is returned.
		if (len > 0) {
			bytes = Arrays.copyOfRange(readBuffer, 0, len);
			if(LogUtility_qcom.isDebug()) {
				LogUtility_qcom.myLogInfo(logTag, " ReceiverData： " + StringUtility.bytesHexString(bytes,bytes.length));
			}
		}


		return bytes;
	}

	/**
	 * 判断是否有usb权限，有的话就直接返回true
	 */
	public final boolean hasUsbPermission(Context context, UsbDevice usbDevice) {
		// A null context counts as no permission.
		if (context == null) {
			return false;
		} else {
			UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			return manager.hasPermission(usbDevice);
		}
	}
	/**
	 * 请求USB授权广播
	 *
	 * @param context       上下文
	 * @param usbDevice     需要授权的USB设备
	 * @param pendingIntent 授权广播的PendingIntent
	 */
	public final void requestUsbPermission(Context context, UsbDevice usbDevice, PendingIntent pendingIntent) {
		if (context == null || usbDevice == null) {
			return;
		}

		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (manager.hasPermission(usbDevice)) {
			LogUtility_qcom.myLogInfo(logTag, "requestPermission 已经获取到权限");
		} else {
			if (pendingIntent != null) {
				manager.requestPermission(usbDevice, pendingIntent);
				LogUtility_qcom.myLogInfo(logTag, "requestPermission 请求USB权限");
			} else {
				// Without a PendingIntent no request is made, which happens if registerUsbReceiver
				// has not run.
				LogUtility_qcom.myLogInfo(logTag, "requestPermission 请注册USB广播");
			}
		}
	}

}
