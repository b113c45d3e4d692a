/*
 * Holds one menu item as plain strings (id, name, price, description and course texts) and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens all eight fields in a
 * fixed order. CREATOR rebuilds an item through the private Parcel constructor, which calls
 * readFromParcel to read the fields back in that same order. The public constructors fill only
 * some fields, and the rest stay null until a setter runs. The price is kept as text and never
 * parsed.
 */
package com.garvetor.poi.mr.xml.business;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class GM21MenuItem implements Parcelable {

    private String id;
    private String name;
    private String description;
    private String price;
    private String appetizers;
    private String main_courses;
    private String desserts;
    private String cheeses;


    /**
     * Used only by CREATOR; it delegates so that the field order is defined in readFromParcel
     * alone.
     */
    private GM21MenuItem(Parcel in) {
        readFromParcel(in);
    }


    public GM21MenuItem(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public GM21MenuItem(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }


    public GM21MenuItem(String id, String name, String price, String description,
                        String appetizers, String main_courses, String desserts) {
        super();
        this.id = id;
        this.name = name;
        this.price = price;
        this.appetizers = appetizers;
        this.main_courses = main_courses;
        this.desserts = desserts;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getAppetizers() {
        return appetizers;
    }

    public String getDesserts() {
        return desserts;
    }

    public String getCheeses() {
        return cheeses;
    }

    public String getMain_courses() {
        return main_courses;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }


    /**
     * Must read fields in exactly the order writeToParcel writes them: id, name, price,
     * appetizers, main_courses, desserts, cheeses, description. Parcel strings are positional, so
     * swapping two reads silently shifts values; for example, the desserts text would land in
     * cheeses.
     */
    protected void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.appetizers = in.readString();
        this.main_courses = in.readString();
        this.desserts = in.readString();
        this.cheeses = in.readString();
        this.description = in.readString();
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setAppetizers(String appetizers) {
        this.appetizers = appetizers;
    }

    public void setDesserts(String desserts) {
        this.desserts = desserts;
    }

    public void setCheeses(String cheeses) {
        this.cheeses = cheeses;
    }

    public void setMain_courses(String main_courses) {
        this.main_courses = main_courses;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Android uses this static field to recreate items, and typed arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GM21MenuItem> CREATOR = new Parcelable.Creator<GM21MenuItem>() {
        public GM21MenuItem createFromParcel(Parcel in) {
            return new GM21MenuItem(in);
        }

        public GM21MenuItem[] newArray(int size) {
            return new GM21MenuItem[size];
        }
    };

    /**
     * Zero, because the item carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null strings and come back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.price);
        out.writeString(this.appetizers);
        out.writeString(this.main_courses);
        out.writeString(this.desserts);
        out.writeString(this.cheeses);
        out.writeString(this.description);
    }
}
