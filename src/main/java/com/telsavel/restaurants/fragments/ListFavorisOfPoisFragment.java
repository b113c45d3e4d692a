/*
 * Shows the user's favourite restaurants from the local database as a swipeable list. In
 * onActivityCreated, FavorisManager supplies the saved ids, MySQLiteHelper turns them into a
 * cursor, and FavorisPoisCursorAdapter binds that cursor to the SwipeMenuListView. A left swipe
 * exposes a single delete button, and a tap opens the offline detail screen. favorisCursor is the
 * cursor the fragment keeps: each reload closes or replaces the previous one, and onDestroy closes
 * the last. The search-manager callbacks drive the progress dialog and a toast, and sort received
 * restaurants into the favourites order.
 */
package com.telsavel.restaurants.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.FacebookSdk;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_PoiDataSheetOfflineActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.FavorisPoisCursorAdapter;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.DatabaseObjectNotClosedException;

public class ListFavorisOfPoisFragment extends Fragment implements RestaurantsSearchManager.RestaurantManagerCallback {

    final String TAG = "ListFavorisOfPoisFragment";

    TextView textViewEmpty;
    SwipeMenuListView  list;

    MySQLiteHelper db;
    FavorisPoisCursorAdapter offline_adapter;

    WebserviceProgressDialog webServiceProgressDialog;
    /**
     * Favourite ids in the order FavorisManager returns them; reorderHistoryRestaurants sorts
     * results into this order.
     */
    ArrayList<String> restaurantsIds;
    /**
     * Last restaurants handed to reorderHistoryRestaurants, already sorted into the favourites
     * order.
     */
    ArrayList<Restaurant>foundRestaurants;
    /**
     * Cursor currently bound to offline_adapter; it is closed before each reassignment and in
     * onDestroy.
     */
    Cursor favorisCursor;

    FavorisManager favorisManager;

    public static Fragment newInstance() {
        Fragment fragment = new ListFavorisOfPoisFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.michelin_list_favoris, container, false);
        list = (SwipeMenuListView ) rootView.findViewById(R.id.SwipeMenuListView);

        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.mainView);

        // From API 22 the drawable is fetched through ResourcesCompat with a null theme; older
        // devices use the plain Resources lookup.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
            layout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fond_image, null));
        }else{
            layout.setBackground(getResources().getDrawable(R.drawable.fond_image));
        }

        ((GM21ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_4);
        ((GM21ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without this flag the fragment is not asked about menu items, so the home-up press would
        // never reach onOptionsItemSelected.
        setHasOptionsMenu(true);

       list.setItemsCanFocus(false);

       LinearLayout empty = (LinearLayout) rootView.findViewById(android.R.id.empty);

        // The list shows this layout instead of rows whenever its adapter reports no items.
        list.setEmptyView(empty);

        textViewEmpty = (TextView) rootView.findViewById(R.id.empty_text);

        textViewEmpty.setText(R.string.no_results_found);

        GM21ActionBarActivity.sendStatView("result.favoris");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webServiceProgressDialog = new WebserviceProgressDialog(getActivity());

        // db is only filled lazily here and in onResume; the queries below call
        // MySQLiteHelper.getInstance() directly.
        if(db == null)
            db = MySQLiteHelper.getInstance();

        try {

            // Closes a cursor left over from an earlier pass before a new one is opened, so only
            // one stays live.
            if(favorisCursor != null)
                favorisCursor.close();


            favorisManager = new FavorisManager();


          restaurantsIds= favorisManager.loadFavorites(getContext());



            // If loadFavorites returns null, no query runs and the adapter is built with whatever
            // favorisCursor already holds, which is null on first creation.
            if(restaurantsIds != null){

                favorisCursor = MySQLiteHelper.getInstance().getPoisFromFavoris(restaurantsIds);

             }

            offline_adapter = new FavorisPoisCursorAdapter(getActivity(),favorisCursor, true);

        } catch (DatabaseObjectNotClosedException e) {

        }

        // If the database call threw, offline_adapter is still null on first creation and the list
        // gets no adapter.
        list.setAdapter(offline_adapter);


        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the swipe menu for each row with exactly one item, so that item's index is 0,
            // the case handled in the click listener below.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        FacebookSdk.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(256);
                // set a icon
                deleteItem.setIcon(R.drawable.trash);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        list.setMenuCreator(creator);

        // step 2. listener item click event
        list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Returning false makes the swipe library close the opened menu after the click.
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {

                   case 0:

                        removeItemsAtIndex(position);

                       break;
                }
                return false;
            }
        });

        // A plain tap on a row opens its detail sheet rather than deleting it.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                openItemsAtIndex(position);

            }
        });


    }


    /**
     * Opens the offline detail activity for the row at position, passing the row's "_id" column as
     * the "poi_id" extra and marking the launch as not coming from an external link.
     */
    private void openItemsAtIndex(int position){

        Log.i("TAG", "CLICK SUR LA POSITION "+ position);

        // The adapter returns its cursor moved to the tapped row, so the column reads below come
        // from that row.
        Cursor cursor = (Cursor) list.getAdapter().getItem(position);

        Log.i("TAG", "CLICK SUR  "+ cursor.getString(cursor.getColumnIndex("name")));



        Intent intent = new Intent(getContext(), MRO_PoiDataSheetOfflineActivity.class);
        intent.putExtra(MRO_PoiDataSheetOfflineActivity.PARAM_FROM_EXT_LINK, false);
        intent.putExtra("poi_id", cursor.getString(cursor.getColumnIndex("_id")));
        getContext().startActivity(intent);

    }

    /**
     * Deletes the favourite at position and then rebuilds the list from a fresh id list and
     * cursor. The order matters: removing from FavorisManager first means the reload no longer
     * contains that id.
     */
    private void removeItemsAtIndex(int position) {
        if(offline_adapter != null){
            Cursor cursor = (Cursor) list.getAdapter().getItem(position);

            // The favourite is removed by the row's "id" column.
            String poiId = cursor.getString(cursor.getColumnIndex("id"));
            cursor.getString(cursor.getColumnIndex("name"));

            favorisManager.removeFavorite(getContext(), poiId);

            cursor.close();
            if(favorisCursor != null)
                favorisCursor.close();


            // Unlike onResume, this path swaps in a brand-new adapter instead of calling
            // changeCursor on the old one.
            restaurantsIds= favorisManager.loadFavorites(getContext());


            favorisCursor = MySQLiteHelper.getInstance().getPoisFromFavoris(restaurantsIds);

            offline_adapter = new FavorisPoisCursorAdapter(getActivity(),favorisCursor, true);

            list.setAdapter(offline_adapter);
        }
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The home arrow pops the back stack at once; the superclass result is returned for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        FragmentManager manager = getActivity().getSupportFragmentManager();

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                manager.popBackStackImmediate();
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(db == null)
            db = MySQLiteHelper.getInstance();
        // offline_adapter is already built by onActivityCreated, so this reload also runs the
        // first time the fragment is shown.
        if(offline_adapter!= null){
            // Reloads the ids, so favourites changed elsewhere since then are picked up;
            // changeCursor closes the old cursor.
            restaurantsIds= favorisManager.loadFavorites(getContext());
            favorisCursor = MySQLiteHelper.getInstance().getPoisFromFavoris(restaurantsIds);
            offline_adapter.changeCursor(favorisCursor);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the list's drawables and closes the last bound cursor before dropping the helper
     * reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(list != null) {
            MRO_Application.getInstance().unbindDrawables(list);
        }

        if(favorisCursor != null)
            favorisCursor.close();

        db = null;
    }

    /**
     * Shows the "no results" text in the empty view, hides the dialog if it is up, and shows the
     * toast only while the fragment is attached to an activity.
     */
    @Override
    public void onNoRestaurantsFound() {
        textViewEmpty.setText(R.string.no_results_found);
        if(webServiceProgressDialog != null && webServiceProgressDialog.isShowing())
            webServiceProgressDialog.dismissProgressDialog();
        if(getActivity() != null)
            MyToast.makeText(getActivity(), R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDisambiguityNeeded(List<GeocodedLocation> locationsMatching) {

    }

    @Override
    public void onRestaurantsReceived(ArrayList<Restaurant> restaurants, String minLatitude, String maxLatitude, GeocodedLocation location) {

        reorderHistoryRestaurants(restaurants);

        if(webServiceProgressDialog != null && webServiceProgressDialog.isShowing())
            webServiceProgressDialog.dismissProgressDialog();

    }

    /**
     * Sorts restaurants in place by each poi id's index in restaurantsIds and stores the list in
     * foundRestaurants. For example, ids [A, B, C] and results [C, A] map to positions 2 and 0,
     * giving [A, C]. restaurantsIds must be non-null, and every result id must be in it, because a
     * missing id gives a null Integer and compareTo then throws. When an id occurs twice, the
     * later index wins in the map.
     */
    public void reorderHistoryRestaurants(ArrayList<Restaurant> restaurants){
        final Map<String, Integer> positionsIdMap = new HashMap<>();
        for(int i =0; i< restaurantsIds.size(); i++){
            positionsIdMap.put(restaurantsIds.get(i), i);
        }
        Collections.sort(restaurants, new Comparator<Restaurant>() {
            @Override
            public int compare(Restaurant lhs, Restaurant rhs) {
                Integer pos1 = positionsIdMap.get(lhs.getPoiId());
                Integer pos2 = positionsIdMap.get(rhs.getPoiId());
                return pos1.compareTo(pos2);
            }
        });

        foundRestaurants = restaurants;
    }

    /**
     * The requester is handed to the dialog as it opens.
     */
    @Override
    public void onRestaurantRequestStarted(RestaurantRequestHelper requester) {
        if(webServiceProgressDialog!= null)
            webServiceProgressDialog.showProgressDialog(requester);
    }

    /**
     * Dismisses the dialog only if it is still showing, because onRestaurantsReceived or
     * onNoRestaurantsFound may already have closed it.
     */
    @Override
    public void onRestaurantRequestFinished() {
        if(webServiceProgressDialog != null &&  webServiceProgressDialog.isShowing())
            webServiceProgressDialog.dismissProgressDialog();
    }





}
