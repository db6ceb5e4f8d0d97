/*
 * Wraps tag reads as authentication responses and can deliver them to a callback from a background
 * thread. setInventoryMessageMode selects the reader mode. inventorySingleTagResponseInfo and
 * InventoryThread both turn a UHFTAGInfo into a TagAuthenticationResponseInfo through
 * readAuthenticationTagFromBuffer. startInventoryTag starts the thread only when a callback is
 * already set. The thread keeps polling the buffer until inventory stops or inventoryThread no
 * longer points to it. stopInventory and free clear that field, which is what ends the loop.
 */
package com.rscja.team.qcom.custom;

import android.util.Log;

import com.rscja.custom.CustomLog;
import com.rscja.custom.UHFCSYX;
import com.rscja.custom.interfaces.IUHFCSYX;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;

public class UhfAuthentication extends RFIDWithUHFUART_qcom implements IUHFCSYX {
    public static UhfAuthentication instance = null;

    /**
     * Tag passed to the logging calls in this class.
     */
    public String logTag = "UHFCSYX_qcom";

    /**
     * inventoryThread is only a reference. The thread itself exits once isInventorying() returns
     * false or a new start has put another thread in its place.
     */
    public boolean inventorying = false;
    public UHFCSYX.IUHFInventoryCallback inventoryCallback;
    /**
     * Volatile so the loop sees the null written by stopInventory or free on another thread.
     */
    public volatile InventoryThread inventoryThread = null;

    public UhfAuthentication() throws ConfigurationException {
        super();
    }

    @Override
    public synchronized boolean	free() {
        boolean ret = super.free();
        // Clearing the reference makes the running loop fail its inventoryThread == this check and
        // exit.
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        return ret;
    }


    /**
     * A ConfigurationException is only printed, so this returns null when construction fails, and
     * the next call tries again.
     */
    public static synchronized UhfAuthentication getInstance() {
        if(instance == null) {
            synchronized(UhfAuthentication.class) {
                if(instance == null) {
                    try{
                        instance = new	UhfAuthentication	();
                    }catch(ConfigurationException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean setInventoryMessageMode() {

        // Returns true only when the device reports 0; any other code is logged with logError and
        // gives false.
        int err = getDeviceAPI().UHFSetEPCUserMode((char) 0x03, 0, 0, 0, 0);
        if (err == 0) {
            return true;
        } else {
            CustomLog.logError("setInventoryMessageMode() err :", err, logTag);
            return false;
        }
    }

    @Override
    public UHFCSYX.TagAuthenticationResponseInfo inventorySingleTagResponseInfo() {
        UHFTAGInfo info = super.inventorySingleTag();
        return readAuthenticationTagFromBuffer(info);
    }

    /**
     * Returns null only for a null tag; otherwise the tag is always attached, and the shortened
     * TID, response and message hex are filled only when the tag carries M775 authentication info.
     */
    public synchronized UHFCSYX.TagAuthenticationResponseInfo readAuthenticationTagFromBuffer(UHFTAGInfo info) {
        if (info == null) {
            return null;
        }

        UHFCSYX.TagAuthenticationResponseInfo result = new UHFCSYX.TagAuthenticationResponseInfo();
        if (info.getM775AuthenticationInfo() != null) {
            result.setUhftagInfo(info);
            result.setShortenedTidHex(info.getM775AuthenticationInfo().getShortenedTidHex());
            result.setResponseHex(info.getM775AuthenticationInfo().getResponseHex());
            result.setMessageHex(info.getM775AuthenticationInfo().getMessageHex());
        } else {
            result.setUhftagInfo(info);
        }

        return result;
    }

    public class InventoryThread extends Thread {
        @Override
        public void run() {
            Log.d(logTag, "start InventoryThread!");
            // The identity check ends this loop as soon as the field is cleared or a later start
            // installs a different thread.
            while (isInventorying() && inventoryThread == this){
                UHFTAGInfo tagInfo = readTagFromBuffer();
                UHFCSYX.TagAuthenticationResponseInfo result = readAuthenticationTagFromBuffer(tagInfo);
                // A null result means no tag was buffered, so the loop sleeps 10 ms before polling
                // again; an interrupt is only printed and the loop re-checks its condition.
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Read once into a local so a callback cleared by another thread between the null
                // check and the call cannot cause a NullPointerException.
                UHFCSYX.IUHFInventoryCallback listenerTemp = inventoryCallback;
                if (listenerTemp != null) {
                    listenerTemp.callback(result);
                }
            }
            Log.d(logTag, "end InventoryThread!");
        }
    }

    @Override
    public boolean startInventoryTag() {
        boolean b = super.startInventoryTag();
        if (b) {
            // A callback set after inventory has started does not start delivery; it needs the
            // next successful startInventoryTag, which finds the field null after stopInventory.
            if (inventoryCallback != null &&
                    inventoryThread == null) {
                inventoryThread = new InventoryThread();
                inventoryThread.start();
            }
        }
        return b;
    }

    @Override
    public void setInventoryCallback(UHFCSYX.IUHFInventoryCallback callback) {
        // Can be replaced while the thread runs; the loop picks up the new value on its next tag.
        this.inventoryCallback = callback;
    }

    /**
     * This only drops the reference. The running thread stops by itself when inventory ends or a
     * later start creates a new thread.
     */
    @Override
    public synchronized boolean stopInventory() {
        boolean ret = super.stopInventory();
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        return ret;
    }
}
