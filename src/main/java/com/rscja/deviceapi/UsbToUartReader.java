/*
 * Drives a UHF RFID reader attached through a USB serial port. Most operations build a command
 * frame with UhfCommandCodec and exchange it through usbPort.transmit, sometimes with a
 * sub-command code or an extra numeric argument. The reply is decoded with the matching parse
 * method, and a null reply becomes false, null, -1 or an empty string. init opens the port, starts
 * a GpioMonitorThread that polls the inputs while the shared ready flag is set, and reads the
 * reader's current inventory mode; free reverses this. startInventoryTag and stopInventory send
 * their commands without waiting for a reply, and start or stop an InventoryThread that drains tag
 * frames from the port into the inventory callback. The Wi-Fi info query and the service upgrade
 * read raw bytes instead of using transmit, and the upgrade and uhfJump2Boot clear ready so the
 * GPIO poller stays off the port.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.GPIOInfo;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.TagInfoRule;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.deviceapi.interfaces.IUHFA4;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;
import com.rscja.team.qcom.deviceapi.AntennaConnectCodec;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.usb.UsbSerialPort;
import com.rscja.team.qcom.usb.pl2302.UsbSerialPl2302;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsbToUartReader implements IUHFA4 {
    /**
     * Tag used by every log call in this class and in both inner thread classes.
     */
    public static final String LOG_TAG = "RFIDWithUHFA4UsbToUart";
    /**
     * Filled lazily by getInstance; after the first call every later call returns this same
     * object.
     */
    public static UsbToUartReader instance = null;
    public Context context = null;
    /**
     * Built once in the constructor. All reader traffic, the open and close calls and the
     * isPortOpen check used by the GPIO poller go through this one port object.
     */
    public UsbSerialPort usbPort = null;
    /**
     * Written only through setConnectionStatus. init and openLink return at once while it is
     * CONNECTED, and stopInventory sends nothing unless it is CONNECTED.
     */
    public ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    public ConnectionStatusCallback<Object> connectionStatusCallback = null;
    public UhfCommandCodec commandCodec = new UhfCommandCodec();
    /**
     * Result of usbPort.openPort from the last init(UsbDevice, Context); 0 is the success case,
     * and -1 is the value before any open attempt.
     */
    public int portOpenResult = -1;
    /**
     * Set only by setUsbDevice. init(Context) prefers it over scanning the device list, and free
     * passes it with the DISCONNECTED status.
     */
    public UsbDevice usbDevice = null;
    public IGPIStateCallback gpiStateCallback = null; //GPIO回调接口
    public IUHFInventoryCallback inventoryCallback = null; //盘点标签回调接口
    public IUpgradeProgress upgradeProgress = null;
    /**
     * Set after the start command is written and cleared by stopInventory and free. While true,
     * startInventoryTag returns early, the Ethernet, service-port and Wi-Fi setters refuse to
     * send, and InventoryThread waits 10 ms instead of 200 ms after an empty poll.
     */
    public boolean inventorying = false;
    /**
     * Replaced when a mode setter succeeds and by the mode read during init or openLink; that read
     * returns null when the reader does not answer, so this can become null.
     */
    public InventoryModeEntity inventoryMode = new InventoryModeEntity.Builder().build();  //默认的盘点模式
    /**
     * When true, applyGpioReverse flips each 0/1 input before it reaches the GPI callback;
     * inputStatus does not use it.
     */
    public boolean gpiStateReversed = false; //反转GPIO状态
    /**
     * Created and started on the first successful init while null; free stops it and clears the
     * reference, so the next init starts a fresh thread.
     */
    public GpioMonitorThread gpioMonitor = null; // gpio检测的状态的线程
    public UsbToUartReader.InventoryThread inventoryThread = null;
    /**
     * Bytes collected by setUpgradeUHFServiceData; readyUpgradeUHFService clears it, and
     * startUpgradeUHFService copies it out and clears it again.
     */
    public ArrayList<Byte> upgradeBuffer = new ArrayList<>();  //升级数据缓存
    /**
     * Gate for GpioMonitorThread, which sends no GPI poll while this is false. The service upgrade
     * and uhfJump2Boot clear it; failure paths and uhfStopUpdate set it again.
     */
    public boolean ready = true;
    /**
     * Only controls printing of the raw Gen2 reply bytes in getGen2.
     */
    public boolean debugEnabled = false;
    /**
     * Last GPI frame seen by handleGpioStatus, kept so the next frame can be compared with it;
     * free resets it so the first frame after reconnecting triggers the callback.
     */
    public GPIOInfo gpioInfo = null;

    public UsbToUartReader() {
        // Only wraps the serial driver here; nothing is opened until init calls usbPort.openPort.
        usbPort = new UsbSerialPort(new UsbSerialPl2302());
    }

    /**
     * Static synchronized, so two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized UsbToUartReader getInstance() {
        if (instance == null) {
            instance = new UsbToUartReader();
        }

        return instance;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "blockWriteData");
        byte[] cmd = this.commandCodec.blockWriteDataSendData(accessPwd, (char) filterBank, filterPtr, filterLen, filterData, (char) bank, ptr, (char) len, data);
        UhfDataHandleBase.CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseBlockWriteData(cmdInfo.data);
        }
    }

    @Override
    public boolean closeWifi() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "closeWifi");

        byte[] cmd = this.commandCodec.getWifiSwitchSendData(false);
        System.out.println("send data" + StringUtility.bytesHexString(cmd, cmd.length));
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WIFI_SWITCH);
        if (cmdInfo == null) {
            System.out.println("send data null");
            return false;
        } else {
            return this.commandCodec.parseWifiSwitchData(cmdInfo.data);
        }
    }

    @Override
    public boolean disableBeep() {
        byte[] cmd = this.commandCodec.getBeepSendData(false);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseBeepData(cmdInfo.data);
        }
    }

    @Override
    public boolean enableBeep() {
        byte[] cmd = this.commandCodec.getBeepSendData(true);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseBeepData(cmdInfo.data);
        }
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "eraseData");
        byte[] cmd = this.commandCodec.blockEraseDataSendData(accessPwd, (char) filterBank, filterPtr, filterLen, filterData, (char) bank, ptr, (char) len);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseBlockEraseDataData(cmdInfo.data);
        }
    }

    /**
     * Clears the inventory flag, stops InventoryThread, closes the port and stops GPIO polling.
     * Always returns true.
     */
    @Override
    public boolean free() {
        // Clearing inventorying first makes InventoryThread switch to its longer wait, and
        // stopInventoryThread wakes it through notifyAll so it can leave its loop.
        LogUtility_qcom.myLogDebug(LOG_TAG, "free()");
        this.inventorying = false;
        this.stopInventoryThread();

        try {
            // Leaves the woken inventory thread up to 20 ms to finish its current poll before the
            // port it reads is closed.
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            ;
        }

        if (this.usbPort != null) {
            this.usbPort.closeport();
        }

        // Stopping only sets the thread's flag, so the GPIO thread exits after its current sleep;
        // dropping the reference lets the next init start a new one.
        if (this.gpioMonitor != null) {
            this.gpioMonitor.requestStop();
            this.gpioMonitor = null;
        }
        gpioInfo = null;

        // Reports the stored usbDevice, which stays null when the connection was made with
        // init(UsbDevice, Context), because that method does not store its device.
        this.setConnectionStatus(ConnectionStatus.DISCONNECTED, this.usbDevice);
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> MemBankArrayList, int lockType) {
        // A null or empty bank list or a negative lockType returns null without calling the codec.
        // Any other lockType outside 16, 32, 48 and 64 throws; for example 0 passes the first
        // check and then throws IllegalArgumentException.
        if (MemBankArrayList != null && MemBankArrayList.size() != 0 && lockType >= 0) {
            if (lockType != 48 && lockType != 32 && lockType != 16 && lockType != 64) {
                throw new IllegalArgumentException("lockMode error");
            } else {
                return this.commandCodec.generateLockCode(MemBankArrayList, lockType);
            }
        } else {
            return null;
        }
    }

    @Override
    public List<AntennaState> getANT() {
        byte[] cmd = this.commandCodec.getAntSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            byte[] data = this.commandCodec.parseGetAntData(cmdInfo.data);
            if (data != null && data.length >= 2) {
                ArrayList strs = new ArrayList();
                strs.add(new AntennaState(AntennaEnum.ANT1, (data[1] & 1) == 1));
                strs.add(new AntennaState(AntennaEnum.ANT2, (data[1] & 2) == 2));
                strs.add(new AntennaState(AntennaEnum.ANT3, (data[1] & 4) == 4));
                strs.add(new AntennaState(AntennaEnum.ANT4, (data[1] & 8) == 8));
                strs.add(new AntennaState(AntennaEnum.ANT5, (data[1] & 16) == 16));
                strs.add(new AntennaState(AntennaEnum.ANT6, (data[1] & 32) == 32));
                strs.add(new AntennaState(AntennaEnum.ANT7, (data[1] & 64) == 64));
                strs.add(new AntennaState(AntennaEnum.ANT8, (data[1] & 128) == 128));
                strs.add(new AntennaState(AntennaEnum.ANT9, (data[0] & 1) == 1));
                strs.add(new AntennaState(AntennaEnum.ANT10, (data[0] & 2) == 2));
                strs.add(new AntennaState(AntennaEnum.ANT11, (data[0] & 4) == 4));
                strs.add(new AntennaState(AntennaEnum.ANT12, (data[0] & 8) == 8));
                strs.add(new AntennaState(AntennaEnum.ANT13, (data[0] & 16) == 16));
                strs.add(new AntennaState(AntennaEnum.ANT14, (data[0] & 32) == 32));
                strs.add(new AntennaState(AntennaEnum.ANT15, (data[0] & 64) == 64));
                strs.add(new AntennaState(AntennaEnum.ANT16, (data[0] & 128) == 128));
                return strs;
            } else {
                return null;
            }
        }
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getAndroidDeviceHardwareVersion");
        byte[] cmd = this.commandCodec.getAndroidHardwareVersionSendData();
        LogUtility_qcom.myLogDebug(LOG_TAG, "send data" + StringUtility.bytesHexString(cmd, cmd.length));
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_HARDWARE_VERSION);
        if (cmdInfo == null) {
            System.out.println("send data null");
            return "";
        } else {
            return this.commandCodec.parseAndroidHardwareVersionData(cmdInfo.data);
        }
    }

    @Override
    public List<AntennaConnectState> getAntennaConnectState() {
        byte[] cmd = AntennaConnectCodec.getInstance().getAntennaConnectStateSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            return AntennaConnectCodec.getInstance().parseGetAntennaConnectStateReceiveData(cmdInfo.data);
        }
    }

    /**
     * 获取天线功率
     *
     * @param ant 天线标识
     * @return -1表示失败
     */
    @Override
    public int getAntennaPower(AntennaEnum ant) {
        // Searches the list from getAntennaPower(), which keeps only antennas with value 4 or
        // less, so any higher antenna always yields -1. No reply or an empty list also yields -1.
        List<AntennaPowerEntity> powerList = this.getAntennaPower();
        if (powerList != null && powerList.size() != 0) {
            for (AntennaPowerEntity ap : powerList) {
                if (ap.getAnt() == ant) {
                    return ap.getPower();
                }
            }
        }

        return -1;
    }

    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        byte[] cmd = this.commandCodec.getPowerSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            List<AntennaPowerEntity> powerList = this.commandCodec.parseGetPowerData(cmdInfo.data);
            // Walks backwards so removing an entry does not shift the entries still to be checked;
            // for a reply covering antenna values 1..8, only the entries with values 1..4 remain.
            for (int i = powerList.size() - 1; i >= 0; i--) {
                if (powerList.get(i).getAnt().getValue() > 4) {
                    powerList.remove(i);
                }
            }

            return powerList;
        }
    }

    @Override
    public int getCW() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getCW");
        byte[] cmd = this.commandCodec.getCWSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseGetCWData(cmdInfo.data);
        }
    }

    @Override
    public String getCsn() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getCsn");
        byte[] command = this.commandCodec.getCsnSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        return cmdInfo == null ? null : this.commandCodec.parseCsnData(cmdInfo);
    }

    /**
     * 获取EPCTID User模式参数
     */
    @Override
    public InventoryModeEntity getEPCAndTIDUserMode() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getEPCAndTIDUserMode");
        // The query is sent for antenna number 0 and antenna group 0.
        char antennaNum = 0;
        char antGroup = 0;
        byte[] command = this.commandCodec.getEPCTIDModeSendData(antennaNum, antGroup);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return null;
        }
        byte[] data = this.commandCodec.parseGetEPCTIDModeData(cmdInfo.data);
        if (data == null) {
            return null;
        }

        InventoryModeEntity.Builder builder = new InventoryModeEntity.Builder();
        // The first reply byte is the mode. Only mode 2 reads a user offset and length, from bytes
        // 1 and 2 masked to 0..255; for example data {2, 0x00, 0x06} gives mode 2, offset 0 and
        // length 6. Other modes keep the builder defaults.
        builder.setMode(data[0]);

        if (data[0] == 2) {
            builder.setUserOffset(data[1] & 0xff);
            builder.setUserLength(data[2] & 0xff);
        }
        return builder.build();
    }

    @Override
    public String getEthernetIpConfig() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getEthernetIpConfig");
        byte[] cmd = this.commandCodec.getEthernetIpConfigSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_ETHERNET_IP);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseEthernetIpConfigData(cmdInfo.data);
        }
    }

    @Override
    public int getFastId() {
        byte[] cmd = this.commandCodec.getFastIDSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseGetFastIdData(cmdInfo.data);
        }
    }

    @Override
    public FastInventoryEntity getFastInventoryMode() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getFastInventoryMode");
        byte[] command = this.commandCodec.requestGetFastInventoryMode();
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseFastInventoryModeData(cmdInfo.data);
        }
    }

    @Override
    public int getFrequencyMode() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getFrequencyMode");
        byte[] cmd = this.commandCodec.getFrequencyModeSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            int err = this.commandCodec.parseGetFrequencyModeData(cmdInfo.data);
            System.out.println("getFrequencyMode() err :" + err);
            return err;
        }
    }

    @Override
    public Gen2Entity getGen2() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getGen2");
        byte[] cmd = this.commandCodec.getGen2SendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            byte[] data = this.commandCodec.parseGetGen2Data(cmdInfo.data);
            if (data == null) {
                return null;
            } else {
                if (this.debugEnabled) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("result data[0]=").append(data[0]).append("leng data[1]=").append(data[1]).append("target data[2]=").append(data[2]).append(",action data[3]=").append(data[3]).append(",t data[4]=").append(data[4]).append(",q data[5]=").append(data[5]).append(",startQ data[6]=").append(data[6]).append(",minQ data[7]=").append(data[7]).append(",maxQ data[8]=").append(data[8]).append(",dr data[9]=").append(data[9]).append(",coding data[10]=").append(data[10]).append(", p data[11]=").append(data[11]).append(",Sel data[12]=").append(data[12]).append(",Session data[13]=").append(data[13]).append(",g data[14]=").append(data[14]).append(",linkFrequency data[15]=").append(data[15]);
                    System.out.println(sb.toString());
                }

                // Bytes are widened to chars and read by position: select target, action and
                // truncate, then Q, start Q, min Q and max Q, then DR, M, TRext, Sel, Session and
                // Target, then the link frequency. setGen2 sends the same fourteen values in the
                // same order.
                char[] chars = StringUtility.bytesTochars(data, data.length);
                Gen2Entity gen2 = new Gen2Entity();
                gen2.setSelectTarget(chars[0]);
                gen2.setSelectAction(chars[1]);
                gen2.setSelectTruncate(chars[2]);
                gen2.setQ(chars[3]);
                gen2.setStartQ(chars[4]);
                gen2.setMinQ(chars[5]);
                gen2.setMaxQ(chars[6]);
                gen2.setQueryDR(chars[7]);
                gen2.setQueryM(chars[8]);
                gen2.setQueryTRext(chars[9]);
                gen2.setQuerySel(chars[10]);
                gen2.setQuerySession(chars[11]);
                gen2.setQueryTarget(chars[12]);
                gen2.setLinkFrequency(chars[13]);
                return gen2;
            }
        }
    }

    @Override
    public int getProtocol() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getProtocol");
        byte[] cmd = this.commandCodec.getProtocolSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseGetProtocolData(cmdInfo.data);
        }
    }

    @Override
    public int getRFLink() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getRFLink");
        byte[] cmd = this.commandCodec.getRFLinkSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseGetRFLinkData(cmdInfo.data);
        }
    }

    @Override
    public ReaderIPEntity getReaderCurrentIp() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getUHFCurrentIpConfig");
        byte[] cmd = this.commandCodec.getCurrentIpSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_CURRENT_IP, 4000);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseCurrentIpData(cmdInfo.data);
        }
    }

    @Override
    public int getTagfocus() {
        byte[] cmd = this.commandCodec.getTagfocusSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseGetTagfocusData(cmdInfo.data);
        }
    }

    @Override
    public int getTemperature() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getTemperature");
        byte[] cmd = this.commandCodec.getTemperatureSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return -1;
        } else {
            return this.commandCodec.parseTemperatureData(cmdInfo.data);
        }
    }

    @Override
    public String getVersion() {
        byte[] cmd = this.commandCodec.getVersionSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            String version = this.commandCodec.parseVersionData(cmdInfo.data);
            LogUtility_qcom.myLogInfo(LOG_TAG, "getVersion() vesionString:" + version);

            return version;
        }
    }

    @Override
    public String getWifiInfo() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "GetWifiInfo");
        byte[] cmd = this.commandCodec.getWifiInfoSendData();

        // Switches the port's read thread with false before the raw reads; the matching call with
        // true at the end runs on every path, because nothing returns in between.
        this.usbPort.pauseReadThread(false);
        this.usbPort.clearBuffer();

        int write = this.usbPort.sendData(cmd);
        byte[] buff;
        byte[] resultBuff = new byte[10240];
        String result = "";
        int index = 0;
        boolean success = false;
        if (write > 0) {
            int nullBufCount = 0;
            // At most 100 polls 100 ms apart, about 10 s. Once data has arrived, ten empty polls
            // in a row end the loop early, for example after about 1 s of silence. Empty polls
            // before any data do not count, so a reader that never answers uses all 100 polls.
            for (int i = 0; i < 100; i++) {
                buff = this.usbPort.readRawData();
                if (buff != null) {
                    System.arraycopy(buff, 0, resultBuff, index, buff.length);
                    index += buff.length;
                    System.out.println("receive data index=" + index);
                } else {
                    System.out.println("receive data buff==null");

                    if (index > 0) {
                        nullBufCount++;
                        // 收到数据后连续10次无数据则认为读取完成
                        if (nullBufCount >= 10) {
                            break;
                        }
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            if (index > 0) {
                try {
                    result = new String(resultBuff, 0, index, "UTF-8");
                } catch (Exception e) {
                    System.out.println("receive ex=" + e);
                    result = null;
                }
                System.out.println("receive data =" + result);
                success = true;
            }


        }

        usbPort.pauseReadThread(true);
        if (success) {
            return result;
        }
        return "";
    }

    @Override
    public String getWifiIpConfig() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "getWifiIpConfig");
        byte[] cmd =  this.commandCodec.getWifiIpConfigSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WIFI_IP);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseWifiIpConfigData(cmdInfo.data);
        }
    }

    @Override
    public List<GPIStateEntity> inputStatus() {
        byte[] cmd = this.commandCodec.getGpioStatusSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPI);
        int success = 0;
        if (cmdInfo == null) {
            return null;
        }
        int state = this.commandCodec.parseGpioStatusData(cmdInfo.data);
        if (state == -1) {
            return null;
        }

        int input1 = 0, input2 = 0, input3 = 0, input4 = 0;
        // Bit 0 of the state is a success flag and bits 1..4 are GPI1..GPI4. For example state
        // 0x0B gives success 1, GPI1 1, GPI2 0, GPI3 1 and GPI4 0. A parser result of -1 or a
        // clear success bit returns null, and gpiStateReversed is not applied here.
        success = state & 0x01;
        input1 = (state & 0x02) == 0x02 ? 1 : 0;
        input2 = (state & 0x04) == 0x04 ? 1 : 0;
        input3 = (state & 0x08) == 0x08 ? 1 : 0;
        input4 = (state & 0x10) == 0x10 ? 1 : 0;

        if (success == 1) {
            List<GPIStateEntity> gpiStateEntities = new ArrayList<>();
            gpiStateEntities.add(new GPIStateEntity("GPI1", input1));
            gpiStateEntities.add(new GPIStateEntity("GPI2", input2));
            gpiStateEntities.add(new GPIStateEntity("GPI3", input3));
            gpiStateEntities.add(new GPIStateEntity("GPI4", input4));

            return gpiStateEntities;
        }

        return null;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "inventorySingleTag");
        byte[] command = this.commandCodec.getInventorySingleTagSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return null;
        }
        return this.commandCodec.parseTagData(cmdInfo.data, true);
    }

    @Override
    public boolean isEnableBeep() {
        byte[] cmd = this.commandCodec.getReaderBeepStatusSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseGetReaderBeepStatusData(cmdInfo.data) == 1;
        }
    }

    @Override
    public boolean killTag(String killPwd) {
        return this.killTag(killPwd, 0, 0, 0, "00");
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "lockMem");
        byte[] cmd = this.commandCodec.getLockSendData(accessPwd, filterBank, filterPtr, filterLen, filterData, lockCode);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseLockData(cmdInfo.data);
            System.out.println("lockMem() err :" + err);
            return err;
        }
    }

    @Override
    public boolean openWifi() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "openWifi");

        byte[] cmd = this.commandCodec.getWifiSwitchSendData(true);
        System.out.println("send data" + StringUtility.bytesHexString(cmd, cmd.length));
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WIFI_SWITCH);
        if (cmdInfo == null) {
            System.out.println("send data null");
            return false;
        } else {
            return this.commandCodec.parseWifiSwitchData(cmdInfo.data);
        }
    }

    @Override
    public boolean output1Off() {
        byte[] cmd = this.commandCodec.getOutput1SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO1);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput1Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output1On() {
        byte[] cmd = this.commandCodec.getOutput1SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO1);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput1Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output2Off() {
        byte[] cmd = this.commandCodec.getOutput2SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO2);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput2Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output2On() {
        byte[] cmd = this.commandCodec.getOutput2SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO2);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput2Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output3Off() {
        byte[] cmd = this.commandCodec.getOutput3SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO3);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput3Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output3On() {
        byte[] cmd = this.commandCodec.getOutput3SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO3);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput3Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output4Off() {
        byte[] cmd = this.commandCodec.getOutput4SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO4);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput4Data(cmdInfo.data);
        }
    }

    @Override
    public boolean output4On() {
        byte[] cmd = this.commandCodec.getOutput4SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPO4);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseOutput4Data(cmdInfo.data);
        }
    }

    @Override
    public void outputOnAndOff(List<GPOEntity> list) {
        if (list != null && list.size() != 0) {
            byte[] params = new byte[]{-1, -1, -1, -1, -1, -1};

            for (int i = 0; i < list.size() && i < 6; ++i) {
                GPOEntity gpo = list.get(i);
                switch (gpo.getGpoName()) {
                    case "GPO1":
                        params[0] = (byte) gpo.getGpoState();
                        break;
                    case "GPO2":
                        params[1] = (byte) gpo.getGpoState();
                        break;
                    case "GPO3":
                        params[2] = (byte) gpo.getGpoState();
                        break;
                    case "GPO4":
                        params[3] = (byte) gpo.getGpoState();
                        break;
                    case "WiegandData0":
                        params[4] = (byte) gpo.getGpoState();
                        break;
                    case "WiegandData1":
                        params[5] = (byte) gpo.getGpoState();
                }
            }

            byte[] cmd = this.commandCodec.getOutputOnAndOffSendData(params);
            CmdInfo cmdInfo = this.usbPort.transmit(cmd);
            // The reply is parsed but its result is dropped, so callers get no success signal from
            // this method.
            if (cmdInfo != null) {
                this.commandCodec.parseOutputOnAndOffData(cmdInfo.data);
            }

        }
    }

    @Override
    public boolean outputWgData0Off() {
        byte[] cmd = this.commandCodec.getWgData0SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WG_DATA0);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseWgData0Data(cmdInfo.data);
        }
    }

    @Override
    public boolean outputWgData0On() {
        byte[] cmd = this.commandCodec.getWgData0SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WG_DATA0);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseWgData0Data(cmdInfo.data);
        }
    }

    @Override
    public boolean outputWgData1Off() {
        byte[] cmd = this.commandCodec.getWgData1SendData(0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WG_DATA1);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseWgData1Data(cmdInfo.data);
        }
    }

    @Override
    public boolean outputWgData1On() {
        byte[] cmd = this.commandCodec.getWgData1SendData(1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WG_DATA1);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseWgData1Data(cmdInfo.data);
        }
    }

    /**
     * Empty or null password returns null without sending. The filter is fixed to bank 1, address
     * 0, length 0, and bank, ptr and len select what is read.
     */
    @Override
    public String readData(String accessPwd, int bank, int ptr, int len) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "readData");
        if (accessPwd != null && !accessPwd.isEmpty()) {
            return this.readData(accessPwd, 1, 0, 0, "00", bank, ptr, len);
        } else {
            return null;
        }
    }

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        // Sends nothing and takes the next pending frame from the port via pollResponse, returning
        // null when none is waiting. InventoryThread calls this in a loop.
        CmdInfo cmdInfo = this.usbPort.pollResponse();
        if (cmdInfo == null) {
            return null;
        }

        // Inventory frames are parsed with antenna data.
        TagInfoRule rule = new TagInfoRule();
        // An inventory parameter of null is passed to the parser with the antenna flag.
        rule.setContainAnt(true);
        rule.setInventoryParameter(null);


        return this.commandCodec.parseInventoryTagData(cmdInfo, rule);
    }

    @Override
    public void readyUpgradeUHFService() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "readyUpgradeTcpService");
        LogUtility_qcom.myLogDebug(LOG_TAG, "TCP服务升级第一步,准备升级tcp服务");
        upgradeBuffer.clear();
    }

    @Override
    public boolean rebootDevice() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "rebootAndroidDevice");
        byte[] cmd = this.commandCodec.getRebootSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_REBOOT);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseRebootData(cmdInfo.data);
        }
    }

    @Override
    public boolean setANT(List<AntennaState> antennaStateList) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setAnt");
        if (antennaStateList == null || antennaStateList.size() == 0) {
            return false;
        }

        //计算ant的数据
        byte[] antByte = new byte[2];
        // Uses the layout read by getANT: ANT1..ANT8 go to bits of antByte[1] and ANT9..ANT16 to
        // bits of antByte[0]. For example enabling ANT2 and ANT10 gives antByte {0x02, 0x02}.
        for (int i = 0; i < antennaStateList.size(); i++) {
            if (antennaStateList.get(i).isEnable()) {
                if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    antByte[1] = (byte) (antByte[1] | 0x01);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT2) {
                    antByte[1] = (byte) (antByte[1] | 0x02);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    antByte[1] = (byte) (antByte[1] | 0x04);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT4) {
                    antByte[1] = (byte) (antByte[1] | 0x08);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    antByte[1] = (byte) (antByte[1] | 0x10);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT6) {
                    antByte[1] = (byte) (antByte[1] | 0x20);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    antByte[1] = (byte) (antByte[1] | 0x40);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT8) {
                    antByte[1] = (byte) (antByte[1] | 0x80);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    antByte[0] = (byte) (antByte[0] | 0x01);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT10) {
                    antByte[0] = (byte) (antByte[0] | 0x02);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    antByte[0] = (byte) (antByte[0] | 0x04);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT12) {
                    antByte[0] = (byte) (antByte[0] | 0x08);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    antByte[0] = (byte) (antByte[0] | 0x10);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT14) {
                    antByte[0] = (byte) (antByte[0] | 0x20);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    antByte[0] = (byte) (antByte[0] | 0x40);
                } else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT16) {
                    antByte[0] = (byte) (antByte[0] | 0x80);
                }
            }
        }

        // The mask is encoded with a first argument of 1.
        byte[] command = this.commandCodec.setAntSendData((char) 1, antByte);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetAntData(cmdInfo.data);
        }
    }

    @Override
    public boolean setAntennaPower(AntennaEnum antennaEnum, int power) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setPower");
        if (antennaEnum == null) {
            return false;
        } else {
            // Power is clamped to 1..30 before encoding, so 35 is sent as 30 and 0 as 1. The value
            // printed as err is the success flag.
            if (power > 30) {
                power = 30;
            } else if (power < 1) {
                power = 1;
            }

            byte[] command = this.commandCodec.getSetPowerSendData(antennaEnum.getValue(), power);
            CmdInfo cmdInfo = this.usbPort.transmit(command);
            if (cmdInfo == null) {
                return false;
            } else {
                boolean err = this.commandCodec.parseSetPowerData(cmdInfo.data);
                System.out.println("setPower() err :" + err);
                return err;
            }
        }
    }

    @Override
    public void setBuzzerOff() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setBuzzerOff");
        byte[] command = this.commandCodec.getBuzzerOffSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return;
        } else {
            this.commandCodec.parseBuzzerOffData(cmdInfo.data);
        }
    }

    @Override
    public void setBuzzerOn(int ms) {
        CustomLog.log("setBuzzerOn time=", ms, LOG_TAG);
        byte[] command = this.commandCodec.getBuzzerOnSendData(ms);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return;
        } else {
            this.commandCodec.parseBuzzerOnData(cmdInfo.data);
        }
    }

    @Override
    public boolean setCW(int flag) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setCW");
        byte[] cmd = this.commandCodec.setCWSendData((char) flag);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetCWData(cmdInfo.data);
        }
    }

    @Override
    public boolean setCsn(String csn) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setCsn");
        if (csn != null && !csn.isEmpty()) {
            byte[] command = this.commandCodec.getSetCsnSendData(csn);
            CmdInfo cmdInfo = this.usbPort.transmit(command);
            return cmdInfo == null ? false : this.commandCodec.parseSetCsnData(cmdInfo);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDMode() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setEPCAndTIDMode");
        byte[] cmd = this.commandCodec.setEPCAndTIDModeSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseSetEPCAndTIDModeData(cmdInfo.data);
            if (err) {
                this.inventoryMode = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID).build();
            }

            return err;
        }
    }

    /**
     * 设置EPCTID User模式参数
     *
     * @param mode 参数详见 {@link com.rscja.deviceapi.entity.InventoryModeEntity}
     */
    @Override
    public boolean setEPCAndTIDUserMode(InventoryModeEntity mode) {
        // Chooses which offset and length to send from the mode. Mode 2 and
        // MODE_EPC_MEMORY_BANK_USER use the user fields; mode 10 and MODE_EPC_TID_RESERVED use the
        // reserved fields; the EPC and TID bank modes use their own fields. Any other mode sends 0
        // and 0. For example mode 2 with user offset 4 and length 2 sends (2, 4, 2).
        int offset = 0;
        int len = 0;
        if (mode.getMode() == 2) {
            offset = mode.getUserOffset();
            len = mode.getUserLength();
        } else if (mode.getMode() == 10) {
            offset = mode.getReservedOffset();
            len = mode.getReservedLength();
        } else if (mode.getMode() == InventoryModeEntity.MODE_EPC_TID_RESERVED) {
            offset = mode.getReservedOffset();
            len = mode.getReservedLength();
        } else if (mode.getMode() == InventoryModeEntity.MODE_EPC_MEMORY_BANK_EPC) {
            offset = mode.getEpcOffset();
            len = mode.getEpcLength();
        } else if (mode.getMode() == InventoryModeEntity.MODE_EPC_MEMORY_BANK_TID) {
            offset = mode.getTidOffset();
            len = mode.getTidLength();
        } else if (mode.getMode() == InventoryModeEntity.MODE_EPC_MEMORY_BANK_USER) {
            offset = mode.getUserOffset();
            len = mode.getUserLength();
        }

        String accessPwdStr = mode.getHexAccessPassword();
        if (accessPwdStr != null && accessPwdStr.length() == 8 && StringUtility.isHexNumberRex(accessPwdStr)) {
            byte[] accessPwd = StringUtility.hexString2Bytes(accessPwdStr);
            byte accessPwd0 = accessPwd[0];
            byte accessPwd1 = accessPwd[1];
            byte accessPwd2 = accessPwd[2];
            byte accessPwd3 = accessPwd[3];
        }


        // On success the caller's own entity object becomes inventoryMode; later changes the
        // caller makes to it show up in this field.
        byte[] cmd = this.commandCodec.getSetInventoryModeSendData(mode.getMode(), offset, len);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseSetEPCAndTIDUserModeData(cmdInfo.data);
            if (err) {
                this.inventoryMode = mode;
            }

            return err;
        }
    }

    @Override
    public boolean setEPCAndTIDUserMode(int userOffset, int userLength) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setEPCAndTIDUserMode");
        byte[] cmd = this.commandCodec.setEPCAndTIDUserModeSendData(userOffset, userLength);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseSetEPCAndTIDUserModeData(cmdInfo.data);
            if (err) {
                this.inventoryMode = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID_USER).setUserOffset(userOffset).setUserLength(userLength).build();
            }

            return err;
        }
    }

    @Override
    public boolean setEPCMode() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setEPCMode");
        byte[] cmd = this.commandCodec.setEPCModeSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseSetEPCModeData(cmdInfo.data);
            if (err) {
                this.inventoryMode = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC).build();
            }

            return err;
        }
    }

    @Override
    public boolean setEthernetConfigInfo(ReaderIPEntity data) {
        if (data != null && data.getIp() != null) {
            if (!StringUtility.isIP(data.getIp())) {
                throw new IllegalArgumentException("ip error!");
            } else if (!StringUtility.isIP(data.getGateway())) {
                throw new IllegalArgumentException("gateway error!");
            } else if (!StringUtility.isIP(data.getSubnetMask())) {
                throw new IllegalArgumentException("subnetMask error!");
            } else if (!StringUtility.isIP(data.getDns1())) {
                throw new IllegalArgumentException("dns1 error!");
            } else if (data.getDns2() != null && !data.getDns2().isEmpty() && !StringUtility.isIP(data.getDns2())) {
                throw new IllegalArgumentException("dns2 error!");
            } else if (this.inventorying) {
                return false;
            } else {
                byte[] cmd = this.commandCodec.getEthernetConfigSendData(data);
                CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_ETHERNET);
                if (cmdInfo == null) {
                    return false;
                } else {
                    return this.commandCodec.parseEthernetConfigData(cmdInfo.data);
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        byte[] cmd =  this.commandCodec.getEthernetDhcpSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_DHCP);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseEthernetDhcpData(cmdInfo.data);
        }
    }

    @Override
    public synchronized boolean setFastID(boolean enabled) {
        byte[] cmd = this.commandCodec.setFastIdSendData(enabled ? 1 : 0);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseFastIdData(cmdInfo.data);
        }
    }

    @Override
    public boolean setFastInventoryMode(FastInventoryEntity entity) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setFastInventoryMode");
        byte[] command = this.commandCodec.getSetFastInventoryModeSendData(entity);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.responseSetFastInventoryMode(cmdInfo.data);
        }
    }

    @Override
    public boolean setFilter(int FilterBank, int FilterStartAddress, int FilterBitLength, String FilterData) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setFilter");
        byte[] command = this.commandCodec.setFilterSendData((char) FilterBank, FilterStartAddress, FilterBitLength, FilterData);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetFilterData(cmdInfo.data);
        }
    }

    @Override
    public boolean setFreHop(float freHop) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setFreHop");
        int frequency = (int) (freHop * 1000.0F);
        byte[] command = this.commandCodec.setJumpFrequencySendData(frequency);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetJumpFrequencyData(cmdInfo.data);
        }
    }

    @Override
    public boolean setFrequencyMode(int frequencyMode) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setFrequencyMode");
        byte[] command = this.commandCodec.setFrequencyModeSendData(frequencyMode);
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            boolean err = this.commandCodec.parseSetFrequencyModeData(cmdInfo.data);
            System.out.println("setFrequencyMode() err :" + err);
            return err;
        }
    }

    @Override
    public boolean setGen2(Gen2Entity genEntity) {
        // Each field is read as an int and narrowed to char for encoding, so only the low 16 bits
        // of each value are sent.
        int selectTarget = genEntity.getSelectTarget();
        int selectAction = genEntity.getSelectAction();
        int selectTruncate = genEntity.getSelectTruncate();
        int q = genEntity.getQ();
        int startQ = genEntity.getStartQ();
        int minQ = genEntity.getMinQ();
        int maxQ = genEntity.getMaxQ();
        int queryDR = genEntity.getQueryDR();
        int queryM = genEntity.getQueryM();
        int queryTRext = genEntity.getQueryTRext();
        int querySel = genEntity.getQuerySel();
        int querySession = genEntity.getQuerySession();
        int queryTarget = genEntity.getQueryTarget();
        int linkFrequency = genEntity.getLinkFrequency();
        // Values are sent in the same positional order that getGen2 reads them.
        byte[] command = this.commandCodec.setGen2SendData((char) selectTarget, (char) selectAction, (char) selectTruncate, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) queryDR, (char) queryM, (char) queryTRext, (char) querySel, (char) querySession, (char) queryTarget, (char) linkFrequency);
        // The result is parseSetGen2Data on the reply; a missing reply gives false.
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetGen2Data(cmdInfo.data);
        }
    }

    @Override
    public boolean setProtocol(int Protocol) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setProtocol");
        byte[] cmd = this.commandCodec.setProtocolSendData(Protocol);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetProtocolData(cmdInfo.data);
        }
    }

    @Override
    public boolean setRFLink(int linkFrequency) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setRFLink");
        byte[] cmd = this.commandCodec.setRFLinkSendData(linkFrequency);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetRFLinkData(cmdInfo.data);
        }
    }

    @Override
    public synchronized boolean setTagFocus(boolean enabled) {
        byte[] command =
                this.commandCodec.setTagfocusSendData((char) (enabled ? 1 : 0));
        CmdInfo cmdInfo = this.usbPort.transmit(command);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseSetTagfocusData(cmdInfo.data);
        }
    }

    @Override
    public boolean setUHFServicePort(int port) {
        if (port <= 0) {
            return false;
        } else if (this.inventorying) {
            return false;
        } else {
            byte[] cmd = this.commandCodec.getSetServicePortSendData(port);
            CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_SERVICE_PORT);
            if (cmdInfo == null) {
                return false;
            } else {
                return this.commandCodec.parseSetServicePortData(cmdInfo.data);
            }
        }
    }

    @Override
    public boolean setUpgradeUHFServiceData(byte[] data) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "setUpgradeTcpServiceData");
        if (data != null && data.length != 0) {

            for (int i = 0; i < data.length; ++i) {
                upgradeBuffer.add(data[i]);
            }

            LogUtility_qcom.myLogDebug(LOG_TAG, "TCP服务升级第二步,填充升级数据LEN:" + upgradeBuffer.size());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setWifiConfigInfo(WifiConfig wifiConfig) {
        if (wifiConfig != null && wifiConfig.getSsid() != null) {
            if (this.inventorying) {
                return false;
            } else {
                if (wifiConfig.isStaticIp()) {
                    ReaderIPEntity data = wifiConfig.getStaticIpConfig();
                    if (!StringUtility.isIP(data.getIp())) {
                        throw new IllegalArgumentException("ip error!");
                    } else if (!StringUtility.isIP(data.getGateway())) {
                        throw new IllegalArgumentException("gateway error!");
                    } else if (!StringUtility.isIP(data.getSubnetMask())) {
                        throw new IllegalArgumentException("subnetMask error!");
                    } else if (!StringUtility.isIP(data.getDns1())) {
                        throw new IllegalArgumentException("dns1 error!");
                    } else if (data.getDns2() != null && !data.getDns2().isEmpty() && !StringUtility.isIP(data.getDns2())) {
                        throw new IllegalArgumentException("dns2 error!");
                    }
                }

                byte[] cmd = this.commandCodec.getWifiConfigSendData(wifiConfig);
                CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_WIFI);
                if (cmdInfo == null) {
                    return false;
                } else {
                    return this.commandCodec.parseWifiConfigData(cmdInfo.data);
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean startUpgradeUHFService() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "TCP服务升级第三步,开始发送数据到服务器LEN:" + upgradeBuffer.size());

        // An empty buffer reports "no data!" and returns false before ready, the port or the
        // progress bar are touched.
        if (upgradeBuffer.size() == 0) {
            if (upgradeProgress != null) {
                upgradeProgress.mesage("no data!");
            }
            return false;
        }

        int uFileSize = upgradeBuffer.size();
        byte[] mbyte = new byte[uFileSize];
        for (int i = 0; i < upgradeBuffer.size(); ++i) {
            mbyte[i] = upgradeBuffer.get(i);
        }

        // The buffer is emptied before sending starts, so a failed upgrade needs the data loaded
        // again with setUpgradeUHFServiceData.
        upgradeBuffer.clear();
        if (upgradeProgress != null) {
            upgradeProgress.progress(0);
        }

        LogUtility_qcom.myLogDebug(LOG_TAG, "TCP服务升级第三步,发送文件长度uFileSize:" + uFileSize);

        // The MD5 hex string later goes back to bytes in sendUpgradeMd5; an empty string here
        // means hashing threw.
        String hexMD5 = computeMd5Hex(mbyte);
        LogUtility_qcom.myLogDebug(LOG_TAG, "TCP服务升级第三步,hexMD5:" + hexMD5);


        // Keeps GpioMonitorThread from sending GPI polls into the raw upgrade exchange; the
        // finally block sets it back.
        this.ready = false;
        // Decides whether the finally block releases the connection. It starts true and is cleared
        // when the reader reports a fail state or the final wait reads a non-matching reply.
        // Failures with no such reply, such as a failed MD5 command or an exception, therefore end
        // with free.
        boolean isClose = true;
        // 升级成功时不释放连接
        boolean upgraded = false;


        this.usbPort.clearBuffer();

        int sentChunks = 0;
        try {
            // The MD5 command goes through transmit before the read thread is switched, so its
            // reply is read the normal way.
            if (!sendUpgradeMd5(uFileSize, hexMD5)) {
                LogUtility_qcom.myLogDebug(LOG_TAG, "发送升级命令失败!");
                if (upgradeProgress != null) {
                    upgradeProgress.mesage("Send command fail!");
                }
                return false;
            }


            this.usbPort.pauseReadThread(false);


            // A second clear drops anything that arrived after the MD5 reply, so the first chunk's
            // wait reads only chunk replies.
            this.usbPort.clearBuffer();


            // The chunk count is the size divided by 10240, rounded up. For example 25000 bytes
            // gives two full chunks and a last chunk of 4520 bytes, while 20480 bytes gives
            // exactly two full chunks and no partial one.
            int dataLen = 1024 * 10;
            int s = uFileSize / dataLen;
            int mould = uFileSize % dataLen;
            if (mould != 0) {
                s += 1;
            }

            byte[] sendData = new byte[dataLen];
            int index = 0;


            for (int i = 0; i < s; i++) {
                sentChunks++;
                // The last partial chunk is sliced to exactly the remainder; full chunks reuse the
                // 10240-byte array filled from index.
                if (mould != 0 && i == s - 1) {
                    sendData = Arrays.copyOfRange(mbyte, uFileSize - mould, uFileSize);
                    this.usbPort.sendData(sendData);
                } else {
                    System.arraycopy(mbyte, index, sendData, 0, dataLen);
                    index += dataLen;
                    this.usbPort.sendData(sendData);
                }

                boolean success = false;
                // Up to 50 reads 100 ms apart per chunk. Only a reply containing "success" ends
                // the wait early. A fail-state reply only clears isClose and the wait goes on, so
                // that chunk still fails after about 5 s.
                for (int j = 0; j < 50; j++) { // 50 * 100 = 5s
                    byte[] resultBuff = this.usbPort.readRawData();
                    if (resultBuff != null) {
                        String receivedData = new String(resultBuff, 0, resultBuff.length);
                        LogUtility_qcom.myLogDebug(LOG_TAG, "发送升级命令返回=" + receivedData);

                        if (receivedData.contains("success")) {
                            success = true;
                            break;
                        } else if (receivedData.contains("\"state\":\"fail\"")) {
                            System.out.println("isClose = false");
                            isClose = false;
                        }
                    }

                    Thread.sleep(100);
                }


                if (success) {
                    if (upgradeProgress != null) {
                        // Integer percent of chunks sent, capped at 99 so that 100 comes only from
                        // the finally block. With 3 chunks the steps are 33, 66 and then 99
                        // instead of 100.
                        int progressVal = sentChunks * 100 / s;
                        if (progressVal >= 100) {
                            progressVal = 99;
                        }
                        upgradeProgress.progress(progressVal);
                    }
                } else {
                    // A chunk without a success reply aborts the upgrade at once; the finally
                    // block still runs.
                    LogUtility_qcom.myLogDebug(LOG_TAG, "升级失败!");
                    if (upgradeProgress != null) {
                        upgradeProgress.mesage("Send command fail2!");
                    }
                    return false;
                }
            }


            LogUtility_qcom.myLogDebug(LOG_TAG, "发送升级数据end");

            boolean success = false;
            // Up to 30 reads, each after a 100 ms sleep. Any reply lacking "upgrade_result" or
            // "success" clears isClose, so a later matching reply still succeeds but the
            // connection is kept on failure either way.
            for (int j = 0; j < 30; j++) { // 30 * 100 = 3s
                Thread.sleep(100);
                byte[] resultBuff = this.usbPort.readRawData();
                if (resultBuff == null) continue;

                String result = new String(resultBuff);
                LogUtility_qcom.myLogDebug(LOG_TAG, "result resultData=" + result);

                if (result.contains("upgrade_result") && result.contains("success")) {
                    success = true;
                    break;
                } else {
                    isClose = false;
                }
            }

            if (success) {
                if (upgradeProgress != null) {
                    // The 5 s pause before the success message happens only when a progress
                    // listener is set. Setting upgraded keeps the finally block from releasing the
                    // connection.
                    Thread.sleep(5000);
                    upgradeProgress.mesage("success!");
                }
                upgraded = true;
                return true;
            }
        } catch (Exception ex) {
            // Exceptions are logged and fall through to the "fail!" message and false after the
            // finally block.
            LogUtility_qcom.myLogDebug(LOG_TAG, "升级Exception:" + ex.toString());
        } finally {
            // Runs on every exit from the try, including success: the connection is freed only on
            // failure with isClose still true, while ready, the read-thread switch and progress
            // 100 are always restored.
            if (isClose && !upgraded) {
                this.free();
            }

            this.ready = true;
            this.usbPort.pauseReadThread(true);

            if (upgradeProgress != null) {
                upgradeProgress.progress(100);
            }
        }

        // Reached after an exception or when the final wait saw no matching reply.
        if (this.upgradeProgress != null) {
            this.upgradeProgress.mesage("fail!");
        }
        return false;
    }

    @Override
    public boolean stopInventory() {

        // When not connected, this returns true without sending and without touching the inventory
        // flag or thread.
        if (this.getConnectStatus() != ConnectionStatus.CONNECTED) {
            return true;
        }
        LogUtility_qcom.myLogDebug(LOG_TAG, "stopInventory() inventoryThread=" + this.inventoryThread);

        byte[] cmd = this.commandCodec.getStopInventorySendData();
        // The stop frame is written without waiting for a reply. The flag and the thread are
        // cleared whatever the write returns, and only the write count decides the result.
        int write = this.usbPort.sendData(cmd);

        this.inventorying = false;

        this.stopInventoryThread();


        LogUtility_qcom.myLogDebug(LOG_TAG, "stopInventory() end");
        return write > 0;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int blockPtr, int blockRange, int readLock, byte[] mask) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfBlockPermalock");
        return false;
    }

    @Override
    public synchronized boolean uhfJump2Boot() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfJump2Boot");
        this.ready = false;

        byte[] cmd = this.commandCodec.uhfJump2BootSendData((char) 1);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            this.ready = true;
            return false;
        } else {
            boolean result = this.commandCodec.parseUHFJump2BootData(cmdInfo.data);
            if (!result) {
                this.ready = true;
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ;
            }

            return result;
        }
    }

    @Override
    public boolean uhfJump2Boot(int modifyParameter) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfJump2Boot");
        this.ready = false;

        byte[] cmd = this.commandCodec.uhfJump2BootSendData((char) modifyParameter);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            this.ready = true;
            return false;
        } else {
            boolean result = this.commandCodec.parseUHFJump2BootData(cmdInfo.data);
            if (!result) {
                this.ready = true;
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ;
            }

            return result;
        }
    }

    @Override
    public boolean uhfStartUpdate() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfStartUpdate");
        byte[] cmd = this.commandCodec.uhfStartUpdateSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            this.ready = true;
            return false;
        } else {
            boolean result = this.commandCodec.parseUHFStartUpdateData(cmdInfo.data);
            if (!result) {
                this.ready = true;
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ;
            }

            return result;
        }
    }

    @Override
    public boolean uhfStopUpdate() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfStopUpdate");
        byte[] cmd = this.commandCodec.UHFStopUpdateSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            this.ready = true;
            return false;
        } else {
            boolean result = this.commandCodec.parseUHFStopUpdateData(cmdInfo.data);
            this.ready = true;

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                ;
            }

            return result;
        }
    }

    @Override
    public boolean uhfUpdating(byte[] payload) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "uhfUpdating");
        byte[] param = new byte[64];
        if (payload.length < 64) {
            for (int i = 0; i < payload.length; ++i) {
                param[i] = payload[i];
            }
        } else {
            for (int i = 0; i < 64; ++i) {
                param[i] = payload[i];
            }
        }

        byte[] cmd = this.commandCodec.uhfUpdatingSendData(param);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, -1, 5000);
        if (cmdInfo == null) {
            this.ready = true;
            return false;
        } else {
            boolean result = this.commandCodec.parseUHFUpdatingData(cmdInfo.data);
            if (!result) {
                this.ready = true;
            }

            return result;
        }
    }

    /**
     * An empty or null password or data returns false without sending. The filter is fixed to bank
     * 1, address 32, length 0 with "00"; bank, ptr and len select what is written.
     */
    @Override
    public boolean writeData(String accessPwd, int bank, int ptr, int len, String data) {
        // Forwards with filter bank 1, pointer 32, length 0 and "00" after the argument check.
        LogUtility_qcom.myLogDebug(LOG_TAG, "writeData");
        if (accessPwd != null && !accessPwd.isEmpty() && data != null && !data.isEmpty()) {
            return this.writeData(accessPwd, 1, 32, 0, "00", bank, ptr, len, data);
        } else {
            return false;
        }
    }

    /**
     * Forwards with a filter of 0, 0, 0 and "00"; epc is passed on as the data to write.
     */
    @Override
    public boolean writeDataToEpc(String accessPwd, String epc) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "writeDataToEpc");
        return this.writeDataToEpc(accessPwd, 0, 0, 0, "00", epc);
    }

    /**
     * 写入数据到Epc
     *
     * @param epc 要写入标签的数据，十六进制字符串
     * @return 如果写入成功返回true，否则返回false
     */
    @Override
    public boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String epc) {
        // A null or empty epc, or one whose length is not a multiple of 4 hex digits, throws
        // IllegalArgumentException. The written data is a byte from PcWordCalculator.wordCount
        // shifted left by 3, then "00", then the epc. It is written to bank 1 starting at word 1,
        // with the length taken from wordCount of that whole string; for example a count of 6
        // gives the byte 0x30.
        LogUtility_qcom.myLogDebug(LOG_TAG, "writeDataToEpc");
        if (epc != null && epc.length() != 0 && epc.length() % 4 == 0) {
            int pc = PcWordCalculator.wordCount(epc, 2, 2);
            byte pcbyte = (byte) (pc << 3);
            String writeHexData = StringUtility.byte2HexString(pcbyte) + "00" + epc;
            int writeWordCount = PcWordCalculator.wordCount(writeHexData, 2, 2);
            return this.writeData(accessPwd, filterBank, filterPtr, filterLen, filterData, 1, 1, writeWordCount, writeHexData);
        } else {
            throw new IllegalArgumentException("Write data of the length of the string must be in multiples of four!");
        }
    }

    /**
     * Called by GpioMonitorThread with each GPI reply. The callback fires only on a successful
     * frame that differs from the previous one, and the frame is stored as the new reference
     * afterwards.
     */
    public final void handleGpioStatus(CmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }


        if (this.gpiStateCallback != null) {
            // data[0] is read first, but success is then replaced by bit 0 of the combined state,
            // so only that bit decides.
            byte success = cmdInfo.data[0];
            int state = 0;
            int input1 = 0, input2 = 0, input3 = 0, input4 = 0;
            // The state is the big-endian 16-bit value of bytes 1 and 2. For example bytes 0x00
            // and 0x05 give state 5: success 1, GPI1 0, GPI2 1, GPI3 0 and GPI4 0.
            state = ((cmdInfo.data[1] & 0xff) << 8) | (cmdInfo.data[2] & 0xff);
            success = (byte) (state & 0x01);

            input1 = (state & 0x02) == 0x02 ? 1 : 0;
            input2 = (state & 0x04) == 0x04 ? 1 : 0;
            input3 = (state & 0x08) == 0x08 ? 1 : 0;
            input4 = (state & 0x10) == 0x10 ? 1 : 0;

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogInfo(LOG_TAG, "isSUccess=" + success + "  input1=" + applyGpioReverse(input1) + "  input2=" + applyGpioReverse(input2) + "  input3=" + applyGpioReverse(input3) + "  input4=" + applyGpioReverse(input4));
            }

            if (success == 1) {
                if (this.gpiStateCallback != null) {

                    GPIOInfo oldData = this.gpioInfo;
                    int input1Reversed = applyGpioReverse(input1);
                    int input2Reversed = applyGpioReverse(input2);
                    int input3Reversed = applyGpioReverse(input3);
                    int input4Reversed = applyGpioReverse(input4);
                    // The whole raw frame, including byte 0, is compared with the last one; the
                    // first differing byte sends one callback and stops the comparison. An
                    // unchanged frame sends nothing.
                    if (oldData != null && oldData.getData().length == cmdInfo.data.length) {
                        for (int j = 0; j < oldData.getData().length; ++j) {
                            if (oldData.getData()[j] != cmdInfo.data[j]) {
                                if (LogUtility_qcom.isDebug()) {
                                    LogUtility_qcom.myLogDebug(LOG_TAG, "GPIOCallback GPIO回调= input1" + input1Reversed + " input2=" + input2Reversed + " input3=" + input3Reversed + " input4=" + input4Reversed);
                                }

                                ArrayList gpiStateEntities = new ArrayList();
                                GPIStateEntity e1x = new GPIStateEntity("GPI1", input1Reversed);
                                GPIStateEntity e2x = new GPIStateEntity("GPI2", input2Reversed);
                                GPIStateEntity e3x = new GPIStateEntity("GPI3", input3Reversed);
                                GPIStateEntity e4x = new GPIStateEntity("GPI4", input4Reversed);
                                gpiStateEntities.add(e1x);
                                gpiStateEntities.add(e2x);
                                gpiStateEntities.add(e3x);
                                gpiStateEntities.add(e4x);
                                this.gpiStateCallback.callback(gpiStateEntities);
                                break;
                            }
                        }
                    } else {
                        // No earlier frame, for example right after free, or a frame of a
                        // different length always produces a callback.
                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogDebug(LOG_TAG, "GPIOCallback GPIO回调 input1=" + input1Reversed + " input2=" + input2Reversed + " input3=" + input3Reversed + " input4=" + input4Reversed);
                        }

                        ArrayList gpiStateEntities = new ArrayList();
                        GPIStateEntity e1 = new GPIStateEntity("GPI1", input1Reversed);
                        GPIStateEntity e2 = new GPIStateEntity("GPI2", input2Reversed);
                        GPIStateEntity e3 = new GPIStateEntity("GPI3", input3Reversed);
                        GPIStateEntity e4 = new GPIStateEntity("GPI4", input4Reversed);
                        gpiStateEntities.add(e1);
                        gpiStateEntities.add(e2);
                        gpiStateEntities.add(e3);
                        gpiStateEntities.add(e4);
                        this.gpiStateCallback.callback(gpiStateEntities);
                    }
                }
            }
        }


        // Stored even when no callback is set or the success bit is clear, so the next frame is
        // compared with this one.
        if (this.gpioInfo == null) {
            this.gpioInfo = new GPIOInfo();
            this.gpioInfo.setControlWork(cmdInfo.data[0]);
            this.gpioInfo.setData(cmdInfo.data);
            this.gpioInfo.setFullData(cmdInfo.data);
        } else {
            this.gpioInfo.setData(cmdInfo.data);
            this.gpioInfo.setFullData(cmdInfo.data);
        }

    }

    /**
     * Identity unless gpiStateReversed is set; then 0 becomes 1 and any other value, such as 1 or
     * 2, becomes 0.
     */
    public final int applyGpioReverse(int input) {
        if (!this.gpiStateReversed) {
            return input;
        }

        if (input == 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Without an inventory callback no thread is started, even though startInventoryTag has
     * already set the inventory flag. An existing thread is reused rather than duplicated.
     */
    private synchronized void startInventoryThread() {
        LogUtility_qcom.myLogDebug(LOG_TAG, "startInventoryThread  inventoryCallback=" + this.inventoryCallback);
        if (this.inventoryCallback == null) {
            return;
        }

        if (this.inventoryThread == null) {
            this.inventoryThread = new InventoryThread();
            this.inventoryThread.start();
        }
    }

    /**
     * Does not join the thread, so it may finish its current loop pass after this returns;
     * clearing the reference lets the next start create a new thread.
     */
    private synchronized void stopInventoryThread() {
        if (this.inventoryThread != null) {
            this.inventoryThread.requestStop();
            this.inventoryThread = null;
        }
    }



    @Override
    public boolean killTag(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "killTag");
        byte[] cmd = this.commandCodec.getKillSendData(killPwd, filterBank, filterPtr, filterLen, filterData);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseKillData(cmdInfo.data);
        }
    }

    @Override
    public void setGPIStateCallback(IGPIStateCallback gpiStateCallback) {
        this.gpiStateCallback = gpiStateCallback;
        LogUtility_qcom.myLogDebug(LOG_TAG, "setUHFGPIStateCallback  uhfGPIOStateCallback=" + gpiStateCallback);
    }

    @Override
    public boolean eraseData(String accessPwd, int bank, int ptr, int len) {
        return this.eraseData(accessPwd, 1, 0, 0, "00", bank, ptr, len);
    }

    /**
     * A null context returns false, and an existing connection returns true without reopening or
     * looking at device. Otherwise status goes to CONNECTING and the port is initialised and
     * opened; only an open result of 0 counts as success.
     */
    public boolean init(UsbDevice device, Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (this.connectionStatus == ConnectionStatus.CONNECTED) {
            Log.d(LOG_TAG, "already connected!");
            return true;
        }

        this.context = ctx;
        this.setConnectionStatus(ConnectionStatus.CONNECTING, device);
        this.usbPort.init(ctx);
        this.portOpenResult = this.usbPort.openPort(device);
        if (this.portOpenResult == 0) {
            LogUtility_qcom.myLogInfo(LOG_TAG, "init()=> OPEN_SUCCESS");

            this.setConnectionStatus(ConnectionStatus.CONNECTED, device);

            // The GPIO poller is started once and survives repeated inits; free is what stops it.
            if (this.gpioMonitor == null) {
                this.gpioMonitor = new GpioMonitorThread();
                this.gpioMonitor.start();
            }

            // Syncs the cached mode with the reader; if the reader does not answer, inventoryMode
            // becomes null even though init returns true.
            this.inventoryMode = this.getEPCAndTIDUserMode();
            return true;
        } else {
            LogUtility_qcom.myLogInfo(LOG_TAG, "init()=> OPEN_FAIL");

            this.setConnectionStatus(ConnectionStatus.DISCONNECTED, device);
            return false;
        }
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }

        if (this.usbDevice != null) {
            return this.init(this.usbDevice, context);
        }

        List<UsbDevice> devices = this.usbPort.getDeviceList(context);
        if (devices != null && devices.size() != 0) {
            return this.init(devices.get(0), context);
        } else {
            return false;
        }
    }

    /**
     * The connect sequence of the readers on other links: true at once when already connected;
     * otherwise CONNECTING, then open, then DISCONNECTED if it failed, or else the reader's
     * inventory mode is read.
     */
    protected boolean openLink(Object device, java.util.function.BooleanSupplier open) {
        if (this.connectionStatus == ConnectionStatus.CONNECTED) {
            return true;
        }
        // Unlike init, a successful open here does not set CONNECTED or start the GPIO poller; it
        // only refreshes inventoryMode.
        this.setConnectionStatus(ConnectionStatus.CONNECTING, device);
        if (!open.getAsBoolean()) {
            this.setConnectionStatus(ConnectionStatus.DISCONNECTED, device);
            return false;
        }
        this.inventoryMode = this.getEPCAndTIDUserMode();
        return true;
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "readData");
        byte[] cmd = this.commandCodec.getReadSendData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, ptr, len);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseReadData(cmdInfo.data);
        }
    }

    /**
     * Uses a fixed filter of bank 1, address 0, length 0 and empty filter data.
     */
    @Override
    public boolean lockMem(String accessPwd, String lockCode) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "lockMem");
        StringUtility.hexString2Chars(accessPwd);
        StringUtility.hexString2Chars(lockCode);
        boolean err = this.lockMem(accessPwd, 1, 0, 0, "", lockCode);
        if (err) {
            return true;
        } else {
            System.out.println("lockMem() err :" + err);
            return false;
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data) {
        LogUtility_qcom.myLogDebug(LOG_TAG, "writeData");
        byte[] cmd = this.commandCodec.getWriteSendData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, ptr, len, data);
        CmdInfo cmdInfo = this.usbPort.transmit(cmd);
        if (cmdInfo == null) {
            return false;
        } else {
            return this.commandCodec.parseWriteData(cmdInfo.data);
        }
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        this.connectionStatusCallback = callback;
    }

    /**
     * The callback runs before the field changes, so getConnectStatus still returns the old status
     * during the callback.
     */
    public final void setConnectionStatus(ConnectionStatus status, Object device) {
        if (this.connectionStatusCallback != null) {
            this.connectionStatusCallback.getStatus(status, device);
        }

        this.connectionStatus = status;
    }

    /**
     * Only consulted by init(Context) and by the status report in free.
     */
    public void setUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    @Override
    public void setGPIStateReverse(boolean reverse) {
        this.gpiStateReversed = reverse;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress progress) {
        this.upgradeProgress = progress;
    }

    @Override
    public boolean factoryReset() {
        return false;
    }

    public static String computeMd5Hex(byte[] bytes) {
        try {
            // Feeds the digest in 4096-byte slices and then the remainder, which gives the same
            // hash as one update over the whole array. For example 10000 bytes are fed as 4096,
            // 4096 and then 1808 bytes.
            MessageDigest md = MessageDigest.getInstance("MD5");
            int s = bytes.length / 4096;
            int i;

            for (i = 0; i < s; ++i) {
                byte[] b = Arrays.copyOfRange(bytes, i * 4096, i * 4096 + 4096);
                md.update(b, 0, b.length);
            }

            // An empty array skips both updates and hashes nothing; any exception returns an empty
            // string.
            i = bytes.length % 4096;
            if (i > 0) {
                byte[] b = Arrays.copyOfRange(bytes, bytes.length - i, bytes.length);
                md.update(b, 0, b.length);
            }

            // Padded to 32 digits: a digest starting with byte 0x0A gives a string starting with
            // "0a".
            BigInteger bigInt = new BigInteger(1, md.digest());
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The hex digest is turned back into bytes and sent with the file size under the SUB_UPGRADE
     * code. A missing reply returns false, and the result is parseUpgradeMd5Data on the reply.
     */
    public final boolean sendUpgradeMd5(long uFileSize, String hexMD5) {
        byte[] md5 = StringUtility.hexStringToBytes(hexMD5);
        byte[] cmdByte = this.commandCodec.getUpgradeMd5SendData(uFileSize, md5);
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(LOG_TAG, "发送升级文件的MD5码!");
        }

        CmdInfo cmdInfo = this.usbPort.transmit(cmdByte, UhfCommandCodec.SUB_UPGRADE);
        if (cmdInfo == null) {
            LogUtility_qcom.myLogDebug(LOG_TAG, "发送升级文件的MD5码没有数据返回!");
            return false;
        }

        return this.commandCodec.parseUpgradeMd5Data(cmdInfo.data);
    }

    /**
     * The MAC address of the reader's Ethernet port, or null.
     */
    public String getEthernetMac() {
        CmdInfo cmdInfo = this.usbPort.transmit(this.commandCodec.getEthernetMacSendData(), UhfCommandCodec.SUB_MAC);
        return cmdInfo == null ? null : this.commandCodec.parseEthernetMacData(cmdInfo.data);
    }

    @Override
    public String getUHFServiceVersion() {
        byte[] cmd =  this.commandCodec.getUHFServiceVersionSendData();
        CmdInfo cmdInfo = this.usbPort.transmit(cmd, UhfCommandCodec.SUB_SERVICE_VERSION);
        if (cmdInfo == null) {
            return null;
        } else {
            return this.commandCodec.parseUHFServiceVersionData(cmdInfo.data );
        }
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return this.connectionStatus;
    }

    @Override
    public boolean isInventorying() {
        return this.inventorying;
    }

    /**
     * 发送盘点启动指令
     */
    @Override
    public boolean startInventoryTag() {

        // A second start while inventorying returns true without sending another start frame.
        if (this.inventorying) {
            return true;
        }

        byte[] cmd = this.commandCodec.getStartInventoryTagSendData();
        // Written without waiting for a reply. A write of 0 or less returns false and leaves the
        // flag and thread untouched.
        int write = this.usbPort.sendData(cmd);
        if (write <= 0) {
            return false;
        }
        this.inventorying = true;

        this.startInventoryThread();

        return true;
    }

    /**
     * Drains pending tag frames into the inventory callback until requestStop. After an empty poll
     * it waits on its own lock, 10 ms while inventorying and 200 ms otherwise, and requestStop
     * wakes that wait at once.
     */
    public class InventoryThread extends Thread {
        public boolean stopped = false;
        public Object lock = new Object();

        @Override
        public void run() {
            LogUtility_qcom.myLogDebug(UsbToUartReader.LOG_TAG, "start InventoryThread!");
            while (!this.stopped) {
                // Frames are read back to back with no wait while tags keep arriving.
                UHFTAGInfo uhftagInfo = UsbToUartReader.this.readTagFromBuffer();
                if (uhftagInfo == null) {
                    try {
                        synchronized (this.lock) {
                            if (UsbToUartReader.this.isInventorying()) {
                                this.lock.wait(10L);
                            } else {
                                this.lock.wait(200L);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop goes on; only the stopped flag ends
                        // it.
                        e.printStackTrace();
                    }
                } else if (UsbToUartReader.this.inventoryCallback != null) {
                    UsbToUartReader.this.inventoryCallback.callback(uhftagInfo);
                }
            }
            LogUtility_qcom.myLogDebug(UsbToUartReader.LOG_TAG, "end InventoryThread!");
        }

        /**
         * The flag is set before notifying, so a woken thread sees it on its next loop check and
         * exits.
         */
        public void requestStop() {
            this.stopped = true;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    /**
     * Checks every 800 ms and polls GPI only when the port is open, ready is true and more than
     * 1000 ms have passed since the last poll. Starting at time 0, polls happen at about 1600,
     * 3200 and 4800 ms, since 800 ms is not more than the interval.
     */
    public class GpioMonitorThread extends Thread {
        public boolean stopped = false;
        public long startTime;
        public long lastPollTime;
        public final int interval = 1000;

        public GpioMonitorThread() {
            this.startTime = SystemClock.elapsedRealtime();
            this.lastPollTime = this.startTime;
        }

        @Override
        public void run() {
            LogUtility_qcom.myLogDebug(UsbToUartReader.LOG_TAG, "开启检测gpio状态的线程!");

            while (!this.stopped) {
                long ts = SystemClock.elapsedRealtime();
                if (UsbToUartReader.this.usbPort.isPortOpen() && UsbToUartReader.this.ready && ts - this.lastPollTime > this.interval) {
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(UsbToUartReader.LOG_TAG, "发送数据获取GPIO状态! ");
                    }

                    byte[] cmd = UsbToUartReader.this.commandCodec.getGpioStatusSendData();
                    CmdInfo cmdInfo = UsbToUartReader.this.usbPort.transmit(cmd, UhfCommandCodec.SUB_GPI);
                    // Updated even when no reply arrives, so a failed poll waits a full interval
                    // like a good one.
                    this.lastPollTime = ts;
                    if (cmdInfo != null) {
                        UsbToUartReader.this.handleGpioStatus(cmdInfo);
                    }
                }

                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtility_qcom.myLogDebug(UsbToUartReader.LOG_TAG, "退出检测gpio状态的线程!");
        }

        /**
         * Only sets the flag, with no interrupt, so the thread exits after its current sleep, up
         * to 800 ms later.
         */
        public void requestStop() {
            this.stopped = true;
        }
    }
}
