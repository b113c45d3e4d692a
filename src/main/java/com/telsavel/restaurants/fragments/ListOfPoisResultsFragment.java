/*
 * Shows the restaurant search results list, filled either from a database cursor through
 * setQueryFinishedLoading or from an online adapter through updateAdapter, and sends stats views
 * for the results it shows through displayStats. onCreateView builds the list with a footer and an
 * empty view, and wires a filter button that opens a custom search activity for result. Search
 * options are read from and written to the MyOptionsRequestManager singleton, and the footer's
 * click handler changes them to widen a strict search and run the query again. Several methods
 * cast the host to MRO_ListOfResultsTabletActivity, so it must be that activity. onPause cancels
 * the offline adapter's background tasks, and onDestroy drops adapters and views and unbinds their
 * drawables.
 */
package com.telsavel.restaurants.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.poi.mr.enums.SortType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchOfflineActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.PoisCustomCursorAdapter;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.adapter.PoisOnlineAdapter;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.HashMap;

public class ListOfPoisResultsFragment extends Fragment {

	
	
	/**
	 * Footer row under the list; its textMore label is shown only after a strict search that
	 * qualifies for widening.
	 */
	View footerView;
	TextView textMore, textViewEmpty;
	ImageView imageViewEmpty;
	AddressLocation searchAddress;
	String query;
	public ListView list;
	RelativeLayout mainView;
	/**
	 * Adapter for the cursor path; it is set back to null whenever a result set is empty, so
	 * callers must not assume it exists.
	 */
	public PoisCustomCursorAdapter offline_adapter;
	PoisOnlineAdapter online_adapter;
	boolean footerDisplayed;
	final String TAG = "ListOfPoisResultsFragment";
	/**
	 * Set in setQueryFinishedLoading and used later by the footer click handler to run the widened
	 * query.
	 */
	MySQLiteHelper db;
	Button mFilterBtn;


	/**
	 * Stores the query and marks the shared request options as a custom search.
	 */
	public ListOfPoisResultsFragment(String query){
		super();
		this.query = query;
		MyOptionsRequestManager.getInstance().setCustomRequest(true);
		Log.i(TAG, "Recherche Custom");
	}

	public ListOfPoisResultsFragment(AddressLocation searchAddress){
		super();
		Log.i(TAG, "Recherche Simple avec ville ou pays");
		this.searchAddress = searchAddress;
	}

	/**
	 * The position argument is only used for logging and is not kept.
	 */
	public ListOfPoisResultsFragment(Location myPosition){
		super();
		Log.i(TAG, "Recherche Autour de moi");
	}

	/**
	 * The framework recreates fragments through a public no-argument constructor.
	 */
	public ListOfPoisResultsFragment(){
		super();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.list_results_tablet, container, false);

		mainView = (RelativeLayout)view.findViewById(R.id.mainView);
		list = (ListView)view.findViewById(android.R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Only phone layouts get the background image.
		if( this.getString(R.string.screen_type).equals("phone"))
		{
			// API 22 and later load the drawable through ResourcesCompat with no theme; older
			// versions use the deprecated getDrawable.
			if (Build.VERSION.SDK_INT >= 22) {
				mainView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fond_image, null));
			}
			else {
				mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));
			}
		}
		LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added here, before any adapter is set, which older ListView versions
		// require. Its "more" text stays hidden until setQueryFinishedLoading decides otherwise.
		footerView =  inflater2.inflate(R.layout.list_footer, null);
		textMore = (TextView)footerView.findViewById(R.id.textMore);
		textMore.setVisibility(View.GONE);
		list.addFooterView(footerView);

		setHasOptionsMenu(true);

		LinearLayout layoutempty = (LinearLayout) view.findViewById(android.R.id.empty);
		// The ListView shows this layout whenever its adapter is null or empty; it starts with the
		// loading text.
		list.setEmptyView(layoutempty);
		textViewEmpty = (TextView) view.findViewById(R.id.empty_text);
		imageViewEmpty = (ImageView) view.findViewById(R.id.empty_pict);
		imageViewEmpty.setVisibility(View.GONE);
		setTextEmpty();

		mFilterBtn = (Button)view.findViewById(R.id.result_filter_button);
		mFilterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Further clicks are blocked until the delayed runnable below turns the button
				// back on after 1000 ms.
				mFilterBtn.setClickable(false);

				setTextEmpty();

				// Closes the sorting menu before the filter screen opens.
				MRO_ListOfResultsTabletActivity a = (MRO_ListOfResultsTabletActivity)getActivity();
				a.hideSortingMenuList();

				Intent intent = null;
				// Tablet layouts get the tablet search screen; every other screen type gets the
				// offline search screen.
				if(getString(R.string.screen_type).equals("tablet"))
				{
					intent = new Intent(getActivity(), MRO_CustomSearchTabletActivity.class);
				}
				else
				{
					intent = new Intent(getActivity(), MRO_CustomSearchOfflineActivity.class);
				}

				intent.putExtra("FROM_LIST", true);
				// The distance flag is forwarded from the host's own intent and defaults to false.
				intent.putExtra("WITH_DISTANCE", getActivity().getIntent().getBooleanExtra("WITH_DISTANCE", false));
				// It is started from the activity, so request code 1234 comes back to the
				// activity's result handler, not to this fragment.
				getActivity().startActivityForResult(intent, 1234);

        		//avoid multiple view opening of the filter
        		new Handler().postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				if(mFilterBtn!=null)
        				{
        					mFilterBtn.setClickable(true);
        				}
        			}
        		}, 1000);

			}});
		return view;

    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Each of the two adapter tasks is checked and cancelled on its own, with interruption
		// allowed.
		if(offline_adapter!=null && offline_adapter.refreshTask!=null)
		{
			offline_adapter.refreshTask.cancel(true);
		}
		if(offline_adapter!=null && offline_adapter.task!=null)
		{
			offline_adapter.task.cancel(true);
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}
	@Override
	public void onDestroy() {

		super.onDestroy();

		// Detaches the adapter before the views are unbound and the fields are cleared.
		if(list!=null)  list.setAdapter(null);

		mainView.setBackground(null);
		online_adapter = null;
		offline_adapter = null;

	    if (list != null) {
	    	MRO_Application.getInstance().unbindDrawables(list);

	    }
	    if (mainView != null) {
	    	MRO_Application.getInstance().unbindDrawables(mainView);
	    }

	    list = null;

		searchAddress = null;
		db = null;
		mainView = null;
		query =null;
		searchAddress = null;

	    if (footerView != null) {
	    	MRO_Application.getInstance().unbindDrawables(footerView);
	    }
	    footerView = null;
		textMore = null;
		textViewEmpty = null;
	    if (imageViewEmpty != null) {
	    	MRO_Application.getInstance().unbindDrawables(imageViewEmpty);
	    }
	    imageViewEmpty = null;
	}

	/**
	 * An empty cursor clears the list, shows the empty image and "no results", and is closed at
	 * the end. A non-empty cursor gets a new offline adapter and a stats view, and may enable the
	 * footer that widens a strict search.
	 */
	public void setQueryFinishedLoading(Cursor cursor, Location myPosition, String query){

		// Kept in a field because the footer listener below needs it after this method returns.
		db = MySQLiteHelper.getInstance();

		if (cursor.getCount() == 0) {

			list.setAdapter(null);
			offline_adapter = null;
			textMore.setVisibility(View.GONE);
            imageViewEmpty.setVisibility(View.VISIBLE);
			textViewEmpty.setText(R.string.no_results_found);

		} else {
			// For example, a strict city search with 40 results shows "more"; 150 results, a
			// country search, or a non-strict search hides it.
			if(MyOptionsRequestManager.getInstance().isStrictOrNot() && (cursor!=null && cursor.getCount()<100) && MyOptionsRequestManager.getInstance().getSearchAddress()!=null && !MyOptionsRequestManager.getInstance().isCountrySearch()){
				textMore.setVisibility(View.VISIBLE);

				footerView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Widening turns strict mode off, sorts by distance, and centers the
						// position on the search address's coordinates before the query is
						// rebuilt.
						MyOptionsRequestManager.getInstance().setStrictOrNot(false);
						MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());//order by distance

						Location l = new Location("search");
						l.setLatitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLatitude());
						l.setLongitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLongitude());
						MyOptionsRequestManager.getInstance().setMyPosition(l);
						MyOptionsRequestManager.getInstance().setMoreSearch(true);
						try {
							String  query  = MyOptionsRequestManager.getInstance().getFinalSearchQuery(true, db);

							Log.i("TAG", query);
							MyOptionsRequestManager.getInstance().setCustomQuery(query);
							// The activity's current cursor is closed before the new one is
							// fetched and handed to it.
							if(((MRO_ListOfResultsTabletActivity)getActivity()).getCurrentCursor()!=null)
							{
								((MRO_ListOfResultsTabletActivity)getActivity()).getCurrentCursor().close();
							}
							Cursor case_26_cursor = db.getPoisFromCustomSearch(query);
							if (case_26_cursor != null && !case_26_cursor.isClosed())
							{


								((MRO_ListOfResultsTabletActivity) getActivity()).setCurrentCursorCount(case_26_cursor.getCount());
								((MRO_ListOfResultsTabletActivity)getActivity()).setCurrentCursorToPresenter(case_26_cursor);

							}

							// If an offline adapter exists, it switches to the new cursor.
							if(offline_adapter!=null)
							{
								offline_adapter.changeCursor(case_26_cursor);
								offline_adapter.notifyDataSetChanged();
							}



							setupBarTitle(case_26_cursor.getCount());

							// If the widened search also returns nothing, the list falls back to
							// the empty state. Otherwise only the "more" label is hidden, so it
							// cannot be pressed twice.
							if(case_26_cursor.getCount()==0)
							{
								list.setAdapter(null);
								offline_adapter = null;
								textMore.setVisibility(View.GONE);
                                imageViewEmpty.setVisibility(View.VISIBLE);
								textViewEmpty.setText(R.string.no_results_found);
							}
							else
								textMore.setVisibility(View.GONE);

						}catch (SQLiteException e) {
							// A database error is only logged, and the list keeps its previous
							// contents.
							Log.e(TAG,e.toString(),e);
						}

					}
				});

			}
			else
				textMore.setVisibility(View.GONE);
		}
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
			((MRO_ListOfResultsTabletActivity)getActivity()).setCurrentCursorCount(cursor.getCount());
			// The new adapter takes over this cursor, so it is not closed here.
			offline_adapter = new PoisCustomCursorAdapter(getActivity(), cursor, true);
			if(null != list) {
				list.setAdapter(offline_adapter);
			}
			displayStats(cursor.getCount());
		} else if (cursor != null) {
			// Nothing holds an empty cursor, so it is closed here.
			cursor.close();
		}
	}

	/**
	 * Builds stats parameters from the shared options. search_type is "name" when a restaurant or
	 * chief is set. Otherwise it is "address", with the zipcode, city and country that are
	 * present, when there is a search address and the search is not around me, or "near" for
	 * around me. Each filter is added only when its query string and its stats string are both
	 * longer than one character. A count of 12 is sent as nb_result "12".
	 */
	private void displayStats(int count){
		HashMap<String, String> myHashMap = new HashMap<String, String>();

		if(null != MyOptionsRequestManager.getInstance().getRestaurantOrChief())
		{
			myHashMap.put("search_type", "name");
		}
		else
		{
			if(null != MyOptionsRequestManager.getInstance().getSearchAddress() && !MyOptionsRequestManager.getInstance().isAroundMe())
			{
				myHashMap.put("search_type", "address");

				AddressLocation address = MyOptionsRequestManager.getInstance().getSearchAddress();

				String zipCode = address.getZipcode();
				if(null != zipCode)
					myHashMap.put("vm_zipcode", zipCode);

				String city = address.getFormattedCity();
				if(null != city)
					myHashMap.put("vm_city", city);

				String country = address.getCountryLabel();
				if(!TextUtils.isEmpty(country))
					myHashMap.put("vm_country", country);
			}
			else if(MyOptionsRequestManager.getInstance().isAroundMe()){
				myHashMap.put("search_type", "near");
			}
		}

		myHashMap.put("nb_result", count+"");

		if(null != MyOptionsRequestManager.getInstance().getDistinctions() && MyOptionsRequestManager.getInstance().getDistinctionsQuery(MyOptionsRequestManager.getInstance().getDistinctions()).length()>1){

			String distinctionsForInfoStats = MyOptionsRequestManager.getInstance().getDistinctionsInfosForFilterForStats();

			if(distinctionsForInfoStats.length()>1){
			myHashMap.put("filter_rest_gr", distinctionsForInfoStats);
			}
		}

		if(null != MyOptionsRequestManager.getInstance().getSpecialites() && MyOptionsRequestManager.getInstance().getCookingQuery(MyOptionsRequestManager.getInstance().getSpecialites()).length()>1){

			String specialitesForInfoStats = MyOptionsRequestManager.getInstance().getSpecialitesInfosForFilterForStats();

			if(specialitesForInfoStats.length()>1)
			{
				myHashMap.put("filter_cooking_type", specialitesForInfoStats);
			}
		}

		if(null != MyOptionsRequestManager.getInstance().getPrices() && MyOptionsRequestManager.getInstance().getPricesQuery(MyOptionsRequestManager.getInstance().getPrices()).length()>1){
			myHashMap.put("filter_minprice", MyOptionsRequestManager.getInstance().getMinPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
			myHashMap.put("filter_maxprice", MyOptionsRequestManager.getInstance().getMaxPriceSelected(MyOptionsRequestManager.getInstance().getPrices()));
		}

		if(null != MyOptionsRequestManager.getInstance().getFacilities() && MyOptionsRequestManager.getInstance().getFacilitiesQuery(MyOptionsRequestManager.getInstance().getFacilities()).length()>1){

			String facilitiesInfosStats = MyOptionsRequestManager.getInstance().getFacilitiesInfosForFilterForStats();

			if(facilitiesInfosStats.length()>1)
			{
				myHashMap.put("filter_services", facilitiesInfosStats);
			}
		}


		String order = MyOptionsRequestManager.getInstance().getOrderMethod();
		myHashMap.put("vm_sort", MRO_Utils.getFormattedSortMethodForStats(order));

		GM21ActionBarActivity.sendStatViewWithParameters("result.poilist", myHashMap);

	}

	/**
	 * Around-me searches get a fixed title. Otherwise a count from 1 to 99999 is formatted into
	 * the results string (42 gives the results text with 42), and 0 or anything from 100000 up
	 * uses results_0.
	 */
	private void setupBarTitle(int count) {
		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.search_autourdemoi));
		} else {

			if (count > 0 && count < 100000) {
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(String.format(getResources().getString(R.string.results), count));
			}else{
				((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.results_0));
			}

		}


	}

	public void clearListResults(){

		if (list != null) {
			list.setAdapter(null);
		}

	}

	/**
	 * Shows the loading text in the empty view; the view is only null before onCreateView or after
	 * onDestroy.
	 */
	public void setTextEmpty(){
		if(textViewEmpty!=null)
			textViewEmpty.setText(R.string.loading_results);
	}

	/**
	 * Online path with nothing to show: switches the empty view to "no results", and still reports
	 * stats when an online adapter is held.
	 */
	public void updateTextEmpty(){

		if(textViewEmpty!=null)
			textViewEmpty.setText(R.string.no_results_found);

		if(list!=null)list.setAdapter(null);

		if(online_adapter!=null)
		{
			displayStats(online_adapter.getCount());
		}
	}

	/**
	 * Shown when results cannot be loaded without a location; the list is emptied so the message
	 * appears.
	 */
	public void updateTextEmptyToRefresh(){
		if(textViewEmpty!=null)textViewEmpty.setText(R.string.homepage_unvailable_geolocalize);

		if(list!=null)list.setAdapter(null);
	}

	/**
	 * The list must already exist and the adapter must be non-null, because the stats call reads
	 * its count straight away.
	 */
	public void updateAdapter(PoisOnlineAdapter adapter){
		online_adapter = adapter;
		list.setAdapter(online_adapter);
		displayStats(online_adapter.getCount());

	}

	/**
	 * Works only after updateAdapter has set an online adapter.
	 */
	public void setSelection(int pos){
		online_adapter.setSelection(pos);

	}

	/**
	 * Returns the offline adapter's row for the position as a Cursor; it needs a non-empty cursor
	 * result to have been loaded.
	 */
	public Cursor getItemToDisplayFromBase(int pos){

		return (Cursor) offline_adapter.getItem(pos);

	}


}
