/*
 * Holds the views of one restaurant row so they are looked up once and reused when the row is
 * recycled. Fields are public and are filled by whatever binds the layout. A field that binder
 * does not set stays null, so code reading the holder must allow for that. The header width starts
 * at 0 until a binder sets it.
 */
package com.telsavel.restaurants.online.adapter;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Define Views to bind for a restaurant in pois list.
 *
 */
public class RestaurantViewHolder {
	public TextView name;
	public TextView address1;
	public TextView address2;
	public ImageView bibGourmand;
	public ImageView michelinStars;
	public ImageView plate;
	public TextView guideMichelinType;
	public TextView cookingType;
	public TextView distance;
	public TextView prices;
	public ImageView icon;
	public Button promoBtn;
	public TextView ratingCount;
	public LinearLayout ratingLayout;
	public RatingBar ratingBar;
	public RelativeLayout ratingValueLayout;
	public FrameLayout photoLayout;
	public RelativeLayout restaurantPhotoLayout;
	public NetworkImageView saleEventImage;
	public Button reservationBtn;
	public TextView offerBanner;
	public TextView email;
	public LinearLayout lytResaPromo;
	public TableLayout lytBtnPromos;
	public ImageView gallery;
	
	public Button addToFavorite;
	public ImageView check_image;
	public LinearLayout prices_CookingTypeLayout;
	
	public TextView ratingValueNumber;
	
	public LinearLayout openOrCloseLayout;
	public ImageView openOrCloseImg;
	public TextView openOrCloseText;
	
	/**
	 * Defaults to 0; RestaurantArrayAdapter sets it to the list value when binding.
	 */
	public int headerLayoutWidth = 0; 
	
	public int getHeaderLayoutWidth() {
		return headerLayoutWidth;
	}

	public void setHeaderLayoutWidth(int headerLayoutWidth) {
		this.headerLayoutWidth = headerLayoutWidth;
	}
}
