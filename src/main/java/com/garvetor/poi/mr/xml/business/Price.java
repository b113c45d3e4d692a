/*
 * One price entry: the amount kept as a raw string, plus three enum tags. The tags say whether it
 * is a menu or carte price, whether it is a minimum or maximum, and which weekend or weekday lunch
 * or dinner it applies to. The fields are public, so the accessors are optional.
 */
package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.EnumPriceAgg;
import com.garvetor.poi.mr.xml.enums.EnumPriceConstraint;
import com.garvetor.poi.mr.xml.enums.EnumPriceType;

@SuppressWarnings("unused")
public class Price {

    public String val;
    public EnumPriceType type;
    public EnumPriceAgg agg;
    public EnumPriceConstraint constraint;

    public EnumPriceAgg getAgg() {
        return agg;
    }

    public EnumPriceConstraint getConstraint() {
        return constraint;
    }

    public EnumPriceType getType() {
        return type;
    }

    public String getVal() {
        return val;
    }

    public void setAgg(EnumPriceAgg agg) {
        this.agg = agg;
    }

    public void setConstraint(EnumPriceConstraint constraint) {
        this.constraint = constraint;
    }

    public void setType(EnumPriceType type) {
        this.type = type;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
