/*
 * Retrofit endpoints for one catalog resource. getCatalog asks for a fresh or revalidated copy
 * asynchronously, while getCatalogFromCacheOnly blocks and accepts only a cached copy up to
 * 63072000 seconds stale.
 */
package com.garvetor.android.mapengine.catalog;

import com.garvetor.android.mapmicrocatalog.MicroCatalog;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;

public interface MicroCatalogService {

	@GET("/apir/10/MicroCatalog.json2")
	@Headers("Cache-Control: public, max-age=0")
	void getCatalog(Callback<MicroCatalog> catalogCallback);
	
	@GET("/apir/10/MicroCatalog.json2")
	@Headers("Cache-Control: public, only-if-cached, max-stale=63072000")
	MicroCatalog getCatalogFromCacheOnly();

}
