/*
 * A mutable pair of an InclusionType and a detail string, both null until set. Voucher keeps these
 * in its inclusions list, the counterpart of its exclusions.
 */
package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.InclusionType;

/**
 * What a voucher includes, with an optional detail text.
 */
public class Inclusion {

    private InclusionType type;
    private String detail;

    public Inclusion() {
    }

    public InclusionType getType() {
        return type;
    }

    public void setType(InclusionType type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
