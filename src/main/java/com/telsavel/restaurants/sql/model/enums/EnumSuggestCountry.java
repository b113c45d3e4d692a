/*
 * Ties each constant to an ISO 3166-1 alpha-3 country code string returned by getValue.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumSuggestCountry {
    //France : FRA
    FRANCE("FRA"),
    ALLEMAGNE("DEU");

    private final String value;

    EnumSuggestCountry(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
