/*
 * Marks a price as a minimum or maximum; getValue returns the matching lowercase label.
 */
package com.garvetor.poi.mr.xml.enums;

public enum EnumPriceAgg {
    min("min"), max("max");


    private final String value;

    private EnumPriceAgg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
