package com.telsavel.restaurants.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsavel.restaurants.R;

public class MapOfPoisResultsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MapOfPoisResultsFragment target;

  /**
   * Held so unbind can still reach the view to remove its listener after the fragment's field has
   * been cleared.
   */
  private View zoomInView;

  private View zoomOutView;

  private View localizeView;

  private View copyrightView;

  public MapOfPoisResultsFragment_ViewBinding(final MapOfPoisResultsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if source lacks this id; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoomIn' and method 'zoomInClicked'");
    target.zoomIn = Utils.castView(view, R.id.zoom_in, "field 'zoomIn'", ImageView.class);
    zoomInView = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type, ImageView here.
        target.zoomInClicked((ImageView) Utils.castParam(p0, "doClick", 0, "zoomInClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoomOut' and method 'zoomOutClicked'");
    target.zoomOut = Utils.castView(view, R.id.zoom_out, "field 'zoomOut'", ImageView.class);
    zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOutClicked((ImageView) Utils.castParam(p0, "doClick", 0, "zoomOutClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.localize, "field 'user_localisation' and method 'localizeClicked'");
    target.user_localisation = Utils.castView(view, R.id.localize, "field 'user_localisation'", ImageView.class);
    localizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.localizeClicked((ImageView) Utils.castParam(p0, "doClick", 0, "localizeClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.copyright, "field 'copyright' and method 'openCopyRight'");
    // Unlike the other three, this view is a FrameLayout, so both the field and the openCopyRight
    // parameter use that type.
    target.copyright = Utils.castView(view, R.id.copyright, "field 'copyright'", FrameLayout.class);
    copyrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCopyRight((FrameLayout) Utils.castParam(p0, "doClick", 0, "openCopyRight", 0));
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is nulled.
    MapOfPoisResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zoomIn = null;
    target.zoomOut = null;
    target.user_localisation = null;
    target.copyright = null;

    // Removing the listeners breaks the link from each view to the fragment, which the anonymous
    // listeners hold through the captured target.
    zoomInView.setOnClickListener(null);
    zoomInView = null;
    zoomOutView.setOnClickListener(null);
    zoomOutView = null;
    localizeView.setOnClickListener(null);
    localizeView = null;
    copyrightView.setOnClickListener(null);
    copyrightView = null;
  }
}
