/*
 * Two constants, min and max, each returning its own name as a string from getValue.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumPriceAgg {
    min("min"),
    max("max");

    private final String value;

    EnumPriceAgg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
