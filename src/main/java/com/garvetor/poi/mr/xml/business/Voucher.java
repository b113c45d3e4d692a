/*
 * A mutable bean holding every field of one offer: identity and provider strings, a validity
 * period as two Dates, a boolean flag, display texts, and lists of thematics, exclusions,
 * inclusions, constraints and attachments. Subclasses such as DiscountVoucher add their own fields
 * on top. Nothing here checks the fields against each other, for example that start comes before
 * end. The getters return the stored Dates and lists themselves, so a caller that changes them
 * changes this voucher.
 */
package com.garvetor.poi.mr.xml.business;

import java.util.Date;
import java.util.List;

/**
 * An offer of a restaurant, read from the vouchers XML of its datasheet; the subclasses tell the
 * kind of offer.
 */
public class Voucher {

    private String id;
    private String provider;
    private String type;
    private String service;
    /**
     * start and end stay null until set, so a voucher with no period has both null.
     */
    private Date start;
    private Date end;
    /**
     * Defaults to false when never set.
     */
    private boolean resa;
    private String name;
    private String target;
    /**
     * The price is kept as text, so whatever format the source gives passes through unchanged and
     * is never parsed here.
     */
    private String price;
    private String description;
    /**
     * The lists start null, not empty, so callers must check for null before iterating.
     */
    private List<String> thematics;
    private List<Exclusion> exclusions;
    private List<Inclusion> inclusions;
    private List<Constraint> constraints;
    private List<Attachment> attachments;

    public Voucher() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 14 characters "0"/"1", one per lunch and dinner slot from Monday to Sunday.
     */
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public boolean isResa() {
        return resa;
    }

    public void setResa(boolean resa) {
        this.resa = resa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getThematics() {
        return thematics;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show here. The other list
     * setters behave the same way.
     */
    public void setThematics(List<String> thematics) {
        this.thematics = thematics;
    }

    public List<Exclusion> getExclusions() {
        return exclusions;
    }

    public void setExclusions(List<Exclusion> exclusions) {
        this.exclusions = exclusions;
    }

    public List<Inclusion> getInclusions() {
        return inclusions;
    }

    public void setInclusions(List<Inclusion> inclusions) {
        this.inclusions = inclusions;
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
