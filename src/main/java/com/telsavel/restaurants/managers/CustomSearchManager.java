/*
 * Fills the filter lists of the shared MyOptionsRequestManager: facilities, services, offers,
 * specialities, prices and distinctions. Entries are CustomSearchFilterVO objects built from
 * database rows or from string-array resources whose items are resource names. For resource-based
 * lists, each name is resolved at run time to a string or drawable id. Its selected flag is copied
 * from the options currently held by MyOptionsRequestManager, so calling these again rebuilds the
 * lists to match changed options. Each builder that reaches its setter replaces the whole list.
 */
package com.telsavel.restaurants.managers;

import android.content.Context;

import com.garvetor.poi.mr.enums.CookingType;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.EquipementsSubCatVO;
import com.telsavel.restaurants.sql.model.PricesVO;
import com.telsavel.restaurants.sql.model.SpecialitesVO;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchManager {
	
	/**
	 * The facilities query runs twice, once for the null check and once to iterate. Entries get
	 * zero-based indexes and start unselected. If the query returns null, the current facilities
	 * list is kept.
	 */
	public static void getEquipementsFromStaticArray() {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		int index = 0;
		if (MySQLiteHelper.getInstance().getAllFacilitiesFromDB() != null) {
			for (EquipementsSubCatVO equipementsSubCatVO : MySQLiteHelper.getInstance().getAllFacilitiesFromDB()) {
				CustomSearchFilterVO csVO = new CustomSearchFilterVO(equipementsSubCatVO.getName(), 0, equipementsSubCatVO.getPicto(), index, false);
				filterCustom.add(csVO);	
				index++;
			}			
			MyOptionsRequestManager.getInstance().setFacilities(filterCustom);
		}
	}
	
	public static void getEquipementsFromStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		String[] equipementsStringsArray = context.getResources().getStringArray(R.array.criterions);	

		// Positions start at 1, and the switch ties each position in the criterions array to one
		// option flag: 1 reservation, 2 terrace, 3 view, 4 near water, 5 garden, 6 brunch, 7
		// vegetarian, 8 parking. Positions past 8 stay unselected. Reordering the resource array
		// without updating the switch shows the wrong flags.
		int index = 1;
		for (String string : equipementsStringsArray) {	
			// getIdentifier returns 0 when no string resource has this name, and
			// context.getString(0) then throws Resources.NotFoundException.
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());	
			boolean isSelected = false;
			switch (index) {
				case 1:
					isSelected = MyOptionsRequestManager.getInstance().isReservation();
					break;
				case 2:
					isSelected = MyOptionsRequestManager.getInstance().isTerrasse();
					break;
				case 3:
					isSelected = MyOptionsRequestManager.getInstance().isView();
					break;
				case 4:
					isSelected = MyOptionsRequestManager.getInstance().isCloseToWater();
					break;	
				case 5:
					isSelected = MyOptionsRequestManager.getInstance().isGarden();
					break;
				case 6:
					isSelected = MyOptionsRequestManager.getInstance().isBrunch();
					break;
				case 7:
					isSelected = MyOptionsRequestManager.getInstance().isVegetarian();
					break;
				case 8:
					isSelected = MyOptionsRequestManager.getInstance().isParking();
					break;
			}					
			// The resolved text is the label and the raw resource name is kept as the entry's key.
			CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), 0, string, index, isSelected);
			filterCustom.add(csVO);	
			index++;
		}
		MyOptionsRequestManager.getInstance().setFacilities(filterCustom);
	}
	
	/**
	 * Same as getEquipementsFromStrings but reads criterions_new. There only positions 2 to 5 map
	 * to flags; position 1 and any position after 5 start unselected.
	 */
	public static void getEquipementsNewFromStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		String[] equipementsStringsArray = context.getResources().getStringArray(R.array.criterions_new);	

		int index = 1;
		for (String string : equipementsStringsArray) {	
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());	
			boolean isSelected = false;
			switch (index) {
				case 2:
					isSelected = MyOptionsRequestManager.getInstance().isTerrasse();
					break;
				case 3:
					isSelected = MyOptionsRequestManager.getInstance().isView();
					break;
				case 4:
					isSelected = MyOptionsRequestManager.getInstance().isCloseToWater();
					break;	
				case 5:
					isSelected = MyOptionsRequestManager.getInstance().isGarden();
					break;
			}					
			
			CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), 0, string, index, isSelected);
			filterCustom.add(csVO);	
			index++;
		}
		MyOptionsRequestManager.getInstance().setFacilities(filterCustom);
	}
	
	public static void getServicesFromStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		String[] servicesStringsArray = context.getResources().getStringArray(R.array.services);	

		// Positions start at 1: position 1 reflects parking, 2 reflects reservation, and any
		// others start unselected.
		int index = 1;
		for (String string : servicesStringsArray) {	
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());	
			boolean isSelected = false;			
			switch (index) {
				case 1:
					isSelected = MyOptionsRequestManager.getInstance().isParking();
					break;
				case 2:
					isSelected = MyOptionsRequestManager.getInstance().isReservation();
					break;
			}						
			CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), 0, string, index, isSelected);
			filterCustom.add(csVO);		
			index++;
		}		
		MyOptionsRequestManager.getInstance().setServices(filterCustom);
	}
	
	public static void getOffersFromsStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		String[] offersStringsArray = context.getResources().getStringArray(R.array.offers);	

		int index = 1;
		for (String string : offersStringsArray) {
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());		
			boolean isSelected = false;	

			// Positions start at 1: 1 all offers, 2 special menu, 3 discount menu, 4 treat.
			switch (index) {
				case 1:
					isSelected =  MyOptionsRequestManager.getInstance().isAllOffers();
					break;
				case 2:
					isSelected = MyOptionsRequestManager.getInstance().isOfferMenuSpecial();							
					break;
				case 3:
					isSelected = MyOptionsRequestManager.getInstance().isOfferMenuDiscount();
					break;
				case 4:
					isSelected = MyOptionsRequestManager.getInstance().isOfferTreat();
					break;				
			}				
			CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), 0, string, index, isSelected);

			filterCustom.add(csVO);
			index++;
		}			
		
		// With the all-offers flag set, every entry ends selected regardless of its own flag. For
		// example, with allOffers true and offerTreat false, position 4 is still selected.
		if (MyOptionsRequestManager.getInstance().isAllOffers()) {
			for (CustomSearchFilterVO customSearchFilterVO : filterCustom) {
				customSearchFilterVO.setSelected(true);
			}
		}
		MyOptionsRequestManager.getInstance().setOffers(filterCustom);	
	}	
	
	/**
	 * Unlike the resource-based builders, the index passed is the speciality's group id, and the
	 * name serves as both label and key. A null list leaves the current specialities untouched.
	 */
	public static void getSpecialitesFromDB() {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		List<SpecialitesVO> specialitesVOList = MySQLiteHelper.getInstance().getAllSpecialitiesFromDB();
		
		if (specialitesVOList != null) {
			for (SpecialitesVO specialitesVO : specialitesVOList) {		
				CustomSearchFilterVO csVO = new CustomSearchFilterVO(specialitesVO.getSpecialite_name(), 0, specialitesVO.getSpecialite_name(), specialitesVO.getGroup_id(), false);
				filterCustom.add(csVO);
			}	
			MyOptionsRequestManager.getInstance().setSpecialites(filterCustom);
		}
	}
	
	public static void getSpecialitesFromStrings(final Context context) {
		ArrayList<CookingType> specialitesList = MyOptionsRequestManager.getInstance().getSelectedCookingTypeArray();
		// This count must match the cooking_type_typeN and cooking_type_typeN_key string
		// resources. N runs from 1 to 26, and the list position is N-1.
		int nbStringArrayContent = 26;
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		
		// Init
		for (int i = 0; i < nbStringArrayContent; i++) {		
			String specialite = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d" , (i+1)), "string", context.getPackageName()));
			String keySpecialite = String.format("cooking_type_type%d" , (i+1));
			CustomSearchFilterVO csVO = new CustomSearchFilterVO(specialite, 0, keySpecialite, i, false);
			filterCustom.add(csVO);
		}
		
		// Selection
		if (specialitesList != null) {
			for (CookingType cookingType : specialitesList) {
				String specialiteToCheck = cookingType.getValue();
				
				for (int i = 0; i < nbStringArrayContent; i++) {		
					// The key resource is resolved again for every selected cooking type, giving
					// 26 lookups per type in the worst case.
					String specialiteMRKey =  context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d_key" , (i+1)), "string", context.getPackageName()));
					
					// The match uses contains, so any key that includes the cooking type's value
					// as a substring counts. The first match in resource order wins. A type with
					// no match selects nothing.
					if (specialiteMRKey.contains(specialiteToCheck)) {
						filterCustom.get(i).setSelected(true);
						break;
					}					
				}
			}				
		}
		MyOptionsRequestManager.getInstance().setSpecialites(filterCustom);
	}	
	
	public static void getPricesFromDB(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		List<PricesVO> pricesVOList = MySQLiteHelper.getInstance().getAllPricesFromDB(context);
		if (pricesVOList != null) {
			int index = 1;
			for (PricesVO pricesVO : pricesVOList) {
				// The drawable is found by position, so the Nth price row gets pic_filter_prix_N,
				// or 0 if there is none. Unlike the other database builders, a null list still
				// sets an empty prices list.
				int pictoId = context.getResources().getIdentifier("pic_filter_prix_" + index, "drawable", context.getPackageName());
				CustomSearchFilterVO csVO = new CustomSearchFilterVO(pricesVO.getName(), pricesVO, pictoId, false);
				filterCustom.add(csVO);	
				index++;
			}
		}	
		MyOptionsRequestManager.getInstance().setPrices(filterCustom);
	}
	
	public static void getPricesFromStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		ArrayList<String> prices = MyOptionsRequestManager.getInstance().getSelectedPricesStrings();
		String[] prixStringsArray = context.getResources().getStringArray(R.array.prices);	

		int index = 0;
		for (String string : prixStringsArray) {	
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());		
			// index starts at 0 here, so the suffix adds one, and the first entry uses
			// pic_filter_prix_1.
			int pictoId = context.getResources().getIdentifier("pic_filter_prix_" + (index+1), "drawable", context.getPackageName());	

			boolean isSelected = false;	
			if (prices != null) {
				// An entry is selected when any saved price string equals its resource name,
				// ignoring case. The loop stops at the first match, so the else branch only resets
				// a value that is still false.
				for (String price : prices) {
					if (price.equalsIgnoreCase(string)) {
						isSelected = true;
						break;				
					} else {
						isSelected = false;
					}
				}
			}

			CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), pictoId, string, index, isSelected);
			filterCustom.add(csVO);
			index++;
		}		
		MyOptionsRequestManager.getInstance().setPrices(filterCustom);
	}	
	
	public static void getDistinctionsFromStrings(final Context context) {
		ArrayList<CustomSearchFilterVO> filterCustom = new ArrayList<CustomSearchFilterVO>();		
		String [] restaurantTypesImages = context.getResources().getStringArray(R.array.restaurantTypesIcons);
		String[] distinctionsStringsArray = context.getResources().getStringArray(R.array.restaurantTypes);

		int index = 0;
		for (String string : distinctionsStringsArray) {		
			final int currentIndex = index;
			int resId = context.getResources().getIdentifier(string, "string", context.getPackageName());
			// Icons are read at the type position, so the icon array needs at least as many items
			// as the type array, or this throws ArrayIndexOutOfBoundsException.
			int pictoId = context.getResources().getIdentifier(restaurantTypesImages[currentIndex], "drawable", context.getApplicationInfo().packageName);
			// The type at the icon array's last position takes its selected flag from
			// isMichelinRouge alone.
			if (index == restaurantTypesImages.length - 1) {
				CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), pictoId, string, index, MyOptionsRequestManager.getInstance().isMichelinRouge());
				filterCustom.add(csVO);					
			} else {
				boolean isSelected = false;
				
				// A star entry is selected when the saved stars string contains its digit. For
				// example, "13" selects one and three stars but not two.
				String selectedTab = MyOptionsRequestManager.getInstance().getMichelinStars();
				if (selectedTab != null) {
					if (string.equalsIgnoreCase("restaurants_type_1star")) {
						isSelected = selectedTab.contains("1");
					} else  if (string.equalsIgnoreCase("restaurants_type_2stars")) {
						isSelected = selectedTab.contains("2");
					} else  if (string.equalsIgnoreCase("restaurants_type_3stars")) {
						isSelected = selectedTab.contains("3");
					} 						
				}
				// The bib and plate checks run after the star checks and set the flag for their
				// own names.
				if (string.equalsIgnoreCase("restaurants_type_bib_fond_of_food")) {
					isSelected = MyOptionsRequestManager.getInstance().isBibGourmand();
				} 
				if (string.equalsIgnoreCase("restaurants_type_plate")) {
					isSelected = MyOptionsRequestManager.getInstance().isPlate();
				} 
				CustomSearchFilterVO csVO = new CustomSearchFilterVO(context.getString(resId), pictoId, string, index, isSelected);
				filterCustom.add(csVO);				
			}
			index++;
		}	
		// With the red-guide flag set, every distinction ends selected, whatever its flag was set
		// to above.
		if (MyOptionsRequestManager.getInstance().isMichelinRouge()) {
			for (CustomSearchFilterVO customSearchFilterVO : filterCustom) {
				customSearchFilterVO.setSelected(true);
			}
		}
		MyOptionsRequestManager.getInstance().setDistinctions(filterCustom);
	}
}
