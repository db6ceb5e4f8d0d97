/*
 * Adds a tag authentication command and an authentication-aware inventory mode to the UART UHF
 * reader. UHFAuthenticate checks the filter, sends one command through getDeviceAPI() and splits a
 * 22-byte reply into message, code and data hex strings. After setInventoryMessageMode,
 * startInventoryTag starts an InventoryThread if a callback is set. That thread polls
 * readTagFromBuffer, turns each tag into an AuthResult with parseTagInfo and passes it to the
 * callback. The shared inventoryThread field links start, stop and free to the thread's loop,
 * which keeps running only while it is still the registered thread.
 */
package com.rscja.team.qcom.custom;

import android.util.Log;

import com.rscja.custom.M775Authenticate;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.custom.HexDigitCounter;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class M775AuthenticateQcom extends RFIDWithUHFUART_qcom implements IM775Authenticate {

    public String tag = "M775Authenticate_qcom";
    public static M775AuthenticateQcom instance;
    public M775Authenticate.IUHFInventoryCallback inventoryCallback;
    public volatile InventoryThread inventoryThread = null;

    public M775AuthenticateQcom() throws ConfigurationException {
    }

    /**
     * If the constructor throws ConfigurationException, this returns null, and the next call tries
     * to build the instance again.
     */
    public static synchronized M775AuthenticateQcom getInstance() {

        if (instance == null) {
            synchronized (M775AuthenticateQcom.class) {
                if (instance == null) {
                    try {
                        instance = new M775AuthenticateQcom();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public M775Authenticate.AuthResult UHFAuthenticate() {
        // Runs without a filter: a length of 0 makes the other method replace the filter data with
        // "00".
        return UHFAuthenticate(0, 0, 0, "00");
    }

    @Override
    public M775Authenticate.AuthResult UHFAuthenticate(int filterBank, int filterStartAddr, int filterDataLenth, String filterData) {
        if(filterDataLenth > 0) {
            if(StringUtility.isEmpty(filterData)) {
                return null;
            }
            // The filter length is in bits and is rounded up to whole bytes. For example, 12 bits
            // gives 2 bytes and 16 bits gives 2 bytes. The hex string must hold at least that many
            // bytes, or the method returns null.
            int len = (filterDataLenth % 8 == 0)?filterDataLenth / 8: filterDataLenth / 8 + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData," ","",2);
            if(dataLen < len) {
                return null;
            }
        }else {
            filterData = "00";
            filterDataLenth =0;
        }

        byte[] jdata = new byte[10];

        byte[] filterDatas=StringUtility.hexString2Bytes(filterData);
        Log.d("UHFAuthenticate", "password=0");
        Log.d("UHFAuthenticate", "filterBank=" + filterBank);
        Log.d("UHFAuthenticate", "filterAddr=" + filterStartAddr);
        Log.d("UHFAuthenticate", "filterDatas=" + filterDatas);
        Log.d("UHFAuthenticate", "filterDataLen=" + filterDataLenth);
        Log.d("UHFAuthenticate", "jkeyId=" + 0);
        Log.d("UHFAuthenticate", "jtData=" + 10);

        byte[] reply = getDeviceAPI().UHFAuthenticateCommon(
                0, filterBank, filterStartAddr, filterDatas,
                filterDataLenth, 0, jdata);
        // Any reply that is null or not exactly 22 bytes gives null. Bytes 0-5 become message (12
        // hex chars), bytes 6-13 become code and bytes 14-21 become data.
        if (reply != null && reply.length == 22) {
            M775Authenticate.AuthResult result = new M775Authenticate.AuthResult();
            result.message = StringUtility.bytes2HexString(Arrays.copyOfRange(reply, 0, 6));
            result.code = StringUtility.bytes2HexString(Arrays.copyOfRange(reply, 6, 14));
            result.data = StringUtility.bytes2HexString(Arrays.copyOfRange(reply, 14, 22));
            return result;
        }
        return null;
    }

    @Override
    public boolean setInventoryMessageMode() {
        // Mode value 3 is sent with all other arguments set to zero; a return of 0 is the only
        // result treated as success.
        int ret = getDeviceAPI().UHFSetEPCUserMode((char) 3, 0, 0, 0, 0);
        if (ret == 0) {
            return true;
        }
        Log.e(tag, "setInventoryMessageMode() err :" + ret);
        return false;
    }

    @Override
    public void setInventoryCallback(M775Authenticate.IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }

    @Override
    public boolean startInventoryTag() {
        boolean isSuccess = super.startInventoryTag();
        // No thread starts if the base start fails or no callback is set yet, so setting a
        // callback later does not start one. The null check stops a second thread from starting on
        // a repeated start.
        if (isSuccess) {
            if (inventoryCallback != null) {
                if (inventoryThread == null) {
                    inventoryThread = new InventoryThread();
                    inventoryThread.start();
                }
            }
        }
        return isSuccess;
    }

    @Override
    public synchronized boolean stopInventory() {
        boolean isSuccess = super.stopInventory();
        // This only drops the reference. The thread exits on its own once isInventorying() turns
        // false or a new start has put another thread in its place.
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        return isSuccess;
    }

    @Override
    public synchronized boolean free() {
        boolean isSuccess = super.free();
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        return isSuccess;
    }

    /**
     * Synchronized on the same monitor as stopInventory and free.
     */
    public synchronized M775Authenticate.AuthResult parseTagInfo(UHFTAGInfo tagInfo) {
        if (tagInfo == null) {
            return null;
        }
        M775Authenticate.AuthResult result = new M775Authenticate.AuthResult();

        // A 44-hex-char user field is split in a different order from the UHFAuthenticate reply:
        // code takes chars 0-15, data takes 16-31 and message takes the last 12. The user field is
        // then cleared on the tag. Any other length still returns a result that carries only the
        // tag.
        if (tagInfo.getUser() != null && tagInfo.getUser().length() == 44) {
            result.tagInfo = tagInfo;
            String user = tagInfo.getUser();
            tagInfo.setUser("");
            result.code = user.substring(0, 16);
            result.data = user.substring(16, 32);
            result.message = user.substring(32);
        } else {
            result.tagInfo = tagInfo;
        }

        return result;
    }


    public class InventoryThread extends Thread {

        @Override
        public void run() {
            Log.d(tag, "start InventoryThread!");

            // Checking against this makes an old thread exit once stop clears the field or a new
            // start replaces it.
            while (isInventorying() && inventoryThread == this) {
                UHFTAGInfo tagInfo = readTagFromBuffer();
                M775Authenticate.AuthResult result = parseTagInfo(tagInfo);
                // This is only null when the buffer gave no tag; the 10 ms sleep keeps the loop
                // from spinning.
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Copying to a local keeps the null check and the call on the same reference if
                // the callback is changed meanwhile.
                M775Authenticate.IUHFInventoryCallback callback = inventoryCallback;
                if (callback != null) {
                    callback.callback(result);
                }
            }
            Log.d(tag, "end InventoryThread!");
        }
    }

}
