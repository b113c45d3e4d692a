package com.telsavel.restaurants.utils;

public class MRO_OnlineConstants {

    public enum ApiProfile {
        DEV,
        PROD
    }

    /**
     * Profil de l API selectionné
     */
    public static final ApiProfile API_PROFILE = ApiProfile.PROD; // DEV ou PROD

    /**
     * Paramètre d'obfuscation
     */
    public static final boolean isObfuscated = true;

    public static final boolean activateMMA = true;

    /**
     * Comscore app id
     */
    public static final String COMSCORE_APP_ID = "YOUR_COMSCORE_APP_ID";

    // MediaMetrie app id
    public static final String MEDIAMETRIE_APP_ID = "YOUR_MEDIAMETRIE_APP_ID";

    // FB app id
    public static final String FB_APP_ID = "YOUR_FB_APP_ID";

    /**
     * Nombre max d element par page
     */
    public static final int PARAM_PAGE_SIZE = 40;

    /**
     * Nombre max de résultats
     */
    public static final int PARAM_NUMBER_OF_RESULTS = 40;

    ////////////////////////////////////////////
    // PARAMETRES CONFIGURATION WEBSERVICES ////
    ////////////////////////////////////////////

    // @@@ PROD
    /**
     * Spécifique pour la partie REST d'une api COMMONS
     */
    public static final String REST_API_SERVER_SPECIFIC_PART_PROD = "apir";
    /**
     * Url REST d'une api COMMONS
     */
    public static final String REST_API_SERVER_URL_PROD = "rest.example";

    /**
     * Api Commons PROD
     */
    public static final String COMMONS_API_SERVER_URL_PROD = "commons.example";


    // @@@ DEV
    /**
     * Spécifique for REST part API COMMONS
     */
    public static final String REST_API_SERVER_SPECIFIC_PART_DEV = "apir";

    /**
     * Spécifique for REST part API COMMONS
     */
    public static final String REST_API_SERVER_URL_DEV_NON_OBFUSCATED = "rest-dev.example:8085";

    /**
     * Spécifique for REST part API COMMONS
     */
    public static final String REST_API_SERVER_URL_DEV_OBFUSCATED = "rest-dev-obf.example:83";

    /**
     * Api Commons DEV
     */
    public static final String COMMONS_API_SERVER_URL_DEV = "commons-dev.example:8092";

    /**
     * Api Front Commons DEV
     */
    public static final String FRONT_API_SERVER_URL_DEV = "front-dev.example:89/smeg";
    /**
     * Api Front Commons PROD
     */
    public static final String FRONT_API_SERVER_URL_PROD = "front.example/smeg/mobile";
}
