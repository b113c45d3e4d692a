/*
 * Shows the offline datasheet of one restaurant: header, distinctions, guide text, practical
 * details, photos, map and a booking button, mostly read from a local SQLite cursor over the
 * restaurant's row. onCreateView reads the restaurant id and flags from the arguments, starts a
 * bookability request and adds a child map fragment; onResume then opens the cursor through
 * initPoiCursor, which fills every section, records a history entry and, when online, requests
 * photos whose arrival swaps in a fresh cursor and rebuilds the image pager. The shared poi_cursor
 * is kept on its first row and read by most display methods and click handlers; onPause closes it
 * and the next onResume reopens it. The criterions list is loaded on the main thread before the
 * fields list comes back from a background task, and the guide and practical sections are drawn in
 * that task's onPostExecute.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_PoiDataSheetMapActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.PoiImageViewPagerAdapter;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.managers.ComscoreStatsManager;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.parser.APIRestResponse;
import com.telsavel.restaurants.request.APIRestPoisMediasReviewsAndAverageRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.CriterionsVO;
import com.telsavel.restaurants.sql.model.FieldsVO;
import com.telsavel.restaurants.sql.model.MapPoiRestaurantVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.ReviewsVO;
import com.telsavel.restaurants.utils.ConnectionDetector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the pager adapter's callback, through which a full-screen
 * image pager reports that it opened so the options menu can be rebuilt without the datasheet
 * actions.
 */
public class PoiDatasheetOfflineBookatableFragment extends Fragment implements OnClickListener, PoiImageViewPagerAdapter.FullViewPagerChoosedListener
{

    /**
     * Result of the query for restaurantId, kept on its first row. It is replaced by
     * refreshCurrentRestaurant and by the refresh task, and closed in onPause and onDestroy, so
     * code that may run later checks isClosed or the count before reading it.
     */
    Cursor poi_cursor;
    FrameLayout mainView;
    private String restaurantId;
    List<PricesVO> prix;
    /**
     * While true, onCreateOptionsMenu leaves the menu empty; onFullViewPagerLaunched sets it and
     * the home action in onOptionsItemSelected clears it.
     */
    boolean fullPagerFragmentIsVisible;
    /**
     * Selects the review menu over the datasheet menu in onCreateOptionsMenu, provided the full
     * pager flag is false; the home action clears it.
     */
    boolean reviewsFragmentIsVisible;
    /**
     * Database helper taken in onCreate and set to null in onDestroy; the history and refresh
     * tasks check it for null because they can still run after destruction.
     */
    MySQLiteHelper db;
    ConnectionDetector cd;
    List<FieldsVO> fields;
    List<ReviewsVO> reviews;
    /**
     * Filled by displayMainInfosFromCriterions on the main thread and read later by the guide and
     * practical sections; a null list is treated there as no flags set.
     */
    List<CriterionsVO> criterions;
    MapPoiRestaurantVO mPoi;

    /**
     * Photo list read from the database in refreshImages; the page-change listener indexes it by
     * pager position, so it must hold the same items, in the same order, as the adapter.
     */
    ArrayList<MRMedia> imagesList;
    // On screen reload
    MapFragment mapFragment;
    /**
     * Map taken from mapFragment once it is ready; onPause removes this fragment's listeners from
     * it.
     */
    MapFacade map;
    /**
     * The map instance that already received the data-source overlay, compared by identity in
     * initMapFragment so each map gets the overlay once even though the map is set up again on
     * every resume.
     */
    private MapFacade overlayMap;
    TextView poi_image_srcname;
    /**
     * Latest refresh task started by a photo response; onStop cancels it so its fresh cursor is
     * closed in onCancelled instead of being installed.
     */
    RefreshCursorWithParams refreshTask;

    /**
     * Value of the poi_id column of the current row, sent with the statistics events and the call
     * dialog; database queries are keyed by restaurantId instead.
     */
    String mcm_poi_id;

    private static final String RESTAURANT_TAG = "restaurant";
    private static final String LIST_OR_DATASHEET_TAG = "listOrDatasheet";
    protected static final int PICK_FROM_CAMERA = 10;
    protected static final int PICK_FROM_FILE = 11;
    /**
     * When true the action bar title is never set by this fragment; the title is set only on phone
     * layouts when this is false.
     */
    private boolean listOrDatasheet;

    private View rootView;

    protected static final int ADD_FAVORITE = 12;
    protected static final int ADD_REVIEW = 13;
    protected static final int ADD_PICTURE = 14;
    private ViewPager mPager;

    /**
     * Criterion ids, compared with CriterionsVO.getId() by getCriterionsValue to decide which
     * flags, badges and payment rows are shown.
     */
    private final int NewRatingID = 0;
    private final int NewSelectionID = 1;
    private final int InterestingWineID = 2;
    private final int Credit_cardID = 3;
    private final int CashOnlyID = 4;
    private final int Eat_LateID = 5;
    private final int SustainableGastronomyID = 6;
    private final int PassionDessertID = 7;

    /**
     * Field ids, compared with FieldsVO.getId() by getFieldsValue; each selects one text field of
     * the restaurant, such as prices or opening times.
     */
    private final int FIELDS_CREDIT_CARDS = 0;
    private final int FIELDS_SPECIALITE = 1;
    private final int FIELDS_OPENING_TIMES = 2;
    private final int FIELDS_PLATINE = 3;
    private final int FIELDS_FACILITIES = 4;
    private final int FIELDS_PRICES = 5;
    private final int FIELDS_SUSTAINABLE = 6;
    private final int FIELDS_CHIEF = 7;

    protected static final int ADD_FAVORITE_AFTER_CONNECT = 22;
    protected static final int ADD_REVIEW_AFTER_CONNECT = 23;
    protected static final int ADD_PICTURE_AFTER_CONNECT = 24;



    /**
     * Builds the fragment with its arguments, which onCreateView reads back under the same keys on
     * every view creation. Both Boolean parameters are unboxed by putBoolean, so they must not be
     * null.
     */
    public static PoiDatasheetOfflineBookatableFragment newInstance(String restaurantId, Boolean listOrDatasheet, Boolean fromMCM)
    {
        PoiDatasheetOfflineBookatableFragment fragment = new PoiDatasheetOfflineBookatableFragment();
        Bundle args = new Bundle();
        args.putString("restaurantId", restaurantId);
        args.putBoolean(LIST_OR_DATASHEET_TAG, listOrDatasheet);
        args.putBoolean("fromMCM", fromMCM);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Empty public constructor the fragment manager needs to recreate the fragment; all
     * per-restaurant state comes from the arguments set in newInstance.
     */
    public PoiDatasheetOfflineBookatableFragment()
    {
    }
    ScrollView scrollView;
    private boolean fromMCM;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // A view from an earlier creation of this fragment may still be attached to its old
        // container. Detaching it first means no old parent keeps a reference when a new tree is
        // inflated below.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // A missing id becomes the empty string. The arguments are read again on each view
        // creation, so an id set through refreshCurrentRestaurant is replaced by the argument when
        // the view is recreated.
        restaurantId = getArguments().getString("restaurantId", "");
        listOrDatasheet = getArguments().getBoolean(LIST_OR_DATASHEET_TAG);
        fromMCM = getArguments().getBoolean("fromMCM");

        // Starts the bookability request before the views exist. Its answer only sets fields, and
        // the booking button reads them when tapped, so the order relative to setupBookingButton
        // does not matter.
        checkIfShouldBooking("Bearer YOUR_BOOKING_TOKEN", restaurantId);

        // If inflation throws, the exception is swallowed: no map fragment is added, and rootView
        // keeps what it held before, which is null on a first creation.
        try
        {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.poi_datasheet_bookatable, container, false);

            scrollView = rootView.findViewById(R.id.restaurant_datasheet_scroll_view);

            mainView = rootView.findViewById(R.id.content);

            // API 22 and above load the background through ResourcesCompat with no theme; older
            // versions use the theme-less Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= 22)
                mainView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fond_image, null));
            else
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));

            poi_image_srcname = rootView.findViewById(R.id.poi_image_srcname);

            rootView.findViewById(R.id.logo_michelin).setVisibility(View.VISIBLE);

            mContactBookBtn = rootView.findViewById(R.id.datasheet_contact_book);

            // Installs the click handler right away, with no restaurant details, so the button
            // responds even before any search result or bookability answer arrives.
            setupBookingButton(null);

            /**** MAP **/
            MapOptions options = MapOptions.Builder.create()
                    .setAuthKey(getString(R.string.authKey))
                    .setZoom(16)
                    .setLocationTimeOutMs(1000)
                    .build();

            // The map starts at zoom 16 with a one-second location timeout; its map object is
            // fetched later in initMapFragment, which does nothing while getMap still returns
            // null.
            mapFragment = MapFragment.newInstance(options);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Added through the child fragment manager so the map follows this fragment's
            // lifecycle; commit is asynchronous, so the map is not ready when onCreateView
            // returns.
            transaction.add(R.id.mapContainer, mapFragment);
            transaction.commit();

        } catch (InflateException e)
        {
        }

        // The options menu is switched off here, so onCreateOptionsMenu runs only if another
        // caller turns it back on.
        setHasOptionsMenu(false);

        return rootView;
    }

    /**
     * Looks up one restaurant by its POI id through the search manager and rewires the booking
     * button from the outcome: the first restaurant on success, none when disambiguation is needed
     * or nothing is found.
     */
    protected void getBookatableInfosWithPoiId(String poiId)
    {
        // The search takes a list of ids, so the single id is wrapped in a one-element list.
        ArrayList lst = new ArrayList(1);
        lst.add(poiId);

        RestaurantsSearchManager restaurantManager = new RestaurantsSearchManager(getActivity());
        // The pagination of the options manager singleton is reset to 0 so this lookup starts from
        // the first page.
        MyOptionsRequestManager.getInstance().setListPagination(0);
        restaurantManager.getRestaurantsByPoiId(lst, new RestaurantsSearchManager.RestaurantManagerCallback()
        {
            @Override
            public void onRestaurantsReceived(ArrayList<Restaurant> pArrayListRestaurants, String pPostalCode, String pLocationword, GeocodedLocation pGeocodedLocation)
            {
                // Only the first restaurant is used; a null or empty list leaves the button as it
                // was.
                if (pArrayListRestaurants != null && pArrayListRestaurants.size() > 0)
                {
                    Restaurant restaurant = pArrayListRestaurants.get(0);

                    setupBookingButton(restaurant);
                }
            }

            @Override
            public void onDisambiguityNeeded(List<GeocodedLocation> geocodedLocationsList)
            {
                if (mContactBookBtn != null)
                {
                    setupBookingButton(null);
                }
            }

            @Override
            public void onNoRestaurantsFound()
            {
                if (mContactBookBtn != null)
                {
                    setupBookingButton(null);
                }
            }

            @Override
            public void onRestaurantRequestStarted(RestaurantRequestHelper restaurantRequestHelper)
            {

            }

            @Override
            public void onRestaurantRequestFinished()
            {

            }
        });
    }

    /**
     * Asks the server with a GET whether the restaurant can be booked. Site code and language both
     * come from the lowercased country of the current locale, so a locale whose country is FR
     * sends fr for both. The token argument travels in the Authorization header. The answer sets
     * isBookable, isResa and bookingURL, which the booking button reads at tap time.
     */
    private void checkIfShouldBooking(String tokenBooking, final String poiId)
    {
        // Uses the application's shared Volley queue; Volley delivers both listeners below on the
        // main thread, so they may touch fields directly.
        RequestQueue queue = MRO_Application.getInstance().getRequestQueue();
        final String siteCode = getResources().getConfiguration().locale.getCountry().toLowerCase();
        StringRequest getRequest = new StringRequest(Request.Method.GET, MTPUrlBuilder.toServerUrl("https://guide.example/api/v1/restaurants/bookable/" + poiId + "?site_code=" + siteCode + "&lang=" + siteCode + "&device=APP"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // Keys are read in order and a missing one throws JSONException, so
                            // fields assigned before it keep their new values and later ones keep
                            // their old ones; for example, a reply without booking_url updates
                            // isBookable and isResa while bookingURL keeps its previous value,
                            // null at first.
                            JSONObject jsonObject = new JSONObject(response);
                            isBookable = jsonObject.getBoolean("is_bookable");
                            // isResa mirrors isBookable and is what the statistics dictionaries
                            // receive.
                            isResa = isBookable;
                            bookingURL = jsonObject.getString("booking_url");
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network or server errors are only logged; isBookable then stays false
                        // unless an earlier response set it.
                        Log.e("VOLLEY", error.toString());
                    }
                }
        )
        {
            // Volley asks for the headers when it sends the request; the Authorization value is
            // the token captured from the method argument.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("Authorization", tokenBooking);

                return params;
            }
        };
        queue.add(getRequest);
    }

    private Button mContactBookBtn;
    private String bookingURL;

    /**
     * Replaces the booking button's click handler. The decision is made at tap time from
     * isBookable: true opens BookingFragment with bookingURL in the main content container and
     * adds it to the back stack; false shows the call dialog with the not-bookable message.
     */
    private void setupBookingButton(Restaurant restaurant)
    {
        // Requires mContactBookBtn to have been found in the inflated layout; a null button throws
        // here.
        mContactBookBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isBookable)
                {
                    BookingFragment bookingFragment = BookingFragment.newInstance(bookingURL);
                    // commitAllowingStateLoss lets the transaction run even after the activity has
                    // saved its state, at the cost of losing it if the activity is restored from
                    // that state.
                    getFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.main_content, bookingFragment, "")
                            .commitAllowingStateLoss();
                } else
                {
                    showCallAlertMessage(getActivity().getString(R.string.datasheet_restaurant_not_bookable));
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The helper is a singleton; taking it here, before onCreateView and onResume, is what
        // lets initPoiCursor run its queries.
        db = MySQLiteHelper.getInstance();
    }

    /**
     * Defaults to false, so a tap made before the bookability answer arrives shows the
     * not-bookable dialog.
     */
    private boolean isBookable;
    private boolean isResa;

    /**
     * Switches the datasheet to another restaurant: the old cursor is closed before the new id is
     * queried, and initPoiCursor then redraws every section from the new row.
     */
    public void refreshCurrentRestaurant(String restaurantId)
    {
        this.restaurantId = restaurantId;
        if (poi_cursor != null)
            poi_cursor.close();
        initPoiCursor();
    }

    /**
     * Central refresh path, called on each onResume and by refreshCurrentRestaurant, and skipped
     * while db is null. With a row it records history, draws all sections, starts the photo
     * request or an offline hint, wires the action buttons and sends the datasheet.home statistic;
     * with no cursor or no row it finishes the host activity and shows a toast.
     */
    private void initPoiCursor()
    {
        if (db != null)
        {
            poi_cursor = db.getPoiWithId(restaurantId, true);

            if (poi_cursor != null && poi_cursor.getCount() > 0)
            {
                // Every later read on the cursor uses the current row, so it is moved to the first
                // row here.
                poi_cursor.moveToFirst();
            }

            // Assumes the host is a GM21ActionBarActivity; any other host makes this cast throw.
            ActionBar supportActionBar = ((GM21ActionBarActivity) getActivity()).getSupportActionBar();
            // The title is set only on a phone layout outside list-or-datasheet mode, and
            // uppercased, so a name Le Petit Bistro shows as LE PETIT BISTRO.
            if (poi_cursor != null && poi_cursor.getCount() > 0 && !listOrDatasheet && getString(R.string.screen_type).equals("phone"))
            {
                supportActionBar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndexOrThrow("name")).toUpperCase());
            }

            if (poi_cursor != null && poi_cursor.getCount() > 0)
            {
                if (restaurantId != null)
                {
                    // From Honeycomb on, execute() runs tasks one after another, so the thread
                    // pool executor is named explicitly to let the history insert run alongside
                    // the other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new insertToHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new insertToHistory().execute();
                }
                displayAllRestaurantsInfos();

                // Read after the sections are drawn; it is used by click handlers and statistics,
                // which run after this point.
                mcm_poi_id = poi_cursor.getString(poi_cursor.getColumnIndex("poi_id"));

                cd = new ConnectionDetector(getActivity());

                // Photos need the network; offline, tapping the empty-photo placeholder only shows
                // a network error toast.
                if (cd.isConnectedToInternet())
                    launchImagesRequest(restaurantId);
                else
                {
                    FrameLayout noPictureLayout = rootView.findViewById(R.id.layout_no_picture);
                    if (noPictureLayout != null)
                    {
                        noPictureLayout.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Toast.makeText(getActivity(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // User action buttons
                initUserActions();

                ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                // isResa holds the bookability answer if it has arrived by now; otherwise the
                // default false is sent.
                HashMap<String, String> poiInfos = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor, isResa);
                GM21ActionBarActivity parentActivity = (GM21ActionBarActivity) getActivity();
                parentActivity.sendStatViewWithParameters("datasheet.home", poiInfos);
            } else
            {
                // No matching row: the host activity is closed, and the toast is still built from
                // it, which works while the activity is finishing.
                getActivity().finish();
                Toast.makeText(getActivity(), getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void addReview()
    {

    }

    public void addPhoto()
    {

    }

    /**
     * Rebuilds the menu from scratch: it stays empty while the full-screen pager is shown,
     * otherwise the review menu or the datasheet menu is inflated depending on
     * reviewsFragmentIsVisible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (menu != null)
            menu.clear();

        if (!fullPagerFragmentIsVisible)
        {
            if (reviewsFragmentIsVisible)
            {
                inflater.inflate(R.menu.review_menu, menu);
            } else
            {
                inflater.inflate(R.menu.poi_datasheet_menu, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v)
    {

    }

    // reloads the POI cursor and refreshes the images
    private class RefreshCursorWithParams extends AsyncTask<Void, Void, Cursor>
    {

        /**
         * Runs off the main thread. The fresh cursor is only installed in onPostExecute, which
         * also closes the cursor currently in use.
         */
        @Override
        protected Cursor doInBackground(Void... params)
        {
            // Any exception from the query is dropped and null is returned, which onPostExecute
            // ignores, so the current cursor stays in place.
            Cursor newCursor = null;
            if (db != null)
            {
                try
                {
                    if (db != null)
                        newCursor = db.getPoiWithId(restaurantId, true);

                } catch (Exception e)
                {
                    // Catch RefreshTask Exception
                }

            }
            return newCursor;
        }

        /**
         * Runs instead of onPostExecute after cancel(true) from onStop, so the cursor opened in
         * the background is closed here rather than left open.
         */
        @Override
        protected void onCancelled(Cursor newCursor)
        {
            if (newCursor != null)
                newCursor.close();
        }

        @Override
        protected void onPostExecute(Cursor newCursor)
        {
            // A null or already closed result is ignored; the new cursor is moved to its first row
            // because every reader expects poi_cursor to sit on a row.
            if (newCursor != null
                    && !newCursor.isClosed())
            {
                try
                {
                    if (poi_cursor != null)
                    {
                        poi_cursor.close();
                    }

                    poi_cursor = newCursor;

                    if (poi_cursor != null)
                    {
                        poi_cursor.moveToFirst();
                    }

                    // Images are rebuilt only while the host activity is alive, because the pager
                    // adapter needs the activity and a fragment manager.
                    if (getActivity() != null && !getActivity().isFinishing())
                    {
                        refreshImages();
                    }
                } catch (SQLiteException e)
                {
                    // Catch SQLLite exception
                }
            }
        }
    }

    /**
     * Draws the screen in a fixed order: header and criterions synchronously, then the fields
     * query in the background, whose result draws the guide and practical sections, then the
     * address and map. The display methods are synchronized on this fragment's monitor.
     */
    private synchronized void displayAllRestaurantsInfos()
    {
        displayMainInfos();
        // Because the fields query runs off the main thread, displayLocalisation below runs before
        // the guide and practical sections are drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new getPoisInfosFromFieldsWithId().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new getPoisInfosFromFieldsWithId().execute();


        displayLocalisation();
    }

    private void refreshImages()
    {
        if (rootView != null && getActivity() != null && poi_cursor.getCount() > 0)
        {
            // Read again here because the refresh task has just installed a new cursor.
            mcm_poi_id = poi_cursor.getString(poi_cursor.getColumnIndex("poi_id"));
            imagesList = db.getPoiImagesWithId(restaurantId);

            if (imagesList.size() > 0)
            {
                // display images
                FrameLayout layout_has_pictures = rootView.findViewById(R.id.layout_has_pictures);
                if (layout_has_pictures != null)
                    layout_has_pictures.setVisibility(View.VISIBLE);

                FrameLayout layout_no_picture = rootView.findViewById(R.id.layout_no_picture);
                if (layout_no_picture != null)
                    layout_no_picture.setVisibility(View.GONE);

                mPager = rootView.findViewById(R.id.pager);

                if (!getActivity().isFinishing())
                {
                    PoiImageViewPagerAdapter mAdapter = new PoiImageViewPagerAdapter(getActivity(), imagesList, getFragmentManager());
                    mPager.setAdapter(mAdapter);
                }

                TextView poi_images_nb = rootView.findViewById(R.id.poi_images_nb);
                // Concatenating with an empty string turns the count into text, so five images
                // show 5.
                poi_images_nb.setText("" + imagesList.size());

                // On change, the Copyright text is updated
                mPager.addOnPageChangeListener(new OnPageChangeListener()
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        String copyright = imagesList.get(position).getCopyright();
                        if (copyright != null)
                        {
                            if (copyright.contains("©"))
                                poi_image_srcname.setText(copyright);
                            else
                                poi_image_srcname.setText("© " + copyright);
                        } else
                        {
                            poi_image_srcname.setText("");
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                        // While a page is dragged, the pager's ancestors, including the datasheet
                        // scroll view, are told not to intercept touches, so vertical scrolling
                        // does not take over a horizontal swipe.
                        mPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                });

                mPager.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // Makes the same request on every touch so a gesture that starts on the
                        // pager stays with it; returning false leaves the touch itself to the
                        // pager.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                mPager.setCurrentItem(0);
                // The label for page 0 is set directly because the listener above reacts only to
                // page changes.
                poi_image_srcname.setText(imagesList.get(0).getCopyright());
            } else
            {
                // With no images the placeholder replaces the pager; both layouts are expected in
                // the inflated view.
                FrameLayout layout_has_pictures = rootView.findViewById(R.id.layout_has_pictures);
                layout_has_pictures.setVisibility(View.GONE);
                FrameLayout layout_no_picture = rootView.findViewById(R.id.layout_no_picture);
                layout_no_picture.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests media, reviews and average for the id. On success the response is not read here; a
     * refresh task requeries the database and refreshImages reads the images back from it.
     */
    public void launchImagesRequest(String mapRestaurantId)
    {
        // Let's get the POI pictures
        APIRestPoisMediasReviewsAndAverageRequest searchAPIManager = new APIRestPoisMediasReviewsAndAverageRequest(getActivity());
        String searchURLSpecificPart = searchAPIManager.getURLSpecificPartForID(mapRestaurantId);
        Log.i("TAG", searchURLSpecificPart);

        searchAPIManager.launchRequest(searchURLSpecificPart, new APIRestResponse()
        {
            @Override
            public void onResponseSuccess()
            {
                // Each success starts a new task and overwrites refreshTask, so onStop cancels
                // only the most recent one.
                refreshTask = new RefreshCursorWithParams();
                refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, false);
    }

    /**
     * Loads the restaurant's text fields off the main thread and, back on it, stores them in
     * fields and draws the guide and practical sections, which read both fields and criterions.
     */
    private class getPoisInfosFromFieldsWithId extends AsyncTask<Void, Void, List<FieldsVO>>
    {

        @Override
        protected List<FieldsVO> doInBackground(Void... params)
        {
            // Reads db directly; it is set from onCreate until onDestroy.
            return db.getPoisInfosFromFieldsWithId(restaurantId);
        }

        @Override
        protected void onPostExecute(List<FieldsVO> result)
        {
            fields = result;
            displayAvisGuide();
            displayInfosPratiques();
        }

    }

    /**
     * Fills the header (name, distance, address, data line and distinction badge) through
     * RestaurantOfflineComponent from the current row, then the new-selection label from the
     * criterions.
     */
    private synchronized void displayMainInfos()
    {
        // variables infos de base
        RestaurantOfflineViewHolder holder = new RestaurantOfflineViewHolder();

        // Skipped when the view or the activity is gone; criterions are then not loaded either,
        // and the later sections treat the null list as no flags set.
        if (rootView != null && getActivity() != null)
        {
            holder.restName = rootView.findViewById(R.id.name);
            holder.distance = rootView.findViewById(R.id.distance);
            holder.poi_address = rootView.findViewById(R.id.poi_address);
            holder.poi_data = rootView.findViewById(R.id.poi_data);

            holder.poi_bib_or_stars = rootView.findViewById(R.id.poi_bib_or_stars);
            holder.distinctions_text = rootView.findViewById(R.id.poi_bib_or_stars_text);

            try
            {
                // A java.sql.SQLException from the component is printed and the criterion label
                // below is still set.
                RestaurantOfflineComponent.layoutRestaurantHolderForHeader(getActivity(), poi_cursor, holder);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }

            displayMainInfosFromCriterions();
        }
    }

    /**
     * Loads the criterion flags on the calling thread and sets the new label: new selection wins
     * over new rating, so with both flags true only the new-selection text shows; with neither the
     * label is hidden.
     */
    private void displayMainInfosFromCriterions()
    {
        criterions = db.getPoisInfosFromCriterionsWithId(restaurantId);

        View rootView = this.rootView;
        if (rootView != null)
        {
            // var new flag
            TextView poi_info_new = rootView.findViewById(R.id.poi_info_new);

            if (getCriterionsValue(NewSelectionID, criterions) == true)
            {
                poi_info_new.setText(getResources().getString(R.string.new_selection));
            } else
            {
                if (getCriterionsValue(NewRatingID, criterions) == true)
                    poi_info_new.setText(getResources().getString(R.string.new_rating));
                else
                    poi_info_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the guide part: wine and dessert badges, the sustainable gastronomy block, the
     * speciality list, the guide text, the distinction badge and the rating row. fields must be
     * non-null here since getFieldsValue iterates it; a null criterions list hides the
     * criterion-based parts.
     */
    private synchronized void displayAvisGuide()
    {
        if (rootView != null && getActivity() != null && !poi_cursor.isClosed())
        {
            TextView avisGuideText = rootView.findViewById(R.id.avis_guide);
            LinearLayout layout_extrait_carte = rootView.findViewById(R.id.extrait_carte);

            // distinctions
            TextView mMenuTextView = rootView.findViewById(R.id.distinctions_text);
            LinearLayout distinctionsLayout = rootView.findViewById(R.id.distinctions_layout);
            ImageView distinctionsPict = rootView.findViewById(R.id.distinctions_pict);

            LinearLayout layout_rating_layout = rootView.findViewById(R.id.rating_layout);
            TextView rating_text = rootView.findViewById(R.id.rating_text);
            ImageView rating_pict = rootView.findViewById(R.id.rating_pict);

            // Wine card
            LinearLayout layout_wine_card_layout = rootView.findViewById(R.id.wine_card_layout);

            // Badges are only ever made visible here, so when the flag is off the layout's own
            // visibility applies.
            if (criterions != null && getCriterionsValue(InterestingWineID, criterions) == true)
                layout_wine_card_layout.setVisibility(View.VISIBLE);

            // passion dessert
            LinearLayout layout_passion_dessert_layout = rootView.findViewById(R.id.passion_dessert_layout);
            if (criterions != null && getCriterionsValue(PassionDessertID, criterions) == true)
                layout_passion_dessert_layout.setVisibility(View.VISIBLE);

            // sustainable gastronomy
            LinearLayout layout_sustainable_gastronomy_layout = rootView.findViewById(R.id.sustainable_gastronomy_layout);
            // The sustainable block appears only with non-empty text; the criterion then chooses
            // between the quoted text with the chef's name and a generic description list.
            if (!getFieldsValue(FIELDS_SUSTAINABLE, fields).equals(""))
            {
                if (criterions != null && getCriterionsValue(SustainableGastronomyID, criterions) == true)
                {
                    layout_sustainable_gastronomy_layout.setVisibility(View.VISIBLE);

                    String sustainable_text = getFieldsValue(FIELDS_SUSTAINABLE, fields);
                    TextView sustainable_gastronomy_content = rootView.findViewById(R.id.sustainable_gastronomy_content);
                    // The text is wrapped in bold quotation marks and parsed as HTML, so markup
                    // inside the field is rendered rather than shown literally.
                    sustainable_gastronomy_content.setText(Html.fromHtml("<b>\" </b>" + sustainable_text + "<b> \"</b>"));

                    try
                    {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // has no chef column; the catch then leaves the chef name view untouched.
                        String name = poi_cursor.getString(poi_cursor.getColumnIndexOrThrow("chef"));
                        TextView sustainable_gastronomy_chief_name = rootView.findViewById(R.id.sustainable_gastronomy_chief_name);
                        sustainable_gastronomy_chief_name.setText(name);
                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }

                } else
                {
                    // Description of the Sustainable Gastronomy (in case there is no criterion for the poi)
                    LinearLayout layout_sustainable_gastronomy_description = rootView.findViewById(R.id.sustainable_gastronomy_description_layout);
                    layout_sustainable_gastronomy_description.setVisibility(View.VISIBLE);
                    String description = getFieldsValue(FIELDS_SUSTAINABLE, fields);
                    // Splits at the first colon: the text before it becomes the subtitle and the
                    // rest the list. Commitment: local, seasonal gives subtitle Commitment and
                    // rows Local and Seasonal. Without a colon pos is -1, so the subtitle is empty
                    // and the whole text becomes the list.
                    int pos = description.indexOf(":");

                    TextView sustainable_gastronomy_description_subtitle = rootView.findViewById(R.id.sustainable_gastronomy_description_subtitle);
                    sustainable_gastronomy_description_subtitle.setText(description.substring(0, Math.max(pos, 0)));
                    getInfosSustainableGastronomy(description.substring(pos + 1).trim().replace("\t", ""));
                }
            }

            // The speciality text, with tabs removed, is split into one row per dish by
            // getInfosFromSpecialiteText; an empty field hides the block.
            if (!getFieldsValue(FIELDS_SPECIALITE, fields).equals(""))
            {
                layout_extrait_carte.setVisibility(View.VISIBLE);
                if (layout_extrait_carte != null && !getActivity().isFinishing())
                {

                    String intro = getFieldsValue(FIELDS_SPECIALITE, fields);
                    String intro_Cleaned = intro.replace("\t", "");

                    getInfosFromSpecialiteText(intro_Cleaned);

                }
            } else
                layout_extrait_carte.setVisibility(View.GONE);

            // The guide text is HTML with tabs removed; API 24 and above pass the legacy mode
            // flag, older versions use the one-argument fromHtml.
            if (!getFieldsValue(FIELDS_PLATINE, fields).equals(""))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    avisGuideText.setText(Html.fromHtml(getFieldsValue(FIELDS_PLATINE, fields).replace("\t", ""), Html.FROM_HTML_MODE_LEGACY));
                else
                    avisGuideText.setText(Html.fromHtml(getFieldsValue(FIELDS_PLATINE, fields).replace("\t", "")));
            }

            // False only when the stars, bib and plate columns are all NULL; any non-null value,
            // even zero, lets the badge logic below run.
            Boolean hasMenu = true;

            // Tester l'existence du champ
            if (poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("michelin_stars")) &&
                    poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("bib_gourmand")) &&
                    poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("plate")))
            {
                hasMenu = false;
            }

            if (!poi_cursor.isClosed() && poi_cursor.getCount() > 0 && hasMenu == true)
            {
                // Badge priority: stars above zero, then bib equal to 1, then plate equal to 1;
                // any other values show no badge. Stars 0 with bib 1 gives the bib badge.
                Boolean hasStars = false;
                if (!poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("michelin_stars")) &&
                        poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("michelin_stars")) > 0)
                {
                    hasStars = true;
                }

                Boolean hasBib = false;
                if (!poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("bib_gourmand")) &&
                        poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("bib_gourmand")) == 1)
                {
                    hasBib = true;
                }

                Boolean hasPlate = false;
                if (!poi_cursor.isNull(poi_cursor.getColumnIndexOrThrow("plate")) &&
                        poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("plate")) == 1)
                {
                    hasPlate = true;
                }

                if (hasStars)
                {
                    distinctionsLayout.setVisibility(View.VISIBLE);

                    // Picture and text are found by name from the star count: 2 stars select the
                    // drawable whose name ends in _2 and the string distinctions2. getIdentifier
                    // returns 0 when no resource has that name.
                    int drawableResourceId = this.getResources().getIdentifier("michelin_stars_" + poi_cursor.getInt(poi_cursor.getColumnIndex("michelin_stars")),
                            "drawable", getActivity().getApplicationInfo().packageName);
                    distinctionsPict.setImageBitmap(BitmapFactory.decodeResource(getResources(), drawableResourceId));

                    int stringResourceId = this.getResources().getIdentifier("distinctions" + poi_cursor.getInt(poi_cursor.getColumnIndex("michelin_stars")),
                            "string", getActivity().getApplicationInfo().packageName);
                    mMenuTextView.setText(getResources().getString(stringResourceId));
                } else
                {
                    if (hasBib)
                    {
                        distinctionsLayout.setVisibility(View.VISIBLE);
                        distinctionsPict.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bib_gourmand));
                        mMenuTextView.setText(getResources().getString(R.string.distinctions4));
                    } else
                    {
                        if (hasPlate)
                        {
                            distinctionsLayout.setVisibility(View.VISIBLE);
                            distinctionsPict.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plate));
                            mMenuTextView.setText(getResources().getString(R.string.plate));
                        } else
                        {
                            distinctionsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else
                distinctionsLayout.setVisibility(View.GONE);

            // The rating row shows only for a positive rating. The picture name ends with the
            // rating, so rating 3 selects pic_fork_3, and the text comes from the database icon
            // table using the rating as icon id.
            if (!poi_cursor.isClosed() && (poi_cursor.getCount() > 0) && !poi_cursor.isNull(poi_cursor.getColumnIndex("rating")) &&
                    poi_cursor.getInt(poi_cursor.getColumnIndex("rating")) > 0)
            {
                layout_rating_layout.setVisibility(View.VISIBLE);

                int drawableResourceId = this.getResources().getIdentifier("pic_fork_" + poi_cursor.getInt(poi_cursor.getColumnIndex("rating")),
                        "drawable", getActivity().getApplicationInfo().packageName);
                rating_pict.setImageBitmap(BitmapFactory.decodeResource(getResources(), drawableResourceId));
                // Text
                if (!poi_cursor.isNull(poi_cursor.getColumnIndex("rating")))
                {
                    rating_text.setText(db.getIconTextWithIconId(poi_cursor.getString(poi_cursor.getColumnIndex("rating"))));
                } else
                    rating_text.setText("");
            } else
            {
                // A hidden row is also cleared so no picture or text from an earlier restaurant
                // stays in it.
                rating_pict.setImageBitmap(null);
                rating_text.setText("");
                layout_rating_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the speciality text into one row per dish. The regex splits at each period followed by
     * a non-period character and consumes both, so A. B gives A and B. Pieces of three characters
     * or less, and pieces after one ending in two periods, are glued to the current item with a
     * period; longer pieces start a new item.
     */
    private void getInfosFromSpecialiteText(String textToSplit)
    {
        LayoutInflater localLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rootView != null && getActivity() != null)
        {
            LinearLayout mystar = rootView.findViewById(R.id.extrait_carte_list);
            // Old rows are removed first so redrawing the same restaurant after a resume does not
            // duplicate the list.
            mystar.removeAllViews();

            // Carpaccio... truffe. Pigeon splits into Carpaccio.., truffe and Pigeon; the loop
            // then joins the first two into Carpaccio...truffe and keeps Pigeon as a second row.
            String[] returnArray = textToSplit.split("[.][^..]");

            List<String> itemsList = new ArrayList<String>();
            String temporaryString = "";

            // Pieces separated by a point that belong to the same item are joined back together
            for (int i = 0; i < returnArray.length; i++)
            {
                // The length check guards substring: a previous piece shorter than two characters
                // cannot end with two periods.
                if (i > 0 && returnArray[i - 1].length() >= 2 && returnArray[i - 1].substring(returnArray[i - 1].length() - 2).equals("..")) // previous piece ends with "..": append to the current item
                    temporaryString = temporaryString + "." + returnArray[i];
                else
                {
                    // Menu. Vin. Tarte gives rows Menu.Vin and Tarte, because Vin has only three
                    // characters and is joined to the item before it.
                    if (returnArray[i].length() <= 3)
                        temporaryString = temporaryString + "." + returnArray[i];
                    else //this is the begining of a new item
                    {
                        if (!temporaryString.equals(""))
                            itemsList.add(temporaryString); //create a new item
                        temporaryString = returnArray[i]; //set the string to the new item
                    }
                }
            }
            // The last item is added after the loop because no later piece comes to trigger its
            // add.
            if (temporaryString.length() > 0)
                itemsList.add(temporaryString);

            for (String newString : itemsList)
            {
                // Rows are inflated without a parent, so the item layout's own root layout
                // parameters are dropped and the container's defaults apply.
                View localView1 = localLayoutInflater.inflate(R.layout.poi_datasheet_extrait_carte_item, null);
                ((TextView) localView1.findViewById(R.id.result_filter)).setText(newString);
                mystar.addView(localView1);
            }
        }
    }

    /**
     * Same grouping as the speciality list, but split on commas; each piece is trimmed and its
     * first letter uppercased. local produce, seasonal menu gives rows Local produce and Seasonal
     * menu.
     */
    private void getInfosSustainableGastronomy(String text)
    {
        LayoutInflater localLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rootView != null && getActivity() != null)
        {
            LinearLayout mystar = rootView.findViewById(R.id.sustainable_gastronomy_description_list);
            mystar.removeAllViews();

            String[] returnArray = text.split(",");

            List<String> itemsList = new ArrayList<String>();
            String temporaryString = "";
            for (int i = 0; i < returnArray.length; i++)
            {
                // Blank pieces are skipped before trim().charAt(0), which would throw on an empty
                // string.
                if (returnArray[i].trim().length() == 0)
                    continue;
                if (i > 0 && returnArray[i - 1].length() >= 2 && returnArray[i - 1].substring(returnArray[i - 1].length() - 2).equals("..")) // previous piece ends with "..": append to the current item
                    temporaryString = temporaryString + "." + Character.toUpperCase(returnArray[i].trim().charAt(0)) + returnArray[i].trim().substring(1);
                else
                {
                    // The length test uses the untrimmed piece, so a piece made of a space and two
                    // letters counts as three characters and is joined to the previous item,
                    // giving for instance Local produce.Ab.
                    if (returnArray[i].length() <= 3)
                        temporaryString = temporaryString + "." + Character.toUpperCase(returnArray[i].trim().charAt(0)) + returnArray[i].trim().substring(1);
                    else //this is the begining of a new item
                    {
                        if (!temporaryString.equals(""))
                            itemsList.add(temporaryString); //create a new item
                        temporaryString = Character.toUpperCase(returnArray[i].trim().charAt(0)) + returnArray[i].trim().substring(1); //set the string to the new item
                    }
                }
            }
            if (temporaryString.length() > 0)
                itemsList.add(temporaryString);

            for (String newString : itemsList)
            {
                View localView1 = localLayoutInflater.inflate(R.layout.poi_datasheet_extrait_carte_item, null);
                ((TextView) localView1.findViewById(R.id.result_filter)).setText(newString);
                mystar.addView(localView1);
            }
        }
    }

    /**
     * Reads a space-separated list in which each number is an icon id and the words after it
     * extend that icon's label; each label becomes a row through addViewToLayout. Backslashes are
     * removed first and the ids 531 and 535 are skipped. Returns whether any row was added.
     */
    private boolean getValuesFromIconsString(LinearLayout layout, String iconsString, boolean hasText)
    {
        boolean hasValue = false;
        iconsString = iconsString.replaceAll("\\\\", "");
        String[] values = iconsString.split(" ");
        int resId = 0;
        String detail = "";
        for (int i = 0; i < values.length; i++)
        {
            if (!values[i].equals("531") && !values[i].equals("535")) // icons 531 and 535 are skipped
            {
                // 12 34 extra adds a row with the text of icon 12, then one with the text of icon
                // 34 followed by extra. Words before the first number form a label of their own
                // with resId 0.
                if (isANumber(values[i]) == true)
                {
                    // A pending label that is empty or a single space is dropped instead of
                    // becoming a row.
                    if (detail.length() > 0 && !detail.equals(" "))
                    {
                        addViewToLayout(layout, detail, resId, hasText);
                        hasValue = true;
                    }
                    detail = db.getIconTextWithIconId(values[i]);
                    // With hasText the id stays 0, which addViewToLayout turns into a dot; without
                    // it the drawable is looked up by name, so id 12 selects paiement_12.
                    if (!hasText)
                        resId = this.getResources().getIdentifier("paiement_" + values[i], "drawable", getActivity().getApplicationInfo().packageName);
                } else
                {
                    detail += " " + values[i];
                }
            }
        }
        // Flushes the last label, which has no following number to trigger its row.
        if (detail.length() > 0)
        {
            addViewToLayout(layout, detail, resId, hasText);
            hasValue = true;
        }
        return hasValue;
    }

    /**
     * True only when Integer.parseInt accepts the whole string: 12 and -3 pass, while 12a, the
     * empty string and values beyond the int range fail.
     */
    private boolean isANumber(String str)
    {
        try
        {
            int number = Integer.parseInt(str);
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Inflates one list row with the label. res -1 shows neither icon nor dot; any other value
     * shows the decoded drawable when hasText is false, or the dot when hasText is true. The
     * facilities list passes res 0 with hasText true, giving a dotted text row.
     */
    private void addViewToLayout(LinearLayout layout, String text, int res, boolean hasText)
    {
        LayoutInflater localLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View localView1 = localLayoutInflater.inflate(R.layout.poi_datasheet_extrait_carte_item, null);
        TextView newText = localView1.findViewById(R.id.result_filter);
        FrameLayout pastille = localView1.findViewById(R.id.pastille);

        ImageView theimage = localView1.findViewById(R.id.cb_logo);
        newText.setText(text);

        if (res != -1)
        {
            if (!hasText)
            {
                theimage.setImageBitmap(BitmapFactory.decodeResource(getResources(), res));

                theimage.setVisibility(View.VISIBLE);
                pastille.setVisibility(View.GONE);

            } else
            {
                theimage.setVisibility(View.GONE);
                pastille.setVisibility(View.VISIBLE);

            }
        } else
        {
            theimage.setVisibility(View.GONE);
            pastille.setVisibility(View.GONE);
        }


        layout.addView(localView1);
    }

    /**
     * Draws the practical details: phone, website, prices, closing times, late dining, payment
     * means and facilities, from the row, fields and criterions. The single & in the guard
     * evaluates poi_cursor.isClosed() whatever the other checks give, so poi_cursor must be
     * non-null on entry.
     */
    private synchronized void displayInfosPratiques()
    {
        // infos pratiques
        if (rootView != null && getActivity() != null & !poi_cursor.isClosed())
        {
            // The phone row shows local_phone1 when it is non-empty, otherwise phone, and is
            // hidden when both are empty.
            TextView restaurant_tel = rootView.findViewById(R.id.restaurant_tel);
            TextView restaurant_mail = rootView.findViewById(R.id.restaurant_mail);
            LinearLayout layout_poi_datasheet_service_il_fermture_less_title = rootView.findViewById(R.id.closing_period);
            LinearLayout prices_layout = rootView.findViewById(R.id.prices_layout);

            // Phone
            if (poi_cursor.getString(poi_cursor.getColumnIndex("local_phone1")) != null
                    && poi_cursor.getString(poi_cursor.getColumnIndex("local_phone1")).length() > 0)
            {
                restaurant_tel.setVisibility(View.VISIBLE);
                restaurant_tel.setText(String.format(getResources().getString(R.string.datasheet_phone_number), poi_cursor.getString(poi_cursor.getColumnIndex("local_phone1"))));
            } else if (poi_cursor.getString(poi_cursor.getColumnIndex("phone")) != null
                    && poi_cursor.getString(poi_cursor.getColumnIndex("phone")).length() > 0)
            {
                restaurant_tel.setVisibility(View.VISIBLE);
                restaurant_tel.setText(String.format(getResources().getString(R.string.datasheet_phone_number), poi_cursor.getString(poi_cursor.getColumnIndex("phone"))));
            } else
            {
                restaurant_tel.setVisibility(View.GONE);
            }

            // A tap dials the phone column and does nothing when that column is empty; a missing
            // dialer app is caught and logged.
            restaurant_tel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (poi_cursor.getCount() > 0 && poi_cursor.getString(poi_cursor.getColumnIndex("phone")) != null
                            && poi_cursor.getString(poi_cursor.getColumnIndex("phone")).length() > 0)
                    {
                        try
                        {
                            // Comscore stats
                            ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                            HashMap<String, String> poiInfos = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor, isResa);
                            GM21ActionBarActivity activity = (GM21ActionBarActivity) getActivity();
                            activity.sendStatViewWithParameters("datasheet.tel.clic", poiInfos);

                            Intent localIntent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in without placing the call, so no call permission is needed.
                            String newUrl = "tel:" + poi_cursor.getString(poi_cursor.getColumnIndex("phone"));
                            localIntent.setData(Uri.parse(newUrl));
                            startActivity(localIntent);
                        } catch (ActivityNotFoundException ex)
                        {
                            Log.e("MRO_PoiDataSheetActivity", ex.toString());
                        }
                    }
                }
            });

            // website
            restaurant_mail.setText(poi_cursor.getString(poi_cursor.getColumnIndex("web")));
            // Adds the underline flag to the existing paint flags so the website text looks like a
            // link.
            restaurant_mail.setPaintFlags(restaurant_mail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            restaurant_mail.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Comscore stats
                    ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                    // The statistic is sent before the URL is checked, so it is counted even when
                    // the column is null.
                    HashMap<String, String> poiInfos = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor, isResa);
                    GM21ActionBarActivity activity = (GM21ActionBarActivity) getActivity();
                    activity.sendStatViewWithParameters("datasheet.website.use", poiInfos);

                    String url = poi_cursor.getString(poi_cursor.getColumnIndex("web"));
                    if (url == null)
                        return;
                    if (url.contains("http") == false)
                    {
                        url = "http://" + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });

            TextView textViewPrices = rootView.findViewById(R.id.prices);
            // An empty prices field hides the whole prices block.
            if (!getFieldsValue(FIELDS_PRICES, fields).equals(""))
            {
                textViewPrices.setText(getFieldsValue(FIELDS_PRICES, fields));
            } else
            {
                prices_layout.setVisibility(View.GONE);
            }

            TextView textViewClosingperiod = rootView.findViewById(R.id.fermetures);
            if (!getFieldsValue(FIELDS_OPENING_TIMES, fields).equals(""))
            {
                String fermetures = getFieldsValue(FIELDS_OPENING_TIMES, fields);
                // The first character is uppercased and the rest lowercased before HTML parsing,
                // so CLOSED MONDAY becomes Closed monday.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    textViewClosingperiod.setText(Html.fromHtml(fermetures.substring(0, 1).toUpperCase() + fermetures.substring(1).toLowerCase(), Html.FROM_HTML_MODE_LEGACY));
                else
                    textViewClosingperiod.setText(Html.fromHtml(fermetures.substring(0, 1).toUpperCase() + fermetures.substring(1).toLowerCase()));
            } else
                layout_poi_datasheet_service_il_fermture_less_title.setVisibility(View.GONE);

            LinearLayout layout_dining_late = rootView.findViewById(R.id.dining_late);
            // The late-dining row takes its label from the icon table entry with id 535 and passes
            // res -1, so it shows no icon and no dot.
            if (criterions != null && getCriterionsValue(Eat_LateID, criterions) == true)
            {
                layout_dining_late.setVisibility(View.VISIBLE);

                if (layout_dining_late != null && !getActivity().isFinishing())
                {
                    String cashOnly = db.getIconTextWithIconId("535");
                    layout_dining_late.removeAllViews();
                    addViewToLayout(layout_dining_late, cashOnly, -1, false);
                }
            } else
                layout_dining_late.setVisibility(View.GONE);

            // cb symbols
            LinearLayout layout_restaurant_payement_mode_container = rootView.findViewById(R.id.restaurant_payement_mode_container);

            // The container is emptied first so the redraw after each resume does not duplicate
            // the payment rows.
            if (layout_restaurant_payement_mode_container != null && !getActivity().isFinishing())
                layout_restaurant_payement_mode_container.removeAllViews();

            // Cash Only
            if (criterions != null && getCriterionsValue(CashOnlyID, criterions) == true)
            {
                // Payment priority: cash only shows one row; otherwise a card flag that is false,
                // or absent from the list, shows the cards-not-accepted row; only when criterions
                // is null or the card flag is true is the card field parsed into one row per card.
                int drawableResourceId = this.getResources().getIdentifier("paiement_cash_only", "drawable", getActivity().getApplicationInfo().packageName);
                String cashOnly = getResources().getString(R.string.cash_only);
                addViewToLayout(layout_restaurant_payement_mode_container, cashOnly, drawableResourceId, false);
            } else
            {
                if (criterions != null && getCriterionsValue(Credit_cardID, criterions) == false)
                {
                    int drawableResourceId = this.getResources().getIdentifier("paiement_carte_credit_non_acceptee", "drawable", getActivity().getApplicationInfo().packageName);
                    String cashOnly = getResources().getString(R.string.paiement_carte_credit_non_acceptee);
                    addViewToLayout(layout_restaurant_payement_mode_container, cashOnly, drawableResourceId, false);
                } else
                {
                    // Payment means
                    if (!getFieldsValue(FIELDS_CREDIT_CARDS, fields).equals(""))
                    {
                        layout_restaurant_payement_mode_container.setVisibility(View.VISIBLE);
                        if (layout_restaurant_payement_mode_container != null && !getActivity().isFinishing())
                            layout_restaurant_payement_mode_container.removeAllViews();
                        // hasText false draws each card id with its own drawable; if no row
                        // results, the container is hidden.
                        boolean hasAdded = getValuesFromIconsString(layout_restaurant_payement_mode_container, getFieldsValue(FIELDS_CREDIT_CARDS, fields), false);
                        if (!hasAdded)
                        {
                            layout_restaurant_payement_mode_container.setVisibility(View.GONE);
                        }
                    } else
                    {
                        layout_restaurant_payement_mode_container.setVisibility(View.GONE);
                        // With an empty card field the payment heading is hidden along with its
                        // container.
                        rootView.findViewById(R.id.moyens_paiment).setVisibility(View.GONE);
                    }
                }
            }

            LinearLayout layout_restaurant_facilities_container = rootView.findViewById(R.id.restaurant_facilities_container);

            if (layout_restaurant_facilities_container != null && !getActivity().isFinishing())
                layout_restaurant_facilities_container.removeAllViews();

            if (!getFieldsValue(FIELDS_FACILITIES, fields).equals(""))
            {
                layout_restaurant_facilities_container.setVisibility(View.VISIBLE);
                if (layout_restaurant_facilities_container != null && !getActivity().isFinishing())
                    layout_restaurant_facilities_container.removeAllViews();
                // Facilities use hasText true, so each row gets a dot instead of an icon.
                boolean hasAdded = getValuesFromIconsString(layout_restaurant_facilities_container, getFieldsValue(FIELDS_FACILITIES, fields), true);
                if (!hasAdded)
                {
                    layout_restaurant_facilities_container.setVisibility(View.GONE);
                }
            } else
            {
                layout_restaurant_facilities_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the name and the address, street and display_address joined by a space, and when
     * online centres the map on the row's lat and lon; offline the map container is hidden.
     */
    private void displayLocalisation()
    {
        if (rootView != null && getActivity() != null)
        {
            LinearLayout layout = rootView.findViewById(R.id.mapLayout);
            if (layout != null)
                layout.setBackgroundColor(Color.WHITE);

            TextView restaurant_name = rootView.findViewById(R.id.restaurant_name);
            TextView restaurant_adresse = rootView.findViewById(R.id.restaurant_adresse);

            restaurant_name.setText(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
            restaurant_adresse.setText(poi_cursor.getString(poi_cursor.getColumnIndex("street")) + " "
                    + poi_cursor.getString(poi_cursor.getColumnIndex("display_address")));

            ConnectionDetector cd = new ConnectionDetector(getActivity());

            if (cd.isConnectedToInternet())
            {
                // The map is set up only on API 14 and above.
                if (Build.VERSION.SDK_INT >= 14)
                {
                    initMapFragment(new LatLng(poi_cursor.getDouble(poi_cursor.getColumnIndex("lat")),
                            poi_cursor.getDouble(poi_cursor.getColumnIndex("lon"))));
                }
            } else
            {
                FrameLayout mapContainer = rootView.findViewById(R.id.mapContainer);
                mapContainer.setVisibility(View.GONE);
            }
        }
    }


    /**********************************************************************
     * Check in the criterion VO
     **********************************************************************/
    private boolean getCriterionsValue(int id, List<CriterionsVO> criterions)
    {
        // Linear search: the first entry with the id decides, and an id missing from the list
        // counts as false. criterions must not be null.
        for (CriterionsVO field : criterions)
        {
            if (field.getId() == id)
            {
                return field.isValue();
            }

        }
        return false;
    }


    /**
     * Returns the value of the first field with the id, or the empty string when none matches,
     * which callers treat as no data. fields must not be null.
     */
    private String getFieldsValue(int id, List<FieldsVO> fields)
    {
        for (FieldsVO field : fields)
        {
            if (field.getId() == id)
            {
                return field.getValue();
            }

        }
        return "";
    }

    /**
     * Releases what the fragment holds: drawables are unbound, requests tagged launchInfosRequest
     * and launchReviewsRequest are cancelled, lists are cleared and dropped, the cursor is closed
     * and view references are cleared. With db set to null, the history and refresh tasks skip
     * their queries if they run afterwards.
     */
    @Override
    public void onDestroy()
    {
        if (mainView != null)
            mainView.setBackground(null);

        // Drawables are unbound here, while the pager still holds its pages; its adapter is
        // removed further down.
        if (mPager != null)
            MRO_Application.getInstance().unbindDrawables(mPager);

        if (rootView != null && rootView.findViewById(R.id.layout_has_pictures) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_has_pictures));
        if (rootView != null && rootView.findViewById(R.id.layout_no_picture) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_no_picture));

        if (rootView != null && rootView.findViewById(R.id.content) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.content));

        // Only queued requests carrying these two tags are cancelled.
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchInfosRequest");
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchReviewsRequest");

        if (fields != null)
            fields.clear();

        if (reviews != null)
            reviews.clear();

        if (criterions != null)
            criterions.clear();

        fields = null;
        reviews = null;
        criterions = null;

        if (imagesList != null)
            imagesList.clear();

        imagesList = null;

        if (mPager != null)
            mPager.setAdapter(null);

        mPager = null;

        prix = null;

        db = null;

        if (poi_cursor != null)
            poi_cursor.close();

        // Clearing rootView stops it from holding this destroyed fragment's views.
        rootView = null;

        if (poi_image_srcname != null)
            poi_image_srcname.setText("");
        poi_image_srcname = null;

        cd = null;
        mPoi = null;

        mainView = null;

        mcm_poi_id = null;

        if (prix != null)
            prix.clear();

        mapFragment = null;
        map = null;

        super.onDestroy();
    }

    /**
     * The cursor is closed each time the fragment leaves the foreground, and onResume reopens it
     * through initPoiCursor, so code that runs while paused finds it closed.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (poi_cursor != null)
            poi_cursor.close();


        // Listeners registered with this fragment as owner are removed so the map does not call
        // back into a paused fragment.
        if (map != null)
            map.unregisterAllListeners(this);
    }

    /**
     * Restores the title if the cursor is still open, then rebuilds the whole screen through
     * initPoiCursor.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (poi_cursor != null && !poi_cursor.isClosed() && poi_cursor.getCount() > 0 && !listOrDatasheet && getString(R.string.screen_type).equals("phone"))
        {
            ActionBar supportActionBar = ((GM21ActionBarActivity) getActivity()).getSupportActionBar();
            supportActionBar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
        }

        initPoiCursor();
    }


    @Override
    public void onStop()
    {
        super.onStop();

        // Cancelling routes the task to onCancelled, which closes its cursor instead of installing
        // it.
        if (refreshTask != null)
            refreshTask.cancel(true);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Wires the favorites, navigation and share buttons. A tap that runs its action disables the
     * button, and a Handler on the main thread re-enables it 1000 ms later, so rapid taps do not
     * run the action twice.
     */
    private void initUserActions()
    {
        if (rootView != null && getActivity() != null)
        {
            final ImageButton mUserActionAddToFavorites = rootView.findViewById(R.id.datasheet_action_add_favorites);
            final ImageButton mUserActionShare = rootView.findViewById(R.id.datasheet_action_share);
            final ImageButton mUserActionGoto = rootView.findViewById(R.id.datasheet_action_goto);

            mUserActionAddToFavorites.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    final ConnectionDetector cd = new ConnectionDetector(getActivity());

                    // Favorites need the network; offline only a toast is shown and the button
                    // stays enabled.
                    if (cd.isConnectedToInternet())
                    {
                        mUserActionAddToFavorites.setEnabled(false);
                        mUserActionAddToFavorites.setClickable(false);
                        addToFavorites();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                if (mUserActionAddToFavorites != null)
                                {
                                    mUserActionAddToFavorites.setEnabled(true);
                                    mUserActionAddToFavorites.setClickable(true);
                                }
                            }
                        }, 1000);
                    } else
                        Toast.makeText(getActivity(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
                }
            });

            mUserActionGoto.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    mUserActionGoto.setEnabled(false);
                    mUserActionGoto.setClickable(false);
                    gotoNavigation();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if (mUserActionGoto != null)
                            {
                                mUserActionGoto.setEnabled(true);
                                mUserActionGoto.setClickable(true);
                            }
                        }
                    }, 1000);
                }
            });

            mUserActionShare.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    mUserActionShare.setEnabled(false);
                    mUserActionShare.setClickable(false);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    //Create and show the dialog.
                    if (poi_cursor != null && !poi_cursor.isClosed() && getActivity() != null)
                    {
                        // The dialog gets the restaurant id and the name from the current row;
                        // show() commits the transaction begun above.
                        ShareDialogFragment newFragment = new ShareDialogFragment(restaurantId, poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                        newFragment.setStyle(0, R.style.MyAlertDialogTheme);
                        newFragment.show(ft, "customDialogFragment");

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                if (mUserActionShare != null)
                                {
                                    mUserActionShare.setEnabled(true);
                                    mUserActionShare.setClickable(true);
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    /**
     * Opens any app that handles geo: URIs through a chooser titled with the restaurant name.
     * Latitude 48.85 and longitude 2.35 build geo:48.85,2.35?q=48.85,2.35, where the q part asks
     * for a pin at the same point.
     */
    public void gotoNavigation()
    {
        if (poi_cursor != null && !poi_cursor.isClosed() && getActivity() != null)
        {
            // Comscore stats
            ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
            HashMap<String, String> poiInfos = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor, isResa);
            GM21ActionBarActivity activity = (GM21ActionBarActivity) getActivity();
            activity.sendStatViewWithParameters("datasheet.goto", poiInfos);

            // lon & lat
            Location restaurantLocation = new Location("USERLOCATION");
            restaurantLocation.setLatitude(poi_cursor.getDouble(poi_cursor.getColumnIndex("lat")));
            restaurantLocation.setLongitude(poi_cursor.getDouble(poi_cursor.getColumnIndex("lon")));

            String gpsUriString = "geo:" + restaurantLocation.getLatitude() + "," + restaurantLocation.getLongitude()
                    + "?q=" + restaurantLocation.getLatitude() + "," + restaurantLocation.getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(gpsUriString));
            intent.setData(Uri.parse(gpsUriString));

            String title = poi_cursor.getString(poi_cursor.getColumnIndex("name"));
            Intent chooser = Intent.createChooser(intent, title);
            getActivity().startActivity(chooser);
        }
    }

    /**
     * Sends the favorite statistic, then adds restaurantId to the favorites unless it is already
     * there, reporting the outcome in a dialog; a null id only shows the error message.
     */
    public void addToFavorites()
    {
        if (poi_cursor != null && !poi_cursor.isClosed() && getActivity() != null)
        {
            // Comscore stats
            ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
            // This overload takes no bookability flag, unlike the other statistics calls in this
            // class.
            HashMap<String, String> poiInfos = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
            GM21ActionBarActivity activity = (GM21ActionBarActivity) getActivity();
            activity.sendStatViewWithParameters("datasheet.favorite.add", poiInfos);

            // Clears the static last-activity name held by GM21ActionBarActivity.
            GM21ActionBarActivity.lastActivityName = "";

            if (restaurantId != null)
            {
                FavorisManager favorisManager = new FavorisManager();
                if (!favorisManager.favorisAlreadyExist(getContext(), restaurantId))
                {
                    favorisManager.addFavorite(getContext(), restaurantId);
                    showSuccessAlertMessage(getResources().getString(R.string.favorite_added_success));
                } else
                {
                    showSuccessAlertMessage(getResources().getString(R.string.favorites_already_exist));
                }
            } else
            {
                showSuccessAlertMessage(getResources().getString(R.string.favorite_added_error));
            }
        }
    }

    /**
     * Home: with entries on the back stack, the top one is popped at once and the datasheet state
     * is restored: flags cleared, menu rebuilt, title set again on phones, action bar shown and
     * orientation locked to portrait. With an empty stack popBackStack is only scheduled. Every
     * item then goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0)
                {
                    fm.popBackStackImmediate();
                    reviewsFragmentIsVisible = false;
                    fullPagerFragmentIsVisible = false;
                    ((GM21ActionBarActivity) getActivity()).invalidateOptionsMenu();
                    if (poi_cursor != null && poi_cursor.getCount() > 0 && !listOrDatasheet && getString(R.string.screen_type).equals("phone"))
                    {
                        ActionBar supportActionBar = ((GM21ActionBarActivity) getActivity()).getSupportActionBar();
                        supportActionBar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                    }
                    ((GM21ActionBarActivity) getActivity()).getSupportActionBar().show();
                    ((GM21ActionBarActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else
                {
                    fm.popBackStack();
                }
                break;

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isPackageInstalled(String packagename, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Records the visit in the history table off the main thread with the current time in
     * milliseconds and restaurantId; skipped once onDestroy has cleared db. The result is always
     * true and onPostExecute does nothing with it.
     */
    private class insertToHistory extends AsyncTask<Void, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(Void... params)
        {
            if (db != null)
            {
                Calendar cal = Calendar.getInstance();
                db.insertPoiToPoisHistoryTable(cal.getTimeInMillis(), restaurantId);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
        }

    }


    /**
     * Centres the child map on the restaurant with a single marker, and does nothing while the map
     * fragment returns no map. The data-source overlay is added once per map instance, tracked by
     * overlayMap, while markers are cleared and added again on every call.
     */
    private void initMapFragment(final LatLng geoPoint)
    {
        if (mapFragment != null)
        {
            map = mapFragment.getMap();
            if (map != null)
            {
                if (overlayMap != map)
                {
                    OverlayOptions options = OverlayOptions.Builder.create()
                            .setZIndex(0)
                            .setDataSource(new ProdDataSource()).build();
                    map.addOverlay(options);
                    overlayMap = map;
                }
                map.showUserLocation(false);
                map.removeAllMarkers();
                map.addMarker(new MarkerOptions(geoPoint).setIcon(R.drawable.poi_groupe));

                map.moveTo(geoPoint);
                FrameLayout mapContainer = rootView.findViewById(R.id.mapContainer);
                mapContainer.setVisibility(View.VISIBLE);

                // Opens the full map activity on finger up with the point, name and id, and
                // returns true for every event so the small map never pans or zooms on its own.
                map.getMapView().setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_UP && poi_cursor != null && !poi_cursor.isClosed())
                        {

                            Intent intent = new Intent(getActivity(), MRO_PoiDataSheetMapActivity.class);
                            intent.putExtra("latitude", geoPoint.latitude);
                            intent.putExtra("longitude", geoPoint.longitude);
                            intent.putExtra("title", poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                            intent.putExtra("id", restaurantId);

                            // Comscore stats
                            ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                            HashMap<String, String> statsDict = stats.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor, isResa);
                            GM21ActionBarActivity.sendStatViewWithParameters("datasheet.map", statsDict);

                            startActivity(intent);
                        }

                        return true;
                    }
                });
            }
        }
    }


    /**
     * Only RESULT_OK answers send a statistic: codes 30, 31 and 11 send the photo confirmation, 36
     * the favorite confirmation and 10 the review confirmation; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 30 || requestCode == 31 || requestCode == 11)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Comscore stats
                ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                HashMap<String, String> statsDict = stats.getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                GM21ActionBarActivity.sendStatViewWithParameters("datasheet.photo.confirm", statsDict);
            }
        } else if (requestCode == 36)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Comscore stats
                ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                HashMap<String, String> statsDict = stats.getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                GM21ActionBarActivity.sendStatViewWithParameters("datasheet.favorite.confirm", statsDict);
            }
        } else if (requestCode == 10)
        {

            if (resultCode == Activity.RESULT_OK)
            {
                // Comscore stats
                ComscoreStatsManager stats = ComscoreStatsManager.getInstance();
                HashMap<String, String> statsDict = stats.getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                GM21ActionBarActivity.sendStatViewWithParameters("datasheet.review.confirm", statsDict);
            }
        }
    }

    /**
     * Shows a dialog with no title, the message and one OK button that dismisses it.
     */
    public void showSuccessAlertMessage(String message)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_after_mcm_add);


        TextView messageTextView = dialog.findViewById(R.id.message);
        messageTextView.setText(message);

        Button dismissButton = dialog.findViewById(R.id.dismissButton);
        dismissButton.setText(getResources().getString(android.R.string.ok));
        dismissButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //
    // Callback methods : FullViewPagerFragment is launched :
    // the options menu is rebuilt
    @Override
    public void onFullViewPagerLaunched()
    {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, and it leaves the menu empty
        // while this flag is true.
        fullPagerFragmentIsVisible = true;
        ((GM21ActionBarActivity) getActivity()).invalidateOptionsMenu();
    }

    /**
     * Shows a cancelable dialog with the message, a cancel button and a call button. The call
     * button reads poi_cursor when tapped, sends the row's id and name as extra statistics and
     * asks CallManager to call the phone column without a second prompt.
     */
    public void showCallAlertMessage(String message)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_datasheet);
        dialog.setCancelable(true);


        TextView messageTextView = dialog.findViewById(R.id.message);
        messageTextView.setText(message);

        Button callButton = dialog.findViewById(R.id.callButton);
        callButton.setText(getResources().getString(R.string.datasheet_call_button));

        Button dismissButton = dialog.findViewById(R.id.dismissButton);
        dismissButton.setText(getResources().getString(R.string.datasheet_call_cancel));
        dismissButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        callButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HashMap<String, String> additionnalStats = new HashMap<String, String>(2);
                additionnalStats.put("poi_id", mcm_poi_id);
                additionnalStats.put("poi_name", poi_cursor.getString(poi_cursor.getColumnIndex("name")));

                CallManager.makeCallWithoutAlert(getActivity(), poi_cursor.getString(poi_cursor.getColumnIndex("phone")), additionnalStats);
            }
        });
        dialog.show();
    }

}
