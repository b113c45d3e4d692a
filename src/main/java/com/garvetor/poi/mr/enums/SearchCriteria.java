package com.garvetor.poi.mr.enums;

/**
 * An interface for all criteria that can be used for the POI search
 */
public interface SearchCriteria {
    /**
     * Returns the exact token written into the request filter for this criterion.
     */
    String getValue();
}
