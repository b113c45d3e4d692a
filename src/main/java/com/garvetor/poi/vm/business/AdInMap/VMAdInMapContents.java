package com.garvetor.poi.vm.business.AdInMap;

/**
 * One entry of the ad-in-map configuration "content" list, read by Gson.
 */
public class VMAdInMapContents {

    private String id;
    private String databaseId;
    private String desc;

    public VMAdInMapContents() {
    }

    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public String getDesc() {
        return desc;
    }
}
