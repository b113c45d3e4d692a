/*
 * Builds a restaurant detail sheet inside a support Fragment. onCreateView inflates a scrollable
 * layout and adds a child map fragment. Each onStart refills every section from the shared static
 * restaurant: contacts, menus, offers, guide, ratings, presentation, description, opening hours,
 * map, logo, photo slideshow and header. The sections share a zebra counter, so the background
 * colours alternate in the order the sections are filled. A main-thread handler drives a
 * five-second photo slideshow, a second handler sends a statistics view two seconds after each
 * fill, and a background task records the visit in history. The scroll position lives in a static
 * field, is saved in onPause and is restored on tablets, where a sticky header follows the scroll.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.appevents.AppEventsLogger;
import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.Constraint;
import com.garvetor.poi.mr.xml.business.DiscountVoucher;
import com.garvetor.poi.mr.xml.business.Exclusion;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.Inclusion;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.ConstraintType;
import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;
import com.garvetor.poi.mr.xml.enums.ExclusionType;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.InfoActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_OpenPdfActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetMapActivity;
import com.telsavel.restaurants.MenuActivity;
import com.telsavel.restaurants.PromoActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.RestaurantDescriptionActivity;
import com.telsavel.restaurants.adapter.PoiImageViewPagerAdapter;
import com.telsavel.restaurants.lazylist.ImageLoader;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.helpers.GM21Utils;
import com.telsavel.restaurants.online.ui.PricesUtilsDisplayer;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.online.ui.RestaurantReview;
import com.telsavel.restaurants.online.ui.UsefulInfoComponent;
import com.telsavel.restaurants.online.ui.ViewPagerScrollerHelper;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;
import com.telsavel.restaurants.utils.ConnectionDetector;
import com.telsavel.restaurants.utils.ui.ObservableScrollView;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

/**
 * Listens to the observable scroll view so a sticky header can follow the scroll. The map marker
 * and callout callbacks it implements have empty bodies. Every section is filled against the
 * static restaurant field, so all instances of this class render whichever restaurant was assigned
 * last.
 */
public class PoiDataSheetFragment extends Fragment implements MapFacade.OnMarkerAndCalloutListener,
        ObservableScrollView.Callbacks {

    /**
     * Points to the same activity as parent. It is set in onCreate and set to null in onDestroy,
     * so click handlers that use it must not run after the fragment is destroyed.
     */
    private Context context;
    /**
     * Its top edge is the lowest translation the sticky header may take in onScrollChanged, so the
     * header never moves above its place in the layout.
     */
    private View mPlaceholderView;
    /**
     * Static, so it is shared by every instance and outlives any one fragment. The argument
     * constructor, initRestaurantViews and a restored bundle in onCreate each overwrite it, and
     * the last write wins for all instances.
     */
    private static Restaurant restaurant;
    /**
     * onCreateView detaches this instance's previous view from its old parent before inflating
     * again, and onDestroy sets it back to null.
     */
    private View rootView;
    /**
     * Observed scroll view of the current layout. Its callbacks point back at this fragment, and
     * onPause reads its scroll offset into the static scrollY.
     */
    ObservableScrollView scrollView;
    /**
     * Host activity captured in onCreate. Many click handlers cast it to GM21ActionBarActivity, so
     * those paths throw ClassCastException if the host is another type.
     */
    private Activity parent;
    /**
     * Book button. initContacts shows it and then may hide it on tablets, depending on the
     * reservation provider and the resa flag.
     */
    private Button mContactBookBtn;

    /**
     * Call button. On tablets it is relabelled to reveal the number, and it is hidden for the
     * PACK_10 pack. cleanup fetches it again and restores its label and visibility.
     */
    private Button mContactCallBtn;


    /**
     * Filled by initUserActions and cleared in onDestroy. The click listeners are attached through
     * local copies of these views, not through the fields.
     */
    private ImageButton mUserActionAddReview;
    private ImageButton mUserActionAddPhoto;
    private ImageButton mUserActionAddToFavorites;
    private ImageButton mUserActionShare;

    /**
     * Section containers. Each is looked up by its own init method from rootView and set to null
     * in onDestroy, so they are valid only between a fill and destruction.
     */
    private LinearLayout mOffersContainer;
    private LinearLayout mGuideContainer;
    private RelativeLayout mRatesContainer;
    private LinearLayout mNewsContainer;
    private LinearLayout mMenusContainer;
    private LinearLayout mPresentationContainer;
    private LinearLayout mDescContainer;
    private LinearLayout mInfosContainer;

    /**
     * initOffers stops adding offer views once this many are shown. The full list is reached
     * through the button shown when more offers were counted.
     */
    private static final int MAX_VISIBLE_OFFERS = 2;
    private static final int MAX_VISIBLE_REVIEWS = 2;

    // Android object used inside code
    private LayoutInflater inflater;

    // Android handler which allows restaurant analytics request to be delayed
    private Handler afterDelayActionsHandler;

    // Indicates the delay to fire analytics request to host
    private static final int delayMs = 2000;

    // Runnable used to delay analytics messages
    private Runnable afterDelayActionsTask;

    // Tags used to save object into savedInstance bundle
    private static final String RESTAURANT_TAG = "restaurant";
    private static final String LIST_OR_DATASHEET_TAG = "listOrDatasheet";

    /**
     * When false, onCreate sets the action bar title to the restaurant name on first creation.
     * onStart always passes true to initRestaurantViews, which overwrites it.
     */
    private boolean listOrDatasheet;
    /**
     * Static scroll offset shared by all instances. It starts at -1, is reset to 0 by the argument
     * constructor, onCreateView and onDestroy, is saved in onPause and is reapplied on tablets
     * through scrollToPosition.
     */
    public static int scrollY = -1;

    public static int scrollX;



    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment. In
     * that case restaurant and listOrDatasheet come from the bundle in onCreate.
     */
    public PoiDataSheetFragment() {
    }


    // Zebra colors Switches
    private static final int ZEBRA_GREY = R.color.light_gray_1;
    /**
     * Zebra counter. Every getZebraColor call increments it, and an even value before the
     * increment gives grey. Only cleanup resets it, so a refill in onStart without cleanup starts
     * from the value left by the previous fill.
     */
    private int mZebraIdx = 0;

    private ArrayList<RestaurantReview> restaurantReviews;


    /**
     * Created on the thread that builds the fragment, which is the main thread in normal use. It
     * runs the slideshow runnable and is never replaced, so removeCallbacks on it stops the
     * slideshow.
     */
    private Handler handler = new Handler();
    // permanent objects

    MapFragment mapFragment;
    /**
     * Map facade fetched from mapFragment in initMapFragment. onPause unregisters its listeners
     * and onDestroy calls its onDestroy.
     */
    MapFacade map;

    /**
     * Photo pager, its media list, and the index last requested by the slideshow. The runnable
     * compares position with the adapter count to wrap back to the first image.
     */
    ViewPager mPager;
    ArrayList<MRMedia> mediasList;
    private int position = 0;
    PoiImageViewPagerAdapter adapter;

    /**
     * onResume sets this to true so that, on tablets, the next global layout callback skips one
     * sticky header update and then clears the flag.
     */
    boolean isFromResumeScroll = false;
    private TextView poi_image_srcname;
    /**
     * Maps a day key (an EnumDaysOpenings value) to four view ids: noon text, evening text, noon
     * cross and evening cross. initInfos uses it for detailed opening hours, and an unknown key
     * yields null.
     */
    public static final HashMap<String, Integer[]> calendarResIds = new HashMap<String, Integer[]>(7);
    /**
     * Maps a half-day slot from 0 to 13 to its text and cross view ids. Slots run Monday noon
     * first, even for noon and odd for evening, so slot = 2 × day + meal; for example, 5 is
     * Wednesday evening.
     */
    public static final HashMap<Integer, Integer[]> calendarIntResIds = new HashMap<Integer, Integer[]>(7);

    static {
        // Fills both lookup tables once when the class loads. Both are static and final, so every
        // instance reads the same id arrays.
        calendarResIds.put(EnumDaysOpenings.MONDAY.getValue(), new Integer[]{R.id.monday_noon, R.id.monday_evening, R.id.monday_noon_cross, R.id.monday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.TUESDAY.getValue(), new Integer[]{R.id.tuesday_noon, R.id.tuesday_evening, R.id.tuesday_noon_cross, R.id.tuesday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.WEDNESDAY.getValue(), new Integer[]{R.id.wednesday_noon, R.id.wednesday_evening, R.id.wednesday_noon_cross, R.id.wednesday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.THURSDAY.getValue(), new Integer[]{R.id.thursday_noon, R.id.thursday_evening, R.id.thursday_noon_cross, R.id.thursday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.FRIDAY.getValue(), new Integer[]{R.id.friday_noon, R.id.friday_evening, R.id.friday_noon_cross, R.id.friday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.SATURDAY.getValue(), new Integer[]{R.id.saturday_noon, R.id.saturday_evening, R.id.saturday_noon_cross, R.id.saturday_evening_cross});
        calendarResIds.put(EnumDaysOpenings.SUNDAY.getValue(), new Integer[]{R.id.sunday_noon, R.id.sunday_evening, R.id.sunday_noon_cross, R.id.sunday_evening_cross});

        // The integer table pairs each slot with its cross icon so a 14-character opening string
        // can be walked two characters at a time.
        calendarIntResIds.put(0, new Integer[]{R.id.monday_noon, R.id.monday_noon_cross});
        calendarIntResIds.put(1, new Integer[]{R.id.monday_evening, R.id.monday_evening_cross});

        calendarIntResIds.put(2, new Integer[]{R.id.tuesday_noon, R.id.tuesday_noon_cross});
        calendarIntResIds.put(3, new Integer[]{R.id.tuesday_evening, R.id.tuesday_evening_cross});

        calendarIntResIds.put(4, new Integer[]{R.id.wednesday_noon, R.id.wednesday_noon_cross});
        calendarIntResIds.put(5, new Integer[]{R.id.wednesday_evening, R.id.wednesday_evening_cross});

        calendarIntResIds.put(6, new Integer[]{R.id.thursday_noon, R.id.thursday_noon_cross});
        calendarIntResIds.put(7, new Integer[]{R.id.thursday_evening, R.id.thursday_evening_cross});

        calendarIntResIds.put(8, new Integer[]{R.id.friday_noon, R.id.friday_noon_cross});
        calendarIntResIds.put(9, new Integer[]{R.id.friday_evening, R.id.friday_evening_cross});


        calendarIntResIds.put(10, new Integer[]{R.id.saturday_noon, R.id.saturday_noon_cross});
        calendarIntResIds.put(11, new Integer[]{R.id.saturday_evening, R.id.saturday_evening_cross});

        calendarIntResIds.put(12, new Integer[]{R.id.sunday_noon, R.id.sunday_noon_cross});
        calendarIntResIds.put(13, new Integer[]{R.id.sunday_evening, R.id.sunday_evening_cross});
    }

    /**
     * Stores the restaurant into the static field and resets the shared scroll offset. The
     * framework does not call this constructor when it recreates the fragment, which is why
     * onSaveInstanceState writes both values to the bundle.
     */
    public PoiDataSheetFragment(Restaurant restaurant, boolean listOrDatasheet) {
        this.listOrDatasheet = listOrDatasheet;
        PoiDataSheetFragment.restaurant = restaurant;
        PoiDataSheetFragment.scrollY = 0;
        isFromResumeScroll = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detach the cached root view from its previous parent
        if (rootView != null) {
            // Removes the previous root view from its parent before inflating again. After this
            // method the field points to the new view, and the old one is released.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            // A fresh layout always starts at the top, and the pending resume skip is cancelled
            // because there is no saved position to protect yet.
            scrollY = 0;
            isFromResumeScroll = false;
            // attachToRoot is false because the framework attaches the returned view to container
            // itself.
            rootView = inflater.inflate(R.layout.restaurant_datasheet, container, false);
            scrollView = (ObservableScrollView) rootView.findViewById(R.id.restaurant_datasheet_scroll_view);
            // Routes scroll changes to onScrollChanged, which moves the sticky header.
            scrollView.setCallbacks(this);
            mPlaceholderView = rootView.findViewById(R.id.placeholder);
            // The screen_type string resource is "tablet" or "phone" and chooses between the two
            // layouts' behaviour throughout this class.
            if (getActivity().getString(R.string.screen_type).equals("tablet")) {

                // On tablets every global layout pass reapplies the sticky header offset for the
                // current scroll. The first pass after onResume is skipped so the restore in
                // scrollToPosition is not overridden, and the flag is then cleared.
                ViewTreeObserver vto = scrollView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isFromResumeScroll) {
                            onScrollChanged(scrollView.getScrollY());
                        } else {
                            isFromResumeScroll = false;
                        }
                    }
                });
            }


            // Builds map options with the authentication key from resources, zoom level 16 and a
            // 1000 ms location timeout.
            MapOptions mapOptions = MapOptions.Builder.create()
                    .setAuthKey(getString(R.string.authKey))
                    .setZoom(16).setLocationTimeOutMs(1000)
                    .build();

            // A new map fragment is created on every onCreateView. initMapFragment later reads its
            // map, so this must have run before onStart fills the sections.
            mapFragment = MapFragment.newInstance(mapOptions);


            // Uses the child fragment manager so the map follows this fragment's lifecycle. The
            // map is placed in mapContainer of the layout just inflated.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            int mapFragmentContainerId = R.id.mapContainer;
            fragmentTransaction.add(mapFragmentContainerId, mapFragment);
            fragmentTransaction.commit();
        } catch (InflateException e) {
            e.printStackTrace();
        }


        // This sheet contributes no options menu items to the host.
        setHasOptionsMenu(false);
        return rootView;
    }

    /**
     * Public entry point that fills every section, called from onStart with listOrDatasheet forced
     * to true. The order matters: each section takes a zebra colour in turn, so reordering changes
     * which blocks are grey. initAfterDelayTask must also run before setupRestaurantView, because
     * fireAfterDelay uses the handler it creates.
     */
    public void initRestaurantViews(Restaurant restaurant, boolean listOrDatasheet) {
        this.listOrDatasheet = listOrDatasheet;
		PoiDataSheetFragment.restaurant = restaurant;
		// Nothing is filled without both a restaurant and an inflated view, and every init method
		// below assumes a non-null restaurant.
		if (restaurant != null && rootView != null) {
			// fill contact panel
			initContacts();

			// Wires the favourite and share buttons. Review and photo only get their fields set.
			initUserActions();

			// fill menus
			initMenus();

			// fill offers
			initOffers();

			// fill guide
			initGuide();

			// fill rates badge
			initRates();

			// fill presentation
			initPresentation();

			// fill desc
			initDesc();

			// init useful infos
			initInfos();

			// init map
			initMapView();

			// init logo
			initLogo();

			// initialize delayed actions task to be fired a bit later
			initAfterDelayTask();

			// fill restaurant information and schedule the statistics request
			setupRestaurantView();

			// record the restaurant in the viewed history
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, plain execute runs AsyncTasks serially, so the thread pool
				// executor is used to let the history insert run without waiting behind other
				// tasks.
				new insertToHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Before Honeycomb, execute already runs on a pool.
				new insertToHistory().execute();
			}
		}
	}

    /**
     * Writes the current time in milliseconds and the POI id into the history table off the main
     * thread. It reads the static restaurant when it runs, so a restaurant swapped in meanwhile is
     * the one recorded. The result is ignored.
     */
    private class insertToHistory extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Guards against the static restaurant having been cleared before the background work
            // starts.
            if (restaurant != null)
                MySQLiteHelper.getInstance().insertPoiToPoisHistoryTable(Calendar.getInstance().getTimeInMillis(), restaurant.getPoiId());

            // The return value is unused because onPostExecute does nothing.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {

        }
    }

    /**
     * Restores the restaurant and flag from the bundle if present, then captures the activity,
     * context and inflater. This must run before any init method, since they all rely on parent
     * and context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only if present, so a bundle saved while restaurant was null keeps the
        // current static value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(RESTAURANT_TAG))
                restaurant = savedInstanceState.getParcelable(RESTAURANT_TAG);
            if (savedInstanceState.containsKey(LIST_OR_DATASHEET_TAG))
                listOrDatasheet = savedInstanceState.getBoolean(LIST_OR_DATASHEET_TAG);
        }
        // keep a copy of the activity
        parent = this.getActivity();

        // Both fields hold the same activity, and click handlers use either one.
        context = parent;

        // init the layoutInflater Object
        inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sets the title only on first creation, not after recreation. It applies only when
        // listOrDatasheet is false, and the name is upper-cased with the default locale.
        if (savedInstanceState == null) {

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (restaurant != null && !listOrDatasheet) {
                actionBar.setTitle(restaurant.getName().toUpperCase());
            }
        }
    }

    /**
     * Configures the book and call buttons, the tablet opening-times button and the website row.
     * Visibility is decided from the reservation provider, the screen type, the pack, the resa
     * flag and the PRO visibility.
     */
    private void initContacts() {

        // Fill contacts buttons
        if (rootView != null) {
            // The book button is first made visible, and later checks in this method may hide it
            // on tablets.
            mContactBookBtn = (Button) rootView.findViewById(R.id.datasheet_contact_book);
            mContactBookBtn.setVisibility(View.VISIBLE);


            // A booking is started only when the reservation provider string starts with the
            // "provId:LB|poiId:" prefix. Otherwise a dialog explains that the restaurant is not
            // bookable and offers a call instead.
            mContactBookBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The provider and restaurant are read at click time, so they reflect the
                    // static restaurant when the button is tapped.
                    if (restaurant != null && restaurant.getResa_provider() != null
                            && restaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
                        BookingHelper bookingHelper = new BookingHelper();
                        ((GM21ActionBarActivity) parent).sendStatViewWithParameters("datasheet.book.clic", DatasheetStatsHelper.getStatParams(restaurant, ""));
                        bookingHelper.handleReservation(parent, restaurant, null);
                    } else {
                        showCallAlertMessage(getActivity().getString(R.string.datasheet_restaurant_not_bookable));
                    }
                }

            });
            // On tablets the book button is hidden when a provider is set but lacks the prefix.
            // With no provider at all, this check leaves it alone, and the resa check further down
            // may still hide it.
            if (restaurant != null && restaurant.getResa_provider() != null && !restaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
                if (getActivity().getString(R.string.screen_type).equals("tablet"))
                    mContactBookBtn.setVisibility(View.GONE);
            }

            // The call button is optional in the layout, so all call wiring is skipped when the
            // view is absent.
            if (rootView.findViewById(R.id.datasheet_contact_call) != null) {
                mContactCallBtn = (Button) rootView.findViewById(R.id.datasheet_contact_call);
                // On tablets the button first reveals the number instead of dialling.
                if (getActivity() != null) {
                    if (getActivity().getString(R.string.screen_type).equals("tablet"))
                        mContactCallBtn.setText(R.string.datasheet_view_number_button);


                    // The handler logs an app event and regenerates the international phone for
                    // France or Germany. It then dials on phones or reveals the number on tablets,
                    // and sends the tel-click statistic in both cases.
                    mContactCallBtn.setOnClickListener(new OnClickListener() {

                        public void onClick(View arg0) {

                            AppEventsLogger logger = AppEventsLogger.newLogger(parent, "YOUR_FACEBOOK_APP_ID");
                            logger.logEvent("datasheet_tel_clic");


                            // Only the country codes FRA and DEU trigger the regeneration. For any
                            // other country the stored phone is used as it is.
                            if (restaurant.getCountry().equals("FRA")) {
                                restaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);
                            } else if (restaurant.getCountry().equals("DEU")) {
                                restaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);
                            }

                            // Phones hand the number, POI id and statistics parameters to
                            // CallManager. Tablets replace the button with the phone number text,
                            // and cleanup later reverses this.
                            if (!getActivity().getString(R.string.screen_type).equals("tablet")) {
                                // Call POI method
                                CallManager.makeCall(parent,
                                        restaurant.getPhone(),
                                        restaurant.getPoiId(), DatasheetStatsHelper.getStatParams(restaurant, ""));
                            } else {
                                TextView phoneNumber = (TextView) rootView.findViewById(R.id.phoneNumber);
                                mContactCallBtn.setVisibility(View.GONE);

                                phoneNumber.setText(restaurant.getPhone());
                                phoneNumber.setVisibility(View.VISIBLE);

                            }

                            ((GM21ActionBarActivity) parent).sendStatViewWithParameters("datasheet.tel.clic", DatasheetStatsHelper.getStatParams(restaurant, ""));
                        }
                    });


                    // disable call button in the case of "Pack10"
                    if (restaurant.getPack_id().equals(PackType.PACK_10)) {
                        mContactCallBtn.setVisibility(View.GONE);
                    } else {
                        mContactCallBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            // On tablets a restaurant without the resa flag never shows the book button, whatever
            // the provider checks above decided.
            if (getActivity().getString(R.string.screen_type).equals("tablet") && !restaurant.isResa()) {
                mContactBookBtn.setVisibility(View.GONE);
            }


            // On tablets the opening-times button appears only when detailed opening hours exist.
            // INVISIBLE keeps its space in the row, unlike GONE.
            if (rootView != null) {
                if (getActivity().getString(R.string.screen_type).equals("tablet")) {
                    if(rootView.findViewById(R.id.opening_times_btn)!=null) {
                        LinearLayout opening_times_btn = (LinearLayout) rootView.findViewById(R.id.opening_times_btn);


                        if (!TextUtils.isEmpty(restaurant.getOpening_times_details())) {
                            opening_times_btn.setVisibility(View.VISIBLE);
                            opening_times_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InfoActivity.startActivity(parent, restaurant);
                                }
                            });
                        } else {
                            opening_times_btn.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }


            // The website row is shown only when address_mail exists, PRO visibility is 1, the web
            // field is non-empty and the pack is not PACK_10.
            LinearLayout open_email = (LinearLayout) rootView.findViewById(R.id.open_email);
            final TextView address_mail = (TextView) rootView.findViewById(R.id.address_mail);
            if (address_mail != null && (restaurant.getPro_visibility() == 1) && !TextUtils.isEmpty(restaurant.getWeb()) && restaurant.getPack_id() != PackType.PACK_10) {

                open_email.setVisibility(View.VISIBLE);
                address_mail.setVisibility(View.VISIBLE);
                final String webLink;
                if (restaurant.getWeb().startsWith("http://") || restaurant.getWeb().startsWith("https://")) {
                    webLink = restaurant.getWeb();

                } else {
                    webLink = "http://" + restaurant.getWeb();

                }
                // Opens the link with ACTION_VIEW through the activity and then sends datasheet
                // statistics.
                address_mail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent website = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(webLink));
                        context.startActivity(website);
                        DatasheetStatsHelper.sendStatistics(restaurant, "", (GM21ActionBarActivity) context);


                    }
                });
            } else {
                address_mail.setVisibility(View.GONE);
                open_email.setVisibility(View.GONE);
            }

        }


    }


    // UTILITIES
    private int getZebraColor() {
        // Picks grey when the counter is even before its increment and white when it is odd. Three
        // calls from 0 therefore give grey, white and grey, leaving the counter at 3.
        int res = R.color.white;
        if (mZebraIdx++ % 2 == 0)
            res = ZEBRA_GREY;

        // From Marshmallow on, the theme-aware getColor overload is used, and older versions fall
        // back to the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return getActivity().getResources().getColor(res, null);
        } else {
            return getActivity().getResources().getColor(res);
        }

    }

    // A price that is not a number is still shown as written.
    private static boolean hasDisplayablePrice(String price) {
        // Truncates the parsed value to an int and requires it to be above zero. "12.5" gives 12
        // and true, "0.4" gives 0 and false, "-3" gives false, and a non-numeric text such as
        // "free" gives true.
        try {
            return (int) Float.parseFloat(price) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Stores the four action buttons in fields and gives favourites and share a click handler that
     * disables the button for one second, so a second tap within that time is ignored.
     */
    private void initUserActions() {
        // Fill user action buttons
        if (rootView != null) {
            mUserActionAddReview = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_review);
            mUserActionAddPhoto = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_photo);
            mUserActionAddToFavorites = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_favorites);
            mUserActionShare = (ImageButton) rootView.findViewById(R.id.datasheet_action_share);

            // Local copies that the anonymous listeners capture, since they are effectively final.
            ImageButton addReview = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_review);
            ImageButton addPhoto = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_photo);
            ImageButton addToFavorites = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_favorites);
            ImageButton share = (ImageButton) rootView.findViewById(R.id.datasheet_action_share);

            // add favorite
            addToFavorites.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabled before the action runs and re-enabled by the delayed runnable 1000
                    // ms later.
                    addToFavorites.setEnabled(false);
                    addToFavorites.setClickable(false);

                    // In the shown code this only sends the favourite statistic and clears
                    // lastActivityName.
                    addToFavorites();
                    // A new Handler on the current looper schedules the re-enable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (addToFavorites != null) {
                                addToFavorites.setEnabled(true);
                                addToFavorites.setClickable(true);


                            }
                        }
                    }, 1000);
                }
            });

            // share
            share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same one-second lock as for favourites, around opening the share chooser.
                    share.setEnabled(false);
                    share.setClickable(false);
                    showShareDialog(restaurant);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (share != null) {
                                share.setEnabled(true);
                                share.setClickable(true);


                            }
                        }
                    }, 1000);


                }
            });
        }

    }

    /**
     * Parses vouchers and menus, counts the offers that have not expired, and renders at most
     * MAX_VISIBLE_OFFERS of them. Each offer gets a price, type label, title, target, dates, a
     * collapsible details block and an optional book button. A button to the full list appears
     * when more than two were counted.
     */
    private void initOffers() {
        // Fill offers
        if (rootView != null) {
            mOffersContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_offers_container);
            TextView title = (TextView) rootView.findViewById(R.id.datasheet_offer_title);


            // Parse menu in order to know if we have to add prices
            List<Voucher> voucherList = null;
            // Live-booking restaurants, identified by the same provider prefix as the book button,
            // use the live-booking voucher parser, and all others use the plain one.
            boolean isLiveBooking = !TextUtils.isEmpty(restaurant.getResa_provider()) && restaurant.getResa_provider().startsWith("provId:LB|poiId:");
            // Any parse failure is swallowed and leaves voucherList null. The count then stays 0,
            // and the whole offers section is hidden.
            try {
                if (isLiveBooking)
                    voucherList = LivebookingVouchersXMLParser.getVouchers(restaurant.getVouchers());
                else
                    voucherList = VouchersXMLParser.getVouchers(restaurant.getVouchers());
            } catch (Exception e) {
            }


            // When this stays null, special-menu vouchers are still shown, but without their
            // course list.
            List<GM21MenuItem> menuList = null;

            try {
                // If the menu XML cannot be parsed, the offers still show, without the menus' courses.
                menuList = MenuXMLParser.getMenus(restaurant.getText_menu(), true);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                Log.i("TAG", " exceptions menus " + e.toString());
            }


            // An offer still counts on its last day because one day is added to its end before
            // comparing. An end at today's midnight becomes tomorrow's midnight, which is after
            // now.
            Date today = new Date();
            int countOffers = 0;
            // Only vouchers with an end date are counted here. The display loop below also accepts
            // vouchers without one, so those can appear without adding to the count.
            if (restaurant.getVouchers() != null && restaurant.getVouchers().length() > 0 && voucherList != null) {

                for (Voucher voucher : voucherList) {
                    if (voucher.getEnd() != null && GM21Utils.addDaysToDate(voucher.getEnd(), 1).compareTo(today) >= 0)
                        countOffers++;
                }
            }
            // Zero counted offers hides the section without taking a zebra colour.
            if (countOffers > 0) {
                mOffersContainer.setVisibility(View.VISIBLE);
                // The quantity string picks singular or plural from the count, and the count is
                // added in brackets, for example "<plural title> (3)".
                title.setText(rootView.getResources().getQuantityString(R.plurals.offer_title, countOffers) + " (" + countOffers + ")");
                mOffersContainer.setBackgroundColor(getZebraColor());
                // The inner layout is emptied before filling so that a refill from onStart does
                // not duplicate offer views. The clearing is skipped while the activity is
                // finishing.
                final LinearLayout mOffersContainerLayout = (LinearLayout) rootView.findViewById(R.id.datasheet_offers_container_layout);
                if (mOffersContainerLayout != null)
                    if (!getActivity().isFinishing()) {
                        mOffersContainerLayout.removeAllViews();
                    }
                // Counts the offer views actually added, for the MAX_VISIBLE_OFFERS cut-off.
                int i = 0;
                for (final Voucher voucher : voucherList) {
                    if (voucher.getEnd() == null || GM21Utils.addDaysToDate(voucher.getEnd(), 1).compareTo(today) >= 0) {

                        // fill view
                        View offerView = parent.getLayoutInflater().inflate(R.layout.datasheet_offer, mOffersContainer, false);

                        // check if voucher is a special menu or not
                        GM21MenuItem specialMenu = null;

                        // A SpecialMenuVoucher is paired with the parsed menu that has the same
                        // id, and the first match wins. Without menus or an id, specialMenu stays
                        // null.
                        if (voucher instanceof SpecialMenuVoucher && voucher.getId() != null && menuList != null && menuList.size() > 0) {
                            for (GM21MenuItem menu : menuList) {
                                if (menu.getId() != null && menu.getId().equals(voucher.getId())) {
                                    specialMenu = menu;
                                    break;
                                }
                            }
                        }


                        // Records whether a price was shown. The type label below chooses its
                        // wording from it.
                        boolean hasPrice = false;

                        // The voucher's own price wins over the special menu's price. A numeric
                        // "19.90" is shown as " 19€" because of the int cast, and a non-numeric
                        // price falls into the catch and is shown as written.
                        if (!TextUtils.isEmpty(voucher.getPrice()) && hasDisplayablePrice(voucher.getPrice())) {
                            try{
                            ((TextView) offerView.findViewById(R.id.offer_price)).setText(" " + (int) Float.parseFloat(voucher.getPrice()) + "\u20ac");
                            }catch(NumberFormatException e){
                                ((TextView)offerView.findViewById(R.id.offer_price)).setText(" "+voucher.getPrice()+"\u20ac");
                            }
                            // hasPrice is also set on the non-numeric path, so the price-aware
                            // label is used there too.
                            hasPrice = true;


                        } else if (specialMenu != null && !TextUtils.isEmpty(specialMenu.getPrice()) && hasDisplayablePrice(specialMenu.getPrice())) {
                            try {
                                ((TextView) offerView.findViewById(R.id.offer_price)).setText(" " + (int) Float.parseFloat(specialMenu.getPrice()) + "\u20ac");
                            }
                            catch (NumberFormatException e) {
                                ((TextView) offerView.findViewById(R.id.offer_price)).setText(" " + specialMenu.getPrice() + "\u20ac");
                            }
                            hasPrice = true;
                        } else {
                            ((TextView) offerView.findViewById(R.id.offer_price)).setText("");
                        }

                        // Optional sales-event badge, resolved from the voucher's first thematic
                        // code.
                        NetworkImageView salesEventIcon = (NetworkImageView) offerView.findViewById(R.id.salesEventImageView);

                        // thematics of the voucher
                        List<String> thematics = voucher.getThematics();

                        // thematicCode
                        String thematicCode = null;
                        // With no thematics the code stays null, and that null is passed to the
                        // sales-event lookup.
                        if (thematics != null && thematics.size() > 0) {
                            thematicCode = thematics.get(0);
                        }
                        MRO_SaleEventObject salesDetailsObject = MRO_SalesEventsManager.getSaleEventForCode(thematicCode);

                        // The badge is shown only when an event was found and has a large logo
                        // URL, which is loaded through the application's image loader. Otherwise
                        // it is hidden.
                        if (salesEventIcon != null) {
                            if (salesDetailsObject != null) {
                                if (salesDetailsObject.getLogoUrlLargeString() != null) {

                                    salesEventIcon.setImageUrl(salesDetailsObject.getLogoUrlLargeString(), MRO_Application.getInstance().getImageLoader());
                                    salesEventIcon.setVisibility(View.VISIBLE);
                                } else {
                                    salesEventIcon.setImageDrawable(null);
                                    salesEventIcon.setVisibility(View.GONE);
                                }
                            } else {
                                salesEventIcon.setVisibility(View.GONE);
                            }
                        }
                        // The price row starts visible, and only the treat type hides it again
                        // below.
                        offerView.findViewById(R.id.offer_price).setVisibility(View.VISIBLE);


                        // The label defaults to the special-menu wording, with or without a price.
                        // The discount types, treat and special_menu replace it, and any other
                        // type keeps the default.
                        if (voucher.getType() != null) {
                            int promoTypeResId = hasPrice ? R.string.datasheet_offer_type_special_menu : R.string.datasheet_offer_type_special_menu_simple;

                            if (voucher.getType().equals("bill_discount") || voucher.getType().equals("menu_discount")) {
                                promoTypeResId = R.string.datasheet_offer_type_discount;


                            } else if (voucher.getType().equals("treat")) {
                                promoTypeResId = R.string.datasheet_offer_type_treat;
                                offerView.findViewById(R.id.offer_price).setVisibility(View.GONE); // pas de prix pour les promos de type "treat"
                            } else if (voucher.getType().equals("special_menu")) {
                                promoTypeResId = hasPrice ? R.string.datasheet_offer_type_real_special_menu : R.string.datasheet_offer_type_real_special_menu_simple;
                            }

                            ((TextView) offerView.findViewById(R.id.offer_type)).setText(promoTypeResId);
                        }
                        // Holds the discount suffix that is added to the title for discount
                        // vouchers.
                        String s = "";
                        // title
                        if (!TextUtils.isEmpty(voucher.getName())) {
                            ((TextView) offerView.findViewById(R.id.offer_title)).setText(voucher.getName());
                            ((TextView) offerView.findViewById(R.id.offer_title)).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) offerView.findViewById(R.id.offer_title)).setVisibility(View.GONE);
                        }

                        // For discount types the title gets the integer discount and a bill or
                        // menu suffix, so a value of 20.0 turns "Name" into "Name (20<suffix>)".
                        // The suffix is added even when the title view was hidden because the name
                        // is empty.
                        if (voucher.getType() != null && (voucher.getType().equals("bill_discount") || voucher.getType().equals("menu_discount"))) {
                            int offerDiscountTypeResId = R.string.datasheet_offer_percent_bill_discount;

                            if (voucher.getType().equals("bill_discount")) {
                                offerDiscountTypeResId = R.string.datasheet_offer_percent_bill_discount;
                            } else if (voucher.getType().equals("menu_discount")) {
                                offerDiscountTypeResId = R.string.datasheet_offer_percent_menu_discount;
                            }

                            if (voucher instanceof DiscountVoucher) {
                                s = (int) ((DiscountVoucher) voucher).getDiscountValue() + parent.getString(offerDiscountTypeResId);
                                ((TextView) offerView.findViewById(R.id.offer_title)).setText(((TextView) offerView.findViewById(R.id.offer_title)).getText() + " (" + s + ")");
                            }

                        }


                        // dates
                        final TextView dates = (TextView) offerView.findViewById(R.id.offer_dates);


                        // Arrow that flips between down and up as the details block is toggled.
                        final ImageView open_offer_desc = (ImageView) offerView.findViewById(R.id.open_offer_desc);

                        // target
                        if (voucher.getTarget() != null && !voucher.getTarget().isEmpty()) {
                            String promoTarget = voucher.getTarget();
                            ((TextView) offerView.findViewById(R.id.offer_discount)).setVisibility(View.VISIBLE);
                            ((TextView) offerView.findViewById(R.id.offer_discount)).setText(promoTarget);
                        } else {
                            ((TextView) offerView.findViewById(R.id.offer_discount)).setVisibility(View.GONE);
                        }



                        // Dates use dd/MM/yyyy in the default locale. Equal start and end give the
                        // single-day text, both give a period, one alone gives a from or until
                        // text, and with neither the line is hidden.
                        dates.setVisibility(View.VISIBLE);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        if (voucher.getStart() != null && voucher.getEnd() != null) {
                            if (voucher.getStart().equals(voucher.getEnd())) {
                                dates.setText(parent.getString(R.string.promotion_validity_day, sdf.format(voucher.getStart())));
                            } else {
                                dates.setText(parent.getString(R.string.promotion_validity_period, sdf.format(voucher.getStart()), sdf.format(voucher.getEnd())));
                            }
                        } else if (voucher.getStart() != null && voucher.getEnd() == null) {
                            dates.setText(parent.getString(R.string.promotion_validity_start, sdf.format(voucher.getStart())));
                        } else if (voucher.getStart() == null && voucher.getEnd() != null) {
                            dates.setText(parent.getString(R.string.promotion_validity_end, sdf.format(voucher.getEnd())));
                        } else
                            dates.setVisibility(View.GONE);

                        if (voucher.getProvider().equals("LB"))
                            dates.setText(dates.getText().toString());


                        // menu infos
                        final LinearLayout detailsContainerLayout = (LinearLayout) offerView.findViewById(R.id.offer_details_container_layout);
                        final LinearLayout detailsContainer = (LinearLayout) offerView.findViewById(R.id.offer_details_container);
                        final LinearLayout detailsContainerNextInfosMain = (LinearLayout) offerView.findViewById(R.id.offer_details_container_layout_next_infos_main);
                        final LinearLayout detailsContainerNextInfos = (LinearLayout) offerView.findViewById(R.id.offer_details_container_layout_next_infos);
                        // Both the fixed and the collapsible parts are emptied first, unless the
                        // activity is gone or finishing.
                        if (getActivity() != null)
                            if (!getActivity().isFinishing()) {
                                detailsContainerLayout.removeAllViews();
                                detailsContainerNextInfos.removeAllViews();
                            }
                        detailsContainerLayout.setOrientation(LinearLayout.VERTICAL);
                        detailsContainer.setVisibility(View.VISIBLE);
                        detailsContainerNextInfos.setVisibility(View.VISIBLE);

                        // The details start collapsed. The special-menu, service, constraint and
                        // exclusion blocks each make the main details wrapper visible when they
                        // add content.
                        detailsContainerNextInfosMain.setVisibility(View.GONE);
                        detailsContainerNextInfos.setVisibility(View.GONE);
                        open_offer_desc.setVisibility(View.VISIBLE);
                        // Tapping anywhere on the offer toggles the collapsible details and swaps
                        // the arrow between up and down.
                        offerView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (detailsContainerNextInfos.getVisibility() == View.GONE) {
                                    detailsContainerNextInfos.setVisibility(View.VISIBLE);
                                    open_offer_desc.setImageResource(R.drawable.but_datasheet_arrow_up);
                                } else {
                                    detailsContainerNextInfos.setVisibility(View.GONE);
                                    open_offer_desc.setImageResource(R.drawable.but_datasheet_arrow_down);
                                }

                            }

                        });

                        // if it is a special menu
                        if (specialMenu != null && specialMenu.getId() != null && specialMenu.getId().equals(voucher.getId())) {


    // add menu
                            LinearLayout menuLayout = (LinearLayout) parent.getLayoutInflater().inflate(R.layout.offer_special_menu, detailsContainerLayout, false);
                            TextView priceTextView = (TextView) menuLayout.findViewById(R.id.special_menu_price);
                            // The menu price is formatted into the price title string as written,
                            // not truncated like the offer price above.
                            priceTextView.setText(parent.getString(R.string.promotion_price_title, specialMenu.getPrice()));
                            ((TextView) menuLayout.findViewById(R.id.special_menu_appetizers)).setText(specialMenu.getAppetizers());
                            ((TextView) menuLayout.findViewById(R.id.special_menu_main)).setText(specialMenu.getMain_courses());

                            TextView cheesesLabel = (TextView) menuLayout.findViewById(R.id.special_menu_cheeses_label);
                            TextView cheesesTextView = (TextView) menuLayout.findViewById(R.id.special_menu_cheeses);

                            // Cheeses and desserts are revealed only when present. The cheese
                            // check calls isEmpty directly, so it expects a non-null string.
                            if (!specialMenu.getCheeses().isEmpty()) {
                                cheesesLabel.setVisibility(View.VISIBLE);
                                cheesesTextView.setVisibility(View.VISIBLE);
                                cheesesTextView.setText(specialMenu.getCheeses());
                            }

                            TextView dessertsLabel = (TextView) menuLayout.findViewById(R.id.special_menu_desserts_label);
                            if (!TextUtils.isEmpty(specialMenu.getDesserts())) {
                                dessertsLabel.setVisibility(View.VISIBLE);
                                ((TextView) menuLayout.findViewById(R.id.special_menu_desserts)).setVisibility(View.VISIBLE);
                                ((TextView) menuLayout.findViewById(R.id.special_menu_desserts)).setText(specialMenu.getDesserts());
                            }
                            detailsContainerNextInfos.addView(menuLayout);
                            detailsContainerNextInfosMain.setVisibility(View.VISIBLE);
                        }


                        // Builds one line per inclusion. The label comes from the string resource
                        // named "promotion_inclusion_" plus the type.
                        List<Inclusion> inclusions = voucher.getInclusions();

                        if (inclusions != null && inclusions.size() > 0) {
                            String inclusionsText = "";
                            for (Inclusion inclusion : inclusions) {

                                // get identifier from string key (used in files translation)
                                try {
                                    // getIdentifier returns 0 for an unknown name, and
                                    // getString(0) then throws Resources.NotFoundException. The
                                    // catch below skips that inclusion.
                                    int inclusionResId = context.getResources().getIdentifier("promotion_inclusion_" + inclusion.getType(), "string", context.getApplicationInfo().packageName);

                                    // With a detail the line reads "Label: detail", and without
                                    // one it reads "Label. ". Each line ends with a newline.
                                    if (inclusion.getDetail() != null && !inclusion.getDetail().isEmpty()) {
                                        if (inclusion.getDetail() != null && inclusion.getDetail().length() > 0) {
                                            inclusionsText += parent.getString(inclusionResId) + ": " + inclusion.getDetail() + "\n";
                                        }
                                    } else {
                                        inclusionsText += parent.getString(inclusionResId) + ". \n";
                                    }
                                } catch (Resources.NotFoundException e) {
                                    // unknown inclusion type: skipped
                                }

                            }
                            // The inclusion text is grey and goes into the collapsible area. It
                            // does not on its own make the main details wrapper visible.
                            if (!inclusionsText.isEmpty()) {
                                TextView inclusionTxt = new TextView(parent);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    inclusionTxt.setTextColor(getActivity().getResources().getColor(R.color.grey_66, null));
                                } else {
                                    inclusionTxt.setTextColor(getActivity().getResources().getColor(R.color.grey_66));

                                }
                                inclusionTxt.setText(inclusionsText);
                                detailsContainerNextInfos.addView(inclusionTxt);
                            }
                        }

                        // handle service
                        if (!TextUtils.isEmpty(voucher.getService())) {

                            detailsContainerNextInfos.addView(buildAgendaLayout(parent, voucher.getService(), detailsContainerLayout));
                            detailsContainerNextInfosMain.setVisibility(View.VISIBLE);
                        }

                        // Builds one line per known constraint type. The people type formats its
                        // min and max, so min 2 and max 6 give "<begin> <min 2> <and> <max 6>".
                        // Constraints without a type add only their details.
                        List<Constraint> constraints = voucher.getConstraints();

                        // handle constraints
                        if (constraints != null && constraints.size() > 0) {

                            String constraintList = "";

                            for (Constraint constraint : constraints) {
                                if (constraint.getType() != null && constraint.getType() == ConstraintType.people)
                                    constraintList += parent.getString(R.string.promotion_constraint_begin) + " " + String.format(parent.getString(R.string.promotion_constraint_min), constraint.getMin()) + " " + parent.getString(R.string.promotion_constraint_and) + " " + String.format(parent.getString(R.string.promotion_constraint_max), constraint.getMax()) + "\n";
                                else if (constraint.getType() != null && constraint.getType() == ConstraintType.couple)
                                    constraintList += parent.getString(R.string.promotion_constraint_couple) + "\n";
                                else if (constraint.getType() != null && constraint.getType() == ConstraintType.am_md)
                                    constraintList += parent.getString(R.string.promotion_constraint_am_md) + "\n";
                                else if (constraint.getType() != null && constraint.getType() == ConstraintType.amd)
                                    constraintList += parent.getString(R.string.promotion_constraint_amd) + "\n";
                                else if (constraint.getType() != null && constraint.getType() == ConstraintType.fixed_menu)
                                    constraintList += parent.getString(R.string.promo_constraint_fixed_menu) + "\n";
                                else if (constraint.getType() != null && constraint.getType() == ConstraintType.no_terrace)
                                    constraintList += parent.getString(R.string.promotion_constraint_no_terrace) + "\n";

                                // Non-empty details are appended with no separator after the type
                                // line, and a period closes the group.
                                if (constraint.getDetails() != null && constraint.getDetails().length > 0) {

                                    for (String detail : constraint.getDetails()) {
                                        if (!TextUtils.isEmpty(detail))
                                            constraintList += detail;
                                    }
                                    constraintList += ".";
                                }
                            }

                            // The constraint text is centred and followed by two blank lines.
                            TextView constraintTxt = new TextView(parent);
                            constraintTxt.setGravity(Gravity.CENTER);
                            constraintTxt.setText(constraintList + "\n\n");

                            detailsContainerNextInfos.addView(constraintTxt);
                            detailsContainerNextInfosMain.setVisibility(View.VISIBLE);
                        }

                        // handle exclusions
                        List<Exclusion> exclusions = voucher.getExclusions();

                        // Each known exclusion type adds its label line. Unknown or null types add
                        // nothing, so the added text view can be empty.
                        if (exclusions != null && exclusions.size() > 0) {
                            String exclusionList = "";
                            for (Exclusion exclusion : exclusions) {
                                if (exclusion.getType() != null && exclusion.getType() == ExclusionType.beverage)
                                    exclusionList += parent.getString(R.string.promotion_exclusion_beverage) + "\n";
                                if (exclusion.getType() != null && exclusion.getType() == ExclusionType.brunch)
                                    exclusionList += parent.getString(R.string.promotion_exclusion_brunch) + "\n";
                                if (exclusion.getType() != null && exclusion.getType() == ExclusionType.coffee)
                                    exclusionList += parent.getString(R.string.promotion_exclusion_coffee) + "\n";
                                if (exclusion.getType() != null && exclusion.getType() == ExclusionType.extra)
                                    exclusionList += parent.getString(R.string.promotion_exclusion_extra) + "\n";
                                if (exclusion.getType() != null && exclusion.getType() == ExclusionType.menus)
                                    exclusionList += parent.getString(R.string.promotion_exclusion_menus) + "\n";
                            }

                            TextView exclusionTxt = new TextView(parent);
                            exclusionTxt.setText(exclusionList);

                            detailsContainerNextInfos.addView(exclusionTxt);
                            detailsContainerNextInfosMain.setVisibility(View.VISIBLE);
                        }

                        // Each attachment becomes a PDF entry in the fixed details part, so it
                        // stays visible while the rest is collapsed.
                        if (voucher.getAttachments() != null && !voucher.getAttachments().isEmpty()) {
                            for (final Attachment attachment : voucher.getAttachments()) {


                                TextView pdfMenuLayout = (TextView) parent.getLayoutInflater().inflate(R.layout.pdf_menu_item,
                                        detailsContainerLayout, false);
                                pdfMenuLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // From API 19 the in-app PDF activity opens the URL. Older
                                        // devices hand it to ACTION_VIEW with NO_HISTORY, so the
                                        // viewer leaves no entry on the back stack.
                                        if (Build.VERSION.SDK_INT >= 19 ) {
                                        MRO_OpenPdfActivity.startActivity(parent,restaurant,attachment.getUrl());}
                                        else {
                                            final Intent pdfActivity = new Intent(Intent.ACTION_VIEW,Uri.parse(attachment.getUrl()));
                                            pdfActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            parent.startActivity(pdfActivity);
                                        }
                                    }
                                });
                                detailsContainerLayout.addView(pdfMenuLayout);

                            }
                        }

                        final List<Attachment> attachments = voucher.getAttachments();


                        // handle book button
                        final Button bookOfferBtn = (Button) offerView.findViewById(R.id.offer_book_btn);
                        // Bookable vouchers get their own book button. It sends the book statistic
                        // only when the host is a GM21ActionBarActivity and passes the voucher id
                        // to the booking helper.
                        if (voucher.isResa()) {
                            bookOfferBtn.setVisibility(View.VISIBLE);
                            bookOfferBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    BookingHelper bookingHelper = new BookingHelper();
                                    if (parent instanceof GM21ActionBarActivity) {
                                        ((GM21ActionBarActivity) parent).sendStatViewWithParameters("datasheet.book.clic", DatasheetStatsHelper.getStatParams(restaurant, ""));
                                    }
                                    bookingHelper.handleReservation(parent, restaurant, voucher.getId());
                                }
                            });
                        } else {
                            bookOfferBtn.setVisibility(View.GONE);
                        }

                        // Force layout parameters
                        if (getActivity() != null && getActivity().getString(R.string.screen_type).equals("tablet"))
                            offerView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                        // add offer view to container
                        mOffersContainerLayout.addView(offerView);

                        // break loop if necessary
                        i++;
                        // Only offers actually added are counted, so expired vouchers skipped by
                        // the date check do not use up a slot.
                        if (i >= MAX_VISIBLE_OFFERS)
                            break;
                    }
                }
                // show the button opening the full offers list when there are more offers than displayed
                LinearLayout opening_times_buton = (LinearLayout) rootView.findViewById(R.id.opening_times_buton);
                // With the limit of two shown offers, three counted offers show two views plus
                // this button, which opens the full promo list.
                if (countOffers > 2) {
                    opening_times_buton.setVisibility(View.VISIBLE);

                    opening_times_buton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // open offers/promo list
                            PromoActivity.startActivity(parent, restaurant);
                        }
                    });

                } else {
                    opening_times_buton.setVisibility(View.GONE);
                }


            } else {
                mOffersContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Static helper that inflates the availability grid and reads serviceDays one character per
     * slot, Monday noon first. '1' shows the available icon and any other character the
     * unavailable one, so "1100…" marks Monday noon and evening available.
     */
    public static LinearLayout buildAgendaLayout(Activity parent, String serviceDays, ViewGroup parentView) {
        LinearLayout calendarLayout = (LinearLayout) parent.getLayoutInflater().inflate(R.layout.availability_calendar, parentView, false);
        int[] daysResIds = {R.id.monday_noon, R.id.monday_evening, R.id.tuesday_noon, R.id.tuesday_evening, R.id.wednesday_noon,
                R.id.wednesday_evening, R.id.thursday_noon, R.id.thursday_evening, R.id.friday_noon, R.id.friday_evening, R.id.saturday_noon,
                R.id.saturday_evening, R.id.sunday_noon, R.id.sunday_evening};

        // A string longer than 14 characters overruns daysResIds and throws
        // ArrayIndexOutOfBoundsException. A shorter one leaves the remaining slots as the layout
        // defines them.
        for (int i = 0; i < serviceDays.length(); i++) {
            int id = serviceDays.charAt(i) == '1' ? R.drawable.ic_available_promo : R.drawable.ic_unavailable_promo;
            ((ImageView) calendarLayout.findViewById(daysResIds[i])).setImageResource(id);
        }
        return calendarLayout;
    }

    /**
     * Fills the guide section only when the guide selection flag is 1: title with vintage suffix,
     * quoted description, wine, stars, bib, forks, value menu and plate rows. Otherwise the
     * section is hidden without taking a zebra colour.
     */
    private void initGuide() {

        // filling guide
        if (rootView != null) {
            mGuideContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_guide_container);

            if (restaurant.getMichelin_guide_selection() == 1) {

                mGuideContainer.setVisibility(View.VISIBLE);
                mGuideContainer.setBackgroundColor(getZebraColor());

                // name guide
                ((TextView) mGuideContainer.findViewById(R.id.datasheet_guide_title)).setText(context.getString(R.string.datasheet_section_michelin_guide_review) + restaurant.getMillesimeSuffixe());

                // description
                String description = restaurant.getResgrDescription();
                ((TextView) mGuideContainer.findViewById(R.id.datasheet_desc_resgr)).setText("\u00AB " + description + " \u00BB");


                // wine alert

                if (restaurant.getInteresting_wine_list() == 1)
                    mGuideContainer.findViewById(R.id.wine_layout).setVisibility(View.VISIBLE);
                else
                    mGuideContainer.findViewById(R.id.wine_layout).setVisibility(View.GONE);
                // check if we should display the michelin stars
                int michelinStars = restaurant.getMichelin_stars();

                // Stars from 1 to 3 index the icon and text arrays at stars − 1. A value above 3
                // would overrun both arrays.
                if (michelinStars > 0) {
                    mGuideContainer.findViewById(R.id.stars_layout).setVisibility(View.VISIBLE);
                    ((ImageView) mGuideContainer.findViewById(R.id.datasheet_stars_icons)).setImageResource(new int[]{R.drawable.michelin_stars_1, R.drawable.michelin_stars_2, R.drawable.michelin_stars_3}[michelinStars - 1]);
                    ((TextView) mGuideContainer.findViewById(R.id.datasheet_stars_text)).setText(new int[]{R.string.datasheet_quotation_1_stars, R.string.datasheet_quotation_2_stars, R.string.datasheet_quotation_3_stars}[michelinStars - 1]);
                } else {
                    mGuideContainer.findViewById(R.id.stars_layout).setVisibility(View.GONE);
                }

                // check if we should display a bib gourmand
                if (restaurant.getBib_gourmand() == 1) {
                    mGuideContainer.findViewById(R.id.datasheet_bib_icon).setVisibility(View.VISIBLE);
                    mGuideContainer.findViewById(R.id.datasheet_bib_text).setVisibility(View.VISIBLE);
                } else {
                    mGuideContainer.findViewById(R.id.datasheet_bib_icon).setVisibility(View.GONE);
                    mGuideContainer.findViewById(R.id.datasheet_bib_text).setVisibility(View.GONE);
                }

                // check if we should display the forks
                int michelin_categories_full_ranges = restaurant.getCategories_full_ranges() - 1;

                if (michelin_categories_full_ranges > 0) {
                    mGuideContainer.findViewById(R.id.forks_layout).setVisibility(View.VISIBLE);
                    int[] imagesForks;
                    int[] textsForks;

                    // Pleasant restaurants use the red fork set and all others the black one, at
                    // the same index.
                    if (restaurant.getPleasant() == 1) {
                        imagesForks = new int[]{R.drawable.pic_fork_17, R.drawable.pic_fork_18, R.drawable.pic_fork_19, R.drawable.pic_fork_20, R.drawable.pic_fork_21};
                        textsForks = new int[]{R.string.datasheet_quotation_1_red_covers, R.string.datasheet_quotation_2_red_covers, R.string.datasheet_quotation_3_red_covers, R.string.datasheet_quotation_4_red_covers, R.string.datasheet_quotation_5_red_covers};
                    } else {
                        imagesForks = new int[]{R.drawable.pic_fork_12, R.drawable.pic_fork_13, R.drawable.pic_fork_14, R.drawable.pic_fork_15, R.drawable.pic_fork_16};
                        textsForks = new int[]{R.string.datasheet_quotation_1_black_covers, R.string.datasheet_quotation_2_black_covers, R.string.datasheet_quotation_3_black_covers, R.string.datasheet_quotation_4_black_covers, R.string.datasheet_quotation_5_black_covers};
                    }

                    ((ImageView) mGuideContainer.findViewById(R.id.datasheet_forks_icons)).setImageResource(imagesForks[michelin_categories_full_ranges - 1]);
                    ((TextView) mGuideContainer.findViewById(R.id.datasheet_forks_text)).setText(textsForks[michelin_categories_full_ranges - 1]);
                } else {
                    mGuideContainer.findViewById(R.id.forks_layout).setVisibility(View.GONE);
                }

                // good value menu
                if (restaurant.getGood_value_menu() == 1) {
                    mGuideContainer.findViewById(R.id.piecettes_layout).setVisibility(View.VISIBLE);
                } else {
                    mGuideContainer.findViewById(R.id.piecettes_layout).setVisibility(View.GONE);
                }

                // plate
                if (restaurant.getPlate() == 1) {
                    mGuideContainer.findViewById(R.id.plate_layout).setVisibility(View.VISIBLE);
                } else {
                    mGuideContainer.findViewById(R.id.plate_layout).setVisibility(View.GONE);
                }
            } else {
                mGuideContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows the ratings block only when there is at least one review. It then takes a zebra colour
     * and writes the average with one decimal, so 4.25 becomes "4.3" with a default-locale decimal
     * separator.
     */
    private void initRates() {

        // filling rates
        if (rootView != null) {
            mRatesContainer = (RelativeLayout) rootView.findViewById(R.id.datasheet_rates_container);
            mRatesContainer.setVisibility(View.VISIBLE);

            if (this.restaurant.getNb_reviews() > 0) {
                mRatesContainer.setBackgroundColor(getZebraColor());

                // global rating - number badge
                TextView globalRatingNumber = (TextView) rootView.findViewById(R.id.datasheet_global_rating_number);
                // The rating badge is optional in the layout, and an average of 0 leaves its text
                // unchanged.
                if (globalRatingNumber != null && restaurant.getAvg_rating() > 0)
                    globalRatingNumber.setText(String.format("%.1f", restaurant.getAvg_rating()));

                // all reviews button
                LinearLayout allReviewsButton = (LinearLayout) rootView.findViewById(R.id.goto_all_reviews_button);
            } else {
                mRatesContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the menus section: price info button, menu or meal prices, à la carte range,
     * speciality, PDF menu and the all-menus button. When nothing applies, it shows the first text
     * menu or hides the section. It always takes a zebra colour first, even if the section ends up
     * hidden.
     */
    private void initMenus() {
        // Fill menu details
        // handle PRO visibility
        if (rootView != null) {
            mMenusContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_menus_container);

            // handle zebra color switching
            int zebraColor = getZebraColor();
            mMenusContainer.setBackgroundColor(zebraColor);

            this.mMenusContainer.setVisibility(View.VISIBLE);

            // price more infos action button
            ImageButton showPriceInfo = (ImageButton) rootView.findViewById(R.id.datasheet_action_show_price_info);

            // The price info button exists only in some layouts.
            if (showPriceInfo != null) {
                showPriceInfo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        presentPriceInfosAlertView();
                    }
                });
            }

            // Parse prices
            String mealPrice = restaurant.getMeal_price();

            Prices prices = null;
            try {
                // An XPath failure leaves prices null, which the binding below treats as "no menu
                // prices".
                prices = MenuXMLParser.getMenuPrices(restaurant.getPrices());
            } catch (XPathExpressionException e) {
                Log.i("TAG", "XPathExpressionException " + e.toString());
                e.printStackTrace();
            }

            // For guide-selected restaurants, menu prices are shown and the meal price is the
            // fallback when they are missing. Restaurants outside the selection get menu prices
            // only, and the meal price views keep their layout default.
            if (this.restaurant.getMichelin_guide_selection() == 1) {
                // Michelin selection
                if (this.restaurant.getPro_visibility() == 1) {
                    // PRO sent prices => we display them
                    if (prices != null) {
                        bindMenuPrices(prices, mMenusContainer);
                    } else {
                        // PRO did not send prices, we try to display meal price
                        bindMealPrices(mealPrice, mMenusContainer);
                    }
                } else {
                    // display menu prices, falling back to meal price
                    bindMenuPrices(prices, mMenusContainer);
                    if (prices == null) {
                        bindMealPrices(mealPrice, mMenusContainer);
                    }
                }
            } else {
                bindMenuPrices(prices, mMenusContainer);
            }

            // The carte range, speciality and PDF menu are bound in every case, each hiding itself
            // when its data is absent.
            bindMenuCarte(prices, mMenusContainer);
            // bind speciality
            bindSpecialite(this.restaurant, mMenusContainer);
            bindPdfMenu(restaurant.getPdf_menu(), mMenusContainer);

            List<GM21MenuItem> menus = null;
            try {
                menus = MenuXMLParser.getMenus(this.restaurant.getText_menu(), false);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }

            LinearLayout buttonShowAllMenus = (LinearLayout) rootView.findViewById(R.id.goto_all_menus);
            // Opens the menu screen with the restaurant as an extra, after clearing the host's
            // lastActivityName.
            buttonShowAllMenus.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    Intent floorPlanIntent = new Intent(context, MenuActivity.class);
                    floorPlanIntent.putExtra("restaurant", restaurant);
                    ((GM21ActionBarActivity) parent).lastActivityName = "";


                    context.startActivity(floorPlanIntent);

                }
            });

            // If no prices we display the first menu
            if (prices == null && (mealPrice == null || mealPrice.isEmpty()) && ((this.restaurant.getSpecialite() != null && this.restaurant.getSpecialite().length() == 0) || this.restaurant.getSpecialite() == null)) {
                if (menus != null && menus.size() > 0) {
                    MenuActivity.bindMenu(menus.get(0), mMenusContainer, parent, zebraColor);
                    if (menus.size() < 2)
                        buttonShowAllMenus.setVisibility(View.GONE);
                } else {
                    zebraColor = getZebraColor();
                    mMenusContainer.setVisibility(View.GONE);
                }
            } else {
                // In the other cases the inline menu is not shown, and the button appears whenever
                // at least one text menu exists.
                if (menus != null && menus.size() > 0)
                    buttonShowAllMenus.setVisibility(View.VISIBLE);
                else
                    buttonShowAllMenus.setVisibility(View.GONE);
            }
        }
    }

    private void presentPriceInfosAlertView() {
        // Skipped when the fragment is detached and has no activity.
        FragmentActivity context = getActivity();
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setTitle("");
            alert.setMessage(getString(R.string.datasheet_menus_info_price));
            // A single neutral OK button that only dismisses the dialog.
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // dismiss the dialog
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * First makes all six week and weekend views visible, then hides each slot whose price is
     * missing. A label is hidden when both its lunch and dinner are missing, and null prices hide
     * all six.
     */
    private void bindMenuPrices(Prices prices, LinearLayout menusContainer) {
        // Week lunch
        TextView weekMenusLabel = (TextView) menusContainer.findViewById(R.id.menu_week_label);
        TextView weekMenusLunch = (TextView) menusContainer.findViewById(R.id.menu_week_lunch);
        TextView weekMenusDiner = (TextView) menusContainer.findViewById(R.id.menu_week_dinner);
        TextView weekEndMenusLabel = (TextView) menusContainer.findViewById(R.id.menu_weekend_label);
        TextView weekEndMenusLunch = (TextView) menusContainer.findViewById(R.id.menu_weekend_lunch);
        TextView weekEndMenusDiner = (TextView) menusContainer.findViewById(R.id.menu_weekend_dinner);

        weekMenusLabel.setVisibility(View.VISIBLE);
        weekMenusLunch.setVisibility(View.VISIBLE);
        weekMenusDiner.setVisibility(View.VISIBLE);
        weekEndMenusLabel.setVisibility(View.VISIBLE);
        weekEndMenusLunch.setVisibility(View.VISIBLE);
        weekEndMenusDiner.setVisibility(View.VISIBLE);

        if (prices != null) {
            // The displayer formats each price slot with the activity's resources.
            PricesUtilsDisplayer priceDisplayer = new PricesUtilsDisplayer(getActivity().getResources());

            if ((prices.getMenuWeekLunch() == null && prices.getMenuWeekDiner() == null)) {

                weekMenusLabel.setVisibility(View.GONE);

            }

            if (prices.getMenuWeekLunch() != null) {
                weekMenusLunch.setText(priceDisplayer.generateWeekLunchString(prices.getMenuWeekLunch()));
            } else {
                weekMenusLunch.setVisibility(View.GONE);
            }

            if (prices.getMenuWeekDiner() != null) {
                weekMenusDiner.setText(priceDisplayer.generateWeekDinnerString(prices.getMenuWeekDiner()));
            } else {
                weekMenusDiner.setVisibility(View.GONE);
            }

            if ((prices.getMenuWeekendLunch() == null && prices.getMenuWeekendDiner() == null)) {
                weekEndMenusLabel.setVisibility(View.GONE);
            }

            if (prices.getMenuWeekendLunch() != null) {
                weekEndMenusLunch.setText(priceDisplayer.generateWeekendLunchString(prices.getMenuWeekendLunch()));
            } else {
                weekEndMenusLunch.setVisibility(View.GONE);
            }

            if (prices.getMenuWeekendDiner() != null) {
                weekEndMenusDiner.setText(priceDisplayer.generateWeekendDinnerString(prices.getMenuWeekendDiner()));
            } else {
                weekEndMenusDiner.setVisibility(View.GONE);
            }

        } else {
            weekMenusLabel.setVisibility(View.GONE);
            weekMenusLunch.setVisibility(View.GONE);
            weekMenusDiner.setVisibility(View.GONE);

            weekEndMenusLabel.setVisibility(View.GONE);
            weekEndMenusLunch.setVisibility(View.GONE);
            weekEndMenusDiner.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the meal price and its label only for a non-empty string, with the text as stored.
     */
    private void bindMealPrices(String mealPrice, LinearLayout menusContainer) {
        TextView mealPriceLabel = (TextView) menusContainer.findViewById(R.id.menu_meal_price_label);
        TextView mealPriceText = (TextView) menusContainer.findViewById(R.id.menu_meal_price_text);
        if (mealPrice != null && !mealPrice.isEmpty()) {
            mealPriceLabel.setVisibility(View.VISIBLE);
            mealPriceText.setVisibility(View.VISIBLE);
            mealPriceText.setText(mealPrice);
        } else {
            mealPriceLabel.setVisibility(View.GONE);
            mealPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the PDF menu row only for a non-empty URL. It opens like the offer attachments: in-app
     * from API 19, otherwise with ACTION_VIEW and NO_HISTORY.
     */
    private void bindPdfMenu(final String pdfMenu, LinearLayout menusContainer) {
        LinearLayout pdfMenuLayout = (LinearLayout) menusContainer.findViewById(R.id.pdf_menu);

        if (pdfMenu != null && pdfMenu.length() > 0) {
            pdfMenuLayout.setVisibility(View.VISIBLE);
            pdfMenuLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        MRO_OpenPdfActivity.startActivity(parent, restaurant, pdfMenu);
                    } else {
                        final Intent pdfActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfMenu));
                        pdfActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        parent.startActivity(pdfActivity);
                    }
                }
            });
        } else {
            pdfMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Describes the à la carte range. Min 30 and max 60 give "<from> 30 <currency> <to> 60
     * <currency>", a min alone gives the minimum text, a max alone the maximum text, and neither
     * hides the row.
     */
    private void bindMenuCarte(Prices prices, LinearLayout menusContainer) {
        TextView menusCarteLabel = (TextView) menusContainer.findViewById(R.id.menu_carte_label);
        TextView menusCarte = (TextView) menusContainer.findViewById(R.id.menu_carte);

        if (prices == null) {
            menusCarteLabel.setVisibility(View.GONE);
            menusCarte.setVisibility(View.GONE);
        } else {
            menusCarteLabel.setVisibility(View.VISIBLE);
            menusCarte.setVisibility(View.VISIBLE);

            StringBuilder menuCarteString = new StringBuilder();

            if (prices.getCarteMin() != null && prices.getCarteMax() != null) {
                menuCarteString.append(parent.getResources().getString(R.string.datasheet_carte_price_from)).append(" ").append(prices.getCarteMin()).append(" ");
                menuCarteString.append(parent.getResources().getString(R.string.global_currency)).append(" ");
                menuCarteString.append(parent.getResources().getString(R.string.datasheet_carte_price_to)).append(" ").append(prices.getCarteMax()).append(" ");
                menuCarteString.append(parent.getResources().getString(R.string.global_currency));
                menusCarte.setText(menuCarteString.toString());
            } else if (prices.getCarteMin() != null) {
                menuCarteString.append(parent.getResources().getString(R.string.datasheet_carte_price_min)).append(" ").append(prices.getCarteMin()).append(" ");
                menuCarteString.append(parent.getResources().getString(R.string.global_currency));
                menusCarte.setText(menuCarteString.toString());

            } else if (prices.getCarteMax() != null) {
                menuCarteString.append(parent.getResources().getString(R.string.datasheet_carte_price_max)).append(" ").append(prices.getCarteMax()).append(" ");
                menuCarteString.append(parent.getResources().getString(R.string.global_currency));
                menusCarte.setText(menuCarteString.toString());
            } else {
                menusCarte.setVisibility(View.GONE);
                menusCarteLabel.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Turns the speciality into bullet lines: after trimming, each ". " starts a new bullet line
     * and a bullet is added at the front. "Soup. Fish." becomes "• Soup\n• Fish.", because the
     * final period has no following space.
     */
    private void bindSpecialite(Restaurant restaurant, LinearLayout menusContainer) {
        TextView specialityView = (TextView) menusContainer.findViewById(R.id.specialite);
        TextView specialityLabel = (TextView) menusContainer.findViewById(R.id.specialite_label);

        if (restaurant.getSpecialite() != null && restaurant.getSpecialite().length() > 0) {
            specialityView.setVisibility(View.VISIBLE);
            specialityLabel.setVisibility(View.VISIBLE);
            String text = restaurant.getSpecialite().trim();
            // one bullet line per sentence
            text = text.replace(". ", "\n" + "\u2022" + " ");

            specialityView.setText("\u2022" + " " + text);


        } else {
            specialityView.setVisibility(View.GONE);
            specialityLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the chef presentation only when the chef words are non-empty: optional photo, chef
     * name, expandable text and a button to the full description. Otherwise the section is hidden
     * without taking a zebra colour.
     */
    private void initPresentation() {
        // Fill presentation
        if (rootView != null) {
            mPresentationContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_presentation_container);
            mPresentationContainer.setVisibility(View.VISIBLE);
            String presentation = restaurant.getChef_words();

            if (!TextUtils.isEmpty(presentation)) {
                mPresentationContainer.setBackgroundColor(getZebraColor());

                // Handle image
                NetworkImageView presentationPicture = (NetworkImageView) rootView.findViewById(R.id.presentation_picture);
                // The chef photo is loaded through the application's Volley image loader, and the
                // view is hidden when there is no URL.
                if (!TextUtils.isEmpty(restaurant.getChef_media())) {
                    presentationPicture.setImageUrl(restaurant.getChef_media(), MRO_Application.getInstance().getImageLoader());
                    presentationPicture.setVisibility(View.VISIBLE);
                } else {
                    presentationPicture.setVisibility(View.GONE);
                }

                // Handle chef
                TextView presentationChef = (TextView) rootView.findViewById(R.id.presentation_chef);
                if (!TextUtils.isEmpty(restaurant.getChef())) {
                    presentationChef.setText(restaurant.getChef());
                    presentationChef.setVisibility(View.VISIBLE);
                } else {
                    presentationChef.setVisibility(View.GONE);
                }

                // Handle presentation text
                final TextView presentationView = (TextView) rootView.findViewById(R.id.presentation_text);
                presentationView.setText(presentation);
                // The line count is known only after layout, so the check runs in a posted
                // runnable. Tablets always show the full text. Phones collapse texts over six
                // lines to six with an ellipsis and let both the arrow and the text toggle them.
                presentationView.post(new Runnable() {
                    public void run() {
                        if (mPresentationContainer != null) {
                            final ImageView expandImg = (ImageView) mPresentationContainer.findViewById(R.id.presentation_expand);
                            if (getActivity() != null && getActivity().getString(R.string.screen_type).equals("tablet")) {
                                presentationView.setEllipsize(null);
                                presentationView.setMaxLines(Integer.MAX_VALUE);

                                expandImg.setVisibility(View.GONE);
                            } else
                                if (presentationView.getLineCount() > 6) {
                                    expandImg.setVisibility(View.VISIBLE);
                                    presentationView.setEllipsize(TextUtils.TruncateAt.END);
                                    presentationView.setMaxLines(6);

                                    // A one-element array gives the listener a mutable flag that
                                    // the anonymous class can change.
                                    final Boolean[] isExpand = {false};
                                    View.OnClickListener clickListener = new View.OnClickListener() {

                                        public void onClick(View v) {
                                            if (isExpand[0]) {
                                                expandImg.setImageResource(R.drawable.but_datasheet_arrow_down);
                                                presentationView.setEllipsize(TextUtils.TruncateAt.END);
                                                presentationView.setMaxLines(6);

                                                isExpand[0] = false;
                                            } else {
                                                expandImg.setImageResource(R.drawable.but_datasheet_arrow_up);
                                                presentationView.setEllipsize(null);
                                                presentationView.setMaxLines(Integer.MAX_VALUE);
                                                isExpand[0] = true;
                                            }
                                        }
                                    };
                                    expandImg.setOnClickListener(clickListener);
                                    presentationView.setOnClickListener(clickListener);
                                }
                        }
                    }
                });

                LinearLayout desc_btn = (LinearLayout) mPresentationContainer.findViewById(R.id.open_desc);


                TextView mailLink = (TextView) mPresentationContainer.findViewById(R.id.presentation_link);
                // The link row in the presentation is always hidden here.
                mailLink.setVisibility(View.GONE);

                // The "read more" button is shown only when a PRO description exists and opens the
                // description screen.
                if (TextUtils.isEmpty(restaurant.getDescriptionPRO())) {
                    desc_btn.setVisibility(View.GONE);
                } else {
                    desc_btn.setVisibility(View.VISIBLE);
                    desc_btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            RestaurantDescriptionActivity.startActivity(parent, restaurant);
                        }
                    });
                }

            } else {
                mPresentationContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The description section shows content only when a PRO description exists and the chef words
     * are empty, so it never repeats what the presentation section already shows. When neither
     * text exists, it can still show just the website link.
     */
    private void initDesc() {
        // Fill desc
        // deal with PRO visibility
        if (rootView != null) {
            mDescContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_description_container);
            mDescContainer.setVisibility(View.VISIBLE);
            String desc = restaurant.getDescriptionPRO();

            if (!TextUtils.isEmpty(desc) && TextUtils.isEmpty(restaurant.getChef_words())) {
                // zebra
                mDescContainer.setBackgroundColor(getZebraColor());

                // Handle image
                NetworkImageView descPicture = (NetworkImageView) rootView.findViewById(R.id.description_picture);
                // Uses the first media marked as a logo for the description picture, and hides the
                // picture when none has a URL.
                List<MRMedia> largeMedias = restaurant.getLargeMedias();
                String mediaUrl = null;
                if (largeMedias != null && largeMedias.size() > 0) {
                    for (MRMedia media : largeMedias) {
                        if (media.isLogo()) {
                            mediaUrl = media.getUrl();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(mediaUrl)) {
                    descPicture.setImageUrl(mediaUrl, MRO_Application.getInstance().getImageLoader());
                    descPicture.setVisibility(View.VISIBLE);
                } else {
                    descPicture.setVisibility(View.GONE);
                }

                // Handle presentation text
                final TextView descView = (TextView) mDescContainer.findViewById(R.id.description_text);
                descView.setText(desc);
                // Same six-line collapse as the presentation text, applied after layout. There is
                // no tablet exception here.
                descView.post(new Runnable() {
                    public void run() {
                        if (descView != null && descView.getLineCount() > 6) {
                            if (mDescContainer != null) {
                                final ImageView expandImg = (ImageView) mDescContainer.findViewById(R.id.description_expand);
                                expandImg.setVisibility(View.VISIBLE);
                                descView.setEllipsize(TextUtils.TruncateAt.END);
                                descView.setMaxLines(6);

                                final Boolean[] isExpand = {false};
                                View.OnClickListener clickListener = new OnClickListener() {

                                    public void onClick(View v) {
                                        if (isExpand[0]) {
                                            expandImg.setImageResource(R.drawable.but_datasheet_arrow_down);
                                            descView.setEllipsize(TextUtils.TruncateAt.END);
                                            descView.setMaxLines(6);

                                            isExpand[0] = false;
                                        } else {
                                            expandImg.setImageResource(R.drawable.but_datasheet_arrow_up);
                                            descView.setEllipsize(null);
                                            descView.setMaxLines(Integer.MAX_VALUE);
                                            isExpand[0] = true;
                                        }
                                    }

                                };
                                expandImg.setOnClickListener(clickListener);
                                descView.setOnClickListener(clickListener);
                            }
                        }
                    }
                });

                // handle web
                TextView webLink = (TextView) mDescContainer.findViewById(R.id.desc_link);

                // The website link uses the same visibility rule and http prefixing as the
                // contacts row. It opens the browser and sends statistics.
                if (restaurant.getPro_visibility() == 1 && !TextUtils.isEmpty(restaurant.getWeb()) && restaurant.getPack_id() != PackType.PACK_10) {
                    String text = null;
                    if (restaurant.getWeb().startsWith("http://") || restaurant.getWeb().startsWith("https://")) {
                        text = restaurant.getWeb();
                    } else {
                        text = "http://" + restaurant.getWeb();
                    }
                    webLink.setText(text);

                    final String webLink2 = text;
                    webLink.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // open link
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink2));
                            parent.startActivity(browserIntent);
                            DatasheetStatsHelper.sendStatistics(restaurant, "", (GM21ActionBarActivity) parent);
                        }
                    });

                } else {
                    webLink.setVisibility(View.GONE);
                }

            } else {
                // Without a description, or with chef words present, the section survives only
                // when both texts are empty and a website may be shown. In that case the picture
                // is hidden and only the link remains.
                TextView webLink = (TextView) mDescContainer.findViewById(R.id.desc_link);

                if (TextUtils.isEmpty(restaurant.getChef_words()) && TextUtils.isEmpty(restaurant.getDescriptionPRO()) && !TextUtils.isEmpty(restaurant.getWeb()) && (restaurant.getPro_visibility() == 1) && restaurant.getPack_id() != PackType.PACK_10) {
                    // hide default logo
                    rootView.findViewById(R.id.description_picture).setVisibility(View.GONE);

                    // zebra
                    mDescContainer.setBackgroundColor(getZebraColor());

                    // handle web
                    String text = null;
                    if (restaurant.getWeb().startsWith("http://") || restaurant.getWeb().startsWith("https://")) {
                        text = restaurant.getWeb();
                    } else {
                        text = "http://" + restaurant.getWeb();
                    }
                    webLink.setText(text);

                    final String webLink2 = text;
                    webLink.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // open link
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink2));
                            parent.startActivity(browserIntent);
                            DatasheetStatsHelper.sendStatistics(restaurant, "", (GM21ActionBarActivity) parent);
                        }
                    });

                } else {
                    mDescContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the useful-information block. Detailed XML hours fill the weekly grid first; otherwise
     * free text replaces the grid; otherwise a 14-character open/closed string marks the grid;
     * otherwise the grid is hidden. A button to the full info screen appears when there are at
     * least two useful infos.
     */
    private void initInfos() {
        // Fill informations
        if (rootView != null) {
            mInfosContainer = (LinearLayout) rootView.findViewById(R.id.datasheet_infos_container);
            mInfosContainer.setVisibility(View.VISIBLE);

            // If PRO has not sent any useful information, return with nothing
            // added to the empty container
            if (UsefulInfoComponent.getNbUsefulInfo(restaurant) == 0) {
                mInfosContainer.setVisibility(View.GONE);
                return;
            }

            mInfosContainer.setBackgroundColor(getZebraColor());
            mInfosContainer.findViewById(R.id.calendar_openings).setVisibility(View.VISIBLE);

            TextView infos = (TextView) mInfosContainer.findViewById(R.id.datasheet_infos_message);
            if (infos != null)
                infos.setVisibility(View.GONE);

            // open times details
            if (!TextUtils.isEmpty(restaurant.getOpening_times_details())) {
                Map<String, OpeningDetail> openingTimes = null;
                try {
                    // A parse failure returns at once, skipping the info button and the visibility
                    // checks at the end.
                    openingTimes = OpeningTimesDetailsXMLParser.getOpeningsObjectList(restaurant.getOpening_times_details());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    return;
                }
                String open_to = parent.getString(R.string.general_info_open_to);

                // Every cell starts as closed before filling, so any day missing from the parsed
                // map stays closed.
                clearOpeningCalendar();


                if (openingTimes != null && openingTimes.size() > 0) {

                    for (Map.Entry<String, OpeningDetail> entry : openingTimes.entrySet()) {

                        // A day key missing from calendarResIds makes the lookup null and throws
                        // inside this try. The entry is then logged and skipped.
                        try {
                            TextView monNoon = (TextView) mInfosContainer.findViewById(calendarResIds.get(entry.getKey())[0]);
                            TextView monEvening = (TextView) mInfosContainer.findViewById(calendarResIds.get(entry.getKey())[1]);

                            ImageView monNoonImage = (ImageView) mInfosContainer.findViewById(calendarResIds.get(entry.getKey())[2]);
                            ImageView monEveningImage = (ImageView) mInfosContainer.findViewById(calendarResIds.get(entry.getKey())[3]);
                            OpeningDetail currentDetail = entry.getValue();
                            int colorBg;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                colorBg = parent.getResources().getColor(R.color.sand, null);
                            } else {
                                colorBg = parent.getResources().getColor(R.color.sand);

                            }


                            // A meal is open only when both its begin and end are present. For
                            // example "12:00 <to> 14:30" is written on a sand background and the
                            // closed cross is hidden.
                            if (!TextUtils.isEmpty(currentDetail.getLunchBegin()) && !TextUtils.isEmpty(currentDetail.getLunchEnd())) {
                                monNoon.setText(currentDetail.getLunchBegin() + " " + open_to + " " + currentDetail.getLunchEnd());
                                monNoon.setBackgroundColor(colorBg);
                                if (monNoonImage != null)
                                    monNoonImage.setVisibility(View.GONE);
                            } else {
                                if (monNoonImage != null)
                                    monNoonImage.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(currentDetail.getDinerBegin()) && !TextUtils.isEmpty(currentDetail.getDinerEnd())) {
                                monEvening.setText(currentDetail.getDinerBegin() + " " + open_to + " " + currentDetail.getDinerEnd());
                                monEvening.setBackgroundColor(colorBg);

                                if (monEveningImage != null)
                                    monEveningImage.setVisibility(View.GONE);
                            } else {
                                if (monEveningImage != null)
                                    monEveningImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e("TAG", e.toString());

                        }


                    }

                }
            } else if (!TextUtils.isEmpty(restaurant.getOpening_times_txt())) {
                mInfosContainer.findViewById(R.id.calendar_openings).setVisibility(View.GONE);
                String openingTimesTxt = restaurant.getOpening_times_txt();
                if (infos != null) {
                    infos.setVisibility(View.VISIBLE);
                    infos.setText(openingTimesTxt);
                }
            } else if (!TextUtils.isEmpty(restaurant.getOpening_times())) {
                String openingTimes = restaurant.getOpening_times();

                // The compact string is used only at exactly 14 characters, one per slot with
                // Monday noon first. '1' shows the cross. "10000000000001" marks Monday noon and
                // Sunday evening.
                if ((openingTimes.length() == 14)) {

                    int curentPos = 0;
                    String currentClosing = "";

                    // Only even indices do work: each pass handles slot i and the next slot, so
                    // seven passes cover the week.
                    for (int i = 0; i < 14; i++) {
                        if (i % 2 == 0) {
                            curentPos = i;
                            currentClosing = Character.toString(openingTimes.charAt(curentPos));

                            TextView monNoonResource = (TextView) mInfosContainer.findViewById(calendarIntResIds.get(i)[0]);
                            TextView monEveningResource = (TextView) mInfosContainer.findViewById(calendarIntResIds.get(i + 1)[0]);
                            ImageView monNoonCross = (ImageView) mInfosContainer.findViewById(calendarIntResIds.get(i)[1]);
                            ImageView monEveningCross = (ImageView) mInfosContainer.findViewById(calendarIntResIds.get(i + 1)[1]);

                            monNoonResource.setText("");
                            monEveningResource.setText("");

                            if (currentClosing.equals("1")) {
                                monNoonCross.setVisibility(View.VISIBLE);
                            } else {
                                monNoonCross.setVisibility(View.GONE);
                            }

                            currentClosing = Character.toString(openingTimes.charAt(curentPos + 1));
                            if (currentClosing.equals("1")) {
                                monEveningCross.setVisibility(View.VISIBLE);
                            } else {
                                monEveningCross.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                mInfosContainer.findViewById(R.id.calendar_openings).setVisibility(View.GONE);
            }


            // At two or more useful infos, a button opens the info screen. When there are no
            // detailed hours, a second zebra colour replaces the first, which advances the counter
            // again.
            if (UsefulInfoComponent.getNbUsefulInfo(restaurant) >= 2) {
                mInfosContainer.findViewById(R.id.open_infos).setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(restaurant.getOpening_times_details()))
                    mInfosContainer.setBackgroundColor(getZebraColor());
                mInfosContainer.findViewById(R.id.open_infos).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // open infos
                        InfoActivity.startActivity(parent, restaurant);
                    }
                });
            } else {
                mInfosContainer.findViewById(R.id.open_infos).setVisibility(View.GONE);

                // With fewer than two infos and none of the three hour sources filled, the whole
                // section is hidden.
                if (TextUtils.isEmpty(restaurant.getOpening_times_details()) && TextUtils.isEmpty(restaurant.getOpening_times()) && TextUtils.isEmpty(restaurant.getOpening_times_txt())) {

                    mInfosContainer.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Resets all fourteen cells to a blank space on a grey background with the closed cross
     * visible. Only data from the detailed hours can mark a slot open afterwards.
     */
    private void clearOpeningCalendar() {
        int closedColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            closedColor = parent.getResources().getColor(R.color.grey_ee, null);
        } else {
            closedColor = parent.getResources().getColor(R.color.grey_ee);

        }

        TextView monNoon = (TextView) mInfosContainer.findViewById(R.id.monday_noon);
        TextView monEvening = (TextView) mInfosContainer.findViewById(R.id.monday_evening);
        ImageView monNoonCross = (ImageView) mInfosContainer.findViewById(R.id.monday_noon_cross);
        ImageView monEveningCross = (ImageView) mInfosContainer.findViewById(R.id.monday_evening_cross);
        monNoon.setText(" ");
        monNoon.setBackgroundColor(closedColor);
        monEvening.setText(" ");
        monEvening.setBackgroundColor(closedColor);
        monNoonCross.setVisibility(View.VISIBLE);
        monEveningCross.setVisibility(View.VISIBLE);

        TextView tueNoon = (TextView) mInfosContainer.findViewById(R.id.tuesday_noon);
        TextView tueEvening = (TextView) mInfosContainer.findViewById(R.id.tuesday_evening);
        ImageView tueNoonCross = (ImageView) mInfosContainer.findViewById(R.id.tuesday_noon_cross);
        ImageView tueEveningCross = (ImageView) mInfosContainer.findViewById(R.id.tuesday_evening_cross);
        tueNoon.setText(" ");
        tueNoon.setBackgroundColor(closedColor);
        tueEvening.setText(" ");
        tueEvening.setBackgroundColor(closedColor);
        tueNoonCross.setVisibility(View.VISIBLE);
        tueEveningCross.setVisibility(View.VISIBLE);

        TextView wedNoon = (TextView) mInfosContainer.findViewById(R.id.wednesday_noon);
        TextView wedEvening = (TextView) mInfosContainer.findViewById(R.id.wednesday_evening);
        ImageView wedNoonCross = (ImageView) mInfosContainer.findViewById(R.id.wednesday_noon_cross);
        ImageView wedEveningCross = (ImageView) mInfosContainer.findViewById(R.id.wednesday_evening_cross);
        wedNoon.setText(" ");
        wedNoon.setBackgroundColor(closedColor);
        wedEvening.setText(" ");
        wedEvening.setBackgroundColor(closedColor);
        wedNoonCross.setVisibility(View.VISIBLE);
        wedEveningCross.setVisibility(View.VISIBLE);


        TextView thuNoon = (TextView) mInfosContainer.findViewById(R.id.thursday_noon);
        TextView thuEvening = (TextView) mInfosContainer.findViewById(R.id.thursday_evening);
        ImageView thuNoonCross = (ImageView) mInfosContainer.findViewById(R.id.thursday_noon_cross);
        ImageView thuEveningCross = (ImageView) mInfosContainer.findViewById(R.id.thursday_evening_cross);
        thuNoon.setText(" ");
        thuNoon.setBackgroundColor(closedColor);
        thuEvening.setText(" ");
        thuEvening.setBackgroundColor(closedColor);
        thuNoonCross.setVisibility(View.VISIBLE);
        thuEveningCross.setVisibility(View.VISIBLE);

        TextView friNoon = (TextView) mInfosContainer.findViewById(R.id.friday_noon);
        TextView friEvening = (TextView) mInfosContainer.findViewById(R.id.friday_evening);
        ImageView friNoonCross = (ImageView) mInfosContainer.findViewById(R.id.friday_noon_cross);
        ImageView friEveningCross = (ImageView) mInfosContainer.findViewById(R.id.friday_evening_cross);
        friNoon.setText(" ");
        friNoon.setBackgroundColor(closedColor);
        friEvening.setText(" ");
        friEvening.setBackgroundColor(closedColor);
        friNoonCross.setVisibility(View.VISIBLE);
        friEveningCross.setVisibility(View.VISIBLE);

        TextView satNoon = (TextView) mInfosContainer.findViewById(R.id.saturday_noon);
        TextView satEvening = (TextView) mInfosContainer.findViewById(R.id.saturday_evening);
        ImageView satNoonCross = (ImageView) mInfosContainer.findViewById(R.id.saturday_noon_cross);
        ImageView satEveningCross = (ImageView) mInfosContainer.findViewById(R.id.saturday_evening_cross);
        satNoon.setText(" ");
        satNoon.setBackgroundColor(closedColor);
        satEvening.setText(" ");
        satEvening.setBackgroundColor(closedColor);
        satNoonCross.setVisibility(View.VISIBLE);
        satEveningCross.setVisibility(View.VISIBLE);

        TextView sunNoon = (TextView) mInfosContainer.findViewById(R.id.sunday_noon);
        TextView sunEvening = (TextView) mInfosContainer.findViewById(R.id.sunday_evening);
        ImageView sunNoonCross = (ImageView) mInfosContainer.findViewById(R.id.sunday_noon_cross);
        ImageView sunEveningCross = (ImageView) mInfosContainer.findViewById(R.id.sunday_evening_cross);
        sunNoon.setText(" ");
        sunNoon.setBackgroundColor(closedColor);
        sunEvening.setText(" ");
        sunEvening.setBackgroundColor(closedColor);
        sunNoonCross.setVisibility(View.VISIBLE);
        sunEveningCross.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the zebra counter once more before taking a colour, so the logo skips one step:
     * from 4 it takes 5 (white) and leaves 6.
     */
    private void initLogo() {
        // Fill logo section
        if (rootView != null) {
            mZebraIdx++;
            rootView.findViewById(R.id.datasheet_logo_container).setBackgroundColor(getZebraColor());
        }
    }

    /**
     * Writes the name and address under the map, and shows and initialises the map only when the
     * device reports an internet connection. The API 14 check gates the map setup.
     */
    private void initMapView() {
        if (rootView != null) {
            LinearLayout mapLayout = (LinearLayout) rootView.findViewById(R.id.mapLayout);
            mapLayout.setBackgroundColor(getZebraColor());

            TextView title = (TextView) rootView.findViewById(R.id.restaurant_name);
            TextView subtitle = (TextView) rootView.findViewById(R.id.restaurant_adresse);

            title.setText(restaurant.getName());

            String s = "";
            // Joins address and city with a space. "1 Main Street" and "Springfield" give "1 Main
            // Street Springfield", and a null address gives " Springfield" with a leading space.
            s = (restaurant.getAddress() != null) ? (s + restaurant.getAddress()) : s;
            s = (restaurant.getCity() != null) ? (s + " " + restaurant.getCity()) : s;
            subtitle.setText(s);

            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
            FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.mapContainer);

            // Without a connection, the map container is hidden and the map is never set up for
            // this fill.
            if (connectionDetector.isConnectedToInternet()) {
                mapContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 14) {
                    initMapFragment(new LatLng(restaurant.getLatitude(), restaurant.getLongitude()));
                }
            } else {
                mapContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * fills restaurant information and schedules the statistics request
     */
    private void setupRestaurantView() {
        // fill restaurant with data
        fillRestaurant(restaurant);

        // schedule the statistics request
        fireAfterDelay(restaurant);
    }

    
    /**
     * Chooses between the no-photo placeholder and the slideshow, then binds the header. The phone
     * layout uses the "header" view and the tablet layout uses the sticky one. The final
     * getZebraColor call only advances the shared counter.
     */
    private void fillRestaurant(Restaurant restaurant) {

        if (rootView != null) {

            mPager = (ViewPager) rootView.findViewById(R.id.pager);

            // The placeholder is used only when there is no main photo and the media list is null
            // or empty.
            if ((restaurant.getMain_photo() == null) && (restaurant.getLargeMedias() == null || restaurant.getLargeMedias().size() <= 0)) {

                final FrameLayout has_picture = (FrameLayout) rootView.findViewById(R.id.layout_has_pictures);
                if (has_picture != null)
                    has_picture.setVisibility(View.GONE);
                final FrameLayout no_picture = (FrameLayout) rootView.findViewById(R.id.layout_no_picture);
                if (no_picture != null)
                    no_picture.setVisibility(View.VISIBLE);

                ImageView addPhoto = (ImageView) rootView.findViewById(R.id.addPhoto);
                // Both listeners only return, so taps on the placeholder and its add-photo icon do
                // nothing.
                addPhoto.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });
                no_picture.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });


            } else {
                fillSlideShow(restaurant);
            }

            if (getString(R.string.screen_type).equals("phone")) {
                fillHeader(restaurant, rootView.findViewById(R.id.header));

            }
            else {
                fillHeader(restaurant, rootView.findViewById(R.id.sticky));
            }

            getZebraColor();

        }
    }

    /**
     * Public reset for reuse: the zebra counter goes back to 0, the call button and phone number
     * return to their state before a click, and the slideshow stops. It reads rootView, so it must
     * be called while the view exists.
     */
    public void cleanup() {
        mZebraIdx = 0;
        mContactCallBtn = (Button) rootView.findViewById(R.id.datasheet_contact_call);

        if (getActivity() != null && getActivity().getString(R.string.screen_type).equals("tablet")) {
            mContactCallBtn.setText(R.string.datasheet_view_number_button);
        }


        mContactCallBtn.setVisibility(View.VISIBLE);
        TextView phoneNumber = (TextView) rootView.findViewById(R.id.phoneNumber);
        phoneNumber.setVisibility(View.GONE);


        stopSlideShowRunnable();


    }

    /**
     * Removes pending slideshow ticks from the shared handler, which stops the five-second loop.
     */
    public void stopSlideShowRunnable() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Builds the photo pager from the filtered media. It swaps in a custom scroller, sets the
     * adapter and count, wires the caption and touch handling, selects the first page and starts
     * the five-second slideshow.
     */
    private void fillSlideShow(Restaurant restaurant) {
        if (rootView != null) {

            mediasList = null;


            // A null media list becomes an empty one, so the filters never receive null.
            List<MRMedia> largeMedias = restaurant.getLargeMedias() != null ? restaurant.getLargeMedias() : new ArrayList<MRMedia>();
            // PRO-visible restaurants show their PRO and user photos. Others get one front photo
            // per provider plus user photos.
            if (restaurant.getPro_visibility() == 1) {
                mediasList = getProMedias(largeMedias);
            } else {
                mediasList = getNonPRO_Medias(largeMedias);
            }

            // An empty filtered list leaves the picture layouts and the slideshow untouched.
            if (mediasList.size() > 0) {
                poi_image_srcname = (TextView) rootView.findViewById(R.id.poi_image_srcname);

                final FrameLayout has_picture = (FrameLayout) rootView.findViewById(R.id.layout_has_pictures);
                if (has_picture != null)
                    has_picture.setVisibility(View.VISIBLE);
                final FrameLayout no_picture = (FrameLayout) rootView.findViewById(R.id.layout_no_picture);
                if (no_picture != null)
                    no_picture.setVisibility(View.GONE);

                mPager = (ViewPager) rootView.findViewById(R.id.pager);


                mPager.requestFocus();

                // replace the pager scroller through reflection
                Field mScroller = null;
                // Replaces ViewPager's private mScroller field through reflection so page changes
                // use the helper's decelerating scroller. If the field is missing or inaccessible,
                // the default scroller stays and only a stack trace is printed.
                try {
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    ViewPagerScrollerHelper scroller = new ViewPagerScrollerHelper(mPager.getContext(), new DecelerateInterpolator());
                    mScroller.set(mPager, scroller);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The adapter is created only while the activity is alive and not finishing.
                // Without it, the slideshow runnable returns early.
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        adapter = new PoiImageViewPagerAdapter(getActivity(), mediasList, ((GM21ActionBarActivity) parent).getSupportFragmentManager());
                        mPager.setAdapter(adapter);
                    }
                }
                TextView mImagesNb = ((TextView) rootView.findViewById(R.id.poi_images_nb));
                mImagesNb.setText("" + mediasList.size());

                final OnPageChangeListener captionListener = new OnPageChangeListener() {


                    @Override
                    public void onPageSelected(int i) {
                        if (mediasList.get(i).getCopyright() != null) {
                            String text = mediasList.get(i).getCopyright();

                            if (text.contains("\u00A9")) {
                                poi_image_srcname.setText(text);
                            } else {
                                poi_image_srcname.setText("\u00A9 " + text);

                            }


                        } else {
                            if (getCopyrighText(i) != null && getCopyrighText(i).length() > 0) {

                                poi_image_srcname.setText(getCopyrighText(i));

                            } else {
                                poi_image_srcname.setText("");
                            }
                        }
                    }

                    // While a page scrolls, the pager asks its parent not to intercept touches, so
                    // the vertical scroll view does not take over a horizontal swipe.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                        if (mPager != null) {
                            if (mPager.getParent() != null) {
                                mPager.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                };
                mPager.addOnPageChangeListener(captionListener);

                // Same request on every touch. Returning false lets the pager still handle the
                // event.
                mPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                // The first caption is set by calling the listener directly right after selecting
                // page 0.
                mPager.setCurrentItem(0);
                captionListener.onPageSelected(0);

                ImageView fullScreen = (ImageView) rootView.findViewById(R.id.icone_goto_fullscreen);
                fullScreen.setVisibility(View.VISIBLE);

                // Removing before posting keeps a single pending tick when the slideshow is filled
                // again.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5 * 1000);


            }
        }
    }

    // slideshow: moves to the next picture every 5 seconds, back to the first after the last
    private Runnable runnable = new Runnable() {

        // Advances one page every tick. With three images: ticks move to 1 and 2, the next asks
        // for 3, which ViewPager clamps to the last page, and the tick after sees 3 ≥ 3 and jumps
        // to 0 without animation.
        public void run() {


            // Stops this tick without reposting when the pager or adapter is missing, for example
            // after onDestroy.
            if (mPager == null || adapter == null)
                return;

            if (position >= adapter.getCount()) {
                position = 0;
                mPager.setCurrentItem(position, false);
            } else {
                position = mPager.getCurrentItem() + 1;
                mPager.setCurrentItem(position, true);

            }
            // Reposts itself, so the loop runs until stopSlideShowRunnable removes it.
            handler.postDelayed(runnable, 5 * 1000);
        }
    };


    private String getCopyrighText(int position) {
        String text = null;
        String date = null;
        if (mediasList != null) {
            String provider = mediasList.get(position).getProvider();
            if (provider.equalsIgnoreCase("CHAIN_LOGIS")) {
                text = mediasList.get(position).getCopyright();
            } else if (provider.equalsIgnoreCase("PRO")) {
                text = mediasList.get(position).getCopyright();
            } else if (provider.equalsIgnoreCase("RESGR")) {
                text = mediasList.get(position).getCopyright();
            } else if (provider.equalsIgnoreCase("BOOKATABLE")) {
                text = mediasList.get(position).getCopyright();
            } else if (provider.equalsIgnoreCase("UGC")) {
                text = "\u00A9" + mediasList.get(position).getPseudo();

                String moderation_date = mediasList.get(position).getModerationDate();
                // The literal text "null" and the empty string are treated like a missing date. An
                // unparsable date leaves only the pseudo.
                if (moderation_date != null && !moderation_date.equals("null") && !moderation_date.equals("")) {
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "dd-MM-yyyy";
                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                    try {
                        Date initialDate = inputFormat.parse(moderation_date);
                        date = outputFormat.format(initialDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        text = text + " " + date;
                    }
                }
            }
            return text;
        }
        return text;
    }


    /**
     * Keeps PRO photos that are neither chef media nor logos, followed by user photos newest
     * first, and drops all other providers. If a kept PRO photo is flagged representative, the
     * last flagged one is moved to the front.
     */
    public static ArrayList<MRMedia> getProMedias(List<MRMedia> myMedia) {
        ArrayList<MRMedia> photosList = new ArrayList<MRMedia>(myMedia);
        ArrayList<MRMedia> photosListPROTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListUGCTemp = new ArrayList<MRMedia>();
        MRMedia representative = null;
        for (int i = 0; i < photosList.size(); i++) {
            if (photosList.get(i).getProvider().equals("PRO") && !photosList.get(i).isChef_media() && !photosList.get(i).isLogo()) {
                photosListPROTemp.add(photosList.get(i));
                if (photosList.get(i).getMediaRepresentative() == 1)
                    representative = photosList.get(i);

            } else if (photosList.get(i).getProvider().equals("UGC")) {
                photosListUGCTemp.add(photosList.get(i));
            }
        }
        photosList.clear();
        if (photosListPROTemp.size() > 0)
            photosList.addAll(photosListPROTemp);

        Collections.sort(photosListUGCTemp, byDateListSorter);
        if (photosListUGCTemp.size() > 0) {
            Collections.sort(photosListUGCTemp, byDateListSorter);
            photosList.addAll(photosListUGCTemp);
        }

        // ArrayList.remove uses equals on MRMedia to find the representative before reinserting it
        // at index 0.
        if (representative != null) {
            photosList.remove(representative);
            photosList.add(0, representative);
        }


        return photosList;
    }


    /**
     * Like getProMedias, but keeps a single PRO photo: the last flagged representative, or else
     * the first PRO photo. User photos follow, newest first.
     */
    public static ArrayList<MRMedia> getNotPayablePro_Medias(List<MRMedia> myMedia) {
        ArrayList<MRMedia> photosList = new ArrayList<MRMedia>(myMedia);
        ArrayList<MRMedia> photosListPROTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListUGCTemp = new ArrayList<MRMedia>();
        MRMedia representative = null;
        for (int i = 0; i < photosList.size(); i++) {
            if (photosList.get(i).getProvider().equals("PRO") && !photosList.get(i).isChef_media() && !photosList.get(i).isLogo()) {
                photosListPROTemp.add(photosList.get(i));
                if (photosList.get(i).getMediaRepresentative() == 1)
                    representative = photosList.get(i);

            } else if (photosList.get(i).getProvider().equals("UGC")) {
                photosListUGCTemp.add(photosList.get(i));
            }
        }
        photosList.clear();

        if (representative != null) {
            photosList.add(representative);
        } else if (photosListPROTemp.size() > 0) {
            photosList.add(photosListPROTemp.get(0));
        }

        if (photosListUGCTemp.size() > 0) {
            Collections.sort(photosListUGCTemp, byDateListSorter);
            photosList.addAll(photosListUGCTemp);
        }

        return photosList;
    }

    /**
     * Picks one front photo for each non-user provider, in the fixed order PRO, RESGR and then the
     * other two provider codes, and adds all user photos newest first. The highest-priority
     * flagged non-user photo is then moved to the front.
     */
    public static ArrayList<MRMedia> getNonPRO_Medias(List<MRMedia> myMedia) {
        ArrayList<MRMedia> photosList = new ArrayList<MRMedia>(myMedia);

        ArrayList<MRMedia> photosListPROTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListRESGRTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListBookatableTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListCHAINTemp = new ArrayList<MRMedia>();
        ArrayList<MRMedia> photosListUGCTemp = new ArrayList<MRMedia>();

        for (int i = 0; i < photosList.size(); i++) {

            // Separate ifs rather than else-if, but each media has one provider, so it lands in at
            // most one bucket. Unknown providers are dropped.
            if (photosList.get(i).getProvider().equals("PRO"))
                photosListPROTemp.add(photosList.get(i));
            if (photosList.get(i).getProvider().equals("RESGR"))
                photosListRESGRTemp.add(photosList.get(i));
            if (photosList.get(i).getProvider().equals("BOOKATABLE"))
                photosListBookatableTemp.add(photosList.get(i));
            if (photosList.get(i).getProvider().equals("CHAIN_LOGIS"))
                photosListCHAINTemp.add(photosList.get(i));


            if (photosList.get(i).getProvider().equals("UGC"))
                photosListUGCTemp.add(photosList.get(i));

        }


        photosList.clear();
        MRMedia photoPro = getFrontMediaFromProvidersMedias(photosListPROTemp);
        if (photoPro != null) {
            photosList.add(photoPro);

        }
        MRMedia photoRESGR = getFrontMediaFromProvidersMedias(photosListRESGRTemp);
        if (photoRESGR != null) {
            photosList.add(photoRESGR);

        }

        MRMedia photoBookatable = getFrontMediaFromProvidersMedias(photosListBookatableTemp);
        if (photoBookatable != null) {
            photosList.add(photoBookatable);

        }

        MRMedia photoChain = getFrontMediaFromProvidersMedias(photosListCHAINTemp);
        if (photoChain != null) {
            photosList.add(photoChain);
        }


        if (photosListUGCTemp.size() > 0) {
            Collections.sort(photosListUGCTemp, byDateListSorter);
            photosList.addAll(photosListUGCTemp);

        }

        MRMedia representative = getHighPriorityNonUGCMedia(photosList);
        if (representative != null) {
            photosList.remove(representative);
            photosList.add(0, representative);
        }

        return photosList;
    }

    /**
     * Orders media by moderation date, newest first. Equal dates compare as 0, and media without a
     * readable date go last.
     */
    final static Comparator<MRMedia> byDateListSorter = new Comparator<MRMedia>() {

        // A default-locale parser for the moderation date format, shared by every comparison this
        // static comparator makes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public int compare(MRMedia photo1, MRMedia photo2) {

            Date date1 = parseDate(photo1.getModerationDate());
            Date date2 = parseDate(photo2.getModerationDate());
            // A null date sorts after a parsed one: null against a date returns 1, a date against
            // null returns −1, and two nulls return 0.
            if (date1 == null || date2 == null)
                return date1 == null ? (date2 == null ? 0 : 1) : -1;
            return date2.compareTo(date1); // Descending
        }

        // Returns null for a missing date, and for an unparsable one after printing the stack
        // trace, so both sort last.
        private Date parseDate(String moderationDate) {
            if (moderationDate == null)
                return null;
            try {
                return sdf.parse(moderationDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    };

    /**
     * Returns the last media flagged representative in the list, because the loop does not stop at
     * the first one. Without a flag it returns the first media, and it returns null for a null or
     * empty list.
     */
    private static MRMedia getFrontMediaFromProvidersMedias(ArrayList<MRMedia> photosListTemp) {


        MRMedia representative = null;

        if (photosListTemp != null && photosListTemp.size() > 0) {
            for (MRMedia photo : photosListTemp) {
                if (photo.getMediaRepresentative() == 1) {
                    representative = photo;
                }
            }
            if (representative == null) {
                representative = photosListTemp.get(0);

            }
        }
        return representative;
    }

    /**
     * Looks only at media flagged representative, compares providers without regard to case and
     * ignores user photos. A flagged PRO photo beats RESGR, which beats the chain provider, and
     * within one provider the last flagged one wins. It returns null when nothing is flagged.
     */
    public static MRMedia getHighPriorityNonUGCMedia(List<MRMedia> mediaList) {

        // reset selected photo
        MRMedia selectedPhoto = null;


        MRMedia bestPicMichelin = null;
        MRMedia bestPicResgr = null;
        MRMedia chainMedia = null;


        for (int j = 0; j < mediaList.size(); j++) {
            MRMedia media = mediaList.get(j);
            if (media.getMediaRepresentative() == 1) {
                String provider = media.getProvider();

                if (provider.equalsIgnoreCase("CHAIN_LOGIS")) {
                    chainMedia = media;
                } else if (provider.equalsIgnoreCase("PRO")) {
                    bestPicMichelin = media;
                } else if (provider.equalsIgnoreCase("RESGR")) {
                    bestPicResgr = media;
                }


            }
        }
        if (bestPicMichelin != null)
            selectedPhoto = bestPicMichelin;
        else {
            if (bestPicResgr != null)
                selectedPhoto = bestPicResgr;
            else if (chainMedia != null) {
                selectedPhoto = chainMedia;
            }
        }
        return selectedPhoto;
    }

    /**
     * Binds the header's views into a RestaurantViewHolder and lets RestaurantComponent lay them
     * out for the header. It also hides the contact shadow, and a SQLException from the layout is
     * only printed.
     */
    private void fillHeader(Restaurant restaurant2fill, View headerView) {
        // first, fill the restaurant header component
        RestaurantViewHolder holder = new RestaurantViewHolder();

        holder.name = (TextView) headerView.findViewById(R.id.textViewName);
        holder.address1 = (TextView) headerView.findViewById(R.id.address1);
        holder.address2 = (TextView) headerView.findViewById(R.id.address2);
        holder.bibGourmand = (ImageView) headerView.findViewById(R.id.imageViewBibGourmand);
        holder.michelinStars = (ImageView) headerView.findViewById(R.id.imageViewMichelinStars);
        holder.guideMichelinType = (TextView) headerView.findViewById(R.id.textViewTypeGuideMichelin);
        holder.cookingType = (TextView) headerView.findViewById(R.id.textViewCookingType);
        holder.distance = (TextView) headerView.findViewById(R.id.textViewDistance);
        holder.plate = (ImageView) headerView.findViewById(R.id.imageViewPlate);
        holder.ratingCount = (TextView) headerView.findViewById(R.id.textViewRateNumber);
        holder.ratingBar = (RatingBar) headerView.findViewById(R.id.ratingBarRestList);
        holder.prices = (TextView) headerView.findViewById(R.id.textViewPrices);
        holder.saleEventImage = (NetworkImageView) headerView.findViewById(R.id.salesEventImageView);
        holder.ratingValueLayout = (RelativeLayout) headerView.findViewById(R.id.ratingValueLayout);
        holder.ratingValueNumber = (TextView) headerView.findViewById(R.id.textViewRate);



        holder.openOrCloseLayout = (LinearLayout) headerView.findViewById(R.id.openOrCloseLayout);
        holder.openOrCloseImg = (ImageView) headerView.findViewById(R.id.openOrCloseImg);
        holder.openOrCloseText = (TextView) headerView.findViewById(R.id.openOrCloseText);
        rootView.findViewById(R.id.datasheet_contact_shadow).setVisibility(View.GONE);


        if (holder.offerBanner != null) {
            holder.offerBanner.setVisibility(View.GONE);
        }

        try {
            RestaurantComponent.layoutRestaurantHolderForHeader(context, restaurant2fill, new ImageLoader(getActivity()), holder);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialize runnable triggered after some delay to send the datasheet statistics
     */
    private void initAfterDelayTask() {
        afterDelayActionsTask = new Runnable() {

            public void run() {
                // send datasheet stats to host
                sendStatistic();
            }
        };

        // Locks on the fragment while checking and creating the handler.
        synchronized (this) {
            if (afterDelayActionsHandler == null) {
                afterDelayActionsHandler = new Handler();
            }
        }
    }

    /**
     * Removing before posting means repeated fills within two seconds send a single statistics
     * view, based on the restaurant current when the delay ends.
     */
    public void fireAfterDelay(Restaurant restaurant) {
        afterDelayActionsHandler.removeCallbacks(afterDelayActionsTask);
        afterDelayActionsHandler.postDelayed(afterDelayActionsTask, delayMs);
    }

    /**
     * Sends the share statistic with the POI id, then opens a chooser for plain text. The text
     * reads "<app title> - <name> - <prefix><poi id>", and the subject is the restaurant name.
     */
    private void showShareDialog(Restaurant restaurant) {
        HashMap<String, String> infos = new HashMap<String, String>(1);
        infos.put("poi_id", restaurant.getPoiId());
        ((GM21ActionBarActivity) parent).sendStatActionWithParameters("datasheet.share", infos);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, restaurant.getName());

        // build sharing string
        String sharedString = "";
        sharedString += context.getResources().getString(R.string.homepage_navbar_title) + " - ";
        sharedString += restaurant.getName() + " - ";
        sharedString += (context.getResources().getString(R.string.website_datasheet_prefix_facebook)) + restaurant.getPoiId();

        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedString);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.restaurant_share_chooser)));
    }

    /**
     * Uses the static restaurant at the moment the delay expires.
     */
    private void sendStatistic() {
        GM21ActionBarActivity.sendStatViewWithParameters("datasheet.home", DatasheetStatsHelper.getStatParams(restaurant, ""));
    }

    /**
     * Fetches the map from the child fragment and adds the marker overlay and callout listener. It
     * hides the user location, replaces all markers with one restaurant marker and centres on it.
     * A touch on the map then opens the full map screen.
     */
    private void initMapFragment(final LatLng geoPoint) {
        map = mapFragment.getMap();

        // construct a marker layer
        final OverlayOptions markerOverlayOptions = OverlayOptions.Builder.create()
                .setZIndex(0)
                .setDataSource(new ProdDataSource())
                .build();

        map.addOverlay(markerOverlayOptions);
        map.addOnCalloutListener(this);
        map.showUserLocation(false);
        map.removeAllMarkers();
        map.addMarker(new MarkerOptions(geoPoint).setIcon(R.drawable.poi_groupe));

        map.moveTo(geoPoint);

        if (rootView != null) {
            FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.mapContainer);
            mapContainer.setVisibility(View.VISIBLE);
        }


        map.getMapView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP opens the full map screen, passing latitude, longitude, title and
                // restaurant, and sends the map statistic.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    final Intent mapIntent = new Intent(getActivity(), MRO_PoiDataSheetMapActivity.class);
                    mapIntent.putExtra("latitude", geoPoint.latitude);
                    mapIntent.putExtra("longitude", geoPoint.longitude);
                    mapIntent.putExtra("title", restaurant.getName());
                    mapIntent.putExtra("restaurant", restaurant);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("poi_id", restaurant.getPoi_id());
                    params.put("poi_name", restaurant.getName());
                    GM21ActionBarActivity.sendStatViewWithParameters("datasheet.map", params);
                    startActivity(mapIntent);


                }

                // Every touch is consumed, so the embedded map itself never receives gestures.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {

         // Releases pager and drawable references and clears rootView.
         super.onDestroy();
        // Removes the adapter so the pager drops its pages before their drawables are unbound.
        if (mPager!=null) {
            mPager.setAdapter(null);
            MRO_Application.getInstance().unbindDrawables(mPager);

        }
        // The shared scroll offset and resume flag return to their initial state for the next
        // instance.
        scrollY = 0;
         isFromResumeScroll = false;

        if (mapFragment != null) {
            mapFragment = null;
        }
        // Called only when a map was fetched, which happens only if initMapFragment ran.
        if (map != null) {
            map.onDestroy();
        }


        // Unbinds drawables section by section where each view exists, then from the whole root
        // view.
        if (rootView != null) {
            if(rootView.findViewById(R.id.layout_has_pictures) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_has_pictures));
            }

            if(rootView.findViewById(R.id.layout_no_picture) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_no_picture));
            }

            if(rootView.findViewById(R.id.datasheet_menus_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_menus_container));
            }

            if(rootView.findViewById(R.id.datasheet_offers_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_offers_container));
            }

            if(rootView.findViewById(R.id.datasheet_guide_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_guide_container));
            }

            if(rootView.findViewById(R.id.datasheet_rates_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_rates_container));
            }

            if(rootView.findViewById(R.id.datasheet_presentation_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_presentation_container));
            }

            if(rootView.findViewById(R.id.datasheet_description_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_description_container));
            }

            if(rootView.findViewById(R.id.datasheet_infos_container) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.datasheet_infos_container));
            }

            if(rootView.findViewById(R.id.medias_layout) != null) {
                MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.medias_layout));
            }


            MRO_Application.getInstance().unbindDrawables(rootView);
        }

        // Clears the view and helper references. Click handlers that still run afterwards will
        // find these fields null.
        context = null;
        inflater = null;
        afterDelayActionsHandler = null;
        afterDelayActionsTask = null;

        adapter = null;
        mContactBookBtn = null;
        mContactCallBtn = null;
        mUserActionAddReview = null;
        mUserActionAddPhoto = null;
        mUserActionAddToFavorites = null;
        mUserActionShare = null;

        mOffersContainer = null;
        mGuideContainer = null;
        mRatesContainer = null;
        mNewsContainer = null;
        mMenusContainer = null;
        mPresentationContainer = null;
        mDescContainer = null;
        mInfosContainer = null;

        rootView = null;


    }

    /**
     * Refills every section each time the fragment becomes visible. Because the section init
     * methods re-run here, a return from another screen rebuilds the sheet with listOrDatasheet
     * set to true.
     */
    @Override
    public void onStart() {
        super.onStart();

        this.initRestaurantViews(restaurant, true);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Map listeners are removed while paused, and initMapFragment adds the callout listener
        // again on the next fill.
        if (map != null) {
            map.unregisterAllListeners(this);
        }
        // Save scroll position
        if (scrollView != null) {
            // Saved to the static field, where scrollToPosition reads it on the next resume.
            scrollY = scrollView.getScrollY();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scroll to latest position (for tablets only)
        if (scrollView != null) {
            // Set on every screen type. Only the tablet layout listener reads and clears it.
            isFromResumeScroll = true;
            if (getActivity().getString(R.string.screen_type).equals("tablet"))
                scrollToPosition();
        }
    }

    /**
     * Scrolls back to the saved static offset after a 15 ms delay on the scroll view's queue.
     */
    private void scrollToPosition() {

        scrollView.postDelayed(new Runnable() {
            public void run() {

                scrollView.scrollTo(0, scrollY);

            }
        }, 15L);

    }

    /**
     * Sends the favourite-add statistic and clears the host's lastActivityName. It is called from
     * the favourites button and from onActivityResult for request code 52.
     */
    public void addToFavorites() {
        if (restaurant != null) {

            HashMap<String, String> params = DatasheetStatsHelper.getStatParams(restaurant, "");
            ((GM21ActionBarActivity) parent).sendStatViewWithParameters("datasheet.favorite.add", params);

            ((GM21ActionBarActivity) parent).lastActivityName = "";


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are saved only when a restaurant exists, so a later restore keeps the static
        // values that are already set.
        if (restaurant != null) {
            outState.putParcelable(RESTAURANT_TAG, restaurant);
            outState.putBoolean(LIST_OR_DATASHEET_TAG, listOrDatasheet);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request code 36 sends the favourite confirmation statistic only for RESULT_OK. Request
        // code 52 calls addToFavorites whatever the result.
        if (requestCode == 36) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                HashMap<String, String> params = DatasheetStatsHelper.getStatParams(restaurant, "");
                GM21ActionBarActivity.sendStatViewWithParameters("datasheet.favorite.confirm", params);

            }
        }
        else if (requestCode == 52) {
            addToFavorites();
        }
    }

    /**
     * Sets the sticky header's translation to the larger of the placeholder's top and the scroll
     * offset. With a top of 300, scrolling to 100 keeps it at 300 (in place), while scrolling to
     * 500 sets 500, which pins it to the top of the visible area.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        // Move your FrameLayout to the proper y coordinate to tether it to the AncorView.
        if (rootView != null && mPlaceholderView != null && rootView.findViewById(R.id.sticky) != null)
            rootView.findViewById(R.id.sticky).setTranslationY(Math.max(mPlaceholderView.getTop(), scrollY));
    }

    @Override
    public void onEvent(MarkerClickedEvent event) {

    }

    @Override
    public void onUpOrCancelMotionEvent() {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onEvent(CalloutHiddenEvent event) {

    }

    @Override
    public void onEvent(CalloutShownEvent event) {

    }


    /**
     * Shows a title-less dialog with the given message, a call button and a cancel button. The
     * dialog can be cancelled, so back or an outside tap closes it, while dialling does not close
     * it.
     */
    public void showCallAlertMessage(String message) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_datasheet);
        dialog.setCancelable(true);

        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        messageText.setText(message);
        Button callButton = (Button) dialog.findViewById(R.id.callButton);
        callButton.setText(getResources().getString(R.string.datasheet_call_button));
        Button dismisButton = (Button) dialog.findViewById(R.id.dismissButton);
        dismisButton.setText(getResources().getString(android.R.string.cancel));


        dismisButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dials with the same CallManager arguments as the phone call button, reading the static
        // restaurant at click time.
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call POI method
                CallManager.makeCall(parent,
                        restaurant.getPhone(),
                        restaurant.getPoiId(), DatasheetStatsHelper.getStatParams(restaurant, ""));
            }
        });


        dialog.show();
    }


}
