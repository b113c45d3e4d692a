/*
 * Media item record that Gson fills from JSON through the SerializedName keys and that is passed
 * between Android components as a Parcelable. It also has its own compact text form: toString
 * joins eight fields with SEPARATOR, and the String constructor splits them back in the same
 * order. The parcel constructor and writeToParcel must read and write all sixteen fields in the
 * same order and with the same types.
 */
package com.garvetor.poi.mr.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MRMedia implements Parcelable {
    /**
     * Joins and splits the text form. split treats it as a regular expression, where % has no
     * special meaning, so it matches literally. It is a mutable static, so changing it stops
     * strings written with the old value from being read back.
     */
    public static String SEPARATOR = "%SEP%";

    @SerializedName("copyright")
    private String copyright;

    @SerializedName("identifier")
    private String id;
    @SerializedName("logo")
    private int logo;
    @SerializedName("media_representative")
    private int mediaRepresentative;

    @SerializedName("provider")
    private String provider;
    @SerializedName("type")
    private String type;
    @SerializedName("pseudo")
    private String pseudo;

    @SerializedName("url_l")
    private String urlLarge;
    @SerializedName("url_m")
    private String urlMedium;

    @SerializedName("url_s")
    private String urlSmall;

    @SerializedName("url_xl")
    private String urlXLarge;

    @SerializedName("moderation_date")
    private String moderationDate;

    @SerializedName("desc_ln")
    private String descLn;

    @SerializedName("url")
    private String url;

    /**
     * Not annotated, so under Gson's default naming they map to the keys isLogo and isChef_media;
     * they are separate from the int logo field.
     */
    private boolean isLogo;
    private boolean isChef_media;

    public String getCopyright() {
        return copyright;
    }

    public String getId() {
        return id;
    }

    public int getLogo() {
        return logo;
    }

    public int getMediaRepresentative() {
        return mediaRepresentative;
    }

    public String getProvider() {
        return provider;
    }

    public String getType() {
        return type;
    }

    public String getPseudo() {
        return pseudo;
    }

    public String getUrlLarge() {
        return urlLarge;
    }

    public String getUrlMedium() {
        return urlMedium;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public String getUrlXLarge() {
        return urlXLarge;
    }

    public String getModerationDate() {
        return moderationDate;
    }

    public String getDescLn() {
        return descLn;
    }

    public String getUrl() {
        return url;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public boolean isChef_media() {
        return isChef_media;
    }

    public boolean isLogo() {
        return isLogo;
    }

    public void setMediaRepresentative(int mediaRepresentative) {
        this.mediaRepresentative = mediaRepresentative;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public void setUrlLarge(String urlLarge) {
        this.urlLarge = urlLarge;
    }

    public void setUrlMedium(String urlMedium) {
        this.urlMedium = urlMedium;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public void setUrlXLarge(String urlXLarge) {
        this.urlXLarge = urlXLarge;
    }

    public void setModerationDate(String moderationDate) {
        this.moderationDate = moderationDate;
    }

    public void setDescLn(String descLn) {
        this.descLn = descLn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Overload of setLogo(int): the boolean form sets the isLogo flag, not the logo number.
     */
    public void setLogo(boolean logo) {
        isLogo = logo;
    }

    public void setChef_media(boolean chef_media) {
        isChef_media = chef_media;
    }

    public MRMedia() {
        //nothing more to do!
    }

    /**
     * Reverses toString and expects at least eight parts in its order. For example
     * "a%SEP%u%SEP%p%SEP%c%SEP%d%SEP%2%SEP%true%SEP%false" gives provider a, mediaRepresentative
     * 2, isLogo true and isChef_media false. Fewer parts throw ArrayIndexOutOfBoundsException.
     * Fields outside the text form keep their defaults.
     */
    public MRMedia(String medias) {

        String[] splitted = medias.split(SEPARATOR);

        this.provider = splitted[0];
        this.url = splitted[1];
        this.pseudo = splitted[2];

        this.copyright = splitted[3];
        this.moderationDate = splitted[4];
        // A non-numeric sixth part throws NumberFormatException. A null field written by toString
        // comes back as the string "null", and as false for the two flags.
        this.mediaRepresentative = Integer.valueOf(splitted[5]);
        this.isLogo = Boolean.valueOf(splitted[6]);
        this.isChef_media = Boolean.valueOf(splitted[7]);
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<MRMedia> CREATOR = new Creator<MRMedia>() {
        @Override
        public MRMedia createFromParcel(Parcel parcel) {
            return new MRMedia(parcel);
        }

        @Override
        public MRMedia[] newArray(int size) {
            return new MRMedia[size];
        }
    };

    public MRMedia(Parcel parcel) {
        this.copyright = parcel.readString();
        this.id = parcel.readString();
        this.logo = parcel.readInt();
        this.mediaRepresentative = parcel.readInt();
        this.provider = parcel.readString();
        this.type = parcel.readString();
        this.pseudo = parcel.readString();
        this.urlLarge = parcel.readString();
        this.urlMedium = parcel.readString();
        this.urlSmall = parcel.readString();
        this.urlXLarge = parcel.readString();
        this.moderationDate = parcel.readString();
        this.descLn = parcel.readString();
        this.url = parcel.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        this.isLogo = parcel.readInt() == 1;
        this.isChef_media = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match MRMedia(Parcel) exactly, because a parcel carries no field names.
        parcel.writeString(this.copyright);
        parcel.writeString(this.id);
        parcel.writeInt(this.logo);
        parcel.writeInt(this.mediaRepresentative);
        parcel.writeString(this.provider);
        parcel.writeString(this.type);
        parcel.writeString(this.pseudo);
        parcel.writeString(this.urlLarge);
        parcel.writeString(this.urlMedium);
        parcel.writeString(this.urlSmall);
        parcel.writeString(this.urlXLarge);
        parcel.writeString(this.moderationDate);
        parcel.writeString(this.descLn);
        parcel.writeString(this.url);
        parcel.writeInt(this.isLogo ? 1 : 0);
        parcel.writeInt(this.isChef_media ? 1 : 0);
    }

    @Override
    public String toString() {
        return provider + SEPARATOR + url + SEPARATOR + pseudo + SEPARATOR + copyright + SEPARATOR + moderationDate + SEPARATOR +
                mediaRepresentative + SEPARATOR + isLogo + SEPARATOR + isChef_media;
    }
}
