/*
 * Binds four views of the map activity's layout to fields on the activity and routes their clicks
 * to the activity's handler methods, using ButterKnife's helpers. The constructor finds each view
 * by id under the source view, casts it into the matching field, keeps it in a private field and
 * installs a debouncing click listener that casts the clicked view back to its type before calling
 * the handler. unbind reverses all of this and may run only once per binding, since it clears the
 * target and throws on a second call.
 */
package com.telsavel.restaurants;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MRO_PoiDataSheetMapActivity_ViewBinding implements Unbinder {
  private MRO_PoiDataSheetMapActivity target;

  private View view2131297148;

  private View view2131297149;

  private View view2131296667;

  private View view2131296432;

  public MRO_PoiDataSheetMapActivity_ViewBinding(MRO_PoiDataSheetMapActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MRO_PoiDataSheetMapActivity_ViewBinding(final MRO_PoiDataSheetMapActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string only feeds that error
    // message.
    view = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoomIn' and method 'zoomInClicked'");
    target.zoomIn = Utils.castView(view, R.id.zoom_in, "field 'zoomIn'", ImageView.class);
    // Kept so unbind can detach this listener later.
    view2131297148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomInClicked((ImageView) Utils.castParam(p0, "doClick", 0, "zoomInClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoomOut' and method 'zoomOutClicked'");
    target.zoomOut = Utils.castView(view, R.id.zoom_out, "field 'zoomOut'", ImageView.class);
    view2131297149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOutClicked((ImageView) Utils.castParam(p0, "doClick", 0, "zoomOutClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.localize, "field 'user_localisation' and method 'localizeClicked'");
    target.user_localisation = Utils.castView(view, R.id.localize, "field 'user_localisation'", ImageView.class);
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.localizeClicked((ImageView) Utils.castParam(p0, "doClick", 0, "localizeClicked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.copyright, "field 'copyright' and method 'openCopyRight'");
    target.copyright = Utils.castView(view, R.id.copyright, "field 'copyright'", FrameLayout.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCopyRight((FrameLayout) Utils.castParam(p0, "doClick", 0, "openCopyRight", 0));
      }
    });
  }

  @Override
  public void unbind() {
    MRO_PoiDataSheetMapActivity target = this.target;
    // target is nulled right after this check, so any second unbind call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zoomIn = null;
    target.zoomOut = null;
    target.user_localisation = null;
    target.copyright = null;

    view2131297148.setOnClickListener(null);
    view2131297148 = null;
    view2131297149.setOnClickListener(null);
    view2131297149 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
  }
}
