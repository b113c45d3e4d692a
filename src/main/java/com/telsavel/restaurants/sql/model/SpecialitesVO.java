/*
 * Holds a name and an integer group id, with an optional type string. The two-argument constructor
 * leaves type null, and type has no setter, so it can only be given at construction.
 */
package com.telsavel.restaurants.sql.model;

public class SpecialitesVO {
    String specialite_name;
    int group_id;
    String type;

    public SpecialitesVO(String specialite_name, int group_id) {
        this.specialite_name = specialite_name;
        this.group_id = group_id;
    }

    public SpecialitesVO(String specialite_name, int group_id, String type) {
        this.specialite_name = specialite_name;
        this.group_id = group_id;
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public String getSpecialite_name() {
        return specialite_name;
    }

    public void setSpecialite_name(String specialite_name) {
        this.specialite_name = specialite_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
