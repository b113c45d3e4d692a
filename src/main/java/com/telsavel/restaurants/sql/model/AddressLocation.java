/*
 * Extends the geocoded location type with a district, a country ISO code and a long timestamp, and
 * implements Parcelable so instances can be passed between Android components. An instance can be
 * built empty, copied from another GeocodedLocation, or rebuilt from a Parcel through CREATOR. The
 * Parcel path reads the superclass fields first and then the three extra fields, in the same order
 * writeToParcel writes them. getLocation turns the stored coordinates into an
 * android.location.Location.
 */
package com.telsavel.restaurants.sql.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.GeocodedLocation;

public class AddressLocation extends GeocodedLocation {
	
    public AddressLocation() {
    }
    /**
     * Copies the source field by field; a null source leaves the object as the no-argument
     * constructor would. For address, city, country label, zip code, coordinates and zoom, null
     * strings and the -1 value are copied as they are, so both branches of each of those checks
     * store the source's value.
     */
    public AddressLocation(GeocodedLocation location) {
        super();
        if(location != null ){
            if(location.getLocationId() != null){
                setLocationId(location.getLocationId());
            } else {
                setLocationId(null);
            }
            if(location.getLocationType() != null){
                setLocationType(location.getLocationType());
            } else {
                setLocationType(null);
            }
            if(location.getAmbiguityDescription() != null){
                setCountryISO(location.getAmbiguityDescription());
            } else {
                setAmbiguityDescription(null);
            }
            if(location.getFormattedAddress() != null){
                setFormattedAddress(location.getFormattedAddress());
            } else {
                setFormattedAddress(null);
            }
            if(location.getFormattedCity() != null){
                setFormattedCity(location.getFormattedCity());
            } else {
                setFormattedCity(null);
            }
            if(location.getCountryLabel() != null){
                setCountryLabel(location.getCountryLabel());
            } else {
                setCountryLabel(null);
            }
            if(location.getZipcode() != null){
                setZipcode(location.getZipcode());
            } else {
                setZipcode(null);
            }
            if(location.getLatitude() != -1d){
                setLatitude(location.getLatitude());
            } else {
                setLatitude(-1d);
            }
            if(location.getLongitude() != -1d){
                setLongitude(location.getLongitude());
            } else {
                setLongitude(-1d);
            }
            if(location.getZoomLevel() != -1){
                setZoomLevel(location.getZoomLevel());
            } else {
                setZoomLevel(-1);
            }
        }
    }
    
    /**
     * Builds a new Location on every call, holding only this object's latitude and longitude; a -1
     * coordinate is passed through unchanged.
     */
    public Location getLocation(){
        Location loc = new Location(this);
        loc.setLatitude(getLatitude());
        loc.setLongitude(getLongitude());
        return loc;
    }
	
	public String district;
	
	public String getDistrict() {
		return district;
	}
	public void setDistrict(final String district) {
		this.district = district;
	}
	
	public String countryISO;
	
	public String getCountryISO() {
		return countryISO;
	}
	public void setCountryISO(final String countryISO) {
		this.countryISO = countryISO;
	}
	
    public long date;
    
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }
	

	/**
	 * Part of the Parcelable contract: createFromParcel rebuilds an instance through the Parcel
	 * constructor, and newArray allocates typed arrays for unparceling.
	 */
	public static final Parcelable.Creator<AddressLocation> CREATOR = new Parcelable.Creator<AddressLocation>() {
	    @Override
	    public AddressLocation createFromParcel(Parcel in ) {
	        return new AddressLocation( in );
	    }

	    @Override
	    public AddressLocation[] newArray(int size) {
	        return new AddressLocation[size];
	    }
	};

	public AddressLocation(final Parcel in){
	    readFromParcel( in );
	}
	
	/**
	 * Reads must follow the order of writeToParcel: superclass fields, then district, countryISO
	 * and date. Reading in any other order would shift every later value.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		this.district = in.readString();
		this.countryISO = in.readString();
		this.date = in.readLong();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int type) {
		super.writeToParcel(dest, type);
		// Nulls are written as empty strings, so after a round trip a null district or countryISO
		// reads back as "" rather than null.
		dest.writeString(this.district != null ? this.district : "");
		dest.writeString(this.countryISO != null ? this.countryISO : "");
		dest.writeLong(this.date);
	}
	
}
