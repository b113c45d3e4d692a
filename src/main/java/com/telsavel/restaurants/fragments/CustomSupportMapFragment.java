package com.telsavel.restaurants.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The Google map of MapGoogleOfPoisResultsFragment: once created, it hands its map to the parent
 * fragment, which fills it with the results.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

    public static CustomSupportMapFragment newInstance() {
        return new CustomSupportMapFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() instanceof OnMapReadyCallback) {
            getMapAsync((OnMapReadyCallback) getParentFragment());
        }
    }
}
