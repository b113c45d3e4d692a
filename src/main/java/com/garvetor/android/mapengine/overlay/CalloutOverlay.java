/*
 * Shows one callout view above a tapped marker, and hides it on a tap on the map or on a marker
 * with no content. Marker clicks and single taps arrive through EventBus onEvent methods.
 * showCallout asks the adapter for a view and keeps a single callout child. It pins that child's
 * bottom centre to the marker's position plus the marker's callout offset, then posts
 * CalloutShownEvent. hideCallout sets the child to GONE and posts CalloutHiddenEvent. These paths
 * share the callout field and the adapter until onDestroy clears them.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import com.garvetor.android.mapengine.event.CalloutHiddenEvent;
import com.garvetor.android.mapengine.event.CalloutShownEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.event.SingleTapEvent;
import com.garvetor.android.mapengine.layout.AnchorLayout;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.view.CalloutAdapter;
import com.garvetor.android.mapengine.overlay.view.DefaultCallout;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.widget.PointD;

import de.greenrobot.event.EventBus;

public class CalloutOverlay extends AnchorLayout implements Overlay {

    Context context;
    OverlayOptions options;
    EventBus bus;
    CalloutAdapter calloutAdapter;
    View callout;

    public CalloutOverlay(Context context, EventBus bus, OverlayOptions options) {
        super(context);
        Constraint.checkArgumentNotNull(bus, "EventBus");
        Constraint.checkArgumentNotNull(options, "OverlayOptions");
        this.context = context;
        this.bus = bus;
        this.options = options;
        // A DefaultCallout is used until a caller supplies another adapter.
        setCalloutAdapter(new DefaultCallout(context));
        // Turned off so a callout that reaches past the overlay's bounds is still drawn.
        setClipChildren(false);
    }

    public void setCalloutAdapter(CalloutAdapter calloutAdapter) {
        Constraint.checkArgumentNotNull(calloutAdapter, "Callout");
        this.calloutAdapter = calloutAdapter;
    }

    public CalloutAdapter getCalloutAdapter() {
        return calloutAdapter;
    }

    @Override
    public boolean isEmpty() {
        return getChildCount() == 0;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void showCallout(MarkerOptions markerOptions) {
        View calloutView = calloutAdapter.getCallout(markerOptions);
        // An adapter may have no new callout for this marker (e.g. it is the one already shown):
        // the current one, if any, is shown again.
        if (calloutView == null) {
            calloutView = callout;
        }
        if (calloutView == null) {
            return;
        }
        addCalloutIfRequired(calloutView);
        // The position is in pixels at the highest zoom level, the same space MarkerOverlay uses
        // to place its markers.
        configureCalloutLayoutParams(calloutView, MapConvertor.latLngToPixelXY(markerOptions.getPosition(),
                MapContext.MAX_ZOOM_LEVEL), markerOptions.getCalloutOffsetPx());
        calloutView.setVisibility(VISIBLE);
        requestLayout();
        bus.post(new CalloutShownEvent(markerOptions));
    }

    private void addCalloutIfRequired(View calloutView) {
        // The first view is simply added. After that, a different view replaces the current child,
        // so the overlay never holds two callouts.
        if (callout == null) {
            callout = calloutView;
            addView(callout);
        } else if (callout != calloutView && hasChild(callout)) {
                removeView(callout);
                callout = calloutView;
                addView(callout);
        }
    }

    private boolean hasChild(View view) {
        for (int i=0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(view)) {
                return true;
            }
        }
        return false;
    }

    private void configureCalloutLayoutParams(View callout, PointD position, PointD calloutOffset) {
        // Measured with no size limit so the layout params carry the callout's own width and
        // height. Anchor (0.5, 1) puts its bottom centre on the point, and the offset then shifts
        // it.
        callout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        callout.setLayoutParams(new LayoutParams(callout.getMeasuredWidth(),
                callout.getMeasuredHeight(), position.x, position.y, 0.5d, 1, calloutOffset.x,
                calloutOffset.y));
    }

    public void hideCallout() {
        // Before any callout exists, hasChild(null) is false, so isCalloutVisible is never reached
        // with a null callout. A callout that is already hidden posts no second event.
        if (hasChild(callout) && isCalloutVisible()) {
            callout.setVisibility(GONE);
            bus.post(new CalloutHiddenEvent());
        }
    }

    private boolean isCalloutVisible() {
        return callout.getVisibility() == VISIBLE;
    }

    @Override
    public OverlayOptions getOptions() {
        return options;
    }

    @Override
    public void onDestroy() {
        // After this, showCallout must not be called, because the adapter is null.
        removeAllViews();
        callout = null;
        calloutAdapter = null;
    }

    @Override
    public void reload() {
    }

    // LISTENERS //
    ///////////////

    public void onEvent(MarkerClickedEvent event) {
        String title = event.getMarkerOptions().getTitle();
        String description = event.getMarkerOptions().getSnippet();
        Parcelable data = event.getMarkerOptions().getData();
        // A marker with no title, snippet or data has nothing to show, so tapping it hides any
        // open callout.
        if (title == null && description == null && data == null) {
            hideCallout();
        } else {
            showCallout(event.getMarkerOptions());
        }
    }

    public void onEvent(SingleTapEvent singleTapEvent) {
        hideCallout();
    }
}
