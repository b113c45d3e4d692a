/*
 * A mutable bean of three strings, type, url and name, all null until set. Nothing here checks the
 * url or ties the type to the document.
 */
package com.garvetor.poi.mr.xml.business;

/**
 * A document joined to a live-booking voucher, e.g. a pdf menu.
 */
public class Attachment {

    /**
     * The type is a free string, with no enum limiting its values.
     */
    private String type;
    private String url;
    private String name;

    public Attachment() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
