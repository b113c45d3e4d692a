/*
 * Callback for completion requests: it receives either the suggestion list, never null, or the
 * network error body.
 */
package com.garvetor.search.listener;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;

import java.util.List;

public interface CompletionResponseListener {
    void onSuccess(List<CompletionContent> content);
    void onError(MTPBodyError error);
}
