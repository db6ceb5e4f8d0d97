/*
 * Manages a TCP link to a UHF reader whose incoming bytes go to UhfTagDataHandler. connect opens
 * SocketTcpIp and starts ReceiveThread, which pushes received chunks into the handler, and
 * sendAndReceiveTimed sends a command and blocks on the handler for the matching reply.
 * receiveBuffer refers to the handler's own tag queue, set after uhfHandler is built, so callers
 * read the same queue the handler fills. Socket status changes come back through updateStatus,
 * which filters repeats, stops the reader thread on DISCONNECTED and notifies connectionListener.
 * An optional CheckConnectState adds heartbeats and an idle disconnect inside the thread.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.uhfhandler.UhfTagDataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketManageUR4 {
    public boolean debugEnabled = LogUtility_qcom.isDebug();
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public String tag = StringUtility.TAG_PREFIX + SocketManageUR4.class.getSimpleName();
    public SocketTcpIp tcp = new SocketTcpIp();
    public ReceiveThread receiveThread = null;
    public UhfTagDataHandler uhfHandler = new UhfTagDataHandler();
    public ExecutorService executor = Executors.newFixedThreadPool(20);
    public CheckConnectState checkState = null;
    public IConnectionStatusChangedListener connectionListener = null;
    /** The tag frames received and not read yet. */
    public final LinkedBlockingQueue<UhfDataHandleBase.CmdInfo> receiveBuffer = uhfHandler.tagQueue;

    public SocketManageUR4() {
        // Set up in the constructor so the socket's own status reports keep status current for the
        // receive loop and sendAndReceiveTimed.
        tcp.setConnectionStatusChangedListener(new IConnectionStatusChangedListener() {
            @Override
            public void onStatusChanged(ConnectionStatus connectionStatus) {
                updateStatus(connectionStatus);
            }
        });
    }

    /**
     * 连接
     */
    public boolean connect(String ip, int port) {
        boolean connected = tcp.connect(ip, port);
        if (connected) {
            // Started only after tcp.connect reports success; the loop exits on its first pass if
            // status is not yet CONNECTED.
            startReceiveThread();
        }
        return connected;
    }

    /**
     * 发送
     */
    public boolean sendBytes(final byte[] b) {
        return tcp.send(b);
    }

    public boolean send(final byte[] b) {
        return sendBytes(b);
    }

    /**
     * 开始接收数据线程
     */
    public final void startReceiveThread() {
        // Guarded by the null check, so at most one thread is started from here until
        // stopReceiveThread clears the field.
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
    }

    /**
     * 结束接收数据
     */
    public final void stopReceiveThread() {
        if (receiveThread != null) {
            // requestStop sets the flag and notifies the lock but does not wait for the thread to
            // end.
            receiveThread.requestStop();
            receiveThread = null;
        }
    }

    public boolean close() {
        LogUtility_qcom.myLogDebug(tag, "SocketManageUR4 close()");
        stopReceiveThread();
        tcp.close();
        return true;
    }

    /**
     * 发送命令，带超时处理,默认超时2000ms
     */
    public UhfDataHandleBase.CmdInfo sendWithTimeout(final byte[] b) {
        return sendAndReceiveTimed(b, 2000);
    }

    /**
     * 发送命令，带超时处理
     *
     * @param b       命令
     * @param timeout 超时毫秒
     */
    public UhfDataHandleBase.CmdInfo sendAndReceiveTimed(final byte[] b, final int timeout) {
        LogUtility_qcom.myLogDebug(tag, "sendAndreceive()");
        //连接已经断开，不需要发送
        if (status == ConnectionStatus.DISCONNECTED) {
            return null;
        }

        boolean sent = sendBytes(b);
        if (sent) {
            // Expected reply code = (b[4] & 0xFF) + 1; for b[4] = (byte)0x90 that is 144 + 1 =
            // 145. The mask keeps high byte values positive, and b needs at least five elements.
            int replyCmd = (b[4] & 0x0FF) + 1;
            UhfDataHandleBase.CmdInfo info = uhfHandler.getCmdInfo(replyCmd, timeout);
            if (info != null) {
                return info;
            }
            // Runs only after a timed-out wait, adding a 10 ms pause before null is returned.
            SystemClock.sleep(10);
        }
        return null;
    }

    public void clearUhfBuffer() {
        uhfHandler.clearCache();
    }

    //获取最新一条返回数据
    public UhfDataHandleBase.CmdInfo getLatestResponse() {
        return uhfHandler.getLatestCmdInfo();
    }

    public ConnectionStatus getConnectionStatus() {
        return status;
    }

    public void setConnectionListener(IConnectionStatusChangedListener l) {
        connectionListener = l;
    }

    public void setCheckState(CheckConnectState state) {
        this.checkState = state;
    }

    public void updateStatus(ConnectionStatus conStatus) {
        // 状态如果没有变化不处理
        if (conStatus != status) {
            LogUtility_qcom.myLogDebug(tag, "更新连接状态，status=" + conStatus);
            // 更新状态
            status = conStatus;
            // 如果是关闭状态，结束接收数据线程
            if (conStatus == ConnectionStatus.DISCONNECTED) {
                // status is assigned first, so the receive loop would also stop on its own next
                // check; stopping here ends it sooner and before the listener runs.
                stopReceiveThread();
            }

            if (connectionListener != null) {
                connectionListener.onStatusChanged(conStatus);
            }
        }
    }

    public interface CheckConnectState {
        boolean isInventorying();

        byte[] heartBeatData();
    }

    /**
     * 接收数据线程
     */
    public class ReceiveThread extends Thread {
        public boolean stopRequested = false;
        public Object lock = new Object();

        @Override
        public void run() {
            // The handler's cache is emptied once per thread start, before this connection's first
            // chunk is added.
            uhfHandler.clearCache();
            // 上一次接招收到数据的时间
            long lastReceiveTime = SystemClock.elapsedRealtime();
            long lastBeatTime = SystemClock.elapsedRealtime();
            // 总共接收了多少字节
            int dataSize = 0;
            while (true) {
                // Setting stopRequested, which requestStop does, stops the loop, as does any
                // status but CONNECTED.
                if (stopRequested || status != ConnectionStatus.CONNECTED) {
                    break;
                }
                byte[] data = tcp.receive();
                // Only non-empty chunks count as activity; a null or empty receive falls through
                // to the idle checks.
                if (data != null && data.length > 0) {
                    lastReceiveTime = SystemClock.elapsedRealtime();
                    lastBeatTime = SystemClock.elapsedRealtime();

                    uhfHandler.addData(data);
                    dataSize += data.length;
                    CustomLog.log("ReceiveRunnable socketTcp.receive size=", dataSize, tag);
                    continue;
                } else if (checkState != null) {
                    // 假如20秒内没有盘点且这20秒内也没有数据接收，认为连接假死，连接断开。
                    if (!checkState.isInventorying()
                            && SystemClock.elapsedRealtime() - lastReceiveTime > 20000) {
                        LogUtility_qcom.myLogDebug(tag, "ReceiveRunnable 20秒没有数据返回断开连接.");
                        // Returning here ends the thread without the end-of-loop log.
                        tcp.close();
                        return;
                    }

                    //5秒没有数据返回,每3秒发送一次心跳数据
                    if (SystemClock.elapsedRealtime() - lastReceiveTime > 5000) {
                        // With lastBeatTime reset along with lastReceiveTime after each chunk,
                        // silence from t = 0 produces beats on the first polls after 5000 ms,
                        // about 8000 ms, 11000 ms and so on. A null checkState disables both the
                        // beats and the idle close.
                        if (SystemClock.elapsedRealtime() - lastBeatTime > 3000) {
                            lastBeatTime = SystemClock.elapsedRealtime();
                            if (checkState.isInventorying()) {
                                // During inventory a one-byte 0x00 is sent rather than
                                // heartBeatData.
                                tcp.write(new byte[]{0x00});
                            } else {
                                tcp.write(checkState.heartBeatData());
                            }
                        }
                    }
                }
                try {
                    synchronized (lock) {
                        // Polls at most every 50 ms when idle; requestStop wakes it early, and
                        // interrupts are ignored.
                        lock.wait(50);
                    }
                } catch (InterruptedException e) {
                }
            }
            LogUtility_qcom.myLogDebug(tag, "-----------------ReceiveRunnable  end------------------");
        }

        public void requestStop() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
