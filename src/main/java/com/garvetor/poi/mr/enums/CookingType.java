package com.garvetor.poi.mr.enums;

/**
 * List of all the {@link CookingType} search criteria
 */
public enum CookingType implements SearchCriteria {
    /**
     * Wine bar
     */
    WINE_BAR("RST-WIN"),
    /**
     * Bistrot
     */
    BISTROT("RST-BIS"),
    /**
     * Brasserie
     */
    BRASSERIE("RST-BRA"),
    /**
     * Chinese food
     */
    CHINESE("WLD-ASI-CHN"),
    /**
     * Korean food
     */
    KOREAN("WLD-ASI-KOR"),
    /**
     * Crêperie
     */
    CREPERIE("RST-CRP"),
    /**
     * Islands cooking
     */
    ISLANDS("WLD-ISL"),
    /**
     * Spanish cooking
     */
    SPANISH("WLD-EUR-ESP"),
    /**
     * Cheese
     */
    CHEESE("RST-FRO"),
    /**
     * Gastronomic
     */
    GASTRONOMIC("RST-GST"),
    /**
     * Indian cooking
     */
    INDIA("WLD-ASI-IND"),
    /**
     * Italian food
     */
    ITALIAN("WLD-EUR-ITA"),
    /**
     * Japanese food
     */
    JAPANESE("WLD-ASI-JPN"),
    /**
     * Lebanese food
     */
    LEBANESE("WLD-MID-LIB"),
    /**
     * Moroccan food
     */
    MOROCCAN("WLD-AFR-MRC"),
    /**
     * Mexican food
     */
    MEXICCAN("WLD-AME-MEX"),
    /**
     * Creative cooking
     */
    CREATIVE("RST-CRE"),
    /**
     * Pizza
     */
    PIZZA("RST-PIZ"),
    /**
     * Seafood
     */
    FISHES("RST-FSH"),
    /**
     * Pub
     */
    PUB("RST-PUB"),
    /**
     * Tapas
     */
    TAPAS("RST-TPS"),
    /**
     * Homemade pies and cakes
     */
    PIES("RST-TRT"),
    /**
     * Thai cooking
     */
    THAI("WLD-ASI-TAI"),
    /**
     * Traditional cooking
     */
    TRADITIONAL("RST-TRD"),
    /**
     * Meat restaurants
     */
    MEAT("RST-MEA"),
    /**
     * Vietnamese cooking
     */
    VIATNAMESE("WLD-ASI-VTN"),
    /**
     * Vegetarian cooking
     */
    VEGETARIAN("VGN"),
    /**
     * Brunch
     */
    BRUNCH("BRU");

    /**
     * The code sent to the POI service for this cuisine; getFromString matches against it, not
     * against the constant name.
     */
    private String value;

    CookingType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Find the corresponding {@link CookingType} from a string, must match one
     * of the element in {@link CookingType#values()} or return null
     *
     * @param stringValue a CookingType as a string
     * @return the corresponding CookingType or null
     */
    public static CookingType getFromString(String stringValue) {
        // Linear scan over all constants; the list is small so no lookup map is kept.
        for (CookingType type : CookingType.values()) {
            // Comparison is exact and case sensitive, and a null argument never matches, so null
            // comes back rather than an exception.
            if (type.value.equals(stringValue)) {
                return type;
            }
        }

        // Callers must handle null for unknown codes; valueOf would throw instead.
        return null;
    }
}
