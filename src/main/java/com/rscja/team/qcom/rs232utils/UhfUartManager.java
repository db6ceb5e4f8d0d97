/*
 * Owns one serial port for the UHF module: open obtains the handle, a background ReadThread polls
 * it and passes every non-empty read to a UhfGpioDataHandler, and sendData writes under the same
 * object lock that open and close take. The read thread also sends a heartbeat command built by
 * Rs232Helper about once a second when heartbeatEnabled is set. When disconnectOnTimeout is set it
 * closes the port and reports DISCONNECTED to the listener after timeoutMs without data. The
 * connected flag pauses reading without closing the port, while receive and drain read the handle
 * directly from the calling thread.
 */
package com.rscja.team.qcom.rs232utils;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.uhfhandler.UhfGpioDataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.lang.reflect.Method;

public class UhfUartManager {
	/**
	 * Loops until requestStop or a timeout; lock guards each receive call against requestStop and
	 * doubles as the short sleep between polls. loopStart, lastHeartbeatTs and lastRxTs hold
	 * elapsedRealtime values in ms.
	 */
	public class ReadThread extends Thread {
        public Object lock = new Object();
        public volatile boolean stopRequested = false;
        public final int pollIntervalMs = 1000;
        public long loopStart = SystemClock.elapsedRealtime();

        public long lastHeartbeatTs = loopStart;
        public long lastRxTs = loopStart;

        public ReadThread() {
        }

        /**
         * Waking the lock cuts short a 100 ms or 1 ms wait so the loop sees the flag sooner. Taking
         * the lock also waits out a receive in progress, so none starts after this returns. The
         * thread is not joined.
         */
        public void requestStop() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            LogUtility_qcom.myLogDebug(tag, "ReadThread begin...");
            while(!stopRequested){
                    // 记录当前循环开始时间，用于监控超时和心跳间隔
                    loopStart = SystemClock.elapsedRealtime();
                    // 未连接时直接设置数据最后接收时间（防止超时误判），并等待连接，不接收数据
                    if(!connected) {
                        // Keeping lastRxTs current while paused means the timeout counts only time
                        // spent connected.
                        lastRxTs = loopStart;
                        synchronized (lock) {
                            try {
                                lock.wait(100); // 100ms sleep to avoid 100% CPU
                            } catch (InterruptedException e) {
                            }
                        }
                        continue;
                    }

                    // 尝试接收数据
                    byte[] data;
                    synchronized (lock) {
                        // Checking the flag again under the lock stops a receive from starting
                        // once requestStop has taken the lock.
                        data = stopRequested ? null : hardware.receive(uartFd);
                    }
                    if(data != null && data.length>0) {
                        if(LogUtility_qcom.isDebug()){
                            LogUtility_qcom.myLogDebug(tag, "receive data=" + StringUtility.bytes2HexString(data));
                        }
                        // 有数据才更新最后接收时间
                        lastRxTs = loopStart;
                        // 处理接收到的数据
                        frameHandler.receiveData(data);
                    } else {
                        synchronized (lock) {
                            try {
                                // An empty read waits 1 ms, or less if requestStop wakes it, so
                                // polling does not spin.
                                lock.wait(1);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    // 时间回退时重置计时
                    long interval = loopStart - lastHeartbeatTs;
                    // If loopStart is earlier than lastHeartbeatTs, both marks restart at now, so
                    // neither the heartbeat nor the timeout works from a negative gap.
                    if(interval < 0){
                        lastHeartbeatTs = loopStart;
                        lastRxTs = loopStart;
                    }

                    if(heartbeatEnabled) {
                        long heartbeatInterval = loopStart - lastHeartbeatTs;
                        // More than 1000 ms since the last heartbeat sends a new one; sendData
                        // blocks while another thread holds the manager's lock.
                        if(heartbeatInterval > 1000) {
                            lastHeartbeatTs = loopStart;
                            sendData(commandBuilder.buildHeartbeatCmd());
                        }
                    }
                    // 超时没有数据返回,关闭串口并断开连接
                    if(disconnectOnTimeout && loopStart - lastRxTs > timeoutMs) {
                        System.out.println("10秒钟没有数据返回,断开连接");
                        requestStop();
                        close();
                        if(statusListener != null) {
                            statusListener.onStatusChanged(ConnectionStatus.DISCONNECTED);
                        }
                        return;
                    }
            }

            LogUtility_qcom.myLogDebug(tag, "ReadThread end...");
        }
    }

    public String tag = "DeviceAPI_UhfUartManage_qcom";

    // 是否已连接
    public volatile boolean connected = false;
    // 是否自动发送心跳，默认不发送心跳
    public volatile boolean heartbeatEnabled = false;
    // 是否超时未收到数据断开 默认不断开
    public volatile boolean disconnectOnTimeout = false;

    /**
     * Handle from openSerail; -1 after close, and any value below 0 counts as closed.
     */
    public volatile int uartFd = -1;
    public ReadThread readThread = null;
    public HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    // 串口数据处理对象
    public UhfGpioDataHandler frameHandler = new UhfGpioDataHandler();
    public Rs232Helper commandBuilder = new Rs232Helper();

    // 10秒内未收到数据，断开连接
    public int timeoutMs = 10000;
    public int openAttempts = 0;
    // 串口路径
    public String devicePath;
    // 波特率
    public int baudRate;
    // 连接状态变化监听对象
    public IConnectionStatusChangedListener statusListener = null;

    public UhfUartManager(String devicePath, int baudRate) {
        this.devicePath = devicePath;
        this.baudRate = baudRate;
        // connected starts true, so the read thread begins receiving as soon as open starts it.
        this.connected = true;
    }

    public boolean isOpen(){
        synchronized(this) {
            return uartFd >= 0;
        }
    }
    /**
     * Always returns true. The read thread is asked to stop before the port closes, so it receives
     * on no closed handle, then the 50 ms sleep follows.
     */
    public synchronized boolean close() {
        LogUtility_qcom.myLogDebug(tag, "open uart_fd=" + this.uartFd);
        if(readThread != null){
            readThread.requestStop();
            readThread = null;
        }

        // A handle already at -1 skips the native close, so a second close makes no native call.
        if (this.uartFd >= 0) {
            hardware.closeSerail(this.uartFd);
        }
        this.uartFd = -1;

        SystemClock.sleep(50);

        return true;
    }
    /**
     * Returns false for null or empty data and when the port is closed, otherwise the result of
     * the native send. Being synchronized, it cannot run while close or open holds the lock.
     */
    public synchronized boolean sendData(byte[] data) {
        if(data == null || data.length <= 0) {
            return false;
        }
        LogUtility_qcom.myLogDebug(tag, "sendData uart_fd=" + this.uartFd);
        LogUtility_qcom.myLogDebug(tag, "sendData data=" + StringUtility.bytes2HexString(data));
        if (this.uartFd >= 0) {
            boolean result = hardware.send(this.uartFd, data);
            LogUtility_qcom.myLogDebug(tag, "sendData reuslt=" + result);
            return result;
        }

        return false;
    }
    /**
     * Returns false if the port fails to open. An open port is kept (true at once), and a running
     * read thread is reused instead of starting a second one.
     */
    public synchronized boolean open() {
        if (this.uartFd >= 0) {
            return true;
        }
        openAttempts = 0;

        // 设置了 ro.cw.model 的 A4/A8 机型，打开串口前先初始化 A4232 接口
        try {
            // SystemProperties is reached through reflection; if the class or method is missing or
            // the call fails, the exception is swallowed and the port opens without the A4232
            // step.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            String cwModel = (String) m.invoke(null, "ro.cw.model");
            Log.d(tag, "cw.model:" + cwModel);
            if (cwModel != null && !cwModel.isEmpty()) {
                try {
                    String model = DeviceConfiguration_qcom.getModel();
                    if(model != null && (model.contains("A4") || model.contains("A8"))){
                        Log.d(tag, "hardwareInterface.init");
                        // The A4232 interface is set up at 115200, held for 100 ms and released
                        // before the serial port opens; any failure here is ignored as well.
                        hardware.init(HardwareInterface_qcom.FunctionEnum.A4232, 115200);
                        Thread.sleep(100);
                        hardware.free(HardwareInterface_qcom.FunctionEnum.A4232);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        this.uartFd = hardware.openSerail(this.devicePath, this.baudRate);
        if (this.uartFd < 0) {
            return false;
        }

        // close sets readThread to null, so each open after a close starts a fresh thread; the
        // earlier one ends when it next checks its flag.
        if (this.readThread == null) {
            this.readThread = new ReadThread();
            readThread.start();
        }

        return true;
    }

    /**
     * Reads the handle once, outside ReadThread's lock. An exception is printed and followed by a
     * 100 ms pause, and null is returned.
     */
    public byte[] receive() {
        if (this.uartFd == -1)
            return null;

        try {
            return this.hardware.receive(this.uartFd);
        }catch(Exception ex){
            System.out.println("receive ex=" + ex.toString());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    /**
     * Performs 20 reads spaced 100 ms apart, about two seconds, printing each length and
     * discarding the bytes.
     */
    public void drain() {
        if (this.uartFd == -1)
            return;

        for(int i=0; i<20; i++){
            byte[] data = this.hardware.receive(this.uartFd);
            if(data != null){
                System.out.println("data="+data.length);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
        }
    }

    /**
     * 设置连接状态监听器
     */
    public void setStatusListener(IConnectionStatusChangedListener connectionListener) {
        this.statusListener = connectionListener;
    }

    /**
     * 动态开关心跳:
     * - false: 停止自动发送心跳
     * - true: 启动自动发送心跳
     */
    public void setHeartbeatEnabled(boolean enabled) {
        this.heartbeatEnabled = enabled;
    }

    /**
     * false makes ReadThread stop reading and wait in 100 ms steps without closing the port; true
     * resumes reading.
     */
    public void setConnected(boolean connected){
        this.connected = connected;
    }

    public UhfGpioDataHandler getFrameHandler(){
        return frameHandler;
    }

}
