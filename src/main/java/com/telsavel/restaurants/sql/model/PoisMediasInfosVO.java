/*
 * Groups media and rating data under one int id: a rating and a review count as strings, three
 * separate lists of PoisMediaVO and a list-image URL string. Each field has a plain getter and
 * setter.
 */
package com.telsavel.restaurants.sql.model;

import java.util.List;

public class PoisMediasInfosVO {

    //////////////////////////////////// RAW DATA
    int id;
    /**
     * Both are kept as strings, so a caller that needs numbers must parse them; both are null
     * until set.
     */
    String avg_rating;
    String nb_reviews;
    /**
     * Setters store the given list itself, so later changes to it show through the getter; each
     * list is null until set.
     */
    List<PoisMediaVO> ugc_medias;
    List<PoisMediaVO> pro_medias;
    List<PoisMediaVO> resgr_medias;
    String url_list_image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvg_rating() {
        return avg_rating;
    }

    public void setAvg_rating(String rating) {
        this.avg_rating = rating;
    }

    public String getNb_reviews() {
        return nb_reviews;
    }

    public void setNb_reviews(String nb_reviews) {
        this.nb_reviews = nb_reviews;
    }

    public List<PoisMediaVO> getUgc_medias() {
        return ugc_medias;
    }

    public void setUgc_medias(List<PoisMediaVO> ugc_medias) {
        this.ugc_medias = ugc_medias;
    }

    public List<PoisMediaVO> getPro_medias() {
        return pro_medias;
    }

    public void setPro_medias(List<PoisMediaVO> pro_medias) {
        this.pro_medias = pro_medias;
    }

    public List<PoisMediaVO> getResgr_medias() {
        return resgr_medias;
    }

    public void setResgr_medias(List<PoisMediaVO> resgr_medias) { this.resgr_medias = resgr_medias;    }

    public String getUrl_list_image() {
        return url_list_image;
    }

    public void setUrl_list_image(String url_list_image) {
        this.url_list_image = url_list_image;
    }
}
