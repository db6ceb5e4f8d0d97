/*
 * Drives ISO 15693 tag operations on a USB-attached reader: each raw method builds a byte frame (a
 * leading byte, a type byte, an optional 8-byte UID, then arguments), sends it through the shared
 * device's sendAndReceive, and checks status bytes 1 and 2 of the reply. The interface methods map
 * the tag type in an HF15693RequestEntity to a type byte (4 for TI2048, 0 otherwise) and delegate
 * to the raw methods. request15693 runs an inventory and then getSystemInfo to fill in AFI and
 * DSFID. AFI and DSFID writes are confirmed by reading system info again.
 */
package com.rscja.team.qcom.rfid.hf;

import com.rscja.deviceapi.HexLogger;
import com.rscja.deviceapi.entity.HF15693RequestEntity;
import com.rscja.deviceapi.interfaces.IHF15693;
import com.rscja.team.qcom.usb.UsbConnector;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.Arrays;

public class Hf15693Reader extends Hf15693Base implements IHF15693{

    /**
     * Log tag for every debug and hex log written by this class.
     */
    public static final String TAG = "HF15693";

    /**
     * Set only by the constructor; every request goes through its sendAndReceive, so it must be
     * non-null before any method is called.
     */
    public UsbConnector device;

    public Hf15693Reader(UsbConnector device){
        this.device = device;
    }

    @Override
    public boolean lockAFI() {
        // Type 0 carries no UID, so the null UID and zero length are never read; the frame is just
        // the two header bytes.
        return lockAfiRaw(0, null, 0);
    }

    @Override
    public boolean lockDsfid() {
        return lockDsfidRaw(0, null, 0);
    }

    @Override
    public byte[] read(HF15693RequestEntity requestEntity, int Blocknum) {
        // EM4033 returns null without contacting the device; every other type reads one block with
        // type 0. getUid must be non-null because its length is taken, even though type 0 never
        // puts the UID in the frame.
        byte fuid[] = requestEntity.getUid();
        if (requestEntity.getType() == HF15693RequestEntity.TagType.EM4033) {
            return null;
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.STLRIS64K) {
            return readBlock(0, fuid, fuid.length, Blocknum, 1);
        } else {
            return readBlock(0, fuid, fuid.length, Blocknum, 1);
        }
    }

    /**
     * TI2048 writes with type 4 and every other type with type 0. Neither type embeds the UID, so
     * passing uid_len 0 does not hit writeBlock's UID-length check. The method is true only when
     * writeBlock returns 0.
     */
    @Override
    public boolean write(HF15693RequestEntity requestEntity, int blockNum, byte[] data) {
        byte fuid[] = requestEntity.getUid();
        int ret = -1;
        if (requestEntity.getType() == HF15693RequestEntity.TagType.ICODE2) {
            ret = writeBlock(0, fuid, 0, blockNum, 1, data, (byte) data.length);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.TI2048) {
            ret = writeBlock(4, fuid, 0, blockNum, 1, data, (byte) data.length);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.STLRIS64K) {
            ret = writeBlock(0, fuid, 0, blockNum, 1, data, (byte) data.length);
        } else {
            ret = writeBlock(0, fuid, 0, blockNum, 1, data, (byte) data.length);
        }
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean writeAFI(HF15693RequestEntity requestEntity, byte afi) {
        // Same type mapping as write; the result already includes writeAfiRaw's read-back check,
        // so true means the tag reported the new AFI.
        boolean ret = false;
        if (requestEntity.getType() == HF15693RequestEntity.TagType.ICODE2) {
            ret = writeAfiRaw(0, null, 0, afi);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.TI2048) {
            ret = writeAfiRaw(4, null, 0, afi);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.STLRIS64K) {
            ret = writeAfiRaw(0, null, 0, afi);
        } else {
            ret = writeAfiRaw(0, null, 0, afi);
        }
        return ret;
    }

    @Override
    public boolean writeDsfid(HF15693RequestEntity requestEntity, byte dsfid) {
        // Same mapping as writeAFI, delegating to writeDsfidRaw, which confirms the value by
        // reading system info again.
        boolean ret = false;
        if (requestEntity.getType() == HF15693RequestEntity.TagType.ICODE2) {
            ret = writeDsfidRaw(0, null, 0, dsfid);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.TI2048) {
            ret = writeDsfidRaw(4, null, 0, dsfid);
        } else if (requestEntity.getType() == HF15693RequestEntity.TagType.STLRIS64K) {
            ret = writeDsfidRaw(0, null, 0, dsfid);
        } else {
            ret = writeDsfidRaw(0, null, 0, dsfid);
        }
        return ret;
    }

    /**
     * An option above 0x0A yields null. Options 0, 1, 4, 5 and 8 send only the two header bytes,
     * e.g. option 0 gives {0xAB, 0x00}. Any other option appends the 8-byte UID, and a UID of
     * another length yields null. The reply counts only when bytes 1 and 2 are zero, and the bytes
     * from index 3 on are returned.
     */
    public byte[] getSystemInfo(int option, byte[] uid) {
        byte[] rfReq = new byte[512];
        int index = 0;
        if (option > 0X0A) {
            return null;
        }
        rfReq[0] = (byte) 0xAB;
        rfReq[1] = (byte) option;
        if (option == 0 || option == 1 || option == 4 || option == 5 || option == 8) {
            index = 2;
        } else {
            if (uid.length == 8) {
                index = 2;
                for (int i = 0; i < uid.length; i++) {
                    rfReq[index++] = uid[i];
                }
                rfReq = Arrays.copyOf(rfReq, index);
            } else {
                return null;
            }
        }

        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data != null) && (data[1] == 0x00) && (data[2] == 0x00)) {
            return Arrays.copyOfRange(data, 3, data.length);
        }
        LogUtility_qcom.myLogDebug(TAG, "GetSystemInfo fail!");
        return null;
    }

    @Override
    public HF15693RequestEntity request15693() {
        // Only the first three bytes {0xA0, 0x01, 0x00} are sent; the fourth slot of the array is
        // never used.
        byte[] rfReq = new byte[4];
        rfReq[0] = (byte) 0xA0;
        rfReq[1] = 0x01;
        rfReq[2] = 0x00;
        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, 3));
        if ((data == null) || (data[1] != 0x00)) {
            LogUtility_qcom.myLogDebug(TAG, "HF15693Inventory fail!");
            return null;
        } else {
            // Once the first two reply bytes are dropped, the UID is data[2..9]. The type code
            // read below is data[8], the same byte as uid[6].
            data = Arrays.copyOfRange(data, 2, data.length);
            byte[] uid = new byte[8];
            for (int i = 0; i < 8; i++) {
                uid[i] = data[i + 2];
            }

            HF15693RequestEntity.Builder builder = new HF15693RequestEntity.Builder();
            HF15693RequestEntity.TagType type = HF15693RequestEntity.TagType.UNKNOWN;
            // Without a ninth byte the type stays UNKNOWN, and an unlisted code also leaves
            // UNKNOWN, which then reads system info with option 0.
            if (data.length > 8) {
                if (data[8] == 0x02) {
                    type = HF15693RequestEntity.TagType.STLRIS64K;
                } else if (data[8] == 0x04) {
                    type = HF15693RequestEntity.TagType.ICODE2;
                } else if (data[8] == 0x07) {
                    type = HF15693RequestEntity.TagType.TI2048;
                } else if (data[8] == 0x16) {
                    type = HF15693RequestEntity.TagType.EM4033;
                }
            }
            builder.setType(type);
            builder.setUid(uid);
            // An EM4033 entity is returned with only type and UID set; no system-info request is
            // sent.
            if (type == HF15693RequestEntity.TagType.EM4033) {
                return builder.create();
            }

            // 取AFI和DESFID
            byte[] sysInfo = null;
            // Options 8 and 0 take no UID, so passing null is fine here.
            if (type == HF15693RequestEntity.TagType.STLRIS64K) {
                sysInfo = getSystemInfo(8, null);
            } else {
                sysInfo = getSystemInfo(0, null);
            }
            // In the system-info payload the code treats index 9 as DSFID and index 10 as AFI, the
            // same offsets the write methods check. A shorter or failed reply leaves both unset.
            if (sysInfo != null && sysInfo.length > 10) {
                builder.setAfi(sysInfo[10]);
                builder.setDesfid(sysInfo[9]);
            }
            return builder.create();
        }

    }

    /**
     * writeDsfidRaw 写DSFID，写入后读取系统信息校验
     */
    public final boolean writeDsfidRaw(int type, byte[] uid, int uid_len, int dsfid) {
        // Types above 0x0A are rejected. Types 0, 1, 4, 5 and 8 omit the UID; others need uid_len
        // 8. For example, type 0 with dsfid 0x12 sends {0xA9, 0x00, 0x12}. After both status bytes
        // come back zero, it reads system info with the same type and UID, and returns true only
        // if payload byte 9 equals dsfid.
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return false;
        }
        rfReq[0] = (byte) 0xA9;
        rfReq[1] = (byte) type;
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            index = 2;
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return false;
            }
        }

        rfReq[index++] = (byte) dsfid;
        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data != null) && (data[1] == 0x00) && (data[2] == 0x00)) {
            byte[] sysInfo = getSystemInfo(type, uid);
            if (sysInfo != null && sysInfo[9] == dsfid) {
                return true;
            }
        }
        return false;
    }

    /**
     * lockDsfidRaw 锁定DSFID
     */
    public final boolean lockDsfidRaw(int type, byte[] uid, int uid_len) {
        // Same frame rules as writeDsfidRaw but with no value byte. Success is just both status
        // bytes being zero; nothing is read back.
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return false;
        }
        rfReq[0] = (byte) 0xAA;
        rfReq[1] = (byte) type;
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            index = 2;
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return false;
            }
        }

        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data != null) && (data[1] == 0x00) && (data[2] == 0x00)) {
            return true;
        }
        return false;
    }

    /**
     * writeAfiRaw 写AFI，写入后读取系统信息校验
     */
    public final boolean writeAfiRaw(int type, byte[] uid, int uid_len, int afi) {
        // Frame layout matches writeDsfidRaw with the AFI as the last byte. Here only reply byte 1
        // must be zero before the read-back, and success needs payload byte 10 to equal afi.
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return false;
        }
        rfReq[0] = (byte) 0xA7;
        rfReq[1] = (byte) type;
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            index = 2;
            rfReq[index++] = (byte) afi;
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return false;
            }
            rfReq[index++] = (byte) afi;
        }

        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data != null) && (data[1] == 0x00)) {
            LogUtility_qcom.myLogDebug(TAG, "HF15693WriteAFI ==> GetSystemInfo!");
            byte[] sysInfo = getSystemInfo(type, uid);
            if (sysInfo != null) {
                HexLogger.logHex(sysInfo, new StringBuilder("HF15693WriteAFI ==> sysInfo="), TAG);
            }
            // 比较AFI
            if (sysInfo != null && (sysInfo[10] == afi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * readBlock 读取卡片信息
     */
    public final byte[] readBlock(int type, byte[] uid, int uid_len, int block_addr, int block_len) {
        // Type 8 sends the block address as two bytes, low byte first, and other UID-less types
        // send one byte. For example, type 8 with block 0x0102 and length 1 sends {0xA2, 0x08,
        // 0x02, 0x01, 0x01}. Types that carry a UID put it before the address byte. The three-byte
        // reply header is stripped.
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return null;
        }
        rfReq[0] = (byte) 0xA2;
        rfReq[1] = (byte) type;
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            if (type == 8) {
                index = 2;
                rfReq[index++] = (byte) block_addr;
                rfReq[index++] = (byte) (block_addr >> 8);
                rfReq[index++] = (byte) block_len;
            } else {
                index = 2;
                rfReq[index++] = (byte) block_addr;
                rfReq[index++] = (byte) block_len;
            }
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return null;
            }
            rfReq[index++] = (byte) block_addr;
            rfReq[index++] = (byte) block_len;
        }

        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data == null) || (data[1] != 0x00) || (data[2] != 0x00)) {
            LogUtility_qcom.myLogDebug(TAG, "HF15693Read fail!");
            return null;
        } else {
            return Arrays.copyOfRange(data, 3, data.length);
        }
    }

    /**
     * writeBlock 写标签
     *
     * @return 0:成功，-1:执行失败，-2:UID长度错误
     */
    public final int writeBlock(int type, byte[] uid, int uid_len, int block_addr,
                           int block_len, byte[] buf, int buf_len) {
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return -1;
        }

        // 写入长度按4字节块计算，截断为一个字节
        int data_len = 0;
        rfReq[0] = (byte) 0xA3;
        rfReq[1] = (byte) type;
        // data_len is the byte count sent. For buf_len 4 and block_len 1 the test 1 > 1 fails,
        // giving 4. For buf_len 6 and block_len 3, 3 > 2 holds, so 6 is rounded up to 8. For
        // buf_len 6 and block_len 1 it is 4, so only buf[0..3] is sent.
        if ((buf_len % 4) == 0) {
            if ((block_len) > (buf_len / 4)) {
                data_len = (byte) buf_len;
            } else {
                data_len = (byte) (4 * block_len);
            }
        } else {
            if ((block_len) > ((buf_len / 4) + 1)) {
                data_len = (byte) ((4 - (buf_len % 4)) + buf_len);
            } else {
                data_len = (byte) (4 * block_len);
            }
        }

        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            // As in readBlock, type 8 uses a two-byte address with the low byte first.
            if (type == 8) {
                index = 2;
                rfReq[index++] = (byte) block_addr;
                rfReq[index++] = (byte) (block_addr >> 8);
                rfReq[index++] = (byte) block_len;
            } else {
                index = 2;
                rfReq[index++] = (byte) block_addr;
                rfReq[index++] = (byte) block_len;
            }
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return -2;
            }
            rfReq[index++] = (byte) block_addr;
            rfReq[index++] = (byte) block_len;
        }

        // data_len bytes are sent: buf's buf_len bytes, then zeros up to the whole block.
        for (int i = 0; i < data_len; i++) {
            // Bytes past buf_len are zero-filled, so a short buffer still fills the block count
            // that data_len allows.
            rfReq[index++] = i < buf_len ? buf[i] : 0;
        }


        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        // The write succeeded only when the reader status (byte 1) and the tag's response flags
        // (byte 2) are both zero. The caller sees only 0 or -1.
        if ((data == null) || (data[1] != 0x00) || (data[2] != 0x00)) {
            LogUtility_qcom.myLogDebug(TAG, "HF15693Write fail!");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * lockAfiRaw 锁定AFI
     */
    public final boolean lockAfiRaw(int type, byte[] uid, int uid_len) {
        // Mirrors lockDsfidRaw with its own leading byte; true needs both reply status bytes to be
        // zero, with no read-back.
        byte[] rfReq = new byte[256];
        int index = 0;
        if (type > 0X0A) {
            return false;
        }
        rfReq[0] = (byte) 0xA8;
        rfReq[1] = (byte) type;
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 8) {
            index = 2;
        } else {
            if (uid_len == 8) {
                index = 2;
                for (int i = 0; i < uid_len; i++) {
                    rfReq[index++] = uid[i];
                }
            } else {
                return false;
            }
        }

        byte[] data = device.sendAndReceive(Arrays.copyOf(rfReq, index));
        if ((data != null) && (data[1] == 0x00) && (data[2] == 0x00)) {
            return true;
        }
        return false;
    }

}
