/*
 * Has no fields, so the arrival of an instance is its only content.
 */
package com.garvetor.android.mapengine.event;

public class RegionWillChangeEvent {

}
