package com.telsavel.restaurants.managers;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchOfflineActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;

/**
 * Counts offline results for a custom search in the background and passes the count to the calling
 * search activity. It changes the shared MyOptionsRequestManager state while it runs and puts the
 * saved values back afterwards.
 */
public class CustomSearchOfflineResultsManager extends AsyncTask<Void, Void, Long> {

	Context context;
	MyOptionsRequestManager myRequestManager;
	MySQLiteHelper db;

	// variables pour conserver les données utilisateurs
	final Location tmp_myLocation;
	final boolean tmp_StrictOrNot;
	final AddressLocation tmp_SearchAddress;
	
	public CustomSearchOfflineResultsManager(Context context) {
		this.context = context;
		this.myRequestManager = MyOptionsRequestManager.getInstance();
		this.db = MySQLiteHelper.getInstance();
		// Position and address are read here, on the creating thread, so they can be restored
		// after doInBackground overwrites them.
		this.tmp_myLocation = myRequestManager.getMyPosition();
		this.tmp_StrictOrNot=true;//In CustomSearch, the strict or not is always true
		this.tmp_SearchAddress = MyOptionsRequestManager.getInstance().getSearchAddress();
		
		// on remet les valeurs sauvegardées
        this.myRequestManager.setMyPosition(tmp_myLocation);
    	// Strict mode is derived from isAroundMe, not from tmp_StrictOrNot. Around-me searches run
    	// non-strict and all other searches run strict.
    	if (!this.myRequestManager.isAroundMe()) {//ConcentricSearch
    		this.myRequestManager.setStrictOrNot(true);
    	}
        else{//Around me
        	this.myRequestManager.setStrictOrNot(false);
        }
    	 this.myRequestManager.setSearchAddress(tmp_SearchAddress);
		
	}
	
	@Override
	protected void onPostExecute(Long result) {
		
		// on remet les valeurs sauvegardées
        this.myRequestManager.setMyPosition(tmp_myLocation);
    	if (!this.myRequestManager.isAroundMe()) {//ConcentricSearch
    		this.myRequestManager.setStrictOrNot(true);
    	}
        else{//Around me
        	this.myRequestManager.setStrictOrNot(false);
        }
    	 this.myRequestManager.setSearchAddress(tmp_SearchAddress);
    	
	   // Only these two activity types get the count. Any other context, or null, gets no update,
	   // but the options are still restored.
	   if (context != null && context instanceof MRO_CustomSearchOfflineActivity) {
		   MRO_CustomSearchOfflineActivity activity = (MRO_CustomSearchOfflineActivity) context;
	       activity.updateSearchButtonResultNumber(result);	
	    }
	    else if(context != null && context instanceof MRO_CustomSearchTabletActivity){
	    	MRO_CustomSearchTabletActivity activity = (MRO_CustomSearchTabletActivity) context;
		       activity.updateSearchButtonResultNumber(result);	
	    }
	}

	@Override
	protected void onCancelled() {
		// on remet les valeurs sauvegardées
		this.myRequestManager.setMyPosition(tmp_myLocation);
		this.myRequestManager.setStrictOrNot(!this.myRequestManager.isAroundMe());
		this.myRequestManager.setSearchAddress(tmp_SearchAddress);
	}

	@Override
	protected Long doInBackground(Void... params) {
		
		long count =0;
		
		// The second clause repeats the first clause's condition with extra terms, so the whole
		// test is true exactly when strict is on and on-my-way is off.
		if ((myRequestManager.isStrictOrNot() &&  !myRequestManager.isOnMyWay() 
				|| myRequestManager.isStrictOrNot() &&  !myRequestManager.isOnMyWay()
				&& myRequestManager.getSearchAddress() != null && myRequestManager.getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS)) {
			
			Log.i("TAG", "position null et recherche ville");
			
			// The application's current location replaces the search position only when one
			// exists. Otherwise the position set by the caller is kept.
			if(MRO_Application.myLocation != null){
				myRequestManager.setMyPosition(MRO_Application.myLocation);
			}
			
			count = db.getCountAllPoisFromCustomSearch(myRequestManager.getCustomSearchQuery(false,db));
		} else {
			Log.i("TAG", "position not null");
			
			// on regarde si on a une adresse géocodé sélectionnée, ou la ville en cours sélectionné ou la position geolocalisée
			checkIfAPositionIsSelected();
			count = db.getCountAllPoisFromCustomSearch(myRequestManager.getCustomSearchQuery(true,db));
		}
		
		//Si le nombre de resultats est n'est pas 0, on affiche
		//Sinon on lance un nouvel appel
		if (count == 0) {
			Log.i("TAG", "COUNT =0 On elargit la recherche autour de la position");
			//Recherche a vol d' oiseau si on n'est pas on my way et qu'une adresse est sélectionnée
			if (!myRequestManager.isOnMyWay() && MyOptionsRequestManager.getInstance().getSearchAddress() != null) {
				count = getCountConcentriqueCustomSearch();
				
				//si la recherche etait stoppée, on remet les variables tmp
				if (isCancelled()) { 
					// on remet les valeurs sauvegardées
					this.myRequestManager.setMyPosition(tmp_myLocation);
			    	if (!this.myRequestManager.isAroundMe()) {//ConcentricSearch
			    		this.myRequestManager.setStrictOrNot(true);
			    	}
			        else{//Around me
			        	this.myRequestManager.setStrictOrNot(false);
			        }
			    	 this.myRequestManager.setSearchAddress(tmp_SearchAddress);
				}
				else{
					// on remet les valeurs sauvegardées
					this.myRequestManager.setMyPosition(tmp_myLocation);
					// The task was not cancelled, so strict is restored from tmp_StrictOrNot,
					// which is always true. onPostExecute then sets it again from isAroundMe.
					this.myRequestManager.setStrictOrNot(tmp_StrictOrNot);
					this.myRequestManager.setSearchAddress(tmp_SearchAddress);
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Methode pour regarder si une position a été selectionné
	 */
	public void checkIfAPositionIsSelected() { 
		// si aucune position et aucune adresse ne sont sélectionnées, on prend myLocation si il est non null ( OFFLINE)
		if (myRequestManager.getMyPosition() == null && myRequestManager.getSearchAddress() == null && MRO_Application.myLocation != null) {
			Location my_location = new Location("search");
			my_location.setLatitude(MRO_Application.myLocation.getLatitude());
			my_location.setLongitude(MRO_Application.myLocation.getLongitude());
			myRequestManager.setMyPosition(my_location);
		}
	}

	/**
	 * Recherche a vol d'oiseau pour retourner e nombre de resultats d'une recherche personnalisée
	 */
	public int getCountConcentriqueCustomSearch(){
		// on passe la position en position customisée (MyPosition = l'adresse recherchée) + Strict à false ( de manière a simuler une recherche a vol d 'oiseu de POI)
		Location my_location = new Location("search");
		// Requires a non-null search address, which the caller checks first.
		my_location.setLatitude(myRequestManager.getSearchAddress().getLatitude());
		my_location.setLongitude(myRequestManager.getSearchAddress().getLongitude());
		myRequestManager.setMyPosition(my_location);
		// Turns strict off so the query counts POIs by distance around the address instead of by
		// exact location. The caller must restore the previous settings afterwards.
		myRequestManager.setStrictOrNot(false);
		int count = db.getCountAllPoisFromCustomSearch(myRequestManager.getCustomSearchQuery(true,db));
		return count;
	}
	
}
