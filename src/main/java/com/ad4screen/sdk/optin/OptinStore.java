package com.ad4screen.sdk.optin;

import android.content.Context;

import com.ad4screen.sdk.OptinType;
import com.ad4screen.sdk.common.storage.BaseArchive;

import org.json.JSONObject;

/**
 * A class that manages the Optin Store
 *
 */
public class OptinStore extends BaseArchive {
    private static OptinStore instance;

    private static String archiveName = "com.ad4screen.sdk.common.OptinArchive";

    private static String optinDataKey = "optinData";

    private static String optinGeolocKey = "optinGeoloc";

    /**
     * Get the instance
     */
    public static OptinStore getInstance(Context context) {
        if(instance==null){
            instance = new OptinStore(context);
        }
        return instance;
    }

    private OptinStore(Context context) {
        super(context,archiveName);
    }

    /**
     * Set the current Optin Status
     * @param optinData @see OptinType class for a list of available types
     */
    public void setOptin(OptinType optinData){
        synchronized (OptinStore.class) {
            put(optinDataKey,(Object) optinData.toString());
        }
    }

    /**
     * Get the current Optin Status
     * @return The current Optin Status
     */
    public String getOptin(){
        synchronized (OptinStore.class) {
            return getString(optinDataKey, OptinType.UNKNOWN.toString());
        }
    }

    /**
     * Set the current Geoloc Optin Status
     * @param optinData @see OptinType class for a list of available types
     */
    public void setOptinGeoloc(OptinType optinData){
        synchronized (OptinStore.class) {
            put(optinGeolocKey,(Object) optinData.toString());
        }
    }

    /**
     * Get the current Geoloc Optin Status
     * @return The current Geoloc Optin Status
     */
    public String getOptinGeoloc(){
        synchronized (OptinStore.class) {
            return getString(optinGeolocKey, OptinType.UNKNOWN.toString());
        }
    }

    @Override
    public boolean process(int oldVersion, JSONObject data) {
        return false;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
