/*
 * Draws a bordered label on every visible tile showing its x, y and level, which makes the tile
 * grid visible. TileGridLayout reports tiles entering and leaving view. Each incoming tile gets a
 * TextView from the ContentPool, which this class supplies through its ContentCreator methods.
 * Each outgoing tile's view is taken back from the pool and removed from the layout.
 */
package com.garvetor.android.mapengine.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.layout.TileGridLayout;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.overlay.model.OverlayOptions;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.ContentPool;
import com.garvetor.android.mapengine.widget.Point;

import java.util.ArrayList;

public class DebugOverlay extends TileGridLayout implements Overlay,
        ContentPool.ContentCreator<TileIndex, TextView> {

    Context context;
    OverlayOptions options;
    ContentPool<TileIndex, TextView> contentPool;

    public DebugOverlay(Context context, OverlayOptions options) {
        super(context);
        this.context = context;
        this.contentPool = new ContentPool<>(context, this);
        this.options = options;
    }

    @Override
    public TextView createContent(Context context) {
        return new TextView(context);
    }

    @Override
    public void configureContent(TileIndex tileIndex, TextView textView) {
        Point position = MapConvertor.tileXYToPixelXY(tileIndex);
        // Each label covers exactly one tile: it is TILE_SIZE_SCALED on each side and sits at the
        // tile's pixel origin.
        textView.setLayoutParams(new TileGridLayout.LayoutParams(MapConvertor.TILE_SIZE_SCALED,
                MapConvertor.TILE_SIZE_SCALED, position.x, position.y));
        // Tile x=3, y=5 at level 4 reads "3 / 5 / 4".
        textView.setText(tileIndex.x + " / " + tileIndex.y + " / " + tileIndex.levelOfDetail);
        textView.setTextColor(context.getResources().getColor(android.R.color.black));
        textView.setGravity(Gravity.TOP);
        textView.setBackgroundResource(R.drawable.border);
    }

    @Override
    public void recycleContent(TextView textView) {
    }

    @Override
    public void onIncomingTiles(ArrayList<TileIndex> contents) {
        for(TileIndex tileIndex: contents) {
            addView(contentPool.get(tileIndex));
        }
    }

    @Override
    public void onOutgoingTiles(ArrayList<TileIndex> contents) {
        for(TileIndex tileIndex: contents) {
            // The view the pool returns for this tile is the one removed from the layout.
            removeView(contentPool.remove(tileIndex));
        }
    }

    @Override
    public boolean isEmpty() {
        // Judged by the pool's contents rather than by the child views.
        return contentPool.getContents().isEmpty();
    }

    @Override
    public OverlayOptions getOptions() {
        return options;
    }

    @Override
    public void onDestroy() { }

    @Override
    public void reload() { }

    @Override
    public void onStart() { }

    @Override
    public void onStop() { }
}
