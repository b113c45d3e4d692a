/*
 * Shows a restaurant's menu PDF in a WebView under a header that summarizes the restaurant, with
 * booking and phone buttons below. startActivity packs the restaurant and the PDF URL into intent
 * extras, and onCreate reads them back in the same order. onCreate then configures the WebView and
 * loads the document. Last, it fills the header and wires the contact buttons. Both of those steps
 * read mRestaurant, so they must stay after the line that assigns it.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.telsavel.restaurants.managers.CallManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.sql.SQLException;

public class MRO_OpenPdfActivity extends GM21ActionBarActivity {

    /**
     * Extra key for the restaurant. startActivity writes it and onCreate reads it, so both sides
     * must use this same constant.
     */
    private static String PARAM_DESC = "param_desc";
    /**
     * Assigned once in onCreate from the intent and then shared by the header code and the button
     * listeners; it is null when the extra is absent.
     */
    private Restaurant mRestaurant;
    /**
     * Extra key for the PDF address string, written by startActivity and checked with hasExtra in
     * onCreate.
     */
    private static String URL_DESC = "pdf_url";

    /**
     * Handles navigation requests raised by the loaded page by loading them back into the same
     * WebView instead of leaving them to another app.
     */
    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());

            return true;
        }
    }

    /**
     * Single entry point for opening this screen. The restaurant is cast to Parcelable so the
     * Parcelable overload of putExtra is chosen; a Restaurant that did not implement it would fail
     * at this cast.
     */
    public static void startActivity(Activity from, Restaurant restaurant, String pdfUrl) {
        Intent i = new Intent(from, MRO_OpenPdfActivity.class);
        i.putExtra(PARAM_DESC, (Parcelable) restaurant);
        i.putExtra(URL_DESC, pdfUrl);

        from.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_pdf_layout);

        // The screen_type string resource separates phone and tablet builds; only phones are
        // locked to portrait, while tablets keep rotating.
        if (this.getString(R.string.screen_type).equals("phone")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initToolbar();

        // getSupportActionBar depends on initToolbar having installed the toolbar just before, so
        // these two steps must keep their order.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(R.string.datasheet_see_all_menus_pdf_navbar_title);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // getParcelableExtra returns null when no restaurant was passed, leaving mRestaurant null
        // for everything below.
        mRestaurant = getIntent().getParcelableExtra(PARAM_DESC);

        WebView pdf = (WebView) findViewById(R.id.webView);
        pdf.setWebViewClient(new myWebViewClient());
        pdf.setVerticalScrollBarEnabled(true);
        pdf.setHorizontalScrollBarEnabled(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        pdf.getSettings().setBuiltInZoomControls(true);
        pdf.getSettings().setDisplayZoomControls(false);
        pdf.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        pdf.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Overview mode together with a wide viewport makes the rendered page open zoomed out to
        // fit the screen width.
        pdf.getSettings().setLoadWithOverviewMode(true);
        pdf.getSettings().setUseWideViewPort(true);
        pdf.getSettings().setSupportZoom(true);
        pdf.getSettings().setAppCacheEnabled(true);
        // Passing false clears only the in-memory cache and keeps files already cached on disk.
        pdf.clearCache(false);

        // Without extras or without the URL extra nothing is loaded and the WebView stays blank,
        // while the header and buttons are still set up.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra(URL_DESC)) {
                // A WebView cannot render a PDF by itself, so the address is handed to Google's
                // embedded document viewer as its url query parameter, and the viewer renders it
                // as a web page.
                pdf.loadUrl("https://docs.google.com/gview?embedded=true&url=" + android.net.Uri.encode(getIntent().getExtras().getString(URL_DESC), ":/"));
            }
        }

        setupRestaurantView();

        initContacts();

    }

    /**
     * Wires the book and call buttons from mRestaurant. Booking goes through BookingHelper only
     * for providers carrying the fixed prefix; in every other case the user is shown the call
     * alert instead.
     */
    private void initContacts() {
        Button bookBut = (Button) findViewById(R.id.datasheet_contact_book);
        bookBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a provider starting with "provId:LB|poiId:" opens the reservation
                // flow. A null restaurant, a null provider or any other value falls to the else
                // branch.
                if (mRestaurant != null && mRestaurant.getResa_provider() != null && mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
                    BookingHelper bookingHelper = new BookingHelper();
                    // The click stat is sent before the reservation is handed off; an empty string
                    // is passed as the id argument of the stat parameters.
                    sendStatViewWithParameters("datasheet.book.clic",
                            DatasheetStatsHelper.getStatParams(mRestaurant, ""));
                    bookingHelper.handleReservation(MRO_OpenPdfActivity.this, mRestaurant, null);
                } else {
                    showCallAlertMessage(getString(R.string.datasheet_restaurant_not_bookable), mRestaurant);
                }
            }
        });

        // On tablets the book button is removed when a provider exists but lacks the prefix; a
        // null provider leaves it visible here.
        if (getString(R.string.screen_type).equals("tablet")) {
            if (mRestaurant != null && mRestaurant.getResa_provider() != null && !mRestaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
                bookBut.setVisibility(View.GONE);
            }
        }

        //initialisation du contact par telephone
        if (getString(R.string.screen_type).equals("tablet") && findViewById(R.id.datasheet_contact_call) != null) {
            // Tablet-only branch, and only when the layout actually contains a call button: the
            // button is relabelled to reveal the number on screen instead of dialing.
            Button b = (Button) findViewById(R.id.datasheet_contact_call);
            b.setText(R.string.datasheet_view_number_button);
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(MRO_OpenPdfActivity.this, "YOUR_FACEBOOK_APP_ID");
                    logger.logEvent("datasheet_tel_clic");
                    // FRA and DEU restaurants get an international phone number generated before
                    // getPhone is read; other countries keep the stored number unchanged.
                    if (mRestaurant.getCountry().equals("FRA")) {
                        mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.FRANCE);
                    } else if (mRestaurant.getCountry().equals("DEU")) {
                        mRestaurant.generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry.ALLEMAGNE);
                    }
                    if (!MRO_OpenPdfActivity.this.getString(R.string.screen_type).equals("tablet")) {
                        CallManager.makeCall(MRO_OpenPdfActivity.this, mRestaurant.getPhone(), mRestaurant.getPoiId(), DatasheetStatsHelper.getStatParams(mRestaurant, ""));
                    } else {
                        // The call button is hidden and the number is shown in its place, so a
                        // second tap cannot happen.
                        TextView p = (TextView) findViewById(R.id.phoneNumber);
                        Button b = (Button) findViewById(R.id.datasheet_contact_call);
                        b.setVisibility(View.GONE);
                        p.setText(mRestaurant.getPhone());
                        p.setVisibility(View.VISIBLE);
                    }
                }
            });

            // PACK_10 restaurants never show the call button on tablets.
            if (mRestaurant.getPack_id().equals(PackType.PACK_10)) {
                b.setVisibility(View.GONE);
            }
            // Non-bookable restaurants hide the book button even when the provider check above
            // left it visible. On tablets it therefore stays only when isResa is true and the
            // provider is either null or prefixed.
            if (!mRestaurant.isResa()) {
                bookBut.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set the header layout
     */
    private void setupRestaurantView() {
        // add restaurant information in the header
        View header = findViewById(R.id.header);

        // The restaurant is passed explicitly, so fillHeader does not depend on the field itself.
        fillHeader(mRestaurant, header);
    }

    /**
     * fill poi header
     *
     * @param resto the restaurant to display
     * @param resto_list the header view to fill
     */
    private void fillHeader(Restaurant resto, View resto_list) {
        // The holder is filled with view lookups from the header, and RestaurantComponent then
        // binds the restaurant data into these same views.
        RestaurantViewHolder restoHolder = new RestaurantViewHolder();
        restoHolder.name = (TextView) resto_list.findViewById(R.id.textViewName);
        restoHolder.address1 = (TextView) resto_list.findViewById(R.id.address1);
        restoHolder.address2 = (TextView) resto_list.findViewById(R.id.address2);
        restoHolder.bibGourmand = (ImageView) resto_list.findViewById(R.id.imageViewBibGourmand);
        restoHolder.michelinStars = (ImageView) resto_list
                .findViewById(R.id.imageViewMichelinStars);
        restoHolder.plate = (ImageView) resto_list.findViewById(R.id.imageViewPlate);
        restoHolder.guideMichelinType = (TextView) resto_list
                .findViewById(R.id.textViewTypeGuideMichelin);
        restoHolder.cookingType = (TextView) resto_list.findViewById(R.id.textViewCookingType);
        restoHolder.distance = (TextView) resto_list.findViewById(R.id.textViewDistance);
        restoHolder.ratingCount = (TextView) resto_list.findViewById(R.id.textViewRate);
        restoHolder.ratingBar = (RatingBar) resto_list.findViewById(R.id.ratingBarRestList);
        restoHolder.prices = (TextView) resto_list.findViewById(R.id.textViewPrices);
        restoHolder.ratingLayout = (LinearLayout) resto_list.findViewById(R.id.linearLayoutRestaurantRating);
        restoHolder.prices_CookingTypeLayout = (LinearLayout) resto_list.findViewById(R.id.prices_CookingTypeLayout);
        restoHolder.openOrCloseLayout = (LinearLayout) resto_list.findViewById(R.id.openOrCloseLayout);
        restoHolder.openOrCloseImg = (ImageView) resto_list.findViewById(R.id.openOrCloseImg);
        restoHolder.openOrCloseText = (TextView) resto_list.findViewById(R.id.openOrCloseText);

        // Layout row with restaurant infos
        try {
            // A SQLException is only printed, so the screen still opens with whatever part of the
            // header was filled before the failure.
            RestaurantComponent.layoutRestaurantHolderForHeader(this, resto, null,
                    restoHolder);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Configuration
        restoHolder.distance.setVisibility(View.INVISIBLE);
        // findViewById returns null when the header layout lacks a view, hence these checks. The
        // distance view is made INVISIBLE, which keeps its space, while these layouts become GONE
        // and collapse.
        if (null != restoHolder.ratingLayout) {
            restoHolder.ratingLayout.setVisibility(View.GONE);
        }
        if (null != restoHolder.prices_CookingTypeLayout) {
            restoHolder.prices_CookingTypeLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every item, including home, still reaches
        // super.onOptionsItemSelected afterwards.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
