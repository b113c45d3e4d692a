/*
 * A dialog that lets the user pick the sort order of the result list. onCreateView titles the
 * dialog, tints the platform title divider when it is found, and checks the radio button whose id
 * name is "radio" plus the current order method. A new selection maps radio0 to radio3 onto a
 * SortType value, passes it to the host activity, sends a stats action and dismisses the dialog.
 * The host must implement FilterSelectedDialogListener and extend GM21ActionBarActivity.
 */
package com.telsavel.restaurants.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvetor.poi.mr.enums.SortType;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;

public class ListPoisFilterDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener{

	RadioGroup radiogroup;
	RadioButton radiobutton;
	View view;

	final String TAG = "PoisFilterDialogFragment";

	/**
	 * Receives the chosen SortType value as a string.
	 */
	public interface FilterSelectedDialogListener {
		void onFinishSelectDialog(String sort);
	}

	public ListPoisFilterDialogFragment(){
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	getDialog().setTitle(this.getResources().getString(R.string.trier_par));
    	int dividerColor = 0;

    	// From Android M, getColor takes a theme argument; earlier versions use the one-argument
    	// form.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
    		dividerColor = getActivity().getResources().getColor(R.color.rouge_clair,null);
    	} else {
    		dividerColor = getActivity().getResources().getColor(R.color.rouge_clair);
    	}

    	// The platform divider id is looked up by name; if the window has no such view, the tint
    	// is skipped.
    	int dividerId = getActivity().getResources().getIdentifier("titleDivider", "id", "android");
    	View divider = getDialog().getWindow().findViewById(dividerId);
    	if (divider != null) divider.setBackgroundColor(dividerColor);

		view = inflater.inflate(R.layout.list_pois_filter, container);
		radiogroup = (RadioGroup) view.findViewById(R.id.radio_group);
		final String mSortType = MyOptionsRequestManager.getInstance().getOrderMethod();
		// An order method of "1", for example, resolves to the id named radio1.
		final int id = this.getActivity().getResources().getIdentifier("radio"+mSortType,
				"id", this.getActivity().getApplicationInfo().packageName);
		radiogroup.check(id);
		// The listener is attached only after the initial check, so showing the dialog does not
		// fire a selection and dismiss it at once.
		radiogroup.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onDestroy() {
		if(view != null) {
			MRO_Application.getInstance().unbindDrawables(view);
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The host activity is cast on every change, so it must implement the listener interface.
		FilterSelectedDialogListener listener = (FilterSelectedDialogListener)getActivity();

		switch(checkedId)
		{
			case R.id.radio0 :
				Log.v(TAG, "Chose radioPertinence");
				listener.onFinishSelectDialog(SortType.RELEVANCY.getValue());
				((GM21ActionBarActivity)listener).sendStatAction("result.sort.best");
				dismiss();
				break;

			case R.id.radio1 :
				Log.v(TAG, "Chose radioDistance");
				listener.onFinishSelectDialog(SortType.DISTANCE.getValue());
				((GM21ActionBarActivity)listener).sendStatAction("result.sort.distance");
				dismiss();
				break;

			case R.id.radio2 :
				Log.v(TAG, "Chose radioRating");
				listener.onFinishSelectDialog(SortType.AVG_RATING.getValue());
				((GM21ActionBarActivity)listener).sendStatAction("result.sort.average");
				dismiss();
				break;

			case R.id.radio3 :
				Log.v(TAG, "Chose radioPrice");
				listener.onFinishSelectDialog(SortType.PRICE_MIN.getValue());
				((GM21ActionBarActivity)listener).sendStatAction("result.sort.price");
				dismiss();
				break;

			// Any other id is ignored and the dialog stays open.
			default : break;
		}

	}

}
