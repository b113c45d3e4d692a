/*
 * Thin subclass of Volley's NetworkImageView that only forwards the three standard view
 * constructors, so it can be declared in layouts and built from code.
 */
package com.garvetor.nf.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class MTPNetworkImageView extends NetworkImageView {

    public MTPNetworkImageView(Context context) {
        super(context);
    }

    public MTPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
