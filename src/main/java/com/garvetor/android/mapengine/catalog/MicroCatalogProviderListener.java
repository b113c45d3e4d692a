/*
 * Told by MicroCatalogProvider about a usable catalog and its source, or about an error.
 */
package com.garvetor.android.mapengine.catalog;

import com.garvetor.android.mapmicrocatalog.MicroCatalog;

public interface MicroCatalogProviderListener {
	void onReceiveCatalog(MicroCatalog microCatalog,CatalogSourceType source);
	void onErrorCatalog(Exception e);
}
