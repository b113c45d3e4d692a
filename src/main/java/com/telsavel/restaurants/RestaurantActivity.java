/*
 * Shows one restaurant's data sheet by hosting a PoiDataSheetFragment, tagged "DATASHEETFRAGMENT",
 * under the toolbar. Callers start it through startRestaurantActivity, which packs the Restaurant
 * parcel and an external-link flag into the intent. onCreate reads both back and titles the action
 * bar with the restaurant name. onSaveInstanceState and onRestoreInstanceState carry
 * currentRestaurant across recreation under the key "currentRestaurant". onActivityResult turns
 * the results of child screens into toasts and forwards them to the fragment, while onTouchEvent
 * drops touches that arrive within a second of the last accepted one.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.telsavel.restaurants.fragments.PoiDataSheetFragment;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.sql.model.Restaurant;

public class RestaurantActivity extends GM21ActionBarActivity {

	/**
	 * Intent extra key for the Parcelable Restaurant that onCreate reads back.
	 */
	public static String PARAM_RESTAURANT = "restaurant";
	private static final String EXTRA_POIID = "poi_id" ;
	/**
	 * Set in onCreate from the PARAM_FROM_EXT_LINK extra, and false when that extra is absent.
	 */
	public Boolean mIsFromExtLink = false;
	public static String PARAM_FROM_EXT_LINK = "fromExtLink";
	public Restaurant currentRestaurant = null;
	/**
	 * SystemClock.elapsedRealtime value of the last accepted touch; onResume and onPause also
	 * reset it, so the one-second window restarts after the screen comes back.
	 */
	private long mLastClickTime = 0 ;

	/**
	 * Shortcut that starts the screen with the external-link flag set to false.
	 */
	public static void startRestaurantActivity(Activity activity, Restaurant restaurant) {
		startRestaurantActivity(activity, restaurant, false);
	}

	public static void startRestaurantActivity(Activity activity, Restaurant restaurant, boolean isFromExtLink) {
		Intent intent = new Intent(activity, RestaurantActivity.class);
		intent.putExtra(RestaurantActivity.PARAM_RESTAURANT, restaurant);
		intent.putExtra(PARAM_FROM_EXT_LINK, isFromExtLink);
		activity.startActivity(intent);
	}
	
	public void setCurrentRestaurant(Restaurant newRestaurant) {
		currentRestaurant = newRestaurant;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Phones are locked to portrait; any other value of the screen_type resource leaves
		// orientation free.
		if(getString(R.string.screen_type).equals("phone"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.poi_data_sheet_fragment);
		initToolbar();
		
		Intent extras = getIntent();
	    if(extras.hasExtra(RestaurantActivity.PARAM_RESTAURANT)) {
	    	currentRestaurant = getIntent().getExtras().getParcelable(PARAM_RESTAURANT);
	    }

		// The saved bundle is read after the intent, so on recreation the restaurant stored by
		// onSaveInstanceState replaces the one from the intent.
		if(savedInstanceState != null) {
			currentRestaurant = savedInstanceState.getParcelable("currentRestaurant");
		}
		
		mIsFromExtLink = getIntent().getBooleanExtra(PARAM_FROM_EXT_LINK, false);

		// The tag "DATASHEETFRAGMENT" is how onActivityResult finds this fragment again; replace
		// drops any fragment already in main_content.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content,
				new PoiDataSheetFragment(currentRestaurant, false), "DATASHEETFRAGMENT").commit();

		// Together these show the up arrow, and onOptionsItemSelected handles a tap on it by
		// finishing the activity.
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		ab.setTitle(currentRestaurant.getName());

		// An optional "toastMsg" string extra is shown as a long toast each time the screen is
		// created.
		if(getIntent().hasExtra("toastMsg")) {
			MyToast.makeText(this, getIntent().getExtras().getString("toastMsg"), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key is read in onCreate and in onRestoreInstanceState.
		outState.putParcelable("currentRestaurant", currentRestaurant);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentRestaurant = savedInstanceState.getParcelable("currentRestaurant");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Resetting here means a touch in the first second after returning to the screen is
		// ignored.
		mLastClickTime = SystemClock.elapsedRealtime();
		super.onResume();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up button closes this screen rather than opening a parent screen.
		if (item.getItemId() == android.R.id.home) {
			finish();        
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		//to protect ui from repeated clicks
		boolean isFocusedWindow = hasWindowFocus() ;
		// Example: if the last accepted touch was at 5000 ms, a touch at 5600 ms is dropped and
		// returns false (600 < 1000), while one at 6000 ms passes, moves mLastClickTime to 6000
		// and reaches the superclass. Touches while the window lacks focus are always dropped, and
		// they leave the timestamp unchanged.
		if ( isFocusedWindow && (SystemClock.elapsedRealtime() - mLastClickTime >= 1000)){
			mLastClickTime = SystemClock.elapsedRealtime();
			Log.v("Tocuhevent", "true");
	         return super.onTouchEvent(event);		
	     }
	    Log.v("Tocuhevent", "false");
		return false;
	}

	@Override
	protected void onPause() {
		mLastClickTime = SystemClock.elapsedRealtime();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, so the fragment never sees them.
		if (resultCode == RESULT_OK) {// Activity.RESULT_OK
			// photo request codes
			if (requestCode == 30
					|| requestCode == 31
					|| requestCode == 11) {

				// The "RESULT" extra chooses the branch. "OK" shows the uploaded toast and
				// forwards to the fragment with request code 30, whether the real code was 30, 31
				// or 11. "NOK" shows only an error toast. Anything else, including null data,
				// forwards with the original code.
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {
					// if photo has successfully been uploaded
					Toast.makeText(RestaurantActivity.this, getString(R.string.datasheet_photo_uploaded), Toast.LENGTH_SHORT).show();
					// The instanceof test also covers a missing fragment, because null is never an
					// instance.
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) {
						((PoiDataSheetFragment)getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(30, resultCode, data);
					}
				} else if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("NOK")) {
					// if there is a problem with adding the photo
					Toast.makeText(RestaurantActivity.this, getString(R.string.picture_added_error), Toast.LENGTH_SHORT).show();
				} else {
					// no result given, let the fragment handle it
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) {
						((PoiDataSheetFragment)getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, data);
					}
				}
			} else if (requestCode == 10) {
				// For request code 10, any outcome other than "OK", including missing data, shows
				// the error toast; in both cases the fragment still receives the result.
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {
					// if review has succsessfully added
					Toast.makeText(RestaurantActivity.this, getString(R.string.submit_review_successfully_posted), Toast.LENGTH_SHORT).show();
				} else {
					// if the is problem with adding review
					Toast.makeText(RestaurantActivity.this, getString(R.string.review_added_error), Toast.LENGTH_SHORT).show();
				}
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) {
					((PoiDataSheetFragment)getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, data);
				}
			} else if (requestCode == 36) {
				// Request code 36 follows the same pattern as 10, using the favorite messages.
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {
					// if favorite has successfully been added
					Toast.makeText(RestaurantActivity.this, getString(R.string.datasheet_favorites_add_to_favorites), Toast.LENGTH_SHORT).show();
				} else {
					// if there is a problem with adding the favorite
					Toast.makeText(RestaurantActivity.this, getString(R.string.favorite_added_error), Toast.LENGTH_SHORT).show();
				}
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) {
					((PoiDataSheetFragment)getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(requestCode, resultCode, data);
				}
			} 
		}
	}
}
