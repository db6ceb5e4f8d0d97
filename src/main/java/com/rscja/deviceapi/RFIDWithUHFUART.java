/*
 * Wraps a UHF RFID reader reached over UART behind one entry point, forwarding each call to a
 * device-specific delegate chosen when the object is built. The constructor reads the device model
 * and team from CWDeviceInfo and stores either the Qualcomm or the MTK implementation in the
 * static iuhf field, which every instance shares. Most public methods are one-line pass-throughs.
 * Methods outside the common interface test the delegate's runtime type and cast it before
 * calling. Many methods are synchronized on the wrapper, so calls through one instance run one at
 * a time, but several are not, including the read, write, erase and radar-location methods.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.util.Log;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.FilterEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.LowBatteryEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.LowBatteryException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IHandheldRFID;
import com.rscja.deviceapi.interfaces.ISingleAntenna;
import com.rscja.deviceapi.interfaces.ITagLocate;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.deviceapi.interfaces.IUHFRadarLocationCallback;
import com.rscja.deviceapi.interfaces.OnLowBatteryListener;
import com.rscja.team.mtk.deviceapi.BaseDeviceAPI_mtk;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;

import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHFUART extends UhfBase implements IUHFOfAndroidUart, ISingleAntenna, IHandheldRFID{

	/**
	 * Lazily created singleton returned by getInstance; it stays null until a construction
	 * finishes without throwing.
	 */
	private static RFIDWithUHFUART single = null;
	/**
	 * Delegate that receives every forwarded call. Because it is static, all RFIDWithUHFUART
	 * objects share it, including subclass instances, and replacing it through
	 * setIUHFOfAndroidUart or a new construction changes it for all of them.
	 */
	private static IUHFOfAndroidUart iuhf;

	/**
	 * Selects no delegate and never reads b, so iuhf keeps whatever static value it already had; a
	 * delegate can then be supplied through setIUHFOfAndroidUart.
	 */
	protected RFIDWithUHFUART(boolean b) {
		Log.d("DeviceAPI_UHF", "RFIDWithUHFUART() aa");
	}

	/**
	 * Returns the one shared instance and builds it on first use. If the constructor throws
	 * ConfigurationException, single remains null and the exception reaches the caller, so a later
	 * call tries again.
	 */
	public static synchronized RFIDWithUHFUART getInstance() throws ConfigurationException {
		if (null == single) {
			synchronized (RFIDWithUHFUART.class) {
				if (null == single) {
					single = new RFIDWithUHFUART();
				}
			}
		}

		return single;
	}

	/**
	 * Picks the delegate in order. Models whose name contains CW95 or CW108 get the Qualcomm
	 * implementation whatever their team; otherwise team 2 gives Qualcomm and team 1 gives MTK.
	 * For example, a CW95 device that reports team 1 still ends up on Qualcomm. When the team is
	 * neither 1 nor 2, nothing is assigned and iuhf keeps its previous value.
	 */
	protected RFIDWithUHFUART() throws ConfigurationException {
		Log.d("DeviceAPI_UHF", "RFIDWithUHFUART()");
		if (CWDeviceInfo.getDeviceInfo().getModel().contains("CW95") || CWDeviceInfo.getDeviceInfo().getModel().contains("CW108")) {
			iuhf = RFIDWithUHFUART_qcom.getInstance();
			// The early return skips both the team check and the closing log line, so that log
			// appears only for team-based selection.
			return;
		}
		// team 2: Qualcomm implementation, team 1: MTK implementation
		if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
			iuhf = RFIDWithUHFUART_qcom.getInstance();
		} else if (CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
			iuhf = BaseDeviceAPI_mtk.getInstance();
		}
		Log.d("DeviceAPI_UHF", "RFIDWithUHFUART() iuhf="+iuhf);
	}
	
	/**
	 * Replaces the shared delegate; since iuhf is static, this also changes what the singleton and
	 * every other instance forward to.
	 */
	protected void setIUHFOfAndroidUart(IUHFOfAndroidUart iuhf) {
		RFIDWithUHFUART.iuhf = iuhf;
	}
	
	@Override
	public synchronized boolean uhfJump2Boot() {
		return iuhf.uhfJump2Boot();
	}

	@Override
	public synchronized boolean uhfStartUpdate() {
		return iuhf.uhfStartUpdate();
	}

	@Override
	public synchronized boolean uhfStopUpdate() {
		return iuhf.uhfStopUpdate();
	}

	@Override
	public synchronized boolean uhfUpdating(byte[] data) {
		return iuhf.uhfUpdating( data);
	}

	@Override
	public synchronized boolean setEPCMode() {
		return iuhf.setEPCMode();
	}

	/**
	 * Unlike most methods here, this forwarder is not synchronized, so it can reach the delegate
	 * while a synchronized call through the same instance is still running.
	 */
	@Override
	public boolean setEPCAndTIDMode() {
		return iuhf.setEPCAndTIDMode();
	}

	@Override
	public synchronized boolean setEPCAndTIDUserMode(int wordAddr, int wordCnt) {
		return iuhf.setEPCAndTIDUserMode(wordAddr, wordCnt);
	}

	@Override
	public boolean setEPCAndTIDUserMode(InventoryModeEntity mode) {
		return iuhf.setEPCAndTIDUserMode(mode);
	}

	@Override
	public InventoryModeEntity getEPCAndTIDUserMode() {
		return iuhf.getEPCAndTIDUserMode();
	}

	@Override
	public boolean setFastInventoryMode(FastInventoryEntity entity) {
		return iuhf.setFastInventoryMode(entity);
	}

	@Override
	public FastInventoryEntity getFastInventoryMode() {
		return iuhf.getFastInventoryMode();
	}

	@Override
	public boolean setGen2(Gen2Entity gen2) {
		return iuhf.setGen2(gen2);
	}

	@Override
	public Gen2Entity getGen2() {
		return iuhf.getGen2();
	}

	@Override
	public boolean setCW(int level) {
		return iuhf.setCW(level);
	}

	@Override
	public synchronized int getCW() {
		return iuhf.getCW();
	}

	@Override
	public synchronized boolean startInventoryTag() {
		Log.d("DeviceAPI_UART", "startInventoryTag()");
		return iuhf.startInventoryTag();
	}

	@Override
	public synchronized boolean stopInventory() {
		return iuhf.stopInventory();
	}

	@Override
	public synchronized UHFTAGInfo inventorySingleTag() {
		return iuhf.inventorySingleTag();
	}

	@Override
	@Deprecated
	public synchronized UHFTAGInfo readTagFromBuffer() {
		return iuhf.readTagFromBuffer();
	}

	@Override
	public boolean setFilter(int area, int addr, int len, String pwd) {
		return iuhf.setFilter(area, addr, len, pwd);
	}

	@Override
	public synchronized boolean killTag(String killPswd) {
		return iuhf.killTag(killPswd);
	}

	@Override
	public synchronized boolean free() {
		return iuhf.free();
	}

	@Override
	public synchronized boolean init(Context context) {
		Log.d("DeviceAPI_UHF", "init(Context context) context="+context+"  iuhf="+iuhf);
		return iuhf.init(context);
	}

	@Override
	public synchronized boolean setPower(int power) {
		// Power control is not part of IUHFOfAndroidUart, so it is reached only through
		// ISingleAntenna; a delegate lacking that interface makes this return false without any
		// call.
		if (iuhf instanceof ISingleAntenna) {
			return ((ISingleAntenna)iuhf).setPower(power);
		}
		return false;
	}

	@Override
	public synchronized int getPower() {
		// Same interface check as setPower; -1 tells the caller that the delegate cannot report
		// power at all.
		if (    iuhf instanceof ISingleAntenna) {
			return ((ISingleAntenna)iuhf).getPower();
		}
		return -1;
	}

	@Override
	public synchronized boolean setFreHop(float freHop) {
		return iuhf.setFreHop(freHop);
	}

	@Override
	public synchronized int getRFLink() {
		return iuhf.getRFLink();
	}

	@Override
	public synchronized boolean setRFLink(int rfLink) {
		return iuhf.setRFLink(rfLink);
	}

	@Override
	public synchronized int getTemperature() {
		return iuhf.getTemperature();
	}

	@Override
	public synchronized boolean setFrequencyMode(int mode) {
		return iuhf.setFrequencyMode(mode);
	}

	@Override
	public synchronized int getFrequencyMode() {
		return iuhf.getFrequencyMode();
	}

	@Override
	public synchronized int getProtocol() {
		return iuhf.getProtocol();
	}

	@Override
	public synchronized boolean setProtocol(int protocol) {
		return iuhf.setProtocol(protocol);
	}

	@Override
	public void setInventoryCallback(IUHFInventoryCallback callback) {
		iuhf.setInventoryCallback(callback);
	}

	@Override
	public synchronized String getVersion() {
		return iuhf.getVersion();
	}

	@Override
	public synchronized void setUart(String port) {
		iuhf.setUart(port);
	}

	@Override
	public synchronized boolean setFastID(boolean enable) {
		return iuhf.setFastID(enable);
	}

	@Override
	public synchronized boolean setTagFocus(boolean enable) {
		return iuhf.setTagFocus(enable);
	}

	@Override
	public boolean isInventorying() {
		return iuhf.isInventorying();
	}

	@Override
	public boolean factoryReset() {
		return iuhf.factoryReset();
	}

	@Override
	public int getErrCode() {
		return iuhf.getErrCode();
	}

	@Override
	public String getHardwareVersion() {
		return iuhf.getHardwareVersion();
	}

	@Override
	public boolean isPowerOn() {
		return iuhf.isPowerOn();
	}

	@Override
	public synchronized void setPowerOnBySystem(Context context) {
		iuhf.setPowerOnBySystem(context);
	}

	@Override
	public void setOnLowBatteryListener(Context context,LowBatteryEntity lowBatteryEntity, OnLowBatteryListener lowBatteryListener) throws LowBatteryException {
		iuhf.setOnLowBatteryListener(context, lowBatteryEntity, lowBatteryListener);
	}

	@Override
	public ConnectionStatus getConnectStatus() {
		return iuhf.getConnectStatus();
	}

	@Override
	public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
		iuhf.setConnectionStatusCallback(connectionStatusCallback);
	}

	@Override
	public String readData(String accessPwd, int memBank, int startWordAddr, int wordCnt) {
		return iuhf.readData(accessPwd, memBank, startWordAddr, wordCnt);
	}

	@Override
	public boolean writeData(String accessPwd, int memBank, int startWordAddr, int wordCnt, String writeData) {
		return iuhf.writeData(accessPwd, memBank, startWordAddr, wordCnt, writeData);
	}


	@Override
	public boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String epc) {
		return iuhf.writeDataToEpc(accessPwd, filterBank, filterPtr, filterLen, filterData, epc);
	}

	@Override
	public boolean writeDataToEpc(String accessPwd, String epc) {
		return iuhf.writeDataToEpc(accessPwd, epc);
	}

	@Override
	public boolean eraseData(String accessPwd, int memBank, int startWordAddr, int wordCnt) {
		return iuhf.eraseData(accessPwd, memBank, startWordAddr, wordCnt);
	}

	@Override
	public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
		return iuhf.eraseData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, ptr, len);
	}

	@Override
	public String readData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
		return iuhf.readData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, ptr, len);
	}

	@Override
	public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data) {
		return iuhf.writeData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank,ptr, len, data);
	}

	@Override
	public synchronized boolean lockMem(String accessPwd, String lockCode) {
		return iuhf.lockMem(accessPwd, lockCode);
	}

	@Override
	public boolean lockMem(String accessPwd, int filterBank,int filterPtr, int filterLen, String filterData, String lockCode) {
		return iuhf.lockMem(accessPwd, filterBank, filterPtr, filterLen, filterData, lockCode);
	}

	@Override
	public boolean killTag(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData) {
		return iuhf.killTag(killPwd, filterBank, filterPtr, filterLen, filterData);
	}

	@Override
	public String generateLockCode(ArrayList<Integer> typesList, int payload) {
		return iuhf.generateLockCode(typesList, payload);
	}

	@Override
	public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int blockPtr, int blockRange, int readLock, byte[] mask) {
		return iuhf.uhfBlockPermalock(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, blockPtr, blockRange, readLock, mask);
	}

	@Override
	public boolean uhfJump2Boot(int app_flags) {
		return iuhf.uhfJump2Boot(app_flags);
	}

	@Override
	public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
			int bank, int ptr, int len, String data) {
		return iuhf.blockWriteData(accessPwd, filterBank, filterPtr, filterLen, filterData, bank, ptr, len, data);
	}

	
	/**
	 * Baud rate exists only on the two concrete implementations, so the delegate is matched
	 * against each class in turn; -1 means it is neither.
	 */
	public int getBaudRate(){
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).getBaudRate();
		} else if (iuhf instanceof BaseDeviceAPI_mtk) {
			return ((BaseDeviceAPI_mtk)iuhf).getBaudRate();
		} 
		return -1;
		
	}
	
	
	/**
	 * Rejects any code other than the two accepted ones before the delegate is consulted; for
	 * example, 1 or 4 returns false at once. A valid code still returns false when the delegate is
	 * neither concrete type.
	 */
	public boolean setBaudRate(int baudRate){
		
		// only the rate codes 2 and 3 are accepted
		if(baudRate != 2 && baudRate != 3){
			return false;
		}
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).setBaudRate(baudRate);
		} else if (iuhf instanceof BaseDeviceAPI_mtk) {
			return ((BaseDeviceAPI_mtk)iuhf).setBaudRate(baudRate);
		} 
		return false;
	}



	/**
	 * Unlike the baud-rate methods, this one and the vendor-specific methods below have no
	 * fallback: any delegate that is not the Qualcomm class is cast to the MTK class. The
	 * arguments pass through unchanged.
	 */
	public boolean setProtectedModeAndShortRangeMode(String enPswd, FilterEntity filter,boolean longAntenna1,boolean longAntenna2) {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).setProtectedModeAndShortRangeMode(enPswd, filter,longAntenna1,longAntenna2);
		} else {
			return ((BaseDeviceAPI_mtk)iuhf).setProtectedModeAndShortRangeMode(enPswd, filter,longAntenna1,longAntenna2);
		} 
	}

	/**
	 * 余量读取
	 */
	public boolean marginRead(String accessPwd, FilterEntity filter, int master, int finalData, int multiplicator, String digit) {
		// All six arguments are forwarded as given; this wrapper makes no range or null checks of
		// its own.
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).marginRead(accessPwd, filter, master, finalData, multiplicator, digit);
		} else {
			return ((BaseDeviceAPI_mtk)iuhf).marginRead(accessPwd, filter, master, finalData, multiplicator, digit);
		} 
	}

	/**
	 * Reads the fast-ID state as an int, unlike setFastID, which takes a boolean; the value comes
	 * straight from the delegate without translation.
	 */
	public  synchronized int getFastId() {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).getFastId();
		} else  {
			return ((BaseDeviceAPI_mtk)iuhf).getFastId();
		} 
	}

	public synchronized int getTagFocus() {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).getTagFocus();
		} else  {
			return ((BaseDeviceAPI_mtk)iuhf).getTagFocus();
		} 
	}

	/**
	 * Toggles debugging on the delegate. Nothing is returned, so the caller gets no confirmation
	 * that the setting took effect.
	 */
	public  synchronized void setDebug(boolean debug) {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			 ((RFIDWithUHFUART_qcom)iuhf).setDebug(debug);
		} else  {
			 ((BaseDeviceAPI_mtk)iuhf).setDebug(debug);
		} 
	}
	
	/**
	 * Passes nfcIdLength as a byte alongside nfcId; the wrapper does not check that the length
	 * matches the string.
	 */
	public synchronized String authenticateNxpUcodeDna(String accessPwd, FilterEntity filter, byte nfcIdLength, String nfcId) {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).authenticateNxpUcodeDna(accessPwd, filter, nfcIdLength, nfcId);
		} else {
			return ((BaseDeviceAPI_mtk)iuhf).authenticateNxpUcodeDna(accessPwd, filter, nfcIdLength, nfcId);
		}
	}
	
	/**
	 * Overload taking an InventoryParameter. The Qualcomm branch returns early, so every other
	 * delegate falls through to the MTK cast below.
	 */
	public synchronized UHFTAGInfo inventorySingleTag(InventoryParameter inventoryParameter) {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).inventorySingleTag(inventoryParameter);
		} 
		return ((BaseDeviceAPI_mtk)iuhf).inventorySingleTag(inventoryParameter);
	}

	public synchronized boolean startInventoryTag(InventoryParameter inventoryParameter) {
		// Logs a different message from the no-argument startInventoryTag, so the two entry points
		// can be told apart in the log.
		Log.d("DeviceAPI_UART", "startInventoryTag(InventoryParameter inventoryParameter)");
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).startInventoryTag(inventoryParameter);
		} 
		return ((BaseDeviceAPI_mtk)iuhf).startInventoryTag(inventoryParameter);
	}

	/**
	 * Location features come through IHandheldRFID; when the delegate does not implement it, this
	 * returns false without doing anything.
	 */
	@Override
	public boolean startRadarLocation(Context context, String filterData, int index, int readTime, IUHFRadarLocationCallback callback) {
		Log.d("DeviceAPI_UART", "startRadarLocation");
		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).startRadarLocation(context, filterData, index, readTime, callback);
		}
		return false;
	}

	@Override
	public synchronized boolean startLocation(Context context, String tagType, int index, int tagLength, IUHFLocationCallback callback) {

		Log.d("DeviceAPI_UART", "startLocation");
		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).startLocation(context, tagType, index, tagLength, callback);
		}
		return false;
	}

	/**
	 * Unlike stopLocation, this method is not synchronized, so stopping radar location does not
	 * wait for a synchronized call already running on this instance.
	 */
	@Override
	public boolean stopRadarLocation() {
		Log.d("DeviceAPI_UART", "stopRadarLocation");
		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).stopRadarLocation();
		}

		return false;
	}

	@Override
	public synchronized boolean stopLocation() {

		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).stopLocation();
		}

		return false;
	}

	/**
	 * List form of setFilter. The four-argument setFilter goes through the common interface
	 * instead, so that one works for any delegate, while this one relies on the type casts.
	 */
	public boolean setFilter(List<FilterEntity> filterList) {
		if (iuhf instanceof RFIDWithUHFUART_qcom) {
			return ((RFIDWithUHFUART_qcom)iuhf).setFilter(filterList);
		} else {
			return ((BaseDeviceAPI_mtk)iuhf).setFilter(filterList);
		} 
	}

	/**
	 * Same IHandheldRFID check as the other location methods; the distance value is forwarded
	 * without validation, and false means no call was made.
	 */
	@Override
	public boolean setDynamicDistance(int distance) {
		Log.d("DeviceAPI_UART", "setDynamicDistance");
		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).setDynamicDistance(distance);
		}

		return false;
	}

	/**
	 * Returns null rather than a locator when the delegate lacks IHandheldRFID, so callers have to
	 * check the result before using it.
	 */
	@Override
	public ITagLocate getTagLocate(Context context) {

		if (iuhf instanceof IHandheldRFID) {
			return ((IHandheldRFID) iuhf).getTagLocate(context);
		}

		return null;
	}

}
