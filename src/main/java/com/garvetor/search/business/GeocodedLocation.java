/*
 * Extends the platform Location with geocoding details (id, type, zoom level, address parts, zip
 * code) and makes the whole object parcelable. writeToParcel writes the base Location first and
 * then the eight extra fields in a fixed order. readFromParcel reads them back in exactly that
 * order, so adding or reordering a field means changing both methods together. A null type is
 * written as the address type, so after a round trip it comes back as LOCATION_TYPE_ADDRESS rather
 * than null.
 */
package com.garvetor.search.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.enums.GeocodedLocationType;

public class GeocodedLocation extends Location implements Parcelable {

    protected String locationId;
    protected GeocodedLocationType locationType;
    protected int zoomLevel;
    protected String formattedAddress;
    protected String formattedCity;
    protected String countryLabel;
    protected String ambiguityDescription;
    protected String zipcode;

    /**
     * Provider string given to the base Location by both constructors.
     */
    private static String PROVIDER_NAME = "LIB_SEARCH";

    public GeocodedLocation() {
        super(PROVIDER_NAME);
    }

    /**
     * Used by CREATOR; the parcel must have been filled by writeToParcel, because the fields are
     * read back by position.
     */
    public GeocodedLocation(Parcel in) {
        super(PROVIDER_NAME);
        readFromParcel(in);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public GeocodedLocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(GeocodedLocationType locationType) {
        this.locationType = locationType;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedCity() {
        return formattedCity;
    }

    public void setFormattedCity(String formattedCity) {
        this.formattedCity = formattedCity;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    public String getAmbiguityDescription() {
        return ambiguityDescription;
    }

    public void setAmbiguityDescription(String ambiguityDescription) {
        this.ambiguityDescription = ambiguityDescription;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * The base Location part is consumed first through Location.CREATOR and copied in with set().
     * This leaves the parcel positioned at the extra fields, which follow in the order
     * writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        set(Location.CREATOR.createFromParcel(in));
        this.locationId = in.readString();
        // fromId maps any unknown id to LOCATION_TYPE_ADDRESS, so this never yields null.
        this.locationType = GeocodedLocationType.fromId(in.readInt());
        this.zoomLevel = in.readInt();
        this.formattedAddress = in.readString();
        this.formattedCity = in.readString();
        this.countryLabel = in.readString();
        this.ambiguityDescription = in.readString();
        this.zipcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data must come first, because readFromParcel consumes it before the extra fields.
        super.writeToParcel(dest, flags);
        dest.writeString(locationId);
        // Falls back to the address type because getType() cannot be called on a null type and a
        // value is needed at this position.
        GeocodedLocationType geocodedLocationType = locationType;
        if(locationType == null) {
            geocodedLocationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS;
        }
        dest.writeInt(geocodedLocationType.getType());
        dest.writeInt(zoomLevel);
        dest.writeString(formattedAddress);
        dest.writeString(formattedCity);
        dest.writeString(countryLabel);
        dest.writeString(ambiguityDescription);
        dest.writeString(zipcode);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    public static final Creator<GeocodedLocation> CREATOR = new Creator<GeocodedLocation>() {
        @Override
        public GeocodedLocation createFromParcel(Parcel in) {
            return new GeocodedLocation(in);
        }

        @Override
        public GeocodedLocation[] newArray(int size) {
            return new GeocodedLocation[size];
        }
    };
}
