/*
 * Builds Retrofit adapters for the REST API by pairing an interceptor with a matching converter,
 * funnelling most overloads into the three-argument from. The defaults pair
 * MTPRestRequestInterceptor, which asks for a JSONP callback, with MTPRestConverter, which strips
 * it. fromForJson2 pairs the base interceptor, which adds no callback, with MTPRestJson2Converter,
 * which expects bare JSON. Mismatching a pair makes responses fail conversion.
 */
package com.garvetor.rest.factory;

import android.content.Context;

import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.rest.MTPRestBaseRequestInterceptor;
import com.garvetor.rest.MTPRestRequestInterceptor;
import com.garvetor.rest.converter.MTPRestConverter;
import com.garvetor.rest.converter.MTPRestJson2Converter;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

@Deprecated
public class APIRAdapterFactory {

	public static final String SERVER_URL = "https://mrest.maps.example";

	/**
	 * Create a RESTful connector
	 * 
	 * @param authKey
	 *            appKey
	 * @return RestAdapter
	 */
	public static RestAdapter from(final String authKey) {
		return from(SERVER_URL, new MTPRestRequestInterceptor(authKey), new MTPRestConverter());
	}

	/**
	 * Create a RESTful connector
	 * 
	 * @param baseUrl
	 *            server url
	 * @param authKey
	 *            appKey
	 * @return RestAdapter
	 */
	public static RestAdapter from(final String baseUrl, final String authKey) {
		return from(baseUrl, new MTPRestRequestInterceptor(authKey), new MTPRestConverter());
	}

	/**
	 * The supplied interceptor must still request a JSONP callback, because MTPRestConverter
	 * rejects bodies without one.
	 */
	public static RestAdapter from(final String baseUrl, final MTPRestRequestInterceptor interceptor) {
		return from(baseUrl, interceptor, new MTPRestConverter());
	}

	/* Special adapter for json2 */
	public static RestAdapter fromForJson2(final String baseUrl, final String authKey) {
		return from(baseUrl, new MTPRestBaseRequestInterceptor(authKey), new MTPRestJson2Converter());
	}

	public static RestAdapter from(final String baseUrl, final RequestInterceptor interceptor, final Converter converter) {
		return new RestAdapter.Builder().setEndpoint(MTPUrlBuilder.toServerUrl(baseUrl)).setRequestInterceptor(interceptor).setConverter(converter).build();
	}

	/**
	 * Same as the three-argument from, but with an explicit HTTP client such as one from
	 * createOkHttpClientWithCache.
	 */
	public static RestAdapter from(final Context context, final String baseUrl, final RequestInterceptor interceptor, final Converter converter,
			final Client client) {
		return new RestAdapter.Builder().setEndpoint(MTPUrlBuilder.toServerUrl(baseUrl)).setRequestInterceptor(interceptor).setConverter(converter).setClient(client).build();
	}

	@SuppressWarnings("javadoc")
	public static Client createOkHttpClientWithCache(final Context context, final int cacheSize, final String cacheFolder) {
		// The cache lives in the named subfolder of the app's cache directory, and cacheSize is
		// the OkHttp cache limit in bytes.
		File cacheDir = new File(context.getCacheDir().getAbsolutePath(), cacheFolder);
		OkHttpClient okHttpClient = new OkHttpClient();

		try {
			Cache cache = new Cache(cacheDir, cacheSize);
			okHttpClient.setCache(cache);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new OkClient(okHttpClient);
	}

}
