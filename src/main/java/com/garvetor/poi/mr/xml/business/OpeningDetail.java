/*
 * Holds one set of opening hours as four raw strings: the start and end of lunch and of dinner.
 * Values are stored exactly as given and are never parsed or checked, so begin and end may be in
 * any format or missing.
 */
package com.garvetor.poi.mr.xml.business;

public class OpeningDetail {

    private String dinerBegin;
    private String dinerEnd;

    private String lunchBegin;
    private String lunchEnd;

    public OpeningDetail() {
    }

    /**
     * Takes lunch times before dinner times, the reverse of the order in which the fields are
     * declared.
     */
    public OpeningDetail(String lunchBegin, String lunchEnd, String dinerBegin, String dinerEnd,int index) {
        this.lunchBegin = lunchBegin;
        this.lunchEnd = lunchEnd;
        this.dinerBegin = dinerBegin;
        this.dinerEnd = dinerEnd;
    }

    public String getDinerBegin() {
        return dinerBegin;
    }

    public String getDinerEnd() {
        return dinerEnd;
    }

    public String getLunchBegin() {
        return lunchBegin;
    }

    public String getLunchEnd() {
        return lunchEnd;
    }

    public void setDinerBegin(String dinerBegin) {
        this.dinerBegin = dinerBegin;
    }

    public void setDinerEnd(String dinerEnd) {
        this.dinerEnd = dinerEnd;
    }

    public void setLunchBegin(String lunchBegin) {
        this.lunchBegin = lunchBegin;
    }

    public void setLunchEnd(String lunchEnd) {
        this.lunchEnd = lunchEnd;
    }

    /**
     * Debug text listing all four times; null values print as null.
     */
    @Override
    public String toString() {
        return "OpeningDetail{" +
                "dinerBegin='" + dinerBegin + '\'' +
                ", dinerEnd='" + dinerEnd + '\'' +
                ", lunchBegin='" + lunchBegin + '\'' +
                ", lunchEnd='" + lunchEnd + '\'' +
                '}';
    }
}
