/*
 * A mutable bean describing one condition: a name and type, an integer range, a start, a duration
 * and detail strings. Nothing here checks that min does not exceed max or that the dates fit
 * together.
 */
package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.ConstraintType;

import java.util.Date;

/**
 * A condition of a voucher (number of people, time, ...).
 */
public class Constraint {

    private String name;
    private ConstraintType type;
    /**
     * min and max default to 0 when never set, so a range of 0 to 0 cannot be told apart from an
     * unset one.
     */
    private int min;
    private int max;
    private Date start;
    /**
     * The duration is held as a java.util.Date, like start, and is returned as the same mutable
     * object.
     */
    private Date duration;
    private String[] details;

    public Constraint() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConstraintType getType() {
        return type;
    }

    public void setType(ConstraintType type) {
        this.type = type;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getDuration() {
        return duration;
    }

    public void setDuration(Date duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this constraint.
     */
    public String[] getDetails() {
        return details;
    }

    public void setDetails(String[] details) {
        this.details = details;
    }
}
