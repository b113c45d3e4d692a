/*
 * Restaurant list adapter that also stores a context and an item callback and exposes selection
 * through setSelection. Its holder binding delegates to the base class, so rows bind exactly as in
 * RestaurantArrayAdapter.
 */
package com.telsavel.restaurants.online.adapter;

import android.content.Context;
import android.view.View;

import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.List;

/**
 * Adapter to give restaurants informations for list
 * @see RestaurantArrayAdapter
 * 
 */
public class PoisOnlineAdapter extends RestaurantArrayAdapter { 
	
	
	/**
	 * interface to custom view item from the adapter
	 */
	public interface CustomOnlineItemCallback {
		public int getSelectedItemPosition(View v);
	}
	
	private Context mContext;
	
	private CustomOnlineItemCallback mCallback;
	

    public PoisOnlineAdapter(Context context, List<Restaurant> objects, CustomOnlineItemCallback callback) {
        super(context, objects);
        mCallback = callback;
        mContext = context;
    }
    
    @Override
    protected RestaurantViewHolder bindLayoutViewsToRestaurantViewHolder(View v) {
    	RestaurantViewHolder holder = super.bindLayoutViewsToRestaurantViewHolder(v);
    	return holder;
    }
    
	/**
	 * Selecting the position that is already selected clears it, since the base method toggles;
	 * either way the list is redrawn.
	 */
	public void setSelection(int position) {
		super.setSelectedItem(position);
    }
}
