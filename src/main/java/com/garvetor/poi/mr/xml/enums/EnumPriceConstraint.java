package com.garvetor.poi.mr.xml.enums;

public enum EnumPriceConstraint {

    /**
     * The labels do not follow the constant names: weekendLunch maps to "WD Lunch" and weekLunch
     * to "WE Lunch". Lookups go by label, not by name.
     */
    weekendLunch("WD Lunch"), weekendDiner("WD Dinner"), weekLunch("WE Lunch"), weekDiner("WE Dinner");

    private final String value;

    private EnumPriceConstraint(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Match ignores case; a null or unknown label gives null, never an exception.
     */
    public static EnumPriceConstraint fromString(String value) {
        if (value != null) {
            for (EnumPriceConstraint item : EnumPriceConstraint.values()) {
                if (value.equalsIgnoreCase(item.value)) {
                    return item;
                }
            }
        }
        return null;
    }
}
