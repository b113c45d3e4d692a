/*
 * Turns a service response into a list of area POIs, picking each item's class from its param
 * field. The response object is serialised to a JSON string with a fresh Gson and reparsed, and
 * the root is read as an array. For each element with a non-empty param string, instanceOf maps
 * the code to a POI class, and a new Gson deserialises the element into that class. Nothing is
 * caught here, so any exception reaches the caller.
 */
package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightPoi;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.List;

public class MPMPoisAreaRequestParser extends MTPJsonParser<List<MPMPoiArea>> {
    @Override
    protected List<MPMPoiArea> handleResponseJSONObject(Object obj) throws Exception {
        List<MPMPoiArea> list = new ArrayList<MPMPoiArea>();
        String json = new Gson().toJson(obj);
        JsonParser jsonParser = new JsonParser();
        JsonElement parse = jsonParser.parse(json);
        JsonArray jsonArray = parse.getAsJsonArray();
        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = jsonArray.get(i);
            JsonObject jsonObject = element.getAsJsonObject();
            JsonElement param = jsonObject.get("param");
            String paramString = param.getAsString();
            // Elements whose param is an empty string add nothing to the list.
            if(paramString.length() > 0) {
                Class<? extends MPMPoiArea> aClass = instanceOf(paramString);
                if(aClass != null) {
                    MPMPoiArea mpmPoiArea = new Gson().fromJson(jsonObject, aClass);
                    list.add(mpmPoiArea);
                }
            }
        }
        return list;
    }

    /**
     * Never returns null: any code not matched below maps to AdInMapPoi. Matching uses equals, so
     * it is exact and case-sensitive; for example, "HOTMPMVM" gives HotelPoi while "hotmpmvm"
     * gives AdInMapPoi.
     */
    public Class<? extends MPMPoiArea> instanceOf(String mpmModelParam) {
        Class<? extends MPMPoiArea> aClazz = AdInMapPoi.class;
        if(mpmModelParam.equals("HOTMPMVM")){
            aClazz = HotelPoi.class;
        } else if(mpmModelParam.equals("RESMPMVM")) {
            aClazz = RestaurantPoi.class;
        } else if(mpmModelParam.equals("TOUMPMVM")) {
            aClazz = SightPoi.class;
        } else if(mpmModelParam.equals("PSPRK")){
            aClazz = ParkingPoi.class;
        } else if(mpmModelParam.equals("PSSTS")) {
            aClazz = GasStationPoi.class;
        }
        return aClazz;
    }
}
