/*
 * Turns a JSON reply whose entity array holds [key, value] pairs into AppData objects, e.g.
 * ["lang","fr"] gives key "lang" and value "fr". A parse error stops the loop, and the pairs read
 * so far are returned.
 */
package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.sql.model.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataParser {

	final String entity_TAG = "entity";
	
	//	Permet de parser le résultat JSON
	public AppDataParser() {
	}
	
	public ArrayList<AppData> getAppData(final String appData) {
		ArrayList<AppData> arrayList = new ArrayList<AppData>();
		try {
			JSONObject savedUser = new JSONObject(appData);
			// An absent or JSON-null entity key yields an empty list.
			if(!savedUser.isNull(entity_TAG)) {
            	JSONArray jsonArray = savedUser.getJSONArray(entity_TAG);
 
                for (int i = 0; i < jsonArray.length(); i++) {
                	// Each element must itself be an array with at least two entries; a shorter
                	// one throws and ends parsing.
                	JSONArray jsonArrayData = jsonArray.getJSONArray(i);
                    AppData mAppData = new AppData();
                    mAppData.setData_key(jsonArrayData.getString(0));
                    mAppData.setData_value(jsonArrayData.getString(1));
                    arrayList.add(mAppData);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}
}
