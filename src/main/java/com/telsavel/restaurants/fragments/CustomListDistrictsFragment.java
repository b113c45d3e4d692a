/*
 * Shows a checklist of districts where row 0 toggles every district at once and each later row
 * toggles one district, with selection stored on the CustomSearchFilterVO objects themselves. Each
 * row click changes selection, recomputes allDistrictsSelected, redraws the list and shows the OK
 * action only while at least one district is selected. Pressing OK collects the selected titles,
 * sets the shared MyOptionsRequestManager options to a strict, relevance-ordered district search
 * and starts MRO_ListOfResultsTabletActivity with the SQL built from those titles. On resume the
 * shared filter parameters are cleared while the stored position is put back.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.poi.mr.enums.SortType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.ArrayList;
import java.util.List;

public class CustomListDistrictsFragment extends ListFragment {

	ListView list;
	prices_ListAdapter adapter;
	/**
	 * Mirrors the select-all row's checkbox; it is recomputed after every row click so that it
	 * matches whether every district is selected.
	 */
	boolean allDistrictsSelected = false;
	/**
	 * Shared with the adapter: entry i of this list is shown at row i + 1, and its selected flag
	 * is the only place selection is kept.
	 */
	List<CustomSearchFilterVO> list_districts;
	Menu menu;
	Activity activity;
	Location tmpLocation;
	String brazil_reflieu;
	ArrayList<String> districtsToSearch;
	public CustomListDistrictsFragment() {

	}

	/**
	 * The no-argument constructor leaves the list and brazil_reflieu null, in which case the
	 * adapter reports zero rows and pressing OK does nothing.
	 */
	public CustomListDistrictsFragment(List<CustomSearchFilterVO> list_districts, String brazil_reflieu) {
		this.brazil_reflieu = brazil_reflieu;
		this.list_districts = list_districts;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.district_menu, menu);
		// The previously held menu is cleared before the new one is stored, so showOrHideMenu
		// always acts on the latest menu. A menu rebuilt in place is the same object and keeps the
		// items just inflated.
		if (this.menu != null && this.menu != menu) {
			this.menu.clear();
		}
		this.menu = menu;
		// OK appears only when a district list exists and at least one district in it is selected.
		if ((this.list_districts != null) && checkifACheckboxIsChecked()) {
			menu.findItem(R.id.ok).setVisible(true);
		} else {
			menu.findItem(R.id.ok).setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ok) {

			// Rebuilt on each press so that titles from an earlier press are not carried over.
			districtsToSearch = new ArrayList<String>();
			if (list_districts != null) {
				for (int i = 0; i < list_districts.size(); i++) {
					if (list_districts.get(i).isSelected()) {
						districtsToSearch.add(list_districts.get(i).getTitre());
					}
				}

				// Sets a strict district-only search with on-my-way and around-me turned off and
				// results ordered by relevancy, then stores the selected titles.
				MyOptionsRequestManager.getInstance().setStrictOrNot(true);
				MyOptionsRequestManager.getInstance().setOnMyWay(false);
				MyOptionsRequestManager.getInstance().setAroundMe(false);
				MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
				MyOptionsRequestManager.getInstance().setDistricts(districtsToSearch);
				Intent intent = new Intent(getActivity(), MRO_ListOfResultsTabletActivity.class);
				intent.putExtra("CUSTOM_SEARCH", false);
				intent.putExtra("BRAZIL_REFLIEU", brazil_reflieu);
				// The query is built from the same title list just stored in the manager, so both
				// describe the same selection.
				intent.putExtra("SQL_QUERY",
						MySQLiteHelper.getInstance().getPoisFromDistricts(districtsToSearch, false));
				getActivity().startActivity(intent);

			}
		}

		// The superclass is called for every item, OK included, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_fragment, container, false);
		// retrieve your listview from the inflated view
		list = (ListView) view.findViewById(android.R.id.list);
		// init actionbar
		final ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.title_activity_custom_district_activty);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Needed for onCreateOptionsMenu to be called; showOrHideMenu here only acts if a menu was
		// already stored earlier.
		setHasOptionsMenu(true);
		showOrHideMenu();
		adapter = new prices_ListAdapter(this.getActivity());
		setListAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		GM21ActionBarActivity.sendStatView("search.filters.facilities");
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}

	}

	@Override
	public void onDestroy() {
		if (list != null) {
			// Releases the drawables held by the list's views before the adapter is dropped.
			MRO_Application.getInstance().unbindDrawables(list);
		}
		setListAdapter(null);
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The position is read before clearFilterParams and set again afterwards, so it survives
		// whatever that call resets.
		tmpLocation = MyOptionsRequestManager.getInstance().getMyPosition();
		MyOptionsRequestManager.getInstance().clearFilterParams();
		MyOptionsRequestManager.getInstance().setMyPosition(tmpLocation);
	}

	private void showOrHideMenu() {
		if (this.menu != null) {
			this.menu.findItem(R.id.ok).setVisible(checkifACheckboxIsChecked());
		}

	}

	/**
	 * Returns true at the first selected district; an empty list gives false. Requires
	 * list_districts to be non-null.
	 */
	public boolean checkifACheckboxIsChecked() {
		for (CustomSearchFilterVO vo : list_districts) {
			if (vo.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false at the first unselected district; an empty list gives true.
	 */
	public boolean checkifAllCheckboxAreChecked() {
		for (CustomSearchFilterVO vo : list_districts) {
			if (!vo.isSelected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Holds no data of its own: count, items and row contents are all read from the fragment's
	 * list_districts, shifted by one row for the select-all entry.
	 */
	public class prices_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {
		private LayoutInflater mInflater;
		Context mContext;

		public prices_ListAdapter(Context context) {
			super(context, R.layout.custom_district_with_checkbox);

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
		}

		// the first row is the "select all" entry
		@Override
		public int getCount() {
			if (list_districts != null) {
				// Example: three districts give four rows, where row 0 is select-all and rows 1 to
				// 3 map to indices 0 to 2.
				return list_districts.size() + 1;
			} else {
				return 0;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView text;
			CheckBox checkbox;
			ImageView logo;
			LinearLayout row_click;
		}

		@Override
		public CustomSearchFilterVO getItem(int position) {
			if (position != 0) {

				// Row 0 has no VO and yields null, so callers must handle position 0 separately,
				// as getView and the click handler do.
				return list_districts.get(position - 1);
			} else {
				return null;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row reuses the holder stored in its tag, so the view lookups happen only
			// once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.custom_district_with_checkbox, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.item_text);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.row_click = (LinearLayout) convertView.findViewById(R.id.row_click);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position != 0) {
				holder.text.setText(list_districts.get(position - 1).getTitre());
				holder.checkbox.setChecked(list_districts.get(position - 1).isSelected());
			} else {
				holder.text.setText(getString(R.string.filter_default_m));
				holder.checkbox.setChecked(allDistrictsSelected);
			}

			// The row position is stored on the clickable area so the listener knows which row was
			// clicked, even after the view is recycled for another position.
			holder.row_click.setTag(position);
			holder.row_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 0: if all were selected, every district is deselected; otherwise every
					// district is selected. Example: with 2 of 3 selected and the flag false, all
					// three become selected and the flag becomes true.
					if ((Integer) v.getTag() == 0) {
						if (allDistrictsSelected) {
							for (int i = 0; i < list_districts.size(); i++) {
								list_districts.get(i).setSelected(false);
								allDistrictsSelected = false;
							}
						} else {
							for (int i = 0; i < list_districts.size(); i++) {
								list_districts.get(i).setSelected(true);
								allDistrictsSelected = true;
							}
						}
					} else {
						// Flips one district, then syncs the flag. Example: with three districts,
						// selecting the last unselected one sets the flag true, and deselecting
						// any one sets it false.
						getItem((Integer) v.getTag())
								.setSelected(!getItem((Integer) v.getTag()).isSelected());
						if (checkifAllCheckboxAreChecked() && !allDistrictsSelected) {
							allDistrictsSelected = true;
						} else if (!checkifAllCheckboxAreChecked() && allDistrictsSelected) {
							allDistrictsSelected = false;
						}
					}
					// Redraws the rows so their checkboxes follow the VO state, then updates OK
					// visibility.
					prices_ListAdapter.this.notifyDataSetChanged();
					showOrHideMenu();

				}
			});
			return convertView;
		}

		/**
		 * Reads the checkbox tag as a row position: tag 0 toggles all districts the same way the
		 * row click does, and any other tag sets that district to the new checked state rather
		 * than flipping it.
		 */
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if ((Integer) buttonView.getTag() == 0) {
					if (allDistrictsSelected) {
						for (int i = 0; i < list_districts.size(); i++) {
							list_districts.get(i).setSelected(false);
							allDistrictsSelected = false;
						}
					} else {
						for (int i = 0; i < list_districts.size(); i++) {
							list_districts.get(i).setSelected(true);
							allDistrictsSelected = true;
						}
					}
				} else {
					getItem((Integer) buttonView.getTag()).setSelected(isChecked);
				}
				CustomListDistrictsFragment.prices_ListAdapter.this.notifyDataSetChanged();
				showOrHideMenu();
			}
		};

	}

}
