package com.garvetor.poi.vm.utils;

import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RequestHelper {

	private static final String TAG = "RequestHelper";

	/**
	 * ISO(ISO-639-2/T)==>labs server language mapping
	 */
	protected final static Map<String, String> serverLanguageLUT;

	static {
		// Maps two-letter Locale language codes to the three-letter codes the server takes, e.g.
		// "de" becomes "deu".
		serverLanguageLUT = new HashMap<String, String>();
		serverLanguageLUT.put("fr", "fra");
		serverLanguageLUT.put("en", "eng");
		serverLanguageLUT.put("de", "deu");
		serverLanguageLUT.put("it", "ita");
		serverLanguageLUT.put("es", "spa");
	}

	/**
	 * Get the server language depending the locale <br>
	 * If no locale found or not match, return locale.en=ENG
	 * 
	 * @return
	 */
	public static String getServerLanguage() {
		MLog.d(TAG, "get Server language");
		// Locale codes outside the table, such as "pt", fall back to the "en" entry, so this
		// always returns one of the five mapped values.
		String lang = serverLanguageLUT.get(Locale.getDefault().getLanguage());
		return (lang == null) ? serverLanguageLUT.get("en") : lang;
	}

}
