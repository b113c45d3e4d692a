/*
 * Shows raster map tiles as one ImageView per visible TileIndex inside a tile grid layout.
 * Incoming tiles take an ImageView from a content pool; configureContent places it at the tile's
 * pixel position and asks the renderer to draw it. Outgoing tiles have their draw cancelled and
 * their view removed and returned to the pool. The renderer is picked once from the options: a
 * refreshing renderer for a positive refresh delay, otherwise a cached one backed by the shared
 * TileCache. Start and stop calls are forwarded to the renderer.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.cache.TileCache;
import com.garvetor.android.mapengine.cache.TileContentLoadedFrom;
import com.garvetor.android.mapengine.layout.TileGridLayout;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.overlay.renderer.Renderer;
import com.garvetor.android.mapengine.overlay.renderer.RendererWithCache;
import com.garvetor.android.mapengine.overlay.renderer.RendererWithRefresh;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapengine.utils.ContentPool;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.utils.MLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

public class RasterTilesOverlay extends TileGridLayout implements ContentPool.ContentCreator<TileIndex, ImageView>, Overlay {
    Context context;
    EventBus bus;
    OverlayOptions options;

    Renderer renderer;
    ContentPool<TileIndex, ImageView> contentPool;

    public RasterTilesOverlay(Context context, EventBus bus, OverlayOptions options, TileCache cache) {
        super(context);
        Constraint.checkArgumentNotNull(bus, "EventBus");
        Constraint.checkArgumentNotNull(options, "OverlayOptions");
        this.context = context;
        this.bus = bus;
        this.options = options;
        this.contentPool = new ContentPool<TileIndex, ImageView>(context, this);

        // A transparent background lets lower layers show through. Turning off clipChildren lets
        // tile views draw past the layout's bounds.
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);
        // For example, a delay of 60 picks RendererWithRefresh, while 0 picks RendererWithCache.
        // Only the cached renderer gets the TileCache.
        if(this.options.getRefreshDelayInSeconds() > 0) {
            renderer = new RendererWithRefresh(context, this, bus);
        } else {
            renderer = new RendererWithCache(context, this, bus, cache);
        }
    }

    @Override
    public ImageView createContent(Context context) {
        return new ImageView(context);
    }

    @Override
    public void configureContent(TileIndex tileIndex, ImageView imageView) {
        // The tile index becomes a pixel origin. The view is sized as a square of TILE_SIZE_SCALED
        // at that point.
        Point point = MapConvertor.tileXYToPixelXY(tileIndex);
        LayoutParams layoutParams = new LayoutParams(MapConvertor.TILE_SIZE_SCALED, MapConvertor.TILE_SIZE_SCALED,
                point.x, point.y);
        imageView.setLayoutParams(layoutParams);
        renderer.drawContent(tileIndex, imageView);
    }

    @Override
    public void recycleContent(ImageView imageView) {
        // Clears the load-source and subscription tags and the image, so a reused view carries
        // nothing over from its last tile.
        imageView.setTag(R.id.tileContentLoadedFrom, TileContentLoadedFrom.None);
        imageView.setTag(R.id.tileContentSubscription, null);
        imageView.setImageResource(android.R.color.transparent);
    }

    @Override
    public void onIncomingTiles(ArrayList<TileIndex> incomingTiles) {
        for (TileIndex tileIndex : incomingTiles) {
            ImageView imageView = contentPool.get(tileIndex);
            addView(imageView);
        }
    }

    @Override
    public void onOutgoingTiles(ArrayList<TileIndex> outgoingTiles) {
        for (TileIndex tileIndex : outgoingTiles) {
            ImageView imageView = contentPool.remove(tileIndex);
            // Cancelled before the view goes back to the pool, so a late result cannot land in a
            // view reused for another tile.
            renderer.cancelDrawContent(imageView);
            removeView(imageView);
        }
    }

    @Override
    public OverlayOptions getOptions() {
        return options;
    }

    @Override
    public void reload() {
        MLog.d("TAG", "reload");
        // Pending draws are cancelled first, then the pool is asked to reload its current
        // contents.
        cancelAllRequests();
        contentPool.reloadContents();
    }

    @Override
    public void onDestroy() {
        renderer.onDestroy();
        contentPool.onDestroy();
        // The overlay must not be used after this, because reload, isEmpty and the tile callbacks
        // all read contentPool.
        contentPool = null;
        removeAllViews();
    }

    private void cancelAllRequests() {
        Collection<ImageView> tilesImageView = contentPool.getContents();
        for(ImageView imageView : tilesImageView) {
            renderer.cancelDrawContent(imageView);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RasterTilesOverlay)) return false;

        RasterTilesOverlay that = (RasterTilesOverlay) o;

        // Equality and hashCode depend only on the options, so two overlays built from equal
        // options compare equal.
        if (options != null ? !options.equals(that.options) : that.options != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return options != null ? options.hashCode() : 0;
    }

    @Override
    public boolean isEmpty() {
        return contentPool.getContents().isEmpty();
    }

    @Override
    public void onStart() {
        // Start and stop are passed straight to the renderer chosen in the constructor.
        renderer.onStart();
    }

    @Override
    public void onStop() {
        renderer.onStop();
    }
}
