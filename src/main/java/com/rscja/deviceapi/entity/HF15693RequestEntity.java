/*
 * Carries the parameters for one tag request: a UID array, AFI and desfid bytes, and a tag type.
 * Both constructors are private, so callers get an instance only through Builder, which writes
 * straight into one private entity and hands that same object back from create.
 */
package com.rscja.deviceapi.entity;

public class HF15693RequestEntity {
    private byte[] uid;
    private byte afi;
    private byte desfid;
    private TagType type;
    /**
     * Defaults used by Builder: afi and desfid start at 0, type starts as UNKNOWN, and uid stays
     * null until setUid is called.
     */
    private HF15693RequestEntity(){
        this.afi = 0;
        this.desfid = 0;
        this.type = TagType.UNKNOWN;
    }

    private HF15693RequestEntity(byte[] uid, byte afi, byte desfid,  TagType tagType) {
        this.uid = uid;
        this.afi = afi;
        this.desfid = desfid;
        this.type = tagType;
    }

    public byte getAfi() {
        return this.afi;
    }

    public byte getDesfid() {
        return this.desfid;
    }

    public TagType getType() {
        return this.type;
    }

    public byte[] getUid() {
        return this.uid;
    }

    /**
     * Each constant carries a fixed int that getValue returns. UNKNOWN uses 100, set apart from
     * the 0, 4, 8, 12 steps of the others.
     */
    public static enum TagType {
        ICODE2(0),
        TI2048(4),
        STLRIS64K(8),
        EM4033(12),
        UNKNOWN(100);

        private final int value;

        private TagType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static class Builder {
        /**
         * Created once per Builder, and create returns this same instance each time, so setters
         * called after create still change the entity already handed out.
         */
        private HF15693RequestEntity entity = new HF15693RequestEntity();

        public Builder() {
        }

        public void setAfi(byte afi) {
            this.entity.afi = afi;
        }

        public void setDesfid(byte desfid) {
            this.entity.desfid = desfid;
        }

        public void setType(TagType type) {
            this.entity.type = type;
        }

        public void setUid(byte[] uid) {
            this.entity.uid = uid;
        }

        public HF15693RequestEntity create() {
            return this.entity;
        }
    }
}
