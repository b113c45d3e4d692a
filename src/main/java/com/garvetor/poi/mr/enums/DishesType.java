package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link DishesType} search criteria
 */
public enum  DishesType implements SearchCriteria {
    /**
     * Brunch dishes
     */
    BRUNCH("bru"),
    /**
     * Vegetarian dishes
     */
    VEGETARIAN("hlt_vgr");

    /**
     * Lowercase code sent to the service, unlike the uppercase codes used by CookingType.
     */
    private String value;

    DishesType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
