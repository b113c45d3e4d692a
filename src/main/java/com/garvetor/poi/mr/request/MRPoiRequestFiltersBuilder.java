/*
 * Builds one text filter expression for a POI search from chained setter calls. The setters only
 * record values, in fields and in an insertion-ordered map of criteria arrays, and nothing is
 * composed until buildFilters runs. That method joins clauses with AND in a fixed order: parking,
 * reservations, price, name, the Michelin group, the voucher group, the list filters, POI ids, and
 * last the restricted group. Sets of alternatives are joined with OR and wrapped in parentheses,
 * so each set acts as a single AND operand. The country list starts as FR and DE until a setter
 * replaces it.
 */
package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.poi.mr.business.MRCountry;
import com.garvetor.poi.mr.enums.CookingType;
import com.garvetor.poi.mr.enums.CountryCode;
import com.garvetor.poi.mr.enums.DishesType;
import com.garvetor.poi.mr.enums.MichelinStars;
import com.garvetor.poi.mr.enums.SearchCriteria;
import com.garvetor.poi.mr.enums.Surrounding;
import com.garvetor.poi.mr.enums.VoucherType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Used to build filter request parameter.
 */
public class MRPoiRequestFiltersBuilder {

    /**
     * Templates are filled with String.format, and values go in as their plain text without
     * quoting, so a POI id "a" yields poi_id in [a].
     */
    private static final String FILTER_POI_ID = "poi_id in [%s]";
    private static final String FILTER_WITH_PARKING = "parking eq 1";
    private static final String FILTER_WITH_RESA = "affiliated_resa eq 1";
    private static final String FILTER_WITH_VOUCHERS = "vouchers is not null";
    private static final String FILTER_PRICE_MIN = "price_min_gm21 eq %s";
    private static final String FILTER_PRICE_MAX = "price_max_gm21 eq %s";
    private static final String FILTER_PRICE_BELOW = "price_min_gm21 le %s";
    private static final String FILTER_PRICE_ABOVE = "price_max_gm21 ge %s";

    private static final String FILTER_THEMATICS = "vouchers_thematics eq %s";

    private static final String FILTER_IN_GUIDE = "michelin_guide_selection eq 1";
    private static final String FILTER_BIB_GOURMAND = "bib_gourmand eq 1";
    private static final String FILTER_PLATE = "assiette eq 1";
    private static final String FILTER_MICHELIN_STARS = "michelin_stars in [%s]";
    private static final String FILTER_WITH_PRO_VISIBILITY = "pro_visibility eq 1";

    private static final String FILTER_VOUCHER_TYPE = "voucher_type in [%s]";

    private static final String FILTER_COOKING_TYPE = "cooking_type in [%s]";
    private static final String FILTER_DISHES_TYPE = "dishes_type in [%s]";
    private static final String FILTER_SURROUNDINGS = "original_surroundings in [%s]";
    private static final String FILTER_COUNTRY = "countrycode in [%s]";
    /**
     * The argument is used twice through %1$s, so "Bistro" becomes (name like Bistro OR chef like
     * Bistro).
     */
    private static final String FILTER_NAME = "(name like %1$s OR chef like %1$s)";

    /**
     * Installed by the constructor, so a builder whose countries are never set still filters on
     * these two codes.
     */
    private static final CountryCode[] DEFAULT_COUNTRIES = new CountryCode[]{CountryCode.FR, CountryCode.DE};

    /**
     * The flags below can only be turned on: each setter sets its flag to true and no member
     * resets it.
     */
    private String[] filter_poi_ids;
    private boolean filter_require_parking = false;
    private boolean filter_require_resas = false;
    private boolean filter_require_vouchers = false;
    private boolean filter_require_in_guide = false;
    private boolean filter_require_bib_gourmand = false;
    private boolean filter_require_plate = false;
    private boolean filter_require_isProVisibility = false;

    private String filterThematic;
    private Integer filter_min_price;
    private Integer filter_max_price;
    private Integer filter_price_below;
    private Integer filter_price_above;
    private String filter_name;
    private VoucherType[] voucherType;

    /**
     * The LinkedHashMap keeps keys in first-insert order, so countries come first; putting an
     * existing key again swaps its array but keeps its place. The Michelin stars entry is stored
     * here but rendered by getMichelinCriteriasFilters, not by addFilterLists.
     */
    private HashMap<String, SearchCriteria[]> criteriasByQuery = new LinkedHashMap<>();

    /**
     * When set, buildFilters appends the fixed group from getRestrictedParamsFilter as its last
     * AND operand.
     */
    private boolean isRestrictedSearch = false;

    public MRPoiRequestFiltersBuilder() {
        criteriasByQuery.put(FILTER_COUNTRY, DEFAULT_COUNTRIES);
    }

    /**
     * This type of search only retrieve POI which has:
     * <ul>
     * <li> The pro_visibility tag === 1
     * <li> Or the affiliated_resa === 1
     * <li> Or michelin following criterias are activated
     * <ul>
     * <li> - Michelin guide selection
     * <li> - Bib gourmand
     * <li> - Michelin plate
     * <li> - Michelin star
     * </ul>
     * </ul>
     *
     * @return MRPoiRequestFiltersBuilder
     */
    public MRPoiRequestFiltersBuilder setIsRestrictedSearch() {
        this.isRestrictedSearch = true;
        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireParking() {
        this.filter_require_parking = true;
        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireResas() {
        this.filter_require_resas = true;
        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireVouchers() {
        this.filter_require_vouchers = true;
        return this;
    }

    public MRPoiRequestFiltersBuilder setMinPrice(Integer min_price) {
        this.filter_min_price = min_price;
        return this;
    }

    /**
     * Filters vouchers by thematic.
     *
     * @param filterThematic thematic value
     */
    public MRPoiRequestFiltersBuilder setFilterThematic(String filterThematic) {
        this.filterThematic = filterThematic;
        return this;
    }

    public MRPoiRequestFiltersBuilder setMaxPrice(Integer max_price) {
        this.filter_max_price = max_price;
        return this;
    }

    public MRPoiRequestFiltersBuilder setPriceBelow(Integer max_price) {
        this.filter_price_below = max_price;
        return this;
    }

    public MRPoiRequestFiltersBuilder setPriceAbove(Integer min_price) {
        this.filter_price_above = min_price;
        return this;
    }

    public MRPoiRequestFiltersBuilder setName(String filter_name) {
        // A null or empty name is ignored and leaves any earlier name in place, so the name filter
        // can't be cleared this way.
        if (!TextUtils.isEmpty(filter_name)) this.filter_name = filter_name;
        return this;
    }

    // Filter by "michelin guide select" tag
    public MRPoiRequestFiltersBuilder setRequireInGuide() {
        this.filter_require_in_guide = true;
        return this;
    }

    // Filter by "bib gourmand" tag
    public MRPoiRequestFiltersBuilder setRequireBibGourmand() {
        this.filter_require_bib_gourmand = true;
        return this;
    }

    // Filter by "assiette" (plate) tag
    public MRPoiRequestFiltersBuilder setRequirePlate() {
        this.filter_require_plate = true;
        return this;
    }

    public MRPoiRequestFiltersBuilder setCountries(CountryCode... countries) {
        // Replaces the default list; with no arguments the array is empty and addFilterList skips
        // it, so no country clause is built.
        this.criteriasByQuery.put(FILTER_COUNTRY, countries);
        return this;
    }

    public MRPoiRequestFiltersBuilder setCountries(MRCountry... countries) {
        // Stored under the same key as the CountryCode overload, so whichever call runs last wins.
        this.criteriasByQuery.put(FILTER_COUNTRY, countries);
        return this;
    }

    public MRPoiRequestFiltersBuilder setMichelinStars(MichelinStars... stars) {
        this.criteriasByQuery.put(FILTER_MICHELIN_STARS, stars);
        return this;
    }

    public MRPoiRequestFiltersBuilder setVoucherType(VoucherType... types) {
        // Kept in a field, not in the map, because it belongs to the OR-joined voucher group
        // rather than to the AND-joined list filters.
        this.voucherType = types;
        return this;
    }

    public MRPoiRequestFiltersBuilder setDishesTypes(DishesType... types) {
        this.criteriasByQuery.put(FILTER_DISHES_TYPE, types);
        return this;
    }

    public MRPoiRequestFiltersBuilder setSurroundings(Surrounding... types) {
        this.criteriasByQuery.put(FILTER_SURROUNDINGS, types);
        return this;
    }

    public MRPoiRequestFiltersBuilder setCookingTypes(CookingType... types) {
        this.criteriasByQuery.put(FILTER_COOKING_TYPE, types);
        return this;
    }

    public MRPoiRequestFiltersBuilder setFilterPoiIds(String... ids) {
        // Ids are joined with commas as given, with no quoting or duplicate check.
        this.filter_poi_ids = ids;
        return this;
    }

    /**
     * A price bound counts only when it is non-null and above zero, so 0 or a negative value
     * switches it off. Example: min 10 and max 30 give price_min_gm21 eq 10 AND price_max_gm21 eq
     * 30. With no bound set, null is returned and buildFilters adds nothing.
     */
    protected String getPriceFilter() {
        StringBuilder filter = new StringBuilder();
        if (this.filter_min_price != null && this.filter_min_price > 0) {
            filter.append(String.format(FILTER_PRICE_MIN, this.filter_min_price));
        }
        if (this.filter_max_price != null && this.filter_max_price > 0) {
            addANDIfRequired(filter);
            filter.append(String.format(FILTER_PRICE_MAX, this.filter_max_price));
        }
        if (this.filter_price_below != null && this.filter_price_below > 0) {
            addANDIfRequired(filter);
            filter.append(String.format(FILTER_PRICE_BELOW, this.filter_price_below));
        }
        if (this.filter_price_above != null && this.filter_price_above > 0) {
            addANDIfRequired(filter);
            filter.append(String.format(FILTER_PRICE_ABOVE, this.filter_price_above));
        }
        if (TextUtils.isEmpty(filter.toString())) {
            return null;
        }
        return filter.toString();
    }

    /**
     * Any selected Michelin tags are joined with OR and wrapped in parentheses. Example: in-guide
     * plus stars ONE and TWO give (michelin_guide_selection eq 1 OR michelin_stars in [x,y]),
     * where x and y are the getValue results of those stars. With nothing selected, null is
     * returned.
     */
    protected String getMichelinCriteriasFilters() {
        StringBuilder filter = new StringBuilder("");
        if (this.filter_require_in_guide) {
            filter.append(FILTER_IN_GUIDE);
        }
        if (this.filter_require_bib_gourmand) {
            addORIfRequired(filter);
            filter.append(FILTER_BIB_GOURMAND);
        }
        if (this.filter_require_plate) {
            addORIfRequired(filter);
            filter.append(FILTER_PLATE);
        }
        // An empty stars array counts as unset, so the clause is never rendered as in [].
        if (criteriasByQuery.get(FILTER_MICHELIN_STARS) != null
                && criteriasByQuery.get(FILTER_MICHELIN_STARS).length > 0) {
            addORIfRequired(filter);
            StringBuilder starsValue = new StringBuilder();

            for (SearchCriteria otherFilter : criteriasByQuery.get(FILTER_MICHELIN_STARS)) {
                if (starsValue.length() > 0) starsValue.append(",");
                starsValue.append(otherFilter.getValue());
            }
            filter.append(String.format(FILTER_MICHELIN_STARS, starsValue));
        }
        if (TextUtils.isEmpty(filter.toString())) return null;
        return "(" + filter.toString() + ")";
    }


    /**
     * An empty string comes out only when every clause is missing, which needs the country list
     * cleared, because the default countries otherwise always add a clause. Each addFilter call
     * inserts " AND " only after earlier text, so the order of these calls is the order of the
     * clauses.
     */
    protected String buildFilters() {
        StringBuilder filtersBuilder = new StringBuilder("");
        addFilter(filtersBuilder, this.filter_require_parking, FILTER_WITH_PARKING);
        addFilter(filtersBuilder, this.filter_require_resas, FILTER_WITH_RESA);
        addFilter(filtersBuilder, getPriceFilter());
        addFilter(filtersBuilder, this.filter_name, FILTER_NAME);
        addFilter(filtersBuilder, getMichelinCriteriasFilters());
        addFilter(filtersBuilder, getVoucherCriteriaFilter());

        // Country, dishes, surroundings and cooking type lists
        addFilterLists(filtersBuilder);

        // A null or empty id array adds no clause.
        if (this.filter_poi_ids != null && this.filter_poi_ids.length > 0) {
            StringBuilder poiIds = new StringBuilder("");
            for (String id : this.filter_poi_ids) {
                if (poiIds.length() > 0) poiIds.append(",");
                poiIds.append(id);
            }
            addFilter(filtersBuilder, String.format(FILTER_POI_ID, poiIds));
        }
        // This group is ANDed with everything above it, so it narrows the results on top of any
        // Michelin or reservation filters already set.
        if (this.isRestrictedSearch) {
            addFilter(filtersBuilder, getRestrictedParamsFilter());
        }
        return filtersBuilder.toString();
    }

    /**
     * This type of search only retrieve POI which has:
     * <ul>
     * <li> The pro_visibility tag === 1
     * <li> Or the affiliated_resa === 1
     * <li> Or michelin criterias are activated
     * <ul>
     * <li> - Michelin guide selection
     * <li> - Bib gourmand
     * <li> - Michelin plate
     * <li> - Michelin star
     * </ul>
     * </ul>
     *
     * @return restricted search filter
     */
    private String getRestrictedParamsFilter() {
        // The output is the same on every call and does not depend on the builder's fields; it ORs
        // pro visibility, reservation, guide, bib, plate and one to three stars.
        StringBuilder filter = new StringBuilder("");

        // The buffer is still empty here, so this first call appends nothing; the later calls add
        // the OR separators.
        addORIfRequired(filter);
        filter.append(FILTER_WITH_PRO_VISIBILITY);
        addORIfRequired(filter);
        filter.append(FILTER_WITH_RESA);
        addORIfRequired(filter);
        filter.append(FILTER_IN_GUIDE);
        addORIfRequired(filter);
        filter.append(FILTER_BIB_GOURMAND);
        addORIfRequired(filter);
        filter.append(FILTER_PLATE);
        addORIfRequired(filter);
        StringBuilder michelinStarsValue = new StringBuilder();
        ArrayList<MichelinStars> stars = new ArrayList<MichelinStars>();
        stars.add(MichelinStars.ONE);
        stars.add(MichelinStars.TWO);
        stars.add(MichelinStars.THREE);

        for (MichelinStars otherFilter : stars) {
            if (michelinStarsValue.length() > 0) michelinStarsValue.append(",");
            michelinStarsValue.append(otherFilter.getValue());
        }
        filter.append(String.format(FILTER_MICHELIN_STARS, michelinStarsValue));
        return "(" + filter.toString() + ")";
    }

    /**
     * Voucher related filters ( vouchers, voucher type and vouchers thematics)
     *
     * @return voucher filter, or null if none is set
     */
    private String getVoucherCriteriaFilter() {
        StringBuilder filter = new StringBuilder("");
        // The buffer is empty at this point, so neither the OR call nor the AND check inside
        // addFilter writes a separator, and the thematic becomes the first alternative.
        if (this.filterThematic != null) {
            addORIfRequired(filter);
            addFilter(filter, this.filterThematic, FILTER_THEMATICS);
        }
        if (this.filter_require_vouchers) {
            addORIfRequired(filter);
            filter.append(FILTER_WITH_VOUCHERS);
        }
        if (this.voucherType != null && this.voucherType.length > 0) {
            addORIfRequired(filter);
            filter.append(String.format(FILTER_VOUCHER_TYPE, implodeCriterias(this.voucherType)));
        }
        // Example: requireVouchers with thematic "x" gives (vouchers_thematics eq x OR vouchers is
        // not null); with none of the three set, null is returned.
        if (filter.toString().length() == 0) return null;
        return "(" + filter.toString() + ")";
    }

    private void addFilterLists(StringBuilder filtersToUpdate) {
        for (String query : criteriasByQuery.keySet()) {
            // The comparison is by reference, and it matches because the key was stored from this
            // same constant.
            if (query == FILTER_MICHELIN_STARS) continue;
            addFilterList(filtersToUpdate, criteriasByQuery.get(query), query);
        }
    }

    /**
     * Null and empty arrays are skipped, so no list clause ever comes out as in [].
     */
    private void addFilterList(StringBuilder filtersToUpdate, SearchCriteria[] filter, String query) {
        if (filter != null && filter.length > 0) {
            addFilter(filtersToUpdate, String.format(query, implodeCriterias(filter)));
        }
    }

    /**
     * Joins each criterion's getValue result with commas and no spaces; an empty array gives an
     * empty builder.
     */
    private StringBuilder implodeCriterias(SearchCriteria[] filter) {
        StringBuilder filterValue = new StringBuilder("");
        for (SearchCriteria i : filter) {
            if (filterValue.length() > 0) filterValue.append(",");
            filterValue.append(i.getValue());
        }
        return filterValue;
    }

    private void addFilter(StringBuilder filtersToUpdate, boolean usePresetFilter, String filter) {
        if (usePresetFilter) addFilter(filtersToUpdate, filter);
    }

    /**
     * The value is put into the template with String.format; the template is skipped only when the
     * value is null, and an empty string would still be formatted.
     */
    private void addFilter(StringBuilder filtersToUpdate, Object notNullCriteria, String filter) {
        if (notNullCriteria != null) {
            addANDIfRequired(filtersToUpdate);
            filtersToUpdate.append(String.format(filter, notNullCriteria));
        }
    }

    /**
     * Appends the clause exactly as given, so the callers return null, not an empty string, to
     * mean no clause.
     */
    private void addFilter(StringBuilder filtersToUpdate, String filter) {
        if (filter != null) {
            addANDIfRequired(filtersToUpdate);
            filtersToUpdate.append(filter);
        }
    }

    /**
     * A separator is written only after earlier text, so the first clause has no leading AND.
     */
    private void addANDIfRequired(StringBuilder filter) {
        if (filter.length() > 0) {
            filter.append(" AND ");
        }
    }

    /**
     * Same rule as addANDIfRequired, but for alternatives inside one parenthesized group.
     */
    private void addORIfRequired(StringBuilder filter) {
        if (filter.length() > 0) {
            filter.append(" OR ");
        }
    }
}
