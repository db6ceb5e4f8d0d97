/*
 * Turns a byte stream into frames of the form A5 5A, two length bytes, a command byte, data, an
 * XOR checksum, CR and LF, and keeps the decoded frames in a list for callers to take. parseData
 * runs a byte-by-byte state machine over the new bytes joined to any bytes left after the last
 * complete frame of the previous call. Each valid frame becomes a CmdInfo appended through addCmd.
 * takeCmd, takeCmdList and takeAllCmds remove entries matching a command and, unless -1 is passed,
 * a control word, and drop stale entries as they scan. reset clears both the list and the
 * carried-over bytes.
 */
package com.rscja.team.qcom.rs232utils;

import android.os.SystemClock;

import com.rscja.custom.CustomLog;
import com.rscja.deviceapi.HexLogger;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UhfProtocolParser {
    public String tag = "UHFProtocolParseBase";
    public final int stateIdle = 0; //空闲
    public final int stateWaitSecondHeader = 1; //等待第二个帧头
    public final int stateLengthHigh = 2; //数据长度高字节
    public final int stateLengthLow = 3;    //数据长度低字节
    public final int stateCommand = 4; //命令
    public final int stateData = 5;  //数据字段
    public final int stateChecksum = 6; //校验字段
    public final int stateCarriageReturn = 7; //回车字符
    public final int stateLineFeed = 8;  //换行字符
    public final int stateReserved = 9;  //预留
    public final int headerByte1 = 0xA5;
    public final int headerByte2 = 0x5A;
    public final int crByte = 13;
    public final int lfByte = 10;
    public byte fillByte = 0;
    /**
     * Holds the data field of the frame being parsed; its 2048-byte size also caps the length
     * field, so a frame carries at most 2040 data bytes.
     */
    public byte[] buffer = new byte[1024 * 2];
    /**
     * Decoded frames in arrival order; the copy-on-write list allows appends and removals from
     * different threads without external locking.
     */
    public CopyOnWriteArrayList<CmdInfo> cmdList = null;
    /**
     * Bytes from the previous parseData call that followed its last complete frame; null when
     * nothing is carried over.
     */
    public byte[] pendingBytes;

    public UhfProtocolParser(){
        cmdList = new CopyOnWriteArrayList<>();
        pendingBytes = null;
    }

    /**
     * Returns and removes the first entry with the given command whose control word matches, or
     * whose control word is anything when controlWord is -1; null if none matches. Entries passed
     * over on the way that are older than 40*250 = 10000 ms are removed.
     */
    public CmdInfo takeCmd(int cmd, int controlWord){
        if(cmdList.isEmpty()){
            return null;
        }
        LogUtility_qcom.myLogDebug(tag, "getCmd  =>>  cmd"+ cmd + "  controlWord="+controlWord);
        for(int i=0; i<cmdList.size(); i++){
            CmdInfo cmdInfo = cmdList.get(i);
            LogUtility_qcom.myLogDebug(tag, "["+i+"] cmdInfo.cmd"+ cmdInfo.cmd + "  controlWord="+cmdInfo.controlWord);
            if(cmdInfo.cmd == cmd){
                CustomLog.log("cmdInfo.cmd == cmd  =", cmd, tag);
                if(controlWord == -1){
                    cmdList.remove(cmdInfo);
                    return cmdInfo;
                }else if (controlWord == cmdInfo.controlWord) {
                    cmdList.remove(cmdInfo);
                    return cmdInfo;
                }
            }
            // 清理超过10s的旧数据
            if(SystemClock.elapsedRealtime() - cmdInfo.timestamp > (40*250)){
                cmdList.remove(cmdInfo);
                // Removal shifts later entries down by one, so the index steps back to visit the
                // entry that moved into slot i.
                i--;
            }
        }

        return null;
    }

    /**
     * Drops all decoded frames and any partial frame, so the next parseData starts only from its
     * own input.
     */
    public void reset(){
        cmdList.clear();

        pendingBytes = null;
    }

    /**
     * Removes and returns every matching entry in list order, with -1 matching any control word;
     * returns null rather than an empty list when nothing matches. Non-matching entries older than
     * 10000 ms are removed on the way.
     */
    public List<CmdInfo> takeCmdList(int cmd, int controlWord){
        if(cmdList.isEmpty()){
            return null;
        }
        List<CmdInfo> tmpCmdList = null;
        // The copy-on-write list iterates a snapshot, so a removal skips no entry.
        for(CmdInfo cmdInfo : cmdList){
            boolean found = false;
            if(cmdInfo.cmd == cmd){
                if(controlWord == -1){
                    found = true;
                    if(tmpCmdList == null){
                        tmpCmdList = new ArrayList<>();
                    }
                    tmpCmdList.add(cmdInfo);
                    cmdList.remove(cmdInfo);
                }else if (controlWord == cmdInfo.controlWord) {
                    found = true;
                    if(tmpCmdList == null){
                        tmpCmdList = new ArrayList<>();
                    }
                    tmpCmdList.add(cmdInfo);
                    cmdList.remove(cmdInfo);
                }
            }
            if(!found){
                // 清理超过10s的旧数据
                if(SystemClock.elapsedRealtime() - cmdInfo.timestamp > (40*250)){
                    cmdList.remove(cmdInfo);
                }
            }

        }

        return tmpCmdList;
    }

    /**
     * All entries for the command regardless of control word, via takeCmdList with -1.
     */
    public List<CmdInfo> takeAllCmds(int cmd){
        return takeCmdList(cmd, -1);
    }

    /**
     * One decoded frame: data is the data field, controlWord its first byte (0 when data is
     * empty), frame the whole frame rebuilt byte for byte, and timestamp the elapsedRealtime at
     * decoding, used for the 10 s expiry.
     */
    public class CmdInfo{
        public int cmd;
        public byte[] data;
        public int controlWord;
        public byte[] frame;
        public long timestamp;
    }

    /**
     * Appends at the end, so the take methods find older frames first.
     */
    public final void addCmd(CmdInfo cmdInfo){
        cmdList.add(cmdInfo);
        StringBuilder builder = new StringBuilder("addCmdList 增加解析后的命令数据 data=");
        HexLogger.logHex(cmdInfo.frame, builder, tag);
    }

    public final void clearCmds(){
        cmdList.clear();
    }

    /**
     * 解析数据
     *
     * @param inputBytes 待解析的数据
     */
    public void parseData(byte[] inputBytes) {
        // Empty input returns at once and leaves any carried-over bytes untouched.
        if (inputBytes == null || inputBytes.length == 0) {
            return;
        }
        byte[] lengthBytes = new byte[2];
        int checksumResult = 0;
        int inputIndex = 0, state = this.stateIdle, length = 0;
        int dataIndex = 0;
        int command = 0;
        int totalIndex = 0, value;
        boolean frameComplete = false;
        // New bytes go after the carried-over ones and the whole array is scanned from its start,
        // because the state is local and begins at idle on every call; a partial frame is thus
        // re-read from its header.
        if(pendingBytes != null && pendingBytes.length > 0){
            LogUtility_qcom.myLogDebug(this.tag, "合并数据!");
            byte[] tmpList = new byte[inputBytes.length + pendingBytes.length];
            System.arraycopy(pendingBytes, 0,  tmpList, 0, pendingBytes.length);
            System.arraycopy(inputBytes, 0,  tmpList, pendingBytes.length, inputBytes.length);
            pendingBytes = tmpList;
        } else {
            pendingBytes = inputBytes;
        }

        Arrays.fill(buffer, fillByte);
        while (inputIndex < pendingBytes.length) {
            // Masking with 0xFF turns the signed byte into 0-255 so it compares with 0xA5 and 0x5A
            // and enters the XOR unsigned.
            value = pendingBytes[inputIndex] & 0xFF;
            switch (state) {
                case stateIdle:
                    if (value == headerByte1) {
                        state = stateWaitSecondHeader;
                    } else {
                        state = stateIdle;
                    }
                    Arrays.fill(buffer, fillByte);
                    checksumResult = 0;
                    length = 0;
                    dataIndex = 0;
                    frameComplete = false;
                    break;

                case stateWaitSecondHeader:
                    // A mismatch returns to idle, and the mismatched byte itself is not rechecked
                    // as a new 0xA5.
                    if (value == headerByte2) {
                        state = stateLengthHigh;
                    } else {
                        checksumResult = 0;
                        length = 0;
                        dataIndex = 0;
                        frameComplete = false;
                        state = stateIdle;
                    }
                    break;

                case stateLengthHigh:
                    // lengthBytes keeps [1] high and [0] low, so the frame can
                    // be rebuilt later.
                    lengthBytes[1] = (byte) value;
                    // The checksum is the XOR of both length bytes, the command and every data
                    // byte; the header bytes are not included.
                    checksumResult ^= value;
                    length = value * 256;
                    state = stateLengthLow;
                    break;

                case stateLengthLow:
                    lengthBytes[0] = (byte) value;
                    checksumResult ^= value;
                    length += value;
                    // The length field counts the whole frame including its 8 fixed bytes (2
                    // header, 2 length, command, checksum, CR, LF), so below 8 cannot be a frame
                    // and above 2048 would overflow buffer. Example: 0x00 0x0B gives 11, leaving 3
                    // data bytes after the subtraction.
                    if (length < 8 || length > buffer.length) {
                        checksumResult = 0;
                        length = 0;
                        dataIndex = 0;
                        frameComplete = false;
                        state = stateIdle;
                        break;
                    }
                    length -= 8;
                    state = stateCommand;
                    break;

                case stateCommand:
                    checksumResult ^= value;
                    command = value;
                    // With no data bytes the next byte is already the checksum.
                    if (length > 0) {
                        state = stateData;
                    } else {
                        state = stateChecksum;
                    }
                    break;

                case stateData:
                    if (length == 0) {
                        state = stateIdle;
                        break;
                    }
                    if (dataIndex < length) {
                        checksumResult ^= value;
                        buffer[dataIndex++] = (byte) value;
                        if (dataIndex >= length) {
                            state = stateChecksum;
                        }
                    }
                    break;

                case stateChecksum:
                    // Example: length 00 09, command 0x10 and data 0x01 give 0x00^0x09^0x10^0x01 =
                    // 0x18 as the expected checksum byte.
                    if (checksumResult == value) {
                        state = stateCarriageReturn;
                    } else {
                        checksumResult = 0;
                        length = 0;
                        dataIndex = 0;
                        frameComplete = false;
                        state = stateIdle;
                    }
                    break;

                case stateCarriageReturn:
                    if (value == crByte) {
                        state = stateLineFeed;
                    } else {
                        checksumResult = 0;
                        length = 0;
                        dataIndex = 0;
                        frameComplete = false;
                        state = stateIdle;
                    }
                    break;

                case stateLineFeed:
                    if (value == lfByte) {
                        // totalIndex marks the first byte after this frame; everything before it
                        // counts as consumed when parseData ends.
                        totalIndex = inputIndex + 1;
                        state = stateIdle;
                        frameComplete = true;
                        break;
                    } else {
                        checksumResult = 0;
                        length = 0;
                        dataIndex = 0;
                        frameComplete = false;
                        state = stateIdle;
                    }
                    break;

                default:
                    Arrays.fill(buffer, fillByte);
                    checksumResult = 0;
                    length = 0;
                    dataIndex = 0;
                    frameComplete = false;
                    state = stateIdle;
                    break;
            }

            // Runs right after the LF byte, while length, command, buffer and checksumResult still
            // describe the frame just closed.
            if (frameComplete) {
                // More than 100000 unclaimed frames wipes the whole list before this one is added.
                if(cmdList.size()>100000){
                    LogUtility_qcom.myLogDebug(this.tag, "缓存数据过多先清空!");
                    clearCmds();
                }

                CmdInfo tmpCmdInfo = new CmdInfo();
                tmpCmdInfo.cmd = command;

                if(length > 0) {
                    tmpCmdInfo.data = Arrays.copyOf(buffer, length);
                    // Widening a byte to int keeps its sign, so a first data byte of 0x80-0xFF
                    // gives a negative controlWord.
                    tmpCmdInfo.controlWord = tmpCmdInfo.data[0];
                } else {
                    tmpCmdInfo.data = new byte[0];
                }

                // 重新组装完整的帧
                final byte[] frameData = new byte[length + 8];
                frameData[0] = (byte) headerByte1;
                frameData[1] = (byte) headerByte2;
                frameData[2] = lengthBytes[1];
                frameData[3] = lengthBytes[0];
                frameData[4] = (byte) command;
                if(length > 0){
                    for(int i=0; i<length; i++){
                        frameData[5+i] = tmpCmdInfo.data[i];
                    }
                }
                frameData[5+length] = (byte) checksumResult;
                frameData[6+length] = (byte) crByte;
                frameData[7+length] = (byte) lfByte;
                tmpCmdInfo.frame = frameData;
                tmpCmdInfo.timestamp = SystemClock.elapsedRealtime();

                addCmd(tmpCmdInfo);

                frameComplete = false;
            }

            ++inputIndex;
        }

        // More unconsumed bytes after the last frame than the longest frame (buffer.length) are
        // discarded rather than carried into the next call.
        if(pendingBytes.length - totalIndex > buffer.length){
            LogUtility_qcom.myLogDebug(this.tag, "缓存数据过多先清空2!");
            pendingBytes = null;
        } else if(pendingBytes.length > totalIndex){
            // Keeps the tail after the last frame, which may be the start of the next one; if no
            // frame completed, totalIndex is 0 and every byte is kept.
            pendingBytes = Arrays.copyOfRange(pendingBytes, totalIndex, pendingBytes.length);
        } else {
            pendingBytes = null;
        }
    }

    /**
     * 获取命令列表
     * @return CMD列表
     */
    public List<CmdInfo> getCmdList() {
        // Returns the live list itself, so additions and removals by callers act on the parser's
        // queue.
        return cmdList;
    }

}
