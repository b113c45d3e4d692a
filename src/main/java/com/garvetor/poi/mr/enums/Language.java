/*
 * Maps each language for result labels to a three-letter lowercase code, which MRPoiRequestBuilder
 * puts in the request path, using the device locale when none is set.
 */
package com.garvetor.poi.mr.enums;

/**
 * List of all the languages supported by the POI Api
 */
public enum Language {
    FRENCH("fra"),
    GERMAN("deu"),
    SPANISH("spa"),
    ITALIAN("ita"),
    ENGLISH("eng"),
    CZECH("ces"),
    DANISH("dan"),
    DUTCH("nld"),
    FINISH("fin"),
    INT("int"),
    NORWEGIAN("nor"),
    POLISH("pol"),
    PORTUGUESE("por"),
    SWEDISH("swe"),
    ROMANIAN("ron"),
    TURKISH("tur"),
    RUSSIAN("rus"),
    CHINESE("zho"),
    CHINESE_ZHUANG("zhn"),
    JAPANESE("jpn"),
    PHAI("prt");

    private String value;

    Language(String value) {
        this.value = value;
    }

    /**
     * Language is not a SearchCriteria, so this code is used only in the path, never in the filter
     * parameter.
     */
    public String getValue() {
        return value;
    }
}
