/* Stand-in for the push SDK's in-app format base (not served here). */
package com.ad4screen.sdk.model.displayformats;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DisplayFormat {

    public JSONObject toJSON() throws JSONException {
        return new JSONObject();
    }

    public abstract DisplayFormat parseFormat(String data) throws JSONException;

    public abstract String getType();

    public abstract Object fromJSON(String data) throws JSONException;
}
