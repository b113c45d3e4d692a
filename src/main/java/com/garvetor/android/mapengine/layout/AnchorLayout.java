/*
 * Positions child views at map coordinates and lays them out again each time the map reports a
 * change. Each child carries AnchorLayout.LayoutParams giving a map point, the fraction of the
 * child's size that sits on that point, and a pixel offset. onLayout combines these with the scale
 * and offset of the latest MapUiEvent. Until the first map event arrives, children are placed at
 * their raw x and y instead.
 */
package com.garvetor.android.mapengine.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.mapengine.event.MapUiEvent;
import com.garvetor.android.mapengine.map.MapListener;
import com.garvetor.android.mapengine.tile.TileIndex;

import java.util.ArrayList;

public class AnchorLayout extends ViewGroup implements MapListener {
	
	MapUiEvent mapUiEvent;

	public AnchorLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		// Fills the whole space the parent offers whatever the children's sizes; children are
		// measured only so onLayout can read their measured width and height.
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

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            AnchorLayout.LayoutParams lp = (AnchorLayout.LayoutParams) child.getLayoutParams();
			if (mapUiEvent != null) {
				// Map x is scaled by the absolute scale, then the anchor share of the width and
				// the map offset times the relative scale are subtracted, then the pixel offset is
				// added; e.g. x 100, absolute scale 2, width 40, anchor 0.5, offset 50, relative
				// scale 1 gives 200 - 20 - 50 = 130.
				int left = (int) (lp.x * mapUiEvent.getAbsoluteScale() - width * lp.anchorX - mapUiEvent.getOffset().x * mapUiEvent.getRelativeScale() + lp.offsetX);
				// With the default anchor of 1 the child's full height is subtracted, so its
				// bottom edge sits on the point.
				int top = (int) (lp.y * mapUiEvent.getAbsoluteScale() - height * lp.anchorY - mapUiEvent.getOffset().y * mapUiEvent.getRelativeScale() + lp.offsetY);
				child.layout(left,
						top,
						left + width,
						top + height);
			}else{
				// No map state yet: x and y are truncated to ints and used as plain pixel
				// positions.
				child.layout((int)lp.x, (int)lp.y, (int)lp.x + width, (int)lp.y + height);
			}
            
		}
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default params sit at map point 0,0 with the default anchor and no offset.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0d, 0d);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Only width and height carry over from the given params; x, y, anchor and offset take their
	 * defaults.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// The params returned here are AnchorLayout.LayoutParams, as onLayout casts every
		// child's params to that type.
		return new LayoutParams(p.width, p.height);
	}

	@Override
	public void onMapChanged(MapUiEvent event) {
		// Stores the event for onLayout and requests a new layout pass so children follow the map.
		mapUiEvent = event;
		requestLayout();
	}

	/**
	 * Tile callbacks have no effect here; only map changes move children.
	 */
	@Override
	public void onIncomingTiles(ArrayList<TileIndex> targetedTiles) {

	}

	@Override
	public void onOutgoingTiles(ArrayList<TileIndex> untargetedTiles) {

	}
	
	public MapUiEvent getMapUiEvent(){
		return mapUiEvent;
	}

	
	public static class LayoutParams extends ViewGroup.LayoutParams {

	    /**
	     * Default anchor: centred horizontally, with the bottom edge on the point.
	     */
	    public static final double DEFAULT_ANCHOR_X = 0.5d;
	    public static final double DEFAULT_ANCHOR_Y = 1d;


	    /**
	     * Map position, multiplied by the event's absolute scale in onLayout, or used as raw
	     * pixels before any event.
	     */
	    public double x = 0d;
	    public double y = 0d;

		public double anchorX = DEFAULT_ANCHOR_X;
		public double anchorY = DEFAULT_ANCHOR_Y;

		/**
		 * Pixel offsets added after scaling, so they do not change with the map's scale.
		 */
		public double offsetX = 0d;
		public double offsetY = 0d;

	    /**
	     * Creates a new set of layout parameters with the specified width and height.
	     */
	    public LayoutParams(int width, int height) {
	        super(width, height);
	    }

	    public LayoutParams(int width, int height, double x, double y) {
	        super(width, height);
	        this.x = x;
	        this.y = y;
	    }

		public LayoutParams(int width, int height, double x, double y, double anchorX, double anchorY) {
			this(width, height, x, y);
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}

		public LayoutParams(int width, int height, double x, double y, double anchorX, double anchorY, double offsetX, double offsetY) {
			this(width, height, x, y, anchorX, anchorY);
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

	    /**
	     * Copy constructor. Clones the width, height, x, y, anchor and offset values of the source.
	     */
	    public LayoutParams(LayoutParams source) {
	        this(source.width, source.height, source.x, source.y, source.anchorX, source.anchorY, source.offsetX, source.offsetY);
	    }

		public void setAnchor(double anchorX, double anchorY) {
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof LayoutParams)) return false;

			LayoutParams that = (LayoutParams) o;

			if (that.width != this.width) return false;
			if (that.height != this.height) return false;

			if (Double.compare(that.anchorX, anchorX) != 0) return false;
			if (Double.compare(that.anchorY, anchorY) != 0) return false;
			if (Double.compare(that.offsetX, offsetX) != 0) return false;
			if (Double.compare(that.offsetY, offsetY) != 0) return false;
			if (Double.compare(that.x, x) != 0) return false;
			return Double.compare(that.y, y) == 0;

		}

		/**
		 * Width and height are left out of the hash; this still agrees with equals, because params
		 * that are equal share every hashed field.
		 */
		@Override
		public int hashCode() {
			long temp;
			temp = Double.doubleToLongBits(x);
			int result = (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(y);
			result = 31 * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(anchorX);
			result = 31 * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(anchorY);
			result = 31 * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(offsetX);
			result = 31 * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(offsetY);
			result = 31 * result + (int) (temp ^ (temp >>> 32));
			return result;
		}

		@Override
		public String toString() {
			return "LayoutParams{" +
					"x=" + x +
					", y=" + y +
					", width=" + width +
					", height=" + height +
					", anchorX=" + anchorX +
					", anchorY=" + anchorY +
					", offsetX=" + offsetX +
					", offsetY=" + offsetY +
					'}';
		}
	}

}
