/*
 * Adapter for address completions: each row shows a completion's full address with the typed text
 * coloured, and a history icon when that exact address is in the saved list. The typed text and
 * the saved list are set at construction. getDisplayedAdress and getAdressToSearch both return the
 * row's full address.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.search.business.CompletionContent;
import com.telsavel.restaurants.R;

import java.util.List;
import java.util.Locale;

/**
 * Completion rows of the address search: highlights the typed text and marks the addresses found
 * in the saved history.
 */
public class Search_Filtered_ListAdapter extends ArrayAdapter<CompletionContent> {

	private LayoutInflater mInflater;
	Context mContext;
	String searchText;
	List<String> allSavedPois;

	/**
	 * searchHist is the typed text used for the highlight; it must not be null, since getView
	 * calls methods on it.
	 */
	public Search_Filtered_ListAdapter(Context context, List<CompletionContent> objects, String searchHist, List<String> allPOIs) {
		super(context, R.layout.search_list_filter_item, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		searchText = searchHist;
		allSavedPois = allPOIs;
	}

	/**
	 * The label shown, which is also the name the history keeps.
	 */
	public String getDisplayedAdress(int position) {
		return getItem(position).getFullAddress();
	}

	/**
	 * The text sent to the geocoder for this row.
	 */
	public String getAdressToSearch(int position) {
		return getItem(position).getFullAddress();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.search_list_filter_item, parent, false);
		}
		String adressName = getDisplayedAdress(position);
		SpannableString spannableLieu = new SpannableString(adressName);
		// Both strings are lower-cased in the default locale so the match ignores case, and only
		// the first occurrence is coloured. Example: typing "par" in "Rue de Paris" gives start 7
		// and colours "Par".
		int start = adressName.toLowerCase(Locale.getDefault()).indexOf(searchText.toLowerCase(Locale.getDefault()));
		// An empty typed text matches at index 0, so the length check keeps empty input from
		// adding a zero-width span.
		if (start != -1 && searchText.length() > 0) {
			int color;
			// The getColor that takes a theme exists only from API 23; older devices use the
			// one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				color = mContext.getResources().getColor(R.color.rouge_clair, null);
			} else {
				color = mContext.getResources().getColor(R.color.rouge_clair);
			}
			spannableLieu.setSpan(new ForegroundColorSpan(color), start, start + searchText.length(), 0);
		}
		((TextView) view.findViewById(R.id.text)).setText(spannableLieu, TextView.BufferType.SPANNABLE);

		// The history list is null until the activity's history task ends.
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// The saved list is matched by exact, case-sensitive equality with the displayed address.
		if (allSavedPois != null && allSavedPois.contains(adressName)) {
			// The else branch clears the icon so a recycled row does not keep the mark of a
			// previous address.
			icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_menu_historique_hig));
		} else {
			icon.setImageBitmap(null);
		}
		return view;
	}
}
