/*
 * Shows favourite POIs from a cursor: newView inflates a poi_list_item row and keeps its child
 * views in a RestaurantOfflineViewHolder set as the row's tag. bindView passes the cursor, already
 * at the row being bound, together with that holder to
 * RestaurantOfflineComponent.layoutRestaurantHolder, which fills the row. Child views are looked
 * up once per row view and reused for every later row bound to it.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;

/**
 * Cursor adapter for the favourites list of POIs (a cursor of MySQLiteHelper.getPoisFromFavoris).
 * Taps and swipe-delete are handled by ListFavorisOfPoisFragment.
 */
public class FavorisPoisCursorAdapter extends CursorAdapter {

    private LayoutInflater mInflater;

    /**
     * autoRequery is passed through to CursorAdapter, which decides from it whether content
     * changes trigger a requery.
     */
    public FavorisPoisCursorAdapter(Context context, Cursor cursor, boolean autoRequery)
    {
        super(context, cursor, autoRequery);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = mInflater.inflate(R.layout.poi_list_item, parent, false);
        RestaurantOfflineViewHolder holder = new RestaurantOfflineViewHolder();

        holder.restName = (TextView) view.findViewById(R.id.name);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        holder.poi_address = (TextView) view.findViewById(R.id.poi_address);
        holder.displayPhoto = (ImageView) view.findViewById(R.id.photo);
        holder.distinctions_text = (TextView) view.findViewById(R.id.distinctions_text);
        holder.poi_data = (TextView) view.findViewById(R.id.poi_data);
        holder.poi_bib_or_stars = (ImageView) view.findViewById(R.id.poi_bib_or_stars);

        // bindView casts this tag back, so every view it binds must have been created by newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        RestaurantOfflineComponent.layoutRestaurantHolder(context, cursor, (RestaurantOfflineViewHolder) view.getTag());
    }
}
