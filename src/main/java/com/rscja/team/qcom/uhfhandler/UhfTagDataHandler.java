/*
 * Splits decoded UHF frames into two kinds. Tag frames go to the inherited tag queue. All other
 * frames are stored through the base class cache after removeExpired runs. acceptCmd answers true
 * for non-tag frames and, for tag frames, follows the debug logging switch.
 */
package com.rscja.team.qcom.uhfhandler;

import com.rscja.team.qcom.deviceapi.AntennaConnectCodec;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

/**
 * 标签数据处理
 */
public class UhfTagDataHandler extends UhfDataHandleBase{
    public String TAG="UHFUrAxDataHandle";

    public AntennaConnectCodec device;

    public UhfTagDataHandler(){
        device=null;
    }

    @Override
    public void handleCmd(CmdInfo uartCmd){
        if (uartCmd.cmd== UhfCommandCodec.CMD_TAG){
            if(LogUtility_qcom.isDebug())LogUtility_qcom.myLogDebug(TAG,"addCmdList 标签数据");
            tagQueue.offer(uartCmd);
            if(LogUtility_qcom.isDebug())LogUtility_qcom.myLogDebug(TAG,"addCmdList 增加解析后的标签数据"
                    +" data="+StringUtility.bytes2HexString(uartCmd.data));
        }else {
            if(LogUtility_qcom.isDebug())LogUtility_qcom.myLogDebug(TAG,"addCmdList 其他命令数据数据");
            removeExpired();
            addCmd(uartCmd);
            if(LogUtility_qcom.isDebug())LogUtility_qcom.myLogDebug(TAG,"addCmdList 增加解析后的命令数据"
                    +" data="+StringUtility.bytes2HexString(uartCmd.packet));
        }
    }

    @Override
    public boolean acceptCmd(CmdInfo cmd) {
        if (cmd.cmd== UhfCommandCodec.CMD_TAG){
            // Tag frames are accepted only while debug logging is enabled; otherwise the answer is
            // false.
            if(LogUtility_qcom.isDebug())return true;
            return false;
        }

        return true;
    }
}
