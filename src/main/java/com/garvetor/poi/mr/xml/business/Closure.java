package com.garvetor.poi.mr.xml.business;

/**
 * An annual closure; start and end are "yyyy-MM-dd" strings as the XML gives them.
 */
public class Closure {

    private String start;
    private String end;

    public Closure() {
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
