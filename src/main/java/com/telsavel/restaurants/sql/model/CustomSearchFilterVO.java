/*
 * Holds one selectable search filter entry: a title, a logo given as a resource int or a URL, a
 * tag, an ordering id, and either a price or the sale event it was built from. The three filled
 * constructors cover a plain tag filter, a price filter and a sale event filter. The sale event
 * constructor asks the MyOptionsRequestManager singleton which events are already chosen, and uses
 * the answer to set the selected flag. Instances sort by id_name through compareTo.
 */
package com.telsavel.restaurants.sql.model;

import com.telsavel.restaurants.managers.MyOptionsRequestManager;

public class CustomSearchFilterVO implements Comparable<CustomSearchFilterVO>  {

    int logo;
    String titre;
    String tag;
    String url;
    boolean selected;
    /**
     * Ordering key used by compareTo.
     */
    public int id_name;
    
    MRO_SaleEventObject eventObject;
    PricesVO price;

    public CustomSearchFilterVO( String titre, int logo, String tag, int id_name, boolean selected) {
        this.titre = titre;
        this.logo = logo;
        this.tag = tag;
        this.selected = selected;
        this.id_name = id_name;
    }
    /**
     * Leaves tag, url and id_name at their defaults (null, null, 0), so price filters built this
     * way all share order key 0.
     */
    public CustomSearchFilterVO( String titre, PricesVO price, int logo, boolean selected) {
        this.titre = titre;
        this.logo = logo;
        this.selected = selected;
        this.price = price;
    }
    
    /**
     * Takes the title, the large logo URL and the tag from the event. The entry is selected when
     * the manager's sale event list holds an event with the same code; a match at any position
     * sets selected and stops the loop. With no list, an empty list, or no match, selected stays
     * false. A null event throws before any of this runs.
     */
    public CustomSearchFilterVO( MRO_SaleEventObject pEventObject, int id_t ) {
        this.titre = pEventObject.getIhm();
        this.url = pEventObject.getLogoUrlLargeString();
        this.tag = pEventObject.getCode();

        if( MyOptionsRequestManager.getInstance().getSalesEvents() != null &&  MyOptionsRequestManager.getInstance().getSalesEvents().size() > 0) {

            for( MRO_SaleEventObject obj : MyOptionsRequestManager.getInstance().getSalesEvents() ) {
                if( pEventObject.getCode().equals( obj.getCode() ) ) {
                    this.selected = true;
                    break;
                }
            }

        } else {
            this.selected = false;

        }

        this.id_name = id_t;
        this.eventObject = pEventObject;
    }

    
    public CustomSearchFilterVO() {
        
    }

    public PricesVO getPrice() {
        return price;
    }
    public void setPrice(PricesVO price) {
        this.price = price;
    }
    public int getId_name() {
        return id_name;
    }
    public void setId_name(int id_name) {
        this.id_name = id_name;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getTitre() {
        return titre;
    }
    public void setTitre(String titre) {
        this.titre = titre;
    }
    
    public int getLogo() {
        return logo;
    }
    public void setLogo(int logo) {
        this.logo = logo;
    }
    
    public String getUrl(){
        return url;
    }
    
    public void setUrl( String url ){
        this.url = url;
    }
    
    public MRO_SaleEventObject getEventObject() {
        return eventObject;
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
        this.titre = null;
        this.tag = null;
        this.eventObject = null;
        this.price = null;
    }
    
    /**
     * Sorts ascending by id_name: ids 3 and 7 give -4, so the entry with id 3 sorts first.
     */
    @Override
    public int compareTo(CustomSearchFilterVO other) {
        return this.getId_name() - other.getId_name();
    }
}
