/*
 * Reads and changes a reader's Wi-Fi settings over an ISendData link, using UhfCommandBuilder to
 * frame every command and unwrap every reply. Each getter sends the same empty query, waits for
 * one reply, and walks its type-length-value records for the record type it wants. Each setter
 * packs its values as type-length-value records, sends them with buildRequest and returns whether
 * isSuccess accepts the reply. The Wi-Fi scan is the one asynchronous path: getWifiList stores the
 * callback, places this instance in UhfDeviceConfig.rxWifi and sends, and mHandler later parses
 * "+QWSCAN:" text lines from message 0x63 into WifiInfo objects for that callback.
 */
package com.rscja.deviceapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.entity.ReaderIP;
import com.rscja.deviceapi.interfaces.ISendData;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.team.qcom.deviceapi.UhfDeviceConfig;
import com.rscja.team.qcom.socket.SocketManageR7;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxWifi {

    /**
     * One builder frames all outgoing commands and unwraps all replies, including the scan data
     * handled by mHandler.
     */
    private UhfCommandBuilder uhfProtocolParse = new UhfCommandBuilder();
    /**
     * Every public method checks this first and returns its failure value (null, -1 or false)
     * without sending anything when it is null.
     */
    protected ISendData bluetoothReader = null;

    private String TAG = "ReaderBootLoader";

    public RxWifi(ISendData bluetoothReader) {
        this.bluetoothReader = bluetoothReader;
    }


    /**
     * Runs on the main looper, so the scan callback is called on the main thread. Messages whose
     * what is not 0x63, or that have no byte[] or arrive before any callback is set, are dropped.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x63) {
                if (null!=msg.obj && callback!=null) {
                    byte[] data = (byte[]) msg.obj;
                    // A null payload means the frame held nothing usable, and the message is
                    // dropped without calling the callback.
                    byte[] receiveData = uhfProtocolParse.extractPayload(data);
                    if (receiveData != null) {

                        // Decoded with the platform default charset.
                        String dstr = new String(receiveData);
                        if (LogUtility_qcom.isDebug())
                            LogUtility_qcom.myLogDebug(TAG, "at data=" + dstr);

                        String[] sarr = dstr.split("\n");
                        if (null != sarr && sarr.length != 0) {
                            List<WifiInfo> wifiList = parseQwScanLines(sarr);
                            // The list can be empty when no line matches the scan pattern, and the
                            // callback still gets it.
                            callback.onWifiListReceived(wifiList);
                        }
                    }

                }

            }
        }
    };
    /**
     * Written by getWifiList and read on the main thread by mHandler; a later scan replaces it, so
     * only the latest caller gets results.
     */
    private IWifiListCallback callback = null;

    /**
     * Example: the line +QWSCAN: "Lab","WPA2",-52,"x",6 gives ssid Lab, security WPA2, rssi -52
     * and channel 6. The fourth quoted field must be present to match but is not stored.
     */
    private List<WifiInfo> parseQwScanLines(String[] sarr) {
        List<WifiInfo> wifiList = new ArrayList<>();
        // Anchored at both ends, the pattern needs every field to be present and quoted where
        // shown. The RSSI may carry a minus sign, and the channel must be digits only.
        String regex = "^\\+QWSCAN: \"(.*?)\",\"(.*?)\",(-?\\d+),\"(.*?)\",(\\d+)$";
        Pattern pattern = Pattern.compile(regex);

        for (String sline : sarr) {
            // Trimming removes the carriage return left when CRLF text is split on newline only;
            // without it the anchored pattern would reject every line.
            sline = sline.trim();
            // The prefix test skips lines such as status replies before the regex runs.
            if (sline.startsWith("+QWSCAN: ")) {
                Matcher matcher = pattern.matcher(sline);
                if (matcher.matches()) {
                    try {
                        WifiInfo wifiInfo = new WifiInfo();
                        wifiInfo.setSsid(matcher.group(1));
                        wifiInfo.setSecurityType(matcher.group(2));

                        try {
                            // The pattern allows only digits, so parsing fails only on overflow.
                            // For example, -99999999999 is too large for an int, and the RSSI
                            // becomes 0 while the entry is still kept.
                            wifiInfo.setRssi(Integer.parseInt(matcher.group(3)));
                        }catch (NumberFormatException ex){

                            wifiInfo.setRssi(0);

                        }

                        try {
                            // Same overflow rule as the RSSI: a channel too big for an int is
                            // stored as 0.
                            wifiInfo.setChannel(Integer.parseInt(matcher.group(5)));
                        }catch (NumberFormatException ex){

                            wifiInfo.setChannel(0);
                        }

                        wifiList.add(wifiInfo);
                    }catch (Exception ex){
                        // Any other failure drops only this line, and the remaining lines are
                        // still parsed.
                        Log.e(TAG,"parseQwScanLines ex:"+ex.toString());
                    }

                }
            }
        }
        LogUtility_qcom.myLogDebug(TAG,"wifiList.sieze="+wifiList.size());
        return wifiList;
    }

    /**
     * Called on the main thread once for each scan message that carries a payload.
     */
    public interface IWifiListCallback {
        void onWifiListReceived(List<WifiInfo> wifiList);
    }


    /**
     * Get the slave device ip, gateway, subnet mask, DNS and DHCP flag
     */
    public ReaderIP getReaderIP(){
        LogUtility_qcom.myLogDebug(TAG, "getReaderIP");
        if (bluetoothReader == null) {
            return null;
        }

        // All getters send this same empty query. The reply holds several records, and each getter
        // picks out only its own types.
        byte[] command = uhfProtocolParse.buildQuery(new byte[]{});

        // 2000 is passed as the timeout argument. A null result means no reply, and the method
        // returns null.
        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if(cmdInfo==null){
            return null;
        }

        // parseResponse unwraps the reply frame, and null means it could not be unwrapped.
        byte[] receive = uhfProtocolParse.parseResponse(cmdInfo.data);
        if(receive==null){
            return null;
        }
        LogUtility_qcom.myLogDebug(TAG,"getReaderIP parse data="+ StringUtility.bytesHexString(receive));

        ReaderIP readerIP=new ReaderIP();
        // Records are walked only when the first record's length byte is positive. Otherwise an
        // empty ReaderIP with no fields set is returned.
        if (receive.length >= 2 && receive[1] > 0) {
            // type-length-value records
            for (int i = 0; i + 1 < receive.length;) {
                int type = receive[i] & 0xFF;
                int length = receive[i+1] & 0xFF;

                i += 2;

                // A truncated record stops the walk, but fields already set are kept. Example:
                // with a 6-byte reply and a first length of 5, i becomes 2, and 2+5=7 is more than
                // 6, so the loop breaks.
                if (i + length > receive.length) {
                    LogUtility_qcom.myLogErr(TAG, "getReaderIP record exceeds data, type=" + type + " len=" + length);
                    break;
                }

                LogUtility_qcom.myLogDebug(TAG, "getReaderIP type=" + type + " len=" + length);

                if (length > 0)
                    LogUtility_qcom.myLogDebug(TAG, "getReaderIP data=" + StringUtility.bytesHexString(Arrays.copyOfRange(receive, i, i + length)));

                // The first four value bytes are printed as unsigned dotted decimal, so byte 0xC8
                // shows as 200 rather than -56. Any extra bytes are ignored, and a record shorter
                // than four bytes leaves the field unset.
                if (type == 0x53) {
                    if (length >= 4)
                        readerIP.setIp(String.format(Locale.US, "%d.%d.%d.%d",
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[0]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[1]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[2]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[3])));
                } else if (type == 0x57) { // Gateway
                    CustomLog.log("Gateway  index=", i, TAG);
                    if (length >= 4)
                        readerIP.setGateway(String.format(Locale.US, "%d.%d.%d.%d",
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[0]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[1]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[2]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[3])));
                } else if (type == 0x58) { // DNS1
                    if (length >= 4)
                        readerIP.setDns1(String.format(Locale.US, "%d.%d.%d.%d",
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[0]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[1]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[2]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[3])));
                } else if (type == 0x56) { // subnetMask
                    if (length >= 4)
                        readerIP.setSubnetMask(String.format(Locale.US, "%d.%d.%d.%d",
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[0]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[1]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[2]),
                                Byte.toUnsignedInt(Arrays.copyOfRange(receive, i, i + length)[3])));
                } else if (type == 0x59) { // isDHCP
                    // Only the first value byte counts. 2 means DHCP, matching the 2 that
                    // setReaderIP writes for DHCP and the 1 it writes for static; any other value
                    // gives false.
                    if (length > 0) {
                        byte[] receive1 = Arrays.copyOfRange(receive, i, i + length);

                        LogUtility_qcom.myLogDebug(TAG,receive1[0] + "");

                        readerIP.setDHCP(receive1[0] == 2);
                    }
                }

                // Skips the value, so record types that are not recognised are passed over the
                // same way.
                i += length;

            }
        }

        // Never null once a reply is parsed, even when no known record was found, so callers must
        // check the fields.
        return readerIP;
    }

    /**
     * Get reader connection port
     */
    public int getReaderPort(){
        LogUtility_qcom.myLogDebug(TAG, "getReaderPort()");

        if (bluetoothReader == null) {
            return -1;
        }

        byte[] command = uhfProtocolParse.buildQuery(new byte[]{});

        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if(cmdInfo==null){
            return -1;
        }

        byte[] receive = uhfProtocolParse.parseResponse(cmdInfo.data);
        if(receive==null){
            return -1;
        }

        HexLogger.logHex(receive,new StringBuilder("getReaderPort parse data="),TAG);

        try {
            // Unlike getReaderIP, there is no bounds check. A truncated record throws inside the
            // loop, and the catch turns that into -1.
            if (receive.length >= 2) {
                for (int i = 0; i < receive.length; ) {
                    int type = receive[i] & 0xFF;
                    int length = receive[i + 1] & 0xFF;

                    LogUtility_qcom.myLogDebug(TAG, "type=" + type + " len=" + length);

                    if (type == 0x54) { // Get port
                        // The port is big-endian in the first two value bytes: 0x1F and 0x90 give
                        // 7936 | 144 = 8080. Only the first 0x54 record is used.
                        int server_port = (Byte.toUnsignedInt(Arrays.copyOfRange(receive, i + 2, i + 2 + length)[0]) << 8)
                                | Byte.toUnsignedInt(Arrays.copyOfRange(receive, i + 2, i + 2 + length)[1]);

                        LogUtility_qcom.myLogDebug(TAG, "getReaderIPAndPort port=" + server_port);

                        return server_port;
                    } else {
                        i += 2;
                        i += length;
                    }
                }
            }
        }catch (Exception ex){
            LogUtility_qcom.myLogErr(TAG, "getReaderPort ex=" + ex.toString() );
        }

        // Returned when there is no port record or parsing failed.
        return -1;
    }

    /**
     * Get the SSID and Password of the hotspot connected to the slave device
     */
    public SSIDAndPasswordInfo getSsidAndPassword() {
        LogUtility_qcom.myLogDebug(TAG, "getSsid()");

        if (bluetoothReader == null) {
            return null;
        }

        byte[] command = uhfProtocolParse.buildQuery(new byte[]{});

        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if (cmdInfo == null) {
            return null;
        }

        byte[] receive = uhfProtocolParse.parseResponse(cmdInfo.data);
        if (receive == null) {
            return null;
        }

        HexLogger.logHex(receive,new StringBuilder("getSsidAndPassword parse data="),TAG);

        try {

            // A reply shorter than two bytes gives null.
            if (receive.length >= 2) {
                SSIDAndPasswordInfo ssidAndPasswordInfo = new SSIDAndPasswordInfo();

                // Walks every record, so a later SSID or password record overwrites an earlier
                // one. Values are decoded with the platform default charset.
                for (int i = 0; i < receive.length; ) {
                    int type = receive[i] & 0xFF;
                    int length = receive[i + 1] & 0xFF;

                    if (type == 0x51) { // SSID
                        ssidAndPasswordInfo.setSsid(new String(Arrays.copyOfRange(receive, i + 2, i + 2 + length)));
                        i += 2;
                        i += length;
                    } else if (type == 0x52) { // Password
                        ssidAndPasswordInfo.setPassword(new String(Arrays.copyOfRange(receive, i + 2, i + 2 + length)));
                        i += 2;
                        i += length;
                    } else {
                        i += 2;
                        i += length;
                    }
                }

                // Returned even when neither record was present, in which case both fields are
                // null.
                return ssidAndPasswordInfo;
            }
        }catch (Exception ex){
            // A truncated record throws here, and anything parsed so far is discarded in favour of
            // null.
            LogUtility_qcom.myLogErr(TAG, "getSsidAndPassword ex=" + ex.toString());
        }
        return null;
    }

    /**
     * Scan wifi List; results arrive through the callback
     */
    public boolean getWifiList(IWifiListCallback callback) {
        LogUtility_qcom.myLogDebug(TAG, "getWifiList()");

        if (bluetoothReader == null) {
            return false;
        }

        // A scan is refused over SocketManageR7 before the callback is stored.
        if(bluetoothReader instanceof SocketManageR7) {
            return false;
        }

        // Both are stored before sending, so the callback is in place when mHandler gets the
        // reply. UhfDeviceConfig.rxWifi holds one instance, so the most recent scanner replaces
        // any earlier one.
        this.callback = callback;
        UhfDeviceConfig.rxWifi = this;

        byte[] command = uhfProtocolParse.buildScan("".getBytes());
        // The result only says whether the command was sent; the scan results come later through
        // the callback.
        return bluetoothReader.send(command);
    }

    /**
     * Get the working mode of the Wi-Fi module
     */
    public int getWifiMode(){
        LogUtility_qcom.myLogDebug(TAG, "getWifiMode");
        if (bluetoothReader == null) {
            return -1;
        }

        byte[] command = uhfProtocolParse.buildQuery(new byte[]{});

        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if(cmdInfo==null){
            return -1;
        }

        // This getter also logs the raw frame before it is unwrapped.
        HexLogger.logHex(cmdInfo.data,new StringBuilder("getWifiMode Receive data="),TAG);

        byte[] receive = uhfProtocolParse.parseResponse(cmdInfo.data);
        if(receive==null){
            return -1;
        }

        HexLogger.logHex(receive,new StringBuilder("getWifiMode parse data="),TAG);

        try {

            if (receive.length >= 2) {

                for (int i = 0; i < receive.length; ) {
                    int type = receive[i];
                    int length = receive[i + 1];

                    if (type == 0x50) { // Wi-Fi mode
                        // The mode is the first value byte read as unsigned. setWifiMode writes
                        // values from 0 to 2 into this same record type.
                        int mode = Arrays.copyOfRange(receive, i + 2, i + 2 + length)[0] & 0xFF;

                        LogUtility_qcom.myLogDebug(TAG, "getWifiMode mode=" + mode);

                        return mode;
                    }   else {
                        i += 2;
                        i += length;
                    }
                }

            }
        }catch (Exception ex){
            // A truncated record or any other parse failure ends in -1.
            LogUtility_qcom.myLogErr(TAG, "getSsidAndPassword ex=" + ex.toString());
        }

        return -1;
    }

    /**
     * Set the slave IP, gateway, subnet mask and DNS, or switch it to DHCP
     * @param ip
     */
    public boolean setReaderIP(ReaderIP ip){
        LogUtility_qcom.myLogDebug(TAG, "setReaderIP");

        // A null transport or a null argument returns false before any validation.
        if(bluetoothReader== null || ip == null)
            return false;

        // All four addresses are validated even when DHCP is requested, so a DHCP request still
        // needs valid strings in every field.
        if(!StringUtility.isIP(ip.getIp())){
            Log.d(TAG, "Invalid ip address:" + ip.getIp());
            return false;
        }

        if(!StringUtility.isIP(ip.getGateway())){
            Log.d(TAG, "Invalid gateway:" + ip.getGateway());
            return false;
        }

        if(!StringUtility.isIP(ip.getSubnetMask())){
            Log.d(TAG, "Invalid subnetMask:" + ip.getSubnetMask());
            return false;
        }

        if(!StringUtility.isIP(ip.getDns1())){
            Log.d(TAG, "Invalid dns1:" + ip.getDns1());
            return false;
        }

        byte[] params;

        if(ip.isDHCP()){
            // In DHCP mode the payload is just the flag record with value 2, and the addresses are
            // not sent.
            params = new byte[]{0x59, 0x01, 0x02};
        } else {
            // 27 bytes hold the 3-byte flag record with value 1 for static, plus four 6-byte
            // records (type, length 4, address) for IP, gateway, mask and DNS, at offsets 3, 9, 15
            // and 21.
            params = new byte[27];
            params[0] = 0x59;
            params[1] = 0x01;
            params[2] = 0x01;

            params[3] = (byte) 0x53;
            params[4] = (byte) 0x04;
            byte[] ip1 = StringUtility.ipToBytes(ip.getIp());
            // Each slot has room for four bytes, so ipToBytes must return four bytes per address
            // or the next record is overwritten or the copy fails.
            System.arraycopy(ip1, 0, params, 5, ip1.length);

            params[9] = (byte) 0x57;
            params[10] = (byte) 0x04;
            byte[] gateway = StringUtility.ipToBytes(ip.getGateway());
            System.arraycopy(gateway, 0, params, 11, gateway.length);

            params[15] = (byte) 0x56;
            params[16] = (byte) 0x04;
            byte[] subnet = StringUtility.ipToBytes(ip.getSubnetMask());
            System.arraycopy(subnet, 0, params, 17, subnet.length);

            params[21] = (byte) 0x58;
            params[22] = (byte) 0x04;
            byte[] dns = StringUtility.ipToBytes(ip.getDns1());
            System.arraycopy(dns, 0, params, 23, dns.length);
        }


        // buildRequest frames a set command, while the getters use buildQuery.
        byte[] command = uhfProtocolParse.buildRequest(params);

        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if(cmdInfo==null){
            return false;
        }

        HexLogger.logHex(cmdInfo.data,new StringBuilder("setReaderIP Receive data="),TAG);

        // True only when isSuccess accepts the reply; the settings are not read back.
        return uhfProtocolParse.isSuccess(cmdInfo.data);
    }



    /**
     * Set the hotspot name and password for the slave device to connect
     *
     * @param ssid
     * @param password
     */
    public boolean setSsidAndPassword(String ssid,String password) {
        LogUtility_qcom.myLogDebug(TAG, "setSsidAndPassword ssid=" + ssid );

        if (bluetoothReader == null) {
            return false;
        }

        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            // It throws rather than returning false. TextUtils.isEmpty also treats null as empty,
            // so null throws too.
            throw new IllegalArgumentException("SSID and password cannot be empty");
        }

        // Bytes use the platform default charset. Each length field is one byte, so each value
        // must stay within 255 bytes.
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwardBytes = password.getBytes();

        // Layout is 51, SSID length, SSID, 52, password length, password. Example: "Lab" and an
        // 8-byte password give 2+3+2+8 = 15 bytes.
        byte[] params = new byte[ssidBytes.length + 4 + passwardBytes.length];

        params[0] = 0x51;
        params[1] = (byte) ssidBytes.length;

        int i = 0;
        int j = 2;

        while (i < ssidBytes.length) {
            params[j] = ssidBytes[i];
            i++;
            j++;
        }

        params[j++] = 0x52;
        params[j++] = (byte) passwardBytes.length;

        i = 0;
        while (i < passwardBytes.length) {
            params[j] = passwardBytes[i];
            i++;
            j++;
        }

        byte[] command = uhfProtocolParse.buildRequest(params);
        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if (cmdInfo == null) {
            return false;
        }

        HexLogger.logHex(cmdInfo.data, new StringBuilder("setSsidAndPassword parse data="), TAG);

        return uhfProtocolParse.isSuccess(cmdInfo.data);
    }

    /**
     * Set the working mode of the Wi-Fi module.
     *
     * @param mode 0 to 2
     */
    public boolean setWifiMode(int mode) {
        CustomLog.log("setWifiMode mode=", mode, TAG);

        if (bluetoothReader == null) {
            return false;
        }

        if (mode < 0 || mode > 2) {
            // Checked after the transport check, so a null transport returns false even for an
            // out-of-range mode.
            throw new IllegalArgumentException(MessageFormatter.format("Mode must be between 0 and 2, but got: ", mode));
        }

        byte[] params = new byte[3];

        // A single record: type 0x50, length 1, mode.
        params[0] = 0x50;
        params[1] = (byte) 1;
        params[2] = (byte) mode;

        byte[] command = uhfProtocolParse.buildRequest(params);
        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if (cmdInfo == null) {
            return false;
        }

        HexLogger.logHex(cmdInfo.data, new StringBuilder("setWifiMode parse data="), TAG);

        return uhfProtocolParse.isSuccess(cmdInfo.data);
    }

    /**
     * Set reader connection port
     * @param port
     */
    public boolean setReaderPort(int port){
        // The port is not range-checked, and only its low 16 bits are sent. 8080 becomes 1F 90,
        // while 70000 becomes 11 70, which getReaderPort reads back as 4464.
        if(bluetoothReader== null)
            return false;

        byte[] params = {0x54, 0x02, (byte) (port >> 8), (byte) port};

        byte[] command = uhfProtocolParse.buildRequest(params);

        UhfDataHandleBase.CmdInfo cmdInfo = bluetoothReader.sendAndReceive(command, 2000);
        if(cmdInfo==null){
            return false;
        }

        HexLogger.logHex(cmdInfo.data,new StringBuilder("setReaderIPAndPort parse data="),TAG);

        return uhfProtocolParse.isSuccess(cmdInfo.data);
    }

    /**
     * One scan entry, built by parseQwScanLines. RSSI and channel are 0 both by default and when
     * their text overflows an int.
     */
    public static class WifiInfo {

        private String ssid;
        private String securityType;
        private int rssi;
        private int channel;

        /**
         * Get WiFi name
         */
        public String getSsid() {
            return ssid;
        }

        /**
         * WiFi encryption mode
         */
        public String getSecurityType() {
            return securityType;
        }

        /**
         * WiFi rssi information
         */
        public int getRssi() {
            return rssi;
        }

        /**
         * WiFi signal channel
         */
        public int getChannel() {
            return channel;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

    }

    /**
     * Returned by getSsidAndPassword, and a field stays null when the reply has no record for it.
     */
    public static class SSIDAndPasswordInfo {

        private String ssid;
        private String password;

        public SSIDAndPasswordInfo(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }

        public SSIDAndPasswordInfo() {
        }

        public String getPassword() {
            return password;
        }

        public String getSsid() {
            return ssid;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

    }

}
