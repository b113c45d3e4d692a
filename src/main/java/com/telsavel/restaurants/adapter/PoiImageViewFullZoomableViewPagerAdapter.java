/*
 * Pages through a media list in a ViewPager, one zoomable TouchImageView per item, loaded by the
 * lazy-list image loader from the media's URL or, when that is null, its extra-large URL. Taps
 * report the page position to the delegate, and every page is rebuilt whenever the data set
 * changes.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvetor.poi.mr.business.MRMedia;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.lazylist.ImageLoader;
import com.telsavel.restaurants.utils.TouchImageView;

import java.util.List;

public class PoiImageViewFullZoomableViewPagerAdapter extends PagerAdapter {

    public interface ViewPagerAdapterInterface {

        void onSlideShowImageClicked(int position);

    }

    private List<MRMedia> data;
    private ImageLoader imageLoader;
    private ViewPagerAdapterInterface delegate;
    private Context context;

    /**
     * A null list counts as zero pages.
     */
    public int getCount()
    {
        if (data != null)
        {
            return (data.size());
        }
        return (0);
    }

    public PoiImageViewFullZoomableViewPagerAdapter(Context context, List<MRMedia> paramsData, ViewPagerAdapterInterface delegate)
    {
        data = paramsData;
        imageLoader = new ImageLoader(context);
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position)
    {
        final TouchImageView imageView = new TouchImageView(container.getContext());

        // Uses the normal URL and falls back to the extra-large one only when it is null.
        if (data.get(position).getUrl() != null)
        {
            imageLoader.DisplayImage(data.get(position).getUrl(), imageView);
        }
        else
        {
            imageLoader.DisplayImage(data.get(position).getUrlXLarge(), imageView);
        }
        // screen_type is a resource string, so this follows the resource qualifier picked for the
        // device. Tablets centre the image without scaling, while phones fit the view bounds to
        // the image's aspect ratio.
        if (context.getString(R.string.screen_type).equals("tablet"))
        {
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        else
        {
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setAdjustViewBounds(true);

        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View nView)
            {
                if (delegate != null)
                    delegate.onSlideShowImageClicked(position);

            }

        });
        return imageView;
    }

    /**
     * Drops the bitmap before removing the page, so the removed view no longer references the
     * image.
     */
    @Override
    public void destroyItem(View pager, int position, Object view)
    {
        ((TouchImageView) view).setImageBitmap(null);
        ((ViewPager) pager).removeView((TouchImageView) view);

    }

    /**
     * Each page object is its own view, so an identity comparison is enough.
     */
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
     * No state is saved or restored; the pager rebuilds its pages from data.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        super.finalize();
        data = null;
        context = null;
        imageLoader = null;
        delegate = null;

    }

    @Override
    public int getItemPosition(Object object)
    {
        // Causes adapter to reload all items when
        // notifyDataSetChanged is called

        return POSITION_NONE;

    }

}
