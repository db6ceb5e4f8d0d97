/*
 * Drives a TCP connection to a UHF reader. connect opens the socket through SocketTcpIp and starts
 * ReceiveThread, which feeds each non-empty received chunk into UhfR7DataHandler. sendAndReceive
 * writes a command and waits on that handler for the frame whose command byte is one higher.
 * Status changes reported by SocketTcpIp pass through updateStatus, which drops repeats, stops the
 * receive thread on DISCONNECTED and forwards the change to connectionListener. When a
 * CheckConnectState is set, the receive thread also sends heartbeats and closes the socket after
 * long silence.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.deviceapi.interfaces.ISendData;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.uhfhandler.UhfR7DataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManageR7 implements ISendData {
    public boolean debugEnabled = LogUtility_qcom.isDebug();
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public String tag = StringUtility.TAG_PREFIX + SocketManageR7.class.getSimpleName();
    public SocketTcpIp tcp = new SocketTcpIp();
    public ReceiveThread receiveThread = null;
    public UhfR7DataHandler uhfHandler = new UhfR7DataHandler();
    public ExecutorService executor = Executors.newFixedThreadPool(20);
    public CheckConnectState checkState = null;
    public IConnectionStatusChangedListener connectionListener = null;

    public SocketManageR7() {
        // Registered in the constructor so status changes reported by the socket, not by callers,
        // drive status and the receive loop's exit.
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
            // The thread's loop ends at its first check unless status is already CONNECTED, so
            // status must be CONNECTED by the time the thread runs.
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

    /**
     * 开始接收数据线程
     */
    public final void startReceiveThread() {
        // A second call while a thread exists is ignored, so repeated connects do not start
        // parallel readers.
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
            // Only signals and wakes the thread; it is not joined, so it may finish its current
            // receive call after this returns.
            receiveThread.requestStop();
            receiveThread = null;
        }
    }

    public boolean close() {
        LogUtility_qcom.myLogDebug(tag, "SocketManageR7 close()");
        stopReceiveThread();
        tcp.close();
        return true;
    }

    /**
     * 发送命令，带超时处理,默认超时2000ms
     */
    public UhfDataHandleBase.CmdInfo sendWithTimeout(final byte[] b) {
        return sendAndReceive(b, 2000);
    }

    /**
     * 发送命令，带超时处理
     *
     * @param b       命令
     * @param timeout 超时毫秒
     */
    @Override
    public UhfDataHandleBase.CmdInfo sendAndReceive(final byte[] b, final int timeout) {
        LogUtility_qcom.myLogDebug(tag, "sendAndreceive()");
        //连接已经断开，不需要发送
        if (status == ConnectionStatus.DISCONNECTED) {
            return null;
        }

        boolean sent = sendBytes(b);
        if (sent) {
            // The reply's command byte is the sent command's fifth byte plus one, masked to 0..255
            // first: a sent (byte)0xFF gives 255 + 1 = 256 rather than -1 + 1 = 0. b must hold at
            // least five bytes.
            int replyCmd = (b[4] & 0x0FF) + 1;
            UhfDataHandleBase.CmdInfo info = uhfHandler.getCmdInfo(replyCmd, timeout);
            if (info != null) {
                return info;
            }
            // Reached only when no reply came within timeout; pauses 10 ms, then returns null.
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
                // The thread is stopped before listeners hear of the change, and status is already
                // updated, so a running loop would also exit on its next check.
                stopReceiveThread();
            }

            if (connectionListener != null) {
                connectionListener.onStatusChanged(conStatus);
            }
        }
    }

    @Override
    public boolean send(byte[] data) {
        return sendBytes(data);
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
            uhfHandler.clearCache();
            // 上一次接招收到数据的时间
            long lastReceiveTime = SystemClock.elapsedRealtime();
            long lastBeatTime = SystemClock.elapsedRealtime();
            // 总共接收了多少字节
            int dataSize = 0;
            while (true) {
                // requestStop ends the loop by setting stopRequested; any status other than
                // CONNECTED ends it too.
                if (stopRequested || status != ConnectionStatus.CONNECTED) {
                    break;
                }
                byte[] data = tcp.receive();
                if (data != null && data.length > 0) {
                    lastReceiveTime = SystemClock.elapsedRealtime();
                    lastBeatTime = SystemClock.elapsedRealtime();

                    uhfHandler.addData(data);
                    dataSize += data.length;
                    CustomLog.log("ReceiveRunnable socketTcp.receive size=", dataSize, tag);
                    // continue skips the 50 ms wait, so consecutive chunks are read back to back.
                    continue;
                } else if (checkState != null) {
                    // 假如20秒内没有盘点且这20秒内也没有数据接收，认为连接假死，连接断开。
                    if (!checkState.isInventorying()
                            && SystemClock.elapsedRealtime() - lastReceiveTime > 20000) {
                        LogUtility_qcom.myLogDebug(tag, "ReceiveRunnable 20秒没有数据返回断开连接.");
                        tcp.close();
                        return;
                    }

                    //5秒没有数据返回,每3秒发送一次心跳数据
                    if (SystemClock.elapsedRealtime() - lastReceiveTime > 5000) {
                        // Worked timing: lastBeatTime starts equal to lastReceiveTime, so with
                        // silence from t = 0 the first beat goes out on the first poll after 5000
                        // ms and the next after a further 3000 ms. Without inventory the socket is
                        // closed once 20000 ms pass, and any received chunk resets both clocks.
                        if (SystemClock.elapsedRealtime() - lastBeatTime > 3000) {
                            lastBeatTime = SystemClock.elapsedRealtime();
                            if (checkState.isInventorying()) {
                                // While inventorying, a single 0x00 byte is written instead of the
                                // reader's heartbeat command.
                                tcp.write(new byte[]{0x00});
                            } else {
                                tcp.write(checkState.heartBeatData());
                            }
                        }
                    }
                }
                try {
                    synchronized (lock) {
                        // Waits up to 50 ms between empty polls; requestStop's notifyAll cuts the
                        // wait short, and an interrupt is swallowed so the loop continues.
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
