/*
 * Exposes a fingerprint module as a lazily created singleton that forwards each device call to a
 * platform provider chosen once, at construction, from the team value reported by CWDeviceInfo.
 * getInstance builds the object on first use, and the constructor stores the provider in a static
 * field that each overriding method calls through. Most results come back as a boolean plus
 * out-values written into caller-supplied int arrays. getErrorMsg is the exception: it turns a
 * status code into a readable name locally, without touching the device. BufferEnum carries the
 * numeric buffer selectors passed as flag arguments.
 */
package com.rscja.deviceapi;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithZAZ;
import com.rscja.team.qcom.deviceapi.QcomFingerprintProvider;

/**
 * 指纹仪，该类为单例，请用{@link #getInstance()}获取实例
 */
public class FingerprintWithZAZ implements IFingerprintWithZAZ {
	/**
	 * Static provider reference, assigned only in the constructor's team-2 branch and called by
	 * every forwarding method.
	 */
	private static IFingerprintWithZAZ iFingerprintWithZAZ;
	/**
	 * Cached singleton; it stays null until a construction completes, so a constructor exception
	 * lets the next getInstance call try again.
	 */
	private static FingerprintWithZAZ single;

	/**
	 * The team value is read from CWDeviceInfo for each branch test; team 2 creates the Qcom
	 * provider.
	 */
	protected FingerprintWithZAZ() throws ConfigurationException {
		if(CWDeviceInfo.getDeviceInfo().getTeam()==2){
			iFingerprintWithZAZ =  QcomFingerprintProvider.create();;
		} else if(CWDeviceInfo.getDeviceInfo().getTeam()==1){

		}
	}

	@Override
	public boolean delete(int bPageID, int bDeleteCount) {
		return iFingerprintWithZAZ.delete(bPageID,bDeleteCount);
	}

	@Override
	public boolean downChar(BufferEnum flag, byte[] buf, int[] result) {
		return iFingerprintWithZAZ.downChar(flag,buf,result);
	}

	@Override
	public boolean downImageData(int length, byte[] buf, int[] result) {
		return iFingerprintWithZAZ.downImageData(length,buf,result);
	}

	@Override
	public boolean exists(int bPageID) {
		return iFingerprintWithZAZ.exists(bPageID);
	}

	/**
	 * Synchronized on the singleton, like getImage, init, isConnection and verify, so these five
	 * calls never overlap each other; the unsynchronized methods can still run alongside them.
	 */
	@Override
	public synchronized boolean free() {
		return iFingerprintWithZAZ.free();
	}

	@Override
	public boolean generate(BufferEnum flag, int[] result) {
		return iFingerprintWithZAZ.generate(flag,result);
	}

	@Override
	public boolean getBrokenId(int bufferId, int length, int[] result) {
		return iFingerprintWithZAZ.getBrokenId(bufferId,length,result);
	}

	@Override
	public String getDeviceInfo() {
		return iFingerprintWithZAZ.getDeviceInfo();
	}

	@Override
	public int getEmptyId(int bufferId, int length) {
		return iFingerprintWithZAZ.getEmptyId(bufferId,length);
	}

	@Override
	public boolean getEnrollCount(int minValue, int maxValue, int[] result) {
		return iFingerprintWithZAZ.getEnrollCount(minValue,maxValue,result);
	}

	/**
	 * Maps a status code to a constant-style name in Java alone, with no provider call. Codes
	 * without a case fall to default and return their decimal text: -27, which sits between the
	 * -26 and -28 cases, comes back as "-27", and 0 comes back as "0".
	 */
	public String getErrorMsg(int errorCode) {
		String strErrmsg;
		switch(errorCode)
		{
			case -16:
				strErrmsg = "ERR_VERIFY";
				break;
			case -17:
				strErrmsg = "ERR_IDENTIFY";
				break;
			case -18:
				strErrmsg = "ERR_TMPL_EMPTY";
				break;
			case -19:
				strErrmsg = "ERR_TMPL_NOT_EMPTY";
				break;
			case -20:
				strErrmsg = "ERR_ALL_TMPL_EMPTY";
				break;
			case -21:
				strErrmsg = "ERR_EMPTY_ID_NOEXIST";
				break;
			case -22:
				strErrmsg = "ERR_BROKEN_ID_NOEXIST";
				break;
			case -23:
				strErrmsg = "ERR_INVALID_TMPL_DATA";
				break;
			case -24:
				strErrmsg = "ERR_DUPLICATION_ID";
				break;
			case -25:
				strErrmsg = "ERR_BAD_QUALITY";
				break;
			case -26:
				strErrmsg = "ERR_MERGE_FAIL";
				break;
			case -28:
				strErrmsg = "ERR_MEMORY";
				break;
			case -29:
				strErrmsg = "ERR_INVALID_TMPL_NO";
				break;
			case -34:
				strErrmsg = "ERR_INVALLD_PARAM";
				break;
			case -37:
				strErrmsg = "ERR_GEN_COUNT";
				break;
			case -38:
				strErrmsg = "ERR_INVALID_BUFFER_ID";
				break;
			case -40:
				strErrmsg = "ERR_FP_NOT_DETECTED";
				break;
			case -48:
				strErrmsg = "ERR_FP_SMALL_AREA";
				break;
			case -49:
				strErrmsg = "ERR_FP_WET_FINGER";
				break;
			case -50:
				strErrmsg = "ERR_FP_DRY_FINGER";
				break;
			case -100:
				strErrmsg = "ERR_FAlL";
				break;
			default:
				strErrmsg = errorCode + "";
		}
		return strErrmsg;
	}

	@Override
	public synchronized int getImage(int[] result) {
		return iFingerprintWithZAZ.getImage(result);
	}

	@Override
	public int getParam(int type) {
		return iFingerprintWithZAZ.getParam(type);
	}

	@Override
	public synchronized boolean init() {
		return iFingerprintWithZAZ.init();
	}

	@Override
	public synchronized boolean isConnection() {
		return iFingerprintWithZAZ.isConnection();
	}

	@Override
	public boolean isPowerOn() {
		return iFingerprintWithZAZ.isPowerOn();
	}

	@Override
	public boolean loadChar(int bufferId, BufferEnum flag, int[] result) {
		return iFingerprintWithZAZ.loadChar(bufferId,flag,result);
	}

	@Override
	public boolean match(BufferEnum flag_1, BufferEnum flag_2, int[] result) {
		return iFingerprintWithZAZ.match(flag_1,flag_2,result);
	}

	@Override
	public boolean merge(BufferEnum startTempleID, int endTempleID, int[] result) {
		return iFingerprintWithZAZ.merge(startTempleID,endTempleID,result);
	}

	@Override
	public boolean search(BufferEnum flag, int startID, int endID, int[] result, int[] mbnum, int[] mbtime) {
		return iFingerprintWithZAZ.search(flag,startID,endID,result,mbnum,mbtime);
	}

	@Override
	public boolean setParam(int type, int param, int[] result) {
		return iFingerprintWithZAZ.setParam(type,param,result);
	}

	@Override
	public boolean sledCtrl(boolean isOpen) {
		return iFingerprintWithZAZ.sledCtrl(isOpen);
	}

	@Override
	public boolean storeChar(int bPageID, BufferEnum flag, int[] result) {
		return iFingerprintWithZAZ.storeChar(bPageID,flag,result);
	}

	@Override
	public byte[] upChar(BufferEnum flag, int[] result) {
		return iFingerprintWithZAZ.upChar(flag,result);
	}

	@Override
	public int upImageData(int length, String imgPath, int[] ret) {
		return iFingerprintWithZAZ.upImageData(length,imgPath,ret);
	}

	@Override
	public synchronized boolean verify(int pageID, BufferEnum flag, int[] result, int[] mbnum, int[] mbtime) {
		return iFingerprintWithZAZ.verify(pageID,flag,result,mbnum,mbtime);
	}

	/**
	 *
	 * 获取Fingerprint实例
	 *
	 * @return {@link FingerprintWithZAZ}
	 * @throws ConfigurationException
	 *
	 */
	public static synchronized FingerprintWithZAZ getInstance() throws ConfigurationException {

		// Only the first call constructs; later calls return the cached object. A
		// ConfigurationException from the constructor propagates to the caller and leaves single
		// null.
		if (single == null) {

			synchronized (FingerprintWithZAZ.class) {

				if (single == null) {

					single = new FingerprintWithZAZ();
				}

			}
		}

		return single;
	}

	/**
	 * Buffer selectors with the numeric values 0, 1 and 2. The value is readable both as the
	 * public field and through getValue.
	 */
	public enum BufferEnum {
		B0(0x00),
		B1(0x01),
		B2(0x02);

		public final int value;

		BufferEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
