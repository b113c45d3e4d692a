package com.telsavel.restaurants.commons;

/**
 * Countries of the guide.
 */
public class MRO_Constants {

    /** Lower-case ISO 3166 alpha-3 codes of the countries searched; the first is the default. */
    public static final String[] COUNTRY_SEARCH = {"ita", "smr"};

    /** Country labels, as the geocoder names them, of the places kept when a search is ambiguous. */
    public static final String[] COUNTRY_LABELS_FOR_AMBIGUITY = {"Italia", "Italy", "Italie", "Italien", "San Marino", "Saint-Marin"};
}
