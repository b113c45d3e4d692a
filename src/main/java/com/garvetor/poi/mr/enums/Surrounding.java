package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link Surrounding} search criteria
 */
public enum Surrounding implements SearchCriteria {
    /**
     * Restaurants with terrasses
     */
    TERRASSE("TER"),
    /**
     * Place with great view
     */
    GREAT_VIEW("VUE"),
    /**
     * Restaurants near water
     */
    NEAR_WATER("EAU"),
    /**
     * Place with a garden
     */
    GARDEN("GAR");

    /**
     * Three-letter code sent to the service as the filter value.
     */
    private String value;

    Surrounding(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
