/*
 * A lazily created shared loader that turns a picture URL into a server URL and passes it to
 * Picasso, which downloads it into the ImageView.
 */
package com.telsavel.restaurants.utils.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garvetor.nf.MTPUrlBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads a picture from the web into an ImageView, showing the placeholder (when not 0) meanwhile
 * and when there is no picture.
 */
public class MR_ImageLoader {

    private static MR_ImageLoader mInstance;

    public static synchronized MR_ImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new MR_ImageLoader();
        }
        return mInstance;
    }

    public void loadImage(String url, ImageView imageView, Context context, int placeholderRes) {
        // A null or empty URL makes no request; when placeholderRes is 0 the view keeps whatever
        // picture it already showed.
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes);
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(MTPUrlBuilder.toServerUrl(url));
        if (placeholderRes != 0) {
            // The same resource is shown while loading and when the download fails.
            request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }
}
