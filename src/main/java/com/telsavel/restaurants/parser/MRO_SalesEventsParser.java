/*
 * Turns a JSON response into a list of sale events, keeping only entries whose code equals
 * "INSTANTSETOILESFRA". Malformed JSON or a non-array element stops parsing, and whatever was
 * collected up to that point is returned.
 */
package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRO_SalesEventsParser
{
	private static final String kEntityKey = "entity"; 
	
	public ArrayList<MRO_SaleEventObject> parseResponse(String response)
	{
		ArrayList<MRO_SaleEventObject> saleEventsList = new ArrayList<MRO_SaleEventObject>();
		
		try
		{
			JSONObject mainJsonObject = new JSONObject(response);
			
			// A missing or null "entity" key yields an empty list rather than an error.
			if ( !mainJsonObject.isNull(kEntityKey))
			{
				JSONArray entitiesList = mainJsonObject.getJSONArray(kEntityKey);
				for(int i = 0; i < entitiesList.length(); i++)
				{
					JSONArray saleEventJson = entitiesList.getJSONArray(i);
					MRO_SaleEventObject saleEventObject = new MRO_SaleEventObject(saleEventJson);
					
					// The null check comes first so that equals is never called on a null code.
					if (saleEventObject.getCode() != null &&
						saleEventObject.getCode().equals("INSTANTSETOILESFRA"))
					{
						saleEventsList.add(saleEventObject);	
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return saleEventsList;
	}
}
