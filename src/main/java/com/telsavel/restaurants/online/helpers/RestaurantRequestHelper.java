/*
 * Builds restaurant search requests from the user's options, a sort choice and optionally a list
 * of POI ids, runs them, and turns each response into Restaurant objects for a caller-supplied
 * callback. A launch method stores the callback, resets the cancel and finished flags, builds the
 * request through getRestaurantRequest and executes it with this helper as listener, so the result
 * later arrives in onSuccess or onError. cancelRequest and onSuccess share those flags so that a
 * cancelled response is dropped. The static location centres every request and feeds distances,
 * and media are split by provider into main photo, chef, logo, PDF menu and gallery.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.poi.mr.business.MRDatasheet;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.poi.mr.business.MRPoi;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.CookingType;
import com.garvetor.poi.mr.enums.DishesType;
import com.garvetor.poi.mr.enums.MichelinStars;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.poi.mr.enums.Surrounding;
import com.garvetor.poi.mr.enums.VoucherType;
import com.garvetor.poi.mr.listener.MRResponseListener;
import com.garvetor.poi.mr.request.MRPoiRequestBuilder;
import com.garvetor.poi.mr.request.MRPoiRequestFiltersBuilder;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Extends MRResponseListener so that the built request reports back to this same object; each
 * launch overwrites request and delegate, so an instance follows one request at a time.
 */
public class RestaurantRequestHelper extends MRResponseListener {
    /**
     * Called without a null check; cancelRequest can't reach it before a launch, because request
     * is still null until a launch has set delegate first.
     */
    protected RestaurantRequestHelperCallback delegate;

    /**
     * The most recent request; a new launch replaces it, so cancelRequest only affects the latest
     * one.
     */
    private MTPJsonRequest request;

    /**
     * Set by cancelRequest and read by onSuccess to drop a response that arrives after cancelling;
     * reset on each launch so an earlier cancel does not swallow the next result.
     */
    protected Boolean requestCanceled = false;
    /**
     * True once onSuccess starts; after that cancelRequest does nothing, so a late cancel never
     * fires onRequestCancel for a request that already answered.
     */
    protected boolean requestFinished = false;

    /**
     * Static, so setLocation on any instance, or the two-argument getRestaurantsFromPoiList,
     * changes it for every helper; null means no geo centre in requests and no distance on
     * restaurants.
     */
    private static GeocodedLocation location;

    /**
     * Outcome of one request: success with the converted list, empty when the server returned zero
     * POIs, error for a server error, a missing POI array or a cast failure while converting, and
     * cancel from cancelRequest.
     */
    public interface RestaurantRequestHelperCallback {
        void onRequestSuccess(ArrayList<Restaurant> poiArray, RestaurantRequestHelper helper);
        void onRequestError();
        void onRequestEmpty();
        void onRequestCancel();
    }

    /**
     * The delegate is stored before executing because onSuccess and onError call it. Any exception
     * while building or executing is only logged, so in that case the callback receives nothing.
     */
    public void launchRestaurantRequest(Context context, RestaurantRequestHelperCallback callback, MyOptionsRequestManager requestManager, String sortOrder, String sortType) {

        delegate = callback;
        requestFinished = false;
        requestCanceled = false;
        try {
            MRPoiRequestBuilder requestBuilder = getRestaurantRequest(requestManager, sortOrder, sortType);
            request = requestBuilder.buildRequest();
            Log.i("RestaurantRequestHelper", request.getUrl());
            request.execute(context);
        }catch (Exception e){
            Log.i("RestaurantRequestHelper", e.toString());
        }
    }


    /**
     * Same flow for a fixed set of POIs: options is passed as null, so none of the user's filters
     * apply, while paging, page size, radius and location still come from shared state. poiIds
     * must not be null, and nothing is caught here, so a build failure reaches the caller.
     */
    public void launchRestaurantRequestWithPoiIds(Context context, RestaurantRequestHelperCallback callback, String sortOrder, String sortType, ArrayList<String> poiIds) {

        delegate = callback;
        requestFinished = false;
        requestCanceled = false;
        MRPoiRequestBuilder requestBuilder = getRestaurantRequest(null, sortOrder, sortType, poiIds.toArray(new String[poiIds.size()]));
        request = requestBuilder.buildRequest();
        request.execute(context);
    }

    /**
     * Acts only on a request that exists, is not already cancelled and has not reached onSuccess;
     * the flag makes onSuccess discard a response already on its way, and the delegate is told at
     * once.
     */
    public void cancelRequest() {
        if (request != null && !request.isCanceled()) {
            if (!requestFinished) {
                request.cancel();
                requestCanceled = true;
                delegate.onRequestCancel();
            }
        }
    }

    @Override
    public void onError(MTPBodyError error) {
        // Clears the cancel flag so the next request is not affected; the error is reported to the
        // delegate even when the request had been cancelled.
        requestCanceled = false;
        delegate.onRequestError();
    }

    @Override
    public void onSuccess(MRRequestResponse response) {
        // Marked finished before the cancel check, so cancelRequest has no effect from here on.
        requestFinished = true;
        // A response for a cancelled request is dropped with no callback at all.
        if (requestCanceled) {
            requestCanceled = false;
            return;
        }
        // A null POI array counts as an error and an empty one as empty; only a non-empty array is
        // converted.
        MRPoi[] poi = response.getPois();
        if (poi != null) {
            ArrayList<MRPoi> poiList = new ArrayList<>(Arrays.asList(poi));
            if(poiList.size() > 0)
            {
                // A cancelled response has already returned above, so requestCanceled is false here.
                if (!requestCanceled)
                {
                    // A ClassCastException while converting becomes onRequestError instead of
                    // leaving this method.
                    try {
                        ArrayList<Restaurant> restaurantPois = getRestaurantsFromPoiList(response);
                        delegate.onRequestSuccess(restaurantPois,this);
                        requestFinished = true;
                    }
                    catch (ClassCastException e) {
                        delegate.onRequestError();
                    }
                }
                else {
                    requestCanceled = false;
                }
            } else {
                delegate.onRequestEmpty();
            }
        } else {
            delegate.onRequestError();
        }
    }
    /**
     * Stores userLocation in the shared static field before converting, so it also moves the
     * centre of every later request built by any helper.
     */
    public static ArrayList<Restaurant> getRestaurantsFromPoiList(MRRequestResponse poi, GeocodedLocation userLocation) {
        location = userLocation;
        return getRestaurantsFromPoiList(poi);
    }
    /**
     * Writes the server's total result count to the default SharedPreferences, then creates one
     * Restaurant per datasheet, not per POI: a POI with three datasheets yields three restaurants
     * carrying the same POI id. The POI array and each POI's datasheets must be non-null, since
     * Arrays.asList would throw; onSuccess checks the POI array before calling.
     */
    public static ArrayList<Restaurant> getRestaurantsFromPoiList(MRRequestResponse response){

        ArrayList<Restaurant> restaurants = new ArrayList<>();
        int totalResult = response.getSearchInfos().getTotalResults();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MRO_Application.getInstance().getApplicationContext());
        // apply writes to disk in the background, while the in-memory value is visible to readers
        // straight away.
        prefs.edit().putInt("numberOfResults", totalResult).apply();
        MRPoi[] poi = response.getPois();
        ArrayList<MRPoi> poiList = new ArrayList<>(Arrays.asList(poi));
        for (MRPoi poiInList : poiList) {
            ArrayList<MRDatasheet> datasheets = new ArrayList<>(Arrays.asList(poiInList.getDatasheets()));
            for (MRDatasheet datasheet : datasheets) {
                Restaurant restaurant = new Restaurant(datasheet, poiInList.getId());
                // Without a known location the restaurant keeps whatever distance it was created
                // with.
                if (location != null) {
                    restaurant.setDistance(DistanceHelper.calculateDistanceBetweenCoordinates(location.getLatitude(), location.getLongitude(), restaurant.getLatitude(), restaurant.getLongitude()));
                }
                parseDatasheetMedias(datasheet, restaurant);
                restaurants.add(restaurant);
            }
        }
        return restaurants;
    }

    /**
     * poiIds is a varargs array: a call with no ids passes an empty array rather than null, so the
     * POI id filter is still set, with zero ids.
     */
    protected MRPoiRequestBuilder getRestaurantRequest(MyOptionsRequestManager options, String sortOrder, String sortType, String... poiIds) {
        MRPoiRequestBuilder requestBuilder = new MRPoiRequestBuilder();
        MRPoiRequestFiltersBuilder mrPoiRequestFiltersBuilder = new MRPoiRequestFiltersBuilder();

        if (poiIds != null) {
            mrPoiRequestFiltersBuilder.setFilterPoiIds(poiIds);
        }
        if (location != null) {
            requestBuilder.setGeoCenter((float) location.getLatitude(), (float) location.getLongitude());
        }

        // Paging, page size and radius always come from the MyOptionsRequestManager singleton, not
        // from the options argument, so they apply even when options is null. Example:
        // getMaxResults() of 0 gives a page of 40, of 25 gives 25; a negative value also falls
        // back to 40.
        int listPagination = MyOptionsRequestManager.getInstance().getListPagination();
        int pageSize = 40;
        pageSize = MyOptionsRequestManager.getInstance().getMaxResults() > 0 ? MyOptionsRequestManager.getInstance().getMaxResults() : pageSize;

        // The device's default locale decides this, not the search location: a locale whose
        // three-letter country code is FRA gets the restricted search.
        if(Locale.getDefault().getISO3Country().equals("FRA")){
            mrPoiRequestFiltersBuilder.setIsRestrictedSearch();
        }
        if (options != null) {
            setOptionsFilters(mrPoiRequestFiltersBuilder, options);
        }


        // This helper is registered as listener, so the response lands in onSuccess or onError of
        // this instance.
        requestBuilder.setListener(this)
                .setSource("AGG")
                .setPriority(MTPRequestBuilder.MTPRequestPriority.IMMEDIATE)
                .setNbResults(pageSize)
                .setStartIndex(listPagination)
                .setRadius(MyOptionsRequestManager.getInstance().getSearchRadius())
                .setFilters(mrPoiRequestFiltersBuilder)
                .setSortModels(this.getSortModels(SortType.getFromString(sortType),SortOrder.getFromString(sortOrder)));

        return requestBuilder;
    }

    /**
     * The user's filters: the typed name, distinctions, budget, cooking types, online booking,
     * parking and offers.
     */
    private static void setOptionsFilters(MRPoiRequestFiltersBuilder filters, MyOptionsRequestManager options) {
        filters.setName(options.getRestaurantOrChief());
        if (options.getMichelinStars() != null) {
            // Keeps each enum constant whose value is in the selected list, in enum order;
            // selected values matching no constant are dropped, and an empty selection still sets
            // an empty array.
            ArrayList<MichelinStars> stars = new ArrayList<>();
            for (MichelinStars star : MichelinStars.values()) {
                if (options.getMichelinStars().contains(star.getValue())) {
                    stars.add(star);
                }
            }
            filters.setMichelinStars(stars.toArray(new MichelinStars[stars.size()]));
        }
        if (options.isBibGourmand()) {
            filters.setRequireBibGourmand();
        }
        if (options.isPlate()) {
            filters.setRequirePlate();
        }
        if (options.isMichelinRouge()) {
            filters.setRequireInGuide();
        }
        // The budget is [min, max], -1 for an open bound (and [90, 0] while neither a price list is
        // loaded nor a link chose prices).
        ArrayList<Integer> priceRange = options.getPrice_range();
        // A list with fewer than two entries is ignored, and the range is also skipped while both
        // prices and selected price strings are null. Element 0 goes to setPriceAbove and element
        // 1 to setPriceBelow.
        if (priceRange != null && priceRange.size() > 1 && (options.getPrices() != null || options.getSelectedPricesStrings() != null)) {
            filters.setPriceAbove(priceRange.get(0));
            filters.setPriceBelow(priceRange.get(1));
        }
        // Cooking types are sent only when at least one is selected.
        if (options.getSelectedCookingTypeArray() != null && !options.getSelectedCookingTypeArray().isEmpty()) {
            filters.setCookingTypes(options.getSelectedCookingTypeArray().toArray(new CookingType[0]));
        }
        if (options.isReservation()) {
            filters.setRequireResas();
        }
        if (options.isParking()) {
            filters.setRequireParking();
        }
        // Surroundings, dishes and the sale event, as a link sets them.
        ArrayList<Surrounding> surroundings = new ArrayList<>();
        if (options.isTerrasse()) surroundings.add(Surrounding.TERRASSE);
        if (options.isView()) surroundings.add(Surrounding.GREAT_VIEW);
        if (options.isCloseToWater()) surroundings.add(Surrounding.NEAR_WATER);
        if (options.isGarden()) surroundings.add(Surrounding.GARDEN);
        // Surroundings and dishes are set only when at least one flag is on, so no empty array is
        // sent.
        if (!surroundings.isEmpty()) {
            filters.setSurroundings(surroundings.toArray(new Surrounding[surroundings.size()]));
        }
        ArrayList<DishesType> dishes = new ArrayList<>();
        if (options.isBrunch()) dishes.add(DishesType.BRUNCH);
        if (options.isVegetarian()) dishes.add(DishesType.VEGETARIAN);
        if (!dishes.isEmpty()) {
            filters.setDishesTypes(dishes.toArray(new DishesType[dishes.size()]));
        }
        // Only the first sales event's code is used; later entries are ignored, and a null first
        // entry skips the filter.
        if (options.getSalesEvents() != null && !options.getSalesEvents().isEmpty() && options.getSalesEvents().get(0) != null) {
            filters.setFilterThematic(options.getSalesEvents().get(0).getCode());
        }
        // In all-offers mode only the general voucher requirement can be set, and only with the
        // special offer flag; otherwise the chosen offer kinds become voucher types, the discount
        // option mapping to two. Example: discount plus treat gives MenuDiscount, BillDiscount and
        // Treat.
        if (options.isAllOffers()) {
            if (options.isSpecialOffer()) {
                filters.setRequireVouchers();
            }
        } else {
            ArrayList<VoucherType> types = new ArrayList<>();
            if (options.isOfferMenuSpecial()) {
                types.add(VoucherType.SpecialMenu);
            }
            if (options.isOfferMenuDiscount()) {
                types.add(VoucherType.MenuDiscount);
                types.add(VoucherType.BillDiscount);
            }
            if (options.isOfferTreat()) {
                types.add(VoucherType.Treat);
            }
            if (!types.isEmpty()) {
                filters.setVoucherType(types.toArray(new VoucherType[types.size()]));
            }
        }
    }

    /**
     * Writes the shared static field, so every helper instance and the static converters see this
     * location.
     */
    public void setLocation(GeocodedLocation loc) {
        location = loc;
    }
    public GeocodedLocation getLocation() {
        return location;
    }

    /**
     * Only media with a picture URL reach the gallery; among them a chef description, in any case,
     * sets the chef picture, otherwise a logo flag of 1 sets the logo, and either way the media is
     * added as large media. The PDF menu check is separate and reads the plain URL, so a PDF menu
     * needs no picture URL.
     */
    private static void addMedia(MRMedia media_temp, Restaurant restaurant) {
        if ((media_temp.getUrlSmall() != null || media_temp.getUrlMedium() != null || media_temp.getUrlLarge() != null || media_temp.getUrlXLarge() != null)) {
            if (!getBestPicture(media_temp).isEmpty()) {
                if (media_temp.getDescLn() != null && media_temp.getDescLn().equalsIgnoreCase("chef")) {
                    restaurant.setChef_media(getBestPicture(media_temp));
                } else if (media_temp.getLogo() == 1) {
                    restaurant.setLogo_media(getBestPicture(media_temp));
                }
                restaurant.addLargeMedia(getMedia(media_temp));
            }
        }
        if (media_temp.getDescLn() != null && (media_temp.getDescLn().equalsIgnoreCase("pdf_menu"))) {
            if (media_temp.getUrl() != null) {
                restaurant.setPdf_menu(media_temp.getUrl());
            }
        }
    }
    /**
     * Builds a new MRMedia whose URL is the largest available picture, so the gallery gets a new
     * object rather than the source; the chef description is matched case-sensitively here.
     */
    private static MRMedia getMedia(MRMedia media) {
        MRMedia media_item = new MRMedia();
        media_item.setProvider(media.getProvider());
        media_item.setPseudo(media.getPseudo());
        media_item.setCopyright(media.getCopyright());
        media_item.setUrl(getBestPicture(media));
        media_item.setModerationDate(media.getModerationDate());
        media_item.setMediaRepresentative(media.getMediaRepresentative());
        media_item.setLogo(media.getLogo() == 1);

        if (media.getDescLn() != null && media.getDescLn().equals("chef")) {
            media_item.setChef_media(true);
        }

        return media_item;
    }
    /**
     * Picks the largest non-null size, from XLarge down to Small, and returns an empty string,
     * never null, when all four are null, which is what addMedia tests.
     */
    private static String getBestPicture(MRMedia media_temp) {
        if (media_temp.getUrlXLarge() != null) {
            return media_temp.getUrlXLarge();
        } else if (media_temp.getUrlLarge() != null) {
            return media_temp.getUrlLarge();
        } else if (media_temp.getUrlMedium() != null) {
            return media_temp.getUrlMedium();

        } else if (media_temp.getUrlSmall() != null) {
            return media_temp.getUrlSmall();
        }
        return "";
    }

    /**
     * The main photo is sought among representative media first and, if none qualifies, among all
     * media; it can end up null. Then each media is routed by provider, ignoring case:
     * CHAIN_LOGIS, PRO, RESGR and BOOKATABLE go through addMedia, UGC goes straight to the gallery
     * without URL, chef, logo or PDF checks, and any other or missing provider is skipped.
     */
    private static void parseDatasheetMedias(MRDatasheet datasheet, Restaurant restaurant) {
        List<MRMedia> medias = datasheet.getMedias();
        if (medias != null && medias.size() > 0) {

            ArrayList<MRMedia> list_media = new ArrayList<>(medias);

            String main_photo = extractMainPhoto(list_media, true, restaurant);
            if (main_photo == null) {
                main_photo = extractMainPhoto(list_media, false, restaurant);
            }
            restaurant.setMain_photo(main_photo);

            MRMedia media_temp;
            for (int i = 0; i < list_media.size(); i++) {
                media_temp = list_media.get(i);

                String provider = media_temp.getProvider();
                if (provider != null) {
                    if (provider.equalsIgnoreCase("CHAIN_LOGIS") ||
                            provider.equalsIgnoreCase("PRO") ||
                            provider.equalsIgnoreCase("RESGR") ||
                            provider.equalsIgnoreCase("BOOKATABLE")) {
                        addMedia(media_temp, restaurant);
                    } else if (provider.equalsIgnoreCase("UGC")) {
                        restaurant.addLargeMedia(getMedia(media_temp));
                    }
                }
            }
        }
    }

    /**
     * Only media with a provider and a Large or XLarge URL count, Large preferred here, unlike
     * getBestPicture. A PRO restaurant considers only PRO media. Within one provider the last
     * qualifying media wins; across providers PRO beats RESGR, then BOOKATABLE, CHAIN_LOGIS and
     * UGC. Example: a RESGR and a UGC photo give the RESGR URL; a PRO restaurant with only RESGR
     * photos gets null.
     */
    private static String extractMainPhoto(ArrayList<MRMedia> mediaArrayList, boolean isRepresentative, Restaurant restaurant) {
        String currentProvider = null;
        if (restaurant != null) {
            currentProvider = restaurant.getProvider();
        }

        boolean is_PRO = currentProvider != null && currentProvider.equalsIgnoreCase("PRO");

        String bestPro = null, bestPhoto_resgr = null, bestPhoto_bookatable = null, bestPhoto_chain = null, bestPhoto_ugc = null, bestPhoto = null;

        MRMedia media_temp;
        for (int i = 0; i < mediaArrayList.size(); i++) {
            media_temp = mediaArrayList.get(i);
            if (media_temp.getProvider() != null && (media_temp.getUrlLarge() != null || media_temp.getUrlXLarge() != null)) {
                // In the representative pass a media counts only when its mediaRepresentative is
                // exactly 1.
                if (isRepresentative && media_temp.getMediaRepresentative() != 1) {
                    continue;
                }
                if (is_PRO) {
                    String provider_temp = media_temp.getProvider();
                    String url_temp = media_temp.getUrlLarge() != null ? media_temp.getUrlLarge() : media_temp.getUrlXLarge();
                    if (provider_temp.equalsIgnoreCase("PRO")) {
                        bestPro = url_temp;
                    }
                } else {
                    String provider_temp = media_temp.getProvider();
                    String url_temp = media_temp.getUrlLarge() != null ? media_temp.getUrlLarge() : media_temp.getUrlXLarge();
                    if (provider_temp.equalsIgnoreCase("PRO")) {
                        bestPro = url_temp;
                    } else if (provider_temp.equalsIgnoreCase("RESGR")) {
                        bestPhoto_resgr = url_temp;
                    } else if (provider_temp.equalsIgnoreCase("BOOKATABLE")) {
                        bestPhoto_bookatable = url_temp;
                    } else if (provider_temp.equalsIgnoreCase("CHAIN_LOGIS")) {
                        bestPhoto_chain = url_temp;
                    } else if (provider_temp.equalsIgnoreCase("UGC")) {
                        bestPhoto_ugc = url_temp;
                    }
                }
            }
        }

        if (bestPro != null){
            bestPhoto = bestPro;
        } else if (bestPhoto_resgr != null) {
            bestPhoto = bestPhoto_resgr;
        } else if (bestPhoto_bookatable != null) {
            bestPhoto = bestPhoto_bookatable;
        } else if (bestPhoto_chain != null) {
            bestPhoto = bestPhoto_chain;
        } else if (bestPhoto_ugc != null) {
            bestPhoto = bestPhoto_ugc;
        }

        return bestPhoto;
    }

    /**
     * Sorting by minimum price expands to two sort keys, minimum then maximum price, both in the
     * given order; any other type becomes a single key.
     */
    private SortModel[] getSortModels(SortType type, SortOrder sortOrder){
        ArrayList<SortModel> models = new ArrayList<>();
        if(type == SortType.PRICE_MIN){
            models.add(new SortModel(SortType.PRICE_MIN, sortOrder));
            models.add(new SortModel(SortType.PRICE_MAX, sortOrder));
        }
        else{
            models.add(new SortModel(type, sortOrder));
        }

        return models.toArray(new SortModel[models.size()]);
    }

}
