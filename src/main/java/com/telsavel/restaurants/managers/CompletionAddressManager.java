/*
 * Requests address completions for a typed phrase through a builder-made request and reports
 * results or errors to one callback. getCompletionResults stores the callback and phrase in fields
 * before executing. onSuccess returns that phrase with the list so the caller can match results to
 * the text that produced them. Because the fields hold only the latest call, a response arriving
 * after a newer call is reported to the newer callback with the newer phrase.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;
import android.util.Log;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.request.FrontAddressCompletionRequestBuilder;

import java.util.List;

public class CompletionAddressManager implements CompletionResponseListener{
	
	private static final String LOG_TAG = "CompletionRepository";
	private String searchPhrase;
	protected CompletionAddressCallback delegate;
	
	public interface CompletionAddressCallback {
		void onRequestFinish(List<CompletionContent> completionResults, String searchTextPhrase);
		void onCompletionError(String error);
	}
	
	public void getCompletionResults(final Context context, final CompletionAddressCallback callback, final String phraseSearch, final String favCountry, final String tag, final boolean highlight) {
		this.delegate = callback;
		searchPhrase = phraseSearch;
		FrontAddressCompletionRequestBuilder frontCpltregrBuilder = new FrontAddressCompletionRequestBuilder();
		frontCpltregrBuilder
			.setAddress(phraseSearch)
			.setFavCountry(favCountry)
			.setHighlight(true)
			.setCompletionResponseListener(this)
			.setTag(tag);
		// The request reports back through this object's onSuccess and onError, which were set as
		// its listener above.
		frontCpltregrBuilder.buildRequest().execute(context);
	}

	@Override
	public void onSuccess(List<CompletionContent> completionResultList) {
		// A null callback silently drops the results.
		if(delegate != null){
			delegate.onRequestFinish(completionResultList, searchPhrase);
		}
	}

	@Override
	public void onError(MTPBodyError bodyError) {
		// Each level of the error chain is checked, so when the body, error or message is missing,
		// the callback still hears of the failure, with a null message.
		if(bodyError != null && bodyError.getError() != null && bodyError.getError().getErrorMsg() != null ){
			Log.v(LOG_TAG, bodyError.getError().getErrorMsg());
			if(delegate!=null){
				delegate.onCompletionError(bodyError.getError().getErrorMsg());
			}
		} else {
			if(delegate!=null){
				delegate.onCompletionError(null);
			}
		}
	}

}
