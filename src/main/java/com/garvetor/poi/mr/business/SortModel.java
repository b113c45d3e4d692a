/*
 * Sort setting for a search, rendered by toString as "type:order". The no-argument constructor
 * picks relevancy in descending order.
 */
package com.garvetor.poi.mr.business;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;

public class SortModel {

    private static final SortType DEFAULT_SORT_TYPE = SortType.RELEVANCY;
    private static final SortOrder DEFAULT_SORT_ORDER = SortOrder.DESC;

    private SortType sortType;
    private SortOrder sortOrder;

    public SortModel() {
        this.sortType = DEFAULT_SORT_TYPE;
        this.sortOrder = DEFAULT_SORT_ORDER;
    }

    public SortModel(SortType sortType, SortOrder sortOrder) {
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        // If either part is null, toString returns null rather than a partial string, so callers
        // must handle null.
        if (sortType == null || sortOrder == null) {
            return null;
        }
        else {
            return sortType.getValue() + ":" + sortOrder.getValue();
        }
    }
}
