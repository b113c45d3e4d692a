/* Stand-in for the push SDK's opt-in states (not served here). */
package com.ad4screen.sdk;

public enum OptinType {
    UNKNOWN,
    YES,
    NO
}
