/*
 * Draws the user's position on the map as three stacked child views: an accuracy circle, a bearing
 * arrow and a location marker, added in that order so the marker draws on top. Location and
 * UserOrientationMode values arrive through the two onEvent handlers, which follow the greenrobot
 * EventBus naming style. Each location is stored in userLocationOptions and triggers onMapChanged.
 * onMapChanged converts the location to absolute pixel coordinates and places every child there
 * through LayoutParams built from the shared anchor. onDestroy posts UserOrientationMode.None on
 * the bus before removing the children.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.layout.AnchorLayout;
import com.garvetor.android.mapengine.location.UserOrientationMode;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.model.UserLocationOptions;
import com.garvetor.android.mapengine.overlay.view.UserAccuracyView;
import com.garvetor.android.mapengine.overlay.view.UserLocationView;
import com.garvetor.android.mapengine.overlay.view.UserOrientationView;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.android.utils.MLog;

import de.greenrobot.event.EventBus;

public class UserLocationOverlay extends AnchorLayout implements Overlay
{
    /**
     * Returned by getOptions; the constructor rejects null.
     */
    private OverlayOptions options;

    UserAccuracyView userAccuracyView;
    UserOrientationView userOrientationView;
    UserLocationView userLocationView;
    EventBus bus;

    UserLocationOptions userLocationOptions;
    /**
     * Starts at None, so the bearing arrow is hidden until a Bearing mode event arrives.
     */
    UserOrientationMode userOrientationMode = UserOrientationMode.None;


    public UserLocationOverlay(Context context, OverlayOptions options, EventBus bus)
    {
        super(context);

        Constraint.checkArgumentNotNull(options, "OverlayOptions");
        Constraint.checkArgumentNotNull(bus, "EventBus");

        this.options = options;
        this.bus = bus;

        // Set before the child views are built, so every later layout call has an anchor to read.
        // The anchor (0.5, 0.5) centres each child on the location point.
        setUserLocationOptions(new UserLocationOptions(new PointD(0.5, 0.5)));

        configureAndAddUserAccuracyView(context);
        configureAndAddUserDirectionView(context);
        configureAndAddUserLocationView(context);
    }

    private void configureAndAddUserAccuracyView(Context context)
    {
        userAccuracyView = new UserAccuracyView(context);
        addView(userAccuracyView);
    }

    private void configureAndAddUserDirectionView(Context context)
    {
        userOrientationView = new UserOrientationView(context);
        addView(userOrientationView);
        // With the initial mode None, this resolves to View.GONE.
        setUserDirectionViewVisibility(userOrientationMode);
    }

    private void configureAndAddUserLocationView(Context context)
    {
        userLocationView = new UserLocationView(context);
        addView(userLocationView);
    }

    public void setUserLocationOptions(UserLocationOptions userLocationOptions)
    {
        this.userLocationOptions = userLocationOptions;
    }

    @Override
    public OverlayOptions getOptions()
    {
        return options;
    }

    @Override
    public void reload()
    {
        // Re-runs the full placement using the event returned by getMapUiEvent.
        onMapChanged(getMapUiEvent());
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
        // Posted before the views are removed, so subscribers learn that orientation display has
        // ended for this overlay.
        dispatchUserOrientationNoneState();
        removeAllViews();
    }

    private void dispatchUserOrientationNoneState()
    {
        MLog.d("TAG", "UserOrientationMode dispatch (onDestroyOverlay): " + UserOrientationMode.None.toString());
        bus.post(UserOrientationMode.None);
    }

    /**
     * Stores the new location only when options exist, then re-lays out all children at once.
     */
    public void onEvent(Location location)
    {
        if (userLocationOptions != null)
            userLocationOptions.setLocation(location);
        onMapChanged(getMapUiEvent());
    }


    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public void onMapChanged(MapUiEvent mapUiEvent)
    {
        // Until a first location arrives, no child is positioned. The base class still receives
        // the event either way.
        if (userLocationOptions.getLocation() != null) {
            Location location = userLocationOptions.getLocation();
            // The position is computed at MAX_ZOOM_LEVEL, so it stays the same whatever the
            // current zoom; PathPoint uses the same pixel space.
            PointD anchorInAbsolutePixelCoordinate = MapConvertor.latLngToPixelXY(location.getLatitude(), location.getLongitude(), MapContext.MAX_ZOOM_LEVEL);
            updateUserAccuracyView(anchorInAbsolutePixelCoordinate, location);
            updateUserDirectionView(anchorInAbsolutePixelCoordinate, location);
            updateUserLocationView(anchorInAbsolutePixelCoordinate);
        }
        super.onMapChanged(mapUiEvent);
    }


    private void updateUserLocationView(PointD anchorInAbsolutePixelCoordinate)
    {
        // Uses the view's current width and height. The anchor fraction picks which point of the
        // view sits on the location.
        LayoutParams layoutParams = new LayoutParams(userLocationView.getWidth(), userLocationView.getHeight(), anchorInAbsolutePixelCoordinate.x, anchorInAbsolutePixelCoordinate.y, userLocationOptions.getAnchor().x, userLocationOptions.getAnchor().y);
        userLocationView.setLayoutParams(layoutParams);
    }

    private void updateUserAccuracyView(PointD anchorInAbsolutePixelCoordinate, Location location)
    {
        // The radius is derived from the location's accuracy and the current map scale, so it
        // changes when the map zooms, not only when the location changes.
        int accuracyCircleRadiusPx = getAccuracyCircleSizePx(location);
        userAccuracyView.setAccuracyCircleRadiusPx(accuracyCircleRadiusPx);
        LayoutParams layoutParams = new LayoutParams(userAccuracyView.getViewSize(), userAccuracyView.getViewSize(), anchorInAbsolutePixelCoordinate.x, anchorInAbsolutePixelCoordinate.y, userLocationOptions.getAnchor().x, userLocationOptions.getAnchor().y);
        userAccuracyView.setLayoutParams(layoutParams);
    }

    private void updateUserDirectionView(PointD anchorInAbsolutePixelCoordinate, Location location)
    {
        // Visibility is rechecked on every update because it depends on whether the latest
        // location has a bearing, not only on the mode.
        setUserDirectionViewVisibility(userOrientationMode);
        userOrientationView.setBearing(location.getBearing());
        LayoutParams layoutParams = new LayoutParams(userOrientationView.getWidth(), userOrientationView.getHeight(), anchorInAbsolutePixelCoordinate.x, anchorInAbsolutePixelCoordinate.y, userLocationOptions.getAnchor().x, userLocationOptions.getAnchor().y);
        userOrientationView.setLayoutParams(layoutParams);
        userOrientationView.invalidate();
    }

    /**
     * Converts the accuracy in metres into a radius in pixels. For example, 20 m at 0.5 m per
     * pixel gives 40 px. The cast truncates the result, and it stays 0 while no map event is
     * available.
     */
    private int getAccuracyCircleSizePx(Location location)
    {
        int accuracyInPx = 0;
        if (getMapUiEvent() != null)
        {
            double meterPerPixel = MapConvertor.getMeterPerPixel(location.getLatitude(), getMapUiEvent().getAbsoluteScale());
            accuracyInPx = (int) (location.getAccuracy() / meterPerPixel);
        }

        return accuracyInPx;
    }

    public void onEvent(UserOrientationMode userOrientationMode)
    {
        // Repeated events with the same mode change nothing.
        if (this.userOrientationMode != userOrientationMode)
        {
            this.userOrientationMode = userOrientationMode;
            setUserDirectionViewVisibility(userOrientationMode);
        }
    }

    private void setUserDirectionViewVisibility(UserOrientationMode userOrientationMode)
    {
        userOrientationView.setVisibility(getUserDirectionViewVisibility(userOrientationMode));
    }

    /**
     * Returns VISIBLE only when the mode is Bearing and the stored location reports a bearing. A
     * missing location or a missing bearing gives GONE.
     */
    private int getUserDirectionViewVisibility(UserOrientationMode userOrientationMode)
    {
        int userDirectionViewVisibility = View.GONE;

        if (userOrientationMode == UserOrientationMode.Bearing && userLocationOptions != null && hasBearing(userLocationOptions.getLocation()))
            userDirectionViewVisibility = View.VISIBLE;

        return userDirectionViewVisibility;
    }

    private boolean hasBearing(Location location)
    {
        return location != null && location.hasBearing();
    }


}
