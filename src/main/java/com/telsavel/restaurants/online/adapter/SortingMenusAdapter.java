/*
 * Shows sorting options in a list where the row at the current selection gets a checkmark. Each
 * array entry is a string resource name, not display text, and getView resolves it to a resource
 * id when a row is bound. The selection starts at position 0. setCurrentSelection stores a new one
 * and redraws the list so the checkmark moves.
 */
package com.telsavel.restaurants.online.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.R;

/**
 * Adapter for list menu elements
 */
public class SortingMenusAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * The same array passed to the base adapter; entries are resource names looked up with
	 * getIdentifier.
	 */
	private String[] sortingMenus;
	/**
	 * Position of the checked row. It is not range-checked, so a negative value or one past the
	 * end leaves every row unchecked.
	 */
	private int currentSelection = 0;

	public SortingMenusAdapter(Context context, String[] objects) {
		super(context, R.layout.sorting_list_item, objects);
		this.context = context;
		this.sortingMenus = objects;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup) generate view for each list item
	 * @param : position : Position of item in the list View, convertView :
	 *        current view, parent
	 */
	@SuppressWarnings("deprecation")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Create layout for each row and bind to Holder
		if (view == null) {
			// Inflation happens only for new rows; recycled rows reuse the holder stored in their
			// tag.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.sorting_list_item, null);
			holder = new ViewHolder();
			holder.sortingMenu = (TextView) view
					.findViewById(R.id.sorting_menu_item_text);
			holder.checkmark = (ImageView) view
					.findViewById(R.id.sorting_menu_item_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        // Resources.getColor(int, Theme) exists only from API 23 (M); older versions use the
        // deprecated one-argument form, which the SuppressWarnings covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.sortingMenu.setBackgroundColor(view.getResources().getColor(R.color.blanc_map_bg, null));

            // Every row sets its checkmark visibility explicitly, because a recycled row may still
            // show the previous row's checkmark.
            if (this.currentSelection == position) {
			holder.sortingMenu.setBackgroundColor(view.getResources().getColor(R.color.blanc_map_bg, null));
            holder.checkmark.setVisibility(View.VISIBLE);
            } else {
			holder.sortingMenu.setBackgroundColor(view.getResources().getColor(R.color.blanc_map_bg, null));
            holder.checkmark.setVisibility(View.INVISIBLE);
	}
        } else {
                // for every item in the list set @checkbox selected or not
            holder.sortingMenu.setBackgroundColor(view.getResources().getColor(
                    R.color.blanc_map_bg));

            if (this.currentSelection == position) {
                holder.sortingMenu.setBackgroundColor(view.getResources().getColor(
                        R.color.blanc_map_bg));
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                holder.sortingMenu.setBackgroundColor(view.getResources().getColor(
                        R.color.blanc_map_bg));
                holder.checkmark.setVisibility(View.INVISIBLE);
            }
        }

		// getIdentifier turns the entry name into a string resource id in this app's package. A
		// name with no matching resource gives 0, and setText with 0 throws
		// Resources.NotFoundException.
		holder.sortingMenu
				.setText(view
						.getResources()
						.getIdentifier(
								sortingMenus[position],
								"string",
								context.getPackageName()));

		return view;
	}

	// Internal helper class to hold view elements
	private static class ViewHolder {
		public TextView sortingMenu;
		public ImageView checkmark;
	}

	/**
	 * Stores the position without validation and redraws so the checkmark moves to it.
	 */
	public void setCurrentSelection(int position) {
		this.currentSelection = position;
		notifyDataSetChanged();
	}

	public int getCurrentSelection() {
		return this.currentSelection;
	}
}
