package com.garvetor.poi.mr.xml.enums;

public enum EnumPriceConstraint {

    /**
     * "WE" labels the weekend and "WD" the weekdays. Lookups go by label, not by name.
     */
    weekendLunch("WE Lunch"), weekendDiner("WE Dinner"), weekLunch("WD Lunch"), weekDiner("WD Dinner");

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
