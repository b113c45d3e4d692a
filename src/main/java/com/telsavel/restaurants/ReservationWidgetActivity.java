/*
 * Hosts a Livebooking web widget in an A4SWebView, either to book a table or to cancel an existing
 * reservation. The launching intent picks the mode. With the cancel flag, the email and
 * reservation id go to LivebookingResaHelper's cancel request. Otherwise the restaurant and
 * optional voucher id feed the booking widget loaded from local HTML. Back and up navigation close
 * the screen with RESULT_CANCELED, back first stepping through the web view's history.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieManager;

import com.ad4screen.sdk.A4SWebView;
import com.telsavel.restaurants.online.helpers.GM21Utils;
import com.telsavel.restaurants.online.helpers.LivebookingResaHelper;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.MRO_Utils;

public class ReservationWidgetActivity extends GM21ActionBarActivity  {
	private static final String TAG = "ReservationWidget";
	public static final String PARAM_RESTAURANT = "resto";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_RESA_ID = "resaId";
	public static final String PARAM_IS_CANCEL_ACTIVITY = "isCancelActivity";
	public static final String PARAM_VOUCHER_ID = "voucherId";
	
	private String 				_email = "";
	private String 				_resaId = "";
	private Restaurant			_resto;
	private boolean	_isCancelActivity = false;
	private String	_voucherId = null;
	
	private A4SWebView			webView;
	
	private LivebookingResaHelper lbResaHelper;

	private ProgressDialog progressDialog;

	/**
	 * onlyForCancel selects the mode. All five extras are always put, but cancel mode reads only
	 * email and resaId, and booking mode only resto and voucherId.
	 */
	public static void startReservationWidgetActivity(Activity parentActivity, Restaurant resto, String email, String resaId, String voucherId, boolean onlyForCancel) {

		Intent intent =  new Intent(parentActivity, ReservationWidgetActivity.class);
		intent.putExtra(PARAM_RESTAURANT, resto);
		intent.putExtra(PARAM_EMAIL, email);
		intent.putExtra(PARAM_RESA_ID, resaId);
		intent.putExtra(PARAM_IS_CANCEL_ACTIVITY, onlyForCancel);
		intent.putExtra(PARAM_VOUCHER_ID, voucherId);
		
		parentActivity.startActivity(intent);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(getString(R.string.screen_type).equals("phone")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.reservation_widget_activity);

		initToolbar();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.booking_booking);

		// getBoolean defaults to false, so an intent without the flag opens booking mode.
		_isCancelActivity = getIntent().getExtras().getBoolean(PARAM_IS_CANCEL_ACTIVITY);
		lbResaHelper = new LivebookingResaHelper();
		
		webView = (A4SWebView) findViewById(R.id.webViewResa);
		
		if(_isCancelActivity) {
			_email = getIntent().getExtras().getString(PARAM_EMAIL);
			_resaId = getIntent().getExtras().getString(PARAM_RESA_ID);

			getSupportActionBar().setTitle(R.string.booking_cancel_resa);
			handleCancelingResa(_email, _resaId);
						
		} else {
			_resto = getIntent().getExtras().getParcelable(PARAM_RESTAURANT);

			_voucherId = getIntent().getExtras().getString(PARAM_VOUCHER_ID);
			// _voucherId stays null when the caller passed no voucher; it is forwarded to the
			// widget load either way.
			if(_voucherId == null) {
				launchBookingWidget(false);
			} else {
				launchBookingWidget(true);				
			}
		}
	}
	
	private void handleCancelingResa(String email, String resaId) {
		lbResaHelper.launchCancelBookingRequest(this, email, resaId, webView);
	}

	private void launchBookingWidget(boolean isVoucher) {
		launchBookingWidgetFromLocalHtmlWithEmpty();
	} 
	
	private void launchBookingWidgetFromLocalHtmlWithEmpty() {
	
		getProgressDialog().dismiss();

		// All WebView cookies are cleared before loading, so the widget starts without an earlier
		// session; the null callback means completion is not awaited.
		CookieManager.getInstance().removeAllCookies(null);

		// substring(16) strips the "provId:LB|poiId:" prefix
		lbResaHelper.launchBookingWidgetFromLocalHtml(this, _resto.getResa_provider().substring(16), -1, "", "", "", null,
				"GM21_LB2", GM21Utils.DEVICE_TYPE.getName(), _voucherId, _resto.getPoiId(), webView, _resto.getChain(), _resto.getZipcode(), _resto.getCity(),
				_resto.getCountry(),
				MRO_Utils.getFormattedDistinctionsForStats(_resto.getMichelin_stars(), _resto.getBib_gourmand(), _resto.getPlate()), true);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean
	onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the web view's own history; only when there is none does it close the
		// screen as cancelled. Returning true consumes the key in both cases.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_BACK))
		{
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				this.setResult(RESULT_CANCELED);
				this.finish();
			}
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.setResult(RESULT_CANCELED);
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Creates one progress dialog with the loading message on first use and returns the same
	 * instance on later calls.
	 */
	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.webview_loading));
		}
		return progressDialog;
	}

}
