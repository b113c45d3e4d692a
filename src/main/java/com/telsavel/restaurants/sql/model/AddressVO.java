package com.telsavel.restaurants.sql.model;

/**
 * An address found by the geocoding web service.
 */
public class AddressVO {
}
