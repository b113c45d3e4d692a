/*
 * Shows a restaurant's description text, its logo and a trimmed list-style header, along with
 * booking and call buttons. startActivity passes the Restaurant as a parcel under PARAM_DESC.
 * onCreate reads it, sets the description, then calls setupRestaurantView, getLogo and
 * initContacts, which all work on that same mRestaurant. The header reuses RestaurantViewHolder
 * and RestaurantComponent, then hides the distance, rating and price rows. onResume sends a
 * "datasheet.description" stat view every time the screen comes to the front.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.appevents.AppEventsLogger;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.sql.SQLException;
import java.util.List;

public class RestaurantDescriptionActivity extends GM21ActionBarActivity {

	/**
	 * Private extra key, so startActivity is the only way to build an intent this screen can read.
	 */
	private static String PARAM_DESC = "param_desc";
	private Restaurant mRestaurant;

	public static void startActivity(Activity activity, Restaurant restaurant) {
		Intent intent = new Intent(activity, RestaurantDescriptionActivity.class);
		intent.putExtra(PARAM_DESC, restaurant);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getString(R.string.screen_type).equals("phone")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.restaurant_description);
		initToolbar();
		getSupportActionBar().setTitle(R.string.datasheet_section_description);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// The methods called below use mRestaurant without a null check, so the intent must carry
		// a restaurant.
		mRestaurant = getIntent().getParcelableExtra(PARAM_DESC);
		// When getDescriptionPRO is empty, the text view keeps whatever the layout gives it.
		if (mRestaurant != null && !TextUtils.isEmpty(mRestaurant.getDescriptionPRO())) {
			TextView desc = (TextView) findViewById(R.id.desc_text);
			desc.setText(mRestaurant.getDescriptionPRO());
		}
		
		setupRestaurantView();
		getLogo();
		initContacts();
	}
	
	/**
	 * Wires the book button on every device; on tablets it also turns the call button into a
	 * reveal-number button and applies visibility rules to both buttons.
	 */
	private void initContacts() {
		Button b = (Button) findViewById(R.id.datasheet_contact_book);
	    b.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // A provider starting with "provId:LB|poiId:" sends a "datasheet.book.clic" stat
	            // and hands the booking to BookingHelper. Any other provider, including none,
	            // shows a call alert with the not-bookable message.
	            if(mRestaurant != null && mRestaurant.getResa_provider() != null && mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
		            BookingHelper bookingHelper = new BookingHelper();
					GM21ActionBarActivity.sendStatViewWithParameters("datasheet.book.clic", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
					bookingHelper.handleReservation(RestaurantDescriptionActivity.this, mRestaurant, null);
	            } else {
	            	showCallAlertMessage(getString(R.string.datasheet_restaurant_not_bookable), mRestaurant);
	            }
	        }
	    });
	    
	    // On tablets the book button is hidden when a provider is set without that prefix; with no
	    // provider it stays visible here, though the isResa check further down can still hide it.
	    if(getString(R.string.screen_type).equals("tablet")) {
		    // hide booking when the restaurant is not bookable through the LB provider
			if (mRestaurant !=null && mRestaurant.getResa_provider() != null && !mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")){
		    	b.setVisibility(View.GONE);
		    }
	    }
	    // Tablet only: the call button shows the view-number label instead of dialling.
	    if(getString(R.string.screen_type).equals("tablet")) {
	    	Button call = (Button) findViewById(R.id.datasheet_contact_call);
			call.setText(R.string.datasheet_view_number_button);
		    call.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	AppEventsLogger logger = AppEventsLogger.newLogger(RestaurantDescriptionActivity.this, "FACEBOOK_APP_ID_PLACEHOLDER");
					logger.logEvent("datasheet_tel_clic");
					// Country "FRA" or "DEU" makes the restaurant build its international phone
					// form before the number is used; other countries keep the phone as stored.
					if (mRestaurant.getCountry().equals("FRA")) {				
						mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);		
					} else if (mRestaurant.getCountry().equals("DEU")) {				
						mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);		
					}			
					// On a tablet the button is hidden and the phone number text takes its place,
					// so a second tap cannot happen.
					if (!getString(R.string.screen_type).equals("tablet")) {
						CallManager.makeCall(RestaurantDescriptionActivity.this, mRestaurant.getPhone(), mRestaurant.getPoiId(), DatasheetStatsHelper.getStatParams(mRestaurant, ""));
					} else {
						TextView phowneNumberText = (TextView) findViewById(R.id.phoneNumber);
						Button phoneNumber = (Button) findViewById(R.id.datasheet_contact_call);
						phoneNumber.setVisibility(View.GONE);
						phowneNumberText.setText(mRestaurant.getPhone());
						phowneNumberText.setVisibility(View.VISIBLE);
					}
		        }
		    });
		    
		    // PACK_10 restaurants get no call button at all.
		    if(mRestaurant.getPack_id().equals(PackType.PACK_10)) {
		    	call.setVisibility(View.GONE);
		    }
		    
		    // Restaurants for which isResa is false also lose the book button on tablets.
		    if(!mRestaurant.isResa()) {
		    	b.setVisibility(View.GONE);
		    }
	    }
	}
	
	/**
	 * Picks the first large media flagged as a logo and loads it through the application's Volley
	 * ImageLoader; with no logo URL the image view is hidden.
	 */
	private void getLogo() {		
		final ImageView descPicture = (ImageView) findViewById(R.id.desc_logo);
		List<MRMedia> medias = mRestaurant.getLargeMedias();
		
		String logoUrl = null;
		// A null or empty media list leaves logoUrl null, which leads to the hidden branch below.
		if(medias != null && medias.size() > 0) {
			for(MRMedia media : medias) {
				if(media.isLogo()) {
					logoUrl = media.getUrl();
					break;
				}
			}
		}
		
		if (!TextUtils.isEmpty(logoUrl)) {
	        MRO_Application.getInstance().getImageLoader().get(logoUrl, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {					
					descPicture.setImageBitmap(null);
					descPicture.setVisibility(View.GONE);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
					Bitmap bmp = container.getBitmap();
					// Volley can call onResponse with a null bitmap while the request is still
					// pending, so only a real bitmap is applied.
					if (bmp != null) {
						descPicture.setImageBitmap(bmp);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							descPicture.setBackgroundColor(getResources().getColor(android.R.color.transparent, null));
						} else {
							descPicture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
					}
				}
	        });
		} else {
			descPicture.setVisibility(View.GONE);
		}
	}
	
	private void setupRestaurantView() {
		View headerLayout	= (View) findViewById(R.id.header);
		fillHeader(mRestaurant, headerLayout);
	}

	/**
	 * Binds the header views by id into a RestaurantViewHolder so that RestaurantComponent can
	 * fill it like a list row.
	 */
	private void fillHeader(Restaurant restaurant, View convertView) {
		RestaurantViewHolder holder = new RestaurantViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.textViewName);
		holder.address1 = (TextView) convertView.findViewById(R.id.address1);
		holder.address2 = (TextView) convertView.findViewById(R.id.address2);
		holder.bibGourmand = (ImageView) convertView.findViewById(R.id.imageViewBibGourmand);
		holder.michelinStars = (ImageView) convertView.findViewById(R.id.imageViewMichelinStars);
		holder.plate = (ImageView) convertView.findViewById(R.id.imageViewPlate);
		holder.guideMichelinType = (TextView) convertView.findViewById(R.id.textViewTypeGuideMichelin);
		holder.cookingType = (TextView) convertView.findViewById(R.id.textViewCookingType);
		holder.distance = (TextView) convertView.findViewById(R.id.textViewDistance);
		holder.ratingCount = (TextView) convertView.findViewById(R.id.textViewRate);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBarRestList);
		holder.prices = (TextView) convertView.findViewById(R.id.textViewPrices);
		holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutRestaurantRating);
		holder.prices_CookingTypeLayout = (LinearLayout) convertView.findViewById(R.id.prices_CookingTypeLayout);
		holder.openOrCloseLayout = (LinearLayout) convertView.findViewById(R.id.openOrCloseLayout);
		holder.openOrCloseImg = (ImageView) convertView.findViewById(R.id.openOrCloseImg);
		holder.openOrCloseText = (TextView) convertView.findViewById(R.id.openOrCloseText);
		// An SQLException here is only printed; the hiding steps below still run on a partly
		// filled header.
		try {
			RestaurantComponent.layoutRestaurantHolderForHeader(RestaurantDescriptionActivity.this, restaurant, null, holder);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// INVISIBLE keeps the distance's space in the layout, unlike the GONE rows below.
		holder.distance.setVisibility(View.INVISIBLE);

		// The rating and price rows are null-checked because the header layout may not contain
		// them.
		if (holder.ratingLayout != null)
			holder.ratingLayout.setVisibility(View.GONE);

		if (holder.prices_CookingTypeLayout != null)
			holder.prices_CookingTypeLayout.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume, not only the first time the screen is shown.
		GM21ActionBarActivity.sendStatViewWithParameters("datasheet.description", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
	}
}
