/*
 * Plain model for a menu row: title and icon resource ids fixed at construction plus a mutable
 * checked flag, unrelated to android.view.MenuItem.
 */
package com.telsavel.restaurants.menu.models;

public class MenuItem {
  private boolean isChecked;
  private int idTitle;
  private int idIcon;

  public MenuItem(final int idTitle, final int idIcon, final boolean isChecked) {
    this(idTitle, idIcon);
    this.isChecked = isChecked;
  }

  /**
   * Leaves the item unchecked.
   */
  public MenuItem(final int idTitle, final int idIcon) {
    this.idTitle = idTitle;
    this.idIcon = idIcon;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(final boolean checked) {
    isChecked = checked;
  }

  public int getIdTitle() {
    return idTitle;
  }

  public int getIdIcon() {
    return idIcon;
  }

}
