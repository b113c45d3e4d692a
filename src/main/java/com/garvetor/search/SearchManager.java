/*
 * Process-wide holder for search settings: a lazily created singleton whose init stores the
 * application context, after which the auth key and profile can be used. Auth key access and
 * getProfile throw until init has run. The completion delay accessors, setProfile and
 * getApplicationContext do not check.
 */
package com.garvetor.search;

import android.content.Context;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

/**
 * Global for Search Manager.
 */
public class SearchManager {


	private static final String TAG="SearchManager";

	/** Default completion search delay in millisecond: {@value #DEFAULT_COMPLETION_DELAY}*/
	public static final long DEFAULT_COMPLETION_DELAY = 175L;
	
	private static SearchManager instance;

	private Context applicationContext;
	private String authKey;
	private long completionDelay = DEFAULT_COMPLETION_DELAY;

	private MTPProfile.Profile profile = MTPProfile.Profile.RELEASE;

	private SearchManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	public static SearchManager init(Context context) {
		
		MLog.d(TAG, "Initialize the manager");

		SearchManager manager = getInstance();
		// Storing the application context rather than the given one keeps the singleton from
		// holding on to an activity. A null context throws NullPointerException here.
		manager.applicationContext = context.getApplicationContext();
		return manager;
	}

	public void setAuthKey(String authKey) {
		checkInit();
		this.authKey = authKey;
	}

	public String getAuthKey() {
		checkInit();
		return authKey;
	}

	public long getCompletionDelay() {
		return completionDelay;
	}

	public void setCompletionDelay(long completionDelay) {
		this.completionDelay = completionDelay;
	}

	public MTPProfile.Profile getProfile() {
		checkInit();
		return profile;
	}

	public void setProfile(MTPProfile.Profile profile) {
		this.profile = profile;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	private void checkInit() {
		
		
		MLog.d(TAG, "Check if initialization correctly done");
		
		// Initialization is detected only by a stored context.
		if (applicationContext == null) {
			throw new IllegalStateException("SearchManager must be initialized with " + "SearchManager#init(Context applicationContext)");
		}
	}

	/**
	 * UT ONLY, please do not use this method.
	 */
	public void setAuthKeyOnlyForUT(String authKey) {
		// Bypasses checkInit, so the key can be set without calling init.
		this.authKey = authKey;
	}


}
