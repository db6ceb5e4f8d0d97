package com.rscja.team.qcom.deviceapi;

import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.build;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds and parses the frames of the handheld readers' own commands (scan engine, trigger key,
 * beeper, LED, battery, flash storage, sleep time, STM32 controller, parameter query). The UHF
 * module's commands are UhfCommandCodec's, and so is the frame. A reply carries the request's
 * command + 1 and starts with a status byte (1 = success); the reader sends barcodes (CMD_BARCODE),
 * key events (CMD_KEY) and, while inventorying, tags (CMD_TAG) on its own.
 */
public class UhfCommandBuilder {
    public static final int CMD_GET_BATTERY = 0xC0, CMD_TRIGGER_BEEP = 0xC2, CMD_LED = 0xC4;
    public static final int CMD_FLASH_TOTAL = 0xC6, CMD_FLASH_READ = 0xC8, CMD_FLASH_DELETE = 0xCA;
    public static final int CMD_GET_SLEEP_TIME = 0xCC, CMD_SET_SLEEP_TIME = 0xCE, CMD_ERR_CODE = 0xD0, CMD_FACTORY_RESET = 0xD2;
    public static final int CMD_STM32_VERSION = 0xD4, CMD_EX10_VERSION = 0xD6, CMD_JUMP_BOOT_STM32 = 0xD8, CMD_QUERY = 0xDA;
    public static final int CMD_SCAN_BARCODE = 0xE4, CMD_BARCODE = 0xE5, CMD_KEY = 0xE6, CMD_TAG = 0xEC;
    /** LED modes of getLedSendData. */
    public static final int LED_OFF = 0, LED_ON = 1, LED_BLINK = 2;

    /** True for a reply with the success status. */
    public boolean isSuccess(byte[] data) {
        return data != null && data.length > 0 && data[0] == 1;
    }

    /** The big-endian number after the status, or -1. */
    public int parseIntData(byte[] data) {
        if (!isSuccess(data) || data.length < 2) return -1;
        int value = 0;
        for (int i = 1; i < data.length; i++) value = value << 8 | (data[i] & 0xFF);
        return value;
    }

    /** The text after the status, or null. */
    public String parseTextData(byte[] data) {
        return isSuccess(data) ? new String(data, 1, data.length - 1, StandardCharsets.UTF_8) : null;
    }

    public byte[] getBatterySendData() {
        return build(CMD_GET_BATTERY);
    }

    public byte[] getTriggerBeepSendData(int mode) {
        return build(CMD_TRIGGER_BEEP, mode);
    }

    /** Times in ms; times is the number of blinks. */
    public byte[] getLedSendData(int mode, int onTime, int offTime, int times) {
        return build(CMD_LED, mode, onTime >> 8, onTime, offTime >> 8, offTime, times);
    }

    /** Answered with the number of stored tags, or with onlyNew of those the host has not read yet. */
    public byte[] getFlashTagTotalSendData(boolean onlyNew) {
        return build(CMD_FLASH_TOTAL, onlyNew ? 1 : 0);
    }

    /** Answered like a single inventory with the stored tag at this index. */
    public byte[] getFlashTagSendData(int index) {
        return build(CMD_FLASH_READ, index >> 8, index);
    }

    public byte[] getDeleteFlashTagsSendData() {
        return build(CMD_FLASH_DELETE);
    }

    public byte[] getSleepTimeSendData() {
        return build(CMD_GET_SLEEP_TIME);
    }

    /** Idle time in seconds before the reader sleeps. */
    public byte[] setSleepTimeSendData(int time) {
        return build(CMD_SET_SLEEP_TIME, time >> 8, time);
    }

    public byte[] getErrCodeSendData() {
        return build(CMD_ERR_CODE);
    }

    public byte[] getFactoryResetSendData() {
        return build(CMD_FACTORY_RESET);
    }

    public byte[] getSTM32VersionSendData() {
        return build(CMD_STM32_VERSION);
    }

    public byte[] getEx10VersionSendData() {
        return build(CMD_EX10_VERSION);
    }

    public byte[] getJump2BootSTM32SendData() {
        return build(CMD_JUMP_BOOT_STM32);
    }

    /** Asks for the parameters of these types; no type asks for all. */
    public byte[] buildQuery(byte[] typeList) {
        return build(CMD_QUERY, typeList);
    }

    /** The parameters a query reply holds, each as type, length and value; null on a failure. */
    public byte[] parseResponse(byte[] data) {
        return isSuccess(data) ? Arrays.copyOfRange(data, 1, data.length) : null;
    }

    /** Answered by a CMD_BARCODE frame with the barcode, after the scan status replies. */
    public byte[] getScanBarcodeSendData() {
        return build(CMD_SCAN_BARCODE);
    }
}
