/*
 * Static getters and setters for the protected fields of MPMPoiArea, reachable from other packages
 * because this class sits in the same package as MPMPoiArea. AdInMapPoi$$Parcelable reads id,
 * databaseId, desc, coords and param through the FG methods when writing a parcel, and sets them
 * through the FS methods when reading one. Each method touches a single field with no checks, so a
 * null poi throws NullPointerException.
 */
package com.garvetor.poi.vm.mpm.common.business;

public class MPMPoiArea$$PackageHelper
{
  public static String accessMPMPoiArea$FG$param(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi) {
    return poi.param;
  }

  public static MPMGeoPosition accessMPMPoiArea$FG$coords(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi) {
    return poi.coords;
  }

  public static String accessMPMPoiArea$FG$desc(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi) {
    return poi.desc;
  }

  public static String accessMPMPoiArea$FG$id(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi) {
    return poi.id;
  }

  public static String accessMPMPoiArea$FG$databaseId(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi) {
    return poi.databaseId;
  }

  public static void accessMPMPoiArea$FS$param(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi, String param) {
    poi.param = param;
  }

  public static void accessMPMPoiArea$FS$coords(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi, MPMGeoPosition coords) {
    poi.coords = coords;
  }

  public static void accessMPMPoiArea$FS$desc(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi, String desc) {
    poi.desc = desc;
  }

  public static void accessMPMPoiArea$FS$id(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi, String id) {
    poi.id = id;
  }

  public static void accessMPMPoiArea$FS$databaseId(com.garvetor.poi.vm.mpm.common.business.MPMPoiArea poi, String databaseId) {
    poi.databaseId = databaseId;
  }
}
