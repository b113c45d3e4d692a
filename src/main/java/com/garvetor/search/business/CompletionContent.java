/*
 * Holds one address-completion suggestion that Gson reads from the short JSON keys "cs", "rv" and
 * "hl". It can also render itself, including the nested highlight array, as readable text for
 * logging.
 */
package com.garvetor.search.business;

import com.google.gson.annotations.SerializedName;

public class CompletionContent {
    @SerializedName("cs")
    private String fullAddress;
    @SerializedName("rv")
    private String simpleAddress;
    /**
     * Jagged array of boxed values: rows may differ in length, and it stays null when "hl" is
     * absent from the JSON.
     */
    @SerializedName("hl")
    private Integer[][] highlights;

    public CompletionContent() {}

    public CompletionContent(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public CompletionContent(String fullAddress, String simpleAddress, Integer[][] highlights) {
        this.fullAddress = fullAddress;
        this.simpleAddress = simpleAddress;
        this.highlights = highlights;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public Integer[][] getHighlights() {
        return highlights;
    }

    public void setHighlights(Integer[][] highlights) {
        this.highlights = highlights;
    }

    @Override
    public String toString() {
        return "CompletionContent{" +
                "fullAddress='" + fullAddress + '\'' +
                ", simpleAddress='" + simpleAddress + '\'' +
                ", highlights=" + doubleIntegerArrayToString(highlights) +
                '}';
    }

    /**
     * Appends each value followed by ", " and then trims the trailing two characters, once per row
     * and once for the outer list. For {{1,2},{}}, row 0 gives "[[1, 2, " and is trimmed to "[[1,
     * 2", then "], " is added. Row 1 adds "[], ", and the final trim plus "]" gives "[[1, 2],
     * []]". A null array prints "null".
     */
    private String doubleIntegerArrayToString(Integer[][] integers) {
        if (integers == null) {
            return "null";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i<integers.length; i++) {
            buffer.append("[");
            for (int j = 0; j < integers[i].length; j++) {
                buffer.append(integers[i][j]).append(", ");
            }
            // remove last coma
            if (integers[i].length > 0) {
                // Trims only when the row had values; for an empty row the buffer ends in "[",
                // which must stay.
                buffer.setLength(buffer.length() - 2);
            }
            buffer.append("], ");
        }
        // remove last coma
        if (buffer.length() > 2) {
            buffer.setLength(buffer.length() - 2);
        }
        buffer.append("]");
        return buffer.toString();
    }
}
