/*
 * Runs a TCP link to a UHF reader that also reports GPIO state. connect opens SocketTcpIp and
 * starts ReceiveDataThread, which feeds received bytes into UhfGpioDataHandler and polls GPIO
 * state about once a second. When autoCheckStatus is set, the thread also closes the link after
 * timeoutMs without data. Commands go out through sendBytes, which adds fixed delays around the
 * exact start-inventory frame, and sendAndReceiveTimed waits on the handler for the reply whose
 * command byte is one above the sent one. connect, close, sendBytes and getConnectionStatus lock
 * the instance, so a GPIO poll or an idle close from the receive thread waits behind a send in
 * progress.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.rs232utils.Rs232Helper;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.uhfhandler.UhfGpioDataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * socket 管理类
 */
public class SocketManager {
    public String TAG = "SocketManageAx";
    public ExecutorService executor = Executors.newFixedThreadPool(20);
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public UhfGpioDataHandler uhfHandler = new UhfGpioDataHandler();
    public SocketTcpIp tcp = new SocketTcpIp();
    public ReceiveDataThread receiveThread = null;
    public boolean autoCheckStatus = true;
    /**
     * Idle limit for the receive thread's disconnect check: 20 * 1000 = 20000 ms.
     */
    public int timeoutMs = 20 * 1000;
    public Rs232Helper gpioHelper = new Rs232Helper();
    /**
     * volatile because these flags are set from caller threads and read on every loop of
     * ReceiveDataThread.
     */
    public volatile boolean parseEnabled = true;
    public volatile boolean checkGpio = true;
    // 上一次发送时间
    public long lastSendTime = SystemClock.elapsedRealtime();
    /**
     * Compared byte for byte by isStartInventoryCmd; only an exact 10-byte match gets the send
     * delays.
     */
    public final byte[] START_INVENTORY_CMD = new byte[]{((byte) 0xA5), ((byte) 0x5A), 0x00, 0x0A, ((byte) 0x82), 0x00, 0x00, ((byte) 0x88), 0x0D, 0x0A};
    public IConnectionStatusChangedListener connectionListener = null;


    public SocketManager() {
        tcp.setConnectionStatusChangedListener(new IConnectionStatusChangedListener() {
            @Override
            public void onStatusChanged(ConnectionStatus connectionStatus) {
                updateStatus(connectionStatus);
            }
        });
        parseEnabled = true;
        checkGpio = true;
    }

    public synchronized ConnectionStatus getConnectionStatus() {
        return status;
    }


    /**
     * 获取socket数据
     *
     * @return 字节数组
     */
    public byte[] readData() {
        // Reads through tcp.readData, a separate path from the receive thread's tcp.receive.
        return tcp.readData();
    }

    public UhfDataHandleBase.CmdInfo getFirstResponse() {
        return uhfHandler.getFirstCmdInfo();
    }

    public UhfDataHandleBase.CmdInfo getLatestResponse() {
        return uhfHandler.getLatestCmdInfo();
    }

    public class ReceiveDataThread extends Thread {
        public Object lock = new Object();
        public volatile boolean stopRequested = false;
        public final int intervalMs = 1000;
        public long sendGPIOTime; // 上次发送获取GPIO命令时间戳
        public long receiveTime; // 上次接收数据命令时间戳
        public long currTime; // 线程循环开始时间戳

        public ReceiveDataThread() {
            // All three timestamps start at construction, so the first GPIO poll and the idle
            // timeout both count from thread creation.
            long now = SystemClock.elapsedRealtime();
            currTime = now;
            receiveTime = now;
            sendGPIOTime = now;
        }

        public void requestStop() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (!stopRequested) {
                currTime = SystemClock.elapsedRealtime();

                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogV(TAG, "ReceiveDataThread! autoCheckConnectStatus=" + autoCheckStatus
                            + "  isParse=" + parseEnabled + "  isCheckGPIO=" + checkGpio
                            + " sendGPIOTime=" + sendGPIOTime + "  receiveTime=" + receiveTime
                            + "  currTime=" + currTime
                    );
                }
                if (!parseEnabled) { // 不解析时不读取数据，只刷新接收时间
                    // Because receiveTime keeps tracking currTime and continue skips the later
                    // steps, neither the idle disconnect nor the GPIO poll fires while parsing is
                    // off.
                    receiveTime = currTime;
                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    continue;
                }

                // 读取socket数据
                byte[] data = tcp.receive();
                // Any non-null chunk, even an empty one, counts as received and resets the idle
                // clock; only null leads to the 100 ms wait.
                if (data != null) {
                    receiveTime = currTime;

                    uhfHandler.addData(data);
                } else {
                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                // 发送获取gpio状态命令
                if (checkGpio) {
                    // Example: with intervalMs 1000 and the 100 ms idle waits, a poll sent at t =
                    // 0 is followed by one on the first loop whose currTime is above 1000 ms.
                    // sendBytes is synchronized, so the poll waits for any send holding the lock.
                    if ((currTime - sendGPIOTime > intervalMs)) {
                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogDebug(TAG, "发送数据获取GPIO状态! autoCheckConnectStatus=" + autoCheckStatus);
                        }
                        sendBytes(gpioHelper.getGpioStateCmd());
                        sendGPIOTime = currTime;

                    }
                }

                // 长时间未收到数据，主动断开连接。
                if (autoCheckStatus) {
                    // Example: with the last data at t = 0 and timeoutMs 20000, the link is closed
                    // on the first loop whose currTime exceeds 20000 ms.
                    if (currTime - receiveTime > timeoutMs) {
                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogErr(TAG, "5秒钟没有数据返回,主动断开连接!");
                        }
                        // receiveThread is cleared first so the stopReceiveThread inside close
                        // finds nothing left to stop. close is synchronized, so this thread waits
                        // while another caller holds the lock, such as a send sleeping in its
                        // inventory delay.
                        requestStop();
                        receiveThread = null;
                        SocketManager.this.close();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 关闭连接
     */
    public synchronized boolean close() {
        // Stops the receive thread first, then closes the socket; both steps run under the
        // instance lock.
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "close()!");
        }

        //结束数据接收的线程
        stopReceiveThread();

        //关闭socket
        tcp.close();

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "close end()!");
        }

        return true;
    }

    /**
     * 发送命令，并获取对应的响应
     */
    public UhfDataHandleBase.CmdInfo sendAndReceive(final byte[] b) {
        return sendAndReceiveTimed(b, -1, 2000);
    }

    public void updateStatus(ConnectionStatus conStatus) {
        // 状态如果没有变化不处理
        if (conStatus != status) {
            // Here the thread is stopped before status changes and the listener runs last, while
            // repeats of the current status are dropped. This method is not synchronized, so it
            // runs on whatever thread the socket reports from.
            if (conStatus == ConnectionStatus.DISCONNECTED) {
                stopReceiveThread(); // 如果是关闭状态，结束接收数据线程
            }

            LogUtility_qcom.myLogDebug(TAG, "更新连接状态，status=" + conStatus);
            // 更新状态
            status = conStatus;

            if (connectionListener != null) {
                connectionListener.onStatusChanged(conStatus);
            }
        }
    }

    /**
     * 发送数据，盘点命令发送前延时100毫秒、发送后延时50毫秒。
     *
     * @param b 发送的命令内容
     * @return 是否发送成功
     */
    public synchronized boolean sendBytes(final byte[] b) {
        // now is taken before the optional 100 ms sleep, so lastSendTime records when this call
        // began, not when the bytes left.
        long now = SystemClock.elapsedRealtime();

        // The 50 ms check below only decides whether to log; every inventory send sleeps 100 ms
        // before and 50 ms after. Both sleeps hold this object's lock, so other sends, connect and
        // close wait about 150 ms.
        boolean startInventory = isStartInventoryCmd(b);
        if (startInventory) {
            if (now - lastSendTime < 50) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "SocketTcpIp 发送盘点命令数据延时100毫秒!");
                }
            }

            try {
                Thread.sleep(100); //盘点命令延时100毫秒
            } catch (InterruptedException e) {/*ignore*/}
        }
        lastSendTime = now;

        boolean sent = tcp.send(b);
        if (startInventory) {
            try {
                Thread.sleep(50); // 延时50毫秒
            } catch (InterruptedException e) {/*ignore*/}
        }

        return sent;
    }

    /**
     * 连接
     *
     * @param autoCheckStatus 是否自动检测连接状态。长时间接收不到数据会断开连接。
     */
    public synchronized boolean connect(String ip, int port, boolean autoCheckStatus) {
        // Set before connecting so the receive thread started below reads the new value.
        this.autoCheckStatus = autoCheckStatus;

        boolean connected = tcp.connect(ip, port);

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "connect =" + connected
                    + " receiveDataThread=" + receiveThread);
        }

        if (connected) {
            startReceiveThread();
        } else {
            // A failed connect pushes DISCONNECTED through updateStatus, which stops any old
            // thread and notifies the listener only if status was not already DISCONNECTED.
            updateStatus(ConnectionStatus.DISCONNECTED);
        }

        return connected;
    }

    public final void startReceiveThread() {
        // Ignored while a thread is set; stopReceiveThread and the idle-timeout path both clear
        // the field, so a later connect can start a fresh one.
        if (receiveThread == null) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "connect 开启接收数据的线程!");
            }

            receiveThread = new ReceiveDataThread();
            receiveThread.start();
        }
    }

    // 结束接收数据线程
    public final void stopReceiveThread() {
        if (receiveThread != null) {
            // Signals and wakes the thread without joining it, so the thread may still be inside
            // tcp.receive or sendBytes when this returns.
            receiveThread.requestStop();
            receiveThread = null;

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "receiveDataThread=null");
            }
        }
    }

    /**
     * 发送命令。并获取对应的响应。
     *
     * @param b 完整的命令
     */
    public UhfDataHandleBase.CmdInfo sendAndReceiveWithTimeout(final byte[] b, int timeoutMs) {
        return sendAndReceiveTimed(b, -1, timeoutMs);
    }

    /**
     * 发送命令并等待对应的响应。
     *
     * @param b         发送的命令内容
     * @param timeoutMs 发送命令后的等待响应的超时时间
     * @return 响应信息，超时或者错误返回null。
     */
    public UhfDataHandleBase.CmdInfo sendAndReceiveTimed(final byte[] b, int addr, int timeoutMs) {
        //连接已经断开，不需要发送
        if (status == ConnectionStatus.DISCONNECTED) {
            return null;
        }

        boolean sent = sendBytes(b);

        if (sent) {
            // The reply code is (b[4] & 0xFF) + 1; for example, (byte)0xC0 gives 192 + 1 = 193,
            // and the mask stops high bytes turning negative. b needs at least five bytes, and
            // addr is passed on to the handler unchanged.
            int replyCmd = (b[4] & 0x0FF) + 1;
            return uhfHandler.getCmdInfo(replyCmd,
                    addr, timeoutMs);
        }
        // Null here means the send failed; a DISCONNECTED status returns null before any send.
        return null;
    }

    public void drainData() {
        // Twenty reads with a 100 ms sleep after each take about 2000 ms; the bytes are only
        // counted in the printout and then dropped.
        for (int i = 0; i < 20; ++i) {
            byte[] bytes = readData();
            if (bytes != null) {
                System.out.println("data=" + bytes.length);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public final boolean isStartInventoryCmd(byte[] array) {
        // Null or any length other than the 10-byte START_INVENTORY_CMD returns false before the byte
        // compare.
        if (array == null || array.length != START_INVENTORY_CMD.length) {
            return false;
        }
        for (int i = 0; i < array.length; ++i) {
            if (START_INVENTORY_CMD[i] != array[i]) {
                return false;
            }
        }
        return true;
    }

    public void setConnectionListener(IConnectionStatusChangedListener l) {
        connectionListener = l;
    }


    public void setCheckGpio(boolean checkGpio) {
        this.checkGpio = checkGpio;
    }

    public void setParseEnabled(boolean parseEnabled) {
        this.parseEnabled = parseEnabled;
    }

    public UhfGpioDataHandler getUhfHandler() {
        return uhfHandler;
    }
}
