/*
 * Shows a grid of selectable offer filters inside a given container and keeps each filter's
 * checked state on its CustomSearchFilterVO in the shared list. The inner adapter reads that list
 * directly, and every checkbox change is reported to the hosting activity through
 * OnOffersSelectedListener. The entry at position 0 acts as a select-all toggle, tracked by
 * allSelectedState. loadData must run before the grid exists, and resetParams swaps the list and
 * redraws it.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;
import com.telsavel.restaurants.utils.ui.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchOffersPresenter {

	Activity activity;
	LinearLayout viewContainer;
	ExpandableHeightGridView gridView;
	Offers_ListAdapter adapter;
	List<CustomSearchFilterVO> list_offers;
	Resources resources;
	protected int allOfGuide_position = 4;
	boolean canPerformGlobalOperation = true;
	/**
	 * Becomes true when position 0 selects every item, and goes back to false on a reset, when
	 * position 0 is tapped again or when another item is tapped.
	 */
	boolean allSelectedState = false;
	/**
	 * showOrHideMenu does nothing while this is null.
	 */
	Menu menu;


	/**
	 * Constructeur CustomSearchOffersPresenter.
	 *
	 * @param activity
	 *            the activity
	 * @param list
	 *            the list
	 * @param _viewContainer
	 *            the view container
	 */
	public CustomSearchOffersPresenter(Activity activity, List<CustomSearchFilterVO> list, LinearLayout _viewContainer) {
		super();
		this.activity = activity;
		this.list_offers = list;

		this.viewContainer = _viewContainer;

		resources = activity.getResources();

	}

	public void loadData() {

		// Récupération des vues à partir des layouts
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent and then added to viewContainer, so each call to
		// loadData appends another grid.
		View v = inflater.inflate(R.layout.grid_fragment, null);
		gridView = (ExpandableHeightGridView) v.findViewById(R.id.gridview);
		TextView gridViewTitle = (TextView) v.findViewById(R.id.gridview_title);
		gridViewTitle.setText(R.string.advanced_research_offer_title);

		// Définitions de l'adapter
		adapter = new Offers_ListAdapter(activity);

		gridView.setAdapter(adapter);
		gridView.setExpanded(true);
		viewContainer.addView(v);
	}

	/**
	 * The adapter reads list_offers on every call, so replacing the reference and notifying is
	 * enough to show the new list. The null checks allow this to run before loadData.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> list) {
		this.list_offers = list;

		allSelectedState = false;
		if (adapter != null && gridView != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deselects every item, position 0 included, and reports each index to the activity. The cast
	 * throws ClassCastException if the activity does not implement OnOffersSelectedListener, and
	 * nothing here catches it.
	 */
	private void clearAllCheckbox(){
		for (int i = 0; i < list_offers.size(); i++) {
			list_offers.get(i).setSelected(false);
			((OnOffersSelectedListener)activity).onOffersUnselected(i ,list_offers.get(i).getEventObject());
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void selectAllElements(){
		for (int i = 0; i < list_offers.size(); i++) {
			list_offers.get(i).setSelected(true);
			((OnOffersSelectedListener)activity).onOffersSelected(i ,list_offers.get(i).getEventObject());
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The menu item R.id.aucun is visible only while at least one filter is selected.
	 */
	private void showOrHideMenu() {
		if(menu != null){
			MenuItem item = menu.findItem(R.id.aucun);
			item.setVisible(checkifACheckboxIsChecked());
		}

	}

	/**
	 *
	 * <b>Description : </b> Check if a checkbox is checked.
	 *
	 * @return True if a checkbox is checked.
	 */
	public boolean checkifACheckboxIsChecked() {
		for (CustomSearchFilterVO item : list_offers) {
			if (item.isSelected()) {
				return true;
			}
		}

		return false;
	}

	public interface OnOffersSelectedListener {
		public void onOffersSelected(int pos, MRO_SaleEventObject event);
		public void onOffersUnselected(int pos, MRO_SaleEventObject event);
	}


	/**
	 * getCount and getItem read the outer list_offers directly, so the items held by ArrayAdapter
	 * itself are never used.
	 */
	public class Offers_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {

		public static final int TYPE_ITEM = 0;
		public static final int TYPE_ALL = 1;
		private LayoutInflater mInflater;
		Context mContext;

		/**
		 * Constructeur Offers_ListAdapter.
		 *
		 * @param context
		 *            the context
		 */
		public Offers_ListAdapter(Context context) {
			super(context, R.layout.customsearch_grid_filter_item_img_text);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			allOfGuide_position = 4;
			mContext = context;
		}

		@Override
		public int getCount() {
			if (list_offers != null) {
				return list_offers.size();
			} else {
				return 0;
			}
		}

		@Override
		public CustomSearchFilterVO getItem(int position) {
			// Positions past the end return null, while a negative position reaches list.get and
			// throws.
			if (position < list_offers.size()) {
				return list_offers.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports the same id, 0.
			return 0;
		}


		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.customsearch_grid_filter_item_all_text, parent, false);

				holder.text = (TextView) convertView.findViewById(R.id.item_text);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.check_image);
				holder.bg = (LinearLayout) convertView.findViewById(R.id.item_bg);

				// The checkbox tag carries the row position, which the listener and the click
				// handler use to find the item.
				holder.checkbox.setTag(position);
				// Toggling happens only through the row click handler, not by tapping the checkbox
				// itself.
				holder.checkbox.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may have shown another position, so the tag is reset on every
				// bind.
				holder.checkbox.setTag(position);
			}

			// The listener is detached during setChecked and attached afterwards, so binding a
			// recycled checkbox does not report that item to the activity again.
			holder.checkbox.setOnCheckedChangeListener(null);
			holder.checkbox.setChecked(list_offers.get(position).isSelected());
			holder.checkbox.setOnCheckedChangeListener(mListener);
			holder.text.setSelected(list_offers.get(position).isSelected());
			holder.bg.setSelected(list_offers.get(position).isSelected());

			holder.text.setText(list_offers.get(position).getTitre());

			try {
				// From API 23 the theme-aware overload is used; a null theme is passed.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					holder.text.setTextColor(mContext.getResources().getColorStateList(R.color.filter_text_gris_selector, null));
				}
				else {
					holder.text.setTextColor(mContext.getResources().getColorStateList(R.color.filter_text_gris_selector));
				}

			} catch (Exception e) {
				// If the lookup fails, the trace is printed and the text keeps its previous color.
				e.printStackTrace();
			}
			convertView. setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayCheckStateForAllViews(v);
				}
			});

			return convertView;
		}


		/**
		 * Stores the new checked state on the item and notifies the activity.
		 */
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {

				// The new state is stored on the item before the activity is told, so the activity
				// sees the updated item.
				getItem((Integer) view.getTag()).setSelected(isChecked);
				try {
					if(isChecked) {
						((OnOffersSelectedListener)activity).onOffersSelected((Integer) view.getTag(), getItem((Integer) view.getTag()).getEventObject());

					}else {
						((OnOffersSelectedListener)activity).onOffersUnselected((Integer) view.getTag(), getItem((Integer) view.getTag()).getEventObject());

					}


				}catch(ClassCastException e) {
					e.printStackTrace();
				}

			}
		};



		/**
		 * currentState is taken before any change, as the inverse of the tapped item's state. With
		 * all selected, tapping item 3 clears item 0 and allSelectedState, then unchecks item 3
		 * through setChecked, which fires mListener. Tapping 0 when not all are selected calls
		 * selectAllElements. Any other tap simply flips the checkbox.
		 */
		private void displayCheckStateForAllViews(View selectedView) {
			CheckBox checkView = (CheckBox) selectedView.findViewById(R.id.check_image);
			if (checkView != null) {
				boolean currentState = !getItem((Integer) checkView.getTag()).isSelected();
				//Si l'item sélectionné est différent de Tout et que le state de Tout est true
				if (((Integer) checkView.getTag()) != 0 && allSelectedState) {
					//Décocher Tout
					getItem(0).setSelected(false);
					allSelectedState = false;
					// Redraws the grid so that the change to item 0, which was made without going
					// through its checkbox, appears on screen.
					notifyDataSetChanged();


					checkView.setChecked(!getItem((Integer) checkView.getTag()).isSelected());
				}
				// Tout est cliqué alors que tout est sélectionné : on décoche tout
				else if (((Integer) checkView.getTag()) == 0 && allSelectedState) {
					allSelectedState = false;
					clearAllCheckbox();
					checkView.setChecked(!getItem((Integer) checkView.getTag()).isSelected());
				}
				//Tout est sélectionné
				else if (((Integer) checkView.getTag()) == 0 && !allSelectedState) {
					allSelectedState = true;
					selectAllElements();
				} else {
					checkView.setChecked(!getItem((Integer) checkView.getTag()).isSelected());
				}

				// Background and text are set straight from currentState so the tapped row changes
				// at once, without waiting for a redraw.
				LinearLayout bg = (LinearLayout) selectedView.findViewById(R.id.item_bg);
				if (bg != null) {
					bg.setSelected(currentState);
				}

				TextView textView = (TextView) selectedView.findViewById(R.id.item_text);
				if (textView != null) {
					textView.setSelected(currentState);
				}

			}
		}


		/**
		 * Cached as the row view's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView text;
			CheckBox checkbox;
			ImageView logo;
			LinearLayout bg;


		}

	}






}
