/*
 * Lists the restaurants stored in the local history and lets the user delete several at once
 * through a contextual action bar, or clear the whole history from the options menu. The list
 * starts on a cursor from MySQLiteHelper bound to HistoryPoisCursorAdapter, and restaurantsIds
 * keeps the ids from that cursor in row order. When online results arrive through the search
 * callback, they are sorted into that same order and the list switches to a PoisOnlineAdapter.
 * From then on, deletion and unselection use online_adapter and foundRestaurants instead of the
 * cursor. historyCursor is reopened in onResume and closed in onPause, so it only lives while the
 * fragment is in the foreground.
 */
package com.telsavel.restaurants.fragments;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.HistoryPoisCursorAdapter;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.adapter.PoisOnlineAdapter;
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

public class ListHistoryOfPoisFragment extends Fragment implements RestaurantsSearchManager.RestaurantManagerCallback, PoisOnlineAdapter.CustomOnlineItemCallback {

    final String TAG = "ListHistoryOfPoisFragment";

    TextView textViewEmpty;
    /**
     * Stays null until online results arrive; its being non-null is what switches
     * removeSelectedItems and unselectItems to the online branch.
     */
    PoisOnlineAdapter online_adapter;
    ListView list;
    HistoryPoisCursorAdapter offline_adapter;
    MySQLiteHelper db;
    /**
     * Cursor behind offline_adapter, replaced in onResume and closed in onPause.
     */
    Cursor historyCursor;
    WebserviceProgressDialog webServiceProgressDialog;
    /**
     * First column of each history row, in cursor order; null when the history is empty or the
     * cursor is null.
     */
    ArrayList<String> restaurantsIds;
    /**
     * Online results sorted into restaurantsIds order; online_adapter is built from this list.
     */
    ArrayList<Restaurant>foundRestaurants;


    public static Fragment newInstance() {
        Fragment fragment = new ListHistoryOfPoisFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.michelin_list_pois, container, false);
        list = (ListView) rootView.findViewById(android.R.id.list);

        FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.mainView);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
            layout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.fond_image, null));
        }else{
            layout.setBackground(getResources().getDrawable(R.drawable.fond_image));
        }

        ((GM21ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_3);
        ((GM21ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setHasOptionsMenu(true);

       list.setItemsCanFocus(false);
        LinearLayout empty = (LinearLayout) rootView.findViewById(android.R.id.empty);
        list.setEmptyView(empty);

        textViewEmpty = (TextView) rootView.findViewById(R.id.empty_text);

        // Only onNoRestaurantsFound changes this text afterwards.
        textViewEmpty.setText(R.string.loading);

        GM21ActionBarActivity.sendStatView("result.history");

        return rootView;
    }

    /**
     * Collects column 0 of every row as a string, for example rows with ids "12" and "7" give
     * ["12", "7"]. It returns null rather than an empty list when the cursor has no rows, and
     * leaves the cursor after its last row.
     */
    private ArrayList<String> findIdsFromHistoy(Cursor cursor){
        ArrayList<String> poisId = new ArrayList<String>();

        if(cursor.moveToFirst()){

            do {

                poisId.add(cursor.getString(0));

            }while(cursor.moveToNext());
        }
        else
            return null;


        return poisId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webServiceProgressDialog = new WebserviceProgressDialog(getActivity());


        if(db == null)
            db = MySQLiteHelper.getInstance();

        try {

            if(historyCursor != null)
                historyCursor.close();

            historyCursor = MySQLiteHelper.getInstance().getPoisFromHistory(false);
            // A null cursor gives null ids rather than an empty list.
            restaurantsIds = historyCursor != null ? findIdsFromHistoy(historyCursor) : null;

            offline_adapter = new HistoryPoisCursorAdapter(getActivity(),historyCursor, true);

        } catch (DatabaseObjectNotClosedException e) {

        }

        // If the query or adapter constructor threw, offline_adapter is null on first creation and
        // the list has no adapter.
        list.setAdapter(offline_adapter);

        // A long press turns on modal multi-choice and checks the pressed row, which starts the
        // action mode handled by the listener below. Returning true consumes the press.
        list.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                list.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE_MODAL);
                list.setItemChecked(position, true);
                return true;

            }
        });

        // MultiChoiceModeListener only exists from API 11, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

            list.setMultiChoiceModeListener(new android.widget.AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {

                    // Mirrors the list's checked state into the adapter's own selection so rows
                    // can draw it, then redraws them.
                    if(checked)
                        offline_adapter.setSelectedToRemove(position);
                    else
                        offline_adapter.removeSelectedToRemove(position);

                    offline_adapter.notifyDataSetChanged();

                }

                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {

                    // Inflate the menu for the CAB
                    MenuInflater inflater = mode.getMenuInflater();

                    inflater.inflate(R.menu.context_menu_history, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {

                        // Deletes the checked rows and then finishes the mode, which triggers
                        // onDestroyActionMode and clears the remaining selection marks.
                        case R.id.menu_delete_history:
                            removeSelectedItems();
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                     unselectItems();
                }

                // Returning false tells the framework the action menu was not changed.
                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }
            });
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.list_history_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        FragmentManager manager = getActivity().getSupportFragmentManager();

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                manager.popBackStackImmediate();
                break;

            // Detaches the adapter before the history rows are deleted, then replaces the
            // container with a new HomePageFragment instead of showing an empty list.
            case R.id.clear_history:

                list.setAdapter(null);
                db.deletePoisHistory();
                manager.beginTransaction()
                        .replace(R.id.container, HomePageFragment.newInstance(0))
                        .commit();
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
        // This also runs on first display, since onActivityCreated has already built the adapter.
        // It picks up the reopened cursor that onPause closed.
        if(offline_adapter!= null){
            historyCursor = MySQLiteHelper.getInstance().getPoisFromHistory(false);
            offline_adapter.changeCursor(historyCursor);
        }

    }

    @Override
    public void onPause() {
        super.onPause();


        // Cancels the adapter's refresh task, with interruption allowed, before the cursor it
        // could be using is closed.
        if(offline_adapter != null && offline_adapter.refreshTask != null)
            offline_adapter.refreshTask.cancel(true);
        if(historyCursor != null)
            historyCursor.close();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases drawables, detaches the adapter and clears the background so the list keeps no
        // references to them.
        if(list != null) {
            MRO_Application.getInstance().unbindDrawables(list);
            list.setAdapter(null);
            list.setBackground(null);
        }

        db = null;
    }

    /**
     * Shows "no results" in place of the initial loading text, hides the dialog if it is up, and
     * shows the toast only while attached.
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

        // Sorting runs before the adapter is built because PoisOnlineAdapter is given
        // foundRestaurants, which this call sets.
        reorderHistoryRestaurants(restaurants);

        if(webServiceProgressDialog != null && webServiceProgressDialog.isShowing())
            webServiceProgressDialog.dismissProgressDialog();

        // Replaces the cursor adapter with the online one; from here on online_adapter is
        // non-null.
        if(restaurants != null && getActivity() != null ) {
            online_adapter = new PoisOnlineAdapter(getActivity(), foundRestaurants, this);

            list.setAdapter(online_adapter);

            // Row taps get a listener with an empty body, so tapping an online row opens nothing.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }


    }

    /**
     * Sorts restaurants to match the order of restaurantsIds. For example, ids [X, Y] and results
     * [Y, X] give [X, Y]. A result whose id is missing from restaurantsIds makes compareTo throw.
     * If either list is null, the results are kept unsorted.
     */
    public void reorderHistoryRestaurants(ArrayList<Restaurant> restaurants){
        if(restaurants == null || restaurantsIds == null){
            foundRestaurants = restaurants;
            return;
        }
        // When an id appears more than once in the history, its last index is the one used for
        // sorting.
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

    @Override
    public void onRestaurantRequestStarted(RestaurantRequestHelper requester) {
        if(webServiceProgressDialog!= null)
            webServiceProgressDialog.showProgressDialog(requester);
    }

    @Override
    public void onRestaurantRequestFinished() {
        if(webServiceProgressDialog != null &&  webServiceProgressDialog.isShowing())
            webServiceProgressDialog.dismissProgressDialog();
    }


    /**
     * Called by PoisOnlineAdapter to learn a row view's position; the list returns
     * INVALID_POSITION for a view that is not one of its rows.
     */
    @Override
    public int getSelectedItemPosition(View v) {
        return list.getPositionForView(v);
    }



    /**
     * Deletes every checked row from the history table and from the visible list, whichever
     * adapter is active.
     */
    private void removeSelectedItems(){

        // A copy: setAdapter below clears the list's own checked positions.
        SparseBooleanArray checked = list.getCheckedItemPositions().clone();

        // Walks from the last position down, so removing a row never shifts the lower positions
        // still to be visited. For example, with rows [A, B, C, D] and 1 and 3 checked, D goes
        // first and B is still at 1; going upward would remove B first and leave index 3 past the
        // end.
        for(int i=list.getCount()-1; i>=0; i--){

            if(checked.get(i)){

                // Offline branch: each deleted row triggers a fresh query and a new adapter, and
                // the descending walk keeps the lower checked positions pointing at the same rows
                // in the new cursor.
                if(online_adapter == null){
                        android.database.Cursor cursor = (android.database.Cursor)offline_adapter.getItem(i);
                        String poiId = cursor.getString(cursor.getColumnIndex("id"));

                        db.deletePoisInHistory(poiId);

                    cursor.close();
                    if(historyCursor != null)
                        historyCursor.close();

                    historyCursor = MySQLiteHelper.getInstance().getPoisFromHistory(false);
                    offline_adapter = new HistoryPoisCursorAdapter(getActivity(),historyCursor, true);

                        list.setAdapter(offline_adapter);

                }
                else{
                    // Online branch: the row is deleted from the database by its poi id, then
                    // removed from the adapter by the same position in foundRestaurants.
                    db.deletePoisInHistory(online_adapter.getItem(i).getPoiId());
                    online_adapter.remove(foundRestaurants.get(i));
                }
            }


        }

        // Clears the copied selection once every checked position has been handled.
        checked.clear();

        if(offline_adapter != null)
            offline_adapter.notifyDataSetChanged();
        if(online_adapter != null)
            online_adapter.notifyDataSetChanged();
    }
    /**
     * Clears every row's removal mark after the action mode ends. Online rows are reset one by one
     * through foundRestaurants for each list position, and the cursor adapter clears its whole
     * selection at once.
     */
    private void unselectItems(){
        list.getCheckedItemPositions();
        int nbItems = list.getCount();

        if(online_adapter != null){
            for(int i=nbItems-1; i>=0; i--){

                if(foundRestaurants.get(i) != null){
                    foundRestaurants.get(i).setSelected_to_remove(false);
                }
            }

            online_adapter.notifyDataSetChanged();


        }
        else{

            offline_adapter.removeAllSelectedToRemove();
            offline_adapter.notifyDataSetChanged();
        }

    }


}
