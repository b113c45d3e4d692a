package com.garvetor.android.mapengine.overlay.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.PointD;

/**
 * Describes one marker: its position, icon source, anchor, callout text and attached data. Setters
 * return this so calls can be chained.
 */
public class MarkerOptions implements Parcelable
{

    LatLng position;
    /**
     * The default icon is used when no other icon is set.
     */
    int drawableId = R.drawable.marker;
    Bitmap bitmap;
    View view;
    PointD anchor;
    Parcelable data;

    String iconUrl = null;
    int iconUrlSizePx;

    String title;
    String snippet;

    PointD calloutOffsetPx;
    MarkerViewAdapter markerAdapterView;

    public MarkerOptions(LatLng position)
    {
        // Position is required, so every instance holds a non-null LatLng. Parcel restoration also
        // goes through this check.
        checkConsistency(position, "LatLng");

        this.position = position;
        // The default callout offset is (0, 0), so the callout sits at the marker anchor unless an
        // offset is set.
        calloutOffsetPx = new PointD(0, 0);
    }

    public MarkerOptions setIcon(int drawableId)
    {
        this.drawableId = drawableId;
        return this;
    }

    public MarkerOptions setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        return this;
    }

    public MarkerOptions setView(View view)
    {
        this.view = view;
        return this;
    }

    /**
     * Sets the marker icon from an URL allowing to load remote images.
     * - iconUrl: the URL of the icon you wish to display.
     * - iconSizePx: the size of the (squared) icon in pixels.
     */
    public MarkerOptions setIcon(String iconUrl, int iconSizePx)
    {
        if (iconUrl == null)
        {
            throw new IllegalArgumentException("iconUrl could not be null.");
        }

        if (iconSizePx <= 0)
        {
            throw new IllegalArgumentException("iconUrlSizePx should be strictly positive.");
        }

        this.iconUrl = iconUrl;
        this.iconUrlSizePx = iconSizePx;
        return this;
    }

    /**
     * Sets the marker anchor expressed as distance in the image ranged between:
     * - ([0 ; 0], top(left) corner)
     * - ([0 ; 1], bottom(left) corner)
     * - ([1 ; 0], top(right) corner)
     * - ([1 ; 1], bottom(right) corner)
     * - anchorX - the horizontal distance of the anchor from the left edge, often the half of the icon width
     * - anchorY - the vertical distance of the anchor from the top edge, often the icon height
     */
    public MarkerOptions setAnchor(double anchorX, double anchorY)
    {
        // Both coordinates are fractions of the image size, not pixels. For example, (0.5, 1) is
        // the bottom centre of the icon.
        if (!Constraint.isInRange(anchorX, 0, 1))
            throw new IllegalArgumentException("Horizontal distance of the anchor from the left edge should be normalized to [0, 1].");
        if (!Constraint.isInRange(anchorY, 0, 1))
            throw new IllegalArgumentException("Vertical distance of the anchor from the top edge should be normalized to [0, 1].");

        anchor = new PointD(anchorX, anchorY);
        return this;
    }

    /**
     * Sets the marker title.
     */
    public MarkerOptions setTitle(String title)
    {
        checkConsistency(title, "title");
        this.title = title;
        return this;
    }

    /**
     * Sets the marker snippet.
     */
    public MarkerOptions setSnippet(String snippet)
    {
        checkConsistency(snippet, "snippet");
        this.snippet = snippet;
        return this;
    }

    public PointD getCalloutOffsetPx() {
        return calloutOffsetPx;
    }

    /**
     * Sets the callout offset from marker anchor in pixels, with x positive to the right and y positive to the bottom.
     */
    public MarkerOptions setCalloutOffsetPx(PointD calloutOffsetPx) {
        checkConsistency(calloutOffsetPx, "callout offset");
        this.calloutOffsetPx = calloutOffsetPx;
        return this;
    }

    /**
     * Sets a reference to your custom data attached in the marker.
     */
    public MarkerOptions setExtrasData(Parcelable data)
    {
        checkConsistency(data, "data");
        this.data = data;
        return this;
    }

    public  MarkerOptions setMarkerAdapterView(MarkerViewAdapter markerAdapterView)
    {
        this.markerAdapterView = markerAdapterView;
        return this;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either method without
     * the other corrupts every field after the change.
     */
    MarkerOptions(Parcel parcel)
    {
        // Goes through the public constructor, so a null position in the parcel throws
        // IllegalArgumentException.
        this((LatLng) parcel.readParcelable(LatLng.class.getClassLoader()));
        this.setIcon(parcel.readInt());
        this.setBitmap((Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader()));
        this.anchor = parcel.readParcelable((PointD.class.getClassLoader()));
        this.iconUrl = parcel.readString();
        this.iconUrlSizePx = parcel.readInt();
        this.title = parcel.readString();
        this.snippet = parcel.readString();
        this.calloutOffsetPx = parcel.readParcelable(PointD.class.getClassLoader());
        // view and markerAdapterView are not parcelled, so a restored instance has both null.
        this.data = parcel.readParcelable(MarkerOptions.class.getClassLoader());
    }

    private void checkConsistency(Object field, String fieldDescription)
    {
        if (field == null)
        {
            throw new IllegalArgumentException("You need to set a non null " + fieldDescription);
        }
    }

    /**
     * Returns the marker position.
     */
    public LatLng getPosition()
    {
        return position;
    }

    /**
     * Returns the marker drawable id.
     */
    public int getIcon()
    {
        return drawableId;
    }

    /**
     * Returns the bitmap
     *
     */
    public Bitmap getBitmap() { return bitmap; }

    /**
     * Returns the custom view
     *
     */
    public View getView() { return view; }

    /**
     * Returns the remote URL of the icon to display, or null if no remote URL was provided.
     */
    public String getIconUrl()
    {
        return iconUrl;
    }

    /**
     * Returns the anchor.
     */
    public PointD getAnchor()
    {
        return anchor;
    }

    /**
     * Returns the size of the remote icon if any.
     */
    public int getIconUrlSizePx()
    {
        return iconUrlSizePx;
    }

    /**
     * Returns the title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the snippet.
     */
    public String getSnippet()
    {
        return snippet;
    }

    /**
     * Returns the custom data.
     */
    public Parcelable getData() {
        return data;
    }

    public MarkerViewAdapter getMarkerViewAdapter() {
        return markerAdapterView;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order must match the Parcel constructor.
        dest.writeParcelable(position, flags);
        dest.writeInt(drawableId);
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(anchor, flags);
        dest.writeString(iconUrl);
        dest.writeInt(iconUrlSizePx);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeParcelable(calloutOffsetPx, flags);
        dest.writeParcelable(data, flags);
    }

    public static Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>()
    {
        @Override
        public MarkerOptions createFromParcel(Parcel source)
        {
            return new MarkerOptions(source);
        }

        @Override
        public MarkerOptions[] newArray(int size)
        {
            return new MarkerOptions[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MarkerOptions)) return false;

        MarkerOptions that = (MarkerOptions) o;

        if (drawableId != that.drawableId) return false;
        if (iconUrlSizePx != that.iconUrlSizePx) return false;
        // view and markerAdapterView are left out of equality, and hashCode below leaves them out
        // too, so the two stay consistent.
        if (bitmap != null ? !bitmap.equals(that.bitmap) : that.bitmap != null) return false;
        if (anchor != null ? !anchor.equals(that.anchor) : that.anchor != null) return false;
        if (calloutOffsetPx != null ? !calloutOffsetPx.equals(that.calloutOffsetPx) : that.calloutOffsetPx != null)
            return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        if (position != null ? !position.equals(that.position) : that.position != null)
            return false;
        if (snippet != null ? !snippet.equals(that.snippet) : that.snippet != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = position != null ? position.hashCode() : 0;
        result = 31 * result + drawableId;
        result = 31 * result + (bitmap != null ? bitmap.hashCode() : 0);
        result = 31 * result + (anchor != null ? anchor.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + iconUrlSizePx;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (snippet != null ? snippet.hashCode() : 0);
        result = 31 * result + (calloutOffsetPx != null ? calloutOffsetPx.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
