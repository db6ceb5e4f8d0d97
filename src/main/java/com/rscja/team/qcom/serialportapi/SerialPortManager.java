/*
 * Keeps one serial port handle for the process, reached through the shared INSTANCE, and wraps
 * opening, reading, writing and closing it. Every public method locks the instance, so the handle
 * and the 1024-byte read buffer are used by one caller at a time. openSerialPort must succeed
 * before readData or sendData return anything but null or false.
 */
package com.rscja.team.qcom.serialportapi;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

/**
 * 串口管理类
 */
public class SerialPortManager {
    public static SerialPortManager INSTANCE = new SerialPortManager();
    public static final String TAG = "CwLog_SerialportAPI";

    // 串口句柄
    public SerialPort serialPort = null;
    // 读取数据缓存
    public byte[] buffer = new byte[1024];

    public static SerialPortManager getInstance() {
        return INSTANCE;
    }


    // 打开串口
    public synchronized boolean openSerialPort(String path, int baudrate) {
        Log.d(TAG, "openSerialPort path=" + path + " baudrate=" + baudrate);
        // A second open while the handle exists does not reopen the port or check path and
        // baudrate; it logs and still returns true.
        if (null == serialPort) {
            if ((path.length() == 0) || (baudrate == -1)) { // 串口地址为空或者波特率无效
                return false;
            }

            try {
                serialPort = new SerialPort(new File(path), baudrate, 0);
            } catch (Exception e) {
                Log.e(TAG, "open ex=" + e.toString());
                return false;
            }
        } else {
            Log.e(TAG, "串口已经打开!");
        }

        Log.d(TAG, "retrun true =" + serialPort);
        return true;
    }

    public boolean isOpen() {
        synchronized (this) {
            return serialPort != null;
        }
    }

    public synchronized byte[] readData() {
        if (null == serialPort || !isOpen()) {
            return null;
        }

        // The buffer is zeroed and reused on each call, and only the first size bytes are copied
        // out: a 12-byte read returns a new 12-byte array, and a size of zero or less returns
        // null.
        Arrays.fill(buffer, (byte) 0);
        int size = serialPort.readBuffData(buffer);
        byte[] data = null;

        if (size > 0) {
            data = Arrays.copyOfRange(buffer, 0, size);
        }

        return data;
    }

    // 关闭串口
    public synchronized void closeSerialPort() {
        Log.d(TAG, "closeSerialPort =" + serialPort);
        if (null != serialPort) {
            serialPort.close();
            serialPort = null;
        }
    }

    /**
     * 串口发送数据
     */
    public synchronized boolean sendData(byte[] b) {
        try {
            if (!isOpen()) {
                return false;
            }
            // A null b throws inside the try, is logged by the catch and yields false, like any
            // failure from SendData.
            serialPort.SendData(b, b.length);
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "sendBytes ex=" + ex.toString());
        }

        return false;
    }
}
