/*
 * Drives a Bluetooth UHF reader in a temperature-tag inventory and decodes each reported tag into
 * a temperature. The constructor replaces the base reader's N52 and N51 inventory handlers with
 * inner subclasses. Their startInventoryTag builds either the ordinary start command or a
 * temperature command carrying powerBytes, chosen by the shared temperatureMode flag.
 * startTemperatureInventory checks the link, fills powerBytes, sets the flag, installs
 * TemperatureInventoryCallback on uhfBle and starts it. Each report then flows through that
 * callback, which splits TID and user data, interpolates a temperature and passes a
 * TagTemperatureData to the callback from setCallback; stopInventory clears the flag.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.ble.BleUhfInventory;
import com.rscja.team.qcom.ble.BleUhfInventoryN51;
import com.rscja.team.qcom.deviceapi.UHFBleReader_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Locale;

public class UHFTemperatureTag extends UHFBleReader_qcom {
    /**
     * volatile so the double-checked lazy creation in getInstance never hands out a partly
     * constructed object.
     */
    public static volatile UHFTemperatureTag instance;
    public String logTag = "UHFTemperatureTag";
    // Power scaled by 100, big-endian
    public byte[] powerBytes = new byte[2];
    /**
     * Receiver for decoded tags; while it is null, TemperatureInventoryCallback drops every report
     * without parsing it.
     */
    public UHFTemperatureTag.InventoryTemperatureTagCallback callback = null;
    /**
     * One instance reused for every start; it reads the outer callback for each tag, so replacing
     * the callback needs no restart.
     */
    public UHFTemperatureTag.TemperatureInventoryCallback inventoryCallback = new UHFTemperatureTag.TemperatureInventoryCallback();
    /**
     * Read by both inner handlers only while they build the start command, so changing it affects
     * the next start, not a running inventory.
     */
    public boolean temperatureMode = false;

    public UHFTemperatureTag() {
        // The N51 handler is also assigned to uhfBle, which is the handler
        // startTemperatureInventory starts; the N52 handler is stored only in
        // rfidWithUHFBLEN52_qcom.
        this.rfidWithUHFBLEN52_qcom = new UHFTemperatureTag.Ble52Inventory();
        this.uhfBle = this.rfidWithUHFBLEN51_qcom = new UHFTemperatureTag.Ble51Inventory();
    }

    public static UHFTemperatureTag getInstance() {
        if (instance == null) {
            synchronized(UHFTemperatureTag.class) {
                if (instance == null) {
                    instance = new UHFTemperatureTag();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized boolean stopInventory() {
        // Cleared before stopping so a later start that does not come through
        // startTemperatureInventory sends the ordinary command.
        this.temperatureMode = false;
        return super.stopInventory();
    }

    public synchronized boolean startTemperatureInventory(int power) {
        LogUtility_qcom.myLogDebug(this.logTag, "inventoryTemperatureTag! power=" + power);

        // Only a CONNECTED state proceeds, and an inventory already running makes this return
        // false rather than restart it.
        if (this.connectionStatus != ConnectionStatus.CONNECTED) {
            return false;
        } else if (this.isInventorying()) {
            LogUtility_qcom.myLogErr(this.logTag, "正在盘点中!");
            return false;
        } else {
            int i;
            // Up to 3 tries of adapterBle, and once one succeeds, up to 3 tries of
            // getMainboardVersion. The link is rechecked before every try, so a disconnect ends
            // the attempt at once. A mainboard failure returns false without going back to the
            // outer loop.
            for(i = 0; i < 3; ++i) {
                if (this.connectionStatus != ConnectionStatus.CONNECTED) {
                    return false;
                }

                if (this.adapterBle()) {
                    for(int j = 0; j < 3; ++j) {
                        if (this.connectionStatus != ConnectionStatus.CONNECTED) {
                            return false;
                        }

                        if (this.getMainboardVersion()) {
                            // The loop counter is reused to hold the scaled power; the method
                            // returns right after, so the loop never sees it. Example: power 30
                            // gives 3000 = 0x0BB8, stored as 0x0B then 0xB8. Only the low 16 bits
                            // are kept, so power 700 (70000 = 0x11170) is sent as 0x11 0x70.
                            i = power * 100;
                            this.powerBytes[0] = (byte)(i >> 8 & 255);
                            this.powerBytes[1] = (byte)(i & 255);
                            // The flag is set before the start call because the handler reads it
                            // to choose the command, and the callback is installed first so the
                            // earliest reports are decoded.
                            this.temperatureMode = true;
                            this.uhfBle.setInventoryCallback(this.inventoryCallback);
                            // A failed start clears it again, so a later plain start sends the
                            // ordinary command.
                            this.temperatureMode = this.uhfBle.startInventoryTag();
                            return this.temperatureMode;
                        }
                    }

                    LogUtility_qcom.myLogErr(this.logTag, "获取主板版本失败!");
                    return false;
                }
            }

            LogUtility_qcom.myLogErr(this.logTag, "获取蓝牙版本失败!");
            return false;
        }
    }

    public synchronized void setCallback(UHFTemperatureTag.InventoryTemperatureTagCallback callback) {
        this.callback = callback;
    }

    /**
     * An inner class, so it reads the outer temperatureMode and powerBytes when it builds its
     * start command.
     */
    public class Ble52Inventory extends BleUhfInventory {
        public Ble52Inventory() {
        }

        @Override
        public boolean startInventoryTag() {
            // A running inventory counts as success and nothing is resent.
            if (this.isInventorying()) {
                return true;
            } else {
                this.sendIndex = 0;
                this.sendCount = 0;
                LogUtility_qcom.myLogDebug(UHFTemperatureTag.this.logTag, "temp52 startInventoryTag being");

                byte[] btReadId;
                if (UHFTemperatureTag.this.temperatureMode) {
                    btReadId = UHFTemperatureTag.this.uhfProtocolParse.getStartInventoryTemperatureTagSendData(UHFTemperatureTag.this.powerBytes);
                } else {
                    btReadId = UHFTemperatureTag.this.uhfProtocolParse.getStartInventoryTagSendData();
                }

                try {
                    // The command is sent at most twice, 200 ms apart. If the first send fails,
                    // the loop sleeps and retries; if the second also fails, inventorying is
                    // cleared and false is returned. After a successful send, a 100 ms pause comes
                    // before the reader thread.
                    for (int i = 0; i < 2 && !this.bluetoothData.send(btReadId); ++i) {
                        if (i == 1) {
                            LogUtility_qcom.myLogDebug(UHFTemperatureTag.this.logTag, "startInventoryTag fail");
                            this.inventorying = false;
                            return false;
                        }

                        Thread.sleep(200L);
                    }

                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.inventorying = true;
                this.startInventoryThread();
                return true;
            }
        }
    }

    /**
     * Same start flow as Ble52Inventory, but it clears bufferedData instead of the send counters.
     * It uses its own protocolParse and sends through the bluetoothData held statically by
     * BleUhfInventoryN51.
     */
    public class Ble51Inventory extends BleUhfInventoryN51 {
        public Ble51Inventory() {
        }

        @Override
        public boolean startInventoryTag() {
            if (this.isInventorying()) {
                return true;
            } else {
                LogUtility_qcom.myLogDebug(UHFTemperatureTag.this.logTag, "temp51 startInventoryTag being");

                this.bufferedData = null;
                byte[] btReadId;
                if (UHFTemperatureTag.this.temperatureMode) {
                    btReadId = this.protocolParse.getStartInventoryTemperatureTagSendData(UHFTemperatureTag.this.powerBytes);
                } else {
                    btReadId = this.protocolParse.getStartInventoryTagSendData();
                }

                try {
                    for (int i = 0; i < 2 && !BleUhfInventoryN51.bluetoothData.send(btReadId); ++i) {
                        if (i == 1) {
                            LogUtility_qcom.myLogDebug(UHFTemperatureTag.this.logTag, "startInventoryTag fail");
                            this.inventorying = false;
                            return false;
                        }

                        Thread.sleep(200L);
                    }

                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.inventorying = true;
                this.startInventoryThread();
                return true;
            }
        }
    }

    /**
     * Built for each report by TemperatureInventoryCallback: readType is always 1 there, the
     * string fields are hex, and temperature stays 0 when the combined TID and user data is not 28
     * characters.
     */
    public static class TagTemperatureData {
        public String epc;
        public String tidData;
        public String userData1;
        public String userData2;
        public String userData3;
        public float temperature;
        public String rssi;
        public int readType;

        public TagTemperatureData() {
        }

        public int getReadType() {
            return this.readType;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public void setTidData(String tidData) {
            this.tidData = tidData;
        }

        public String getTidData() {
            return this.tidData;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getEpc() {
            return this.epc;
        }

        public void setRssi(String rssi) {
            this.rssi = rssi;
        }

        public String getRssi() {
            return this.rssi;
        }

        public void setUserData2(String userData2) {
            this.userData2 = userData2;
        }

        public String getUserData2() {
            return this.userData2;
        }

        public void setUserData1(String userData1) {
            this.userData1 = userData1;
        }

        public String getUserData1() {
            return this.userData1;
        }

        public void setUserData3(String userData3) {
            this.userData3 = userData3;
        }

        public String getUserData3() {
            return this.userData3;
        }

        public float getTemperature() {
            return this.temperature;
        }
    }

    public interface InventoryTemperatureTagCallback {
        void callback(UHFTemperatureTag.TagTemperatureData data);
    }

    public class TemperatureInventoryCallback implements IUHFInventoryCallback {
        public TemperatureInventoryCallback() {
        }

        @Override
        public void callback(UHFTAGInfo info) {
            // Nothing is built while no callback is set. Any exception, including one thrown by
            // the callback, is printed and that reading is dropped.
            if (UHFTemperatureTag.this.callback != null) {
                try {
                    UHFTemperatureTag.TagTemperatureData tagTemperatureData = new UHFTemperatureTag.TagTemperatureData();
                    tagTemperatureData.readType = 1;
                    tagTemperatureData.epc = info.getEPC();
                    tagTemperatureData.rssi = info.getRssi();
                    // String concatenation turns a null TID or user part into the text "null", so
                    // the length test fails. 28 chars means 16 hex chars of TID (8 bytes) plus 12
                    // of user data (three 2-byte words). Any other length still reaches the
                    // callback, with only epc, rssi and readType set.
                    String id = info.getTid() + info.getUser();
                    if (id.length() == 28) {
                        tagTemperatureData.tidData = id.substring(0, 16);
                        tagTemperatureData.userData1 = id.substring(16, 20);
                        tagTemperatureData.userData2 = id.substring(20, 24);
                        tagTemperatureData.userData3 = id.substring(24, 28);
                        // Calibration values are packed into TID bytes 2..7; the sensor code in user data is interpolated against them
                        byte[] btTidData = StringUtility.hexString2Bytes(tagTemperatureData.tidData);
                        // The six bytes form a 48-bit value with byte 2 in bits 40..47. The fields
                        // taken from it are a0 at bits 36..47 (12 bits), a1 at 25..35 (11 bits),
                        // temp_base at 13..24 (12 bits) and t1 at 2..12 (11 bits).
                        long ll2 = 0L | (long)(btTidData[2] & 255) << 40 | (long)(btTidData[3] & 255) << 32 | (long)(btTidData[4] & 255) << 24 | (long)(btTidData[5] & 255) << 16 | (long)(btTidData[6] & 255) << 8 | (long)((btTidData[7]) & 255);
                        int ll_a0 = (int)(ll2 >> 36 & 4095L);
                        int ll_a1 = (int)(ll2 >> 25 & 2047L);
                        int ll_t1 = (int)(ll2 >> 2 & 2047L);
                        int ll_temp_base = (int)(ll2 >> 13 & 4095L);
                        byte[] btUserData3 = StringUtility.hexString2Bytes(tagTemperatureData.userData3);
                        // The sensor code is the first two bytes of the third user word, read
                        // big-endian.
                        int ul_val = ((btUserData3[0] & 255) << 8) | (btUserData3[1] & 255);
                        int temp = ll_temp_base - ll_a0;
                        // Equal a0 and temp_base would divide by zero, so such a report is dropped
                        // with no callback.
                        if (temp == 0) {
                            return;
                        }

                        // Linear interpolation: a code equal to a0 gives (a1 - 800) / 10, and a
                        // code equal to temp_base gives (t1 - 800) / 10. Example: a0 = 1000,
                        // temp_base = 2000, a1 = 1000, t1 = 1500 and code 1500 give (1000 + 0.5 *
                        // 500 - 800) / 10 = 45.0.
                        float temperature = (ll_a1 + (float)(ll_t1 - ll_a1) / temp * (ul_val - ll_a0) - 800.0F) / 10.0F;
                        // Rounded to two decimals through a Locale.US string so the decimal point
                        // parses back.
                        tagTemperatureData.temperature = Float.valueOf(String.format(Locale.US, "%.2f", temperature));
                    }

                    UHFTemperatureTag.this.callback.callback(tagTemperatureData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
