/*
 * Converts a SightPoi to and from an Android Parcel for the Parceler library. Each write puts an
 * identity number, then, for a new object, a presence marker and the id, databaseId, desc, coords
 * and param values. read takes the same values in the same order. A shared identity set on write
 * and map on read make a repeated reference cost one int and come back as the same instance.
 */
package com.garvetor.poi.vm.mpm.sight;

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

public class SightPoi$$Parcelable
    implements Parcelable, ParcelWrapper<com.garvetor.poi.vm.mpm.sight.SightPoi>
{

    private com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$0;

    /**
     * Android reads this static CREATOR to rebuild wrappers, and each createFromParcel call starts
     * its own identity map.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();

    public SightPoi$$Parcelable(com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$2) {
        super();
        this.sightPoi$$0 = sightPoi$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(sightPoi$$0, parcel$$0, flags, new HashSet<Integer>());
    }

    public static void write(com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$3, Parcel parcel$$1, int flags, Set<Integer> identitySet$$0) {
        int identity$$0 = System.identityHashCode(sightPoi$$3) ;
        parcel$$1 .writeInt(identity$$0) ;
        // For an object seen before, only the identity is written and read resolves it from its
        // map. Both sides must therefore share one set or map across a whole object graph.
        if (identitySet$$0 .contains(identity$$0)) {
            return ;
        }
        identitySet$$0 .add(identity$$0) ;
        // A null SightPoi gets identity 0 and the marker -1, so read returns null and records 0 as
        // mapping to null.
        if (sightPoi$$3 == null) {
            parcel$$1 .writeInt(((int)-1)) ;
        } else {
            parcel$$1 .writeInt(((int) 1)) ;
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(sightPoi$$3));
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(sightPoi$$3));
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(sightPoi$$3));
            // coords is written as a nested Parcelable and read back with MPMGeoPosition's class
            // loader. The order in read must match this one.
            parcel$$1 .writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(sightPoi$$3), flags);
            parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(sightPoi$$3));
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.garvetor.poi.vm.mpm.sight.SightPoi getParcel() {
        return sightPoi$$0;
    }

    public static com.garvetor.poi.vm.mpm.sight.SightPoi read(Parcel parcel$$3, Map<Integer, Object> identityMap$$0) {
        com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$1;
        int identity$$1 = parcel$$3 .readInt() ;
        if (identityMap$$0 .containsKey(identity$$1)) {
            sightPoi$$1 = ((com.garvetor.poi.vm.mpm.sight.SightPoi) identityMap$$0 .get(identity$$1));
            // Identity 0 is exempt because it is the identity of null, whose stored null is a real
            // value rather than an unfinished object.
            if ((sightPoi$$1 == null) && (identity$$1 != 0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            if ((parcel$$3 .readInt()) == (-1)) {
                sightPoi$$1= null;
                identityMap$$0 .put(identity$$1, (null));
            } else {
                // Registering null first marks the instance as under construction. The next put
                // swaps in the real object before its fields are filled.
                identityMap$$0 .put(identity$$1, (null));
                sightPoi$$1= new com.garvetor.poi.vm.mpm.sight.SightPoi();
                identityMap$$0 .put(identity$$1, (sightPoi$$1));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(sightPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(sightPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(sightPoi$$1, parcel$$3 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(sightPoi$$1, ((MPMGeoPosition)parcel$$3 .readParcelable((MPMGeoPosition.class .getClassLoader()))));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(sightPoi$$1, parcel$$3 .readString());
            }
        }
        return sightPoi$$1;
    }

    public static final class Creator$$3 implements Creator<SightPoi$$Parcelable> {

        public SightPoi$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new SightPoi$$Parcelable(read(parcel$$1, new HashMap< Integer, Object >()));
        }

        public SightPoi$$Parcelable[] newArray(int size) {
            return new SightPoi$$Parcelable[size] ;
        }

    }

}
