package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.sql.model.MyCookingType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extracts cooking types from the entity array of a JSON reply, where each entry is an array of
 * strings. Only rows with more than five entries whose sixth value is "reg" or "rst" are kept, and
 * their first three values become key, cooking value and equivalent.
 */
public class CookingTypeSearchParser {

	final String entity_TAG = "entity";
	final String rst_TAG = "rst";
	final String reg_TAG = "reg";
	
	//	Permet de parser le résultat JSON
	public CookingTypeSearchParser() {
	}
	
	public ArrayList<MyCookingType> getTypes(final String appData) {
		ArrayList<MyCookingType> syncArrayList = new ArrayList<MyCookingType>();
		try {
			JSONObject json_data = new JSONObject(appData);
			if(!json_data.isNull(entity_TAG)) {
            	JSONArray jArray = json_data.getJSONArray(entity_TAG);
 
                for (int i = 0; i < jArray.length(); i++) {
                	JSONArray jInfos = jArray.getJSONArray(i);
                	// Index 5 must exist, so a row of five entries or fewer is skipped, e.g.
                	// ["k","v","e","a","b","rst"] is kept while ["k","v","e","a","b"] is not.
                	if(jInfos.length() > 5) {
                		if(jInfos.getString(5) != null) {
                			if(jInfos.getString(5).equals(reg_TAG) || jInfos.getString(5).equals(rst_TAG)) {
                				MyCookingType info = new MyCookingType();
                                info.setKey(jInfos.getString(0));
                                info.setCookingValue(jInfos.getString(1));
                                info.setEquivalent(jInfos.getString(2));
                                syncArrayList.add(info);
                			}
                		}
                	}
                }
            }
		} catch (JSONException e) {
			// A parse error ends the loop, and the types collected so far are returned.
			e.printStackTrace();
		}
		return syncArrayList;
	}
}
