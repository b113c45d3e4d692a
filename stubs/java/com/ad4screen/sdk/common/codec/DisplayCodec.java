/* Stand-in for the push SDK's in-app display codec (not served here): a Display as a JSON string. */
package com.ad4screen.sdk.common.codec;

import com.ad4screen.sdk.model.displayformats.Display;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayCodec {

    public String encode(Display display) throws JSONException {
        return new JSONObject().put("url", display.url).toString();
    }

    public Display decode(String value, Display display) throws JSONException {
        display.url = new JSONObject(value).optString("url", null);
        return display;
    }
}
