/*
 * Record of one tag read: EPC, TID, user and reserved data as strings and byte arrays, plus PC,
 * RSSI, antenna, phase, frequency point, timestamp, source IP, optional chip and M775
 * authentication info, and a string map of extra values. The constructor sets sentinel defaults
 * (remain and index -1, count 1), and the map is created only on the first setExtraData. clone
 * gives the copy its own chipInfo and map, but shares the byte arrays and the authentication
 * object with the original.
 */
package com.rscja.deviceapi.entity;

import java.util.Arrays;
import java.util.HashMap;

public class UHFTAGInfo implements Cloneable {
    /**
     * A static key, unlike EXTRADATA_EPCAREA below, which is an instance field assigned in the
     * constructor and so can only be read through an object.
     */
    public static final String EXTRADATA_INVALID_TAG = "invalidTag";
    public final String EXTRADATA_EPCAREA;
    private String ant;
    private ChipInfo chipInfo;
    /**
     * Starts at 1, not 0.
     */
    private int count;
    private String epc;
    private byte[] epcBytes;
    /**
     * Stays null until the first setExtraData call.
     */
    private HashMap<String, String> extraData;
    private float frequencyPoint;
    private int index;
    private String ip;
    private M775AuthenticationInfo m775AuthenticationInfo;
    private String pc;
    private int phase;
    private int remain;
    private String reserved;
    private String rssi;
    private String tid;
    private byte[] tidBytes;
    private long timestamp;
    private String user;
    private byte[] userBytes;

    public static class ChipInfo implements Cloneable {
        private String chipType;
        private String factory;

        /**
         * Each Builder fills a single ChipInfo, and build returns that same object without copying
         * it.
         */
        public static class Builder {
            private ChipInfo chipInfo = new ChipInfo();

            public ChipInfo build() {
                return this.chipInfo;
            }

            public Builder setChipType(String chipType) {
                this.chipInfo.chipType = chipType;
                return this;
            }

            public Builder setFactory(String factory) {
                this.chipInfo.factory = factory;
                return this;
            }
        }

        /**
         * A field-by-field copy of the two strings. The catch cannot fire in practice, since the
         * class implements Cloneable; if it did, null would be returned.
         */
        public ChipInfo clone() {
            try {
                return (ChipInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getChipType() {
            return this.chipType;
        }

        public String getFactory() {
            return this.factory;
        }
    }

    public static class M775AuthenticationInfo implements Cloneable {
        private String messageHex;
        private String responseHex;
        private String shortenedTidHex;

        /**
         * A field-by-field copy of the three strings. UHFTAGInfo.clone does not call this method,
         * so a cloned tag shares this object with the original.
         */
        public M775AuthenticationInfo clone() {
            try {
                return (M775AuthenticationInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getMessageHex() {
            return this.messageHex;
        }

        public String getResponseHex() {
            return this.responseHex;
        }

        public String getShortenedTidHex() {
            return this.shortenedTidHex;
        }

        public void setMessageHex(String messageHex) {
            this.messageHex = messageHex;
        }

        public void setResponseHex(String responseHex) {
            this.responseHex = responseHex;
        }

        public void setShortenedTidHex(String shortenedTidHex) {
            this.shortenedTidHex = shortenedTidHex;
        }

        public String toString() {
            return "M775AuthenticationInfo{responseHex='" + this.responseHex + '\'' + ", shortenedTidHex='" + this.shortenedTidHex + '\'' + ", messageHex='" + this.messageHex + '\'' + '}';
        }
    }

    /**
     * Sentinels: remain and index start at -1 to mean not set, count starts at 1, and the final
     * EXTRADATA_EPCAREA key is fixed here.
     */
    public UHFTAGInfo() {
        this.EXTRADATA_EPCAREA = "epcArea";
        this.extraData = null;
        this.remain = -1;
        this.index = -1;
        this.count = 1;
    }

    /**
     * Creates the map on the first call. Putting an existing key again replaces its earlier value.
     */
    public void setExtraData(String key, String value) {
        if (this.extraData == null) {
            this.extraData = new HashMap();
        }
        this.extraData.put(key, value);
    }

    /**
     * Returns null both when no map exists yet and when the key is absent, so those cases cannot
     * be told apart here.
     */
    public String getExtraData(String key) {
        return this.extraData == null ? null : this.extraData.get(key);
    }

    public String getAnt() {
        return this.ant;
    }

    public ChipInfo getChipInfo() {
        return this.chipInfo;
    }

    public int getCount() {
        return this.count;
    }

    public String getEPC() {
        return this.epc;
    }

    public byte[] getEpcBytes() {
        return this.epcBytes;
    }

    public float getFrequencyPoint() {
        return this.frequencyPoint;
    }

    public int getIndex() {
        return this.index;
    }

    public String getIp() {
        return this.ip;
    }

    public M775AuthenticationInfo getM775AuthenticationInfo() {
        return this.m775AuthenticationInfo;
    }

    public String getPc() {
        return this.pc;
    }

    public int getPhase() {
        return this.phase;
    }

    public int getRemain() {
        return this.remain;
    }

    public String getReserved() {
        return this.reserved;
    }

    public String getRssi() {
        return this.rssi;
    }

    public String getTid() {
        return this.tid;
    }

    public byte[] getTidBytes() {
        return this.tidBytes;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUser() {
        return this.user;
    }

    public byte[] getUserBytes() {
        return this.userBytes;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }

    public void setChipInfo(ChipInfo chipInfo) {
        this.chipInfo = chipInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEPC(String epc) {
        this.epc = epc;
    }

    public void setEpcBytes(byte[] epcBytes) {
        this.epcBytes = epcBytes;
    }

    public void setFrequencyPoint(float frequencyPoint) {
        this.frequencyPoint = frequencyPoint;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setM775AuthenticationInfo(M775AuthenticationInfo m775AuthenticationInfo) {
        this.m775AuthenticationInfo = m775AuthenticationInfo;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTidBytes(byte[] tidBytes) {
        this.tidBytes = tidBytes;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserBytes(byte[] userBytes) {
        this.userBytes = userBytes;
    }

    /**
     * super.clone first copies every field shallowly. chipInfo is then replaced with its own
     * clone, and extraData with a new HashMap holding the same string entries. The byte arrays and
     * m775AuthenticationInfo stay shared, so writing copy.getEpcBytes()[0] also changes the
     * original. If the exception path is taken, copy is still null and null is returned.
     */
    public UHFTAGInfo clone() {
        UHFTAGInfo copy = null;
        try {
            copy = (UHFTAGInfo) super.clone();
            if (this.chipInfo != null) {
                copy.chipInfo = this.chipInfo.clone();
            }
            if (this.extraData != null) {
                copy.extraData = (HashMap) this.extraData.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return copy;
        }
    }

    /**
     * Byte arrays print their contents through Arrays.toString, for example [48, 0]. ChipInfo has
     * no toString of its own, so it prints as its class name and hash code.
     */
    public String toString() {
        return "UHFTAGInfo{EXTRADATA_EPCAREA='" + this.EXTRADATA_EPCAREA + "', timestamp=" + this.timestamp + ", extraData=" + this.extraData + ", chipInfo=" + this.chipInfo + ", epcBytes=" + Arrays.toString(this.epcBytes) + ", tidBytes=" + Arrays.toString(this.tidBytes) + ", userBytes=" + Arrays.toString(this.userBytes) + ", pc='" + this.pc + '\'' + ", epc='" + this.epc + '\'' + ", tid='" + this.tid + '\'' + ", user='" + this.user + '\'' + ", rssi='" + this.rssi + '\'' + ", ant='" + this.ant + '\'' + ", reserved='" + this.reserved + '\'' + ", m775AuthenticationInfo=" + this.m775AuthenticationInfo + ", frequencyPoint=" + this.frequencyPoint + ", remain=" + this.remain + ", index=" + this.index + ", count=" + this.count + ", phase=" + this.phase + ", ip='" + this.ip + "'}";
    }
}
