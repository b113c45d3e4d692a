/*
 * Delivers the micro catalog to a single provider listener, preferring the cached copy when one
 * exists. A cache hit is dispatched at once and a network download then refreshes the cache
 * without notifying anyone. A cache miss downloads and dispatches the network result instead.
 * Every dispatched catalog must pass buildExternalKeys; a failure there clears the disk cache and
 * reports the error. The last accepted catalog is kept for getMicroCatalog.
 */
package com.garvetor.android.mapengine.catalog;

import android.content.Context;

import com.garvetor.android.mapengine.event.DataSourceError;
import com.garvetor.android.mapengine.utils.Constraint;
import com.garvetor.android.mapmicrocatalog.MicroCatalog;
import com.garvetor.android.utils.MLog;

import retrofit.client.Response;

public class MicroCatalogProvider {
	
	MicroCatalogDownloader microCatalogDownloader;
	
	MicroCatalog microCatalog;
	MicroCatalogProviderListener microCatalogProviderListener;
	/**
	 * Used after a cache hit: a network result is ignored here, since the HTTP layer only
	 * refreshes the cache, and errors are only logged.
	 */
	MicroCatalogDownloadListener microCatalogDownloadListenerWithoutDispatch;
	/**
	 * Used on a cache miss: network results and errors both reach the provider listener.
	 */
	MicroCatalogDownloadListener microCatalogDownloadListenerWithDispatch;

	public MicroCatalogProvider(Context context,String authKey, MicroCatalogProviderListener catalogProviderListener) {
		Constraint.checkArgumentNotNull(catalogProviderListener, "MicroCatalogProviderListener");
		microCatalogProviderListener = catalogProviderListener;
		microCatalogDownloadListenerWithDispatch = createMicroCatalogDownloadListenerWithDispatch();
		microCatalogDownloadListenerWithoutDispatch = createMicroCatalogDownloadListenerWithoutDispatch();
		// The downloader is created after both listeners exist, so retrieveCatalog can use either
		// one.
		microCatalogDownloader = new MicroCatalogDownloader(context,authKey);
	}

	public void retrieveCatalog(){
		// Synchronous read, so the calling thread blocks until the cache lookup finishes.
		MicroCatalog catalog = microCatalogDownloader.getCatalogFromCache();
		if(catalog==null){
			launchDownload(microCatalogDownloadListenerWithDispatch);
		}else {
			dispatchCatalog(catalog,CatalogSourceType.Cache);
			// The listener gets exactly one catalog per call here, the cached one; the refreshed
			// copy is picked up by the next retrieveCatalog.
			launchDownload(microCatalogDownloadListenerWithoutDispatch);
		}
	}

	void launchDownload(MicroCatalogDownloadListener microCatalogDownloadListener) {
		microCatalogDownloader.setMicroCatalogDownloadListener(microCatalogDownloadListener);
		microCatalogDownloader.download();
	}

	private MicroCatalogDownloadListener createMicroCatalogDownloadListenerWithoutDispatch() {
		return new MicroCatalogDownloadListener() {
			@Override
			public void onResultCatalog(MicroCatalog microCatalog, Response response) {
			}

			@Override
			public void onErrorCatalog(Exception e) {
				MLog.e(getClass().getCanonicalName(), e.getMessage(),e);
			}

		};
	}

	private MicroCatalogDownloadListener createMicroCatalogDownloadListenerWithDispatch() {
		return new MicroCatalogDownloadListener() {
			@Override
			public void onResultCatalog(MicroCatalog context, Response response) {
				dispatchCatalog(context,CatalogSourceType.Network);
			}

			@Override
			public void onErrorCatalog(Exception e) {
				dispatchError(e);
			}

		};
	}

	private void dispatchError(Exception e) {
		MLog.e(getClass().getCanonicalName(), e.toString(),e);
		microCatalogProviderListener.onErrorCatalog(e);
	}

	private void resetCache(){
		microCatalogDownloader.resetCache();
	}


	/**
	 * buildExternalKeys runs before the catalog is stored, so a catalog that throws never replaces
	 * the previous microCatalog and never reaches onReceiveCatalog.
	 */
	void dispatchCatalog(MicroCatalog catalog,CatalogSourceType source) {
		try {
			catalog.buildExternalKeys();
			microCatalog = catalog;
			microCatalogProviderListener.onReceiveCatalog(microCatalog,source);
		}catch(Exception e){
			//unusable catalog: drop the cached copy
			resetCache();
			dispatchError(e);
		}

	}
	
	/**
	 * Invoked through the event bus once OverlayInitializer registers this provider, so a data
	 * source error forces the next retrieveCatalog to download.
	 */
	public void onEvent(DataSourceError e){
		//reset cache
		resetCache();
	}

	/**
	 * Null until the first catalog has been dispatched successfully.
	 */
	public MicroCatalog getMicroCatalog() {
		return microCatalog;
	}
}
