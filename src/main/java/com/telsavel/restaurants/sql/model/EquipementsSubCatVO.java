package com.telsavel.restaurants.sql.model;

/**
 * A facility of the search form: its label and its icon name, the term searched in pois_search.
 */
public class EquipementsSubCatVO {
    String name;
    String picto;

    public EquipementsSubCatVO(String name, String picto) {
        this.name = name;
        this.picto = picto;
    }

    public String getName() {
        return name;
    }

    public String getPicto() {
        return picto;
    }
}
