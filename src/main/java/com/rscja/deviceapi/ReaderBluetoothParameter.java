/*
 * Reads and changes the settings of a Bluetooth module by exchanging small binary frames over a
 * shared IBluetoothData link. Most getters wrap a one-byte parameter code with
 * UhfCommandBuilder.buildQuery and call sendAndReceive with a 2000 timeout argument. They unwrap
 * the reply with parseResponse and read a payload laid out as code byte, length byte, then value
 * bytes. Setters build the same code-length-value layout with buildCommand and return isResponseOk
 * on the raw reply. The link lives in a static field set by getInstance, so getInstance must be
 * called first with a real reader; until then every method returns null, false or -1 without
 * sending anything. The two nested classes carry the results of the services and info queries.
 */
package com.rscja.deviceapi;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * Single shared instance: callers get it only through getInstance, and all of them share one
 * command builder and one Bluetooth link.
 */
public class ReaderBluetoothParameter {
	private static String TAG = ReaderBluetoothParameter.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance call and reused afterwards; it is never reset.
	 */
	private static ReaderBluetoothParameter instance;
	/**
	 * Static, so it is replaced by every getInstance call, even when the instance already exists;
	 * the reader passed most recently serves all callers.
	 */
	protected static IBluetoothData bluetoothReader;
	/**
	 * Builds outgoing frames and unwraps replies; it is the only place frame framing is done for
	 * this class.
	 */
	private UhfCommandBuilder uhfProtocolParse = new UhfCommandBuilder();//协议命令构建器

	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private ReaderBluetoothParameter(){
	}

	/**
	 * 获取实例对象
	 *
	 * @param bluetoothReader 用于收发数据的蓝牙读写器
	 * @return 返回ReaderBluetoothParameter对象
	 */
	public static ReaderBluetoothParameter getInstance(IBluetoothData bluetoothReader) {
		// Assigned before and outside the lock, so each call swaps the link. Passing null makes
		// every method below return its failure value.
		ReaderBluetoothParameter.bluetoothReader = bluetoothReader;
		// Locking on the class lets concurrent first calls create only one instance.
		synchronized (ReaderBluetoothParameter.class) {
			if (instance == null) {
				instance = new ReaderBluetoothParameter();
			}
			return instance;
		}
	}

	/**
	 * 获取蓝牙信息
	 * @return 没有获取到返回null
	 */
	public BluetoothInfo getBluetoothInfo(){
		LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo");
		if (bluetoothReader == null) {
			return null;
		}
		// Empty parameter code: the reply to this query holds several code-length-value records,
		// not a single one.
		byte[] command = new byte[]{};
		byte[] send = uhfProtocolParse.buildQuery(command);
		// A null reply ends the call with null before any parsing.
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return null;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getBluetoothInfo Receive data="), TAG);
		// parseResponse strips the frame and returns just the record bytes; null means the reply
		// could not be unwrapped.
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return null;
		}
		HexLogger.logHex(data, new StringBuilder("getBluetoothInfo parse data="), TAG);
		try {
			int cmd = 0;
			int dataLen = 0;
			// Fewer than two bytes cannot hold even one record header, so control falls through to
			// return null.
			if(data.length>=2) {
				BluetoothInfo bluetoothInfo = new BluetoothInfo();
				// 数据格式: 类型(1字节) + 长度(1字节) + 内容
				for (int i = 0; i < data.length; i+=2+dataLen) {
					cmd = 0xFF & data[i];
					// The length byte is signed, so a value of 0x80 or more reads as negative.
					// copyOfRange then throws, and the catch below turns that into null.
					dataLen = data[i + 1];
					switch (cmd){
						case 0x65:
							// 硬件版本
							String hardVersion =new String(Arrays.copyOfRange(data, i + 2, i + 2 + dataLen));
							bluetoothInfo.setHardwareVersion(hardVersion);
							LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo hardwareVersion=" + bluetoothInfo.getHardwareVersion());
							break;
						case 0x66:
							// 固件版本
							String firmwareVersion =new String(Arrays.copyOfRange(data, i + 2, i + 2 + dataLen));
							bluetoothInfo.setFirmwareVersion(firmwareVersion);
							LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo firmwareVersion=" + bluetoothInfo.getFirmwareVersion());
							break;
						case 0x67:
							// 软件版本
							String softwareVersion =new String(Arrays.copyOfRange(data, i + 2, i + 2 + dataLen));
							bluetoothInfo.setSoftwareVersion(softwareVersion);
							LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo softwareVersion=" + bluetoothInfo.getSoftwareVersion());;
							break;
						case 0x68:
							// 厂商
							String manufactor =new String(Arrays.copyOfRange(data, i + 2, i + 2 + dataLen));
							bluetoothInfo.setManufactor(manufactor);
							LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo manufactor=" + bluetoothInfo.getManufactor());
							break;
						// Unknown record codes are only logged, but the loop still steps over
						// their value bytes, so the records after them are still read.
						default:
							// If a record's stated length runs past the end of data, copyOfRange
							// pads the copy with zero bytes rather than failing.
							byte[] temp = Arrays.copyOfRange(data, i + 2, i + 2 + dataLen);
							LogUtility_qcom.myLogDebug(TAG, "getBluetoothInfo temp=" + StringUtility.bytesHexString(temp));
							break;
					}
				}
				// Fields whose code did not appear in the reply stay null in the returned object.
				return bluetoothInfo;
			}
		}catch (Exception ex) {
			// Any exception during record parsing discards the partly filled object, and the
			// method returns null.
			LogUtility_qcom.myLogErr(TAG, "getBluetoothInfo ex=" + ex.toString());
		}
		return null;
	}

	/**
	 * 获取蓝牙地址
	 * @return 没有获取到返回null
	 */
	public String getBluetoothMAC(){
		LogUtility_qcom.myLogDebug(TAG, "getBluetoothMAC");
		if (bluetoothReader == null) {
			return null;
		}
		// Code 0x05 selects the address; setBluetoothMac writes under the same code.
		byte[] command = new byte[]{0x05};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return null;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getBluetoothMAC Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return null;
		}
		HexLogger.logHex(data, new StringBuilder("getBluetoothMAC parse data="), TAG);
		// The first payload byte must echo the requested code; any other record is treated as no
		// answer.
		if(data.length>=2&& (0xFF & data[0])==5) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// The regex inserts a colon after every pair of hex digits except the last, e.g.
				// 112233445566 becomes 11:22:33:44:55:66.
				String mac = StringUtility.bytes2HexString(dat).replaceAll("(.{2})(?!$)", "$1:");
				return mac;
			}
		}
		return null;
	}

	/**
	 * 设置蓝牙地址
	 * @param bluetoothMac 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setBluetoothMac(String bluetoothMac) {
		LogUtility_qcom.myLogDebug(TAG, "setBluetoothMac=" + bluetoothMac);
		if (bluetoothReader == null) {
			return false;
		}
		// Null or empty input is rejected before any frame is built.
		if(bluetoothMac==null || bluetoothMac.length()==0){
			return false;
		}
		// Colons are removed, so both 11:22:33:44:55:66 and 112233445566 are accepted; other
		// separators make the length check fail.
		bluetoothMac = bluetoothMac.replace(":", "");
		// Twelve hex digits convert to exactly the six address bytes copied below.
		if(bluetoothMac.length()!=12){
			return false;
		}
		if(!StringUtility.isHexNumberRex(bluetoothMac)){
			return false;
		}
		byte[] bytes = StringUtility.hexStringToBytes(bluetoothMac);
		// Layout: code 0x05, length 6, then the six address bytes in the order written.
		byte[] command = new byte[8];
		command[0]=0x05;
		command[1]=0x06;
		System.arraycopy(bytes, 0, command, 2, 6);
		// Setters wrap with buildCommand, while the matching getters use buildQuery with the same
		// code.
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setBaudrate parse data="), TAG);
		// Success is judged from the raw reply, not from a parsed payload.
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}


	/**
	 * 获取蓝牙名称
	 * @return 没有获取到返回null
	 */
	public String getBluetoothName(){
		LogUtility_qcom.myLogDebug(TAG, "getBluetoothName");
		if (bluetoothReader == null) {
			return null;
		}
		// Code 0x01 selects the device name, the same code setBluetoothName writes.
		byte[] command = new byte[]{0x01};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return null;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getBluetoothName Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return null;
		}
		HexLogger.logHex(data, new StringBuilder("getBluetoothName parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==1) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Bytes are decoded with the platform default charset, matching the encoding used
				// by setBluetoothName.
				String name = new String(dat);
				return name;
			}
		}
		return null;
	}

	/**
	 * 设置蓝牙名称
	 * @param name 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setBluetoothName(String name) {
		LogUtility_qcom.myLogDebug(TAG, "setBluetoothName=" + name);
		if (bluetoothReader == null) {
			return false;
		}
		if(name==null || name.length()==0){
			return false;
		}
		// Encoded with the platform default charset, so the byte count can exceed the character
		// count for non-ASCII names.
		byte[] bytes = name.getBytes();
		byte[] command = new byte[2+bytes.length];
		command[0]=0x01;
		// The length byte keeps only the low eight bits of the byte count.
		command[1]=(byte)bytes.length;
		System.arraycopy(bytes, 0, command, 2, bytes.length);
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setBluetoothName parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}


	/**
	 * 获取蓝牙串口波特率
	 * @return 没有获取到返回-1
	 */
	public int getBaudrate() {
		LogUtility_qcom.myLogDebug(TAG, "getBaudrate");
		if (bluetoothReader == null) {
			return -1;
		}
		// Code 0x02 selects the serial baud rate.
		byte[] command = new byte[]{0x02};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getBaudrate Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getBaudrate parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==2) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Four value bytes are required; a shorter value gives -1.
				if(dat.length>=4) {
					int baud = 0;
					// Big-endian assembly, e.g. 00 01 C2 00 gives 0x0001C200 = 115200. Masking
					// with 0xFF stops sign extension of each byte.
					baud |= (0xFF & dat[0]) << 24;
					baud |= (0xFF & dat[1]) << 16;
					baud |= (0xFF & dat[2]) << 8;
					baud |= (0xFF & dat[3]);

					return baud;
				}
			}
		}
		return -1;
	}

	/**
	 * 设置蓝牙串口波特率
	 * @param baudrate 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setBaudrate(int baudrate) {
		CustomLog.log("setBaudrate=", baudrate, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Split high byte first, matching the order getBaudrate reads, e.g. 115200 is sent as 02
		// 04 00 01 C2 00.
		byte[] command = new byte[]{(byte)0x02,(byte)0x04,(byte)(baudrate>>24),(byte)(baudrate>>16),(byte)(baudrate>>8),(byte)baudrate};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setBaudrate parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
    }

	/**
	 * 获取pinkey
	 * @return 由前6个字节的数值拼接成的字符串,没有获取到返回null
	 */
	public String getPinkey(){
		LogUtility_qcom.myLogDebug(TAG, "getPinkey");
		if (bluetoothReader == null) {
			return null;
		}
		// Code 0x03 selects the pin key.
		byte[] command = new byte[]{0x03};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return null;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getPinkey Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return null;
		}
		HexLogger.logHex(data, new StringBuilder("getPinkey parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==3) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Each of the first six value bytes is written as its decimal number and the
				// numbers are joined, e.g. 01 02 03 04 05 06 gives "123456".
				String pinkey = String.valueOf(dat[0])+String.valueOf(dat[1])+String.valueOf(dat[2])
						+String.valueOf(dat[3])+String.valueOf(dat[4])+String.valueOf(dat[5]);
				return pinkey;
			}
		}
		return null;
	}

	/**
	 * 设置连接密码
	 * @param pinkey 需要设置的值,输入6个数字
	 * @return 返回是否操作成功
	 */
	public boolean setPinkey(String pinkey) {
		LogUtility_qcom.myLogDebug(TAG, "setPinkey pinkey=" + pinkey);
		if (bluetoothReader == null) {
			return false;
		}
		// Exactly six characters are required; isNum then checks their content.
		if(pinkey==null || pinkey.length()!=6){
			return false;
		}

		if(!StringUtility.isNum(pinkey)){
			return false;
		}
		// Layout: code 0x03, length 6, then one byte per digit.
		byte[] command = new byte[8];
		command[0]=0x03;
		command[1]=0x06;
		byte[] bytes = pinkey.getBytes();
		// 数字字符转为对应的数值
		for(int i=0;i<bytes.length;i++){
			// Subtracting 48, the code of '0', turns each digit character into its number, e.g.
			// "123456" becomes 01 02 03 04 05 06, the form getPinkey reads back.
			bytes[i]=(byte)(bytes[i]-48);
		}
		System.arraycopy(bytes, 0, command, 2, 6);
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setPinkey parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 设置与蓝牙设备配对
	 *
	 * @param isPair 需要设置的值
	 *
	 * @return 返回是否操作成功
	 */
	public boolean setPairWithBluetoothDevice(int isPair) {
		CustomLog.log("setPairWithBluetoothDevice=", isPair, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x07 with a single value byte; only the low eight bits of isPair are sent.
		byte[] command = new byte[]{(byte)0x07,(byte)0x01, (byte)isPair};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setPairWithBluetoothDevice parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取是否与蓝牙设备配对
	 * @return 配对设置值,-1表示没有获取到
	 */
	public int getPairWithBluetoothDevice() {
		LogUtility_qcom.myLogDebug(TAG, "getPairWithBluetoothDevice");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x07};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getPairWithBluetoothDevice Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getPairWithBluetoothDevice parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==7) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// The byte is returned unmasked, so values above 0x7F come back negative, unlike
				// getKeyboard.
				return dat[0];
			}
		}
		return -1;
	}


	/**
	 * 设置蓝牙连接后时间
	 * @param interval 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setPostBluetoothConnectionTime(int interval) {
		CustomLog.log("setPostBluetoothConnectionTime=", interval, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x08 with two bytes, high byte first, e.g. 300 is sent as 01 2C. Bits above 16 are
		// dropped.
		byte[] command = new byte[]{(byte)0x08,(byte)0x02,(byte)(interval>>8),(byte)interval};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setPairWithBluetoothDevice parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取蓝牙连接后时间
	 * @return 没有获取到返回-1
	 */
	public int getPostBluetoothConnectionTime() {
		LogUtility_qcom.myLogDebug(TAG, "getPostBluetoothConnectionTime");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x08};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getPostBluetoothConnectionTime Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getPostBluetoothConnectionTime parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==8) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Two value bytes are required; 01 2C reads back as 300.
				if(dat!=null && dat.length>=2) {
					int time = 0;
					time |= (0xFF & dat[0]) << 8;
					time |= (0xFF & dat[1]);

					return time;
				}
			}
		}
		return -1;
	}

	/**
	 * 设置键盘
	 * @param value 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setKeyboard(int value) {
		CustomLog.log("setKeyboard=", value, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x04 with a single value byte; only the low eight bits of value are sent.
		byte[] command = new byte[]{(byte)0x04,(byte)0x01, (byte)value};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setKeyboard parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取键盘设置
	 * @return 设置值,-1表示没有获取到
	 */
	public int getKeyboard() {
		LogUtility_qcom.myLogDebug(TAG, "getKeyboard");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x04};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getKeyboard Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getKeyboard parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==4) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Masked to 0..255, so a valid reading is never negative and -1 stays free for
				// failure.
				return 0xFF & dat[0];
			}
		}
		return -1;
	}

	/**
	 * 设置最小发送时间
	 * @param interval 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setMinimumSendTime(int interval) {
		CustomLog.log("setMinimumSendTime=", interval, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x0B; only the low eight bits of interval are placed in the frame.
		byte[] command = new byte[]{(byte)0x0B,(byte)0x02, (byte)interval};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setMinimumSendTime parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取最小发送时间
	 * @return 没有获取到返回-1
	 */
	public int getMinimumSendTime() {
		LogUtility_qcom.myLogDebug(TAG, "getMinimumSendTime");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x0B};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getMinimumSendTime Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getMinimumSendTime parse data="), TAG);
		// 11 here is the same code as 0x0B in the query.
		if(data.length>=2&& (0xFF & data[0])==11) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Masked to 0..255, as in getKeyboard.
				return 0xFF & dat[0];
			}
		}
		return -1;
	}
	/**
	 * 设置两个字符之间的键盘间隔
	 * @param interval 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setHidKeyboardCharInterval(short interval) {
		CustomLog.log("setHidKeyboardCharInterval=", interval, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x06 with two bytes, high byte first; the short is widened to int before shifting,
		// and the cast keeps only eight bits of each part.
		byte[] command = new byte[]{(byte)0x06,(byte)0x02,(byte)(interval>>8),(byte)interval};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setKeyboard parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取两个字符之间的键盘间隔
	 * @return 没有获取到返回-1
	 */
	public short getHidKeyboardCharInterval() {
		LogUtility_qcom.myLogDebug(TAG, "getHidKeyboardCharInterval");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x06};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getHidKeyboardCharInterval Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getHidKeyboardCharInterval parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==6) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// The bytes are combined big-endian into a short, so a high byte of 0x80 or more
				// gives a negative result, e.g. 80 00 gives -32768.
				short interval = 0;
				interval |= (0xFF & dat[0]) << 8;
				interval |= (0xFF & dat[1]);

				return interval;
			}
		}
		return -1;
	}

	/**
	 * 设置最小连接时间
	 * @param time 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setMinimumConnectionTime(int time) {
		CustomLog.log("setPostBluetoothConnectionTime=", time, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x09; only the low eight bits of time are sent.
		byte[] command = new byte[]{(byte)0x09,(byte)0x02, (byte)time};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setPairWithBluetoothDevice parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取最小连接时间
	 * @return 没有获取到返回-1
	 */
	public int getMinimumConnectionTime() {
		LogUtility_qcom.myLogDebug(TAG, "getMinimumConnectionTime");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x09};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getMinimumConnectionTime Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getMinimumConnectionTime parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==9) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Masked to 0..255; 9 matches the 0x09 code used by the setter.
				return 0xFF & dat[0];
			}
		}
		return -1;
	}

	/**
	 * 设置最大连接时间
	 * @param time 需要设置的值
	 * @return 返回是否操作成功
	 */
	public boolean setMaximumConnectionTime(int time) {
		CustomLog.log("setMaximumConnectionTime=", time, TAG);
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x0A; only the low eight bits of time are sent.
		byte[] command = new byte[]{(byte)0x0A,(byte)0x02, (byte)time};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setMaximumConnectionTime parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取最大连接时间
	 * @return 没有获取到返回-1
	 */
	public int getMaximumConnectionTime() {
		LogUtility_qcom.myLogDebug(TAG, "getMaximumConnectionTime");
		if (bluetoothReader == null) {
			return -1;
		}
		byte[] command = new byte[]{0x0A};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return -1;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getMaximumConnectionTime Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return -1;
		}
		HexLogger.logHex(data, new StringBuilder("getMaximumConnectionTime parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==10) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Masked to 0..255; 10 matches the 0x0A code used by the setter.
				return 0xFF & dat[0];
			}
		}
		return -1;
	}

	/**
	 * 设置支持的蓝牙服务
	 *
	 * @param services 需要设置的服务
	 *
	 * @return 返回是否操作成功
	 */
	public boolean setSupportedServices(BluetoothServices services) {
		LogUtility_qcom.myLogDebug(TAG, "bluetoothServices=" + services);
		// A null services object is rejected before any frame is built.
		if (bluetoothReader == null || services == null) {
			return false;
		}
		// Code 0x0C; the value byte is a bit mask where 0x01 is serial port and 0x02 is keyboard.
		// It stays 0x00 when neither is requested.
		byte[] command = new byte[]{(byte)0x0C,(byte)0x02,(byte)0x00};
		// Both flags are tested together first so that 0x03 wins over the single-service branches.
		if(services.isSupportKeyboardService() && services.isSupportSerialPortService()){
			command[2]=0x03;
		}else if(services.isSupportKeyboardService()){
			command[2]=0x02;
		}else if(services.isSupportSerialPortService()){
			command[2]=0x01;
		}

		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("setMinimumSendTime parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 获取支持的蓝牙服务
	 * @return 没有获取到返回null
	 */
	public BluetoothServices getSupportedServices() {
		LogUtility_qcom.myLogDebug(TAG, "getSupportedServices");
		if (bluetoothReader == null) {
			return null;
		}
		byte[] command = new byte[]{0x0C};
		byte[] send = uhfProtocolParse.buildQuery(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return null;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("getSupportedServices Receive data="), TAG);
		byte[] data = uhfProtocolParse.parseResponse(CMDInfo.data);
		if (data == null) {
			return null;
		}
		// Created before the payload is checked but returned only when a valid 0x0C record is
		// present.
		BluetoothServices bluetoothServices = new BluetoothServices();
		HexLogger.logHex(data, new StringBuilder("getSupportedServices parse data="), TAG);
		if(data.length>=2&& (0xFF & data[0])==12) {
			int dataLen = data[1];
			if(dataLen>0) {
				byte[] dat = Arrays.copyOfRange(data, 2, 2 + dataLen);
				// Decodes the same mask setSupportedServices writes, e.g. 0x03 sets both flags and
				// 0x02 sets only keyboard.
				int code = 0xFF & dat[0];
				bluetoothServices.setSupportSerialPortService((code&0x01)==0x01);
				bluetoothServices.setSupportKeyboardService((code&0x02)==0x02);
				return bluetoothServices;
			}
		}
		return null;
	}

	/**
	 * Plain holder for the two service flags; both default to false until set.
	 */
	public static class BluetoothServices{
		/**
		 * 是否支持串口服务
		 */
		private boolean supportSerialPortService;
		/**
		 * 是否支持键盘服务
		 */
		private boolean supportKeyboardService;

		public boolean isSupportKeyboardService() {
			return supportKeyboardService;
		}

		public boolean isSupportSerialPortService() {
			return supportSerialPortService;
		}

		public void setSupportKeyboardService(boolean supportKeyboardService) {
			this.supportKeyboardService = supportKeyboardService;
		}

		public void setSupportSerialPortService(boolean supportSerialPortService) {
			this.supportSerialPortService = supportSerialPortService;
		}
	}

	/**
	 * Plain holder filled by getBluetoothInfo; each field stays null unless its record was
	 * present.
	 */
	public static class BluetoothInfo{
		/**
		 * 硬件版本
		 */
		private String hardwareVersion;
		/**
		 * 固件版本
		 */
		private String firmwareVersion;
		/**
		 * 软件版本
		 */
		private String softwareVersion;
		/**
		 * 厂商
		 */
		private String manufactor;
		public String getHardwareVersion() {
			return hardwareVersion;
		}
		public void setHardwareVersion(String hardwareVersion) {
			this.hardwareVersion = hardwareVersion;
		}
		public String getFirmwareVersion() {
			return firmwareVersion;
		}
		public void setFirmwareVersion(String firmwareVersion) {
			this.firmwareVersion = firmwareVersion;
		}
		public String getSoftwareVersion() {
			return softwareVersion;
		}
		public void setSoftwareVersion(String softwareVersion) {
			this.softwareVersion = softwareVersion;
		}
		public String getManufactor() {
			return manufactor;
		}
		public void setManufactor(String manufactor) {
			this.manufactor = manufactor;
		}
	}

	/**
	 * 删除已配对的蓝牙设备地址
	 * @return 返回是否操作成功
	 */
	public boolean removeBondedBluetoothDevice() {
		LogUtility_qcom.myLogDebug(TAG, "removeBondedBluetoothDevice=");
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x14 followed by a zero length byte and a zero value byte; the reply is judged only
		// by isResponseOk.
		byte[] command = new byte[]{(byte)0x14, (byte)0x00, (byte)0x00};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("removeBondedBluetoothDevice parse data="), TAG);
		return uhfProtocolParse.isResponseOk(CMDInfo.data);
	}

	/**
	 * 恢复默认蓝牙参数
	 * @return 返回是否操作成功
	 */
	public boolean restoreDefaultBluetoothParams() {
		LogUtility_qcom.myLogDebug(TAG, "restoreDefaultBluetoothParams=");
		if (bluetoothReader == null) {
			return false;
		}
		// Code 0x15 with the same zero length and zero value layout as the bond removal command.
		byte[] command = new byte[]{(byte)0x15, (byte)0x00, (byte)0x00};
		byte[] send = uhfProtocolParse.buildCommand(command);
		UhfDataHandleBase.CmdInfo CMDInfo = bluetoothReader.sendAndReceive(send, 2000);
		if (CMDInfo == null) {
			LogUtility_qcom.myLogDebug(TAG, "restoreDefaultBluetoothParams CMDInfo == null");
			return false;
		}
		HexLogger.logHex(CMDInfo.data, new StringBuilder("restoreDefaultBluetoothParams Receive data="), TAG);
		// The result is taken from the raw reply; the second log call below does not change it.
		boolean result = uhfProtocolParse.isResponseOk(CMDInfo.data);
		HexLogger.logHex(CMDInfo.data, new StringBuilder("restoreDefaultBluetoothParams parse data="), TAG);
		return result;
	}
}
