/*
 * Binds a list of ReviewsVO records to rows of a review layout, one row per record, showing name,
 * overall and four sub-ratings, a relative date, context, price and optional good and bad points.
 * Rows are recycled: getView inflates a row only when no reusable view is passed, caches its child
 * views in a ViewHolder stored in the row's tag, and then refills every field from the record at
 * that position. The list and currency given to the constructor are kept, and getCount, getItem
 * and getView all read that same list.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.ReviewsVO;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.List;

public class PoiReviewsListAdapter extends ArrayAdapter<ReviewsVO> {

	private LayoutInflater mInflater;
	Context mContext;
	List<ReviewsVO> reviewsList;
	String currency;
	/**
	 * The list reference is kept as is, so the caller's later changes to it show up at the next
	 * getView; currency is handed unchanged to the price formatter on every bind.
	 */
	public PoiReviewsListAdapter(Context context, List<ReviewsVO> objects,
			String currency) {
		super(context, R.layout.poi_datasheet_reviews_list_fragment_item, objects);
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currency = currency;
		this.mContext = context;
		reviewsList =objects;
		Log.i("TAG", "reviewsList "+reviewsList.size());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		if(reviewsList != null)
			return reviewsList.size();
		else
			return 0;
	}


	/**
	 * Populate new items in the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A non-null convertView is a row this adapter built earlier, so its holder is read back
		// from the tag; each new row must therefore get its holder set before it is returned.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.poi_datasheet_reviews_list_fragment_item, null);
			// Here, we use a ViewHolder to speed up performance.
			// Rather than look up each view every time scroll through the list,
			// we cache
			// the reference in the Tag of the row.
			holder=new ViewHolder();
			holder.reviews_name=(TextView) view. findViewById(R.id.reviews_name);
			holder.avis_rating_bar=(RatingBar) view. findViewById(R.id.avis_rating_bar);
			holder.reviews_date=(TextView) view. findViewById(R.id.reviews_date);
			holder.reviews_ctx_text=(TextView) view. findViewById(R.id.reviews_ctx_text);
			holder.reviews_price_text=(TextView) view. findViewById(R.id.reviews_price_text);
			holder.rating_bar1=(RatingBar) view. findViewById(R.id.rating_bar1);
			holder.rating_bar2=(RatingBar) view. findViewById(R.id.rating_bar2);
			holder.rating_bar3=(RatingBar) view. findViewById(R.id.rating_bar3);
			holder.rating_bar4=(RatingBar) view. findViewById(R.id.rating_bar4);
			holder.goodpoints_layout=(LinearLayout) view. findViewById(R.id.goodpoints_layout);
			holder.textGoodPoints=(TextView) view. findViewById(R.id.textGoodPoints);
			holder.badpoints_layout=(LinearLayout) view. findViewById(R.id.badpoints_layout);
			holder.textBadPoints=(TextView) view. findViewById(R.id.textBadPoints);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		// Each field below is set on both branches of its condition, because a recycled row still
		// shows the previous review's values.
		ReviewsVO mReview = reviewsList.get(position);
		// An empty name shows the anonymous string instead of a blank.
		if(!mReview.getName().equals("")){
			holder.reviews_name.setText(mReview.getName());
		} else {
			holder.reviews_name.setText(mContext.getString(R.string.anonymous));
		}

		holder.avis_rating_bar.setRating(mReview.getRating());
		// The il_y_a string is used as a format pattern, and its placeholder receives the
		// date-difference text computed from the review's last update.
		holder.reviews_date.setText(String.format(mContext.getResources().getString(R.string.il_y_a),MRO_Utils.getDateDiffFromTodayString(mReview.getLastUpdate(), mContext)));

		if(mReview.getContextParticipant()!= null && mReview.getContextParticipant().length()>0){
			// The context value is treated as the name of a string resource in this package; an
			// unknown name gives id 0 and leaves the field empty.
			int resId =mContext.getResources().getIdentifier(mReview.getContextParticipant(), "string", mContext.getApplicationInfo().packageName);
			holder.reviews_ctx_text.setText(resId != 0 ? mContext.getResources().getString(resId) : "");
		}
		else{
			holder.reviews_ctx_text.setText("");
		}

		// A price of 0 counts as not given and shows "-"; any other value is formatted with the
		// adapter's currency.
		if(mReview.getPricePerPerson() != 0)
			holder.reviews_price_text.setText(""+MRO_Utils.getFormattedCurrencyString(currency, mReview.getPricePerPerson()));
		else{
			holder.reviews_price_text.setText("-");
		}

		holder.rating_bar1.setRating(mReview.getRating1());
		holder.rating_bar2.setRating(mReview.getRating2());
		holder.rating_bar3.setRating(mReview.getRating3());
		holder.rating_bar4.setRating(mReview.getRating4());
		// An empty or null value hides the whole layout, so no empty quotation marks appear;
		// otherwise the text is wrapped in quotation marks, each followed by a space.
		if(mReview.getGoodPoints() !=null && !mReview.getGoodPoints().equals("")){
			holder.goodpoints_layout.setVisibility(View.VISIBLE);
			holder.textGoodPoints.setText("\" "+ mReview.getGoodPoints()+"\" ");
		} else {
			holder.goodpoints_layout.setVisibility(View.GONE);
		}
		if(mReview.getBadPoints() !=null && !mReview.getBadPoints().equals("")){
			holder.badpoints_layout.setVisibility(View.VISIBLE);
			holder.textBadPoints.setText("\" "+ mReview.getBadPoints()+"\" ");
		} else {
			holder.badpoints_layout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public ReviewsVO getItem(int position) {
		return reviewsList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mInflater = null;
		mContext = null;
		reviewsList = null;
		currency = null;
	}

	/**
	 * Keeps one row's child views, found once at inflation and reused on every later bind.
	 */
	class ViewHolder {
		TextView reviews_name;
		RatingBar avis_rating_bar;
		TextView reviews_date;
		TextView reviews_ctx_text;
		TextView reviews_price_text;
		RatingBar rating_bar1;
		RatingBar rating_bar2;
		RatingBar rating_bar3;
		RatingBar rating_bar4;
		LinearLayout goodpoints_layout;
		TextView textGoodPoints;
		LinearLayout badpoints_layout;
		TextView textBadPoints;
	}





}
