/*
 * request15693 finds a tag, and the entity it returns addresses that tag in read, write, writeAFI
 * and writeDsfid; lockAFI and lockDsfid take no entity.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.HF15693RequestEntity;

/**
 * An ISO 15693 tag reader.
 */
public interface IHF15693 {
    /**
     * Finds one tag: its UID, type, AFI and DSFID; null when no tag answers.
     */
    HF15693RequestEntity request15693();

    byte[] read(HF15693RequestEntity requestEntity, int blockNum);

    boolean write(HF15693RequestEntity requestEntity, int blockNum, byte[] data);

    boolean writeAFI(HF15693RequestEntity requestEntity, byte afi);

    boolean writeDsfid(HF15693RequestEntity requestEntity, byte dsfid);

    boolean lockAFI();

    boolean lockDsfid();
}
