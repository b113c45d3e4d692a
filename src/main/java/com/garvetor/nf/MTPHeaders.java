package com.garvetor.nf;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with a MTPJsonRequest; empty by default, never null.
 */
public class MTPHeaders {

    private final Map<String, String> headers = new HashMap<>();

    public MTPHeaders() {
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
