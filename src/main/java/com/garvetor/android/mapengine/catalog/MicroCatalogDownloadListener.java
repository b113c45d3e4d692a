/*
 * Receives the outcome of an asynchronous catalog download: either the parsed catalog with its
 * HTTP response, or the failure.
 */
package com.garvetor.android.mapengine.catalog;

import com.garvetor.android.mapmicrocatalog.MicroCatalog;

import retrofit.client.Response;

public interface MicroCatalogDownloadListener {
	void onResultCatalog(MicroCatalog context, Response response);
	void onErrorCatalog(Exception e);

}
