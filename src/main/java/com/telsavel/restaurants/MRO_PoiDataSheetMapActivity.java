/*
 * Shows one restaurant on a map, with an animated info header and toolbar actions to call it or
 * open directions. onCreate reads the title, coordinates and POI id from intent extras. It fetches
 * the POI row into a cursor and shows the header from that row. It then sends a view stat and
 * builds the map, with a data overlay and one marker centered on the point. The cursor stays open
 * for the whole activity, because the menu actions read from it, and onDestroy closes it. Map
 * listeners are added in onResume and removed in onPause, so they are only active while the screen
 * is in the foreground.
 */
package com.telsavel.restaurants;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.event.SingleTapEvent;
import com.garvetor.android.mapengine.event.UserLocationVisibilityEvent;
import com.garvetor.android.mapengine.location.UserOrientationMode;
import com.garvetor.android.mapengine.location.UserTrackingMode;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.managers.ComscoreStatsManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Of the map callbacks implemented here, only the callout-shown event does anything; the others
 * are empty.
 */
public class MRO_PoiDataSheetMapActivity extends GM21ActionBarActivity implements MapFacade.UserLocationModeListener, MapFacade.OnMarkerAndCalloutListener,
        MapFacade.SingleTapListener {
    public static String PARAM_RESTAURANT = "restaurant";
    MySQLiteHelper db;
    /**
     * Positioned on its first row in onCreate and read by column name from the header, the stats
     * and the menu actions until onDestroy closes it.
     */
    Cursor poi_cursor;
    /**
     * Built from the latitude and longitude extras; Bundle.getDouble returns 0.0 for a missing
     * key, so missing extras yield the point 0,0.
     */
    LatLng geoPoint;
    String title;
    List<PricesVO> prix;
    MapFacade map;
    MapFragment mapFragment;
    Context mapContext;
    ImageView zoomIn;
    ImageView zoomOut;
    ImageView user_localisation;
    // footer
    FrameLayout copyright;

    /**
     * Becomes true once showInfosView has animated the header in.
     */
    boolean InfoVisible = false;
    /**
     * POI id from the intent, used for the cursor query and as poi_id in every stat this screen
     * sends.
     */
    String mcm_poi_id;
    /**
     * Read by initContacts for the booking rules, the phone number and the stat parameters.
     */
    public Restaurant currentRestaurant = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before the layout is inflated.
        if (this.getString(R.string.screen_type).equals("phone")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        initToolbar();
        // Binds ButterKnife-annotated members once the layout exists; it must follow
        // setContentView.
        ButterKnife.bind(this);
        mapContext = this;
        // Retrieve Intent parameters
        title = getIntent().getExtras().getString("title");
        // Navigation elements
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title);
        geoPoint = new LatLng(getIntent().getExtras().getDouble("latitude"),
                getIntent().getExtras().getDouble("longitude"));
        // Load values in database
        db = MySQLiteHelper.getInstance();
        mcm_poi_id = getIntent().getExtras().getString("id");
        // moveToFirst positions the cursor on the expected row; every later getString and
        // getDouble on poi_cursor relies on that row existing. The online datasheet sends the
        // restaurant instead of an id: then there is no cursor and the header shows the restaurant.
        if (mcm_poi_id != null) {
            poi_cursor = db.getPoiWithId(mcm_poi_id, true);
            poi_cursor.moveToFirst();
        } else {
            currentRestaurant = getIntent().getParcelableExtra(PARAM_RESTAURANT);
            initContacts();
        }

        // Runs before the stat call and the map setup, so the header shows even while the map is
        // still initializing.
        showInfosView();

        // View MAP
        ComscoreStatsManager.getInstance();
        // The stat parameters are built from the current cursor row together with the POI id.
        sendStatViewWithParameters("datasheet.map", ComscoreStatsManager.getDictWithPoiInfosStatsFromCursor(mcm_poi_id, poi_cursor));

        // Initialisation de la carte
        initMapFragment(geoPoint);
    }

    /**
     * Gets the map from the layout's fragment and stacks a ProdDataSource overlay at z-index 0
     * plus one marker at the given point. User location starts hidden; localizeClicked turns it
     * on.
     */
    private void initMapFragment(LatLng aGeoPoint) {
        // Init map fragment
        mapFragment = (MapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        map = mapFragment.getMap();
        OverlayOptions lOverlayOptions = OverlayOptions.Builder.create().setZIndex(0)
                .setDataSource(new ProdDataSource()).build();
        map.addOverlay(lOverlayOptions);
        map.addOnCalloutListener(this);
        map.showUserLocation(false);
        MarkerOptions lMarkerOptions = new MarkerOptions(aGeoPoint)
                .setIcon(R.drawable.poi_groupe);
        map.addMarker(lMarkerOptions);
        // When a point is given, the camera centers on it at zoom level 16.
        if (aGeoPoint != null) {
            map.moveTo(MapOptions.Builder.create().setLatLng(aGeoPoint).setZoom(16).build());
        }

        map.addOnCalloutListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables under the info view are released before the cursor is closed. After this point
        // no handler may read poi_cursor.
        if (findViewById(R.id.mainInfos) != null) {
            MRO_Application.getInstance().unbindDrawables(findViewById(R.id.mainInfos));
        }

        if (poi_cursor != null) {
            poi_cursor.close();
        }
        prix = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterAllListeners in onPause, so location mode events are only received
        // while the activity is resumed.
        map.addUserLocationModeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        map.unregisterAllListeners(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        // Call and go-to read the cursor; without one the contact bar offers the call.
        if (poi_cursor != null) {
            getMenuInflater().inflate(R.menu.poi_datasheet_map, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles home, call and directions. Every item also reaches the superclass at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, String> params = new HashMap<String, String>();
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.call: {
                // Only a non-null, non-empty phone column triggers the stat and the dialer;
                // otherwise the tap does nothing.
                if (poi_cursor.getString(poi_cursor.getColumnIndex("phone")) != null
                        && poi_cursor.getString(poi_cursor
                        .getColumnIndex("phone")).length() > 0) {
                    params.put("poi_id", mcm_poi_id);
                    params.put("poi_name", poi_cursor.getString(poi_cursor
                            .getColumnIndex("name")));
                    sendStatViewWithParameters("datasheet.tel.clic",
                            params);

                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call. A device with no dialer throws
                        // ActivityNotFoundException, which is logged and ignored.
                        Intent tel = new Intent(
                                "android.intent.action.DIAL");
                        tel.setData(Uri.parse("tel:" + poi_cursor
                                .getString(poi_cursor
                                        .getColumnIndex("phone"))));
                        startActivity(tel);
                    } catch (ActivityNotFoundException anfe) {
                        Log.e("PoiDataSheetMapActivity", anfe.toString());
                    }
                }
                break;
            }
            case R.id.go_to: {
                HashMap<String, String> statParams = new HashMap<String, String>(
                        2);
                statParams.put("poi_id", mcm_poi_id);
                statParams.put("poi_name", poi_cursor.getString(poi_cursor
                        .getColumnIndex("name")));

                sendStatViewWithParameters("datasheet.goto",
                        statParams);

                // The Location object only carries the latitude and longitude read from the
                // cursor; its provider name plays no role.
                Location point = new Location("USERLOCATION");
                point.setLatitude(poi_cursor.getDouble(poi_cursor
                        .getColumnIndex("lat")));
                point.setLongitude(poi_cursor.getDouble(poi_cursor
                        .getColumnIndex("lon")));
                // For example, lat 45.0 and lon 3.5 give "geo:45.0,3.5?q=45.0,3.5". The q part
                // asks map apps to place a pin at that point rather than only center on it.
                String uri = "geo:" + point.getLatitude() + ","
                        + point.getLongitude() + "?q=" + point.getLatitude()
                        + "," + point.getLongitude();
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setData(Uri.parse(uri));
                // The chooser, titled with the restaurant name, lets the user pick a map or
                // navigation app each time.
                startActivity(Intent.createChooser(
                        intent,
                        poi_cursor.getString(poi_cursor
                                .getColumnIndex("name"))));
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the info panel up with the bottom_up animation. With a cursor present the map header
     * layout is shown; otherwise the restaurant info layout is shown.
     */
    private void showInfosView() {
        Animation mAnimation = AnimationUtils.loadAnimation(mapContext,
                R.anim.bottom_up);
        if (poi_cursor != null) {
            LinearLayout rl = (LinearLayout) findViewById(R.id.map_mainInfos_layout);
            rl.startAnimation(mAnimation);
            rl.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.restaurant_infos_layout);
            rl.startAnimation(mAnimation);
            rl.setVisibility(View.VISIBLE);
        }

        displayMainInfos();
        InfoVisible = true;
    }

    /**
     * The main infos to display as a header
     */
    private void displayMainInfos() {
        // Fills the header views through RestaurantOfflineComponent from the cursor row. Tapping
        // the header closes this screen and returns to the previous one.
        if (poi_cursor != null) {
            LinearLayout rl = (LinearLayout) findViewById(R.id.map_mainInfos_layout);
            RestaurantOfflineViewHolder restoHolder = new RestaurantOfflineViewHolder();
            restoHolder.restName = (TextView) findViewById(R.id.name);
            restoHolder.distinctions_text = (TextView) findViewById(R.id.distinctions_text);
            restoHolder.poi_address = (TextView) findViewById(R.id.poi_address);
            restoHolder.poi_data = (TextView) findViewById(R.id.poi_data);
            restoHolder.poi_bib_or_stars = (ImageView) findViewById(R.id.poi_bib_or_stars);
            try {
                RestaurantOfflineComponent.layoutRestaurantHolderForHeader(MRO_PoiDataSheetMapActivity.this, poi_cursor,
                        restoHolder);
            } catch (SQLException e) {
                // A SQLException is only printed, leaving the header partly filled instead of
                // closing the screen.
                e.printStackTrace();
            }
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
        }

    }

    /**
     * Applies the same rules as the PDF screen, but from currentRestaurant. Booking is wired only
     * for a prefixed provider, and the book button is hidden otherwise or when isResa is false.
     * The call button hides for PACK_10, and on tablets it reveals the number instead of dialing.
     */
    private void initContacts() {
        Button bookBut = (Button) findViewById(R.id.datasheet_contact_book);
        if (currentRestaurant != null && currentRestaurant.getResa_provider() != null && currentRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
            bookBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingHelper bookingHelper = new BookingHelper();
                    sendStatViewWithParameters(
                            "datasheet.book.clic",
                            DatasheetStatsHelper.getStatParams(currentRestaurant,
                                    mcm_poi_id));
                    bookingHelper
                            .handleReservation(MRO_PoiDataSheetMapActivity.this,
                                    currentRestaurant, null);
                }
            });
        } else {
            bookBut.setVisibility(View.GONE);
        }

        //initialisation du contact par telephone
        final Button mContactCallBtn = (Button) findViewById(R.id.datasheet_contact_call);
        if (this.getString(R.string.screen_type).equals("tablet")) {
            mContactCallBtn.setText(R.string.datasheet_view_number_button);
        }
        mContactCallBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppEventsLogger logger = AppEventsLogger.newLogger(MRO_PoiDataSheetMapActivity.this, "YOUR_FACEBOOK_APP_ID");
                logger.logEvent("datasheet_tel_clic");
                // FRA and DEU restaurants get an international number generated before getPhone is
                // read; others keep their stored number.
                if (currentRestaurant.getCountry().equals("FRA")) {
                    currentRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);
                } else if (currentRestaurant.getCountry().equals("DEU")) {
                    currentRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);
                }
                // Phones dial right away through makeCallWithoutAlert. Tablets swap the button for
                // the visible number.
                if (!MRO_PoiDataSheetMapActivity.this.getString(R.string.screen_type).equals("tablet")) {
                    CallManager.makeCallWithoutAlert(
                            MRO_PoiDataSheetMapActivity.this,
                            currentRestaurant.getPhone(), DatasheetStatsHelper.getStatParams(currentRestaurant,
                            mcm_poi_id));
                } else {
                    TextView p = (TextView) findViewById(R.id.phoneNumber);
                    Button b = mContactCallBtn;
                    b.setVisibility(View.GONE);
                    p.setText(currentRestaurant.getPhone());
                    p.setVisibility(View.VISIBLE);
                }
                // The call stat is sent on both branches, after the dial or the reveal.
                sendStatViewWithParameters(
                        "datasheet.tel.clic",
                        DatasheetStatsHelper.getStatParams(currentRestaurant, mcm_poi_id));
            }
        });

        // A non-bookable restaurant loses the book button even when a click listener was attached
        // above.
        if (!currentRestaurant.isResa()) {
            bookBut.setVisibility(View.GONE);
        }

        if (currentRestaurant.getPack_id()
                .equals(PackType.PACK_10)) {
            mContactCallBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onEvent(UserLocationVisibilityEvent event) {

    }

    @Override
    public void onEvent(UserOrientationMode event) {

    }

    @Override
    public void onEvent(UserTrackingMode event) {

    }

    @Override
    public void onEvent(CalloutShownEvent event) {
        // Every callout is hidden as soon as it is shown, so marker callouts never stay open on
        // this screen.
        map.hideCallout();

    }

    @Override
    public void onEvent(CalloutHiddenEvent event) {

    }

    @Override
    public void onEvent(MarkerClickedEvent event) {

    }

    @Override
    public void onEvent(SingleTapEvent event) {

    }

    /**
     * Permet de zoomer sur la carte
     */
    public void zoomInClicked(ImageView view) {
        // Zooms the fragment's map one step in.
        mapFragment.getMap().zoomIn();

    }

    /**
     * Permet de dézommer sur la carte
     */
    public void zoomOutClicked(ImageView view) {
        // Zooms the fragment's map one step out.
        mapFragment.getMap().zoomOut();
    }

    /**
     * Permet de demander la localisation de l'utilisateur
     */
    public void localizeClicked(ImageView view) {
        // Turns on the user location display, which initMapFragment switched off.
        map.showUserLocation(true);
    }

    /**
     * Open the copyright activity
     */
    public void openCopyRight(FrameLayout view) {
        startActivity(new Intent(this, MRO_CopyrightActivity.class));
    }

}
