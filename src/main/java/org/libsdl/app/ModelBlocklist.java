/*
 * Holds a fixed list of device model strings. AudioStreamPlayer uses it to choose a start-time
 * offset of -300000 for the listed models. The static block fills the list once when the class
 * loads. isListedModel then matches a model name against it by substring in both directions rather
 * than by exact equality.
 */
package org.libsdl.app;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题机型列表
 */

public class ModelBlocklist {

    /**
     * The list is public and can be changed. Entries added or removed at runtime change what
     * isListedModel returns.
     */
    public static List<String> blockedModels = new ArrayList<String>();

    static {
        // Some entries appear more than once. This has no effect, because the lookup only checks
        // whether any entry matches.
        blockedModels.add("Nexus 5");
        blockedModels.add("TAG-AL00");
        blockedModels.add("EVA-AL10");
        blockedModels.add("TAG-vivo X6");
        blockedModels.add("GN9010");
        blockedModels.add("VIE-AL10");
        blockedModels.add("vivo Y35");
        blockedModels.add("m1 metal");
        blockedModels.add("vivo Y33L");
        blockedModels.add("R7Plus");
        blockedModels.add("Mi Note 2");
        blockedModels.add("KNT-AL10");
        blockedModels.add("EVA-AL00");
        blockedModels.add("SM-A9000");
        blockedModels.add("vivo Xplay5A");
        blockedModels.add("Letv X501");
        blockedModels.add("OPPO R9m");
        blockedModels.add("CRR-UL00");
        blockedModels.add("R8205");
        blockedModels.add("vivo X6A");
        blockedModels.add("vivo Y51");
        blockedModels.add("vivo V3");
        blockedModels.add("m2 note");
        blockedModels.add("OPPO R7sm");
        blockedModels.add("vivo Y37A");
        blockedModels.add("CAZ-AL10");
        blockedModels.add("vivo X9");
        blockedModels.add("FRD-AL10");
        blockedModels.add("OPPO R9 Plusm");
        blockedModels.add("OPPO R7sPlus");
        blockedModels.add("vivo X9i");
        blockedModels.add("vivo X6Plus A");
        blockedModels.add("SM-G9280");
        blockedModels.add("MI 5s");
        blockedModels.add("SM-A9000");
        blockedModels.add("MI 4LTE");
        blockedModels.add("SM-C9000");
        blockedModels.add("vivo Y51A");
        blockedModels.add("CHM-TL00H");
        blockedModels.add("Redmi Note 3");
        blockedModels.add("M2 E");
        blockedModels.add("MI 3W");
        blockedModels.add("SM-G9350");
        blockedModels.add("DIG-AL00");
        blockedModels.add("BAC-TL00");
        blockedModels.add("A31t");

        blockedModels.add("SM-N910S");
        blockedModels.add("vivo Y66");
        blockedModels.add("vivo Y67");
        blockedModels.add("vivo Y67A");
        blockedModels.add("vivo Y67L");
        blockedModels.add("MI 6");
        blockedModels.add("MI 5");
        blockedModels.add("Mi Note 3");
        blockedModels.add("Redmi Note 2");
        blockedModels.add("Redmi 4A");
        blockedModels.add("vivo X7");
        blockedModels.add("HM NOTE 1LTE");
        blockedModels.add("MI MAX 2");
        blockedModels.add("m3 note");
        blockedModels.add("Mi Note 2");
        blockedModels.add("Mi Note 3");
        blockedModels.add("NX531J");
        blockedModels.add("PRA-AL00");
        blockedModels.add("R7Plusm");
        blockedModels.add("Redmi 4A");
        blockedModels.add("vivo X9s Plus");
        blockedModels.add("vivo Xplay6");
        blockedModels.add("vivo Y37");
        blockedModels.add("ZUK Z2121");
        blockedModels.add("Lenovo A6020a46");
        blockedModels.add("i5CADVAN");
        blockedModels.add("A33w");
        blockedModels.add("SM-J330G");
        blockedModels.add("vivo V3");

        blockedModels.add("SM-G570Y");
        blockedModels.add("A37f");
        blockedModels.add("GT-N7100");
        blockedModels.add("Andromax A26C4H");
        blockedModels.add("D2502");
        // Short numeric entries like this one match any model string that contains them, because
        // of the two-way substring test.
        blockedModels.add("1206");
        blockedModels.add("FC-1FICO");
        blockedModels.add("HUAWEI Y541-U02");
        blockedModels.add("SM-G7102");
        blockedModels.add("SM-J320G");
        blockedModels.add("SM-T285YD");
        blockedModels.add("FPT X7");
        blockedModels.add("1201");
        blockedModels.add("SM-G530H");
        blockedModels.add("SM-G530H");
        blockedModels.add("SM-G531H");
        blockedModels.add("ASUS_X014D");
        blockedModels.add("SM-G610F");
        blockedModels.add("SM-G532G");

        blockedModels.add("A11w");
        blockedModels.add("iris 870");
        blockedModels.add("SM-N9005");
        blockedModels.add("GT-I8262B");
        blockedModels.add("vivo 1714");
        blockedModels.add("iris510");
        blockedModels.add("ASUS_X008DA");
        blockedModels.add("Grace V Plus");

        blockedModels.add("SM-J500M");
        blockedModels.add("SM-J200G");
    }

    /**
     * Returns true when the model contains an entry or an entry contains the model. A model that
     * is a substring of a longer entry therefore counts as listed, and so does one that merely
     * includes a short entry.
     */
    public static boolean isListedModel(String model) {
        // A null or empty model is never listed. Without this check, an empty model would match
        // every entry through contains.
        if (TextUtils.isEmpty(model) ) {
            return false;
        }
        for (String s : blockedModels) {
            // The test goes both ways, so a very short model string, such as a single letter that
            // appears in any entry, returns true.
            if (s.contains(model) || model.contains(s)) {
                return true;
            }
        }
        return false;
    }
}
