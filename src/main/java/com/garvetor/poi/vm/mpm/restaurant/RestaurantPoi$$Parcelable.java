/*
 * Converts a RestaurantPoi to and from an Android Parcel for the Parceler library. write records
 * an identity number for each object, then a null marker, then the area's id, databaseId, desc,
 * coords and param. read consumes these values in the same order and uses an identity map, so a
 * repeated object is written once and rebuilt as the same instance. CREATOR gives Android a reader
 * that starts with an empty map, and writeToParcel starts with an empty set.
 */
package com.garvetor.poi.vm.mpm.restaurant;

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

public class RestaurantPoi$$Parcelable
    implements Parcelable, ParcelWrapper<com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi>
{

    private com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi restaurantPoi$$0;

    /**
     * Android looks up this static field by name to recreate wrappers from a Parcel.
     */
    public static final Creator$$5 CREATOR = new Creator$$5();

    public RestaurantPoi$$Parcelable(com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi restaurantPoi$$2) {
        super();
        this.restaurantPoi$$0 = restaurantPoi$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(restaurantPoi$$0, parcel$$0, flags, new HashSet<Integer>());
    }

    public static void write(com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi restaurantPoi$$3, Parcel parcel$$1, int flags, Set<Integer> identitySet$$0) {
        // Java gives null an identity of 0, so writing two nulls puts 0 then -1 for the first and
        // only 0 for the second. read then finds 0 mapped to null and returns null without
        // throwing.
        int identity$$0 = System.identityHashCode(restaurantPoi$$3) ;
        parcel$$1 .writeInt(identity$$0) ;
        if (identitySet$$0 .contains(identity$$0)) {
            return ;
        }
        identitySet$$0 .add(identity$$0) ;
        if (restaurantPoi$$3 == null) {
            parcel$$1 .writeInt(((int)-1)) ;
        } else {
            parcel$$1 .writeInt(((int) 1)) ;
            // The fields belong to MPMPoiArea and are reached through the helper in its package.
            // Changing this order breaks read, which must match it exactly.
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(restaurantPoi$$3));
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(restaurantPoi$$3));
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(restaurantPoi$$3));
            parcel$$1 .writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(restaurantPoi$$3), flags);
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(restaurantPoi$$3));
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi getParcel() {
        return restaurantPoi$$0;
    }

    public static com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi read(Parcel parcel$$3, Map<Integer, Object> identityMap$$0) {
        com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi restaurantPoi$$1;
        int identity$$1 = parcel$$3 .readInt() ;
        if (identityMap$$0 .containsKey(identity$$1)) {
            restaurantPoi$$1 = ((com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi) identityMap$$0 .get(identity$$1));
            // A null entry under a nonzero identity is the placeholder put below while that
            // instance is still being built. Meeting it here means the instance refers back to
            // itself.
            if ((restaurantPoi$$1 == null) && (identity$$1 != 0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            if ((parcel$$3 .readInt()) == (-1)) {
                restaurantPoi$$1= null;
                identityMap$$0 .put(identity$$1, (null));
            } else {
                // The placeholder is stored before construction so a loop can be detected. It is
                // replaced with the new object before any field is read.
                identityMap$$0 .put(identity$$1, (null));
                restaurantPoi$$1= new com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi();
                identityMap$$0 .put(identity$$1, (restaurantPoi$$1));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(restaurantPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(restaurantPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(restaurantPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(restaurantPoi$$1, ((MPMGeoPosition)parcel$$3 .readParcelable((MPMGeoPosition.class .getClassLoader()))));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(restaurantPoi$$1, parcel$$3 .readString());
            }
        }
        return restaurantPoi$$1;
    }

    public static final class Creator$$5 implements Creator<RestaurantPoi$$Parcelable> {

        public RestaurantPoi$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new RestaurantPoi$$Parcelable(read(parcel$$1, new HashMap< Integer, Object >()));
        }

        public RestaurantPoi$$Parcelable[] newArray(int size) {
            return new RestaurantPoi$$Parcelable[size] ;
        }

    }

}
