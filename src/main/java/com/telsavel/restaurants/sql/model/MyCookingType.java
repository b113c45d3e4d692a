package com.telsavel.restaurants.sql.model;

/**
 * A cooking type of the country JSON asset: its key, its label and its equivalent key.
 */
public class MyCookingType {
    String key;
    String cookingValue;
    String equivalent;

    public MyCookingType() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCookingValue() {
        return cookingValue;
    }

    public void setCookingValue(String cookingValue) {
        this.cookingValue = cookingValue;
    }

    public String getEquivalent() {
        return equivalent;
    }

    public void setEquivalent(String equivalent) {
        this.equivalent = equivalent;
    }
}
