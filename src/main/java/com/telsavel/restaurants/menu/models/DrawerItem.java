package com.telsavel.restaurants.menu.models;

import android.os.Parcelable;

/**
 * An item that can be displayed inside of the navigation drawer.
 */
public interface DrawerItem extends Parcelable {

  /**
   * Both getters return resource ids, not resolved strings or drawables.
   */
  int getIconId();

  int getTitleId();

}
