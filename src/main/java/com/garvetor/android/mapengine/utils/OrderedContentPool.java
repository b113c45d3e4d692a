/*
 * A ContentPool whose keys and values iterate in insertion order. Only the non-recycling
 * constructor is offered.
 */
package com.garvetor.android.mapengine.utils;

import android.content.Context;

import java.util.LinkedHashMap;

public class OrderedContentPool<K, V> extends ContentPool<K, V> {

    public OrderedContentPool(Context context, ContentCreator creator) {
        super(context, creator);
        // The ordered map replaces the one the super constructor built, while the pool is still
        // empty.
        dictionary = new LinkedHashMap<K, V>();

    }

}
