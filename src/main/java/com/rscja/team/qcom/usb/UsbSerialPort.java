package com.rscja.team.qcom.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.uhfhandler.UhfTagDataHandler;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A serial port over a USB link: what the link receives goes to a frame handler (tag frames to
 * its tag queue, replies to its cache), or, while parsing is paused, to a queue of raw chunks.
 * transmit sends a frame and waits for the reply with its command + 1.
 */
public class UsbSerialPort {
    public static final int DEFAULT_TIMEOUT_MS = 2000;
    public final UsbBase_qcom base;
    public UhfDataHandleBase handler;
    public volatile boolean parseEnabled = true;
    public final LinkedBlockingQueue<byte[]> rawData = new LinkedBlockingQueue<>();

    public UsbSerialPort(UsbBase_qcom base) {
        this(base, new UhfTagDataHandler());
    }

    public UsbSerialPort(UsbBase_qcom base, UhfDataHandleBase handler) {
        this.base = base;
        this.handler = handler;
        if (base != null) {
            base.dataCallback = this::onData;
        }
    }

    public void onData(byte[] data) {
        if (parseEnabled) {
            handler.receiveData(data);
        } else {
            rawData.offer(data);
        }
    }

    public void init(Context context) {
        base.init(context);
    }

    /**
     * @return 0: open, 2: permission requested, -1: failure
     */
    public int openPort(UsbDevice device) {
        return base.openPort(device);
    }

    public UsbDevice closeport() {
        return base.closeport();
    }

    public boolean isPortOpen() {
        return base.getUsbDeviceConnection() != null;
    }

    public java.util.List<UsbDevice> getDeviceList(Context context) {
        return base.getDeviceList(context);
    }

    /**
     * @return the bytes sent; 0 or less on failure
     */
    public int sendData(byte[] data) {
        return base.sendData(data);
    }

    public CmdInfo transmit(byte[] cmd) {
        return transmit(cmd, -1);
    }

    public CmdInfo transmit(byte[] cmd, int addr) {
        return transmit(cmd, addr, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Sends the frame and waits up to timeoutMs for the reply with command cmd[4] + 1 and, unless
     * addr is -1, this sub-code; null when nothing was sent or no reply came.
     */
    public synchronized CmdInfo transmit(byte[] cmd, int addr, int timeoutMs) {
        if (sendData(cmd) <= 0) {
            return null;
        }
        return handler.waitCmdAddr((cmd[4] & 0xFF) + 1, addr, timeoutMs);
    }

    /** The next tag frame, or null. */
    public CmdInfo pollResponse() {
        return handler.pollTag();
    }

    /**
     * @param parse false sends what arrives to readRawData instead of the frame handler
     */
    public void pauseReadThread(boolean parse) {
        parseEnabled = parse;
    }

    public void clearBuffer() {
        rawData.clear();
        handler.clearAll();
        handler.partPack = null;
    }

    /** The next chunk received while parsing is paused, or null. */
    public byte[] readRawData() {
        return rawData.poll();
    }
}
