/*
 * Routes decoded UHF module frames by command code. Tag frames go to the inherited tag queue. GPIO
 * input reports (cmd 162, addr 20) are either passed straight to the registered IGPIStateCallback
 * or held in gpioCmdList until a caller polls them. Every other frame is stored through the base
 * class command cache after removeExpired runs. notifyGpioState decodes the input bits, calls back
 * only when the report differs from the one kept in gpioInfo, and then replaces gpioInfo with the
 * new report. acceptCmd reports false for exactly the two frame kinds that handleCmd diverts to
 * their own queues.
 */
package com.rscja.team.qcom.uhfhandler;

import com.rscja.deviceapi.HexLogger;
import com.rscja.deviceapi.entity.GPIOInfo;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.team.qcom.rs232utils.Rs232Helper;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 标签和GPIO数据处理
 */
public class UhfGpioDataHandler extends UhfDataHandleBase {
    public String TAG = "UHFUrAxDataHandle";

    /**
     * Bounded to 1024 entries: offer returns false and the report is dropped once it is full.
     * clearAll empties it.
     */
    public LinkedBlockingQueue<CmdInfo> gpioCmdList = new LinkedBlockingQueue<>(1024);//GPIO命令列表，未回调数据将缓存在这里

    public Rs232Helper serialPort = null;//RS232的设备

    /**
     * handleCmd checks this for each frame, so reports arriving while it is null stay in
     * gpioCmdList until pollGpioCmd takes them.
     */
    public IGPIStateCallback gpioCallback = null;//接收RFID模块中GPIO触发时产生的数据
    /**
     * Last GPIO report seen. It is created on the first report and compared against each new one
     * to suppress repeated callbacks.
     */
    public GPIOInfo gpioInfo = null;//gpio数据中心

    public UhfGpioDataHandler() {
        serialPort = null;

    }

    @Override
    public void handleCmd(CmdInfo uartCmd) {
        if (uartCmd.cmd == UhfCommandCodec.CMD_TAG) {
            if (LogUtility_qcom.isDebug()) LogUtility_qcom.myLogDebug(TAG, "addCmdList 标签数据");
            tagQueue.offer(uartCmd);
            if (LogUtility_qcom.isDebug()) {
                HexLogger.logHex(uartCmd.data, new StringBuilder("addCmdList 增加解析后的标签数据 data="), TAG);
            }
        } else if (uartCmd.cmd == 162 && uartCmd.addr == 20) {
            if (LogUtility_qcom.isDebug()) LogUtility_qcom.myLogDebug(TAG, "addCmdList gpio数据");
            if (gpioCallback != null) {
                notifyGpioState(uartCmd);
            } else {
                gpioCmdList.offer(uartCmd);
            }
            if (LogUtility_qcom.isDebug()) {
                HexLogger.logHex(uartCmd.data, new StringBuilder("addCmdList 增加解析后的GIPO数据 data="), TAG);
            }
        } else {
            if (LogUtility_qcom.isDebug()) LogUtility_qcom.myLogDebug(TAG, "addCmdList 其他命令数据数据");
            // removeExpired runs before each addCmd, so pruning happens only when a new generic
            // frame arrives.
            removeExpired();
            addCmd(uartCmd);
            if (LogUtility_qcom.isDebug()) {
                HexLogger.logHex(uartCmd.packet, new StringBuilder("addCmdList 增加解析后的命令数据 data="), TAG);
            }
            if (LogUtility_qcom.isDebug())
                LogUtility_qcom.myLogDebug(TAG, "tagCmdList.size=" + tagQueue.size() + "   gpioCmdList.size=" + gpioCmdList.size());
        }
    }

    @Override
    public boolean acceptCmd(CmdInfo cmd) {
        if (cmd.cmd == UhfCommandCodec.CMD_TAG) {
            return false;
        }
        if (cmd.cmd == 162 && cmd.addr == 20) {
            return false;
        }

        return true;
    }


    /**
     * Returns and removes the oldest queued GPIO report, or null when none is waiting. Only
     * reports received while gpioCallback was null end up here.
     */
    public CmdInfo pollGpioCmd() {
        return gpioCmdList.poll();
    }

    public final void notifyGpioState(CmdInfo cmdInfo) {
        if (cmdInfo != null) {


            if (gpioCallback != null) {
                // Builds a 16-bit word from data[1] (high) and data[2] (low), so data needs at
                // least three bytes. Bit 0 is a success flag and bits 1 to 4 are the four inputs,
                // each inverted by invertBit. Example: data[1]=0x00 and data[2]=0x05 give state 5,
                // isSuccess 1, input1 1 (bit 1 clear), input2 0 (bit 2 set), input3 1 and input4
                // 1.
                int state = ((cmdInfo.data[1] & 0xff) << 8) | (cmdInfo.data[2] & 0xff);
                int isSuccess = state & 0x01;
                int input1 = invertBit(((state & 0x02) == 0x02) ? 1 : 0);
                int input2 = invertBit(((state & 0x04) == 0x04) ? 1 : 0);
                int input3 = invertBit(((state & 0x08) == 0x08) ? 1 : 0);
                int input4 = invertBit(((state & 0x10) == 0x10) ? 1 : 0);

                if (LogUtility_qcom.isDebug()) {
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(TAG, "isSUccess=" + isSuccess + "  input1=" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                    }
                }
                // With the success bit clear no callback is made, but gpioInfo below is still
                // updated.
                if (isSuccess == 0x01) {
                    if (gpioCallback != null) {
                        // 与上次的GPIO数据不同时才回调
                        if (gpioInfo != null && gpioInfo.getData().length == cmdInfo.data.length) {
                            // Compares the new report with the previous one byte by byte. The
                            // first differing byte fires one callback and the break stops further
                            // comparison. An identical report falls through without a callback.
                            for (int i = 0; i < gpioInfo.getData().length; i++) {
                                if (gpioInfo.getData()[i] != cmdInfo.data[i]) {
                                    if (LogUtility_qcom.isDebug()) {
                                        if (LogUtility_qcom.isDebug()) {
                                            LogUtility_qcom.myLogDebug(TAG, "GPIOCallback  GPIO回调= input1" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                                        }
                                    }
                                    ArrayList<GPIStateEntity> stateList = new ArrayList<GPIStateEntity>();
                                    GPIStateEntity stateEntity_1 = new GPIStateEntity("GPI1", input1);
                                    GPIStateEntity stateEntity_2 = new GPIStateEntity("GPI2", input2);
                                    GPIStateEntity stateEntity_3 = new GPIStateEntity("GPI3", input3);
                                    GPIStateEntity stateEntity_4 = new GPIStateEntity("GPI4", input4);
                                    stateList.add(stateEntity_1);
                                    stateList.add(stateEntity_2);
                                    stateList.add(stateEntity_3);
                                    stateList.add(stateEntity_4);
                                    gpioCallback.callback(stateList);
                                    break;
                                }
                            }
                        } else {
                            if (LogUtility_qcom.isDebug()) {
                                if (LogUtility_qcom.isDebug()) {
                                    LogUtility_qcom.myLogDebug(TAG, "GPIOCallback  GPIO回调  input1=" + input1 + "  input2=" + input2 + "  input3=" + input3 + "  input4=" + input4);
                                }
                            }
                            // Reached for the first report (gpioInfo null) or when the data length
                            // changed, so the callback fires without any comparison.
                            ArrayList<GPIStateEntity> stateList = new ArrayList<GPIStateEntity>();
                            GPIStateEntity stateEntity_1 = new GPIStateEntity("GPI1", input1);
                            GPIStateEntity stateEntity_2 = new GPIStateEntity("GPI2", input2);
                            GPIStateEntity stateEntity_3 = new GPIStateEntity("GPI3", input3);
                            GPIStateEntity stateEntity_4 = new GPIStateEntity("GPI4", input4);
                            stateList.add(stateEntity_1);
                            stateList.add(stateEntity_2);
                            stateList.add(stateEntity_3);
                            stateList.add(stateEntity_4);
                            gpioCallback.callback(stateList);
                        }
                    }
                }
            }

            // The stored report is replaced after the callback decision, so the next report is
            // compared with this one. setControlWork takes data[0] only when gpioInfo is first
            // created.
            if (gpioInfo != null) {

                gpioInfo.setData(cmdInfo.data);
                gpioInfo.setFullData(cmdInfo.packet);
            } else {
                gpioInfo = new GPIOInfo();
                gpioInfo.setControlWork(cmdInfo.data[0]);
                gpioInfo.setData(cmdInfo.data);
                gpioInfo.setFullData(cmdInfo.packet);
            }
        }
    }

    @Override
    public void clearAll() {
        tagQueue.clear();
        cmdCache.clear();
        gpioCmdList.clear();
    }

    /**
     * Maps 0 to 1 and any other value to 0.
     */
    public final int invertBit(int bit) {
        int retValue = 0x01;
        if (bit == 0) {
            retValue = 0x01;
        } else {
            retValue = 0;
        }
        return retValue;
    }
}
