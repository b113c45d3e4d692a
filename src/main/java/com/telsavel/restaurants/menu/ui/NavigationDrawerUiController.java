/*
 * Wires the activity's drawer layout to an action-bar toggle and offers lock, open and close
 * controls over its start-edge drawer. The constructor does every lookup at once, so the
 * activity's content view must already hold the drawer layout and navigation view when it runs.
 * The activity must also be an MRO_MainActivity with a support action bar. The enable and disable
 * methods set the drawer lock mode and the toggle's indicator together so the two stay in step.
 * The query methods return false while the drawer layout field is null.
 */
package com.telsavel.restaurants.menu.ui;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.menu.ui.views.CustomDrawerLayout;

public class NavigationDrawerUiController {
    private final Activity activity;
    /**
     * Cast from the view found by id, so the layout must declare a CustomDrawerLayout under that
     * id.
     */
    CustomDrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    View header;

    public NavigationDrawerUiController(final Activity activity) {
        this.activity = activity;
        initDrawer();
    }

    private void initDrawer() {
        this.drawerLayout = (CustomDrawerLayout) this.activity.findViewById(R.id.drawer_layout);

        // The two string resources are the accessibility descriptions the toggle announces when
        // the drawer opens and closes.
        this.drawerToggle = new ActionBarDrawerToggle(this.activity, this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener lets it animate its indicator as the drawer
        // slides. syncState then matches the indicator to the drawer's current open or closed
        // state.
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();

        this.navigationView = (NavigationView) this.activity.findViewById(R.id.navView);
        this.prepareHeaderView(this.navigationView);

        // sets if drawer button is displayed or not
        ((MRO_MainActivity) this.activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MRO_MainActivity) this.activity).getSupportActionBar().setHomeButtonEnabled(true);

    }

    private void prepareHeaderView(NavigationView navigationView) {
        // Only the first header is kept; getHeaderView returns null when the navigation view has
        // no header, and getHeader then returns null too.
        this.header = navigationView.getHeaderView(0);
        if (this.header == null) {
            return;
        }
    }

    /**
     * Unlocking lets the user swipe the drawer open again, and re-enabling the indicator brings
     * back the drawer icon; this is disableDrawer in reverse.
     */
    public void enableDrawer() {
        if (this.drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        if (this.drawerToggle != null) {
            this.drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipes. Turning the indicator off hides
     * the drawer icon, so the toggle stops offering the drawer.
     */
    public void disableDrawer() {
        if (this.drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (this.drawerToggle != null) {
            this.drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Checks only the start-edge drawer; any lock mode other than unlocked, including locked open,
     * counts as disabled.
     */
    public boolean isDrawerEnabled() {
        if (this.drawerLayout != null) {
            return this.drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        }
        return false;
    }

    public boolean isDrawerOpen() {
        if (this.drawerLayout != null) {
            return this.drawerLayout.isDrawerOpen(GravityCompat.START);
        }
        return false;
    }

    /**
     * Assumes the drawer layout was found at construction, as this does not check it the way the
     * queries do.
     */
    public void closeDrawer() {
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true when the toggle consumed the item, as for the home button while its indicator
     * is enabled; callers should stop handling the item then.
     */
    public boolean isOptionsItemSelected(final MenuItem item) {
        return this.drawerToggle.onOptionsItemSelected(item);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return this.drawerToggle;
    }

    public NavigationView getNavigationView() {
        return this.navigationView;
    }

    public View getHeader() {
        return this.header;
    }
}
