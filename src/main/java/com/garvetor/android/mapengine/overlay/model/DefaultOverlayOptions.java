/*
 * Ready-made overlay options: a new DefaultDataSource, background -1, traffic off and a refresh
 * delay of 0. The z-index defaults to -1.
 */
package com.garvetor.android.mapengine.overlay.model;

import com.garvetor.android.mapengine.map.model.DefaultDataSource;

public class DefaultOverlayOptions extends OverlayOptions
{
    public DefaultOverlayOptions()
    {
        this(-1);
    }

    public DefaultOverlayOptions(int z)
    {
        super(new DefaultDataSource(), z, -1, false, 0);
    }
}
