package com.garvetor.poi.mr.enums;

/**
 * All the types of sorts that can be used to order the POI search results
 */
public enum SortType {
    /**
     * The builder rewrites this token to relevancyLvl2 when a geographic center is set, so it must
     * stay in sync with that replace call.
     */
    RELEVANCY("relevancyLvl5"),
    DISTANCE("distance"),
    NB_REVIEWS("UGC.nb_reviews"),
    AVG_RATING("UGC.avg_rating_adjusted"),
    PRICE_MIN("price_min_gm21"),
    PRICE_MAX("price_max_gm21");

    private String value;

    SortType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Find the corresponding {@link SortType} from a string, must match one of
     * the element in {@link SortType#values()} or return null
     *
     * @param stringValue a SortType as a string
     * @return the corresponding SortType or null
     */
    public static SortType getFromString(String stringValue) {
        // Matching uses the service token, such as "distance", not the constant name.
        for (SortType type : SortType.values()) {
            if (type.value.equals(stringValue)) {
                return type;
            }
        }

        // Unknown or null strings give null rather than an exception.
        return null;
    }
}
