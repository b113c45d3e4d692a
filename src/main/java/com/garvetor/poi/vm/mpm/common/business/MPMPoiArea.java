/*
 * Abstract base for a map point of interest: id, database id, coordinates, description and an
 * extra parameter. The fields are protected so that same-package accessors can reach them. equals
 * and hashCode both use all five fields, null-aware, and agree with each other. Subclasses
 * implement accept, which hands the object to the matching MPMPoiVisitor overload.
 */
package com.garvetor.poi.vm.mpm.common.business;

public abstract class MPMPoiArea {

    /**
     * The ID of the POI, unique to the database, to retrieve details
     **/
    protected String id;

    /**
     * The ID of the database
     **/
    protected String databaseId;

    /**
     * Coordinates of the POI
     **/
    protected MPMGeoPosition coords;

    /**
     * Description of the POI, if any
     **/
    protected String desc;

    /**
     * Specific parameters like ID for internal purpose, if any
     **/
    protected String param;

    /**
     * Leaves every field null; AdInMapPoi$$Parcelable creates instances this way and fills the
     * fields afterwards.
     */
    public MPMPoiArea() {
    }

    public MPMPoiArea(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        this.id = id;
        this.databaseId = databaseId;
        this.coords = coords;
        this.desc = desc;
        this.param = param;
    }

    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return this.databaseId;
    }

    public MPMGeoPosition getCoords() {
        return coords;
    }

    public String getDesc() {
        return desc;
    }

    public String getParam() {
        return param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass rather than using instanceof, two POIs of different
        // subclasses are never equal, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        MPMPoiArea that = (MPMPoiArea) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (databaseId != null ? !databaseId.equals(that.databaseId) : that.databaseId != null) return false;
        if (coords != null ? !coords.equals(that.coords) : that.coords != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        return param != null ? param.equals(that.param) : that.param == null;

    }

    @Override
    public int hashCode() {
        // Combines the five field hashes with the usual multiplier of 31, counting a null field as
        // 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        result = 31 * result + (coords != null ? coords.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (param != null ? param.hashCode() : 0);
        return result;
    }

    public abstract void accept(MPMPoiVisitor visitor);
}
