/*
 * Shows the rating prompt as an AlertDialog inside a DialogFragment and forwards button presses to
 * an optional RatingListener. Message and type are set before showing, kept across recreation
 * through the saved-state bundle and setRetainInstance, and read in onCreateDialog to build the
 * dialog. Type 1 adds a third "later" button; any other value leaves only the positive and "don't
 * ask again" buttons. onResume centres the message text once the dialog exists.
 */
package com.telsavel.restaurants.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telsavel.restaurants.R;

public class RatingDialogFragment extends DialogFragment {

    private static final String MESSAGE = "MESSAGE";
    private static final String TYPE = "TYPE";
    public static final String TAG = "RATING_DIALOG";
    String message;
    long type;

    private RatingListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps this fragment and its fields, including the listener that is not put into the
        // bundle, across configuration changes.
        setRetainInstance(true);
        // Bundle values replace fields set earlier when the fragment is being recreated.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE);
            type = savedInstanceState.getLong(TYPE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        builder.setCancelable(true);
        if(message != null)
            builder.setMessage(message);
        AlertDialog dialog = builder.create();

        // Back still cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rating_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onYesClickListener();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.rating_dont_ask_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNoClickListener();
                    }
                });

        // Only the value 1 adds the neutral button; 2, or an unset 0, gives two buttons.
        if(type == 1) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.rating_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) listener.onLaterClickListener();
                        }
                    });
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                                // Reacting only to the non-down event calls onBackPressed once per
                                // press instead of on both down and up.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                                    getActivity().onBackPressed();
                                }
                                return false; //Don't suppress further keyboard events
                            }
                        }
        );

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE, message); // SAVE MESSAGE IN SI
        outState.putLong(TYPE,type);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Checked for null in case the dialog layout has no view with this id.
            TextView textView = ((TextView) getDialog().findViewById(android.R.id.message));
            if(textView != null)
                textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Sets the message of the rating dialog.
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;

        // Null before the dialog is created; the stored field is then picked up by onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Sets the type of the rating dialog
     * @param type :
     *             1 : 3 buttons
     *             2 : 2 buttons
     */
    public void setType(long type){

        // Read only in onCreateDialog, so a change after the dialog is built shows only once it is
        // rebuilt.
        this.type = type;
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }
}
