/*
 * Contract the presenter uses to drive the list screen: online methods take the adapter and
 * Restaurant list, offline variants take a Cursor or a clicked position. MRO_ListOnlinePresenter
 * calls setupAdapter, openPoiInfosFromList and the list form of refreshMap.
 */
package com.telsavel.restaurants.presenters;

import android.database.Cursor;
import android.location.Location;

import com.telsavel.restaurants.online.adapter.PoisOnlineAdapter;
import com.telsavel.restaurants.sql.model.Restaurant;

import java.util.ArrayList;

public interface RestaurantListView {

	public void setupAdapter(PoisOnlineAdapter poisOnlineAdapter, ArrayList<Restaurant> mRestaurants);
	public void openPoiInfosFromList(Restaurant selectedRestaurant);
	public void hideSortingMenuList();
	public void setupAdapterOffline(Cursor cursor, Location currentLocation, String sortingOption);
	public void openPoiInfosFromListOffline(int clickedItemPosition);
	public void refreshMap(Cursor cursor);
	public void refreshMap(ArrayList<Restaurant> mRestaurants);
}
