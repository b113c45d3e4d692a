/*
 * Shows a booking web page inside the fragment. newInstance stores the address in the arguments,
 * and onCreateView builds a fresh WebView that loads it, so the page is loaded again each time the
 * view is recreated.
 */
package com.telsavel.restaurants.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The partner's booking page of a restaurant, in a web view.
 */
public class BookingFragment extends Fragment {

	/**
	 * Argument key under which newInstance stores the page address and onCreateView reads it back.
	 */
	private static final String ARG_URL = "url";

	public static BookingFragment newInstance(String url) {
		BookingFragment fragment = new BookingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	public BookingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient makes links open inside this view instead of being handed to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		// Expects the fragment to have been made through newInstance, because the empty
		// constructor sets no arguments.
		webView.loadUrl(getArguments().getString(ARG_URL));
		return webView;
	}
}
