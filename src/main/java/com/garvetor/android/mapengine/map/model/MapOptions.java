/*
 * Holds a map's start settings: a position, a zoom, a location timeout in milliseconds and an auth
 * key. Instances come either from Builder, which starts from fixed defaults and copies its fields
 * into a new object on build, or from a Parcel through CREATOR. writeToParcel and the parcel
 * constructor must handle the four fields in the same order, and equals and hashCode compare all
 * four.
 */
package com.garvetor.android.mapengine.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapengine.map.MapContext;

public class MapOptions implements Parcelable{

    LatLng latLng;
    int zoom;
    int locationTimeOutMs;
    String authKey;

    private MapOptions() {}

    /**
     * Reads in the order writeToParcel writes: latLng, zoom, timeout, authKey. A change to one
     * side needs the same change on the other.
     */
    MapOptions (Parcel parcel) {
        latLng = parcel.readParcelable(LatLng.class.getClassLoader());
        zoom = parcel.readInt();
        locationTimeOutMs = parcel.readInt();
        authKey = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(latLng, flags);
        parcel.writeInt(zoom);
        parcel.writeInt(locationTimeOutMs);
        parcel.writeString(authKey);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getZoom() {
        return zoom;
    }

    public int getLocationTimeOutMs() {
        return locationTimeOutMs;
    }

    public String getAuthKey() {
        return authKey;
    }

    public static class Builder
    {
        /**
         * Defaults that build keeps when no setter is called: the Paris position, the highest zoom
         * level, a timeout of -1 and a null auth key.
         */
        LatLng latLng = MapContext.PARIS;
        int zoom = MapContext.MAX_ZOOM_LEVEL;
        int locationTimeOutMs = -1;
        String authKey;

        public static Builder create() {
            return new Builder();
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setLocationTimeOutMs(int locationTimeOutMs) {
            this.locationTimeOutMs = locationTimeOutMs;
            return this;
        }

        public Builder setAuthKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        /**
         * Each build returns a new MapOptions, so setter calls made on the builder afterwards do
         * not alter options already built.
         */
        public MapOptions build() {
            MapOptions mapOptions = new MapOptions();
            mapOptions.latLng = latLng;
            mapOptions.zoom = zoom;
            mapOptions.locationTimeOutMs = locationTimeOutMs;
            mapOptions.authKey = authKey;

            return mapOptions;
        }
    }

    public static Parcelable.Creator<MapOptions> CREATOR =
            new Parcelable.Creator<MapOptions>() {
                public MapOptions createFromParcel(Parcel in) {
                    return new MapOptions(in);
                }

                public MapOptions[] newArray(int size) {
                    return new MapOptions[size];
                }
            };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a MapOptions.
        if (o == null || getClass() != o.getClass()) return false;

        MapOptions that = (MapOptions) o;

        if (locationTimeOutMs != that.locationTimeOutMs) return false;
        if (zoom != that.zoom) return false;
        if (authKey != null ? !authKey.equals(that.authKey) : that.authKey != null) return false;
        if (latLng != null ? !latLng.equals(that.latLng) : that.latLng != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier in the order latLng, zoom, timeout,
        // authKey; a null field counts as 0.
        int result = latLng != null ? latLng.hashCode() : 0;
        result = 31 * result + zoom;
        result = 31 * result + locationTimeOutMs;
        result = 31 * result + (authKey != null ? authKey.hashCode() : 0);
        return result;
    }
}
