/*
 * Shows at most the first four of the user's recent cooking-type searches as tiles of title plus
 * picture. getView inflates or recycles a tile, and for each filter sets its title and looks up a
 * drawable whose name is built from the filter's numeric id. The list passed to the constructor is
 * kept as is and read directly by getCount and getItem.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.ui.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class HP_WantToSearchAdapter extends ArrayAdapter<CustomSearchFilterVO> {
    List<CustomSearchFilterVO> lastSearchCookingTypes;
    MyOptionsRequestManager myRequestManager;
    Context mContext;
    private LayoutInflater mInflater;

    public HP_WantToSearchAdapter(Context context, ArrayList<CustomSearchFilterVO> lastSearchCookingTypes) {
        super(context, R.layout.hp_cooking_item, lastSearchCookingTypes);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.lastSearchCookingTypes = lastSearchCookingTypes;
        myRequestManager = MyOptionsRequestManager.getInstance();
    }

    /**
     * Caps the grid at four tiles: 2 filters give 2, 7 filters give 4.
     */
    @Override
    public int getCount() {

        if (lastSearchCookingTypes.size() < 4) {
            return lastSearchCookingTypes.size();
        } else {
            return 4;
        }
    }

    /**
     * Returns null for a position past the end of the list, which getView checks before filling
     * the tile.
     */
    @Override
    public CustomSearchFilterVO getItem(int position) {
        if (position < lastSearchCookingTypes.size()) {
            return lastSearchCookingTypes.get(position);
        }
        return null;
    }

    /**
     * Every tile reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflate a new view and setup the view holder for future use
            convertView = mInflater.inflate(R.layout.hp_cooking_item, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.cookingText);
            holder.cookingImage = (SquareImageView) convertView.findViewById(R.id.cookingImage);

            convertView.setTag(holder);
        } else {
            // View recycled !
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position) != null) {
            holder.text.setText(getItem(position).getTitre());
            // Display resource name "cooking_type%d_hp"
            String resourceName = "cooking_type" + (getItem(position).getId_name() + 1) + "_hp";

            // Clear the previous image
            holder.cookingImage.setImageBitmap(null);

            int resId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getApplicationInfo().packageName);
            // getIdentifier returns 0 when no drawable matches, so a missing resource is skipped
            // and the image stays cleared.
            if (resId != 0) {
                // Decodes the full drawable into a bitmap on the calling thread each time the tile
                // is bound.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                holder.cookingImage.setImageBitmap(bitmap);
            }
        }

        return convertView;

    }

    /**
     * Clears the inflater, list and context references after the superclass finalizer has run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        mInflater = null;
        lastSearchCookingTypes = null;
        mContext = null;
    }

    /**
     * Stored as the row's tag so a recycled tile skips the findViewById lookups.
     */
    class ViewHolder {
        TextView text;
        SquareImageView cookingImage;
    }
}
