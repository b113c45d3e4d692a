/*
 * A Parcelable form of APIRestaurantReview that adds lunch and creation dates formatted through
 * DateHelper. Parceling is left entirely to the superclass's writeToParcel and readFromParcel, and
 * CREATOR rebuilds instances through the private constructor. That constructor reads fields in the
 * order the superclass wrote them.
 */
package com.telsavel.restaurants.online.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.restaurants.online.helpers.DateHelper;

public class RestaurantReview extends APIRestaurantReview implements Parcelable{

    /**
     * The public no-argument constructor creates an empty review for callers outside parceling.
     */
    public RestaurantReview() {}
    
    private RestaurantReview(final Parcel in) {
    	readFromParcel(in);
    }

	public String getFormattedLunchDate() {
		return DateHelper.getFormattedDate(getLunchDate());
	}
	public String getFormattedCreationDate() {
		return DateHelper.getFormattedDate(getCreationDate());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	@Override
	protected void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
	}
	
	public static final Parcelable.Creator<RestaurantReview> CREATOR
	= new Parcelable.Creator<RestaurantReview>() {
		public RestaurantReview createFromParcel(Parcel in) {
			return new RestaurantReview(in);
		}

		public RestaurantReview[] newArray(int size) {
			return new RestaurantReview[size];
		}
	};
}
