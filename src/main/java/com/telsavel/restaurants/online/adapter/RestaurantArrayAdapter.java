/*
 * Supplies list rows for restaurants. It inflates the row layout only for new views and reuses
 * recycled rows through a view holder kept in the view's tag. Each getView call hands the
 * position, item, shared image loader and holder to RestaurantComponent to fill the row.
 * Subclasses can override the holder binding to look up more views. A selected position is kept
 * that toggles on repeat selection, and each change refreshes the list.
 */
package com.telsavel.restaurants.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.lazylist.ImageLoader;
import com.telsavel.restaurants.online.ui.RestaurantComponent;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.sql.model.enums.EnumRestaurantHeaderWidth;

import java.util.List;

/**
 * Adapter to give restaurants informations for list
 */
public class RestaurantArrayAdapter extends ArrayAdapter<Restaurant> {

	private LayoutInflater inflater = null;

	private final ImageLoader imageLoader;

	/**
	 * NOT_SELECTED (-1) means no row is selected; otherwise it holds the last chosen position.
	 */
	private int selectedPos = -1;

	private boolean checked = false;

	private static final int NOT_SELECTED = -1;

	private final Context context;

	public RestaurantArrayAdapter(Context context, List<Restaurant> objects) {
		// The resource id is -1 because getView is overridden and inflates its own layout,
		// bypassing ArrayAdapter's default row inflation there.
		super(context, -1, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One image loader is created per adapter and shared by all rows it builds.
		this.imageLoader = new ImageLoader(context);
		this.context = context;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		RestaurantViewHolder holder = null;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. Recycled rows carry their holder in the tag and skip the
		// lookups.
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root element are ignored.
			view = inflater.inflate(R.layout.result_cell, null);
			holder = bindLayoutViewsToRestaurantViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RestaurantViewHolder) convertView.getTag();
		}

		// Rows are rebound here whether new or recycled, so a reused row is refilled from the item
		// at this position.
		RestaurantComponent.layoutRestaurantHolder(position, context,
				getItem(position), imageLoader, holder);

		return view;
	}

	/**
	 * Looks up each row view by id into a new holder; a view absent from the layout stays null in
	 * the holder. Also sets the holder's header width to the list value from
	 * EnumRestaurantHeaderWidth.
	 */
	protected RestaurantViewHolder bindLayoutViewsToRestaurantViewHolder(
			View view) {
		final RestaurantViewHolder holder = new RestaurantViewHolder();
		holder.name = (TextView) view.findViewById(R.id.textViewName);
		holder.saleEventImage = (NetworkImageView) view
				.findViewById(R.id.salesEventImageView);
		holder.address1 = (TextView) view.findViewById(R.id.address1);
		holder.address2 = (TextView) view.findViewById(R.id.address2);
		holder.bibGourmand = (ImageView) view
				.findViewById(R.id.imageViewBibGourmand);
		holder.michelinStars = (ImageView) view
				.findViewById(R.id.imageViewMichelinStars);
		holder.plate = (ImageView) view.findViewById(R.id.imageViewPlate);
		holder.guideMichelinType = (TextView) view
				.findViewById(R.id.textViewTypeGuideMichelin);
		holder.cookingType = (TextView) view
				.findViewById(R.id.textViewCookingType);
		holder.distance = (TextView) view.findViewById(R.id.textViewDistance);
		holder.prices = (TextView) view.findViewById(R.id.textViewPrices);
		holder.icon = (ImageView) view.findViewById(R.id.imageViewRestaurant);
		holder.ratingValueLayout = (RelativeLayout) view
				.findViewById(R.id.ratingValueLayout);
		holder.photoLayout = (FrameLayout) view.findViewById(R.id.photoLayout);
		holder.offerBanner = (TextView) view.findViewById(R.id.offerBanner);
		holder.setHeaderLayoutWidth(EnumRestaurantHeaderWidth.LIST.getValue());
		holder.check_image = (ImageView) view
				.findViewById(R.id.check_image_delete);
		holder.ratingValueNumber = (TextView) view.findViewById(R.id.textViewRate);
		holder.openOrCloseLayout = (LinearLayout) view.findViewById(R.id.openOrCloseLayout);
		holder.openOrCloseImg = (ImageView) view.findViewById(R.id.openOrCloseImg);
		holder.openOrCloseText = (TextView) view.findViewById(R.id.openOrCloseText);
		return holder;
	}

	public void setSelectedItem(int position) {
		// Choosing the selected position again clears it: selecting 3 twice gives 3, then -1. Any
		// other position replaces the selection.
		if(selectedPos== position){
			selectedPos = NOT_SELECTED;
		}else{
			selectedPos = position;
		}
		
		// Makes the attached list request its rows again so they can reflect the new selection.
		RestaurantArrayAdapter.this.notifyDataSetChanged();
	}
}
