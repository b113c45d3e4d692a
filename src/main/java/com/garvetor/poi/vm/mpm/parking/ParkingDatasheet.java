/*
 * Parking datasheet whose one field, specificType, is read from the JSON key sous_typo_label.
 */
package com.garvetor.poi.vm.mpm.parking;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.vm.mpm.common.business.MPMDatasheet;

public class ParkingDatasheet extends MPMDatasheet {

    @SerializedName("sous_typo_label")
    public String specificType;

}
