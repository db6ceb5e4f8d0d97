package com.rscja.team.qcom.socket;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * One TCP connection to a reader. CONNECTED is reported before connect returns; a failed connect,
 * the peer closing, an I/O error and close report DISCONNECTED. Reads wait at most READ_TIMEOUT_MS
 * and give null when nothing came.
 */
public class SocketTcpIp {
    public static final int CONNECT_TIMEOUT_MS = 3000;
    public static final int READ_TIMEOUT_MS = 20;
    private final String tag = "SocketTcpIp";
    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private final byte[] buffer = new byte[4096];
    private IConnectionStatusChangedListener listener;

    public void setConnectionStatusChangedListener(IConnectionStatusChangedListener listener) {
        this.listener = listener;
    }

    private void report(ConnectionStatus status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public synchronized boolean connect(String ip, int port) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            s.setSoTimeout(READ_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            socket = s;
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException e) {
            LogUtility_qcom.myLogErr(tag, "connect " + ip + ":" + port + " " + e);
            report(ConnectionStatus.DISCONNECTED);
            return false;
        }
        report(ConnectionStatus.CONNECTED);
        return true;
    }

    public boolean send(byte[] data) {
        OutputStream o = out;
        if (o == null || data == null) {
            return false;
        }
        try {
            o.write(data);
            o.flush();
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public boolean write(byte[] data) {
        return send(data);
    }

    /**
     * What has arrived, or null when nothing came within READ_TIMEOUT_MS.
     */
    public byte[] receive() {
        InputStream i = in;
        if (i == null) {
            return null;
        }
        synchronized (buffer) {
            try {
                int n = i.read(buffer);
                if (n < 0) {
                    close();
                    return null;
                }
                return Arrays.copyOf(buffer, n);
            } catch (SocketTimeoutException e) {
                return null;
            } catch (IOException e) {
                close();
                return null;
            }
        }
    }

    public byte[] readData() {
        return receive();
    }

    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            in = null;
            out = null;
        }
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        report(ConnectionStatus.DISCONNECTED);
    }
}
