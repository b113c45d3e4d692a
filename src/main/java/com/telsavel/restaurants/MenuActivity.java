/*
 * Shows every menu of one restaurant passed in the launching intent: a compact restaurant header,
 * a zebra-striped list of menus parsed from the restaurant's menu XML text, and book/call buttons.
 * onCreate drives the whole flow: toolbar setup, header, then parsing, menu binding and button
 * wiring. Each menu card is built by bindMenu, which assembles an HTML string of course headings
 * and dishes. addOrCRLFToString turns that string's newline and token markers into display text
 * before it is parsed. The restaurant field set in onCreate is read by every click handler and by
 * onResume's statistics call.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.sql.SQLException;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

public class MenuActivity extends GM21ActionBarActivity {

	private Restaurant mRestaurant;
	/**
	 * Static, so the stripe counter is shared by every instance; onCreate resets it before binding,
	 * so the first card is always grey.
	 */
	private static int mZebraIdx = 0;
	private static final int ZEBRA_GREY = R.color.light_gray_1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// force l'orientation portrait sur téléphone
		if (getString(R.string.screen_type).equals("phone")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.setContentView(R.layout.menu);

		initToolbar();
		ab.setTitle(R.string.datasheet_see_all_menus_navbar_title);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);

		// Assumes the intent always carries extras with a "restaurant" parcelable.
		mRestaurant = getIntent().getExtras().getParcelable("restaurant");
		setupRestaurantView();

		final LinearLayout ll = (LinearLayout) findViewById(R.id.menuComponent);

		List<GM21MenuItem> menuItems;
		try {
			// If parsing fails, no menus are bound, but initContacts still attaches the button
			// listeners before onCreate returns.
			menuItems = MenuXMLParser.getMenus(mRestaurant.getText_menu(), false);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			initContacts();
			return;
		}

		mZebraIdx = 0;
		bindMenuContent(menuItems, ll);
		initContacts();
	}

	private void initContacts() {
		Button book_button = (Button) findViewById(R.id.datasheet_contact_book);
		book_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only providers whose id starts with this prefix go through the in-app booking
				// helper; any other provider, or none, falls back to the not-bookable call prompt.
				if (mRestaurant != null && mRestaurant.getResa_provider() != null && mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
					
					// on utilise le helper centralisé pour la résa online
					BookingHelper helper = new BookingHelper();
					GM21ActionBarActivity.sendStatViewWithParameters("datasheet.book.clic", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
					helper.handleReservation(MenuActivity.this, mRestaurant, null);
				} else {
					showCallAlertMessage(getString(R.string.datasheet_restaurant_not_bookable), mRestaurant);
				}
			}
		});

		//si en tablette et resto pas reservable alors pas de bouton réservation
		if (getString(R.string.screen_type).equals("tablet") && mRestaurant != null && mRestaurant.getResa_provider() != null && !mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
			book_button.setVisibility(View.GONE);
		}
		
		if (getString(R.string.screen_type).equals("tablet")){

			// only for tablets
			// view the phone number
			final Button phone_button = (Button) findViewById(R.id.datasheet_contact_call);

			phone_button.setText(R.string.datasheet_view_number_button);
			phone_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//facebook log
					AppEventsLogger logger = AppEventsLogger.newLogger(MenuActivity.this, "YOUR_FACEBOOK_APP_ID");
					logger.logEvent("datasheet_tel_clic");

					//si le restaurant est en France ou en Allemagne
					if (mRestaurant.getCountry().equals("FRA")) {
						mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);
					}else if(mRestaurant.getCountry().equals("DEU")){
						mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);
					}

					if (!getString(R.string.screen_type).equals("tablet")) {
						CallManager.makeCall(MenuActivity.this, mRestaurant.getPhone(), mRestaurant.getPoiId(), DatasheetStatsHelper.getStatParams(mRestaurant, ""));
					} else {
						// Swaps the button for the number text, so a second tap is not possible
						// once the number is shown.
						TextView phone_text = (TextView) MenuActivity.this.findViewById(R.id.phoneNumber);
						Button phone_button = (Button) MenuActivity.this.findViewById(R.id.datasheet_contact_call);

						phone_button.setVisibility(View.GONE);
						phone_text.setText(mRestaurant.getPhone());
						phone_text.setVisibility(View.VISIBLE);
					}
				}
			});

			// PACK_10 --> pas de bouton d'appel
			if (mRestaurant.getPack_id().equals(PackType.PACK_10)){
				phone_button.setVisibility(View.GONE);
			}
			// pas de réservation dispo -> pas de bouton resa
			if (!mRestaurant.isResa()){
				book_button.setVisibility(View.GONE);
			}
		}
	}

	private int getZebraColor(Activity activity) {
		int colorI = 0;
		// Post-increment: the current value picks the colour, so counts 0, 2, 4 give grey and 1,
		// 3, 5 give white.
		if (mZebraIdx++ % 2 == 0) {
			colorI = ZEBRA_GREY;
		} else {
			colorI = R.color.white;
		}
		// From API 23 the theme-aware overload is used with a null theme; older releases only
		// offer the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return activity.getResources().getColor(colorI, null);
		} else {
			return activity.getResources().getColor(colorI);
		}
	}

	private void bindMenuContent(List<GM21MenuItem> menuItems, LinearLayout ll) {
		// An empty list adds nothing, and the stripe counter does not advance.
		if (menuItems.size() <= 0) {
			return;
		}

		for (GM21MenuItem item : menuItems) {
			// Only items with an empty or null id become cards; each one rendered takes the next
			// stripe colour.
			if (TextUtils.isEmpty(item.getId())) {
				bindMenu(item, ll, this, getZebraColor(this));
			}
		}
	}

	/**
	 * Builds one menu card and appends it to ll; public and static so any Activity can reuse it
	 * with its own colour.
	 */
	public static void bindMenu(GM21MenuItem menuItem, LinearLayout ll, Activity activity, int color) {
		LinearLayout child = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.menu_component, ll, false);
		StringBuilder txt = new StringBuilder();

		TextView menuLabel = (TextView) child.findViewById(R.id.menuLabel);
		menuLabel.setText(menuItem.getName());

		TextView menuPrice = (TextView) child.findViewById(R.id.menuPrice);
		// The currency string is appended straight after the price, with no separator added here.
		menuPrice.setText(menuItem.getPrice() + activity.getResources().getString(R.string.global_currency));

		TextView menuPrecision = (TextView) child.findViewById(R.id.menuPrecision);

		// The description view stays in its layout-defined visibility when the description is null
		// or empty.
		if (menuItem.getDescription() != null && !menuItem.getDescription().isEmpty()) {
			menuPrecision.setVisibility(View.VISIBLE);
			menuPrecision.setText(menuItem.getDescription());
		}

		String listAppetizers = menuItem.getAppetizers();
		String listMainCourses = menuItem.getMain_courses();
		String listCheeses = menuItem.getCheeses();
		String listDesserts = menuItem.getDesserts();

		// The appetizer heading is added whenever the list is non-null, even if it is an empty
		// string.
		if (listAppetizers != null) {
			txt.append("<b>" + activity.getResources().getString(R.string.promotion_courses_appetizers) + "</b><br><br>");
			txt.append(listAppetizers.trim());
		}
		// Later headings need text already present and a non-empty list, so a lone course has no
		// heading. Example: appetizers null, mains "Sole" gives just "Sole"; cheeses "Comté" then
		// adds the cheese heading before "Comté".
		if (txt.length() > 0 && listMainCourses != null && listMainCourses.length() > 0) {
			txt.append("<br><br><b>" + activity.getResources().getString(R.string.promotion_courses_main) + "</b><br><br>");
		}
		if (listMainCourses != null) {
			txt.append(listMainCourses.trim());
		}

		if (txt.length() > 0 && listCheeses != null && listCheeses.length() > 0) {
			txt.append("<br><br><b>" + activity.getResources().getString(R.string.promotion_courses_cheeses) + "</b><br><br>");
		}
		if (listCheeses != null) {
			txt.append(listCheeses.trim());
		}

		if (txt.length() > 0 && listDesserts != null && listDesserts.length() > 0) {
			txt.append("<br><br><b>" + activity.getResources().getString(R.string.promotion_courses_desserts) + "</b><br><br>");
		}
		if (listDesserts != null) {
			txt.append(listDesserts.trim());
		}

		// From API 24 the flag-taking overload is used; FROM_HTML_MODE_LEGACY keeps the older
		// block spacing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			TextView menuContent = (TextView) child.findViewById(R.id.menuContent);
			// Newline markers are converted to br tags before parsing, because the HTML parser
			// would otherwise collapse them into spaces.
			menuContent.setText(Html.fromHtml(addOrCRLFToString(txt.toString(), activity), Html.FROM_HTML_MODE_LEGACY));

		} else {
			TextView menuContent = (TextView) child.findViewById(R.id.menuContent);
			menuContent.setText(Html.fromHtml(addOrCRLFToString(txt.toString(), activity)));

		}

		child.setBackgroundColor(color);
		ll.addView(child);
	}

	/**
	 * Converts the source markers into displayable HTML. The replacement order matters: four
	 * newlines must be handled before three, or "\n\n\n\n" would match the three-newline rule
	 * first and leave one stray newline. Example: "A\n\n\n\nB" becomes "A<br>or-text<br>B", while
	 * "A\n\n\nB" becomes "A<br>and-text<br>B".
	 */
	private static String addOrCRLFToString(String str, Activity activity) {
		String ou_menu = activity.getResources().getString(R.string.datasheet_ou_menu);
		String et_menu = activity.getResources().getString(R.string.datasheet_et_menu);

		String ou = "<br>" + ou_menu + "<br>";
		String et = "<br>" + et_menu + "<br>";

		// The #SUPPT# and #CURRENCY# markers wrap a supplement price, opening with " (extra-text "
		// and closing with the euro sign and ")".
		return str.replaceAll("\n\n\n\n", ou).replaceAll("\n\n\n", et).replaceAll("#SUPPT#", " (" + activity.getResources().getString(R.string.datasheet_extra_menu) + " ").replaceAll("#CURRENCY#", "\u20ac)");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up arrow simply closes this screen and returns to the previous one.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setupRestaurantView() {
		View restaurantLayout = (View) findViewById(R.id.header);
		fillHeader(mRestaurant, restaurantLayout);
	}
	private void fillHeader(Restaurant r, View view){
		// Fills a list-row view holder from the header views so the shared list layout code can
		// draw this header too.
		RestaurantViewHolder holder = new RestaurantViewHolder();
		holder.name = (TextView) view.findViewById(R.id.textViewName);
		holder.address1 = (TextView) view.findViewById(R.id.address1);
		holder.address2 = (TextView) view.findViewById(R.id.address2);
		holder.bibGourmand = (ImageView) view.findViewById(R.id.imageViewBibGourmand);
		holder.michelinStars = (ImageView) view.findViewById(R.id.imageViewMichelinStars);
		holder.plate = (ImageView) view.findViewById(R.id.imageViewPlate);
		holder.guideMichelinType = (TextView) view.findViewById(R.id.textViewTypeGuideMichelin);
		holder.cookingType = (TextView) view.findViewById(R.id.textViewCookingType);
		holder.distance = (TextView) view.findViewById(R.id.textViewDistance);
		holder.ratingCount = (TextView) view.findViewById(R.id.textViewRate);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBarRestList);
		holder.prices = (TextView) view.findViewById(R.id.textViewPrices);
		holder.ratingLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRestaurantRating);
		holder.prices_CookingTypeLayout = (LinearLayout) view.findViewById(R.id.prices_CookingTypeLayout);

		// open or close
		holder.openOrCloseLayout = (LinearLayout) view.findViewById(R.id.openOrCloseLayout);
		holder.openOrCloseImg = (ImageView) view.findViewById(R.id.openOrCloseImg);
		holder.openOrCloseText = (TextView) view.findViewById(R.id.openOrCloseText);

		// An SQLException is only logged; the header stays partly filled, and the visibility
		// changes below still run.
		try {
			RestaurantComponent.layoutRestaurantHolderForHeader(MenuActivity.this, r, null, holder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// INVISIBLE rather than GONE, so the distance view keeps its space in the header layout.
		holder.distance.setVisibility(View.INVISIBLE);
		// These layouts may not exist in every header layout variant, hence the null checks before
		// hiding them.
		if(holder.ratingLayout!=null){
			holder.ratingLayout.setVisibility(View.GONE);
		}
		if(holder.prices_CookingTypeLayout!=null){
			holder.prices_CookingTypeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only on first display, so returning to this screen counts as
		// another view.
		sendStatViewWithParameters("datasheet.menu", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
	}
}
