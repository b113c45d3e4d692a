package com.garvetor.rest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * 
 * All requests to the server must be built with this interceptor for RESTful service.
 * 
 * Need an appKey for authorized the app access
 */
@Deprecated
public class MTPRestBaseRequestInterceptor implements RequestInterceptor {

	private final String authKey;

	public MTPRestBaseRequestInterceptor(final String authKey) {
		this.authKey = authKey;
	}

	@Override
	public void intercept(final RequestInterceptor.RequestFacade request) {

		// Read on every request, so a change of default locale applies to the next call without
		// rebuilding the interceptor.
		final String lang = new MTPRestLocaleBuilder(Locale.getDefault()).build();

		// Locale param
		request.addQueryParam("lg", lang);
		// The same code goes out under both "lg" and "lang", and the server may read either name.
		request.addQueryParam("lang", lang);

		// Some query params
		request.addQueryParam("obfuscation", "false");
		// Query parameters are added on every request, so a name already present on a call appears
		// twice.
		request.addQueryParam("charset", "utf-8");
		request.addQueryParam("ie", "utf-8");

		// AppKey
		request.addQueryParam("authKey", authKey);

	}

	/**
	 * Convenience class between Locale & MTP rest API
	 * 
	 * <pre>
	 * <code>String lang = new MTPRestLocaleBuilder( Locale.getDefault() ).build();</code>
	 * </pre>
	 */
	public static class MTPRestLocaleBuilder {
		private final String DEFAULT_LANG = "eng";
		private final Map<String, String> languageMap = new HashMap<String, String>(6);
		private Locale locale;

		public MTPRestLocaleBuilder(final Locale l) {
			languageMap.put("fr", "fra");
			languageMap.put("en", "eng");
			languageMap.put("de", "deu");
			languageMap.put("it", "ita");
			languageMap.put("es", "spa");

			// A null locale is kept and handled in build, so constructing never fails.
			locale = l;
		}

		public String build() {
			if (locale == null) return DEFAULT_LANG;
			// Any language not in the map, or a null locale, yields "eng", so build never returns
			// null.
			return safe(languageMap.get(locale.getLanguage()));
		}

		private String safe(final String l) {
			return (l == null) ? DEFAULT_LANG : l;
		}
	} // MTPRestLocaleBuilder
}
