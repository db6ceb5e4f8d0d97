/*
 * Decodes a byte stream into frames laid out as A5 5A, a two-byte big-endian total length, a
 * command code, data, an XOR checksum, then 0D 0A, and hands each complete frame to the subclass
 * through handleCmd. parseBytes keeps any bytes after the last complete frame in dataLast and
 * prepends them to the next chunk, so a frame split across reads is decoded once the rest arrives.
 * Subclasses route frames either to tagCmdQueue or, through addCmd, to cmdList, which readers
 * empty with drainCmds or takeCmdsOfType. Every access to cmdList in this class goes through lock,
 * and entries older than 5000 ms are pruned as new frames are added.
 */
package com.rscja.team.qcom.uhfparse;

import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public abstract class UhfProtocolParser {

    public String tag = "UHFProtocolProtocolParseBase";

    /**
     * States of the parseBytes state machine, one per frame field, in the order the bytes arrive.
     */
    public final int STATE_IDLE = 0;
    public final int STATE_FRAME_A5 = 1;
    public final int STATE_LEN_H = 2;
    public final int STATE_LEN_L = 3;
    public final int STATE_CMD = 4;
    public final int STATE_DATA = 5;
    public final int STATE_FCS = 6;
    public final int STATE_0D = 7;
    public final int STATE_0A = 8;
    public final int STATE_END = 9;

    public final int HEAD_A5 = 0xA5;
    public final int HEAD_5A = 0X5A;
    public final int TAIL_0D = 0X0D;
    public final int TAIL_0A = 0X0A;
    /**
     * Value written over cmdData before each frame, so bytes left from a longer earlier frame do
     * not linger.
     */
    public byte fillvalue = 0;
    /**
     * Holds the data field of the frame being decoded. 2048 matches the largest allowed length, of
     * which at most 2040 bytes are data.
     */
    public byte[] cmdData = new byte[2048];  // 每次记录的名命令数据
    /**
     * Unconsumed tail of the stream between parseBytes calls. It is either null or the bytes from
     * the start of an incomplete frame (or unmatched bytes) onward.
     */
    public byte[] dataLast = null;         // 剩余的数据

    /**
     * One decoded frame. subCode is the first data byte as a signed value, so a byte of 0x80 or
     * more gives a negative subCode. fullData stays null unless acceptsCmd returned true.
     */
    public class CmdFrame {
        public int cmdCode;            // 命令码  对应 cmd
        public int subCode;            // 命令附加码 对应 addr
        public long timestamp;         // 时间戳
        public byte[] data; // 有效数据
        public byte[] fullData; // 完整的数据
    }

    /**
     * The list is not bounded by its initial capacity, but clearExpired empties it once it holds
     * more than 100 frames.
     */
    public ArrayList<CmdFrame> cmdList = new ArrayList<CmdFrame>(1024);            // 除了标签外的命令缓存队列
    /**
     * Bounded to 20480 frames: offer drops new tag frames once it is full.
     */
    public LinkedBlockingQueue<CmdFrame> tagCmdQueue = new LinkedBlockingQueue<CmdFrame>(20480);         // 标签命令缓存队列

    public IUHFInventoryCallback inventoryCallback = null;

    public ReentrantLock lock = new ReentrantLock();

    /**
     * Returning true makes parseBytes rebuild fullData for the frame before handleCmd sees it.
     */
    public abstract boolean acceptsCmd(CmdFrame cmd);

    /**
     * Called once per complete, checksum-verified frame, on the thread that called parseBytes.
     */
    public abstract void handleCmd(CmdFrame frame);

    //清除标签队列
    public void clearTagCmds() {
        tagCmdQueue.clear();
    }

    //取出所有命令
    public List<CmdFrame> drainCmds() {
        try {
            lock.lock();
            if (cmdList.isEmpty()) {
                return null;
            }
            List<CmdFrame> result = new ArrayList<>();
            Iterator<CmdFrame> iterator = cmdList.iterator();
            while (iterator.hasNext()) {
                CmdFrame cmd = iterator.next();
                result.add(cmd);
                iterator.remove();
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    public CmdFrame pollTagCmd() {
        return tagCmdQueue.poll();
    }

    public List<CmdFrame> takeCmdsOfType(int cmd) {
        return takeCmdsOfTypeAndAddr(cmd, -1);
    }

    // 提取指定的命令并从缓存中删除，同时删除过期的命令
    public List<CmdFrame> takeCmdsOfTypeAndAddr(int cmd, int addr) {
        try {
            lock.lock();
            if (cmdList.isEmpty()) {
                return null;
            }
            List<CmdFrame> result = null;
            Iterator<CmdFrame> iterator = cmdList.iterator();
            while (iterator.hasNext()) {
                CmdFrame c = iterator.next();
                if (c.cmdCode == cmd) {
                    if (addr == -1) {
                        // 地址为-1时只按命令码匹配
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(c);
                        iterator.remove();
                        continue;
                    } else if (addr == c.subCode) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(c);
                        iterator.remove();
                        continue;
                    }
                }
                if (SystemClock.elapsedRealtime() - c.timestamp > 5000L) {
                    iterator.remove();
                }
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    // 清除之前的过期命令，缓存过多时全部清空
    public void clearExpired() {
        try {
            lock.lock();
            if (cmdList.isEmpty()) {
                return;
            }
            if (cmdList.size() > 100) {
                cmdList.clear();
                return;
            }
            Iterator<CmdFrame> iterator = cmdList.iterator();
            while (iterator.hasNext()) {
                CmdFrame c = iterator.next();
                if (SystemClock.elapsedRealtime() - c.timestamp > 5000L) {
                    iterator.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    // 加命令到缓存中
    public void addCmd(CmdFrame cmd) {
        // Pruning and adding take the lock separately, so another thread can run between them.
        clearExpired();

        lock.lock();
        try {
            cmdList.add(cmd);
        } finally {
            lock.unlock();
        }
    }


    // 解析命令数据
    public void parseBytes(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return;
        }
        // Leftover bytes from the previous call are placed before the new chunk, so a frame
        // started there is decoded from its first byte.
        if (dataLast != null && dataLast.length > 0) {
            byte[] temp = new byte[buf.length + dataLast.length];
            System.arraycopy(dataLast, 0, temp, 0, dataLast.length);
            System.arraycopy(buf, 0, temp, dataLast.length, buf.length);
            dataLast = temp;
        } else {
            dataLast = buf;
        }

        Arrays.fill(cmdData, fillvalue);
        byte[] dataLen = new byte[2];
        int cmdCode = 0;
        int state = STATE_IDLE;
        int dataIndex = 0;
        int checksum = 0;
        int dataLenInt = 0;
        // curPos marks the index just past the last complete frame; only bytes from there on are
        // kept for the next call.
        int curPos = 0;
        boolean isEnd = false;

        for (int i = 0; i < dataLast.length; i++) {
            int ch = dataLast[i] & 0xFF;
            switch (state) {
                // Resetting here clears partial-frame data whenever scanning restarts, including
                // after a mismatch.
                case STATE_IDLE:
                    if (ch == HEAD_A5) {
                        state = STATE_FRAME_A5;
                    } else {
                        state = STATE_IDLE;
                    }
                    Arrays.fill(cmdData, fillvalue);
                    checksum = 0;
                    dataLenInt = 0;
                    dataIndex = 0;
                    isEnd = false;
                    break;
                case STATE_FRAME_A5:
                    if (ch == HEAD_5A) {
                        state = STATE_LEN_H;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                // The checksum covers both length bytes, the command code and the data, but not
                // the header, checksum or tail bytes.
                case STATE_LEN_H:
                    dataLen[1] = (byte) ch;
                    checksum ^= ch;
                    dataLenInt = ch * 256;
                    state = STATE_LEN_L;
                    break;
                case STATE_LEN_L:
                    dataLen[0] = (byte) ch;
                    checksum ^= ch;
                    dataLenInt += ch;
                    // The length counts the whole frame, so 8 means no data. Values outside
                    // 8..2048 are treated as noise.
                    if (dataLenInt < 8 || dataLenInt > 2048) {  // 判断长度是否有效
                        state = STATE_IDLE;
                    } else {
                        dataLenInt = dataLenInt - 8;  // 8 为帧头、长度、命令码、校验和帧尾的字节数
                        state = STATE_CMD;
                    }
                    break;
                case STATE_CMD:
                    checksum ^= ch;
                    // A frame with no data skips straight to checking the checksum.
                    if (dataLenInt > 0) {
                        state = STATE_DATA;
                    } else {
                        state = STATE_FCS;
                    }
                    cmdCode = ch;
                    break;
                case STATE_DATA:
                    if (dataLenInt == 0) {
                        state = STATE_IDLE;
                        break;
                    }
                    if (dataIndex < dataLenInt) {
                        checksum ^= ch;
                        cmdData[dataIndex++] = (byte) ch;
                        if (dataIndex >= dataLenInt) {
                            state = STATE_FCS;
                        }
                    }
                    break;
                case STATE_FCS:
                    if (checksum == ch) {
                        state = STATE_0D;
                    } else {
                        state = STATE_IDLE;
                    }

                    break;
                case STATE_0D:
                    if (ch == TAIL_0D) {
                        state = STATE_0A;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_0A:
                    if (ch == TAIL_0A) {
                        // Only a full tail advances curPos, so a frame cut off anywhere before 0A
                        // is rescanned on the next call.
                        curPos = i + 1;
                        state = STATE_IDLE;
                        isEnd = true;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                default:
                    Arrays.fill(cmdData, fillvalue);
                    checksum = 0;
                    dataLenInt = 0;
                    dataIndex = 0;
                    isEnd = false;
                    break;
            }
            // fullData is rebuilt from the decoded fields rather than copied from the stream.
            // timestamp uses elapsedRealtime, so the 5000 ms expiry is unaffected by wall-clock
            // changes.
            if (isEnd) {
                CmdFrame frame = new CmdFrame();
                frame.cmdCode = cmdCode;
                if (dataLenInt > 0) {
                    frame.data = Arrays.copyOf(cmdData, dataLenInt);
                    frame.subCode = frame.data[0];
                } else {
                    frame.data = new byte[0];
                }
                if (acceptsCmd(frame)) {
                    byte[] cmdBytes = new byte[8 + dataLenInt];
                    cmdBytes[0] = (byte) HEAD_A5;
                    cmdBytes[1] = (byte) HEAD_5A;
                    cmdBytes[2] = dataLen[1];
                    cmdBytes[3] = dataLen[0];
                    cmdBytes[4] = (byte) cmdCode;
                    if (dataLenInt > 0) {
                        for (int j = 0; j < dataLenInt; j++) {
                            cmdBytes[5 + j] = frame.data[j];
                        }
                    }
                    cmdBytes[5 + dataLenInt] = (byte) checksum;
                    cmdBytes[6 + dataLenInt] = (byte) TAIL_0D;
                    cmdBytes[7 + dataLenInt] = (byte) TAIL_0A;
                    frame.fullData = cmdBytes;
                }
                frame.timestamp = SystemClock.elapsedRealtime();


                // 添加到队列
                handleCmd(frame);

                isEnd = false;
            }
        }

        // More unconsumed bytes after the last complete frame than the longest frame
        // (cmdData.length) are all discarded, including any partial frame.
        if ((dataLast.length - curPos) > cmdData.length) {
            LogUtility_qcom.myLogDebug(tag, "缓存数据过多先清空2!");
            dataLast = null;
            return;
        }

        // Keeps the unconsumed tail for the next call. When every byte formed complete frames,
        // dataLast becomes null.
        if (dataLast.length > curPos) {
            dataLast = Arrays.copyOfRange(dataLast, curPos, dataLast.length);
        } else {
            dataLast = null;
        }
    }

    public void setInventoryCallback(IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }
}
