/* Stand-in for the push SDK's image download (not served here): fetches an image, the pairs sent as query parameters. */
package com.ad4screen.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public final class ImageTaskFactory {

    private ImageTaskFactory() {
    }

    public static Callable<Bitmap> createDownloadTask(Context context, final String url, final KeyValuePair[] params) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws IOException {
                Uri.Builder uri = Uri.parse(url).buildUpon();
                for (KeyValuePair pair : params) {
                    uri.appendQueryParameter(pair.key, pair.value);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    return bitmap;
                } finally {
                    connection.disconnect();
                }
            }
        };
    }
}
