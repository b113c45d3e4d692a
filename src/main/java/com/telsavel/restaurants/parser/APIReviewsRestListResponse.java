package com.telsavel.restaurants.parser;

import com.telsavel.restaurants.sql.model.ReviewsVO;

import java.util.List;

/**
 * Callback receiving the list of parsed reviews.
 */
public interface APIReviewsRestListResponse {

	public void onResponseSuccess(List<ReviewsVO> post);
}
