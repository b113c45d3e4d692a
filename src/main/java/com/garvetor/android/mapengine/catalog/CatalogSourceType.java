/*
 * Labels where a delivered catalog came from: a network download or the cache.
 */
package com.garvetor.android.mapengine.catalog;

public enum CatalogSourceType {
	Network,
	Cache;
}
