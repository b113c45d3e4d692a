package com.telsavel.restaurants;

import android.content.Intent;
import android.os.Bundle;

/**
 * Datasheet opened by a POI id (deep link, result map): the offline datasheet, whose extra is
 * "poi_id", reached with the extra "POI_ID".
 */
public class MRO_PoiDataSheetActivity extends MRO_PoiDataSheetOfflineActivity {
	/**
	 * poi id param
	 */
	public static final String EXTRA_POI_ID = "POI_ID";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		final Intent intent = getIntent();
		intent.putExtra(EXTRA_POIID, intent.getStringExtra(EXTRA_POI_ID));
		intent.putExtra(PARAM_FROM_EXT_LINK, intent.getBooleanExtra(PARAM_FROM_EXT_LINK, false));
		super.onCreate(savedInstanceState);
	}
}
