package com.garvetor.poi.mr.enums;

/**
 * Order of a sort of the POI search results, sent after the sort type in orderby ("distance:asc")
 */
public enum SortOrder {
    ASC("asc"),
    DESC("desc");

    private String value;

    SortOrder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Find the corresponding {@link SortOrder} from its value, or null for an unknown or null string
     *
     * @param stringValue a SortOrder value as a string
     * @return the corresponding SortOrder or null
     */
    public static SortOrder getFromString(String stringValue) {
        for (SortOrder order : SortOrder.values()) {
            if (order.value.equals(stringValue)) {
                return order;
            }
        }
        return null;
    }
}
