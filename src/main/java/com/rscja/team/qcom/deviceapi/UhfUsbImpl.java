/*
 * Provides a single USB-attached handheld reader. Its constructor wires a PL2302 serial port to
 * one RxUsbDataHandle, so every frame that arrives goes through that handler. UHF calls go to the
 * inherited A4 logic. Reader-specific calls pair a UhfCommandBuilder request with
 * usbPort.transmit, then parse the CmdInfo data of the reply. Barcode scans use the handler
 * directly: one waits synchronously with the callback detached, the other hands results to a
 * callback.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.UsbToUartReader;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.BarcodeDecodeCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.uhfhandler.RxUsbDataHandle;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.usb.UsbSerialPort;
import com.rscja.team.qcom.usb.pl2302.UsbSerialPl2302;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The handheld UHF reader on the USB host. Its UHF module speaks the A4 reader's commands, so the
 * UHF work is UsbToUartReader's, over a USB link whose frames RxUsbDataHandle sorts: tags, trigger
 * keys and barcodes. The reader's own features (scan engine, beeper, LED, battery, flash storage,
 * sleep time, STM32 controller) use UhfCommandBuilder's frames. It has one antenna and no GPIO.
 */
public class UhfUsbImpl extends UsbToUartReader {
    /** How long a scan may take, in ms. */
    public static final int SCAN_TIMEOUT_MS = 3000;
    /**
     * Created lazily by getInstance under the class lock, so all callers share one port and one
     * handler.
     */
    private static UhfUsbImpl single;
    public final UhfCommandBuilder commandBuilder = new UhfCommandBuilder();
    /**
     * This handler is given to the port in the constructor and also read directly by the scan
     * methods. Replacing it would split the frames between the two.
     */
    public final RxUsbDataHandle usbDataHandle = new RxUsbDataHandle();

    private UhfUsbImpl() {
        // The field usbPort is inherited. It must be set before init uses it, which is why it is
        // assigned in the only constructor.
        usbPort = new UsbSerialPort(new UsbSerialPl2302(), usbDataHandle);
    }

    public static synchronized UhfUsbImpl getInstance() {
        if (single == null) {
            single = new UhfUsbImpl();
        }
        return single;
    }

    /** As the A4 reader's, without its GPIO polling: the handheld has no GPIO. */
    @Override
    public boolean init(UsbDevice device, Context ctx) {
        // The superclass may start GPIO polling. It is stopped and cleared whether or not the
        // connection succeeded, and the result of super.init is returned unchanged.
        boolean connected = super.init(device, ctx);
        if (gpioMonitor != null) {
            gpioMonitor.requestStop();
            gpioMonitor = null;
        }
        return connected;
    }

    public List<UsbDevice> getUsbDeviceList(Context context) {
        return usbPort.getDeviceList(context);
    }

    public int getPower() {
        // The handheld has one antenna, so power is always read and written on ANT1.
        return getAntennaPower(AntennaEnum.ANT1);
    }

    public boolean setPower(int power) {
        return setAntennaPower(AntennaEnum.ANT1, power);
    }

    public int getFastID() {
        return getFastId();
    }

    /** Every tag waiting in the buffer. */
    public List<UHFTAGInfo> readTagFromBufferList() {
        List<UHFTAGInfo> tags = new ArrayList<>();
        // Drains the buffer until readTagFromBuffer returns null. When the buffer is already
        // empty, the result is an empty list, not null.
        for (UHFTAGInfo tag = readTagFromBuffer(); tag != null; tag = readTagFromBuffer()) {
            tags.add(tag);
        }
        return tags;
    }

    private byte[] reply(byte[] cmd) {
        CmdInfo cmdInfo = usbPort.transmit(cmd);
        // A transmit that yields no CmdInfo becomes null, and that null is what the parsers and
        // isSuccess receive.
        return cmdInfo == null ? null : cmdInfo.data;
    }

    private boolean succeeds(byte[] cmd) {
        return commandBuilder.isSuccess(reply(cmd));
    }

    public boolean setBeep(boolean beep) {
        return beep ? enableBeep() : disableBeep();
    }

    public boolean triggerBeep(int mode) {
        return succeeds(commandBuilder.getTriggerBeepSendData(mode));
    }

    public boolean openLed() {
        return succeeds(commandBuilder.getLedSendData(UhfCommandBuilder.LED_ON, 0, 0, 0));
    }

    public boolean closeLed() {
        return succeeds(commandBuilder.getLedSendData(UhfCommandBuilder.LED_OFF, 0, 0, 0));
    }

    public boolean blinkOfLed(int onTime, int offTime, int times) {
        return succeeds(commandBuilder.getLedSendData(UhfCommandBuilder.LED_BLINK, onTime, offTime, times));
    }

    public int getBattery() {
        return commandBuilder.parseIntData(reply(commandBuilder.getBatterySendData()));
    }

    public int getErrCode() {
        return commandBuilder.parseIntData(reply(commandBuilder.getErrCodeSendData()));
    }

    public int getReaderAwaitSleepTime() {
        return commandBuilder.parseIntData(reply(commandBuilder.getSleepTimeSendData()));
    }

    public boolean setReaderAwaitSleepTime(int time) {
        return succeeds(commandBuilder.setSleepTimeSendData(time));
    }

    @Override
    public boolean factoryReset() {
        return succeeds(commandBuilder.getFactoryResetSendData());
    }

    public String getSTM32Version() {
        return commandBuilder.parseTextData(reply(commandBuilder.getSTM32VersionSendData()));
    }

    public String getEx10SDKFirmware() {
        return commandBuilder.parseTextData(reply(commandBuilder.getEx10VersionSendData()));
    }

    public boolean uhfJump2BootSTM32() {
        return succeeds(commandBuilder.getJump2BootSTM32SendData());
    }

    /** The parameters of these types (type, length, value each); null when the reader refuses. */
    public byte[] getParameter(byte[] cmdType) {
        return commandBuilder.parseResponse(reply(commandBuilder.buildQuery(cmdType)));
    }

    public int getAllTagTotalFromFlash() {
        return commandBuilder.parseIntData(reply(commandBuilder.getFlashTagTotalSendData(false)));
    }

    public int getNewTagTotalFromFlash() {
        return commandBuilder.parseIntData(reply(commandBuilder.getFlashTagTotalSendData(true)));
    }

    /** Every stored tag, read one by one until the reader has no more. */
    public List<UHFTAGInfo> getTagDataFromFlash() {
        List<UHFTAGInfo> tags = new ArrayList<>();
        // There is no upper bound on index. The loop ends only at the first missing reply or
        // unparsable tag, so a failed read partway through returns the tags read so far.
        for (int index = 0; ; index++) {
            byte[] data = reply(commandBuilder.getFlashTagSendData(index));
            // Each stored tag is parsed with the antenna byte expected after the RSSI.
            UHFTAGInfo tag = data == null ? null : commandCodec.parseTagData(data, true);
            if (tag == null) {
                return tags;
            }
            tags.add(tag);
        }
    }

    public boolean deleteAllTagToFlash() {
        return succeeds(commandBuilder.getDeleteFlashTagsSendData());
    }

    /** Scans once; null when nothing was decoded in time. The barcode callback gets nothing meanwhile. */
    public byte[] scanBarcodeToBytes() {
        // The callback is saved and cleared so that the scan's own barcode is consumed by
        // waitValidCmd instead of being delivered to the callback. The finally block restores it
        // on every path, including the early null return.
        BarcodeDecodeCallback callback = usbDataHandle.barcodeCallback;
        usbDataHandle.setBarcodeCallback(null);
        try {
            usbDataHandle.waitCmd(UhfCommandBuilder.CMD_BARCODE, 0); // drops a barcode left from before
            // If nothing could be sent, the method returns at once rather than waiting
            // SCAN_TIMEOUT_MS for a reply that cannot come.
            if (usbPort.sendData(commandBuilder.getScanBarcodeSendData()) <= 0) {
                return null;
            }
            CmdInfo cmdInfo = usbDataHandle.waitValidCmd(UhfCommandBuilder.CMD_BARCODE, -1, SCAN_TIMEOUT_MS);
            return cmdInfo == null ? null : usbDataHandle.barcodeParser.parseBarcodeData(cmdInfo.data);
        } finally {
            usbDataHandle.setBarcodeCallback(callback);
        }
    }

    public String scanBarcode() {
        byte[] barcode = scanBarcodeToBytes();
        // The decoded bytes are read as UTF-8. A timed-out or failed scan stays null rather than
        // becoming an empty string.
        return barcode == null ? null : new String(barcode, StandardCharsets.UTF_8);
    }

    /** Scans once; the barcode goes to the callback, which also gets every later one. */
    public boolean startScanBarcode(BarcodeDecodeCallback callback) {
        // The callback is installed before the request is sent so the reply cannot arrive first.
        // It stays installed even when sending fails and false is returned.
        usbDataHandle.setBarcodeCallback(callback);
        return usbPort.sendData(commandBuilder.getScanBarcodeSendData()) > 0;
    }

    public void setKeyEventCallback(KeyEventCallback callback) {
        usbDataHandle.setKeyCallback(callback);
    }
}
