/*
 * Shows the equipment filters as a checkbox list on tablet, with each checkbox bound to its
 * filter's selected flag. updateEquipementsList installs the adapter. The adapter's shared check
 * listener stores each change on the item and reports the row index to the host activity through
 * OnEquipementsSelectedListener. The same change also updates whether the optional menu shows its
 * R.id.aucun item. Unlike the distinction list, there is no select-all row; only row 0 can be
 * forced on from MyOptionsRequestManager.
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

import java.util.List;

public class CustomSearchListEquipementsTabletFragment extends ListFragment {
		 
	 
	ListView list;
	List<CustomSearchFilterVO> list_equipements;
	Equipements_ListAdapter adapter;
	Activity activity;	
	Menu menu;

	public CustomSearchListEquipementsTabletFragment(List<CustomSearchFilterVO> list_equipements) {
			super();
			
			this.list_equipements = list_equipements;
			
		}
	
	 public CustomSearchListEquipementsTabletFragment() {
		}
	 
	 /**
	  * Replaces the list and builds a new adapter over it. getActivity() supplies the context, so
	  * the fragment must be attached first.
	  */
	 public void updateEquipementsList(List<CustomSearchFilterVO> list_equipements){
			this.list_equipements = list_equipements;
			adapter = new Equipements_ListAdapter(getActivity());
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
				txtTitle.setText(R.string.advanced_research_complementary_services);
				
				return v;
			}
		    
		    
		
		
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
			 
		    
		    @Override
		    public void onAttach(Context activity) {
		    	    	 
		        super.onAttach(activity);
		        // Sends a statistics view on each attach and keeps the host only when it is an
		        // Activity.
		        GM21ActionBarActivity.sendStatView("search.filters.facilities");
		        if (activity instanceof Activity)
		            this.activity = (Activity) activity;
		    }
		 
		    /**
		     * Implemented by the host activity, which gets the index of each row whose checkbox
		     * changes.
		     */
		    public interface OnEquipementsSelectedListener {
		        public void onEquipementsSelected(int position);
		        public void onEquipementsUnselected(int position);
		         }
		    
		    
		    
		    /**
		     * Reads the enclosing fragment's list_equipements on every call. getCount treats a
		     * null list as empty, while getItem indexes the list directly.
		     */
		    public class Equipements_ListAdapter extends ArrayAdapter<CustomSearchFilterVO>{
		    	
		    	
		    	private LayoutInflater mInflater;
				Context mContext;
				
				public Equipements_ListAdapter(Context context) {
		           super(context,R.layout.customsearch_list_filter_with_checkbox);
		           mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				   this.mContext = context;
				}
		      
		           @Override
		           public int getCount() {
		        	   if(list_equipements != null){
		        		   return list_equipements.size();
		        	   }else{return 0;}
		           }
		      
		           @Override
		           public CustomSearchFilterVO getItem(int position) {
		              return list_equipements.get(position);
		           }
		      
		           @Override
		           public long getItemId(int position) {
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
		                  // The tag carries the row index read by mListener and the click handler.
		                  // It is set again when a view is reused so that events go to the row now
		                  // shown.
		                  holder.checkbox.setTag(position);
		                  holder.checkbox.setOnCheckedChangeListener(mListener);
		                                    
		                  convertView.setTag(holder);
		                  
		              } else {
		                  holder = (ViewHolder) convertView.getTag();
		                  holder.checkbox.setTag(position);
		              }
		      
		              holder.checkbox.setOnCheckedChangeListener(null);
		              holder.checkbox.setChecked((list_equipements.get(position).isSelected()));		              
		              holder.checkbox.setOnCheckedChangeListener(mListener);
		              
		              // Row 0 is forced checked while MyOptionsRequestManager.isSpecialOffer() is
		              // true, whatever its stored flag. If the box was unchecked, this fires
		              // mListener, which marks item 0 selected and sends onEquipementsSelected(0).
		              if(position == 0 && MyOptionsRequestManager.getInstance().isSpecialOffer()){
		            	  holder.checkbox.setChecked(true);
		              }
		              
		              holder.text.setText(list_equipements.get(position).getTitre());
		              
		              convertView.setOnClickListener(new View.OnClickListener() {
		                  @Override
		                  public void onClick(View v) {
		                      CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkBox);
		                      // Sets the box to the inverse of the stored flag; the check change
		                      // then runs mListener, which updates the flag.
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
		               @Override
		               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            	   // The flag is stored before the activity is notified. If the host does
		            	   // not implement the interface, the ClassCastException is ignored, and
		            	   // the flag and menu are still updated.
		            	   Equipements_ListAdapter.this.getItem((Integer) buttonView.getTag()).setSelected(isChecked);
		            	   
		            	   try{
		            		   if(isChecked)
		            			   ((OnEquipementsSelectedListener) activity).onEquipementsSelected((Integer) buttonView.getTag());
		            		   else 
		            			   ((OnEquipementsSelectedListener) activity).onEquipementsUnselected((Integer) buttonView.getTag());
		            		}catch(ClassCastException e){}
		            	   
		            	   showOrHideMenu();
		               }
		           };
		           
		    }
		    
		    @Override
		    public void onDestroy() {
		    	// Releases the list's drawables through the application helper, then detaches and
		    	// drops the adapter before the superclass destroys the fragment.
		    	if (list != null)
		    	MRO_Application.getInstance().unbindDrawables(list);
		    	
		    	this.setListAdapter(null);
		    	adapter = null;
		    	
		    	super.onDestroy();
		    }

		    /**
		     * Shows R.id.aucun only while at least one equipment filter is selected, and does
		     * nothing when no menu is held.
		     */
		    private void showOrHideMenu() {
		    	if(menu != null){menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());}
			}
		    
		    /**
		     * Returns true at the first selected item and false when the list is empty.
		     */
		    public boolean checkifACheckboxIsChecked(){
		    	for(CustomSearchFilterVO filter : list_equipements){
		    		if(filter.isSelected()){return true;}
		    	}
		    	
		    	return false;
		    }
	 
}
