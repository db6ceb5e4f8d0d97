/*
 * Printer control: setup through init, serial port and GPIO; style and layout setters; print
 * overloads for text, barcodes, bitmaps and raw commands; raw send and receive; a status callback;
 * and firmware and font upgrades.
 */
package com.rscja.deviceapi.interfaces;

import android.graphics.Bitmap;

import com.rscja.deviceapi.Printer.BarcodeType;
import com.rscja.deviceapi.Printer.PrinterStatusCallBack;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;

public interface IPrinter {
    boolean init(int speed);

    boolean free();

    boolean isPowerOn();

    boolean openPrinterSerialPort(boolean isOpen);

    boolean initPrinterGpio(boolean boo);

    boolean releasePrinterGpio();

    String getVersion();

    /**
     * Sets seven independent style flags in one call, so every flag must be passed each time;
     * there is no setter for a single flag.
     */
    void setPrintCharacterStyle(boolean bold, boolean italic, boolean strikethrough, boolean reverse,
                                boolean doubleHeight, boolean doubleWidth, boolean upsideDown);

    void setPrintGrayLevel(int grayLevel);

    void setPrintRowSpacing(int RowSpacing);

    void setPrintSpeed(int speed);

    void setPrintLeftMargin(int leftMargin);

    void setPrintRightMargin(int rightMargin);

    void setFeedRow(int rowNum);

    void setPrintCodePage(int CharCodePage);

    int getPrintCodePage();

    void setBarcodeHRI(int hri);

    void setBarcodeWidth(int width);

    void setBarcodeHeight(int height);

    void restoreDefault();

    void clearCache();

    int getPrinterType();

    void setPrinterType(int printerType);

    void print(String text);

    void print(String text, String filePath);

    /**
     * Only this print overload declares a checked exception, so callers must catch or declare
     * PrinterBarcodeInvalidException.
     */
    void print(String barcode, BarcodeType type) throws PrinterBarcodeInvalidException;

    void print(Bitmap bm);

    void print(Bitmap bitmap, int width, int height);

    void print(Bitmap bitmap, int styleNum);

    void print(byte[] cmd);

    int sendData(byte[] buff);

    int receiveData(byte[] tmpData);

    /**
     * Both byte-exchange calls that take a receive buffer need an array the caller allocates, and
     * they return an int.
     */
    int sendAndReceiveData(byte[] sendData, byte[] recData);

    void setPrinterStatusCallBack(PrinterStatusCallBack back);

    void setPrinterStatusCallBackEnable(boolean enable);

    /**
     * Firmware and font upgrades share the type, b_high, b_low and byte-buffer parameters, the
     * same shape as IPSAM.Upgrade.
     */
    boolean upgradeFW(int type, int b_high, int b_low, byte[] buff);

    boolean upgradeFont(int type, int b_high, int b_low, byte[] buff);

    boolean verifyFW(int type);

    boolean eraseFW(long offset);

    boolean eraseFlash();

    boolean initFW();
}
