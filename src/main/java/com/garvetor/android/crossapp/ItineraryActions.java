/*
 * Sends a route to the app whose package is XAppIntentSender.APP_TELSAVEL, either as start and
 * destination coordinates in a data URI or as an itinerary object in an extra. The Builder turns a
 * Context into a sender and collects either two Locations or an itinerary. build() and
 * buildItinerary() each check what they need and pick the matching constructor, so navigateTo
 * pairs with build() and navigateToItinerary pairs with buildItinerary(). Every send goes through
 * XAppIntentSender.send, which checks the action and then either starts the app or opens its
 * market page.
 */
package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.garvetor.android.crossapp.model.MSBItinerary;

/**
 * Sends a route, given as locations or as an itinerary, to TelsaVel.
 */
public class ItineraryActions {

    /**
     * navigateToItinerary stores the itinerary under this key, and the receiving side must read it
     * with the same key.
     */
    public static final String ITINERARY_KEY = "itinerary";
    private XAppIntentSender intentSender;
    private MSBItinerary itinerary;
    private Location startLocation;
    private Location destinationLocation;

    ItineraryActions(XAppIntentSender intentSender, Location startLocation, Location destinationLocation) {
        this.intentSender = intentSender;
        this.startLocation = startLocation;
        this.destinationLocation = destinationLocation;
    }

    ItineraryActions(XAppIntentSender intentSender, MSBItinerary itinerary) {
        this.intentSender = intentSender;
        this.itinerary = itinerary;
    }

    /**
     * Sends the route with the navigate action.
     * Without a start location, only the destination is sent.
     */
    public void navigateTo() {
        Intent i = new Intent(XAppIntentSender.ACTION_NAVIGATE_TO);
        if (startLocation != null)
            i.setData(Uri.parse(XAppIntentSender.MICHELIN_SCHEME + "://?"
                    + XAppIntentSender.START_ADDRESS + "=" + startLocation.getLatitude() + "," + startLocation.getLongitude()
                    + "&" + XAppIntentSender.DESTINATION_ADDRESS + "=" + destinationLocation.getLatitude() + "," + destinationLocation.getLongitude()));
        else
            i.setData(Uri.parse(XAppIntentSender.MICHELIN_SCHEME + "://?"
                    + XAppIntentSender.DESTINATION_ADDRESS + "=" + destinationLocation.getLatitude() + "," + destinationLocation.getLongitude()));
        intentSender.send(i);
    }

    /**
     * Sends the itinerary with the navigate action.
     */
    public void navigateToItinerary() {
        Intent i = new Intent(XAppIntentSender.ACTION_NAVIGATE_TO);

        // The itinerary travels as an extra and no data URI is set, so the receiver has to read
        // ITINERARY_KEY instead of parsing saddr and daddr.
        i.putExtra(ITINERARY_KEY, itinerary);
        intentSender.send(i);
    }

    /**
     * The setters store values without checking them. All validation is deferred to build() and
     * buildItinerary().
     */
    public static class Builder {
        private XAppIntentSender intentSender = null;
        private Location start = null;
        private Location destination = null;
        private MSBItinerary itinerary = null;

        public Builder() {
        }

        /**
         * Set the application context.
         *
         * @param context The execution one
         * @return this for concatenate
         */
        public Builder setContext(Context context) {
            // Each call creates a new sender, so the last context set is the one that gets used.
            intentSender = new XAppIntentSender(context);
            return this;
        }

        /**
         * Set the start and destination of the route.
         *
         * @return this for concatenate
         */
        public Builder setCoordinates(Location start, Location destination) {
            this.start = start;
            this.destination = destination;
            return this;
        }

        /**
         * Set the valid itinerary object.
         *
         * @return this for concatenate
         */
        public Builder setItinerary(MSBItinerary itinerary) {
            this.itinerary = itinerary;
            return this;
        }

        /**
         * @return an initialized {@link ItineraryActions}
         */
        public ItineraryActions build() {
            assertContextIsSet();
            // Null locations pass this check, so build() succeeds even when no coordinates were
            // set.
            assertCoordinatesAreSet();

            return new ItineraryActions(intentSender, start, destination);
        }

        /**
         * @return an initialized {@link ItineraryActions}
         */
        public ItineraryActions buildItinerary() {
            assertContextIsSet();
            assertItineraryAreSet();

            return new ItineraryActions(intentSender, itinerary);
        }

        private void assertCoordinatesAreSet() {
            // Double.MAX_VALUE is treated as the "unset" marker for a coordinate. No range check
            // is made, so a Location with a latitude of 200 would still pass.
            if (start != null && ((Double.MAX_VALUE == start.getLatitude()) || (Double.MAX_VALUE == start.getLongitude()))) {
                throw new IllegalArgumentException("Longitude and latitude of start location should be initialized");
            }
            if (destination != null && ((Double.MAX_VALUE == destination.getLatitude()) || (Double.MAX_VALUE == destination.getLongitude()))) {
                throw new IllegalArgumentException("Longitude and latitude of destination location should be initialized");
            }
        }

        private void assertItineraryCoordinatesAreSet() {

            // getCoordinate() is dereferenced without a null check. An address that has no
            // coordinate therefore throws NullPointerException here rather than
            // IllegalArgumentException.
            if (itinerary.getStartAdress() != null && ((Double.MAX_VALUE == itinerary.getStartAdress().getCoordinate().getLatitude()) || (Double.MAX_VALUE == itinerary.getStartAdress().getCoordinate().getLongitude()))) {
                throw new IllegalArgumentException("Longitude and latitude of start location should be initialized");
            }
            if (itinerary.getEndAdress() != null && ((Double.MAX_VALUE == itinerary.getEndAdress().getCoordinate().getLatitude()) || (Double.MAX_VALUE == itinerary.getEndAdress().getCoordinate().getLongitude()))) {
                throw new IllegalArgumentException("Longitude and latitude of destination location should be initialized");
            }
        }

        private void assertContextIsSet() {
            if (intentSender == null) {
                throw new IllegalArgumentException("Context may not be null");
            }
        }

        /**
         * The null check must come first because assertItineraryCoordinatesAreSet dereferences the
         * itinerary without checking it.
         */
        private void assertItineraryAreSet() {
            if (itinerary == null) {
                throw new IllegalArgumentException("itinerary should be initialized");
            }
            assertItineraryCoordinatesAreSet();
        }
    }
}
