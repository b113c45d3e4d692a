package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link MichelinStars} search criteria
 */
public enum  MichelinStars implements SearchCriteria {
    /**
     * The star count is sent as a string digit.
     */
    ONE("1"),
    TWO("2"),
    THREE("3");

    private String value;

    MichelinStars(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
