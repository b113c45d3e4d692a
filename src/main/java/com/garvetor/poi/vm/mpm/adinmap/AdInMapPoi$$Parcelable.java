/*
 * Moves an AdInMapPoi through an Android Parcel. writeToParcel and the CREATOR each start a fresh
 * identity set or map and pass it to the static write and read. Nested writers can share that set
 * or map, so an instance referenced twice is written once. Each record holds the identity hash,
 * then -1 for null, or 1 followed by id, databaseId, desc, coords and param. read must take the
 * fields in exactly that order.
 */
package com.garvetor.poi.vm.mpm.adinmap;

import android.os.Parcelable;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;

public class AdInMapPoi$$Parcelable
        implements Parcelable, ParcelWrapper<com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi>
{

  private com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi adInMapPoi$$0;

  public AdInMapPoi$$Parcelable(com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi adInMapPoi$$2) {
    adInMapPoi$$0 = adInMapPoi$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(adInMapPoi$$0, parcel$$0, flags, new HashSet<Integer>());
  }

  public static void write(com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi adInMapPoi$$1, android.os.Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
    // System.identityHashCode(null) is 0, so the first null writes 0 then -1, and any later null
    // in the same parcel writes only 0.
    int identity$$0 = System.identityHashCode(adInMapPoi$$1);
    parcel$$1.writeInt(identity$$0);
    // If the identity is already in the set, the object was written earlier in this parcel, so
    // only the identity int goes out and the reader resolves it from its map.
    if (!identitySet$$0.contains(identity$$0)) {
      identitySet$$0.add(identity$$0);
      if (adInMapPoi$$1 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(adInMapPoi$$1));
        parcel$$1.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(adInMapPoi$$1));
        parcel$$1.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(adInMapPoi$$1));
        parcel$$1.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(adInMapPoi$$1), flags$$0);
        parcel$$1.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(adInMapPoi$$1));
      }
    }
  }

  @Override
  public com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi getParcel() {
    return adInMapPoi$$0;
  }

  public static final Creator$$0 CREATOR = new Creator$$0();

  public static com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi read(android.os.Parcel parcel$$3, Map<Integer, Object> identityMap$$0) {
    com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi adInMapPoi$$4;
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$0.containsKey(identity$$1)) {
      adInMapPoi$$4 = (com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi) identityMap$$0.get(identity$$1);
      // A seen identity that maps to null is either a real null (identity 0) or an instance still
      // being built, and the second case can only arise through a reference loop.
      if (adInMapPoi$$4 == null && identity$$1 != 0) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
    } else {
      if (parcel$$3.readInt() == -1) {
        adInMapPoi$$4 = null;
        identityMap$$0.put(identity$$1, null);
      } else {
        // Storing null first marks the identity as in progress. The new instance then replaces it
        // before its fields are read, so a back-reference met while reading resolves to this
        // object.
        identityMap$$0.put(identity$$1, null);
        adInMapPoi$$4 = new com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi();
        identityMap$$0.put(identity$$1, adInMapPoi$$4);
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(adInMapPoi$$4, parcel$$3.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(adInMapPoi$$4, parcel$$3.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(adInMapPoi$$4, parcel$$3.readString());
        // coords is read with MPMGeoPosition's class loader so that readParcelable can find that
        // class's CREATOR.
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(adInMapPoi$$4, (MPMGeoPosition) parcel$$3.readParcelable(MPMGeoPosition.class.getClassLoader()));
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(adInMapPoi$$4, parcel$$3.readString());
      }
    }
    return adInMapPoi$$4;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final class Creator$$0 implements android.os.Parcelable.Creator<com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi$$Parcelable> {
    @Override
    public com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi$$Parcelable(read(parcel$$2, new HashMap<Integer, Object>()));
    }

    @Override
    public com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi$$Parcelable[] newArray(int size) {
      return new com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi$$Parcelable[size];
    }
  }

}
