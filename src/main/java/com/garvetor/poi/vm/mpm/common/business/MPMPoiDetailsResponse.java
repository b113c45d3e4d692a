/*
 * Response holder whose POI list and search info remain untyped Objects.
 */
package com.garvetor.poi.vm.mpm.common.business;

public class MPMPoiDetailsResponse {

    public Object poiList;
    public Object searchInfos;
}
