/*
 * Carries one restaurant review (its texts, ratings, price, dates and attached messages) and makes
 * it a Parcelable so it can travel in Android bundles and intents. Numeric fields start at -1 to
 * mark values never set, and strings start at null. writeToParcel and readFromParcel share a
 * strict field order. CREATOR rebuilds a review by calling readFromParcel from the private
 * constructor, and the message list is nested using APIMessage's own parcel support.
 */
package com.telsavel.restaurants.online.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class APIRestaurantReview implements Parcelable {

	protected String creationDate = null;
	protected String goodPoints = null;
	protected String badPoints = null;
	/**
	 * -1 stands for a value not yet set, here and for rating1 to rating4 and pricePerPerson.
	 */
	protected double rating = -1d;
	protected int rating1 = -1;
	protected int rating2 = -1;
	protected int rating3 = -1;
	protected int rating4 = -1;
	protected String contextParticipant = null;
	protected String pseudo = null;
	protected double pricePerPerson = -1d;
	protected String lunchDate = null;
	protected String contextLunch = null;
	protected String name = null;
	/**
	 * Created eagerly so addMessage and readFromParcel can append without a null check;
	 * getMessages returns this same list, so changes made through it affect the review.
	 */
	protected List<APIMessage> messages = new ArrayList<APIMessage>();

	public APIRestaurantReview() {

	}

	private APIRestaurantReview(Parcel in) {
		readFromParcel(in);
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getGoodPoints() {
		return goodPoints;
	}

	public void setGoodPoints(String goodPoints) {
		this.goodPoints = goodPoints;
	}

	public String getBadPoints() {
		return badPoints;
	}

	public void setBadPoints(String badPoints) {
		this.badPoints = badPoints;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public int getRating1() {
		return rating1;
	}

	public void setRating1(int rating1) {
		this.rating1 = rating1;
	}

	public int getRating2() {
		return rating2;
	}

	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}

	public int getRating3() {
		return rating3;
	}

	public void setRating3(int rating3) {
		this.rating3 = rating3;
	}

	public int getRating4() {
		return rating4;
	}

	public void setRating4(int rating4) {
		this.rating4 = rating4;
	}

	public String getContextParticipant() {
		return contextParticipant;
	}

	public void setContextParticipant(String contextParticipant) {
		this.contextParticipant = contextParticipant;
	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public double getPricePerPerson() {
		return pricePerPerson;
	}

	public void setPricePerPerson(double pricePerPerson) {
		this.pricePerPerson = pricePerPerson;
	}

	public String getLunchDate() {
		return lunchDate;
	}

	public void setLunchDate(String lunchDate) {
		this.lunchDate = lunchDate;
	}

	public String getContextLunch() {
		return contextLunch;
	}

	public void setContextLunch(String contextLunch) {
		this.contextLunch = contextLunch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<APIMessage> getMessages() {
		return messages;
	}

	/**
	 * Appends to the end, keeping the order of calls; duplicates are kept.
	 */
	public void addMessage(APIMessage message) {
		messages.add(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The sequence of writes defines the parcel layout, so any field added, removed or moved here
	 * must be mirrored at the same position in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(creationDate);
		dest.writeString(goodPoints);
		dest.writeString(badPoints);		
		dest.writeDouble(rating);
		dest.writeInt(rating1);
		dest.writeInt(rating2);
		dest.writeInt(rating3);
		dest.writeInt(rating4);
		dest.writeString(contextParticipant);
		dest.writeString(pseudo);
		dest.writeDouble(pricePerPerson);
		dest.writeString(lunchDate);
		dest.writeString(contextLunch);
		dest.writeString(name);
		// writeList stores each APIMessage as a Parcelable, so each one is written through
		// APIMessage.writeToParcel.
		dest.writeList(messages);
	}

	protected void readFromParcel(Parcel dest) {
		creationDate = dest.readString();
		goodPoints = dest.readString();
		badPoints = dest.readString();
		rating = dest.readDouble();
		rating1 = dest.readInt();
		rating2 = dest.readInt();
		rating3 = dest.readInt();
		rating4 = dest.readInt();
		contextParticipant = dest.readString();
		pseudo = dest.readString();
		pricePerPerson = dest.readDouble();
		lunchDate = dest.readString();
		contextLunch = dest.readString();
		name = dest.readString();
		// readList appends to the existing list and needs a class loader that can find APIMessage
		// in order to use its CREATOR.
		dest.readList(messages, getClass().getClassLoader());
	}

	/**
	 * Used by Android to rebuild reviews; newArray only allocates, leaving every slot null.
	 */
	public static final Parcelable.Creator<APIRestaurantReview> CREATOR = new Parcelable.Creator<APIRestaurantReview>() {
		public APIRestaurantReview createFromParcel(Parcel in) {
			return new APIRestaurantReview(in);
		}

		public APIRestaurantReview[] newArray(int size) {
			return new APIRestaurantReview[size];
		}
	};

}
