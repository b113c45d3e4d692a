package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link CountryCode} search criteria
 */
public enum CountryCode implements SearchCriteria {
    /**
     * France
     */
    FR("FRA"),
    /**
     * Germany
     */
    DE("DEU");

    /**
     * Three-letter code sent to the service, while the constant name is the two-letter form.
     */
    private String value;

    CountryCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
