/*
 * Drives the navigation drawer for its host activity: initNavigationDrawer stores the activity,
 * builds the UI controller and registers itself as the item listener, and must run before the
 * drawer methods and item handling, which rely on those fields. Selecting an item either replaces
 * the fragment in the activity's container, opens another activity, an email chooser, the store
 * page or a web link, or swaps the drawer's menu and header for a privacy submenu and back. Most
 * actions close the drawer afterwards. onDestroy unregisters any broadcast receivers that were
 * set.
 */
package com.telsavel.restaurants.menu.presenter;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsavel.restaurants.MRO_AboutActivity;
import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.fragments.HomePageFragment;
import com.telsavel.restaurants.fragments.ListFavorisOfPoisFragment;
import com.telsavel.restaurants.fragments.ListHistoryOfPoisFragment;
import com.telsavel.restaurants.fragments.RGPDSettingsFragment;
import com.telsavel.restaurants.fragments_tablet.HomePageTabletFragment;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.menu.ui.NavigationDrawerUiController;

public class NavigationDrawerPresenter implements NavigationView.OnNavigationItemSelectedListener {

  private static final int MICHELIN_MOBILITY_APPS_REQUEST_CODE = 42;

  // UI
  NavigationDrawerUiController uiController;

  // REF
  private AppCompatActivity activity;
  private BroadcastReceiver loginBroadcastReceiver;
  private BroadcastReceiver logoutBroadcastReceiver;

  // LIFECYCLE
  public void initNavigationDrawer(AppCompatActivity activity) {
    this.activity = activity;
    uiController = new NavigationDrawerUiController(activity);
    // From here on, taps on drawer items reach onNavigationItemSelected.
    uiController.getNavigationView().setNavigationItemSelectedListener(this);
    uiController.getDrawerToggle().syncState();

    // Keep the menu icons' own colors
    uiController.getNavigationView().setItemIconTintList(null);

    uiController.getNavigationView().getMenu();
  }

  public void onDestroy() {
    unregisterLoginReceiver();
    unregisterLogoutReceiver();
  }

  // UI
  public void enableDrawer() {
    uiController.enableDrawer();
  }

  public void disableDrawer() {
    uiController.disableDrawer();
  }

  public boolean isDrawerEnabled() {
    return uiController.isDrawerEnabled();
  }

  public boolean isDrawerOpen() {
    return uiController.isDrawerOpen();
  }

  public void closeDrawer() {
    uiController.closeDrawer();
  }

  public boolean isOptionsItemSelected(final MenuItem item) {
    return uiController.isOptionsItemSelected(item);
  }

  @Override public boolean onNavigationItemSelected(final android.view.MenuItem menuItem) {
    // Built once up front and shared by the four privacy-link cases, which only set its data URI.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    switch (menuItem.getItemId()) {
      case R.id.nav_home:
        // The screen_type string resource decides the layout: "tablet" gets the tablet home
        // fragment, any other value the phone one; both replace the container without a back stack
        // entry, unlike favorites and history.
        if(activity.getString(R.string.screen_type).equals("tablet")) {
          activity.getSupportFragmentManager().beginTransaction()
                  .replace(R.id.container, HomePageTabletFragment.newInstance(0))
                  .commit();
        }else{
          activity.getSupportFragmentManager().beginTransaction()
                  .replace(R.id.container, HomePageFragment.newInstance(0))
                  .commit();
        }
        uiController.closeDrawer();
        break;
      case R.id.nav_my_favorites:
        launchMyFavoris();
        uiController.closeDrawer();
        break;
      case R.id.nav_history:
        launchMyHistoryIfPossible();
        uiController.closeDrawer();
        break;

      // The drawer stays open because the privacy submenu replaces the current menu in place.
      case R.id.nav_rgpd:
        launchRGPDMenu();
        break;

      case R.id.nav_contact_us:
        launchContactUs();
        uiController.closeDrawer();
        break;
      case R.id.nav_rating:
        launchRatingView();
        uiController.closeDrawer();
        break;
      case R.id.about:
        Intent myIntent = new Intent(activity, MRO_AboutActivity.class);
        activity.startActivity(myIntent);
        uiController.closeDrawer();
        break;
      // The four link cases hand a URL string resource to whatever app views it and leave the
      // drawer open.
      case R.id.nav_rgpd_notice:
        browserIntent.setData(Uri.parse(activity.getString(R.string.rgpd_noticeLink)));
        activity.startActivity(browserIntent);
        break;
      case R.id.nav_rgpd_privacy:
        browserIntent.setData(Uri.parse(activity.getString(R.string.rgpd_confidentialityLink)));
        activity.startActivity(browserIntent);
        break;
      case R.id.nav_rgpd_cookies:
        browserIntent.setData(Uri.parse(activity.getString(R.string.rgpd_cookiesLink)));
        activity.startActivity(browserIntent);
        break;
      case R.id.nav_rgpd_general:
        browserIntent.setData(Uri.parse(activity.getString(R.string.rgpd_generalLink)));
        activity.startActivity(browserIntent);
        break;

      case R.id.nav_rgpd_settings:
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RGPDSettingsFragment.newInstance())
                .commit();
        uiController.closeDrawer();
        break;
    }
    // Returning true for every id, matched or not, tells NavigationView to show the tapped item as
    // selected.
    return true;
  }


  private void launchMyHistoryIfPossible() {
    // The cast requires the host to be MRO_MainActivity, otherwise a ClassCastException is thrown;
    // with a null db nothing happens at all, not even the toast.
    MRO_MainActivity MRO_MainActivity = (MRO_MainActivity) activity;
    if (MRO_MainActivity.db != null) {
      MRO_MainActivity MRO_MainActivity2 = (MRO_MainActivity) activity;
      // A positive count pushes the history list with a back stack entry so Back returns to the
      // previous screen; zero shows the empty-history toast.
      if (MRO_MainActivity2.db.getHistoryCount(false) > 0) {
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, ListHistoryOfPoisFragment.newInstance())
                .commit();
      } else {
        Toast.makeText(activity, activity.getResources().getString(R.string.empty_istory), Toast.LENGTH_LONG).show();
      }
    }
  }

  private void launchMyFavoris() {
    MRO_MainActivity MRO_MainActivity = (MRO_MainActivity) activity;
    if (MRO_MainActivity.db != null) {
      FavorisManager FavorisManager = new FavorisManager();
      FavorisManager.loadFavorites(activity);
      // The list opens only when the favorites load returns a non-null, non-empty result; null or
      // empty shows the no-results toast.
      if ((FavorisManager.loadFavorites(activity) != null) && (FavorisManager.loadFavorites(activity).size() > 0)) {
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, ListFavorisOfPoisFragment.newInstance())
                .commit();
      } else {
        Toast.makeText(activity, activity.getResources().getString(R.string.no_results_found), Toast.LENGTH_LONG).show();
      }
    }
  }
  /**
   * Replaces the drawer's menu and header with the privacy versions; the header's back arrow calls
   * backToMainMenu, which undoes both swaps.
   */
  private void launchRGPDMenu(){
    uiController.getNavigationView().getMenu().clear();
    uiController.getNavigationView().inflateMenu(R.menu.rgpd_menu_drawer);
    // Swap the current header for the RGPD one
    View header = uiController.getNavigationView().getHeaderView(0);
    // The old header is taken before inflating: the new one is appended at index 1, and removing
    // the old one moves it to index 0, where the next lookup finds the back arrow.
    uiController.getNavigationView().inflateHeaderView(R.layout.menu_header_rgpd);
    uiController.getNavigationView().removeHeaderView(header);
    ImageView back = (ImageView) uiController.getNavigationView().getHeaderView(0).findViewById(R.id.rpgd_menu_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        backToMainMenu();
      }
    });
  }
  private void backToMainMenu(){
    uiController.getNavigationView().getMenu().clear();
    uiController.getNavigationView().inflateMenu(R.menu.menu_drawer);
    // Same header swap as in launchRGPDMenu: take index 0, append the main header, remove the old
    // one so the main header becomes index 0.
    View header = uiController.getNavigationView().getHeaderView(0);
    uiController.getNavigationView().inflateHeaderView(R.layout.menu_header);
    uiController.getNavigationView().removeHeaderView(header);

    uiController.getNavigationView().getMenu();
  }

  private void launchContactUs(){
    // Stays empty if the package lookup fails, so the subject ends in "App " and the body in " -
    // ".
    String versionName = "";
    try {
      versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    String sujet = activity.getResources().getString(R.string.contact_us_title) + " - " + "App " + versionName ;
    // The body starts with four line breaks, then model, OS release and app version joined by " -
    // ", e.g. model - 13 - 2.0.
    String body = "\n\n\n\n" + android.os.Build.MODEL + " - " + Build.VERSION.RELEASE.toString() + " - "+versionName ;
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@app-contact.example" });
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, sujet);
    emailIntent.putExtra(Intent.EXTRA_TEXT,body);
    // The rfc822 type narrows the chooser to apps that handle email messages.
    emailIntent.setType("message/rfc822");
    activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
  }
  private void launchRatingView(){
    String appName = activity.getPackageName();
    try {
      // Tries the store app's market URI first; if no activity handles it, the
      // ActivityNotFoundException falls back to the web store page for the same package id.
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=" + appName)));
    } catch (ActivityNotFoundException anfe) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
    }
  }

  // LOGIN & LOGOUT
  private void unregisterLoginReceiver() {
    // Null checks let onDestroy run when a receiver was never registered; unregistering uses
    // activity, so it needs initNavigationDrawer to have run.
    if (loginBroadcastReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginBroadcastReceiver);
    }
  }

  private void unregisterLogoutReceiver() {
    if (logoutBroadcastReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(logoutBroadcastReceiver);
    }
  }

}
