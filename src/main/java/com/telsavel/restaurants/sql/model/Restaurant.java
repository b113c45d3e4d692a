/*
 * Holds one restaurant's data as a flat set of fields. The fields are filled one by one through
 * setters, in bulk from an MRDatasheet, or from an Android Parcel, and are written back to a
 * Parcel in the same order so the object can move between Android components. Most getters return
 * a field as stored, but a few derive their value: getPack_id re-parses extendedItemsXmlRaw,
 * getAddress and getCity prefer the pipe-separated formatted lines, getResgrDescription picks a
 * description by device language, and getFeaturedPhoto chooses an image URL. Large medias are kept
 * twice, as a list and as a "%MEDIA%"-joined string, and getLargeMedias rebuilds the list from the
 * string when the list is empty. Some methods also write fields as they run: getPack_id caches
 * pack_id, getFeaturedPhoto caches featuredMedia, and generateInternationalPhoneFromPhoneNumber
 * rewrites phone.
 */
package com.telsavel.restaurants.sql.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garvetor.poi.mr.business.MRDatasheet;
import com.garvetor.poi.mr.business.MRMedia;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.PackXMLParser;
import com.telsavel.restaurants.online.helpers.CookingTypeHelper;
import com.telsavel.restaurants.sql.model.enums.EnumSuggestCountry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPathExpressionException;

/**
 * Implements Parcelable, so a Restaurant can be placed in an Intent or Bundle and rebuilt through
 * CREATOR. The fields are protected, so subclasses can read and assign them without going through
 * the accessors.
 */
public class Restaurant implements Parcelable {

	/**
	 * pdf_menu is not written to the parcel, so a copy rebuilt from a Parcel has it null.
	 */
	protected String pdf_menu;
	protected int affiliated_resa = 0;
	protected int air_conditioning = 0;
	/**
	 * avg_rating starts at -1 rather than 0, as do nbRecommended, nb_reviews, no_dog, both gm21
	 * prices and pro_visibility. An object that no datasheet, parcel or setter has filled
	 * therefore reads -1 in those fields, and 0 stays a separate value.
	 */
	protected float avg_rating = -1;
	protected int banquets = 0;
	protected int bib_gourmand = 0;
	protected int bib_hotel = 0;
	protected int categories_full_ranges = 0;
	protected String country="";
	protected int disabled_rooms = 0 ;
	protected int eat_late = 0;
	/**
	 * Starts as UNDEFINED_PACK. getPack_id may overwrite it from extendedItemsXmlRaw, while
	 * isPackPayant tests this field exactly as it stands.
	 */
	protected PackType pack_id = PackType.UNDEFINED_PACK;
	protected int good_value_menu = 0;
	protected int goodPlan = 0;
	protected int group = 0;
	protected int has_news;
	protected int nbRecommended = -1;
	protected int nb_reviews = -1;
	protected int no_dog =-1;
	protected int parking = 0;
	protected int pleasant = 0;
	protected float price_max_gm21 = -1;
	protected float price_min_gm21 = -1;
	protected int pro_visibility = -1;
	protected int valet = 0;
	protected int michelin_stars = 0;
	protected int plate;
	protected int michelin_guide_selection = 0;
	protected int interesting_wine_list = 0;
	protected String millesime;
	protected String logo_media = "";
	protected String poi_id;
	/**
	 * Parcelable factory. createFromParcel passes the parcel to the protected constructor, which
	 * must read fields in exactly the order writeToParcel wrote them; newArray only allocates an
	 * array of the requested size.
	 */
	public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {
		@Override
		public Restaurant createFromParcel(Parcel in) {
				return new Restaurant(in);
		}

		@Override
		public Restaurant[] newArray(int size) {
			return new Restaurant[size];
		}
	};


	/**
	 * Included in the parcel through writeDouble and readDouble, and stays -1 until setDistance is
	 * called.
	 */
	protected double distance = -1;

	/**
	 * favoriteIndex, last_visit, selected_to_remove and featuredMedia are not part of the parcel,
	 * and neither are pdf_menu and logo_media. A copy rebuilt from a Parcel has these fields back
	 * at their declared defaults.
	 */
	protected int favoriteIndex = -1;

	protected long last_visit = -1;

	protected String resgrFullDescription;

	/**
	 * Appended verbatim to the end of generateCriteriaString when it is non-empty. It defaults to
	 * "" rather than null.
	 */
	protected String selectedPrestations = "";

	protected boolean selected_to_remove = false;
	/**
	 * Cache for the chosen image URL, written by getFeaturedPhoto and mediaFeatured and recomputed
	 * on every getFeaturedPhoto call.
	 */
	protected String featuredMedia = null;

	protected String chef_media = "";
	/**
	 * The list and the string after it are updated together by addLargeMedia. The list holds the
	 * media objects, and the string holds each media's text joined with "%MEDIA%"; getLargeMedias
	 * can rebuild the list from that string. Both forms go into the parcel.
	 */
	protected List<MRMedia> largeMedias = new ArrayList<MRMedia>();
	protected String largeMediasString = new String();

	protected String access;
	protected String address;
	protected String adminIds;
	protected float avgPrice;
	protected float avgRatingAdjusted;
	protected float budget;
	protected String chain;
	protected String chef;
	protected String chef_words;
	protected int relevancy;
	protected String dishes_type;
	protected String original_surroundings;
	protected String city;
	protected String closures;
	/**
	 * Read by getCookingTypeReg as "|"-separated keys, and copied as is into
	 * generateCriteriaString.
	 */
	protected String cooking_type;
	protected String corporateName;
	protected String main_photo;
	protected String currency;
	protected String dataSchemaVersionCompliance;
	protected String description;
	protected String descriptionPRO;
	protected String descriptionRESGR;
	protected String email;
	/**
	 * Source that getPack_id parses to derive pack_id whenever this text is non-empty.
	 */
	protected String extendedItemsXmlRaw;
	protected String facilities;
	protected String facilitiesGeneral;
	/**
	 * getAddress returns the segment before the first "|" of this line, and uses address only when
	 * this field is null.
	 */
	protected String formated_address_line;
	protected String formated_city_line;
	protected String gapRatingAdjusted;
	protected int garden;
	protected int hasDescription;
	protected int has_promo;
	protected String languages;
	protected String lastPhotoSubmitedDate;
	protected String lastReviewSubmittedDate;
	protected float latitude;
	protected float longitude;
	protected String local_phone;
	protected String localFax;
	protected String meal_price;
	protected int mealsInGarden;
	protected String name;
	protected int nbPricePerPerson;
	protected String opening_times;
	protected String opening_times_details;
	protected String opening_times_txt;
	protected String payment_mod;
	protected String phone;
	protected String postcode;
	protected String priceRange;
	protected String prices;
	protected int private_room;
	protected String provider;
	protected String refLieu;
	protected String resa_provider;
	protected String services;
	protected String specialite;
	protected String specialitePRO;
	protected String specialiteRESGR;
	protected String text_menu;
	protected String vouchers;
	protected String voucherProvider;
	protected String vouchersThematics;
	protected String web;
	/**
	 * Filled from the datasheet's postcode and used by getCityWithoutZipCode. The postcode field
	 * is separate and is not set from the datasheet.
	 */
	protected String zipcode;


    /**
     * Reads fields in exactly the sequence writeToParcel writes them, one read per write. Adding,
     * removing or reordering a field on one side only shifts every later value into the wrong
     * field or type. Field initialisers run before this body, so largeMedias already exists when
     * readList fills it.
     */
    protected Restaurant(Parcel in) {
        poi_id = in.readString();
        access = in.readString();
        address = in.readString();
        adminIds = in.readString();
        affiliated_resa = in.readInt();
        air_conditioning = in.readInt();
        avgPrice = in.readFloat();
        avg_rating = in.readFloat();
        avgRatingAdjusted = in.readFloat();
        banquets = in.readInt();
        bib_gourmand = in.readInt();
        bib_hotel = in.readInt();
        categories_full_ranges = in.readInt();
        budget = in.readFloat();
        chain = in.readString();
        chef = in.readString();
        chef_words = in.readString();
        chef_media = in.readString();
        relevancy = in.readInt();
        dishes_type = in.readString();
        original_surroundings = in.readString();
        city = in.readString();
        closures = in.readString();
        cooking_type = in.readString();
        corporateName = in.readString();
        country = in.readString();
        main_photo = in.readString();
        currency = in.readString();
        dataSchemaVersionCompliance = in.readString();
        description = in.readString();
        descriptionPRO = in.readString();
        descriptionRESGR = in.readString();
        resgrFullDescription = in.readString();
        disabled_rooms = in.readInt();
        eat_late = in.readInt();
        email = in.readString();
        extendedItemsXmlRaw = in.readString();
        // pack_id travels as its enum constant name. valueOf throws IllegalArgumentException if
        // the string is not a PackType constant name.
        pack_id = PackType.valueOf(in.readString());
        facilities = in.readString();
        facilitiesGeneral = in.readString();
        formated_address_line = in.readString();
        formated_city_line = in.readString();
        good_value_menu = in.readInt();
        gapRatingAdjusted = in.readString();
        garden = in.readInt();
        goodPlan = in.readInt();
        group = in.readInt();
        hasDescription = in.readInt();
        has_promo = in.readInt();
        languages = in.readString();
        lastPhotoSubmitedDate = in.readString();
        lastReviewSubmittedDate = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        local_phone = in.readString();
        localFax = in.readString();
        meal_price = in.readString();
        mealsInGarden = in.readInt();
        name = in.readString();
        nbPricePerPerson = in.readInt();
        nbRecommended = in.readInt();
        nb_reviews = in.readInt();
        no_dog = in.readInt();
        opening_times = in.readString();
        opening_times_details = in.readString();
        opening_times_txt = in.readString();
        parking = in.readInt();
        payment_mod = in.readString();
        has_news = in.readInt();
        phone = in.readString();
        pleasant = in.readInt();
        postcode = in.readString();
        price_max_gm21 = in.readFloat();
        price_min_gm21 = in.readFloat();
        priceRange = in.readString();
        prices = in.readString();
        private_room = in.readInt();
        pro_visibility = in.readInt();
        provider = in.readString();
        refLieu = in.readString();
        resa_provider = in.readString();
        services = in.readString();
        specialite = in.readString();
        specialitePRO = in.readString();
        specialiteRESGR = in.readString();
        text_menu = in.readString();
        valet = in.readInt();
        vouchers = in.readString();
        voucherProvider = in.readString();
        vouchersThematics = in.readString();
        web = in.readString();
        // readList appends into the list that the field initialiser created, and uses MRMedia's
        // class loader to recreate the elements.
        in.readList(largeMedias, MRMedia.class.getClassLoader());
        // The string copy is read right after the list, matching the write order, so both forms of
        // the large medias survive the round trip.
        largeMediasString = in.readString();
        michelin_stars = in.readInt();
        michelin_guide_selection = in.readInt();
        interesting_wine_list = in.readInt();
        millesime = in.readString();
        distance = in.readDouble();
        selectedPrestations = in.readString();
        plate = in.readInt();
        zipcode = in.readString();
    }

    /**
     * Returning 0 declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parcelled field in a fixed order that Restaurant(Parcel) mirrors; flags is not
     * used. Any new parcelled field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poi_id);
        dest.writeString(access);
        dest.writeString(address);
        dest.writeString(adminIds);
        dest.writeInt(affiliated_resa);
        dest.writeInt(air_conditioning);
        dest.writeFloat(avgPrice);
        dest.writeFloat(avg_rating);
        dest.writeFloat(avgRatingAdjusted);
        dest.writeInt(banquets);
        dest.writeInt(bib_gourmand);
        dest.writeInt(bib_hotel);
        dest.writeInt(categories_full_ranges);
        dest.writeFloat(budget);
        dest.writeString(chain);
        dest.writeString(chef);
        dest.writeString(chef_words);
        dest.writeString(chef_media);
        dest.writeInt(relevancy);
        dest.writeString(dishes_type);
        dest.writeString(original_surroundings);
        dest.writeString(city);
        dest.writeString(closures);
        dest.writeString(cooking_type);
        dest.writeString(corporateName);
        dest.writeString(country);
        dest.writeString(main_photo);
        dest.writeString(currency);
        dest.writeString(dataSchemaVersionCompliance);
        dest.writeString(description);
        dest.writeString(descriptionPRO);
        dest.writeString(descriptionRESGR);
        dest.writeString(resgrFullDescription);
        dest.writeInt(disabled_rooms);
        dest.writeInt(eat_late);
        dest.writeString(email);
        dest.writeString(extendedItemsXmlRaw);
        // name() needs a non-null pack_id, and the reading constructor turns this name back into
        // the constant with valueOf.
        dest.writeString(pack_id.name());
        dest.writeString(facilities);
        dest.writeString(facilitiesGeneral);
        dest.writeString(formated_address_line);
        dest.writeString(formated_city_line);
        dest.writeInt(good_value_menu);
        dest.writeString(gapRatingAdjusted);
        dest.writeInt(garden);
        dest.writeInt(goodPlan);
        dest.writeInt(group);
        dest.writeInt(hasDescription);
        dest.writeInt(has_promo);
        dest.writeString(languages);
        dest.writeString(lastPhotoSubmitedDate);
        dest.writeString(lastReviewSubmittedDate);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(local_phone);
        dest.writeString(localFax);
        dest.writeString(meal_price);
        dest.writeInt(mealsInGarden);
        dest.writeString(name);
        dest.writeInt(nbPricePerPerson);
        dest.writeInt(nbRecommended);
        dest.writeInt(nb_reviews);
        dest.writeInt(no_dog);
        dest.writeString(opening_times);
        dest.writeString(opening_times_details);
        dest.writeString(opening_times_txt);
        dest.writeInt(parking);
        dest.writeString(payment_mod);
        dest.writeInt(has_news);
        dest.writeString(phone);
        dest.writeInt(pleasant);
        dest.writeString(postcode);
        dest.writeFloat(price_max_gm21);
        dest.writeFloat(price_min_gm21);
        dest.writeString(priceRange);
        dest.writeString(prices);
        dest.writeInt(private_room);
        dest.writeInt(pro_visibility);
        dest.writeString(provider);
        dest.writeString(refLieu);
        dest.writeString(resa_provider);
        dest.writeString(services);
        dest.writeString(specialite);
        dest.writeString(specialitePRO);
        dest.writeString(specialiteRESGR);
        dest.writeString(text_menu);
        dest.writeInt(valet);
        dest.writeString(vouchers);
        dest.writeString(voucherProvider);
        dest.writeString(vouchersThematics);
        dest.writeString(web);
        // The list is written before its string copy, the same order the constructor reads them
        // back.
        dest.writeList(largeMedias);
        dest.writeString(largeMediasString);
        dest.writeInt(michelin_stars);
        dest.writeInt(michelin_guide_selection);
        dest.writeInt(interesting_wine_list);
        dest.writeString(millesime);
        dest.writeDouble(distance);
        dest.writeString(selectedPrestations);
        dest.writeInt(plate);
        dest.writeString(zipcode);
    }

	/**
	 * Leaves every field at its declared default. Strings without an initialiser stay null until
	 * their setters run.
	 */
	public Restaurant() {
		featuredMedia = null;
	}

	/**
	 * Copies a subset of the datasheet's values and stores poiId as the identifier. Fields this
	 * constructor does not assign, such as adminIds, avgPrice, currency, postcode,
	 * extendedItemsXmlRaw and largeMedias, keep their declared defaults.
	 */
	public Restaurant(MRDatasheet mrRest, String poiId) {
		poi_id = poiId;
		michelin_stars = mrRest.getMichelinStars();
		categories_full_ranges = mrRest.getCategoriesFullRanges();
		affiliated_resa = mrRest.getAffiliatedResa();
		good_value_menu = mrRest.getGoodValueMenu();
		bib_gourmand = mrRest.getBibGourmand();
		bib_hotel = mrRest.getBibHotel();
		pleasant = mrRest.getPleasant();
		avg_rating = mrRest.getAvgRating();
		resa_provider = mrRest.getResaProvider();
		phone = mrRest.getPhone();
		city = mrRest.getCity();
		formated_city_line = mrRest.getFormatedCityLine();
		text_menu = mrRest.getTextMenusXmlRaw();
		descriptionPRO = mrRest.getDescriptionPro();
		web = mrRest.getWeb();
		address = mrRest.getAddress();
		formated_address_line = mrRest.getFormatedAddressLine();
		descriptionRESGR = mrRest.getDescriptionRESGR();
		resgrFullDescription = mrRest.getResgrFullDescription();
		email = mrRest.getEmail();
		name = mrRest.getName();
		local_phone = mrRest.getLocalPhone();
		latitude = mrRest.getLatitude();
		longitude = mrRest.getLongitude();
		country = mrRest.getCountry();
		private_room = mrRest.getPrivateRoom();
		parking = mrRest.getParking();
		closures = mrRest.getClosuresXmlRaw();
		valet = mrRest.getValet();
		no_dog = mrRest.getNoDog();
		disabled_rooms = mrRest.getDisabledRooms();
		meal_price = mrRest.getMealPrice();
		cooking_type = mrRest.getCookingTypes();
		price_min_gm21 = mrRest.getPriceMin();
		price_max_gm21 = mrRest.getPriceMax();
		eat_late = mrRest.getEatLate();
		opening_times_details = mrRest.getOpeningTimesDetailsXmlRaw();
		opening_times_txt = mrRest.getOpeningTimesTxt();
		opening_times = mrRest.getOpeningTimes();
		air_conditioning = mrRest.getAirConditionning();
		main_photo = mrRest.getMainPhoto(); // -- Photo principale
		facilities = mrRest.getFacilities();
		nb_reviews = mrRest.getNbReviews();
		provider = mrRest.getProvider();
		banquets = mrRest.getBanquets();
		group = mrRest.getGroup();
		specialite = mrRest.getSpecialite();
		prices = mrRest.getPricesXmlRaw();
		michelin_guide_selection = mrRest.getMichelinGuideSelection();
		pro_visibility = mrRest.getProVisibility();
		has_promo = mrRest.getHasPromo();
		vouchers = mrRest.getVouchersXmlRaw();
		// pack_id is taken as the datasheet gives it. extendedItemsXmlRaw stays unset here, so
		// getPack_id returns this value until that XML is supplied through its setter.
		pack_id = mrRest.getPack_id();
		languages = mrRest.getLanguages();
		access = mrRest.getAccess();
		interesting_wine_list = mrRest.getInterestingWineList();
		chef_words = mrRest.getChefWords();
		chef = mrRest.getChef();
		dishes_type = mrRest.getDishesType();
		original_surroundings = mrRest.getOriginalSurroundings();
		payment_mod = mrRest.getPaymentMod();
		has_news = mrRest.getHasNews();
		millesime = mrRest.getMillesime();
		chain = mrRest.getChain();
		vouchersThematics = mrRest.getVouchersThematics();
		voucherProvider = mrRest.getVoucherProvider();
		plate = mrRest.getPlate();
		// zipcode comes from the datasheet's postcode getter, while the postcode field itself
		// stays null.
		zipcode = mrRest.getPostcode();

	}

	public String getPoiId() {
        return poi_id;
    }

	public String getAccess() {
		return access;
	}

	public String getAdminIds() {
		return adminIds;
	}

	public int getAffiliated_resa() {
		return affiliated_resa;
	}

	public int getAir_conditioning() {
		return air_conditioning;
	}

	public float getAvgPrice() {
		return avgPrice;
	}

	public float getAvg_rating() {
		return avg_rating;
	}

	public float getAvgRatingAdjusted() {
		return avgRatingAdjusted;
	}

	public int getBanquets() {
		return banquets;
	}

	public int getBib_gourmand() {
		return bib_gourmand;
	}

	public int getCategories_full_ranges() {
		return categories_full_ranges;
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

	public String getChef_words() {
		return chef_words;
	}

	public String getChef_media() {
		return chef_media;
	}

	public int getBib_hotel() {
		return this.bib_hotel;
	}

	public String getPoi_id() {
		return poi_id;
	}

	public String getZipcode(){
	    return zipcode;
    }

	public long getLast_visit() {
		return this.last_visit;
	}

	public String getSelectedPrestations() {
		return this.selectedPrestations;
	}

	public String getLargeMediasString() {
		return this.largeMediasString;
	}

	public String getPdf_menu(){
		return pdf_menu;
	}

	public int getRelevancy() {
		return relevancy;
	}

	public String getDishes_type() {
		return dishes_type;
	}

	public String getOriginal_surroundings() {
		return original_surroundings;
	}

	public String getClosures() {
		return closures;
	}

	public String getCooking_type() {
		return cooking_type;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public String getCountry() {
		return country;
	}

	public String getMain_photo() {
		return main_photo;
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

	public String getDescriptionPRO() {
		return descriptionPRO;
	}

	public String getDescriptionRESGR() {
		return descriptionRESGR;
	}

	public String getResgrFullDescription() {
		return resgrFullDescription;
	}

	public int getDisabled_rooms() {
		return disabled_rooms;
	}

	public int getEat_late() {
		return eat_late;
	}

	public String getEmail() {
		return email;
	}

	public String getExtendedItemsXmlRaw() {
		return extendedItemsXmlRaw;
	}

	/**
	 * When extendedItemsXmlRaw is null or empty, returns the stored pack_id. Otherwise it parses
	 * the XML again on every call, saves the result into pack_id and returns it. If parsing throws
	 * XPathExpressionException, the stack trace is printed and the previously stored pack_id is
	 * returned unchanged.
	 */
	public PackType getPack_id() {
		if (TextUtils.isEmpty(extendedItemsXmlRaw)) {
			return pack_id;
		}
		try {
			pack_id = PackXMLParser.getPack(extendedItemsXmlRaw);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return pack_id;
	}

	/**
	 * Reads the pack_id field directly, not through getPack_id, so it reflects the last stored
	 * value. The result is true only for PACK_2, PACK_9, PACK_10 or PACK_11, and false for
	 * UNDEFINED_PACK and every other constant. A value derived from new XML is seen here only
	 * after getPack_id has run.
	 */
	public boolean isPackPayant() {
		return (pack_id == PackType.PACK_2 || pack_id == PackType.PACK_9 || pack_id == PackType.PACK_10 || pack_id == PackType.PACK_11);
	}

	public String getFacilitiesGeneral() {
		return facilitiesGeneral;
	}

	public String getFacilities() {
		return facilities;
	}

	public String getFormated_address_line() {
		return formated_address_line;
	}

	public String getFormated_city_line() {
		return formated_city_line;
	}

	public int getGood_value_menu() {
		return good_value_menu;
	}

	public String getGapRatingAdjusted() {
		return gapRatingAdjusted;
	}

	public int getGarden() {
		return this.garden;
	}

	public int getGoodPlan() {
		return this.goodPlan;
	}

	public int getGroup() {
		return group;
	}

	public int getHasDescription() {
		return hasDescription;
	}

	/**
	 * True only when affiliated_resa is exactly 1; 0 and any other value give false.
	 */
	public boolean isResa(){
		return getAffiliated_resa() == 1;
	}

	/**
	 * All three conditions must hold: vouchers is non-null, it contains either the substring
	 * special_menu or provider="LB", and has_promo equals 1. The test is a plain substring search,
	 * so either marker matches anywhere in the text.
	 */
	public boolean hasPromo(){
		return getVouchers() != null && ( getVouchers().contains("special_menu") || getVouchers().contains("provider=\"LB\"") ) && has_promo == 1;
	}

	public int getHas_promo() {
		return has_promo;
	}

	/**
	 * Builds "key:value;" pairs for cooking_type, local_phone, phone, formated_address_line and
	 * formated_city_line in that order, skipping null fields, then appends selectedPrestations and
	 * ";" when it is non-empty. Example: cooking_type "A", phone "0102" and every other field null
	 * give "cooking_type:A;phone:0102;". An empty but non-null field still adds an entry such as
	 * "phone:;". Returns null, not "", when nothing was appended.
	 */
	public String generateCriteriaString() {
		StringBuilder strBuilder = new StringBuilder();
		if (cooking_type != null)
			strBuilder.append("cooking_type:" + cooking_type + ";");
		if (local_phone != null)
			strBuilder.append("local_phone:" + local_phone + ";");
		if (phone != null)
			strBuilder.append("phone:" + phone + ";");
		if (formated_address_line != null)
			strBuilder.append("formated_address_line:" + formated_address_line + ";");
		if (formated_city_line != null)
			strBuilder.append("formated_city_line:" + formated_city_line + ";");
		if(selectedPrestations != null && selectedPrestations.length()>0)
			strBuilder.append(selectedPrestations + ";");

		return (strBuilder.length() > 0) ? strBuilder.toString() : null;
	}

	/**
	 * Normalises phone in place: the field itself is overwritten and then returned. The number is
	 * returned untouched when it is null or empty, or when currentCountry is null.
	 */
	public String generateInternationalPhoneFromPhoneNumber(EnumSuggestCountry currentCountry) {
		if (phone == null || phone.length() == 0 || currentCountry == null)
			return phone;

		// All whitespace is removed first, so "06 12 34 56 78" becomes "0612345678" before the
		// prefix checks.
		phone = phone.replaceAll("\\s+", "");

		// A number that starts with "+", 0033 or 0049 is returned with only its whitespace
		// removed.
		if (phone.startsWith("+") || phone.startsWith("0033") || phone.startsWith("0049"))
			return phone;
		else if ((phone.length() >= 10) && (phone.startsWith("33") || phone.startsWith("49"))) {
			phone = String.format("00%s", phone);
			return phone;
		} else {
			// Only FRANCE maps to 33 and ALLEMAGNE to 49. For any other country the code stays "",
			// so "0612345678" becomes "00612345678".
			String internationCountryCode = "";
			if (EnumSuggestCountry.FRANCE == currentCountry) {
				internationCountryCode = "33";
			} else if (EnumSuggestCountry.ALLEMAGNE == currentCountry) {
				internationCountryCode = "49";
			}

			// A leading 0 is dropped before the country code is inserted. With FRANCE,
			// "0612345678" becomes "0033612345678", and "612345678", which has no leading 0, gives
			// the same result.
			if (phone.startsWith("0")) {
				phone = String.format("00%s%s", internationCountryCode, phone.substring(1));
			} else {
				phone = String.format("00%s%s", internationCountryCode, phone);
			}
			return phone;
		}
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

	public String getLocal_phone() {
		return local_phone;
	}

	public String getLocalFax() {
		return localFax;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getMeal_price() {
		return meal_price;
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

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

	public int getNb_reviews() {
		return nb_reviews;
	}

	public int getNo_dog() {
		return no_dog;
	}

	public String getOpening_times() {
		return opening_times;
	}

	public String getOpening_times_details() {
		return opening_times_details;
	}

	public String getOpening_times_txt() {
		return opening_times_txt;
	}

	public int getParking() {
		return parking;
	}

	public String getPayment_mod() {
		return payment_mod;
	}

	public int getHas_news() {
		return has_news;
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

	public float getPrice_max_gm21() {
		return price_max_gm21;
	}

	public float getPrice_min_gm21() {
		return price_min_gm21;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public String getPrices() {
		return prices;
	}

	public int getPrivate_room() {
		return private_room;
	}

	public int getPro_visibility() {
		return pro_visibility;
	}

	public String getProvider() {
		return provider;
	}

	public String getRefLieu() {
		return refLieu;
	}

	public String getResa_provider() {
		return resa_provider;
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

	public String getText_menu() {
		return text_menu;
	}

	public int getValet() {
		return valet;
	}

	public String getVouchers() {
		return vouchers;
	}

	public String getVoucherProvider() {
		return voucherProvider;
	}

	public String getVouchersThematics() {
		return vouchersThematics;
	}

	public String getWeb() {
		return web;
	}

	public int getMichelin_stars() {
		return michelin_stars;
	}

	public int getMichelin_guide_selection() {
		return michelin_guide_selection;
	}

	public int getInteresting_wine_list() {
		return interesting_wine_list;
	}

	public String getMillesime() {
		return millesime;
	}

	public String getLogo_media() {
		return logo_media;
	}

	/**
	 * Returns millesime with one leading space, ready to append after other text: "abc" gives "
	 * abc". Null or empty gives "", so nothing is appended.
	 */
	public String getMillesimeSuffixe() {
		return TextUtils.isEmpty(millesime) ? "" : " " + millesime;
	}

	/**
	 * The text starts with the label MRDatasheet and lists most fields. It leaves out poi_id, the
	 * Michelin and bib fields, chef_media, relevancy and the large medias, and it shows specialite
	 * under the key "specialites".
	 */
	@Override
	public String toString() {
		return "MRDatasheet{" +
				"access='" + access + '\'' +
				", address='" + address + '\'' +
				", adminIds='" + adminIds + '\'' +
				", affiliated_resa=" + affiliated_resa +
				", air_conditioning=" + air_conditioning +
				", avgPrice=" + avgPrice +
				", avg_rating=" + avg_rating +
				", avgRatingAdjusted=" + avgRatingAdjusted +
				", banquets=" + banquets +
				", budget=" + budget +
				", chain='" + chain + '\'' +
				", chef='" + chef + '\'' +
				", chef_words='" + chef_words + '\'' +
				", city='" + city + '\'' +
				", closures='" + closures + '\'' +
				", cooking_type='" + cooking_type + '\'' +
				", corporateName='" + corporateName + '\'' +
				", country='" + country + '\'' +
				", currency='" + currency + '\'' +
				", dataSchemaVersionCompliance='" + dataSchemaVersionCompliance + '\'' +
				", description='" + description + '\'' +
				", descriptionPRO='" + descriptionPRO + '\'' +
				", resgrFullDescription='" + resgrFullDescription + '\'' +
				", disabled_rooms=" + disabled_rooms +
				", eat_late=" + eat_late +
				", extendedItemsXmlRaw='" + extendedItemsXmlRaw + '\'' +
				", pack_id=" + pack_id +
				", facilitiesGeneral='" + facilitiesGeneral + '\'' +
				", formated_address_line='" + formated_address_line + '\'' +
				", formated_city_line='" + formated_city_line + '\'' +
				", gapRatingAdjusted='" + gapRatingAdjusted + '\'' +
				", garden=" + garden +
				", goodPlan=" + goodPlan +
				", group=" + group +
				", hasDescription=" + hasDescription +
				", has_promo=" + has_promo +
				", languages='" + languages + '\'' +
				", lastPhotoSubmitedDate='" + lastPhotoSubmitedDate + '\'' +
				", lastReviewSubmittedDate='" + lastReviewSubmittedDate + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", local_phone='" + local_phone + '\'' +
				", localFax='" + localFax + '\'' +
				", meal_price='" + meal_price + '\'' +
				", mealsInGarden=" + mealsInGarden +
				", name='" + name + '\'' +
				", nbPricePerPerson=" + nbPricePerPerson +
				", nbRecommended=" + nbRecommended +
				", nb_reviews=" + nb_reviews +
				", no_dog=" + no_dog +
				", opening_times_details='" + opening_times_details + '\'' +
				", opening_times_txt:'" + opening_times_txt + '\'' +
				", parking=" + parking +
				", plate=" + plate +
				", payment_mod='" + payment_mod + '\'' +
				", phone='" + phone + '\'' +
				", postcode='" + postcode + '\'' +
				", price_max_gm21=" + price_max_gm21 +
				", price_min_gm21=" + price_min_gm21 +
				", priceRange='" + priceRange + '\'' +
				", prices='" + prices + '\'' +
				", private_room=" + private_room +
				", pro_visibility=" + pro_visibility +
				", provider='" + provider + '\'' +
				", refLieu='" + refLieu + '\'' +
				", resa_provider='" + resa_provider + '\'' +
				", services='" + services + '\'' +
				", specialites='" + specialite + '\'' +
				", text_menu='" + text_menu + '\'' +
				", valet=" + valet +
				", vouchers='" + vouchers + '\'' +
				", voucherProvider='" + voucherProvider + '\'' +
				", vouchersThematics='" + vouchersThematics + '\'' +
				", web='" + web + '\'' +
				'}';
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setMichelin_guide_selection(int guideSelection) {
		this.michelin_guide_selection = guideSelection;
	}

	public void setMichelin_stars(int michelinStars) {
		this.michelin_stars = michelinStars;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAdminIds(String adminIds) {
		this.adminIds = adminIds;
	}

	public void setAffiliated_resa(int affiliatedResa) {
		this.affiliated_resa = affiliatedResa;
	}

	public void setAir_conditioning(int airConditioning) {
		this.air_conditioning = airConditioning;
	}

	public void setAvgPrice(float avgPrice) {
		this.avgPrice = avgPrice;
	}

	public void setAvg_rating(float avgRating) {
		this.avg_rating = avgRating;
	}

	public void setAvgRatingAdjusted(float avgRatingAdjusted) {
		this.avgRatingAdjusted = avgRatingAdjusted;
	}

	public void setBanquets(int banquets) {
		this.banquets = banquets;
	}

	public void setBib_gourmand(int gourmand) {
		this.bib_gourmand = gourmand;
	}

	public void setCategories_full_ranges(int categoriesFullRanges) {
		this.categories_full_ranges = categoriesFullRanges;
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

	public void setChef_words(String chefWords) {
		this.chef_words = chefWords;
	}

	public void setChef_media(String chefMedia) {
		this.chef_media = chefMedia;
	}

	public void setDishes_type(String dishesType) {
		this.dishes_type = dishesType;
	}

	public void setOriginal_surroundings(String originalSurroundings) {
		this.original_surroundings = originalSurroundings;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClosures(String closures) {
		this.closures = closures;
	}

	public void setCooking_type(String cookingType) {
		this.cooking_type = cookingType;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setMain_photo(String photoMedia) {
		this.main_photo = photoMedia;
	}

	public void setDataSchemaVersionCompliance(String dataSchemaVersionCompliance) {
		this.dataSchemaVersionCompliance = dataSchemaVersionCompliance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisabled_rooms(int disabledRooms) {
		this.disabled_rooms = disabledRooms;
	}

	public void setEat_late(int eatLate) {
		this.eat_late = eatLate;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * A non-empty value makes the next getPack_id call replace pack_id with the result parsed from
	 * this XML. A null or empty value leaves getPack_id returning the stored pack_id.
	 */
	public void setExtendedItemsXmlRaw(String extendedItemsXmlRaw) {
		this.extendedItemsXmlRaw = extendedItemsXmlRaw;
	}

	/**
	 * While extendedItemsXmlRaw is non-empty, the next getPack_id call overwrites this value with
	 * the parsed one, unless parsing fails.
	 */
	public void setPack_id(PackType packId) {
		this.pack_id = packId;
	}

	public void setFacilitiesGeneral(String facilitiesGeneral) {
		this.facilitiesGeneral = facilitiesGeneral;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	/**
	 * Any non-null value, even "", takes priority over address in getAddress.
	 */
	public void setFormated_address_line(String formatedAddressLine) {
		this.formated_address_line = formatedAddressLine;
	}

	/**
	 * Any non-null value, even "", takes priority over the city field in getCity.
	 */
	public void setFormated_city_line(String formatedCityLine) {
		this.formated_city_line = formatedCityLine;
	}

	public void setGood_value_menu(int goodValueMenu) {
		this.good_value_menu = goodValueMenu;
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

	/**
	 * Setting 1 alone does not make hasPromo true; vouchers must also contain one of its markers.
	 */
	public void setHas_promo(int hasPromo) {
		this.has_promo = hasPromo;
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

	public void setLocal_phone(String localPhone) {
		this.local_phone = localPhone;
	}

	public void setLocalFax(String localFax) {
		this.localFax = localFax;
	}

	public void setMeal_price(String mealPrice) {
		this.meal_price = mealPrice;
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

	public void setNb_reviews(int nbReviews) {
		this.nb_reviews = nbReviews;
	}

	public void setNo_dog(int noDog) {
		this.no_dog = noDog;
	}

	public void setOpening_times_details(String openingTimesDetails) {
		this.opening_times_details = openingTimesDetails;
	}

	public void setOpening_times_txt(String openingTimesTxt) {
		this.opening_times_txt = openingTimesTxt;
	}

	public void setOpening_times(String openingTimes) {
	    this.opening_times = openingTimes;
    }

	public void setParking(int parking) {
		this.parking = parking;
	}

	public void setPayment_mod(String paymentMod) {
		this.payment_mod = paymentMod;
	}

	public void setHas_news(int hasNews) {
		this.has_news = hasNews;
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

	public void setPrice_max_gm21(float price_max_gm21) {
		this.price_max_gm21 = price_max_gm21;
	}

	public void setPrice_min_gm21(float priceMin) {
		this.price_min_gm21 = priceMin;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public void setPrivate_room(int privateRoom) {
		this.private_room = privateRoom;
	}

	public void setPro_visibility(int proVisibility) {
		this.pro_visibility = proVisibility;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setRefLieu(String refLieu) {
		this.refLieu = refLieu;
	}

	public void setResa_provider(String resaProvider) {
		this.resa_provider = resaProvider;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public void setSpecialitePRO(String specialitePRO) {
		this.specialitePRO = specialitePRO;
	}

	public void setSpecialiteRESGR(String specialiteRESGR) {
		this.specialiteRESGR = specialiteRESGR;
	}

	public void setText_menu(String textMenu) {
		this.text_menu = textMenu;
	}

	public void setValet(int valet) {
		this.valet = valet;
	}

	/**
	 * hasPromo searches this text for the special_menu and provider="LB" markers.
	 */
	public void setVouchers(String vouchersWithXml) {
		this.vouchers = vouchersWithXml;
	}

	public void setVoucherProvider(String voucherProvider) {
		this.voucherProvider = voucherProvider;
	}

	public void setVouchersThematics(String vouchersThematics) {
		this.vouchersThematics = vouchersThematics;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setInteresting_wine_list(int interestingWineList) {
		this.interesting_wine_list = interestingWineList;
	}

	public void setMillesime(String millesime) {
		this.millesime = millesime;
	}

	public void setLogo_media(String logoMedia) {
		this.logo_media = logoMedia;
	}

	public void setPdf_menu(String pdfMenu){
		this.pdf_menu = pdfMenu;
	}

	public void setRelevancy(int relevancy) {
		this.relevancy = relevancy;
	}

	/**
	 * Skips a media whose URL is null or empty. Otherwise it adds the media to the list and
	 * appends its text to largeMediasString, with "%MEDIA%" only between entries: medias m1 and m2
	 * give "m1%MEDIA%m2". The media itself must be non-null.
	 */
	public void addLargeMedia(MRMedia media) {
		if(media.getUrl()!=null && !media.getUrl().isEmpty()){
			largeMedias.add(media);
			if (largeMediasString.length() > 0) {
				largeMediasString = largeMediasString.concat("%MEDIA%");
			}
			largeMediasString = largeMediasString.concat(media.toString());
		}
	}

	/*
	 * other Getters
	 */

	public String getAddress() {
		// Prefers formated_address_line over address. When that line contains "|", only the part
		// before the first "|" is returned, so "12 Main St|Floor 2" gives "12 Main St". The raw
		// address is used only when the formatted line is null, not when it is empty.
		if (getFormated_address_line() == null) {
			return address;
		} else {
			if (getFormated_address_line().contains("|")) {
				return getFormated_address_line().split("\\|")[0];
			} else {
				return getFormated_address_line();
			}
		}
	}

	/**
	 * Follows the same rule as getAddress for formated_city_line: "75008 Paris|Region" gives
	 * "75008 Paris", and the city field is used only when the formatted line is null. The local
	 * variable shadows the field, which is why the null branch reads this.city.
	 */
	public String getCity() {
		String city = this.getFormated_city_line();
		if (city == null) {
			return this.city;
		} else {
			if (city.contains("|")) {
				return city.split("\\|")[0];
			} else {
				return city;
			}
		}
	}

	/**
	 * Splits cooking_type on "|" and checks the keys in order, returning the first label that
	 * CookingTypeHelper maps to a non-empty string. With no match, or with a null or empty
	 * cooking_type, the result is "". The helper's result is compared with equals, so it must not
	 * be null for any key.
	 */
	public String getCookingTypeReg(){
		String strCookingTypes = this.getCooking_type();
		if(this.getCooking_type()!= null && strCookingTypes.length() > 0){
			String[] cookingTypes = this.getCooking_type().split("\\|");
			for (String value: cookingTypes) {
				String cookingType = CookingTypeHelper.getInstance().getCookingTypeRstWithKey(value);
				if(!cookingType.equals("")){
					return cookingType;
				}
			}
		}
		return "";
	}

	/**
	 * Rebuilds the list lazily when it is null or empty. The string form is split on "%MEDIA%",
	 * each piece is passed to the MRMedia string constructor, and pieces whose resulting URL is
	 * null or empty are skipped. The returned list is this object's own instance, so changes a
	 * caller makes to it change this Restaurant.
	 */
	public List<MRMedia> getLargeMedias() {
		if (largeMedias == null || largeMedias.isEmpty()) {
			this.largeMedias = new ArrayList<MRMedia>();
			if (largeMediasString != null && !largeMediasString.isEmpty()) {
				String[] mediasList = largeMediasString.split("%MEDIA%");
				for(int i = 0; i < mediasList.length ; i++){
					MRMedia media = new MRMedia(mediasList[i]);
					if(media.getUrl()!=null && !media.getUrl().isEmpty()){
						largeMedias.add(media);
					}
				}
			}
		}
		return largeMedias;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * favoriteIndex is not parcelled, so a copy rebuilt from a Parcel reports -1.
	 */
	public int getFavoriteIndex() {
		return favoriteIndex;
	}

	/**
	 * Returns the same field as getLast_visit. It is not parcelled, so a copy rebuilt from a
	 * Parcel has -1.
	 */
	public long getLastVisit() {
		return last_visit;
	}

	/**
	 * A value equal to "..." is ignored and the previous description is kept; any other value,
	 * including "", replaces it. A null argument throws NullPointerException because equals is
	 * called on it. The next two setters and setSpecialite follow the same rule.
	 */
	public void setDescriptionPRO(String descriptionPRO) {
		if (!descriptionPRO.equals("...")) {
			this.descriptionPRO = descriptionPRO;
		}
	}

	public void setDescriptionRESGR(String descriptionRESGR) {
		if (!descriptionRESGR.equals("...")) {
			this.descriptionRESGR = descriptionRESGR;
		}
	}

	public void setResgrFullDescription(String resgrFullDescription) {
		if (!resgrFullDescription.equals("...")) {
			this.resgrFullDescription = resgrFullDescription;
		}
	}

	/**
	 * Under a German default locale, only descriptionRESGR is used, with no fallback to
	 * resgrFullDescription. Every other language prefers resgrFullDescription and falls back to
	 * descriptionRESGR. Returns "" when the chosen fields are null.
	 */
	public String getResgrDescription() {
		String locale = Locale.getDefault().getLanguage();
		if (locale != null && locale.equals(Locale.GERMAN.getLanguage())) {
			// German description
			if (descriptionRESGR != null) {
				return descriptionRESGR;
			}
		} else {
			// Other languages: full description first
			if (resgrFullDescription != null) {
				return resgrFullDescription;
			} else if (descriptionRESGR != null) {
				return descriptionRESGR;
			}
		}
		return "";
	}

	public void setSpecialite(String specialites) {
		if (!specialites.equals("...")) {
			this.specialite = specialites;
		}
	}

	/**
	 * Returns the text of getCity that follows the first occurrence of zipcode, trimmed: "75008
	 * Paris" with zipcode "75008" gives "Paris". When zipcode is null or does not appear in the
	 * city text, the city text is returned whole. A zipcode at the end, as in "Paris 75008",
	 * leaves "".
	 */
	public String getCityWithoutZipCode(){
		String cityResult = getCity();
		if(zipcode == null){
			return cityResult;
		}
		int indexOfPostcode = cityResult.indexOf(zipcode);
		if(indexOfPostcode == -1){
			return cityResult;
		}
		return cityResult.substring(indexOfPostcode + zipcode.length()).trim();
	}

	public void setDistance(double poi_distance) {
		this.distance = poi_distance;
	}

	public void setFavoriteIndex(int favoriteIndex) {
		this.favoriteIndex = favoriteIndex;
	}

	public void setLastVisit(long last_visit) {
		this.last_visit = last_visit;
	}

	public boolean isSelected_to_remove() {
		return selected_to_remove;
	}

	/**
	 * This flag is not parcelled, so a copy rebuilt from a Parcel has it back at false.
	 */
	public void setSelected_to_remove(boolean selected_to_remove) {
		this.selected_to_remove = selected_to_remove;
	}

	/**
	 * The main photo is used whenever it is non-null. Otherwise the largeMedias field is scanned
	 * directly, not through getLargeMedias, so only medias already in the list are seen. Each
	 * media whose provider is PRO, RESGR, BOOKATABLE, CHAIN_LOGIS or UGC, ignoring case, goes to
	 * mediaFeatured, which may overwrite featuredMedia several times. Every media's provider must
	 * be non-null, and the result is null when no media supplies a URL.
	 */
	public String getFeaturedPhoto(){
		featuredMedia = getMain_photo();
		if(featuredMedia==null){
			Iterator<MRMedia> iterator = largeMedias.iterator();
			while(iterator.hasNext()){
				MRMedia media = iterator.next();
				if(media.getProvider().equalsIgnoreCase("PRO")
						|| media.getProvider().equalsIgnoreCase("RESGR")
						|| media.getProvider().equalsIgnoreCase("BOOKATABLE")
						|| media.getProvider().equalsIgnoreCase("CHAIN_LOGIS")
						|| media.getProvider().equalsIgnoreCase("UGC")) {
					mediaFeatured(media);
				}
			}
		}
		return featuredMedia;
	}

	/**
	 * The first media with a large URL sets featuredMedia and returns at once. After that, a media
	 * whose representative flag is 1 replaces it with its biggest non-null URL, trying
	 * extra-large, large, medium, small, then the base url. Example: PRO media A with large URL
	 * "a" and flag 0, then UGC media B with flag 1 and extra-large URL "bx", leave featuredMedia
	 * as "bx". Because each later representative media overwrites the last, the last one in list
	 * order wins.
	 */
	private String mediaFeatured(MRMedia media){
		if(media != null){
			if(featuredMedia == null && media.getUrlLarge()!=null){
				featuredMedia = media.getUrlLarge();
				return featuredMedia;
			}
			if(media.getMediaRepresentative() == 1){
				if(media.getUrlXLarge() != null){
					featuredMedia = media.getUrlXLarge();
					return featuredMedia;
				}else if(media.getUrlLarge() != null){
					featuredMedia = media.getUrlLarge();
					return featuredMedia;
				}else if(media.getUrlMedium() != null){
					featuredMedia = media.getUrlMedium();
					return featuredMedia;
				}else if(media.getUrlSmall() != null){
					featuredMedia = media.getUrlSmall();
					return featuredMedia;
				}else if(media.getUrl() != null){
					featuredMedia = media.getUrl();
					return featuredMedia;
				}
			}
		}
		return null;
	}
}
