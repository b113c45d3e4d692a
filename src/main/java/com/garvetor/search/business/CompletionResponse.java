/*
 * Wraps the suggestion list that Gson reads from the JSON "content" field; the list stays null
 * when that field is absent.
 */
package com.garvetor.search.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompletionResponse {
    @SerializedName("content")
    private List<CompletionContent> contents;

    public CompletionResponse(List<CompletionContent> contents) {
        this.contents = contents;
    }

    public List<CompletionContent> getContents() {
        return contents;
    }
}
