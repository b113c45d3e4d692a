package com.garvetor.android.mapengine.overlay.model;

import android.location.Location;

import com.garvetor.android.mapengine.widget.PointD;

/**
 * The user's last location and the anchor (fractions of the view size) its views are placed by.
 */
public class UserLocationOptions
{
    PointD anchor;
    Location location;

    public UserLocationOptions(PointD anchor)
    {
        this.anchor = anchor;
    }

    public PointD getAnchor()
    {
        return anchor;
    }

    public Location getLocation()
    {
        return location;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }
}
