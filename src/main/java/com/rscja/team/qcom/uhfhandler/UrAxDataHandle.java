/*
 * Routes parsed frames from the Ur Ax device. Tag frames 0x83 go to tagQueue, and key frames 0xE6
 * reach keyCallback on the main thread through keyHandler. 0xF1 frames whose payload starts with
 * 0x0A go to the RxWifi handler set with setWifi, or are dropped when none is set. All other
 * frames are cached for the wait methods after expired entries are pruned.
 */
package com.rscja.team.qcom.uhfhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.RxWifi;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.deviceapi.AntennaConnectCodec;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

/**
 * 专用:Ur Ax 设备使用
 */
public class UrAxDataHandle extends UhfDataHandleBase {

    public String TAG = "UHFUrAxDataHandle";
    public AntennaConnectCodec helper = null;
    /**
     * 按键事件回调
     */
    public KeyEventCallback keyCallback = null;

    /**
     * 接收Wifi数据(0xF1)
     */
    public RxWifi wifi = null;

    public void setWifi(RxWifi wifi) {
        this.wifi = wifi;
    }

    public void setKeyCallback(KeyEventCallback keyCallback) {
        this.keyCallback = keyCallback;
    }

    @Override
    public boolean acceptCmd(CmdInfo msg) {
        // Tag frames keep a null packet unless debug logging is on. handleCmd reads only their
        // data, so nothing here needs the packet.
        if(msg.cmd == 0x83){  //标签数据
            return LogUtility_qcom.isDebug();
        } else {
            return true;
        }
    }

    @Override
    public void handleCmd(CmdInfo cmdInfo) {
        if (cmdInfo.cmd == 0x83) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 标签数据");
            }
            tagQueue.offer(cmdInfo);

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytes2HexString(cmdInfo.data));
            }
        } else if (cmdInfo.cmd == 0xE6) { //KEY callback
            if(keyCallback!=null){
                Message msg = keyHandler.obtainMessage();
                msg.what = 0;
                // Posting moves the callback onto the main thread. A byte above 0x7F arrives
                // sign-extended as a negative arg1.
                msg.arg1 = cmdInfo.data[0];
                keyHandler.sendMessage(msg);
            }
        }
        else if(cmdInfo.cmd == 0xF1 && cmdInfo.data != null && cmdInfo.data.length>0 && (cmdInfo.data[0]&0xff) == 0x0A) {
            if(wifi != null) {
                Message msg = new Message();
                msg.what = 0x63;
                msg.obj = cmdInfo.data;
                wifi.mHandler.sendMessage(msg);
            }
        } else {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 其他命令数据数据");
            }
            removeExpired();
            addCmd(cmdInfo);
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytes2HexString(cmdInfo.packet));
            }
        }
    }


    /**
     * Runs on the main thread. Code 4 calls onKeyUp and every other code calls onKeyDown.
     * keyCallback is rechecked because it may have been cleared after the message was posted.
     */
    public Handler keyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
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
