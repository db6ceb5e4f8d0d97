/*
 * Adds a tamper-alarm read mode. tamperAlarmEnabled routes inventorySingleTag and
 * readTagFromBuffer either to a custom frame parser or to the inherited reads.
 * setEPCAndTamperAlarmMode sets the flag after the device accepts the mode; setEPCMode and free
 * clear it. In alarm mode, frames come from a single inventory call or from the receive buffer,
 * and ParseEPCAndTamperAlarm turns them into a UHFTAGInfo with PC, EPC, user data, RSSI and
 * antenna.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.CustomLog;
import com.rscja.custom.interfaces.IRFIDWithUHFUARTUAE;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class UhfTamperAlarm extends RFIDWithUHFUART_qcom implements IRFIDWithUHFUARTUAE {
    public static UhfTamperAlarm instance = null;

    public static final String logTag = StringUtility.tagPrefix + "UHFUARTUAE";

    /**
     * Selects which parser the two read methods use; changed only by setEPCAndTamperAlarmMode,
     * setEPCMode and free.
     */
    public boolean tamperAlarmEnabled = false;

    public UhfTamperAlarm() throws ConfigurationException {
        super();
    }

    public static synchronized UhfTamperAlarm getInstance() throws ConfigurationException {
        if(instance == null) {
            synchronized(UhfTamperAlarm.class) {
                if(instance == null) {
                    instance = new UhfTamperAlarm	();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean setEPCAndTamperAlarmMode() {
        // The flag is set only after the device accepts the mode.
        if(setEPCAndTamperAlarm()){
            this.tamperAlarmEnabled = true;
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean setEPCMode() {
        if(super.setEPCMode()) {
            this.tamperAlarmEnabled = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean free() {
        // Cleared before freeing so any read that follows falls back to the inherited path.
        this.tamperAlarmEnabled = false;
        return super.free();
    }

    @Override
    public synchronized boolean setEPCAndTamperAlarm() {
        int err;
        err = getDeviceAPI().UHFSetEPCUserMode((char) 0x03, 0x20, 1, 0, 0);
        if (err == 0) {
            return true;
        } else {
            CustomLog.logError("setEPCAndTamperAlarm() err :", err, logTag);
            return false;
        }
    }

    @Override
    public UHFTAGInfo ParseEPCAndTamperAlarm(char[] data) {
        if (data == null || data.length < 3)
            return null;
        UHFTAGInfo info = new UHFTAGInfo();
        // Layout: status, -, EPC length, PC, EPC, user length, user data, RSSI, antenna
        int epcLen = data[2];
        // Example: epcLen 14 puts the PC at 3 to 4, the EPC at 5 to 16, the user length at 17 and
        // user data from 18.
        int userLenIndex = epcLen + 3;
        if (epcLen < 2 || userLenIndex >= data.length)
            return null;
        int userStart = epcLen + 4;
        int userEnd = data[userLenIndex] + userStart;

        int rssiStart;
        int antStart;
        int antEnd;
        // The minimum frame length depends on the branch taken below: userEnd+4 with user data,
        // epcLen+8 without; shorter frames give null.
        if ((userEnd - userStart > 1 ? userEnd + 4 : epcLen + 8) > data.length)
            return null;
        // A user length of 0 or 1 counts as no user data. In that case user is "", RSSI sits at
        // epcLen+4 to +5 and the antenna at epcLen+6 to +7.
        if (userEnd - userStart > 1) {
            char[] user = Arrays.copyOfRange(data, userStart, userEnd);
            info.setUser(StringUtility.chars2HexString(user, user.length));
            rssiStart = userEnd;
            antStart = userEnd + 2;
            antEnd = userEnd + 4;
        } else {
            info.setUser("");
            rssiStart = userStart;
            antStart = epcLen + 6;
            antEnd = epcLen + 8;
        }
        char[] port = Arrays.copyOfRange(data, antStart, antEnd);
        char[] rssi = Arrays.copyOfRange(data, rssiStart, antStart);
        char[] pc = Arrays.copyOfRange(data, 3, 5);
        char[] epc = Arrays.copyOfRange(data, 5, userLenIndex);

        // The antenna is little-endian: port {0x01, 0x00} gives 1.
        int antenna = (port[1] & 0xff) << 8 | (port[0] & 0xff);
        String antStr = "" + antenna;

        String rssiStr = StringUtility.chars2HexString(rssi, rssi.length);
        String pcStr = StringUtility.chars2HexString(pc, pc.length);
        String epcStr = StringUtility.chars2HexString(epc, epc.length);

        // Example: RSSI 0xFC17 = 64535 gives (65535 - 64535) / 10 = 100.0, shown as "-100.00";
        // results of 0 or below, or 200 and above, become "N/A", so 0xFFFF gives "N/A".
        int n = Integer.parseInt(rssiStr, 16);
        float rssiFloat = (65535 - n) / 10.0f;
        String rssiStrValue = "-" + new DecimalFormat("##0.00").format(rssiFloat);
        if (rssiFloat >= 200 || rssiFloat <= 0)
            rssiStrValue = "N/A";

        info.setAnt(antStr);
        info.setRssi(rssiStrValue);
        info.setPc(pcStr);
        info.setEPC(epcStr);
        return info;
    }

    /**
     * Buffers reused on every buffered read instead of being reallocated; callers reach them
     * through the synchronized readTagFromBuffer.
     */
    public byte[] rawBuffer = new byte[512];
    public char[] charBuffer = new char[rawBuffer.length];

    @Override
    public UHFTAGInfo readTagEPCAndTamperAlarm(boolean inventory) {
        if (inventory) {
            char[] data = getDeviceAPI().UHFInventorySingleEPCTIDUSER(0, 0);
            // A null reply or a nonzero status at index 0 gives null.
            if (data == null || data[0] != 0)
                return null;

            return ParseEPCAndTamperAlarm(data);
        }else {
            // Zeroed first so bytes left from an earlier, longer frame are not parsed as part of
            // this one; -1 means nothing was received.
            for (int i = 0; i < rawBuffer.length; i++) rawBuffer[i] = 0;
            if (getDeviceAPI().UHFGetReceived_EX2(rawBuffer) == -1) return null;
            if (rawBuffer[0] != 0) return null;

            // The whole 512-entry buffer is copied, so the parser's length checks run against the
            // buffer size, not the frame size.
            for (int i = 0; i < rawBuffer.length; i++) charBuffer[i] = (char) rawBuffer[i];
            return ParseEPCAndTamperAlarm(charBuffer);
        }
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if (this.tamperAlarmEnabled) {
            return readTagEPCAndTamperAlarm(true);
        }
        return super.inventorySingleTag();
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if (this.tamperAlarmEnabled) {
            return readTagEPCAndTamperAlarm(false);
        }
        return super.readTagFromBuffer();
    }
}
