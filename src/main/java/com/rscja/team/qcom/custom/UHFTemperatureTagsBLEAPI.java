package com.rscja.team.qcom.custom;

import android.util.Log;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.interfaces.IUHFProtocolParseBLE;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.mtk.custom.HexDigitCounter;
import com.rscja.team.qcom.deviceapi.UHFBleReader_qcom;
import com.rscja.team.qcom.deviceapi.UHFProtocolParseBLEFactory;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UHFTemperatureTagsBLEAPI extends UHFBleReader_qcom implements IUHFTemperatureTagsAPI{
    private String TAG="TemperatureAPI";
    private static UHFTemperatureTagsBLEAPI single = null;
    private UHFTemperatureTagsAPI.IUHFInventoryTempCallback iuhfInventoryTempCallback;
    protected IUHFProtocolParseBLE uhfProtocolParse = null;

    private UHFTemperatureTagsBLEAPI() {
        super();
        uhfProtocolParse = UHFProtocolParseBLEFactory.getInstance();
    }

    public static synchronized UHFTemperatureTagsBLEAPI getInstance() {

        if (single == null) {
            synchronized (UHFTemperatureTagsBLEAPI.class) {
                if (single == null) {
                    single = new UHFTemperatureTagsBLEAPI();
                }
            }
        }
        return single;
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState() {
        return checkTagState(1,0,0,"00");
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState(int filterBank, int filterStartAddr, int filterDataLenth, String filterData) {
        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return null;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return null;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] cmd = uhfProtocolParse.checkTagStateRequest(filterBank,filterStartAddr,filterDataLenth, StringUtility.hexStringToBytes(filterData));
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {

            int state = uhfProtocolParse.checkTagStateResponse(info.packet);

            if (state > 0) {
                ArrayList<UHFTemperatureTagsAPI.TagState> arrayList = new ArrayList<>();

                if ((state & 0x0100) == 0x0100) {
                    arrayList.add(UHFTemperatureTagsAPI.TagState.BATTERY_VOLTAGE_HIGH);
                }
                if ((state & 0x0200) == 0x0200) {
                    arrayList.add(UHFTemperatureTagsAPI.TagState.LIGHT_INTENSITY_HIGH);
                }
                if ((state & 0x0800) == 0x0800) {
                    arrayList.add(UHFTemperatureTagsAPI.TagState.TEMPERATURE_PROCESS_INTERRUPTED);
                }
                if ((state & 0x1000) == 0x1000) {
                    arrayList.add(UHFTemperatureTagsAPI.TagState.MEASURING_TEMPERATURE);
                }
                if(arrayList.size() ==0) {
                    return null;
                }
                return arrayList;

            }
        }
        return null;
    }

    @Override
    public boolean initRegFile(int initCount, int initSpace, int filterDataLenth, String filterData) {


        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return false;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return false;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        Log.e(TAG, "initRegFile bank: "+ (char)initCount);
        byte[] cmd = uhfProtocolParse.initRegFileRequest((char)initCount, initSpace, filterDataLenth, StringUtility.hexStringToBytes(filterData));
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        Log.e(TAG,"data： "+ info);
        if (info != null) {
            return uhfProtocolParse.initRegFileResponse(info.packet);
        }
        return false;
    }

    @Override
    public boolean setEPCAndTemperatureMode() {
        byte[] cmd = uhfProtocolParse.setEPCAndTemperatureModeRequest('\u0003', 0, 0, 0);
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            return uhfProtocolParse.setEPCAndTemperatureModeResponse(info.packet);
        }
        return false;
    }

    @Override
    public void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback temperatureCallback) {
        this.iuhfInventoryTempCallback=temperatureCallback;
        setInventoryCallback(new IUHFInventoryCallback() {
            @Override
            public void callback(UHFTAGInfo uhftagInfo) {
                UHFTemperatureTagsAPI.IUHFInventoryTempCallback callback = iuhfInventoryTempCallback;
                if(callback!=null &&uhftagInfo!=null){
                    UHFTemperatureTagsAPI.TemperatureTagInfo info=new UHFTemperatureTagsAPI.TemperatureTagInfo();
                    info.tagInfo=uhftagInfo;
                    if (uhftagInfo.getUser() !=null && uhftagInfo.getUser().length() != 0) {
                        byte[] b = StringUtility.hexString2Bytes(uhftagInfo.getUser());
                        int tempCode = ((b[1]&0x03)<<8)|(b[0]&0xFF);
                        info.valid=true;
                        //    此时即获得温度
                        info.temperature = convert10BitFloat(tempCode);
                        info.sensorData=(((b[3] &0x7F) << 8) |  (b[2]&0xFF));
                        uhftagInfo.setUser(null);
                        callback.callback(info);
                    }else{
                        Log.e(TAG, "温度无效");
                        info.valid=false;
                        callback.callback(info);
                    }
                }
            }
        });
    }



    @Override
    public boolean startLogging(float lowTemp, float highTemp, int logInterval, int logNumber) {
        return startLogging(1, 0, 0, "00", lowTemp, highTemp, logInterval, logNumber);
    }

    @Override
    public boolean startLogging(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float lowTemp, float highTemp, int logInterval, int logNumber) {
        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return false;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return false;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] cmd = uhfProtocolParse.startLoggingRequest(filterBank, filterStartAddr, filterDataLenth, StringUtility.hexStringToBytes(filterData), lowTemp, highTemp, logInterval, logNumber);
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            return uhfProtocolParse.startLoggingResponse(info.packet);
        }
        return false;
    }

    @Override
    public boolean stopLogging(String accessPwd) {
        return stopLogging(1, 0, 0, "00", accessPwd);
    }

    @Override
    public boolean stopLogging(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, String accessPwd) {
        if(StringUtility.isEmpty(accessPwd) || !StringUtility.isHexNumberRex(accessPwd)) {
            return false;
        }

        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return false;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return false;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] cmd = uhfProtocolParse.stopLoggingRequest(filterBank, filterStartAddr, filterDataLenth, StringUtility.hexStringToBytes(filterData), StringUtility.hexStringToBytes(accessPwd));
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            return uhfProtocolParse.stopLoggingResponse(info.packet);
        }
        return false;
    }

    @Override
    public UHFTemperatureTagsAPI.MultipleTemperatureInfo readMultipleTemperature(int processCount, int processInterval) {
        return readMultipleTemperature(0,0,0,null, processCount, processInterval);
    }

    @Override
    public UHFTemperatureTagsAPI.MultipleTemperatureInfo readMultipleTemperature(int filterBank, int filterStartAddr, int filterDataLenth, String filterData,
                                         int processCount, int processInterval) {

        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return null;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return null;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] cmd = uhfProtocolParse.readMultipleTemperatureRequest(filterBank, filterStartAddr, filterDataLenth, StringUtility.hexStringToBytes(filterData), processCount, processInterval);

        int[] outReadResultFlag = new int[1];
        int[] outDataCount = new int[1];
        float[] outTempSet = new float[0x32];

        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            int ret = uhfProtocolParse.readMultipleTemperatureResponse(info.packet, outReadResultFlag, outDataCount, outTempSet);
            if (ret == 0) {
                float[] outTempSetFinal = Arrays.copyOf(outTempSet, outDataCount[0]);
                UHFTemperatureTagsAPI.MultipleTemperatureInfo mResult = new UHFTemperatureTagsAPI.MultipleTemperatureInfo();
                mResult.dataCount = outDataCount[0];
                mResult.readResultFlag = outReadResultFlag[0];
                mResult.temperatures = outTempSetFinal;
                return mResult;
            }
        }
        return null;
    }

    @Override
    public boolean readTagTemp(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float[] tempSet) {

        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return false;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return false;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        if (tempSet == null || tempSet.length == 0) {
            tempSet = new float[10];
        }
        byte[] cmd = uhfProtocolParse.readTagTempRequest((char) filterBank, filterStartAddr, filterDataLenth, StringUtility.hexStringToBytes(filterData));
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            return uhfProtocolParse.readTagTempResponse(info.packet, tempSet);
        }
        return false;
    }

    @Override
    public boolean readTagVoltage(float[] voltage) {
        return readTagVoltage(0,0,0,null, voltage);
    }

    @Override
    public boolean readTagVoltage(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float[] voltage) {

        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return false;
            }
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return false;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] cmd = uhfProtocolParse.readTagVoltageRequest(filterBank, filterStartAddr, filterDataLenth, StringUtility.hexStringToBytes(filterData));
        UhfDataHandleBase.CmdInfo info = sendAndReceive(cmd, TimeOut);
        if (info != null) {
            return uhfProtocolParse.readTagVoltageResponse(info.packet, voltage);
        }
        return false;
    }

    //将 10 位温度码转为温度值 高八位是整数  低两位是小数
    private float convert10BitFloat(int number) {
        float integerPart = (byte)( number >> 2);
        float fractionalPart = (float) ((number & 0x03) * 0.25);

        return integerPart + fractionalPart;
    }
}
