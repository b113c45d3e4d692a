/*
 * Pure data holder with a getter and setter for each field. Only name has a default, so unset
 * strings are null and unset numbers are 0.
 */
package com.telsavel.restaurants.sql.model;

/**
 * A user review of a restaurant, as the reviews web service gives it. The name stays "" when the
 * review has no owner profile.
 */
public class ReviewsVO {
    String lastUpdate;
    String contextLunch;
    String contextParticipant;
    /**
     * A whole number, 0 until it is set.
     */
    int pricePerPerson;
    /**
     * The overall rating, kept apart from the four further ratings below.
     */
    int rating;
    int rating1;
    int rating2;
    int rating3;
    int rating4;
    String badPoints;
    String goodPoints;
    /**
     * setName(null) still stores null, so the "" default holds only until the setter is called.
     */
    String name = "";

    public ReviewsVO() {
    }

    public String getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }

    public String getContextLunch() { return contextLunch; }
    public void setContextLunch(String contextLunch) { this.contextLunch = contextLunch; }

    public String getContextParticipant() { return contextParticipant; }
    public void setContextParticipant(String contextParticipant) { this.contextParticipant = contextParticipant; }

    public int getPricePerPerson() { return pricePerPerson; }
    public void setPricePerPerson(int pricePerPerson) { this.pricePerPerson = pricePerPerson; }

    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }

    public int getRating1() { return rating1; }
    public void setRating1(int rating1) { this.rating1 = rating1; }

    public int getRating2() { return rating2; }
    public void setRating2(int rating2) { this.rating2 = rating2; }

    public int getRating3() { return rating3; }
    public void setRating3(int rating3) { this.rating3 = rating3; }

    public int getRating4() { return rating4; }
    public void setRating4(int rating4) { this.rating4 = rating4; }

    public String getBadPoints() { return badPoints; }
    public void setBadPoints(String badPoints) { this.badPoints = badPoints; }

    public String getGoodPoints() { return goodPoints; }
    public void setGoodPoints(String goodPoints) { this.goodPoints = goodPoints; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
