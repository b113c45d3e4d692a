/*
 * Holds a message body and its sent date as strings and lets Android pass it between components as
 * a Parcelable. CREATOR rebuilds an instance through the private constructor, which reads the
 * fields back in the order writeToParcel wrote them.
 */
package com.telsavel.restaurants.online.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class APIMessage implements Parcelable {

	protected String body;
	protected String sentDate;

	public APIMessage() {

	}

	private APIMessage(Parcel in) {
		readFromParcel(in);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSentDate() {
		return sentDate;
	}

	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(body);
		dest.writeString(sentDate);
	}

	/**
	 * Must read in the same order that writeToParcel writes, body then sentDate, or the two values
	 * come back swapped.
	 */
	protected void readFromParcel(Parcel dest) {
		body = dest.readString();
		sentDate = dest.readString();
	}

	public static final Parcelable.Creator<APIMessage> CREATOR = new Parcelable.Creator<APIMessage>() {
		public APIMessage createFromParcel(Parcel in) {
			return new APIMessage(in);
		}

		public APIMessage[] newArray(int size) {
			return new APIMessage[size];
		}
	};

}
