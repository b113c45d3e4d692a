/*
 * Builds and shows an online table-booking flow inside a WebView. configureEnvironment picks the
 * connection id, script URL, callback host and analytics id from the API profile.
 * launchBookingWidgetFromLocalHtml reads an HTML template from the assets and fills its format
 * placeholders with those values and the booking parameters. It then hands the page to
 * prepareAndLoadDataInWebview, whose WebViewClient shows a progress dialog while pages load and
 * sends tracking events when the confirmation page finishes. launchCancelBookingRequest builds a
 * cancel URL from query parameters and loads it directly. The environment values are static and
 * shared by every instance, so configureEnvironment must run before they are read, and both entry
 * methods call it first.
 */
package com.telsavel.restaurants.online.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.appevents.AppEventsLogger;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.utils.MRO_OnlineConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

public class LivebookingResaHelper {

    //------------- CONNECTION ID ----------------

    // FR app (smartphone & tablet)
    public static final String CONNECTION_ID_PROD_FR_SMARTPHONE = "YOUR_FR_SMARTPHONE_CONNECTION_ID";
    public static final String CONNECTION_ID_PROD_FR_TABLET = "YOUR_FR_TABLET_CONNECTION_ID";

    // DE app (smartphone & tablet)
    public static final String CONNECTION_ID_PROD_DE_SMARTPHONE = "YOUR_DE_SMARTPHONE_CONNECTION_ID";
    public static final String CONNECTION_ID_PROD_DE_TABLET = "YOUR_DE_TABLET_CONNECTION_ID";

    // European app
    public static final String CONNECTION_ID_PROD_EUROPE = "YOUR_EUROPE_CONNECTION_ID";

    // Nordics app
    public static final String CONNECTION_ID_PROD_NORDICS = "YOUR_NORDICS_CONNECTION_ID";

    public static final String CONNECTION_ID_BDA02 = "YOUR_BDA02_CONNECTION_ID";

    //------------- URLS ----------------

    //base url to retrieve script from livebooking
    public static final String BASE_URL_LIVEBOOKING = "https://%s/LBDirect/Assets/Scripts/LBDirectDeploy.js";
    public static final String BASE_URL_LIVEBOOKING_STAGING = "http://%s/DeployScript/LBDirectDeploy.js";

    // second step url to finish reservation
    public static final String SECOND_STEP_URL_PROD = "http://bda.livebookings.net/Mobile/RestaurantOptions#/Mobile/AvailableTimes";
    public static final String SECOND_STEP_URL_INTEG = "http://uat02.livebookings.net/Mobile/RestaurantOptions#/Mobile/AvailableTimes";
    public static final String SECOND_STEP_URL_STAGING = "http://uat02.livebookings.net/Mobile/RestaurantOptions#/Mobile/AvailableTimes";

    //URL to cancel a booking
    public static final String BDA_CANCEL_URL = "https://bda.bookatable.com/Mobile/CancelBooking";

    // host part of the callback url
    public static final String CALLBACK_BASE_URL_HOST_VALUE_PROD = "www.dining.example";
    public static final String CALLBACK_BASE_URL_HOST_VALUE_STAGING = "lvb.dining.example";
    public static final String CALLBACK_BASE_URL_HOST_VALUE_INTEG = "integ.dining.example";

    // ------------- DOMAINS ----------------
    public static final String DOMAIN_NAME_PROD = "secure.livebookings.com";
    public static final String DOMAIN_NAME_STAGING = "uat02.livebookings.net";
    public static final String BDA_GOOGLE_ANALYTICS_ID = "YOUR_GA_TRACKING_ID";

    // ------------- variables ----------------

    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * Static fields, set by configureEnvironment and shared by all instances, so the last call
     * decides their values.
     */
    private static String strCallBack;
    private static String strCallBackSpecificpart;
    private static String strConnectionId;
    private static String strSecondStepUrlLB;
    private static String strBaseUrlLB;
    private static String strGaAccountNumber;
    //Progress bar
    private ProgressDialog progressDialog;

    /**
     * Placeholders in order are poi id, device, universe (onlineSource) and caller host. The MCM
     * variant adds a fifth signature value, which is filled with the domain argument.
     */
    public static final String SPECIFIC_PART_PLUS_HTML_FILE_NOT_LOGGED = "reservation/conversion?poi_id=%s&device=%s&universe=%s&caller=%s";

    public static final String SPECIFIC_PART_PLUS_HTML_FILE_MCM = "reservation/conversion?poi_id=%s&device=%s&universe=%s&caller=%s&signature=%s";

    public static final String CANCEL_SPECIFIC_PART = "reservation/annulation/conversion?code=%s&email=%s";

    private static final String TAG = LivebookingResaHelper.class.getSimpleName();

    /**
     * default constructor
     */
    public LivebookingResaHelper() {

    }

    /**
     * get the iso code of language and country
     *
     * @return String lang-country as iso
     */
    private String getLivebookingLang() {
        String lang;
        String country;
        try {
            // substring(0, 2) throws IndexOutOfBoundsException when the language or country is
            // shorter than two characters, such as a language-only locale with an empty country.
            // In that case the full Locale.toString() is returned instead, for example "fr" rather
            // than a "fr-" pair.
            lang = Locale.getDefault().getLanguage().substring(0, 2);
            country = Locale.getDefault().getCountry().substring(0, 2);
        } catch (MissingResourceException ex) {
            return Locale.getDefault().toString();
        } catch (IndexOutOfBoundsException ex) {
            return Locale.getDefault().toString();
        }
        // Replaces the code "sp" with "es"; every other language code is passed through unchanged.
        if (lang.equals("sp")) {
            lang = "es";
        }
        // For example, a default locale of fr_FR gives "fr-FR".
        return lang + "-" + country;
    }

    /**
     * configure the environment with some variables
     * @param context Context
     */
    public void configureEnvironment(Context context) {
        // Any profile other than DEV uses the production values, and DEV uses the staging ones.
        // The analytics id is the same in both branches.
        if (MRO_OnlineConstants.ApiProfile.DEV != MRO_OnlineConstants.API_PROFILE) {
            strCallBack = CALLBACK_BASE_URL_HOST_VALUE_PROD;
            strConnectionId = CONNECTION_ID_PROD_EUROPE;
            strSecondStepUrlLB = SECOND_STEP_URL_PROD;
            strBaseUrlLB = String.format(BASE_URL_LIVEBOOKING, DOMAIN_NAME_PROD);
            strGaAccountNumber = BDA_GOOGLE_ANALYTICS_ID;
        } else {
            strCallBack = CALLBACK_BASE_URL_HOST_VALUE_STAGING;
            strConnectionId = CONNECTION_ID_BDA02;
            strSecondStepUrlLB = SECOND_STEP_URL_STAGING;
            strBaseUrlLB = String.format(BASE_URL_LIVEBOOKING_STAGING, DOMAIN_NAME_STAGING);
            strGaAccountNumber = BDA_GOOGLE_ANALYTICS_ID;
        }
    }

    //==================================================================================================================================
    //================================================ LIVEBOOKING CUSTOM MODAL WIDGET WITH PARAMS PART ================================
    //==================================================================================================================================
    public void launchBookingWidgetFromLocalHtml(Context ctx, String crmAccount, int numberOfGuest, String selectedDate, String hour, String dateAsString, String domain, String onlineSource, String device, String code, String poiId, WebView view, String crm, String zipcode, String city, String countryIso, String distinction, boolean booking) {

        String assetFile;
        configureEnvironment(ctx);
        // call Livebooking script...
        AssetManager mngr = ctx.getResources().getAssets();
        // A null code selects the plain template, and any non-null code selects the template that
        // takes one extra placeholder for that code.
        if (code == null)
            assetFile = "reservationNormale.html";
        else
            assetFile = "reservationOS.html";
        try {
            InputStream inputStream = mngr.open(assetFile);
            String htmlString = getHtmlStringFromFile(inputStream);

            // CALLBACK SPECIFIC PART
            if (domain == null) {
                strCallBackSpecificpart = String.format(SPECIFIC_PART_PLUS_HTML_FILE_NOT_LOGGED, poiId, device, onlineSource, CALLBACK_BASE_URL_HOST_VALUE_PROD);
            } else {
                strCallBackSpecificpart = String.format(SPECIFIC_PART_PLUS_HTML_FILE_MCM, poiId, device, onlineSource, CALLBACK_BASE_URL_HOST_VALUE_PROD, domain);
            }
            // HTML page content
            String url;
            if (code == null) {
                // The argument order must match the order of the format specifiers in the asset
                // template. numberOfGuest is an int, so its specifier must accept an int. Any
                // literal percent sign in the template must be written as %%. A mismatch throws an
                // unchecked format exception, which the IOException catch below does not handle.
                url = String.format(htmlString, strBaseUrlLB, strConnectionId, strGaAccountNumber, crmAccount, getLivebookingLang(), numberOfGuest, selectedDate, hour, dateAsString, strCallBack, strCallBackSpecificpart);

            } else {
                url = String.format(htmlString, strBaseUrlLB, strConnectionId, strGaAccountNumber, crmAccount, getLivebookingLang(), numberOfGuest, selectedDate, hour, dateAsString, code, strCallBack, strCallBackSpecificpart);
            }

            // These tracking values are sent only when the confirmation page finishes loading.
            // has_promo uses isEmpty, so both null and empty codes report "no".
            HashMap<String, String> mapTracking = new HashMap<>(1);
            mapTracking.put("name", "datasheet.book.confirm");
            mapTracking.put("poi_id", poiId);
            mapTracking.put("has_promo", TextUtils.isEmpty(code) ? "no" : "yes");
            mapTracking.put("is_resa", "yes");
            mapTracking.put("vm_chaine", crm);
            // The location fields are added only when zipcode is non-null. The booking flag is
            // stored as "true" or "false".
            if (zipcode != null) {
                mapTracking.put("vm_city", city);
                mapTracking.put("vm_country", countryIso);
                mapTracking.put("vm_zipcode", zipcode);
                mapTracking.put("vm_distinction", distinction);
                mapTracking.put("vm_selection", booking + "");
                mapTracking.put("vm_isresa", "yes");
            }
            prepareAndLoadDataInWebview(ctx, url, view, mapTracking);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void prepareAndLoadDataInWebview(final Context ctx, String url, WebView view, final HashMap<String, String> mapTracking) {
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    // Pauses the calling thread for one second before each navigation is handled.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If a new navigation arrives while the previous page is still loading, it is
                // marked as a redirect so the next onPageFinished keeps the dialog open.
                if (!loadingFinished) {
                    redirect = true;
                }

                // Strips the modal display parameter and loads the URL in this same WebView.
                // Returning true stops the default handling.
                if (url.contains("&displayMode=modal")) {
                    url = url.replace("&displayMode=modal", "");
                }
                loadingFinished = false;
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingFinished = false;

                // A new dialog is created only when none exists, or the existing one is not
                // showing, and the activity is not finishing. ctx is cast to
                // GM21ActionBarActivity, so passing any other Context type throws
                // ClassCastException.
                if ((null == progressDialog && !((GM21ActionBarActivity) ctx).isFinishing()) || (null != progressDialog && !progressDialog.isShowing() && !((GM21ActionBarActivity) ctx).isFinishing())) {
                    //Create a progress bar to display while the page loads
                    progressDialog = new ProgressDialog(ctx);
                    progressDialog.setMessage(ctx.getString(R.string.webview_loading));
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: page A starts, and a redirect to B sets redirect. When A finishes,
                // loadingFinished stays false and redirect is cleared. When B finishes,
                // loadingFinished becomes true and the dialog is hidden.
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect) {
                    hideProgress();
                    progressDialog = null;
                } else {
                    redirect = false;
                }
                // Matched by URL prefix, so the stat view and the app event are sent every time a
                // page with this prefix finishes loading.
                if (url.startsWith("https://bda.bookatable.com/Mobile/Summary#/Mobile/BookingConfirmation")) {

                    GM21ActionBarActivity.sendStatViewWithParameters("datasheet.book.confirm", mapTracking);
                    // log FB Event
                    AppEventsLogger logger = AppEventsLogger.newLogger(ctx, "YOUR_FACEBOOK_APP_ID");
                    logger.logEvent("datasheet_book_confirm");

                }

            }
        });
        // DOM storage and JavaScript are enabled for the booking script in the page. From API 21,
        // mixed http content inside https pages is blocked.
        WebSettings webSettings = view.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // loadData treats the string as HTML content rather than as an address, so url here holds
        // the filled-in page.
        view.loadData(url, "text/html", "UTF-8");
        try {
            // Pauses the calling thread for one second after the load has been started.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * Dismisses the dialog only if it is showing and its owning activity is neither finishing nor
     * destroyed. isDestroyed is checked only from API 17. Any exception is swallowed, and the
     * field is always cleared, so the next page start can create a new dialog.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (!((Activity) context).isDestroyed())
                                    progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }
                progressDialog = null;
            }
        } catch (Exception ex) {

        }
        progressDialog = null;
    }


    /**
     * Call Livebooking to cancel the booking.
     *
     * @param ctx         the current context
     * @param email       the current booking email
     * @param code        the current booking code
     * @param webViewCall The calling WebView.
     */
    public void launchCancelBookingRequest(Context ctx, String email, String code, WebView webViewCall) {

        // Must run first so that strCallBack and strConnectionId are set before they are used
        // below.
        configureEnvironment(ctx);
        strCallBackSpecificpart = String.format(CANCEL_SPECIFIC_PART, code, email);
        String callback = "https://" + strCallBack + "/" + strCallBackSpecificpart;
        Uri uri = Uri.parse(BDA_CANCEL_URL);

        // appendQueryParameter encodes each value, so the callback URL, with its own ? and &,
        // travels as a single conversionJs parameter.
        uri = uri.buildUpon()
                .appendQueryParameter("cid", strConnectionId)
                .appendQueryParameter("lang", getLivebookingLang())
                .appendQueryParameter("baseColour", "bf002b")
                .appendQueryParameter("conversionJs", callback)
                .appendQueryParameter("emailAddress", email)
                .appendQueryParameter("hideBar", "True")
                .appendQueryParameter("hideCloseButton", "True")
                .appendQueryParameter("inIframe", "False")
                .appendQueryParameter("bookingConfirmationCode", code)
                .build();

        // Multiple windows are allowed, and every navigation is loaded back into this same
        // WebView.
        webViewCall.getSettings().setSupportMultipleWindows(true);
        webViewCall.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webViewCall.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewCall.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webViewCall.loadUrl(uri.toString());

    }

    // convert InputStream to String
    private String getHtmlStringFromFile(InputStream inputStream) throws IOException {

        // readLine drops line terminators, so the lines are joined with no separator between them.
        // The reader uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();

        boolean eof = false;
        while (!eof) {
            String line = reader.readLine();
            eof = line == null;
            if (line != null) {
                builder.append(line);
            }
        }
        // Closing the reader also closes the underlying stream, so the second close has no further
        // effect.
        reader.close();
        inputStream.close();
        return builder.toString();
    }

}
