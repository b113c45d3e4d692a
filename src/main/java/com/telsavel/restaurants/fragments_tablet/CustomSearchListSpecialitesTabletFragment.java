/*
 * Shows the cooking-type filters as a checkbox list titled cooking_type_navbar_title and stores
 * each row's selection on the matching item of the caller's list. Tapping a row or its checkbox
 * changes the box; mListener then writes the new state to the item, reports the position to the
 * host through OnSpecialiteSelectedListener, and refreshes the "aucun" menu item. The host
 * reference comes from onAttach. updateSpecialitesList only swaps the list and the adapter. Each
 * row affects only its own item.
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

public class CustomSearchListSpecialitesTabletFragment extends ListFragment {

	
	/**
	 * Shared model for the adapter and listener; selection flags live on these elements, so the
	 * caller's objects change directly.
	 */
	List<CustomSearchFilterVO> list_specialites;
	Specialites_ListAdapter adapter;
	ListView list;
	Activity activity;
	
	Menu menu;

	/**
	 * A fragment recreated through the empty constructor has a null list, which getCount treats as
	 * zero rows until updateSpecialitesList runs.
	 */
	public CustomSearchListSpecialitesTabletFragment( List<CustomSearchFilterVO> list_specialites ) {
		this.list_specialites = list_specialites;
	}

	public CustomSearchListSpecialitesTabletFragment( ) {
		
	}
	

	   /**
	    * Needs an attached activity for the adapter's context. Unlike the other filter lists, it
	    * does not touch the ListView, so it sets no choice mode.
	    */
	   public void updateSpecialitesList(List<CustomSearchFilterVO> list_specialites) {
		   this.list_specialites = list_specialites;
		   adapter = new Specialites_ListAdapter(getActivity());
		   setListAdapter(adapter);
		  
	   }
	   
	   
	 
	   @Override
	   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      super.onCreateOptionsMenu(menu, inflater);
	   
	      
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      return super.onOptionsItemSelected(item);
	   }
	   
	   
	   
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.tablet_list_fragment, container, false);
			
			list = (ListView) v.findViewById(android.R.id.list);

			
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(R.string.cooking_type_navbar_title);
			return v;
		}
	   
	   @Override
	   public void onActivityCreated(Bundle savedInstanceState) {

	      super.onActivityCreated(savedInstanceState);

	  
	   }


	   /*
	    * The host Activity is expected to implement OnSpecialiteSelectedListener.
	    */
		@Override
		public void onAttach(Context c) {
			
			super.onAttach(c);
			// Sends the view event on each attach, before the host is stored.
			GM21ActionBarActivity.sendStatView( "search.filters.cookingtype" );
			
			// The host is kept only when the context is an Activity; mListener casts this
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
			// Detaches and drops the adapter after the list's drawables have been passed to
			// unbindDrawables.
			setListAdapter(null);
			adapter = null;
		    super.onDestroy();
		}

		
		/**
		 * Shows "aucun" only while some cooking type is selected; does nothing while menu is null.
		 */
		private void showOrHideMenu() {
			if ( null != this.menu ) {
				this.menu.findItem(R.id.aucun).setVisible( checkifACheckboxIsChecked() );
			}
		}
		
		/**
		 * Returns at the first selected entry; an empty list gives false.
		 */
		public boolean checkifACheckboxIsChecked() {
			
		
			for( CustomSearchFilterVO specialite : list_specialites ) {
				
				if ( specialite.isSelected() ) {
					return true;
				}
			}
			return false;

		}
	
		

		
		
		/**
		 * Ignores ArrayAdapter's own storage; the count and the items come from the fragment's
		 * list_specialites.
		 */
		public class Specialites_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {

			private LayoutInflater mInflater;
			Context mContext;
			
			public Specialites_ListAdapter(Context context) {
			
				super(context,  R.layout.customsearch_list_filter_with_checkbox);
		
				this.mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				mContext = context;
			}

			@Override
			public int getCount() {
				return list_specialites != null ? list_specialites.size() : 0;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public CustomSearchFilterVO getItem(int position) {
				return list_specialites.get(position);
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
					// The checkbox stays tappable here, so both a direct tap and a row tap reach
					// mListener.
					holder.checkbox.setOnCheckedChangeListener(mListener);
	
					convertView.setTag(holder);
				} else {
					// A recycled row reuses its cached holder. The position tag is then set below
					// for both cases, before setChecked, so any callback that fires reads the new
					// row's position.
					holder =  (ViewHolder) convertView.getTag();
				}
				
				// for the subsequent refresh check box with objects state
	
				holder.checkbox.setTag(position);
		        // Update checkbox state and title
	        	holder.checkbox.setOnCheckedChangeListener(null);
	        	holder.checkbox.setChecked(list_specialites.get(position).isSelected());
	        	holder.checkbox.setOnCheckedChangeListener(mListener);
	        	String specialityName = list_specialites.get(position).getTitre();
		        // The row text is the filter's title.
		        holder.text.setText(specialityName);
		        
		   
		        @SuppressWarnings("unused")
				int id = mContext.getResources().getIdentifier("specialites_" + list_specialites.get(position).getId_name(),"drawable",mContext.getApplicationInfo().packageName);


		        
		      
				convertView.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v) {	
							CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
							// Toggles against the model state. For example, a selected item
							// becomes unchecked, which fires mListener for that position.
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
		        	// If the host is not an OnSpecialiteSelectedListener, the cast throws and the
		        	// empty catch ignores it; the item's new state is kept.
		        	try {
		        		if (isChecked) {
		        			((OnSpecialiteSelectedListener) activity).onSpecialiteSelected((Integer) buttonView.getTag());
		        		} else {
		        		
		        			((OnSpecialiteSelectedListener) activity).onSpecialiteUnselected((Integer) buttonView.getTag());
		        		}
		        	} catch (ClassCastException e) {}
		        	
		        	// On met a jour l'état du bouton "Aucun"
		        	if ( menu != null ) {
		        		// "aucun" stays visible while at least one cooking type remains selected.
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
		         * The holder caches the row's views so findViewById runs only on first inflation.
		         */
		        TextView text;
		        CheckBox checkbox;
		    }
	
		}
	
		 /**
		  * Host callbacks carry only the row position; the host reads the item from its own list.
		  */
		 public interface OnSpecialiteSelectedListener {
		      /* Called by specialitesFragment when a list item is selected or unselected */
			 public void onSpecialiteSelected(int position);
			 public void onSpecialiteUnselected(int position);
		  }
	
	
}
