/*
 * Callbacks for the rating dialog's positive, negative and later buttons.
 */
package com.telsavel.restaurants.rating;

public interface RatingListener {
    void onYesClickListener();
    void onNoClickListener();
    void onLaterClickListener();
}
