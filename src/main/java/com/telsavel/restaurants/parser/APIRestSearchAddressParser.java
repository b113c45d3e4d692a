package com.telsavel.restaurants.parser;

import android.util.Log;

import com.garvetor.search.business.CompletionContent;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.commons.MRO_Constants;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds completion entries from the COUNTRY, ADMIN, CITY and ADDRESS groups, in that order.
 */
public class APIRestSearchAddressParser {

	final String TAG = "APIRestSearchAddressParser Error";
	final String COUNTRY_TAG = "COUNTRY";
	final String ADMIN_TAG = "ADMIN";
	final String CITY_TAG = "CITY";
	final String ADDRESS_TAG = "ADDRESS";
	final String NUMBER_TAG = "NUMBER";
	final String lFS_TAG = "lFs";
	final String rEs_TAG = "rEs";
	final String cNt_TAG = "cNt";
	final String mVe_TAG = "mVe";
	final String vLe_TAG = "vLe";
	final String st_TAG = "st";
	final String l_TAG = "l";
	final String avs_TAG = "aVs";
	
	
	List<CompletionContent> addressList;
	
	//	Permet de parser le résultat JSON
	public APIRestSearchAddressParser() {
	}
	
	/**
	 * Despite its name this only returns a list; a group whose lFs is -1 is skipped, and a JSON
	 * error returns the entries gathered so far.
	 */
	public List<CompletionContent> parseInfosMediasAndAddToDatabase(final String JSONString) {
		try {
			addressList = new ArrayList<CompletionContent>();
			JSONObject jObject = new JSONObject(JSONString);
			if(!jObject.isNull(COUNTRY_TAG)) { //On traite les infos (nbr + label)
            	// Only COUNTRY entries are flagged as countries, so their country name is not
            	// appended again.
            	if(jObject.getJSONObject(COUNTRY_TAG).getInt(lFS_TAG) != -1) {
            		//Pour chaque point, on récupére les informations
            		getAddressNameAndAddToAddressList(jObject.getJSONObject(COUNTRY_TAG).getJSONArray(rEs_TAG), true);
            	}
			}
			if(!jObject.isNull(ADMIN_TAG)) { //On traite les infos (nbr + label)
            	if(jObject.getJSONObject(ADMIN_TAG).getInt(lFS_TAG) != -1) {
            		//Pour chaque point, on récupére les informations
            		getAddressNameAndAddToAddressList(jObject.getJSONObject(ADMIN_TAG).getJSONArray(rEs_TAG), false);
            	}
			}
			if(!jObject.isNull(CITY_TAG)) { //On traite les infos (nbr + label)
            	if(jObject.getJSONObject(CITY_TAG).getInt(lFS_TAG) != -1) {
            		//Pour chaque point, on récupére les informations
            		getAddressNameAndAddToAddressList(jObject.getJSONObject(CITY_TAG).getJSONArray(rEs_TAG), false);
            	}
			}
			if(!jObject.isNull(ADDRESS_TAG)) { //On traite les infos (nbr + label)
            	if(jObject.getJSONObject(ADDRESS_TAG).getInt(lFS_TAG) != -1) {
            		//Pour chaque point, on récupére les informations
            		getAddressNameAndAddToAddressList(jObject.getJSONObject(ADDRESS_TAG).getJSONArray(rEs_TAG), false);
            	}
			}
        } catch(JSONException e) {
            Log.e("TAG", e.toString());
        }
        // On retourne la liste des adresses
        return addressList;
	}
	
	private void getAddressNameAndAddToAddressList(final JSONArray jJSONArray, final boolean isCountry) {
		try {
        	for (int i = 0; i < jJSONArray.length(); i++) {
        		JSONObject json_data = jJSONArray.getJSONObject(i);
        		if(!json_data.isNull(cNt_TAG)) { // on controle que le countryISO existe
        			// Unlike the geocoding parser, the code is compared as given, without
        			// lower-casing.
        			if(Arrays.asList(MRO_Constants.COUNTRY_SEARCH).contains(json_data.getString(cNt_TAG))) {
        				
        				String addressName = "";
                		String cityName = "";
                		
                		json_data.isNull(st_TAG);
                		if(!json_data.isNull(l_TAG)) {
                			addressName = json_data.getString(l_TAG);
                		}
                		String cityNameFromArray = "";
        				if(!json_data.isNull(avs_TAG)){
        					cityNameFromArray = this.searchCityNameInArray(json_data.getJSONArray(avs_TAG));
        				}
        				// The localized city name is added after ", ", e.g. "Rue X" + "Paris" gives
        				// "Rue X, Paris"; otherwise mVe.vLe is added after ", ".
        				if(cityNameFromArray.length() > 0) {
        					cityName = cityNameFromArray;
                			// streetName + cityName
        					if(!addressName.equals("")) {
        						addressName += ", ";
        					}
        					addressName = addressName + cityName;
        				} else {
        					if(!json_data.isNull(mVe_TAG)) {
        						if(!addressName.equals("")) {
        							addressName += ", ";
        						}
        						cityName = json_data.getJSONObject(mVe_TAG).getString(vLe_TAG);
                				addressName = addressName + json_data.getJSONObject(mVe_TAG).getString(vLe_TAG);
                			}
						}
                		// Country
                		if(!json_data.isNull(cNt_TAG)) {
                			if(!isCountry) {
    		    				if(!addressName.equals("")) {
    		    					addressName += ", ";
    		    				}
    		    				// The country name is appended to all but country entries, e.g.
    		    				// "Paris, France".
    		    				addressName = addressName + MRO_Application.getDisplayCountryFromISO3(json_data.getString(cNt_TAG)); // Traduction du code pays ISO en nom
        					}
                		}

                		CompletionContent mInfo = new CompletionContent(addressName, cityName, null);
                		addressList.add(mInfo);
        			}
        		}
        	}

		} catch (JSONException e) {
			// A JSON error stops this group, keeping entries already added.
			e.printStackTrace();
		}
	}
	
	/**
	 * Fonction qui permet de retourner le nom de la ville à partir du code de la langue
	 */
	private String searchCityNameInArray(final JSONArray aVSArray) {
		// Returns vLe of the first entry whose lNg equals the app language, or "" when none; bad
		// entries are skipped.
		for(int i = 0; i < aVSArray.length(); i++) {
			try {
				JSONObject aVSObject = aVSArray.getJSONObject(i);
				if(aVSObject.getString("lNg").equals(MRO_Utils.getLanguage())) {
					return aVSObject.getString("vLe");
				}
			} catch (JSONException e) {
			}			
		}
		return "";
		
	}
}
