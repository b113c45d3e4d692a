/*
 * Shows the distinction filters as a checkbox list on tablet and keeps each filter's selected flag
 * in step with its checkbox. Every check change goes through one listener in the adapter. That
 * listener stores the flag, reports the row index to the host activity through
 * OnDistinctionsSelectedListener, and can select or clear every row when the row at
 * allOfGuide_position changes. The fragment and its inner adapter share list_distinctions, the
 * host activity, the optional menu and the canPerformGlobalOperation flag. Rows appear only after
 * updateDistinctionsList has installed an adapter.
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
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchListDistinctionsTabletFragment extends ListFragment {
	    	
	ListView list;
	List<CustomSearchFilterVO> list_distinctions;
	Distinctions_ListAdapter adapter;
	Activity activity;	
	Menu menu;
	/**
	 * Index of the row whose checkbox selects or clears every distinction; the adapter constructor
	 * sets it to 4 again.
	 */
	protected int allOfGuide_position = 4;
	/**
	 * Set to false for one listener call so that the redraw after the allOfGuide row is deselected
	 * automatically does not also run clearAllCheckbox; getView also lowers it while it rebinds a
	 * checkbox.
	 */
	boolean canPerformGlobalOperation = true;
	
	public CustomSearchListDistinctionsTabletFragment() {
	}
	
	
	public CustomSearchListDistinctionsTabletFragment(List<CustomSearchFilterVO> list_distinctions) {
			super();
			
			this.list_distinctions = list_distinctions;
			
		}		
	
	/**
	 * Replaces the list and builds a fresh adapter over it. getActivity() supplies the context, so
	 * the fragment must be attached; no other shown code sets an adapter.
	 */
	public void updateDistinctionsList(ArrayList<CustomSearchFilterVO> list_distinctions){
		this.list_distinctions = list_distinctions;
		adapter = new Distinctions_ListAdapter(getActivity());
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
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View v = inflater.inflate(R.layout.tablet_list_fragment, container, false);
			
			list = (ListView) v.findViewById(android.R.id.list);
			TextView txtTitle = (TextView) v.findViewById(R.id.title);
			txtTitle.setText(R.string.restaurants_type_navbar_title);
			
			return v;
			
		}
	    
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
		}
			 
		    
		    @Override
		    public void onAttach(Context activity) {
		    	    	 
		        super.onAttach(activity);
		        // Sends a statistics view on every attach. The host is kept only when it is an
		        // Activity, and the listener later casts it to OnDistinctionsSelectedListener.
		        GM21ActionBarActivity.sendStatView("search.filters.distinction");
		        if (activity instanceof Activity)
		            this.activity = (Activity) activity;
		    }
		 
		    /**
		     * Implemented by the host activity, which gets the row index of each checked or
		     * unchecked distinction, including one call per row from selectAllElements and
		     * clearAllCheckbox.
		     */
		    public interface OnDistinctionsSelectedListener {
		        public void onDistinctionsSelected(int position);
		        public void onDistinctionsUnselected(int position);
		         }
		    
		    
		    /**
		     * Holds no items of its own: every call reads the enclosing fragment's
		     * list_distinctions, so the rows follow whatever list that field holds.
		     */
		    public class Distinctions_ListAdapter extends ArrayAdapter<CustomSearchFilterVO>{
		    	
		    	
		    	private LayoutInflater mInflater;
				Context mContext;
				
				
				public Distinctions_ListAdapter(Context context) {
		           super(context,R.layout.customsearch_list_filter_with_checkbox);
		           mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	           
		           allOfGuide_position = 4;
				   this.mContext = context;
				}
		      
		           @Override
		           public int getCount() {
		        	   
		        	   if(list_distinctions != null){
		        		   return list_distinctions.size();
		        	   } else {
		        		   return 0;
		        	   }
		        	   
		           }
		      
		           @Override
		           public CustomSearchFilterVO getItem(int position) {
		        	   
		        	   // Returns null past the end, which lets the listener test whether an
		        	   // allOfGuide row exists; with 3 items, getItem(4) is null.
		        	   if(position < list_distinctions.size()){
		        		   return list_distinctions.get(position);
		        	   }else{
		        		   return null;
		        	   }
		        	   
		           }
		      
		           @Override
		           public long getItemId(int position) {
		              // Every row reports id 0.
		              return 0;
		           }
		     
		           @Override
		           public View getView(final int position, View convertView, ViewGroup parent) {
		              ViewHolder holder;
		      
		              if (convertView == null) {
		           	   
		                  convertView = mInflater.inflate(R.layout.customsearch_list_filter_with_checkbox, null);		      
		                  holder = new ViewHolder();
		                  holder.text = (TextView) convertView.findViewById(R.id.item_text);
		                  holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
		                  // The tag holds the row index that the shared listener and the click
		                  // handler read. It is set again when a view is reused, because a
		                  // recycled view now shows another position.
		                  holder.checkbox.setTag(position);
		                  holder.checkbox.setOnCheckedChangeListener(mListener);
		                                    
		                  convertView.setTag(holder);
		                  
		              } else {
		                  holder = (ViewHolder) convertView.getTag();
		                  holder.checkbox.setTag(position);
		              }
		              
		              // The last row takes its state from MyOptionsRequestManager.isBibGourmand()
		              // rather than from its item. The tag was updated first, so if setChecked
		              // changes a recycled box, the listener fires for the right position and
		              // notifies the activity.
		              canPerformGlobalOperation = false;
		              if(position == list_distinctions.size() -1){
		            	  holder.checkbox.setChecked(MyOptionsRequestManager.getInstance().isBibGourmand());
		              }else{
		            	  holder.checkbox.setChecked(list_distinctions.get(position).isSelected());
		              }
		              canPerformGlobalOperation = true;
		              
		              
		              holder.text.setText(list_distinctions.get(position).getTitre());
		              
		              convertView.setOnClickListener(new View.OnClickListener() {
		                  public void onClick(View v) {
		                      CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBox);
		                      // Sets the box to the opposite of the item's stored flag; the
		                      // resulting change runs mListener, which writes the flag back.
		                      checkbox.setChecked(!getItem((Integer) checkbox.getTag()).isSelected());
		                  }
		              });
		      
		              return convertView;
		           }
		      
		           class ViewHolder {
		              TextView text;
		              CheckBox checkbox;
		           }
		           
		           
		           CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
		               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            	   // Stores the new state on the item first, so that
		            	   // checkifACheckboxIsChecked and later getView calls see it.
		            	   Distinctions_ListAdapter.this.getItem((Integer) buttonView.getTag()).setSelected(isChecked);
		            	   
		            	   try{
		            		   if(isChecked){
		            			   ((OnDistinctionsSelectedListener) activity).onDistinctionsSelected((Integer) buttonView.getTag());
		            		   } else {
		            			   
		            			   ((OnDistinctionsSelectedListener) activity).onDistinctionsUnselected((Integer) buttonView.getTag());
		            			   
		            			   // Unchecking any other row while the allOfGuide item is
		            			   // selected also deselects that item and returns early, leaving
		            			   // the flag false. When notifyDataSetChanged rebinds the
		            			   // allOfGuide row and unchecks its box, the nested call skips
		            			   // clearAllCheckbox. Example: all five are checked and row 1 is
		            			   // unchecked; rows 0, 2 and 3 stay selected and row 4 is
		            			   // deselected.
		            			   if((Integer) buttonView.getTag() != allOfGuide_position && getItem(allOfGuide_position) != null  && getItem(allOfGuide_position).isSelected()){
		            				   getItem(allOfGuide_position).setSelected(false);
		            				   ((OnDistinctionsSelectedListener) activity).onDistinctionsUnselected(allOfGuide_position);
		            				   canPerformGlobalOperation  = false;
		            				   notifyDataSetChanged();
		            				   return;
		            			   }
		            			   
		            		   }
		            		   
		            		}catch(ClassCastException cce){
		            			cce.printStackTrace();
		            		}
		            	   
		            	   if(menu != null){
		            		   menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
		            	   }
		            	   
		            	   
		            	   // Only the allOfGuide row starts a bulk change. Checking row 4 in a
		            	   // list of 6 sends onDistinctionsSelected for 0 to 5; unchecking it
		            	   // clears all 6.
		            	   if(canPerformGlobalOperation){
			            	   Integer position = (Integer)buttonView.getTag();
			            	   
			            	   if(allOfGuide_position == position){
			            		   //si on est sur le bouton all of guide
			            		   if(isChecked){
			            			   selectAllElements();
			            		   } else {
			            			   clearAllCheckbox();			            			   
			            		   }
			            	   }			            	   
		            	   }
		            	   
		            	   // Reset on every path that gets this far, so only the one call after
		            	   // the early return is held back.
		            	   canPerformGlobalOperation = true;
		            	   showOrHideMenu();
		               }
		           };
		           
		    }
		    
		    
		    @Override
			public void onDestroy() {
				// Releases the list's drawables through the application helper and detaches the
				// adapter before the superclass destroys the fragment.
				if (list != null)
				MRO_Application.getInstance().unbindDrawables(list);
				
				this.setListAdapter(null);
				adapter = null;
				
				super.onDestroy();
			}


			/**
			 * Shows the R.id.aucun item only while some filter is selected, and does nothing when
			 * no menu is held.
			 */
			private void showOrHideMenu() {
				if(menu != null){menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());}
			}
		    
		    /**
		     * Marks every item selected, notifies the activity once per index, then redraws.
		     * Visible boxes that become checked fire mListener, so the activity may get a second
		     * selected call for those rows.
		     */
		    private void selectAllElements(){
		    	for(int i=0;i<list_distinctions.size();i++){
		    		list_distinctions.get(i).setSelected(true);
		    		((OnDistinctionsSelectedListener) activity).onDistinctionsSelected(i);
		    	}
		    	if(adapter != null){
		    		adapter.notifyDataSetChanged();
		    	}
		    }
		    
		    /**
		     * Mirror of selectAllElements: clears every flag, sends one unselected call per index,
		     * then redraws.
		     */
		    private void clearAllCheckbox(){
		    	for(int i=0;i<list_distinctions.size();i++){
		    		list_distinctions.get(i).setSelected(false);
		    		((OnDistinctionsSelectedListener) activity).onDistinctionsUnselected(i);
		    	}
		    	if(adapter != null){
		    		adapter.notifyDataSetChanged();
		    	}
		    }
		    
		    /**
		     * Returns true at the first selected item and false for an empty list.
		     */
		    public boolean checkifACheckboxIsChecked(){
		    	for(CustomSearchFilterVO filter : list_distinctions){
		    		if(filter.isSelected()){return true;}
		    	}
		    	return false;
		    }
}
