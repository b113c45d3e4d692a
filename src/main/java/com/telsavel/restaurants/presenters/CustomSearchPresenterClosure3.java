package com.telsavel.restaurants.presenters;

import android.widget.SeekBar;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;

class CustomSearchPresenterClosure3 implements SeekBar.OnSeekBarChangeListener {
    final CustomSearchPresenter presenter;

    CustomSearchPresenterClosure3(CustomSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // progress is 0-based, keep at least 1 km
        if (progress < 1) {
            progress = 1;
        }
        presenter.mCurrentRadius = Math.round(progress * 1000);

        presenter.radiusText.setText(presenter.parent.getString(R.string.advanced_research_radius_indicator_label, String.valueOf(presenter.mCurrentRadius / 1000)));
        MyOptionsRequestManager.getInstance().setSearchRadius(presenter.mCurrentRadius);

        if (presenter.parent != null) {
            GM21ActionBarActivity parent = (GM21ActionBarActivity) presenter.parent;
            GM21ActionBarActivity.sendStatView(" search.filter.radius");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
