package com.telsavel.restaurants.sql.model;

/**
 * A text field of a restaurant (table "fields"); the id says which one (credit cards, speciality,
 * opening times...).
 */
public class FieldsVO {
    int id;
    String value;

    public FieldsVO(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
