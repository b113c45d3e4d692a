/*
 * Binds each consent switch to its key in the RGPDPreferenceManager singleton. A switch starts
 * checked only when its key is valid and its stored value is "true", and every toggle writes the
 * new state back at once. The action bar title is set only when the fragment was not opened with
 * FROM_RGPD set to true.
 */
package com.telsavel.restaurants.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.rating.RGPDPreferenceManager;

/**
 * The privacy settings: a switch for each consent ("stats" and "location"), saved at once as timed
 * data. Opened from the drawer, or from the consent screen (argument "FromRGPD"), which has its
 * own title.
 */
public class RGPDSettingsFragment extends Fragment {

    /**
     * Boolean argument key; when it is true the fragment leaves the action bar title alone.
     */
    public static final String FROM_RGPD = "FromRGPD";

    public static RGPDSettingsFragment newInstance() {
        return new RGPDSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rgpd_settings, container, false);
        bindSwitch((CompoundButton) view.findViewById(R.id.rgpd_stats_switch), RGPDPreferenceManager.PREF_STATS);
        bindSwitch((CompoundButton) view.findViewById(R.id.rgpd_location_switch), RGPDPreferenceManager.PREF_LOCATION);

        // newInstance sets no arguments, so a missing bundle counts as false.
        boolean fromRgpd = getArguments() != null && getArguments().getBoolean(FROM_RGPD);
        // The cast assumes an AppCompatActivity host; the null check covers hosts that have no
        // action bar.
        if (!fromRgpd && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.rgpd_settings_title);
        }
        return view;
    }

    private void bindSwitch(CompoundButton button, final String key) {
        final RGPDPreferenceManager consent = RGPDPreferenceManager.getInstance();
        // Any status other than KEY_VALID shows the switch unchecked, even when the stored value
        // is "true".
        button.setChecked(consent.getKeyStatus(key) == RGPDPreferenceManager.KEY_VALID
                && "true".equals(consent.getTimedData(key)));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // String.valueOf writes "true" or "false", the same text the initial check
                // compares against.
                consent.addTimedData(key, String.valueOf(isChecked));
            }
        });
    }
}
