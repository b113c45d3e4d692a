/*
 * Places marker views on the map and reports taps on them. addMarker takes a FrameLayout wrapper
 * from an ordered ContentPool, and configureContent fills it from the first source present: a view
 * adapter, a custom view, a bitmap, an icon URL or a drawable icon. Each path sizes and anchors
 * the wrapper at the marker's pixel position at the highest zoom level, then adds a callout offset
 * to the options. The wrapper is tagged with its MarkerOptions so that onClick can post
 * MarkerClickedEvent for it. Markers are keyed by their MarkerOptions both in the pool and in the
 * static shift map.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.event.MarkerClickedEvent;
import com.garvetor.android.mapengine.layout.AnchorLayout;
import com.garvetor.android.mapengine.map.MapContext;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.utils.ContentPool;
import com.garvetor.android.mapengine.utils.DrawableUtils;
import com.garvetor.android.mapengine.utils.OrderedContentPool;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MarkerOverlay extends AnchorLayout implements Overlay,
        View.OnClickListener,
        ContentPool.ContentCreator<MarkerOptions, ViewGroup> {

    OverlayOptions options;
    Context context;
    EventBus bus;
    Picasso picasso;
    ContentPool<MarkerOptions, ViewGroup> contentPool;
    // Static: an emptied marker overlay is thrown away, while the applied shift stays in the options.
    private static final Map<MarkerOptions, PointD> appliedCalloutShifts = new WeakHashMap<>();

    public MarkerOverlay(Context context, EventBus bus, OverlayOptions options) {
        super(context);
        Constraint.checkArgumentNotNull(bus, "EventBus");
        Constraint.checkArgumentNotNull(options, "OverlayOptions");
        this.context = context;
        this.bus = bus;
        this.options = options;
        contentPool = new OrderedContentPool<>(context, this);
        // Picasso's shared instance for this context, used to load URL and drawable icons.
        picasso = Picasso.with(context);
    }

    public void addMarker(MarkerOptions markerOptions) {
        View view = contentPool.get(markerOptions);
        // The tag is how onClick finds the options for a tapped view.
        view.setTag(markerOptions);
        view.setOnClickListener(this);
        addView(view);
    }

    public void removeMarker(MarkerOptions markerOptions) {
        // The view the pool held for these options is removed from the layout.
        View view = contentPool.remove(markerOptions);
        removeView(view);
    }

    public void removeAllMarkers(){
        List<MarkerOptions> markers = getAllMarkersOptions();
        if (markers != null) {
            for (MarkerOptions markerOptions : markers) {
                removeMarker(markerOptions);
            }
        }
    }

    public List<MarkerOptions> getAllMarkersOptions() {
        // Returns an empty list when the pool is null.
        return contentPool == null ? new ArrayList<MarkerOptions>() : contentPool.getKeys();
    }

    @Override
    public boolean isEmpty() {
        return contentPool.getContents().isEmpty();
    }

    @Override
    public OverlayOptions getOptions() {
        return options;
    }

    @Override
    public void onDestroy() {
        // Children leave the layout first, then the pool releases its contents.
        removeAllViews();
        contentPool.onDestroy();
    }

    @Override
    public ViewGroup createContent(Context context) {
        return new FrameLayout(context);
    }

    @Override
    public void recycleContent(ViewGroup contentView) {
    }

    @Override
    public void configureContent(MarkerOptions markerOptions, ViewGroup group) {
        PointD position = MapConvertor.latLngToPixelXY(markerOptions.getPosition(), MapContext.MAX_ZOOM_LEVEL);

        // Only the first source present is used: a marker with both a bitmap and an icon URL shows
        // the bitmap.
        if(markerOptions.getMarkerViewAdapter() != null) {
            loadFromAdapter(markerOptions, position, group);
        } else if(markerOptions.getView() != null) {
            loadFromCustomView(markerOptions, position, group);
        } else if(markerOptions.getBitmap() != null) {
            loadFromBitmap(markerOptions, position, group);
        } else {
            loadFromDrawableOrNetwork(markerOptions, group, position);
        }
    }

    private void loadFromAdapter(MarkerOptions markerOptions, PointD position, ViewGroup group) {
        View view = markerOptions.getMarkerViewAdapter().getView(context, markerOptions);
        group.addView(view);
        // The size comes from the view's measured width and height, so the view must already be
        // measured for these to be non-zero.
        LayoutParams layoutParams = new LayoutParams(view.getMeasuredWidth(),
                view.getMeasuredHeight(), position.x, position.y);
        setAnchor(layoutParams, markerOptions);
        group.setLayoutParams(layoutParams);
        setCalloutOffset(markerOptions, group);
    }

    private void loadFromCustomView(MarkerOptions markerOptions, PointD position, ViewGroup group) {
        View view = markerOptions.getView();
        group.addView(view);
        LayoutParams layoutParams = new LayoutParams(view.getMeasuredWidth(),
                view.getMeasuredHeight(), position.x, position.y);
        setAnchor(layoutParams, markerOptions);
        group.setLayoutParams(layoutParams);
        setCalloutOffset(markerOptions, group);
    }

    private void loadFromDrawableOrNetwork(MarkerOptions markerOptions, ViewGroup group, PointD position) {
        ImageView imageView = new ImageView(context);
        group.addView(imageView);
        RequestCreator requestCreator;
        // An icon URL takes precedence over a drawable icon. NO_STORE keeps the downloaded image
        // out of Picasso's disk cache.
        if (markerOptions.getIconUrl() != null) {
            requestCreator = loadFromNetwork(markerOptions, position, group);
            requestCreator.networkPolicy(NetworkPolicy.NO_STORE);
        } else {
            requestCreator = loadFromDrawable(markerOptions, position, group);
        }
        // Runs after the load path has set the wrapper's layout params, which setCalloutOffset
        // reads; the image itself loads asynchronously into the view afterwards.
        setCalloutOffset(markerOptions, group);
        requestCreator.into(imageView);
    }

    private void loadFromBitmap(MarkerOptions markerOptions, PointD position, ViewGroup group) {
        ImageView imageView = new ImageView(context);
        group.addView(imageView);
        Bitmap bitmap = markerOptions.getBitmap();
        // The wrapper takes the bitmap's size in pixels.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LayoutParams layoutParams = new LayoutParams(width,
                height, position.x, position.y);
        setAnchor(layoutParams, markerOptions);
        group.setLayoutParams(layoutParams);
        imageView.setImageBitmap(markerOptions.getBitmap());
        setCalloutOffset(markerOptions, group);
    }

    private RequestCreator loadFromDrawable(MarkerOptions markerOptions, PointD position, ViewGroup group) {
        // The size comes from DrawableUtils.getDrawableSize, so the wrapper is laid out before
        // Picasso fills the image.
        Point markerSize = DrawableUtils.getDrawableSize(context, markerOptions.getIcon());
        LayoutParams layoutParams = new LayoutParams(markerSize.x, markerSize.y, position.x, position.y);
        setAnchor(layoutParams, markerOptions);
        group.setLayoutParams(layoutParams);
        return picasso.load(markerOptions.getIcon());
    }

    private void setAnchor(LayoutParams layoutParams, MarkerOptions markerOptions) {
        // Without an anchor in the options, the layout params keep their default anchor.
        if (markerOptions.getAnchor() != null) {
            layoutParams.setAnchor(markerOptions.getAnchor().x, markerOptions.getAnchor().y);
        }
    }

    private RequestCreator loadFromNetwork(MarkerOptions markerOptions, PointD position, ViewGroup group) {
        // A URL icon has no known size before it loads, so the wrapper is a square with
        // getIconUrlSizePx on each side.
        LayoutParams layoutParams = new LayoutParams(markerOptions.getIconUrlSizePx(),
                markerOptions.getIconUrlSizePx(), position.x, position.y);
        setAnchor(layoutParams, markerOptions);
        group.setLayoutParams(layoutParams);
        return picasso.load(markerOptions.getIconUrl());
    }

    private void setCalloutOffset(MarkerOptions markerOptions, ViewGroup group) {
        LayoutParams layoutParams = (LayoutParams) group.getLayoutParams();
        // Moves the callout from the marker's anchor point to its top centre: width 40, height 60
        // and anchor (0.5, 1) give x 0 and y -60.
        double calloutXOffsetPx = -1 * layoutParams.width * (layoutParams.anchorX - 0.5);
        double calloutYOffsetPx = -1 * layoutParams.height * (layoutParams.anchorY - 0);

        if (markerOptions.getBitmap() != null) {
            // Integer division: a 41-pixel-wide bitmap moves the callout 10 pixels left.
            calloutXOffsetPx -= markerOptions.getBitmap().getWidth() / 4;
        }

        // Adds to the existing offset, less any shift applied when the same options were
        // configured before. The options' hash includes the offset: look up before changing it, store after.
        PointD shift = new PointD(calloutXOffsetPx, calloutYOffsetPx);
        PointD previousShift = appliedCalloutShifts.get(markerOptions);
        if (previousShift != null) {
            calloutXOffsetPx -= previousShift.x;
            calloutYOffsetPx -= previousShift.y;
        }
        // Example: a base offset of (0, 0) and a shift of (0, -60) give (0, -60) the first time.
        // When configured again, the stored shift cancels the new one, so the offset stays (0,
        // -60) instead of reaching (0, -120).
        markerOptions.setCalloutOffsetPx(new PointD(calloutXOffsetPx + markerOptions.getCalloutOffsetPx().x,
                calloutYOffsetPx + markerOptions.getCalloutOffsetPx().y));
        appliedCalloutShifts.put(markerOptions, shift);
    }

    @Override
    public void onMapChanged(MapUiEvent mapUIEvent) {
        // Only defers to AnchorLayout.
        super.onMapChanged(mapUIEvent);
    }

    @Override
    public void reload() {
    }

    @Override
    public void onClick(View view) {
        // Raises the tapped marker above any overlapping ones before the event goes out.
        bringChildToFront(view);
        view.invalidate();
        // The options come from the tag set in addMarker; CalloutOverlay has a handler for this
        // event.
        bus.post(new MarkerClickedEvent((MarkerOptions) view.getTag()));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

}
