/* Stand-in for the push SDK's in-app display properties (not served here): the page a landing page shows. */
package com.ad4screen.sdk.model.displayformats;

public class Display {

    public String url;
}
