/*
 * Picks the four cooking types to suggest on the home page search, and keeps per-type search
 * counts between launches. The counts live as a JSON object of key string to integer in the
 * "HomePageData" shared preferences; increaseCookingTypeSearched adds to them and
 * getLastSearchFromSavedData reads them back sorted highest first. That read first rebuilds the
 * full cooking-type map and the two fixed top lists into instance fields, which the private
 * pickers then read, so they only work after it has run. With no history it returns defaults; with
 * history it maps the top keys back to types and fills up to four from the top list for the device
 * country.
 */
package com.telsavel.restaurants.online.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HP_WantToSearchHelper {

    /**
     * Cap on suggestions: every picker stops adding once its count reaches this value, and
     * completion indexes the top lists at positions 0 to 3, so each of them needs at least this
     * many entries.
     */
    private static final int NB_COOKING_TYPE_TO_DISPLAY = 4;

    /**
     * Created lazily on the first getInstance call and reused afterwards; the shared instance also
     * keeps the fields below between calls.
     */
    private static HP_WantToSearchHelper mInstance = null;

    /**
     * Every cooking type, ordered by getId_name through MyNameComp, mapped to its localized key
     * string, which is the same string used as a count key in preferences.
     */
    private Map<CustomSearchFilterVO, String> cookingTypes;
    private ArrayList<CustomSearchFilterVO> topFrenchCookingTypes;
    private ArrayList<CustomSearchFilterVO> topDeutshCookingTypes;

    public static HP_WantToSearchHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HP_WantToSearchHelper();
        }
        return mInstance;
    }

    /**
     * Fonction pour recuperer les 4 dernieres mots cles utilises :
     * Si aucun historique, on recupere les top car de la langue
     * @param context
     */
    public ArrayList<CustomSearchFilterVO> getLastSearchFromSavedData(Context context) {
        // The three fields are rebuilt on every call before any picker runs, because
        // getDefaultCookingTypes, completeListWithPreferedCookingTypes and
        // getLastMostPopularCookingType read them instead of taking them as arguments.
        cookingTypes = getAllCookingTypes(context);
        topDeutshCookingTypes = getDeutchTopCookingTypes(context);
        topFrenchCookingTypes = getFrenchTopCookingTypes(context);
        ArrayList<CustomSearchFilterVO> cookings;
        Map<String, Integer> lastCookingTypesSorted = loadMap(context);
        // loadMap returns an empty map, not null, when nothing is stored or parsing fails, so the
        // size check is what sends a first launch to the defaults.
        if(lastCookingTypesSorted != null && lastCookingTypesSorted.size() > 0) {
            cookings = getLastMostPopularCookingType(lastCookingTypesSorted);
            // Fewer than four come back when the history holds fewer types, or holds keys with no
            // match in cookingTypes. For example, two stored counts give two types, and then two
            // entries from the country top list are added.
            if(cookings.size() < NB_COOKING_TYPE_TO_DISPLAY){
                cookings = completeListWithPreferedCookingTypes(context,cookings,lastCookingTypesSorted);
            }

        } else { //first time , check default cooking types (top 4)
            cookings = getDefaultCookingTypes(context);
        }
        return cookings;
    }

    /**
     * For a German default locale this copies the first four German top entries in list order. For
     * any other locale it takes the first four keys of the TreeMap, which are the four lowest
     * getId_name values, since the map is sorted by that id.
     */
    private ArrayList<CustomSearchFilterVO> getDefaultCookingTypes(Context context) {
        ArrayList<CustomSearchFilterVO> defaultArray = new ArrayList<>(NB_COOKING_TYPE_TO_DISPLAY);
        int size=0;
            // Only the alpha-3 country of the default locale decides the branch: "DEU" picks the
            // German list, and everything else takes the other branch.
            boolean isDeutch = Locale.getDefault().getISO3Country().equals("DEU");
            if (isDeutch) {
                for (CustomSearchFilterVO top : topDeutshCookingTypes) {
                    defaultArray.add(top);
                    size++;
                    if (size == NB_COOKING_TYPE_TO_DISPLAY) {
                        break;
                    }
                }
            } else {
                for (CustomSearchFilterVO type : cookingTypes.keySet()) {
                    defaultArray.add(type);
                    size++;
                    if (size == NB_COOKING_TYPE_TO_DISPLAY) {
                        break;
                    }
                }
            }
        return defaultArray;
    }

    /**
     * Appends to lastCookingTypes in place and returns the same list. It walks positions 0 to 3 of
     * the country top list, skips any type whose id is already present, and stops once the list
     * holds four. Example: the list holds ids 0 and 5 and the French top ids are 0, 1, 2, 3; id 0
     * is skipped, 1 and 2 are added, and the loop breaks at size four.
     */
    private ArrayList<CustomSearchFilterVO> completeListWithPreferedCookingTypes(Context context,
                                                                   ArrayList<CustomSearchFilterVO> lastCookingTypes,
                                                                   Map<String, Integer> lastCookingTypesSorted) {
        int size = lastCookingTypes.size();
            boolean isDeutch = Locale.getDefault().getISO3Country().equals("DEU");
            if (isDeutch) { // if size < 4, we complete with top deutsh
                for (int i = 0; i < NB_COOKING_TYPE_TO_DISPLAY; i++) {
                    if (!checkIfIsAllreadyInArray(context, lastCookingTypes, topDeutshCookingTypes.get(i).getId_name())) {
                        lastCookingTypes.add(topDeutshCookingTypes.get(i));
                        size++;
                        if (size == NB_COOKING_TYPE_TO_DISPLAY) {
                            break;
                        }
                    }
                }
            } else { // if size < 4, we complete with top french
                for (int i = 0; i < NB_COOKING_TYPE_TO_DISPLAY; i++) {
                    if (!checkIfIsAllreadyInArray(context, lastCookingTypes, topFrenchCookingTypes.get(i).getId_name())) {
                        lastCookingTypes.add(topFrenchCookingTypes.get(i));
                        size++;
                        if (size == NB_COOKING_TYPE_TO_DISPLAY) {
                            break;
                        }
                    }
                }
            }
        return lastCookingTypes;
    }



    private CustomSearchFilterVO getValueFromKeyInArray(Context context, ArrayList<CustomSearchFilterVO> arrayList, String value) {
        for (CustomSearchFilterVO type : arrayList) {
            if (context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d_key", type.getId_name()), "string", context.getPackageName())).equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Reverse lookup: scans keys in the map's iteration order and returns the first whose value
     * equals the argument, or null when none does. Over cookingTypes this turns a stored count key
     * back into its cooking type, at a cost linear in the 26 entries.
     */
    public static Object getValueFromKey(Map mapOfWords, Object value) {
        for (Object key: mapOfWords.keySet()) {
            if (mapOfWords.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Matches on getId_name alone, so two distinct objects for the same type count as duplicates;
     * the context argument is not read.
     */
    private boolean checkIfIsAllreadyInArray(Context context, ArrayList<CustomSearchFilterVO> finalArray, int idToLook) {
        for (CustomSearchFilterVO type : finalArray) {
            if(type.getId_name()==idToLook){
                return true;
            }
        }
        return false;
    }

    /**
     * Keys arrive sorted by count, highest first, so the first four keys are the most searched. A
     * stored key with no match in the cooking map is skipped.
     */
    private ArrayList<CustomSearchFilterVO> getLastMostPopularCookingType(Map<String, Integer> lastCookingTypesSorted) {
        ArrayList<CustomSearchFilterVO> finalArray = new ArrayList<>(NB_COOKING_TYPE_TO_DISPLAY);
            int size = 0;
            for (String key : lastCookingTypesSorted.keySet()) {
                // The cast holds because the keys of cookingTypes are CustomSearchFilterVO; null
                // means no entry of cookingTypes has this stored string as its value.
                CustomSearchFilterVO found = (CustomSearchFilterVO)getValueFromKey(cookingTypes, key);
                if (found == null) {
                    continue;
                }
                finalArray.add(found);
                size++;
                if(size == NB_COOKING_TYPE_TO_DISPLAY || size > lastCookingTypesSorted.size()){
                    break;
                }
            }
        return finalArray;
    }

    /**
     * Loads the current counts, adds one per selected type and writes the whole map back, so a
     * type that appears twice in the selection is counted twice. The key is the localized string
     * of resource cooking_type_type(N+1)_key for getId_name N, the same plus-one numbering
     * getAllCookingTypes uses; for example, id 2 counts under cooking_type_type3_key.
     */
    public void increaseCookingTypeSearched(Context context, ArrayList<CustomSearchFilterVO> selectedCookingTypesVO) {
            Map<String, Integer> lastCookingTypesSorted = loadMap(context);
            for (CustomSearchFilterVO cooking: selectedCookingTypesVO){
                String currentKey = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d_key",cooking.getId_name()+1), "string", context
                        .getPackageName()));
                // A key not yet stored starts at 1; an existing one is incremented.
                if(lastCookingTypesSorted.get(currentKey) != null){
                    lastCookingTypesSorted.put(currentKey, lastCookingTypesSorted.get(currentKey)+1);
                } else {
                    lastCookingTypesSorted.put(currentKey,1);
                }
            }
        saveMap(context,lastCookingTypesSorted);
    }

    /**
     * Serializes the map through JSONObject and overwrites the single preferences entry. The
     * remove is committed first, then the new string is put and committed, and both commits are
     * synchronous writes. If the preferences come back null, nothing is saved.
     */
    private void saveMap(Context context, Map<String, Integer> inputMap){
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("HomePageData", Context.MODE_PRIVATE);
        if (sharedPref != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("Last_cooking_type_search").commit();
            editor.putString("Last_cooking_type_search", jsonString);
            editor.commit();
        }
    }
    /**
     * Reads the stored JSON, falling back to an empty object "{}" when the key is absent, copies
     * each entry into a HashMap and returns it sorted by count, highest first.
     */
    private Map<String, Integer> loadMap(Context context){
        Map<String, Integer> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = context.getApplicationContext().getSharedPreferences("HomePageData", Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                String jsonString = pSharedPref.getString("Last_cooking_type_search", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    // Each value is cast to Integer. A value parsed as another type throws, the
                    // catch below logs it, and the entries read so far are still returned, sorted.
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // sortByValue gives a LinkedHashMap, whose iteration order is what
        // getLastMostPopularCookingType relies on to try the highest counts first.
        return sortByValue(outputMap);
    }

    /////
    ///// GET ALL COOKING TYPE
    /////
    public Map<CustomSearchFilterVO, String> getAllCookingTypes(Context context) {
        // The comparator keeps the TreeMap in getId_name order, which is what makes
        // getDefaultCookingTypes take the lowest ids first.
        Comparator<CustomSearchFilterVO> myNameComp = new MyNameComp();
        Map<CustomSearchFilterVO, String> cookingMap = new TreeMap<CustomSearchFilterVO, String>(myNameComp);

        // Builds 26 entries: loop index i reads resources cooking_type_type(i+1) and
        // cooking_type_type(i+1)_key, so resource numbers run 1 to 26 while i runs 0 to 25. The
        // stored value is the localized key string that count keys are compared against.
        for (int i=0;i < 26;i++){
            String cookingType = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d", i+1), "string", context
                    .getPackageName()));
            String cookingTypeKey = String.format("cooking_type_type%d_key",i+1);
            cookingMap.put(new CustomSearchFilterVO(cookingType,0,cookingTypeKey,i,false),context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d_key",i+1), "string", context
                    .getPackageName())));
        }
        return cookingMap;
    }

    ///// Display top cooking types
    public ArrayList<CustomSearchFilterVO> getDeutchTopCookingTypes(Context context) {
        ArrayList<CustomSearchFilterVO> deutchTop = new ArrayList<>();

        String cooking3 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",3), "string", context
                .getPackageName()));
        String cookingTypeKey3 = String.format("cooking_type_type%d_key",3);
        deutchTop.add(new CustomSearchFilterVO(cooking3,0,cookingTypeKey3,2,false));

        String cooking9 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",9), "string", context
                .getPackageName()));
        String cookingTypeKey9 = String.format("cooking_type_type%d_key",9);
        deutchTop.add(new CustomSearchFilterVO(cooking9,0,cookingTypeKey9,8,false));

        String cooking1 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",1), "string", context
                .getPackageName()));
        String cookingTypeKey1 = String.format("cooking_type_type%d_key",1);
        deutchTop.add(new CustomSearchFilterVO(cooking1,0,cookingTypeKey1,0,false));

        String cooking27 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",27), "string", context
                .getPackageName()));
        String cookingTypeKey27 = String.format("cooking_type_type%d_key",27);
        deutchTop.add(new CustomSearchFilterVO(cooking27,0,cookingTypeKey27,26,false));
        return deutchTop;
    }

    /**
     * Fixed French list of resources 1 to 4 in order, built with indices 0 to 3, the same
     * numbering as the first four entries of getAllCookingTypes.
     */
    public ArrayList<CustomSearchFilterVO> getFrenchTopCookingTypes(Context context) {
        ArrayList<CustomSearchFilterVO> frenchTop = new ArrayList<>();

        String cooking1 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",1), "string", context
                .getPackageName()));
        String cookingTypeKey1 = String.format("cooking_type_type%d_key",1);
        frenchTop.add(new CustomSearchFilterVO(cooking1,0,cookingTypeKey1,0,false));

        String cooking2 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",2), "string", context
                .getPackageName()));
        String cookingTypeKey2 = String.format("cooking_type_type%d_key",2);
        frenchTop.add(new CustomSearchFilterVO(cooking2,0,cookingTypeKey2,1,false));

        String cooking3 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",3), "string", context
                .getPackageName()));
        String cookingTypeKey3 = String.format("cooking_type_type%d_key",3);
        frenchTop.add(new CustomSearchFilterVO(cooking3,0,cookingTypeKey3,2,false));

        String cooking4 = context.getString(context.getResources().getIdentifier(String.format("cooking_type_type%d",4), "string", context
                .getPackageName()));
        String cookingTypeKey4 = String.format("cooking_type_type%d_key",4);
        frenchTop.add(new CustomSearchFilterVO(cooking4,0,cookingTypeKey4,3,false));

        return frenchTop;
    }


    /**
     * Sorts the entries by value in descending order and copies them into a LinkedHashMap, so that
     * order survives iteration. Collections.sort is stable, so equal values keep the input map's
     * order. Example: {a=1, b=5, c=3} becomes {b=5, c=3, a=1}.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue( final Map<K, V> mapToSort )
    {
        List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>( mapToSort.entrySet() );

        Collections.sort( entries, new Comparator<Map.Entry<K, V>>()
        {
            @Override
            public int compare(final Map.Entry<K, V> entry1, final Map.Entry<K, V> entry2 )
            {
                return entry2.getValue().compareTo( entry1.getValue() ); //put bigger 1st
            }
        } );

        Map<K, V> sortedMap = new LinkedHashMap<K, V>();

        for( Map.Entry<K, V> entry : entries ) {
            sortedMap.put( entry.getKey(), entry.getValue() );
        }

        return sortedMap;
    }


    //to compare the map which contains our keys
    class MyNameComp implements Comparator<CustomSearchFilterVO>
    {
        /**
         * Orders by the difference of getId_name values; two objects with equal ids compare as the
         * same TreeMap key, so only one of them is kept.
         */
        public int compare(CustomSearchFilterVO k1, CustomSearchFilterVO k2) { return k1.getId_name() - k2.getId_name(); }
    }
}
