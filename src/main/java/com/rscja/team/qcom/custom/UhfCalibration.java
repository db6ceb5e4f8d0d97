/*
 * Drives temperature-sensor tags: inventories them, reads and writes calibration data, reads
 * on-chip RSSI, sensor and temperature codes, and decodes received temperature frames into
 * TempTagInfo. Each numeric setting (minimum RSSI, days, rest period, interval) goes through
 * toParamChars before reaching the device. Hex passwords are converted with hexString2Chars. Read
 * methods treat index 0 of the device reply as a status that must be 0 and take their payload from
 * index 2 onward, returning it as a hex string. On empty input or a failed reply they return null
 * or false.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.interfaces.IRFIDWithUHFJieCe;
import com.rscja.custom.temptag.TempTagInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class UhfCalibration extends RFIDWithUHFUART_qcom implements IRFIDWithUHFJieCe {
    public static UhfCalibration instance = null;

    /**
     * Example: minRssi 5 becomes 500 = 0x01F4, sent as {0x01, 0xF4}; true only when the device
     * returns 0.
     */
    @Override
    public boolean inventoryTempTag(int antenna, int minRssi) {
        char[] chars = toParamChars(minRssi);
        int ret = getDeviceAPI().UHFInventoryTempTag((char) antenna, chars);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean inventoryTempTag_OnChipRSSI_TempeCode(int antenna, int minRssi) {
        char[] param = toParamChars(minRssi);
        return getDeviceAPI().UHFInventoryTempTag2((char) antenna, param) == 0;
    }

    @Override
    public String readCalibrationData(String password, int enMem, int days) {
        // An empty password or one hexString2Chars cannot convert gives null without any device
        // call.
        if (password == null || password.length() == 0)
            return null;
        char[] pwd = StringUtility.hexString2Chars(password);
        if (pwd == null) return null;
        char[] param = toParamChars(days);
        char[] ret = getDeviceAPI().UHFGetCalibrationData(pwd, (char) enMem, param);
        // The 8 chars starting at index 2 become a 16-digit hex string.
        if (ret != null && ret[0] == 0) {
            int length =  8;
            char[] calibrationData = new char[length];
            System.arraycopy(ret, 2, calibrationData, 0,length);
            return StringUtility.chars2HexString(calibrationData, length);

        }
        return null;
    }

    @Override
    public String readOnChipRSSI(String password, int antennaPort, int restPeriod) {
        if (password == null || password.length() == 0)
            return null;
        char[]  pwdChar = StringUtility.hexString2Chars(password);
        if (pwdChar == null) return null;
        char[] param = toParamChars(restPeriod);

        char[] result = getDeviceAPI().UHFGetOnChipRSSI(pwdChar,(char) antennaPort,param);
        if (result != null && result[0] == 0) {
            // The two chars after the status header give a 4-digit hex RSSI string.
            char[] rssiArray = {result[2], result[3]};
            return StringUtility.chars2HexString(rssiArray,rssiArray.length);
        }
        return null;
    }

    @Override
    public String readOnChipRSSIAndTempCode(String password, int antennaPort, int restPeriod) {
        if (password == null || password.length() == 0)
            return null;
        char[] pwdChar = StringUtility.hexString2Chars(password);
        if (pwdChar == null) return null;
        char[] params = toParamChars(restPeriod);

        char[] array = getDeviceAPI().UHFGetOnChipRSSIAndTempCode(pwdChar, (char) antennaPort, params);
        if (array != null && array[0] == 0) {
            // Four chars at indices 2 to 5 give an 8-digit hex string.
            char[] result = {array[2], array[3], array[4], array[5]};
            return StringUtility.chars2HexString(result, result.length);
        }
        return null;
    }

    @Override
    public String readSensorCode(String password, int antennaPort, int interval) {
        if (password == null || password.length() == 0)
            return null;
        char[] pwdChars = StringUtility.hexString2Chars(password);
        if (pwdChars == null) return null;
        char[] param = toParamChars(interval);

        char[] result = getDeviceAPI().UHFGetSensorCode(pwdChars, (char) antennaPort, param);
        if (result != null && result[0] == 0) {
            // Two chars at indices 2 and 3 give a 4-digit hex sensor code.
            char[] sensorCode = {result[2], result[3]};
            return StringUtility.chars2HexString(sensorCode, sensorCode.length);
        }
        return null;
    }

    @Override
    public String readTempertureCode(String password, int antennaPort, int interval) {
        if (password == null || password.length() == 0)
            return null;
        char[] pwdChars = StringUtility.hexString2Chars(password);
        if (pwdChars == null) return null;
        char[] param = toParamChars(interval);

        char[] array = getDeviceAPI().UHFGetTempertureCode(pwdChars, (char) antennaPort, param);
        if (array != null && array[0] == 0) {
            // Two chars at indices 2 and 3 give a 4-digit hex temperature code.
            char[] code = {array[2], array[3]};
            return StringUtility.chars2HexString(code, code.length);
        }
        return null;
    }

    @Override
    public boolean writeCalibrationData(String password, int enMem, int days, String data) {
        // Empty password or data returns false before the device is called.
        if (password == null || password.length() == 0 || data == null || data.length() == 0)
            return false;

        char[]  pwdChar = StringUtility.hexString2Chars(password);
        if (pwdChar == null) return false;
        char[] dataHex = StringUtility.hexString2Chars(data);
        char[] param = toParamChars(days);

        int errCode = getDeviceAPI().UHFWriteCalibrationData(pwdChar,(char) enMem, param, dataHex);
        if (errCode == 0) {
            return true;
        }
        return false;
    }


    public UhfCalibration() throws ConfigurationException {
        super();
    }

    /**
     * A ConfigurationException is only printed, so this returns null when construction fails.
     */
    public static synchronized UhfCalibration getInstance() {
        if(instance == null) {
            synchronized(UhfCalibration.class) {
                if(instance == null) {
                    try{
                        instance = new UhfCalibration();
                    }catch(ConfigurationException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public TempTagInfo uhfGetTempTagReceived() {
        TempTagInfo tagInfo = null;
        // Fixed 150-char buffer filled by the device; a positive return means a frame was
        // received.
        char[] array = new char[150];
        int len = getDeviceAPI().UHFGetTempTagReceived(array);
        if (len > 0) {
            // Reply layout: EPC length, PC + EPC, user length, user data, then the tag values
            int epcLen = array[0];
            int userLenIndex = epcLen + 1;
            // An EPC length under 2 cannot hold the PC word, and the user-length entry must fall
            // inside the buffer.
            if (epcLen < 2 || userLenIndex >= array.length)
                return null;
            int userLen = array[userLenIndex];
            // With no user data, userStart equals userLenIndex, so all later offsets count from
            // the length entry. Example: epcLen 14 and userLen 0 give calibration 16 to 23, sensor
            // code 24 to 25, RSSI 26 to 27, temp code 28 to 29, temperature 30 to 31 and flag 32.
            // With userLen 4, user data is 16 to 19 and calibration starts at 21.
            int userStart = userLen > 0 ? epcLen + 2 : userLenIndex;
            int userEnd = userStart + userLen;

            int calibrationStart = userEnd + 1;
            int sensorCodeStart = userEnd + 9;
            int rssiStart = userEnd + 11;
            int tempCodeStart = userEnd + 13;
            int temperatureStart = userEnd + 15;
            int flagStart = userEnd + 17;
            int flagEnd = userEnd + 18;
            // A frame whose flag entry would fall past the buffer is rejected with null.
            if (flagEnd > array.length)
                return null;

            char[] u8_EPC = new char[epcLen];
            char[] u8_EPCWithoutPC = new char[epcLen - 2];
            // Takes the PC plus EPC at indices 1 to epcLen, then drops the first 2 entries (the
            // PC); epcLen 14 yields a 12-char EPC.
            char[] epc = Arrays.copyOfRange(Arrays.copyOfRange(array, 1, userLenIndex), 2, epcLen);
            char[] u8_UserData = new char[userLen];
            if (userLen > 0)
                u8_UserData = Arrays.copyOfRange(array, userStart, userEnd);

            char[] calibration = Arrays.copyOfRange(array, calibrationStart, sensorCodeStart);
            char[] sensorCode = Arrays.copyOfRange(array, sensorCodeStart, rssiStart);
            char[] rssi = Arrays.copyOfRange(array, rssiStart, tempCodeStart);
            char[] tempCode = Arrays.copyOfRange(array, tempCodeStart, temperatureStart);
            char[] u8_NTC = Arrays.copyOfRange(array, temperatureStart, flagStart);
            char[] flag = Arrays.copyOfRange(array, flagStart, flagEnd);

            tagInfo = new TempTagInfo();
            tagInfo.flag = flag[0];
            tagInfo.calibrationData = StringUtility.chars2HexString(calibration, calibration.length);
            tagInfo.epc = StringUtility.chars2HexString(epc, epc.length);
            // The two temperature entries are joined big-endian and cast to short for sign, then
            // divided by 10: 0x00FA gives "25.0" and 0xFF9C gives "-10.0".
            int n = (u8_NTC[0] & 0xff) << 8 | (u8_NTC[1] & 0xff);
            tagInfo.temperature = "" + (short) n / 10.0f;
            tagInfo.onChipRssi = StringUtility.chars2HexString(rssi, rssi.length);
            tagInfo.sensorCode = StringUtility.chars2HexString(sensorCode, sensorCode.length);
            tagInfo.tempCode = StringUtility.chars2HexString(tempCode, tempCode.length);
        }
        return tagInfo;
    }

    @Override
    public TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode() {
        TempTagInfo tagInfo = null;
        char[] array = new char[150];
        int len = getDeviceAPI().UHFGetTempTagReceived2(array);
        if (len > 0) {
            // Reply layout: EPC length, PC + EPC, user length, user data, then the tag values
            int epcLen = array[0];
            int userLenIndex = epcLen + 1;
            if (epcLen < 2 || userLenIndex >= array.length)
                return null;
            int userLen = array[userLenIndex];
            int userStart = userLen > 0 ? epcLen + 2 : userLenIndex;
            int userEnd = userStart + userLen;

            // This frame has no calibration or sensor-code fields. With epcLen 14 and userLen 0,
            // RSSI is at 16 to 17, temp code 18 to 19, temperature 20 to 21 and flag 22.
            int rssiStart = userEnd + 1;
            int tempCodeStart = userEnd + 3;
            int temperatureStart = userEnd + 5;
            int flagStart = userEnd + 7;
            int flagEnd = userEnd + 8;
            if (flagEnd > array.length)
                return null;

            char[] u8_EPC = new char[epcLen];
            char[] u8_EPCWithoutPC = new char[epcLen - 2];
            char[] epc = Arrays.copyOfRange(Arrays.copyOfRange(array, 1, userLenIndex), 2, epcLen);
            char[] u8_UserData = new char[userLen];
            if (userLen > 0)
                u8_UserData = Arrays.copyOfRange(array, userStart, userEnd);

            char[] rssi = Arrays.copyOfRange(array, rssiStart, tempCodeStart);
            char[] tempCode = Arrays.copyOfRange(array, tempCodeStart, temperatureStart);
            char[] u8_NTC = Arrays.copyOfRange(array, temperatureStart, flagStart);
            char[] flag = Arrays.copyOfRange(array, flagStart, flagEnd);

            tagInfo = new TempTagInfo();
            tagInfo.flag = flag[0];
            tagInfo.epc = StringUtility.chars2HexString(epc, epc.length);
            tagInfo.onChipRssi = StringUtility.chars2HexString(rssi, rssi.length);
            int n = (u8_NTC[0] & 0xff) << 8 | (u8_NTC[1] & 0xff);
            tagInfo.temperature = "" + (short) n / 10.0f;
            tagInfo.tempCode = StringUtility.chars2HexString(tempCode, tempCode.length);
        }
        return tagInfo;
    }

    // Scales the value by 100 and splits it into high and low byte
    public final char[] toParamChars(int value) {
        int scaled = value * 100;
        return new char[]{(char) (scaled >> 8 & 0xff), (char) (scaled & 0xff)};
    }
}
