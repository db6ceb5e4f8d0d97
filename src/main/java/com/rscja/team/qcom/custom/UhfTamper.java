/*
 * Sets inventory modes that add one reserved-bank item, at offset 5, to EPC or EPC+TID reads.
 * readTamperTagFromBuffer moves that reserved value out of the tag info into
 * TamperTagInfo.tamperData. The inherited inventoryMode decides whether the move happens.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.interfaces.IUHFTamperAPI;
import com.rscja.custom.tamper.TamperTagInfo;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;

public class UhfTamper extends RFIDWithUHFUART_qcom implements IUHFTamperAPI {
    public static UhfTamper instance = null;

    public String logTag = "UHFTamperAPI_qcom";

    public UhfTamper() throws ConfigurationException {
        super();
    }
    /**
     * A ConfigurationException is only printed, so this returns null when construction fails.
     */
    public static synchronized UhfTamper getInstance() {
        if(instance == null) {
            synchronized(UhfTamper.class) {
                if(instance == null) {
                    try {
                        instance = new UhfTamper();
                    }catch(ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean setEPCAndTamperMode() {
        synchronized (this) {
            // Reserved offset 5 and length 1 are passed through InventoryModeEntity, the same
            // values setEPCTidAndTamperMode uses.
            boolean b = setEPCAndTIDUserMode(new InventoryModeEntity.Builder()
                .setMode(InventoryModeEntity.MODE_EPC_RESERVED)
                .setReservedOffset(5)
                .setReservedLength(1)
                .build());
            if (!b) {
                return false;
            }
        }
        return true;
    }

    public byte[] rawBuffer = new byte[1024];

    @Override
    public synchronized TamperTagInfo readTamperTagFromBuffer() {
        UHFTAGInfo tagInfo = super.readTagFromBuffer();
        // A null buffered tag gives null; any other tag always yields a result.
        if (tagInfo == null)
            return null;
        TamperTagInfo result = new TamperTagInfo();
        result.tagInfo = tagInfo;

        // In any other mode tamperData stays unset and the reserved field is left as read.
        if (inventoryMode == InventoryModeEntity.MODE_EPC_RESERVED) {
            result.tamperData = tagInfo.getReserved();
            // Blanked so the tamper value appears only in tamperData.
            tagInfo.setReserved("");
        } else if (inventoryMode == InventoryModeEntity.MODE_EPC_TID_RESERVED) {
            result.tamperData = tagInfo.getReserved();
            tagInfo.setReserved("");
        }

        return result;
    }

    @Override
    public boolean setEPCTidAndTamperMode() {
        boolean b = setEPCAndTIDUserMode(new InventoryModeEntity.Builder()
                .setMode(InventoryModeEntity.MODE_EPC_TID_RESERVED)
                .setReservedOffset(5)
                .setReservedLength(1)
                .build());
        if (!b) {
            return false;
        }
        return true;
    }
}
