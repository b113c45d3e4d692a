/*
 * Builds the tablet advanced-search panel: a text field for a restaurant or chef name plus five
 * child fragments of filter lists, all reading and writing the shared MyOptionsRequestManager
 * singleton. The listOrCustom flag picks the mode. When it is false, the header and search footer
 * show, and every text commit, filter change or resume cancels the running
 * CustomSearchOfflineResultsManager task and starts a new one. When it is true, both are hidden
 * and no search is started. onCreateView binds the views and child fragments; onActivityCreated
 * then wires the listeners, fills any missing filter lists in the singleton and runs the first
 * search.
 */
package com.telsavel.restaurants.fragments_tablet;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.CustomSearch_ListAdapter;
import com.telsavel.restaurants.managers.CustomSearchManager;
import com.telsavel.restaurants.managers.CustomSearchOfflineResultsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.EditTextBackEvent;

import java.util.ArrayList;

/**
 * Acts as the click listener for the clear icon and as the back-key listener of the text field, so
 * both paths share the fields below.
 */
public class CustomSearchTabletFragment extends Fragment implements View.OnClickListener, EditTextBackEvent.EditTextImeBackListener {

    /**
     * Stays null unless another class assigns it, since nothing here creates it; onResume and
     * updateListFilter check for null before refreshing it.
     */
    public CustomSearch_ListAdapter dataAdapter = null;
    /**
     * False means custom search with a live result count; true means filter mode with no header,
     * footer or background search.
     */
    public boolean listOrCustom;
    public EditTextBackEvent chiefOrRestEditText;
    /**
     * Set once any search has been started; initResult forces strict search only while this is
     * still false. onCreateView and onDestroy reset it.
     */
    boolean oneParametersSelected;
    FrameLayout header;
    LinearLayout footerView;
    FrameLayout custom_search_container;
    ImageView clearchiefOrRestEditText;
    TextView radiusText;
    SeekBar mRadiusSeekBar;
    MyOptionsRequestManager myRequestManager;
    /**
     * Holds the most recent background search task; it is replaced on every restart and cancelled
     * in onStop.
     */
    CustomSearchOfflineResultsManager offlineSearchManager;
    MySQLiteHelper db;
    private CustomSearchListDistinctionsTabletFragment distinctionsFragment;
    private CustomSearchListEquipementsTabletFragment equipementsFragment;
    private CustomSearchListPricesTabletFragment pricesFragment;
    private CustomSearchListSpecialitesTabletFragment specialitesFragment;
    private CustomSearchListOffresTabletFragment offresFragment;
    private int mSavedRadius, mSavedProgress, radius_step = 1000;

    /**
     * Radius bounds and defaults are in metres; the label divides by 1000, so DEFAULT_CITY_RADIUS
     * shows as 6 and DEFAULT_RADIUS as 20.
     */
    private static final int MIN_RADIUS = 1000;
    private static final int MAX_RADIUS = 100000;
    private static final int DEFAULT_RADIUS = 20000;
    private static final int DEFAULT_CITY_RADIUS = 6000;
    private int mCurrentRadius;


    /**
     * When the system recreates a fragment it calls the no-argument constructor, so listOrCustom
     * is then false and the fragment comes back in custom search mode.
     */
    public CustomSearchTabletFragment(boolean sourceActivity) {
        listOrCustom = sourceActivity;
    }

    public CustomSearchTabletFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customsearch_tablet, container, false);
        // The fragment adds no menu items; onCreateOptionsMenu only calls the parent.
        setHasOptionsMenu(false);
        myRequestManager = MyOptionsRequestManager.getInstance();
        db = MySQLiteHelper.getInstance();
        offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
        oneParametersSelected = false;
        // The child filter fragments come from the inflated layout, so any of them can be null;
        // displayListView checks each one before pushing its list.
        distinctionsFragment = (CustomSearchListDistinctionsTabletFragment) getChildFragmentManager().findFragmentById(R.id.distinctionsfragment);
        equipementsFragment = (CustomSearchListEquipementsTabletFragment) getChildFragmentManager().findFragmentById(R.id.equipementsfragment);
        pricesFragment = (CustomSearchListPricesTabletFragment) getChildFragmentManager().findFragmentById(R.id.pricesfragment);
        specialitesFragment = (CustomSearchListSpecialitesTabletFragment) getChildFragmentManager().findFragmentById(R.id.specialitesfragment);
        offresFragment = (CustomSearchListOffresTabletFragment) getChildFragmentManager().findFragmentById(R.id.offresfragment);
        header = (FrameLayout) v.findViewById(R.id.header_id_address_layout);
        footerView = (LinearLayout) v.findViewById(R.id.buttonSearchLayout);
        chiefOrRestEditText = (EditTextBackEvent) v.findViewById(R.id.chiefOrRestaurant);
        // Setting only the no-suggestions flag leaves out the text class bits, so the keyboard
        // gets no autocorrect prompts for names.
        chiefOrRestEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        clearchiefOrRestEditText = (ImageView) v.findViewById(R.id.clear_edittext);
        custom_search_container = (FrameLayout) v.findViewById(R.id.custom_search_container);
        radiusText = (TextView) v.findViewById(R.id.radiusText);
        // The radius row and its divider are always hidden in this layout, so the radius is
        // changed only in code through updateRadiusForStrictSearch.
        v.findViewById(R.id.radius_main_layout).setVisibility(View.GONE);
        v.findViewById(R.id.divider).setVisibility(View.GONE);


        return v;
    }

    /**
     * Gets the activity's support action bar, which must be non-null, and picks the filter title
     * or the advanced-search title from listOrCustom.
     */
    public void initTitle() {
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (listOrCustom) {
            actionBar.setTitle(R.string.menu_filtrer);
        } else {
            actionBar.setTitle(R.string.homepage_advanced_search_button);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Maps the stored radius to a 0–100 percentage of MAX_RADIUS. For example, 6000 gives
     * round(6000 × 100 / 100000) = 6. The default 20000 takes the else branch, whose fixed value
     * 20 equals what the formula would give.
     */
    private void setupRadius() {
        if (mRadiusSeekBar == null) {
            return;
        }
        if (MyOptionsRequestManager.getInstance().getSearchRadius() != DEFAULT_RADIUS) {
            mRadiusSeekBar.setProgress(Math.round(MyOptionsRequestManager.getInstance().getSearchRadius() * 100.f / (float) MAX_RADIUS));
        } else {
            mRadiusSeekBar.setProgress(Math.round(20));
        }
    }

    public void setParams(String order, String desc) {
        MyOptionsRequestManager.getInstance().setOrderMethod(order);
        MyOptionsRequestManager.getInstance().setAscOrDesc(desc);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("TAG", " onActivityCreated");
        // Listeners and filter lists must be in place before initResult starts the first search.
        displayListView();
        initResult();
    }

    /**
     * Switches to filter mode and sets the filter title; header and footer visibility is applied
     * only when displayListView next runs.
     */
    public void hideHeader() {
        listOrCustom = true;
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (listOrCustom) {
            actionBar.setTitle(R.string.menu_filtrer);
        } else {
            actionBar.setTitle(R.string.homepage_advanced_search_button);
        }
    }


    /**
     * On a first display in custom mode with nothing chosen yet, the search is forced to strict
     * before the first count is run.
     */
    private void initResult() {
        if (!listOrCustom) {
            if (!oneParametersSelected) {
                myRequestManager.setStrictOrNot(true);
            }
            refreshInfos();
        }
    }


    /**
     * Header and footer show only in custom mode, where they carry the address and the search
     * button.
     */
    private void displayListView() {
        if (!listOrCustom) {
            header.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
        clearchiefOrRestEditText.setOnClickListener(this);
        chiefOrRestEditText
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        // Only the Done action commits the text. Returning true for it stops the
                        // default editor handling; other actions return false and pass through.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                            myRequestManager.setRestaurantOrChief(chiefOrRestEditText.getText().toString());
                            // The current task is asked to check the position before refreshInfos
                            // replaces it with a new task.
                            if (offlineSearchManager != null) {
                                offlineSearchManager.checkIfAPositionIsSelected();
                            }
                            refreshInfos();
                            handled = true;
                        }
                        return handled;
                    }
                });


        // A touch outside the text field commits its content and closes the keyboard
        custom_search_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chiefOrRestEditText.isFocused()) {
                        Rect outRect = new Rect();
                        chiefOrRestEditText.getGlobalVisibleRect(outRect);
                        // The raw coordinates are tested against the field's global visible
                        // rectangle, so a tap inside the field keeps focus and the keyboard open.
                        if (!outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                            chiefOrRestEditText.clearFocus();
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            myRequestManager.setRestaurantOrChief(chiefOrRestEditText.getText().toString());
                            if (offlineSearchManager != null) {
                                offlineSearchManager.checkIfAPositionIsSelected();
                            }
                            refreshInfos();

                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the container's child views
                // still get it.
                return false;
            }
        });

        chiefOrRestEditText.setOnEditTextImeBackListener(this);

        // Clearing and then appending restores the saved text with the cursor placed after it.
        if (myRequestManager.getRestaurantOrChief() != null) {
            chiefOrRestEditText.setText("");
            chiefOrRestEditText.append(myRequestManager.getRestaurantOrChief());
        }


        // The distinctions list is built only when the singleton has none, so user selections
        // survive when this fragment is recreated. Each entry is created unselected, in the order
        // 3, 2, 1, then 4.
        if (myRequestManager.getDistinctions() == null) {

            ArrayList<CustomSearchFilterVO> distinctions = new ArrayList<CustomSearchFilterVO>();
            distinctions.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions3), R.drawable.pic_filtre_3etoiles, getResources().getString(R.string.etoiles_3), 3, false));
            distinctions.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions2), R.drawable.pic_filtre_2etoiles, getResources().getString(R.string.etoiles_2), 2, false));
            distinctions.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions1), R.drawable.pic_filtre_1etoile, getResources().getString(R.string.etoiles_1), 1, false));
            distinctions.add(new CustomSearchFilterVO(getResources().getString(R.string.distinctions4), R.drawable.pic_filtre_bib, getResources().getString(R.string.bib_gourmand), 4, false));

            myRequestManager.setDistinctions(distinctions);
        }
        if (distinctionsFragment != null) {
            distinctionsFragment.updateDistinctionsList(myRequestManager.getDistinctions());

        }

        // The remaining lists are filled through CustomSearchManager only when missing, then read
        // back from the singleton for each child fragment present.
        if (myRequestManager.getSpecialites() == null) {
            CustomSearchManager.getSpecialitesFromDB();
        }

        if (specialitesFragment != null) {
            specialitesFragment.updateSpecialitesList(myRequestManager.getSpecialites());

        }


        if (myRequestManager.getPrices() == null) {

            CustomSearchManager.getPricesFromDB(getActivity());
        }

        if (pricesFragment != null) {
            pricesFragment.updatePricesList(myRequestManager.getPrices());

        }

        if (myRequestManager.getFacilities() == null) {
            CustomSearchManager.getEquipementsFromStaticArray();
        }

        if (equipementsFragment != null) {
            equipementsFragment.updateEquipementsList(myRequestManager.getFacilities());

        }

        if (myRequestManager.getOffers() == null) {
            CustomSearchManager.getOffersFromsStrings(getActivity());
        }
        if (offresFragment != null) {
            offresFragment.updateOffersList(myRequestManager.getOffers());

        }


    }

    /**
     * Does nothing in filter mode. Otherwise it marks that a search has run and, while an activity
     * is attached, cancels the old task and starts a new one on the thread pool. A new instance is
     * needed because an AsyncTask can be executed only once.
     */
    public void refreshInfos() {
        if (!listOrCustom) {
            oneParametersSelected = true;

            if ((MRO_CustomSearchTabletActivity) getActivity() != null) {

                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }


    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.clear_edittext:

                chiefOrRestEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                // A null name, not an empty string, means no name filter is set in the singleton.
                myRequestManager.setRestaurantOrChief(null);
                // Strict search is forced only when an address is set, it is not a street-address
                // location, and around-me is off. Empty, street-address and around-me searches
                // keep their current strict setting.
                if (myRequestManager.getSearchAddress() == null || myRequestManager.getSearchAddress().getLocationType() == GeocodedLocationType.LOCATION_TYPE_ADDRESS
                        || myRequestManager.isAroundMe()) {
                } else {
                    myRequestManager.setStrictOrNot(true);
                }
                // Repeats the refreshInfos restart inline; unlike the text commit paths, it does
                // not call checkIfAPositionIsSelected first.
                if (!listOrCustom) {
                    oneParametersSelected = true;

                    if ((MRO_CustomSearchTabletActivity) getActivity() != null) {

                        if (offlineSearchManager != null) {
                            offlineSearchManager.cancel(true);
                        }
                        offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                        offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }
                break;


            default:
                break;
        }

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


    }


    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) also lets the task's thread be interrupted, so no search keeps running
        // after the fragment stops.
        if (offlineSearchManager != null) {
            offlineSearchManager.cancel(true);
        }
    }

    @Override
    public void onDestroy() {

        oneParametersSelected = false;
        // Drawables are unbound only while the activity still holds the container view.
        if (getActivity() != null && getActivity().findViewById(R.id.custom_search_container) != null)
            MRO_Application.getInstance().unbindDrawables(getActivity().findViewById(R.id.custom_search_container));

        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
        // Brings back text that was changed in the singleton while the fragment was paused.
        if (myRequestManager.getRestaurantOrChief() != null && chiefOrRestEditText != null) {
            chiefOrRestEditText.setText("");
            chiefOrRestEditText.append(myRequestManager.getRestaurantOrChief());
        }
        if (!listOrCustom) {
            // Applies the same strict rule as the clear button and then reruns the search, so the
            // count matches the filters on return.
            if (MyOptionsRequestManager.getInstance().getSearchAddress() != null) {
                if (myRequestManager.getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS
                        && !myRequestManager.isAroundMe()) {
                    MyOptionsRequestManager.getInstance().setStrictOrNot(true);
                }
            }
            if ((MRO_CustomSearchTabletActivity) getActivity() != null) {

                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }

    }


    /**
     * Called when a child filter list changes. In custom mode it also resets the activity's search
     * button text before starting the new search.
     */
    public void updateListFilter() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }

        if (!listOrCustom) {
            oneParametersSelected = true;
            if ((MRO_CustomSearchTabletActivity) getActivity() != null) {
                ((MRO_CustomSearchTabletActivity) getActivity()).setDefaultSearchButtonText();
                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(getActivity());
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    /**
     * Strict search narrows to 6000 m (label 6) and non-strict search uses 20000 m (label 20). The
     * value is saved in the singleton before setupRadius reads it back.
     */
    public void updateRadiusForStrictSearch(boolean strict) {
        mCurrentRadius = strict ? DEFAULT_CITY_RADIUS : DEFAULT_RADIUS;
        if (radiusText != null) {
            radiusText.setText(getString(R.string.advanced_research_radius_indicator_label, String.valueOf(mCurrentRadius / 1000)));
        }
        MyOptionsRequestManager.getInstance().setSearchRadius(mCurrentRadius);
        setupRadius();
    }

    @Override
    public void onImeBack(EditTextBackEvent view, String inputValue) {
        myRequestManager.setRestaurantOrChief(inputValue);
        if (offlineSearchManager != null) {
            offlineSearchManager.checkIfAPositionIsSelected();
        }
        refreshInfos();
    }
}
