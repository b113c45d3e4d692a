/*
 * Builds the distinctions filter section of a custom search screen: loadData inflates a titled
 * expandable grid, attaches a Distinctions_ListAdapter and adds it to the container given to the
 * constructor. The adapter works directly on the shared list_distinctions and appends an extra
 * last entry that acts as a select-all toggle with its own layout. Row clicks go through
 * displayCheckStateForAllViews, and every checkbox change lands in mListener, which stores the
 * item's selected flag and reports the index to the hosting Activity through
 * OnDistinctionsSelectedListener. The outer flags allSelectedState and canPerformGlobalOperation
 * are shared by both paths to coordinate the select-all entry.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.ui.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchDistinctionsPresenter {

	public interface OnDistinctionsSelectedListener {
		public void onDistinctionsSelected(int id);

		public void onDistinctionsUnselected(int id);
	}
	/**
	 * Shared with the caller: the adapter constructor appends to this list and the check listeners
	 * write selection flags into its elements.
	 */
	List<CustomSearchFilterVO> list_distinctions;
	ExpandableHeightGridView gridView;
	Activity activity;
	Menu menu;

	Distinctions_ListAdapter adapter;
	LinearLayout viewContainer;
	Resources r;

	public CustomSearchDistinctionsPresenter(Activity activity, List<CustomSearchFilterVO> objects, LinearLayout viewContainer) {
		this.activity = activity;
		this.list_distinctions = objects;
		this.viewContainer = viewContainer;
		r = activity.getResources();

	}

	/**
	 * Must run before resetParams can have any effect, because it creates gridView and adapter;
	 * each call adds another grid to viewContainer.
	 */
	public void loadData() {

		LayoutInflater adbInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View eventsGridView = adbInflater.inflate(R.layout.grid_fragment, null);
		gridView = (ExpandableHeightGridView) eventsGridView.findViewById(R.id.gridview);
		TextView gridBtn = (TextView) eventsGridView.findViewById(R.id.gridview_title);

		gridBtn.setText(R.string.restaurants_type_navbar_title);
		// Init Adapter
		adapter = new Distinctions_ListAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setExpanded(true);

		// Add view to container
		viewContainer.addView(eventsGridView);

	}

	/**
	 * Reattaching the existing adapter makes the grid rebind against the new list; the select-all
	 * entry is not appended here, since only the adapter constructor does that.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> objects) {

		list_distinctions = objects;
		if (adapter != null && gridView != null) {
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Index where the select-all entry is expected; with four regular distinctions the size is 4,
	 * 4 != 3, so the constructor appends and the entry lands at index 4.
	 */
	protected int allOfGuide_position = 4;
	/**
	 * Starts true and becomes false once any row is unchecked through mListener; while false,
	 * mListener skips its select-all and clear-all branch.
	 */
	boolean canPerformGlobalOperation = true;
	/**
	 * Whether the select-all entry is on; displayCheckStateForAllViews reads it to choose among
	 * its four cases.
	 */
	boolean allSelectedState = false;

	public class Distinctions_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_ALL = 1;
		private LayoutInflater mInflater;
		Context mContext;

		public Distinctions_ListAdapter(Context context) {
			super(context, R.layout.customsearch_grid_filter_item_img_text);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			allOfGuide_position = 4;

			// Append the "all" entry at the end of the list if it is not there yet
			if(allOfGuide_position!= list_distinctions.size() -1 ){
				list_distinctions.add(new CustomSearchFilterVO(activity.getResources().getString(R.string.distinctions5), 0,
						activity.getResources().getString(R.string.filter_default_m), list_distinctions.size() - 1, false));
			}
			mContext = context;
		}

		@Override
		public int getCount() {
			if (list_distinctions != null)
				return list_distinctions.size();
			else
				return 0;
		}

		@Override
		public CustomSearchFilterVO getItem(int position) {
			if(position< list_distinctions.size()){

				return list_distinctions.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// The last position is always the select-all entry, so it gets TYPE_ALL and the
			// text-only layout.
			if (position < list_distinctions.size()-1)
				return TYPE_ITEM;
			else
				return TYPE_ALL;
		}

		// Two row layouts, so a recycled cell only comes back for a row of its own type.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Here, buttonView is `The CompoundButton object whose state has
				// changed
				// isChecked is the new checked state.
				if(getItem((Integer) buttonView.getTag())!= null){
					// The model is updated before the callback, so a ClassCastException from an
					// Activity without the interface still leaves the item's flag matching the
					// checkbox.
					getItem((Integer) buttonView.getTag()).setSelected(isChecked);

					try {
						if (isChecked) {
							((OnDistinctionsSelectedListener) activity).onDistinctionsSelected((Integer) buttonView.getTag());

						} else {
							((OnDistinctionsSelectedListener) activity).onDistinctionsUnselected((Integer) buttonView.getTag());
							// Unchecking any row ends select-all mode, disables the global branch
							// below and refreshes so the select-all row rebinds.
							canPerformGlobalOperation=false;
							allSelectedState = false;
							list_distinctions.get(list_distinctions.size() - 1).setSelected(false);
							notifyDataSetChanged();


						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}else{
					// getItem yields null only for a tag at or past the list size, so only such
					// checkboxes reach this branch, which selects or clears every entry.
					if(canPerformGlobalOperation){
						if(isChecked){
							allSelectedState = true;
							selectAllElements();
						}else{
							allSelectedState = false;
							clearAllCheckbox();
						}
					}
				}
			}
		};

		/**
		 * The checkbox tag is rewritten to the current position before setChecked, so when a
		 * recycled checkbox changes state, the listener this fires updates and reports this
		 * position rather than the old one.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			int type = getItemViewType(position);

			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:

					convertView = mInflater.inflate(R.layout.customsearch_grid_filter_item_img_text, parent, false);
					holder.logo = (ImageView) convertView.findViewById(R.id.item_img);

					break;

				case TYPE_ALL:
					convertView = mInflater.inflate(R.layout.customsearch_grid_filter_item_all_text, parent, false);

					break;
				}
				holder.text = (TextView) convertView.findViewById(R.id.item_text);

				holder.checkbox = (CheckBox) convertView.findViewById(R.id.check_image);
				holder.bg = (LinearLayout) convertView.findViewById(R.id.item_bg);

				// tag is the position of view in list
				holder.checkbox.setTag(Integer.valueOf(position));

				holder.checkbox.setOnCheckedChangeListener(mListener);
				// The checkbox ignores taps; its state changes only through the row click handler
				// and through binding.
				holder.checkbox.setClickable(false);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// tag is the position of view in list
				holder.checkbox.setTag(Integer.valueOf(position));
			}
			holder.checkbox.setChecked(list_distinctions.get(position).isSelected());
			holder.text.setText(list_distinctions.get(position).getTag());
			holder.text.setSelected(list_distinctions.get(position).isSelected());
			if (holder.logo != null){
				holder.logo.setImageResource(list_distinctions.get(position).getLogo());
				holder.logo.setSelected(list_distinctions.get(position).isSelected());
			}
			holder.bg.setSelected(list_distinctions.get(position).isSelected());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayCheckStateForAllViews(v);
					// For the select-all row the flag is synced with that entry's own selected
					// flag after displayCheckStateForAllViews has run.
					if(position==list_distinctions.size()-1){
						allSelectedState = list_distinctions.get(position).isSelected();
					}
				}


			});
			return convertView;
		}

		/**
		 * isChecked is the inverse of the item's flag, or of allSelectedState when the tag has no
		 * item. With five entries, clicking index 4 while the flag is false sets it and calls
		 * selectAllElements; clicking index 2 while it is true clears it, refreshes and sets the
		 * checkbox. Background, text and logo then take isChecked.
		 */
		final void displayCheckStateForAllViews(View v) {

			// Clicking the entire view also toggle the checkbox
			CheckBox cb = (CheckBox) v.findViewById(R.id.check_image);
			boolean isChecked = false;
			if (cb != null) {
				isChecked = getItem((Integer) cb.getTag())!= null ? !getItem((Integer) cb.getTag()).isSelected() : !allSelectedState ;
				if((Integer)cb.getTag() != list_distinctions.size()-1 && allSelectedState){
					allSelectedState = false;
					notifyDataSetChanged();
					cb.setChecked(isChecked);
				}else
					if( (Integer)cb.getTag() == list_distinctions.size()-1 && allSelectedState){
						allSelectedState = false;
						clearAllCheckbox();
						cb.setChecked(isChecked);
					}else
						if( (Integer)cb.getTag() == list_distinctions.size()-1 && !allSelectedState){
							allSelectedState = true;
							selectAllElements();
						}else{
							cb.setChecked(isChecked);

						}

				LinearLayout ll = (LinearLayout) v.findViewById(R.id.item_bg);
				if (ll != null) {
					ll.setSelected(isChecked);

				}
				TextView txt = (TextView) v.findViewById(R.id.item_text);
				if (txt != null) {
					txt.setSelected(isChecked);
				}

				ImageView logo = (ImageView) v.findViewById(R.id.item_img);
				if (logo != null) {
					logo.setSelected(isChecked);
				}
			}
		}

		/**
		 * Marks every entry, select-all included, and reports each index to the Activity; the
		 * refresh re-runs setChecked, and so mListener, for visible rows.
		 */
		private void selectAllElements() {
			for (int i = 0; i < list_distinctions.size(); i++) {
				list_distinctions.get(i).setSelected(true);
				((OnDistinctionsSelectedListener) activity).onDistinctionsSelected(i);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}

		private void clearAllCheckbox() {
			for (int i = 0; i < list_distinctions.size(); i++) {
				list_distinctions.get(i).setSelected(false);
				((OnDistinctionsSelectedListener) activity).onDistinctionsUnselected(i);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * The select-all entry counts too.
		 */
		public boolean checkifACheckboxIsChecked() {
			for (CustomSearchFilterVO element : list_distinctions) {
				if (element.isSelected())
					return true;
			}
			return false;
		}

		class ViewHolder {
			TextView text;
			ImageView logo;
			LinearLayout bg;
			CheckBox checkbox;

		}

	}

}
