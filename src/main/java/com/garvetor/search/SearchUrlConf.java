/*
 * Maps a build profile to the search engine base URL and logs the choice.
 */
package com.garvetor.search;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class SearchUrlConf {
	
	private static final String TAG="SearchUrlConf";
	
	@SuppressWarnings("javadoc")
	protected static final String PROD_BASE_URL = "https://mobile.maps.example/smeg/mobile";
	
	@SuppressWarnings("javadoc")
	protected static final String STAGING_BASE_URL = "https://labs.maps.example/smeg";

	@SuppressWarnings("javadoc")
	protected static final String DEV_BASE_URL = "http://mobile.dev.maps.example:89/smeg";
	
	
	/**
	 * Get Search Engine base URL depends on given profile.
	 * @param profile
	 * @return Base Search Engine URL
	 */
	public static String getSearchBaseUrl(MTPProfile.Profile profile) {
		String baseUrl = PROD_BASE_URL;
		// STAGING and DEV get their own URLs, while RELEASE and any other value keep the
		// production URL. A null profile throws NullPointerException at this switch.
		switch (profile) {
		case STAGING:
			baseUrl = STAGING_BASE_URL;
			break;
		case DEV:
			baseUrl = DEV_BASE_URL;
			break;

		case RELEASE:
		default:
			break;
		}
		MLog.d(TAG, "Base URL : "+baseUrl);
		return baseUrl;
	}
}
