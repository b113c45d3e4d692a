/*
 * Shows the still-current offers of one restaurant passed in the launching intent, each as a card
 * stacked in the promoComponent layout below a restaurant header. onCreate reads the restaurant
 * and parses its voucher XML. It uses the Livebooking parser or the generic one depending on the
 * reservation provider prefix. Vouchers that have not yet ended go into mVouchers. It then parses
 * the menu XML, fills the header and builds one card per SpecialMenuVoucher through
 * fillSpecialMenu. Cards take alternating background colours from the shared mZebraIdx counter, so
 * their colouring follows the mVouchers order.
 */
package com.telsavel.restaurants;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garvetor.poi.mr.xml.business.Attachment;
import com.garvetor.poi.mr.xml.business.Constraint;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;
import com.telsavel.restaurants.fragments.PoiDataSheetFragment;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.BookingHelper;
import com.telsavel.restaurants.online.helpers.DatasheetStatsHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPathExpressionException;

public class PromoActivity extends GM21ActionBarActivity {

    private static final String PARAM_RESTAURANT = "RESTAURANT";

    /**
     * Launches the screen for one restaurant; the restaurant goes in the extras under
     * PARAM_RESTAURANT, which onCreate reads back as a Parcelable.
     */
    public static void startActivity(Context context, Restaurant restaurant) {

        Intent intent = new Intent(context, PromoActivity.class);
        intent.putExtra(PARAM_RESTAURANT, restaurant);

        context.startActivity(intent);
    }

    private static final int ZEBRA_GREY = R.color.light_gray_1;

    /**
     * Counts the cards coloured so far; it is never reset, so it keeps growing for the life of the
     * activity.
     */
    private int mZebraIdx = 0;

    /**
     * Returns grey for an even counter and white for an odd one, then advances the counter: the
     * first card (0) is grey, the second (1) white, the third (2) grey again. Call it exactly once
     * per card, since every call moves the counter. On API 23 and above the theme-aware getColor
     * overload is used with a null theme; older versions use the one-argument form.
     */
    private int getZebraColor() {

        int colorId = ((mZebraIdx++ % 2) == 0 ? ZEBRA_GREY : R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return getResources().getColor(colorId, null);

        return getResources().getColor(colorId);
    }

    private Restaurant mRestaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; other screen types keep the default orientation.
        if (getString(R.string.screen_type).equals("phone")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.promo);

        initToolbar();

        // getExtras() is dereferenced directly, so the activity must be started with the
        // restaurant extra, as startActivity does.
        mRestaurant = getIntent().getExtras().getParcelable(PARAM_RESTAURANT);

        if (mRestaurant == null) {
            finish();
            return;
        }

        // A provider string starting with provId:LB|poiId: marks a Livebooking restaurant, whose
        // voucher XML needs LivebookingVouchersXMLParser; an empty or any other provider uses
        // VouchersXMLParser.
        isLivebookingPoi = !TextUtils.isEmpty(mRestaurant.getResa_provider()) && mRestaurant.getResa_provider().startsWith("provId:LB|poiId:");

        List<Voucher> vouchers;
        try {
            if (isLivebookingPoi) {
                vouchers = LivebookingVouchersXMLParser.getVouchers(mRestaurant.getVouchers());
            } else {
                vouchers = VouchersXMLParser.getVouchers(mRestaurant.getVouchers());
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // A voucher is kept when its end is at or after this moment, so one ending exactly now
        // still counts. getEnd() must be non-null for every parsed voucher, since compareTo is
        // called on it.
        Date now = new Date();
        if (vouchers != null && vouchers.size() > 0) {

            for (Voucher voucher : vouchers) {
                if (voucher.getEnd().compareTo(now) >= 0) {
                    mVouchers.add(voucher);
                }
            }
        }

        // With nothing current to show, the screen closes at once.
        if (mVouchers.size() == 0) {
            finish();
            return;
        }

        List<GM21MenuItem> menus;
        try {
            // The parsed menus are passed to every card so that each SpecialMenuVoucher can look
            // up the menu item sharing its id.
            menus = MenuXMLParser.getMenus(mRestaurant.getText_menu(), true);
        } catch (XPathExpressionException e) {
            // The cards still show, without the courses of the menus.
            e.printStackTrace();
            menus = null;
        }

        setupRestaurantView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The title carries the number of kept vouchers, e.g. three current offers give the
            // promotion label followed by (3). This counts every kept voucher, including ones that
            // are not SpecialMenuVoucher and so get no card.
            actionBar.setTitle(getString(R.string.promotion_promotion) + " (" + mVouchers.size() + ")");
        }

        LinearLayout promoLayout = (LinearLayout) findViewById(R.id.promoComponent);

        for (Voucher voucher : mVouchers) {

            // Only SpecialMenuVoucher entries get a card. The end time is checked again against
            // the clock in milliseconds, because time has passed since the filtering above.
            if (voucher instanceof SpecialMenuVoucher && System.currentTimeMillis() <= voucher.getEnd().getTime()) {
                fillSpecialMenu(promoLayout, (SpecialMenuVoucher) voucher, mRestaurant, menus);
            }
        }
    }

    /**
     * Set in onCreate before the voucher parser is chosen.
     */
    private boolean isLivebookingPoi = false;

    private LinearLayout mLstPdfLinks = null;

    /**
     * Inflates one datasheet_offer card and fills it with price, type label, thematic logo, title,
     * validity dates and a details block. It wires the PDF and booking click handlers and appends
     * the card to promoLayout. The restaurant and voucher are captured by those listeners for
     * later use.
     */
    private void fillSpecialMenu(final LinearLayout promoLayout, final SpecialMenuVoucher voucher, final Restaurant restaurant,
                                 List<GM21MenuItem> menus) {

        LinearLayout specialMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.datasheet_offer, null);
        specialMenuLayout.setBackgroundColor(getZebraColor());

        GM21MenuItem menuItem = null;

        // Links the voucher to the first menu whose id equals the voucher id; with a null voucher
        // id or no menus, menuItem stays null and the course details are left out.
        if (voucher.getId() != null && menus != null && menus.size() > 0) {

            for (GM21MenuItem item : menus) {
                if (item.getId() != null && item.getId().equals(voucher.getId())) {
                    menuItem = item;
                    break;
                }
            }
        }

        // The price comes from the voucher first, else from the linked menu. The int cast drops
        // the fraction, so a price of 24.9 shows as " 24€". hasPrice later picks the priced or the
        // plain wording of the type label.
        boolean hasPrice = true;

        if (!TextUtils.isEmpty(voucher.getPrice())) {

            int price = (int) Float.parseFloat(voucher.getPrice());
            ((TextView) specialMenuLayout.findViewById(R.id.offer_price)).setText(" " + price + "€");

        } else {
            if (menuItem != null && !TextUtils.isEmpty(menuItem.getPrice())) {
                int price = (int) Float.parseFloat(menuItem.getPrice());
                ((TextView) specialMenuLayout.findViewById(R.id.offer_price)).setText(" " + price + "€");
            } else {
                hasPrice = false;
                ((TextView) specialMenuLayout.findViewById(R.id.offer_price)).setText("");
            }

        }

        // Without a type, offer_type keeps its layout text. bill_discount and menu_discount share
        // the discount label, and treat gets its own. special_menu gets the real special menu
        // label, and any other type falls back to the generic special menu label; both of these
        // choose the priced or plain variant by hasPrice.
        if (voucher.getType() != null) {

            int typeStrResId = hasPrice ? R.string.datasheet_offer_type_special_menu : R.string.datasheet_offer_type_special_menu_simple;
            if (voucher.getType().equals("bill_discount") || voucher.getType().equals("menu_discount")) {
                typeStrResId = R.string.datasheet_offer_type_discount;
            } else if (voucher.getType().equals("treat")) {
                typeStrResId = R.string.datasheet_offer_type_treat;
            } else if (voucher.getType().equals("special_menu")) {
                typeStrResId = hasPrice ? R.string.datasheet_offer_type_real_special_menu : R.string.datasheet_offer_type_real_special_menu_simple;
            }

            ((TextView) specialMenuLayout.findViewById(R.id.offer_type)).setText(typeStrResId);
        }

        NetworkImageView imgView = (NetworkImageView) specialMenuLayout.findViewById(R.id.salesEventImageView);

        // Only the first thematic code is used to look up a sales event; with no thematics the
        // lookup receives null.
        List<String> thematics = voucher.getThematics();
        String thematicCode = null;
        if (thematics != null && thematics.size() > 0) {
            thematicCode = thematics.get(0);
        }

        MRO_SaleEventObject thematicEvent = MRO_SalesEventsManager.getSaleEventForCode(thematicCode);
        // With a logo URL the large logo loads through the shared Volley image loader, capped at
        // 30 pixels wide. Without a logo or without an event, the image is collapsed by a zero
        // maximum width.
        if (imgView != null) {
            if (thematicEvent != null) {
                if (thematicEvent.getLogoUrlLargeString() != null) {
                    imgView.setImageUrl(thematicEvent.getLogoUrlLargeString(), MRO_Application.getInstance()
                            .getImageLoader());
                    imgView.setMaxWidth(30);
                } else {
                    imgView.setImageDrawable(null);
                    imgView.setMaxWidth(0);
                }

            } else {
                imgView.setMaxWidth(0);
            }
        }

        if (!TextUtils.isEmpty(voucher.getName())) {

            ((TextView) specialMenuLayout.findViewById(R.id.offer_title)).setText(voucher.getName());

        } else {
            ((TextView) specialMenuLayout.findViewById(R.id.offer_title)).setVisibility(View.GONE);
        }

        final TextView tv_valdityDates = (TextView) specialMenuLayout.findViewById(R.id.offer_dates);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // Dates are formatted dd/MM/yyyy. equals compares exact instants, so a start and end on
        // the same day but at different times still show as a period. With only one bound, a fixed
        // start or end text without the date is used; with neither, the line is hidden.
        if (voucher.getStart() != null && voucher.getEnd() != null) {

            if (voucher.getStart().equals(voucher.getEnd())) {
                tv_valdityDates.setText(String.format(getString(R.string.promotion_validity_day), sdf.format(voucher.getStart())));
            } else {
                String period = String.format(getString(R.string.promotion_validity_period), sdf.format(voucher.getStart()), sdf.format(voucher.getEnd()));
                tv_valdityDates.setText(period);
            }
        } else if (voucher.getStart() != null && voucher.getEnd() == null) {

            tv_valdityDates.setText(R.string.promotion_validity_start);

        } else if (voucher.getStart() == null && voucher.getEnd() != null) {

            tv_valdityDates.setText(R.string.promotion_validity_end);

        } else {
            tv_valdityDates.setVisibility(View.GONE);
        }

        // Forced vertical and visible; children are appended below in order: menu courses, agenda,
        // constraints text, then PDF links.
        LinearLayout llDetails = (LinearLayout) specialMenuLayout.findViewById(R.id.offer_details_container);
        llDetails.setOrientation(LinearLayout.VERTICAL);
        llDetails.setVisibility(View.VISIBLE);

        //hidden until some detail is added
        LinearLayout nextInfosMainLayout = (LinearLayout)specialMenuLayout.findViewById(R.id.offer_details_container_layout_next_infos_main);
        nextInfosMainLayout.setVisibility(View.GONE);

        //SpecialMenu
        if(menuItem != null) {
            // Inflated against llDetails only for its layout parameters; it is attached by the
            // addView further down.
            LinearLayout specialMenuItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.offer_special_menu, llDetails, false);
            //price
            ((TextView) specialMenuItemLayout.findViewById(R.id.special_menu_price)).setText(getString(R.string.promotion_price_title, menuItem.getPrice()));
            //appetizers
            ((TextView) specialMenuItemLayout.findViewById(R.id.special_menu_appetizers)).setText(menuItem.getAppetizers());
            //mains
            ((TextView) specialMenuItemLayout.findViewById(R.id.special_menu_main)).setText(menuItem.getMain_courses());
            //desserts
            ((TextView) specialMenuItemLayout.findViewById(R.id.special_menu_desserts)).setText(menuItem.getDesserts());

            //add in layout
            llDetails.addView(specialMenuItemLayout);

            //show next infos
            nextInfosMainLayout.setVisibility(View.VISIBLE);
        }

        //Agenda
        if (!TextUtils.isEmpty(voucher.getService())) {

            //parsing
                LinearLayout agendaLayout = PoiDataSheetFragment.buildAgendaLayout(this, voucher.getService(), llDetails);

            //add in layout
                llDetails.addView(agendaLayout);

            //show next infos
                nextInfosMainLayout.setVisibility(View.VISIBLE);
        }


        // Every non-empty detail string of every constraint is joined with no separator into one
        // TextView. The view and the next-infos section appear even when all details are empty,
        // since only the list size is checked.
        List<Constraint> lstConstraints = voucher.getConstraints();
        if (lstConstraints != null && lstConstraints.size() > 0) {
            String strConstraints = "";
            for (Constraint constraint : lstConstraints) {
                if (constraint.getDetails() != null && constraint.getDetails().length > 0) {
                    for (String strDetails : constraint.getDetails()) {
                        if (!TextUtils.isEmpty(strDetails)) {
                            strConstraints += strDetails;
                        }
                    }
                }
            }


            TextView tvConstraints = new TextView(this);
            tvConstraints.setText(strConstraints);

            llDetails.addView(tvConstraints);

            //show next infos
            nextInfosMainLayout.setVisibility(View.VISIBLE);
        }


        //pdf links from attachments
        if (voucher.getAttachments() != null && !voucher.getAttachments().isEmpty()) {

            // One pdf_menu_item row per attachment; each listener captures its own final
            // attachment.
            for (final Attachment attachment : voucher.getAttachments()) {
                TextView tv_pdfLink = (TextView) getLayoutInflater().inflate(R.layout.pdf_menu_item, llDetails, false);

                tv_pdfLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From KitKat on, the PDF opens inside the app through
                        // MRO_OpenPdfActivity. Older versions hand the URL to any app handling
                        // ACTION_VIEW, with NO_HISTORY so that viewer is not kept in the back
                        // stack. When no app can handle it, the tap has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MRO_OpenPdfActivity.startActivity(PromoActivity.this, restaurant, attachment.getUrl());
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                });

                llDetails.addView(tv_pdfLink);
            }
        }

        List<Attachment> attachments = voucher.getAttachments();

        ((ImageView) specialMenuLayout.findViewById(R.id.open_offer_desc)).setVisibility(View.GONE);

        Button btn = (Button) specialMenuLayout.findViewById(R.id.offer_book_btn);
        // A bookable voucher gets a button that first records the datasheet.book.clic stat, then
        // starts the reservation flow with this voucher's id; otherwise the button is hidden.
        if (voucher.isResa()) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BookingHelper bookingHelper = new BookingHelper();
                    sendStatViewWithParameters("datasheet.book.clic", DatasheetStatsHelper.getStatParams(restaurant, ""));
                    bookingHelper.handleReservation(PromoActivity.this, restaurant, voucher.getId());
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }

        // Cards are appended in mVouchers order, the same order in which getZebraColor was called.
        promoLayout.addView(specialMenuLayout);


    }

    /**
     * Vouchers kept by onCreate; initialised at declaration so it is ready before onCreate adds to
     * it.
     */
    private ArrayList<Voucher> mVouchers = new ArrayList<>();

    private void setupRestaurantView() {

        View headerView = findViewById(R.id.header);
        fillHeader(mRestaurant, headerView);
    }

    /**
     * Binds the header views into a RestaurantViewHolder so the shared RestaurantComponent header
     * code can fill them. Afterwards distance becomes INVISIBLE, keeping its space, while the
     * rating and price/cooking rows are removed with GONE when present. holder.distance is not
     * null-checked, so the header layout must contain textViewDistance.
     */
    private void fillHeader(Restaurant restaurant, View view) {

        RestaurantViewHolder holder = new RestaurantViewHolder();

        holder.name = (TextView) view.findViewById(R.id.textViewName);
        holder.address1 = (TextView) view.findViewById(R.id.address1);
        holder.address2 = (TextView) view.findViewById(R.id.address2);

        holder.bibGourmand = (ImageView) view.findViewById(R.id.imageViewBibGourmand);
        holder.michelinStars = (ImageView) view.findViewById(R.id.imageViewMichelinStars);
        holder.plate = (ImageView) view.findViewById(R.id.imageViewPlate);

        holder.guideMichelinType = (TextView) view.findViewById(R.id.textViewTypeGuideMichelin);

        holder.cookingType = (TextView) view.findViewById(R.id.textViewCookingType);
        holder.distance = (TextView) view.findViewById(R.id.textViewDistance);

        holder.ratingCount = (TextView) view.findViewById(R.id.textViewRate);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBarRestList);

        holder.prices = (TextView) view.findViewById(R.id.textViewPrices);

        holder.ratingLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRestaurantRating);
        holder.prices_CookingTypeLayout = (LinearLayout) view.findViewById(R.id.prices_CookingTypeLayout);

        // Opened or Closed
        holder.openOrCloseLayout = (LinearLayout) view.findViewById(R.id.openOrCloseLayout);
        holder.openOrCloseImg = (ImageView) view.findViewById(R.id.openOrCloseImg);
        holder.openOrCloseText = (TextView) view.findViewById(R.id.openOrCloseText);

        try {
            RestaurantComponent.layoutRestaurantHolderForHeader(this, restaurant, null, holder);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        holder.distance.setVisibility(View.INVISIBLE);

        if (holder.ratingLayout != null) {
            holder.ratingLayout.setVisibility(View.GONE);
        }
        if (holder.prices_CookingTypeLayout != null) {
            holder.prices_CookingTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground sends the datasheet.offers view stat for the restaurant,
        // not only the first display.
        sendStatViewWithParameters("datasheet.offers", DatasheetStatsHelper.getStatParams(mRestaurant, ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow simply finishes, returning to whichever screen launched the offers.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
