/*
 * Unchecked signal that no cached ancestor tile could supply a bitmap.
 */
package com.garvetor.android.mapengine.cache;

public class NoParentBitmapFoundException extends RuntimeException {
}
