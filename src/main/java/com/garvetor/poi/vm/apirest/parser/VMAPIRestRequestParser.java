/*
 * Turns a JSON array of point records into typed pod objects. handleResponseJSONObject serialises
 * the incoming object with Gson, reparses it as an array, and maps each record's databaseId to an
 * integer type through typeForDatabaseId. It then asks the injected provider for an object of that
 * type. Records with an empty databaseId, or for which the provider returns null, are skipped; the
 * others are filled from fixed fields and returned in input order.
 */
package com.garvetor.poi.vm.apirest.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvetor.poi.vm.business.APIPodAPIR;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.List;

public class VMAPIRestRequestParser<T extends APIPodAPIR> extends MTPJsonParser<List<T>> {

	public interface APIRestRequestParserPodProvider<M extends APIPodAPIR> {

		/**
		 * Receives the calling parser and a type code; returning null drops that record from the
		 * result.
		 */
		M apirestPodForParserOfType(VMAPIRestRequestParser<M> paramParser, int paramType);

	}

	/**
	 * Set only by the constructor and called for every record with a non-empty databaseId, so it
	 * must not be null.
	 */
	protected APIRestRequestParserPodProvider<T> mPodProvider;

	public VMAPIRestRequestParser(APIRestRequestParserPodProvider<T> paramPodProvider) {
		super();
		mPodProvider = paramPodProvider;
	}

	@Override
	protected List<T> handleResponseJSONObject(Object jsonObject) throws Exception {
		List<T> pois = new ArrayList<T>();

		Gson gson = new Gson();
		// Gson converts the object into JSON text so JsonParser can read it. The root must be a
		// JSON array, or getAsJsonArray throws.
		String json = gson.toJson(jsonObject);

		JsonElement jelement = new JsonParser().parse(json);
		JsonArray jpois = jelement.getAsJsonArray();
		int nbItems = jpois.size();

		for (int indexItem = 0; indexItem < nbItems; indexItem++) {
			JsonElement jpoi = jpois.get(indexItem);

			JsonObject jObject = jpoi.getAsJsonObject();

			// databaseId, id, desc and coords with longitude and latitude are required on each
			// kept record; productId and param are read only when present.
			String databaseId = jObject.get("databaseId").getAsString();
			if (databaseId.length() > 0) {
				int parserType = VMAPIRestRequestParser.typeForDatabaseId(databaseId);
				T singlePOI = mPodProvider.apirestPodForParserOfType(this, parserType);

				if (singlePOI != null) {
					singlePOI.setDatabaseId(databaseId);
					singlePOI.setPoiId(jObject.get("id").getAsString());
					if (jObject.has("productId")) {
						singlePOI.setProductId(jObject.get("productId").getAsString());
					}
					if (jObject.has("param")) {
						singlePOI.setParam(jObject.get("param").getAsString());
					}
					singlePOI.setDescriptionTxt(jObject.get("desc").getAsString());

					singlePOI.setLongitude(jObject.getAsJsonObject("coords").get("longitude").getAsDouble());
					singlePOI.setLatitude(jObject.getAsJsonObject("coords").get("latitude").getAsDouble());
					singlePOI.setHasAnnotationData(true);

					pois.add(singlePOI);
				}

			}
		}

		return pois;
	}

	public final static int VMAPIRestPodParserTypeUndefined  = 0;
	public final static int VMAPIRestPodParserTypeHotel      = 1;
	public final static int VMAPIRestPodParserTypeRestaurant = 2;
	public final static int VMAPIRestPodParserTypeTourisme   = 3;
	public final static int VMAPIRestPodParserTypeParking    = 4;
	public final static int VMAPIRestPodParserTypeStation    = 5;
	public final static int VMAPIRestPodParserTypeRadar      = 6;

	/**
	 * Matching is exact and case-sensitive, so "MOBREST" gives 2 while "mobrest" or an unlisted id
	 * gives 0. That undefined type is still passed to the provider.
	 */
	public static int typeForDatabaseId(String databaseId) {
		return databaseId.equals("MOBHOTEL") ? VMAPIRestPodParserTypeHotel
				: databaseId.equals("MOBREST") ? VMAPIRestPodParserTypeRestaurant
						: databaseId.equals("MOBTOURGV") ? VMAPIRestPodParserTypeTourisme
								: databaseId.equals("MOBPRK") ? VMAPIRestPodParserTypeParking
										: databaseId.equals("MOBSTS") ? VMAPIRestPodParserTypeStation
												: databaseId.equals("MOBRAD") ? VMAPIRestPodParserTypeRadar
														: VMAPIRestPodParserTypeUndefined;
	}

}
