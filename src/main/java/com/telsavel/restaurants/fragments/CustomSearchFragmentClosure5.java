package com.telsavel.restaurants.fragments;

import android.widget.SeekBar;
import android.widget.TextView;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;

class CustomSearchFragmentClosure5 implements SeekBar.OnSeekBarChangeListener{

    final CustomSearchFragment cSearch;

    CustomSearchFragmentClosure5(CustomSearchFragment customsearch){
        super();
        cSearch = customsearch;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(progress < 1){progress = 1;}
        cSearch.mCurrentRadius = Math.round(progress * 1000);
        TextView radiusText = cSearch.radiusText;
        radiusText.setText(cSearch.getString(R.string.advanced_research_radius_indicator_label, String.valueOf(cSearch.mCurrentRadius / 1000)));

        // ON ENREGISTRE LE RAYON
        MyOptionsRequestManager.getInstance().setSearchRadius(cSearch.mCurrentRadius);

        if(cSearch.getActivity() != null){
            GM21ActionBarActivity activity = (GM21ActionBarActivity) cSearch.getActivity();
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
