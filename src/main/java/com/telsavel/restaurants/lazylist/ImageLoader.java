/*
 * DisplayImage records which url each view wants, then either serves a picture from the shared
 * memory cache at once or submits a job to a pool of three threads. The job reads the file cache,
 * or downloads into it, and posts the bitmap to the UI thread only if the view still wants that
 * url. clearCache empties both caches.
 */
package com.telsavel.restaurants.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.garvetor.nf.MTPUrlBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the web into ImageViews off the main thread, keeping them in memory and in
 * a file cache; a view recycled meanwhile gets only the picture last asked for it.
 */
public class ImageLoader {

    /**
     * Static, so every loader shares it. Its weak keys let an entry vanish once its url string is
     * no longer held elsewhere, so a hit is never guaranteed.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
    /**
     * The last url asked for each view; weak keys keep a discarded view from being held here.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three loads run at a time; further jobs wait in the pool's queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "LazyList");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a job still running for this view's earlier url sees that it has lost
        // the view.
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        // A null url clears the view without starting a job.
        if (bitmap != null || url == null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                if (bmp != null) {
                    memoryCache.put(url, bmp);
                }
                // Skips posting when the view has already been given another url. A view whose
                // context is not an Activity never receives the picture.
                if (url.equals(imageViews.get(imageView)) && imageView.getContext() instanceof Activity) {
                    ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because the view may be reassigned
                            // between posting and running.
                            if (url.equals(imageViews.get(imageView))) {
                                // bmp is null when loading failed, which clears the view.
                                imageView.setImageBitmap(bmp);
                            }
                        }
                    });
                }
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The same url always maps to the same file, named by its hashCode, for example "-1234"
        // for a negative hash.
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        // decodeFile gives null when the file is absent or unreadable, which leads on to the
        // download.
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        if (b != null) {
            return b;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(MTPUrlBuilder.toServerUrl(url)).openConnection();
            // Connecting and reading may each take up to 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            is = conn.getInputStream();
            os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn.disconnect();
            // Decoded from the saved file, so later requests for the same url find it in the file
            // cache.
            return BitmapFactory.decodeFile(f.getPath());
        } catch (Exception ex) {
            // Any failure deletes the partly written file, so a later call downloads again instead
            // of decoding it.
            f.delete();
            return null;
        } finally {
            // On failure this releases streams the try block left open; closing them a second time
            // on success is harmless.
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the files but keeps the folder. listFiles returns null when the folder cannot be
     * listed.
     */
    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
