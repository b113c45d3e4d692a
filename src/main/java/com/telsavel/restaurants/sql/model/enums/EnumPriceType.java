/*
 * Two constants, menu and carte, each returning its lowercase name as a string through getValue.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumPriceType {
    menu("menu"),
    carte("carte");

    private final String value;

    EnumPriceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
