/*
 * Holds one feed item as plain fields with a getter and setter each. Nothing is checked, so any
 * field may be null until it is set.
 */
package com.telsavel.restaurants.online.helpers;

import java.util.Date;

/**
 * A news item of an RSS feed: title, description and publication date.
 */
public class News {
    /**
     * Package-private, so classes in this package can set the fields directly as well as through
     * the setters.
     */
    String title;
    String description;
    Date pubDate;

    public News() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }
}
