/*
 * Maps the default locale's language to a three-letter server language code, falling back to
 * English, and offers a logged null check.
 */
package com.garvetor.search.utils;

import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RequestUtils {
    private static final String TAG = "RequestUtils";
    /**
     * Keys are two-letter locale language codes.
     */
    protected static final Map<String, String> serverLanguageLUT = new HashMap();

    static {
        serverLanguageLUT.put("fr", "fra");
        serverLanguageLUT.put("en", "eng");
        serverLanguageLUT.put("de", "deu");
        serverLanguageLUT.put("it", "ita");
        serverLanguageLUT.put("es", "spa");
    }

    public static String getServerLanguage() {
        MLog.d(TAG, "Get server language");
        String current_language = Locale.getDefault().getLanguage();
        String ret_lang = serverLanguageLUT.get(current_language);
        // Unmapped languages use the English code, so a Japanese locale, language "ja", yields
        // "eng".
        return ret_lang != null ? ret_lang : serverLanguageLUT.get("en");
    }

    public static boolean isNotNull(Object obj) {
        MLog.d(TAG, "Check whether or not the object is null");
        return obj != null;
    }
}
