package com.telsavel.restaurants.sql.model;

/**
 * A key and its label, read from the "entity" rows of a country JSON asset.
 */
public class AppData {
    String data_key;
    String data_value;

    public AppData() {
    }

    public String getData_key() {
        return data_key;
    }

    public void setData_key(String data_key) {
        this.data_key = data_key;
    }

    public String getData_value() {
        return data_value;
    }

    public void setData_value(String data_value) {
        this.data_value = data_value;
    }
}
