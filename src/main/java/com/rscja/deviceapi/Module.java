package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IModule;
import com.rscja.team.mtk.deviceapi.MtkModuleProvider;
import com.rscja.team.qcom.deviceapi.QcomModuleProvider;

/**
 * 串口操作
 */
public class Module {

	/**
	 * Static and set by the private constructor. Every method in this class forwards to it.
	 */
	private static IModule iModule;

	private Module() {
		// A model name containing CW108 picks the Qcom provider even when the team is 1, because
		// this test is made before the team 1 branch.
		if(CWDeviceInfo.getDeviceInfo().getTeam()==2 || CWDeviceInfo.getDeviceInfo().getModel().contains("CW108")){
			iModule = QcomModuleProvider.create();
		} else if(CWDeviceInfo.getDeviceInfo().getTeam()==1){
			iModule = MtkModuleProvider.create();
		}
	}

	private static Module single;

	/**
	 * 初始化模块
	 * @param type 串口类型，1：SAM1 2:SAM2 3:SAM3 4:SAM4
	 * @return true:成功	false:失败
	 */
	public synchronized boolean init(int type) {
		return iModule.init(type);
	}

	/**
	 * 释放模块资源
	 * 在使用完串口后，必须调用此方法释放资源，否则造成串口被占用，导致其它功能或其它应用无法使用此串口
	 * @return true:成功	false:失败
	 */
	public synchronized boolean free() {
		return iModule.free();
	}

	/**
	 * 发送数据
	 * @param buff
	 * @return
	 */
	public synchronized boolean send(byte[] buff) {
		return iModule.send(buff);
	}

	/**
	 * 接收数据，只接收开始接收命令后一定时间的数据
	 * @return
	 */
	public byte[] receive() {
		return iModule.receive();
	}

	/**
	 * 接收数据，一直接收，直到接收不到数据为止
	 * @return
	 */
	public byte[] receiveEx() {
		return iModule.receiveEx();
	}

	/**
	 * 发送数据并接收
	 * @param sendBuff
	 * @param recBuff
	 */
	public synchronized int sendAndReceive(byte[] sendBuff, byte[] recBuff) {
		return iModule.sendAndReceive(sendBuff, recBuff);
	}

	/**
	 * Forwards to openSerail, the name used by IModule; closeSerial likewise forwards to
	 * closeSerail.
	 */
	public synchronized boolean openSerial(String path, int baudrate, int databits,
							  int mask, int stopbits) {
		return iModule.openSerail(path, baudrate, databits, mask, stopbits);
	}

	public synchronized boolean closeSerial() {
		return iModule.closeSerail();
	}

	/**
	 * 获取Module实例
	 * @return	{@link Module}
	 * @throws ConfigurationException
	 */
	public static synchronized Module getInstance() throws ConfigurationException {
		// Declares ConfigurationException, though this constructor throws none. The synchronized
		// method and the class block share one monitor, so only one instance is made.
		if (single == null) {
			synchronized (Module.class) {
				if (single == null) {
					single = new Module();
				}
			}
		}
		return single;
	}
	/**
	 * ioctl功能，操作管脚，致能或关闭管脚电平高低
	 *
	 * @param pin
	 *            管脚
	 * @param enable
	 *            false:关   true:开
	 */
	public void ioctl_gpio(int pin, boolean enable){
		iModule.ioctl_gpio(pin,enable);
	}

	/**
	 * 初始化模块
	 * @param type 串口类型，1：SAM1 2:SAM2 3:SAM3 4:SAM4
	 * @return true:成功	false:失败
	 */
	public synchronized boolean init(int type, int buad) {
		return iModule.init(type,buad);
	}

	/**
	 * 初始化模块
	 * @param type 串口类型，1:SAM1 2:SAM2 3:SAM3 4:SAM4
	 * @param baudrate	波特率，1、10、19、57代表1200、115200、19200、57600波特率
	 * @param stopBits	停止位，0代表2位，非0值都代表1位
	 * @param mark		校验位，0代表无校验位
	 * @param dataBit	数据位，1代表5位，2代表6位,3代表7位，其他数值都代表8位
	 * @return
	 */
	public synchronized boolean init(int type, int baudrate, int stopBits, int mark, int dataBit) {
		return iModule.init(type,baudrate,stopBits,mark,dataBit);
	}

	/**
	 * 模块卡座上电
	 * @param cardType 	卡类型：1 = 自定义卡，2 = 身份证卡
	 * @return true: 成功		false:失败
	 */
	public boolean powerOn(int cardType){
		return iModule.powerOn(cardType);
	}

	/**
	 * 模块卡座下电
	 * @param cardType 	卡类型：1 = 自定义卡，2 = 身份证卡
	 * @return true: 成功		false:失败
	 */
	public boolean powerOff(int cardType){
		return iModule.powerOff(cardType);
	}

	/**
	 * 模块卡座上电
	 * @param context Context
	 * @param cardType 	卡类型：1 = 自定义卡，2 = 身份证卡
	 * @return true: 成功		false:失败
	 */
	public boolean powerOn(Context context,int cardType){
		return iModule.powerOn(context,cardType);
	}

	/**
	 * 模块卡座下电
	 * @param context Context
	 * @param cardType 	卡类型：1 = 自定义卡，2 = 身份证卡
	 * @return true: 成功		false:失败
	 */
	public boolean powerOff(Context context,int cardType){
		return iModule.powerOff(context,cardType);
	}
}
