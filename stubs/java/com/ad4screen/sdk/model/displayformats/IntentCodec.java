/* Stand-in for the push SDK's intent codec (not served here): an Intent as its intent: URI. */
package com.ad4screen.sdk.model.displayformats;

import android.content.Intent;

import com.ad4screen.sdk.Log;

import java.net.URISyntaxException;

public final class IntentCodec {

    private IntentCodec() {
    }

    public static String encode(Intent intent) {
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /** Fills the given intent from the encoded one. */
    public static Intent decode(String value, Intent intent) {
        try {
            intent.fillIn(Intent.parseUri(value, Intent.URI_INTENT_SCHEME), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA
                    | Intent.FILL_IN_CATEGORIES | Intent.FILL_IN_COMPONENT | Intent.FILL_IN_PACKAGE);
        } catch (URISyntaxException e) {
            Log.error("IntentCodec|cannot decode " + value);
        }
        return intent;
    }
}
