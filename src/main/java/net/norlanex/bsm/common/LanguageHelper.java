/*
 * Maps between the two supported locale codes and their list positions, so a language chosen from
 * the labels of getLanguageList can be turned into a locale code and back.
 */
package net.norlanex.bsm.common;

import android.content.Context;

import cat.bcn.areadum.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageHelper {

    public static final int LANGUAGE_INDEX_ES = 0;
    public static final int LANGUAGE_INDEX_CA = 1;

    private final static int DEFAULT_LANGUAGE_INDEX = LANGUAGE_INDEX_ES;

    public static final String LOCALE_VALUE_ES = "es";
    public static final String LOCALE_VALUE_CA = "ca";

    // Same order as the labels in getLanguageList
    private final static String [] localeList = {LOCALE_VALUE_ES, LOCALE_VALUE_CA};

    public static List<String> getLanguageList (Context cntx) {
        List<String> langList = new ArrayList<String>();

        langList.add(cntx.getString(R.string.language_es));
        langList.add(cntx.getString(R.string.language_ca));

        return langList;
    }

    /**
     * Unknown or null locales fall back to position 0, the Spanish entry: "ca" gives 1, "en" gives
     * 0.
     */
    public static int getLocalePosition (String locale) {
        for (int i = 0; i < localeList.length; i++) {
            if (localeList[i].equals(locale)) {
                return i;
            }
        }
        return DEFAULT_LANGUAGE_INDEX;
    }

    /**
     * Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException.
     */
    public static String getSelectedLocale (int position) {
        return localeList[position];
    }

}
