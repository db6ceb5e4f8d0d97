/*
 * Routes each parsed frame from a USB-connected reader. Tag frames 0xEC go to tagQueue. Key frames
 * 0xE6 reach keyCallback on the main thread through keyHandler. When barcodeCallback is set, 0xE5
 * frames whose payload starts with 2 are decoded by barcodeParser and passed to it. Every other
 * frame, including 0xE5 frames that arrive while no callback is set, is cached in cmdCache after
 * expired entries are pruned. Frames routed to the queue or a callback are not cached, so the wait
 * methods never return them.
 */
package com.rscja.team.qcom.uhfhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.HexLogger;
import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.interfaces.BarcodeDecodeCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.deviceapi.BarcodeDataParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;

public class RxUsbDataHandle extends UhfDataHandleBase {

    public String  TAG = "UHFRxUsbDataHandle";
    public BarcodeDataParser barcodeParser = new BarcodeDataParser();

    /**
     * 按键事件回调
     */
    public KeyEventCallback keyCallback = null;

    /**
     * 接收条码数据
     */
    public BarcodeDecodeCallback barcodeCallback = null;


    public void setKeyCallback(KeyEventCallback callback) {
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "setKeyEventCallback =" + callback);
        }
        this.keyCallback = callback;
    }

    public void setBarcodeCallback(BarcodeDecodeCallback callback) {

        this.barcodeCallback = callback;
    }


    @Override
    public boolean acceptCmd(CmdInfo msg) {
        return true;
    }

    @Override
    public void handleCmd(CmdInfo cmdInfo) {
        // Tag frames only go to tagQueue, and offer drops them once 20480 are waiting. Tag data is
        // logged from data, not packet.
        if (cmdInfo.cmd == 0xEC) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 标签数据");
            }
            tagQueue.offer(cmdInfo);

            if (LogUtility_qcom.isDebug()) {
                StringBuilder sb = new StringBuilder("addCmdList 增加解析后的标签数据 data=");
                HexLogger.logHex(cmdInfo.data, sb, TAG);
            }
        } else if (cmdInfo.cmd == 0xE6) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "KeyEventCallback =" + keyCallback);
            }
            if (keyCallback != null) {
                // Posting moves the callback onto the main thread. A data[0] byte above 0x7F
                // arrives sign-extended as a negative arg1.
                Message msg = keyHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = cmdInfo.data[0];
                keyHandler.sendMessage(msg);
            }
        } else if (cmdInfo.cmd == 0xE5
                && cmdInfo.data != null && cmdInfo.data.length > 0 && cmdInfo.data[0] == 0x02
                &&
                barcodeCallback != null
                ) {
            // When the parser returns null, the frame is dropped rather than cached. Results are
            // built with both flags false.
            byte[] barcodeData = barcodeParser.parseBarcodeData(cmdInfo.data);
            if (barcodeCallback != null && barcodeData != null)
                barcodeCallback.onDecodeComplete(BarcodeResult.build(barcodeData, false, false));
        } else {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 其他命令数据数据");
            }
            removeExpired();
            addCmd(cmdInfo);
            if (LogUtility_qcom.isDebug()) {
                StringBuilder sb = new StringBuilder("addCmdList 增加解析后的命令数据 data=");
                HexLogger.logHex(cmdInfo.packet, sb, TAG);
            }
        }
    }

    /**
     * Runs on the main thread. Code 4 calls onKeyUp and any other code calls onKeyDown.
     * keyCallback is rechecked here because it may have been cleared after posting.
     */
    public Handler keyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "handleMessage KeyEventCallback=" + keyCallback + "  msg.arg1=" + msg.arg1);
                }

                if (keyCallback != null) {
                    if (msg.arg1 == 4) {
                        keyCallback.onKeyUp(msg.arg1);
                    } else {
                        keyCallback.onKeyDown(msg.arg1);
                    }
                }
            }
        }
    };

}
