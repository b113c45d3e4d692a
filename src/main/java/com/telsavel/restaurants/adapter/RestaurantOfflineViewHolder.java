/*
 * Holds the child views of one restaurant row, filled once in PoisCustomCursorAdapter.newView and
 * stored in the row's tag, plus a header width that starts at 0.
 */
package com.telsavel.restaurants.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class RestaurantOfflineViewHolder {
	public ImageView displayPhoto;
	public TextView restName;
	public TextView distance;
	public TextView poi_address ; 
	public TextView distinctions_text ; 
	public TextView poi_data;
	public ImageView poi_bib_or_stars;
	public int headerLayoutWidth = 0 ;
	public int getHeaderLayoutWidth() {
		return headerLayoutWidth;
	}
	public void setHeaderLayoutWidth(int headerLayoutWidth) {
		this.headerLayoutWidth = headerLayoutWidth;
	}
}
