/*
 * Parses point-of-interest JSON in two response shapes and queues inserts into the local SQLite
 * database through the shared MySQLiteHelper. The older shape holds an "Oj" array whose entries
 * carry per-provider datasheets (UGC, PRO, RESGR). The newer shape holds hits.hits entries, each
 * with a single _source.datasheet.DEFAULT object. Each parse method resets the per-POI fields at
 * the start of every entry and fills them while walking the media; only entries with a RESGR
 * datasheet are handed to an insert helper. The quick methods write just the info row, while the
 * full methods also build PoisMediaVO lists and write one row per distinct image, all through
 * AsyncTasks that can finish after the parse method returns.
 */
package com.telsavel.restaurants.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.PoisMediaVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the values of the entry being parsed in fields, so two parse calls running on
 * the same instance at once would overwrite each other's values. Each task receives its arguments
 * when it is started, so resetting the fields for the next entry does not change inserts already
 * queued.
 */
public class APIRestPoisMediasReviewsAndAverageParser {

	/**
	 * JSON keys and values for the "Oj" shape; the full "Oj" parse spells the same keys as string
	 * literals instead of using these constants.
	 */
	final String OJ_TAG = "Oj";
	final String DATASHEETS_TAG = "datasheets";
	final String AVG_RATING_TAG = "avg_rating";
	final String NB_REVIEWS_TAG = "nb_reviews";
	final String PROVIDER_TAG = "provider";
	final String UGC_TAG = "UGC";
	final String PRO_TAG = "PRO";
	final String RESGR_TAG = "RESGR";
	final String POI_ID = "poi_id";
	final String MEDIAS_TAG = "medias";
	final String SV_TAG = "sv";
	final String URL_TAG = "url";
	final String URL_XL_TAG = "url_xl";
	final String URL_L_TAG = "url_l";
	final String URL_S_TAG = "url_s";
	final String URL_M_TAG = "url_m";
	final String TYPE_TAG = "type";
	final String PSEUDO = "pseudo";
	final String IDENTIFIER = "identifier";
	final String MODERATION_DATE = "moderation_date";
	final String MEDIA_REPRESENTATIVE_TAG = "media_representative";
	/**
	 * Accepted media type. An empty type string is also accepted. Media whose type key is missing
	 * or JSON null are skipped, because isNull is true in both cases.
	 */
	final String TYPE_SEARCH_TAG = "image/jpeg";
	/**
	 * RESGR datasheet id in the "Oj" shape. It is parsed with Integer.parseInt, so a non-numeric
	 * value throws NumberFormatException, which the JSONException handlers do not catch.
	 */
	final String ID_TAG = "dts_id";

	/**
	 * Keys for the hits shape: hits.hits holds the entries, each with _id and
	 * _source.datasheet.DEFAULT, whose media array uses mimeType and a boolean isRepresentative.
	 */
	final String HITS_TAG = "hits";
	final String POI_ID_TAG = "_id";
	final String SOURCE_TAG = "_source";
	final String DATASHEET_TAG = "datasheet";
	final String DEFAULT_TAG = "DEFAULT";
	final String DATASHEET_ID_TAG = "datasheet_id";
	final String MEDIA_TAG = "media";
	final String MIME_TYPE_TAG = "mimeType";
	final String IS_REPRESENTATIVE_TAG = "isRepresentative";
	final String COPYRIGHT_TAG = "copyright";

	/**
	 * Taken once in the constructor and used by every insert task from its background thread.
	 */
	MySQLiteHelper db;

	/**
	 * In the full parse methods this is set once a representative image has supplied the provider
	 * URL, so later representative media of the same datasheet keep the first URL. It is reset for
	 * each provider datasheet.
	 */
	boolean list_image_found = false;

	/**
	 * Reset at the start of each entry. Review count and average come only from a UGC datasheet,
	 * so entries in the hits shape always insert 0 for both.
	 */
	float reviews, average;
	/**
	 * Card image URL per provider, left as an empty string when none is found, plus the id of the
	 * entry being parsed.
	 */
	String ugc_url, pro_url, resgr_url, poi_id;
	/**
	 * cpt_pictures counts the images taken as card-URL candidates across all datasheets of the
	 * entry: every one up to the first representative in the quick methods, at most one per
	 * datasheet in the full ones. The insert helpers reduce it to a 0 or 1 flag. id_resgr keys
	 * every row written for the entry.
	 */
	int cpt_pictures, id_resgr;
	/**
	 * Filled only by the full parse methods; a null list is skipped by the insert helper.
	 */
	List<PoisMediaVO> ugc_medias, pro_medias, resgr_medias;
	/**
	 * Rebuilt on every full insert, so a picture listed by several providers of one entry is
	 * inserted once.
	 */
	List<String> identifiers;

	/**
	 * Every parser instance writes through the same helper returned by the singleton accessor.
	 */
	public APIRestPoisMediasReviewsAndAverageParser(Context context) {
		list_image_found = false;
		db = MySQLiteHelper.getInstance();
	}

	/**
	 * For each "Oj" entry, walks the UGC, PRO and RESGR datasheets to pick one card URL per
	 * provider and count images, without building media lists, then writes only the info row. A
	 * JSONException anywhere stops the whole loop: earlier entries have already started their
	 * inserts, while the failing entry and all later ones are skipped.
	 */
	public void quickParseInfosMediasAndAddToDatabase(String json) {
		JSONObject poi_json;
		try {
			JSONObject jObj = new JSONObject(json);
			// Throws if "Oj" is missing or not an array, which ends the method with only a log
			// line.
			JSONArray ar_poi = jObj.getJSONArray(OJ_TAG);

			for (int i = 0; i < ar_poi.length(); i++) {
				// Reset per entry so values from the previous POI never reach this one's info row.
				ugc_url = "";
				pro_url = "";
				resgr_url = "";
				average = 0;
				reviews = 0;
				cpt_pictures = 0;
				poi_json = ar_poi.getJSONObject(i);
				// getString throws JSONException when poi_id is absent, aborting this entry and
				// every later one.
				poi_id = poi_json.getString(POI_ID);
				boolean resgr_found = false;
				// Throws if datasheets is missing. An empty array skips straight to the insert
				// check, which then finds no RESGR datasheet and writes nothing.
				JSONArray datasheets = poi_json.getJSONArray(DATASHEETS_TAG);
				if (datasheets.length() > 0) {
					for (int k = 0; k < datasheets.length(); k++) {
						list_image_found = false;
						// The provider string must match exactly; any other provider is ignored. A
						// missing provider key throws and aborts the parse.
						if (datasheets.getJSONObject(k).getString(PROVIDER_TAG)
								.equals(UGC_TAG)) {
							// nb_reviews and avg_rating are read as strings and then parsed, so
							// numeric JSON values work too. A non-numeric string throws
							// NumberFormatException, which escapes the JSONException handler.
							if (!datasheets.getJSONObject(k).isNull(
									NB_REVIEWS_TAG))
								reviews = Float.parseFloat(datasheets
										.getJSONObject(k).getString(
												NB_REVIEWS_TAG));
							if (!datasheets.getJSONObject(k).isNull(
									AVG_RATING_TAG))
								average = Float.parseFloat(datasheets
										.getJSONObject(k).getString(
												AVG_RATING_TAG));
							if (!datasheets.getJSONObject(k)
									.isNull(MEDIAS_TAG)) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray(MEDIAS_TAG);
								// Unlike the full parse, every accepted image sets the URL, not
								// only a representative one. The loop keeps overwriting ugc_url
								// and stops after the first representative. Example: [A with
								// url_l, B with url_m and media_representative "1", C] leaves B's
								// url_m and a count of 2, and C is never read. Without a
								// representative, the last image that has a URL wins.
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull(
											TYPE_TAG)
											&& (medias.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(TYPE_SEARCH_TAG) || medias
													.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(""))) {
										// url_l is preferred over url_m. An image with neither is
										// not counted, but it can still end the loop if it is
										// representative.
										if (!medias.getJSONObject(j).isNull(
												URL_L_TAG)) {
											ugc_url = medias.getJSONObject(j)
													.getString(URL_L_TAG);
											cpt_pictures++;
										} else if (!medias.getJSONObject(j)
												.isNull(URL_M_TAG)) {
											ugc_url = medias.getJSONObject(j)
													.getString(URL_M_TAG);
											cpt_pictures++;
										}

										// Compared as the string "1"; getString coerces a JSON
										// number 1 to "1", so that matches too.
										if (!medias.getJSONObject(j).isNull(
												MEDIA_REPRESENTATIVE_TAG)
												&& medias
														.getJSONObject(j)
														.getString(
																MEDIA_REPRESENTATIVE_TAG)
														.equals("1")) {
											break;
										}
									}
								}

							}

						} else if (datasheets.getJSONObject(k)
								.getString(PROVIDER_TAG).equals(PRO_TAG)) {
							// Same selection as the UGC branch, writing pro_url. cpt_pictures
							// keeps counting on top of the UGC images of the same entry.
							list_image_found = false;
							if (!datasheets.getJSONObject(k)
									.isNull(MEDIAS_TAG)) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray(MEDIAS_TAG);
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull(
											TYPE_TAG)
											&& (medias.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(TYPE_SEARCH_TAG) || medias
													.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(""))) {
										if (!medias.getJSONObject(j).isNull(
												URL_L_TAG)) {
											pro_url = medias.getJSONObject(j)
													.getString(URL_L_TAG);
											cpt_pictures++;
										} else if (!medias.getJSONObject(j)
												.isNull(URL_M_TAG)) {
											pro_url = medias.getJSONObject(j)
													.getString(URL_M_TAG);
											cpt_pictures++;
										}

										if (!medias.getJSONObject(j).isNull(
												MEDIA_REPRESENTATIVE_TAG)
												&& medias
														.getJSONObject(j)
														.getString(
																MEDIA_REPRESENTATIVE_TAG)
														.equals("1")) {
											break;
										}
									}
								}
							}
						} else if (datasheets.getJSONObject(k)
								.getString(PROVIDER_TAG).equals(RESGR_TAG)) {
							list_image_found = false;
							// A later RESGR datasheet in the same entry overwrites id_resgr, so
							// the info row uses the last one.
							id_resgr = Integer.parseInt(datasheets
									.getJSONObject(k).getString(ID_TAG));
							resgr_found = true;
							if (!datasheets.getJSONObject(k)
									.isNull(MEDIAS_TAG)) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray(MEDIAS_TAG);
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull(
											TYPE_TAG)
											&& (medias.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(TYPE_SEARCH_TAG) || medias
													.getJSONObject(j)
													.getString(TYPE_TAG)
													.equals(""))) {
										if (!medias.getJSONObject(j).isNull(
												URL_L_TAG)) {
											resgr_url = medias
													.getJSONObject(j)
													.getString(URL_L_TAG);
											cpt_pictures++;
										} else if (!medias.getJSONObject(j)
												.isNull(URL_M_TAG)) {
											resgr_url = medias
													.getJSONObject(j)
													.getString(URL_M_TAG);
											cpt_pictures++;
										}

										if (!medias.getJSONObject(j).isNull(
												MEDIA_REPRESENTATIVE_TAG)
												&& medias
														.getJSONObject(j)
														.getString(
																MEDIA_REPRESENTATIVE_TAG)
														.equals("1")) {
											break;
										}

									}
								}
							}
						}
					}
				}
				// Called once per POI that has a RESGR datasheet, even when it has no images. In that
				// case the URLs are empty strings and the picture flag is 0.
				if (resgr_found)
					quickInsertAllArraysInDatabase(id_resgr, poi_id);
			}
		} catch (JSONException e) {
			// Logs and returns, so the caller gets no sign that parsing stopped early.
			Log.e("TAG", e.toString());
		}
	}
	
	/**
	 * Quick variant for the hits shape. Each hit has one DEFAULT datasheet, and only a RESGR one
	 * supplies an id and a card URL. The URL is chosen as in the old quick parse, but using
	 * mimeType and the boolean isRepresentative.
	 */
	public void quickParseNewInfosMediasAndAddToDatabase(String json) {
		JSONObject poi_json;
		try {
			JSONObject jObj = new JSONObject(json);
			// Both levels are named hits: the outer object holds the array under the same key.
			JSONArray ar_poi = jObj.getJSONObject(HITS_TAG).getJSONArray(HITS_TAG);
			
			for (int i = 0; i < ar_poi.length(); i++) {
				ugc_url = "";
				pro_url = "";
				resgr_url = "";
				average = 0;
				reviews = 0;
				cpt_pictures = 0;
				poi_json = ar_poi.getJSONObject(i);
				poi_id = poi_json.getString(POI_ID_TAG);
				boolean resgr_found = false;
				// A missing level of _source.datasheet.DEFAULT throws and ends the parse for this
				// hit and all later ones.
				JSONObject datasheet = poi_json.getJSONObject(SOURCE_TAG).getJSONObject(DATASHEET_TAG).getJSONObject(DEFAULT_TAG);
				// An empty or non-RESGR DEFAULT object adds no images and no info insert below.
				if (datasheet.length() > 0) {
					list_image_found = false;
					// On a non-empty DEFAULT object without a provider key, getString throws.
					if (datasheet.getString(PROVIDER_TAG).equals(RESGR_TAG)) {
						list_image_found = false;
						// datasheet_id is read as a string and parsed, so a numeric JSON value is
						// accepted. A non-numeric one throws NumberFormatException, which is not
						// caught here.
						id_resgr = Integer.parseInt(datasheet.getString(DATASHEET_ID_TAG));
						resgr_found = true;
						if (!datasheet.isNull(MEDIA_TAG)) {
							JSONArray medias = datasheet.getJSONArray(MEDIA_TAG);
							for (int j = 0; j < medias.length(); j++) {
								if (!medias.getJSONObject(j).isNull(MIME_TYPE_TAG)
										&& (medias.getJSONObject(j).getString(MIME_TYPE_TAG).equals(TYPE_SEARCH_TAG) || medias.getJSONObject(j).getString(MIME_TYPE_TAG).equals(""))) {
									if (!medias.getJSONObject(j).isNull(URL_L_TAG)) {
										resgr_url = medias.getJSONObject(j).getString(URL_L_TAG);
										cpt_pictures++;
									} else if (!medias.getJSONObject(j).isNull(URL_M_TAG)) {
										resgr_url = medias.getJSONObject(j).getString(URL_M_TAG);
										cpt_pictures++;
									}

									// getBoolean accepts true or false, or their string forms, and
									// throws JSONException for anything else, which ends the
									// parse.
									if (!medias.getJSONObject(j).isNull(IS_REPRESENTATIVE_TAG)
											&& medias.getJSONObject(j).getBoolean(IS_REPRESENTATIVE_TAG)) {
										break;
									}

								}
							}
						}
					}
				}
				if (resgr_found)
					quickInsertAllArraysInDatabase(id_resgr, poi_id);
			}
		} catch (JSONException e) {
			Log.e("TAG", e.toString());
		}
	}

	/**
	 * Full variant of the "Oj" parse. Besides the card URL per provider, it builds one PoisMediaVO
	 * per accepted image for each provider, holding position, identifier, source name, detail URL
	 * and representative flag. It then writes the info row and the media rows.
	 */
	public void parseInfosMediasAndAddToDatabase(String json) {
		JSONObject poi_json;
		try {
			JSONObject jObj = new JSONObject(json);
			JSONArray ar_poi = jObj.getJSONArray(OJ_TAG);

			for (int i = 0; i < ar_poi.length(); i++) {
				ugc_url = "";
				pro_url = "";
				resgr_url = "";
				average = 0;
				reviews = 0;
				cpt_pictures = 0;
				poi_json = ar_poi.getJSONObject(i);
				poi_id = poi_json.getString("poi_id");
				// Cleared per entry so a POI with no medias for a provider does not insert the
				// previous POI's list.
				ugc_medias = null;
				pro_medias = null;
				resgr_medias = null;
				boolean resgr_found = false;
				JSONArray datasheets = poi_json.getJSONArray("datasheets");
				if (datasheets.length() > 0) {
					for (int k = 0; k < datasheets.length(); k++) {
						if (datasheets.getJSONObject(k).getString("provider")
								.equals("UGC")) {
							// Here the card URL comes only from the first representative image of
							// the datasheet. Without one, the provider URL stays empty and adds
							// nothing to cpt_pictures.
							list_image_found = false;
							if (!datasheets.getJSONObject(k).isNull("nb_reviews")) {
								reviews = Float.parseFloat(datasheets
										.getJSONObject(k).getString(
												"nb_reviews"));
							}

							if (!datasheets.getJSONObject(k).isNull("avg_rating")) {

								average = Float.parseFloat(datasheets
										.getJSONObject(k).getString(
												"avg_rating"));
							}

							if (!datasheets.getJSONObject(k).isNull("medias")) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray("medias");
								// order counts only accepted images, so positions start at 0 with
								// no gaps. For [video, jpeg, jpeg], the two images get 0 and 1.
								int order = 0;
								ugc_medias = new ArrayList<PoisMediaVO>();
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull("type")
											&& (medias.getJSONObject(j)
													.getString("type")
													.equals("image/jpeg") || medias
													.getJSONObject(j)
													.getString("type")
													.equals(""))) {
										PoisMediaVO poi_media = new PoisMediaVO();
										poi_media.setOrder(order);
										// identifier is required; getString throws if it is
										// missing, which aborts the parse.
										poi_media.setIdentifier(medias
												.getJSONObject(j).getString(
														"identifier"));
										if (!medias.getJSONObject(j)
												.isNull("pseudo")) {
											// Joins pseudo, a space and getModerateDate applied to
											// moderation_date. moderation_date must exist whenever
											// pseudo does, or getString throws.
											poi_media.setSrcname_image(medias
													.getJSONObject(j)
													.getString("pseudo")
													+ " "
													+ poi_media
															.getModerateDate(
																	medias.getJSONObject(j)
																			.getString(
																					"moderation_date")));
										} else {
											poi_media.setSrcname_image(null);
										}

										// Prefers url_xl, then url_l. With neither, the detail URL
										// is left unset, and the insert helper skips media whose
										// detail URL is null.
										if (!medias.getJSONObject(j).isNull(
												"url_xl")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_xl"));

										} else if (!medias.getJSONObject(j)
												.isNull("url_l")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_l"));

										}
										if (!medias.getJSONObject(j).isNull(
												"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											poi_media
													.setMedia_representative(1);
										} else {
											poi_media
													.setMedia_representative(0);
										}
										// list_image_found lets only the first representative
										// image that has url_l or url_m set ugc_url. A
										// representative with neither URL leaves the flag false,
										// so a later representative can still supply the URL.
										if (!list_image_found
												&& !medias
														.getJSONObject(j)
														.isNull(
																"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											if (!medias.getJSONObject(j).isNull(
													"url_l")) {
												ugc_url = medias.getJSONObject(
														j).getString("url_l");
												list_image_found = true;
												cpt_pictures++;
											} else if (!medias.getJSONObject(j)
													.isNull("url_m")) {
												ugc_url = medias.getJSONObject(
														j).getString("url_m");
												list_image_found = true;
												cpt_pictures++;
											}
										}
										// Every accepted image is kept, representative or not and
										// even without a detail URL; filtering happens at insert
										// time.
										ugc_medias.add(poi_media);
										order++;
									}
								}
							}
						} else if (datasheets.getJSONObject(k)
								.getString("provider").equals("PRO")) {
							list_image_found = false;
							if (!datasheets.getJSONObject(k).isNull("medias")) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray("medias");
								pro_medias = new ArrayList<PoisMediaVO>();
								int order = 0;
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull("type")
											&& (medias.getJSONObject(j)
													.getString("type")
													.equals("image/jpeg") || medias
													.getJSONObject(j)
													.getString("type")
													.equals(""))) {
										PoisMediaVO poi_media = new PoisMediaVO();
										poi_media.setOrder(order);
										poi_media.setIdentifier(medias
												.getJSONObject(j).getString(
														"identifier"));
										// PRO and RESGR media take their source name from sv, or
										// null when it is absent. A null name later selects the
										// insert task without a source.
										if (!medias.getJSONObject(j).isNull(
												"sv")) {
											poi_media.setSrcname_image(medias
													.getJSONObject(j)
													.getString("sv"));

										} else {
											poi_media.setSrcname_image(null);
										}

										if (!medias.getJSONObject(j).isNull(
												"url_xl")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_xl"));

										} else if (!medias.getJSONObject(j)
												.isNull("url_l")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_l"));

										}
										if (!medias.getJSONObject(j).isNull(
												"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											poi_media
													.setMedia_representative(1);
										} else {
											poi_media
													.setMedia_representative(0);
										}
										if (!list_image_found
												&& !medias
														.getJSONObject(j)
														.isNull(
																"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											if (!medias.getJSONObject(j).isNull(
													"url_l")) {
												pro_url = medias.getJSONObject(
														j).getString("url_l");
												list_image_found = true;
												cpt_pictures++;
											} else if (!medias.getJSONObject(j)
													.isNull("url_m")) {
												pro_url = medias.getJSONObject(
														j).getString("url_m");
												list_image_found = true;
												cpt_pictures++;
											}
										}
										pro_medias.add(poi_media);
										order++;
									}
								}
							}
						} else if (datasheets.getJSONObject(k)
								.getString("provider").equals("RESGR")) {
							list_image_found = false;
							id_resgr = Integer.parseInt(datasheets
									.getJSONObject(k).getString("dts_id"));
							resgr_found = true;
							if (!datasheets.getJSONObject(k).isNull("medias")) {
								JSONArray medias = datasheets.getJSONObject(k)
										.getJSONArray("medias");
								int order = 0;
								resgr_medias = new ArrayList<PoisMediaVO>();
								for (int j = 0; j < medias.length(); j++) {
									if (!medias.getJSONObject(j).isNull("type")
											&& (medias.getJSONObject(j)
													.getString("type")
													.equals("image/jpeg") || medias
													.getJSONObject(j)
													.getString("type")
													.equals(""))) {
										// RESGR checks the representative before building the
										// media object; this order does not change the result,
										// since both read the same JSON entry.
										if (!list_image_found
												&& !medias
														.getJSONObject(j)
														.isNull(
																"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											if (!medias.getJSONObject(j).isNull(
													"url_l")) {
												resgr_url = medias
														.getJSONObject(j)
														.getString("url_l");
												list_image_found = true;
												cpt_pictures++;

											} else if (!medias.getJSONObject(j)
													.isNull("url_m")) {
												resgr_url = medias
														.getJSONObject(j)
														.getString("url_m");
												list_image_found = true;
												cpt_pictures++;
											}
										}
										PoisMediaVO poi_media = new PoisMediaVO();
										poi_media.setOrder(order);
										poi_media.setIdentifier(medias
												.getJSONObject(j).getString(
														"identifier"));
										if (!medias.getJSONObject(j).isNull(
												"sv")) {
											poi_media.setSrcname_image(medias
													.getJSONObject(j)
													.getString("sv"));

										} else {
											poi_media.setSrcname_image(null);
										}

										if (!medias.getJSONObject(j).isNull(
												"url_xl")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_xl"));

										} else if (!medias.getJSONObject(j)
												.isNull("url_l")) {
											poi_media.setUrl_detail_image(medias
													.getJSONObject(j)
													.getString("url_l"));

										}
										if (!medias.getJSONObject(j).isNull(
												"media_representative")
												&& medias
														.getJSONObject(j)
														.getString(
																"media_representative")
														.equals("1")) {
											poi_media
													.setMedia_representative(1);
										} else {
											poi_media
													.setMedia_representative(0);
										}
										resgr_medias.add(poi_media);
										order++;
									}
								}
							}
						}
					}
				}
				// Full inserts for a POI with a RESGR datasheet write the info row and then the media
				// rows from the provider lists.
				if (resgr_found)
					insertAllArraysInDatabase(id_resgr, poi_id);
			}
		} catch (JSONException e) {
			Log.e("TAG", e.toString());
		}
	}
	
	public void parseNewInfosMediasAndAddToDatabase(String json) {
		JSONObject poi_json;
		try {
			JSONObject jObj = new JSONObject(json);
			JSONArray ar_poi = jObj.getJSONObject(HITS_TAG).getJSONArray(HITS_TAG);
			
			for (int i = 0; i < ar_poi.length(); i++) {
				ugc_url = "";
				pro_url = "";
				resgr_url = "";
				average = 0;
				reviews = 0;
				cpt_pictures = 0;
				poi_json = ar_poi.getJSONObject(i);
				poi_id = poi_json.getString(POI_ID_TAG);
				boolean resgr_found = false;
				// Reset per hit so a hit without media does not reuse the previous hit's RESGR
				// list.
				resgr_medias = null;
				JSONObject datasheet = poi_json.getJSONObject(SOURCE_TAG).getJSONObject(DATASHEET_TAG).getJSONObject(DEFAULT_TAG);
				if (datasheet.length() > 0) {
					list_image_found = false;
					if (datasheet.getString(PROVIDER_TAG).equals(RESGR_TAG)) {
						list_image_found = false;
						id_resgr = Integer.parseInt(datasheet.getString(DATASHEET_ID_TAG));
						resgr_found = true;
						if (!datasheet.isNull(MEDIA_TAG)) {
							JSONArray medias = datasheet.getJSONArray(MEDIA_TAG);
							int order = 0;
							resgr_medias = new ArrayList<PoisMediaVO>();
							for (int j = 0; j < medias.length(); j++) {
								if (!medias.getJSONObject(j).isNull(MIME_TYPE_TAG)
										&& (medias.getJSONObject(j).getString(MIME_TYPE_TAG).equals(TYPE_SEARCH_TAG) || medias.getJSONObject(j).getString(MIME_TYPE_TAG).equals(""))) {
									// As in the old full parse, only the first representative
									// image with url_l or url_m supplies resgr_url and is counted.
									if (!list_image_found && !medias.getJSONObject(j).isNull(IS_REPRESENTATIVE_TAG)
											&& medias.getJSONObject(j).getBoolean(IS_REPRESENTATIVE_TAG)) {
										if (!medias.getJSONObject(j).isNull(URL_L_TAG)) {
											resgr_url = medias.getJSONObject(j).getString(URL_L_TAG);
											list_image_found = true;
											cpt_pictures++;

										} else if (!medias.getJSONObject(j).isNull(URL_M_TAG)) {
											resgr_url = medias.getJSONObject(j).getString(URL_M_TAG);
											list_image_found = true;
											cpt_pictures++;
										}
									}
									PoisMediaVO poi_media = new PoisMediaVO();
									poi_media.setOrder(order);
									// identifier is required here as well; a missing one throws
									// and stops the parse.
									poi_media.setIdentifier(medias.getJSONObject(j).getString("identifier"));
									if (!medias.getJSONObject(j).isNull(COPYRIGHT_TAG)) {
										poi_media.setSrcname_image(medias.getJSONObject(j).getString(COPYRIGHT_TAG));
									} else {
										poi_media.setSrcname_image(null);
									}
	
									if (!medias.getJSONObject(j).isNull(URL_XL_TAG)) {
										poi_media.setUrl_detail_image(medias.getJSONObject(j).getString(URL_XL_TAG));
	
									} else if (!medias.getJSONObject(j).isNull(URL_L_TAG)) {
										poi_media.setUrl_detail_image(medias.getJSONObject(j).getString(URL_L_TAG));
	
									}
									if (!medias.getJSONObject(j).isNull(IS_REPRESENTATIVE_TAG)
											&& medias.getJSONObject(j).getBoolean(IS_REPRESENTATIVE_TAG)) {
										poi_media.setMedia_representative(1);
									} else {
										poi_media.setMedia_representative(0);
									}
									resgr_medias.add(poi_media);
									order++;
								}
							}
						}
					}
				}
				if (resgr_found)
					insertAllArraysInDatabase(id_resgr, poi_id);
			}
		} catch (JSONException e) {
			Log.e("TAG", e.toString());
		}
	}

	/**
	 * Starts one task that writes the info row. From Honeycomb on it uses the thread pool
	 * executor, so tasks can run in parallel; older releases use execute. The picture flag is 1
	 * when cpt_pictures is positive and 0 otherwise, and the floored average is passed too: 3.7
	 * gives 3.
	 */
	@SuppressLint("NewApi")
	private void quickInsertAllArraysInDatabase(int resgr, String poi_id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (cpt_pictures > 0) {
				// Argument order and boxed types must match the casts in the info task. resgr and
				// the flag box to Integer, and reviews and average box to Float. The floored
				// rating is cast to int so it boxes to Integer rather than Double, which would
				// fail the cast.
				new insertPoiInfoToLocaleTable().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, resgr, ugc_url,
						pro_url, resgr_url, reviews, 1, average,
						(int) Math.floor(average), poi_id);
			} else {
				new insertPoiInfoToLocaleTable().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, resgr, ugc_url,
						pro_url, resgr_url, reviews, 0, average,
						(int) Math.floor(average), poi_id);
			}
		} else {
			if (cpt_pictures > 0) {
				new insertPoiInfoToLocaleTable().execute(resgr, ugc_url,
						pro_url, resgr_url, reviews, 1, average,
						(int) Math.floor(average), poi_id);
			} else {
				new insertPoiInfoToLocaleTable().execute(resgr, ugc_url,
						pro_url, resgr_url, reviews, 0, average,
						(int) Math.floor(average), poi_id);
			}
		}
	}

	/**
	 * Same info-row insert as the quick helper, followed by one media task per image from the UGC,
	 * PRO and RESGR lists, in that order. On the thread pool these tasks can run concurrently, so
	 * their writes reach the database in no fixed order.
	 */
	@SuppressLint("NewApi")
	private void insertAllArraysInDatabase(int resgr, String poi_id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (cpt_pictures > 0) {
				new insertPoiInfoToLocaleTable().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, resgr, ugc_url,
						pro_url, resgr_url, reviews, 1, average,
						(int) Math.floor(average), poi_id);
			} else {
				new insertPoiInfoToLocaleTable().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, resgr, ugc_url,
						pro_url, resgr_url, reviews, 0, average,
						(int) Math.floor(average), poi_id);
			}
		} else {
			if (cpt_pictures > 0) {
				new insertPoiInfoToLocaleTable().execute(resgr, ugc_url,
						pro_url, resgr_url, reviews, 1, average,
						(int) Math.floor(average), poi_id);
			} else {
				new insertPoiInfoToLocaleTable().execute(resgr, ugc_url,
						pro_url, resgr_url, reviews, 0, average,
						(int) Math.floor(average), poi_id);
			}
		}
		// Deduplicates across providers by identifier. If identifier X is in both the UGC and PRO
		// lists, only the UGC row is written, because UGC is walked first. Media without a detail
		// URL are skipped and do not reserve their identifier.
		identifiers = new ArrayList<String>();
		if (ugc_medias != null) {
			for (PoisMediaVO m : ugc_medias) {
				if (m.getUrl_detail_image() != null
						&& !identifiers.contains(m.getIdentifier())) {
					identifiers.add(m.getIdentifier());
					// UGC rows pass code 3 and always use the task with a source name, even when
					// that name is null.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new insertPoiMediasToLocaleTable().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, resgr,
								m.getUrl_detail_image(), m.getOrder(), 3,
								m.isMedia_representative(), m.getSrcname_image());
					} else {
						new insertPoiMediasToLocaleTable().execute(resgr,
								m.getUrl_detail_image(), m.getOrder(), 3,
								m.isMedia_representative(), m.getSrcname_image());
					}
				}
			}
		}

		if (pro_medias != null) {
			for (PoisMediaVO m : pro_medias) {
				if (m.getUrl_detail_image() != null
						&& !identifiers.contains(m.getIdentifier())) {
					identifiers.add(m.getIdentifier());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// PRO rows pass code 1. A null source name switches to the task that calls
						// the insert without a source.
						if (m.getSrcname_image() != null)
							new insertPoiMediasToLocaleTable()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											resgr, m.getUrl_detail_image(),
											m.getOrder(), 1,
											m.isMedia_representative(),
											m.getSrcname_image());
						else
							new insertPoiMediasWithoutSourceToLocaleTable()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											resgr, m.getUrl_detail_image(),
											m.getOrder(), 1,
											m.isMedia_representative());
					} else {
						if (m.getSrcname_image() != null)
							new insertPoiMediasToLocaleTable()
									.execute(resgr, m.getUrl_detail_image(),
											m.getOrder(), 1,
											m.isMedia_representative(),
											m.getSrcname_image());
						else
							new insertPoiMediasWithoutSourceToLocaleTable()
									.execute(resgr, m.getUrl_detail_image(),
											m.getOrder(), 1,
											m.isMedia_representative());
					}
				}
			}
		}
		if (resgr_medias != null) {
			for (PoisMediaVO m : resgr_medias) {
				if (m.getUrl_detail_image() != null
						&& !identifiers.contains(m.getIdentifier())) {
					identifiers.add(m.getIdentifier());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// RESGR rows pass code 2, with the same source-name switch as PRO.
						if (m.getSrcname_image() != null)
							new insertPoiMediasToLocaleTable()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											resgr, m.getUrl_detail_image(),
											m.getOrder(), 2,
											m.isMedia_representative(),
											m.getSrcname_image());
						else
							new insertPoiMediasWithoutSourceToLocaleTable()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											resgr, m.getUrl_detail_image(),
											m.getOrder(), 2,
											m.isMedia_representative());
					} else {
						if (m.getSrcname_image() != null)
							new insertPoiMediasToLocaleTable().execute(resgr,
									m.getUrl_detail_image(), m.getOrder(), 2,
									m.isMedia_representative(),
									m.getSrcname_image());
						else
							new insertPoiMediasWithoutSourceToLocaleTable()
									.execute(resgr, m.getUrl_detail_image(),
											m.getOrder(), 2,
											m.isMedia_representative());
					}
				}
			}
		}

	}

	/**
	 * AsyncTasks used to insert poi infos and poi medias into the local
	 * database
	 */
	private class insertPoiMediasToLocaleTable extends
			AsyncTask<Object, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean success) {
		}

		/**
		 * Parameters are positional: id, detail URL, order, provider code, representative flag and
		 * source name. Every Integer cast requires the matching argument to be boxed as Integer,
		 * so isMedia_representative must yield an int; any other type throws ClassCastException on
		 * the background thread.
		 */
		@Override
		protected Boolean doInBackground(Object... params) {
			db.insertPoiMediasToLocaleTable(((Integer) params[0]).intValue(),
					(String) params[1], ((Integer) params[2]).intValue(),
					((Integer) params[3]).intValue(),
					((Integer) params[4]).intValue(), (String) params[5]);

			// The result is fixed, and onPostExecute does nothing with it.
			return true;
		}
	}

	/**
	 * Same as the task above but without a source name; used for PRO and RESGR media whose source
	 * name is null.
	 */
	private class insertPoiMediasWithoutSourceToLocaleTable extends
			AsyncTask<Object, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean success) {
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			db.insertPoiMediasToLocaleTable(((Integer) params[0]).intValue(),
					(String) params[1], ((Integer) params[2]).intValue(),
					((Integer) params[3]).intValue(),
					((Integer) params[4]).intValue());

			return true;
		}
	}

	/**
	 * Writes one info row. Its parameters are the id, the UGC, PRO and RESGR card URLs, the review
	 * count, the picture flag, the average, the floored average and the POI id.
	 */
	private class insertPoiInfoToLocaleTable extends
			AsyncTask<Object, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean success) {
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Each cast relies on the boxed type the insert helpers pass; reordering arguments
			// there breaks these casts at run time.
			db.insertPoiInfoToLocaleTable((Integer) params[0],
					(String) params[1], (String) params[2],
					(String) params[3], (Float) params[4],
					(Integer) params[5], (Float) params[6],
					(Integer) params[7], (String) params[8]);
			return true;
		}
	}

}
