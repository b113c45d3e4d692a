/* Stand-in for the push SDK's clock (not served here). */
package com.ad4screen.sdk.common;

import java.util.Date;

public class DateProvider {

    private static final DateProvider INSTANCE = new DateProvider();

    public static DateProvider getInstance() {
        return INSTANCE;
    }

    public Date now() {
        return new Date();
    }
}
