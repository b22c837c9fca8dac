/*
 * Decides whether Build.MODEL contains any entry from a fixed list of model substrings. It logs
 * the entry that matched, or the model itself when nothing matches.
 */
package com.torlevio.applock.engine.ads;

import android.os.Build;
import android.util.Log;

public class GeneralMobileDetector {

    private static Double[] zeroValues = {0.0, 0.0};

    private static String[] generalMobileModels
            = {"Discovery Air",
            "GM Discovery II",
            "GM Discovery II+",
            "GM Discovery Mini",
            "Discovery Quadro",
            "General Mobile 4G",
            "Discovery",
            "GENERAL MOBILE",
            "GM",
            "gm",
            "GENERAL_MOBILE",
            "GENERAL",
            "General",
            "general",
            "Discovery Elite",
            "discovery"};

    public static boolean isGeneralMobile()
    {
        for (String model : generalMobileModels)
        {
            // Matching is case-sensitive substring containment, and the first hit returns. Short
            // entries such as "GM" therefore match any model name that contains those two capital
            // letters, whatever else the name holds.
            if (getDeviceModel().contains(model)) {
                Log.w("IsGeneralMobile", model+" detected!");
                return true;
            }
        }
        Log.w("IsGeneralMobile", " no it isnt");
        Log.w("IsGeneralMobile", Build.MODEL);
        return false;
    }

    /**
     * Read fresh from Build.MODEL on each loop pass, so the value is the same for every entry.
     */
    private static String getDeviceModel() {
        return Build.MODEL;
    }
}
