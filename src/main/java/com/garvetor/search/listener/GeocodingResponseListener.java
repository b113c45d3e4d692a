/*
 * Fixes the generic response listener to GeocodingResponse, the type that both geocoding builders
 * parse replies into.
 */
package com.garvetor.search.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.search.business.GeocodingResponse;

public abstract class GeocodingResponseListener extends MTPResponseListener<GeocodingResponse>  {
}
