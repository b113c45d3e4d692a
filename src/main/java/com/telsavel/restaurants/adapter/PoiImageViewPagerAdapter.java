/*
 * Shows media as a horizontally paged strip of cropped images, each loaded through MR_ImageLoader
 * from the media's URL or, when that is null, its extra-large URL. Tapping a page clears the
 * hosting activity's lastActivityName and opens MediasFullScreenActivity with the whole media list
 * and the tapped index as extras. When the pager destroys a page, the page is removed and its
 * drawables unbound, and every page is rebuilt on notifyDataSetChanged.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.garvetor.poi.mr.business.MRMedia;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.MediasFullScreenActivity;
import com.telsavel.restaurants.lazylist.ImageLoader;
import com.telsavel.restaurants.utils.ui.MR_ImageLoader;

import java.util.ArrayList;

public class PoiImageViewPagerAdapter extends PagerAdapter {

    /**
     * Extra keys used when launching the full-screen activity: the tapped index goes under "index"
     * and the list under "medias".
     */
    public static final String PARAM_CURRENT_IMAGE_ID = "index";
    public static final String PARAM_RESTAURANT = "medias";

    private ArrayList<MRMedia> data;
    Context context;
    FragmentManager fm;
    private ImageLoader imageLoader;

    /**
     * Assumes data is not null.
     */
    public int getCount()
    {
        return (data.size());
    }

    public PoiImageViewPagerAdapter(Context context, ArrayList<MRMedia> paramsData, FragmentManager fmParam)
    {
        data = paramsData;
        this.context = context;
        fm = fmParam;
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void finalize()
        throws Throwable
    {

        super.finalize();

        imageLoader = null;
        context = null;
        data = null;
        context = null;
        fm = null;

    }

    public interface FullViewPagerChoosedListener {
        public void onFullViewPagerLaunched();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position)
    {
        final ImageView imageView = new ImageView(container.getContext());

        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Uses the normal URL and falls back to the extra-large one only when it is null.
        if (data.get(position).getUrl() != null)
        {
            MR_ImageLoader.getInstance().loadImage(data.get(position).getUrl(), imageView, context,0);
        }
        else
        {

            MR_ImageLoader.getInstance().loadImage(data.get(position).getUrlXLarge(), imageView, context,0);

        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View nView)
            {
                // context must be a GM21ActionBarActivity because it is cast below. The list is
                // sent as a parcelable array list, which requires MRMedia to be Parcelable.
                Intent i = new Intent(context, MediasFullScreenActivity.class);

                i.putParcelableArrayListExtra(PoiImageViewPagerAdapter.PARAM_RESTAURANT, data);
                i.putExtra(PoiImageViewPagerAdapter.PARAM_CURRENT_IMAGE_ID, position);

                ((GM21ActionBarActivity) context).lastActivityName = "";

                context.startActivity(i);
            }

        });
        return imageView;
    }

    @Override
    public void destroyItem(View pagerView, int position, Object object)
    {
        ViewPager pager = (ViewPager) pagerView;
        ImageView view = (ImageView) object;
        pager.removeView(view);

        // Releases the page's drawables once it has left the pager.
        MRO_Application.getInstance().unbindDrawables(view);

    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return (view == (ImageView) obj);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    /**
     * No state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    /**
     * Volley listener that sets any non-null bitmap on its view without comparing URLs. It logs
     * the response instead when the bitmap is null, as on an immediate cache miss.
     */
    public class MyImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener {

        ImageView img;

        public MyImageListener(ImageView img)
        {

            this.img = img;

        }

        /**
         * Errors leave the view unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error)
        {

        }

        @Override
        public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate)
        {

            android.graphics.Bitmap bitmap = response.getBitmap();

            if (bitmap != null)
            {

                img.setImageBitmap(bitmap);
                Log.i("TAG", "BITMAP LOADED");
            }
            else
            {
                Log.i("TAG", response.toString());
            }

        }

    }

    @Override
    public int getItemPosition(Object object)
    {
        // Causes adapter to reload all items when
        // notifyDataSetChanged is called

        return POSITION_NONE;

    }

}
