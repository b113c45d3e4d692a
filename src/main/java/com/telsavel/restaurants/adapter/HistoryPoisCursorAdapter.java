/*
 * Binds rows of a history cursor into list items showing name, address, a guide-selection line, a
 * distinction badge, a speciality-and-price line, a thumbnail and a delete check mark. Binding any
 * row whose position is a multiple of 20 starts a background task that reads POI ids from the
 * database at that offset. The task sends the ids as a bracketed list to a remote request, and on
 * success a second task re-queries the whole history and swaps the adapter's cursor. Rows marked
 * for removal are kept as cursor positions, which bindView reads to show the check image.
 * Thumbnails load through the application's Volley image loader, and each view's tag holds the URL
 * it expects so late responses skip recycled rows.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MRO_PoiDataSheetOfflineActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.parser.APIRestResponse;
import com.telsavel.restaurants.request.APIRestPoisMediasReviewsAndAverageRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.DatabaseObjectNotClosedException;

public class HistoryPoisCursorAdapter extends CursorAdapter {

    /**
     * Caches a row's child views, found once in newView and stored as the row's tag so bindView
     * skips the lookups on each recycle. bindView checks several of these for null before use.
     */
    class ViewHolder {
        TextView displayName;
        TextView distance;
        TextView groupId;
        TextView distinctions_text;
        ImageView displayPhoto;
        TextView poi_data;
        ImageView poi_bib_or_stars;

        ImageView check_image;
    }

    /**
     * Last cursor produced by RefreshCursorWithParams, kept so finalize can close it when it is
     * not the adapter's current cursor.
     */
    Cursor refreshCursor;

    /**
     * Cursor positions marked for removal. It stays null until the first setSelectedToRemove, and
     * bindView treats null as nothing selected.
     */
    ArrayList<Integer> selectedPositions;

    private LayoutInflater mInflater;

    Context mContext;

    List<PricesVO> prix;

    MySQLiteHelper db;

    /**
     * Offset of the last lookup started, -1 before any. It stops repeated binds of the same
     * multiple-of-20 row from relaunching the lookup back to back, though returning to an earlier
     * offset after another one launches it again.
     */
    int lastOffsetSearched = -1;
    /**
     * Pending tasks are held so a new launch can cancel the previous one and finalize can cancel
     * both.
     */
    public RefreshCursorWithParams refreshTask;
    public GetPoisIdsWithOffsetAsynckTask task;

    public HistoryPoisCursorAdapter(Context context, Cursor cursor, boolean autoRequery)
    {
        super(context, cursor, autoRequery);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // Both background tasks read through this shared helper.
        db = MySQLiteHelper.getInstance();
    }

    /**
     * Volley listener that writes the loaded bitmap into one row's photo. Rows are recycled, so a
     * response is applied only if the view still expects that URL.
     */
    public class MyImageListener implements ImageLoader.ImageListener {

        ImageView img;
        final Object url;

        public MyImageListener(ImageView img)
        {

            this.img = img;
            // The tag must already hold the URL when the listener is built, as bindView ensures;
            // this snapshot is compared with the live tag when the result comes back.
            this.url = img.getTag();

        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Clears the image on error so the row does not keep a previous POI's picture, unless
            // the row has been rebound to another photo since.
            if (url != null && url.equals(img.getTag()))
                img.setImageBitmap(null);

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
        {
            android.graphics.Bitmap bitmap = response.getBitmap();

            // Volley can call back at once with a null bitmap on a cache miss before the real
            // result; those calls are ignored. Example: a row bound to URL A and then rebound to B
            // has tag B, so A's late bitmap fails the equals check and is dropped.
            if (bitmap != null && response.getRequestUrl() != null && response.getRequestUrl().equals(img.getTag()))
            {
                img.setImageBitmap(bitmap);
                // getColor(int, Theme) exists only from API 23, so older releases use the
                // one-argument form. Either way the placeholder colour set in bindView is replaced
                // by transparent once the photo shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    img.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent, null));
                }
                else
                {
                    img.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            }

        }

    }

    /**
     * 
     * @param idsParam
     *            List<string> ids serialized into json
     * 
     *            [1542,1968,6789,10000,8756,2768,8954,45263,8346] example of params
     */
    public void launchInfosRequest(String idsParam)
    {

        // Only success is handled, and it triggers a full reload of the history cursor so the rows
        // are read again from the database.
        APIRestPoisMediasReviewsAndAverageRequest request = new APIRestPoisMediasReviewsAndAverageRequest(mContext);
        request.launchRequest(request.getURLSpecificPart(idsParam), new APIRestResponse() {

            @Override
            public void onResponseSuccess()
            {
                // Cancelling a pending reload first means only the latest one swaps the cursor;
                // the cancelled task closes its own cursor in onCancelled.
                if (refreshTask != null)
                {
                    refreshTask.cancel(true);
                }
                refreshTask = new RefreshCursorWithParams();
                // The thread pool executor lets the reload run alongside other AsyncTasks instead
                // of waiting on the default serial queue.
                refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }, true);
    }

    /**
     * Fills a recycled row from the cursor's current row and may start an id lookup as a side
     * effect. Each branch sets visibility or content explicitly because the row can still carry
     * state from another POI.
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor)
    {

        final ViewHolder holder = (ViewHolder) view.getTag();

        if (holder.displayName != null)
        {

            holder.displayName.setText(cursor.getString(cursor.getColumnIndex("name")));
        }
        // Distance is never shown in this list.
        holder.distance.setVisibility(View.GONE);

        if (holder.groupId != null)
        {
            holder.groupId.setText(cursor.getString(cursor.getColumnIndex("display_address")));
        }

        // Captured now because the click listener and the selection check both key on this
        // position after the cursor has moved on.
        final int pos = cursor.getPosition();

        // Rows 0, 20, 40 and so on start the id lookup for that offset; for example, binding
        // position 40 passes 40 to GetPoisIdsWithOffsetAsynckTask.
        if (pos % 20 == 0)
        {

            if (lastOffsetSearched == -1 || lastOffsetSearched != pos)
            {
                if (task != null)
                {
                    // Only one lookup is pending at a time. Cancelling the earlier one means its
                    // onPostExecute never runs, so its ids never reach launchInfosRequest.
                    task.cancel(true);
                }
                task = new GetPoisIdsWithOffsetAsynckTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pos);
                lastOffsetSearched = pos;
            }
        }

        if (holder.distinctions_text != null)
        {

            // distinctions_text is hidden when there is no vintage, so a recycled row does not
            // keep the visibility it had for an earlier POI.
            if (!cursor.isNull(cursor.getColumnIndex("millesime")))
            {
                holder.distinctions_text.setVisibility(View.VISIBLE);
                holder.distinctions_text.setText(context.getString(R.string.michelin_guide_selection) + " " + cursor.getInt(cursor.getColumnIndexOrThrow("millesime")));
            }
            else
            {
                holder.distinctions_text.setVisibility(View.GONE);
            }
        }

        // The badge is hidden only when all three distinction columns are null. Otherwise the
        // checks below pick the image, and the last one that matches wins.
        if (cursor.isNull(cursor.getColumnIndex("michelin_stars")) && cursor.isNull(cursor.getColumnIndex("bib_gourmand"))
            && cursor.isNull(cursor.getColumnIndex("plate")))
        {
            holder.poi_bib_or_stars.setVisibility(View.GONE);
        }
        else
        {
            holder.poi_bib_or_stars.setVisibility(View.VISIBLE);

            Bitmap bi = null;
            // The star count picks a drawable by name; for example, 2 builds pic_poilist_2etoile.
            // A count of 0 or less hides the badge, though the bib or plate checks below can show
            // it again.
            if (!cursor.isNull(cursor.getColumnIndex("michelin_stars")) && cursor.getInt(cursor.getColumnIndex("michelin_stars")) > 0)
            {
                int resId = mContext.getResources().getIdentifier(
                    "pic_poilist_"
                        + cursor.getInt(cursor.getColumnIndex("michelin_stars"))
                        + "etoile",
                    "drawable", mContext.getApplicationInfo().packageName);
                bi = BitmapFactory.decodeResource(mContext.getResources(), resId);
                holder.poi_bib_or_stars.setImageBitmap(bi);
            }
            else
                holder.poi_bib_or_stars.setVisibility(View.GONE);

            // A bib value of 1 replaces the star image, and the plate block below replaces both,
            // so a row with stars and plate shows the plate.
            if (!cursor.isNull(cursor.getColumnIndex("bib_gourmand")) && cursor.getInt(cursor.getColumnIndex("bib_gourmand")) == 1)
            {
                bi = null;
                holder.poi_bib_or_stars.setVisibility(View.VISIBLE);
                bi = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_poilist_bib);
                holder.poi_bib_or_stars.setImageBitmap(bi);
            }

            if (!cursor.isNull(cursor.getColumnIndex("plate")) && cursor.getInt(cursor.getColumnIndexOrThrow("plate")) == 1)
            {
                bi = null;
                holder.poi_bib_or_stars.setVisibility(View.VISIBLE);
                bi = BitmapFactory.decodeResource(context.getResources(), R.drawable.plate);
                holder.poi_bib_or_stars.setImageBitmap(bi);
            }
        }

        // poi_data is filled inside this block. A row with neither price nor speciality gets
        // empty text.
        if (!cursor.isNull(cursor.getColumnIndex("min_price")) || !cursor.isNull(cursor.getColumnIndex("specialite_id")))
        {
            // Built as speciality, then a bullet, then price, so the bullet appears only when both
            // parts are present.
            String dataText = "";
            if (!cursor.isNull(cursor.getColumnIndex("specialite_id")))
            {
                // Labels come from a map on the application keyed by speciality id. While that map
                // is null, no speciality text is added.
                if (MRO_Application.specialitesLibelles != null)
                {
                    final String libelle = MRO_Application.specialitesLibelles.get(cursor.getString(cursor.getColumnIndex("specialite_id")));
                    // Capitalises the first letter and lowercases the rest; for example, "FRENCH"
                    // becomes "French".
                    dataText = libelle.substring(0, 1).toUpperCase() + libelle.substring(1).toLowerCase();
                }
            }

            if (!cursor.isNull(cursor.getColumnIndex("min_price")))
            {
                if (dataText.length() > 0)
                {
                    dataText += " \u2022 ";
                }

                final String currencySymbol = MRO_Utils.getCorrectCurrencySymbol(cursor.getString(cursor.getColumnIndex("currency")));
                if (!cursor.isNull(cursor.getColumnIndex("max_price")))
                {

                    // The bounds are compared as strings. Min 30 with max 30 prints the single
                    // formatted amount, while 30 and 50 go through the poislist_price template
                    // with both amounts.
                    if (cursor.getString(cursor.getColumnIndex("max_price")).equals(cursor.getString(cursor.getColumnIndex("min_price"))))
                    {
                        dataText += MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price")));
                    }
                    else
                    {
                        dataText +=
                            String.format(context.getResources().getString(R.string.poislist_price),
                                MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price"))),
                                MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("max_price"))));
                    }
                }
                else
                {
                    // With no max, the template gets "-" plus the currency symbol as its upper
                    // bound.
                    dataText +=
                        String.format(context.getResources().getString(R.string.poislist_price),
                            MRO_Utils.getFormattedCurrencyString(currencySymbol, cursor.getInt(cursor.getColumnIndex("min_price"))), "-" + currencySymbol);
                }
            }

            holder.poi_data.setText(dataText);

        }
        else
        {
            holder.poi_data.setText("");
        }

        if (holder.displayPhoto != null)
        {
            // Clearing the bitmap and tag first stops a recycled row from showing the previous
            // POI's photo. It also makes any pending listener for the old URL discard its result.
            holder.displayPhoto.setImageBitmap(null);
            holder.displayPhoto.setTag(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.displayPhoto.setBackgroundColor(mContext.getResources().getColor(R.color.blanc_transparent, null));
            }
            else
            {
                holder.displayPhoto.setBackgroundColor(mContext.getResources().getColor(R.color.blanc_transparent));
            }
            // Sources are tried in the order thumb_pro, thumb_resgr, thumb_ugc. The first that is
            // neither null nor empty is set as the tag before the request, so MyImageListener can
            // match it.
            if (!cursor.isNull(cursor.getColumnIndex("thumb_pro")) && !cursor.getString(cursor.getColumnIndex("thumb_pro")).equals(""))
            {
                holder.displayPhoto.setTag(cursor.getString(cursor.getColumnIndex("thumb_pro")));
                MRO_Application.getInstance().getImageLoader().get(cursor.getString(cursor.getColumnIndex("thumb_pro")), new MyImageListener(holder.displayPhoto));
            }
            else if (!cursor.isNull(cursor.getColumnIndex("thumb_resgr")) && !cursor.getString(cursor.getColumnIndex("thumb_resgr")).equals(""))
            {
                holder.displayPhoto.setTag(cursor.getString(cursor.getColumnIndex("thumb_resgr")));
                MRO_Application.getInstance().getImageLoader().get(cursor.getString(cursor.getColumnIndex("thumb_resgr")), new MyImageListener(holder.displayPhoto));
            }
            else if (!cursor.isNull(cursor.getColumnIndex("thumb_ugc")) && !cursor.getString(cursor.getColumnIndex("thumb_ugc")).equals(""))
            {
                holder.displayPhoto.setTag(cursor.getString(cursor.getColumnIndex("thumb_ugc")));
                MRO_Application.getInstance().getImageLoader().get(cursor.getString(cursor.getColumnIndex("thumb_ugc")), new MyImageListener(holder.displayPhoto));
            }
            else
            {
                // Put the default thumb picture depending of the poi_id
                final int id = cursor.getInt(cursor.getColumnIndex("_id")) % 12;
                // The id modulo 12 picks one of twelve placeholder drawables, so a given POI keeps
                // the same one; for example, _id 25 gives pic_poilist_default_1.
                final int resId = mContext.getResources().getIdentifier("pic_poilist_default_" + id, "drawable", mContext.getApplicationInfo().packageName);

                Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                holder.displayPhoto.setImageBitmap(defaultBitmap);

            }
        }

        if (holder.check_image != null)
        {

            // contains boxes pos to an Integer and compares by value, so it matches positions
            // added through setSelectedToRemove.
            if (selectedPositions != null && selectedPositions.contains(pos))
            {
                holder.check_image.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.check_image.setVisibility(View.GONE);
            }
        }

        // Each bind builds a new listener that captures this row's pos. On click, getItem moves
        // the adapter's cursor to that position, and its _id is sent as the poi_id extra.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View nView)
            {
                Log.i("TAG", "CLICK SUR LA POSITION " + pos);
                Cursor mCursor = (Cursor) getItem(pos);
                Log.i("TAG", "CLICK SUR  " + mCursor.getString(mCursor.getColumnIndex("name")));

                Intent mIntent = new Intent(context, MRO_PoiDataSheetOfflineActivity.class);

                mIntent.putExtra(MRO_PoiDataSheetOfflineActivity.PARAM_FROM_EXT_LINK, false);
                mIntent.putExtra("poi_id", mCursor.getString(mCursor.getColumnIndex("_id")));
                context.startActivity(mIntent);

            }

        });

    }

    /**
     * Remove specific position from selectedPositions List
     */
    public void removeSelectedToRemove(int position)
    {

        if (selectedPositions != null)
        {
            for (int i = 0; i < selectedPositions.size(); i++)
            {

                // The Integer element is unboxed and compared by value with the int position.
                if (selectedPositions.get(i) == position)
                {
                    // remove(int) removes by index, not by value, which is why the loop works with
                    // index i.
                    selectedPositions.remove(i);
                }
            }

        }

    }

    /**
     * remove all selections positions from selectedPositions List
     */
    public void removeAllSelectedToRemove()
    {
        if (selectedPositions != null)
        {
            selectedPositions.clear();
        }

    }

    /**
     * add selected positions to list
     */
    public void setSelectedToRemove(int position)
    {

        if (selectedPositions == null)
        {
            selectedPositions = new ArrayList<Integer>();
        }

        // Keeps each position at most once in the list.
        if (!selectedPositions.contains(position))
        {
            selectedPositions.add(position);
        }

    }

    /**
     * Inflates a row and stores a ViewHolder as its tag; bindView casts that tag and relies on it
     * being present.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated without a parent, so the list supplies the row's layout params rather than the
        // XML root.
        View v = mInflater.inflate(R.layout.poi_list_item, null);

        ViewHolder holder = new ViewHolder();

        holder.displayName = (TextView) v.findViewById(R.id.name);
        holder.distance = (TextView) v.findViewById(R.id.distance);
        holder.groupId = (TextView) v.findViewById(R.id.poi_address);
        holder.distinctions_text = (TextView) v.findViewById(R.id.distinctions_text);
        holder.displayPhoto = (ImageView) v.findViewById(R.id.photo);
        holder.poi_data = (TextView) v.findViewById(R.id.poi_data);
        holder.poi_bib_or_stars = (ImageView) v.findViewById(R.id.poi_bib_or_stars);

        holder.check_image = (ImageView) v.findViewById(R.id.check_image_delete);

        v.setTag(holder);
        return v;
    }

    /**
     * Reads POI ids from the history at the offset passed as its only parameter. On the UI thread
     * it then joins them into a bracketed list and calls launchInfosRequest.
     */
    public class GetPoisIdsWithOffsetAsynckTask extends AsyncTask<Integer, Void, List<String>> {

        @Override
        protected void onPostExecute(List<String> results)
        {
            // For example, ids 12, 7 and 30 become [12,7,30], and an empty list gives [].
            final String idsParam = "[" + TextUtils.join(",", results) + "]";
            launchInfosRequest(idsParam);

        }

        @Override
        protected List<String> doInBackground(Integer... offset)
        {
            return (db.getPoisFromHistoryWithOffset(offset[0]));
        }

    }

    /**
     * Re-queries the full history off the UI thread and swaps the result in with changeCursor,
     * which also closes the adapter's previous cursor.
     */
    public class RefreshCursorWithParams extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPostExecute(Cursor result)
        {
            // A null or already closed result empties the list through changeCursor(null).
            if (result != null && !result.isClosed())
            {

                try
                {
                    changeCursor(result);
                }
                catch (Exception e)
                {
                }
            }
            else
                changeCursor(null);

        }

        /**
         * A cancelled reload never reaches changeCursor, so its cursor is closed here to avoid
         * leaking it.
         */
        @Override
        protected void onCancelled(Cursor result)
        {
            if (result != null && !result.isClosed())
            {
                result.close();
            }
        }

        @Override
        protected Cursor doInBackground(Void... params)
        {

            try
            {

                // Kept in refreshCursor as well as returned, so finalize can find it.
                refreshCursor = db.getPoisFromHistory(false);
                return (refreshCursor);
            }
            catch (DatabaseObjectNotClosedException e)
            {
                // This database exception yields null, which onPostExecute turns into an empty
                // list.
                return null;
            }

        }

    }

    /**
     * Runs at garbage collection. It cancels Volley requests tagged launchInfosRequest, cancels
     * both tasks, closes the refresh and current cursors, and drops its references.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        super.finalize();

        MRO_Application.getInstance().getRequestQueue().cancelAll("launchInfosRequest");
        if (refreshTask != null)
        {
            refreshTask.cancel(true);

        }
        // Skips refreshCursor when it is the current cursor, since that one is closed just below.
        if (refreshCursor != null && refreshCursor != this.getCursor())
        {
            refreshCursor.close();
        }

        if (this.getCursor() != null)
        {
            this.getCursor().close();
        }

        refreshCursor = null;

        if (task != null)
        {
            task.cancel(true);
        }
        mInflater = null;
        refreshTask = null;
        mContext = null;
        selectedPositions = null;
        prix = null;
        db = null;

        task = null;

    }

}
