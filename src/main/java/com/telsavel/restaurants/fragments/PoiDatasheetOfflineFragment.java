/*
 * Shows a restaurant datasheet read from the local SQLite database: header, guide text,
 * distinctions, practical details, payment and facility rows, an image pager and a small map.
 * Everything is built in initPoiCursor, which onResume calls after onPause has closed the shared
 * cursor. Criterions load synchronously first, then field rows load on a background task whose
 * completion draws the sections that depend on them. When online, a media request is sent, and its
 * success triggers a cursor re-query and an image refresh. The action buttons for favorites,
 * calling, directions and sharing read the cursor at click time and send stat views through the
 * stats manager.
 */
package com.telsavel.restaurants.fragments;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.poi.mr.business.MRMedia;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_PoiDataSheetMapActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.PoiImageViewPagerAdapter;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.managers.ComscoreStatsManager;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.parser.APIRestResponse;
import com.telsavel.restaurants.request.APIRestPoisMediasReviewsAndAverageRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.CriterionsVO;
import com.telsavel.restaurants.sql.model.FieldsVO;
import com.telsavel.restaurants.sql.model.MapPoiRestaurantVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.ReviewsVO;
import com.telsavel.restaurants.utils.ConnectionDetector;
import com.telsavel.restaurants.utils.StickyScrollView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PoiDatasheetOfflineFragment extends Fragment implements View.OnClickListener, PoiImageViewPagerAdapter.FullViewPagerChoosedListener {
    protected static final int ADD_PICTURE_AFTER_CONNECT = 24;
    protected static final int ADD_REVIEW_AFTER_CONNECT = 23;
    protected static final int ADD_FAVORITE_AFTER_CONNECT = 22;

    protected static final int ADD_FAVORITE = 12;
    protected static final int ADD_REVIEW = 13;
    protected static final int ADD_PICTURE = 14;
    /**
     * PICK_FROM_CAMERA and PICK_FROM_FILE are compared against the request code in
     * onActivityResult.
     */
    protected static final int PICK_FROM_CAMERA = 10;
    protected static final int PICK_FROM_FILE = 11;
    private static final String RESTAURANT_TAG = "restaurant";

    /**
     * Replaced with a fresh detector each time initPoiCursor runs, and queried there once to
     * choose between fetching images and wiring the offline placeholder tap.
     */
    ConnectionDetector cd;
    StickyScrollView scrollView;
    /**
     * Single-row result of db.getPoiWithId, moved to its first row and read by every display
     * method and by click listeners at click time. It is closed in onPause, reopened by onResume
     * through initPoiCursor and swapped for a new cursor by RefreshCursorWithParams, so several
     * listeners check isClosed before reading it.
     */
    Cursor poi_cursor;
    MapPoiRestaurantVO mPoi;
    /**
     * Set in onCreate and nulled in onDestroy; initPoiCursor does nothing while it is null, and
     * the history and refresh tasks skip their query.
     */
    MySQLiteHelper db;
    List<PricesVO> prix;
    /**
     * Loaded off the UI thread by getPoisInfosFromFieldsWithId. displayAvisGuide and
     * displayInfosPratiques read it, and they are called only from that task's onPostExecute,
     * after the assignment.
     */
    List<FieldsVO> fields;
    List<ReviewsVO> reviews;
    /**
     * Loaded synchronously in displayMainInfosFromCriterions, which runs before the fields task
     * starts, so it is already set when the fields-dependent display methods read it.
     */
    List<CriterionsVO> criterions;
    private ViewPager mPager;
    /**
     * Images of the restaurant from db.getPoiImagesWithId; the pager adapter and the caption
     * listener index into it by page.
     */
    ArrayList<MRMedia> imagesList;
    /**
     * reviewsFragmentIsVisible and fullPagerFragmentIsVisible choose the menu in
     * onCreateOptionsMenu; both are reset when the home button pops the back stack.
     */
    boolean reviewsFragmentIsVisible;
    boolean fullPagerFragmentIsVisible;
    TextView poi_image_srcname;
    /**
     * When true, the action bar title is never set from the cursor, whether in initPoiCursor, in
     * onResume or on the home button. It is read from the arguments in onCreateView.
     */
    private boolean listOrDatasheet;
    FrameLayout mainView;

    /**
     * The cursor's poi_id column, passed together with the cursor to every stats dictionary built
     * in this class.
     */
    String mcm_poi_id;
    private boolean fromMCM;

    /**
     * Child map fragment created in onCreateView. initMapFragment pulls its map into map, and
     * onPause unregisters this fragment's listeners from that map.
     */
    MapFragment mapFragment;
    MapFacade map;

    /***
     * Criterions ID's numbers
     */
    private final int NewRatingID = 0;
    private final int NewSelectionID = 1;
    private final int InterestingWineID = 2;
    private final int Credit_cardID = 3;
    private final int CashOnlyID = 4;
    private final int Eat_LateID = 5;

    /***
     * Fields ID's numbers
     */
    private final int FIELDS_CREDIT_CARDS = 0;
    private final int FIELDS_SPECIALITE = 1;
    private final int FIELDS_OPENING_TIMES = 2;
    private final int FIELDS_PLATINE = 3;
    private final int FIELDS_FACILITIES = 4;
    private final int FIELDS_PRICES = 5;

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String LIST_OR_DATASHEET_TAG = "listOrDatasheet";
    private String restaurantId;
    /**
     * onCreateView detaches this instance's previous view from its parent before it inflates a
     * fresh one.
     */
    private View rootView;

    /**
     * @param id
     * @param listOrDatasheet
     * @param fromMCM
     * @return PoiDatasheetOfflineFragment new instance
     */
    public static PoiDatasheetOfflineFragment newInstance(String id, Boolean listOrDatasheet, Boolean fromMCM) {
        PoiDatasheetOfflineFragment rp = new PoiDatasheetOfflineFragment();

        // The keys written here are read back in onCreateView each time the view is created. The
        // Boolean arguments are unboxed, so passing null throws NullPointerException.
        Bundle args = new Bundle();
        args.putString("restaurantId", id);
        args.putBoolean(LIST_OR_DATASHEET_TAG, listOrDatasheet);
        args.putBoolean("fromMCM", fromMCM);
        rp.setArguments(args);

        return rp;
    }

    /**
     * Reads the arguments, inflates the datasheet layout, sets its background and embeds a map
     * fragment; the data is filled in later by initPoiCursor from onResume. If inflation throws
     * InflateException, it is swallowed and the previous rootView is returned, which is null on
     * first creation.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. The previous view is removed from the old container
        // first, so that later use of it cannot fail because it is still attached.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        restaurantId = getArguments().getString("restaurantId", "");
        listOrDatasheet = getArguments().getBoolean(LIST_OR_DATASHEET_TAG);
        fromMCM = getArguments().getBoolean("fromMCM");


        try {
            rootView = inflater.inflate(R.layout.poi_datasheet, container, false);

            // mainView gets the background image here, and onDestroy removes it again.
            mainView = (FrameLayout) rootView.findViewById(R.id.content);
            scrollView = (StickyScrollView) rootView.findViewById(R.id.restaurant_datasheet_scroll_view);

            // API 22 and newer use ResourcesCompat with no theme; older devices use the
            // single-argument Resources.getDrawable.
            if (android.os.Build.VERSION.SDK_INT >= 22) {
                mainView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fond_image, null));
            } else {
                mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));
            }
            poi_image_srcname = (TextView) rootView.findViewById(R.id.poi_image_srcname);
            // The logo view in the header is hidden on every creation of this datasheet.
            rootView.findViewById(R.id.logo_michelin).setVisibility(View.GONE);

            // Zoom 16 and a 1000 ms location timeout, with the auth key taken from string
            // resources. The fragment is added to mapContainer through the child fragment manager,
            // so it follows this fragment's lifecycle.
            mapFragment = MapFragment.newInstance(MapOptions.Builder.create()
                    .setAuthKey(getString(R.string.authKey))
                    .setZoom(16)
                    .setLocationTimeOutMs(1000)
                    .build());

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.mapContainer, mapFragment);
            transaction.commit();

        } catch (InflateException e) {
        }

        this.setHasOptionsMenu(false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is a shared instance. It is set here so that it exists before onResume
        // triggers the first query.
        db = MySQLiteHelper.getInstance();

    }

    /**
     * Points the datasheet at another restaurant. The old cursor is closed before the field is
     * overwritten, then initPoiCursor re-queries and redraws everything for the new id.
     */
    public void refreshCurrentRestaurant(String restid) {
        restaurantId = restid;
        if (poi_cursor != null)
            poi_cursor.close();

        initPoiCursor();
    }

    /**
     * Builds the screen from the database. It opens the cursor and sets the title, and it finishes
     * the activity when no row exists. Otherwise it records history, fills all sections, starts
     * the image request when online, wires the action buttons and sends a datasheet.home stat. It
     * runs on every resume, because onPause closes the cursor.
     */
    private void initPoiCursor() {
        if (db != null) {
            poi_cursor = db.getPoiWithId(restaurantId, true);

            // A fresh cursor sits before its first row, so this move is what lets every later
            // getString read row zero.
            if (poi_cursor != null && poi_cursor.getCount() > 0)
                poi_cursor.moveToFirst();

            ActionBar bar;
            bar = ((GM21ActionBarActivity) PoiDatasheetOfflineFragment.this.getActivity()).getSupportActionBar();

            // On phone layouts the title is uppercased here; onResume and the home button set it
            // without uppercasing.
            if (poi_cursor != null && poi_cursor.getCount() > 0 && !listOrDatasheet) {
                if (getString(R.string.screen_type).equals("phone")) {
                    bar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndexOrThrow("name")).toUpperCase());
                }
            }

            // With no matching row, the host activity is finished and a toast explains why;
            // nothing else is drawn.
            if (poi_cursor == null || poi_cursor.getCount() <= 0) {
                getActivity().finish();
                Toast.makeText(getActivity(), getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
            } else {
                if (restaurantId != null) {

                    // From API 11 the task goes to the thread pool, so it runs alongside the
                    // fields task instead of queuing behind it on the serial executor that plain
                    // execute uses.
                    if (Build.VERSION.SDK_INT >= 11) {
                        new insertToHistory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new insertToHistory().execute();
                    }
                }

                displayAllRestaurantsInfos();

                // Read after the display methods have run; the stats call below and the listeners
                // use it.
                mcm_poi_id = poi_cursor.getString(poi_cursor.getColumnIndex("poi_id"));

                /**
                 * Affichage des photos
                 */
                cd = new ConnectionDetector(getActivity());
                // Online, images are fetched from the API and shown after the cursor refresh.
                // Offline, tapping the no-picture placeholder only shows a network error toast.
                if (cd.isConnectedToInternet()) {
                    launchImagesRequest(restaurantId);
                } else {
                    FrameLayout hasNoImageLayout = (FrameLayout) rootView.findViewById(R.id.layout_no_picture);
                    if (hasNoImageLayout != null) {
                        hasNoImageLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(), R.string.network_error_message, Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }

                initUserActions();

                // The stats dictionary is built from the current cursor row plus mcm_poi_id.
                HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
                ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.home", poi_simple_dict);
            }
        }
    }

    /**
     * The menu is cleared first, so repeated invalidations do not stack items. While the
     * full-screen pager is open no items are shown; otherwise the review menu replaces the
     * datasheet menu while the reviews flag is set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null)
            menu.clear();

        if (!fullPagerFragmentIsVisible) {
            if (!reviewsFragmentIsVisible)
                inflater.inflate(R.menu.poi_datasheet_menu, menu);
            else
                inflater.inflate(R.menu.review_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The header and criterions are drawn synchronously, the fields-dependent sections arrive
     * later from the background task, and the location block is drawn right after that task
     * starts. synchronized locks this fragment instance, which the other synchronized display
     * methods also use.
     */
    private synchronized void displayAllRestaurantsInfos() {
        displayMainInfos();

        if (Build.VERSION.SDK_INT >= 11) {
            new getPoisInfosFromFieldsWithId().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new getPoisInfosFromFieldsWithId().execute();
        }

        displayLocalisation();
    }

    /**
     * Loads the field rows off the UI thread. onPostExecute runs on the UI thread, stores the rows
     * and then draws the two sections that read them, in that order.
     */
    private class getPoisInfosFromFieldsWithId extends AsyncTask<Void, Void, List<FieldsVO>> {
        @Override
        protected List<FieldsVO> doInBackground(Void... params) {
            return db.getPoisInfosFromFieldsWithId(restaurantId);
        }

        @Override
        protected void onPostExecute(List<FieldsVO> fieldsResult) {

            fields = fieldsResult;
            displayAvisGuide();
            displayInfosPratiques();

        }
    }

    /**
     * Shows the images after the cursor refresh. A non-empty list fills the pager, the count and
     * the caption, and swaps the placeholder for the picture layout; an empty list does the
     * opposite. It does nothing when the view or the activity is gone, since the refresh finishes
     * asynchronously.
     */
    private void refreshImages() {
        if (rootView != null && getActivity() != null) {

            if (poi_cursor.getCount() > 0) {
                mcm_poi_id = poi_cursor.getString(poi_cursor.getColumnIndex("poi_id"));
                imagesList = db.getPoiImagesWithId(restaurantId);

                if (imagesList.size() > 0) {
                    FrameLayout hasImageLayout = (FrameLayout) rootView.findViewById(R.id.layout_has_pictures);
                    if (hasImageLayout != null)
                        hasImageLayout.setVisibility(View.VISIBLE);
                    FrameLayout hasNoImageLayout = (FrameLayout) rootView.findViewById(R.id.layout_no_picture);
                    if (hasNoImageLayout != null)
                        hasNoImageLayout.setVisibility(View.GONE);
                    mPager = (ViewPager) rootView.findViewById(R.id.pager);
                    if (!getActivity().isFinishing())
                        mPager.setAdapter(new PoiImageViewPagerAdapter(getActivity(), imagesList, getFragmentManager()));

                    TextView imagesCount = (TextView) rootView.findViewById(R.id.poi_images_nb);
                    imagesCount.setText("" + imagesList.size());

                    final ViewPager.OnPageChangeListener captionListener = new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int page) {
                            if (imagesList.get(page).getCopyright() != null) {
                                String copyright = imagesList.get(page).getCopyright();

                                if (copyright.contains("©")) {
                                    poi_image_srcname.setText(copyright);
                                } else {
                                    poi_image_srcname.setText("© " + copyright);
                                }
                            } else {
                                poi_image_srcname.setText("");
                            }
                        }

                        @Override
                        public void onPageScrolled(int page, float positionOffset,
                                                   int positionOffsetPixels) {
                            // While a swipe is in progress, the scrolling ancestors are told not
                            // to intercept touches, so the horizontal drag is not taken over as a
                            // vertical scroll.
                            mPager.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                    mPager.addOnPageChangeListener(captionListener);

                    mPager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent mv) {
                            // Touches are handled the same way. Returning false still lets the
                            // pager process the event itself.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                    mPager.setCurrentItem(0);

                    // onPageSelected is not called for the initial position, so the first caption
                    // is set through the listener by hand.
                    captionListener.onPageSelected(0);

                } else {
                    FrameLayout hasImageLayout = (FrameLayout) rootView.findViewById(R.id.layout_has_pictures);
                    hasImageLayout.setVisibility(View.GONE);
                    FrameLayout hasNoImageLayout = (FrameLayout) rootView.findViewById(R.id.layout_no_picture);
                    hasNoImageLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends the media, reviews and average request for the id. On success the restaurant row is
     * re-queried in the background, and refreshImages then redraws the pictures.
     */
    public void launchImagesRequest(String id) {
        final APIRestPoisMediasReviewsAndAverageRequest mediasReviewsAverageRequest;
        mediasReviewsAverageRequest = new APIRestPoisMediasReviewsAndAverageRequest(getActivity());
        String urlPartOfID = mediasReviewsAverageRequest.getURLSpecificPartForID(id);
        mediasReviewsAverageRequest.launchRequest(urlPartOfID, new APIRestResponse() {
            @Override
            public void onResponseSuccess() {
                new RefreshCursorWithParams().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }, false);
    }

    /**
     * Collects the header views into a holder and lets RestaurantOfflineComponent fill them from
     * the cursor, then draws the new-selection or new-rating banner. A SQLException from the
     * layout call is printed, and the banner is still drawn.
     */
    private synchronized void displayMainInfos() {
        RestaurantOfflineViewHolder holder = new RestaurantOfflineViewHolder();

        if (rootView != null && getActivity() != null) {
            holder.restName = (TextView) rootView.findViewById(R.id.name);
            holder.distance = (TextView) rootView.findViewById(R.id.distance);
            holder.poi_address = (TextView) rootView.findViewById(R.id.poi_address);
            holder.poi_data = (TextView) rootView.findViewById(R.id.poi_data);

            holder.poi_bib_or_stars = (ImageView) rootView.findViewById(R.id.poi_bib_or_stars);
            holder.distinctions_text = (TextView) rootView.findViewById(R.id.poi_bib_or_stars_text);

            try {

                // The component reads the cursor's current row, so the cursor must already be on
                // its first row.
                RestaurantOfflineComponent.layoutRestaurantHolderForHeader(getActivity(), poi_cursor, holder);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            displayMainInfosFromCriterions();

        }
    }

    /**
     * Writes the current time in milliseconds with the restaurant id to the history table off the
     * UI thread; the result is ignored.
     */
    private class insertToHistory extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (db != null) {
                db.insertPoiToPoisHistoryTable(Calendar.getInstance().getTimeInMillis(), restaurantId);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Criterions are queried synchronously on the calling thread. New selection takes priority
     * over new rating, so when both are true only the selection text shows; when neither is true,
     * the banner is hidden.
     */
    private void displayMainInfosFromCriterions() {
        criterions = db.getPoisInfosFromCriterionsWithId(restaurantId);

        if (rootView != null) {
            TextView poi_best_info = (TextView) rootView.findViewById(R.id.poi_info_new);

            if (getCriterionsValue(NewSelectionID, criterions)) {
                poi_best_info.setText(getResources().getString(R.string.new_selection));
            } else if (getCriterionsValue(NewRatingID, criterions)) {
                poi_best_info.setText(getResources().getString(R.string.new_rating));
            } else {
                poi_best_info.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Draws the wine flag, the menu extract, the guide text, the distinction and the rating from
     * fields, criterions and the cursor. It needs fields to be loaded, which is why it is called
     * from the fields task.
     */
    private synchronized void displayAvisGuide() {
        if (rootView != null && getActivity() != null && !poi_cursor.isClosed()) {

            // display avis_guide
            TextView avis_guide = (TextView) rootView.findViewById(R.id.avis_guide);

            LinearLayout specialite_layout = (LinearLayout) rootView.findViewById(R.id.extrait_carte);

            TextView distinctionText = (TextView) rootView.findViewById(R.id.distinctions_text);

            LinearLayout distinctionLayout = (LinearLayout) rootView.findViewById(R.id.distinctions_layout);
            ImageView distinctionPic = (ImageView) rootView.findViewById(R.id.distinctions_pict);

            LinearLayout ratingLayout = (LinearLayout) rootView.findViewById(R.id.rating_layout);
            TextView ratingText = (TextView) rootView.findViewById(R.id.rating_text);
            ImageView ratingPic = (ImageView) rootView.findViewById(R.id.rating_pict);

            LinearLayout winePaymentLayout = (LinearLayout) rootView.findViewById(R.id.wine_card_layout);

            // The wine layout is only ever made visible here and never hidden, so its default
            // visibility comes from the layout.
            if (criterions != null && getCriterionsValue(InterestingWineID, criterions)) {
                winePaymentLayout.setVisibility(View.VISIBLE);
            }

            // A non-empty speciality field shows the extract section and splits the text into one
            // row per dish.
            if ((!getFieldsValue(FIELDS_SPECIALITE, fields).equals(""))) {
                specialite_layout.setVisibility(View.VISIBLE);

                if (specialite_layout != null && !getActivity().isFinishing()) {
                    String specialities = getFieldsValue(FIELDS_SPECIALITE, fields);
                    getInfosFromSpecialiteText(specialities);
                }

            } else {
                specialite_layout.setVisibility(View.GONE);

            }

            // An empty guide field leaves whatever text the layout holds.
            if (!(getFieldsValue(FIELDS_PLATINE, fields).equals(""))) {
                String description = getFieldsValue(FIELDS_PLATINE, fields);
                // API 24 added the flags argument; FROM_HTML_MODE_LEGACY gives the same parsing as
                // the older single-argument call.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    avis_guide.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    avis_guide.setText(Html.fromHtml(description));
                }
            }

            // MICHELIN DISTINCTIONS
            boolean showDistinctionsLayout = false;
            // The section is considered only when at least one of the three distinction columns is
            // non-null; the checks below then pick one by priority.
            showDistinctionsLayout = (!poi_cursor.isNull(poi_cursor.getColumnIndex("michelin_stars")) || !poi_cursor.isNull(poi_cursor.getColumnIndex("bib_gourmand")) || !poi_cursor.isNull(
                    poi_cursor.getColumnIndex("plate")));
            if (!poi_cursor.isClosed() && poi_cursor.getCount() > 0 && showDistinctionsLayout) {
                // Stars win over bib, and bib wins over plate. Stars need a value above 0, while
                // the other two need exactly 1, so a non-null plate of 0 with no other distinction
                // still hides the layout in the final else.
                boolean isStars = !poi_cursor.isNull(poi_cursor.getColumnIndex("michelin_stars")) && poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("michelin_stars")) > 0;
                boolean isBib = !poi_cursor.isNull(poi_cursor.getColumnIndex("bib_gourmand")) && poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("bib_gourmand")) == 1;
                boolean isPlate = !poi_cursor.isNull(poi_cursor.getColumnIndex("plate")) && poi_cursor.getInt(poi_cursor.getColumnIndexOrThrow("plate")) == 1;

                if (isStars) {
                    distinctionLayout.setVisibility(View.VISIBLE);

                    // The drawable and the string are looked up by name with the star count
                    // appended, so a count of 2 loads the drawable ending in _2 and the string
                    // ending in 2.
                    int distinctionStarsIdentifier = getResources().getIdentifier("michelin_stars_" + poi_cursor.getInt(poi_cursor.getColumnIndex("michelin_stars")), "drawable",
                            getActivity().getApplicationInfo().packageName);

                    distinctionPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), distinctionStarsIdentifier));

                    int distinctionStringIdentifier = getResources().getIdentifier("distinctions" + poi_cursor.getInt(poi_cursor.getColumnIndex("michelin_stars")), "string",
                            getActivity().getApplicationInfo().packageName);
                    distinctionText.setText(getResources().getString(distinctionStringIdentifier));
                } else if (isBib) {
                    distinctionLayout.setVisibility(View.VISIBLE);
                    distinctionPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bib_gourmand));
                    distinctionText.setText(getResources().getString(R.string.distinctions4));
                } else if (isPlate) {
                    distinctionLayout.setVisibility(View.VISIBLE);
                    distinctionPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plate));
                    distinctionText.setText(getResources().getString(R.string.distinctions5));
                } else {
                    distinctionLayout.setVisibility(View.GONE);
                }
            } else {
                distinctionLayout.setVisibility(View.GONE);
            }

            // The rating row is hidden for a closed or empty cursor, a null rating or a rating of
            // 0 or less. Otherwise the pic_fork_ drawable for that rating is shown with its icon
            // text from the database; for example, a rating of 3 loads pic_fork_3.
            if (poi_cursor.isClosed() || poi_cursor.getCount() <= 0 || poi_cursor.isNull(poi_cursor.getColumnIndex("rating")) || poi_cursor.getInt(poi_cursor.getColumnIndex("rating")) <= 0) {
                ratingPic.setImageBitmap(null);
                ratingText.setText("");
                ratingLayout.setVisibility(View.GONE);
            } else {
                ratingLayout.setVisibility(View.VISIBLE);
                int distinctionRatingIdentifier = getResources().getIdentifier("pic_fork_" + poi_cursor.getInt(poi_cursor.getColumnIndex("rating")), "drawable",
                        getActivity().getApplicationInfo().packageName);
                ratingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(), distinctionRatingIdentifier));
                if (!poi_cursor.isNull(poi_cursor.getColumnIndex("rating"))) {
                    ratingText.setText(db.getIconTextWithIconId(poi_cursor.getString(poi_cursor.getColumnIndex("rating"))));
                } else {
                    ratingText.setText("");
                }
            }

        }
    }

    /**
     * Splits the speciality text into dishes and inflates one row per dish into the extract list.
     * The regex splits at a period followed by any one character that is not a period, and it
     * consumes both, so "Sole. Bar. Homard bleu" yields the pieces Sole, Bar and Homard bleu.
     */
    private void getInfosFromSpecialiteText(String description) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rootView != null && getActivity() != null) {
            // Old rows are removed first, because this runs again each time the fields task
            // completes, such as after every resume.
            LinearLayout listLayout = (LinearLayout) rootView.findViewById(R.id.extrait_carte_list);
            listLayout.removeAllViews();
            String[] temp_description_list = description.split("[.][^..]");

            List<String> description_list = new ArrayList<>();
            String temp = "";

            // A piece of three characters or fewer is glued to the current dish with a period. A
            // piece that follows one ending in two periods is glued the same way, which keeps an
            // ellipsis whole. In the example above, Sole starts a dish, Bar joins it to give
            // Sole.Bar, and Homard bleu flushes Sole.Bar and becomes the last dish. For "Vins...
            // Pain" the split gives Vins.. and Pain, which are rebuilt as Vins...Pain.
            for (int i = 0; i < temp_description_list.length; i++) {
                if (i > 0) {
                    if (temp_description_list[i - 1].length() >= 2 && temp_description_list[i - 1].substring(temp_description_list[i - 1].length() - 2).equals("..")) {
                        temp += "." + temp_description_list[i];
                        continue;
                    }
                }

                if (temp_description_list[i].length() <= 3) {
                    temp += "." + temp_description_list[i];
                } else {
                    if (!temp.equals(""))
                        description_list.add(temp);
                    temp = temp_description_list[i];
                }
            }
            // The last dish is still held in temp after the loop and is flushed here.
            if (temp.length() > 0)
                description_list.add(temp);

            for (String specialite : description_list) {
                View listView = inflater.inflate(R.layout.poi_datasheet_extrait_carte_item, null);
                TextView description_filter = (TextView) listView.findViewById(R.id.result_filter);
                description_filter.setText(specialite);
                listLayout.addView(listView);
            }
        }
    }

    /**
     * Turns an icon-coded string into rows. Backslashes are removed and the tokens are split on
     * spaces. Each numeric token starts a new row whose text is the database text for that icon
     * id, and each word token is appended to the current row. For "12 Visa 14" the rows are
     * text(12) plus " Visa", and text(14). It returns true when at least one row was added.
     */
    private boolean getValuesFromIconsString(LinearLayout layout, String s, boolean displayIcono) {
        String description_filter = "";
        int iconeId = 0;

        String[] tab = s.replaceAll("\\\\", "").split(" ");
        boolean val = false;
        for (int i = 0; i < tab.length; i++) {
            // Tokens 531 and 535 are skipped outright and do not start a row.
            if (tab[i].equals("531") || tab[i].equals("535")) {
                continue;
            } else if (isANumber(tab[i])) {
                // A pending row is flushed before the new number replaces it; the initial empty
                // text and a lone space are not flushed.
                if (description_filter.length() > 0 && !description_filter.equals(" ")) {
                    addViewToLayout(layout, description_filter, iconeId, displayIcono);
                    val = true;
                }

                description_filter = db.getIconTextWithIconId(tab[i]);

                // The icon is resolved only in logo mode, as the drawable named paiement_ followed
                // by the number, and getIdentifier returns 0 when no such drawable exists. In
                // bullet mode iconeId stays 0, and addViewToLayout shows the bullet for it.
                if (!displayIcono) {
                    int logoPayement = getResources().getIdentifier("paiement_" + tab[i], "drawable", getActivity().getApplicationInfo().packageName);
                    iconeId = logoPayement;
                }
            } else {
                description_filter += " " + tab[i];
            }
        }

        if (description_filter.length() > 0) {
            addViewToLayout(layout, description_filter, iconeId, displayIcono);
            val = true;
        }

        return val;
    }

    /**
     * Any token that Integer.parseInt accepts counts, including a signed one such as -5; an empty
     * token or one beyond the int range does not.
     */
    private boolean isANumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inflates one row into cbList. An iconeId of -1 hides both markers. Otherwise a true
     * displayIcono shows the bullet, and a false one decodes iconeId into the logo.
     */
    private void addViewToLayout(LinearLayout cbList, String description_filter, int iconeId, boolean displayIcono) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listView = layoutInflater.inflate(R.layout.poi_datasheet_extrait_carte_item, null);

        TextView result_filter = (TextView) listView.findViewById(R.id.result_filter);

        FrameLayout pastille = (FrameLayout) listView.findViewById(R.id.pastille);
        ImageView cb_logo = (ImageView) listView.findViewById(R.id.cb_logo);

        result_filter.setText(description_filter);

        if (iconeId != -1) {
            if (!displayIcono) {
                cb_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), iconeId));
                cb_logo.setVisibility(View.VISIBLE);
                pastille.setVisibility(View.GONE);
            } else {
                cb_logo.setVisibility(View.GONE);
                pastille.setVisibility(View.VISIBLE);
            }
        } else {
            cb_logo.setVisibility(View.GONE);
            pastille.setVisibility(View.GONE);
        }

        cbList.addView(listView);
    }

    /**
     * Draws the practical section: phone, website, prices, opening times, the late-dining flag,
     * payment modes and facilities. Like displayAvisGuide, it reads fields and is called only
     * after they load.
     */
    private synchronized void displayInfosPratiques() {
        if (rootView != null && getActivity() != null & !poi_cursor.isClosed()) {

            TextView tel = (TextView) rootView.findViewById(R.id.restaurant_tel);

            TextView mail = (TextView) rootView.findViewById(R.id.restaurant_mail);

            LinearLayout fermetures = (LinearLayout) rootView.findViewById(R.id.closing_period);
            LinearLayout prix_ = (LinearLayout) rootView.findViewById(R.id.prices_layout);

            // The displayed number prefers local_phone1 and falls back to phone; when both are
            // null, the text stays as the layout defines it.
            if (poi_cursor.getString(poi_cursor.getColumnIndex("local_phone1")) != null) {
                String datasheet_phone = String.format(getResources().getString(R.string.datasheet_phone_number), poi_cursor.getString(poi_cursor.getColumnIndex("local_phone1")));
                tel.setText(datasheet_phone);
            } else if (poi_cursor.getString(poi_cursor.getColumnIndex("phone")) != null) {
                String datasheet_phone = String.format(getResources().getString(R.string.datasheet_phone_number), poi_cursor.getString(poi_cursor.getColumnIndex("phone")));
                tel.setText(datasheet_phone);
            }

            tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialing here uses the phone column, and the tap does nothing when that value
                    // is null or empty.
                    if (poi_cursor.getCount() <= 0 || poi_cursor.getString(poi_cursor.getColumnIndex("phone")) == null || poi_cursor.getString(poi_cursor.getColumnIndex("phone")).length() <= 0) {
                        return;
                    }
                    try {
                        HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
                        ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.tel.clic", poi_simple_dict);

                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse("tel:" + poi_cursor.getString(poi_cursor.getColumnIndex("phone"))));
                        startActivity(intentCall);
                    } catch (ActivityNotFoundException ex) {
                        Log.e("MRO_PoiDataSheetActivity", ex.toString());
                    }

                }
            });

            // The web column is shown as an underlined label; a null value leaves the text empty.
            mail.setText(poi_cursor.getString(poi_cursor.getColumnIndex("web")));
            mail.setPaintFlags(mail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);

                    ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.website.use", poi_simple_dict);
                    String url = poi_cursor.getString(poi_cursor.getColumnIndex("web"));
                    if (url == null)
                        return;
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }

                    Intent intentMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intentMail);
                }
            });

            // PRIX
            TextView prix = (TextView) rootView.findViewById(R.id.prices);

            // Prices are shown as the field text unchanged; an empty field hides the whole prices
            // block.
            if (!getFieldsValue(FIELDS_PRICES, fields).equals("")) {
                prix.setText(getFieldsValue(FIELDS_PRICES, fields));
            } else {
                prix_.setVisibility(View.GONE);
            }

            // Fermetures
            TextView closings = (TextView) rootView.findViewById(R.id.fermetures);

            if (!getFieldsValue(FIELDS_OPENING_TIMES, fields).equals("")) {
                String fermeturesLabel = getFieldsValue(FIELDS_OPENING_TIMES, fields);

                // Only the first character is uppercased and the rest is lowercased before HTML
                // parsing, so LUNDI AU VENDREDI becomes Lundi au vendredi. The empty case is
                // excluded above, which keeps substring(0, 1) in range.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    closings.setText(Html.fromHtml(fermeturesLabel.substring(0, 1).toUpperCase() + fermeturesLabel.substring(1).toLowerCase(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    closings.setText(Html.fromHtml(fermeturesLabel.substring(0, 1).toUpperCase() + fermeturesLabel.substring(1).toLowerCase()));
                }

            } else {
                fermetures.setVisibility(View.GONE);

            }

            // COMPLEMENTS
            LinearLayout complementsLayout = (LinearLayout) rootView.findViewById(R.id.dining_late);

            // When the criterion is set, the section is rebuilt with one row whose text is the
            // icon text for id 535, shown with no marker (-1).
            if (criterions != null && getCriterionsValue(Eat_LateID, criterions)) {
                complementsLayout.setVisibility(View.VISIBLE);

                if (complementsLayout != null && !getActivity().isFinishing()) {
                    String eatLateStringValue = db.getIconTextWithIconId("535");
                    complementsLayout.removeAllViews();
                    addViewToLayout(complementsLayout, eatLateStringValue, -1, false);
                }

            } else {
                complementsLayout.setVisibility(View.GONE);

            }
            // MODES DE PAIEMENT
            LinearLayout payment_layout = (LinearLayout) rootView.findViewById(R.id.restaurant_payement_mode_container);

            // Payment rows are cleared first, so a rebuild after resume does not duplicate them.
            if (payment_layout != null && !getActivity().isFinishing()) {
                payment_layout.removeAllViews();
            }

            // Payment rows follow a priority. Cash only shows a single cash row. Otherwise a false
            // credit-card criterion shows a single not-accepted row. Otherwise the credit-card
            // field is parsed into logo rows, and the whole payment block is hidden when that
            // field is empty. With criterions null, the field path is taken.
            if (criterions != null && getCriterionsValue(CashOnlyID, criterions)) {
                int logoId = getResources().getIdentifier("paiement_cash_only", "drawable", getActivity().getApplicationInfo().packageName);
                addViewToLayout(payment_layout, getResources().getString(R.string.cash_only), logoId, false);
            } else if (criterions != null && !getCriterionsValue(Credit_cardID, criterions)) {
                int logoId = getResources().getIdentifier("paiement_carte_credit_non_acceptee", "drawable", getActivity().getApplicationInfo().packageName);
                addViewToLayout(payment_layout, getResources().getString(R.string.paiement_carte_credit_non_acceptee), logoId, false);
            } else {
                if (!getFieldsValue(FIELDS_CREDIT_CARDS, fields).equals("")) {
                    payment_layout.setVisibility(View.VISIBLE);
                    if (payment_layout != null && !getActivity().isFinishing()) {
                        payment_layout.removeAllViews();
                    }
                    boolean modesAreDisplayed = getValuesFromIconsString(payment_layout, getFieldsValue(FIELDS_CREDIT_CARDS, fields), false);
                    if (!modesAreDisplayed) {
                        payment_layout.setVisibility(View.GONE);
                    }
                } else {
                    payment_layout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.moyens_paiment).setVisibility(View.GONE);

                }
            }

            // FACILITIES - EQUIPEMENTS
            LinearLayout equipements_layout = (LinearLayout) rootView.findViewById(R.id.restaurant_facilities_container);

            if (equipements_layout != null && !getActivity().isFinishing()) {
                equipements_layout.removeAllViews();
            }

            // Facilities are parsed in bullet mode; the container is hidden when the field is
            // empty or yields no row.
            if ((!getFieldsValue(FIELDS_FACILITIES, fields).equals(""))) {
                equipements_layout.setVisibility(View.VISIBLE);
                if (equipements_layout != null && !getActivity().isFinishing()) {
                    equipements_layout.removeAllViews();
                }
                boolean modesAreDisplayed = getValuesFromIconsString(equipements_layout, getFieldsValue(FIELDS_FACILITIES, fields), true);

                if (!modesAreDisplayed) {
                    equipements_layout.setVisibility(View.GONE);
                }

            } else {
                equipements_layout.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Fills the location block with the name, and with the street followed by display_address. The
     * map is shown only when online on API 14 or newer, and offline the map container is hidden.
     * Online below API 14, the container visibility is left as it is.
     */
    private void displayLocalisation() {
        if (rootView != null && getActivity() != null) {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.mapLayout);

            if (layout != null) {
                layout.setBackgroundColor(Color.WHITE);
            }

            // init Text - name + adresse
            TextView mTextNomPoi = (TextView) rootView.findViewById(R.id.restaurant_name);
            TextView mTextStreet = (TextView) rootView.findViewById(R.id.restaurant_adresse);

            mTextNomPoi.setText(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
            mTextStreet.setText(poi_cursor.getString(poi_cursor.getColumnIndex("street")) + " " + poi_cursor.getString(poi_cursor.getColumnIndex("display_address")));

            // init map fragment
            if (new ConnectionDetector(getActivity()).isConnectedToInternet()) {

                if (Build.VERSION.SDK_INT >= 14) {
                    initMapFragment(new LatLng(poi_cursor.getDouble(poi_cursor.getColumnIndex("lat")), poi_cursor.getDouble(poi_cursor.getColumnIndex("lon"))));
                }
            } else {

                FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.mapContainer);
                mapContainer.setVisibility(View.GONE);


            }
        }
    }

    /**
     * Returns the flag of the first criterion with that id, or false when none matches. The ids
     * are the constants declared near the top, such as CashOnlyID 4.
     */
    private boolean getCriterionsValue(int critereID, List<CriterionsVO> criterionsList) {
        for (CriterionsVO critere : criterionsList) {
            if (critere.getId() == critereID)
                return critere.isValue();
        }

        return false;
    }

    /**
     * Returns the value of the first field with that id, or an empty string when none matches, so
     * callers compare against "" to decide whether a section shows.
     */
    private String getFieldsValue(int fieldID, List<FieldsVO> fieldsList) {

        for (FieldsVO field : fieldsList) {
            if (field.getId() == fieldID)
                return field.getValue();
        }

        return "";
    }

    /**
     * Detaches backgrounds and drawables to release bitmaps, cancels tagged network requests, and
     * closes the cursor.
     */
    @Override
    public void onDestroy() {

        if (mainView != null) {
            mainView.setBackground(null);
        }

        // Drawables are unbound from the pager and from the picture and content layouts while the
        // views can still be found, before rootView is nulled below.
        if (mPager != null)
            MRO_Application.getInstance().unbindDrawables(mPager);
        if (rootView != null && rootView.findViewById(R.id.layout_has_pictures) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_has_pictures));

        if (rootView != null && rootView.findViewById(R.id.layout_no_picture) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.layout_no_picture));

        if (rootView != null && rootView.findViewById(R.id.content) != null)
            MRO_Application.getInstance().unbindDrawables(rootView.findViewById(R.id.content));

        // Pending requests tagged with these two names are cancelled on the shared request queue.
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchInfosRequest");
        MRO_Application.getInstance().getRequestQueue().cancelAll("launchReviewsRequest");

        // The lists are cleared and dropped, so this instance holds no datasheet data after
        // destruction.
        if (fields != null) {
            fields.clear();
        }

        if (reviews != null) {
            reviews.clear();
        }

        if (criterions != null) {
            criterions.clear();
        }

        fields = null;
        reviews = null;
        criterions = null;

        if (imagesList != null) {
            imagesList.clear();
        }
        imagesList = null;

        // The adapter is removed before the pager reference is dropped, so the pager stops
        // referring to the image pages.
        if (mPager != null) {
            mPager.setAdapter(null);
        }
        mPager = null;

        prix = null;

        db = null;

        if (poi_cursor != null)
            poi_cursor.close();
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
     * Closing the cursor here pairs with onResume, which re-queries through initPoiCursor; the map
     * listeners registered for this fragment are removed at the same point.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (poi_cursor != null)
            poi_cursor.close();

        if (map != null) {
            map.unregisterAllListeners(this);
        }

    }

    /**
     * The title is set from the existing cursor only if that cursor is still open; initPoiCursor
     * then re-queries and rebuilds the whole screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (poi_cursor != null && !poi_cursor.isClosed() && poi_cursor.getCount() > 0 && !listOrDatasheet) {
            if (getString(R.string.screen_type).equals("phone")) {
                ActionBar bar;
                bar = ((GM21ActionBarActivity) PoiDatasheetOfflineFragment.this.getActivity()).getSupportActionBar();
                bar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
            }
        }
        initPoiCursor();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Wires the four action buttons. The favorites, directions and share buttons are disabled for
     * 1000 ms after a tap and re-enabled by a handler on the UI thread, so a double tap does not
     * run the action twice.
     */
    private void initUserActions() {
        if (rootView != null && getActivity() != null) {

            final ImageButton mUserActionAddToFavorites = (ImageButton) rootView.findViewById(R.id.datasheet_action_add_favorites);
            final ImageButton mUserActionShare = (ImageButton) rootView.findViewById(R.id.datasheet_action_share);
            ImageButton mUserActionCall = (ImageButton) rootView.findViewById(R.id.datasheet_action_call);
            final ImageButton mUserActionGoto = (ImageButton) rootView.findViewById(R.id.datasheet_action_goto);

            /**
             * User action Add to favorites
             */
            mUserActionAddToFavorites.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConnectionDetector conn = new ConnectionDetector(getActivity());
                    // Adding a favorite needs a connection; offline, only a toast appears and the
                    // button stays enabled.
                    if (conn.isConnectedToInternet()) {

                        mUserActionAddToFavorites.setEnabled(false);
                        mUserActionAddToFavorites.setClickable(false);

                        addToFavorites();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserActionAddToFavorites != null) {
                                    mUserActionAddToFavorites.setEnabled(true);
                                    mUserActionAddToFavorites.setClickable(true);
                                }
                            }
                        }, 1000);

                    } else {
                        Toast.makeText(getActivity(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /**
             * User action to call
             */
            mUserActionCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Follows the same rule as the phone text's listener: it dials only a
                    // non-empty phone column.
                    if (poi_cursor.getString(poi_cursor.getColumnIndex("phone")) != null && poi_cursor.getString(poi_cursor.getColumnIndex("phone")).length() > 0) {
                        try {
                            HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
                            ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.tel.clic", poi_simple_dict);
                            Intent intentCall = new Intent(Intent.ACTION_DIAL);
                            intentCall.setData(Uri.parse("tel:" + poi_cursor.getString(poi_cursor.getColumnIndex("phone"))));
                            getActivity().startActivity(intentCall);
                        } catch (ActivityNotFoundException ex) {
                            Log.e("MRO_PoiDataSheetActivity", ex.toString());
                        }
                    } else
                        return;

                }
            });

            /**
             * User action navigate to
             */
            mUserActionGoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mUserActionGoto.setEnabled(false);
                    mUserActionGoto.setClickable(false);

                    gotoNavigation();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mUserActionGoto != null) {
                                mUserActionGoto.setEnabled(true);
                                mUserActionGoto.setClickable(true);
                            }
                        }
                    }, 1000);
                }
            });

            /**
             * User action share
             */
            mUserActionShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sharing needs an open cursor for the restaurant name; when the cursor is
                    // closed, the tap does nothing and the button is not disabled.
                    if (poi_cursor != null && !poi_cursor.isClosed()) {
                        mUserActionShare.setEnabled(false);
                        mUserActionShare.setClickable(false);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The share dialog receives the restaurant id and name, and it is shown
                        // through a transaction on the parent fragment manager under the
                        // customDialogFragment tag.
                        ShareDialogFragment dialogFragment = new ShareDialogFragment(restaurantId, poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogTheme);
                        dialogFragment.show(fragmentTransaction, "customDialogFragment");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserActionShare != null) {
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
     * Runs after the image request succeeds. It re-queries the restaurant row in the background,
     * then on the UI thread installs the result as poi_cursor and redraws the images. Any
     * exception in the query is swallowed and yields null, which onPostExecute ignores.
     */
    private class RefreshCursorWithParams extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor cursor = null;
            try {
                if (db != null) {
                    // The old cursor is closed from the background thread before the new query.
                    // onPostExecute closes it again, and closing a cursor that is already closed
                    // has no effect.
                    if (poi_cursor != null)
                        poi_cursor.close();
                    cursor = db.getPoiWithId(restaurantId, true);
                }

            } catch (Exception e) {

            }

            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            if (result != null && !result.isClosed()) {

                try {
                    if (poi_cursor != null)
                        poi_cursor.close();
                    poi_cursor = result;

                    if (poi_cursor != null)
                        poi_cursor.moveToFirst();

                    // Images are redrawn only while the activity is alive; a SQLiteException while
                    // installing the cursor is swallowed.
                    if (getActivity() != null && !getActivity().isFinishing())
                        refreshImages();
                } catch (SQLiteException e) {

                }
            }
        }
    }

    /**
     * Sends a datasheet.goto stat and opens a chooser for the apps that handle a geo URI at the
     * restaurant. For lat 48.85 and lon 2.35 the URI is geo:48.85,2.35?q=48.85,2.35, and the
     * chooser title is the restaurant name.
     */
    public void gotoNavigation() {

        if (poi_cursor != null && !poi_cursor.isClosed() && getActivity() != null) {
            HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
            ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.goto", poi_simple_dict);

            // The Location object only carries the coordinates into the URI string; its provider
            // name is not used.
            Location mLocation = new Location("USERLOCATION");

            mLocation.setLatitude(poi_cursor.getDouble(poi_cursor.getColumnIndex("lat")));
            mLocation.setLongitude(poi_cursor.getDouble(poi_cursor.getColumnIndex("lon")));

            String uri = "geo:" + mLocation.getLatitude() + "," + mLocation.getLongitude()
                    + "?q=" + mLocation.getLatitude() + "," + mLocation.getLongitude();

            Intent navigationIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
            navigationIntent.setData(Uri.parse(uri));

            String destName = poi_cursor.getString(poi_cursor.getColumnIndex("name"));
            getActivity().startActivity(Intent.createChooser(navigationIntent, destName));
        }

    }

    public void addPhoto() {

    }

    public void addReview() {

    }

    /**
     * Returns true only when the checked permission is already granted. Otherwise both branches
     * request read-external-storage with request code 1 and the method returns false; the answer
     * arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        Boolean result = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {

                ActivityCompat.requestPermissions((GM21ActionBarActivity) getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Request code 1 is the one checkPermission uses; a grant calls addPhoto, and any other
     * outcome does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addPhoto();
                }
                return;
            }
        }
    }

    /**
     * Needs an open cursor and an attached activity. After the stat is sent, a null restaurant id
     * shows the error dialog. Otherwise FavorisManager adds the id unless it already exists, and
     * either outcome is reported through showSuccessAlertMessage.
     */
    public void addToFavorites() {
        if (poi_cursor != null && !poi_cursor.isClosed() && getActivity() != null) {

            HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
            ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.favorite.add", poi_simple_dict);

            ((GM21ActionBarActivity) getActivity()).lastActivityName = "";
            if (restaurantId != null) {

                FavorisManager fManager = new FavorisManager();
                if (!fManager.favorisAlreadyExist(this.getContext(), restaurantId)) {
                    fManager.addFavorite(this.getContext(), restaurantId);
                    showSuccessAlertMessage(getResources().getString(R.string.favorite_added_success));
                } else {
                    showSuccessAlertMessage(getResources().getString(R.string.favorites_already_exist));
                }
            } else {

                showSuccessAlertMessage(getResources().getString(R.string.favorite_added_error));
            }

        }
    }

    /**
     * Home with a non-empty back stack pops the top entry immediately and resets both visibility
     * flags. It then invalidates the menu so onCreateOptionsMenu runs again, restores the title,
     * shows the action bar and locks portrait. With an empty back stack it only requests a pop. In
     * both cases the item is then passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                    reviewsFragmentIsVisible = false;
                    fullPagerFragmentIsVisible = false;
                    ((GM21ActionBarActivity) getActivity()).invalidateOptionsMenu();

                    if (poi_cursor != null && poi_cursor.getCount() > 0 && !listOrDatasheet) {
                        if (getString(R.string.screen_type).equals("phone")) {
                            ActionBar bar;
                            bar = ((GM21ActionBarActivity) PoiDatasheetOfflineFragment.this.getActivity()).getSupportActionBar();
                            bar.setTitle(poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                        }
                    }
                    ((GM21ActionBarActivity) getActivity()).getSupportActionBar().show();
                    ((GM21ActionBarActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    fm.popBackStack();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false when the package manager throws NameNotFoundException for that name.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Configures the child map once its map exists: it hides the user location, places the
     * restaurant marker, centres the map on it and shows the container. If getMap returns null,
     * nothing changes, so the container keeps its current visibility.
     */
    private void initMapFragment(final LatLng geoPoint) {
        if (mapFragment != null) {
            map = mapFragment.getMap();

            if (map != null) {

                // The overlay uses ProdDataSource at z-index 0; removeAllMarkers clears any
                // earlier marker before the restaurant marker is added.
                final OverlayOptions overlayOption = OverlayOptions.Builder.create()
                        .setZIndex(0)
                        .setDataSource(new ProdDataSource())
                        .build();

                map.addOverlay(overlayOption);

                map.showUserLocation(false);

                map.removeAllMarkers();

                MarkerOptions marker = new MarkerOptions(geoPoint).setIcon(R.drawable.poi_groupe);

                map.addMarker(marker);

                map.moveTo(geoPoint);

                FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.mapContainer);
                mapContainer.setVisibility(View.VISIBLE);

                // Every touch is consumed by returning true, so the small map never pans. A finger
                // lift opens the full map activity with the position, name and id, unless the
                // cursor is closed.
                map.getMapView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            if (poi_cursor == null || poi_cursor.isClosed()) {
                                return true;
                            }

                            Intent mapScreen = new Intent(getActivity(), MRO_PoiDataSheetMapActivity.class);

                            mapScreen.putExtra("latitude", geoPoint.latitude);
                            mapScreen.putExtra("longitude", geoPoint.longitude);
                            mapScreen.putExtra("title", poi_cursor.getString(poi_cursor.getColumnIndex("name")));
                            mapScreen.putExtra("id", restaurantId);

                            HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor);
                            ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.map", poi_simple_dict);

                            startActivity(mapScreen);
                        }

                        return true;
                    }

                });
            }
        }

    }

    /**
     * A resultCode of -1 is Activity.RESULT_OK, and only accepted results send a confirm stat,
     * built with getSimpleDictFromCursor. Codes 30, 31 and PICK_FROM_FILE send
     * datasheet.photo.confirm, PICK_FROM_CAMERA sends datasheet.review.confirm, and 36 sends
     * datasheet.favorite.confirm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 30 || requestCode == 31 || requestCode == PICK_FROM_FILE) {
            if (resultCode == -1) {
                HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.photo.confirm", poi_simple_dict);
            }

        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == -1) {
                HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.review.confirm", poi_simple_dict);
            }
        } else if (requestCode == 36) {
            if (resultCode == -1) {
                HashMap<String, String> poi_simple_dict = ComscoreStatsManager.getInstance().getSimpleDictFromCursor(mcm_poi_id, poi_cursor);
                ((GM21ActionBarActivity) getActivity()).sendStatViewWithParameters("datasheet.favorite.confirm", poi_simple_dict);
            }
        }

    }

    /**
     * Required by View.OnClickListener; every view id falls through to the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Shows a dialog with no title, the message and an OK button that dismisses it; the dialog
     * needs an attached activity as its context.
     */
    public void showSuccessAlertMessage(String msg) {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_after_mcm_add);

        TextView title = (TextView) mDialog.findViewById(R.id.message);

        title.setText(msg);

        Button dismiss = (Button) mDialog.findViewById(R.id.dismissButton);
        String dismiss_texte = getResources().getString(android.R.string.ok);

        dismiss.setText(dismiss_texte);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        mDialog.show();
    }

    /**
     * Called by the image pager adapter when the full-screen pager opens; the flag makes
     * onCreateOptionsMenu show no items after the invalidation.
     */
    @Override
    public void onFullViewPagerLaunched() {
        fullPagerFragmentIsVisible = true;
        ((GM21ActionBarActivity) getActivity()).invalidateOptionsMenu();
    }

}
