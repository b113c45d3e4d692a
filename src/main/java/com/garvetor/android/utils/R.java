package com.garvetor.android.utils;

public final class R {
    private R() {}
}
