/*
 * One point of a mock trace, read from a plist <dict> by TraceParser (setValue per key) or passed to
 * MockLocationProviderService in the "locationToInject" extra. Keys other than the five fields are
 * ignored.
 */
package com.garvetor.android.michelinlocation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MockLocation implements Parcelable {

    /**
     * Any field the trace never sets keeps the default 0.
     */
    public double latitude;
    public double longitude;
    public double horizontalAccuracy;
    public double speed;
    public double course;

    public MockLocation() {
    }

    /**
     * Reads the five doubles in the order writeToParcel writes them: latitude, longitude,
     * horizontalAccuracy, speed, course. Both methods must change together.
     */
    protected MockLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        horizontalAccuracy = in.readDouble();
        speed = in.readDouble();
        course = in.readDouble();
    }

    /**
     * Keys match exactly and case-sensitively. A repeated key overwrites the earlier value, and a
     * null key throws NullPointerException from the string switch.
     */
    public void setValue(String key, double value) {
        switch (key) {
            case "latitude":
                latitude = value;
                break;
            case "longitude":
                longitude = value;
                break;
            case "horizontalAccuracy":
                horizontalAccuracy = value;
                break;
            case "speed":
                speed = value;
                break;
            case "course":
                course = value;
                break;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(horizontalAccuracy);
        dest.writeDouble(speed);
        dest.writeDouble(course);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild a MockLocation from a Parcel through the protected Parcel
     * constructor, and size typed arrays through newArray.
     */
    public static final Creator<MockLocation> CREATOR = new Creator<MockLocation>() {
        @Override
        public MockLocation createFromParcel(Parcel in) {
            return new MockLocation(in);
        }

        @Override
        public MockLocation[] newArray(int size) {
            return new MockLocation[size];
        }
    };
}
