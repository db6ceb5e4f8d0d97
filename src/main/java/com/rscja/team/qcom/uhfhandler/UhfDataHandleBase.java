/*
 * Reassembles byte chunks from a UHF reader link into frames and hands each frame to the subclass.
 * receiveData appends each chunk to the pending bytes in partPack. parseAndDispatch then runs the
 * parseFrames state machine over them and passes every complete frame, in order, to handleCmd, and
 * the unconsumed tail is kept for the next chunk. Subclasses put frames either in tagQueue,
 * drained with pollTag, or in cmdCache, where the wait methods find replies and remove what they
 * return. receiveData is not synchronized and reuses buffer, partPack and parseState, so chunks
 * must be fed from one thread in arrival order.
 */
package com.rscja.team.qcom.uhfhandler;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Uhf串口数据解析基类
 *
 * 包含:收数据-> 粘包、拼包-> 解析,解析后的指令由子类处理
 */
public  abstract class UhfDataHandleBase {
    public String tag=  "UHFDataHandleBase";

    /**
     * One parsed frame. addr is the first payload byte, or 0 with no payload. data is the payload
     * alone, timestamp is SystemClock.elapsedRealtime() at parse time, and packet is the rebuilt
     * full frame, left null when acceptCmd returned false.
     */
    public class CmdInfo{
        public int cmd;
        public int addr;
        public byte[] data;
        public long timestamp;
        public byte[] packet;
    }

    public final int VALUE_0 = 0x00;
    public final int VALUE_1 = 0x01;
    public final int VALUE_2 = 0x02;
    public final int VALUE_3 = 0x03;
    public final int VALUE_4 = 0x04;
    public final int VALUE_5 = 0x05;
    public final int VALUE_6 = 0x06;
    public final int VALUE_7 = 0x07;
    public final int VALUE_8 = 0x08;
    public final int VALUE_9 = 0x09;

    /**
     * Static, so it is shared by every handler instance. Only waitValidCmd reads it, ending its
     * wait after the current pass once the flag is true.
     */
    public static boolean aborted = false; //是否中断

    public final int HEAD_BYTE_1 = 0x00A5;
    public final int HEAD_BYTE_2 = 0x005A;
    public final int CR_BYTE = 0x0d;
    public final int LF_BYTE = 0x0a;

    public byte FILL_BYTE = 0x00;

    /**
     * Holds the payload of the frame being parsed and is reused by every parseFrames call. Its
     * 2048 bytes match the largest accepted frame length, so a payload of up to 2040 bytes fits.
     * receiveData also uses this length as the limit on carried-over bytes.
     */
    public byte[] buffer = new byte[2048];
    /**
     * Bytes not yet consumed by a complete frame. receiveData puts them in front of the next
     * chunk. Null when nothing is pending.
     */
    public byte[] partPack = null;

    /**
     * Copy-on-write, so the wait methods can remove entries while iterating a snapshot as the
     * receiving thread appends.
     */
    public CopyOnWriteArrayList<CmdInfo> cmdCache = new CopyOnWriteArrayList<CmdInfo>();
    /**
     * Bounded at 20480 entries. offer silently drops frames once it is full.
     */
    public LinkedBlockingQueue<CmdInfo> tagQueue = new LinkedBlockingQueue<CmdInfo>(20480);

    public void clearAll(){
        tagQueue.clear();
        cmdCache.clear();
    }

    public void clearCmds() {
        cmdCache.clear();
    }

    /**
     * A cache with more than 100 entries is emptied outright. Otherwise only entries older than
     * 5000 ms are removed. Removing inside the loop is allowed because the iterator walks a
     * snapshot.
     */
    public synchronized void removeExpired() {

        if (cmdCache.isEmpty()) {
            return;
        }
        if(cmdCache.size()>100) {
            cmdCache.clear();
            return;
        }
        for (CmdInfo cmdInfo : cmdCache) {
            if (SystemClock.elapsedRealtime() - cmdInfo.timestamp > 5 * 1000) {
                cmdCache.remove(cmdInfo);
            }
        }
    }


    public void clearTags() {
        tagQueue.clear();
    }

    /**
     * Returns null at once when the queue is empty and never blocks.
     */
    public CmdInfo pollTag() {
        return tagQueue.poll();
    }

    /**
     * Positions in the array given to parseFrames. scanPos is where scanning starts. startPos is
     * the latest header candidate, one before the byte checked in state 1. endPos is the index
     * just after the LF of the last complete frame, or 0 if none. The setters return this so calls
     * can be chained.
     */
    public class ParseState {
        public int endPos = 0;
        public int startPos = 0;
        public int scanPos = 0;

        public ParseState setStartPos(int startPos) {
            this.startPos = startPos;
            return this;
        }

        public void reset() {
            this.endPos = 0;
            this.startPos = 0;
            this.scanPos = 0;
        }

        public ParseState setScanPos(int scanPos) {
            this.scanPos = scanPos;
            return this;
        }

        public ParseState setEndPos(int endPos) {
            this.endPos = endPos;
            return this;
        }
    }


    public ParseState parseState = new ParseState();

    /**
     * Waits up to timeoutMs, polling every 10 ms; one check runs even with 0.
     * addr -1 matches any address. Returns the newest match; all matches leave the cache, so older
     * ones are lost.
     */
    public CmdInfo waitCmdAddr(int cmd, int addr, int timeoutMs) {
        long startTime = SystemClock.elapsedRealtime();
        do {
            List<CmdInfo> cmds = takeCmdsAddr(cmd,addr);
            if (cmds != null && cmds.size() > 0) {
                CmdInfo newest = null;
                for (CmdInfo cmdInfo : cmds) {
                    if (newest == null || cmdInfo.timestamp > newest.timestamp) {
                        newest = cmdInfo;
                    }
                }
                return newest;
            }
            // With a zero timeout the loop makes one check without sleeping.
            if (timeoutMs > 0) {
                SystemClock.sleep(10);
            }
        } while (SystemClock.elapsedRealtime() - startTime < timeoutMs);

        return null;
    }

    /**
     * Waits like waitCmdAddr but ignores 0xE5 frames whose three-byte payload is 2 followed by 2
     * or 0. These frames have already been taken out of the cache and are lost. If every match is
     * ignored the wait continues, and it also stops once aborted is true.
     */
    public CmdInfo waitValidCmd(int cmd, int addr,int timeoutMs) {
        long startTime = SystemClock.elapsedRealtime();
        do {
            List<CmdInfo> cmds = takeCmdsAddr(cmd,addr);
            if (cmds != null && cmds.size() > 0) {
                CmdInfo newest = null;
                for (CmdInfo cmdInfo : cmds) {
                    if(cmdInfo.cmd == 0xE5 && cmdInfo.data.length==3 && cmdInfo.data[0]==2 && (cmdInfo.data[1]==2 || cmdInfo.data[1]==0)){
                        continue;
                    }
                    if (newest == null || cmdInfo.timestamp > newest.timestamp) {
                        newest = cmdInfo;
                    }
                }
                if (newest != null) return newest;
            }

            if (timeoutMs > 0) {
                SystemClock.sleep(10);
            }
        } while (!aborted && SystemClock.elapsedRealtime() - startTime < timeoutMs);

        return null;
    }

    public CmdInfo waitCmd(int cmd, int timeoutMs) {
        return waitCmdAddr(cmd,-1,timeoutMs);
    }

    // Names the socket managers use for the members above.
    public void addData(byte[] data) {
        receiveData(data);
    }

    public CmdInfo getCmdInfo(int cmd, int timeoutMs) {
        return waitCmd(cmd, timeoutMs);
    }

    public CmdInfo getCmdInfo(int cmd, int addr, int timeoutMs) {
        return waitCmdAddr(cmd, addr, timeoutMs);
    }

    public void clearCache() {
        clearAll();
    }

    /**
     * Removes and returns the newest cached reply, or null.
     */
    public synchronized CmdInfo getLatestCmdInfo() {
        CmdInfo latest = null;
        for (CmdInfo cmdInfo : cmdCache) {
            if (latest == null || cmdInfo.timestamp >= latest.timestamp) {
                latest = cmdInfo;
            }
        }
        if (latest != null) {
            cmdCache.remove(latest);
        }
        return latest;
    }

    /**
     * Removes and returns the oldest cached reply, or null.
     */
    public synchronized CmdInfo getFirstCmdInfo() {
        // Entries are appended in parse order, so index 0 is the oldest.
        return cmdCache.isEmpty() ? null : cmdCache.remove(0);
    }

    /**
     * Null is ignored. No duplicate or age check is made here.
     */
    public synchronized void addCmd(CmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }

        cmdCache.add(cmdInfo);
    }


    /**
     * Scans data from parseState.scanPos, one byte at a time. A frame is A5 5A, a two-byte
     * big-endian total length, the command byte, length minus 8 payload bytes, an XOR checksum
     * over the length bytes, command and payload, then CR LF. On a bad total length (outside
     * 8..2048), checksum or trailer, the search for a header resumes at the next byte. Example: A5
     * 5A 00 09 10 01 18 0D 0A has length 9, payload 01 and checksum 00^09^10^01 = 18. Returns the
     * frames in order, or null if none completed.
     */
    public final List<CmdInfo> parseFrames(byte[] data, ParseState parseState) {
        int status = 0;
        int end = 0;
        int parseLength = 0;
        byte[] length = new byte[2];
        int cmd = 0;
        int sum = 0;
        int bufIndex = 0;
        int startPos = parseState.scanPos;

        Arrays.fill(buffer, FILL_BYTE);

        List<CmdInfo> cmdInfoList = null;

        for (int i = startPos; i < data.length; i++) {
            int val = data[i];
            val &= 0xff;

            switch (status) {
                case 0:

                    if (val == HEAD_BYTE_1) {
                        status = 1;
                    } else {
                        status = 0;
                    }
                    Arrays.fill(buffer, FILL_BYTE);
                    sum = 0;
                    parseLength = 0;
                    bufIndex = 0;
                    end = 0;

                    break;
                case 1:
                    if (val == HEAD_BYTE_2) {
                        status = 2;
                    } else {
                        status = 0;
                    }
                    // Records the candidate's position whether or not this byte matched, so
                    // receiveData can keep an unfinished frame from its first byte.
                    parseState.startPos = i - 1;
                    break;
                case 2:
                    // length[1] keeps the high byte so the packet can be rebuilt in wire order.
                    length[1] = (byte) val;
                    sum ^= val;
                    parseLength = val << 8;
                    status = 3;
                    break;
                case 3:
                    length[0] = (byte) val;
                    sum ^= val;
                    parseLength += val;
                    // The length counts the whole frame including its 8 fixed bytes. After this
                    // step parseLength is only the payload size.
                    if (parseLength >= 8 && parseLength <= 2048) {
                        parseLength = parseLength - 8;
                        status = 4;
                    } else {
                        status = 0;
                    }
                    break;
                case 4:
                    cmd = val;
                    sum ^= val;
                    // With an empty payload, state 5 is skipped and the next byte is read as the
                    // checksum.
                    if (parseLength > 0) {
                        status = 5;
                    } else {
                        status = 6;
                    }
                    break;
                case 5:

                    if (parseLength == 0) {
                        status = 0;
                        break;
                    }
                    if (bufIndex < parseLength) {
                        sum ^= val;
                        buffer[bufIndex++] = (byte) val;
                        if (bufIndex >= parseLength) {
                            status = 6;
                        }
                    }
                    break;
                case 6:
                    if (sum == val) {
                        status = 7;
                    } else {
                        status = 0;
                    }
                    break;
                case 7:
                    if (val == CR_BYTE) {
                        status = 8;
                    } else {
                        status = 0;
                    }
                    break;
                case 8:
                    if (val == LF_BYTE) {
                        status = 0;
                        // endPos moves forward with each completed frame, so it ends just after
                        // the last one.
                        parseState.endPos = i + 1;
                        end = 1;
                    } else {
                        status = 0;
                    }
                    break;

                default:
                    Arrays.fill(buffer, FILL_BYTE);
                    sum = 0;
                    parseLength = 0;
                    bufIndex = 0;
                    end = 0;
                    break;
            }

            if (end == 1) {
                // Limits growth when replies are never collected.
                if (cmdCache.size() > 1000) {
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(tag, "缓存数据过多先清空!");
                    }
                    cmdCache.clear();
                }
                CmdInfo msg = new CmdInfo();
                msg.cmd = cmd;
                if (parseLength > 0) {
                    msg.data = Arrays.copyOf(buffer, parseLength);
                    msg.addr = msg.data[0] & 0xff;
                } else {
                    msg.data = new byte[0];
                }
                // Subclasses can decline the packet copy. When they do, packet stays null, so
                // handlers must not read it for such frames.
                if (this.acceptCmd(msg)){
                    msg.packet = new byte[parseLength + 8];
                    msg.packet[0] = (byte) HEAD_BYTE_1;
                    msg.packet[1] = HEAD_BYTE_2;
                    msg.packet[2] = length[1];
                    msg.packet[3] = length[0];
                    msg.packet[4] = (byte) cmd;
                    if (parseLength > 0) {
                        for (int j = 0; j < parseLength; j++) {
                            msg.packet[j + 5] = msg.data[j];
                        }
                    }
                    msg.packet[parseLength + 5] = (byte) sum;
                    msg.packet[parseLength + 6] = CR_BYTE;
                    msg.packet[parseLength + 7] = LF_BYTE;
                }

                msg.timestamp = SystemClock.elapsedRealtime();

                if (cmdInfoList == null) {
                    cmdInfoList = new ArrayList<CmdInfo>();
                }
                cmdInfoList.add(msg);
                status = 0;
                end = 0;
            }

        }

        return cmdInfoList;
    }


    public List<CmdInfo> takeCmds(int cmd) {
        return takeCmdsAddr(cmd,-1);
    }

    /**
     * Removes and returns, in cache order, every entry with the given cmd and, unless addr is -1,
     * the given addr. Returns null rather than an empty list when nothing matches. While walking
     * it also evicts non-matching entries older than 5000 ms. Example: with cmd 0x10 at addr 1 and
     * cmd 0x10 at addr 2 cached, takeCmdsAddr(0x10, 2) returns only the second entry.
     */
    public synchronized List<CmdInfo> takeCmdsAddr(int cmd,int addr) {
        if (cmdCache.isEmpty()) {
            return null;
        }

        List<CmdInfo> result = null;

        for (CmdInfo cmdInfo : cmdCache) {
            boolean isFound = false;
            if (cmdInfo.cmd == cmd) {
                isFound = true;
                if(addr == -1){
                    if (result == null) {
                        result = new ArrayList<CmdInfo>();
                    }
                    result.add(cmdInfo);
                    cmdCache.remove(cmdInfo);
                }else{
                    if(addr==cmdInfo.addr){
                        if (result == null) {
                            result = new ArrayList<CmdInfo>();
                        }
                        result.add(cmdInfo);
                        cmdCache.remove(cmdInfo);
                    }else{
                        isFound = false;
                    }
                }
            }

            if (!isFound && SystemClock.elapsedRealtime() - cmdInfo.timestamp > 5 * 1000) {
                cmdCache.remove(cmdInfo);
            }
        }
        return result;
    }

    public void receiveData(byte[] data) {
        // Null or empty chunks are ignored and leave partPack unchanged.
        if (data == null || data.length == 0) {
            return;
        }

        if (partPack != null && partPack.length > 0) {
            byte[] merged = new byte[data.length + partPack.length];
            System.arraycopy(partPack, 0, merged, 0, partPack.length);
            System.arraycopy(data, 0, merged, partPack.length, data.length);
            partPack = merged;
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "合并数据! part_pack=" + StringUtility.bytes2HexString(partPack));
            }

        } else {
            partPack = data;
        }


        boolean success = false;
        int startPos = 0;
        // Each call rescans the whole pending array from index 0, so positions left from the
        // previous call must be cleared first.
        parseState.reset();

        // This check only logs, and only when both leading bytes differ from the header; parsing
        // is unaffected.
        if(partPack.length > 2){
            if(((partPack[0] & 0xFF) != HEAD_BYTE_1) && ((partPack[1] & 0xFF) != HEAD_BYTE_2)){
                Log.d("DeviceAPI_API","数据错误1! part_pack=" + StringUtility.bytes2HexString(partPack));
            }
        }

        success = parseAndDispatch(partPack, parseState);
        startPos = parseState.startPos;

        // When no frame completed and more than 10 bytes are pending, a second pass starts at
        // index 1 with fresh state. This lets the scan skip the bytes at index 0 that the first
        // pass locked onto.
        if(!success){
            if(partPack.length > 10){
                if(((partPack[0] & 0xFF) != HEAD_BYTE_1) && ((partPack[1] & 0xFF) != HEAD_BYTE_2)){
                    Log.d("DeviceAPI_API","数据错误2! part_pack=" + StringUtility.bytes2HexString(partPack));
                }

                parseState.reset();
                success = parseAndDispatch(partPack, parseState.setScanPos(1));

            }
        }

        // startPos, taken after the first pass, is the latest header candidate. A completed frame
        // overrides it, so the leftover starts right after the last frame's LF. Example: 12
        // pending bytes holding one 9-byte frame and 3 stray bytes give endPos 9, and those 3
        // bytes are carried forward.
        if (parseState.endPos != 0) {
            startPos = parseState.endPos;
        }

        // More leftover bytes than the longest frame (buffer.length) are discarded whole instead
        // of being carried forward.
        if (partPack.length - startPos > buffer.length) { //缓存数据过多先清空
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "缓存数据过多先清空2!");
            }
            partPack = null;
        } else if (partPack.length > startPos) {
            partPack = Arrays.copyOfRange(partPack, startPos, partPack.length);
        } else {
            partPack = null;
        }
    }

    /**
     * Each frame's handleCmd runs in order on the thread that called receiveData, before the
     * leftover is trimmed. Returns false only when no frame completed, which triggers the second
     * pass in receiveData.
     */
    public final boolean parseAndDispatch(byte[] partPack, ParseState parseState) {

        List<CmdInfo> cmdInfoList = this.parseFrames(partPack, parseState);
        if (cmdInfoList == null) {
            return false;
        }
        for (CmdInfo cmdInfo : cmdInfoList) {
            if(LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "增加解析后的数据 cmdInfo.cmd=" + Integer.toHexString(cmdInfo.cmd));
            }

            this.handleCmd(cmdInfo);
        }
        return true;
    }

    /**
     * 处理解析后的协议数据
     */
    public abstract void handleCmd(CmdInfo msg);

    /**
     * 指令过滤:返回true时为该指令生成完整数据包(packet)
     * @param msg
     * @return
     */
    public abstract boolean acceptCmd(CmdInfo msg);
}
