/*
 * Frame handler for the BLE link, built on UhfProtocolParser. Tag frames (0xE1) go to the tag
 * queue, and key event frames (0xE6) are passed to keyCallback. Every other frame is stored
 * through addCmd in the shared command list.
 */
package com.rscja.team.qcom.uhfparse;

import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

public class UhfBleProtocolParser extends UhfProtocolParser {
    public String TAG = "UHFBleProtocolParseUtils";

    public boolean enabled = false;

   public KeyEventCallback keyCallback=null;

    @Override
    public void handleCmd(CmdFrame frame) {
        switch (frame.cmdCode) {
            case 0xe1:
                tagCmdQueue.offer(frame);
                if (LogUtility_qcom.isDebug())
                    LogUtility_qcom.myLogInfo(TAG, "tagCmdList 增加标签数据 data=" + StringUtility.bytes2HexString(frame.data));
                break;
            case 230:    // 0xE6  按键事件
                if (keyCallback!=null){
                    keyCallback.onKeyDown(frame.data[0]);
                }
                break;
            default:
                addCmd(frame);
                break;
        }
    }

    @Override
    public boolean acceptsCmd(CmdFrame cmd) {
        // Returning false means parseBytes leaves fullData null for tag frames.
        if (cmd.cmdCode == 0xe1) {
            return false; // 标签数据不通过寄存器接收，只通过标签缓存队列接收
        }
        return true;
    }

    /**
     * 设置按键回调
     */
    public void setKeyCallback(KeyEventCallback callback){
        this.keyCallback=callback;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

}
