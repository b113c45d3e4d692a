/*
 * Keeps one value per key, built by a ContentCreator the first time get asks for that key and then
 * configured with the key. When recycling is on, values dropped by remove go onto a stack, and a
 * later get for a new key reuses one of them instead of creating a fresh value. reloadContents
 * runs configuration again on every live entry. Nothing here is synchronized, and the stack stays
 * null unless recycling was requested.
 */
package com.garvetor.android.mapengine.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ContentPool<K, V> {

    /**
     * A HashMap, so iteration order is unspecified unless a subclass replaces it.
     */
    HashMap<K, V> dictionary;
    Stack<V> stack;
    boolean recycleContents;
    ContentCreator<K, V> creator;
    Context context;

    /**
     * The creator is checked only after it is stored, so a null creator throws
     * IllegalArgumentException before the map exists. Recycling stays off.
     */
    public ContentPool(Context context, ContentCreator creator) {
        this.context = context;
        this.creator = creator;
        Constraint.checkArgumentNotNull(creator, "ContentCreator");
        dictionary = new HashMap<K, V>();
    }

    public ContentPool(Context context, ContentCreator creator,
                                         boolean recycleContents) {
        this(context, creator);
        this.recycleContents = recycleContents;
        if (recycleContents) {
            this.stack = new Stack<V>();
        }
    }

    /**
     * A cache miss takes a recycled value if one is stacked, otherwise creates one. With recycling
     * on, recycleContent runs on every value about to be stored, popped or newly created, before
     * configureContent binds it to the key.
     */
    public V get(K key) {
        V content = dictionary.get(key);
        if (content == null) {
            if (recycleContents && !stack.isEmpty()) {
                content = stack.pop();
            } else {
                content = creator.createContent(context);
            }

            if (areContentRecycled()) {
                creator.recycleContent(content);
            }
            creator.configureContent(key, content);
            dictionary.put(key, content);
        }
        return content;
    }

    /**
     * Returns null for an absent key. The removed value stays owned by the caller, and may also be
     * handed out again by a later get.
     */
    public V remove(K key) {
        V content = dictionary.remove(key);

        // An absent key has no content to recycle.
        if (recycleContents && content != null) {
            stack.add(content);
        }
        return content;
    }

    /**
     * Both accessors return new lists, so changing the result does not change the pool.
     */
    public ArrayList<V> getContents() {
        return new ArrayList<V>(dictionary.values());
    }

    public ArrayList<K> getKeys() {
        return new ArrayList<K>(dictionary.keySet());
    }

    public void reloadContents() {
        for (Map.Entry<K, V> entry : dictionary.entrySet()) {
            creator.configureContent(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Only the map is emptied. Values already on the recycling stack stay there.
     */
    public void onDestroy() {
        dictionary.clear();
    }

    public interface ContentCreator<K, V> {
        V createContent(Context context);

        void configureContent(K key, V content);

        void recycleContent(V content);
    }

    public boolean areContentRecycled() {
        return recycleContents;
    }

}
