package com.garvetor.poi.vm.business;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;

/**
 * One POI of the PoiCrit "res" list, read by Gson; same keys as the MPM area POIs.
 */
public class VMPoiCritContent {

    private String id;
    private String databaseId;
    private MPMGeoPosition coords;
    private String desc;
    private String param;

    public VMPoiCritContent() {
    }

    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public MPMGeoPosition getCoords() {
        return coords;
    }

    public String getDesc() {
        return desc;
    }

    public String getParam() {
        return param;
    }
}
