/*
 * Describes how an inventory should run: an int mode taken from the MODE_ constants, offset and
 * length pairs for the EPC, TID, user and reserved areas, and an access password string. The
 * constructor is private, so instances come only from Builder. Its setters chain by returning the
 * builder, and build hands back the single entity it has been filling. The mode constants get
 * their values in the static block rather than at their declarations.
 */
package com.rscja.deviceapi.entity;

public class InventoryModeEntity {
    /**
     * These constants are not final, so the values assigned in the static block can be overwritten
     * at runtime by any caller.
     */
    public static int MODE_EPC;
    public static int MODE_EPC_MEMORY_BANK_EPC;
    public static int MODE_EPC_MEMORY_BANK_TID;
    public static int MODE_EPC_MEMORY_BANK_USER;
    public static int MODE_EPC_RESERVED;
    public static int MODE_EPC_TID;
    public static int MODE_EPC_TID_M775AUTHENTICATION;
    public static int MODE_EPC_TID_RESERVED;

    public static int MODE_EPC_TID_USER;
    public static int MODE_LED_TAG;
    public static int MODE_TEMPERATURE_TAG;
    /**
     * Every int field defaults to 0 and the password to null unless the builder sets them. Because
     * MODE_EPC is 0, an entity built without setMode reports the MODE_EPC mode.
     */
    private int epcLength;
    private int epcOffset;
    private String hexAccessPassword;
    private int mode;
    private int reservedLength;
    private int reservedOffset;
    private int tidLength;
    private int tidOffset;
    private int userLength;
    private int userOffset;

    static {
        // Modes 0 to 4 are consecutive, then numbering jumps to 10 to 15; no constant here takes
        // the values 5 through 9.
        MODE_EPC = 0;
        MODE_EPC_TID = 1;
        MODE_EPC_TID_USER = 2;
        MODE_EPC_TID_M775AUTHENTICATION = 3;
        MODE_EPC_TID_RESERVED = 4;

        MODE_EPC_RESERVED = 10;
        MODE_EPC_MEMORY_BANK_EPC = 11;
        MODE_EPC_MEMORY_BANK_TID = 12;
        MODE_EPC_MEMORY_BANK_USER = 13;
        MODE_LED_TAG = 14;
        MODE_TEMPERATURE_TAG = 15;
    }

    /**
     * Private, so Builder is the only way to get an instance.
     */
    private InventoryModeEntity() {
    }

    public int getEpcLength() {
        return this.epcLength;
    }

    public int getEpcOffset() {
        return this.epcOffset;
    }

    public String getHexAccessPassword() {
        return this.hexAccessPassword;
    }

    public int getMode() {
        return this.mode;
    }

    public int getReservedLength() {
        return this.reservedLength;
    }

    public int getReservedOffset() {
        return this.reservedOffset;
    }

    public int getTidLength() {
        return this.tidLength;
    }

    public int getTidOffset() {
        return this.tidOffset;
    }

    public int getUserLength() {
        return this.userLength;
    }

    public int getUserOffset() {
        return this.userOffset;
    }

    /**
     * Prints every field, including the password string exactly as stored.
     */
    public String toString() {
        return "InventoryModeEntity{mode=" + this.mode + ", userLength=" + this.userLength + ", userOffset=" + this.userOffset + ", reservedLength=" + this.reservedLength + ", reservedOffset=" + this.reservedOffset + ", epcLength=" + this.epcLength + ", epcOffset=" + this.epcOffset + ", tidLength=" + this.tidLength + ", tidOffset=" + this.tidOffset + ", hexAccessPassword='" + this.hexAccessPassword + '\'' + '}';
    }

    public static class Builder {
        /**
         * One entity per Builder; build returns it without copying, so a setter called after build
         * changes the object already returned.
         */
        private InventoryModeEntity inventoryModeEntity = new InventoryModeEntity();

        public InventoryModeEntity build() {
            return this.inventoryModeEntity;
        }

        /**
         * None of the setters checks its value, so negative offsets or lengths are stored
         * unchanged.
         */
        public Builder setEpcLength(int epcLength) {
            this.inventoryModeEntity.epcLength = epcLength;
            return this;
        }

        public Builder setEpcOffset(int epcOffset) {
            this.inventoryModeEntity.epcOffset = epcOffset;
            return this;
        }

        /**
         * The value is stored as given; nothing here parses or checks it.
         */
        public Builder setHexAccessPassword(String hexAccessPassword) {
            this.inventoryModeEntity.hexAccessPassword = hexAccessPassword;
            return this;
        }

        public Builder setMode(int mode) {
            this.inventoryModeEntity.mode = mode;
            return this;
        }

        public Builder setReservedLength(int reservedLength) {
            this.inventoryModeEntity.reservedLength = reservedLength;
            return this;
        }

        public Builder setReservedOffset(int reservedOffset) {
            this.inventoryModeEntity.reservedOffset = reservedOffset;
            return this;
        }

        public Builder setTidLength(int tidLength) {
            this.inventoryModeEntity.tidLength = tidLength;
            return this;
        }

        public Builder setTidOffset(int tidOffset) {
            this.inventoryModeEntity.tidOffset = tidOffset;
            return this;
        }

        public Builder setUserLength(int userLength) {
            this.inventoryModeEntity.userLength = userLength;
            return this;
        }

        public Builder setUserOffset(int userOffset) {
            this.inventoryModeEntity.userOffset = userOffset;
            return this;
        }
    }
}
