/*
 * Shows one restaurant's general-information screen, built from a Restaurant passed in the launch
 * intent. onCreate reads the restaurant back and, when it is present, runs a fixed series of
 * section builders: opening calendar, phone row (phones only), closures, specialities, setting,
 * payment methods, languages, access, header and contact buttons. Most list sections split a
 * pipe-separated or newline-separated field, turn each key into a label through a helper
 * singleton, and inflate one line per non-empty label; sections with no source data are hidden. On
 * non-tablet screens, each section that has data takes the next alternating background from
 * getZebraColor, so the order of the init calls sets the stripe pattern. Call and booking taps log
 * events, then dial, start booking, or reveal the number in place on tablets.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.AccessXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.telsavel.restaurants.fragments.PoiDataSheetFragment;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.helpers.DishTypesHelper;
import com.telsavel.restaurants.online.helpers.LanguagesHelper;
import com.telsavel.restaurants.online.helpers.OriginalSurroundingsHelper;
import com.telsavel.restaurants.online.helpers.PayementModHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.parser.ClosuresXMLParser;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The restaurant held in mRestaurant is shared by every section builder and click handler. The
 * screen type comes from the screen_type string resource, compared against "phone" or "tablet".
 */
public class InfoActivity extends GM21ActionBarActivity {

	/**
	 * Extras key used both by startActivity to store the restaurant and by onCreate to read it
	 * back, so both sides must use this same constant.
	 */
	private static final String PARAM_RESTAURANT = "param_restaurant";

	private static final int ZEBRA_GREY = R.color.light_gray_1;
	/**
	 * Count of stripe colours handed out so far; only getZebraColor advances it, and it is never
	 * reset during the activity's life.
	 */
	private int mZebraIdx = 0;
	private Restaurant mRestaurant;

	/**
	 * Static launcher, so callers never build the intent themselves; onCreate reads the extra with
	 * getParcelable, so the restaurant travels as a Parcelable.
	 */
	public static void startActivity(final Activity context, final Restaurant restaurant) {
		final Intent i = new Intent(context, InfoActivity.class);
		i.putExtra(PARAM_RESTAURANT, restaurant);

		context.startActivity(i);
	}

	/**
	 * Post-increment means an even count before the call yields grey: the first call returns grey,
	 * the second white, the third grey again. API 23 and later use the theme-aware getColor
	 * overload with a null theme; older releases use the single-argument form.
	 */
	private int getZebraColor() {

		int colorIdx = R.color.white;
		if (mZebraIdx++ % 2 == 0) {
			colorIdx = ZEBRA_GREY;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return getResources().getColor(colorIdx, null);
		} else {
			return getResources().getColor(colorIdx);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the "phone" screen type is locked to portrait; tablets keep free rotation.
		if (this.getString(R.string.screen_type).equals("phone"))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.info);

		initToolbar();

		// The action bar field can be null after initToolbar, so title and up-navigation are set
		// only when it exists.
		if (ab != null) {
			ab.setTitle(R.string.datasheet_section_general_info);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setHomeButtonEnabled(true);
		}
		
		// Recovers the restaurant stored by startActivity; when it is null, none of the sections
		// below run and the layout stays as inflated.
		mRestaurant = (Restaurant) getIntent().getExtras().getParcelable(PARAM_RESTAURANT);

		if (mRestaurant != null) {
			// The order here fixes the stripe sequence on phones, because each builder that finds
			// data calls getZebraColor once, in this order.
			initCalendar();
			if (this.getString(R.string.screen_type).equals("phone"))
				initPhoneData();
			initClosing();
			initSpecial();
			initCadre();
			initPayments();
			initLang();
			initAcces();

			setupRestaurantView();
			
			initContacts();
		}

	}

	/**
	 * The contact row is shown only when the pack is not PACK_10 and the phone string is
	 * non-empty; getPhone is dereferenced, so it must not be null. Tapping the row goes through
	 * manageCallClick, the same path as the tablet call button.
	 */
	private void initPhoneData() {

		LinearLayout layoutContact = (LinearLayout) this.findViewById(R.id.infos_coordonnes);

		if (mRestaurant.getPack_id().equals(PackType.PACK_10) == false && mRestaurant.getPhone().length() > 0){
			layoutContact.setVisibility(View.VISIBLE);

			LayoutInflater getInflater;
			getInflater = getLayoutInflater();
			View v = getInflater.inflate(R.layout.info_call_tablerow, layoutContact, false);
			TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
			TextView detailsValue = (TextView) v.findViewById(R.id.info_call_line);
			detailsKey.setText(this.getString(R.string.datasheet_coordonnees_phone) + " ");
			// OR-ing the flag keeps the view's existing paint flags and only adds the underline.
			detailsValue.setPaintFlags(detailsValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			detailsValue.setText(mRestaurant.getPhone());
			layoutContact.addView(v);

			v.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					manageCallClick();
				}
			});

		}
		else
			layoutContact.setVisibility(View.GONE);
	}

	/**
	 * Wires the booking button on every screen type. It is bookable only when the reservation
	 * provider starts with "provId:LB|poiId:"; any other or missing provider shows the
	 * not-bookable alert instead.
	 */
	private void initContacts() {
		// Bouton reserver ou se faire connaitre
		final Button btnReserver = (Button) findViewById(R.id.datasheet_contact_book);
		btnReserver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((mRestaurant != null) && (mRestaurant.getResa_provider() != null)
						&& mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
					final BookingHelper bookingHelper = new BookingHelper();
					sendStatViewWithParameters("datasheet.book.clic",
							DatasheetStatsHelper.getStatParams(mRestaurant, ""));
					bookingHelper.handleReservation(InfoActivity.this, mRestaurant, null);
				} else {
					showCallAlertMessage(InfoActivity.this.getString(R.string.datasheet_restaurant_not_bookable), mRestaurant);
				}
			}
		});
		// Tablet-only rules: the booking button is hidden when a provider exists without that
		// prefix or when isResa is false. The call button is relabelled and hidden for PACK_10.
		// mRestaurant is non-null here because onCreate calls this only in that case.
		if (this.getString(R.string.screen_type).equals("tablet")) {
			
			//Tablette : bouton reservation masque si le provider n'est pas "provId:LB|poiId:"
			if( mRestaurant!=null && mRestaurant.getResa_provider()!=null && !mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")){
				btnReserver.setVisibility(View.GONE);
			}
			
			final Button btnCall = (Button) findViewById(R.id.datasheet_contact_call);
			btnCall.setText(R.string.datasheet_view_number_button);
			btnCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					manageCallClick();
				}
			});
			if (mRestaurant.getPack_id().equals(PackType.PACK_10))
				btnCall.setVisibility(View.GONE);
			if (mRestaurant.isResa() == false)
				btnReserver.setVisibility(View.GONE);
		}

	}

	/**
	 * Logs the tap event, then lets the restaurant reformat its phone for France ("FRA") or
	 * Germany ("DEU"); any other country is left as is. getCountry must be non-null. The
	 * reformatting runs before getPhone is read below, so whatever number results is what gets
	 * dialed or displayed.
	 */
	public void manageCallClick() {
		AppEventsLogger logger = AppEventsLogger.newLogger(this, "YOUR_FACEBOOK_APP_ID");
		logger.logEvent("datasheet_tel_clic");
		
		// Formattage du numéro de téléphone: passage en international si besoin
		if (mRestaurant.getCountry().equals("FRA"))
			mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);
		else if (mRestaurant.getCountry().equals("DEU"))
			mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);

		// Any screen type other than "tablet" dials through CallManager with the stat parameters.
		// Tablets swap the call button for a text view showing the number, which makes a second
		// tap impossible.
		if (!this.getString(R.string.screen_type).equals("tablet")) {
			CallManager.makeCall(this, mRestaurant.getPhone(), mRestaurant.getPoiId(),
					DatasheetStatsHelper.getStatParams(mRestaurant, ""));
		} else {
			TextView phoneNumberTextView = (TextView) findViewById(R.id.phoneNumber);
			Button callButton = (Button) findViewById(R.id.datasheet_contact_call);
			callButton.setVisibility(View.GONE);
			phoneNumberTextView.setText(mRestaurant.getPhone());
			phoneNumberTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		// The home/up item simply finishes this activity, returning to whatever launched it.
		case android.R.id.home: finish(); return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Picks the first available opening source in priority order: structured XML details, then
	 * free text, then a 14-character flag string. When none exists, the whole section is hidden.
	 * The message text view is hidden first and only shown again by the free-text branch.
	 */
	private void initCalendar() {
		final View openings = findViewById(R.id.infos_opening_times);

		TextView calendarTxt = (TextView) openings.findViewById(R.id.datasheet_infos_message);

		if(calendarTxt != null)
			calendarTxt.setVisibility(View.GONE);

		// !!! pour la version tablette XML Parser is prioritaire !!!
		if (mRestaurant.getOpening_times_details() != null) {
			if (!getString(R.string.screen_type).equals("tablet"))
				openings.setBackgroundColor(getZebraColor());

			// Maps each day key from the parser to four view ids: lunch text, dinner text, lunch
			// image, dinner image.
			HashMap<String, Integer[]> calendarResIds = PoiDataSheetFragment.calendarResIds;
			Map<String, OpeningDetail> openingsObjectList;
			// A parse failure abandons the calendar entirely, leaving the grid as inflated; the
			// stripe colour has already been consumed.
			try {
				openingsObjectList = OpeningTimesDetailsXMLParser.getOpeningsObjectList(mRestaurant.getOpening_times_details());
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			String until = getString(R.string.general_info_open_to);
			if (openingsObjectList != null && openingsObjectList.size() > 0) {
				for (Entry<String, OpeningDetail> entry : openingsObjectList.entrySet()) {
					try {
						TextView tvLunchBegin = (TextView) openings.findViewById(calendarResIds.get(entry.getKey())[0]);
						TextView tvDinnerBegin = (TextView) openings.findViewById(calendarResIds.get(entry.getKey())[1]);
						ImageView imgLunch=(ImageView) openings.findViewById(calendarResIds.get(entry.getKey())[2]);
						ImageView imgDinner=(ImageView) openings.findViewById(calendarResIds.get(entry.getKey())[3]);
						OpeningDetail detail = entry.getValue();
						int openColor;
						int closeColor;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							openColor = getResources().getColor(R.color.sand, null);
							closeColor = getResources().getColor(R.color.grey_ee, null);
						} else {
							openColor = getResources().getColor(R.color.sand);
							closeColor = getResources().getColor(R.color.grey_ee);
						}
						// Every day is reset to a blank, closed-coloured cell first, so a day with
						// no slot keeps the closed look.
						tvLunchBegin.setText(" ");
						tvLunchBegin.setBackgroundColor(closeColor);
						tvDinnerBegin.setText(" ");
						tvDinnerBegin.setBackgroundColor(closeColor);
						
						//Déjeuner
						if (!TextUtils.isEmpty(detail.getLunchBegin()) && !TextUtils.isEmpty(detail.getLunchEnd())) {
							tvLunchBegin.setText(detail.getLunchBegin() + " " + until + " " + detail.getLunchEnd());
							tvLunchBegin.setBackgroundColor(openColor);
							if(imgLunch!=null)
								imgLunch.setVisibility(View.GONE);
						} else if(imgLunch!=null)
							imgLunch.setVisibility(View.VISIBLE);
						//Dîner
						if (!TextUtils.isEmpty(detail.getDinerBegin()) && !TextUtils.isEmpty(detail.getDinerEnd())) {
							tvDinnerBegin.setText(detail.getDinerBegin() + " " + until + " " + detail.getDinerEnd());
							tvDinnerBegin.setBackgroundColor(openColor);
							if(imgDinner!=null)
								imgDinner.setVisibility(View.GONE);
						} else if(imgDinner!=null)
							imgDinner.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
				}
			}

		}
		else if (!TextUtils.isEmpty(mRestaurant.getOpening_times_txt())) {

			// Free-text fallback: the structured grid is hidden and the raw opening text is shown
			// in the message view.
			openings.findViewById(R.id.calendar_openings).setVisibility(View.GONE);
			String calendar = mRestaurant.getOpening_times_txt();
			if (calendarTxt != null) {
				calendarTxt.setVisibility(View.VISIBLE);
				calendarTxt.setText(calendar);
			}

		} else if (!TextUtils.isEmpty(mRestaurant.getOpening_times())) {

			// Keyed by character position 0 to 13; each entry gives a text view id and an image
			// view id.
			HashMap<Integer, Integer[]> calendarIntResIds = PoiDataSheetFragment.calendarIntResIds;
			String openingTimes = mRestaurant.getOpening_times();
			// Exactly 14 characters are required: seven days of lunch/dinner pairs, lunch at even
			// index i and dinner at i + 1. For example, "10" at positions 0 and 1 shows the first
			// lunch image and hides the first dinner image. Any other length leaves the grid
			// untouched.
			if (openingTimes.length() == 14) {
				for (int i = 0; i < 14; i += 2) {
					char lunch = openingTimes.charAt(i);

					TextView tvLunch = (TextView) openings.findViewById(calendarIntResIds.get(i)[0]);
					TextView tvDiner = (TextView) openings.findViewById(calendarIntResIds.get(i + 1)[0]);
					ImageView imgLunch = (ImageView) openings.findViewById(calendarIntResIds.get(i)[1]);
					ImageView imgDiner = (ImageView) openings.findViewById(calendarIntResIds.get(i + 1)[1]);

					tvLunch.setText("");
					tvDiner.setText("");

					if (lunch == '1') {
						imgLunch.setVisibility(View.VISIBLE);
					} else {
						imgLunch.setVisibility(View.GONE);
					}

					if (openingTimes.charAt(i + 1) == '1') {
						imgDiner.setVisibility(View.VISIBLE);
					} else {
						imgDiner.setVisibility(View.GONE);
					}
				}
			}
		} else {
			openings.setVisibility(View.GONE);
		}

	}

	/**
	 * Closures text is formatted by ClosuresXMLParser and shown one line per row. The section is
	 * hidden when the raw field or the formatted result is empty.
	 */
	private void initClosing() {

		LinearLayout closing_dates = (LinearLayout) this.findViewById(R.id.infos_closing_dates);

		if (!TextUtils.isEmpty(mRestaurant.getClosures())) {
			if (!getString(R.string.screen_type).equals("tablet"))
				closing_dates.setBackgroundColor(getZebraColor());

			String formattedClosuresString = ClosuresXMLParser.getFormattedClosuresString(mRestaurant.getClosures());
			if (!TextUtils.isEmpty(formattedClosuresString)) {
				// Windows line endings are normalised before splitting so no stray carriage return
				// stays on a line; "a\r\n\r\nb" yields "a", "" and "b", and the empty piece is
				// skipped.
				String[] splits = formattedClosuresString.replace("\r\n", "\n").split("\n");
				for (String string : splits) {
					if (!TextUtils.isEmpty(string)) {
						LayoutInflater getInflater;
						getInflater = getLayoutInflater();
						View v = getInflater.inflate(R.layout.infos_services_line, closing_dates, false);
						TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
						detailsKey.setText(string);
						closing_dates.addView(v);
					}
				}
			} else
				closing_dates.setVisibility(View.GONE);
		} else
			closing_dates.setVisibility(View.GONE);

	}

	/**
	 * The dish-type field holds pipe-separated keys, and the regex escapes the pipe because a bare
	 * | means alternation. Each key is looked up in DishTypesHelper; a key whose label is null or
	 * empty adds no row, so "A|B" with only A known adds one line.
	 */
	private void initSpecial() {

		LinearLayout linearCuisineSpecialitie = (LinearLayout) this.findViewById(R.id.infos_special);

		if (!TextUtils.isEmpty(mRestaurant.getDishes_type())) {
			if (!getString(R.string.screen_type).equals("tablet"))
				linearCuisineSpecialitie.setBackgroundColor(getZebraColor());

			String dishes_type = mRestaurant.getDishes_type();
			String[] dishesSpecial = dishes_type.split("\\|");
			for (int i = 0; i < dishesSpecial.length; i++) {
				String currentDishes = DishTypesHelper.getInstance().getDishesTypeWithKey(dishesSpecial[i]);
				if (currentDishes != null && !TextUtils.isEmpty(currentDishes)) {
					LayoutInflater getInflater;
					getInflater = getLayoutInflater();
					View v = getInflater.inflate(R.layout.infos_services_line, linearCuisineSpecialitie, false);
					TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
					detailsKey.setText(currentDishes);
					linearCuisineSpecialitie.addView(v);
				}
			}
		} else
			linearCuisineSpecialitie.setVisibility(View.GONE);
	}

	private void initCadre() {
		LinearLayout linearCadre = (LinearLayout) this.findViewById(R.id.infos_cadre);

		// Besides empty values, a field holding only a non-breaking space also hides the section.
		if (!TextUtils.isEmpty(mRestaurant.getOriginal_surroundings()) && !mRestaurant.getOriginal_surroundings().isEmpty()
				&& !mRestaurant.getOriginal_surroundings().equals("\u00A0")) {

			if (!getString(R.string.screen_type).equals("tablet"))
				linearCadre.setBackgroundColor(getZebraColor());

			String original_Surroundings = mRestaurant.getOriginal_surroundings();
			String[] originalSurroudings = original_Surroundings.split("\\|");
			for (int i = 0; i < originalSurroudings.length; i++) {
				String currentOriginalSurroundings = OriginalSurroundingsHelper.getInstance().getOriginalSurroundingsWithKey(originalSurroudings[i]);
				if (currentOriginalSurroundings != null && !TextUtils.isEmpty(currentOriginalSurroundings)) {
					LayoutInflater getInflater;
					getInflater = getLayoutInflater();
					View v = getInflater.inflate(R.layout.infos_services_line, linearCadre, false);
					TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
					detailsKey.setText(currentOriginalSurroundings);
					linearCadre.addView(v);
				}
			}
		} else
			linearCadre.setVisibility(View.GONE);
	}

	/**
	 * Same key-to-label pattern as the specialities section, using PayementModHelper labels for
	 * the pipe-separated payment keys.
	 */
	private void initPayments() {
		LinearLayout linearPaymentMethods = (LinearLayout) this.findViewById(R.id.infos_payment_methods);

		if (!TextUtils.isEmpty(mRestaurant.getPayment_mod())) {

			if (!getString(R.string.screen_type).equals("tablet"))
				linearPaymentMethods.setBackgroundColor(getZebraColor());

			String payment_mod = mRestaurant.getPayment_mod();
			String[] payementMod = payment_mod.split("\\|");
			for (int i = 0; i < payementMod.length; i++) {
				String currentpayementMod = PayementModHelper.getInstance().getPayementModTypesWithKey(payementMod[i]);
				if (currentpayementMod != null && !TextUtils.isEmpty(currentpayementMod)) {
					LayoutInflater getInflater;
					getInflater = getLayoutInflater();
					View v = getInflater.inflate(R.layout.infos_services_line, linearPaymentMethods, false);
					TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
					detailsKey.setText(currentpayementMod);
					linearPaymentMethods.addView(v);
				}
			}
		} else
			linearPaymentMethods.setVisibility(View.GONE);
	}

	/**
	 * Same pattern again for spoken languages, labels coming from LanguagesHelper.
	 */
	private void initLang() {
		LinearLayout linearLang = (LinearLayout) this.findViewById(R.id.infos_languages);

		if (!TextUtils.isEmpty(mRestaurant.getLanguages())) {
			if (!getString(R.string.screen_type).equals("tablet"))
				linearLang.setBackgroundColor(getZebraColor());

			String languages = mRestaurant.getLanguages();
			String[] languespecific = languages.split("\\|");
			for (int i = 0; i < languespecific.length; i++) {
				String currentSpecific = LanguagesHelper.getInstance().getLanguagesWithKey(languespecific[i]);
				if (currentSpecific != null && !TextUtils.isEmpty(currentSpecific)) {
					LayoutInflater getInflater;
					getInflater = getLayoutInflater();
					View v = getInflater.inflate(R.layout.infos_services_line, linearLang, false);
					TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
					detailsKey.setText(currentSpecific);
					linearLang.addView(v);
				}
			}
		} else
			linearLang.setVisibility(View.GONE);
	}

	/**
	 * The access field is XML parsed into Access items, and each item's description is split into
	 * lines, one row per non-empty line. Any exception is only logged, so rows added before the
	 * failure stay visible.
	 */
	private void initAcces() {
		LinearLayout linearAcces = (LinearLayout) this.findViewById(R.id.infos_acces);

		if (!TextUtils.isEmpty(mRestaurant.getAccess())) {
			if (!getString(R.string.screen_type).equals("tablet"))
				linearAcces.setBackgroundColor(getZebraColor());
		
			try {
				List<Access> listAccess = AccessXMLParser.getAccessList(mRestaurant.getAccess());
				if(listAccess!=null && listAccess.size()>0){
					for (Access access : listAccess) {
			
						if(access.getDescription()!=null){
							String[] splits = access.getDescription().replace("\r\n", "\n").split("\n");
							if(splits!=null && splits.length>0)
							for (String string : splits) {
								if(!TextUtils.isEmpty(string)){
									LayoutInflater getInflater;
									getInflater = getLayoutInflater();
									View v = getInflater.inflate(R.layout.infos_services_line, linearAcces, false);
									TextView detailsKey = (TextView) v.findViewById(R.id.info_service_line);
									detailsKey.setText(string);
									linearAcces.addView(v);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else
			linearAcces.setVisibility(View.GONE);
	}

	
	/**
	 * Affiche le restaurant.
	 */
	private void setupRestaurantView() {
		// The header view sits inside this activity's layout and is filled in place rather than
		// inflated.
		final View header = findViewById(R.id.header);
		fillHeader(mRestaurant, header);
	}

	/**
	 * Rempli la vue header avec les données restaurant.
	 */
	private void fillHeader(final Restaurant restaurant, final View header) {

		// The header's views are gathered into the same holder type the list adapter package uses,
		// so RestaurantComponent can fill the header like a list row.
		RestaurantViewHolder viewHolder = new RestaurantViewHolder();
		viewHolder.name = (TextView) header.findViewById(R.id.textViewName);
		viewHolder.address1 = (TextView) header.findViewById(R.id.address1);
		viewHolder.address2 = (TextView) header.findViewById(R.id.address2);

		viewHolder.bibGourmand = (ImageView) header.findViewById(R.id.imageViewBibGourmand);
		viewHolder.michelinStars = (ImageView) header.findViewById(R.id.imageViewMichelinStars);
		viewHolder.guideMichelinType = (TextView) header.findViewById(R.id.textViewTypeGuideMichelin);
		viewHolder.cookingType = (TextView) header.findViewById(R.id.textViewCookingType);
		viewHolder.plate = (ImageView) header.findViewById(R.id.imageViewPlate);
		viewHolder.distance = (TextView) header.findViewById(R.id.textViewDistance);

		viewHolder.ratingCount = (TextView) header.findViewById(R.id.textViewRate);
		viewHolder.ratingBar = (RatingBar) header.findViewById(R.id.ratingBarRestList);

		viewHolder.prices = (TextView) header.findViewById(R.id.textViewPrices);

		viewHolder.ratingLayout = (LinearLayout) header.findViewById(R.id.linearLayoutRestaurantRating);
		viewHolder.prices_CookingTypeLayout = (LinearLayout) header.findViewById(R.id.prices_CookingTypeLayout);
		viewHolder.openOrCloseLayout = (LinearLayout) header.findViewById(R.id.openOrCloseLayout);
		viewHolder.openOrCloseImg = (ImageView) header.findViewById(R.id.openOrCloseImg);
		viewHolder.openOrCloseText = (TextView) header.findViewById(R.id.openOrCloseText);

		try {
			// A SQLException from the shared filler is logged, and the header keeps whatever was
			// set before it.
			RestaurantComponent.layoutRestaurantHolderForHeader(this, restaurant, null, viewHolder);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// These run after the shared filler so their visibilities are final. Distance becomes
		// INVISIBLE, keeping its space, while the rating and price rows are removed with GONE when
		// the header layout contains them.
		viewHolder.distance.setVisibility(View.INVISIBLE);
		if(viewHolder.ratingLayout != null)
			viewHolder.ratingLayout.setVisibility(View.GONE);

		if(viewHolder.prices_CookingTypeLayout != null)
			viewHolder.prices_CookingTypeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends the screen-view statistic on every resume, including the first one after onCreate,
		// so returning to the screen counts again.
		sendStatViewWithParameters("datasheet.informations", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
	}

}
