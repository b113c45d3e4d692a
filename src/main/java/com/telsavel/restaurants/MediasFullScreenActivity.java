package com.telsavel.restaurants;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvetor.poi.mr.business.MRMedia;
import com.telsavel.restaurants.adapter.PoiImageViewFullZoomableViewPagerAdapter;
import com.telsavel.restaurants.lazylist.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Activité affichant le pager avec tous les médias pour un POI <br/>
 * Swipe droite gauche entre les images<br/>
 * 
 * 
 */
public class MediasFullScreenActivity extends GM21ActionBarActivity {

	/**
	 * viewPager holds the pager set up in onCreate so that onDestroy can release it.
	 */
	ViewPager viewPager;
	/**
	 * Kept only for the drawable release in onDestroy.
	 */
	FrameLayout mainView;
	ActionBar bar;
	/**
	 * Filled from the PARAM_RESTAURANT parcelable extra and shared by the adapter, the page
	 * listener and getCopyrighText.
	 */
	List<MRMedia> pois_mediasImages;
	/**
	 * Starting page index from PARAM_CURRENT_IMAGE_ID; getInt gives 0 when the extra is missing.
	 */
	int currentItem;
	/**
	 * Flipped by the adapter callback on every image tap.
	 */
	private boolean isFullScreenMode = false;

	private PoiImageViewFullZoomableViewPagerAdapter viewPagerAdapter;

	public static final String PARAM_RESTAURANT = "medias";
	public static final String PARAM_CURRENT_IMAGE_ID = "index";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		getWindow().requestFeature(9); // action bar overlays the content
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poi_datasheet_image_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));

		pois_mediasImages = getIntent().getExtras().getParcelableArrayList(PARAM_RESTAURANT);
		currentItem = getIntent().getExtras().getInt(PARAM_CURRENT_IMAGE_ID);

		mainView = (FrameLayout) findViewById(R.id.mainView);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		viewPager = pager;

		final PoiImageViewFullZoomableViewPagerAdapter.ViewPagerAdapterInterface listener = new PoiImageViewFullZoomableViewPagerAdapter.ViewPagerAdapterInterface() {

			@Override
			public void onSlideShowImageClicked(final int position) {
				isFullScreenMode = !isFullScreenMode;
			}

		};

		final TextView pager_number = (TextView) findViewById(R.id.pager_number);

		final TextView poi_image_srcname = (TextView) findViewById(R.id.poi_image_srcname);

		viewPagerAdapter = new PoiImageViewFullZoomableViewPagerAdapter(this, pois_mediasImages, listener);
		pager.setAdapter(viewPagerAdapter);

		final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}

			@Override
			public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			}

			@Override
			public void onPageSelected(final int position) {

				if (pois_mediasImages.get(position).getCopyright() != null) {
					final String copyright = pois_mediasImages.get(position).getCopyright();
					if (copyright.contains("©")) {
						poi_image_srcname.setText(copyright);
					} else {
						poi_image_srcname.setText("© " + copyright);
					}
				} else {
					if (getCopyrighText(position) != null && getCopyrighText(position).length() > 0) {
						poi_image_srcname.setText(getCopyrighText(position));
					} else {
						poi_image_srcname.setText("");
					}
				}

				// Positions are zero-based, so the first of five images reads 1/5.
				pager_number.setText((position + 1) + "/" + pois_mediasImages.size());
			}
		};
		pager.addOnPageChangeListener(pageListener);
		// Selecting page 0 does not fire onPageSelected, so the shown page's labels are set by
		// hand below.
		pager.setCurrentItem(currentItem);

		// The size check keeps a bad start index from throwing in get; the labels then stay unset.
		if (pois_mediasImages != null && pois_mediasImages.size() > currentItem) {
			pageListener.onPageSelected(currentItem);
		}

		// check for permissions
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// request permission
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1);
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {

		// storage permission result
		switch (requestCode) {
		case 1: // request code of storage permission
		{
			// if the request was cancelled, the result arrays will be empty
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// we have permissions granted, all good
				new ImageLoader(this).clearCache();
				viewPagerAdapter.notifyDataSetChanged();
			} else {
				// user has denied permissions.
				// exit
				this.finish();
				return;
			}
			return;
		}
		}
	}

	/**
	 * Retourne le copyright associé à l'image
	 */
	private String getCopyrighText(final int position) {

		if (pois_mediasImages != null) {
			String source = pois_mediasImages.get(position).getProvider();
			if (source != null) {
				if (source.equalsIgnoreCase("CHAIN_LOGIS")) {
					source = pois_mediasImages.get(position).getCopyright();
				} else if (source.equalsIgnoreCase("PRO")) {
					source = pois_mediasImages.get(position).getCopyright();
				} else if (source.equalsIgnoreCase("RESGR")) {
					source = pois_mediasImages.get(position).getCopyright();
				} else if (source.equalsIgnoreCase("BOOKATABLE")) {
					source = pois_mediasImages.get(position).getCopyright();
				} else if (source.equalsIgnoreCase("UGC")) {
					// User content is credited as © plus the pseudo, then a space and the
					// moderation date converted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy when it
					// parses.
					source = "©" + pois_mediasImages.get(position).getPseudo();

					final String modDate = pois_mediasImages.get(position).getModerationDate();
					// The literal text null is treated like a missing date.
					if (modDate != null && !modDate.equals("null") && !modDate.equals("")) {
						final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						final SimpleDateFormat dateFormatterTarget = new SimpleDateFormat("dd-MM-yyyy");

						String formattedDate = null;
						try {
							formattedDate = dateFormatterTarget.format(dateFormatter.parse(modDate));
						} catch (final ParseException e) {
							e.printStackTrace();
						}
						// On a parse error the credit keeps just the pseudo.
						if (formattedDate != null) {
							source = source + " " + formattedDate;
						}
					}
				} else {
					source = null;
				}
			}
			return source;
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returns true without inflating any items, so the menu is empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		if (id == android.R.id.home) {
			// finish is called but the event still goes to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unbind all the widgets to free up memory

		if (viewPager != null) {
			// The adapter is detached before the drawables are released.
			viewPager.setAdapter(null);
		}
		if (viewPager != null) {
			MRO_Application.getInstance().unbindDrawables(viewPager);
		}
		if (mainView != null) {
			MRO_Application.getInstance().unbindDrawables(mainView);
		}
		// Cleared so the destroyed activity no longer holds the pager.
		viewPager = null;
		super.onDestroy();
	}
}
