/*
 * A mutable bean for one POI row: string identity and text fields, a longitude and latitude as
 * doubles, and six integer meta fields, each with a getter and a setter. Numeric fields start at 0
 * and strings start null until set, so a position of 0, 0 or a meta of 0 may mean the field was
 * never filled.
 */
package com.garvetor.poi.vm.business;

/**
 * One POI row of the VM poi services (findPoi, getPoi), filled by VMPoiRequestResponse.
 */
public class VMFullPoi {

    private String id;
    private String productId;
    /**
     * The language is a free string, and no format is enforced here.
     */
    private String language;
    private String name;
    /**
     * The coordinates are raw doubles with no range check, so any value is kept as given. Separate
     * setters mean a swapped longitude and latitude still compiles.
     */
    private double longitude;
    private double latitude;
    private String address;
    private String city;
    /**
     * The phone is kept as text, so leading zeros and symbols survive.
     */
    private String phone;
    /**
     * Only meta1, meta4, meta6, meta7, meta14 and meta15 exist as fields. Each is a plain int with
     * default 0.
     */
    private int meta1;
    private int meta4;
    private int meta6;
    private int meta7;
    private int meta14;
    private int meta15;

    public VMFullPoi() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMeta1() {
        return meta1;
    }

    public void setMeta1(int meta1) {
        this.meta1 = meta1;
    }

    public int getMeta4() {
        return meta4;
    }

    public void setMeta4(int meta4) {
        this.meta4 = meta4;
    }

    public int getMeta6() {
        return meta6;
    }

    public void setMeta6(int meta6) {
        this.meta6 = meta6;
    }

    public int getMeta7() {
        return meta7;
    }

    public void setMeta7(int meta7) {
        this.meta7 = meta7;
    }

    public int getMeta14() {
        return meta14;
    }

    public void setMeta14(int meta14) {
        this.meta14 = meta14;
    }

    public int getMeta15() {
        return meta15;
    }

    public void setMeta15(int meta15) {
        this.meta15 = meta15;
    }
}
