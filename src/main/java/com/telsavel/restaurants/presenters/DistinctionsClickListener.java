/*
 * Forwards a row click to the adapter's displayCheckStateForAllViews, the same toggle the
 * adapter's own row listener runs, without syncing allSelectedState.
 */
package com.telsavel.restaurants.presenters;

import android.view.View;

class DistinctionsClickListener implements View.OnClickListener {
	final CustomSearchDistinctionsPresenter.Distinctions_ListAdapter adapter;

	DistinctionsClickListener(CustomSearchDistinctionsPresenter.Distinctions_ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.displayCheckStateForAllViews(view);
	}
}
