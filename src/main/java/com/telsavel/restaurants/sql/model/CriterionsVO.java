package com.telsavel.restaurants.sql.model;

/**
 * A yes/no criterion of a restaurant (table "criterions"); the id says which one.
 */
public class CriterionsVO {
    int id;
    boolean value;

    public CriterionsVO(int id, boolean value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public boolean isValue() {
        return value;
    }
}
