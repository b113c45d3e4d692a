package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;

import java.util.List;
import java.util.Locale;

/**
 * Lists possible address matches, highlights the searched text and marks entries found in the
 * saved history.
 */
public class Search_Ambiguity_ListAdapter extends ArrayAdapter<AddressLocation> implements Filterable {

	private LayoutInflater mInflater;
	Context mContext;
	String searchText;
	List<String> allSavedPois;
	List<AddressLocation> results;
	MySQLiteHelper db ;
	public Search_Ambiguity_ListAdapter(Context context,List<AddressLocation>objects,String searchHist,List<String> allPOIs) {
		super(context, R.layout.search_list_filter_item, objects);
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		searchText = searchHist;
		allSavedPois = allPOIs;
		results = objects;
		db =  MySQLiteHelper.getInstance();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mInflater = null;
		mContext = null;
		results = null;
		allSavedPois = null;
		searchText = null;
	}

	@Override
	public int getCount() {
		// Counts the list passed in, not the adapter's own copy, which filtering does not change.
		return results.size();

	}
	@Override
	public AddressLocation getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		if (convertView == null) {

			view = mInflater.inflate(R.layout.search_list_filter_item, null);
			// Here, we use a ViewHolder to speed up performance.
			// Rather than look up each view every time scroll through the list,
			// we cache
			// the reference in the Tag of the row.
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.start =0;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}       

		String adressName = getAdressName(position);
		// Highlight the searched text in the address
		SpannableString spannableLieu = new SpannableString(
				adressName);

		// Only the address is lowercased, so the search text has to be lowercase already to be
		// found.
		holder.start = adressName.toLowerCase(Locale.getDefault()).indexOf(searchText);

		// -1 means there was no match, so no highlight is added; getColor(int, Theme) exists only
		// from API 23 (M).
		if(holder.start != -1){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				spannableLieu.setSpan(new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.rouge_clair,null)), holder.start, holder.start+searchText.length(), 0);
			} else{
				spannableLieu.setSpan(new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.rouge_clair)), holder.start, holder.start+searchText.length(), 0);
			}
		}

		/**
		 * check if this item is in the history list
		 * in the visible part
		 */
		if(checkIfHistoryContainsAdress(adressName)){
			// Recycled rows must always set the icon, otherwise an old history mark would show on
			// the wrong row.
			holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_menu_historique_hig));
		}else{
			/**
			 * make sure to reset the icon, cause the picture can be duplicated while scrolling...
			 */
			holder.icon.setImageBitmap(null);

		}

		holder.text.setText(spannableLieu, TextView.BufferType.SPANNABLE);
		return view;
	}
	private boolean checkIfHistoryContainsAdress(String adress) {
		boolean result = false;
		// Matches by exact string equality with the displayed address.
		for(String strHist : allSavedPois){
			if(strHist.equals(adress)){
				result = true;
				break;
			}
		}
		return result;
	}


	/**
	 * @param position pos in the List
	 * @return the well formatted and formatted for display string 
	 * for position in the list
	 */
	public String getAdressName(int position){
		// Joins the ambiguity text, street and city with " - ", then adds ", country", e.g. "A -
		// B, C".
		AddressLocation vo = getItem(position);
		StringBuilder sb = new StringBuilder();

		if(vo.getAmbiguityDescription() != null){
			sb.append(vo.getAmbiguityDescription());
		}
		// describe street
		if((vo.getFormattedAddress() != null && vo.getFormattedAddress().length()>0)){
			if (sb.toString().length() > 0){
				sb.append(" - ");
			}
			sb.append(vo.getFormattedAddress());
		}
		// The city stands in for a missing address.
		if((vo.getFormattedAddress() == null 
				|| vo.getFormattedAddress().length() == 0)
				&& vo.getFormattedCity() != null && vo.getFormattedCity().length() > 0 ){
			if (sb.toString().length() > 0){
				sb.append(" - ");
			}
			sb.append(vo.getFormattedCity());
		}
		if(vo.getCountryLabel() != null){
			sb.append(", "+ vo.getCountryLabel());
		}
		return sb.toString();
	}


	class ViewHolder {
		TextView text;
		ImageView icon;
		int start;
	}
}
