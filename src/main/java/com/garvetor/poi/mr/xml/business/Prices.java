/*
 * Flat holder for six price strings: four menu prices split by weekend or weekday and by lunch or
 * dinner, plus the lower and upper carte bounds. Nothing is parsed or validated, and the fields
 * are public, so they can be set directly or through the setters.
 */
package com.garvetor.poi.mr.xml.business;

@SuppressWarnings("unused")
public class Prices {

    /**
     * Weekend menu prices, lunch then dinner; unset values stay null.
     */
    public String menuWeekendLunch;
    public String menuWeekendDiner;
    
    public String menuWeekLunch;
    public String menuWeekDiner;
    
    /**
     * Carte range, stored as text; no ordering between min and max is enforced.
     */
    public String carteMax;
    public String carteMin;

    public Prices() {
        super();
    }

    public String getCarteMax() {
        return carteMax;
    }

    public String getCarteMin() {
        return carteMin;
    }

    public String getMenuWeekDiner() {
        return menuWeekDiner;
    }

    public String getMenuWeekendDiner() {
        return menuWeekendDiner;
    }

    public String getMenuWeekendLunch() {
        return menuWeekendLunch;
    }

    public String getMenuWeekLunch() {
        return menuWeekLunch;
    }

    public void setCarteMax(String carteMax) {
        this.carteMax = carteMax;
    }

    public void setCarteMin(String carteMin) {
        this.carteMin = carteMin;
    }

    public void setMenuWeekDiner(String menuWeekDiner) {
        this.menuWeekDiner = menuWeekDiner;
    }

    public void setMenuWeekendDiner(String menuWeekendDiner) {
        this.menuWeekendDiner = menuWeekendDiner;
    }

    public void setMenuWeekendLunch(String menuWeekendLunch) {
        this.menuWeekendLunch = menuWeekendLunch;
    }

    public void setMenuWeekLunch(String menuWeekLunch) {
        this.menuWeekLunch = menuWeekLunch;
    }
    
}
