/* Stand-in for the push SDK's inbox message action (not served here): only what Message2 parcels. */
package com.ad4screen.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

public class Action implements Parcelable {

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel parcel) {
            return new Action();
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
