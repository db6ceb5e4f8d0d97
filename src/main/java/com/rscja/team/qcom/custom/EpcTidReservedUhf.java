/*
 * Configures an inventory mode in which the reader returns EPC and reserved-bank words packed into
 * the tag's user field, and splits that field apart again on every read.
 * setEPCAndTidReservedModeEx records the two word counts only when the device accepts the mode.
 * readTagFromBuffer and inventorySingleTag then pass each tag through splitUserBank. The first
 * epcWordCount words go to the "epcArea" extra data and the next reservedWordCount words go to the
 * reserved field. Every other mode setter here resets both counts to zero, so later reads pass
 * tags through unchanged.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.interfaces.IRFIDWithUHFShuangYingDianZi;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.utility.StringUtility;

public class EpcTidReservedUhf extends RFIDWithUHFUART_qcom implements IRFIDWithUHFShuangYingDianZi {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static EpcTidReservedUhf instance = null;
    /**
     * Words of EPC data expected at the start of the user field, set by the last successful
     * setEPCAndTidReservedModeEx; each word is 4 hex characters, and zero together with a zero
     * reservedWordCount disables splitting.
     */
    public int epcWordCount = 0;
    public int reservedWordCount = 0;
    public EpcTidReservedUhf()	throws ConfigurationException {
        super();
    }

    /**
     * If the constructor throws, the ConfigurationException reaches the caller and instance stays
     * null, so the next call tries again.
     */
    public static synchronized EpcTidReservedUhf getInstance() throws ConfigurationException {
        if(instance == null) {
            synchronized(EpcTidReservedUhf.class) {
                if(instance == null) {
                    instance = new EpcTidReservedUhf();
                }
            }
        }
        return instance;
    }
    @Override
    public boolean setEPCAndTidReservedModeEx(int epcWordPtr, int epcWordCount, int reservedWordPtr, int reservedWordCount) {
        // With the default access password 00000000.
        return setEPCAndTidReservedModeEx("00000000", epcWordPtr, epcWordCount, reservedWordPtr, reservedWordCount);
    }

    @Override
    public synchronized boolean setEPCMode() {
        boolean result = super.setEPCMode();
        // Cleared so splitUserBank stops reinterpreting the user field once plain EPC mode is
        // active.
        epcWordCount = 0;
        reservedWordCount = 0;
        return result;
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int userWordPtr, int userWordCount, int epcWordPtr, int epcWordCount, int reservedWordCount) {
        boolean b = super.setEPCAndUserReservedModeEx(userWordPtr, userWordCount, epcWordPtr, epcWordCount, reservedWordCount);
        this.epcWordCount = 0;
        this.reservedWordCount = 0;
        return b;
    }

    @Override
    public boolean setEPCAndTidReservedModeEx(String accesspwd, int epcWordPtr, int epcWordCount, int reservedWordPtr, int reservedWordCount) {
        // Zero or negative counts are refused with an exception rather than a false return.
        if (epcWordCount <= 0 || reservedWordCount <= 0)
            throw new IllegalArgumentException("INVALID_PARAMETERS !");

        // Null or empty, non-hex, or shorter-than-8-character passwords throw; longer hex strings
        // are accepted and only their first 4 chars are used.
        if (StringUtility.isEmpty(accesspwd) || !StringUtility.isHexNumberRex(accesspwd) || accesspwd.length() < 8)
            throw new IllegalArgumentException("accessPwd INVALID_PARAMETERS !");
        
        // The password is packed big-endian from its first 4 chars, so it needs at least 8 hex
        // digits (a shorter one is refused above). "00000001" gives 1.
        char[] pwd = StringUtility.hexString2Chars(accesspwd);
        int accessPwd = pwd[3]
                | pwd[2] << 8
                | pwd[1] << 16
                | pwd[0] << 24;

        int ret = getDeviceAPI().UHFSetInventoryMode(0,
                accessPwd,
                1,
                epcWordPtr,
                epcWordCount,
                0,
                reservedWordPtr,
                reservedWordCount
                );
        // Counts change only on a zero return, so a failed call leaves the previous split layout
        // in force.
        if (ret == 0) {
            this.epcWordCount = epcWordCount;
            this.reservedWordCount = reservedWordCount;
            return true;
        }
        return false;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int userWordPtr, int userWordCount, int epcWordPtr, int epcWordCount, int tidWordCount){
        boolean b = super.setEPCAndTIDUserModeEx(userWordPtr, userWordCount, epcWordPtr, epcWordCount, tidWordCount);
        this.epcWordCount = 0;
        this.reservedWordCount = 0;
        return b;
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        // Buffered tags get the same user-field split as single inventories.
        UHFTAGInfo tagInfo = super.readTagFromBuffer();
        return splitUserBank(tagInfo);
    }

    @Override
    public synchronized boolean setEPCAndTIDMode(){
        boolean b = super.setEPCAndTIDMode();
        this.epcWordCount = 0;
        this.reservedWordCount = 0;
        return b;
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        UHFTAGInfo tagInfo = super.inventorySingleTag();
        return splitUserBank(tagInfo);
    }

    /**
     * Example: with epcWordCount 2 and reservedWordCount 1, user "AAAABBBBCCCCDDDD" is at least 12
     * chars long, so epcArea becomes "AAAABBBB", reserved becomes "CCCC", and user is set to null;
     * the trailing "DDDD" is discarded.
     */
    public final UHFTAGInfo splitUserBank(UHFTAGInfo tagInfo) {
        if (tagInfo == null || (epcWordCount <= 0 && reservedWordCount <= 0)|| tagInfo.getUser() == null)
            return tagInfo;

        // A user string shorter than the configured words is returned untouched instead of being
        // cut, which also keeps substring in range.
        if (tagInfo.getUser().length() < epcWordCount * 4 + reservedWordCount * 4)
            return tagInfo;

        String user = tagInfo.getUser();
        if (epcWordCount > 0 && reservedWordCount > 0) {
            tagInfo.setExtraData("epcArea", user.substring(0, epcWordCount * 4));
            tagInfo.setReserved(user.substring(epcWordCount * 4, (epcWordCount + reservedWordCount) * 4));
            tagInfo.setUser(null);
        } else if (epcWordCount > 0) {
            tagInfo.setExtraData("epcArea", user.substring(0, epcWordCount * 4));
            tagInfo.setUser(null);
        } else if (reservedWordCount > 0) {
            tagInfo.setReserved(user.substring(0, reservedWordCount * 4));
            tagInfo.setUser(null);
        }
        return tagInfo;
    }
}
