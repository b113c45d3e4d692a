/*
 * Default callout that inflates one layout once and reuses that same view for every marker,
 * refilling its title and snippet text on each request.
 */
package com.garvetor.android.mapengine.overlay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.mapengine.R;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;

public class DefaultCallout implements CalloutAdapter {
  View callout;
  TextView title;
  TextView snippet;

  public DefaultCallout(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so getCallout sets layout params on it itself.
    callout = inflater.inflate(R.layout.default_callout, null);
    title = (TextView) callout.findViewById(R.id.tv_title);
    snippet = (TextView) callout.findViewById(R.id.tv_snippet);
  }

  @Override
  public View getCallout(MarkerOptions markerOptions) {
    title.setText(markerOptions.getTitle());
    title.requestLayout();
    snippet.setText(markerOptions.getSnippet());
    snippet.requestLayout();
    callout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return callout;
  }
}
