/*
 * Gives callers one shared object for asking which 2D barcode engine is fitted: its name, its
 * manufacturer and extra engine details. Each getter forwards to the BarcodeHardwareDetector
 * created in the constructor, so the answers are whatever that detector reports. The public
 * constants are manufacturer and engine-model name strings. getInstance hands out a lazily built
 * singleton, but the public constructor also lets callers make separate instances, each with its
 * own detector.
 */
package com.rscja.barcode;

import com.rscja.team.qcom.barcode.BarcodeHardwareDetector;

/**
 * Facade that forwards to the barcode hardware detector, which serves every team.
 */
public class Barcode2DSHardwareInfo implements IBarcode2DSHardwareInfo {
    private static Barcode2DSHardwareInfo single = null;
    private String TAG = "DeviceAPI_2DSHardwareInfo";
    /**
     * UNKNOWN is public, static and not final, so any caller can reassign it for every user of the
     * class.
     */
    public static String UNKNOWN = "Unknown";

    public static final String MANUFACTOR_NEWLAND = "NEWLAND";              //Newland（新大陆）公司
    public static final String MANUFACTOR_HONYWELL = "HONYWELL";            // Honywell（霍尼韦尔）公司
    public static final String MANUFACTOR_ZEBRA = "Zebra";                  //Zebra（斑马）公司
    public static final String MANUFACTOR_IA = "COASIA";                //COASIA公司
    public static final String MANUFACTOR_SJ = "ShiJia";                    //ShiJia(世佳)公司
    public static final String MANUFACTOR_HST = "HST";                      //HST公司
    public static final String MANUFACTOR_MOBYDATA = "MOBYDATA";
    public static final String MANUFACTOR_CW = "CW";
    public static final String MANUFACTOR_IDATA = "IDATA";

    public static final String Model_NEWLAND_CM30 = "cm30_newland";       // Newland（新大陆）cm30
    public static final String Model_NEWLAND_CM47 = "cm47_newland";       // Newland（新大陆）cm47
    public static final String Model_NEWLAND_CM60 = "cm60_newland";       // Newland（新大陆）cm60

    public static final String Model_HST_TD13 = "HST_TD13";               // HST TD13

    public static final String Model_ZEBRA_4100 = "SE4100";             // SE4100
    public static final String Model_ZEBRA_2100 = "SE2100";             // SE2100

    public static final String Model_ZEBRA_4710 = "SE4710";             // SE4710
    public static final String Model_ZEBRA_4720 = "SE4720";             // SE4720
    public static final String Model_ZEBRA_4750 = "SE4750";             // SE4750
    public static final String Model_ZEBRA_4770 = "SE4770";             // SE4770
    public static final String Model_ZEBRA_4850 = "SE4850";             // SE4850
    /**
     * These suffix strings are kept apart from the model names; nothing in this class combines
     * them.
     */
    public static final String ZEBRA_ENGINE_SUFFIX_DP = "DP";
    public static final String ZEBRA_ENGINE_SUFFIX_SR = "SR";
    public static final String ZEBRA_ENGINE_SUFFIX_MR = "MR";

    public static final String Model_IA_100S = "ia100s";
    public static final String Model_IA_400S = "IA_400S";
    public static final String Model_IA_101S = "IA_101S";
    public static final String Model_IA_166S = "IA_166S";
    public static final String Model_IA_171S = "IA_171S";
    public static final String Model_IA_181S = "IA_181S";
    public static final String Model_IA_417S = "ia417s";

    public static final String Model_SJ_HE8601 = "HE8601";

    public static final String Model_HONYWELL_3601 = "HONYWELL_3601";
    public static final String Model_HONYWELL_3603 = "HONYWELL_3603";

    public static final String Model_HONYWELL_6603 = "N6603";

    public static final String Model_HONYWELL_N6803 = "N6803";
    public static final String Model_HONYWELL_N6703 = "N6703";
    public static final String Model_HONYWELL_N5703 = "N5703";
    public static final String Model_HONYWELL_N6803LR = "N6803LR";

    public static final String Model_HONYWELL_N6803FR = "N6803FR";
    public static final String Model_HONYWELL_EX30 = "EX30";

    public static final String Model_HONYWELL_N6803MR = "N6803MR";

    public static final String Model_HONYWELL_N6803VE = "N6803VE";

    public static final String Model_MOTO_5500 = "SE5500";
    /**
     * Model_ZEBRA_4100 and Model_MOTO_4100 hold the same string "SE4100", so a comparison against
     * one also matches the other.
     */
    public static final String Model_MOTO_4100 = "SE4100";

    public static final String Model_MOBYDATA_E3200 = "e3200";
    public static final String Model_IDATA_DS7000 = "ds7000p";

    public static final String MODEL_CW_CW9281 = "cw9281";

    /**
     * Set once in the constructor and never reassigned, so the getters below never see null.
     */
    private IBarcode2DSHardwareInfo barcode2DSHardwareInfo = null;

    public Barcode2DSHardwareInfo() {
        // qcom, mtk and the 0 of a model on neither list all use the same detector, so the getters
        // below always have one.
        barcode2DSHardwareInfo = new BarcodeHardwareDetector();
    }

    /**
     * Each getter is a direct pass-through with no caching, so every call goes to the detector
     * again.
     */
    @Override
    public String getEngineExtrasInfo() {
        return barcode2DSHardwareInfo.getEngineExtrasInfo();
    }

    @Override
    public String getEngineName() {
        return barcode2DSHardwareInfo.getEngineName();
    }

    @Override
    public String getManufactor() {
        return barcode2DSHardwareInfo.getManufactor();
    }

    /**
     * The method lock already makes each caller wait its turn, and the inner block takes the class
     * lock as well. The first caller creates the instance, and every later caller gets that same
     * object.
     */
    public static synchronized Barcode2DSHardwareInfo getInstance() {
        if (null == single) {
            synchronized (Barcode2DSHardwareInfo.class) {
                if (null == single) {
                    single = new Barcode2DSHardwareInfo();
                }
            }
        }
        return single;
    }

}
