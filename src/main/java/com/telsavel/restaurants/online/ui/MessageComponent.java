package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.DateHelper;

/**
 * This class is used to fill a layout for a message.
 */
public class MessageComponent {

	/**
	 * This method fills the given message layout with the message's body and
	 * formatted sent date.
	 * 
	 * @param context
	 *            The application's context
	 * @param message
	 *            The message used for setting up the layout (ie : date &
	 *            content)
	 * @param layout
	 *            The layout to use in order to generate the component
	 */
	public static void generateMessage(Context context, APIMessage message,
			RelativeLayout layout) {
		((TextView) layout.findViewById(R.id.textViewMessageBody))
				.setText(message.getBody());
		((TextView) layout.findViewById(R.id.textViewMessageDate))
				.setText(DateHelper
						.getFormattedDate(message.getSentDate()));
	}

}
