/*
 * Marks a price as menu or carte; getValue returns the same lowercase word.
 */
package com.garvetor.poi.mr.xml.enums;

public enum EnumPriceType {
    menu("menu"), carte("carte");

    private final String value;

    private EnumPriceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
