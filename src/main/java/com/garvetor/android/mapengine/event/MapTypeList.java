package com.garvetor.android.mapengine.event;

import java.util.ArrayList;

/**
 * A payload used to provide a list of all active maps when each one might be active
 * Index 0 map is the primary map
 * Further indexes denote overlays by from the bottom
 */
public class MapTypeList extends ArrayList<String> {
}
