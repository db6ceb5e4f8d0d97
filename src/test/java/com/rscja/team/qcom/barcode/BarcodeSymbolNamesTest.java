/*
 * Checks that symbology codes map to their names and that an unknown code falls back to its number
 * as text.
 */
package com.rscja.team.qcom.barcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BarcodeSymbolNamesTest {

    @Test
    public void codeGivesItsSymbologyNameAndUnknownCodeItsNumber() {
        assertEquals("EAN13", BarcodeSymbolNames.getInstance().getBarcodeName(7));
        assertEquals("CUSTOM_OCR", BarcodeSymbolNames.getInstance().getBarcodeName(20016));
        assertEquals("8", BarcodeSymbolNames.getInstance().getBarcodeName(8));
    }
}
