/*
 * Lays out tile views on a pixel grid shifted by the map offset, and scales their drawing by the
 * map's relative scale. Each child's TileGridLayout.LayoutParams holds an integer x and y.
 * onMapChanged stores the latest MapUiEvent, requests a layout and schedules a redraw one second
 * later. No children are drawn until the first map event arrives.
 */
package com.garvetor.android.mapengine.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.map.MapListener;
import com.garvetor.android.mapengine.tile.TileIndex;

import java.util.ArrayList;

public class TileGridLayout extends ViewGroup implements MapListener {
	
	MapUiEvent mapUiEvent;

	public TileGridLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Scaling is applied around the canvas origin and undone by restore, so it affects only
		// the children's drawing.
		if (mapUiEvent != null) {
			canvas.save();
			canvas.scale((float)mapUiEvent.getRelativeScale(), (float)mapUiEvent.getRelativeScale());
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
		                MeasureSpec.getSize(widthMeasureSpec),
		                MeasureSpec.getSize(heightMeasureSpec));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            TileGridLayout.LayoutParams lp = (TileGridLayout.LayoutParams) child.getLayoutParams();
			if (mapUiEvent != null) {
				// Only the offset is applied here, with scale applied while drawing; e.g. x 512
				// with an offset of 300 gives left 212, drawn at 318 with a relative scale of 1.5.
				double left = lp.x - mapUiEvent.getOffset().x;
				double top = lp.y - mapUiEvent.getOffset().y;
				child.layout((int)left,
						(int)top,
						(int)(left + child.getMeasuredWidth()),
						(int)(top + child.getMeasuredHeight()));
			}else{
				// Before any map event, x and y are used as plain pixels.
				child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void onIncomingTiles(ArrayList<TileIndex> targetedTiles) {
	}

	@Override
	public void onOutgoingTiles(ArrayList<TileIndex> untargetedTiles) {
	}

	@Override
	public void onMapChanged(MapUiEvent event) {
		mapUiEvent = event;
		requestLayout();
		// Also schedules a redraw one second later.
		postInvalidateDelayed(1000L);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default params place the child at pixel 0,0.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Only width and height carry over from the given params; x and y start at 0.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// The params returned here are TileGridLayout.LayoutParams, as onLayout casts every
		// child's params to that type.
		return new LayoutParams(p.width, p.height);
	}
	
	public static class LayoutParams extends ViewGroup.LayoutParams {

	    /**
	     * Horizontal position of the element.
	     */
	    public int x = 0;
	    /**
	     * Vertical position of the element.
	     */
	    public int y = 0;

	    /**
	     * Creates a new set of layout parameters with the specified width and height.
	     */
	    public LayoutParams(int width, int height) {
	        super(width, height);
	    }

	    public LayoutParams(int width, int height, int x, int y) {
	        super(width, height);
	        this.x = x;
	        this.y = y;
	    }

	    /**
	     * Copy constructor. Clones the width, height, x and y values of the source.
	     */
	    public LayoutParams(LayoutParams source) {
	        super(source);
	        this.x = source.x;
	        this.y = source.y;
	    }
	}

}
