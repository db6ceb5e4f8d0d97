/*
 * Reads and writes a reader's network settings (boot parameter version, Ethernet MAC, destination
 * IP and port, and the reader's own address set and port) over the Bluetooth data link held in a
 * static field. Each getter wraps a one-byte tag with buildQuery, sends it through sendAndReceive
 * with a 2000 timeout, unwraps the reply with parseResponse and decodes a type/size/value entry
 * whose type must echo the tag. Each setter builds a type/size/value payload, frames it with
 * buildCommand and judges the raw reply with isSuccess. getInstance must be called first with a
 * non-null transport, because every method checks that shared field before sending.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.ReaderIP;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.Locale;

public class ReaderBootLoader {


    /**
     * Single shared object, created lazily inside getInstance under the class lock; the private
     * constructor leaves no other way to get one.
     */
    private static ReaderBootLoader instance;
    private static String TAG = "ReaderBootLoader";

    /**
     * Frames every outgoing payload and unwraps every reply; one builder per instance, so in
     * practice one for the whole process.
     */
    private UhfCommandBuilder uhfProtocolParse = new UhfCommandBuilder();

    /**
     * Static, so it is shared by all calls and replaced by each getInstance call. When it is null,
     * each method returns its failure value (null, -1 or false) without building a frame.
     */
    protected static IBluetoothData bluetoothReader;

    private ReaderBootLoader() {
    }


    /**
     * 获取boot参数版本
     */
    public String getBootParamVersion() {

        LogUtility_qcom.myLogDebug(TAG, "getBootParamVersion");

        if (bluetoothReader == null) {
            return null;
        }

        UhfDataHandleBase.CmdInfo result;

        // Tag 0x01 asks for the boot parameter version; the reply's first byte must be this same
        // tag.
        byte[] CMD = new byte[]{0x01};

        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        result = bluetoothReader.sendAndReceive(buildCMD, 2000);

        if (result == null) {
            LogUtility_qcom.myLogDebug(TAG, "getBootParamVersion 获取boot参数版本失败!");
            return null;
        }
        HexLogger.logHex(result.data, new StringBuilder("getBootParamVersion Receive data="), TAG);


        // A null result from parseResponse, like a null reply from the transport, ends the method
        // with null.
        byte[] parseData = uhfProtocolParse.parseResponse(result.data);

        if (parseData == null) {
            LogUtility_qcom.myLogDebug(TAG, "getBootParamVersion parse data=null");
            return null;
        }
        HexLogger.logHex(parseData, new StringBuilder("getBootParamVersion parse data="), TAG);

        // A usable entry needs at least its type byte and its size byte.
        if (parseData.length < 2) {
            return null;
        }

        // Both bytes are read as signed Java bytes, so a size of 0x80 or more becomes negative and
        // fails the size > 0 test. If size is larger than the bytes that follow, copyOfRange pads
        // the copy with zero bytes.
        int type = parseData[0];
        int size = parseData[1];

        if (type == 0x01 && size > 0) {

            byte[] version = Arrays.copyOfRange(parseData, 2, 2 + size);
            // The version is returned as the hex text of its bytes, e.g. bytes 01 02 give "0102".
            return StringUtility.bytes2HexString(version);
        }

        return null;
    }


    /**
     * 目的IP
     */
    public String getDestinationIP() {

        LogUtility_qcom.myLogDebug(TAG, "getDestinationIP");

        if (bluetoothReader == null) {
            return null;
        }

        UhfDataHandleBase.CmdInfo result;

        // Tag 0x03 selects the destination IP, the same tag setDestinationIP writes.
        byte[] CMD = new byte[]{0x03};


        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        result = bluetoothReader.sendAndReceive(buildCMD, 2000);
        if (result == null) {
            return null;
        }
        HexLogger.logHex(result.data, new StringBuilder("getDestinationIP Receive data="), TAG);


        byte[] parseData = uhfProtocolParse.parseResponse(result.data);

        if (parseData == null) {
            return null;
        }
        HexLogger.logHex(parseData, new StringBuilder("getDestinationIP parse data="), TAG);

        if (parseData.length < 2) {
            return null;
        }

        int type = parseData[0];
        int size = parseData[1];

        if (type == 0x03 && size > 0) {

            byte[] ipBytes = Arrays.copyOfRange(parseData, 2, 2 + size);
            // Fewer than four value bytes give null; any bytes past the fourth are ignored.
            if (ipBytes.length >= 4) {

                return String.format(Locale.US, "%d.%d.%d.%d", Byte.toUnsignedInt(ipBytes[0]), Byte.toUnsignedInt(ipBytes[1]), Byte.toUnsignedInt(ipBytes[2]), Byte.toUnsignedInt(ipBytes[3]));
            }
        }
        return null;
    }

    /**
     * 目的端口
     */
    public int getDestinationPort() {
        LogUtility_qcom.myLogDebug(TAG, "getDestinationPort");

        if (bluetoothReader == null) {
            return -1;
        }

        // -1 is the failure value for both port getters, which no valid 16-bit port can equal.
        int result = -1;

        UhfDataHandleBase.CmdInfo receiveData;

        // Tag 0x04 selects the destination port, matching setDestinationPort.
        byte[] CMD = new byte[]{0x04};


        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        receiveData = bluetoothReader.sendAndReceive(buildCMD, 2000);

        if (receiveData == null) {
            return result;
        }
        HexLogger.logHex(receiveData.data, new StringBuilder("getDestinationPort Receive data="), TAG);


        byte[] parseData = uhfProtocolParse.parseResponse(receiveData.data);

        if (parseData == null) {
            return result;
        }
        HexLogger.logHex(parseData, new StringBuilder("getDestinationPort parse data="), TAG);

        if (parseData.length < 2) {
            return result;
        }

        int type = parseData[0];
        int size = parseData[1];

        if (type == 0x04 && size > 0) {

            byte[] portBytes = Arrays.copyOfRange(parseData, 2, 2 + size);
            if (portBytes.length >= 2) {

                // The port is big-endian: bytes 1F 90 give 31 * 256 + 144 = 8080.
                result = 256 * Byte.toUnsignedInt(portBytes[0]) + Byte.toUnsignedInt(portBytes[1]);
            }


        }
        return result;
    }

    /**
     * 读取以太网网卡MAC
     */
    public String getEthernetMAC() {

        LogUtility_qcom.myLogDebug(TAG, "getEthernetMAC");

        if (bluetoothReader == null) {
            return null;
        }

        UhfDataHandleBase.CmdInfo result;

        // Tag 0x02 selects the Ethernet MAC; no length check is made, so the text has as many
        // pairs as size bytes.
        byte[] CMD = new byte[]{0x02};


        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        result = bluetoothReader.sendAndReceive(buildCMD, 2000);

        if (result == null) {
            return null;
        }
        HexLogger.logHex(result.data, new StringBuilder("getEthernetMAC Receive data="), TAG);


        byte[] parseData = uhfProtocolParse.parseResponse(result.data);

        if (parseData == null) {
            return null;
        }
        HexLogger.logHex(parseData, new StringBuilder("getEthernetMAC parse data="), TAG);

        if (parseData.length < 2) {
            return null;
        }

        int type = parseData[0];
        int size = parseData[1];

        if (type == 0x02 && size > 0) {

            byte[] macBytes = Arrays.copyOfRange(parseData, 2, 2 + size);

            String MACStr = StringUtility.bytes2HexString(macBytes);

            // The lookahead (?!$) stops a colon after the final pair, so "001122334455" becomes
            // "00:11:22:33:44:55".
            return (MACStr).replaceAll("(.{2})(?!$)", "$1:");//每2位加一个冒号
        }
        return null;
    }


    /**
     * 读取读写器IP
     */
    public ReaderIP getReaderIP() {

        LogUtility_qcom.myLogDebug(TAG, "getReaderIP");

        if (bluetoothReader == null) {
            return null;
        }

        UhfDataHandleBase.CmdInfo result;

        // An empty payload asks for the whole address set at once; the reply is a run of
        // tag/length/value entries rather than a single entry.
        byte[] CMD = new byte[]{};


        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        result = bluetoothReader.sendAndReceive(buildCMD, 2000);

        if (result == null) {
            return null;
        }
        HexLogger.logHex(result.data, new StringBuilder("getReaderIP Receive data="), TAG);


        byte[] parseData = uhfProtocolParse.parseResponse(result.data);

        if (parseData == null) {
            return null;
        }
        LogUtility_qcom.myLogDebug(TAG, "getReaderIP parse data=" + StringUtility.bytesHexString(parseData));

        // This object is returned even when no entry matches; any field whose tag is absent keeps
        // the ReaderIP default.
        ReaderIP readerIP = new ReaderIP();

        // The loop is entered only when the first entry's length byte is positive as a signed
        // byte.
        if (parseData.length >= 2 && parseData[1] > 0) {

            int i = 0;
            while (i < parseData.length) {

                int next = i + 1;
                int len;

                // Tag 0x05 is the reader IP, the same tag setReaderIP writes at offset 3.
                if (parseData[i] == 0x05) {


                    LogUtility_qcom.myLogDebug(TAG, "getReaderIP ip index=" + next);

                    // i is moved past the tag and length bytes to the value start; len is added
                    // after the branch to reach the next tag.
                    i += 2;
                    len = parseData[next];
                    if (len > 0) {
                        byte[] ipBytes = Arrays.copyOfRange(parseData, i, i + len);//ip

                        // Only the first four value bytes are formatted, as unsigned dotted
                        // decimal.
                        String strIP = (String.format(Locale.US, "%d.%d.%d.%d", Byte.toUnsignedInt(ipBytes[0]), Byte.toUnsignedInt(ipBytes[1]), Byte.toUnsignedInt(ipBytes[2]), Byte.toUnsignedInt(ipBytes[3])));
                        readerIP.setIp(strIP);
                    }


                } else {

                    int tag = parseData[i];

                    // Tags 0x07, 0x08 and 0x09 are gateway, DNS and subnet mask, matching the tags
                    // setReaderIP writes.
                    if (tag == 0x07) {


                        LogUtility_qcom.myLogDebug(TAG, "Gateway  index=" + next);

                        i += 2;
                        len = parseData[next];
                        if (len > 0) {
                            byte[] gatewayBytes = Arrays.copyOfRange(parseData, i, i + len);//gateway

                            String strGateway = (String.format(Locale.US, "%d.%d.%d.%d", Byte.toUnsignedInt(gatewayBytes[0]), Byte.toUnsignedInt(gatewayBytes[1]), Byte.toUnsignedInt(gatewayBytes[2]), Byte.toUnsignedInt(gatewayBytes[3])));
                            readerIP.setGateway(strGateway);
                        }


                    } else if (tag == 0x08) {


                        LogUtility_qcom.myLogDebug(TAG, "dns  index=" + next);

                        i += 2;
                        len = parseData[next];
                        if (len > 0) {
                            byte[] dnsBytes = Arrays.copyOfRange(parseData, i, i + len);

                            String strdns = (String.format(Locale.US, "%d.%d.%d.%d", Byte.toUnsignedInt(dnsBytes[0]), Byte.toUnsignedInt(dnsBytes[1]), Byte.toUnsignedInt(dnsBytes[2]), Byte.toUnsignedInt(dnsBytes[3])));
                            readerIP.setDns1(strdns);
                        }


                    } else if (tag == 0x09) {


                        LogUtility_qcom.myLogDebug(TAG, "subnetMask index=" + next);

                        i += 2;
                        len = parseData[next];
                        if (len > 0) {
                            byte[] subnetMaskBytes = Arrays.copyOfRange(parseData, i, i + len);//子网掩码

                            String strsubnetMask = (String.format(Locale.US, "%d.%d.%d.%d", Byte.toUnsignedInt(subnetMaskBytes[0]), Byte.toUnsignedInt(subnetMaskBytes[1]), Byte.toUnsignedInt(subnetMaskBytes[2]), Byte.toUnsignedInt(subnetMaskBytes[3])));
                            readerIP.setSubnetMask(strsubnetMask);
                        }
                    } else {
                        // Unknown tags are skipped with their unsigned length, and continue
                        // bypasses the shared i += len below. For example, the mode entry 0A 01 02
                        // starting at i=0 moves i to 3.
                        i = next + 1 + (parseData[next] & 0xFF);
                        continue;
                    }
                }
                i += len;


            }


        }
        return readerIP;
    }


    /**
     * 读取读写器端口
     */
    public int getReaderPort() {
        LogUtility_qcom.myLogDebug(TAG, "getReaderPort");

        if (bluetoothReader == null) {
            return -1;
        }

        int result = -1;

        UhfDataHandleBase.CmdInfo receiveData;

        // Tag 0x06 selects the reader's own port, matching setReaderPort.
        byte[] CMD = new byte[]{0x06};


        byte[] buildCMD = uhfProtocolParse.buildQuery(CMD);
        receiveData = bluetoothReader.sendAndReceive(buildCMD, 2000);

        if (receiveData == null) {
            return result;
        }
        HexLogger.logHex(receiveData.data, new StringBuilder("getReaderPort Receive data="), TAG);


        byte[] parseData = uhfProtocolParse.parseResponse(receiveData.data);

        if (parseData == null) {
            return result;
        }
        HexLogger.logHex(parseData, new StringBuilder("getReaderPort parse data="), TAG);

        if (parseData.length < 2) {
            return result;
        }

        int type = parseData[0];
        int size = parseData[1];

        if (type == 0x06 && size > 0) {

            byte[] portBytes = Arrays.copyOfRange(parseData, 2, 2 + size);
            if (portBytes.length >= 2) {

                result = 256 * Byte.toUnsignedInt(portBytes[0]) + Byte.toUnsignedInt(portBytes[1]);
            }


        }
        return result;
    }


    /**
     * 设置目的IP
     *
     * @param IP IP格式为“192.168.8.25”
     */
    public boolean setDestinationIP(String IP) {
        LogUtility_qcom.myLogDebug(TAG, "setDestinationIP");

        if (bluetoothReader == null) {
            return false;
        }


        byte[] payload = new byte[6];
        byte[] ipBytes = StringUtility.ipToBytes(IP);
        payload[0] = (byte) 0x03;//type
        payload[1] = (byte) ipBytes.length;//size
        System.arraycopy(ipBytes, 0, payload, 2, ipBytes.length);//ip
        // Setters frame with buildCommand instead of buildQuery, and their replies are judged by
        // isSuccess on the raw bytes without parseResponse.
        byte[] buildCMD = uhfProtocolParse.buildCommand(payload);
        UhfDataHandleBase.CmdInfo result = bluetoothReader.sendAndReceive(buildCMD, 2000);
        if (result == null) {
            return false;
        }
        HexLogger.logHex(result.data, new StringBuilder("setDestinationIP Receive data="), TAG);
        HexLogger.logHex(result.data, new StringBuilder("setDestinationIP parse data="), TAG);

        return uhfProtocolParse.isSuccess(result.data);
    }


    /**
     * 设置目的端口
     */
    public boolean setDestinationPort(int port) {


        LogUtility_qcom.myLogDebug(TAG, "setDestinationPort");

        if (bluetoothReader == null) {
            return false;
        }

        UhfDataHandleBase.CmdInfo result;

        // Only bytes 0 to 3 are filled; bytes 4 and 5 stay zero and are sent with the payload.
        byte[] payload = new byte[6];

        payload[0] = (byte) 0x04;//type
        payload[1] = (byte) 0x02;//size

        // The port is written big-endian and only its low 16 bits are kept, so 8080 becomes 1F 90
        // and 65536 becomes 00 00.
        payload[2] = (byte) ((port >> 8) & 0xFF);//port
        payload[3] = (byte) (port & 0xFF);

        byte[] buildCMD = uhfProtocolParse.buildCommand(payload);
        result = bluetoothReader.sendAndReceive(buildCMD, 2000);
        if (result == null) {
            return false;
        }
        HexLogger.logHex(result.data, new StringBuilder("setDestinationPort Receive data="), TAG);


        return uhfProtocolParse.isSuccess(result.data);
    }

    /**
     * 设置读写器IP
     */
    public boolean setReaderIP(ReaderIP readerIP) {
        LogUtility_qcom.myLogDebug(TAG, "setReaderIP");

        if (bluetoothReader == null) {
            return false;
        }

        if (readerIP == null) {
            return false;
        }

        // All four addresses must pass isIP before anything is sent, even when DHCP is chosen and
        // none of them goes into the payload. A failed check only logs and returns false.
        if (!StringUtility.isIP((readerIP.getIp()))) {
            Log.d(TAG, "Invalid ip address:" + readerIP.getIp());
            return false;
        }
        if (!StringUtility.isIP((readerIP.getGateway()))) {
            Log.d(TAG, "Invalid gateway:" + readerIP.getGateway());
            return false;
        }

        if (!StringUtility.isIP((readerIP.getSubnetMask()))) {
            Log.d(TAG, "Invalid subnetMask:" + readerIP.getSubnetMask());
            return false;
        }
        if (!StringUtility.isIP((readerIP.getDns1()))) {
            Log.d(TAG, "Invalid dns1:" + readerIP.getDns1());
            return false;
        }

        byte[] payload;


        // The mode entry has tag 0x0A and a one-byte value. DHCP sends 0x02 alone; static
        // addressing sends 0x01 followed by the four address entries.
        if (readerIP.isDHCP()) {
            payload = new byte[]{0x0A, 0x01, 0x02};
        } else {
            // 27 bytes = 3 for the mode entry + 4 entries of 6 bytes each (tag, length 4, four
            // address bytes), which puts the entries at offsets 3, 9, 15 and 21.
            payload = new byte[27];


            //type
            payload[0] = (byte) 0x0A;
            //size
            payload[1] = (byte) 0x01;
            payload[2] = (byte) 0x01;

            //ip
            payload[3] = (byte) 0x05;
            payload[4] = (byte) 4;
            byte[] ipBytes = StringUtility.ipToBytes(readerIP.getIp());
            System.arraycopy(ipBytes, 0, payload, 5, ipBytes.length);

            //gateway
            payload[9] = (byte) 0x07;
            payload[10] = (byte) 4;
            byte[] gatewayBytes = StringUtility.ipToBytes(readerIP.getGateway());
            System.arraycopy(gatewayBytes, 0, payload, 11, gatewayBytes.length);

            //SUBNET MASKS
            payload[15] = (byte) 0x09;
            payload[16] = (byte) 4;
            byte[] subnetMaskBytes = StringUtility.ipToBytes(readerIP.getSubnetMask());
            System.arraycopy(subnetMaskBytes, 0, payload, 17, subnetMaskBytes.length);

            //DNS SERVER ADDRESS
            payload[21] = (byte) 0x08;
            payload[22] = (byte) 4;
            byte[] dnsBytes = StringUtility.ipToBytes(readerIP.getDns1());
            System.arraycopy(dnsBytes, 0, payload, 23, dnsBytes.length);


        }

        byte[] buildCMD = uhfProtocolParse.buildCommand(payload);


        UhfDataHandleBase.CmdInfo result = bluetoothReader.sendAndReceive(buildCMD, 2000);
        if (result == null) {
            return false;
        }
        HexLogger.logHex(result.data, new StringBuilder("setReaderIP Receive data="), TAG);


        return uhfProtocolParse.isSuccess(result.data);
    }


    /**
     * 设置读写器端口
     */
    public boolean setReaderPort(int port) {


        LogUtility_qcom.myLogDebug(TAG, "setReaderPort");

        if (bluetoothReader == null) {
            return false;
        }

        UhfDataHandleBase.CmdInfo receiveData;

        // Same six-byte layout as setDestinationPort under tag 0x06, with the last two bytes also
        // left zero.
        byte[] payload = new byte[6];

        payload[0] = (byte) 0x06;//type
        payload[1] = (byte) 0x02;//size

        payload[2] = (byte) ((port >> 8) & 0xFF);//port
        payload[3] = (byte) (port & 0xFF);

        byte[] buildCMD = uhfProtocolParse.buildCommand(payload);
        receiveData = bluetoothReader.sendAndReceive(buildCMD, 2000);
        if (receiveData == null) {
            return false;
        }
        HexLogger.logHex(receiveData.data, new StringBuilder("setReaderPort Receive data="), TAG);


        return uhfProtocolParse.isSuccess(receiveData.data);
    }


    /**
     * The transport is assigned before the lock is taken, so each call replaces the link used by
     * the one shared instance, including by callers that obtained it earlier. Only the lazy
     * creation runs under the class lock.
     */
    public static ReaderBootLoader getInstance(IBluetoothData bt) {

        bluetoothReader = bt;
        synchronized (ReaderBootLoader.class) {
            if (instance == null) {
                instance = new ReaderBootLoader();
            }
            return instance;
        }
    }
}
