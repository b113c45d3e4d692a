/*
 * Sorts overlays in ascending order of their options' z-index. For example, -1 sorts before 3, so
 * lower values come first.
 */
package com.garvetor.android.mapengine.overlay.model;

import com.garvetor.android.mapengine.overlay.Overlay;

import java.util.Comparator;

public class OverlayZIndexComparator implements Comparator<Overlay>
{
    @Override
    public int compare(Overlay overlayA, Overlay overlayB)
    {
        return overlayA.getOptions().getZIndex() - overlayB.getOptions().getZIndex();
    }
}
