/*
 * Carries a HotelPoi through an Android Parcel by wrapping it as a Parcelable. write puts the
 * object's identity hash first; on the first sighting it follows with a -1 null marker, or with 1
 * and then id, databaseId, desc, coords and param. read consumes the same sequence, so the two
 * must keep the same order. The seen set and identity map are new for each top-level write and
 * read, so an object met twice is written once and comes back as one instance.
 */
package com.garvetor.poi.vm.mpm.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HotelPoi$$Parcelable implements Parcelable, ParcelWrapper<HotelPoi> {
    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
     */
    public static final Creator$$1 CREATOR = new Creator$$1();
    private HotelPoi hotelPoi;

    public HotelPoi$$Parcelable(HotelPoi hotelPoi) {
        this.hotelPoi = hotelPoi;
    }

    public void writeToParcel(Parcel dest, int flags) {
        write(this.hotelPoi, dest, flags, new HashSet<Integer>());
    }

    public static void write(HotelPoi input, Parcel parcel, int flags, Set<Integer> seens) {
        // A null input gets identity 0, because System.identityHashCode returns 0 for null.
        int identity = System.identityHashCode(input);
        parcel.writeInt(identity);
        // An identity already in the set was written earlier in this parcel, so only the identity
        // goes out, and read resolves it from its map.
        if(!seens.contains(Integer.valueOf(identity))) {
            seens.add(Integer.valueOf(identity));
            if(input == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(input));
                parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(input));
                parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(input));
                parcel.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(input), flags);
                parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(input));
            }

        }
    }

    public HotelPoi getParcel() {
        return this.hotelPoi;
    }

    public static HotelPoi read(Parcel parcel, Map<Integer, Object> identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(Integer.valueOf(identity))) {
            HotelPoi existing = (HotelPoi)identityMap.get(Integer.valueOf(identity));
            // A null entry under a non-zero identity is the placeholder stored before
            // construction, which means the object is referenced again while it is still being
            // built. Identity 0 holds a recorded null and is returned as null.
            if(existing == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return existing;
            }
        } else if(parcel.readInt() == -1) {
            identityMap.put(Integer.valueOf(identity), null);
            return null;
        } else {
            // The placeholder marks this identity as in progress before the object exists. It is
            // then replaced by the new instance, so later references resolve to that instance.
            identityMap.put(Integer.valueOf(identity), null);
            HotelPoi output = new HotelPoi();
            identityMap.put(Integer.valueOf(identity), output);
            // The parcel stores no field names, so values are read back in exactly the order write
            // stored them; a change to one order must be made in the other.
            com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(output, parcel.readString());
            com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(output, parcel.readString());
            com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(output, parcel.readString());
            com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(output, (MPMGeoPosition)parcel.readParcelable(MPMGeoPosition.class.getClassLoader()));
            com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(output, parcel.readString());
            return output;
        }
    }

    public int describeContents() {
        return 0;
    }

    public static final class Creator$$1 implements Parcelable.Creator<HotelPoi$$Parcelable> {

        public HotelPoi$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh map here matches the fresh set that writeToParcel starts with.
            return new HotelPoi$$Parcelable(HotelPoi$$Parcelable.read(parcel, new HashMap<Integer, Object>()));
        }

        public HotelPoi$$Parcelable[] newArray(int size) {
            return new HotelPoi$$Parcelable[size];
        }
    }
}
