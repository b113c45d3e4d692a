/*
 * Shows the price-range filters as a checkbox list titled price_range_navbar_title and stores each
 * row's selection on the matching item of the caller's list. A row tap flips its checkbox;
 * mListener then writes the new state to the item, reports the position to the host through
 * OnPricesSelectedListener, and refreshes the "aucun" menu item. The host reference comes from
 * onAttach. updatePricesList must follow onCreateView because it sets the ListView's choice mode.
 * Every row affects only its own item; no position triggers bulk changes.
 */
package com.telsavel.restaurants.fragments_tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.List;

public class CustomSearchListPricesTabletFragment extends ListFragment {


	
	/**
	 * Shared model for the adapter and listener; selection lives on these elements, so the
	 * caller's objects are changed directly.
	 */
	List<CustomSearchFilterVO> list_prices;
	Prices_ListAdapter adapter;
	ListView list;
	Activity activity;
	
	Menu menu;

	/**
	 * A fragment recreated through the empty constructor keeps a null list, which getCount reports
	 * as zero rows until updatePricesList runs.
	 */
	public CustomSearchListPricesTabletFragment( List<CustomSearchFilterVO> list_prices ) {
		this.list_prices = list_prices;
	}
	
	public CustomSearchListPricesTabletFragment( ) {
		
	}
	
	

	   /**
	    * Needs onCreateView to have set list and an attached activity for the adapter's context.
	    * The new adapter replaces any old one, so every row rebinds from the new list.
	    */
	   public void updatePricesList(List<CustomSearchFilterVO> list_prices) {
		   
		   this.list_prices = list_prices;
		   
		   adapter = new Prices_ListAdapter(getActivity());
		   
		   setListAdapter(adapter);
		   
		   list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	   }

	
	 
	   @Override
	   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	      
	      
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      
	      return super.onOptionsItemSelected(item);
	   }
	   
	   /**
	    * Deselects every price, notifies the host once per index in order, then re-sets the
	    * adapter so the rows are rebuilt from the cleared model.
	    */
	   private void clearAllCheckbox() {

		   for ( int i = 0 ; i < list_prices.size() ; i++ ) {
			   list_prices.get(i).setSelected(false);
			   ((OnPricesSelectedListener) activity).onPricesUnselected(i);
		   }
		   
		   setListAdapter(adapter);
	   }
	   
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.tablet_list_fragment, container, false);
			
			list = (ListView) v.findViewById(android.R.id.list);

			
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(R.string.price_range_navbar_title);
			
			return v;
		}
		
	   
	   @Override
	   public void onActivityCreated(Bundle savedInstanceState) {

	      super.onActivityCreated(savedInstanceState);

	  



	   }


	   /*
	    * The host Activity is expected to implement OnPricesSelectedListener.
	    */
		@Override
		public void onAttach(Context c) {
			
			super.onAttach(c);
			// Sends the view event on each attach, before the host is stored.
			GM21ActionBarActivity.sendStatView( "search.filters.prices" );
			
			// The host is stored only when the context is an Activity; mListener casts this
			// reference.
			if ( c instanceof Activity) {
		    	  activity= (Activity) c;
		    }
		}



		@Override
		public void onDestroy() {
			if ( list != null) {
				MRO_Application.getInstance().unbindDrawables(list);
				
			}
			// Detaches the adapter and drops the field once the list's drawables have been handed
			// to unbindDrawables.
			setListAdapter(null);
			adapter = null;
		    super.onDestroy();
		}
		
		/**
		 * Shows "aucun" only while some price is selected; does nothing while menu is null.
		 */
		private void showOrHideMenu() {
			if ( null != this.menu ) {
				this.menu.findItem(R.id.aucun).setVisible( checkifACheckboxIsChecked() );
			}
		}
		
		/**
		 * Returns at the first selected price; an empty list gives false.
		 */
		public boolean checkifACheckboxIsChecked() {
			
		
			for( CustomSearchFilterVO price : list_prices ) {
				
				if ( price.isSelected() ) {
					return true;
				}
			}
			return false;

		}
		 /**
		  * Host callbacks carry only the row position, with no item payload.
		  */
		 public interface OnPricesSelectedListener {
		      /* Called by pricesFragment when a list item is selected or unselected */
			 public void onPricesSelected(int position );
			 public void onPricesUnselected(int position );
		  }
		
		/**
		 * Ignores ArrayAdapter's own storage; the count and the items are read from the fragment's
		 * list_prices.
		 */
		public class Prices_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {

			private LayoutInflater mInflater;
			Context mContext;
			
			public Prices_ListAdapter(Context context) {
			
				super(context,  R.layout.customsearch_list_filter_with_checkbox);
		
				this.mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				mContext = context;
			}

			@Override
			public int getCount() {
				return list_prices != null ? list_prices.size() : 0;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public CustomSearchFilterVO getItem(int position) {
				return list_prices.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
		
				ViewHolder holder;
		
				// for the first time inflate layout
				if (convertView == null) {
		
					convertView = mInflater.inflate(R.layout.customsearch_list_filter_with_checkbox, null);
					holder = new ViewHolder();
		
					holder.text = (TextView) convertView.findViewById(R.id.item_text);
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
					// The position tag tells mListener which item to update; it is rewritten on
					// reuse because recycled views change rows.
					holder.checkbox.setTag(position);
					holder.checkbox.setOnCheckedChangeListener(mListener);
					// The box cannot be tapped directly, so every change goes through the row
					// click listener below.
					holder.checkbox.setClickable(false);
	
					convertView.setTag(holder);
				} else {
					holder =  (ViewHolder) convertView.getTag();
					holder.checkbox.setTag(position);
				
				}
				
				// for the subsequent refresh check box with objects state
	
				// Update checkbox state and title
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(list_prices.get(position).isSelected() );
				holder.checkbox.setOnCheckedChangeListener(mListener);
				holder.text.setText(list_prices.get(position).getTitre());
				
	
				
				convertView.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v) {	
							CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
							// Toggles against the model state. For example, an unselected item
							// becomes checked, which fires mListener with that row's tag.
							cb.setChecked( !getItem(( (Integer) cb.getTag() ) ).isSelected() );
					 }
				});
				
				
				return convertView;
			}
		
		
		/*
		 * Mise à jour du query VO en fonction de l'état de la checkbox
		 */
		    CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
	
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        	// The item is updated first so the menu check below sees the new state.
		        	getItem((Integer) buttonView.getTag()).setSelected(isChecked);
		        	// If the host is not an OnPricesSelectedListener, the cast throws and the
		        	// empty catch ignores it, leaving the item's new state in place.
		        	try {
		        		if (isChecked) {
		        			((OnPricesSelectedListener) activity).onPricesSelected((Integer) buttonView.getTag() );
		        		} else {
		        			((OnPricesSelectedListener) activity).onPricesUnselected((Integer) buttonView.getTag() );
		        		}
		        	} catch (ClassCastException e) {}
		        	
		        	// On met a jour l'état du bouton "Aucun"
		
		        	if ( menu != null ) {
		        		// "aucun" stays visible while at least one price remains selected.
		        		menu.findItem(R.id.aucun).setVisible( checkifACheckboxIsChecked() ); 
		        	} 
		        	showOrHideMenu();
		        }
		    };
		
		/*
		 * Optimisation pour la fluidité
		 */
		    class ViewHolder {
		        /**
		         * The holder caches the row's views so findViewById runs only when a row is first
		         * inflated.
		         */
		        TextView text;
		        CheckBox checkbox;
		    }
	
		}
	
}
