package com.garvetor.nf;

import com.garvetor.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>MTPQueryParams is wrapping the default query param for all the request :
 * <li> lg
 * <li> lang
 * <li> obfuscation
 * <li> charset
 * <li> ie
 */
public class MTPQueryParams {

    private static final String TAG            = "MTPQueryParams";

    public static final String  OBFUSCATION_DEFAULT_VALUE = "false";

    public static final String  OBFUSCATION_KEY = "obfuscation";
    public static final String  LG              = "lg";
    public static final String  IE              = "ie";
    public static final String  LANG            = "lang";
    public static final String  CHARSET         = "charset";
    public static final String  UTF_8           = "utf-8";
    public static final String  AUTH_KEY        = "authKey";

    public static final List<NameValuePair> DEFAULT_QUERY_PARAMS = new ArrayList<>();

    static {
        // Evaluated once at class load, so a locale change later in the process does not update lg
        // or lang; e.g. a French default locale gives "fra" for both.
        final String locale = (new MTPRestLocaleBuilder(Locale.getDefault())).build();
        DEFAULT_QUERY_PARAMS.add(getNameValuePair(LG, locale));
        DEFAULT_QUERY_PARAMS.add(getNameValuePair(LANG, locale));
        DEFAULT_QUERY_PARAMS.add(getNameValuePair(OBFUSCATION_KEY, OBFUSCATION_DEFAULT_VALUE));
        DEFAULT_QUERY_PARAMS.add(getNameValuePair(CHARSET, UTF_8));
        DEFAULT_QUERY_PARAMS.add(getNameValuePair(IE, UTF_8));
    }

    private List<NameValuePair> params = new ArrayList<>();

    private static NameValuePair getNameValuePair(String name, String value) {
        return new BasicNameValuePair(name, value);
    }

    public void addDefaultParams() {
        // Appends without checking for duplicates, so calling it twice sends each default pair
        // twice.
        params.addAll(DEFAULT_QUERY_PARAMS);
    }

    public void setAuthentication(String authKey) {
        params.add(getNameValuePair(AUTH_KEY, authKey));
    }

    public String getEncodedQueryParams() {
        String paramString = URLEncodedUtils.format(params, UTF_8);
        MLog.d(TAG, "QueryParams : " + paramString);
        return "?" + paramString;
    }

    public void putParam(String name, String value) {
        BasicNameValuePair param = new BasicNameValuePair(name, value);
        params.add(param);
    }

    public void putParams(List<NameValuePair> params) {
        this.params.addAll(params);
    }

    public void setParams(List<NameValuePair> params) {
        // Keeps the caller's list itself, so later putParam calls add to that same list.
        this.params = params;
    }


    public static class MTPRestLocaleBuilder {

        private final String DEFAULT_LANG = "eng";
        private final Map<String, String> languageMap = new HashMap<>(6);
        private Locale locale;

        public MTPRestLocaleBuilder(final Locale locale) {
            languageMap.put("fr", "fra");
            languageMap.put("en", "eng");
            languageMap.put("de", "deu");
            languageMap.put("it", "ita");
            languageMap.put("es", "spa");
            this.locale = locale;
        }

        public String build() {
            if (locale == null) return DEFAULT_LANG;
            // Maps the two-letter language code to a three-letter one; Locale("pt") has no entry
            // and, like a null locale, yields "eng".
            String lang = languageMap.get(locale.getLanguage());
            return safe(lang);
        }

        private String safe(String lang) {
            return lang == null ? DEFAULT_LANG : lang;
        }
    }
}
