/*
 * Drawer item with two states, each with its own title and icon resource. The activated flag picks
 * which pair the getters return, and setActivated switches it at runtime. The item travels through
 * a Parcel, written and read back field by field in one fixed order.
 */
package com.telsavel.restaurants.menu.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivatedDrawerItem implements DrawerItem {

  private boolean activated;
  private int activatedIconId;
  private int deactivatedIconId;
  private int activatedTitleId;
  private int deactivatedTitleId;

  /**
   * Arguments come icons first, then titles, which differs from the order used in the parcel.
   */
  public ActivatedDrawerItem(final Context context, final boolean activated, final int activatedIconId, final int deactivatedIconId, final int activatedTitleId, final int deactivatedTitleId) {
    this.activated = activated;
    this.activatedIconId = activatedIconId;
    this.deactivatedIconId = deactivatedIconId;
    this.activatedTitleId = activatedTitleId;
    this.deactivatedTitleId = deactivatedTitleId;
  }

  @Override public int getTitleId() {
    return activated ? activatedTitleId : deactivatedTitleId;
  }

  @Override public int getIconId() {
    return activated ? activatedIconId : deactivatedIconId;
  }

  public boolean isActivated() {
    return activated;
  }

  public void setActivated(final boolean activated) {
    this.activated = activated;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(final Parcel dest, final int flags) {
    // The flag is written as byte 1 or 0, and readFromParcel treats only 1 as true; the four ids
    // follow in an order readFromParcel must mirror exactly.
    dest.writeByte((byte) (activated ? 1 : 0));
    dest.writeInt(activatedTitleId);
    dest.writeInt(deactivatedTitleId);
    dest.writeInt(activatedIconId);
    dest.writeInt(deactivatedIconId);
  }

  private void readFromParcel(final Parcel in) {
    activated = in.readByte() == 1;
    activatedTitleId = in.readInt();
    deactivatedTitleId = in.readInt();
    activatedIconId = in.readInt();
    deactivatedIconId = in.readInt();
  }

  private ActivatedDrawerItem(final Parcel in) {
    readFromParcel(in);
  }

  /**
   * Rebuilds items from a parcel through the private constructor.
   */
  public static final Parcelable.Creator<ActivatedDrawerItem> CREATOR = new Parcelable.Creator<ActivatedDrawerItem>() {
    @Override public ActivatedDrawerItem createFromParcel(final Parcel in) {
      return new ActivatedDrawerItem(in);
    }

    @Override public ActivatedDrawerItem[] newArray(final int size) {
      return new ActivatedDrawerItem[size];
    }
  };
}
