package com.telsavel.restaurants.sql.model;

/**
 * A price filter read from the "prices" table: either a classification (min and max 0) or a range
 * in euros (classification 0).
 */
public class PricesVO {
    String name;
    int min;
    int max;
    int classification;

    public PricesVO(String name, int min, int max, int classification) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.classification = classification;
    }

    public String getName() {
        return name;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getClassification() {
        return classification;
    }
}
