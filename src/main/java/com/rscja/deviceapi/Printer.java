package com.rscja.deviceapi;

import android.graphics.Bitmap;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.deviceapi.interfaces.IPrinter;
import com.rscja.team.mtk.deviceapi.MtkPrinterProvider;

/**
 * 打印机，该类为单例，请用{@link #getInstance()}获取实例
 */
public class Printer implements IPrinter{
	/**
	 * Typed as the concrete provider rather than IPrinter. It is static and assigned only by the
	 * constructor.
	 */
	private static MtkPrinterProvider iPrinter;
	private static Printer single;
	
	/**
	 * Protected, so a subclass can create instances outside getInstance, and each construction
	 * reassigns the shared static provider.
	 */
	protected Printer() throws ConfigurationException{
		// Only team 1 assigns the provider. Team 2 has no printer and gets a ConfigurationException;
		// for any other value the provider stays unassigned, yet every method below forwards to it.
		if(CWDeviceInfo.getDeviceInfo().getTeam()==2){
			throw new ConfigurationException();
		} else if(CWDeviceInfo.getDeviceInfo().getTeam()==1){
			iPrinter=MtkPrinterProvider.create();
		}
	}
	
	/**
	 * 获取打印机实例
	 * @return {@link Printer}
	 * @throws ConfigurationException
	 */
	public static synchronized Printer getInstance() throws ConfigurationException{
		// The synchronized method and the class block share one monitor, so the printer is built
		// once. If the constructor throws, single stays null and the next call retries.
		if (single == null) {
			synchronized (Printer.class) {
				if (single == null) {
					single = new Printer();
				}
			}
		}
		return single;
	}

	
	/**
	 * 
	 * 释放资源
	 * @return true：成功 false：失败
	 */
	@Override
	public synchronized boolean free(){
		// free, init, the serial port and GPIO methods are synchronized on this instance. print,
		// the setters and the send and receive calls are not, so they are not serialized against
		// them.
		return iPrinter.free();
	}

	@Override
	public boolean upgradeFont(int type, int b_high, int b_low, byte[] buff) {
		return iPrinter.upgradeFont(type, b_high, b_low, buff);
	}

	@Override
	public boolean verifyFW(int type) {
		return iPrinter.verifyFW(type);
	}

	@Override
	public boolean upgradeFW(int type, int b_high, int b_low, byte[] buff) {
		return iPrinter.upgradeFW(type, b_high, b_low, buff);
	}

	@Override
	public boolean eraseFW(long offset) {
		return iPrinter.eraseFW(offset);
	}

	@Override
	public boolean eraseFlash() {
		return iPrinter.eraseFlash();
	}

	@Override
	public boolean initFW() {
		return iPrinter.initFW();
	}

	@Override
	public void clearCache() {
		iPrinter.clearCache();
	}

	/**
	 * 设置打印字体样式
	 * @param bold				              	加粗
	 * @param italic				            斜体
	 * @param strikethrough						删除线
	 * @param reverse 	 						字体反显
	 * @param doubleHeight			            字体高度加倍
	 * @param doubleWidth					    字体宽度加倍
	 * @param upsideDown				        镜像打印
	 */
	@Override
	public void setPrintCharacterStyle(boolean bold,boolean italic,boolean strikethrough,boolean reverse,boolean doubleHeight,boolean doubleWidth,boolean upsideDown){
		iPrinter.setPrintCharacterStyle(bold,italic,strikethrough,reverse,doubleHeight,doubleWidth,upsideDown);
	}


	/**
	 * 设置打印灰度等级
	 * @param grayLevel			灰度等级范围（0-10）
	 */
	@Override
	public void setPrintGrayLevel(int grayLevel){
		// No range check here; a level outside 0-10 reaches the provider unchanged.
		iPrinter.setPrintGrayLevel(grayLevel);
	}


	/**
	 * 设置打字行间距
	 * @param RowSpacing			打字行间距(0-255)
	 */
	@Override
	public void setPrintRowSpacing(int RowSpacing){
		// No range check here; spacing outside 0-255 is passed through as given.
		iPrinter.setPrintRowSpacing(RowSpacing);
	}


	/**
	 * 设置打印速度
	 * @param speed 	打印速度范围（0-4）
	 */
	@Override
	public void setPrintSpeed(int speed){
		// No range check here; a speed outside 0-4 is passed through as given.
		iPrinter.setPrintSpeed(speed);
	}

	/**
	 * 设置打印左边距
	 * @param leftMargin			左边距
	 */
	@Override
	public void setPrintLeftMargin(int leftMargin){
		iPrinter.setPrintLeftMargin(leftMargin);
	}

	/**
	 * 设置打印右边距
	 * @param rightMargin			右边距
	 */
	@Override
	public void setPrintRightMargin(int rightMargin){
		iPrinter.setPrintRightMargin(rightMargin);
	}

	/**
	 * 设置走纸行数
	 * @param rowNum 喂纸行数
	 */
	@Override
	public void setFeedRow(int rowNum){
		iPrinter.setFeedRow(rowNum);
	}


	/**
	 * 设置打印代码页
	 * @param CharCodePage 代码页
	 */
	@Override
	public void setPrintCodePage(int CharCodePage){
		iPrinter.setPrintCodePage(CharCodePage);
	}

	/**
	 * 设置条码HRI
	 * @param hri 方式
	 */
	@Override
	public void setBarcodeHRI(int hri){
		iPrinter.setBarcodeHRI(hri);
	}

	/**
	 * 设置条码宽度
	 * @param width 宽度
	 */
	@Override
	public void setBarcodeWidth(int width){
		iPrinter.setBarcodeWidth(width);
	}

	/**
	 * 设置条码高度
	 * @param height 高度
	 */
	@Override
	public void setBarcodeHeight(int height){
		iPrinter.setBarcodeHeight(height);
	}

	/**
	 *
	 * 获取版本号
	 * @return
	 */
	@Override
	public String getVersion() {
		return iPrinter.getVersion();
	}


	/**
	 *
	 * 打印字符串
	 *
	 * @param text
	 */
	@Override
	public void print(String text) {
		iPrinter.print(text);
	}

	/**
	 * 打印字符串
	 *
	 * @param text
	 * @param filePath
	 */
	@Override
	public void print(String text,String filePath){
		iPrinter.print(text,filePath);
	}


	/**
	 *
	 * 初始化
	 *
	 * @param speed
	 *            速度
	 * @return true:成功 false:失败
	 */
	@Override
	public synchronized boolean init(int speed) {
		return iPrinter.init(speed);
	}

	@Override
	public boolean isPowerOn() {
		return iPrinter.isPowerOn();
	}

	@Override
	public void print(Bitmap bitmap, int width, int height) {
		iPrinter.print(bitmap,width,height);
	}

	@Override
	public void print(Bitmap bitmap, int styleNum) {
		iPrinter.print(bitmap,styleNum);
	}

	/**
	 *
	 * 打印图片
	 *
	 * @param bm
	 *            Bitmap图片
	 */
	@Override
	public void print(Bitmap bm) {
		iPrinter.print(bm);
	}

	/**
	 *
	 * 打印条码 <br/>
	 *
	 * @param barcode
	 *            条码内容
	 * @param type
	 *            条码类型
	 *
	 * @throws PrinterBarcodeInvalidException 当条码格式不正确的时候
	 */
	@Override
	public void print(String barcode, BarcodeType type) throws PrinterBarcodeInvalidException {
		iPrinter.print(barcode,type);
	}


	/**
	 *
	 * 透传数据
	 *
	 * @param cmd
	 *            透传数据
	 *
	 */
	@Override
	public void print(byte[] cmd) {
		iPrinter.print(cmd);
	}

	/**
	 *
	 * 打开串口
	 * @param  isOpen
	 *            true 打开，false 关闭
	 * @return true:成功 false:失败
	 */
	@Override
	public synchronized boolean openPrinterSerialPort(boolean isOpen) {
		return iPrinter.openPrinterSerialPort(isOpen);
	}

	/**
	 * 初始化
	 * @return true:成功 false:失败
	 */
	@Override
	public synchronized boolean initPrinterGpio(boolean boo) {
		return iPrinter.initPrinterGpio(boo);
	}

	/**
	 * free
	 * @return true:成功 false:失败
	 */
	@Override
	public synchronized boolean releasePrinterGpio() {
		return iPrinter.releasePrinterGpio();
	}

	/**
	 * 发送数据
	 * @param buff
	 * @return
	 */
	@Override
	public int sendData(byte[] buff) {
		return iPrinter.sendData(buff);
	}

	/**
	 * 接收数据
	 * @return
	 */
	@Override
	public int receiveData(byte[] tmpData) {
		return iPrinter.receiveData(tmpData);
	}

	/**
	 * 发送数据并接收
	 * @param sendData
	 * @param recData
	 */
	@Override
	public int sendAndReceiveData(byte[] sendData, byte[] recData) {
		return iPrinter.sendAndReceiveData(sendData, recData);
	}

	/**
	 * 设置打印机状态回调
	 * @param back 回调
	 */
	@Override
	public void setPrinterStatusCallBack(PrinterStatusCallBack back) {
		iPrinter.setPrinterStatusCallBack(back);
	}

	/**
	 * 启用或关闭打印机状态回调
	 * @param enable true:启用 false:关闭
	 */
	@Override
	public void setPrinterStatusCallBackEnable(boolean enable) {
		iPrinter.setPrinterStatusCallBackEnable(enable);
	}

	public void printWithoutDelay(Bitmap bitmap)
	{
		iPrinter.printWithoutDelay(bitmap);
	}

	@Override
	public void restoreDefault()
	{
		iPrinter.restoreDefault();
	}

	@Override
	public int getPrintCodePage()
	{
		return iPrinter.getPrintCodePage();
	}

	@Override
	public int getPrinterType() {
		return iPrinter.getPrinterType();
	}

	@Override
	public void setPrinterType(int printerType) {
		iPrinter.setPrinterType(printerType);
	}

	/**
	 * Implemented by callers and handed to setPrinterStatusCallBack. Each call delivers one
	 * PrinterStatus value.
	 */
	public interface PrinterStatusCallBack {
		void message(PrinterStatus printerStatus);
	}

	/**
	 * Passed unchanged with the barcode text to the provider. The provider decides whether the
	 * content fits the type and throws PrinterBarcodeInvalidException if not.
	 */
	public enum BarcodeType {
		UPC_A,
		UPC_E,
		JAN13_EAN13,
		JAN8_EAN8,
		CODE39,
		ITF_Interleaved_2_of_5,
		CODABAR_NW_7,
		CODE93,
		CODE128,
		UCC_EAN128
	}

	public enum PrinterStatus {
		NORMAL,
		OVERPRESSURE,
		LACKOFPAPER,
		OVERHEATING,
		PRESSUREAXISOPEN,
		PAPERSTUCK,
		SLICINGERROR,
		PAPERFINISH,
		CANCELPAPER,
		UNLEISURED,
		LEISURE
	}
}
