/*
 * Drawer item holding one title and one icon resource id, both replaceable through setters and
 * carried through a Parcel as two ints, title first.
 */
package com.telsavel.restaurants.menu.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple drawer item representing a title and an icon.
 */
public class BaseDrawerItem implements DrawerItem {

  private int titleId;
  private int iconId;

  public BaseDrawerItem(final int titleId, final int iconId, Context context) {
    this.titleId = titleId;
    this.iconId = iconId;
  }

  /**
   * Used by CREATOR; reads the title then the icon, the order writeToParcel writes them.
   */
  public BaseDrawerItem(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match readFromParcel: swapping these lines would swap title and icon on the
    // receiving side.
    dest.writeInt(titleId);
    dest.writeInt(iconId);
  }

  private void readFromParcel(final Parcel in) {
    titleId = in.readInt();
    iconId = in.readInt();
  }

  @Override
  public int getTitleId() {
    return titleId;
  }

  @Override
  public int getIconId() {
    return iconId;
  }

  public void setTitle(final int titleId) {
    this.titleId = titleId;
  }

  public void setIcon(final int iconId) {
    this.iconId = iconId;
  }

  /**
   * Lets the platform recreate items and arrays of items from parcels.
   */
  public static final Parcelable.Creator<BaseDrawerItem> CREATOR
      = new Parcelable.Creator<BaseDrawerItem>() {
    public BaseDrawerItem createFromParcel(Parcel in) {
      return new BaseDrawerItem(in);
    }

    public BaseDrawerItem[] newArray(int size) {
      return new BaseDrawerItem[size];
    }
  };
}
