/*
 * Singleton MTK implementation of IM775Authenticate that sends a UHF authenticate command through
 * the device API and splits the fixed-size reply into three hex strings. The no-argument form
 * authenticates with no filter. The full form first checks that the filter hex covers the
 * requested bit length. The inventory mode and callback methods do nothing, and
 * setInventoryMessageMode returns false.
 */
package com.rscja.team.mtk.custom;

import android.util.Log;

import com.rscja.custom.M775Authenticate;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.deviceapi.BaseDeviceAPI_mtk;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class M775Authenticate_mtk extends BaseDeviceAPI_mtk implements IM775Authenticate{

    @Override
    public boolean setInventoryMessageMode() {
        return false;
    }

    @Override
    public void setInventoryCallback(M775Authenticate.IUHFInventoryCallback callback) {

    }

    @Override
    public M775Authenticate.AuthResult UHFAuthenticate() {
        return UHFAuthenticate(0, 0, 0, "00");
    }

    @Override
    public M775Authenticate.AuthResult UHFAuthenticate(int area, int address, int len, String filterData) {
        // len is in bits and is rounded up to whole bytes: len 12 gives 12/8 = 1 with remainder 4,
        // so 2 bytes. The filter hex must then hold at least 2 bytes, or null is returned.
        if(len > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return null;
            }
            int filterBytes = len /8;
            filterBytes = len % 8 == 0 ? filterBytes + 0 : filterBytes + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData, " ", "", 2);
            if(dataLen < filterBytes) {
                return null;
            }
        }else {
            // Any len of 0 or below becomes 0 with a placeholder filter of "00", so
            // hexString2Bytes always gets a value.
            len = 0;
            filterData = "00";
        }
        byte jkeyId = 0;
        byte jKeyData = 10;

        // A 10-byte array of zeros is sent as key data; jkeyId is only logged and never passed to
        // the device call.
        byte[] jData = new byte[jKeyData];
        byte[] m_pbAccessData = StringUtility.hexString2Bytes(filterData);

        Log.d("UHFAuthenticate", "password=" + 0);
        Log.d("UHFAuthenticate", "filterBank=" + area);
        Log.d("UHFAuthenticate", "filterAddr=" + address);
        Log.d("UHFAuthenticate", "filterDatas=" + m_pbAccessData);
        Log.d("UHFAuthenticate", "filterDataLen=" + len);
        Log.d("UHFAuthenticate", "jkeyId=" + jkeyId);
        Log.d("UHFAuthenticate", "jtData=" + jKeyData);

        byte[] dataBuffer = getDeviceAPI().UHFAuthenticateCommon(0, area, address, m_pbAccessData, len, 0, jData);

        // Only a 22-byte reply is accepted: bytes 0–5 become message, 6–13 code and 14–21 data. A
        // null reply or any other length returns null.
        if(dataBuffer != null && dataBuffer.length == 22)
        {
           M775Authenticate.AuthResult result = new M775Authenticate.AuthResult();
           result.message = StringUtility.bytes2HexString(Arrays.copyOfRange(dataBuffer,0,6));
           result.code = StringUtility.bytes2HexString(Arrays.copyOfRange(dataBuffer,6,14));
           result.data = StringUtility.bytes2HexString(Arrays.copyOfRange(dataBuffer,14,22));
           return result;
        }
        return null;
    }

    private static M775Authenticate_mtk single = null;

    /**
     * Creates the instance on first use. If the constructor throws ConfigurationException, the
     * trace is printed and null is returned, and the next call tries again.
     */
    public static synchronized M775Authenticate_mtk getInstance() {
        if (single == null) {
            synchronized (M775Authenticate_mtk.class) {
                if (single == null) {
                    try {
                        single = new M775Authenticate_mtk();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return single;
    }

    protected M775Authenticate_mtk() throws ConfigurationException {
        super();
    }
}
