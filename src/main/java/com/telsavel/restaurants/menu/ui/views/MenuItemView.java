/*
 * Builds one menu row by inflating a layout into this LinearLayout and filling its label and icon
 * from the item's resource ids. The layout must contain both views, since a missing one comes back
 * null and the setter calls would throw.
 */
package com.telsavel.restaurants.menu.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.menu.models.MenuItem;

public class MenuItemView extends LinearLayout {
    public MenuItemView(final Context context, final MenuItem item) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.menu_item_view, this, true);
        final TextView textItemTitle = (TextView)this.findViewById(R.id.menu_item_label);
        final ImageView imgItemIcon = (ImageView)this.findViewById(R.id.menu_item_icon);

        textItemTitle.setText(item.getIdTitle());
        imgItemIcon.setImageResource(item.getIdIcon());
    }
}
