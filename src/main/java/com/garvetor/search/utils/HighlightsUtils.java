/*
 * Finds up to two case-insensitive, literal occurrences of one string in another and reports each
 * as a start offset plus a length, returning null when either input is null or nothing matches.
 */
package com.garvetor.search.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightsUtils {
    public static final int RANGE_SIZE = 2;

    @Deprecated
    public static Integer[][] getHighlightsForString(String instance, String applied) {
        Integer[][] highlights;
        if (applied == null || instance == null) {
            highlights = null;
        } else {
            // A single match leaves the second row null.
            highlights = new Integer[2][];
            // Quoting makes the search text literal, so characters such as dots are not treated as
            // regex syntax.
            Matcher matcher = Pattern.compile(Pattern.quote(applied.toLowerCase())).matcher(instance.toLowerCase());
            int i = 0;
            while (matcher.find() && i < 2) {
                // Each range holds the match start offset and the match length
                Integer[] range = new Integer[2];
                range[0] = matcher.start();
                range[1] = matcher.end() - range[0].intValue();
                Integer[] pair = range;
                int i2 = i + 1;
                highlights[i] = new Integer[2];
                highlights[i][0] = pair[0];
                highlights[i][1] = pair[1];
                i = i2;
            }
            if (highlights[0] == null) {
                highlights = null;
            }
        }
        return highlights;
    }
}
