package com.garvetor.nf;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of a MTPJsonRequest: timeout, number of retries and backoff multiplier.
 */
public class MTPRetryPolicy extends DefaultRetryPolicy {

    public MTPRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
