/*
 * Gson target for search metadata: result count, query time, start offset and status. The boxed
 * Integer fields stay null when a key is missing from the JSON, so callers must check before
 * unboxing. There are no setters, so only deserialization fills them.
 */
package com.garvetor.poi.mr.business;

import com.google.gson.annotations.SerializedName;

public class MRSearchInfos {

    @SerializedName("numFound")
    private Integer totalResults;

    @SerializedName("QTime")
    private Integer qtime;

    @SerializedName("start")
    private Integer start;

    @SerializedName("status")
    private Integer status;

    public MRSearchInfos() {
        //nothing to do !
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public Integer getQtime() {
        return qtime;
    }

    public Integer getStart() {
        return start;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MRSearchInfos{" +
                "totalResults=" + totalResults +
                ", qtime=" + qtime +
                ", start=" + start +
                ", status=" + status +
                '}';
    }
}
