/*
 * Binds one restaurant row from a database cursor into a RestaurantOfflineViewHolder. It fills in
 * the name, the distance from the device's known location, the address, a distinction icon and a
 * speciality-and-price line. List rows also get a placeholder photo that a remotely loaded
 * thumbnail can replace. Both public entry points first store the application context in a static
 * field and then call displayInformations, with header false for list rows or true for the header.
 * The header flag picks the fuller street-plus-address text and skips the photo. The static
 * context is read again later by the asynchronous image callback.
 */
package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.adapter.RestaurantOfflineViewHolder;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.sql.SQLException;
import java.util.List;

public class RestaurantOfflineComponent
{
  
	public static final String LOG_TAG = "RestaurantComponent";
	
	/**
	 * Written by each layout entry point before displayInformations runs, and read both there and
	 * by the image listener after binding returns, so displayInformations must not run before an
	 * entry point has set it.
	 */
	static Context context;
	public static List<PricesVO> prix; 

	/**
	 * List of the offline images.
	 */
	static int[] myImageList = new int[]
	{
	    R.drawable.pic_poilist_default_0, R.drawable.pic_poilist_default_1, R.drawable.pic_poilist_default_2, R.drawable.pic_poilist_default_3,
	    R.drawable.pic_poilist_default_4, R.drawable.pic_poilist_default_5, R.drawable.pic_poilist_default_6, R.drawable.pic_poilist_default_7,
	    R.drawable.pic_poilist_default_8, R.drawable.pic_poilist_default_9, R.drawable.pic_poilist_default_10, R.drawable.pic_poilist_default_11
	};

	/**
	 * Cette methode layout les Holder de chaque item de la liste.
	 * 
	 * @param context 			The current Context.
	 * @param cursor 			The pointer to the Restaurant data. (DataCursor)
	 * @param restaurantHolder 	The Holder of this Item view.
	 */
	public static void layoutRestaurantHolder(Context context, Cursor cursor, RestaurantOfflineViewHolder restaurantHolder)
	{		
		// Only SQLException is caught and printed here. A column missing from the cursor makes
		// getColumnIndexOrThrow throw IllegalArgumentException, which is not caught and reaches
		// the caller.
		try
		{
			// The application context is stored rather than the caller's, so the static field does
			// not keep the caller's context alive.
			RestaurantOfflineComponent.context = context.getApplicationContext();
			displayInformations(cursor, restaurantHolder, false);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This method layout the values for a full holder.
	 * 
	 * @param context 			The current Context.
	 * @param cursor 			The pointer to the Restaurant data. (DataCursor)
	 * @param restaurantHolder 	The Holder of this Item view.
	 * @throws SQLException 	SQLException.
	 */
	public static void layoutRestaurantHolderForHeader(Context context, Cursor cursor, RestaurantOfflineViewHolder restaurantHolder) throws SQLException
	{
		// Unlike layoutRestaurantHolder, this catches every Exception, including a missing-column
		// IllegalArgumentException, so nothing reaches the caller despite the throws clause.
		try
		{
			RestaurantOfflineComponent.context = context.getApplicationContext();
			displayInformations(cursor, restaurantHolder, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the shared list by reference; the caller's list is not copied, so later changes
	 * made through it are visible here.
	 */
	public static void setUsaPrices(List<PricesVO> pricesVO)
	{
		prix = pricesVO;
	}

	/**
	 * This method displays informations.
	 * 
	 * @param cursor 			The pointer to the Restaurant data. (DataCursor)
	 * @param restaurantHolder 	The Holder of this Item view.
	 * @param header 			It's the header or not.
	 * @throws SQLException 	SQLException.
	 */
	private static void displayInformations(Cursor cursor, final RestaurantOfflineViewHolder restaurantHolder, boolean header) throws SQLException
	{
		// The name column is required; the cursor must already be positioned on the row to bind.
		restaurantHolder.restName.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));

		//Localisation du restaurant.
		Location endPointLoc = new Location("poi");
		// The restaurant position comes from the lat and lon columns; the provider string only
		// labels the Location object.
		endPointLoc.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lat")));
		endPointLoc.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("lon")));
		// Some holders have no distance view. When the view exists it is shown only if the
		// application knows the device location, using distanceTo in meters formatted by
		// formatMeters. Otherwise it is hidden so a recycled holder does not keep the previous
		// row's distance.
		if (restaurantHolder.distance != null)
		{
			if (MRO_Application.myLocation != null)
			{
				restaurantHolder.distance.setVisibility(View.VISIBLE);
				restaurantHolder.distance.setText(MRO_Utils.formatMeters(MRO_Application.myLocation.distanceTo(endPointLoc)));
			}
			else
			{
				restaurantHolder.distance.setVisibility(View.GONE);
			}
		}

		//Adresse.
		String address = "";
		// The header joins street and display_address with a space, each only when non-null. For
		// example, "12 Main St" and "Lyon" give "12 Main St Lyon", display_address alone gives "
		// Lyon" with a leading space, and both null give "".
		if (header)
		{
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("street")))
			{
				address += cursor.getString(cursor.getColumnIndexOrThrow("street"));
			}

			if (!cursor.isNull(cursor.getColumnIndexOrThrow("display_address")))
			{
				address += " " + cursor.getString(cursor.getColumnIndexOrThrow("display_address"));
			}
		}

		if (!header)
		{
			// List rows show display_address alone, taken directly from the cursor.
			address = cursor.getString(cursor.getColumnIndexOrThrow("display_address"));
		}

		//Set Adresse.
		restaurantHolder.poi_address.setText(address);

		//Classement du restaurant.
		boolean hasDistinctions = false;
		// Any non-null value in the three distinction columns sets the flag, even a 0; the branch
		// below decides which icon, if any, is shown.
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("michelin_stars")) || !cursor.isNull(cursor.getColumnIndexOrThrow("bib_gourmand")) || !cursor.isNull(cursor.getColumnIndex("plate")))
		{
			hasDistinctions = true;
		}

		//Nombre d'étoiles / Prestige.
		if (restaurantHolder.distinctions_text != null && !cursor.isNull(cursor.getColumnIndex("millesime")))
		{
			// The label appears only when the view exists and millesime is non-null: the localized
			// selection string, a space, then the millesime integer.
			restaurantHolder.distinctions_text.setVisibility(View.VISIBLE);
			restaurantHolder.distinctions_text.setText(context.getString(R.string.michelin_guide_selection) + " " + cursor.getInt(cursor.getColumnIndexOrThrow("millesime")));
		}
		else if (restaurantHolder.distinctions_text != null)
		{
			// Hidden explicitly so a recycled holder does not keep the previous row's label.
			restaurantHolder.distinctions_text.setVisibility(View.GONE);
		}
		int idIconResto;
		if (hasDistinctions)
		{
			restaurantHolder.poi_bib_or_stars.setVisibility(View.VISIBLE);

			boolean prestige = true;
			boolean bibGourmand = true;
			boolean plate = true;
			// Stars count only when greater than 0, while bib gourmand and plate count only when
			// exactly 1. The icon priority at the branch below is stars, then bib, then plate.
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("michelin_stars")) && cursor.getInt(cursor.getColumnIndexOrThrow("michelin_stars")) > 0)
			{
				prestige = true;
			}
			else
			{
				prestige = false;
			}

			if (!cursor.isNull(cursor.getColumnIndexOrThrow("bib_gourmand")) && cursor.getInt(cursor.getColumnIndexOrThrow("bib_gourmand")) == 1)
			{
				bibGourmand = true;
			}
			else
			{
				bibGourmand = false;
			}

			if (!cursor.isNull(cursor.getColumnIndex("plate")) && cursor.getInt(cursor.getColumnIndexOrThrow("plate")) == 1)
			{
				plate = true;
			}
			else
			{
				plate = false;
			}

			if (prestige)
			{
				try
				{
					// The drawable is found by a name built from the star count, so a count of 2
					// resolves the drawable named michelin_stars_2 in this package.
					idIconResto = context.getResources().getIdentifier("michelin_stars_" + cursor.getInt(cursor.getColumnIndexOrThrow("michelin_stars")), "drawable", context.getApplicationInfo().packageName);
					restaurantHolder.poi_bib_or_stars.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), idIconResto));
					context.getResources().getIdentifier("distinctions" + cursor.getInt(cursor.getColumnIndexOrThrow("michelin_stars")) + "_short", "string", context.getApplicationInfo().packageName);
				}
				catch (Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Reached only when there is no positive star count.
				if (bibGourmand)
				{
					restaurantHolder.poi_bib_or_stars.setVisibility(View.VISIBLE);
					idIconResto = R.drawable.bib_gourmand;
					restaurantHolder.poi_bib_or_stars.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), idIconResto));
				}
				else
				{
					if (plate)
					{
						restaurantHolder.poi_bib_or_stars.setVisibility(View.VISIBLE);
						idIconResto = R.drawable.plate;
						restaurantHolder.poi_bib_or_stars.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), idIconResto));
					}
					else
					{
						// Reached when a distinction column is non-null but none qualifies, for
						// example stars 0, bib 0 and plate 0.
						restaurantHolder.poi_bib_or_stars.setVisibility(View.GONE);
					}
				}
			}
		}
		else
		{
			// Hidden so a recycled holder shows no icon for a row without distinctions.
			restaurantHolder.poi_bib_or_stars.setVisibility(View.GONE);
		}

		//Caracteristique du restaurant.
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("min_price")) || !cursor.isNull(cursor.getColumnIndexOrThrow("specialite_id")))
		{
			// Holds the speciality label and the price text, joined by a bullet when both are
			// present.
			String poi_data = "";
			if (MRO_Application.specialitesLibelles != null && !cursor.isNull(cursor.getColumnIndexOrThrow("specialite_id")))
			{
				// The speciality label is looked up in the application's map keyed by the
				// specialite_id string; an id with no entry leaves the text without a label.
				String tmpSpecialitylabel = MRO_Application.specialitesLibelles.get(cursor.getString(cursor.getColumnIndexOrThrow("specialite_id")));
				if (tmpSpecialitylabel != null)
				{
					// Capitalises the label's first character and lowercases the rest, so "FRENCH
					// CUISINE" becomes "French cuisine".
					poi_data = tmpSpecialitylabel.substring(0, 1).toUpperCase() + tmpSpecialitylabel.substring(1).toLowerCase();
				}
			}

			if (!cursor.isNull(cursor.getColumnIndexOrThrow("min_price")))
			{
				if (poi_data.length() > 0)
				{
					// The separator is added only after a label, so price-only text does not start
					// with a bullet.
					poi_data += " \u2022 ";
				}

				//Recuperation de la devise.
	            String devise = cursor.getString(cursor.getColumnIndexOrThrow("currency"));
	            // The currency column is mapped to the symbol used in all the price strings below.
	            devise = MRO_Utils.getCorrectCurrencySymbol(devise);

				if (!cursor.isNull(cursor.getColumnIndexOrThrow("max_price")))
				{
					String maxPrice = cursor.getString(cursor.getColumnIndexOrThrow("max_price"));
					String minPrice = cursor.getString(cursor.getColumnIndexOrThrow("min_price"));
					// The strings are compared before converting to int. Min 30 and max 30 give
					// one formatted amount; min 30 and max 60 fill the poislist_price format with
					// both amounts.
					if (maxPrice.equals(minPrice))
					{
						poi_data += MRO_Utils.getFormattedCurrencyString(devise, cursor.getInt(cursor.getColumnIndexOrThrow("min_price")));
					}
					else
					{
						poi_data += String.format(context.getResources().getString(R.string.poislist_price),
								MRO_Utils.getFormattedCurrencyString(devise, cursor.getInt(cursor.getColumnIndexOrThrow("min_price"))),
								MRO_Utils.getFormattedCurrencyString(devise, cursor.getInt(cursor.getColumnIndexOrThrow("max_price"))));
					}
				}
				else
				{
					// Without a max price, the same format receives the min amount and "-"
					// followed by the symbol as its second value.
					poi_data += String.format(context.getResources().getString(R.string.poislist_price), MRO_Utils.getFormattedCurrencyString(devise, cursor.getInt(cursor.getColumnIndexOrThrow("min_price"))), "-" + devise);
				}
			}

			// The data view is optional in some holder layouts, so the text is built but set only
			// when the view exists.
			if (restaurantHolder.poi_data != null)
			{
				restaurantHolder.poi_data.setText(poi_data);
			}
		}
		else if (restaurantHolder.poi_data != null)
		{
			// Cleared when both min_price and specialite_id are null, so a recycled holder shows
			// no stale text.
			restaurantHolder.poi_data.setText("");
		}

		//Photos du restaurant.
		if (!header)
		{
			// Photos are bound only for list rows, and only when the holder has a photo view.
			if (restaurantHolder.displayPhoto != null)
			{
				//Si pas de photo à afficher, prend une photo par défaut.
				//On mets une couleur de fond par défaut pour l'image.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// From API 23 the getColor overload taking a theme is used, with null for no
					// theme; older versions use the one-argument form.
					restaurantHolder.displayPhoto.setBackgroundColor(context.getResources().getColor(R.color.blanc_transparent, null));
				}
				else
				{
					restaurantHolder.displayPhoto.setBackgroundColor(context.getResources().getColor(R.color.blanc_transparent));
				}

				//On charge une image par défaut al idée.
				restaurantHolder.displayPhoto.setImageResource(myImageList[(int) cursor.getInt(cursor.getColumnIndexOrThrow("_id")) % 12]);

				//Création de l'image loader.
				final Object photoRequest = new Object();
				// A new tag object is set on each bind, and the listener compares tags by
				// identity, so only the response for the latest bind of this view is applied.
				restaurantHolder.displayPhoto.setTag(photoRequest);
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener()
				{

					// Errors are ignored, leaving the placeholder image and its background in
					// place.
					@Override
					public void onErrorResponse(VolleyError error)
					{

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
					{
						// Volley's ImageLoader calls onResponse at once with a null bitmap when
						// the image is not cached, so the null check keeps the placeholder until
						// the real bitmap arrives.
						Bitmap thumbnail = response.getBitmap();
						if (thumbnail != null && restaurantHolder.displayPhoto.getTag() == photoRequest)
						{
							// The holder may have been recycled for another row by the time the
							// image arrives; such a late image is dropped.
							restaurantHolder.displayPhoto.setImageBitmap(response.getBitmap());
							//On met le container en transparent pour cette image.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							{
								// Once a real image is shown, the default background is cleared;
								// the static context is used because this runs after binding has
								// returned.
								restaurantHolder.displayPhoto.setBackgroundColor(RestaurantOfflineComponent.context.getResources().getColor(android.R.color.transparent, null));
							}
							else
							{
								restaurantHolder.displayPhoto.setBackgroundColor(RestaurantOfflineComponent.context.getResources().getColor(android.R.color.transparent));
							}
						}
					}

				};

				// Thumbnail sources are tried in order: thumb_pro, then thumb_resgr, then
				// thumb_ugc. The first non-null, non-empty value is requested.
				if (!cursor.isNull(cursor.getColumnIndexOrThrow("thumb_pro")) && !cursor.getString(cursor.getColumnIndexOrThrow("thumb_pro")).equals(""))
				{
					String url = ("" + cursor.getString(cursor.getColumnIndexOrThrow("thumb_pro")));
					MRO_Application.getInstance().getImageLoader().get(url, listener);
				}
				else if (!cursor.isNull(cursor.getColumnIndexOrThrow("thumb_resgr")) && !cursor.getString(cursor.getColumnIndexOrThrow("thumb_resgr")).equals(""))
				{
					String url = ("" + cursor.getString(cursor.getColumnIndexOrThrow("thumb_resgr")));
					MRO_Application.getInstance().getImageLoader().get(url, listener);
				}
				else if (!cursor.isNull(cursor.getColumnIndexOrThrow("thumb_ugc")) && !cursor.getString(cursor.getColumnIndexOrThrow("thumb_ugc")).equals(""))
				{
					String url = ("" + cursor.getString(cursor.getColumnIndexOrThrow("thumb_ugc")));
					MRO_Application.getInstance().getImageLoader().get(url, listener);
				}
				else
				{
					// With no thumbnail, the placeholder is chosen by _id modulo 12 from the
					// twelve default images, so _id 27 selects index 3.
					restaurantHolder.displayPhoto.setImageResource(myImageList[(int) cursor.getInt(cursor.getColumnIndexOrThrow("_id")) % 12]);
				}
			}
		}
	}

}
