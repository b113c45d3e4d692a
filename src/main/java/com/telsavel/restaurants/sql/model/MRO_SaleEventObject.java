/*
 * Models a sale event read either from a 12-element JSON array or from a 12-column database
 * cursor. It keeps the code, display label, active flag, start and end dates, description and five
 * image URLs. The two sources store dates differently: the array carries yyyy-MM-dd strings parsed
 * by dateFromString, while the cursor carries millisecond counts as text. Input of the wrong size,
 * or a JSON read error, leaves active false and the remaining fields unset instead of throwing.
 * isCurrentlyActive combines the active flag with the date window.
 */
package com.telsavel.restaurants.sql.model;

import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class MRO_SaleEventObject {

    private static final String TAG = "SaleEvent";

    private String code;
    private String language;
    private String ihm;
    private boolean active;
    private Date startDate;
    private Date endDate;
    private String description;
    private String logoUrlLargeString;
    private String url480;
    private String url768;
    private String url1080;
    private String url1440;

    /**
     * Reads fields by fixed position: 0 language, 1 code, 2 ihm, 3 active flag, 4 and 5 dates, 6
     * description, 7 large logo URL, 8 to 11 the sized URLs. An array of any other length is
     * rejected.
     */
    public MRO_SaleEventObject(JSONArray array){
        if ((array == null) || (array.length() != 12)){
            Log.e(TAG, "Wrong input format");
            this.active = false;
            return;
        }

        try {
            this.language = array.getString(0);
            this.code = array.getString(1);
            this.ihm = array.getString(2);
            // Only the integer 1 counts as active, so "0" or "2" both give false. A non-numeric
            // value throws NumberFormatException out of the constructor.
            this.active = Integer.parseInt(array.getString(3)) == 1;
            this.startDate = dateFromString(array.getString(4));
            this.endDate = dateFromString(array.getString(5));
            this.description = array.getString(6);
            this.logoUrlLargeString = array.getString(7);
            this.url480 = array.getString(8);
            this.url768 = array.getString(9);
            this.url1080 = array.getString(10);
            this.url1440 = array.getString(11);
        } catch (JSONException e) {
            Log.e(TAG, "Wrong input format");
            this.active = false;
        }

    }



    /**
     * Requires exactly 12 columns and looks each one up by name, so the column order does not
     * matter.
     */
    public MRO_SaleEventObject( Cursor cursor ) {
        if ((cursor == null) || (cursor.getColumnCount() != 12)){
            Log.e(TAG, "Wrong input format");
            this.active = false;
            return;
        }
        this.language = cursor.getString( cursor.getColumnIndex( "language" ) );
        this.code = cursor.getString( cursor.getColumnIndex( "code" ) );
        this.ihm = cursor.getString( cursor.getColumnIndex( "ihm" ) );
        this.active = Integer.parseInt( cursor.getString( cursor.getColumnIndex( "active" ) ) ) == 1;
        // Dates are stored as epoch milliseconds in text form, so "86400000" becomes one day after
        // the epoch; the yyyy-MM-dd pattern used for JSON is not applied here.
        this.startDate = new Date( Long.parseLong( cursor.getString( cursor.getColumnIndex( "startDate" ) ) ) );
        this.endDate = new Date( Long.parseLong( cursor.getString( cursor.getColumnIndex( "endDate" ) ) ) );
        this.description = cursor.getString( cursor.getColumnIndex( "description" ) );
        this.logoUrlLargeString = cursor.getString( cursor.getColumnIndex( "logoUrlLargeString" ) );
        this.url480 = cursor.getString( cursor.getColumnIndex( "url480" ) );
        this.url768 = cursor.getString( cursor.getColumnIndex( "url768" ) );
        this.url1080 = cursor.getString( cursor.getColumnIndex( "url1080" ) );
        this.url1440 = cursor.getString( cursor.getColumnIndex( "url1440" ) );
    }



    /**
     * Parses yyyy-MM-dd in the default time zone, giving midnight at the start of that day. Null
     * input or a parse failure returns null. A new formatter is created on each call.
     */
    private Date dateFromString(String in){
        if (in == null){
            return null;
        }
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
        Date retDate = null;
        try {
            retDate = dateParser.parse(in);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retDate;
    }

    /**
     * Returns true only when active is set, both dates exist, and the current time lies strictly
     * between them. Because JSON dates parse to midnight, the end day itself already falls outside
     * the window, while the start day falls inside it.
     */
    public boolean isCurrentlyActive(){
        if (!isActive()){
            return false;
        }
        if ((startDate == null) || (endDate == null)){
            return false;
        }
        Date now = new Date();

        if ((now.compareTo(startDate) > 0) && (now.compareTo(endDate) < 0)){
            return true;
        }

        return false;
    }

    public String getLanguage(){
        return language;
    }

    public String getCode(){
        return code;
    }
    public String getIhm() {
        return ihm;
    }
    public boolean isActive() {
        return active;
    }
    public Date getStartDate() {
        return startDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public String getDescription() {
        return description;
    }
    public String getLogoUrlLargeString() {
        return logoUrlLargeString;
    }
    
    

    public String getUrl480() {
        return url480;
    }



    public void setUrl480(String url480) {
        this.url480 = url480;
    }



    public String getUrl768() {
        return url768;
    }



    public void setUrl768(String url768) {
        this.url768 = url768;
    }



    public String getUrl1080() {
        return url1080;
    }



    public void setUrl1080(String url1080) {
        this.url1080 = url1080;
    }



    public String getUrl1440() {
        return url1440;
    }



    public void setUrl1440(String url1440) {
        this.url1440 = url1440;
    }
}
