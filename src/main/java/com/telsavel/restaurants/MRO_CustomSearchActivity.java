package com.telsavel.restaurants;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.presenters.CustomSearchDistinctionsPresenter;
import com.telsavel.restaurants.presenters.CustomSearchEquipementsPresenter;
import com.telsavel.restaurants.presenters.CustomSearchPresenter;
import com.telsavel.restaurants.presenters.CustomSearchPricesPresenter;
import com.telsavel.restaurants.presenters.CustomSearchSpecialitesPresenter;
import com.telsavel.restaurants.utils.EditTextBackEvent;

/**
 * The phone custom search with every filter shown at once as the grids of CustomSearchPresenter.
 * Place, search button, live count and the filter callbacks are those of the offline form, whose
 * list of filters stays hidden.
 */
public class MRO_CustomSearchActivity extends MRO_CustomSearchOfflineActivity implements
        EditTextBackEvent.EditTextImeBackListener,
        CustomSearchDistinctionsPresenter.OnDistinctionsSelectedListener,
        CustomSearchPricesPresenter.OnPricesSelectedListener,
        CustomSearchEquipementsPresenter.OnEquipementsSelectedListener,
        CustomSearchSpecialitesPresenter.OnSpecialiteSelectedListener {

    CustomSearchPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grids take the list's place; the place field of the list's header moves above them.
        View listForm = findViewById(R.id.custom_list_fragment);
        ViewGroup container = (ViewGroup) listForm.getParent();
        View rootView = getLayoutInflater().inflate(R.layout.custom_search_presenter, container, false);
        container.addView(rootView, container.indexOfChild(listForm), listForm.getLayoutParams());
        View place = findViewById(R.id.header_id_address_layout);
        ((ViewGroup) place.getParent()).removeView(place);
        ((ViewGroup) rootView.findViewById(R.id.rootViewContainer)).addView(place);
        listForm.setVisibility(View.GONE);
        presenter = new CustomSearchPresenter(this, getIntent().getExtras().getBoolean("FROM_LIST"), rootView);
        // As in the list form, the radius is not offered.
        rootView.findViewById(R.id.radius_layout).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_edittext) {
            presenter.chiefOrRestEditText.setText("");
            MyOptionsRequestManager.getInstance().setRestaurantOrChief(null);
            presenter.refreshInfos();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {
        MyOptionsRequestManager.getInstance().setRestaurantOrChief(text);
        presenter.offlineSearchManager.checkIfAPositionIsSelected();
        presenter.refreshInfos();
    }

    /**
     * Forgets the chosen place, as the clear button of the place field does.
     */
    public void clearSearchAddress() {
        onClick(findViewById(R.id.clear_search));
    }
}
