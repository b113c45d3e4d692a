/*
 * Shows rows of a restaurant cursor and refreshes them in the background as the list scrolls.
 * Binding a row whose position is a multiple of 20 starts a task that reads the poi ids at that
 * offset. The ids go out in one remote request, and its success starts a second task that rebuilds
 * the cursor from the current custom query or position and swaps it in with changeCursor. Each
 * task field keeps only the latest task of its kind, cancelling the previous one first. Row layout
 * is delegated to RestaurantOfflineComponent through a RestaurantOfflineViewHolder kept in each
 * row's tag.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.online.ui.RestaurantOfflineComponent;
import com.telsavel.restaurants.parser.APIRestResponse;
import com.telsavel.restaurants.request.APIRestPoisMediasReviewsAndAverageRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.PricesVO;

import java.util.List;

import net.sqlcipher.database.DatabaseObjectNotClosedException;

public class PoisCustomCursorAdapter extends CursorAdapter {
	/**
	 * Offset of the last prefetch started, or -1 before any; the same offset is not fetched twice
	 * in a row.
	 */
	int lastOffsetSearched;
	MySQLiteHelper db;
	/**
	 * Handed to RestaurantOfflineComponent.setUsaPrices just before each row is laid out.
	 */
	List<PricesVO> prix;
	/**
	 * Last cursor delivered by RefreshCursorWithParams and passed to changeCursor.
	 */
	Cursor refreshCursor;
	public RefreshCursorWithParams refreshTask;
	public GetPoisIdsWithOffsetAsynckTask task;
	boolean itemClicked;
	public PoisCustomCursorAdapter(Context context, Cursor c,boolean autoRequery) {
		super(context, c, autoRequery);
		// Starting at -1 makes the first bind at position 0 start a prefetch.
		lastOffsetSearched = -1;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext=context;
			db = MySQLiteHelper.getInstance();
			itemClicked = false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mInflater = null;
		mContext = null;
		if(refreshTask!=null)
			refreshTask.cancel(true);
		if(task!=null)
			task.cancel(true);
		// After changeCursor, refreshCursor is normally also the current cursor, so it is closed
		// here only when it differs; the current cursor is closed just below.
		if(refreshCursor != null && refreshCursor != getCursor())
			refreshCursor.close();
		refreshCursor=null;
		if(getCursor() != null)
			getCursor().close();
		refreshTask = null; 
		task=null;
		prix =null;
	}

	final int[] myImageList = new int[] {
			R.drawable.pic_poilist_default_0, R.drawable.pic_poilist_default_1,R.drawable.pic_poilist_default_2,
			R.drawable.pic_poilist_default_3, R.drawable.pic_poilist_default_4, R.drawable.pic_poilist_default_5,
			R.drawable.pic_poilist_default_6, R.drawable.pic_poilist_default_7, R.drawable.pic_poilist_default_8,
			R.drawable.pic_poilist_default_9, R.drawable.pic_poilist_default_10, R.drawable.pic_poilist_default_11 };

	/**
	 * Use a LayoutInflate to inflate XML definitions of views.
	 */
	private LayoutInflater mInflater;
	Context mContext;

	/**
	 * Row count of the last refreshed cursor
	 */
	Integer cursorCount = 0; 


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = null;
		// A null or closed cursor yields no view, and no holder is set.
		if(cursor != null && !cursor.isClosed()){
			// Inflate the views from XML
				view = mInflater.inflate(R.layout.poi_list_item, null);
				RestaurantOfflineViewHolder holder = new RestaurantOfflineViewHolder();

				holder.restName = (TextView) view.findViewById(R.id.name);
				holder.distance = (TextView) view.findViewById(R.id.distance);
				holder.poi_address = (TextView) view.findViewById(R.id.poi_address);
				holder.displayPhoto = (ImageView) view.findViewById(R.id.photo);
				holder.distinctions_text = (TextView) view.findViewById(R.id.distinctions_text);
				holder.poi_data=(TextView) view. findViewById(R.id.poi_data);
				holder.poi_bib_or_stars=(ImageView) view. findViewById(R.id.poi_bib_or_stars);
				
				view.setTag(holder);
			}

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RestaurantOfflineViewHolder holder = (RestaurantOfflineViewHolder) view.getTag();

		// Binding is skipped for a null or closed cursor, so the row keeps what it showed before.
		if(cursor != null && !cursor.isClosed()){
			try {
				int currentPosition;
				currentPosition = cursor.getPosition();

				/**
				 * set view with its position so that we can update it when information arrive
				 */
				if(cursor !=null && cursor.getCount() >0)
					holder.displayPhoto.setTag(cursor.getString(cursor.getColumnIndex("_id")));

				/**
				 * prefetch data for the following items
				 * 
				 * where to prefetch the items
				 * 0, 20 , 40 ...
				 */
				if(currentPosition%20 == 0){
					/**
					 * check if current offset has already been searched
					 */
					if(lastOffsetSearched == -1 || !(lastOffsetSearched == currentPosition)){
						// Example: binding position 0 starts a task at offset 0, and binding 20
						// cancels it if unfinished and starts one at 20. Scrolling back to 0
						// starts a new task, since only the last offset is remembered.
						lastOffsetSearched = currentPosition ;
						if(task != null)
							task.cancel(true);
						task = new GetPoisIdsWithOffsetAsynckTask();
						// THREAD_POOL_EXECUTOR runs this query in parallel with other AsyncTasks
						// instead of queuing it behind them on the serial executor.
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,lastOffsetSearched);
					}
				}

				// The prices are set on the component right before each layout call.
				RestaurantOfflineComponent.setUsaPrices(prix);
				RestaurantOfflineComponent.layoutRestaurantHolder(context, cursor, holder);

			} catch (Exception e) {
				// Any failure while binding is only logged, and the row keeps what it showed
				// before.
				Log.e("PoisCustomCursorAdapter",e.toString());
			}
		}
	}

	/**
	 * Reads the poi ids at the given offset under the current custom query and position off the UI
	 * thread, then passes a non-empty result to launchInfosRequest on the UI thread.
	 */
	public class GetPoisIdsWithOffsetAsynckTask extends AsyncTask<Integer, Void, List<String>> {

		@Override    
		protected void onPostExecute(List<String> result) {
			// A null or empty id list sends no request.
			if(result != null && result.size() >0){
				// Ids are joined with "," and wrapped in brackets, e.g. a, b, c become "[a,b,c]".
				String s = TextUtils.join(",", result);
				launchInfosRequest("["+s+"]");
			}
		}

		@Override
		protected List<String> doInBackground(Integer... params) {
			//params[0] is the offset
			return db.getPoisIdsWithOffset(params[0],MyOptionsRequestManager.getInstance().getCustomQuery(),MyOptionsRequestManager.getInstance().getMyPosition());
		}

		@Override
		protected void onCancelled() {
		}
	}

	public  void launchInfosRequest(String poisIdsList) {

		// Async request to update all local pois data 
		APIRestPoisMediasReviewsAndAverageRequest infosRequest = new APIRestPoisMediasReviewsAndAverageRequest(mContext);
		// The id list arrives already joined and bracketed, and the request turns it into the URL
		// part.
		String urlPart=infosRequest.getURLSpecificPart(poisIdsList);
		APIRestResponse infosCallBack =new APIRestResponse() {
			@Override
			public void onResponseSuccess() {
				// Only the newest refresh is kept; an older one still running is cancelled, and
				// its cursor is then closed in onCancelled(Cursor).
				if(refreshTask!= null){
					refreshTask.cancel(true);
				}
				refreshTask = new RefreshCursorWithParams();
				refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


			}
		};
		infosRequest.launchRequest(urlPart, infosCallBack, true);
	}



	/**
	 * Builds a fresh cursor off the UI thread, then swaps it into the adapter on the UI thread.
	 */
	public class RefreshCursorWithParams extends AsyncTask<Void, Void, Cursor> {
		// Row count of the cursor built by this task.
		Integer resultCount = 0;

		@Override    
		protected void onPostExecute(Cursor result) {
			if(result !=null  && !result.isClosed()){
				//could be closed when user exits application
				try {
					refreshCursor = result;
					// resultCount was set in doInBackground and is read here only after that step
					// has finished.
					cursorCount = resultCount;
					// changeCursor closes the old cursor. Sending the count requires the adapter's
					// context to be an MRO_ListOfResultsTabletActivity, and any exception here is
					// swallowed.
					changeCursor(result);
					((MRO_ListOfResultsTabletActivity)mContext).setCurrentCursorCount(cursorCount);
				} catch (Exception e) {
					
				}
			}else{
				// A null or closed result empties the list.
				changeCursor(null);
			}
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			try {
				Cursor result;
				// The custom query takes precedence over the position; with neither set, null is
				// returned and onPostExecute empties the list.
				if(MyOptionsRequestManager.getInstance().getCustomQuery() != null){
					result = db.getPoisFromCustomSearch(MyOptionsRequestManager.getInstance().getCustomQuery());
					resultCount = result.getCount() ;
				}else if(MyOptionsRequestManager.getInstance().getMyPosition() != null){
					result = db.getPoisOrderByDistance(MyOptionsRequestManager.getInstance().getMyPosition());
					resultCount = result.getCount() ;
				}else{
					result = null;
				}
				return result;
			} catch (DatabaseObjectNotClosedException e) {
				return null;
			}
		}
		@Override
		protected void onCancelled(Cursor result) {
			if(result != null && !result.isClosed())
				result.close();
		}
		@Override
		protected void onCancelled() {
		}
	}
}
