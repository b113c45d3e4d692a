/*
 * Shows the offer filters as a checkbox list in the tablet list layout, titled
 * promotion_promotion, and stores each row's selection on the matching item of the caller's list.
 * A row tap flips its checkbox; mListener then writes the new state to the item, reports it with
 * the item's event object to the host through OnOffersSelectedListener, and refreshes the "aucun"
 * menu item. Position 3 controls the whole list: checking it selects every row, and unchecking it
 * clears every row. Unchecking any other row drops position 3 as well. canPerformGlobalOperation
 * stops that drop from clearing the rest of the list.
 */
package com.telsavel.restaurants.fragments_tablet;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;

import java.util.List;

public class CustomSearchListOffresTabletFragment extends ListFragment {

	 /**
	  * When false, the next onCheckedChanged skips the position-3 select-all or clear-all step.
	  * The listener resets it to true at its end; on the early-return path it sets it to false and
	  * the posted rebind raises it again.
	  */
	 boolean canPerformGlobalOperation = true;
	
	/**
	 * Shared model read by the adapter, the checkbox listener and the bulk helpers. Selection is
	 * stored on the elements themselves, so the same objects the caller passed in are changed.
	 */
	List<CustomSearchFilterVO> list_offers;
	Offers_ListAdapter adapter;
	ListView list;
	Activity activity;
	
	Menu menu;

	/**
	 * A fragment recreated through the empty constructor starts with a null list. getCount shows
	 * that as zero rows until updateOffersList supplies a list.
	 */
	public CustomSearchListOffresTabletFragment( List<CustomSearchFilterVO> list_offres ) {
		this.list_offers = list_offres;
	}

	public CustomSearchListOffresTabletFragment() {
		
	}
	
	  /**
	   * Must run after onCreateView, because list is dereferenced, and while attached, because
	   * getActivity gives the adapter its context. A fresh adapter replaces the old one, so all
	   * rows rebind from the new list.
	   */
	  public void updateOffersList(List<CustomSearchFilterVO> list_offers) {
		  this.list_offers = list_offers;
		  
		  adapter = new Offers_ListAdapter(getActivity());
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
	    * Clears every item and notifies the host once per index, in order. Re-setting the adapter,
	    * rather than only notifying it, makes the ListView rebuild its rows from the cleared
	    * model.
	    */
	   private void clearAllCheckbox() {

		   for ( int i = 0 ; i < list_offers.size() ; i++ ) {
			   list_offers.get(i).setSelected(false);
			   ((OnOffersSelectedListener) activity).onOffersUnselected(i,list_offers.get(i).getEventObject());
		   }
		   
		   if ( adapter != null ) {
			   setListAdapter(adapter);
		   }
	   }
	   
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.tablet_list_fragment, container, false);
			
			list = (ListView) v.findViewById(android.R.id.list);

			
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(R.string.promotion_promotion);
			
			return v;
		}
		
	   
	   @Override
	   public void onActivityCreated(Bundle savedInstanceState) {

	      super.onActivityCreated(savedInstanceState);

	     


	   }


	   /*
	    * The host Activity is expected to implement OnOffersSelectedListener.
	    */
		@Override
		public void onAttach(Context c) {
			
			super.onAttach(c);
			// Sends the view event on every attach, before the host reference is stored.
			GM21ActionBarActivity.sendStatView( "search.filters.offers" );
			
			// The host is kept only when the context is an Activity; the listener casts elsewhere
			// use this reference.
			if ( c instanceof Activity) {
		    	activity = (Activity) c;
		    }
		}



		@Override
		public void onDestroy() {
			
			if ( list != null) {
				MRO_Application.getInstance().unbindDrawables(list);
				
			}
			// Detaching and nulling the adapter also turns any refresh that mListener posted with
			// a delay into a no-op, because that runnable checks adapter for null.
			setListAdapter(null);
			adapter = null;
		    super.onDestroy();
		}
		
		/**
		 * Shows "aucun" only while at least one offer is selected; does nothing while menu is
		 * null.
		 */
		private void showOrHideMenu() {
			if ( null != this.menu ) {
				this.menu.findItem(R.id.aucun).setVisible( checkifACheckboxIsChecked() );
			}
		}
		
		/**
		 * Stops at the first selected item; an empty list returns false.
		 */
		public boolean checkifACheckboxIsChecked() {
			
		
			for( CustomSearchFilterVO specialite : list_offers ) {
				
				if ( specialite.isSelected() ) {
					return true;
				}
			}
			
			return false;

		}
	
	
		/**
		 * Selects every offer and notifies the host for each index. Unlike clearAllCheckbox, it
		 * keeps the current adapter and only asks it to redraw.
		 */
		private void selectAllElements() {
			 for ( int i = 0 ; i < list_offers.size() ; i++ ) {
				list_offers.get(i).setSelected(true);

				((OnOffersSelectedListener) activity).onOffersSelected(i, list_offers.get(i).getEventObject() );
				
			 }
			 
			 if ( adapter != null ) {
				 adapter.notifyDataSetChanged();
			 }
		 }
		
		/**
		 * Ignores ArrayAdapter's own storage: the count, the items and the views all come from the
		 * fragment's list_offers, so replacing that field changes what is shown.
		 */
		public class Offers_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {

			private LayoutInflater mInflater;
			Context mContext;

			public Offers_ListAdapter(Context context) {

				super(context, R.layout.customsearch_list_filter_with_checkbox);

				this.mInflater = (LayoutInflater) context
						.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				mContext = context;
			}

			@Override
			public int getCount() {
				return list_offers != null ? list_offers.size() : 0;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public CustomSearchFilterVO getItem(int position) {
				return list_offers.get(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder;

				// for the first time inflate layout
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.customsearch_list_filter_with_checkbox, null);
					holder = new ViewHolder();

					holder.text = (TextView) convertView.findViewById(R.id.item_text);
					holder.defaultTextColors = holder.text.getTextColors();
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
					// The tag carries the row position that the listeners use to find the item. It
					// is rewritten on reuse because a recycled view may now stand for another
					// position.
					holder.checkbox.setTag(position);
					holder.checkbox.setOnCheckedChangeListener(mListener);
					// The checkbox itself cannot be tapped, so every change arrives through the
					// row click listener below, which flips the box and fires mListener.
					holder.checkbox.setClickable(false);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.checkbox.setTag(position);

				}

				// for the subsequent refresh check box with objects state

				// Update checkbox state and title
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(list_offers.get(position).isSelected());
				holder.checkbox.setOnCheckedChangeListener(mListener);
				holder.text.setText(list_offers.get(position).getTitre());
				
				// Rows whose filter has a URL are drawn in rouge_fonce. On API 23 and up, the
				// overload that takes a theme is called with null.
				if ( list_offers.get(position).getUrl() != null )  {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {

						holder.text.setTextColor(CustomSearchListOffresTabletFragment.this.getActivity().getResources().getColor(R.color.rouge_fonce,null));
					} else {
						holder.text.setTextColor(CustomSearchListOffresTabletFragment.this.getActivity().getResources().getColor(R.color.rouge_fonce));
					}
				} else {
					holder.text.setTextColor(holder.defaultTextColors);
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
						// Flips relative to the model, not the box. A selected item becomes
						// unchecked, and CompoundButton fires mListener only when the state really
						// changes.
						cb.setChecked(!getItem((Integer) cb.getTag()).isSelected());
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
					// The item is updated before anything else, so checkifACheckboxIsChecked and
					// the bulk helpers see the new state.
					getItem((Integer) buttonView.getTag()).setSelected(isChecked);
					try {
						
						if (isChecked) {
							
							((OnOffersSelectedListener) activity).onOffersSelected( (Integer) buttonView.getTag(), getItem((Integer) buttonView.getTag()).getEventObject());

						} else {
							((OnOffersSelectedListener) activity).onOffersUnselected((Integer) buttonView.getTag(), getItem((Integer) buttonView.getTag()).getEventObject());
							
							 // Unchecking a row other than 3 while row 3 is selected also
							 // deselects row 3, and the host gets a null event object for it. For
							 // example, with rows 0 to 5 all selected, unchecking row 1 leaves
							 // rows 0, 2, 4 and 5 selected.
							 if ( (Integer) buttonView.getTag() !=  3  && getItem(3) != null && ( getItem(3).isSelected() )) {
								 getItem(3).setSelected(false);
								 ((OnOffersSelectedListener) activity).onOffersUnselected(3, null);

								 // Mise à jour de la liste
								 canPerformGlobalOperation = false;
								 // The rebind is posted 50 ms later on the main looper instead of
								 // running inside this callback. Binding does not fire this
								 // listener, so the rebind cannot trigger clearAllCheckbox; the
								 // flag is raised again when the rebind runs.
								 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						                
										@Override
										public void run() {
											 if ( adapter != null ) {
												 setListAdapter(adapter);
											 }
											 canPerformGlobalOperation = true;
										}
						            },50);

								// This return also skips the menu update below for this change.
								return;


							 }
						}
						
						
						
						
						
					} catch (ClassCastException e) {
						// A host that is not an OnOffersSelectedListener only gets this trace; the
						// item's new state stays set.
						e.printStackTrace();
					}

					// On met a jour l'état du bouton "Aucun"
					if ( menu != null ) {
						menu.findItem(R.id.aucun).setVisible( checkifACheckboxIsChecked() ); 
					}

				
					
					// Mise à jour de la liste
					if ( canPerformGlobalOperation && 3 == ( (Integer) buttonView.getTag())  ) {
						// Reached only for position 3 with the flag raised: checked selects all
						// offers, unchecked clears them all.
						if (isChecked) {
							
							selectAllElements();
							
						} else {
							
							clearAllCheckbox();
						}
					
					}
					
					
					
					// Re-enables bulk operations for the next change.
					canPerformGlobalOperation = true;
					showOrHideMenu();
				

				
				}// fin onCheckedChanged
			};

			class ViewHolder {

				TextView text;
				CheckBox checkbox;
				ColorStateList defaultTextColors;

			}

		}
		
		 /**
		  * Host callbacks receive the row position and its event object. The object is null when
		  * row 3 is deselected as a side effect of unchecking another row.
		  */
		 public interface OnOffersSelectedListener {
		      /* Called by offersFragment when a list item is selected or unselected */
			 public void onOffersSelected(int position,MRO_SaleEventObject eventObject );
			 public void onOffersUnselected(int position,MRO_SaleEventObject eventObject );
		  }
		
	
}
