/*
 * Holds one media entry: an identifier, an order, an integer representative flag and two image
 * strings, all set through setters. It also has a helper that reformats date text.
 */
package com.telsavel.restaurants.sql.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PoisMediaVO {

	//////////////////////////////////// RAW DATA
	String identifier;
	int order;
	int media_representative;
	String url_detail_image;
	String srcname_image;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getMedia_representative() {
        return media_representative;
    }

    public String getUrl_detail_image() {
        return url_detail_image;
    }

    public void setUrl_detail_image(String url_detail_image) {
        this.url_detail_image = url_detail_image;
    }

    public String getSrcname_image() {
        return srcname_image;
    }

    public void setSrcname_image(String srcname_image) {
        this.srcname_image = srcname_image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the same int as getMedia_representative.
     */
    public int isMedia_representative() {
        return media_representative;
    }

    public void setMedia_representative(int media_representative) {
        this.media_representative = media_representative;
    }


    /**
     * Parses date with the pattern yyyy-MM-dd hh:mm:ss and rewrites it as a two-digit day, the
     * full month name and a four-digit year, using the default locale for the month name. Text
     * that does not parse returns null instead of throwing.
     */
    public String getModerateDate(String date){

        Date dtToDate = null;
        try {
            dtToDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(date);
            return new SimpleDateFormat("dd MMMM yyyy").format(dtToDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
