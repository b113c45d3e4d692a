/* Stand-in for the push SDK's web view (not served here): a plain WebView. */
package com.ad4screen.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class A4SWebView extends WebView {

    public A4SWebView(Context context) {
        super(context);
    }

    public A4SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
