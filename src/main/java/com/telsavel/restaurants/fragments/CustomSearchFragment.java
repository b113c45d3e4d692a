/*
 * Builds a restaurant search filter screen and reruns an offline search whenever a search setting
 * changes. The screen is a ListView with a header (chef-or-restaurant text field, radius label,
 * address block), four filter rows and, in custom-search mode only, a footer. Settings are read
 * from and written to the shared MyOptionsRequestManager singleton. Each rerun cancels the running
 * CustomSearchOfflineResultsManager task and starts a new one on the thread-pool executor. The
 * listOrCustom flag selects the mode: false means custom search, which shows the address block and
 * launches searches, while true means list-filter mode, which only edits settings.
 */
package com.telsavel.restaurants.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchOfflineActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.CustomSearch_ListAdapter;
import com.telsavel.restaurants.managers.CustomSearchManager;
import com.telsavel.restaurants.managers.CustomSearchOfflineResultsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.statistics.StatisticsRecord;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.FilterVO;
import com.telsavel.restaurants.utils.EditTextBackEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the clear icon and as the back-key listener of the header
 * text field, so both events come back into this fragment.
 */
public class CustomSearchFragment extends Fragment implements View.OnClickListener, EditTextBackEvent.EditTextImeBackListener{


    /**
     * Le seekbar
     */
    SeekBar mRadiusSeekBar;


    /**
     * Saved seek-bar position; this class never reads or writes it.
     */
    private int mSavedProgress;

    /**
     * RECHERCHE HORS LIGNE
     */
    ListView list;



    /**
     * The offline search task currently in flight. It is replaced, never reused, because each
     * rerun cancels the old instance and executes a fresh one.
     */
    CustomSearchOfflineResultsManager offlineSearchManager;

    MySQLiteHelper db;


    public EditTextBackEvent chiefOrRestEditText;
    ImageView clearchiefOrRestEditText;


    public CustomSearch_ListAdapter dataAdapter = null;


    TextView radiusText;

    /**
     * Mode flag: true for list-filter mode (no address block, no footer, no searches), false for
     * custom-search mode. Set by the constructor and forced to true by hideHeader.
     */
    boolean listOrCustom;

    /**
     * Becomes true once the user has changed any parameter in custom mode. initResult forces a
     * strict search only while it is still false, and onDestroy resets it.
     */
    boolean oneParametersSelected;

    /**
     * Snapshot of the shared options taken in onCreateView, so resetTempParams can put back the
     * values that were in force when the screen opened.
     */
    boolean tmp_StrictOrNot;
    AddressLocation tmp_SearchAddress;
    boolean tmp_isOnMyWay;
    Location tmp_myLocation;

    boolean isOnMyWay;

    View headerView;
    View footerView;

    FrameLayout header_id_address_layout;

    /**
     * Radius used for a non-strict search: 20000 m, shown on the label as "20".
     */
    private static final int DEFAULT_RADIUS = 20000; // En mètres
    /**
     * Radius used for a strict search: 6000 m, shown on the label as "6".
     */
    private static final int DEFAULT_CITY_RADIUS = 6000; // En mètres
    private static final int MAX_RADIUS = 100000; // En mètres
    private static final int MIN_RADIUS = 1000; // En mètres
    private int radius_step = 1000;
    private int mSavedRadius;
    int mCurrentRadius;

    /**
     * A fragment built through this constructor starts in custom-search mode, because listOrCustom
     * keeps its default false.
     */
    public CustomSearchFragment(){}

    /**
     * isList true opens the screen in list-filter mode; false opens it in custom-search mode.
     */
    public CustomSearchFragment(boolean isList){
        this.listOrCustom = isList;
    }


    /**
     * Captures the temporary option snapshot, builds the list and its header, and launches the
     * first search in custom mode. displayListView must run after list is found, because it adds
     * header and footer to that list and sets its adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.custom_list_filter_fragment, container, false);

        setHasOptionsMenu(false);

        db = MySQLiteHelper.getInstance();

        // These four values are what resetTempParams writes back later. If that method ran before
        // this point, it would store nulls and false.
        tmp_myLocation = MyOptionsRequestManager.getInstance().getMyPosition();
        tmp_StrictOrNot = MyOptionsRequestManager.getInstance().isStrictOrNot();
        tmp_isOnMyWay = MyOptionsRequestManager.getInstance().isOnMyWay();
        tmp_SearchAddress = MyOptionsRequestManager.getInstance().getSearchAddress();

        offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());

        // Reset before initResult so that, in custom mode, the first search on creation is always
        // a strict one.
        oneParametersSelected = false;

        list = (ListView) rootView.findViewById(R.id.listFilters);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Any change in scroll state hides the soft keyboard opened by the header text field.
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
            }
            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
        displayListView();

        initResult();

        return rootView;
    }


    /**
     * Reapplies the mode-dependent visibility, which may have changed through hideHeader after the
     * views were built, and sets the adapter again. header_id_address_layout is only assigned in
     * displayListView, so onCreateView must have run first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("TAG", " onActivityCreated");

        // CONFIGURATION DU LISTVIEW
        if(!listOrCustom){
            header_id_address_layout.setVisibility(View.VISIBLE);
        }else{
            header_id_address_layout.setVisibility(View.GONE);
            // Le footer n'est cree qu'en mode recherche personnalisee
            if(footerView != null)
                footerView.setVisibility(View.GONE);
        }

        list.setAdapter(dataAdapter);
    }


    /**
     * Stores only the sort field and direction in the shared options; no search is launched here.
     */
    public void setParams(String orderMethod, String ascOrDesc){
        MyOptionsRequestManager.getInstance().setOrderMethod(orderMethod);
        MyOptionsRequestManager.getInstance().setAscOrDesc(ascOrDesc);
    }

    /**
     * Switches the fragment to list-filter mode and titles the action bar accordingly. It needs
     * the host to be an AppCompatActivity that has a support action bar.
     */
    public void hideHeader() {
        listOrCustom = true;

        ActionBar ab =  ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(listOrCustom){ab.setTitle(R.string.menu_filtrer);}
        else{ab.setTitle(R.string.homepage_advanced_search_button);}

    }

    /**
     * In custom mode only: forces a strict search unless the user has already set a parameter,
     * then launches the search. It does nothing in list mode.
     */
    private void initResult(){
        if(!listOrCustom){

            // VALEURS PAR DEFAUT
            if(!oneParametersSelected){
                // RECHERCHE STRICTE
                MyOptionsRequestManager.getInstance().setStrictOrNot(true);
            }

            if(getActivity() != null){
                // REFRESH INFOS
                refreshInfos();
            }
        }
    }

    /**
     * Falls back to the application's current location only when neither a position nor a search
     * address has been chosen, so an explicit choice is never overwritten. The copy is a new
     * Location with provider "search".
     */
    private void checkIfAPositionIsSelected() {
        // ON VERIFIE SI UNE COORDONNEE A ETE SELECTIONNEE
        if(MyOptionsRequestManager.getInstance().getMyPosition() == null
                && MyOptionsRequestManager.getInstance().getSearchAddress() == null){
            if(MRO_Application.myLocation != null){
                Location loc = new Location("search");
                loc.setLatitude(MRO_Application.myLocation.getLatitude());
                loc.setLongitude(MRO_Application.myLocation.getLongitude());
                MyOptionsRequestManager.getInstance().setMyPosition(loc);
            }
        }
    }


    /**
     * Creates the four filter rows (tags 0 to 3), inflates the header and, in custom mode, the
     * footer, wires the text field listeners and the row click handler, and fills any option lists
     * that are still missing. It needs list to be non-null and an attached activity for
     * getResources and getActivity.
     */
    private void displayListView() {

        List<FilterVO> filters = new ArrayList<FilterVO>();
        FilterVO filtre1 = new FilterVO(getResources().getString(R.string.filter1), getResources().getString(R.string.filter_default_m), 0);
        filters.add(filtre1);
        FilterVO filtre2 = new FilterVO(getResources().getString(R.string.filter2), getResources().getString(R.string.filter_default_f), 1);
        filters.add(filtre2);
        FilterVO filtre3 = new FilterVO(getResources().getString(R.string.filter3), getResources().getString(R.string.filter_default_m), 2);
        filters.add(filtre3);
        FilterVO filtre4 = new FilterVO(getResources().getString(R.string.filter4), getResources().getString(R.string.filter_default_m), 3);
        filters.add(filtre4);

        dataAdapter = new CustomSearch_ListAdapter(getActivity(), filters);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Header  View
        headerView = inflater.inflate(R.layout.custom_search_offline_header, null);
        // The header occupies list position 0, so adapter item i appears at list position i + 1.
        // The click handler relies on this.
        list.addHeaderView(headerView);
        // Lets the EditText inside the header take focus; otherwise the ListView would keep focus
        // for itself.
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        header_id_address_layout = (FrameLayout) headerView.findViewById(R.id.header_id_address_layout);
        if(!listOrCustom){
            header_id_address_layout.setVisibility(View.VISIBLE);
            // Footer View
            footerView = inflater.inflate(R.layout.custom_search_offline_footer, null);
            list.addFooterView(footerView);
        }
        else{header_id_address_layout.setVisibility(View.GONE);}

        radiusText = (TextView) headerView.findViewById(R.id.radiusText);
        chiefOrRestEditText = (EditTextBackEvent) headerView.findViewById(R.id.chiefOrRestaurant);
        clearchiefOrRestEditText = (ImageView) headerView.findViewById(R.id.clear_edittext);

        clearchiefOrRestEditText.setOnClickListener(this);
        chiefOrRestEditText.setOnEditTextImeBackListener(this);

        // Only the Done action is handled. Returning true consumes it; any other action returns
        // false so the default handling applies.
        chiefOrRestEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard, stores the typed text as the chef-or-restaurant criterion,
                // and asks the search manager to fill in a position if none is set. In custom mode
                // it also marks a parameter as chosen and reruns the search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                    // On set le nom du chef
                    MyOptionsRequestManager.getInstance().setRestaurantOrChief(chiefOrRestEditText.getText().toString());
                    // ON VERIFIE QU'UNE POSITION A ETE SELECTIONNEE
                    if(offlineSearchManager != null)
                        offlineSearchManager.checkIfAPositionIsSelected();
                    // LANCEMENT RECHERCHE
                    if(!listOrCustom){
                        oneParametersSelected = true;
                        if(getActivity() != null)
                            refreshInfos();
                    }
                    return true;
                }
                return false;
            }
        });

        // On losing focus, this does the same as pressing Done. Because the row click handler
        // calls clearFocus first, tapping a filter row while the field is focused also stores the
        // text and, in custom mode, restarts the search.
        chiefOrRestEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if(!hasFocus && getActivity() != null){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                    MyOptionsRequestManager.getInstance().setRestaurantOrChief(chiefOrRestEditText.getText().toString());
                    // ON VERIFIE QU'UNE POSITION A ETE SELECTIONNEE
                    if(offlineSearchManager != null)
                        offlineSearchManager.checkIfAPositionIsSelected();

                    // LANCEMENT RECHERCHE
                    if(!listOrCustom){
                        oneParametersSelected = true;
                        if((MRO_CustomSearchOfflineActivity) getActivity() != null)
                            refreshInfos();
                    }
                }
            }
        });

        // Shows any stored criterion by clearing the field and then appending the stored text.
        if(MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null){
            chiefOrRestEditText.setText("");
            chiefOrRestEditText.append(MyOptionsRequestManager.getInstance().getRestaurantOrChief());
        }

        // Assign adapter to ListView
        list.setAdapter(dataAdapter);

        // Runs before any row can be clicked, so the null checks on the option lists in the click
        // handler normally find them filled.
        initAllFilters();

        // ItemClickListener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                chiefOrRestEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);

                // La position 0 correspond au header
                if(position <= dataAdapter.getCount()){
                    if(position - 1 >= 0){
                        if(dataAdapter.getItem(position - 1) != null && dataAdapter.getItem(position - 1).getTag() == 0){
                            // Navigation only happens when the matching option list exists. A null
                            // list leaves the click without effect.
                            if(MyOptionsRequestManager.getInstance().getSpecialites() != null){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, new CustomSearchListSpecialitesFragment(MyOptionsRequestManager.getInstance().getSpecialites()), "SPECIALITES FRAGMENT");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        else if(dataAdapter.getItem(position - 1) != null && dataAdapter.getItem(position - 1).getTag() == 1){
                            if(MyOptionsRequestManager.getInstance().getDistinctions() != null){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, new CustomSearchListDistinctionsFragment(MyOptionsRequestManager.getInstance().getDistinctions()), "DISTINCTIONS FRAGMENT");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        else if(dataAdapter.getItem(position - 1) != null && dataAdapter.getItem(position - 1).getTag() == 2){
                            if(MyOptionsRequestManager.getInstance().getPrices() != null){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, new CustomSearchListPricesFragment(MyOptionsRequestManager.getInstance().getPrices()), "PRICES FRAGMENT");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        else if(dataAdapter.getItem(position - 1) != null && dataAdapter.getItem(position - 1).getTag() == 3){
                            if(MyOptionsRequestManager.getInstance().getFacilities() != null){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, new CustomSearchListEquipementsFragment(MyOptionsRequestManager.getInstance().getFacilities()), "EQUIPEMENTS FRAGMENT");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        else if(dataAdapter.getItem(position - 1) != null && dataAdapter.getItem(position - 1).getTag() == 4){
                            if(MyOptionsRequestManager.getInstance().getOffers() != null){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.content_frame, new CustomSearchListOffresFragment(MyOptionsRequestManager.getInstance().getOffers()), "OFFERS FRAGMENT");
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    }
                }
            }
        });

        LinearLayout radiusLayout = (LinearLayout) headerView.findViewById(R.id.radius_layout);

    }

    /**
     * Fills each shared option list only when it is still null, so selections made earlier in the
     * session survive. Distinctions are built here with five entries whose numeric values are 3,
     * 2, 1, 4, 5 in display order, each passed false.
     */
    private void initAllFilters(){
        if(MyOptionsRequestManager.getInstance().getFacilities() == null)
            CustomSearchManager.getEquipementsFromStaticArray();

        if(MyOptionsRequestManager.getInstance().getPrices() == null)
            CustomSearchManager.getPricesFromDB(getActivity());

        if(MyOptionsRequestManager.getInstance().getDistinctions() == null){
            ArrayList<CustomSearchFilterVO> tmListDistinction = new ArrayList<CustomSearchFilterVO>();
            tmListDistinction.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions3), R.drawable.pic_filtre_3etoiles, getResources().getString(R.string.etoiles_3), 3, false));
            tmListDistinction.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions2), R.drawable.pic_filtre_2etoiles, getResources().getString(R.string.etoiles_2), 2, false));
            tmListDistinction.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions1), R.drawable.pic_filtre_1etoile, getResources().getString(R.string.etoiles_1), 1, false));
            tmListDistinction.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions4), R.drawable.pic_filtre_bib, getResources().getString(R.string.bib_gourmand), 4, false));
            tmListDistinction.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions5), R.drawable.pic_filtre_plate, getResources().getString(R.string.filtre_assiette), 5, false));
            MyOptionsRequestManager.getInstance().setDistinctions(tmListDistinction);
        }
        if(MyOptionsRequestManager.getInstance().getSpecialites() == null)
            CustomSearchManager.getSpecialitesFromDB();

        MyOptionsRequestManager.getInstance().getOffers();
    }

    /**
     * Handles the clear icon: it empties the field, hides the keyboard and removes the criterion
     * from the shared options.
     */
    @Override
    public void onClick(View arg0) {

        if(arg0.getId() == R.id.clear_edittext){
            chiefOrRestEditText.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
            // On set le nom du chef
            MyOptionsRequestManager.getInstance().setRestaurantOrChief(null);
            // Strict search is forced back on only when a search address exists, its type is not
            // LOCATION_TYPE_ADDRESS, and the around-me option is off.
            if(MyOptionsRequestManager.getInstance().getSearchAddress() != null
                    && MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS
                    && !MyOptionsRequestManager.getInstance().isAroundMe())
                MyOptionsRequestManager.getInstance().setStrictOrNot(true);
            // LANCEMENT RECHERCHE
            if(!listOrCustom){
                oneParametersSelected = true;
                // Cancels the running task before starting a new one, so results from an outdated
                // query do not keep running alongside the new search.
                if((MRO_CustomSearchOfflineActivity) getActivity() != null){

                    if(offlineSearchManager != null)
                        offlineSearchManager.cancel(true);

                    offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                    offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Reruns the offline search in custom mode only; in list mode it does nothing. It requires an
     * attached activity because the new task is built from it.
     */
    public void refreshInfos(){
        // LANCEMENT RECHERCHE
        if(!listOrCustom){
            oneParametersSelected = true;
            if(getActivity() != null){

                if(offlineSearchManager != null)
                    offlineSearchManager.cancel(true);

                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Stops any search in flight once the fragment is no longer visible. onResume starts a new
     * one.
     */
    @Override
    public void onStop(){
        super.onStop();
        if(offlineSearchManager != null)
            offlineSearchManager.cancel(true);
    }

    /**
     * Releases bitmap drawables held by the list views through the application helper and clears
     * the parameter flag before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        // Unbind Bitmap Drawables
        if(list != null)
            MRO_Application.getInstance().unbindDrawables(list);

        oneParametersSelected = false;
        super.onDestroy();
    }

    /**
     * Refreshes the rows (a detail fragment may have changed a selection) and reloads the stored
     * criterion into the field. In custom mode it reapplies the strict rule used by onClick and
     * restarts the search.
     */
    @Override
    public void onResume(){
        super.onResume();

        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();

        // ON SET LE TEXT S'IL YA UNE VALEUR
        if(MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null && chiefOrRestEditText != null){
            chiefOrRestEditText.setText("");
            chiefOrRestEditText.append(MyOptionsRequestManager.getInstance().getRestaurantOrChief());
        }

        // POUR RAFRAICHIR LES RESULTATS
        if(!listOrCustom){
            if(MyOptionsRequestManager.getInstance().getSearchAddress() != null
                    && MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS
                    && !MyOptionsRequestManager.getInstance().isAroundMe())
                MyOptionsRequestManager.getInstance().setStrictOrNot(true);

            if(getActivity() != null){

                if(offlineSearchManager != null)
                    offlineSearchManager.cancel(true);

                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Called when a filter selection changes. It redraws the rows and, in custom mode, resets the
     * host activity's search button text before restarting the search. Only the two known host
     * activity types are updated; any other host is skipped.
     */
    public void updateListFilter(){
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();

        if(!listOrCustom){
            oneParametersSelected = true;
            if(getActivity() != null){

                if(getActivity() instanceof MRO_CustomSearchOfflineActivity)
                    ((MRO_CustomSearchOfflineActivity)getActivity()).setDefaultSearchButtonText();
                else if(getActivity() instanceof MRO_CustomSearchTabletActivity)
                    ((MRO_CustomSearchTabletActivity)getActivity()).setDefaultSearchButtonText();

                if(offlineSearchManager != null)
                    offlineSearchManager.cancel(true);

                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * The back key while the keyboard is up commits the typed text, fills in a position if needed,
     * and reruns the search. refreshInfos itself checks for custom mode.
     */
    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        MyOptionsRequestManager.getInstance().setRestaurantOrChief(text);
        if(offlineSearchManager != null)
            offlineSearchManager.checkIfAPositionIsSelected();

        refreshInfos();
    }

    /**
     * Writes back the position, strict flag, on-my-way flag and search address captured in
     * onCreateView, undoing changes made on this screen.
     */
    public void resetTempParams() {
        MyOptionsRequestManager.getInstance().setMyPosition(tmp_myLocation);
        MyOptionsRequestManager.getInstance().setStrictOrNot(tmp_StrictOrNot);
        MyOptionsRequestManager.getInstance().setOnMyWay(tmp_isOnMyWay);
        MyOptionsRequestManager.getInstance().setSearchAddress(tmp_SearchAddress);
    }

    /**
     * Picks the default radius for the search type, shows it in km using integer division, and
     * stores it in metres. Example: strict gives 6000 m, shown as "6"; non-strict gives 20000 m,
     * shown as "20".
     */
    public void updateRadiusForStrictSearch(boolean isStrictSearch) {
        if(isStrictSearch){
            mCurrentRadius = DEFAULT_CITY_RADIUS;
        }else{
            mCurrentRadius = DEFAULT_RADIUS;
        }

        if(radiusText != null){
            radiusText.setText(getString(R.string.advanced_research_radius_indicator_label, String.valueOf(mCurrentRadius/1000)));
        }

        MyOptionsRequestManager.getInstance().setSearchRadius(mCurrentRadius);

        setupRadius();
    }

    /**
     * Configuration de la seekBar du rayon : ne fait rien.
     */
    private void setupRadius() {

    }

    /** Stores the radius that the seek bar shows, in km from 1, and sends its statistic. */
    static class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener{

        /**
         * The fragment whose radius field and label this listener updates. radiusText must already
         * be assigned before progress events arrive.
         */
        final CustomSearchFragment cSearch;

        RadiusSeekBarListener(CustomSearchFragment customsearch){
            super();
            cSearch = customsearch;
        }

        /**
         * Progress counts kilometres, with 0 raised to 1. Example: progress 15 becomes 15000 m and
         * the label reads "15"; progress 0 becomes 1000 m. Every change, whether from the user or
         * from code, is stored in the shared options and sends the radius statistic while the
         * fragment is attached.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(progress < 1){progress = 1;}
            cSearch.mCurrentRadius = Math.round(progress * 1000);
            cSearch.radiusText.setText(cSearch.getString(R.string.advanced_research_radius_indicator_label, String.valueOf(cSearch.mCurrentRadius / 1000)));

            // ON ENREGISTRE LE RAYON
            MyOptionsRequestManager.getInstance().setSearchRadius(cSearch.mCurrentRadius);

            if(cSearch.getActivity() != null){
                GM21ActionBarActivity.sendStatView(StatisticsRecord.RADIUS_PAGE_TAG_VALUE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
