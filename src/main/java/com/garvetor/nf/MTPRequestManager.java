/*
 * Keeps one process-wide Volley request queue and image loader, both created lazily on first use.
 * Requests from MTPJsonRequest.execute are added to the queue and can be cancelled by tag; images
 * for MTPNetworkImageView are fetched through the same queue with a small in-memory bitmap cache.
 * The queue sends requests with OkHttpStack, which rewrites each url with
 * MTPUrlBuilder.toServerUrl and opens connections through OkHttp.
 */
package com.garvetor.nf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.view.MTPNetworkImageView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>This manager is bridging Volley API : do not use it directly, it is abstracted by
 * MTPRequestBuilder.class !!</p>
 * https://android.googlesource.com/platform/frameworks/volley/
 */
public class MTPRequestManager {

    private static final String TAG = "MTPRequestManager";
    private static MTPRequestManager INSTANCE = null;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;


    private MTPRequestManager() {
    }

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized MTPRequestManager getInstance() {
        if (INSTANCE == null) {
            MLog.d(TAG, "Creating MTPRequestManager instance");
            INSTANCE = new MTPRequestManager();
        }
        return INSTANCE;
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            MLog.d(TAG, "Creating requestQueue");
            // Uses the application context so the long-lived queue keeps no reference to the
            // caller's context; every later call reuses this queue whatever context it is given.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack());
        }

        return requestQueue;
    }

    public <T> void addRequestToQueue(final Context context, final MTPJsonRequest<T> request) {
        if (request != null) {
            MLog.d(TAG, "Adding to requestQueue : " + request);
            getRequestQueue(context).add(request);
        }
    }

    /**
     * Cancel all requests added previously with a tag
     */
    public void cancelRequestsByTag(final Context context, final Object tag) {
        MLog.d(TAG, "Cancelling all requests by tag : " + tag);
        // Volley cancels the requests whose tag is the same object as this one; a null tag makes
        // it throw IllegalArgumentException.
        getRequestQueue(context).cancelAll(tag);
    }
    
    private ImageLoader getImageLoader(Context context) {
    	if (imageLoader == null) {
    		MLog.d(TAG,"Creating imageloader with LruCache");
    		RequestQueue requestQueue = getRequestQueue(context);
    		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                private final int CACHE_SIZE_DEFAULT = 20;
                
    			// android.util.LruCache counts entries by default, so this holds at most 20
    			// bitmaps whatever their byte size; adding a 21st evicts the least recently used.
    			private final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE_DEFAULT);

    			@Override
    			public void putBitmap(String url, Bitmap bitmap) {
    				cache.put(url, bitmap);
    			}

    			@Override
    			public Bitmap getBitmap(String url) {
    				return cache.get(url);
    			}
    		});
    	}
    	return imageLoader;
    }

    /**
     * Load an image into the view through a cached image loader, if the url is not empty
     */
    public void loadNetworkImage(Context context, MTPNetworkImageView networkImageView, String urlImage) {
    	// A null or empty url leaves the view as it is.
    	if (!TextUtils.isEmpty(urlImage))
    		networkImageView.setImageUrl(urlImage, getImageLoader(context));
    }


    /**
     * Exposes the request queue for unit tests
     */
    public RequestQueue getRequestQueueForUT(Context c){
        return getRequestQueue(c);
    }


    public class OkHttpStack extends HurlStack {

        private final OkUrlFactory okUrlFactory;

        public OkHttpStack() {
            this(new OkUrlFactory(new OkHttpClient()));
        }

        /**
         * Rejects a null factory at construction instead of failing on the first request. Every url
         * goes through MTPUrlBuilder.toServerUrl.
         */
        public OkHttpStack(OkUrlFactory okUrlFactory) {
            // HurlStack passes each url through this rewriter before opening a connection;
            // toServerUrl returns null only for a null url.
            super(MTPUrlBuilder::toServerUrl);
            if (okUrlFactory == null) {
                throw new NullPointerException("Client must not be null.");
            }
            this.okUrlFactory = okUrlFactory;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // Opens the connection through OkHttp, while HurlStack still writes headers and body
            // and reads the response.
            return okUrlFactory.open(url);
        }
    }

}
