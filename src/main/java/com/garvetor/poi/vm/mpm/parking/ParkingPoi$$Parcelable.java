/*
 * Wraps a ParkingPoi as a Parcelable so it can pass through an Android Parcel. Each write starts
 * with the object's identity hash. The first time an identity appears, the hash is followed by a
 * null marker (-1), or by 1 and the five MPMPoiArea fields. read mirrors that layout and uses an
 * identity map, so repeated references come back as one instance.
 */
package com.garvetor.poi.vm.mpm.parking;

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

public class ParkingPoi$$Parcelable implements Parcelable, ParcelWrapper<ParkingPoi> {

    /**
     * The static CREATOR field is how Android rebuilds this wrapper from a Parcel.
     */
    public static final Creator$$2 CREATOR = new Creator$$2();

    private ParkingPoi parkingPoi;

    public ParkingPoi$$Parcelable(ParkingPoi parkingPoi) {
        this.parkingPoi = parkingPoi;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(parkingPoi, dest, flags, new HashSet<Integer>());
    }

    public static void write(ParkingPoi parkingPoi, Parcel dest, int flags, Set<Integer> identitySet) {
        // System.identityHashCode gives 0 for a null parkingPoi, so a null is written as identity
        // 0 followed by -1.
        int identity = System.identityHashCode(parkingPoi);
        dest.writeInt(identity);

        // Example: writing the same ParkingPoi twice with one set yields its identity, then 1,
        // then five values, and after that the identity alone.
        if(identitySet.contains(identity)) {
            return;
        }
        identitySet.add(identity);
        if(parkingPoi == null) {
            dest.writeInt(-1);
            return;
        }
        else {
            dest.writeInt(1);
        }
        dest.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(parkingPoi));
        dest.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(parkingPoi));
        dest.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(parkingPoi));
        dest.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(parkingPoi), flags);
        dest.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(parkingPoi));
    }

    @Override
    public ParkingPoi getParcel() {
        return parkingPoi;
    }

    public static ParkingPoi read(Parcel in, Map<Integer, Object> identityMap) {
        int identity = in.readInt();

        if(identityMap.containsKey(identity)) {
            ParkingPoi entity = (ParkingPoi) identityMap.get(identity);
            // A stored null under a non-zero identity is the in-progress placeholder, so this
            // object refers back to itself while still being built and reading stops. Under
            // identity 0 the null is a real recorded null.
            if(entity == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return entity;
        }

        if(in.readInt() == -1) {
            identityMap.put(identity, null);
            return null;
        }
        // This placeholder flags the identity as under construction until the real instance
        // replaces it two steps later.
        identityMap.put(identity, null);

        ParkingPoi parkingPoi = new ParkingPoi();

        identityMap.put(identity, parkingPoi);
        // Values come back in the same order write stored them, because the parcel holds values
        // only and no field names.
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(parkingPoi, in.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(parkingPoi, in.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(parkingPoi, in.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(parkingPoi, (MPMGeoPosition)in.readParcelable(MPMGeoPosition.class.getClassLoader()));
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(parkingPoi, in.readString());
        return parkingPoi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator$$2 implements Parcelable.Creator<ParkingPoi$$Parcelable> {
        public ParkingPoi$$Parcelable createFromParcel(Parcel source) {
            // Each top-level read starts with an empty map, matching the empty set that
            // writeToParcel passes to write.
            return new ParkingPoi$$Parcelable(read(source, new HashMap<Integer, Object>()));
        }

        public ParkingPoi$$Parcelable[] newArray(int size) {
            return new ParkingPoi$$Parcelable[size];
        }
    }
}
