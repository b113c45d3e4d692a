/*
 * Carries a message's text fields, timestamp, action type, six state flags, actions and string
 * extras between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must always change together.
 */
package com.ad4screen.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;

public class Message2  implements Parcelable {

	public enum ActionType {
	    System,
	    Text,
	    Push,
	    Web,
	    Event,
		Url,
	    Close;
	    
	}
	
	public String messageId;
	public String title;
	public Date date;
	public String text;
	public String label;
	public String source;
	public String target;
	public String link;
	public ActionType type;
	public String payload;
	public String ref;
	public boolean sent;
	public boolean read;
	public boolean deleted;
	public boolean clicked;
	public boolean displayed;
	public boolean silent;
	public Action[] actions = new Action[0];
	
	public HashMap<String, String> extras;
	
	/**
	 * Android calls createFromParcel to rebuild an instance from a parcel; newArray only allocates
	 * an empty typed array.
	 */
	public static final Parcelable.Creator<Message2> CREATOR = new Parcelable.Creator<Message2>() {
		@Override
		public Message2 createFromParcel(Parcel parcel) {
			return new Message2(parcel);
		}
		
		@Override
		public Message2[] newArray(int size) {
			return new Message2[size];
		}
	};
	
	public Message2() {
	}
	
	private Message2(Parcel parcel) {
		messageId = parcel.readString();
		title = parcel.readString();
		// The date travels as epoch milliseconds, and writeToParcel calls date.getTime(), so date
		// must be non-null before writing.
		date = new Date(parcel.readLong());
		text = parcel.readString();
		label = parcel.readString();
		source = parcel.readString();
		target = parcel.readString();
		link = parcel.readString();
		// The name written by type.name() is mapped back with valueOf, so type must also be
		// non-null when writing.
		type = ActionType.valueOf(parcel.readString());
		payload = parcel.readString();
		ref = parcel.readString();
		// The six flags travel as one boolean array, whose indexes match the array built in
		// writeToParcel: sent is 0 and silent is 5.
		boolean[] flags = new boolean[6];
		parcel.readBooleanArray(flags);
		sent = flags[0];
		read = flags[1];
		deleted = flags[2];
		clicked = flags[3];
		displayed = flags[4];
		silent = flags[5];
		// readArray returns an Object[], so its elements are copied into a typed Action[]; a null
		// array leaves actions empty rather than null.
		Object[] a = parcel.readArray(getClass().getClassLoader());
		if (a != null) {
			actions = new Action[a.length];
			System.arraycopy(a, 0, actions, 0, a.length);
		}
		else {
			actions = new Action[0];
		}
		extras = new HashMap<String, String>();
        // Extras are read as a count followed by that many key/value pairs; a null map is written
        // with count 0, so it reads back as an empty map.
        int extrasSize = parcel.readInt();
        for (int i = 0; i < extrasSize; i++) {
            // Key: String
            String key = parcel.readString();

            // Value: String
            String value = parcel.readString();

            extras.put(key, value);
        }
	}
	
	@Override
    public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(messageId);
		parcel.writeString(title);
		parcel.writeLong(date.getTime());
		parcel.writeString(text);
		parcel.writeString(label);
		parcel.writeString(source);
		parcel.writeString(target);
		parcel.writeString(link);
		parcel.writeString(type.name());
		parcel.writeString(payload);
		parcel.writeString(ref);
		parcel.writeBooleanArray(new boolean[] {
			sent, 
			read, 
			deleted, 
			clicked, 
			displayed, 
			silent
		});
		parcel.writeArray(actions);

		if (extras != null) {
            parcel.writeInt(extras.size());
            // Key and value are String object
            for(String key : extras.keySet()) {
                parcel.writeString(key);
                parcel.writeString(extras.get(key));
            }
        }else{
            parcel.writeInt(0);
        }
	}

    @Override
    public int describeContents() {
        return 0;
    }
}
