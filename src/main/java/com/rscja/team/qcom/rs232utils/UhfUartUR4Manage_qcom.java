/*
 * Manages a serial port link for UHF tag data: open starts a ReadThread that polls the port about
 * every 10 ms and feeds each chunk into a UhfTagDataHandler. close stops that thread and reports
 * DISCONNECTED to the listener on a new thread. When a CheckConnectState is set, the read thread
 * sends heartbeats during silence and closes the link after noDataTimeoutMs without data, unless
 * an inventory is running. configure must supply the port before open; open, close and sendData
 * share this object's lock, while reads run without it.
 */
package com.rscja.team.qcom.rs232utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.serialportapi.SerialPortManager;
import com.rscja.team.qcom.socket.SocketManageUR4;
import com.rscja.team.qcom.uhfhandler.UhfTagDataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

public class UhfUartUR4Manage_qcom {
	/**
	 * 需要继承和超过该方法才能知道当前是否盘存状态等,在盘存过程中不发送空闲状态下的内容
	 */
	public interface CheckConnectState{
		public byte[] heartBeatData();
		public boolean isInventorying();
	}
    public String logTag = "UhfUartUR4Manage_qcom";
    public String portName;
    public int baudRate;
    public boolean isOpen;

    public boolean initialized = false;

    public ReadThread readThread = null;
    public SerialPortManager serialPort = SerialPortManager.getInstance();

    public UhfTagDataHandler dataHandler = new UhfTagDataHandler();

    public Rs232Helper helper = new Rs232Helper();
    /**
     * Idle limit in milliseconds before the read thread closes the link; it is only checked while
     * not inventorying.
     */
    public int noDataTimeoutMs = 20000;
    public int retryCount = 0;

    public IConnectionStatusChangedListener statusListener = null;

    public SocketManageUR4.CheckConnectState connectState = null;

    /**
     * The port is closed and isOpen cleared first, so sendData refuses further writes, and only
     * then is the read thread told to stop; the 50 ms pause gives it time to leave its wait. A
     * second call returns false, so one open yields one DISCONNECTED report.
     */
    public synchronized boolean close() {
        LogUtility_qcom.myLogDebug(logTag, "close isOpen=" + isOpen);
        if(!isOpen)
            return false;

        this.serialPort.closeSerialPort();

        isOpen = false;

        if (readThread != null) {
            readThread.stopReading();
            readThread = null;
        }
        SystemClock.sleep(50);

        // The listener runs on its own thread, so the callback never runs while this lock is held,
        // nor on the read thread that may itself be calling close.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IConnectionStatusChangedListener listener = statusListener;
                if (listener != null) {
                    listener.onStatusChanged(ConnectionStatus.DISCONNECTED);
                }
            }
        }).start();

        return true;
    }

    public synchronized boolean isOpen() {
        return isOpen;
    }

    /**
     * Fails on an empty port name. A new ReadThread starts only when none exists; close sets it to
     * null, so each open after a close gets a fresh thread, and the 50 ms sleep lets it start
     * first.
     */
    public synchronized boolean open() {
        if (TextUtils.isEmpty(portName))
            return false;


        retryCount = 0;



        isOpen = this.serialPort.openSerialPort(portName, baudRate);
        if (!isOpen) {
            return false;
        }

        if (readThread == null) {
            readThread = new ReadThread();
            readThread.start();
            SystemClock.sleep(50);
        }


        return true;
    }

    public synchronized boolean sendData(byte[] data) {
        LogUtility_qcom.myLogDebug(logTag, "sendData isOpen=" + isOpen);
        if(isOpen){
            boolean result = serialPort.sendData(data);
            LogUtility_qcom.myLogDebug(logTag, "sendData reuslt=" + result);
            return result;
        }
        return false;
    }

    /**
     * On an exception it pauses 100 ms and returns null, so callers see a failed read and an empty
     * read the same way.
     */
    public byte[] receiveData() {
        if (!isOpen)
            return null;

        byte[] readData = null;
        try {
            readData = serialPort.readData();
        } catch (Exception ex) {
            System.out.println("receive ex=" + ex.toString());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        return readData;
    }

    /**
     * Reads until readData returns null, throwing the bytes away, then clears the handler so
     * leftover partial frames are not parsed with new data.
     */
    public void drainData() {
        if (!isOpen) {
            return;
        }
        byte[] data;
        while (true) {
            data = serialPort.readData();
            if (data == null) {
                break;
            }
            System.out.println("data=" + data.length);
        }

        dataHandler.clearAll();
    }

    public void setStatusListener(IConnectionStatusChangedListener listener) {
        this.statusListener = listener;
    }

    public void setConnectState(SocketManageUR4.CheckConnectState state) {
        this.connectState = state;
    }

    public void configure(String port, int baudRate) {
        this.portName = port;
        this.baudRate = baudRate;
    }

    public UhfTagDataHandler getDataHandler() {
        return dataHandler;
    }

    public class ReadThread extends Thread
    {
        public Object lock = new Object();
        public boolean stopRequested = false;

        /**
         * Both clocks start when the thread is created, so the first idle checks count from open.
         */
        public long lastReceiveTime = SystemClock.elapsedRealtime();
        public long lastHeartbeatTime = SystemClock.elapsedRealtime();


        /**
         * Notifying after setting the flag wakes the loop from its 10 ms wait so it sees the flag
         * at once.
         */
        public void stopReading() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run()
        {
            LogUtility_qcom.myLogDebug(UhfUartUR4Manage_qcom.this.logTag, "ReadThread begin...");
            while (!stopRequested)
            {
                byte[] data = serialPort.readData();

                // Any non-empty read refreshes lastReceiveTime, which resets both the heartbeat
                // and the timeout clocks.
                if (data != null && data.length > 0)
                {
                    lastReceiveTime = SystemClock.elapsedRealtime();
                    dataHandler.receiveData(data);

                    if(LogUtility_qcom.isDebug()){
                        String logText = "ReceiveRunnable RS232.receive="+StringUtility.bytes2HexString(data);
                        LogUtility_qcom.myLogDebug(UhfUartUR4Manage_qcom.this.logTag, logText);
                    }
                }else{
                    //没有数据
                    if(connectState!=null){
						// With noDataTimeoutMs at 20000, 20001 ms of silence while not
						// inventorying closes the port and ends this thread; during an inventory,
						// silence never closes it.
						if (!connectState.isInventorying()) {//盘存中的时候没有数据不再断开连接
							if (SystemClock.elapsedRealtime() - lastReceiveTime > noDataTimeoutMs) {
								LogUtility_qcom.myLogDebug(logTag, "ReceiveRunnable 20秒没有数据返回断开连接.");
								close();
								return;
							}
						}

						// Silence starting at t=0 gives heartbeats near 5 s, 8 s, 11 s and so on
						// until data arrives; during an inventory a single zero byte is sent
						// instead of heartBeatData.
						if (SystemClock.elapsedRealtime() - lastReceiveTime > 5000
								&& SystemClock.elapsedRealtime() - lastHeartbeatTime > 3000) {
							// 5秒钟没有收到数据且距上次发送心跳包时间大于3秒时，发送心跳包，每3秒一次
							lastHeartbeatTime = SystemClock.elapsedRealtime();

							if (connectState.isInventorying()) {
								sendData(new byte[]{0});
							}else{
								sendData(connectState.heartBeatData());
							}
						}
					}
                }

                try
                {
                    synchronized (lock)
                    {
                        // The timed wait paces polling at about 10 ms plus read time;
                        // stopReading's notify cuts it short.
                        lock.wait(10);
                    }
                } catch (InterruptedException e)
                {
                }
            }

            LogUtility_qcom.myLogDebug(UhfUartUR4Manage_qcom.this.logTag, "ReadThread end...");
        }
    }	//class end

}
