/*
 * Runs an address autocomplete lookup against the local SQLite database on a background thread and
 * hands the matches to an OfflineSearchManagerCallback on the UI thread. Each new query cancels
 * the previous task, so only the latest query reports, and a null result from the database becomes
 * onNoAddressFound.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;

import java.util.List;

public class OfflineSearchManager {

	
	/** Callback */
	public interface OfflineSearchManagerCallback {
		public void onAddressFromZRecherche(List<AddressLocation> addressList);
		public void onNoAddressFound();
	}
	
	OfflineSearchManagerCallback callback;
	String autocompletTextSearch;
	MySQLiteHelper db;
	GetAddressFromZRechercheForAutocomplete zRechercheTask;
	Context context;
	
	public OfflineSearchManager(Context context,OfflineSearchManagerCallback callback){
		this.context = context;
		db = MySQLiteHelper.getInstance();
		this.callback = callback;
	}
	
	
	/** 
	 * Launch completion, cancelling any completion already launched
	 * @param autocompleteTextSearch
	 */
	public void launchZSearchForAutocomplete(String autocompleteTextSearch){
        if(zRechercheTask != null){
			// cancel(true) stops the older task's onPostExecute from running, so matches for a
			// previous query are not delivered.
			zRechercheTask.cancel(true);
		}
        Log.i("OfflineSearchManager", "launchZSearchForAutocomplete");
		zRechercheTask = new GetAddressFromZRechercheForAutocomplete();
        zRechercheTask.execute(autocompleteTextSearch);    
    }
	
	
	
	private class GetAddressFromZRechercheForAutocomplete extends AsyncTask<String, Void, List<AddressLocation>>{

		@Override
		protected void onPostExecute(List<AddressLocation> result) {
			// An empty list is not null, so it still goes to onAddressFromZRecherche.
			if(result!=null){
				callback.onAddressFromZRecherche(result);
			}else{
				callback.onNoAddressFound();	
			}
			
		}

		@Override
		protected List<AddressLocation> doInBackground(String... params) {
			List<AddressLocation> result = db.getAddressFromZRechercheForAutocomplete(params[0]);
			return result;
		}
		
	}
	
	
}
