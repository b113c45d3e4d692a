/*
 * Title-less dialog that inflates rating_dialog as its frame and lets callers insert extra views
 * into its LinearLayout content_view at a chosen position. show and dismiss act only while an
 * owner activity is set and not finishing; the owner is set when the dialog is built with an
 * Activity context.
 */
package com.telsavel.restaurants.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.telsavel.restaurants.R;

public class RatingDialog extends Dialog{

    public RatingDialog(Context context){
        this(context, 0);
    }

    public RatingDialog(Context context,int themeResId){
        super(context, themeResId);
        initDialog(context);
    }

    private LayoutInflater inflater;

    private void initDialog(Context context){
        // With a non-Activity context no owner is set here, and show and dismiss then do nothing.
        if(context instanceof Activity)
            setOwnerActivity((Activity) context);

        // Android requires window features to be requested before content is set, hence this
        // order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.rating_dialog, null);

        super.setContentView(layout);
    }

    public void setContentView(int layoutId, int index) {
        this.setContentView(inflater.inflate(layoutId,null),index);
    }

    public void setContentView(View view, int index) {
        this.setContentView(view,index,0,0);
    }

    /**
     * An index at or past the child count appends: with three children, index 5 inserts at
     * position 3. The margins are then set to 0 on the layout params the LinearLayout gave the
     * view.
     */
    private void setContentView(View view, int index, int margin_left, int margin_right){
        LinearLayout contentView = (LinearLayout) findViewById(R.id.content_view);
        int contentViewChildCount = contentView.getChildCount();
        if (index < contentViewChildCount)
        {
            contentView.addView(view, index);
        }
        else
        {
            contentView.addView(view, contentViewChildCount);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.rightMargin = margin_right;
        params.leftMargin = margin_left;
    }

    @Override
    public void show() {
        if(getOwnerActivity()!=null && !getOwnerActivity().isFinishing())
            super.show();
    }

    @Override
    public void dismiss() {
        if(getOwnerActivity()!=null && !getOwnerActivity().isFinishing())
            super.dismiss();
    }
}
