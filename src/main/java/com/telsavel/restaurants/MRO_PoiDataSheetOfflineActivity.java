/*
 * Shows the offline datasheet for one POI, whose id arrives in the EXTRA_POIID intent extra, by
 * placing a datasheet fragment in main_content under the tag DATASHEETFRAGMENT. When the launch
 * came from an external link, the POI is first looked up through the SQLite helper, and the
 * activity closes with a toast if it is not there. Results from activities started for favorites,
 * reviews and photos come back to onActivityResult. It finds the fragment by that tag, forwards
 * the result when the fragment is one of the known datasheet types, and shows a success or error
 * toast.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.telsavel.restaurants.fragments.PoiDataSheetFragment;
import com.telsavel.restaurants.fragments.PoiDatasheetOfflineBookatableFragment;
import com.telsavel.restaurants.fragments.PoiDatasheetOfflineFragment;
import com.telsavel.restaurants.sql.MySQLiteHelper;

/**
 * Datasheet for offline version
 * 
 */
public class MRO_PoiDataSheetOfflineActivity extends GM21ActionBarActivity {
	/**
	 * poi id param
	 */
	public static final String EXTRA_POIID = "poi_id";
	/**
	 * Boolean extra; its presence decides whether onCreate opens the datasheet at all, and its
	 * value selects the database check and is passed on to the fragment.
	 */
	public static String PARAM_FROM_EXT_LINK = "fromExtLink";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// phones are locked to portrait
		final String prop = getString(R.string.screen_type);
		// Only the exact value phone locks orientation; any other screen_type keeps the default.
		if (prop.equals("phone")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.poi_data_sheet_fragment);

		initToolbar();

		// If this extra is absent no fragment is added, so main_content stays as laid out.
		if (getIntent().getExtras().containsKey(PARAM_FROM_EXT_LINK)) {
			if (getIntent().getExtras().getBoolean(PARAM_FROM_EXT_LINK)) {

				// An empty cursor means the id is not in the local database, which leads to the
				// toast and finish below.
				final Cursor cursor = MySQLiteHelper.getInstance().getPoiWithId(getIntent().getExtras().getString(EXTRA_POIID), true);
				cursor.moveToFirst();

				if (cursor == null || (cursor != null && cursor.getCount() <= 0)) {
					cursor.close();
					Toast.makeText(this, getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
					this.finish();
				} else {
					cursor.close();
					openDatasheet();
				}

			} else {
				openDatasheet();
			}
		}

		// Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Always uses the bookatable fragment; getBoolean yields false when the ext-link flag is
	 * missing, though onCreate only calls this when the extra exists. replace leaves a single
	 * fragment in main_content, and its tag is what onActivityResult searches for.
	 */
	private void openDatasheet() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.main_content,
						PoiDatasheetOfflineBookatableFragment.newInstance(getIntent().getExtras().getString(EXTRA_POIID), false, getIntent()
								.getExtras().getBoolean(PARAM_FROM_EXT_LINK)), "DATASHEETFRAGMENT").commit();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean result = true;
		// The initial true is overwritten, so the result is whatever the superclass returns.
		result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			final FragmentManager fragmentManager = getSupportFragmentManager();
			// Up first unwinds fragment transactions one at a time, e.g. with two back stack
			// entries it takes two taps before a third one finishes the activity.
			if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
			} else {
				finish();
			}
			// The home item is always consumed here; other items go to the superclass.
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Cancelled or failed results are ignored entirely, with no toast and no forwarding.
		if (resultCode == Activity.RESULT_OK) {

			// Favorites result: RESULT OK forwards to the fragment and toasts success, NOK toasts
			// an error, and missing data or any other RESULT value does nothing.
			if (requestCode == 36) {
				/*
				 * Ajout d'un POI aux favoris
				 */
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {

					// Add a new attribute depending on the restaurant nature (simple, bookatable..)
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
						// Only the two offline datasheet types receive the result; a fragment of
						// any other type under the tag is skipped.
						if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
							((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
							((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						}
					}
					// Shown whenever RESULT is OK, even when no fragment was found to forward to.
					Toast.makeText(this, R.string.favorite_added_success, Toast.LENGTH_SHORT).show();
				} else if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("NOK")) {
					Toast.makeText(this, R.string.favorite_added_error, Toast.LENGTH_SHORT).show();
				}
			}
			/*
			 * Ajout d'une note sur un poi
			 */
			else if (requestCode == 10) {
				// Same OK and NOK handling as the favorites case, with review messages.
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {

					// Add a new review depending on the restaurant nature (simple, bookatable..)
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
						if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
							((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
							((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						}
					}
					Toast.makeText(this, R.string.review_added_success, Toast.LENGTH_SHORT).show();
				} else if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("NOK")) {
					Toast.makeText(this, R.string.review_added_error, Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == 51) {

				// For codes 51, 52 and 11 the RESULT extra is not read: the result is forwarded
				// and then the fragment's follow-up method is called, addReview here,
				// addToFavorites for 52 and addPhoto for 11.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(
								requestCode, resultCode, data);
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).addReview();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.onActivityResult(requestCode, resultCode, data);
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.addReview();
					}
				}

			} else if (requestCode == 52) {

				// Forwarding happens before addToFavorites, so the fragment sees the result first.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(
								requestCode, resultCode, data);
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.addToFavorites();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.onActivityResult(requestCode, resultCode, data);
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.addToFavorites();
					}
				}

			} else if (requestCode == 11) {

				// Code 11 also accepts the online PoiDataSheetFragment, which only receives the
				// forwarded result without an addPhoto call.
				if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(
								requestCode, resultCode, data);
						((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).addPhoto();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.onActivityResult(requestCode, resultCode, data);
						((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
								.addPhoto();
					} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDataSheetFragment) {
						((PoiDataSheetFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT")).onActivityResult(
								requestCode, resultCode, data);
					}
				}
			}

			else if (requestCode == 30 || requestCode == 31) {
				/*
				 * Ajout d'une photo sur un poi
				 */
				if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("OK")) {
					// Add a new attribute depending on the restaurant nature (simple, bookatable..)
					if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") != null) {
						// Codes 30 and 31 share the photo path: forward on OK, then the picture
						// toast; NOK shows the error toast.
						if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineFragment) {
							((PoiDatasheetOfflineFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						} else if (getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT") instanceof PoiDatasheetOfflineBookatableFragment) {
							((PoiDatasheetOfflineBookatableFragment) getSupportFragmentManager().findFragmentByTag("DATASHEETFRAGMENT"))
									.onActivityResult(requestCode, resultCode, data);
						}
					}
					Toast.makeText(this, R.string.picture_added_success, Toast.LENGTH_SHORT).show();
				} else if (data != null && data.getStringExtra("RESULT") != null && data.getStringExtra("RESULT").equals("NOK")) {
					Toast.makeText(this, R.string.picture_added_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
