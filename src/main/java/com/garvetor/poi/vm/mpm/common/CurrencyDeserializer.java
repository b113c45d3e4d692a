/*
 * Gson deserializer that turns a currency code string into a java.util.Currency and returns null
 * instead of failing when the code is not recognized.
 */
package com.garvetor.poi.vm.mpm.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Currency;

public class CurrencyDeserializer implements JsonDeserializer<Currency> {


  @Override
  public Currency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

    String symbol = json.getAsString();

    Currency currency = null;

    try {
      currency = Currency.getInstance(symbol);
    } catch (IllegalArgumentException exp) {
      currency = null;
    }
    return currency;
  }
}
