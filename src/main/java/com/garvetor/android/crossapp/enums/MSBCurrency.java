/*
 * Enumerates the supported currencies, each holding a code string, and lets them travel through an
 * Android Parcel as the ordinal followed by the code. currencyForISOCurrencyCode maps a code
 * string back to a constant and falls back to MSBCurrencyEUR when nothing matches.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBCurrency implements Parcelable {

    MSBCurrencyEUR("EUR"),
    MSBCurrencyCHF("CHF"),
    MSBCurrencyCZK("CZK"),
    MSBCurrencyDKK("DKK"),
    MSBCurrencyGBP("GBP"),
    MSBCurrencyHUF("HUF"),
    MSBCurrencyNOK("NOK"),
    MSBCurrencyPLN("PLN"),
    MSBCurrencySEK("SEK"),
    MSBCurrencyUSD("USD"),
    MSBCurrencyCount("10");

    // Parcelable impl
    public static final Parcelable.Creator<MSBCurrency> CREATOR = new Parcelable.Creator<MSBCurrency>() {
        public MSBCurrency createFromParcel(Parcel source) {
            // Reads in the same order writeToParcel writes: the ordinal picks the constant, then
            // the string read next is stored back into that constant's value.
            MSBCurrency en = MSBCurrency.values()[source.readInt()];
            en.setValue(source.readString());
            return en;
        }

        public MSBCurrency[] newArray(int size) {
            return new MSBCurrency[size];
        }
    };
    private String value;

    MSBCurrency(String sID) {
        this.value = sID;
    }

    public String getValue() {
        return (this.value);
    }

    public void setValue(String sVal) {
        this.value = sVal;
    }

    /**
     * Linear scan over the constants comparing stored values with String.equals; a null or
     * unlisted code such as "JPY" matches none and yields MSBCurrencyEUR.
     */
    public static MSBCurrency currencyForISOCurrencyCode(String sCode) {
        for (MSBCurrency currency : MSBCurrency.values()) {
            if (currency.value.equals(sCode))
                return currency;
        }

        return MSBCurrencyEUR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
