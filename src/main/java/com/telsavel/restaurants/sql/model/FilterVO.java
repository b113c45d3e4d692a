package com.telsavel.restaurants.sql.model;

/**
 * A row of the search form: its title, the label shown while nothing is chosen, and its tag.
 */
public class FilterVO {
    String title;
    String defaultLabel;
    int tag;

    public FilterVO(String title, String defaultLabel, int tag) {
        this.title = title;
        this.defaultLabel = defaultLabel;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public int getTag() {
        return tag;
    }
}
