package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.News;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This class is used to fill a layout for a news.
 */
public class NewsComponent {

	/**
	 * This method fills the given news layout with information about the
	 * news.<br />
	 * If the description is longer than 6 lines on a phone, it is truncated
	 * and an arrow picture is shown so the user can read the full description
	 * by clicking on the layout.
	 * 
	 * @param context
	 *            The application context
	 * @param news
	 *            The News object used for the newsLayout
	 * @param newsLayout
	 *            The layout used for generating the news component
	 */
	public static void generateNews(final Context context, final News news,
			final RelativeLayout newsLayout) {

		TextView textViewNewsTitle = (TextView) newsLayout
				.findViewById(R.id.textViewNewsTitle);
		String newsTitle = news.getTitle();
		textViewNewsTitle.setText(newsTitle);

		final TextView description = (TextView) newsLayout
				.findViewById(R.id.textViewNewsDescription);
		description.setText(news.getDescription());

		final ImageView arrow = (ImageView) newsLayout
				.findViewById(R.id.news_arrow_ds);

		String datePublication = context
				.getString(R.string.datasheet_news_and_events_publish_date);
		String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
				.format(news.getPubDate());
		TextView textViewDate = (TextView) newsLayout
				.findViewById(R.id.textViewNewsDate);
		textViewDate.setText(datePublication + " " + date);

		// You can only read the full text on the phone
		description.post(new Runnable() {

			@Override
			public void run() {
				if ((description.getLineCount() > 6)
						&& (context!=null && context.getString(R.string.screen_type).equals("phone"))) {

					description.setEllipsize(TextUtils.TruncateAt.END);
					description.setMaxLines(6);

					arrow.setVisibility(View.VISIBLE);

					newsLayout.setOnClickListener(new View.OnClickListener() {

						/**
						 * This attribute is used to check whether the full
						 * description is already shown or not.<br />
						 * By default, it is set as <b>false</b> since the first
						 * shown description contains only 6 lines.
						 */
						boolean isDetailOpened = false;

						@Override
						public void onClick(View v) {
							if (!isDetailOpened) {
								arrow.setImageResource(R.drawable.but_datasheet_arrow_up);
								description.setEllipsize(null);
								description.setMaxLines(Integer.MAX_VALUE);
							} else {
								arrow.setImageResource(R.drawable.but_datasheet_arrow_down);
								description.setEllipsize(TextUtils.TruncateAt.END);
								description.setMaxLines(6);
							}

							// If it was opened, now close it and if it was
							// closed, now open it
							isDetailOpened = !isDetailOpened;
						}
					});
				} else {
					description.setEllipsize(null);
					description.setMaxLines(Integer.MAX_VALUE);
					arrow.setVisibility(View.GONE);
				}
			}
		});
	}
}
