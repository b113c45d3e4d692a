/*
 * Gives LIST, DATASHEET and MAP each a fixed integer width, read through getValue.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumRestaurantHeaderWidth {
    LIST(275),
    DATASHEET(270),
    MAP(200);

    private final int value;

    EnumRestaurantHeaderWidth(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
