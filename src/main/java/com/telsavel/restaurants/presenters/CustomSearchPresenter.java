/*
 * Builds and drives the advanced search screen, which is also used to filter a result list, on top
 * of the shared search options held by the MyOptionsRequestManager singleton. The constructor
 * snapshots the current position and strictness options and fills any missing filter lists. It
 * then inflates the header, hands each filter list to its own sub-presenter and, in custom mode,
 * starts an offline result task. The filter lists must exist before the sub-presenters read them,
 * which is why initAllFilters runs before displayListView. refreshInfos, resumeView and
 * updateListFilter each cancel the current CustomSearchOfflineResultsManager task and start a new
 * one on the thread pool; resetTempParams and resetParams undo changes to the shared options.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_CustomSearchActivity;
import com.telsavel.restaurants.MRO_CustomSearchTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.CustomSearchManager;
import com.telsavel.restaurants.managers.CustomSearchOfflineResultsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.statistics.StatisticsRecord;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.EditTextBackEvent;

import java.util.ArrayList;

public class CustomSearchPresenter {

    Activity parent;

    /**
     * True when the screen filters an existing result list, which hides the address block and
     * never starts result tasks. False for a custom search, which shows the address block and
     * re-runs the offline results on each change.
     */
    boolean listOrCustom;

    MySQLiteHelper db;

    /**
     * Marks that the user has touched a criterion in custom mode. The constructor sets it to false
     * just before initResult, so a fresh custom search starts with strict search switched on.
     */
    boolean oneParametersSelected;

    View rootView, headerView, footerView;

    FrameLayout header_id_address_layout;

    /**
     * Task that computes offline results. It is replaced rather than reused, because an AsyncTask
     * can be executed only once.
     */
    public CustomSearchOfflineResultsManager offlineSearchManager;

    /**
     * Writes the sort method and direction straight into the shared options singleton; nothing is
     * kept on this presenter.
     */
    public void setParams(String orderMethod, String ascOrDesc) {
        MyOptionsRequestManager.getInstance().setOrderMethod(orderMethod);
        MyOptionsRequestManager.getInstance().setAscOrDesc(ascOrDesc);
    }

    CustomSearchEquipementsPresenter equipementsPresenter;

    CustomSearchOffersPresenter offersPresenter;

    CustomSearchSpecialitesPresenter searchSpecialitesPresenter;

    CustomSearchPricesPresenter pricesPresenter;

    CustomSearchDistinctionsPresenter distinctionsPresenter;

    CustomSearchServicesPresenter servicesPresenter;

    private int radius_step = 1000;//en metre

    private final static int DEFAULT_CITY_RADIUS = 6000; // metres

    private final static int DEFAULT_RADIUS = 20000; // metres

    private final static int MIN_RADIUS = 1000; //metres

    private final static int MAX_RADIUS = 100000; // metres

    /**
     * Radius in metres as last set by the strict toggle or the seek bar. The same value is pushed
     * to MyOptionsRequestManager.setSearchRadius.
     */
    int mCurrentRadius;

    /**
     * Seek bar whose progress is in kilometres, as read by RadiusSeekBarListener and set by
     * resetParams. It is guarded against null wherever it is used here.
     */
    SeekBar mRadiusSeekBar;

    /**
     * Puts the screen into list filter mode. The flag is set before the title is chosen, so the
     * filter title is the one applied.
     */
    public void hideHeader() {
        listOrCustom = true;
        ActionBar actionBar = ((AppCompatActivity) parent).getSupportActionBar();
        if (listOrCustom) {
            actionBar.setTitle(R.string.menu_filtrer);
        } else {
            actionBar.setTitle(R.string.homepage_advanced_search_button);
        }
    }

    /**
     * Options captured at construction so that resetTempParams can put them back if the user
     * leaves without applying changes.
     */
    Location tmp_myLocation;
    boolean tmp_StrictOrNot;
    boolean tmp_isOnMyWay;
    AddressLocation tmp_SearchAddress;

    /**
     * The order of steps matters: the snapshot must be taken before anything edits the singleton,
     * the filters must be filled before displayListView reads them, and the views must exist
     * before initResult refreshes them.
     */
    public CustomSearchPresenter(Activity parent, boolean listOrCustom, View rootView) {
        this.listOrCustom = listOrCustom;
        this.parent = parent;
        this.rootView = rootView;
        db = MySQLiteHelper.getInstance();
        tmp_myLocation = MyOptionsRequestManager.getInstance().getMyPosition();
        tmp_StrictOrNot = MyOptionsRequestManager.getInstance().isStrictOrNot();
        tmp_isOnMyWay = MyOptionsRequestManager.getInstance().isOnMyWay();
        tmp_SearchAddress = MyOptionsRequestManager.getInstance().getSearchAddress();

        offlineSearchManager = new CustomSearchOfflineResultsManager(parent);

        oneParametersSelected = false;

        initAllFilters();

        displayListView();

        initResult();
    }

    /**
     * In custom mode, starts strict if nothing was selected yet, then launches the first offline
     * results task through refreshInfos.
     */
    private void initResult() {
        if (!listOrCustom) {
            if (!oneParametersSelected) {
                MyOptionsRequestManager.getInstance().setStrictOrNot(true);
            }

            if (parent != null) {
                refreshInfos();
            }
        }
    }

    /**
     * Falls back to the device location only when the user has chosen neither a position nor an
     * address. It copies latitude and longitude into a new Location with provider "search" so the
     * shared options do not hold the application's own Location object.
     */
    private void checkIfAPositionIsSelected() {
        if (MyOptionsRequestManager.getInstance().getMyPosition() == null && MyOptionsRequestManager.getInstance().getSearchAddress() == null && MRO_Application.myLocation != null) {
            Location tmpLoc = new Location("search");
            tmpLoc.setLatitude(MRO_Application.myLocation.getLatitude());
            tmpLoc.setLongitude(MRO_Application.myLocation.getLongitude());
            MyOptionsRequestManager.getInstance().setMyPosition(tmpLoc);
        }
    }

    public EditTextBackEvent chiefOrRestEditText;

    ImageView clearchiefOrRestEditText;

    /**
     * Inflates the header into the rootViewContainer layout. It then creates the distinctions,
     * specialities, prices and facilities sub-presenters, each with that container and its list
     * from the singleton, and wires the restaurant or chef text field.
     */
    private void displayListView() {
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.custom_search_header, null);
        LinearLayout layoutItems = (LinearLayout) rootView.findViewById(R.id.rootViewContainer);

        layoutItems.addView(headerView);

        ArrayList<CustomSearchFilterVO> distinctions = MyOptionsRequestManager.getInstance().getDistinctions();
        distinctionsPresenter = new CustomSearchDistinctionsPresenter(parent, distinctions, layoutItems);
        distinctionsPresenter.loadData();

        ArrayList<CustomSearchFilterVO> specialites = MyOptionsRequestManager.getInstance().getSpecialites();
        searchSpecialitesPresenter = new CustomSearchSpecialitesPresenter(parent, specialites, layoutItems);
        searchSpecialitesPresenter.loadData();

        ArrayList<CustomSearchFilterVO> prices = MyOptionsRequestManager.getInstance().getPrices();
        pricesPresenter = new CustomSearchPricesPresenter(parent, prices, layoutItems);
        pricesPresenter.loadData();

        ArrayList<CustomSearchFilterVO> equipements = MyOptionsRequestManager.getInstance().getFacilities();
        equipementsPresenter = new CustomSearchEquipementsPresenter(parent, equipements, layoutItems);
        equipementsPresenter.loadData();

        // headerView is looked up again by id inside rootView. If that layout is absent, the
        // address, radius and text field wiring below is skipped.
        headerView = (LinearLayout) rootView.findViewById(R.id.header_id_layout);

        if (headerView != null) {
            header_id_address_layout = (FrameLayout) headerView.findViewById(R.id.header_id_address_layout);
            if (listOrCustom == false) {
                header_id_address_layout.setVisibility(View.VISIBLE);
            } else {
                header_id_address_layout.setVisibility(View.GONE);
            }

            radiusText = (TextView) headerView.findViewById(R.id.radiusText);

            chiefOrRestEditText = (EditTextBackEvent) headerView.findViewById(R.id.chiefOrRestaurant);
            clearchiefOrRestEditText = (ImageView) headerView.findViewById(R.id.clear_edittext);
            // The click and IME back listeners are the hosting activity, so parent is cast to
            // MRO_CustomSearchActivity here.
            clearchiefOrRestEditText.setOnClickListener((MRO_CustomSearchActivity) parent);
            chiefOrRestEditText.setOnEditTextImeBackListener((MRO_CustomSearchActivity) parent);
            chiefOrRestEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the Done action is handled. It hides the keyboard, stores the typed
                    // text, lets the results task apply its own position fallback and, in custom
                    // mode, restarts the results; returning true consumes the key. Other actions
                    // return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // perform action on keyboard enter press
                        InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                        MyOptionsRequestManager.getInstance().setRestaurantOrChief(chiefOrRestEditText.getText().toString());

                        if (offlineSearchManager != null) {
                            offlineSearchManager.checkIfAPositionIsSelected();
                        }

                        if (!listOrCustom) {
                            oneParametersSelected = true;
                            if ((MRO_CustomSearchActivity) parent != null) {
                                refreshInfos();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });


            // Applies the same steps as the Done action when the field loses focus, so the text is
            // saved even if the user leaves the field without pressing Done.
            chiefOrRestEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && parent != null) {
                        InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(chiefOrRestEditText.getWindowToken(), 0);
                        MyOptionsRequestManager.getInstance().setRestaurantOrChief(chiefOrRestEditText.getText().toString());

                        if (offlineSearchManager != null) {
                            offlineSearchManager.checkIfAPositionIsSelected();
                        }

                        if (!listOrCustom) {
                            oneParametersSelected = true;
                            if ((MRO_CustomSearchActivity) parent != null) {
                                refreshInfos();
                            }
                        }
                    }
                }
            });

            String restOrChief = MyOptionsRequestManager.getInstance().getRestaurantOrChief();
            if (restOrChief != null) {
                // Clearing before appending replaces any text already in the field instead of
                // adding the stored value to it a second time.
                chiefOrRestEditText.setText("");
                chiefOrRestEditText.append(MyOptionsRequestManager.getInstance().getRestaurantOrChief());
            }

            LinearLayout radius_layout = (LinearLayout) headerView.findViewById(R.id.radius_layout);
        }
    }

    /**
     * Fills only the lists that are still null, so selections the user made on an earlier visit
     * survive a new presenter. Facilities come from a static array, prices and specialities from
     * the database, and services from string resources. Distinctions are built here as five
     * unchecked entries with ids 3, 2, 1, 4 and 5, each with a title, an icon and a label.
     */
    private void initAllFilters() {
        if (MyOptionsRequestManager.getInstance().getFacilities() == null) {
            CustomSearchManager.getEquipementsFromStaticArray();
        }

        if (MyOptionsRequestManager.getInstance().getPrices() == null) {
            CustomSearchManager.getPricesFromDB(parent);
        }

        if (MyOptionsRequestManager.getInstance().getServices() == null) {
            CustomSearchManager.getServicesFromStrings(parent);
        }

        if (MyOptionsRequestManager.getInstance().getDistinctions() == null) {
            ArrayList<CustomSearchFilterVO> distinctionsNotChecked = new ArrayList<>();

            distinctionsNotChecked.add(new CustomSearchFilterVO(parent.getResources().getString(R.string.distinctions3), R.drawable.pic_filter_stars_3, parent.getResources().getString(R.string.etoiles_3), 3, false));
            distinctionsNotChecked.add(new CustomSearchFilterVO(parent.getResources().getString(R.string.distinctions2), R.drawable.pic_filter_stars_2, parent.getResources().getString(R.string.etoiles_2), 2, false));
            distinctionsNotChecked.add(new CustomSearchFilterVO(parent.getResources().getString(R.string.distinctions1), R.drawable.pic_filter_stars_1, parent.getResources().getString(R.string.etoiles_1), 1, false));
            distinctionsNotChecked.add(new CustomSearchFilterVO(parent.getResources().getString(R.string.distinctions4), R.drawable.pic_filter_bib, parent.getResources().getString(R.string.bib_gourmand), 4, false));
            distinctionsNotChecked.add(new CustomSearchFilterVO(parent.getResources().getString(R.string.distinctions5), R.drawable.pic_filter_plate, parent.getResources().getString(R.string.filtre_assiette), 5, false));

            MyOptionsRequestManager.getInstance().setDistinctions(distinctionsNotChecked);
        }

        if (MyOptionsRequestManager.getInstance().getSpecialites() == null) {
            CustomSearchManager.getSpecialitesFromDB();
        }

        ArrayList<CustomSearchFilterVO> offers = MyOptionsRequestManager.getInstance().getOffers();
    }

    /**
     * In custom mode, marks a criterion as chosen and restarts the offline results. cancel(true)
     * asks the old task to stop and may interrupt it, then a fresh task runs in parallel on
     * THREAD_POOL_EXECUTOR rather than on the serial default executor.
     */
    public void refreshInfos() {
        if (!listOrCustom) {
            oneParametersSelected = true;
            if ((MRO_CustomSearchActivity) parent != null) {
                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(parent);
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Syncs the text field with the stored restaurant or chef text. It appends only when the field
     * is empty, so a resume does not duplicate text, and it clears the field when nothing is
     * stored.
     */
    public void resumeView() {

        if (MyOptionsRequestManager.getInstance().getRestaurantOrChief() != null && chiefOrRestEditText != null) {
            if (chiefOrRestEditText.getText().length() == 0) {
                chiefOrRestEditText.append(MyOptionsRequestManager.getInstance().getRestaurantOrChief());
            }
        } else {
            chiefOrRestEditText.setText("");
        }

        if (!listOrCustom) {
            if (MyOptionsRequestManager.getInstance().getSearchAddress() != null) {
                // A search address that is not a street address, such as a city, forces strict
                // search again unless around me is active.
                if (MyOptionsRequestManager.getInstance().getSearchAddress().getLocationType() != GeocodedLocationType.LOCATION_TYPE_ADDRESS) {
                    if (!MyOptionsRequestManager.getInstance().isAroundMe()) {
                        //donc generalement recherche ville/departement a la reprise de la vue
                        MyOptionsRequestManager.getInstance().setStrictOrNot(true);
                    }
                }
            }

            if ((MRO_CustomSearchActivity) parent != null) {
                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(parent);
                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Same restart as refreshInfos, but it first resets the search button text on whichever of the
     * two activity types hosts the screen. The instanceof checks allow either the phone or the
     * tablet activity.
     */
    public void updateListFilter() {
        if (!listOrCustom) {
            oneParametersSelected = true;
            if (parent != null) {

                if (parent instanceof MRO_CustomSearchActivity) {
                    ((MRO_CustomSearchActivity) parent).setDefaultSearchButtonText();
                } else if (parent instanceof MRO_CustomSearchTabletActivity) {
                    ((MRO_CustomSearchTabletActivity) parent).setDefaultSearchButtonText();
                }

                if (offlineSearchManager != null) {
                    offlineSearchManager.cancel(true);
                }
                offlineSearchManager = new CustomSearchOfflineResultsManager(parent);

                offlineSearchManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Restores the four options captured in the constructor, including null values, and undoes
     * position changes made while the screen was open. Filter lists are not touched.
     */
    public void resetTempParams() {
        MyOptionsRequestManager.getInstance().setMyPosition(tmp_myLocation);
        MyOptionsRequestManager.getInstance().setStrictOrNot(tmp_StrictOrNot);
        MyOptionsRequestManager.getInstance().setOnMyWay(tmp_isOnMyWay);
        MyOptionsRequestManager.getInstance().setSearchAddress(tmp_SearchAddress);

    }

    TextView radiusText;

    /**
     * Strict search uses the city radius, so check = true gives 6000 m and a label of 6 km, while
     * false gives 20000 m and a label of 20 km. The label is updated only when radiusText was
     * found in the header.
     */
    public void updateRadiusForStrictSearch(boolean check) {
        int r_value = 0;
        if (check) {
            r_value = DEFAULT_CITY_RADIUS;
        } else {
            r_value = DEFAULT_RADIUS;
        }
        mCurrentRadius = r_value;
        if (radiusText != null) {
            radiusText.setText(parent.getString(R.string.advanced_research_radius_indicator_label, String.valueOf(r_value / 1000)));
        }

        MyOptionsRequestManager.getInstance().setSearchRadius(mCurrentRadius);
        setupRadius();
    }

    private void setupRadius() {
    }

    /**
     * Clears the shared filters, then rebuilds any list the clear left null through initAllFilters
     * and passes the new lists to each sub-presenter. It also returns the seek bar to 20 km,
     * round(20000 / 1000f), clears the activity's address and empties the text field together with
     * its stored value.
     */
    public void resetParams() {
        MyOptionsRequestManager.getInstance().clearFilterParams();

        initAllFilters();

        distinctionsPresenter.resetParams(MyOptionsRequestManager.getInstance().getDistinctions());
        equipementsPresenter.resetParams(MyOptionsRequestManager.getInstance().getFacilities());
        searchSpecialitesPresenter.resetParams(MyOptionsRequestManager.getInstance().getSpecialites());
        pricesPresenter.resetParams(MyOptionsRequestManager.getInstance().getPrices());

        if (mRadiusSeekBar != null) {
            // setProgress triggers RadiusSeekBarListener when the value changes, so the shared
            // radius is stored there too.
            mRadiusSeekBar.setProgress(Math.round(DEFAULT_RADIUS / 1000f));
        }
        ((MRO_CustomSearchActivity) parent).clearSearchAddress();

        chiefOrRestEditText.setText("");
        MyOptionsRequestManager.getInstance().setRestaurantOrChief(null);
    }

    /** Stores the radius that the seek bar shows, in km from 1, and sends its statistic. */
    static class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Accesses the presenter's package-private fields directly; radiusText must have been
         * found in the header before progress changes.
         */
        final CustomSearchPresenter presenter;

        RadiusSeekBarListener(CustomSearchPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Runs for user drags and for programmatic setProgress alike, because fromUser is not
         * checked. Progress 0 becomes 1, giving 1000 m, and progress 35 gives 35000 m with a label
         * of 35 km.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // progress is 0-based, keep at least 1 km
            if (progress < 1) {
                progress = 1;
            }
            presenter.mCurrentRadius = Math.round(progress * 1000);

            presenter.radiusText.setText(presenter.parent.getString(R.string.advanced_research_radius_indicator_label, String.valueOf(presenter.mCurrentRadius / 1000)));
            MyOptionsRequestManager.getInstance().setSearchRadius(presenter.mCurrentRadius);

            if (presenter.parent != null) {
                GM21ActionBarActivity.sendStatView(StatisticsRecord.RADIUS_PAGE_TAG_VALUE);
            }
        }

        /**
         * Only the progress value matters, so the touch start and stop callbacks do nothing.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
