/*
 * Feeds a home-page list of nearby restaurants, showing only a few rows until the user asks for
 * more. getCount caps the rows at 3, or at 8 once showMoreRestaurants has set showMoreItems, and
 * getView inflates or recycles each row before handing it to displayInformations. That static
 * method fills one RestaurantViewHolder from one Restaurant: first the texts, images, price line,
 * offer banner and sale-event logo, then a final pass that sets visibility from the same
 * restaurant fields. The backing list passed to the constructor is kept as is, so changes to it
 * appear on the next notifyDataSetChanged.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.DistanceHelper;
import com.telsavel.restaurants.online.helpers.GM21Utils;
import com.telsavel.restaurants.online.ui.ImageHelper;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumRestaurantHeaderWidth;
import com.telsavel.restaurants.utils.ui.MR_ImageLoader;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

public class HP_ProximityRestaurantsAdapter extends ArrayAdapter<Restaurant> {
    /**
     * The same list handed to the ArrayAdapter superclass; getCount and getItem read it directly.
     */
    List<Restaurant> restaurants;
    MyOptionsRequestManager myRequestManager;
    /**
     * Starts false; once true it is never reset in this class, so the list stays expanded for the
     * life of the adapter.
     */
    public boolean showMoreItems = false;
    Context mContext;
    private LayoutInflater mInflater;

    public HP_ProximityRestaurantsAdapter(Context context, List<Restaurant> restaurants) {
        super(context, R.layout.hp_restaurant_cell, restaurants);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.restaurants = restaurants;
        myRequestManager = MyOptionsRequestManager.getInstance();
    }

    /**
     * Raises the row cap from 3 to 8 and redraws the list.
     */
    public void showMoreRestaurants() {
        showMoreItems = true;
        notifyDataSetChanged();
    }

    /**
     * Examples: 2 restaurants gives 2 rows; 10 restaurants, not expanded, gives 3; expanded with 5
     * gives 5; expanded with 12 gives 8.
     */
    @Override
    public int getCount() {
        if (restaurants.size() < 3) {
            return restaurants.size();
        } else if (!showMoreItems) {
            return 3;
        } else if (showMoreItems && restaurants.size() < 8) {
            return restaurants.size();
        } else {
            return 8;
        }
    }

    /**
     * Returns null for a position past the end of the list instead of throwing.
     */
    @Override
    public Restaurant getItem(int position) {
        if (position < restaurants.size()) {
            return restaurants.get(position);
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row reuses the holder stored in its tag, so every field must be set or hidden
     * again in displayInformations or it keeps the previous restaurant's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestaurantViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hp_restaurant_cell, parent, false);

            holder = new RestaurantViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textViewName);
            holder.saleEventImage = (NetworkImageView) convertView.findViewById(R.id.salesEventImageView);
            holder.address1 = (TextView) convertView.findViewById(R.id.address1);
            holder.address2 = (TextView) convertView.findViewById(R.id.address2);
            holder.bibGourmand = (ImageView) convertView.findViewById(R.id.imageViewBibGourmand);
            holder.michelinStars = (ImageView) convertView.findViewById(R.id.imageViewMichelinStars);
            holder.plate = (ImageView) convertView.findViewById(R.id.imageViewPlate);
            holder.guideMichelinType = (TextView) convertView.findViewById(R.id.textViewTypeGuideMichelin);
            holder.cookingType = (TextView) convertView.findViewById(R.id.textViewCookingType);
            holder.distance = (TextView) convertView.findViewById(R.id.textViewDistance);
            holder.prices = (TextView) convertView.findViewById(R.id.textViewPrices);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewRestaurant);
            holder.ratingValueLayout = (RelativeLayout) convertView.findViewById(R.id.ratingValueLayout);
            holder.offerBanner = (TextView) convertView.findViewById(R.id.offerBanner);
            // Header width is set once per inflated row, since recycled rows keep it.
            holder.setHeaderLayoutWidth(EnumRestaurantHeaderWidth.LIST.getValue());

            // Because we use a ViewHolder, we avoid having to call findViewById() and we avoid unnecessary calls to the resource framework.
            // Every time findViewById() is used, the tree to find the specified view in the layout is traversed.
            // Even for an item at the First or second level, if you call findViewById(), the root will immediately forward the call to its child and so on.
            convertView.setTag(holder);
            // The holder was already stored as the tag, so this field assigned afterwards is still
            // visible to later recycled uses of the row.
            holder.ratingValueNumber = (TextView) convertView.findViewById(R.id.textViewRate);
        } else {
            holder = (RestaurantViewHolder) convertView.getTag();
        }

        Restaurant restaurant = getItem(position);

        displayInformations(mContext, restaurant, holder);

        return convertView;
    }

    /**
     * Clears the inflater, list and context references after the superclass finalizer has run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        mInflater = null;
        restaurants = null;
        mContext = null;

    }

    /**
     * Display informations for the current restarant
     *
     * @param context    the activity
     * @param restaurant restaurnat
     * @param holder     holder
     */
    private static void displayInformations(Context context, Restaurant restaurant, RestaurantViewHolder holder) {

        if (holder.name != null && restaurant.getName() != null)
            holder.name.setText(restaurant.getName().toUpperCase());

        // Display the Michelin Guide selection label
        if (holder.guideMichelinType != null) {
            int michelinProfile = restaurant.getMichelin_guide_selection();
            // The label is the review title followed by the restaurant's millesime suffix; it is
            // shown only when the guide selection flag equals 1.
            holder.guideMichelinType.setText(context.getString(R.string.datasheet_section_michelin_guide_review)+restaurant.getMillesimeSuffixe());
            if (michelinProfile == 1) {
                holder.guideMichelinType.setVisibility(View.VISIBLE);
            } else {
                holder.guideMichelinType.setVisibility(View.GONE);
            }
        }

        // Display BibGourmand
        if (holder.bibGourmand != null && restaurant.getBib_gourmand() == 1) {
            holder.bibGourmand.setImageResource(ImageHelper.getImageResourceForBibGourmand(2));
        } else {
            holder.bibGourmand.setVisibility(View.GONE);
        }

        // Display Michelin Star
        if (holder.michelinStars != null && restaurant.getMichelin_stars() > 0) {
            holder.michelinStars.setImageResource(ImageHelper.getImageResourceForMichelinStars(restaurant.getMichelin_stars(), true));
        }

        // Display Plate
        if (holder.plate != null && restaurant.getPlate() == 1) {
            holder.plate.setVisibility(View.VISIBLE);
            holder.plate.setImageResource(R.drawable.assiette_sel);
        } else if (holder.plate != null) {
            holder.plate.setVisibility(View.GONE);
        }

        // An empty or null cooking type hides the view, so it takes no space in the row.
        if (holder.cookingType != null) {
            String displayedText = restaurant.getCookingTypeReg();

            if (displayedText != null && displayedText.length() > 0) {
                holder.cookingType.setText(displayedText);
                holder.cookingType.setVisibility(View.VISIBLE);
            } else {
                holder.cookingType.setVisibility(View.GONE);
            }
        }

        // Both prices must be above zero; otherwise no price text is built and the final pass
        // hides the view.
        if (holder.prices != null && restaurant.getPrice_min_gm21() > 0 && restaurant.getPrice_max_gm21() > 0){
            StringBuilder builderPrices = new StringBuilder();
            // The "#" pattern drops decimals, so a price of 25.0 prints as 25.
            DecimalFormat format = new DecimalFormat("#");
            String str_currency = context.getResources().getString(R.string.global_currency);
            // Equal prices print a single amount; different prices print "min currency to max
            // currency", with the "to" word taken from resources.
            if(restaurant.getPrice_min_gm21() == restaurant.getPrice_max_gm21()){
                if(restaurant.getCookingTypeReg() != null && restaurant.getCookingTypeReg().length() > 0){
                    // A bullet separator is prepended only when a cooking type is shown beside the
                    // prices.
                    builderPrices.append(" \u2022 ");
                }
                builderPrices.append("" + format.format(restaurant.getPrice_min_gm21())).append(" ").append(str_currency);
            }else{
                if(restaurant.getCookingTypeReg() != null && restaurant.getCookingTypeReg().length() > 0){
                    builderPrices.append(" \u2022 ");
                }
                builderPrices.append("" + format.format(restaurant.getPrice_min_gm21())).append(" ").append(str_currency).append(" ").append(context.getResources().getString(R.string.datasheet_carte_price_to)).append(" ").append(format.format(restaurant.getPrice_max_gm21())).append(" ").append(str_currency);
            }
            // Shorten the cooking type so that it fits beside the prices
            if(restaurant.getCookingTypeReg() != null && restaurant.getCookingTypeReg().length() + builderPrices.length() >= 60){
                if(holder.cookingType != null){
                    String reduced = restaurant.getCookingTypeReg().substring(0, 57-builderPrices.length()) + "…";
                    holder.cookingType.setText(reduced);
                }
            }
            holder.prices.setText(builderPrices.toString());
        }


        // Display Distance
        if (holder.distance != null && (restaurant.getDistance() >= 0)) {
            String str_distance = DistanceHelper.stringFromDoubleWithOneDecimal(restaurant.getDistance());
            holder.distance.setText(str_distance);
        }

        // Display Rating
        if (holder.ratingValueLayout != null) {
            if (holder.ratingValueNumber != null && restaurant.getAvg_rating() > 0) {
                holder.ratingValueLayout.setVisibility(View.VISIBLE);
                holder.ratingValueNumber.setText(String.format("%.1f", restaurant.getAvg_rating()));
            } else {
                holder.ratingValueLayout.setVisibility(View.GONE);
            }
        } else if (holder.ratingBar != null && restaurant.getAvg_rating() > 0) {
            holder.ratingBar.setRating(restaurant.getAvg_rating());
        }

        // Display reviews count
        if (holder.ratingCount != null) {
            if (restaurant.getNb_reviews() > 0) {
                holder.ratingCount.setText(restaurant.getNb_reviews() + " " + context.getResources().getString(R.string.result_reviews));
            } else {
                holder.ratingCount.setText(context.getResources().getString(R.string.result_no_reviews));
                if (holder.ratingValueLayout != null)
                    holder.ratingValueLayout.setVisibility(View.GONE);
            }
        }

        // Display image
        if (holder.icon != null) {
            // Clearing the bitmap first stops a recycled row from showing the previous
            // restaurant's photo while the new one loads.
            holder.icon.setImageBitmap(null);
            if (restaurant.getFeaturedPhoto() != null) {
                MR_ImageLoader.getInstance().loadImage(restaurant.getFeaturedPhoto(), holder.icon, context, R.drawable.bg_loading_photo);
            } else {
                holder.icon.setImageResource(R.drawable.bg_loading_photo);
            }
        }

        // Looks up a sale event from the restaurant's voucher thematics code; its large logo is
        // loaded through the application's shared image loader.
        MRO_SaleEventObject saleEvent = MRO_SalesEventsManager.getSaleEventForCode(restaurant.getVouchersThematics());

        if (holder.saleEventImage != null) {
            if (saleEvent != null && saleEvent.getLogoUrlLargeString() != null) {
                holder.saleEventImage.setVisibility(View.VISIBLE);
                holder.saleEventImage.setImageUrl(saleEvent.getLogoUrlLargeString(), MRO_Application.getInstance().getImageLoader());
            } else
                holder.saleEventImage.setVisibility(View.GONE);
        }

        // The banner is considered only if RestaurantComponent reports promotions; the parsed
        // vouchers then decide whether it is shown and with what count.
        if (holder.offerBanner != null && RestaurantComponent.restaurantHasPromotions(restaurant)) {
            boolean isOnlineReservationPoi = false;
            if (!TextUtils.isEmpty(restaurant.getResa_provider())) {
                // A reservation provider beginning with this prefix marks a Livebooking
                // restaurant, whose vouchers use a different XML format and parser.
                if (restaurant.getResa_provider().startsWith("provId:LB|poiId:")) {
                    isOnlineReservationPoi = true;
                }
            }

            List<Voucher> listPromotions = null;
            try {
                if (isOnlineReservationPoi) {
                    listPromotions = LivebookingVouchersXMLParser.getVouchers(restaurant.getVouchers());
                } else {
                    listPromotions = VouchersXMLParser.getVouchers(restaurant.getVouchers());
                }
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                holder.offerBanner.setVisibility(View.GONE);
                // An empty list lets the counting loop below run without a null check.
                listPromotions = Collections.emptyList();
            }

            // If parsing threw, listPromotions is empty at this point, so no offer is counted.
            int nbOffers = 0;
            Date todayDate = new Date();
            // Vouchers that are null or have no end date are skipped.
            for (Voucher voucher : listPromotions) {
                if (voucher != null && voucher.getEnd() != null) {
                    // Add 1 day to get the end of the promotion ending the view day
                    Date promotionEndDate = GM21Utils.addDaysToDate(voucher.getEnd(), 1);
                    if (promotionEndDate != null) {
                        // Check if the promotion is valid
                        if (voucher.getStart().compareTo(promotionEndDate) <= 0 && (promotionEndDate.compareTo(todayDate) >= 0)) {
                            nbOffers++;
                        }
                    }
                }
            }

            // If some promotions are actually valid, show the banner
            if (nbOffers > 0) {
                holder.offerBanner.setVisibility(View.VISIBLE);
                String offersString = "";
                // One offer uses a singular label; several use the count followed by the plural
                // label, e.g. "3 " plus the offers string.
                if (nbOffers == 1) {
                    offersString = context.getString(R.string.result_one_offer);
                } else {
                    offersString = nbOffers + " " + context.getString(R.string.result_offers);
                }
                holder.offerBanner.setText(offersString);
            } else {
                holder.offerBanner.setVisibility(View.GONE);
            }
        } else if (holder.offerBanner != null) {
            holder.offerBanner.setVisibility(View.GONE);
        }

        // Final visibility pass, run after all content is set, so each view's state matches this
        // restaurant even on a recycled row.
        if (holder.bibGourmand != null) {
            if (restaurant.getBib_gourmand() == 1) {
                holder.bibGourmand.setVisibility(View.VISIBLE);
            } else {
                holder.bibGourmand.setVisibility(View.GONE);
            }
        }

        if (holder.michelinStars != null) {
            if (restaurant.getMichelin_stars() > 0) {
                holder.michelinStars.setVisibility(View.VISIBLE);
            } else {
                holder.michelinStars.setVisibility(View.GONE);
            }
        }

        if (holder.distance != null) {
            if (restaurant.getDistance() > 0) {
                holder.distance.setVisibility(View.VISIBLE);
            } else {
                holder.distance.setVisibility(View.GONE);
            }
        }

        // The rating bar is shown only when there are reviews, whatever the average.
        if (holder.ratingBar != null) {
            if (restaurant.getNb_reviews() > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
        }

        // Uses the same rule as the price text: both prices above zero.
        if (holder.prices != null) {
            if (restaurant.getPrice_min_gm21() > 0 && restaurant.getPrice_max_gm21() > 0) {
                holder.prices.setVisibility(View.VISIBLE);
            } else {
                holder.prices.setVisibility(View.GONE);
            }
        }
    }

}
