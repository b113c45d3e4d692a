/*
 * Looks up cached tile bitmaps by the tile URL that the DataSource builds. The Picasso memory
 * cache is tried first. Failing that, a file named by the URL's md5 plus ".1" is decoded from the
 * OkHttp disk cache directory. The disk cache is created in the constructor and sized at 2% of the
 * filesystem, bounded between 5 and 50 MB. Lookups return null or false when neither tier holds
 * the tile.
 */
package com.garvetor.android.mapengine.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.garvetor.android.mapengine.map.model.DataSource;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.utils.ConvertUtils;
import com.squareup.okhttp.Cache;
import com.squareup.picasso.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TileCache {

    LruCache memoryCache;
    Cache diskCache;

    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    private static final String CACHE_FOLDER = "tilecache";

    public TileCache(Context context) {
        memoryCache = new LruCache(context);

        File diskCacheDirectory = new File(context.getCacheDir().getAbsolutePath(), CACHE_FOLDER);
        try {
            // On failure diskCache stays null and the disk lookups below are skipped.
            diskCache = new Cache(diskCacheDirectory, calculateDiskCacheSize(diskCacheDirectory));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 16 GB filesystem gives 320 MB, which is capped to 50 MB, and 100 MB gives 2 MB,
     * which is raised to 5 MB. If StatFs throws IllegalArgumentException, the size stays at 5 MB.
     */
    private long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // This is the total block count times the block size, i.e. the whole filesystem's
            // size. Casting to long first keeps the product from overflowing int.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public LruCache getMemoryCache() {
        return memoryCache;
    }

    public Cache getDiskCache() {
        return diskCache;
    }

    public Bitmap getBitmapFromCache(TileIndex tileIndex, DataSource dataSource) {
        String tileUrl = dataSource.getUrl(tileIndex);

        Bitmap bitmap = getBitmapFromMemoryCache(tileUrl);
        if (bitmap == null) {
            bitmap = getBitmapFromDiskCache(tileUrl);
        }

        return bitmap;
    }

    private Bitmap getBitmapFromMemoryCache(String tileUrl) {
        // Picasso memory cache keys end with a newline
        return memoryCache.get(tileUrl + "\n");
    }

    private Bitmap getBitmapFromDiskCache(String tileUrl) {
        Bitmap bitmap = null;
        if (diskCache == null) {
            return null;
        }
        String md5TileUrl = ConvertUtils.md5(tileUrl);
        // The file is read straight from the cache directory rather than through the Cache API, so
        // no cache entry is locked or updated.
        File file = new File(diskCache.getDirectory(), md5TileUrl + ".1");
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // A decode failure is swallowed and leaves bitmap null; decodeStream also
                    // returns null for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(fileInputStream);
                } catch (Exception e) {
                }
                fileInputStream.close();
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    /**
     * Only checks that a file exists, not that it decodes, so this can return true while
     * getBitmapFromCache still returns null.
     */
    public boolean isTileInCache(TileIndex tileIndex, DataSource dataSource) {
        boolean isInCache = true;
        String tileUrl = dataSource.getUrl(tileIndex);

        if (memoryCache.get(tileUrl + "\n") == null) {
            if (diskCache == null) {
                return false;
            }
            String md5TileUrl = ConvertUtils.md5(tileUrl);
            File file = new File(diskCache.getDirectory(), md5TileUrl + ".1");
            isInCache = file.exists();
        }

        return isInCache;
    }
}
