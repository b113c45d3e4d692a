package com.garvetor.nf;

import com.android.volley.Request;

/**
 * HTTP methods of a MTPJsonRequest, each carrying Volley's method number.
 */
public enum MTPHttpMethods {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int value;

    MTPHttpMethods(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
