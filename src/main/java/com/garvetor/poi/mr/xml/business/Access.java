/*
 * A plain bean pairing a transport mode with free text. Both start null and are set only through
 * the setters.
 */
package com.garvetor.poi.mr.xml.business;

/**
 * A way to reach the restaurant: a transport mode and its description.
 */
public class Access {

    /**
     * The constant names are lower case with underscores, so valueOf on this enum matches only
     * those exact names, for example "suburban_train".
     */
    public enum EnumAccessMode {
        subway, bus, tramway, suburban_train, train, car
    }

    private EnumAccessMode accessMode;
    private String description;

    public Access() {
    }

    public EnumAccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(EnumAccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
