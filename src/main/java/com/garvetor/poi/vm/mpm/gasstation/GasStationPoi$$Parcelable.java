/*
 * Lets the Parceler library pass a GasStationPoi through an Android Parcel. write records an
 * identity number, then a presence marker, then five fields in a fixed order, and read consumes
 * them in the same order into a new GasStationPoi. A map keyed by identity lets an object that was
 * already written be sent again as a reference only.
 */
package com.garvetor.poi.vm.mpm.gasstation;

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

public class GasStationPoi$$Parcelable implements Parcelable, ParcelWrapper<GasStationPoi> {

  /**
   * Android finds this static CREATOR field to rebuild the wrapper from a Parcel.
   */
  public static final Creator$$4 CREATOR = new Creator$$4();

  private GasStationPoi gasStationPoi;

  public GasStationPoi$$Parcelable(GasStationPoi gasStationPoi) {
    this.gasStationPoi = gasStationPoi;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(gasStationPoi, parcel, flags, new HashSet<Integer>());
  }

  public static void write(GasStationPoi gasStationPoi, Parcel parcel, int flags, Set<Integer> ids) {
    // The identity number is always written first; an object already in ids is written as this
    // number alone, and read resolves it through its identity map.
    int identity = System.identityHashCode(gasStationPoi);
    parcel.writeInt(identity);
    if (ids.contains(identity)) {
      return;
    }
    ids.add(identity);
    // Null is encoded as -1 and a present object as 1, followed by id, databaseId, desc, coords
    // and param; read depends on this exact order.
    if (gasStationPoi == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(gasStationPoi));
      parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(gasStationPoi));
      parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(gasStationPoi));
      parcel.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(gasStationPoi), flags);
      parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(gasStationPoi));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public GasStationPoi getParcel() {
    return gasStationPoi;
  }

  public static final class Creator$$4 implements Parcelable.Creator<GasStationPoi$$Parcelable> {
    @Override
    public GasStationPoi$$Parcelable createFromParcel(Parcel parcel) {
      return new GasStationPoi$$Parcelable(read(parcel, new HashMap<Integer, Object>()));
    }

    @Override
    public GasStationPoi$$Parcelable[] newArray(int size) {
      return new GasStationPoi$$Parcelable[size];
    }
  }

  public static GasStationPoi read(Parcel parcel, Map<Integer, Object> identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      GasStationPoi gasStationPoi = (GasStationPoi) identityMap.get(identity);
      // System.identityHashCode(null) is 0, so a repeated null legitimately maps to null; a null
      // entry for any other identity means the object is still being built, and the loop is
      // rejected.
      if (gasStationPoi == null && identity != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return gasStationPoi;
    }
    GasStationPoi gasStationPoi = null;
    int presenceMarker = parcel.readInt();
    if (presenceMarker == -1) {
      identityMap.put(identity, null);
    } else {
      // A null placeholder is recorded first, and then replaced as soon as the instance exists, so
      // references seen while its fields are read can resolve to it.
      identityMap.put(identity, null);
      gasStationPoi = new GasStationPoi();
      identityMap.put(identity, gasStationPoi);
      MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(gasStationPoi, parcel.readString());
      MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(gasStationPoi, parcel.readString());
      MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(gasStationPoi, parcel.readString());
      MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(gasStationPoi, (MPMGeoPosition) parcel.readParcelable(MPMGeoPosition.class.getClassLoader()));
      MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(gasStationPoi, parcel.readString());
    }
    return gasStationPoi;
  }
}
