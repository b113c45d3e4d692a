package com.telsavel.restaurants.utils;

import android.content.Context;
import android.location.Address;

import com.garvetor.poi.mr.enums.SortType;
import com.telsavel.restaurants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Language, currency, distance and statistics formats shared by the screens.
 */
public class MRO_Utils {

    /** Currency of the guide's prices. */
    private static final String CURRENCY = "EUR";

    /** Two-letter code of the device language. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrency() {
        return CURRENCY;
    }

    /** The currency whose symbol the search form's price labels show. */
    public static String getCorrectCurrencySymbolForCustomSearch() {
        return getCurrency();
    }

    /** Symbol of an ISO 4217 currency code, or the code itself when it has no symbol here. */
    public static String getCorrectCurrencySymbol(String currency) {
        if (currency == null) {
            return "";
        }
        switch (currency.toUpperCase(Locale.US)) {
            case "EUR":
                return "\u20ac";
            case "USD":
                return "$";
            case "GBP":
                return "\u00a3";
            case "JPY":
                return "\u00a5";
            default:
                return currency;
        }
    }

    /** An amount followed by its currency symbol, e.g. "20 €". */
    public static String getFormattedCurrencyString(String symbol, int amount) {
        return amount + " " + symbol;
    }

    /** A distance in meters as "850 m", or in kilometers with one decimal from 1 km. */
    /** The address's first three lines as "line0 line1, line2", leaving out the missing ones. */
    public static String formatAddressLines(Address address) {
        StringBuilder addressBuilder = new StringBuilder();
        for (int i = 0; i <= 2; i++) {
            String line = address.getAddressLine(i);
            if (line == null)
                continue;
            if (addressBuilder.length() > 0)
                addressBuilder.append(i == 2 ? ", " : " ");
            addressBuilder.append(line);
        }
        return addressBuilder.toString();
    }

    public static String formatMeters(float meters) {
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
    }

    /** The distinction of a restaurant as the statistics name it: stars count, "bib_gourmand", "plate" or "". */
    public static String getFormattedDistinctionsForStats(int stars, int bib, int plate) {
        if (stars > 0) {
            return String.valueOf(stars);
        }
        if (bib == 1) {
            return "bib_gourmand";
        }
        if (plate == 1) {
            return "plate";
        }
        return "";
    }

    /** The sort order as the statistics name it: the sort type's name in lower case. */
    public static String getFormattedSortMethodForStats(String orderMethod) {
        SortType type = SortType.getFromString(orderMethod);
        return type != null ? type.name().toLowerCase(Locale.US) : orderMethod;
    }

    /**
     * Time from a server date ("yyyy-MM-dd", optionally followed by the time) to now, in days,
     * months or years; "" when the date can't be read.
     */
    public static String getDateDiffFromTodayString(String date, Context context) {
        Date from;
        try {
            from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        int days = (int) Math.max(0, (System.currentTimeMillis() - from.getTime()) / (24L * 3600 * 1000));
        if (days < 31) {
            return context.getResources().getQuantityString(R.plurals.elapsed_days, days, days);
        }
        if (days < 365) {
            return context.getResources().getQuantityString(R.plurals.elapsed_months, days / 30, days / 30);
        }
        return context.getResources().getQuantityString(R.plurals.elapsed_years, days / 365, days / 365);
    }
}
