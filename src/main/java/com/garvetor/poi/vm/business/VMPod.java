package com.garvetor.poi.vm.business;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;

/**
 * One POI marker of a box, read by Gson from the "content" of the pod service; same keys as the
 * pods of the APIR POD service.
 */
public class VMPod {

    private String id;
    private String databaseId;
    private String productId;
    private MPMGeoPosition coords;
    private String desc;

    public VMPod() {
    }

    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public String getProductId() {
        return productId;
    }

    public MPMGeoPosition getCoords() {
        return coords;
    }

    public String getDesc() {
        return desc;
    }
}
