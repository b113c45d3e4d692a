/*
 * Holds one place's datasheet as decoded from JSON, with each annotated field bound by Gson's
 * SerializedName to the key shown, and offers getters, setters and a toString dump. Several keys
 * carry raw XML strings: access, closures, extended items, opening-time details, prices, text
 * menus and vouchers. For each of these, a getter passes the string to a parser from the
 * xml.parser package and keeps the result in a companion field that has no annotation. Only
 * getPack_id re-parses on every call; the other getters parse on first use and then return the
 * stored result as is, and the raw setters do not clear it. The address and city getters prefer
 * the formatted lines and keep only the text before the first pipe.
 */
package com.garvetor.poi.mr.business;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.AccessXMLParser;
import com.garvetor.poi.mr.xml.parser.ClosureXMLParser;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.garvetor.poi.mr.xml.parser.PackXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

/**
 * Fields are public as well as exposed through accessors, so other code can read or write them
 * directly; reading a cache field directly skips the parse that the matching getter would perform,
 * and yields null if no getter has run yet.
 */
public class MRDatasheet {
    @SerializedName("name")
    public String name;

    @SerializedName("nb_recommended")
    public int nbRecommended;

    @SerializedName("nb_reviews")
    public int nbReviews;

    @SerializedName("assiette")
    public int plate;

    /**
     * Private and without a setter, so it is filled only by Gson's reflective decoding;
     * getResgrFullDescription is its sole reader.
     */
    @SerializedName("description_2")
    private String resgrFullDescription;

    /**
     * Private text read only through getOpeningTimesTxt; it comes from a different key than
     * openingTimes and is never parsed.
     */
    @SerializedName("opening_times_txt")
    private String opening_times_txt;

    /**
     * Read only through getVouchersThematics; nothing in this class parses it or ties it to the
     * voucher lists.
     */
    @SerializedName("vouchers_thematics")
    private String vouchersThematics;

    @SerializedName("address")
    public String address;

    /**
     * Raw XML for access information; getAccessList turns it into accessList on demand.
     */
    @SerializedName("access")
    public String access;

    /**
     * Cache for the parsed access list; null means not parsed yet or the last parse failed, and
     * either case makes the next getAccessList call try again.
     */
    public List<Access> accessList;

    @SerializedName("admin_id")
    public String adminIds;

    @SerializedName("affiliated_resa")
    public int affiliatedResa;

    @SerializedName("air_conditioning")
    public int airConditionning;

    @SerializedName("avg_price_per_person")
    public float avgPrice;

    @SerializedName("avg_rating")
    public float avgRating;

    @SerializedName("avg_rating_adjusted")
    public float avgRatingAdjusted;

    @SerializedName("banquets")
    public int banquets;

    @SerializedName("bib_gourmand")
    public int bibGourmand;

    @SerializedName("bib_hotel")
    public int bibHotel;

    @SerializedName("categories_full_ranges")
    public int categoriesFullRanges;

    @SerializedName("budget")
    public float budget;

    @SerializedName("chain")
    public String chain;

    @SerializedName("chef")
    public String chef;

    @SerializedName("chef_words")
    public String chefWords;

    @SerializedName("city")
    public String city;

    /**
     * Raw XML behind getClosureList, which parses it into closureList.
     */
    @SerializedName("closures")
    public String closuresXmlRaw;

    /**
     * Cache for the parsed closures, with the same null-means-retry rule as accessList.
     */
    public List<Closure> closureList;

    @SerializedName("cooking_type")
    public String cookingTypes;

    @SerializedName("corporate_name")
    public String corporateName;

    /**
     * Starts as an empty string, so getCountry returns "" rather than null when the JSON has no
     * country key and setCountry has not been called.
     */
    @SerializedName("country")
    public String country = "";

    @SerializedName("currency")
    public String currency;

    /**
     * Decoded by Gson straight into MRMedia objects, with no XML parsing step in this class.
     */
    @SerializedName("medias")
    public List<MRMedia> medias;

    @SerializedName("data_schema_version_compliance")
    public String dataSchemaVersionCompliance;

    @SerializedName("dishes_type")
    public String dishesType;

    @SerializedName("description")
    public String description;

    @SerializedName("description.PRO")
    public String descriptionPro;

    @SerializedName("description.RESGR")
    public String descriptionRESGR;

    @SerializedName("disabled_rooms")
    public int disabledRooms;

    @SerializedName("eat_late")
    public int eatLate;

    @SerializedName("email")
    public String email;

    /**
     * Raw XML from which getPack_id derives the pack type; unlike the other raw fields its parsed
     * result is not kept as a cache, because getPack_id parses it again on every call.
     */
    @SerializedName("extended_items")
    public String extendedItemsXmlRaw;

    /**
     * Starts as UNDEFINED_PACK and keeps that value while extendedItemsXmlRaw is empty or its
     * parse throws; otherwise each getPack_id call overwrites it.
     */
    public PackType pack_id = PackType.UNDEFINED_PACK;

    @SerializedName("facilities_general")
    public String facilitiesGeneral;

    @SerializedName("facilities")
    public String facilities;

    /**
     * Pipe-separated text whose first segment getAddress returns in place of address whenever this
     * field is not null.
     */
    @SerializedName("formated_address_line")
    public String formatedAddressLine;

    /**
     * Pipe-separated text whose first segment getCity returns in place of city whenever this field
     * is not null.
     */
    @SerializedName("formated_city_line")
    public String formatedCityLine;

    @SerializedName("good_value_menu")
    public int goodValueMenu;

    @SerializedName("gap_rating_adjusted")
    public String gapRatingAdjusted;

    @SerializedName("garden")
    public int garden;

    @SerializedName("good_plan")
    public int goodPlan;

    @SerializedName("group")
    public int group;

    @SerializedName("has_description")
    public int hasDescription;

    @SerializedName("has_news")
    public int hasNews;

    @SerializedName("has_promo")
    public int hasPromo;

    @SerializedName("interesting_wine_list")
    public int interestingWineList;

    @SerializedName("languages")
    public String languages;

    @SerializedName("last_photo_submitted_date")
    public String lastPhotoSubmitedDate;

    @SerializedName("last_review_submitted_date")
    public String lastReviewSubmittedDate;

    @SerializedName("latitude")
    public float latitude;

    @SerializedName("longitude")
    public float longitude;

    @SerializedName("local_phone")
    public String localPhone;

    @SerializedName("local_fax")
    public String localFax;

    @SerializedName("main_photo")
    public String mainPhoto;

    @SerializedName("meal_price")
    public String mealPrice;

    @SerializedName("meals_in_garden")
    public int mealsInGarden;

    @SerializedName("nb_price_per_person")
    public int nbPricePerPerson;

    @SerializedName("no_dog")
    public int noDog;

    @SerializedName("michelin_guide_selection")
    public int michelinGuideSelection;

    @SerializedName("michelin_stars")
    public int michelinStars;

    @SerializedName("millesime")
    public String millesime;

    /**
     * Plain opening-times text returned untouched; the structured form comes from the
     * opening_times_details key below.
     */
    @SerializedName("opening_times")
    public String openingTimes;

    /**
     * Raw XML that getOpeningTimesDetailsList parses into a map.
     */
    @SerializedName("opening_times_details")
    public String openingTimesDetailsXmlRaw;

    /**
     * Parsed opening details keyed by string, filled on the first successful
     * getOpeningTimesDetailsList call.
     */
    public Map<String, OpeningDetail> openingTimesDetailsList;

    @SerializedName("original_surroundings")
    public String originalSurroundings;

    @SerializedName("parking")
    public int parking;

    @SerializedName("payment_mod")
    public String paymentMod;

    @SerializedName("phone")
    public String phone;

    @SerializedName("pleasant")
    public int pleasant;

    @SerializedName("postcode")
    public String postcode;

    @SerializedName("price_max_gm21")
    public float priceMax;

    @SerializedName("price_min_gm21")
    public float priceMin;

    @SerializedName("price_range")
    public String priceRange;

    /**
     * Raw XML that getMenuPrices parses into a Prices object.
     */
    @SerializedName("prices")
    public String pricesXmlRaw;

    /**
     * Cached Prices object, null until getMenuPrices succeeds once.
     */
    public Prices menuPrices;

    @SerializedName("private_room")
    public int privateRoom;

    @SerializedName("pro_visibility")
    public int proVisibility;

    @SerializedName("provider")
    public String provider;

    @SerializedName("ref_lieu")
    public String refLieu;

    @SerializedName("resa_provider")
    public String resaProvider;

    @SerializedName("services")
    public String services;

    @SerializedName("specialite")
    public String specialite;

    @SerializedName("specialite.PRO")
    public String specialitePRO;

    @SerializedName("specialite.RESGR")
    public String specialiteRESGR;

    /**
     * Raw XML that getMenusList parses into menu items.
     */
    @SerializedName("text_menu")
    public String textMenusXmlRaw;

    /**
     * Cached menu items, null until getMenusList succeeds once.
     */
    public List<GM21MenuItem> menusList;

    @SerializedName("valet")
    public int valet;

    /**
     * One raw voucher string feeds two separate caches, vouchersList and vouchersLiveBookingList,
     * each built by a different parser.
     */
    @SerializedName("vouchers")
    public String vouchersXmlRaw;

    public List<Voucher> vouchersList;

    public List<Voucher> vouchersLiveBookingList;

    @SerializedName("voucher_provider")
    public String voucherProvider;

    @SerializedName("web")
    public String web;

    public String getAccess() {
        return access;
    }

    /**
     * Returns null when access is null or empty, without looking at accessList, so a list stored
     * through setAccessList stays hidden until access holds text. Otherwise the first call parses
     * access and caches the result, and later calls return that cached list even if access has
     * changed since.
     */
    public List<com.garvetor.poi.mr.xml.business.Access> getAccessList() {
        if (TextUtils.isEmpty(access)) return null;
        if (accessList == null) {
            try {
                accessList = AccessXMLParser.getAccessList(access);
            } catch (Exception e) {
                // Any exception, checked or runtime, is printed and turned into a null result;
                // accessList stays null, so the next call runs the parse again.
                e.printStackTrace();
                return null;
            }
        }
        return accessList;
    }

    /**
     * Picks the street line. A null formatedAddressLine falls back to address; otherwise the text
     * before the first pipe is returned, so "12 Main St|2nd floor" gives "12 Main St", and a line
     * with no pipe is returned whole.
     */
    public String getAddress() {
        // Goes through the getter rather than the field, so an override of getFormatedAddressLine
        // in a subclass changes what this method returns.
        if (getFormatedAddressLine() == null) return address;
        // split takes a regular expression, so the pipe must be escaped; an unescaped "|" matches
        // the empty string and would split between every character, returning only the first
        // letter.
        if (getFormatedAddressLine().contains("|"))
            return getFormatedAddressLine().split("\\|")[0];
        return getFormatedAddressLine();
    }

    public String getAdminIds() {
        return adminIds;
    }

    public int getAffiliatedResa() {
        return affiliatedResa;
    }

    public int getAirConditionning() {
        return airConditionning;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public float getAvgRatingAdjusted() {
        return avgRatingAdjusted;
    }

    public int getBanquets() {
        return banquets;
    }

    public int getBibGourmand() {
        return bibGourmand;
    }

    public int getBibHotel() {
        return bibHotel;
    }

    public int getCategoriesFullRanges() {
        return categoriesFullRanges;
    }

    public float getBudget() {
        return budget;
    }

    public String getChain() {
        return chain;
    }

    public String getChef() {
        return chef;
    }

    public String getChefWords() {
        return chefWords;
    }

    public String getDishesType() {
        return dishesType;
    }

    public String getOriginalSurroundings() {
        return originalSurroundings;
    }

    /**
     * Applies the getAddress rule to formatedCityLine and city, reading the fields directly, so
     * "Lyon|Rhone" gives "Lyon" and a null formatted line gives city.
     */
    public String getCity() {
        if (formatedCityLine == null) return city;
        if (formatedCityLine.contains("|"))
            return formatedCityLine.split("\\|")[0];
        return formatedCityLine;
    }

    public String getClosuresXmlRaw() {
        return closuresXmlRaw;
    }

    /**
     * Follows the getAccessList pattern on closuresXmlRaw: null for empty input, a single parse
     * into closureList, and on any exception the error is printed, null is returned and the cache
     * stays empty so the parse can be retried.
     */
    public List<com.garvetor.poi.mr.xml.business.Closure> getClosureList() {
        if (TextUtils.isEmpty(closuresXmlRaw)) return null;
        if (closureList == null) {
            try {
                closureList = ClosureXMLParser.getClosureList(closuresXmlRaw);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return closureList;
    }

    public String getCookingTypes() {
        return cookingTypes;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public String getCountry() {
        return country;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDataSchemaVersionCompliance() {
        return dataSchemaVersionCompliance;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionPro() {
        return descriptionPro;
    }

    public String getDescriptionRESGR() {
        return descriptionRESGR;
    }

    public int getDisabledRooms() {
        return disabledRooms;
    }

    public int getEatLate() {
        return eatLate;
    }

    public String getEmail() {
        return email;
    }

    public String getExtendedItemsXmlRaw() {
        return extendedItemsXmlRaw;
    }

    /**
     * Re-parses extendedItemsXmlRaw on every call while it is non-empty, so a value given to
     * setPack_id lasts only while that raw string is empty, and each call with XML present pays
     * the parse cost again.
     */
    public PackType getPack_id() {
        if (!TextUtils.isEmpty(extendedItemsXmlRaw)) {
            try {
                pack_id = PackXMLParser.getPack(extendedItemsXmlRaw);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }
        }
        return pack_id;
    }

    public String getFacilitiesGeneral() {
        return facilitiesGeneral;
    }

    public String getFacilities() {
        return facilities;
    }

    public String getFormatedAddressLine() {
        return formatedAddressLine;
    }

    public String getFormatedCityLine() {
        return formatedCityLine;
    }

    public int getGoodValueMenu() {
        return goodValueMenu;
    }

    public String getGapRatingAdjusted() {
        return gapRatingAdjusted;
    }

    public int getGarden() {
        return garden;
    }

    public int getGoodPlan() {
        return goodPlan;
    }

    public int getGroup() {
        return group;
    }

    public int getHasDescription() {
        return hasDescription;
    }

    public int getHasPromo() {
        return hasPromo;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLastPhotoSubmitedDate() {
        return lastPhotoSubmitedDate;
    }

    public String getLastReviewSubmittedDate() {
        return lastReviewSubmittedDate;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getLocalFax() {
        return localFax;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getMealPrice() {
        return mealPrice;
    }

    public int getMealsInGarden() {
        return mealsInGarden;
    }

    public String getName() {
        return name;
    }

    public int getNbPricePerPerson() {
        return nbPricePerPerson;
    }

    public int getNbRecommended() {
        return nbRecommended;
    }

    public int getNbReviews() {
        return nbReviews;
    }

    public int getNoDog() {
        return noDog;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public String getOpeningTimesDetailsXmlRaw() {
        return openingTimesDetailsXmlRaw;
    }

    /**
     * Parses openingTimesDetailsXmlRaw once into a map cached in openingTimesDetailsList; empty
     * raw text gives null whatever the cache holds.
     */
    public Map<String, OpeningDetail> getOpeningTimesDetailsList() {
        if (TextUtils.isEmpty(openingTimesDetailsXmlRaw)) return null;
        if (openingTimesDetailsList == null) {
            try {
                openingTimesDetailsList = OpeningTimesDetailsXMLParser.getOpeningsObjectList(openingTimesDetailsXmlRaw);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return openingTimesDetailsList;
    }

    public int getParking() {
        return parking;
    }

    public String getPaymentMod() {
        return paymentMod;
    }

    public int getHasNews() {
        return hasNews;
    }

    public String getPhone() {
        return phone;
    }

    public int getPleasant() {
        return pleasant;
    }

    public String getPostcode() {
        return postcode;
    }

    public float getPriceMax() {
        return priceMax;
    }

    public float getPriceMin() {
        return priceMin;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String getPricesXmlRaw() {
        return pricesXmlRaw;
    }

    /**
     * Parses pricesXmlRaw once through MenuXMLParser and keeps the Prices object. An
     * XPathExpressionException is printed and gives null, leaving menuPrices null so a later call
     * parses again.
     */
    public Prices getMenuPrices() {
        if (TextUtils.isEmpty(pricesXmlRaw)) return null;
        if (menuPrices == null) {
            try {
                menuPrices = MenuXMLParser.getMenuPrices(pricesXmlRaw);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                return null;
            }
        }
        return menuPrices;
    }

    public int getPrivateRoom() {
        return privateRoom;
    }

    public int getProVisibility() {
        return proVisibility;
    }

    public String getProvider() {
        return provider;
    }

    public String getRefLieu() {
        return refLieu;
    }

    public String getResaProvider() {
        return resaProvider;
    }

    public String getServices() {
        return services;
    }

    public String getSpecialite() {
        return specialite;
    }

    public String getSpecialitePRO() {
        return specialitePRO;
    }

    public String getSpecialiteRESGR() {
        return specialiteRESGR;
    }

    public String getTextMenusXmlRaw() {
        return textMenusXmlRaw;
    }

    /**
     * Same caching as getMenuPrices, but for textMenusXmlRaw through getMenus. The false argument
     * is fixed, so the cached list always reflects that single kind of call.
     */
    public List<GM21MenuItem> getMenusList() {
        if (TextUtils.isEmpty(textMenusXmlRaw)) return null;
        if (menusList == null) {
            try {
                menusList = MenuXMLParser.getMenus(textMenusXmlRaw, false);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                return null;
            }
        }
        return menusList;
    }

    public int getValet() {
        return valet;
    }

    public String getVouchersXmlRaw() {
        return vouchersXmlRaw;
    }

    /**
     * Reads the same vouchersXmlRaw as getVouchersList but through LivebookingVouchersXMLParser,
     * caching into its own field. The two lists are therefore parsed and cached independently, and
     * calling one getter does not fill the other.
     */
    public List<Voucher> getVouchersLiveBookingList() {
        if (TextUtils.isEmpty(vouchersXmlRaw)) return null;
        if (vouchersLiveBookingList == null) {
            try {
                vouchersLiveBookingList = LivebookingVouchersXMLParser.getVouchers(vouchersXmlRaw);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                return null;
            }
        }
        return vouchersLiveBookingList;
    }

    /**
     * Parses the vouchers with VouchersXMLParser. An XPathExpressionException gives null and keeps
     * vouchersList empty for a retry, and an empty vouchersXmlRaw makes both voucher getters
     * return null.
     */
    public List<Voucher> getVouchersList() {
        if (TextUtils.isEmpty(vouchersXmlRaw)) return null;
        if (vouchersList == null) {
            try {
                vouchersList = VouchersXMLParser.getVouchers(vouchersXmlRaw);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                return null;
            }
        }
        return vouchersList;
    }

    public String getVoucherProvider() {
        return voucherProvider;
    }

    public String getWeb() {
        return web;
    }

    public List<MRMedia> getMedias() {
        return medias;
    }

    public int getMichelinStars() {
        return michelinStars;
    }

    public int getMichelinGuideSelection() {
        return michelinGuideSelection;
    }

    public int getInterestingWineList() {
        return interestingWineList;
    }

    public String getMillesime() {
        return millesime;
    }

    /**
     * Builds text to append after a label. A null or empty millesime gives "", and anything else
     * gets one leading space, so "X" gives " X" and callers can concatenate without checking.
     */
    public String getMillesimeSuffixe() {
        return TextUtils.isEmpty(millesime) ? "" : " " + millesime;
    }

    /**
     * Reads the cache fields directly rather than through their getters, so parsed lists, maps and
     * prices print as null until a getter has filled them, and pack_id shows its stored value
     * without a parse. The last three entries go through getters that only return fields, so
     * building this string triggers no XML parsing. Some fields, such as bibGourmand, bibHotel,
     * medias and michelinStars, are not included.
     */
    @Override
    public String toString() {
        return "MRDatasheet{" +
                "access='" + access + '\'' +
                ", accessList=" + accessList +
                ", address='" + address + '\'' +
                ", adminIds='" + adminIds + '\'' +
                ", affiliatedResa=" + affiliatedResa +
                ", airConditionning=" + airConditionning +
                ", avgPrice=" + avgPrice +
                ", avgRating=" + avgRating +
                ", avgRatingAdjusted=" + avgRatingAdjusted +
                ", banquets=" + banquets +
                ", budget=" + budget +
                ", chain='" + chain + '\'' +
                ", chef='" + chef + '\'' +
                ", chefWords='" + chefWords + '\'' +
                ", city='" + city + '\'' +
                ", closuresXmlRaw='" + closuresXmlRaw + '\'' +
                ", closureList=" + closureList +
                ", cookingTypes='" + cookingTypes + '\'' +
                ", corporateName='" + corporateName + '\'' +
                ", country='" + country + '\'' +
                ", currency='" + currency + '\'' +
                ", dataSchemaVersionCompliance='" + dataSchemaVersionCompliance + '\'' +
                ", description='" + description + '\'' +
                ", descriptionPro='" + descriptionPro + '\'' +
                ", disabledRooms=" + disabledRooms +
                ", eatLate=" + eatLate +
                ", extendedItemsXmlRaw='" + extendedItemsXmlRaw + '\'' +
                ", pack_id=" + pack_id +
                ", facilitiesGeneral='" + facilitiesGeneral + '\'' +
                ", formatedAddressLine='" + formatedAddressLine + '\'' +
                ", formatedCityLine='" + formatedCityLine + '\'' +
                ", gapRatingAdjusted='" + gapRatingAdjusted + '\'' +
                ", garden=" + garden +
                ", goodPlan=" + goodPlan +
                ", group=" + group +
                ", hasDescription=" + hasDescription +
                ", hasPromo=" + hasPromo +
                ", languages='" + languages + '\'' +
                ", lastPhotoSubmitedDate='" + lastPhotoSubmitedDate + '\'' +
                ", lastReviewSubmittedDate='" + lastReviewSubmittedDate + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localPhone='" + localPhone + '\'' +
                ", localFax='" + localFax + '\'' +
                ", mealPrice='" + mealPrice + '\'' +
                ", mealsInGarden=" + mealsInGarden +
                ", name='" + name + '\'' +
                ", nbPricePerPerson=" + nbPricePerPerson +
                ", nbRecommended=" + nbRecommended +
                ", nbReviews=" + nbReviews +
                ", noDog=" + noDog +
                ", openingTimesDetailsXmlRaw='" + openingTimesDetailsXmlRaw + '\'' +
                ", openingTimesDetailsList=" + openingTimesDetailsList +
                ", parking=" + parking +
                ", paymentMod='" + paymentMod + '\'' +
                ", phone='" + phone + '\'' +
                ", postcode='" + postcode + '\'' +
                ", priceMax=" + priceMax +
                ", priceMin=" + priceMin +
                ", priceRange='" + priceRange + '\'' +
                ", pricesXmlRaw='" + pricesXmlRaw + '\'' +
                ", menuPrices=" + menuPrices +
                ", privateRoom=" + privateRoom +
                ", proVisibility=" + proVisibility +
                ", provider='" + provider + '\'' +
                ", refLieu='" + refLieu + '\'' +
                ", resaProvider='" + resaProvider + '\'' +
                ", services='" + services + '\'' +
                ", specialites='" + specialite + '\'' +
                ", textMenusXmlRaw='" + textMenusXmlRaw + '\'' +
                ", menusList=" + menusList +
                ", valet=" + valet +
                ", vouchersXmlRaw='" + vouchersXmlRaw + '\'' +
                ", vouchersList=" + vouchersList +
                ", vouchersLiveBookingList=" + vouchersLiveBookingList +
                ", voucherProvider='" + voucherProvider + '\'' +
                ", web='" + web + '\'' +
                ", ResgrFullDescription='" + getResgrFullDescription() + '\'' +
                ", getOpeningTimes='" + getOpeningTimesTxt() + '\'' +
                ", plate='" + getPlate() + '\'' +
                '}';
    }

    /**
     * Replaces only the raw text; an accessList parsed earlier stays cached, and getAccessList
     * keeps returning it until setAccessList(null) clears it.
     */
    public void setAccess(String access) {
        this.access = access;
    }

    public void setMedias(List<MRMedia> medias) {
        this.medias = medias;
    }

    public void setMichelinGuideSelection(int michelinGuideSelection) {
        this.michelinGuideSelection = michelinGuideSelection;
    }

    public void setMichelinStars(int michelinStars) {
        this.michelinStars = michelinStars;
    }

    /**
     * Stores a list that getAccessList returns instead of parsing, but only while access is
     * non-empty; passing null forces the next getAccessList call to parse access again.
     */
    public void setAccessList(List<Access> accessList) {
        this.accessList = accessList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdminIds(String adminIds) {
        this.adminIds = adminIds;
    }

    public void setAffiliatedResa(int affiliatedResa) {
        this.affiliatedResa = affiliatedResa;
    }

    public void setAirConditionning(int airConditionning) {
        this.airConditionning = airConditionning;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public void setAvgRatingAdjusted(float avgRatingAdjusted) {
        this.avgRatingAdjusted = avgRatingAdjusted;
    }

    public void setBanquets(int banquets) {
        this.banquets = banquets;
    }

    public void setBibGourmand(int bibGourmand) {
        this.bibGourmand = bibGourmand;
    }

    public void setBibHotel(int bibHotel) {
        this.bibHotel = bibHotel;
    }

    public void setCategoriesFullRanges(int categoriesFullRanges) {
        this.categoriesFullRanges = categoriesFullRanges;
    }

    public void setBudget(float budget) {
        this.budget = budget;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public void setChef(String chef) {
        this.chef = chef;
    }

    public void setChefWords(String chefWords) {
        this.chefWords = chefWords;
    }

    public void setDishesType(String dishesType) {
        this.dishesType = dishesType;
    }

    public void setOriginalSurroundings(String originalSurroundings) {
        this.originalSurroundings = originalSurroundings;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Leaves closureList untouched, so follow this with setClosureList(null) for the new XML to be
     * parsed.
     */
    public void setClosuresXmlRaw(String closuresXmlRaw) {
        this.closuresXmlRaw = closuresXmlRaw;
    }

    /**
     * Follows the same rules as setAccessList: the stored list is returned only while
     * closuresXmlRaw is non-empty, and null triggers a fresh parse.
     */
    public void setClosureList(List<Closure> closureList) {
        this.closureList = closureList;
    }

    public void setCookingTypes(String cookingTypes) {
        this.cookingTypes = cookingTypes;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    /**
     * Accepts null, which replaces the empty-string default that getCountry would otherwise
     * return.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public void setDataSchemaVersionCompliance(String dataSchemaVersionCompliance) {
        this.dataSchemaVersionCompliance = dataSchemaVersionCompliance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionPro(String descriptionPro) {
        this.descriptionPro = descriptionPro;
    }

    public void setDescriptionRESGR(String descriptionRESGR) {
        this.descriptionRESGR = descriptionRESGR;
    }

    public void setDisabledRooms(int disabledRooms) {
        this.disabledRooms = disabledRooms;
    }

    public void setEatLate(int eatLate) {
        this.eatLate = eatLate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes effect at the next getPack_id call, since pack_id is derived again from this text each
     * time rather than cached.
     */
    public void setExtendedItemsXmlRaw(String extendedItemsXmlRaw) {
        this.extendedItemsXmlRaw = extendedItemsXmlRaw;
    }

    /**
     * The stored value is returned by getPack_id only while extendedItemsXmlRaw is null or empty;
     * otherwise the next call overwrites it from the XML.
     */
    public void setPack_id(PackType pack_id) {
        this.pack_id = pack_id;
    }

    public void setFacilitiesGeneral(String facilitiesGeneral) {
        this.facilitiesGeneral = facilitiesGeneral;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    /**
     * Setting a non-null value makes getAddress ignore address; setting null restores the fallback
     * to address.
     */
    public void setFormatedAddressLine(String formatedAddressLine) {
        this.formatedAddressLine = formatedAddressLine;
    }

    /**
     * Setting a non-null value makes getCity ignore city; setting null restores the fallback to
     * city.
     */
    public void setFormatedCityLine(String formatedCityLine) {
        this.formatedCityLine = formatedCityLine;
    }

    public void setGoodValueMenu(int goodValueMenu) {
        this.goodValueMenu = goodValueMenu;
    }

    public void setGapRatingAdjusted(String gapRatingAdjusted) {
        this.gapRatingAdjusted = gapRatingAdjusted;
    }

    public void setGarden(int garden) {
        this.garden = garden;
    }

    public void setGoodPlan(int goodPlan) {
        this.goodPlan = goodPlan;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHasDescription(int hasDescription) {
        this.hasDescription = hasDescription;
    }

    public void setHasPromo(int hasPromo) {
        this.hasPromo = hasPromo;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLastPhotoSubmitedDate(String lastPhotoSubmitedDate) {
        this.lastPhotoSubmitedDate = lastPhotoSubmitedDate;
    }

    public void setLastReviewSubmittedDate(String lastReviewSubmittedDate) {
        this.lastReviewSubmittedDate = lastReviewSubmittedDate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
    }

    public void setLocalFax(String localFax) {
        this.localFax = localFax;
    }

    public void setMealPrice(String mealPrice) {
        this.mealPrice = mealPrice;
    }

    public void setMealsInGarden(int mealsInGarden) {
        this.mealsInGarden = mealsInGarden;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNbPricePerPerson(int nbPricePerPerson) {
        this.nbPricePerPerson = nbPricePerPerson;
    }

    public void setNbRecommended(int nbRecommended) {
        this.nbRecommended = nbRecommended;
    }

    public void setNbReviews(int nbReviews) {
        this.nbReviews = nbReviews;
    }

    public void setNoDog(int noDog) {
        this.noDog = noDog;
    }

    /**
     * Does not reset openingTimesDetailsList; pair it with setOpeningTimesDetailsList(null) so the
     * new XML is parsed.
     */
    public void setOpeningTimesDetailsXmlRaw(String openingTimesDetailsXmlRaw) {
        this.openingTimesDetailsXmlRaw = openingTimesDetailsXmlRaw;
    }

    public void setOpeningTimes(String openingTimes) {
        this.openingTimes = openingTimes;
    }

    public void setOpeningTimesDetailsList(Map<String, OpeningDetail> openingTimesDetailsList) {
        this.openingTimesDetailsList = openingTimesDetailsList;
    }

    public void setParking(int parking) {
        this.parking = parking;
    }

    public void setPaymentMod(String paymentMod) {
        this.paymentMod = paymentMod;
    }

    public void setHasNews(int hasNews) {
        this.hasNews = hasNews;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPleasant(int pleasant) {
        this.pleasant = pleasant;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPriceMax(float priceMax) {
        this.priceMax = priceMax;
    }

    public void setPriceMin(float priceMin) {
        this.priceMin = priceMin;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    /**
     * Leaves menuPrices as it is; clear it with setMenuPrices(null) for getMenuPrices to parse the
     * new text.
     */
    public void setPricesXmlRaw(String pricesXmlRaw) {
        this.pricesXmlRaw = pricesXmlRaw;
    }

    public void setMenuPrices(Prices menuPrices) {
        this.menuPrices = menuPrices;
    }

    public void setPrivateRoom(int privateRoom) {
        this.privateRoom = privateRoom;
    }

    public void setProVisibility(int proVisibility) {
        this.proVisibility = proVisibility;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRefLieu(String refLieu) {
        this.refLieu = refLieu;
    }

    public void setResaProvider(String resaProvider) {
        this.resaProvider = resaProvider;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setSpecialite(String specialite) {
        this.specialite = specialite;
    }

    public void setSpecialitePRO(String specialitePRO) {
        this.specialitePRO = specialitePRO;
    }

    public void setSpecialiteRESGR(String specialiteRESGR) {
        this.specialiteRESGR = specialiteRESGR;
    }

    /**
     * Leaves menusList cached; clear it with setMenusList(null) for getMenusList to parse the new
     * text.
     */
    public void setTextMenusXmlRaw(String textMenusXmlRaw) {
        this.textMenusXmlRaw = textMenusXmlRaw;
    }

    public void setMenusList(List<GM21MenuItem> menusList) {
        this.menusList = menusList;
    }

    public void setValet(int valet) {
        this.valet = valet;
    }

    /**
     * Both voucher caches survive this call; clear vouchersList and vouchersLiveBookingList
     * through their setters so each getter parses the new XML.
     */
    public void setVouchersXmlRaw(String vouchersXmlRaw) {
        this.vouchersXmlRaw = vouchersXmlRaw;
    }

    public void setVouchersList(List<Voucher> vouchersList) {
        this.vouchersList = vouchersList;
    }

    public void setVouchersLiveBookingList(List<Voucher> vouchersLiveBookingList) {
        this.vouchersLiveBookingList = vouchersLiveBookingList;
    }

    public void setVoucherProvider(String voucherProvider) {
        this.voucherProvider = voucherProvider;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setInterestingWineList(int interestingWineList) {
        this.interestingWineList = interestingWineList;
    }

    public void setMillesime(String millesime) {
        this.millesime = millesime;
    }

    public String getResgrFullDescription() {
        return resgrFullDescription;
    }

    public String getOpeningTimesTxt() {
        return opening_times_txt;
    }

    public String getVouchersThematics() {
        return vouchersThematics;
    }

    public int getPlate() {
        return plate;
    }

    /**
     * Unlike the three private text fields read by the getters above, plate is public and has a
     * setter, so it can be changed after decoding.
     */
    public void setPlate(int plate) {
        this.plate = plate;
    }
}
