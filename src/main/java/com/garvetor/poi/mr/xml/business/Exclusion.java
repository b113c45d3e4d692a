/*
 * A mutable pair of an ExclusionType and a detail string, both null until set. Voucher holds a
 * list of these.
 */
package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.ExclusionType;

/**
 * What a voucher leaves out, with an optional detail text.
 */
public class Exclusion {

    private ExclusionType type;
    private String detail;

    public Exclusion() {
    }

    public ExclusionType getType() {
        return type;
    }

    public void setType(ExclusionType type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
