/*
 * Shows restaurant search results from a database cursor as markers on a Google map, with a panel
 * that slides up to show the tapped restaurant. Once the map is ready, a background task reads up
 * to 100 cursor rows into annotation objects. When it finishes, those annotations are copied into
 * a pending list; each camera move draws the pending entries inside the visible region as markers
 * and removes them from that list. Tapping a marker finds its annotation by the id stored in the
 * marker snippet, queries the full row and fills the panel, and the next camera move hides the
 * panel again. setQueryFinishedLoading swaps in a new cursor, clears the map and both lists, and
 * requests the map again so onMapReady restarts loading. Lifecycle callbacks cancel and restart
 * the task and close the cursors.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_PoiDataSheetOfflineActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MapPoiRestaurantVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.utils.LocationTracker;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* Fragment pour l'affichage d'une carte contenant tous les resultats.
*/
public class MapGoogleOfPoisResultsFragment extends Fragment implements LocationListener, OnMapReadyCallback {

	private static String TAG = "Main";

	String title;
	LatLng geoPoint;
	MapPoiRestaurantVO mPoi;
	List<PricesVO> prix;
	/**
	 * Shared helper, used on a marker tap to fetch the full row of the selected restaurant.
	 */
	MySQLiteHelper db;
	/**
	 * Result rows must provide lat, lon and _id columns; this fragment closes the cursor when it
	 * is replaced or the fragment is destroyed.
	 */
	Cursor map_cursor;
	/**
	 * Row of the restaurant shown in the panel; any previous one is closed before a new one is
	 * queried.
	 */
	Cursor currentPoiCursor;
	MenuItem localize;
	/**
	 * The first list holds every loaded annotation and is searched on marker taps; the second
	 * holds those not yet drawn as markers and shrinks as the camera moves.
	 */
	ArrayList<MapPoiRestaurantVO> restaurantsAnnotations,visiblesRestaurantsAnnotations;
	Context mapContext;
	GoogleMap myMap;
	boolean showCalloutAtStart = true;
	/**
	 * Read by the marker and camera listeners to decide whether the panel must be refreshed or
	 * hidden.
	 */
	boolean InfoVisible=false;
	MapPoiRestaurantVO current_annotation;
	SupportMapFragment mapFragment;
	/**
	 * Current loading task; fillRestaurants checks it to stop early once it is cancelled or
	 * replaced.
	 */
	fillMapWithRestaurants initMapPois;
	View rootView;

	public MapGoogleOfPoisResultsFragment() {}

	/**
	 * Only stores the cursor; rows are read after onMapReady starts the loading task.
	 */
	public MapGoogleOfPoisResultsFragment(Cursor cursor) {
		map_cursor = cursor;
	}

	/**
	 * Keeps only the point, so map_cursor stays null: onMapReady then starts no loading and leaves
	 * the location layer off.
	 */
	public MapGoogleOfPoisResultsFragment(Cursor cursor, LatLng descPoi) {
		geoPoint = descPoi;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// When inflation below throws, the previous view is returned, so it must first be detached
		// from any former parent before it can be added again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		try {
			rootView = inflater.inflate(R.layout.custom_map, container, false);
		} catch (InflateException e) {
			/* inflation errors are ignored, the previous view is kept */
		}
		if (db==null)
			db = MySQLiteHelper.getInstance();
		mapContext = this.getActivity();
		// Lets onCreateOptionsMenu add the localize item.
		setHasOptionsMenu(true);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Using replace into R.id.mapview keeps a single map child even when the activity is
		// created again.
		mapFragment = CustomSupportMapFragment.newInstance();

		getChildFragmentManager().beginTransaction().replace(
				R.id.mapview, mapFragment).commit();

		if (map_cursor != null)
			Log.i(TAG, "onActivityCreated  map_cursor != null");
	}

	/**
	 * Runs on the task's background thread. It reads at most 100 rows from the first one, building
	 * an annotation from lat/lon, the _id string and the row index. The list is published as
	 * restaurantsAnnotations before it is filled, so the UI thread sees rows as they are added.
	 * Any exception ends the loop and the partial list is returned.
	 */
	protected ArrayList<MapPoiRestaurantVO>fillRestaurants()
	{
		// Captured once: if a newer task replaces initMapPois, the old one has been cancelled, so
		// this run sees isCancelled and stops.
		final fillMapWithRestaurants task = initMapPois;
		final ArrayList<MapPoiRestaurantVO> annotations = new ArrayList<MapPoiRestaurantVO>();
		restaurantsAnnotations=annotations;
		try{
			if (map_cursor != null && !map_cursor.isClosed() && map_cursor.moveToFirst()) {
				// i is both the row count and the annotation index; for example, 250 rows yield
				// 100 annotations indexed 0 to 99.
				int i = 0;
				do {
					if (task == null || task.isCancelled() || Thread.currentThread().isInterrupted() || map_cursor ==null)
						break;
					geoPoint = new LatLng(map_cursor.getDouble(map_cursor.getColumnIndex("lat")),map_cursor.getDouble(map_cursor.getColumnIndex("lon")));
					MapPoiRestaurantVO mapPoi = new MapPoiRestaurantVO(geoPoint,map_cursor.getString(map_cursor.getColumnIndex("_id")),i);
					annotations.add(mapPoi);
					// Map calls must run on the UI thread, so the camera move after the first row
					// is posted there; the Runnable checks the list again because it may have been
					// cleared in the meantime.
					if (i == 0){
						((Activity)mapContext).runOnUiThread(new Runnable() {
							public void run(){
								if (restaurantsAnnotations != null && restaurantsAnnotations.size() > 0 && restaurantsAnnotations.get(0) != null)
									positionCamera(restaurantsAnnotations.get(0).getCoordinates());
							}
						});
					}
					i++;
					// Ends the loop at the last row before the 100-row cap is reached.
					if (!map_cursor.moveToNext())
						break;
				}while (i<100);
			}
		}catch (Exception e) {
		}
		return annotations;
	}

	/**
	 * Runs again after each setQueryFinishedLoading, so the listeners are reset and loading
	 * restarts for the new cursor.
	 */
	@Override
	public void onMapReady(final GoogleMap map) 
	{
		myMap = map;
		if (map_cursor != null && db==null)
			db = MySQLiteHelper.getInstance();
		myMap.getUiSettings().setAllGesturesEnabled(true);
		myMap.getUiSettings().setMyLocationButtonEnabled(false);
		// The snippet holds the annotation title as a string. The row is queried again unless this
		// is the marker already shown with the panel visible. Returning true consumes the click,
		// so the map's default info window and camera move do not happen.
		myMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (current_annotation == null || !InfoVisible || !marker.getSnippet().equals(String.valueOf(current_annotation.getTitle())) || 
						(current_annotation == null)) {;
						current_annotation = findSelectedPoi(marker.getSnippet());
						if (current_annotation != null) 
						{
							if (currentPoiCursor!=null)
								currentPoiCursor.close();
							// Positions the cursor on the single row before displayMainInfos reads
							// it.
							currentPoiCursor = db.getPoiWithId(current_annotation.getTitle(),true);
							currentPoiCursor.moveToFirst();
							showInfosView();	
						}
				}
				return true;
			}
		});
		// The location layer is turned on only when there are results to show.
		if (map_cursor != null){
			myMap.setMyLocationEnabled(true);
		}
		// Markers are drawn lazily. Looping backwards lets remove(i) work without shifting entries
		// that are still to be checked, and removing drawn entries means each annotation gets at
		// most one marker per load.
		myMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				if (InfoVisible)
					hideInfosView();
				if (myMap!=null)
				{
					LatLngBounds latlngBounds = myMap.getProjection()
							.getVisibleRegion().latLngBounds;

					if(visiblesRestaurantsAnnotations!=null){
						for(int i= visiblesRestaurantsAnnotations.size() -1 ; i>=0 ;i--){
							// Converts to the Google Maps LatLng type that the visible bounds use.
							com.google.android.gms.maps.model.LatLng Mpoi= new com.google.android.gms.maps.model.LatLng(visiblesRestaurantsAnnotations.get(i).getCoordinates().latitude, visiblesRestaurantsAnnotations.get(i).getCoordinates().longitude);
							if (zoneContainsPoisiton(latlngBounds.northeast, latlngBounds.southwest, Mpoi))
							{
								Log.i(TAG,"add marker = " +visiblesRestaurantsAnnotations.get(i).getIdx() +"  title ="+ visiblesRestaurantsAnnotations.get(i).getTitle());
								myMap.addMarker(new MarkerOptions()
									.position(Mpoi)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.poi_groupe))
									.snippet(""+visiblesRestaurantsAnnotations.get(i).getTitle()));
								visiblesRestaurantsAnnotations.remove(i);
							}
						}
					}else
						Log.i(TAG," visiblesRestaurantsAnnotations NULL");

				}
			}
		});
		// Cancelling the previous task first leaves only one task filling the lists; the thread
		// pool executor keeps it from queuing behind other serial AsyncTasks.
		if (map_cursor != null){
			if (initMapPois!=null)
				initMapPois.cancel(true);
			initMapPois = new fillMapWithRestaurants();
			// onPostExecute turns the spinner off again.
			getActivity().setProgressBarIndeterminateVisibility(true);
			initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Latitude must lie between the southwest and northeast corners, inclusive. When the southwest
	 * longitude exceeds the northeast one, the region crosses the 180° meridian and a point on
	 * either side counts. For example, with a southwest of 170 and a northeast of -170, the points
	 * 175 and -175 are inside and 0 is not.
	 */
	public boolean zoneContainsPoisiton(com.google.android.gms.maps.model.LatLng zoneLatLngMax, com.google.android.gms.maps.model.LatLng zoneLatLngMin, com.google.android.gms.maps.model.LatLng Mpoi) {
		return 	(zoneLatLngMin.latitude <= Mpoi.latitude && Mpoi.latitude <= zoneLatLngMax.latitude) &&
				((zoneLatLngMin.longitude <= zoneLatLngMax.longitude && zoneLatLngMin.longitude <= Mpoi.longitude && Mpoi.longitude <= zoneLatLngMax.longitude) ||
				(zoneLatLngMin.longitude > zoneLatLngMax.longitude && (zoneLatLngMin.longitude <= Mpoi.longitude || Mpoi.longitude <= zoneLatLngMax.longitude)));
	}

	/**
	 * Linear scan that returns the first annotation whose stringified title equals the snippet, or
	 * null; restaurantsAnnotations must already be set by a loading run.
	 */
	public MapPoiRestaurantVO findSelectedPoi(String title) {
		for (MapPoiRestaurantVO poi : restaurantsAnnotations){
			if (String.valueOf(poi.getTitle()).equals(title))
				return poi;
		}
		return null;
	}

	/**
	 * Also called directly by onOptionsItemSelected with the tracked location.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			LatLng descPoi = new LatLng(lat,lng);
		}

	}

	/* reloads the map with the results of a new query */
	public void setQueryFinishedLoading(Cursor c) 
	{
		// A null cursor is ignored and the current results stay on the map.
		if (c!=null){
			// The old task is cancelled before the old cursor is closed, so its loop stops
			// reading. The old cursor is closed only if it differs from the new one, so passing
			// the same cursor again leaves it open.
			Cursor previous = map_cursor;
			map_cursor = c;
			if (initMapPois!=null)
				initMapPois.cancel(true);
			if (previous!=null && previous!=c)
				previous.close();
			// Clearing the map removes every marker from the previous results.
			if (mapFragment!=null && myMap!=null)
				myMap.clear();
			if (restaurantsAnnotations!=null)
				restaurantsAnnotations.clear();
			if (visiblesRestaurantsAnnotations!=null)
				visiblesRestaurantsAnnotations.clear();
			if (getActivity()!=null){
				if (mapFragment!=null)
				{
					// getMapAsync must be called on the main thread; it leads to onMapReady, which
					// starts loading the new cursor.
					getActivity().runOnUiThread(new Runnable() {
						public void run(){
							mapFragment.getMapAsync(MapGoogleOfPoisResultsFragment.this);
						}
					});
				}
			}
		}
	}

	/**
	 * search_type takes the first matching case: name, then an address search that is not around
	 * me, then around me; if none applies, the key is left out. For example, a restaurant name set
	 * together with around me gives "name". A filter's details are sent only when both its query
	 * and its info string are longer than one character.
	 */
	private void displayStats(int size)
	{
		HashMap params = new HashMap();
		if (MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null )
			params.put("search_type", "name");
		else if (MyOptionsRequestManager.getInstance().getSearchAddress() != null && !MyOptionsRequestManager.getInstance().isAroundMe())
			params.put("search_type", "address");
		else if (MyOptionsRequestManager.getInstance().isAroundMe())
			params.put("search_type", "near");
		// The count of loaded annotations, which fillRestaurants caps at 100.
		params.put("nb_result", ""+size);
		if (MyOptionsRequestManager.getInstance().getDistinctions()!=null && MyOptionsRequestManager.getInstance().getDistinctionsQuery(MyOptionsRequestManager.getInstance().getDistinctions()).length()>1)
		{
			String distinctionInfos = MyOptionsRequestManager.getInstance().getDistinctionsInfosForFilterForStats();
			if (distinctionInfos.length()>1)
				params.put("filter_rest_gr", distinctionInfos);
		}
		if (MyOptionsRequestManager.getInstance().getSpecialites()!=null && MyOptionsRequestManager.getInstance().getCookingQuery(MyOptionsRequestManager.getInstance().getSpecialites()).length()>1)
		{
			String specialitesInfos = MyOptionsRequestManager.getInstance().getSpecialitesInfosForFilterForStats();
			if (specialitesInfos.length()>1)
				params.put("filter_cooking_type", specialitesInfos);
		}
		if (MyOptionsRequestManager.getInstance().getPrices()!=null && MyOptionsRequestManager.getInstance().getPricesQuery(MyOptionsRequestManager.getInstance().getPrices()).length()>1)
		{
			// Price bounds are added without the length check that the other filters' info strings
			// go through.
			params.put("filter_minprice", MyOptionsRequestManager.getInstance().getMinPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
			params.put("filter_maxprice", MyOptionsRequestManager.getInstance().getMaxPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
		}
		if (MyOptionsRequestManager.getInstance().getFacilities()!=null && MyOptionsRequestManager.getInstance().getFacilitiesQuery(MyOptionsRequestManager.getInstance().getFacilities()).length()>1)
		{
			String servicesInfos = MyOptionsRequestManager.getInstance().getFacilitiesInfosForFilterForStats();
			if (servicesInfos.length()>1)
				params.put("filter_services",servicesInfos);
		}
		GM21ActionBarActivity.sendStatViewWithParameters("result.map", params);
	}

	/* computes the bounds and the center enclosing geoPoint and the given point */
	private void positionCamera(LatLng descPoi) {

		Double minLat;
		Double maxLat;
		Double minLon;
		Double maxLon;

		// geoPoint holds the last row read by fillRestaurants, so the box spans that point and
		// descPoi.
		if (geoPoint!=null){
			minLat = geoPoint.latitude;
			maxLat = geoPoint.latitude;
			minLon = geoPoint.longitude;
			maxLon = geoPoint.longitude;

			if (descPoi!=null){
				if (descPoi.latitude < minLat)
					minLat = descPoi.latitude;
				if (descPoi.latitude > maxLat)
					maxLat = descPoi.latitude;
				if (descPoi.longitude < minLon)
					minLon = descPoi.longitude;
				if (descPoi.longitude > maxLon)
					maxLon = descPoi.longitude;
			}

			LatLng lower = new LatLng(minLat,minLon);
			LatLng upper = new LatLng(maxLat,maxLon);
			// Since min never exceeds max, the abs value is the span; for example, latitudes 48.0
			// and 49.0 give a center latitude of 48.5.
			LatLng center = new LatLng(minLat + (Math.abs(maxLat-minLat)/2), minLon + (Math.abs(maxLon-minLon)/2));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == R.id.localize) 
		{
			LocationTracker gps = new LocationTracker(getActivity());
			// check if GPS enabled
			if (!gps.canGetLocation() && MRO_Application.myLocation == null) 
				gps.showSettingsAlert();
			else 
			{
				// getLocation may return null, which also replaces the stored location with null.
				MRO_Application.myLocation = gps.getLocation();	
				if (MRO_Application.myLocation != null) 
				{
					onLocationChanged(MRO_Application.myLocation);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.poi_fragment_map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// commitAllowingStateLoss lets the child map fragment be removed even after the state has
		// been saved, where commit would throw.
		SupportMapFragment f = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);
		if (f != null) 
				getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
	}
	
	@Override
	public void onDestroy()
	{
		// Both cursors are closed before their references are dropped; the lists are emptied and
		// then released.
		if (map_cursor!=null)
			map_cursor.close();
		if (currentPoiCursor!=null)
			currentPoiCursor.close();
		MRO_Application.getInstance().unbindDrawables(rootView);
		localize = null;
		title = null;
		geoPoint = null;
		mPoi = null;
		db = null;
		map_cursor = null;
		mapContext = null;
		prix = null;
		initMapPois = null;
		if (restaurantsAnnotations!=null)
			restaurantsAnnotations.clear();
		restaurantsAnnotations=null;
		if (visiblesRestaurantsAnnotations!=null)
			visiblesRestaurantsAnnotations.clear();
		visiblesRestaurantsAnnotations=null;
		current_annotation = null;
		Log.d(TAG,"onDestroy");
		super.onDestroy();
	}
	
	public void onPause()
	{
		super.onPause();
		Log.d(TAG,"onPause");
	}
	
	public void onResume()
	{
		super.onResume();
		Log.d(TAG,"onResume");
	}
	
	public void onStart()
	{
		super.onStart();
		Log.d(TAG,"onStart");
		// Restarts a fill that onStop cancelled before it finished.
		if (initMapPois!=null && initMapPois.isCancelled()) {
			// An AsyncTask can run only once, so a cancelled task is restarted as a new instance.
			initMapPois = new fillMapWithRestaurants();
			initMapPois.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void onStop()
	{
		super.onStop();
		Log.d(TAG,"onStop");
		// Only a running or pending task is cancelled; onStart uses isCancelled to restart it.
		if (initMapPois!=null && initMapPois.getStatus()!=AsyncTask.Status.FINISHED)
			initMapPois.cancel(true);
		if (mapFragment!= null)
			mapFragment.onStop();
	}

	/* slides the info layout down and hides it */
	private void hideInfosView()
	{

		// Depends on rootView having been inflated and a context having been set in onCreateView.
		LinearLayout dipInfosView = ((LinearLayout)rootView.findViewById(R.id.map_mainInfos_layout));
		dipInfosView.startAnimation(AnimationUtils.loadAnimation(mapContext, R.anim.bottom_down));
		dipInfosView.setVisibility(View.GONE);
		InfoVisible=false;
	}
	/* fills the info layout and slides it up */
	private void showInfosView()
	{
		// Hiding first replays the slide-up animation when the panel is refreshed for another
		// marker.
		if (InfoVisible)
			hideInfosView();
		if (currentPoiCursor!=null)
			displayMainInfos(currentPoiCursor);
		LinearLayout dipInfosView = ((LinearLayout)rootView.findViewById(R.id.map_mainInfos_layout));
		dipInfosView.startAnimation(AnimationUtils.loadAnimation(mapContext, R.anim.bottom_up));
		dipInfosView.setVisibility(View.VISIBLE);
		InfoVisible=true;
	}

	/**
	 * Reads the cursor's current row: it sends a view statistic, then fills the name, the address,
	 * the distinction badge and the price line, and makes the panel open the restaurant's data
	 * sheet when tapped.
	 */
	private void displayMainInfos(final Cursor cursor)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("poi_id", cursor.getString(cursor.getColumnIndex("_id")));
		params.put("poi_name",cursor.getString(cursor.getColumnIndex("name")));
		GM21ActionBarActivity.sendStatViewWithParameters("result.map.bubble", params);
		TextView name = ((TextView)rootView.findViewById(R.id.name));
		TextView priceData = ((TextView)rootView.findViewById(R.id.poi_data));
		TextView address = ((TextView)rootView.findViewById(R.id.poi_address));
		TextView michelinStars = ((TextView)rootView.findViewById(R.id.distinctions_text));
		ImageView stars = ((ImageView)rootView.findViewById(R.id.poi_bib_or_stars));
		LinearLayout mRatingLayout = (LinearLayout) rootView.findViewById(R.id.rating_layout);

		name.setText(cursor.getString(cursor.getColumnIndex("name")));
		Location mlocation = new Location("poi");
		mlocation.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("lat"))));
		mlocation.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("lon"))));

		address.setText(cursor.getString(cursor.getColumnIndex("street"))+" "+cursor.getString(cursor.getColumnIndex("display_address")));
		// The badge section is shown if either column is non-null and hidden otherwise.
		if (!cursor.isNull(cursor.getColumnIndex("michelin_stars")) || !cursor.isNull(cursor.getColumnIndex("bib_gourmand")))
		{
			michelinStars.setVisibility(View.VISIBLE);
			stars.setVisibility(View.VISIBLE);
			if (!cursor.isNull(cursor.getColumnIndex("michelin_stars")) && cursor.getInt(cursor.getColumnIndex("michelin_stars")) > 0)
			{
				// Resources are looked up by name from the star count; for example, 2 gives the
				// drawable pic_poilist_2etoile and the string distinctions2_short.
				int resId = getResources().getIdentifier("pic_poilist_"+cursor.getInt(cursor.getColumnIndex("michelin_stars"))+"etoile", "drawable", getActivity().getApplicationInfo().packageName);
				stars.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
				int distinctions = getResources().getIdentifier("distinctions"+cursor.getInt(cursor.getColumnIndex("michelin_stars"))+"_short", "string", getActivity().getApplicationInfo().packageName);
				michelinStars.setText(distinctions);
			}else{
				stars.setVisibility(View.GONE);
				michelinStars.setVisibility(View.GONE);
			}
			// A bib_gourmand value of 1 shows the badge again and overwrites any star image and
			// text set above.
			if (!cursor.isNull(cursor.getColumnIndex("bib_gourmand")) && cursor.getInt(cursor.getColumnIndex("bib_gourmand")) == 1)
			{
				michelinStars.setVisibility(View.VISIBLE);
				stars.setVisibility(View.VISIBLE);
				stars.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_poilist_bib));
				michelinStars.setText(getResources().getString(R.string.distinctions4_short));
			}
		}else
		{
			stars.setVisibility(View.GONE);
			michelinStars.setVisibility(View.GONE);
		}
		// The line is rewritten only when a price or a specialty is present.
		if (!cursor.isNull(cursor.getColumnIndex("min_price")) || !cursor.isNull(cursor.getColumnIndex("specialite_id")))
		{
			String typePrices = "";
			if (!cursor.isNull(cursor.getColumnIndex("specialite_id")) && MRO_Application.specialitesLibelles!=null)
			{
				String specialiteLabel = MRO_Application.specialitesLibelles.get((cursor.getString(cursor.getColumnIndex("specialite_id"))));
				if (specialiteLabel!=null)
					typePrices = specialiteLabel.substring(0, 1).toUpperCase() + specialiteLabel.substring(1).toLowerCase();
			}
			if (!cursor.isNull(cursor.getColumnIndex("min_price")))
			{
				// The bullet separates the specialty from the price only when both are present.
				if (typePrices.length() > 0)
					typePrices = typePrices + " • ";

				String currencySymbol = MRO_Utils.getCorrectCurrencySymbol(cursor.getString(cursor.getColumnIndex("currency")));

				if (!cursor.isNull(cursor.getColumnIndex("max_price")))
				{
					// Prices are compared as strings, so "20" and "20" give one price instead of a
					// range.
					if (cursor.getString(cursor.getColumnIndex("max_price")).equals(cursor.getString(cursor.getColumnIndex("min_price"))))
					{
						typePrices = typePrices + MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price")));
					}else{
						typePrices = typePrices + String.format(getResources().getString(R.string.poislist_price), MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price"))), MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("max_price"))));
					}
				}else
				{
					// Without a maximum, the second slot shows "-" followed by the currency
					// symbol.
					typePrices = typePrices + String.format(getResources().getString(R.string.poislist_price), MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price"))),"-"+currencySymbol);
				}
			}
			priceData.setText(typePrices);
		}
		LinearLayout mLayout = (LinearLayout)rootView.findViewById(R.id.map_mainInfos_layout);
		// The id is read now, so the click handler does not need to read the cursor row again.
		final String poiId = cursor.getString(cursor.getColumnIndex("_id"));
		mLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View poiInfosView) {
				if (cursor!=null){
					Intent myIntent = new Intent(getActivity(), MRO_PoiDataSheetOfflineActivity.class);
					myIntent.putExtra(MRO_PoiDataSheetOfflineActivity.EXTRA_POIID, poiId);
					myIntent.putExtra(MRO_PoiDataSheetOfflineActivity.PARAM_FROM_EXT_LINK, false);
					getActivity().startActivity(myIntent);
					// The cursor is closed once the data sheet is opened; a second tap on the
					// same layout uses the id read beforehand.
					cursor.close();
				}
			}
		});

	}

	/**
	 * Wraps fillRestaurants as a background job. When it is cancelled, AsyncTask skips
	 * onPostExecute, so the spinner and statistics are left to the next run.
	 */
	private class fillMapWithRestaurants extends AsyncTask<Void, Void, ArrayList<MapPoiRestaurantVO>> 
	{

		@Override
		protected ArrayList<MapPoiRestaurantVO> doInBackground(Void... params) 
		{
			return fillRestaurants();
		}
		
		@Override
		protected void onPostExecute(ArrayList<MapPoiRestaurantVO> result) {
			if (result != null) 
			{
				// A copy lets the camera listener remove drawn entries without emptying
				// restaurantsAnnotations, which marker taps still search.
				visiblesRestaurantsAnnotations=new ArrayList<MapPoiRestaurantVO>(result);
				// Centres the camera on the first restaurant again once loading has finished.
				if(restaurantsAnnotations!=null && restaurantsAnnotations.size()>0)
					positionCamera(restaurantsAnnotations.get(0).getCoordinates());
			}
			getActivity().setProgressBarIndeterminateVisibility(false);
			displayStats(result.size());
		}
	}

}
