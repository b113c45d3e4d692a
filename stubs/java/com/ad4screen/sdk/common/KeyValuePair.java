/* Stand-in for the push SDK's key/value pair (not served here). */
package com.ad4screen.sdk.common;

public class KeyValuePair {

    public final String key;

    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
