package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvetor.android.crossapp.model.MSBAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a destination, given as coordinates or as an address, to TelsaVel.
 */
public class AddressActions {

    /**
     * Used in intents to pass MSBAddress object as selected one.
     */
    public static final String ADDRESS_KEY = "address";
    private XAppIntentSender intentSender;
    private double latitude;
    private double longitude;
    private MSBAddress address;

    AddressActions(XAppIntentSender intentSender, double latitude, double longitude) {
        this.intentSender = intentSender;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    AddressActions(XAppIntentSender intentSender, MSBAddress address) {
        this.intentSender = intentSender;
        this.address = address;
    }

    /**
     * Sends the coordinates as destination with the navigate action.
     */
    public void navigateTo() {
        Intent i = new Intent(XAppIntentSender.ACTION_NAVIGATE_TO);
        i.setData(Uri.parse(XAppIntentSender.MICHELIN_SCHEME + "://?"
                + XAppIntentSender.DESTINATION_ADDRESS + "=" + latitude + "," + longitude));
        intentSender.send(i);
    }

    /**
     * Sends the address as destination with the navigate action.
     */
    public void navigateToAddress() {
        Intent i = new Intent(XAppIntentSender.ACTION_NAVIGATE_TO);
        i.putExtra(ADDRESS_KEY, address);
        intentSender.send(i);
    }

    /**
     * Sends the coordinates with the view action.
     */
    public void view() {
        Intent i = new Intent(XAppIntentSender.ACTION_VIEW);
        i.setData(Uri.parse(XAppIntentSender.MICHELIN_SCHEME + "://?"
                + XAppIntentSender.DESTINATION_ADDRESS + "=" + latitude + "," + longitude));
        intentSender.send(i);
    }

    /**
     * Sends the address with the view action.
     */
    public void viewAddress() {
        Intent i = new Intent(XAppIntentSender.ACTION_VIEW);
        i.putExtra(ADDRESS_KEY, address);
        intentSender.send(i);
    }

    /**
     * Sends the coordinates as destination with the navigate action, plus extra query parameters.
     *
     * @param parameters extra query parameters appended to the URI
     */
    public void navigateToWithOptions(Map<String, String> parameters) {
        String parameterString = URLEncodedUtils.format(convert(parameters), "UTF-8");

        Uri uri = Uri.parse(XAppIntentSender.MICHELIN_SCHEME + "://?"
                + XAppIntentSender.DESTINATION_ADDRESS + "=" + latitude + "," + longitude + "&" + parameterString);

        Intent intent = new Intent(XAppIntentSender.ACTION_NAVIGATE_TO, uri);

        intentSender.send(intent);
    }

    private List<NameValuePair> convert(Map<String, ?> parameters) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (String key : parameters.keySet()) {
            nameValuePairs.add(new BasicNameValuePair(key, parameters.get(key).toString()));
        }
        return nameValuePairs;
    }

    public static class Builder {
        private XAppIntentSender intentSender = null;
        private double latitude = Double.MAX_VALUE;
        private double longitude = Double.MAX_VALUE;
        private MSBAddress address = null;

        public Builder() {
        }

        /**
         * Set the application context.
         *
         * @param context The execution one
         * @return this for concatenate
         */
        public Builder setContext(Context context) {
            this.intentSender = new XAppIntentSender(context);
            return this;
        }

        /**
         * Set the latitude and longitude of the destination as coordinates.
         *
         * @param latitude
         * @param longitude
         * @return this for concatenate
         */
        public Builder setCoordinates(double latitude, double longitude) {
            assertLatitudeIsValid(latitude);
            assertLongitudeIsValid(longitude);

            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        /**
         * Set the address of the destination as a virtual address.
         *
         * @param address a valid address
         * @return this for concatenate
         */
        public Builder setAddress(MSBAddress address) {
            assertAddressIsValid(address);
            this.address = address;
            return this;
        }

        /**
         * @return an initialized {@link AddressActions}
         */
        public AddressActions build() {
            assertContextIsSet();
            assertCoordinatesAreSet();

            return new AddressActions(intentSender, latitude, longitude);
        }

        /**
         * @return an initialized {@link AddressActions}
         */
        public AddressActions buildAddress() {
            assertContextIsSet();
            assertAddressIsSet();

            return new AddressActions(intentSender, address);
        }

        private void assertCoordinatesAreSet() {
            if ((Double.MAX_VALUE == latitude) || (Double.MAX_VALUE == longitude)) {
                throw new IllegalArgumentException("Longitude and latitude should be initialized");
            }
        }

        private void assertAddressIsSet() {
            if ((address == null) || (Double.MAX_VALUE == address.getCoordinate().getLatitude()) || (Double.MAX_VALUE == address.getCoordinate().getLongitude())) {
                throw new IllegalArgumentException("Longitude and latitude should be initialized");
            }
        }

        private void assertContextIsSet() {
            if (intentSender == null) {
                throw new IllegalArgumentException("Context may not be null");
            }
        }

        private static void assertLongitudeIsValid(double longitude) {
            if ((longitude > 180.0d) || (longitude < -180.0d)) {
                throw new IllegalArgumentException("Longitude should be in range [-180°, 180°]");
            }
        }

        private static void assertLatitudeIsValid(double latitude) {
            if ((latitude > 90.0d) || (latitude < -90.0d)) {
                throw new IllegalArgumentException("Latitude should be in range [-90°, 90°]");
            }
        }

        private void assertAddressIsValid(MSBAddress address) {

            if (address.getCoordinate() == null) {
                throw new IllegalArgumentException("Coordinates should be initialized");
            }
            assertLatitudeIsValid(address.getCoordinate().getLatitude());
            assertLongitudeIsValid(address.getCoordinate().getLongitude());
        }

    }
}
