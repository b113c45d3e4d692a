/*
 * Fetches the micro catalog through Retrofit from the API base URL of the engine's current
 * profile, with a disk cache in the app's cache directory behind it. The constructor builds the
 * service once. Callers then set a download listener, which is wrapped in a Retrofit callback, and
 * call download for an asynchronous network fetch. Alternatively, getCatalogFromCache reads
 * synchronously from the cache alone. resetCache deletes that disk cache.
 */
package com.garvetor.android.mapengine.catalog;

import android.content.Context;

import com.garvetor.android.mapengine.MapEngineManager;
import com.garvetor.android.mapengine.UrlConf;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapmicrocatalog.MicroCatalog;
import com.garvetor.android.utils.MLog;
import com.garvetor.rest.MTPRestBaseRequestInterceptor;
import com.garvetor.rest.converter.MTPRestJson2Converter;
import com.garvetor.rest.factory.APIRAdapterFactory;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class MicroCatalogDownloader {

    public static final String CACHE_DIRECTORY = "libMapCacheCatalog";

    private final Context context;
    /**
     * Static, so every downloader shares one reference, and each new instance replaces it;
     * resetCache deletes whichever cache was built last.
     */
    private static Cache cache;

    MicroCatalogService microCatalogService;
    String endPoint;
    String authKey;
    Callback<MicroCatalog> callback;

    public MicroCatalogDownloader(Context context, String authKey) {
        this.context = context;
        endPoint = UrlConf.getApirBaseUrl(MapEngineManager.getInstance().getProfile());
        this.authKey = authKey;
        // Must run after endPoint and authKey are set, because the service is built from them.
        initService();
    }

    public void setMicroCatalogDownloadListener(MicroCatalogDownloadListener microCatalogDownloadListener) {
        Constraint.checkArgumentNotNull(microCatalogDownloadListener, "MicroCatalogDownloadListener");
        // Replaces any earlier callback, so a later download reports only to the newest listener.
        callback = createCallback(microCatalogDownloadListener);
    }

    public void download() {
        // download fails this check unless setMicroCatalogDownloadListener was called first.
        Constraint.checkArgumentNotNull(callback, "MicroCatalogDownloadListener");
        microCatalogService.getCatalog(callback);
    }

    public MicroCatalog getCatalogFromCache() {
    	try {
            // Blocking call on the caller's thread; a RetrofitError, for example when nothing
            // usable is cached, is logged and turned into a null result.
            return microCatalogService.getCatalogFromCacheOnly();
		} catch (RetrofitError e) {
			MLog.d(getClass().getCanonicalName(), "no-cache",e);
		}
    	return null;
    }

    Callback<MicroCatalog> createCallback(final MicroCatalogDownloadListener microCatalogDownloadListener) {
        Callback<MicroCatalog> callback = new Callback<MicroCatalog>() {
            @Override
            public void success(MicroCatalog microCatalog, Response response) {
                microCatalogDownloadListener.onResultCatalog(microCatalog, response);
            }

            @Override
            public void failure(RetrofitError error) {
                microCatalogDownloadListener.onErrorCatalog(error);
            }
        };
        return callback;
    }

    /**
     * If the Cache cannot be created, the error is printed and the client is returned without a
     * cache.
     */
    private Client createOkHttpClientWithCache(Context context, int cacheSize, String cacheName) {
        File cacheFile = new File(context.getCacheDir().getAbsolutePath(), cacheName);
        OkHttpClient client = new OkHttpClient();
        try {
            cache = new Cache(cacheFile, cacheSize);
            client.setCache(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new OkClient(client);
    }

    private void initService() {
        // The disk cache is 10 * 1024 * 1024 = 10485760 bytes, in the CACHE_DIRECTORY folder under
        // the app cache dir.
        microCatalogService = APIRAdapterFactory.from(context, endPoint, new MTPRestBaseRequestInterceptor(authKey),
                new MTPRestJson2Converter(), createOkHttpClientWithCache(context, 10 * 1024 * 1024, CACHE_DIRECTORY)).create(
                MicroCatalogService.class);
    }

    public void resetCache() {
    	try {
			cache.delete();
		} catch (IOException e) {
			MLog.e(getClass().getCanonicalName(), "failed to delete cache", e);
		}
    }
}
