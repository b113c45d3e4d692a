/*
 * Lets the user choose a search location by typing, by tapping a recent address or by asking for
 * the current position, and then starts a restaurant search or returns the choice to the calling
 * screen. The list shows the idle adapter (around-me row plus history) until text is typed. Each
 * typed change may send a throttled completion request, online or offline. An empty completion
 * answer falls back to geocoding, whose callbacks either search at once or fill the ambiguity
 * adapter. Which adapter field is non-null decides how a tap is handled, and every pick writes its
 * options into the MyOptionsRequestManager singleton before searching.
 */
package com.telsavel.restaurants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.restaurants.adapter.Search_Ambiguity_ListAdapter;
import com.telsavel.restaurants.adapter.Search_Filtered_FirstListAdapter;
import com.telsavel.restaurants.adapter.Search_Filtered_ListAdapter;
import com.telsavel.restaurants.managers.CompletionAddressManager;
import com.telsavel.restaurants.managers.GeocodingManager;
import com.telsavel.restaurants.managers.HistoryManager;
import com.telsavel.restaurants.managers.LocationManager;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.managers.OfflineSearchManager;
import com.telsavel.restaurants.managers.RestaurantsSearchManager;
import com.telsavel.restaurants.online.helpers.LocationHelperListener;
import com.telsavel.restaurants.online.helpers.RestaurantRequestHelper;
import com.telsavel.restaurants.online.ui.dialog.MyToast;
import com.telsavel.restaurants.online.ui.dialog.WebserviceProgressDialog;
import com.telsavel.restaurants.parser.APIRestListResponse;
import com.telsavel.restaurants.request.APIRestAddressGeocodingRequest;
import com.telsavel.restaurants.request.APIRestSearchAddressRequest;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.AddressLocation;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.ConnectionDetector;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * L'activité qui gère le traitement lorsqu'un utilisateur saisit une adresse dans l'autocompletion.
 * On utilise la listview pour afficher différentes catégories selon que l'utilisateur a saisi une
 * phrase ou pas.
 *
 * Sans avoir saisi de phrase : 
 * - une view contenant le texte autour de moi
 * - l'historique des adresses récentes
 *
 * En saisissant du texte : 
 * - le résultat de l'autocompletion
 * - si une levée d'ambiguïté est nécessaire, les suggestions du géocodage
 */
public class MRO_SearchAddressActivity extends GM21ActionBarActivity implements
		OfflineSearchManager.OfflineSearchManagerCallback, CompletionAddressManager.CompletionAddressCallback,
		GeocodingManager.GeocodingResponseCallback, RestaurantsSearchManager.RestaurantManagerCallback,
		LocationHelperListener.LocationHelperListenerCallback {
	/**
	 * Radius passed to setSearchRadius whenever the around-me flag is off, for example after a
	 * history, completion or ambiguity pick; DEFAULT_RADIUS is used only when around-me is on.
	 */
	private static final int DEFAULT_CITY_RADIUS = 6000;
	private static final int DEFAULT_RADIUS = 10000;
	private static final String MR_COMPLETION_REQUEST_TAG = "MrCompletionRrquest";
	private static final String MR_GEOCODING_REQUEST_TAG = "MrGeocodingRequest";
	/**
	 * Row index of the around-me entry in the idle list; history rows are only accepted at
	 * positions above 1, so a tap on row 1 of that list does nothing.
	 */
	final int AROUND_ME_POSITION = 0;
	/**
	 * Kept so the anonymous listeners and callbacks can build adapters with this activity as
	 * context.
	 */
	Context ctx;
	/*
	 * Variables contenant les informations affichées en cours sur l'interface
	 */

	public List<String> allSavedPois;

	/*
	 * Textfield permettant de saisir le texte
	 */
	EditText myAutoCompleteFilter;
	/*
	 * Image permettant d'effacer le texte dans le textField
	 */
	ImageView clearEditText;
	/**
	 * Set while a tap is handled so a second tap falls through every click branch; most branches
	 * clear it again right after starting the search, and onResume and onDestroy reset it.
	 */
	boolean itemClicked = false;
	/*
	 * Le main View contenant tout l'interface
	 */
	FrameLayout mainView;
	/*
	 * Le premier adapteur de la liste, celui qui contient la géoloc et l'historique
	 */
	Search_Filtered_FirstListAdapter firstAdapter;
	/*
	 * Adapteur de la listview contenant le résultat de l'autocompletion
	 */
	Search_Filtered_ListAdapter dataAdapter;
	/*
	 * Adapteur de la listview contenant le résultat du geocodage
	 */
	Search_Ambiguity_ListAdapter ambiguitydataAdapter;

	/*
	 * La listview
	 */
	ListView list;
	/*
	 * Variables permettant de gérer la lecture dans la base de données SQL
	 */
	MySQLiteHelper db;
	/**
	 * Text of the latest completion request actually sent, not of every keystroke; empty means the
	 * idle list is showing. It also filters stale geocoding answers and is passed to every result
	 * adapter.
	 */
	String autocompletTextSearch = "";
	// Managers utilisés
	GeocodingManager geocodingManager;
	/**
	 * Saves each picked place together with its display label.
	 */
	HistoryManager historyManager;
	RestaurantsSearchManager restaurantsSearchManager;
	OfflineSearchManager offlineSearchManager;
	LocationManager locationManager;
	private LocationHelperListener locationListener;

	/**
	 * Label of the place being searched; stored in history, sent as the "locationString" extra to
	 * the custom-search caller, and copied into the options singleton by launchNewActivity.
	 */
	String addressToSearchAndAddToHistoy;
	ConnectionDetector connectionDetector;
	/**
	 * Set true by launchSearch and false by the around-me tap; launchNewActivity forwards it as
	 * "isSearchFromAutomaticAmbiguity" and adds a "locationString" extra only when it is true.
	 */
	boolean isUserTypedEntryUnsureLocation;
	/*
	 * Vérifie s'il s'agit d'une recherche venant de la fonctionnalité recherche personnalisée
	 */
	boolean customSearch = false;

	// Indique que l'autocompletion n'a renvoyé aucune donnée et que l'on est passé par le géocodage.
	boolean noResultsFromAutocompletion = false;

	/*
	 * Délai minimal entre deux requêtes Webservice d'autocompletion
	 */
	private static final int DELAY_MIN_BETWEEN_REQUEST = 200;
	/**
	 * Starts at 0, so the first typed change always passes the delay check because the current
	 * time minus 0 is far above 200 ms.
	 */
	private long lastRequestTimeMillis = 0;
	// Pattern de regexp permettant d'isoler la dernière partie (le pays) d'une adresse
	private final Pattern countryPattern = Pattern.compile(".+, ([^,]+)");

	/**
	 * Tag utilisé pour les écritures dans logcat
	 */
	private static final String LOG_TAG = "SearchAddress";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set; this one enables the
		// title-bar spinner toggled by setProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// The screen_type resource decides phone behaviour: portrait lock here and the background
		// image set further down.
		if (getString(R.string.screen_type).equals("phone")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// chargement de la vue qui contient la liste
		setContentView(R.layout.search_list_filter);
		initToolbar();
		// chargement répertoire
		list = (ListView) findViewById(R.id.listView1);
		// récupération du controlleur permettant d'écouter le champ de saisi texte
		myAutoCompleteFilter = (EditText) findViewById(R.id.myFilter);
		mainView = (FrameLayout) findViewById(R.id.mainView);

		// chargement de la view contenant les suggestions par défaut
		LinearLayout searchView = (LinearLayout) findViewById(R.id.empty_suggestion);
		// The empty_suggestion layout is shown whenever the current adapter has no rows, such as
		// after a completion list is cleared.
		list.setEmptyView(searchView);

		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		clearEditText = (ImageView) findViewById(R.id.clear_edittext);

		// getExtras() is dereferenced without a check, so callers must always start this screen
		// with extras. The prefilled text is appended before displayListView registers the
		// TextWatcher, so it does not fire a completion request.
		if (getIntent().getExtras().getBoolean("CUSTOM_SEARCH")) {
			customSearch = true;
			if (getIntent().getExtras().get("CUSTOM_SEARCH_TEXT") != null) {
				myAutoCompleteFilter.append(getIntent().getExtras().getString("CUSTOM_SEARCH_TEXT"));
			}
			ab.setTitle(R.string.custom_search_title);

		} else {
			ab.setTitle(R.string.search_title);
		}

		if (getString(R.string.screen_type).equals("phone") ) {
			if (Build.VERSION.SDK_INT >= 22) {
				// From API 22 the two-argument getDrawable is used with a null theme; older
				// versions fall back to the single-argument form.
				mainView.setBackground(getResources().getDrawable(R.drawable.fond_image, null));
			} else {
				mainView.setBackground(getResources().getDrawable(R.drawable.fond_image));
			}

		}
		// affichage de la liste par défaut
		// chargement de l'adapteur par défaut
		ctx = this;
		connectionDetector = new ConnectionDetector(getApplicationContext());
		// db must be set before the history task below is started, since its doInBackground reads
		// it. Until that task finishes allSavedPois stays null, and adapters built meanwhile
		// receive null.
		db = MySQLiteHelper.getInstance();
		
		  // On charge la liste des adresses de l'historique à vérifier.
		  new getHistoryPoisListToCheck().execute();
		  
		// The managers are created before displayListView because its click and text listeners
		// call them.
		locationManager = new LocationManager();
		geocodingManager = new GeocodingManager();
		historyManager = new HistoryManager();
		restaurantsSearchManager = new RestaurantsSearchManager(this);
		locationListener = new LocationHelperListener(this, this);
		displayListView();
	}

	private WebserviceProgressDialog webServiceProgressDialog;
	/**
	 * Created lazily; hideProgress nulls the field, so the next call after a dismiss builds a
	 * fresh dialog.
	 */
	public WebserviceProgressDialog getWebServiceProgressDialog() {
		if(webServiceProgressDialog == null) {
			webServiceProgressDialog = new WebserviceProgressDialog(this);
		}
		return webServiceProgressDialog;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes the screen without setting a result, so a custom-search caller gets
		// no location back.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);

	}

	/*
	 * On passe ici tout à null pour éviter les fuites mémoires
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Drawables are unbound and the adapter detached so the views can be freed; network
		// callbacks that arrive later check list for null before touching it.
		super.onDestroy();
		// On passe à null les adapters qui contiennent les datas
		if (list != null) {
			MRO_Application.getInstance().unbindDrawables(list);
		}
		if (mainView != null) {
			mainView.setBackground(null);
			MRO_Application.getInstance().unbindDrawables(mainView);
		}
		if (findViewById(R.id.empty_suggestion) != null) {
			MRO_Application.getInstance().unbindDrawables(findViewById(R.id.empty_suggestion));
		}
		if (list != null) {
			list.setAdapter(null);
		}
		list = null;
		firstAdapter = null;
		ambiguitydataAdapter = null;
		dataAdapter = null;
		itemClicked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a tap lock left set by the around-me path, whose results screen is started from a
		// location callback rather than from the click handler.
		itemClicked = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	// Méthode permettant de charger l'adapter associé à la liste principale
	private void displayListView() {

		// On récupère la liste des adresses enregistrées dans l'historique

		List<AddressLocation> addressList = db.getAllSavedAddressFromHistory();

		// chargement de l'adapteur avec en paramètre l'address List
		firstAdapter = new Search_Filtered_FirstListAdapter(this, addressList);
		// firstAdapter is the adapter restored by the TextWatcher whenever the text falls back to
		// one character or less.
		list.setAdapter(firstAdapter);

		list.setTextFilterEnabled(true);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state, including the start of a fling, hides the keyboard
				// so it does not cover the list.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(myAutoCompleteFilter.getWindowToken(), 0);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// gestion du click sur un item de la listview
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// itemClicked évite de traiter un clic alors qu'un autre est en cours
				if ((dataAdapter == null) && (ambiguitydataAdapter == null) && !itemClicked)

				{
					// On a cliqué sur un item de la liste par défaut : adresse de l'historique,
					// bouton autour de moi

					if ((position > 1)
							&& (firstAdapter.getItem(position).getAddress() != null))
					{ // s'agit d'un item de la liste des adresses

						// Idle-list branch, used when neither result adapter is set. A row above 1
						// whose stored address is non-null is a history entry; for example,
						// tapping row 3 sets relevance order, saves the entry again under its
						// displayed label and then searches or returns it.
						itemClicked = true;

						// A history pick is never around-me, so the flag left by an earlier
						// geolocated search is cleared; launchSearch then applies
						// DEFAULT_CITY_RADIUS.
						MyOptionsRequestManager.getInstance().setAroundMe(false);
						// Dans le cas d'un clic sur un historique
						MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());
						addressToSearchAndAddToHistoy = firstAdapter.getDisplayedAdress(position);

						MyOptionsRequestManager.getInstance().setSearchAddress(
								firstAdapter.getItem(position).getAddress());
						
						
						historyManager.saveToHistoryWithLocation(firstAdapter.getItem(position).getAddress(),
								addressToSearchAndAddToHistoy);
						
						if (!customSearch) {
							// Recherche finale

							// On initialise la recherche à décroissant
							MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());

							launchSearch(firstAdapter.getItem(position).getAddress(), SortType.RELEVANCY.getValue());
							// The lock can be released at once because startActivity or finish has
							// already been requested synchronously.
							itemClicked = false;
						}
						else {
							itemClicked = false;
							// In custom-search mode the address goes back to the caller through
							// setResult and this screen finishes.
							sendResultToCustomSearchActivity(firstAdapter.getItem(position).getAddress());
						}

					}

					else if ((position == AROUND_ME_POSITION) && !itemClicked) // Cas où l'on a cliqué sur "autour de
																				// moi".
					{

						// On initialise la recherche à croissant
						MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
						// Around-me searches are sorted by distance, ascending and not strict,
						// unlike every typed or history pick, which uses relevance and descending
						// order.
						MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());

						MyOptionsRequestManager.getInstance().setStrictOrNot(false);

						MyOptionsRequestManager.getInstance().setAroundMe(true);

						itemClicked = true;
						// The position arrives later in onLocationChangedSuccess or
						// onLocationChangedError, which start the results screen directly;
						// itemClicked stays true until onResume or onDestroy, blocking further
						// taps meanwhile.
						locationManager.launchGeolocSearch(MRO_SearchAddressActivity.this, locationListener);
						// Because the location callbacks bypass launchSearch, this false value
						// reaches the results screen as "isSearchFromAutomaticAmbiguity" and no
						// "locationString" extra is added.
						isUserTypedEntryUnsureLocation = false;

					}

				} else if ((dataAdapter == null) && (ambiguitydataAdapter != null) && (!itemClicked)) {

					// clique sur des adresses venant du geocodage.

					itemClicked = true;

					MyOptionsRequestManager.getInstance().setAroundMe(false);
					// Ambiguity branch: the list shows geocoding or offline results, and getItem
					// returns an AddressLocation that can be searched without further lookup.
					addressToSearchAndAddToHistoy = ambiguitydataAdapter.getAdressName(position);

					// Recherche finale
					MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue()); //On ordonne la recherche dans le cas Ambiguïté par la pertinence.
					// The pick is saved to history in both modes, but the search address in the
					// options singleton is only updated when not in custom-search mode.
					historyManager.saveToHistoryWithLocation(ambiguitydataAdapter.getItem(position),
							addressToSearchAndAddToHistoy); // On stocke la référence dans l'historique
					if (!customSearch) {
						// On initialise la recherche à décroissant
						MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());
						MyOptionsRequestManager.getInstance().setSearchAddress(
								ambiguitydataAdapter.getItem(position));

						launchSearch(ambiguitydataAdapter.getItem(position), SortType.RELEVANCY.getValue());
						itemClicked = false;
					}
					else {
						itemClicked = false;
						sendResultToCustomSearchActivity(ambiguitydataAdapter.getItem(position));
					}

				}

				// clique sur des recherches venant de l'autocompletion.
				else if (!itemClicked) { //NB: dataAdapter est normalement non nul dans ce cas.
					// Completion branch. The displayed text is first looked up in history: a
					// stored entry already has coordinates and is searched at once, otherwise the
					// row goes through the geocoder.
					itemClicked = true;
					addressToSearchAndAddToHistoy = dataAdapter.getDisplayedAdress(position);
					// Returns the stored AddressLocation for this label, or null when the label
					// was never saved.
					AddressLocation addresss = db.checkIfAddressInHistory(dataAdapter.getDisplayedAdress(position));

					MyOptionsRequestManager.getInstance().setAroundMe(false);
					//On fixe la recherche décroissante et par la pertinence.
					MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.DESC.getValue());
					MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());

					if (addresss != null) {
						
						if (!customSearch) {

							MyOptionsRequestManager.getInstance().setSearchAddress(addresss);

							// A street-address result is searched non-strict and any other type
							// strict; launchNewActivity applies the same rule again from the
							// location type.
							if (addresss.getLocationType() == GeocodedLocationType.LOCATION_TYPE_ADDRESS) {
								MyOptionsRequestManager.getInstance().setStrictOrNot(false);
							} else {
								MyOptionsRequestManager.getInstance().setStrictOrNot(true);
							}

							// Copies the chosen coordinates into a Location with provider "search"
							// so the options singleton holds a position for the results screen.
							if (MyOptionsRequestManager.getInstance().getSearchAddress() != null) {
								Location myLoc = new Location("search");
								myLoc.setLatitude(MyOptionsRequestManager.getInstance().getSearchAddress()
										.getLatitude());
								myLoc.setLongitude(MyOptionsRequestManager.getInstance().getSearchAddress()
										.getLongitude());
								MyOptionsRequestManager.getInstance().setMyPosition(myLoc);
							}
							
							itemClicked = false;
							launchSearch(addresss, SortType.RELEVANCY.getValue());
						}
						else {
							itemClicked = false;
							sendResultToCustomSearchActivity(addresss);
						}

					}

					else {

						/*
						 * L'adresse ne se trouve pas dans l'historique : on passe par le géocodeur.
						 */
						itemClicked = false;
						// Passing false tells the geocoding request this is a user pick; the
						// activity is the callback, and with noResultsFromAutocompletion false a
						// single match starts the search directly in oneLocationFound.
						launchGeocodingSearch(position, dataAdapter.getItem(position).getSimpleAddress(), false);

					}

				}

			}

		});

		// ajout du textwatcher permettant de gerer l'effacement de texte
		myAutoCompleteFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int start, int before, int count) {

				// dès que la saisie dépasse 1 caractère
				// l'autocompletion s'affiche et fait un appel de service à chaque caractère saisi
				// (au plus une requête par DELAY_MIN_BETWEEN_REQUEST ms).
				if ((count < 1) && ((arg0.length() < 1) || (autocompletTextSearch.length() <= 1))) {
					// Reset branch: count below 1 means nothing was inserted, and the new text is
					// empty or the last sent query had at most one character. Deleting "a" or
					// clearing the field in one go brings the idle list back; going from "ab" to
					// "a" keeps stored length 2 and sends "a" instead.
					autocompletTextSearch = "";
					dataAdapter = null;
					ambiguitydataAdapter = null;
					list.setAdapter(firstAdapter);

				} else if (delayBetweenRequest() > DELAY_MIN_BETWEEN_REQUEST) {
					// A change arriving within DELAY_MIN_BETWEEN_REQUEST ms of the previous
					// request sends nothing and is not queued, so only later changes trigger a
					// request.
					lastRequestTimeMillis = System.currentTimeMillis();
					autocompletTextSearch = arg0.toString();
					// Online requests go to the completion webservice; without a connection the
					// offline search is used straight away.
					if (connectionDetector.isConnectedToInternet()) {
						setProgressBarIndeterminateVisibility(true);
						APIRestSearchAddressRequest apiRestSearchAddressRequest = new APIRestSearchAddressRequest();
						apiRestSearchAddressRequest.launchRequest(
								apiRestSearchAddressRequest.getURLSpecificPart(arg0.toString()),
								new APIRestListResponse() {

									@Override
									public void onResponseSuccess(List<CompletionContent> addresses) {
										setProgressBarIndeterminateVisibility(false);
										// A non-empty answer replaces the list with completion
										// rows; an empty one switches to geocoding the typed text.
										if (addresses.size() > 0) {
											noResultsFromAutocompletion = false;
											dataAdapter = new Search_Filtered_ListAdapter(ctx, addresses,
													autocompletTextSearch, allSavedPois);
											if (list != null) {
												list.setAdapter(dataAdapter);
											}
											setProgressBarIndeterminateVisibility(false); // enlève le loader qui
																							// tourne en haut du texte.
										}

										else {
											// Si l'autocompletion ne renvoie aucun résultat, on passe par le géocodage.
											noResultsFromAutocompletion = true;

											// The true flag marks the request as coming from an
											// empty completion, and noResultsFromAutocompletion
											// makes a single match show as a one-row list instead
											// of starting the search.
											launchGeocodingSearch(0, autocompletTextSearch, true);

										}
									}

									@Override
									public void onResponseError(VolleyError error) {
										// On a network error the offline search is created on
										// first need, with this activity as both context and
										// callback; its answers come back through
										// onAddressFromZRecherche or onNoAddressFound.
										if (offlineSearchManager == null) {
											offlineSearchManager = new OfflineSearchManager(
													MRO_SearchAddressActivity.this, MRO_SearchAddressActivity.this);
										}
										if (autocompletTextSearch.length() > 0) {
											offlineSearchManager.launchZSearchForAutocomplete(autocompletTextSearch);
										}
									}

								});
					} else {
						// The spinner is stopped later by onAddressFromZRecherche or
						// onNoAddressFound.
						setProgressBarIndeterminateVisibility(true);
						if (offlineSearchManager == null) {
							offlineSearchManager = new OfflineSearchManager(MRO_SearchAddressActivity.this,
									MRO_SearchAddressActivity.this);
						}
						if (autocompletTextSearch.length() > 0) {
							offlineSearchManager.launchZSearchForAutocomplete(autocompletTextSearch);
						}
					}
				}

			}

		});

		clearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the stored text first makes the setText call run the watcher's reset
				// branch, which restores the old idle adapter; it is then replaced by one built
				// from a fresh history read, and the task refreshes allSavedPois.
				autocompletTextSearch = "";
				myAutoCompleteFilter.setText("");
				ambiguitydataAdapter = null;
				dataAdapter = null;
				List<AddressLocation> addressList = db.getAllSavedAddressFromHistory();
				new getHistoryPoisListToCheck().execute();
				firstAdapter = new Search_Filtered_FirstListAdapter(MRO_SearchAddressActivity.this, addressList);
				list.setAdapter(firstAdapter);

				// On réaffiche le clavier
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(1, 0);

			}
		});

	}

	/**
	 * Milliseconds since the last completion request was sent; compared against
	 * DELAY_MIN_BETWEEN_REQUEST in the TextWatcher.
	 */
	private long delayBetweenRequest() {
		return System.currentTimeMillis() - lastRequestTimeMillis;
	}

	/**
	 * When dataAdapter is set and the call does not come from an empty completion answer, the
	 * string geocoded is the adapter's search string at the given position and addressInput is
	 * ignored; otherwise the passed text is used. The activity is the response callback.
	 */
	private void launchGeocodingSearch(int position, String addressInput, boolean isFromAutocompletion) {

		/*
		 * Lance le géocodage de l'adresse : celle de l'autocompletion à la position donnée si elle
		 * est affichée, sinon le texte passé en paramètre.
		 */

		APIRestAddressGeocodingRequest apiRestSearchAddressRequest = new APIRestAddressGeocodingRequest(
				isFromAutocompletion);
		String addressToSearch;
		if (dataAdapter != null && !isFromAutocompletion) {
			addressToSearch = apiRestSearchAddressRequest.getURLSpecificPart(
					dataAdapter.getAdressToSearch(position), "");
		} else {
			addressToSearch = apiRestSearchAddressRequest.getURLSpecificPart(addressInput, "");
		}

		Log.i("TAG", addressToSearch);

		apiRestSearchAddressRequest.launchRequest(addressToSearch, this);

	}

	@Override
	public void onRequestFinish(List<CompletionContent> suggestions, String fromChaine) {

		// Geocoding answers are shown only when their source string starts with the current text:
		// with "pari" current, an answer for "paris" is kept while one for "par" is dropped.
		geocodingManager.dismissDialog();
		Log.i("TAG", "searchPhrase   = " + fromChaine);
		if (suggestions != null) {
			Log.i("TAG", suggestions.toString());
			// An empty current text means the field was cleared, so any late answer is ignored and
			// the idle list stays.
			if (!(autocompletTextSearch.length() == 0)) {
				// On n'affiche que les résultats correspondant au texte saisi en cours.
				if (fromChaine.startsWith(autocompletTextSearch)) {
					displayCompletionList(suggestions);
				}
			}
		}
	}

	@Override
	public void onCompletionError(String errorText) {
		// Only closes the dialog and logs; the list keeps whatever it showed before.
		geocodingManager.dismissDialog();

		Log.v(LOG_TAG, "completion response error " + errorText);
	}

	@Override
	public void onAddressFromZRecherche(List<AddressLocation> addresses) {

		// Offline results always go into the ambiguity adapter, replacing the list content; the
		// spinner started by the TextWatcher is stopped here.
		ambiguitydataAdapter = new Search_Ambiguity_ListAdapter(ctx, addresses, autocompletTextSearch, allSavedPois);
		if (list != null) {
			list.setAdapter(ambiguitydataAdapter);
		}
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onNoAddressFound() {
		// No offline result: the spinner stops and the list keeps its current content.
		Log.i(LOG_TAG, "NO ADDRESS FOUND");
		setProgressBarIndeterminateVisibility(false);
	}

	private void displayCompletionList(List<CompletionContent> suggestions) {

		// When nothing is left, the existing completion adapter is emptied in place, which lets
		// the empty view show; no other adapter is changed.
		List<CompletionContent> filteredSuggestions = filterOnCountries(suggestions);
		if (filteredSuggestions.size() > 0) {
			dataAdapter = new Search_Filtered_ListAdapter(ctx, filteredSuggestions, autocompletTextSearch, allSavedPois);
			if (list != null) {
				list.setAdapter(dataAdapter);
			}
			setProgressBarIndeterminateVisibility(false); // enleve le loader qui tourne en haut du texte
		} else {

			if (dataAdapter != null) {
				dataAdapter.clear();
				dataAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Renvoie une copie de la liste des suggestions (aucun filtrage par pays n'est appliqué)
	 * 
	 * @param suggestions
	 * @return la liste des suggestions conservées
	 */
	protected List<CompletionContent> filterOnCountries(List<CompletionContent> suggestions) {

		// Every suggestion is kept in its original order; a new list is returned, so callers can
		// change it without touching the input.
		ArrayList<CompletionContent> resultList = new ArrayList<>();
		for (CompletionContent cc : suggestions) {
			resultList.add(cc);
		}
		return resultList;
	}

	/**
	 * Returns true only when the address has a last ", " followed by a comma-free segment. Since
	 * .+ is greedy, "Rue X, Lyon, France" matches with group 1 "France", while "Paris" does not
	 * match and returns false.
	 */
	protected boolean isInAcceptedCountries(String simpleAddress) {
		boolean found = true;

		// On crée un matcher pour déterminer si la regexp correspond à l'adresse passée en paramètre de la
		// fonction.
		Matcher matcher = countryPattern.matcher(simpleAddress);

		if (matcher.matches()) {
			// Le pays est récupéré mais n'est pas vérifié.
			@SuppressWarnings("unused")
			String country = matcher.group(1);// Index du premier groupe de parenthèses de l'expression régulière
		} else {
			Log.v(LOG_TAG, "address does not match pattern : |" + simpleAddress + "|");
			found = false;
		}
		return found;
	}

	@Override
	public void onLocationRequestCancel() {
		// The user cancelled the location request: a toast explains that no city was found and the
		// geocoding dialog is closed.
		MyToast.makeText(this, R.string.homepage_no_city_toast, Toast.LENGTH_LONG).show();

		geocodingManager.dismissDialog();
	}

	@Override
	public void onLocationRequestError() {
		geocodingManager.dismissDialog();
		MyToast.makeText(this, R.string.homepage_unvailable_geolocalize, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void noLocationFound() {
		// No geocoding match: the completion rows are removed so the empty view appears; the
		// ambiguity adapter is left as it was.
		geocodingManager.dismissDialog();

		if (dataAdapter != null) {
			dataAdapter.clear();
			dataAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void oneLocationFound(GeocodedLocation location, String addressString) {

		// Lorsque l'on a qu'un seul résultat :
		// - si l'autocompletion a renvoyé des résultats : on enregistre l'adresse dans l'historique et on
		// lance la recherche.
		// - sinon le seul résultat de geocodage est affiché dans le tableau.

		geocodingManager.dismissDialog();

		// Wraps the single match so it can be saved to history, searched or shown as one row.
		AddressLocation addressLocation = new AddressLocation(location);

		// Completion had results, so the single match is searched directly. Label example:
		// formatted address "12 Rue X", city "Lyon", country "France" gives "12 Rue X Lyon,
		// France"; with no formatted address an administrative place gives just "France" and any
		// other type gives "Lyon, France".
		if (!noResultsFromAutocompletion) {

			// On set les valeurs de la recherche.
			MyOptionsRequestManager.getInstance().setSearchAddress(new AddressLocation(location));
			MyOptionsRequestManager.getInstance().setLocationString(addressString);
			MyOptionsRequestManager.getInstance().setOrderMethod(SortType.RELEVANCY.getValue());

			// Libellé ajouté dans l'historique de recherches.
			String autocompletionOneResultChain;

			if (location.getFormattedAddress() != null) {
				autocompletionOneResultChain = String.format("%s %s, %s", location.getFormattedAddress(),
						location.getFormattedCity(), location.getCountryLabel());
			} else {
				if (location.getLocationType() == GeocodedLocationType.LOCATION_TYPE_ADMINISTRATIVE) {
					autocompletionOneResultChain = String.format("%s", location.getCountryLabel());
				} else {
					autocompletionOneResultChain = String.format("%s, %s", location.getFormattedCity(),
							location.getCountryLabel());
				}
			}

			addressToSearchAndAddToHistoy = autocompletionOneResultChain;
			// The label is saved to history and kept for launchNewActivity, which copies it into
			// the options singleton as the location string.
			historyManager.saveToHistoryWithLocation(addressLocation, autocompletionOneResultChain);

			// Puis on relance la recherche
			launchSearch(addressLocation, MyOptionsRequestManager.getInstance().getOrderMethod());
		} else {
			// Completion was empty, so the single match is offered as a one-row ambiguity list for
			// the user to confirm.
			List<AddressLocation> adresslocationList = new ArrayList<AddressLocation>();
			adresslocationList.add(addressLocation);
			Log.i("SearchAddress", "  //si on a qu'un resultat renvoyé et qu'auparavant l'autocompletion était vide");

			// Clearing dataAdapter routes the next tap to the ambiguity branch of the click
			// listener.
			dataAdapter = null;
			ambiguitydataAdapter = new Search_Ambiguity_ListAdapter(ctx, adresslocationList, autocompletTextSearch,
					allSavedPois);
			if (list != null) {
				list.setAdapter(ambiguitydataAdapter);
			}

			sendStatView("search.localisation.choose");

		}

	}

	@Override
	public void moreThanOneLocationFound(List<GeocodedLocation> locations) {
		geocodingManager.dismissDialog();

		// Lorsque l'on a plus d'un seul résultat, le résultat du géocodage
		// est présenté dans la listView de levée d'ambiguïté.
		Log.i("SearchAddress", "  //si on a plusieurs resultats lors du geocodage on lance la levée d'ambiguité");
		// dataAdapter is nulled so taps on these rows use the ambiguity branch.
		dataAdapter = null;
		ambiguitydataAdapter = new Search_Ambiguity_ListAdapter(ctx, getAddressesLocation(locations),
				autocompletTextSearch, allSavedPois);
		if (list != null) {
			list.setAdapter(ambiguitydataAdapter);
		}

		sendStatView("search.localisation.choose");

	}

	/**
	 * Converts each geocoded location one-for-one, keeping order; the logged received and kept
	 * counts are therefore always equal.
	 */
	protected List<AddressLocation> getAddressesLocation(List<GeocodedLocation> locations) {
		List<AddressLocation> pois = new ArrayList<>();
		AddressLocation addr;
		for (GeocodedLocation gl : locations) {
			addr = new AddressLocation(gl);
			pois.add(addr);
		}
		Log.v(LOG_TAG, "received " + locations.size() + " kept " + pois.size());
		return pois;
	}

	/**
	 * The intent names MRO_CustomSearchActivity but is only used as result data for setResult;
	 * district and ISO extras are added only when present, and AroundMe only when that flag is
	 * set. address must be non-null.
	 */
	private void sendResultToCustomSearchActivity(AddressLocation address) {

		// On renvoie l'information sélectionnée.
		Intent resultIntent = new Intent(getApplicationContext(), MRO_CustomSearchActivity.class);

		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			resultIntent.putExtra("AroundMe", true);

		}

		resultIntent.putExtra("location", address);

		resultIntent.putExtra("locationString", addressToSearchAndAddToHistoy);

		if (address.getDistrict() != null) {
			resultIntent.putExtra("district", address.getDistrict());
		}
		if (address.getCountryISO() != null) {
			resultIntent.putExtra("ISO", address.getCountryISO());
		}

		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Marks the search as user-picked and sets the radius, then either returns the address to the
	 * custom-search caller or opens the results screen with no restaurant list.
	 */
	public void launchSearch(AddressLocation address, String ascOrDesc) {
		isUserTypedEntryUnsureLocation = true;
		// On set les paramètres du Radius de la recherche.
		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_RADIUS);
		} else {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_CITY_RADIUS);
		}
		
		if(customSearch) {
			sendResultToCustomSearchActivity(address);
		} else {
			launchNewActivity(null, address);
		}

	}

	/**
	 * Stores the restaurant list (null when called from a pick) in the options singleton and opens
	 * the results screen. The "locationString" extra is read before the location string is
	 * overwritten with addressToSearchAndAddToHistoy at the end, so it carries the previous value.
	 */
	public void launchNewActivity(ArrayList<Restaurant> liste, GeocodedLocation geocodedAddress) {
		Intent intent = new Intent(this, MRO_ListOfResultsTabletActivity.class);

		intent.putExtra("CUSTOM_SEARCH", customSearch);
		MyOptionsRequestManager.getInstance().setCurrentSearchedRestaurants(liste);
		intent.putExtra("isSearchFromAutomaticAmbiguity", isUserTypedEntryUnsureLocation); // Information à
																							// transmettre
																							// à l'activity
																							// des résultats
		if (isUserTypedEntryUnsureLocation) {
			intent.putExtra("locationString", MyOptionsRequestManager.getInstance().getLocationString());
		}
		// A missing location type is treated as strict, the same as any non-address type.
		if (geocodedAddress.getLocationType() != null) {
			if (geocodedAddress.getLocationType() == GeocodedLocationType.LOCATION_TYPE_ADDRESS) {
				MyOptionsRequestManager.getInstance().setStrictOrNot(false);
			} else {
				MyOptionsRequestManager.getInstance().setStrictOrNot(true);
			}
		} else {
			MyOptionsRequestManager.getInstance().setStrictOrNot(true);

		}
		// On set les paramètres du Radius de la recherche.
		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_RADIUS);
		} else {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_CITY_RADIUS);
		}
		// The position passed on comes from the options singleton's search address, not from
		// geocodedAddress; if it is null the previous position stays.
		if (MyOptionsRequestManager.getInstance().getSearchAddress() != null) {
			Location myLoc = new Location("search");
			myLoc.setLatitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLatitude());
			myLoc.setLongitude(MyOptionsRequestManager.getInstance().getSearchAddress().getLongitude());
			MyOptionsRequestManager.getInstance().setMyPosition(myLoc);
		} else {
			Log.i("TAG", "SEARCH ADDRESS IS NULLLLLLL");
		}
		MyOptionsRequestManager.getInstance().setLocationString(addressToSearchAndAddToHistoy);
		startActivity(intent);
	}

	/**
	 * In custom-search mode the received list is dropped and only the geocoded address is returned
	 * to the caller.
	 */
	@Override
	public void onRestaurantsReceived( ArrayList<Restaurant> liste, String searchTerms, String centralCity, GeocodedLocation geocodedAddress) {
		hideProgress();
		
		if (!customSearch) {
			launchNewActivity(liste, geocodedAddress);
		}

		else {
			sendResultToCustomSearchActivity(new AddressLocation(geocodedAddress));
		}

	}

	/**
	 * Any exception from the dialog is ignored, and the field is always nulled so the next getter
	 * call creates a new dialog.
	 */
	public void hideProgress() {
		try {
			if (getWebServiceProgressDialog().isShowing()) {
				getWebServiceProgressDialog().dismissProgressDialog();
			}
		} catch (Exception e) {
		} finally {
			webServiceProgressDialog = null;

		}
	}

	/**
	 * Only hides the progress dialog; this screen shows no choice list for these addresses.
	 */
	@Override
	public void onDisambiguityNeeded(List<GeocodedLocation> addressesList) {
		hideProgress();
	}
	
	@Override
	public void onRestaurantRequestStarted(RestaurantRequestHelper request) {
		// Shown only when not already visible, so back-to-back requests do not stack dialogs.
		if (!getWebServiceProgressDialog().isShowing()) {
			getWebServiceProgressDialog().showProgressDialog(request);

		}

	}

	@Override
	public void onRestaurantRequestFinished() {
		hideProgress();
		
	}
	
	@Override
	public void onLocationChangedSuccess(List<Address> addresses, Location location) {
		// The position is treated as a street address, so launchNewActivity will set it
		// non-strict; distance order is forced again when around-me is on.
		locationManager.dismissDialog();
		GeocodedLocation geocodedLocation = new GeocodedLocation();
		geocodedLocation.setLocationType(GeocodedLocationType.LOCATION_TYPE_ADDRESS); 
		geocodedLocation.setLatitude(location.getLatitude());
		geocodedLocation.setLongitude(location.getLongitude());
		MyOptionsRequestManager.getInstance().setSearchAddress(new AddressLocation(geocodedLocation));
	 
		
		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			MyOptionsRequestManager.getInstance().setOrderMethod(SortType.DISTANCE.getValue());
			MyOptionsRequestManager.getInstance().setAscOrDesc(SortOrder.ASC.getValue());

		}
		Location myLoc = new Location("search");
		myLoc.setLatitude(geocodedLocation.getLatitude());
		myLoc.setLongitude(geocodedLocation.getLongitude());
		MyOptionsRequestManager.getInstance().setMyPosition(myLoc);
		String adresseComplete = "";
		try {
			if (addresses != null) {
				if (addresses.size() > 0) {
					// The label joins the first three lines of the first address. Setting it in
					// the field also runs the TextWatcher, which may send a completion request for
					// this text. Any exception here only shows a toast; the search still starts
					// below.
					adresseComplete = MRO_Utils.formatAddressLines(addresses.get(0));
					myAutoCompleteFilter.setText(adresseComplete);
					addressToSearchAndAddToHistoy = adresseComplete;
				}

			}

		} catch (Exception e) {
			MyToast.makeText(this, R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();
		}
		// On set les paramètres du Radius de la recherche.
		if (MyOptionsRequestManager.getInstance().isAroundMe()) {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_RADIUS);
		} else {
			MyOptionsRequestManager.getInstance().setSearchRadius(DEFAULT_CITY_RADIUS);
		}
		
		
		// The results screen opens directly, without launchSearch, so
		// isUserTypedEntryUnsureLocation keeps the value set by the around-me tap.
		launchNewActivity(null, geocodedLocation);
		
		// Stopping updates and dropping the listener keeps a later fix from opening the results
		// screen again.
		if (locationManager != null) {
			locationManager.stop(false);
			locationManager.setListener(null);
		}

	}
	

	@Override
	public void onLocationChangedError(List<Address> addresses, Location location) {
		// The error path still searches at the given coordinates, with no address label and the
		// text field left unchanged.
		onLocationChangedSuccess(null, location);
		
	}

	@Override
	public void onCancelLocationRequest() {
		if (locationManager != null) {
			locationManager.stop(false);
		}
		
	}

	@Override
	public void onTimeOutLocationRequest() {
		// A timeout only stops location updates; no search is started and itemClicked stays set
		// until onResume.
		locationManager.stop(false);
		
	}

	@Override
	public void onNoRestaurantsFound() {
		// Closes the progress dialog, then shows a toast that no restaurant was found; this screen
		// stays open.
		hideProgress();
		onRestaurantRequestFinished();
		MyToast.makeText(this, R.string.homepage_no_result_toast, Toast.LENGTH_LONG).show();		
	}
	
	// Tâche qui prépare la liste des adresses de l'historique à vérifier.
		private class getHistoryPoisListToCheck extends AsyncTask<Void, Void, List<String>> {

			/**
			 * Runs on the UI thread; adapters created before this point keep whatever list they
			 * were given, and only later adapters see the new one.
			 */
			@Override
			protected void onPostExecute(List<String> allPois) {
				/*
				 * On garde en mémoire dans allSavedPois l'état de l'historique, utilisé par les adapters.
				 */
				allSavedPois = allPois;
			}

			/**
			 * Runs on a background thread so the database read does not block the UI; onCreate and
			 * the clear button each start a fresh task.
			 */
			@Override
			protected List<String> doInBackground(Void... params) {
				/*
				 * On récupère depuis la base de données la liste des adresses de l'historique à vérifier.
				 */
				return db.getAllSavedAddressFromHistoryToCheck();
			}
		}
	
	
	
	
	
}
