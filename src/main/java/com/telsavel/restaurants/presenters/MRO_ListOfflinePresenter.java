/*
 * Runs the offline restaurant search against the local database and hands the resulting cursor to
 * a RestaurantListView and the tablet results activity. refreshDataOfPoisCursorAdapter reads the
 * search options from the MyOptionsRequestManager singleton, prepares a query there, clears the
 * list and starts setupCursorAdapterWithCursor. That task runs the query off the main thread and
 * falls back to launchConcentriqueSearch when the query returns no rows. The cursor is held in
 * currentCusor, and each new one pushes its row count to the activity through setCurrent_cursor.
 * The host Activity must be an MRO_ListOfResultsTabletActivity, because every call casts it to
 * that type.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.fragments.CustomSearchFragment;
import com.telsavel.restaurants.fragments.ListOfPoisResultsFragment;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;

import net.sqlcipher.database.DatabaseObjectNotClosedException;

public class MRO_ListOfflinePresenter  {

	
	final String TAG = "OfflinePresenter";

	/**
	 * Only one search is kept: a new refresh cancels this task before replacing it.
	 */
	public setupCursorAdapterWithCursor task; 
	Cursor currentCusor;
	
	public boolean activityAlive;
	public boolean MapCallOrListCall;

	ListOfPoisResultsFragment listFragment;
	CustomSearchFragment customFilterListFragment;
	
	Activity activity;
	
	boolean custom_search=false;
	boolean useDefaultFilter;
	
	boolean tmp_StrictOrNot;
	
	AddressLocation tmp_SearchAddress;
	boolean tmp_isOnMyWay;
	Location tmp_myLocation;
	
	/**
	 * Singleton database helper, used both on the main thread and inside the background task.
	 */
	MySQLiteHelper db;
	RestaurantListView view;
	
	
	public MRO_ListOfflinePresenter(Activity pActivity,RestaurantListView pView, ListOfPoisResultsFragment listFragment){		
		this.listFragment =listFragment; 
		db = MySQLiteHelper.getInstance();
		view = pView; 
		activity = pActivity;
	}

	
	public void refreshDataOfPoisCursorAdapter(){
		

		// The first matching branch picks the query. A strict search on a location that is not a
		// plain address builds it with false; an on-my-way or around-me search, or any stored
		// position, builds it with true. When none match, the custom query already in the manager
		// is left unchanged.
		if(MyOptionsRequestManager.getInstance().isStrictOrNot() && 
		   MyOptionsRequestManager.getInstance().getSearchAddress() != null &&
		   MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS){
			
			custom_search = true;
			MyOptionsRequestManager.getInstance().setCustomQuery(MyOptionsRequestManager.getInstance().getFinalSearchQuery(false, db));
			
		}else if(MyOptionsRequestManager.getInstance().isOnMyWay()){
			
			custom_search = true;
			MyOptionsRequestManager.getInstance().setCustomQuery(MyOptionsRequestManager.getInstance().getFinalSearchQuery(true, db));
			
		}else if(MyOptionsRequestManager.getInstance().isAroundMe() || MyOptionsRequestManager.getInstance().getMyPosition() != null){
			
			custom_search = true;
			MyOptionsRequestManager.getInstance().setCustomQuery(MyOptionsRequestManager.getInstance().getFinalSearchQuery(true, db));
			
		}
		
		// Set to false on every refresh, so the sort-order overrides guarded by this flag in the
		// task and in launchConcentriqueSearch are skipped for searches started here.
		useDefaultFilter = false;
			
		
		
		((MRO_ListOfResultsTabletActivity)activity).setProgressBarIndeterminateVisibility(true);


		
		if(listFragment!=null) listFragment.clearListResults();
		
		// cancel(true) keeps onPostExecute from running for the old task, so a stale result cannot
		// overwrite the new one in the view; its doInBackground may still finish.
		if(task!= null) task.cancel(true);

		// The activity's cursor is closed before the new query runs, which is why the list was
		// cleared just above.
		if(((MRO_ListOfResultsTabletActivity)activity).getCurrentCursor() != null ){
			((MRO_ListOfResultsTabletActivity)activity).getCurrentCursor().close();
		}
		task = new setupCursorAdapterWithCursor(); 

        // SERIAL_EXECUTOR runs tasks one at a time, so a cancelled task is done with the shared
        // cursor before the new one starts.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		
	}
	
	
	public void openPoiInfosFromList(int pPosition){
		
		// In effect, the item opens only when a cursor exists and the position is below its row
		// count: with 12 rows, positions 0 to 11 open and 12 is ignored.
		if(getCurrent_cursor()!=null  && ((getCurrent_cursor()==null) || (pPosition < getCurrent_cursor().getCount()) ) ){
			view.openPoiInfosFromListOffline(pPosition);
		}
		
	}
	
	

	
	
	/**
	 * Fallback used when a query yields no rows. It re-centres on the search address when there is
	 * one, turns strict mode off and rebuilds the query with the location, using the custom filter
	 * parameters when custom_search_type is true. It runs on the task's background thread and
	 * replaces the current cursor.
	 */
	private void launchConcentriqueSearch(boolean custom_search_type){
		
		if(useDefaultFilter) MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
		
		// force strict to false
		
		Location loc = new Location("search");
		
		if(MyOptionsRequestManager.getInstance().getSearchAddress()!=null){
			loc.setLatitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLatitude());
			loc.setLongitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLongitude()); 
			
			// Without a search address, the position already in the manager is kept and used for
			// the location query.
			MyOptionsRequestManager.getInstance().setMyPosition(loc);
		}
		
		MyOptionsRequestManager.getInstance().setStrictOrNot(false);
		
		if(custom_search_type){
			
			MyOptionsRequestManager.getInstance().setCustomQuery(db.getCustomSearchQueryWithLocation(MyOptionsRequestManager.getInstance().getMyPosition(),MyOptionsRequestManager.getInstance().getSearchQueryParams(),false));
			setCurrent_cursor(db.getPoisFromCustomSearch(MyOptionsRequestManager.getInstance().getCustomQuery()));
		
		}else{
		
			MyOptionsRequestManager.getInstance().setCustomQuery(db.getQueryWithLocation(MyOptionsRequestManager.getInstance().getMyPosition(),false));
			setCurrent_cursor(db.getPoisFromCustomSearch(MyOptionsRequestManager.getInstance().getCustomQuery()));
		}
		 
	}
	

	
	///////////////
	/// Cursor ///
	//////////////
	/**
	 * @return the current_cursor
	 */
	public Cursor getCurrent_cursor() {
		return currentCusor;
	}

	/**
	 * @param currentCusor the current_cursor to set
	 */
	public void setCurrent_cursor(Cursor currentCusor) {
		// Also reports the row count to the activity so its count stays in step with the cursor; a
		// closed cursor is stored but not counted.
		this.currentCusor = currentCusor;
		if(!currentCusor.isClosed()){
			((MRO_ListOfResultsTabletActivity)activity).setCurrentCursorCount(this.currentCusor.getCount());
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Drops the reference only; the cursor itself is not closed here.
		currentCusor = null;
	}
	
	
	
	
	/**
	 * Selects and runs one of three searches in doInBackground and publishes the cursor in
	 * onPostExecute; the Boolean result is always true and is never read.
	 */
	public class setupCursorAdapterWithCursor extends  AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void ... voids) {
			
			
			
			
			if(MyOptionsRequestManager.getInstance().getCustomQuery()!= null ) {  
				

				try {
					
					// The previous cursor is closed before it is replaced, so only one result set
					// is held open at a time.
					if(getCurrent_cursor()!=null) getCurrent_cursor().close();
					
					setCurrent_cursor(db.getPoisFromCustomSearch(MyOptionsRequestManager.getInstance().getCustomQuery()));
					
					// A query that returns zero rows is closed and replaced by the location-based
					// fallback with custom filters.
					if(getCurrent_cursor() != null && getCurrent_cursor().getCount()==0 ){
						
						Log.i(TAG, "pas de r\ufffdsultats on passe en concentrique sauf si seconde chance");
						Log.i(TAG, "pas de r\ufffdsultats on passe en concentrique ");
						
						getCurrent_cursor().close();
						launchConcentriqueSearch(true);							
						
						
					}
					
				} catch (IllegalStateException e) {
					// Every failure is logged and swallowed, leaving the cursor possibly closed,
					// stale or null; onPostExecute checks for those cases.
					Log.e(TAG, "notClosedException - "+e.toString());
				}catch (DatabaseObjectNotClosedException notClosedException) {
					Log.e(TAG, "notClosedException - "+notClosedException.toString());
				} catch (SQLiteException e1) {
					Log.e(TAG, "getCountFromSecondChanceSearch - "+e1.toString(), e1);
				} catch (Exception e) { 
					Log.e(TAG, "Exception - "+e.toString());
				}
				
			
				
				
			} else if(MyOptionsRequestManager.getInstance().getCustomQuery() == null  && ( MyOptionsRequestManager.getInstance().isAroundMe() || !MyOptionsRequestManager.getInstance().isStrictOrNot()) ) {

				// Reached with no custom query when the search is around the user or not strict:
				// POIs are sorted by distance from the stored position, and with no position the
				// current cursor is left as it was.
				Log.i(TAG, "doInBackground -- Recherche Autour de moi ou concentrique");

				if(useDefaultFilter) MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
				
				try {
					
					if(MyOptionsRequestManager.getInstance().getMyPosition() != null){
						setCurrent_cursor(db.getPoisOrderByDistance(MyOptionsRequestManager.getInstance().getMyPosition()));
					}
					
				} catch (SQLiteException e) {
					Log.e(TAG, "getPoisOrderByDistance - "+e.toString(), e);
				}
			

			} else {

				// Remaining case: a strict city or country search built around the search address.
				Log.i(TAG, "doInBackground -- Recherche Simple avec ville ou pays");

				if(useDefaultFilter) MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
				
				MyOptionsRequestManager.getInstance().setCustomQuery(db.getPoisFromCustomSearchAroundLocation( MyOptionsRequestManager.getInstance().getSearchAddress(),false,false));
				
				// A null or empty query falls back to distance ordering around the device location
				// in MRO_Application.myLocation, which also becomes the stored position.
				if(MyOptionsRequestManager.getInstance().getCustomQuery() == null || MyOptionsRequestManager.getInstance().getCustomQuery().length()<=0 ){
					
					Location loc = new Location("search");
					loc.setLatitude(MRO_Application.myLocation.getLatitude());
					loc.setLongitude(MRO_Application.myLocation.getLongitude()); 
					
					MyOptionsRequestManager.getInstance().setMyPosition(loc);
					
					
					try {
						
						if(getCurrent_cursor()!=null) getCurrent_cursor().close();
						setCurrent_cursor(db.getPoisOrderByDistance(MyOptionsRequestManager.getInstance().getMyPosition()));
						
					} catch (SQLiteException e) {
						Log.e(TAG, "getPoisOrderByDistance - "+e.toString(), e);
					}
					
					
				}else{  
				
					try {

						if(getCurrent_cursor()!=null) getCurrent_cursor().close();
						setCurrent_cursor(db.getPoisFromCustomSearch(MyOptionsRequestManager.getInstance().getCustomQuery()));
						
						
						// Zero rows triggers the fallback without custom filters.
						if(getCurrent_cursor()!=null && !getCurrent_cursor().isClosed() && getCurrent_cursor().getCount()==0 ){
							

							Log.i(TAG, "pas de r\ufffdsultats on passe en concentrique sauf si seconde chance");
							Log.i(TAG, "pas de r\ufffdsultats on passe en concentrique ");
							
							
							
							getCurrent_cursor().close();
							launchConcentriqueSearch(false);							
							
							
						}
						
						
						
					} catch (SQLiteException e2) {
						Log.e(TAG, "getPoisFromCustomSearch - "+e2.toString(), e2);
						// On a query error the cursor is closed, so onPostExecute skips it.
						if(getCurrent_cursor()!=null) getCurrent_cursor().close();
					}
					
					
				}
				

			}
			
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			
			
			// The view is updated only when there is an open cursor and the activity's own activityAlive
			// flag is set; a null or closed cursor or an inactive activity just hides the progress
			// indicator.
			if(getCurrent_cursor() != null && !getCurrent_cursor().isClosed() && ((MRO_ListOfResultsTabletActivity)activity).activityAlive){
				
				if(getCurrent_cursor()!=null && !getCurrent_cursor().isClosed() && ((MRO_ListOfResultsTabletActivity)activity).activityAlive && view!=null ){	

					// Re-setting the cursor here, on the main thread, pushes the final row count
					// to the activity before the adapter, map and title are refreshed from that
					// same cursor.
					setCurrent_cursor(getCurrent_cursor());
			    	((MRO_ListOfResultsTabletActivity)activity).setCurrentCursorCount(getCurrent_cursor().getCount());
			    	
					
					view.setupAdapterOffline(getCurrent_cursor(), MyOptionsRequestManager.getInstance().getMyPosition(), MyOptionsRequestManager.getInstance().getCustomQuery());
					
					view.refreshMap(getCurrent_cursor());
					
					((MRO_ListOfResultsTabletActivity)activity).setProgressBarIndeterminateVisibility(false);
					
					((MRO_ListOfResultsTabletActivity)activity).setupBarTitle(getCurrent_cursor().getCount());

					
				}  
				
			} else {
				((MRO_ListOfResultsTabletActivity)activity).setProgressBarIndeterminateVisibility(false);
			}
			
			
		
		} 
		
		/**
		 * Empty, so a cancelled task leaves the progress indicator and the cursor to the refresh
		 * that cancelled it.
		 */
		@Override
		protected void onCancelled() {
		}
	
	  
	}



}
