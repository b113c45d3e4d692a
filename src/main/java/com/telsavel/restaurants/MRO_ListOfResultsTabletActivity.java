/*
 * Shows restaurant search results as a list, with a second pane that holds a map or a restaurant
 * data sheet, and lays this out differently when the screen_type resource is "phone" or "tablet".
 * onCreate stores the custom query in the MyOptionsRequestManager singleton and starts a
 * presenter: the offline one by default, or the online one when the intent carries a deep link.
 * The presenter calls back through the RestaurantListView methods (setupAdapter,
 * setupAdapterOffline, refreshMap, openPoiInfosFromList...), which fill the list fragment and swap
 * fragments looked up by the tags "MAPFRAGMENT" and "DATASHEETFRAGMENT". Sort order, position and
 * search address live in the singleton, and the result count lives in default SharedPreferences
 * under "numberOfResults", so other screens share them. A pick in the sorting radio group stores a
 * new order and asks the offline presenter to query again. The search options saved at creation
 * are written back when offline results arrive and again in onDestroy.
 */
package com.telsavel.restaurants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.telsavel.restaurants.fragments.CustomSearchFragment;
import com.telsavel.restaurants.fragments.CustomSearchListDistinctionsFragment;
import com.telsavel.restaurants.fragments.CustomSearchListEquipementsFragment;
import com.telsavel.restaurants.fragments.CustomSearchListPricesFragment;
import com.telsavel.restaurants.fragments.CustomSearchListSpecialitesFragment;
import com.telsavel.restaurants.fragments.ListOfPoisResultsFragment;
import com.telsavel.restaurants.fragments.ListPoisFilterDialogFragment;
import com.telsavel.restaurants.fragments.MapOfPoisResultsFragment;
import com.telsavel.restaurants.fragments.PoiDataSheetFragment;
import com.telsavel.restaurants.fragments.PoiDatasheetOfflineBookatableFragment;
import com.telsavel.restaurants.fragments.PoiDatasheetOfflineFragment;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.adapter.PoisOnlineAdapter;
import com.telsavel.restaurants.presenters.MRO_ListOfflinePresenter;
import com.telsavel.restaurants.presenters.MRO_ListOnlinePresenter;
import com.telsavel.restaurants.presenters.RestaurantListView;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.HashMap;

public class MRO_ListOfResultsTabletActivity extends GM21ActionBarActivity
		implements RestaurantListView, PoisOnlineAdapter.CustomOnlineItemCallback,
		ListPoisFilterDialogFragment.FilterSelectedDialogListener,
		CustomSearchListDistinctionsFragment.OnDistinctionsSelectedListener,
		CustomSearchListPricesFragment.OnPricesSelectedListener,
		CustomSearchListEquipementsFragment.OnEquipementsSelectedListener,
		CustomSearchListSpecialitesFragment.OnSpecialiteSelectedListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Set true at creation and false once onFinishSelectDialog stores a sort order chosen by the
	 * user.
	 */
	boolean					useDefaultFilter;
	/**
	 * Cached result of the last lookup by tag "MAPFRAGMENT". Every method looks it up again before
	 * use, because the map pane is replaced often by new instances.
	 */
	MapOfPoisResultsFragment	mapFragment;
	MySQLiteHelper db;
	/**
	 * True when the launching intent sets CUSTOM_SEARCH, in which case its SQL_QUERY extra becomes
	 * the singleton's custom query.
	 */
	boolean					custom_search = false;
	Cursor					current_cursor;
	/**
	 * Each filter selection callback refreshes this fragment only when the field is non-null.
	 */
	CustomSearchFragment	customFilterListFragment;
	/**
	 * Static fragment declared in the layout under R.id.list_fragment. Its public list and
	 * offline_adapter fields are read and changed directly from this activity.
	 */
	ListOfPoisResultsFragment	listFragment;
	/**
	 * Bundle key that carries datasheetFragmentIsVisible across activity recreation.
	 */
	static final String		DATASHEETFRAGMENT_VISIBLE = "datasheetFragmentIsVisible";

	

	/**
	 * The four tmp_ fields are a snapshot of the singleton's search options taken in onCreate.
	 * setupAdapterOffline writes them back when the load is not a "more search", and onDestroy
	 * writes them back again.
	 */
	Location			tmp_myLocation;
	boolean				tmp_StrictOrNot;
	boolean				tmp_isOnMyWay;
	AddressLocation		tmp_SearchAddress;
	/**
	 * While true, setupBarTitle(int) leaves the title alone and the phone menu is cleared. Opening
	 * a data sheet sets it; Back, the map item and loading a new map reset it.
	 */
	public boolean		datasheetFragmentIsVisible;
	/**
	 * True from onCreate/onResume until onStop.
	 */
	public boolean		activityAlive;
	
	
	final String TAG = "ListOfResults";

	// Add sorting box
	private LinearLayout				sortingMenuLayout;
	/**
	 * Toggles sortingMenuLayout. Its background colour shows whether the menu is open
	 * (gris_clair_bg) or closed (light_gray_3).
	 */
	private Button						sortButton;
	private RadioGroup					sortingMenuRadioGroup;
	/**
	 * Footer added to the list at most once. It switches between loading, logo and no-results
	 * states.
	 */
	private View						footerLogoView;

	/* Present etat pour phoneMode */
	boolean								phoneModeWithMapVisible;
	/**
	 * Built only when the intent carries deep_link_google_city, so it stays null for ordinary
	 * searches.
	 */
	MRO_ListOnlinePresenter onlinePresenter;
	/**
	 * Always built in onCreate. refreshRestaurants and the offline item click listener go through
	 * it.
	 */
	MRO_ListOfflinePresenter offlinePresenter;

	/**
	 * Request code that onActivityResult checks to apply the sort again after a filter screen
	 * returns.
	 */
	public static final int				REQUEST_CODE_FILTERS	= 1234;




	/**
	 * Cursor row returned by the list fragment for the tapped position. Its "_id" column
	 * identifies the restaurant to open.
	 */
	private Cursor						selected_restaurant;
	/**
	 * Last menu passed to onCreateOptionsMenu. setupAdapterOffline uses it to show or hide the map
	 * item without rebuilding the menu.
	 */
	Menu								myMenu;

	
	/**
	 * The datasheet flag is restored before setupBarTitle(0) runs, because that title call does
	 * nothing while the flag is true. The launching intent must carry an extras bundle, since
	 * getExtras() is dereferenced without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			datasheetFragmentIsVisible = savedInstanceState.getBoolean(DATASHEETFRAGMENT_VISIBLE);		    	
		}
		setContentView(R.layout.results_tablet);
		initToolbar();

		// On phones the screen is locked to portrait. Tablets keep rotation, which switches
		// between the landscape side pane and the stacked data sheet.
		if (getString(R.string.screen_type).equals("phone") == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 


		activityAlive = true;

		useDefaultFilter = true;
		// A count of 0 shows the results_0 title until the presenter reports results.
		setupBarTitle(0);
		// Starting with moreSearch false makes the first setupAdapterOffline call write the tmp_
		// snapshot back into the singleton.
		MyOptionsRequestManager.getInstance().setMoreSearch(false);

		// Getting fragment
		listFragment = (ListOfPoisResultsFragment)this.getSupportFragmentManager().findFragmentById(R.id.list_fragment);

		// The custom query is stored in the singleton before either presenter is built and asked
		// to load. A plain search clears any query left by an earlier screen.
		if (this.getIntent().getExtras().getBoolean("CUSTOM_SEARCH") == true) {
			custom_search = true;
			MyOptionsRequestManager.getInstance().setCustomQuery(this.getIntent()
					.getExtras().getString("SQL_QUERY"));

		} else {
			MyOptionsRequestManager.getInstance().setCustomQuery(null);
		}
			
		offlinePresenter = new MRO_ListOfflinePresenter(this, this, listFragment);
		
		// A deep link's results come from the online search.
		if (getIntent().hasExtra("deep_link_google_city")) {
			onlinePresenter = new MRO_ListOnlinePresenter(this, this, new RestaurantsSearchManager(this));
			onlinePresenter.checkIfComingFromDeepLink();
		} else {
			// Without a deep link, results are loaded from the local database through the offline
			// presenter.
			offlinePresenter.refreshDataOfPoisCursorAdapter();
		}
			// Snapshot of the singleton's search options, restored later by setupAdapterOffline
			// and onDestroy.
			tmp_myLocation = MyOptionsRequestManager.getInstance().getMyPosition();
			tmp_StrictOrNot = MyOptionsRequestManager.getInstance().isStrictOrNot();
			tmp_isOnMyWay = MyOptionsRequestManager.getInstance().isOnMyWay();
			tmp_SearchAddress = MyOptionsRequestManager.getInstance().getSearchAddress();

		// Show the Up button in the action bar.
		ActionBar ectionBar = getSupportActionBar();
		if (ectionBar != null){
			ectionBar.setDisplayShowHomeEnabled(true);
			ectionBar.setHomeButtonEnabled(true);
			ectionBar.setDisplayHomeAsUpEnabled(true);
		}

		setProgressBarIndeterminateVisibility(true);

		sortingMenuLayout = (LinearLayout)findViewById(R.id.sortingMenusListLayout);

		// The button is checked before the listener is attached, so this initial check does not
		// start a re-sort through onCheckedChanged.
		RadioGroup radioGroup = getSortingMenuRadioGroup();
		if (radioGroup != null) {
			// DISTANCE selects radio1. Any other stored order, including null, selects radio2, the
			// relevancy button.
			if (MyOptionsRequestManager.getInstance().getOrderMethod() != null && MyOptionsRequestManager.getInstance().getOrderMethod().equals(SortType.DISTANCE.getValue())){
				radioGroup.check(R.id.radio1);
			} else {
				radioGroup.check(R.id.radio2);
			}
			radioGroup.setOnCheckedChangeListener(this);
		}

		sortButton = (Button)findViewById(R.id.result_sort_button);
		// Only opens or closes the sorting panel. The sort itself is applied by the radio group
		// listener.
		sortButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showOrHideSortingMenuList();
			}
		});

		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	   
		// Saves only the data-sheet flag. Fragments are restored by the framework through super.
		savedInstanceState.putBoolean(DATASHEETFRAGMENT_VISIBLE, datasheetFragmentIsVisible);


	    super.onSaveInstanceState(savedInstanceState);
	}


	/**
	 * Counts of 0 or less, and of 100000 or more, fall back to the results_0 text. Example: 42
	 * formats the results string with 42, while 100000 shows results_0. Nothing changes while a
	 * data sheet is shown.
	 */
	public void setupBarTitle(int number){
		if (datasheetFragmentIsVisible == false){
			if (number <= 0 || number >= 100000L) {
				getSupportActionBar().setTitle(getResources().getString(
						R.string.results_0));
			} else {
				getSupportActionBar().setTitle(String.format(getResources().getString(R.string.results),
						number));
			}
		}
	}

	/**
	 * Sets any title text directly. Unlike the int overload it ignores the data-sheet flag and
	 * does nothing when there is no action bar.
	 */
	public void setupBarTitle(String title) {
		if (getSupportActionBar() != null){
			getSupportActionBar().setTitle(title);
		}
	}

	/**
	 * On a landscape tablet with a visible data sheet, list_results_menu is inflated. On phones, a
	 * visible map gives list_results_menu_list (the way back to the list), a list gives
	 * list_results_menu, and a visible data sheet leaves the menu cleared. Tablets in other states
	 * inflate nothing here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null && getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT").isVisible() && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE && getString(R.string.screen_type).equals("tablet")){
			MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(R.menu.list_results_menu, menu);
		}

		if (this.getString(R.string.screen_type).equals("phone") == true) {
			if (datasheetFragmentIsVisible == false) {

				mapFragment = (MapOfPoisResultsFragment) this.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
				if (mapFragment != null && mapFragment.isVisible()) {
					MenuInflater inflater = this.getMenuInflater();
					inflater.inflate(R.menu.list_results_menu_list, menu);
				} else {
					MenuInflater inflater = this.getMenuInflater();
					inflater.inflate(R.menu.list_results_menu, menu);
				}
			} else {
				if (menu != null) {
					menu.clear();
				}
			}
		}
		myMenu = menu;
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// params is built here but not read in this method.
		FragmentManager fragmentManager = getSupportFragmentManager();
		HashMap<String, Integer> params = new HashMap<String, Integer>();

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// With a back stack, Home behaves like Back: remove the data-sheet fragments, pop one
			// entry, and when the stack is then empty, restore the list header and pane state.
			if (fragmentManager.getBackStackEntryCount() > 0) {				
				removeFragments();
				fragmentManager.popBackStackImmediate();
				if (fragmentManager.getBackStackEntryCount() == 0) {

					showActionsMenu();
					if (getString(R.string.screen_type).equals("phone") == true) {
						phoneModeWithMapVisible = false;
						datasheetFragmentIsVisible = false;
					} else { // tablet
						// On tablets the right pane goes back to a new map built from the
						// singleton's current restaurants. This replace is not added to the back
						// stack.
						fragmentManager
						.beginTransaction()
						.replace(
								R.id.map_fragment,
								new MapOfPoisResultsFragment(
										MyOptionsRequestManager.getInstance()
										.getCurrentSearchedRestaurants()),
										"MAPFRAGMENT").commit();
					}
				}
				// Rebuilds the menu for the new state and sets the title from the stored count.
				invalidateOptionsMenu();
				setupBarTitle(getTotalNumberOfResults());

			} else {
				// With an empty back stack, Home leaves the screen and clears the more-search flag
				// first.
				MyOptionsRequestManager.getInstance().setMoreSearch(false);
				finish();
				
			}
			break;
		case R.id.menu_list:
			// On phones the map was pushed onto the back stack by menu_map, so popping once
			// returns to the list.
			phoneModeWithMapVisible = false;
			fragmentManager.popBackStackImmediate();
			showActionsMenu();

			invalidateOptionsMenu();
			break;
		case R.id.menu_map:
			if (getString(R.string.screen_type).equals("phone") == true) {
				// The map is shown only for an open, non-empty cursor, because it is built from
				// that cursor. On phones it replaces the list container and goes onto the back
				// stack, so Back, Home or menu_list can return to the list.
				if (getCurrentCursor() != null && !getCurrentCursor().isClosed() && getCurrentCursor().getCount() > 0){
					hideActionsMenu();
					fragmentManager
					.beginTransaction()
					.addToBackStack(null)
					.replace(
							R.id.list_container,
							new MapOfPoisResultsFragment(getCurrentCursor()),
							"MAPFRAGMENT").commit();
					// The sorting panel belongs to the list, so it is closed when the map covers
					// the list.
					hideSortingMenuList();
				}
				phoneModeWithMapVisible = true;
				invalidateOptionsMenu();
			} else {
				// Tablets keep the list visible and only swap the right pane, without a back stack
				// entry.
				if (getCurrentCursor() != null && !getCurrentCursor().isClosed() && getCurrentCursor().getCount() > 0){
					fragmentManager
					.beginTransaction()
					.replace(
							R.id.map_fragment,
							new MapOfPoisResultsFragment(getCurrentCursor()),
							"MAPFRAGMENT").commit();
				}
			}
			// The flag is cleared before the title update, because setupBarTitle(int) does nothing
			// while it is true.
			datasheetFragmentIsVisible = false ;
			setupBarTitle(getTotalNumberOfResults());
			break;
		default:
			break;
		}

		// The base class still sees every item, including Home, after the handling above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Same steps as the Home branch of onOptionsItemSelected, except that the title is
		// refreshed only when no data sheet stays visible.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			removeFragments();	
			fragmentManager.popBackStackImmediate();
			if (fragmentManager.getBackStackEntryCount() == 0) {


				showActionsMenu();
				if (getString(R.string.screen_type).equals("phone") == true) 
				{
					phoneModeWithMapVisible = false;
					datasheetFragmentIsVisible = false;
				} else {
					fragmentManager
					.beginTransaction()
					.replace(
							R.id.map_fragment,
							new MapOfPoisResultsFragment(MyOptionsRequestManager
									.getInstance()
									.getCurrentSearchedRestaurants()),
									"MAPFRAGMENT").commit();
				}
				
			}
			invalidateOptionsMenu();
			
			if (datasheetFragmentIsVisible == false) {
			setupBarTitle(getTotalNumberOfResults());}

		} else {
			// Nothing left on the back stack: clear the more-search flag, then let the base class
			// finish the activity.
			MyOptionsRequestManager.getInstance().setMoreSearch(false);
			super.onBackPressed();
		}
	}

	/**
	 * Both removals go into one transaction. DATASHEETFRAGMENT_PORTRAIT is removed whenever it
	 * exists, and DATASHEETFRAGMENT only while it is visible. An IllegalStateException from commit
	 * is swallowed, so the caller's popBackStackImmediate still runs.
	 */
	private void removeFragments(){
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		try {
			if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT_PORTRAIT") != null){
				ft.remove(getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT_PORTRAIT"));
				ft.commit();
			}
			if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null && getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT").isVisible()){
				ft.remove(getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"));
				ft.commit();
			}
		} catch (IllegalStateException e) {
			// do nothing
		} 
	}




	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Copies a fragment by saving its state through the fragment manager, making a new instance of
	 * the same class by reflection, and seeding it with that state. The class needs an accessible
	 * no-argument constructor. Any exception gives null.
	 */
	private Fragment recreateFragment(Fragment f) {
		try {
			Fragment.SavedState savedState = getSupportFragmentManager().saveFragmentInstanceState(f);

			Fragment newInstance = f.getClass().newInstance();
			newInstance.setInitialSavedState(savedState);

			return newInstance;
		} catch (Exception e) { 
			return null;
		}
	}

	/************************************************
	 ************** PRESENTER METHODS****************
	 ************************************************/


	/**  Setup the online adapter **/
	@Override
	public void setupAdapter(PoisOnlineAdapter adapter, ArrayList<Restaurant> restaurantList){
		
		// Runs only when the list fragment and its ListView exist. It adds the footer (at most
		// once), swaps in the adapter, sets the title from the stored count, installs the scroll
		// listener, then the click listener.
		if (listFragment != null) {
			
			if (listFragment.list != null) {
				addLogoFooterView();

				if (adapter != null) { // TODO Why a null adapter sometimes

					listFragment.updateAdapter(adapter);
				}

				setupBarTitle(getTotalNumberOfResults());
				configureMoreResultsWhenScrolling();

				// A tap checks and selects the row, opens it through the online presenter, and
				// closes the sorting panel.
				listFragment.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						
						listFragment.list.setItemChecked(position, true);
						listFragment.setSelection(position);
						onlinePresenter.openPoiInfosFromList(position);
						hideSortingMenuList();

					}
				});

			}
			getString(R.string.screen_type).equals("tablet");
		}

	}

	/**  Setup the offline adapter **/
	@Override
	public void setupAdapterOffline(Cursor adapter, Location location, String query){
		
		// A null or closed cursor is not handed to the list fragment. The title, click listener
		// and snapshot restore still run.
		if (listFragment != null) {
			
			if (listFragment.list != null) {
				
				
				if (adapter != null && !adapter.isClosed()) { // TODO Why a null adapter sometimes

					listFragment.setQueryFinishedLoading(adapter, location, query);
				}



				setupBarTitle(getTotalNumberOfResults());

				// A tap opens the row through the offline presenter, which calls back into
				// openPoiInfosFromListOffline.
				listFragment.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						listFragment.list.setItemChecked(position, true);
						offlinePresenter.openPoiInfosFromList(position);
						hideSortingMenuList();

					}
				});
				
				// Only a fresh search, not a "more search", puts the options saved in onCreate
				// back into the singleton.
				if (!MyOptionsRequestManager.getInstance().isMoreSearch()) {
					
					MyOptionsRequestManager.getInstance().setMyPosition(tmp_myLocation);
					MyOptionsRequestManager.getInstance().setStrictOrNot(tmp_StrictOrNot);
					MyOptionsRequestManager.getInstance().setOnMyWay(tmp_isOnMyWay);
					MyOptionsRequestManager.getInstance().setSearchAddress(tmp_SearchAddress);
				}

			}
			
			
			
			
			
			// This check runs even when the ListView is missing. A null, closed or empty cursor
			// hides the map item, and any other cursor shows it.
			if (adapter == null || adapter.isClosed() || adapter.getCount() <= 0) {
				
				if (myMenu != null && myMenu.findItem(R.id.menu_map) != null) {
					myMenu.findItem(R.id.menu_map).setVisible(false);
				}

			} else {
			
				if (myMenu != null && myMenu.findItem(R.id.menu_map) != null) {
					myMenu.findItem(R.id.menu_map).setVisible(true);
				}

				// On tablets each non-empty result set rebuilds the map pane from the cursor,
				// which also replaces any open data sheet, so the flag is cleared. Nothing is
				// committed while the activity is finishing.
				if (this.getString(R.string.screen_type).equals("tablet") == true) {

					FragmentManager fragmentManager = getSupportFragmentManager();

					if (this.isFinishing()== false){
						fragmentManager.beginTransaction()
						.replace(R.id.map_fragment, new MapOfPoisResultsFragment(adapter),
								"MAPFRAGMENT").commit();
						datasheetFragmentIsVisible = false;
					}
				}
			}
		}

	}

	@Override
	public void refreshMap(ArrayList<Restaurant> ListPois) {
		// No-op when no fragment is tagged "MAPFRAGMENT", for example on a phone showing the list.
		mapFragment = (MapOfPoisResultsFragment) this
				.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
		if (mapFragment != null) {
			mapFragment.updateRestaurants(ListPois);
		}
	}

	@Override
	public void refreshMap(Cursor adapter) {
		// Passes the new cursor to the current map, if there is one.
		mapFragment = (MapOfPoisResultsFragment) this.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
		if (mapFragment != null) {
			mapFragment.setQueryFinishedLoading(adapter);
		}
	}
	@Override    
	public int getSelectedItemPosition(View view) {
		// Returns 0 whatever view is passed.
		return 0;
	}
	/**  Open the data sheet for the selected data **/
	//TODO Rename method to openPoiDataSheet(Restaurant selectedRestaurant) 
	@Override
	public void openPoiInfosFromList(Restaurant selectedRestaurant) {

		// A visible map only focuses the restaurant, found by name. Otherwise, a landscape tablet
		// shows the data sheet in the right pane, reusing a visible one after cleanup(), while
		// phones and portrait tablets push it over main_content onto the back stack. Only that
		// second path sets the flag and rebuilds the menu.
		mapFragment = (MapOfPoisResultsFragment) this.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
		if (mapFragment != null && mapFragment.isVisible()) {
			mapFragment.openPoiInfosFromList(selectedRestaurant.getName());
		} else {
			if (getString(R.string.screen_type).equals("tablet") == true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//If we display the DataSheet to the right for tetx fields
				PoiDataSheetFragment poidetailsFragment = (PoiDataSheetFragment) getSupportFragmentManager()
						.findFragmentByTag("DATASHEETFRAGMENT");
				if (poidetailsFragment != null && poidetailsFragment.isVisible()) {
					//Case: DataSheet was visible
					poidetailsFragment.cleanup();
					poidetailsFragment.initRestaurantViews(selectedRestaurant, true);
				} else {
					FragmentManager fragmentManager = getSupportFragmentManager();
					if(! this.isFinishing()){
						fragmentManager
						.beginTransaction()
						.replace(
								R.id.map_fragment,
								new PoiDataSheetFragment(selectedRestaurant, true),
								"DATASHEETFRAGMENT").commit();
					}
				}
			} else {
				/*Case if the device is a mobile*/
				FragmentManager fragmentManager = getSupportFragmentManager();
				// commitAllowingStateLoss lets this run even after state was saved. The
				// transaction is dropped if the activity is finishing.
				if (this.isFinishing()== false){

					fragmentManager.beginTransaction().addToBackStack(null)
					.replace(R.id.main_content, new PoiDataSheetFragment(selectedRestaurant, false),"DATASHEETFRAGMENT").commitAllowingStateLoss();

				}
			}
			datasheetFragmentIsVisible = true ;
			invalidateOptionsMenu();
		}

	}

	/**  Open the data sheet for the selected data **/
	@Override
	public void openPoiInfosFromListOffline(int selectedRestaurant) {
		// Looks up the row for the tapped position. getColumnIndexOrThrow throws
		// IllegalArgumentException if the cursor has no "_id" column.
		selected_restaurant = listFragment.getItemToDisplayFromBase(selectedRestaurant);

		mapFragment = (MapOfPoisResultsFragment) this.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
		if (mapFragment != null && mapFragment.isVisible()) {
			// The map receives the "_id" string through the same method that the online path calls
			// with a name.
			mapFragment.openPoiInfosFromList(selected_restaurant.getString(selected_restaurant.getColumnIndexOrThrow("_id")));
		} else {
			if (getString(R.string.screen_type).equals("tablet") == true && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//If we display the DataSheet to the right for tetx fields
				if (getSupportFragmentManager()
						.findFragmentByTag("DATASHEETFRAGMENT") != null && getSupportFragmentManager()
						.findFragmentByTag("DATASHEETFRAGMENT")
						.isVisible()) {

					// A visible offline data sheet of either class is refreshed in place with the
					// new id. A PoiDataSheetFragment under the same tag matches neither branch and
					// is left unchanged.
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						PoiDatasheetOfflineFragment poidetailsFragment = (PoiDatasheetOfflineFragment)getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT");
						//Case: DataSheet was visible
						poidetailsFragment.refreshCurrentRestaurant(selected_restaurant.getString(selected_restaurant.getColumnIndexOrThrow("_id")));
					}  else if (getSupportFragmentManager()
							.findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						PoiDatasheetOfflineBookatableFragment poidetailsFragment = (PoiDatasheetOfflineBookatableFragment)getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT");
						//Case: DataSheet was visible
						poidetailsFragment.refreshCurrentRestaurant(selected_restaurant.getString(selected_restaurant.getColumnIndexOrThrow("_id")));
					}
				} else {

					// A new sheet here is always the Bookatable class. Its second argument is true
					// for the tablet pane and false for the phone layout.
					FragmentManager fragmentManager = getSupportFragmentManager();
					if(! isFinishing()){

						fragmentManager
						.beginTransaction()
						.replace(
								R.id.map_fragment,
								PoiDatasheetOfflineBookatableFragment.newInstance(selected_restaurant.getString(selected_restaurant.getColumnIndexOrThrow("_id")), true, false),
								"DATASHEETFRAGMENT").commitAllowingStateLoss();
					}    	 


				}
			} else {
				/*Case if the device is a mobile*/
				FragmentManager fragmentManager = getSupportFragmentManager();
				// Phones and portrait tablets push the sheet over main_content onto the back
				// stack, so Back returns to the list.
				if(! isFinishing()){

					fragmentManager
					.beginTransaction()
					.addToBackStack(null)
					.replace(
							R.id.main_content,
							PoiDatasheetOfflineBookatableFragment.newInstance(selected_restaurant.getString(selected_restaurant.getColumnIndexOrThrow("_id")), false, false),
							"DATASHEETFRAGMENT").commitAllowingStateLoss();
				}
			}

			// Set only when no map was visible, as in openPoiInfosFromList.
			datasheetFragmentIsVisible = true ;
			invalidateOptionsMenu();
		}

	}

	
    private void addLogoFooterView(){
    	
    	// The null check keeps repeated setupAdapter calls from stacking footers. The view is
    	// inflated with no parent and attach false, then handed to the ListView.
    	if (footerLogoView == null) {
    	
    LayoutInflater infalInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	footerLogoView = infalInflater.inflate(
				R.layout.footer_listview, null, false);
    	
    		
			listFragment.list.addFooterView(footerLogoView);
			// New footers start in the loading state.
			hideLogoFooterView();

    	}
    }

	/**
	 * Loading state: logo hidden, loading indicator shown, no-results text hidden. Each child is
	 * changed only if the footer layout contains it.
	 */
	public void hideLogoFooterView(){
		if (footerLogoView != null){
			if (footerLogoView.findViewById(R.id.logo_michelin_footer) != null) {
				footerLogoView.findViewById(R.id.logo_michelin_footer).setVisibility(View.GONE);
			}
			if (footerLogoView.findViewById(R.id.loading_footer) != null){
				footerLogoView.findViewById(R.id.loading_footer).setVisibility(View.VISIBLE);
			}
			if (footerLogoView.findViewById(R.id.list_no_results_text) != null){
				footerLogoView.findViewById(R.id.list_no_results_text).setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Finished state: only the logo is shown.
	 */
	public void showLogoFooterView(){
		if (footerLogoView != null){
			if (footerLogoView.findViewById(R.id.logo_michelin_footer) != null) {
				footerLogoView.findViewById(R.id.logo_michelin_footer).setVisibility(View.VISIBLE);
			}
			if (footerLogoView.findViewById(R.id.loading_footer) != null){
				footerLogoView.findViewById(R.id.loading_footer).setVisibility(View.GONE);
			}
			if (footerLogoView.findViewById(R.id.list_no_results_text) != null){
				footerLogoView.findViewById(R.id.list_no_results_text).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Looks the list fragment up again and reassigns the field before updating its empty text.
	 */
	public void setNoResults(){
		listFragment = (ListOfPoisResultsFragment)this.getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		if (listFragment != null){
			listFragment.updateTextEmpty();
		}

		// The footer switches to the no-results text, and the title shows result_nav_bar_title
		// with " (0)". The title changes only when a footer was ever added.
		if (footerLogoView != null){
			if (footerLogoView.findViewById(R.id.logo_michelin_footer) != null) {
				footerLogoView.findViewById(R.id.logo_michelin_footer).setVisibility(View.GONE);
			}
			if (footerLogoView.findViewById(R.id.loading_footer) != null){
				footerLogoView.findViewById(R.id.loading_footer).setVisibility(View.GONE);
			}
			if (footerLogoView.findViewById(R.id.list_no_results_text) != null){
				footerLogoView.findViewById(R.id.list_no_results_text).setVisibility(View.VISIBLE);
			}
			if (getSupportActionBar() != null){
				getSupportActionBar().setTitle(getResources().getString(
						R.string.result_nav_bar_title)+" (0)");
			}
		}
	}

	/**
	 * GONE opens the panel. VISIBLE or INVISIBLE closes it through hideSortingMenuList.
	 */
	public void showOrHideSortingMenuList(){
		if (sortingMenuLayout != null && sortButton != null) {
			if (sortingMenuLayout.getVisibility() == View.GONE){
				sortingMenuLayout.setVisibility(View.VISIBLE);
				sortButton.setBackgroundResource(R.color.gris_clair_bg);
			} else {
				hideSortingMenuList();
			}
		}
	}


	@Override
	public void hideSortingMenuList() {
		// Only sortingMenuLayout is checked for null before sortButton is used.
		if (sortingMenuLayout != null){

			sortingMenuLayout.setVisibility(View.GONE);
			sortButton.setBackgroundResource(R.color.light_gray_3);

		}
	}

	/**
	 * The header holds the list's action controls. It is hidden while the phone map covers the
	 * list.
	 */
	public void hideActionsMenu(){
		findViewById(R.id.restaurantListHeader).setVisibility(View.GONE);
	}

	public void showActionsMenu(){
		findViewById(R.id.restaurantListHeader).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the count written by setCurrentCursorCount from the application-wide default
	 * preferences. Before any write it returns 0, which gives the results_0 title.
	 */
	public int getTotalNumberOfResults() {
		int number = 0;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MRO_Application.getInstance()
						.getApplicationContext());
		number = sharedPrefs.getInt("numberOfResults", 0);
		return number;
	}

	public void configureMoreResultsWhenScrolling(){


		// Installs a scroll listener whose callbacks do nothing. It replaces any scroll listener
		// the list had before.
		if (listFragment != null && listFragment.list != null) {

			listFragment.list.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Setup listener

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

			});

		}
	}

	/**
	 * Distance and minimum price sort ascending, and every other method descending. Example:
	 * choosing PRICE_MIN stores ASC, choosing AVG_RATING stores DESC.
	 */
	@Override
	public void onFinishSelectDialog(String method_order) {

		MyOptionsRequestManager.getInstance().setOrderMethod(method_order);
		useDefaultFilter = false;
		if (SortType.DISTANCE.getValue().equals(method_order) || SortType.PRICE_MIN.getValue().equals(method_order)) {
			MyOptionsRequestManager.getInstance().setAscOrDesc(
					SortOrder.ASC.getValue());
		} else {
			MyOptionsRequestManager.getInstance().setAscOrDesc(
					SortOrder.DESC.getValue());
		}

		
		// The old rows are cleared and the footer is set to loading before the reload, so stale
		// results are not shown under the new order. listFragment must be non-null here.
		if (listFragment.list != null) {
			listFragment.list.setAdapter(null);
			listFragment.setTextEmpty();
		}
		
		hideLogoFooterView();
		refreshRestaurants(true);



	}
	

	/**
	 * Only true triggers a reload through the offline presenter. false does nothing.
	 */
	public void refreshRestaurants(boolean erase_before) {
		if (erase_before == true) {
			offlinePresenter.refreshDataOfPoisCursorAdapter();
		}
	}


	/*********** Fragment Callbacks**********/


	/** CUSTOM SEARCH FILTER **/


	@Override
	public void onDistinctionsSelected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getDistinctions().get(index)).setSelected(true);
		// Marks the distinction at this index in the singleton's list as selected. The index must
		// be within that list, or get throws. The filter fragment is refreshed only when one is
		// held.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onDistinctionsUnselected(int index) {
		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getDistinctions().get(index)).setSelected(false);
		// Clears the selection flag on the distinction at this index, with the same index rule.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onPricesSelected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getPrices().get(index)).setSelected(true);
		// Same pattern for the singleton's price list.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onPricesUnselected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getPrices().get(index)).setSelected(false);
		// Clears the price entry's selection flag.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onEquipementsSelected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getFacilities().get(index)).setSelected(true);
		// Same pattern for the facilities list, which backs the equipment filter.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onEquipementsUnselected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getFacilities().get(index)).setSelected(false);
		// Clears the facility entry's selection flag.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onSpecialiteSelected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getSpecialites().get(index)).setSelected(true);
		// Same pattern for the specialities list.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}

	@Override
	public void onSpecialiteUnselected(int index) {

		((CustomSearchFilterVO) MyOptionsRequestManager.getInstance().getSpecialites().get(index)).setSelected(false);
		// Clears the speciality entry's selection flag.
		if (customFilterListFragment != null) customFilterListFragment.updateListFilter();

	}


	@Override
	public void onDestroy() {

		// Drawables are unbound from every view still held, before the references are dropped
		// below.
		if(listFragment!=null && listFragment.getView()!=null)
			MRO_Application.getInstance().unbindDrawables(listFragment.getView());
		
		if(mapFragment!=null && mapFragment.getView()!=null)
			MRO_Application.getInstance().unbindDrawables(mapFragment.getView());
		if(findViewById(R.id.content_frame)!=null)
			MRO_Application.getInstance().unbindDrawables(findViewById(R.id.content_frame));
		if(customFilterListFragment!=null && customFilterListFragment.getView()!=null)
			MRO_Application.getInstance().unbindDrawables(customFilterListFragment.getView());
		

		// The singleton gets back the options it held when this screen opened, so the next screen
		// sees those values.
		MyOptionsRequestManager.getInstance().setMyPosition(tmp_myLocation);
		MyOptionsRequestManager.getInstance().setStrictOrNot(tmp_StrictOrNot);
		MyOptionsRequestManager.getInstance().setOnMyWay(tmp_isOnMyWay);
		MyOptionsRequestManager.getInstance().setSearchAddress(tmp_SearchAddress);
		
		
		// getCurrentCursor is the offline adapter's cursor, so this closes the list's data.
		if (this.getCurrentCursor() != null){
			getCurrentCursor().close();
		}
		current_cursor = null;
		
		// cancel(true) also interrupts the adapter's background refresh if it is running.
		if(listFragment!=null && listFragment.offline_adapter != null){
			if (listFragment.offline_adapter.refreshTask != null) {
			listFragment.offline_adapter.refreshTask.cancel(true);
			}
			
		}

		
		// Same cursor as getCurrentCursor, reached through the adapter directly.
		if(listFragment!=null && listFragment.offline_adapter != null && listFragment.offline_adapter.getCursor() != null){
			listFragment.offline_adapter.getCursor().close();
		}
		if(listFragment != null && listFragment.offline_adapter != null ) {
			listFragment.offline_adapter = null;
		}
		// References are dropped so fragments, views and presenters can be collected after
		// destruction.
		customFilterListFragment = null;
		listFragment = null;
		mapFragment = null;
		
		db = null;

		tmp_myLocation = null;
		tmp_SearchAddress = null;
		
		if (selected_restaurant != null){
			selected_restaurant.close();
		}
		if (footerLogoView != null) {
			 MRO_Application.getInstance().unbindDrawables(footerLogoView);
		}
		 
		

		sortingMenuRadioGroup = null;
		
		
		if (selected_restaurant != null){
			selected_restaurant.close();
			selected_restaurant = null;
		}
		if (sortButton != null) {
			MRO_Application.getInstance().unbindDrawables(sortButton);
		}
		sortButton = null;
		sortingMenuLayout = null;
		onlinePresenter = null;
		offlinePresenter = null;

        // The base class is called last, after all cleanup that uses views and fragments.
        super.onDestroy();
	}



	@Override
	protected void onStop() {

		// Cleared here and set again in onResume.
		activityAlive = false;
		super.onStop();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Each resume also reports app activation through the app events logger.
		activityAlive = true;
		
            // logs 'install' and 'app activate' App Events.
            AppEventsLogger.activateApp(MRO_Application.getInstance(), "YOUR_FACEBOOK_APP_ID");
}

	@Override
	protected void onPause(){
		super.onPause();
		
	}



	/** SORTING **/

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// radio1 sorts by distance, radio2 and radio0 by relevancy, radio3 by rating and radio4 by
		// price. Each case stores the order and reloads through onFinishSelectDialog, sends a stat
		// label, and closes the panel. Programmatic checks made after onCreate, such as the one in
		// onActivityResult, also come here.
		switch (checkedId) {
		case R.id.radio1:
		{
			Log.v(TAG,"Chose radioDistance  "+SortType.DISTANCE.getValue());
			onFinishSelectDialog(SortType.DISTANCE.getValue());
			sendStatView("result.sort.distance");
			hideSortingMenuList();
		}
		break;
		case R.id.radio2:
		{
			Log.v(TAG,"Chose radioPertinence  "+SortType.RELEVANCY.getValue());
			onFinishSelectDialog(SortType.RELEVANCY.getValue());
			sendStatView("result.sort.best");
			hideSortingMenuList();
		}
		break;
		case R.id.radio3:
		{
			Log.v(TAG,"Chose radioRating  "+SortType.AVG_RATING.getValue());
			onFinishSelectDialog(SortType.AVG_RATING.getValue());
			sendStatView("result.sort.average");
			hideSortingMenuList();
		}
		break;
		case R.id.radio4:
		{
			Log.v(TAG,"Chose radioPrice   "+SortType.PRICE_MIN.getValue());
			onFinishSelectDialog(SortType.PRICE_MIN.getValue());
			sendStatView("result.sort.price");
			hideSortingMenuList();
		}
		break;
		case R.id.radio0:
			Log.v(TAG,"Chose radioPertinence  "+SortType.RELEVANCY.getValue());
			onFinishSelectDialog(SortType.RELEVANCY.getValue());
			sendStatView("result.sort.best");
			hideSortingMenuList();
			break;
		}




	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The flag is set true first. Only the filter branch below sets it back to false.
		datasheetFragmentIsVisible = true;


		// Results other than RESULT_OK are ignored, apart from the flag set above.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FILTERS) {
				datasheetFragmentIsVisible = false;
				// Same reset as a new sort: footer set to loading and list emptied before
				// reloading.
				hideLogoFooterView();

				if (listFragment != null && listFragment.list != null) {
					listFragment.list.setAdapter(null);
				}

				RadioGroup radioGroup = getSortingMenuRadioGroup();
				// Example: a checked button at child index 3 gives (3 - 1) / 2 = 1, and index 1
				// gives 0.
				int selectedFilter = 0;
				if (radioGroup != null){
					// Radio buttons are interleaved with other children, hence the (index - 1) / 2
					selectedFilter = (radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()))-1)/2;
				}
				// Resolves "radio" plus the slot number to a view id at runtime; slots 0..3 are
				// R.id.radio1..radio4. A name with no matching id returns 0.
				int value = getResources().getIdentifier(
						"radio" + (getRadioOrderValue() + 1), "id",
						getApplicationInfo().packageName);


				int value2 = getRadioOrderValue();

				// When the checked button already matches the stored order, or sits in slot 0, the
				// stored order is applied and reloaded directly. Otherwise the matching button is
				// checked, and the reload happens through onCheckedChanged. Example: a stored
				// PRICE_MIN gives slot 3, which resolves "radio4".
				if ((selectedFilter== value2)|| selectedFilter == 0) {
					this.onFinishSelectDialog(MyOptionsRequestManager.getInstance()
							.getOrderMethod());
				} else {
					if (radioGroup != null){
						radioGroup.check(value);
					}

				}
				invalidateOptionsMenu();
			} else if (requestCode == 30 || requestCode == 31 || requestCode == 11) {
                /*Take a photo*/
				if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("OK")) {

					// An "OK" result is forwarded to the offline data sheet, whichever class it
					// is, and a success toast follows even when no sheet exists.
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
						if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) { 
							((PoiDatasheetOfflineFragment) getSupportFragmentManager()
									.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) { 
							((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
									.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						}
					}
					Toast.makeText(this, R.string.picture_added_success, Toast.LENGTH_SHORT).show(); 
				} else if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("NOK")) {
					// "NOK" shows only the error toast.
					Toast.makeText(this, R.string.picture_added_error, Toast.LENGTH_SHORT).show(); 
				} else {
					// With no "RESULT" extra, an offline sheet is asked to add a photo, and an
					// online PoiDataSheetFragment receives the result instead.
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) { 
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addPhoto();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) { 
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addPhoto();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) { 
						((PoiDataSheetFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}

				}
				// Set again because a data sheet is assumed to be on screen after these results.
				datasheetFragmentIsVisible = true;
				invalidateOptionsMenu();
			}  else if (requestCode == 10) {
				// The result goes to whichever data-sheet class is shown, and the "RESULT" extra
				// then picks the review success or error toast. Any other value shows no toast.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}  else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) { 
						((PoiDataSheetFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}
				}

				if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("OK")) {
					Toast.makeText(this, R.string.review_added_success, Toast.LENGTH_SHORT).show(); 
				} else if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("NOK")) {
					Toast.makeText(this, R.string.review_added_error, Toast.LENGTH_SHORT).show(); 
				}
				datasheetFragmentIsVisible = true;
				invalidateOptionsMenu();
			} else if (requestCode == 51) {
				// Forwards the result, then asks an offline sheet to add a review. The online
				// sheet only receives the result. The flag and menu change only when a sheet
				// exists.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addReview();
					}  else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addReview();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) { 
						((PoiDataSheetFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}
					datasheetFragmentIsVisible = true;
					invalidateOptionsMenu();
				}
			}  else if (requestCode == 52) {
				// Same as the previous branch, but the offline sheets are asked to add the
				// restaurant to favourites.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						((PoiDatasheetOfflineFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addToFavorites();
					}  else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).addToFavorites();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) { 
						((PoiDataSheetFragment) getSupportFragmentManager()
								.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
					}
					datasheetFragmentIsVisible = true;
					invalidateOptionsMenu();
				}
			}  else if (requestCode == 36) {


				// Only an "OK" result is forwarded to the sheet, with a success toast. "NOK" shows
				// the error toast. The menu is rebuilt either way.
				if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("OK")) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
						if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
							((PoiDatasheetOfflineFragment) getSupportFragmentManager()
									.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						}  else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
							((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager()
									.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) { 
							((PoiDataSheetFragment) getSupportFragmentManager()
									.findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, intent);
						}
					}
					Toast.makeText(this, R.string.favorite_added_success, Toast.LENGTH_SHORT).show(); 
				} else if (intent != null && intent.getStringExtra("RESULT") != null && intent.getStringExtra("RESULT").equals("NOK")) {
					Toast.makeText(this, R.string.favorite_added_error, Toast.LENGTH_SHORT).show(); 
				}
				invalidateOptionsMenu();
			}
		}
	}


	

	/**
	 * Maps the stored sort method to a radio slot: DISTANCE 0, RELEVANCY and NB_REVIEWS 1,
	 * AVG_RATING 2, PRICE_MIN 3. Null or any other value gives 0, and onActivityResult turns slot
	 * n into the id named "radio" + (n + 1).
	 */
	public int getRadioOrderValue() {
		//		 <item>Distance</item>
		//		 <item>Pertinence</item>
		//		 <item>Rating</item>
		//		 <item>Price</item>
		String method = MyOptionsRequestManager.getInstance().getOrderMethod();
		if (method != null){
			if (method.equals(SortType.RELEVANCY.getValue())) {
				return 1;
			}
			if (method.equals(SortType.DISTANCE.getValue())) {
				return 0;
			}
			if (method.equals(SortType.NB_REVIEWS.getValue())) {
				return 1;
			}
			if (method.equals(SortType.AVG_RATING.getValue())) {
				return 2;
			}
			if (method.equals(SortType.PRICE_MIN.getValue())) {
				return 3;
			}
		}
		return 0;
	}


	private RadioGroup getSortingMenuRadioGroup() {
		// Found once and cached. radio3 is hidden on that first lookup only, which needs the
		// content view to be set already.
		if (sortingMenuRadioGroup == null) {
			sortingMenuRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
			findViewById(R.id.radio3).setVisibility(View.GONE);
		}

		return sortingMenuRadioGroup;

	}

	/**
	 * commit() writes synchronously, so getTotalNumberOfResults reads the new count right away,
	 * even from another activity.
	 */
	public void setCurrentCursorCount(int count) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MRO_Application.getInstance()
						.getApplicationContext());
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("numberOfResults", count);
		editor.commit();
	}

	public void setCurrentCursorToPresenter(Cursor cursor){
		// Skipped when the presenter is null, for example after onDestroy.
		if (offlinePresenter != null){
			offlinePresenter.setCurrent_cursor(cursor);	
		}
		
	}
	
	public Cursor getCurrentCursor(){
		// Null when there is no list fragment or no offline adapter. Callers check for null and
		// isClosed before using the result.
		if (listFragment != null && listFragment.offline_adapter != null){
			return listFragment.offline_adapter.getCursor();
		}
		return null;
	}


	
	@Override 
	protected void onNewIntent( Intent intent ) { 
		// Only delegates. setIntent is not called, so getIntent() still returns the intent that
		// created the activity.
		super.onNewIntent( intent );
	}
	
}
