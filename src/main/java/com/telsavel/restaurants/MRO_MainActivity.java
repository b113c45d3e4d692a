/*
 * Main screen: sets up the toolbar and the navigation drawer, starts the app rating process and
 * loads the phone or tablet home page, chosen by the screen_type resource. The drawer presenter
 * handles menu items, takes back presses while the drawer is open, and is released in onDestroy.
 * The rating life cycle is told when the screen stops.
 */
package com.telsavel.restaurants;

import android.os.Bundle;
import android.view.MenuItem;

import com.telsavel.restaurants.fragments.HomePageFragment;
import com.telsavel.restaurants.fragments_tablet.HomePageTabletFragment;
import com.telsavel.restaurants.menu.presenter.NavigationDrawerPresenter;
import com.telsavel.restaurants.rating.AppRatingLifeCycle;
import com.telsavel.restaurants.sql.MySQLiteHelper;

/**
 * The main screen: the navigation drawer and, in its container, the home page of the device type.
 */
public class MRO_MainActivity extends GM21ActionBarActivity {

    public MySQLiteHelper db;

    private NavigationDrawerPresenter presenter;

    private AppRatingLifeCycle ratingLifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        db = MySQLiteHelper.getInstance();

        presenter = new NavigationDrawerPresenter();
        presenter.initNavigationDrawer(this);

        ratingLifeCycle = new AppRatingLifeCycle(this);
        // Runs only on a fresh start: after a recreation the fragment manager restores the home
        // page and the rating request is not started again. A screen_type of "tablet" picks the
        // tablet home page, and any other value picks the phone one.
        if (savedInstanceState == null) {
            ratingLifeCycle.startRatingRequestProcess();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, getString(R.string.screen_type).equals("tablet")
                            ? HomePageTabletFragment.newInstance(0) : HomePageFragment.newInstance(0))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return presenter.isOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so back closes the drawer before it can leave
        // the screen.
        if (presenter.isDrawerOpen()) {
            presenter.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        ratingLifeCycle.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
