/*
 * Search criterion holding a country code. Null or empty input is stored as an empty string, so
 * getValue never returns null. The factory methods give two fixed codes.
 */
package com.garvetor.poi.mr.business;

import android.text.TextUtils;

import com.garvetor.poi.mr.enums.SearchCriteria;

public class MRCountry implements SearchCriteria {

    private String countryCode;

    public MRCountry(String countryCode) {
        this.countryCode = TextUtils.isEmpty(countryCode) ? "" : countryCode;
    }

    @Override
    public String getValue() {
        return countryCode;
    }

    public static MRCountry france() {
        return new MRCountry("FRA");
    }

    public static MRCountry germany() {
        return new MRCountry("DEU");
    }
}
