/*
 * Fills a RestaurantViewHolder from a Restaurant model: the name, address, Michelin badges,
 * cuisine and price line, rating, photo, sale-event logo, offer banner, reservation and promo
 * buttons, and an open or closed status line. The two public layout entry points both go through
 * displayInformations, which sets text first and then runs a final pass that sets visibility from
 * the same model values. Most holder views are null-checked, so a holder that leaves a view null
 * skips that part. The status line is worked out by checkIfRestaurantIsOpenedOrClosed from the
 * restaurant's closures and opening-times XML, compared with the device clock. The voucher XML is
 * parsed again on every call that needs it, in restaurantHasPromotions and in the offer banner
 * count.
 */
package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.lazylist.ImageLoader;
import com.telsavel.restaurants.managers.MRO_SalesEventsManager;
import com.telsavel.restaurants.online.adapter.RestaurantViewHolder;
import com.telsavel.restaurants.online.helpers.DistanceHelper;
import com.telsavel.restaurants.online.helpers.GM21Utils;
import com.telsavel.restaurants.parser.ClosuresXMLParser;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.ui.MR_ImageLoader;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

public class RestaurantComponent {

    public static final String LOG_TAG = "RestaurantComponent";

    /**
     * Placeholder drawables used when a list row has no featured photo, chosen by page modulo the
     * array length: pages 0, 2, 4 get the first one and pages 1, 3 get the second.
     */
    static int[] myImageList = new int[] { R.drawable.online_list_default_0, R.drawable.online_list_default_1 };

    /**
     * Entry point for list rows (forHeader false). A SQLException is printed and swallowed, so the
     * holder may be left partly filled.
     */
    public static void layoutRestaurantHolder(int page, Context context,Restaurant restaurant,ImageLoader imageLoader,RestaurantViewHolder holder) {
        try {
            displayInformations(page, context, restaurant, holder,imageLoader, false);
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the header (page 0, forHeader true). It catches every Exception, runtime
     * ones included, so the declared SQLException never leaves this method.
     */
    public static void layoutRestaurantHolderForHeader(Context context,Restaurant restaurant,ImageLoader imageLoader,RestaurantViewHolder holder) throws SQLException {
        try {
            displayInformations(0, context, restaurant, holder,imageLoader, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs in a fixed order: the visibility pass near the end reads text set earlier (address1,
     * address2), and the price block can overwrite the cuisine text set just before it. Moving
     * steps around changes what shows.
     */
    private static void displayInformations(int page,Context context,Restaurant restaurant, RestaurantViewHolder holder,ImageLoader imageLoader, boolean forHeader) throws SQLException {
        // toUpperCase() with no argument uses the device's default locale.
        if(holder.name != null && restaurant.getName() != null)
            holder.name.setText(restaurant.getName().toUpperCase());

        // List rows put the city in address2 and the street in address1. The header joins both
        // into address1 with a space: a null address with the city "Lyon" gives " Lyon", and both
        // null give "", which the later pass hides.
        if(!forHeader) {
            if(holder.address2 != null && restaurant.getCity() != null)
                holder.address2.setText( restaurant.getCity());

            if(holder.address1 != null && restaurant.getAddress()!= null)
                holder.address1.setText(restaurant.getAddress());
        } else {
            if(holder.address1 != null) {
                String address = "";
                if(restaurant.getAddress()!= null) {
                    address = restaurant.getAddress();
                }

                if(restaurant.getCity() != null) {
                    address += " " + restaurant.getCity();
                }

                holder.address1.setText(address);
            }
        }

        if(holder.guideMichelinType != null) {
            final int michelin_guide_selection = restaurant.getMichelin_guide_selection();
            // The label is the review string plus the millésime suffix. It is set in every case
            // but shown only when michelin_guide_selection is exactly 1.
            holder.guideMichelinType.setText(context.getString(R.string.datasheet_section_michelin_guide_review) + restaurant.getMillesimeSuffixe());
            if( michelin_guide_selection == 1 ) {
                // displays guide michelin type text if restaurant is present in the michelin's guide
                holder.guideMichelinType.setVisibility(View.VISIBLE);
            } else {
                holder.guideMichelinType.setVisibility(View.GONE);
            }
        }
        
        // The image is set only for the value 1. Making it visible is left to the pass near the
        // end, which reads the same getBib_gourmand() value.
        if(holder.bibGourmand != null && restaurant.getBib_gourmand() == 1) {
            holder.bibGourmand.setImageResource(ImageHelper.getImageResourceForBibGourmand(restaurant.getBib_gourmand()));
        } else if(holder.bibGourmand != null) {
            holder.bibGourmand.setVisibility(View.GONE);
        }

		// The stars image is set only for a positive count. The final pass shows or hides the
		// view, so a recycled holder with 0 stars may keep the old image while hidden.
		if(holder.michelinStars != null && restaurant.getMichelin_stars() > 0) {
			holder.michelinStars.setImageResource(ImageHelper.getImageResourceForMichelinStars(restaurant.getMichelin_stars(),false));
		}

		if(holder.plate != null && restaurant.getPlate() == 1) {
			holder.plate.setVisibility(View.VISIBLE);
			holder.plate.setImageResource(R.drawable.plate);
		} else if(holder.plate != null) {
			holder.plate.setVisibility(View.GONE);
		}

		// Hidden when the cuisine text is null or empty. In list rows the price block below may
		// replace this text with a shortened one.
		if(holder.cookingType != null){
            final String cookingTypeReg = restaurant.getCookingTypeReg();
            if (cookingTypeReg != null && cookingTypeReg.length() > 0) {
                holder.cookingType.setText(cookingTypeReg);
                holder.cookingType.setVisibility(View.VISIBLE);
            } else {
                holder.cookingType.setVisibility(View.GONE);
            }
		}

		if(holder.prices != null){
            // The price line is built only when both bounds are positive. Otherwise the text is
            // left untouched and the final pass hides the view under the same condition.
            if(restaurant.getPrice_min_gm21() > 0.0f && restaurant.getPrice_max_gm21() > 0.0f) {
                StringBuilder _builder = new StringBuilder();
                // The "#" pattern prints whole numbers with no grouping; a price of 25.0 prints
                // "25".
                DecimalFormat formatter = new DecimalFormat("#");

                String _currency = context.getResources().getString(R.string.global_currency);
                // Equal bounds give one amount, for example " • 25 <currency>". A range gives " •
                // 25 <currency> <to> 60 <currency>". The leading bullet is added only when there
                // is cuisine text, so the price is kept apart from it.
                if(restaurant.getPrice_min_gm21() == restaurant.getPrice_max_gm21()) {
                    if (restaurant.getCookingTypeReg() != null && restaurant.getCookingTypeReg().length() > 0) {
                        _builder.append(" \u2022 ");
                    }
                    _builder.append(formatter.format(restaurant.getPrice_min_gm21()));

                    _builder.append(" ").append(_currency);
                } else {
                    if (restaurant.getCookingTypeReg() != null && restaurant.getCookingTypeReg().length() > 0) {
                        _builder.append(" \u2022 ");
                    }
                    _builder.append(formatter.format(restaurant.getPrice_min_gm21()));
                    _builder.append(" ").append(_currency);
                    _builder.append(" ").append(context.getResources().getString(R.string.datasheet_carte_price_to));
                    _builder.append(" ").append(formatter.format(restaurant.getPrice_max_gm21()));
                    _builder.append(" ").append(_currency);
                }
                // In list rows, when cuisine length plus price length reaches 40, the cuisine text
                // is cut so the two together stay under 40. For example, a 15-character price and
                // 30 characters of cuisine total 45, so the cuisine becomes its first 22
                // characters plus "…".
                if(!forHeader) {
                    if( restaurant.getCookingTypeReg() != null && (restaurant.getCookingTypeReg().length() + _builder.length() >= 40 )  && holder.cookingType != null) {
                        // substring(0, 37 - length) needs the price string to be at most 37
                        // characters long, and the cuisine text to be longer than the cut point.
                        // Here getCookingTypeReg() is known to be non-null from the condition
                        // above.
                        holder.cookingType.setText("" + restaurant.getCookingTypeReg().substring(0, 37 - _builder.length()) + "\u2026" );
                    }
                } else {
                    // The header always shows the full cuisine text, without cutting it.
                    holder.cookingType.setText(restaurant.getCookingTypeReg());
                }
                holder.prices.setText(_builder.toString());
            }
		}

        // Sets the open or closed line on its own views. It may return early internally, but that
        // does not stop the rest of this method.
        checkIfRestaurantIsOpenedOrClosed(context, restaurant, holder);

        // Text is set for a distance of 0 too, but the final pass shows the view only when the
        // distance is above 0.
        if (holder.distance != null && restaurant.getDistance() >= 0.0) {
            final String distance = DistanceHelper.stringFromDoubleWithOneDecimal(restaurant.getDistance());
            holder.distance.setText(distance);
        }

        // A holder with ratingValueLayout shows the numeric average and otherwise falls back to
        // ratingBar. "%.1f" follows the default locale, so 4.0 shows as "4.0" or "4,0".
        if (holder.ratingValueLayout != null) {
            if(holder.ratingValueNumber != null && restaurant.getAvg_rating()>0.0f) {
                holder.ratingValueLayout.setVisibility(View.VISIBLE);
                holder.ratingValueNumber.setText(String.format("%.1f", restaurant.getAvg_rating()));
            } else {
                holder.ratingValueLayout.setVisibility(View.GONE);
            }
        } else if(holder.ratingBar!=null && restaurant.getAvg_rating()>0.0f) {
            holder.ratingBar.setRating(restaurant.getAvg_rating());
        }

        // With zero reviews the "no reviews" text is shown, and the numeric rating layout is
        // hidden even if an average exists.
        if (holder.ratingCount != null) {
            if (restaurant.getNb_reviews() > 0) {
                String reviewLabel = restaurant.getNb_reviews() + " " + context.getResources().getString(R.string.result_reviews);
                holder.ratingCount.setText(reviewLabel);
            } else {
                holder.ratingCount.setText(context.getResources().getString(R.string.result_no_reviews));
                if (holder.ratingValueLayout != null)
                    holder.ratingValueLayout.setVisibility(View.GONE);
            }
        }

        if(!forHeader) {
            if(holder.icon != null) {
                // Clearing the bitmap first stops a reused holder from showing the previous
                // restaurant's photo while the new one loads.
                holder.icon.setImageBitmap(null);
                if(restaurant.getFeaturedPhoto() != null)
                    MR_ImageLoader.getInstance().loadImage(restaurant.getFeaturedPhoto(), holder.icon, context, 0);
                else
                    holder.icon.setImageResource(myImageList[page%(myImageList.length)]);
            }
        }

        // The sale event is looked up from the restaurant's voucher thematics code. Its large logo
        // is shown only when both the event and its logo URL are present, and it is loaded through
        // the application-wide image loader.
        MRO_SaleEventObject saleEvent = MRO_SalesEventsManager.getSaleEventForCode(restaurant.getVouchersThematics());
        if( holder.saleEventImage != null ) {
            if( saleEvent!=null && saleEvent.getLogoUrlLargeString() !=null ) {
                holder.saleEventImage.setVisibility(View.VISIBLE);
                holder.saleEventImage.setImageUrl(saleEvent.getLogoUrlLargeString(), MRO_Application.getInstance().getImageLoader() );
            } else {
                holder.saleEventImage.setVisibility(View.GONE);
            }
        }

        // restaurantHasPromotions has already parsed the vouchers once. They are parsed again here
        // so valid vouchers can be counted for the banner label.
        if(holder.offerBanner != null && restaurantHasPromotions(restaurant) ) {
            final int nbVouchers;
            // A resa_provider starting with "provId:LB|poiId:" selects
            // LivebookingVouchersXMLParser, and any other value selects VouchersXMLParser.
            // restaurantHasPromotions uses the same test, so the two must change together.
            boolean isLivebookingVoucher = !TextUtils.isEmpty(restaurant.getResa_provider()) && restaurant.getResa_provider().startsWith("provId:LB|poiId:");
            List<Voucher> listVouchers = null;
            try {
                if(isLivebookingVoucher) {
                    listVouchers = LivebookingVouchersXMLParser.getVouchers(restaurant.getVouchers());
                }
                else {
                    listVouchers = VouchersXMLParser.getVouchers(restaurant.getVouchers());
                }
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                // On an XPath error the banner is hidden here.
                holder.offerBanner.setVisibility(View.GONE);
            }
            final Date currentDate = new Date();
            int numberOfVouchers=0;
            // A voucher is counted when its end is set, its start is not after the end passed
            // through GM21Utils.addDaysToDate with 1, and that shifted end is not before now. This
            // is stricter than restaurantHasPromotions, which does not look at start.
            for(Voucher voucher : listVouchers) {
                if(voucher!=null && voucher.getEnd()!=null ) {
                    final Date endDate = GM21Utils.addDaysToDate(voucher.getEnd(), 1);
                    if (endDate != null && voucher.getStart().compareTo(endDate) <= 0 && endDate.compareTo(currentDate) >= 0) {
                        numberOfVouchers += 1;
                    }
                }
            }
            nbVouchers = numberOfVouchers;
            String vouchersBannerLabel;

            // One voucher uses the result_one_offer string as is. Three vouchers give "3 "
            // followed by the result_offers string. Zero hides the banner even though
            // restaurantHasPromotions returned true.
            if(nbVouchers >0 ){
                holder.offerBanner.setVisibility(View.VISIBLE);
                if (nbVouchers == 1) {
                    vouchersBannerLabel = context.getString(R.string.result_one_offer);
                } else {
                    vouchersBannerLabel = nbVouchers + " " + context.getString(R.string.result_offers);
                }
                holder.offerBanner.setText(vouchersBannerLabel);
            } else {
                holder.offerBanner.setVisibility(View.GONE);
            }
        } else if(holder.offerBanner != null) {
            holder.offerBanner.setVisibility(View.GONE);
        }

        // Visibility pass: each view's visibility is decided from the text or model value set
        // above. A header address of "" ends up GONE here.
        if(holder.address1 != null) {
            if(holder.address1.getText() != null && holder.address1.getText().length() > 0)
                holder.address1.setVisibility(View.VISIBLE) ;
            else
                holder.address1.setVisibility(View.GONE);
        }

        if(holder.address2 != null) {
            if(holder.address2.getText() != null && holder.address2.getText().length() > 0)
                holder.address2.setVisibility(View.VISIBLE);
            else
                holder.address2.setVisibility(View.GONE);
        }

        // Shows the bib badge whose image was set above for the value 1. Any other value keeps it
        // GONE.
        if(holder.bibGourmand != null) {
            if(restaurant.getBib_gourmand() == 1)
                holder.bibGourmand.setVisibility(View.VISIBLE);
            else
                holder.bibGourmand.setVisibility( View.GONE);
        }

        if(holder.michelinStars != null) {
            if(restaurant.getMichelin_stars() > 0)
                holder.michelinStars.setVisibility(View.VISIBLE);
            else
                holder.michelinStars.setVisibility(View.GONE);
        }

        // The distance text is set for values of 0 and above, but shown only above 0. An exact 0
        // stays hidden.
        if(holder.distance != null) {
            if(restaurant.getDistance() > 0)
                holder.distance.setVisibility(View.VISIBLE);
            else
                holder.distance.setVisibility(View.GONE);
        }

        // The rating bar's visibility follows the review count, not the average, so a bar may show
        // with no rating set on it.
        if(holder.ratingBar != null) {
            if(restaurant.getNb_reviews() > 0)
                holder.ratingBar.setVisibility(View.VISIBLE);
            else
                holder.ratingBar.setVisibility(View.GONE);
        }

        // Same test as the one that built the price string, so the text and its visibility stay in
        // step.
        if(holder.prices != null) {
            if(restaurant.getPrice_min_gm21() > 0.0f && restaurant.getPrice_max_gm21() > 0.0f)
                holder.prices.setVisibility(View.VISIBLE);
            else
                holder.prices.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the gallery's space in the layout when there is no
        // photo.
        if(holder.gallery != null) {
            if(restaurant.getFeaturedPhoto()!=null)
                holder.gallery.setVisibility(View.VISIBLE);
            else
                holder.gallery.setVisibility(View.INVISIBLE);
        }

        // The reservation button depends only on affiliated_resa being 1. INVISIBLE keeps its
        // space.
        if( holder.reservationBtn!=null ) {
            if (restaurant.getAffiliated_resa() == 1)
                holder.reservationBtn.setVisibility(View.VISIBLE);
            else
                holder.reservationBtn.setVisibility(View.INVISIBLE);
        }

        // This parses the voucher XML once more. The result drives the promo button and the badge
        // layouts below.
        boolean isRestaurantWithOffers = restaurantHasPromotions(restaurant);
        if( holder.promoBtn!=null ) {
            if (isRestaurantWithOffers) {
                holder.promoBtn.setVisibility(View.VISIBLE);
            } else {
                holder.promoBtn.setVisibility(View.INVISIBLE);
            }
        }

        // The if/else chain comes down to showResaBadge = (affiliated_resa == 1) and
        // showPromoBadge = isRestaurantWithOffers. Both flags are read only by the two layouts
        // below, which are shown when either flag is true.
        boolean showPromoBadge = false;
        boolean showResaBadge = false;
        // Display promo button if restaurant is reservable AND has promotions
        if(restaurant.getAffiliated_resa() == 1 && isRestaurantWithOffers) {
            showPromoBadge = true;
            showResaBadge = true;
        }
        else if(restaurant.getAffiliated_resa() == 1 && !isRestaurantWithOffers) {
            showResaBadge = true;
        }else if(restaurant.getAffiliated_resa() != 1 && isRestaurantWithOffers) {
            showPromoBadge = true;
        }
        if(holder.lytBtnPromos!=null) {
            if( !showResaBadge && !showPromoBadge ) {
                holder.lytBtnPromos.setVisibility(View.GONE);
            } else {
                holder.lytBtnPromos.setVisibility(View.VISIBLE);
            }
        }

        if(holder.lytResaPromo!=null) {
            if( !showResaBadge && !showPromoBadge ) {
                holder.lytResaPromo.setVisibility(View.GONE);
            } else {
                holder.lytResaPromo.setVisibility(View.VISIBLE);
            }
        }

        // The check mark follows the restaurant's selected-to-remove flag, so it stays correct
        // when a holder is reused.
        if( holder.check_image != null ) {
            if(restaurant.isSelected_to_remove()) {
                holder.check_image.setVisibility(View.VISIBLE);
            } else {
                holder.check_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order of checks: annual closures first, then today's lunch hours, then today's dinner hours.
     * The first case that matches sets the text and image, shows the layout and returns. With no
     * opening-times string or no layout view, the layout is hidden.
     */
    public static void checkIfRestaurantIsOpenedOrClosed(Context context, Restaurant restaurant, RestaurantViewHolder holder) {
        if (!TextUtils.isEmpty(restaurant.getOpening_times_details()) && holder.openOrCloseLayout != null) {
            try {
                // The map is keyed by three-letter lowercase English day names, matching shortDay
                // below.
                Map<String,OpeningDetail> openings = OpeningTimesDetailsXMLParser.getOpeningsObjectList(restaurant.getOpening_times_details());

                // Clears the previous status so a reused holder never shows it before a new status
                // is set.
                if(holder.openOrCloseImg != null)
                    holder.openOrCloseImg.setImageBitmap(null);
                if(holder.openOrCloseText != null)
                    holder.openOrCloseText.setText("");

                // One snapshot of "now" is used for every comparison below, so all checks agree on
                // the same moment.
                Calendar calendar = Calendar.getInstance(); // current time
                // Will be used to parse the annual closure dates
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

                // VERIFICATION QU'IL N'EXISTE PAS DE FERMETURE ANNUELLE QUI COINCIDE AVEC LA DATE DU JOUR
                if(restaurant.getClosures() != null && restaurant.getClosures().length() > 0) {
                    // Closures come from their own XML string. A date that fails to parse throws
                    // ParseException, which the outer catch turns into a hidden layout.
                    List<Closure> closures = ClosuresXMLParser.getClosuresDate(restaurant.getClosures());
                    if(closures != null && closures.size() > 0) {
                        for (Closure closure : closures) {
                            Date closureDateStart = dateFormatter.parse(closure.getStart());
                            Date closureDateEnd = dateFormatter.parse(closure.getEnd());

                            // Both bounds are exclusive, and the end is moved to the midnight
                            // after the end date so that the whole final day counts as annual
                            // closure. Such a closure returns early, ahead of any weekly
                            // hours check.
                            if (calendar.getTime().after(closureDateStart) && calendar.getTime().before(addDays(closureDateEnd, 1))) {
                                holder.openOrCloseText.setText(context.getString(R.string.restaurant_anual_closing));
                                holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_closed));
                                holder.openOrCloseLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }

                // Parses hour strings such as "12h30". Only the hour (12) and minute (30) are read
                // back, through getHourOfDay and getMinutes, in the same default time zone.
                SimpleDateFormat hoursFormatter = new SimpleDateFormat("HH'h'mm");

                // Récupération de la date courante et transformation en tant qu'abbréviation de type (mon,tue,wed,thu,fri,sat,sun)
                String shortDay = calendar.getDisplayName( Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).substring(0, 3).toLowerCase();

                // A null or empty map shows the weekly closing label. A map that exists but has no
                // entry for today shows the plain closed label further down.
                if (openings != null && openings.size() > 0) {

                    // See if we have opening hours for the current day in the parsed list
                    if (openings.get(shortDay) != null) {

                        OpeningDetail openingDetail = openings.get(shortDay);
                        Date diner_begin = null;
                        Date diner_end   = null;
                        Date lunch_begin = null;
                        Date lunch_end   = null;

                        try {

                            // On vérifie que l'on a des heures de lunch pour le jour en cours, afin de comparer si nous somme entre ses heures
                            if (openingDetail.getLunchBegin() != null && openingDetail.getLunchEnd() != null) {

                                lunch_begin = hoursFormatter.parse(openingDetail.getLunchBegin());
                                lunch_end = hoursFormatter.parse(openingDetail.getLunchEnd());

                                // Construction d'une date avec l'heure d'ouverture de lunch
                                Calendar lunchStartCalendar = Calendar.getInstance();
                                lunchStartCalendar.set(Calendar.HOUR_OF_DAY, getHourOfDay(lunch_begin));
                                lunchStartCalendar.set(Calendar.MINUTE, getMinutes(lunch_begin));

                                Date startLunchTime = lunchStartCalendar.getTime();

                                // Construction d'une date avec l'heure de fermeture du lunch
                                Calendar lunchEndCalendar = Calendar.getInstance();
                                lunchEndCalendar.set(Calendar.HOUR_OF_DAY, getHourOfDay(lunch_end));
                                lunchEndCalendar.set(Calendar.MINUTE, getMinutes(lunch_end));

                                Date endLunchTime = lunchEndCalendar.getTime();

                                // S'il s'avere que l'heure de fermeture est plus petite que l'heure d'ouverture
                                // On considere donc qu'il fermera le lendemain
                                if (getHourOfDay(lunch_end) < getHourOfDay(lunch_begin)) {
                                    endLunchTime = addDays(endLunchTime, 1);
                                }

                                // Compare entre l'heure courante et celles du lunch
                                if (calendar.getTime().before(startLunchTime)) {
                                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_open_at) + " " + openingDetail.getLunchBegin());
                                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_open));
                                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                    return;
                                } else if ((calendar.getTime().after(startLunchTime)) && (calendar.getTime().before(endLunchTime))) {
                                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_opened));
                                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_open));
                                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                    return;
                                }
                            }

                            // On vérifie que l'on a des heures de diner pour le jour en cours, afin de comparer si nous somme entre ses heures
                            if (openingDetail.getDinerBegin() != null && openingDetail.getDinerEnd() != null) {

                                diner_begin = hoursFormatter.parse(openingDetail.getDinerBegin());
                                diner_end = hoursFormatter.parse(openingDetail.getDinerEnd());

                                // Construction d'une date avec l'heure d'ouverture de diner
                                Calendar dinerStartCalendar = Calendar.getInstance();
                                dinerStartCalendar.set(Calendar.HOUR_OF_DAY, getHourOfDay(diner_begin));
                                dinerStartCalendar.set(Calendar.MINUTE, getMinutes(diner_begin));

                                Date startDinerTime = dinerStartCalendar.getTime();

                                // Construction d'une date avec l'heure de fermeture du diner
                                Calendar dinerEndCalendar = Calendar.getInstance();
                                dinerEndCalendar.set(Calendar.HOUR_OF_DAY, getHourOfDay(diner_end));
                                dinerEndCalendar.set(Calendar.MINUTE, getMinutes(diner_end));

                                Date endDinerTime = dinerEndCalendar.getTime();

                                // S'il s'avere que l'heure de fermeture est plus petite que l'heure d'ouverture
                                // On considere donc qu'il fermera le lendemain
                                if (getHourOfDay(diner_end) < getHourOfDay(diner_begin)) {
                                    endDinerTime = addDays(endDinerTime, 1);
                                }

                                // Compare entre l'heure courante et celles du diner
                                if (calendar.getTime().before(startDinerTime)) {
                                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_open_at) + " " + openingDetail.getDinerBegin());
                                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_open));
                                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                    return;
                                } else if ((calendar.getTime().after(startDinerTime)) && (calendar.getTime().before(endDinerTime))) {
                                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_opened));
                                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_open));
                                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                    return;
                                } else {
                                    // Past the dinner window, whatever happened with lunch, the
                                    // restaurant shows as closed.
                                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_closed));
                                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_closed));
                                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                    return;
                                }
                            } else {
                                // No dinner hours means closed once the lunch checks did not
                                // match, including a day with no lunch hours either.
                                holder.openOrCloseText.setText(context.getString(R.string.restaurant_closed));
                                holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_closed));
                                holder.openOrCloseLayout.setVisibility(View.VISIBLE);

                                return;
                            }

                        } catch (Exception e) {
                            Log.e("TAG", e.toString());
                            holder.openOrCloseLayout.setVisibility(View.GONE);
                        }
                        // Si l'on a pas d'heures pour ce jour, on considere que le restaurant est fermé ce jour
                    } else {
                        // The day has no entry in the opening map, so the restaurant is treated as
                        // closed today.
                        holder.openOrCloseText.setText(context.getString(R.string.restaurant_closed));
                        holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_closed));
                        holder.openOrCloseLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Si la liste d'horaires n'est pas initialisée, on considere que le restaurant est fermé
                } else {
                    holder.openOrCloseText.setText(context.getString(R.string.restaurant_hebdo_closing));
                    holder.openOrCloseImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_closed));
                    holder.openOrCloseLayout.setVisibility(View.VISIBLE);
                    return;
                }

            } catch (ParseException e) {
                // Reached from a closure date that fails to parse. Hour parse errors are handled
                // by the inner catch instead.
                e.printStackTrace();
                holder.openOrCloseLayout.setVisibility(View.GONE);
            }
        } else {
            // No opening-times data or no status layout: the layout is hidden if it exists.
            if(holder.openOrCloseLayout != null)
                holder.openOrCloseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the hour in the default time zone, the same zone hoursFormatter parsed in, so "19h00"
     * gives 19. A null date gives 0.
     */
    private static int getHourOfDay(Date date) {
        if(date == null) {
            return 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return calendar.get(Calendar.HOUR_OF_DAY);
        }
    }

    /**
     * Same as getHourOfDay, but for minutes: "19h45" gives 45 and null gives 0.
     */
    private static int getMinutes(Date date) {
        if(date == null) {
            return 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return calendar.get(Calendar.MINUTE);
        }
    }

    /**
     * Adds calendar days, not a fixed 24 hours. Adding 1 to a midnight gives the next midnight
     * even across a daylight-saving change.
     */
    public static Date addDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    /*
     * Checks if a restaurant has promotions or not
     * Return true if the restaurant has promotions, either from
     * livebooking or standard partners
     */
    public static boolean restaurantHasPromotions(Restaurant restaurant) {
        // A null voucher string returns false without parsing. An empty string still goes to the
        // parser.
        if(restaurant.getVouchers() == null ) {
            return false;
        }
        try {
            List<Voucher> listVoucher;
            // Same provider-prefix choice of parser as in displayInformations; keep both in sync.
            boolean isLivebookingVoucher = !TextUtils.isEmpty(restaurant.getResa_provider()) && restaurant.getResa_provider().startsWith("provId:LB|poiId:");
            if(isLivebookingVoucher){
                listVoucher = LivebookingVouchersXMLParser.getVouchers(restaurant.getVouchers());
            }
            else{
                listVoucher = VouchersXMLParser.getVouchers(restaurant.getVouchers());
            }
            final Date currentDate = new Date();
            for(Voucher voucher : listVoucher) {
                if(voucher.getEnd()!=null) {
                    final Date endDate = GM21Utils.addDaysToDate(voucher.getEnd(), 1);
                    if (endDate.compareTo(currentDate)>=0) {
                        return true;
                    }
                }
            }

            // No voucher was valid at this moment
            return false;
        } catch (XPathExpressionException e) {
            // An XPath error is printed and the method reports no promotions.
            e.printStackTrace();
        }
        return false;
    }
}
