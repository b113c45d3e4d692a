/*
 * Copies a fixed list of named string settings from the MRO_Application singleton into public
 * fields, one field per key. The constructor calls initializeProperties, which calls getProperty
 * for each field with a key spelled exactly like the field name and stores the result. Nothing
 * re-reads the properties afterwards, so each instance is a snapshot of the values as they stood
 * when it was built. Building an instance therefore depends on MRO_Application.getInstance() being
 * usable at that moment.
 */
package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.MRO_Application;

/**
 * Class only used to load properties and access them.
 */
public class GM21Properties
{
	/**
	 * Set from the key "ENTITY". Every field here follows the same rule that the key equals the
	 * field name. All fields are public and non-final, so callers read them directly and could
	 * also reassign them.
	 */
	public String ENTITY;
	
	public String ADNID;
	
	public String BAD_POINTS;
	
	public String CITY_ZIPCODE;
	
	public String CONTEXT_LUNCH;
	
	public String CONTEXT_PARTICIPANT;
	
	/**
	 * CREATION and MODERATION_DATE, like LUNCH_DATE and SENT_DATE, hold plain strings, and no date
	 * parsing or format check happens here.
	 */
	public String CREATION;
	
	public String CUSTOMER;
	
	/**
	 * FIRST_NAME, PSEUDO and NAME are separate keys, and no name is built from the others here.
	 */
	public String FIRST_NAME;
	
	public String FOLDERS;
	
	public String GOOD_POINTS;
	
	public String ID;
	
	public String INFO;
	
	public String ITEMS;
	
	public String LUNCH_DATE;
	
	public String MEDIA_ID;
	
	public String POI;
	
	public String SEARCH_INFOS;
	
	public String PRICE_PER_PERSON;
	
	public String RATING;
	
	/**
	 * RATING1 to RATING4 are four unrelated lookups rather than an indexed list, so supporting a
	 * fifth rating key needs a new field here plus its own assignment in initializeProperties.
	 */
	public String RATING1;
	
	public String RATING2;
	
	public String RATING3;
	
	public String RATING4;
	
	public String REF_SUBTYPE;
	
	public String REF_TYPE;
	
	public String RES_CAT;
	
	/**
	 * The key is spelled RESSOURCES, and the literal in initializeProperties must keep that exact
	 * spelling.
	 */
	public String RESSOURCES;
	
	public String REVIEWS;
	
	public String SIGNATURE;
	
	public String T_U;
	
	public String PLANNING;
	
	public String PARAMETERS;
    
    /**
     * MIN_RESA and MAX_RESA are kept as raw strings. No numeric parsing or min-below-max check
     * happens here, so any such rule is up to the code that reads them.
     */
    public String MIN_RESA;
    
    public String MAX_RESA;
    
    /**
     * PHONE_CODE, PHONE and LOCAL_PHONE are loaded from three distinct keys and are not combined
     * here.
     */
    public String PHONE_CODE;
    
    public String LABEL;
    
    public String MESSAGES;
    
    public String BODY;
    
    public String SENT_DATE;
    
    public String TITLE;
    
    /**
     * CATEGORIES and CATEGORIES_FULL_RANGES are separate keys, so changing one has no effect on
     * the other.
     */
    public String CATEGORIES;
    
    public String OWNER_PROFILE;
    
    public String OBJECT;
    
    /**
     * POI_ID, POI and POI_LIST each come from their own key, so renaming the property behind one
     * does not touch the others.
     */
    public String POI_ID;
    
    public String ADDRESS;
    
    public String AFFILIATED_RESA;
    
    /**
     * AIR_CONDITIONING, PARKING, VALET and similar fields are still plain strings, and any
     * true/false reading of them happens outside this class.
     */
    public String AIR_CONDITIONING;
    
    /**
     * AVG_RATING is read as given, not averaged from RATING1 to RATING4 or from any other field.
     */
    public String AVG_RATING;
    
    public String RESA_PROVIDER;
    
    public String BANQUETS;
    
    public String BIB_GOURMAND;
    
    public String CATEGORIES_FULL_RANGES;
    
    public String CITY;
    
    public String CLOSURES;
    
    public String COOKING_TYPE;
    
    public String DATASHEETS;

    public String DESCRIPTION_PRO;
    
    public String DESCRIPTION_RESGR;
    
    public String DISABLED_ROOMS;
    
    public String EAT_LATE;
    
    public String EMAIL;
    
    /**
     * ERROR is only a property value looked up like the others, and nothing in this class raises
     * or reports errors.
     */
    public String ERROR;
    
    public String FACILITIES;
    
    /**
     * The key keeps the spelling FORMATED, as FORMATED_CITY_LINE does. Renaming the field does not
     * change the key unless the literal in initializeProperties is edited too.
     */
    public String FORMATED_ADDRESS_LINE;
    
    public String FORMATED_CITY_LINE;
    
    public String GOOD_VALUE_MENU;
    
    public String GROUP;
    
    /**
     * LATITUDE and LONGITUDE are strings like every field here, and no conversion to numbers takes
     * place in this class.
     */
    public String LATITUDE;
    
    public String LOCAL_PHONE;
    
    public String LONGITUDE;
    
    public String COUNTRY;
    
    public String MAIN_PHOTO;
    
    public String MEAL_PRICE;
    
    public String MEDIA_REPRESENTATIVE;
    
    public String MEDIAS;
    
    public String MICHELIN_GUIDE_SELECTION;
    
    public String MICHELIN_STARS;
    
    public String NAME;
    
    /**
     * NB_REVIEWS is a separate key and is not counted from REVIEWS here.
     */
    public String NB_REVIEWS;
    
    public String NO_DOG;
    
    public String OPENING_TIMES_DETAILS;
    
    public String OPENING_TIMES;
    
    public String PARKING;
    
    public String PHONE;
    
    public String PLEASANT;
    
    public String POI_LIST;
    
    /**
     * The lookup key includes the _GM21 suffix verbatim, as "PRICE_MAX_GM21", and PRICE_MIN_GM21
     * does the same. The two values are never compared.
     */
    public String PRICE_MAX_GM21;
    
    public String PRICE_MIN_GM21;
    
    public String PRICES;
    
    public String PRIVATE_ROOM;
    
    public String PRO_VISIBILITY;
    
    public String PROVIDER;
    
    public String COPYRIGHT;
    
    public String MODERATION_DATE;
    
    public String PSEUDO;
    
    /**
     * SPECIALITE has _PRO and _RESGR variants, as DESCRIPTION does. Each variant is its own key,
     * with no fallback to the plain one.
     */
    public String SPECIALITE;
    
    public String SPECIALITE_PRO;
    
    public String SPECIALITE_RESGR;
    
    public String TEXT_MENU;
    
    public String TYPE;
    
    /**
     * The four URL_ size fields are declared L, M, S, XL but assigned XL, L, M, S. Each assignment
     * stands alone, so the order has no effect.
     */
    public String URL_L;
    
    public String URL_M;
    
    public String URL_S;
    
    public String URL_XL;
    
    public String VALET;
    
    public String WEB;
    
    /**
     * HAS_PROMO and HAS_NEWS are strings too, not booleans, so a reader must parse them.
     */
    public String HAS_PROMO;
    
    public String VOUCHERS;
    
    public String EXTENDED_ITEMS;
    
    public String LANGUAGES;
    
    public String ACCESS;
    
    public String INTERESTING_WINE_LIST;
    
    public String CHEF_WORDS;
    
    public String CHEF;
    
    public String LOGO;
    
    public String DISHES_TYPE;
    
    public String ORIGINAL_SURROUNDINGS;
    
    public String PAYMENT_MOD;
    
    public String HAS_NEWS;    
    
    public String DESC_LN;

    /**
     * URL is a key of its own, separate from the four URL_ size keys and from WEB.
     */
    public String URL;

    public String MILLESIME;

	/**
	 * Every field is filled before the constructor returns, so no caller can observe an instance
	 * with unloaded fields.
	 */
	public GM21Properties()
	{
		// This is an explicit call to Object's constructor and behaves the same as the implicit
		// one.
		super();
		
		// Because initializeProperties is private, a subclass cannot override it and leave fields
		// unset during construction.
		initializeProperties();
	}
	
	/**
	 * Makes one getProperty call per field, and each call assigns a single field. A field with no
	 * matching line here keeps Java's default null.
	 */
	private void initializeProperties()
	{
		// Each line calls getInstance() again instead of keeping a local reference. The key
		// strings are plain literals, so a misspelled key is not caught at compile time.
		this.ENTITY = MRO_Application.getInstance().getProperty("ENTITY");
		this.ADNID = MRO_Application.getInstance().getProperty("ADNID");
		this.BAD_POINTS = MRO_Application.getInstance().getProperty("BAD_POINTS");
		this.CITY_ZIPCODE = MRO_Application.getInstance().getProperty("CITY_ZIPCODE");
		this.CONTEXT_LUNCH = MRO_Application.getInstance().getProperty("CONTEXT_LUNCH");
		this.CONTEXT_PARTICIPANT = MRO_Application.getInstance().getProperty("CONTEXT_PARTICIPANT");
		this.CREATION = MRO_Application.getInstance().getProperty("CREATION");
		this.CUSTOMER = MRO_Application.getInstance().getProperty("CUSTOMER");
		this.FIRST_NAME = MRO_Application.getInstance().getProperty("FIRST_NAME");
		this.FOLDERS = MRO_Application.getInstance().getProperty("FOLDERS");
		this.GOOD_POINTS = MRO_Application.getInstance().getProperty("GOOD_POINTS");
		this.ID = MRO_Application.getInstance().getProperty("ID");
		this.INFO = MRO_Application.getInstance().getProperty("INFO");
		this.ITEMS = MRO_Application.getInstance().getProperty("ITEMS");
		this.LUNCH_DATE = MRO_Application.getInstance().getProperty("LUNCH_DATE");
		this.MEDIA_ID = MRO_Application.getInstance().getProperty("MEDIA_ID");
		this.POI = MRO_Application.getInstance().getProperty("POI");
		this.SEARCH_INFOS = MRO_Application.getInstance().getProperty("SEARCH_INFOS");
		this.PRICE_PER_PERSON = MRO_Application.getInstance().getProperty("PRICE_PER_PERSON");
		this.RATING = MRO_Application.getInstance().getProperty("RATING");
		this.RATING1 = MRO_Application.getInstance().getProperty("RATING1");
		this.RATING2 = MRO_Application.getInstance().getProperty("RATING2");
		this.RATING3 = MRO_Application.getInstance().getProperty("RATING3");
		this.RATING4 = MRO_Application.getInstance().getProperty("RATING4");
		this.REF_SUBTYPE = MRO_Application.getInstance().getProperty("REF_SUBTYPE");
		this.REF_TYPE = MRO_Application.getInstance().getProperty("REF_TYPE");
		this.RES_CAT = MRO_Application.getInstance().getProperty("RES_CAT");
		this.RESSOURCES = MRO_Application.getInstance().getProperty("RESSOURCES");
		this.REVIEWS = MRO_Application.getInstance().getProperty("REVIEWS");
		this.SIGNATURE = MRO_Application.getInstance().getProperty("SIGNATURE");
		this.T_U = MRO_Application.getInstance().getProperty("T_U");
		this.PLANNING = MRO_Application.getInstance().getProperty("PLANNING");
		this.PARAMETERS = MRO_Application.getInstance().getProperty("PARAMETERS");
		this.MIN_RESA = MRO_Application.getInstance().getProperty("MIN_RESA");
		this.MAX_RESA = MRO_Application.getInstance().getProperty("MAX_RESA");
		this.PHONE_CODE = MRO_Application.getInstance().getProperty("PHONE_CODE");
		this.LABEL = MRO_Application.getInstance().getProperty("LABEL");
		this.MESSAGES = MRO_Application.getInstance().getProperty("MESSAGES");
		this.BODY = MRO_Application.getInstance().getProperty("BODY");
		this.SENT_DATE = MRO_Application.getInstance().getProperty("SENT_DATE");
		this.TITLE = MRO_Application.getInstance().getProperty("TITLE");
		this.CATEGORIES = MRO_Application.getInstance().getProperty("CATEGORIES");
		this.OWNER_PROFILE = MRO_Application.getInstance().getProperty("OWNER_PROFILE");
		this.OBJECT = MRO_Application.getInstance().getProperty("OBJECT");
		this.POI_ID = MRO_Application.getInstance().getProperty("POI_ID");
		this.ADDRESS = MRO_Application.getInstance().getProperty("ADDRESS");
		this.AFFILIATED_RESA = MRO_Application.getInstance().getProperty("AFFILIATED_RESA");
		this.AIR_CONDITIONING = MRO_Application.getInstance().getProperty("AIR_CONDITIONING");
		this.AVG_RATING = MRO_Application.getInstance().getProperty("AVG_RATING");
		this.RESA_PROVIDER = MRO_Application.getInstance().getProperty("RESA_PROVIDER");
		this.BANQUETS = MRO_Application.getInstance().getProperty("BANQUETS");
		this.BIB_GOURMAND = MRO_Application.getInstance().getProperty("BIB_GOURMAND");
		this.CATEGORIES_FULL_RANGES = MRO_Application.getInstance().getProperty("CATEGORIES_FULL_RANGES");
		this.CITY = MRO_Application.getInstance().getProperty("CITY");
		this.CLOSURES = MRO_Application.getInstance().getProperty("CLOSURES");
		this.COOKING_TYPE = MRO_Application.getInstance().getProperty("COOKING_TYPE");
		this.DATASHEETS = MRO_Application.getInstance().getProperty("DATASHEETS");
		this.DESCRIPTION_PRO = MRO_Application.getInstance().getProperty("DESCRIPTION_PRO");
		this.DESCRIPTION_RESGR = MRO_Application.getInstance().getProperty("DESCRIPTION_RESGR");
		this.DISABLED_ROOMS = MRO_Application.getInstance().getProperty("DISABLED_ROOMS");
		this.EAT_LATE = MRO_Application.getInstance().getProperty("EAT_LATE");
		this.EMAIL = MRO_Application.getInstance().getProperty("EMAIL");
		this.ERROR = MRO_Application.getInstance().getProperty("ERROR");
		this.FACILITIES = MRO_Application.getInstance().getProperty("FACILITIES");
		this.FORMATED_ADDRESS_LINE = MRO_Application.getInstance().getProperty("FORMATED_ADDRESS_LINE");
		this.FORMATED_CITY_LINE = MRO_Application.getInstance().getProperty("FORMATED_CITY_LINE");
		this.GOOD_VALUE_MENU = MRO_Application.getInstance().getProperty("GOOD_VALUE_MENU");
		this.GROUP = MRO_Application.getInstance().getProperty("GROUP");
		this.LATITUDE = MRO_Application.getInstance().getProperty("LATITUDE");
		this.LOCAL_PHONE = MRO_Application.getInstance().getProperty("LOCAL_PHONE");
		this.LONGITUDE = MRO_Application.getInstance().getProperty("LONGITUDE");
		this.COUNTRY = MRO_Application.getInstance().getProperty("COUNTRY");
		this.MAIN_PHOTO = MRO_Application.getInstance().getProperty("MAIN_PHOTO");
		this.MEAL_PRICE = MRO_Application.getInstance().getProperty("MEAL_PRICE");
		this.MEDIA_REPRESENTATIVE = MRO_Application.getInstance().getProperty("MEDIA_REPRESENTATIVE");
		this.MEDIAS = MRO_Application.getInstance().getProperty("MEDIAS");
		this.MICHELIN_GUIDE_SELECTION = MRO_Application.getInstance().getProperty("MICHELIN_GUIDE_SELECTION");
		this.MICHELIN_STARS = MRO_Application.getInstance().getProperty("MICHELIN_STARS");
		this.NAME = MRO_Application.getInstance().getProperty("NAME");
		this.NB_REVIEWS = MRO_Application.getInstance().getProperty("NB_REVIEWS");
		this.NO_DOG = MRO_Application.getInstance().getProperty("NO_DOG");
		this.OPENING_TIMES_DETAILS = MRO_Application.getInstance().getProperty("OPENING_TIMES_DETAILS");
		this.OPENING_TIMES = MRO_Application.getInstance().getProperty("OPENING_TIMES");
		this.PARKING = MRO_Application.getInstance().getProperty("PARKING");
		this.PHONE = MRO_Application.getInstance().getProperty("PHONE");
		this.PLEASANT = MRO_Application.getInstance().getProperty("PLEASANT");
		this.POI_LIST = MRO_Application.getInstance().getProperty("POI_LIST");
		this.PRICE_MAX_GM21 = MRO_Application.getInstance().getProperty("PRICE_MAX_GM21");
		this.PRICE_MIN_GM21 = MRO_Application.getInstance().getProperty("PRICE_MIN_GM21");
		this.PRICES = MRO_Application.getInstance().getProperty("PRICES");
		this.PRIVATE_ROOM = MRO_Application.getInstance().getProperty("PRIVATE_ROOM");
		this.PRO_VISIBILITY = MRO_Application.getInstance().getProperty("PRO_VISIBILITY");
		this.PROVIDER = MRO_Application.getInstance().getProperty("PROVIDER");
		this.COPYRIGHT = MRO_Application.getInstance().getProperty("COPYRIGHT");
		this.MODERATION_DATE = MRO_Application.getInstance().getProperty("MODERATION_DATE");
		this.PSEUDO = MRO_Application.getInstance().getProperty("PSEUDO");
		this.SPECIALITE = MRO_Application.getInstance().getProperty("SPECIALITE");
		this.SPECIALITE_PRO = MRO_Application.getInstance().getProperty("SPECIALITE_PRO");
		this.SPECIALITE_RESGR = MRO_Application.getInstance().getProperty("SPECIALITE_RESGR");
		this.TEXT_MENU = MRO_Application.getInstance().getProperty("TEXT_MENU");
		this.TYPE = MRO_Application.getInstance().getProperty("TYPE");
		this.URL_XL = MRO_Application.getInstance().getProperty("URL_XL");
		this.URL_L = MRO_Application.getInstance().getProperty("URL_L");
		this.URL_M = MRO_Application.getInstance().getProperty("URL_M");
		this.URL_S = MRO_Application.getInstance().getProperty("URL_S");
		this.VALET = MRO_Application.getInstance().getProperty("VALET");
		this.WEB = MRO_Application.getInstance().getProperty("WEB");
		this.HAS_PROMO = MRO_Application.getInstance().getProperty("HAS_PROMO");
		this.VOUCHERS = MRO_Application.getInstance().getProperty("VOUCHERS");
		this.EXTENDED_ITEMS = MRO_Application.getInstance().getProperty("EXTENDED_ITEMS");
		this.LANGUAGES = MRO_Application.getInstance().getProperty("LANGUAGES");
		this.ACCESS = MRO_Application.getInstance().getProperty("ACCESS");
		this.INTERESTING_WINE_LIST = MRO_Application.getInstance().getProperty("INTERESTING_WINE_LIST");
		this.CHEF_WORDS = MRO_Application.getInstance().getProperty("CHEF_WORDS");
		this.CHEF = MRO_Application.getInstance().getProperty("CHEF");
		this.LOGO = MRO_Application.getInstance().getProperty("LOGO");
		this.DISHES_TYPE = MRO_Application.getInstance().getProperty("DISHES_TYPE");
		this.ORIGINAL_SURROUNDINGS = MRO_Application.getInstance().getProperty("ORIGINAL_SURROUNDINGS");
		this.PAYMENT_MOD = MRO_Application.getInstance().getProperty("PAYMENT_MOD");
		this.HAS_NEWS = MRO_Application.getInstance().getProperty("HAS_NEWS");
		this.DESC_LN = MRO_Application.getInstance().getProperty("DESC_LN");
		this.URL = MRO_Application.getInstance().getProperty("URL");
		// Any new field must be added both above and as a line here, and nothing checks that the
		// two lists match.
		this.MILLESIME = MRO_Application.getInstance().getProperty("MILLESIME");
	}
}
