/*
 * Singleton MTK implementation of IUHFUartFoxconn that writes one block of screen data to a tag
 * identified by its EPC, optionally narrowed by a filter. The short form uses filterBank 1 with no
 * filter. The full form checks the hex inputs and the filter length, converts everything to bytes
 * and calls the device API's screen block write. A return value of 0 counts as success.
 */
package com.rscja.team.mtk.custom;

import com.rscja.custom.interfaces.IUHFUartFoxconn;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.deviceapi.BaseDeviceAPI_mtk;
import com.rscja.utility.StringUtility;

public class UHFUartFoxconn_mtk extends BaseDeviceAPI_mtk implements IUHFUartFoxconn {
    
    private static UHFUartFoxconn_mtk single = null;

    /**
     * Returns null when construction throws ConfigurationException; the next call tries again.
     */
    public static synchronized UHFUartFoxconn_mtk getInstance() {
        if (single == null) {
            synchronized (UHFUartFoxconn_mtk.class) {
                if (single == null) {
                    try {
                        single = new UHFUartFoxconn_mtk();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return single;
    }

    private UHFUartFoxconn_mtk() throws ConfigurationException {
        super();
    }
    
    @Override
    public boolean writeScreenBlockData(String code, int blockIndex, int totalBlocks, String data) {
        return writeScreenBlockData(code, 1, 0, 0, "00", blockIndex, totalBlocks, data);
    }

    @Override
    public boolean writeScreenBlockData(String code, int filterBank, int filterStAddr, int filterLen, String filterData, int blockIndex, int totalBlocks, String data) {

        // code and data must both be non-empty and pass the hex check, otherwise false is returned
        // before anything is sent.
        if (StringUtility.isEmpty(code) || !StringUtility.isHexNumberRex(code)) {
            return false;
        }

        if (StringUtility.isEmpty(data) || !StringUtility.isHexNumberRex(data)) {
            return false;
        }

        if (filterLen > 0) {
            if (StringUtility.isEmpty(filterData)) {
                return false;
            }

            // filterLen is in bits, rounded up to bytes: 16 gives exactly 2, while 17 gives 2 plus
            // 1 for the remainder, so 3. filterData must supply at least that many bytes.
            int filterBytes = filterLen / 8;
            filterBytes = filterLen % 8 == 0 ? filterBytes + 0 : filterBytes + 1;
            int dataLen = HexDigitCounter.countHexBytes(filterData, " ", "", 2);
            if (dataLen >= filterBytes) {
                // nothing to do
            } else {
                return false;
            }
        } else {
            // A filterLen of 0 or below becomes 0 with a placeholder "00" filter, which is how the
            // short form writes without filtering.
            filterLen = 0;
            filterData = "00";
        }

        byte[] epcBytes = StringUtility.hexString2Bytes(code);

        byte[] pbAccessData = StringUtility.hexString2Bytes(filterData);
        byte bankType = (byte) filterBank;
        byte mappingType = 3;
        byte[] screenBuffer = StringUtility.hexString2Bytes(data);
        // blockIndex and totalBlocks are passed through unchecked; any return value other than 0
        // makes the method report false.
        int retBlock = getDeviceAPI().UHFWriteScreenBlock(epcBytes, bankType, filterStAddr, filterLen, pbAccessData, mappingType, blockIndex, totalBlocks, screenBuffer);
        return retBlock == 0;
    }

}
