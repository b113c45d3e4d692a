/*
 * Six plain constants naming access modes, from subway to car, with no extra data.
 */
package com.telsavel.restaurants.sql.model.enums;

public enum EnumAccessMode {

    subway,
    bus,
    tramway,
    suburban_train,
    train,
    car
}
