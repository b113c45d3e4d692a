package com.telsavel.restaurants.online.helpers;

import android.app.Activity;

import com.telsavel.restaurants.ReservationWidgetActivity;
import com.telsavel.restaurants.sql.model.Restaurant;

/**
 * Opens the booking screen of a restaurant.
 */
public class BookingHelper {

    /** voucherId, when not null, is the offer booked with the table. */
    public void handleReservation(Activity activity, Restaurant restaurant, String voucherId) {
        ReservationWidgetActivity.startReservationWidgetActivity(activity, restaurant, null, null, voucherId, false);
    }
}
