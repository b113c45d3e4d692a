/*
 * Maps four weekend or weekday lunch and dinner cases to short display labels, and back again
 * through fromString.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumPriceConstraint {

    weekendLunch("WE Lunch"),

    weekendDiner("WE Dinner"),

    weekLunch("WD Lunch"),

    weekDiner("WD Dinner");

    private final String value;

    EnumPriceConstraint(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches against the labels, not the constant names, and ignores case: "we dinner" gives
     * weekendDiner, while "weekendDiner" gives null, as do null and unknown input.
     */
    public static EnumPriceConstraint fromString(String constraint) {
        if (constraint != null) {
            for (EnumPriceConstraint b : EnumPriceConstraint.values()) {
                if (constraint.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        return null;
    }
}
