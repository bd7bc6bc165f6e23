/*
 * Minimal channel identity that can be parcelled, sorted and compared by label ignoring case, and
 * that builds logo URLs from an id.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApiConfigProvider;
import unnamed.ApiEndpoint;
import unnamed.SerializedField;

public class ChannelLite implements Parcelable, Comparable<ChannelLite> {

	@SerializedField(name="label")
	public String Label;

	@SerializedField(name="id")
	public int Id;

	@SerializedField(name="canal")
	public int Canal;

	public static String getImageUrl(int id, int size) {
		return	getImageUrl(id, size, false);
	}

	public static String getImageUrl(int id, int size, boolean dark) {
		// Builds the logo address from the configured base URL plus the size, then appends the
		// channel id; dark only adds a query flag.
		String url = ApiEndpoint.getZenbetixImageUrl(ApiConfigProvider.getInstance().baseUrl.concat("logo/{size}/"), String.valueOf(size)) + id;
		if (dark) {
			url += "?dark=true";
		}
		return url;
	}

	/** Parcel **/
	public ChannelLite(Parcel in) {
		// Reads in the order writeToParcel writes (Label, Id, Canal); changing one order without
		// the other puts values in the wrong fields.
		Label = in.readString();
		Id = in.readInt();
		Canal = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Label);
        dest.writeInt(Id);
		dest.writeInt(Canal);
	}

    public ChannelLite() {
        super();
    }

    public static final Parcelable.Creator<ChannelLite> CREATOR = new Parcelable.Creator<ChannelLite>() {

		@Override
		public ChannelLite createFromParcel(Parcel source) {
			return new ChannelLite(source);
		}

		@Override
		public ChannelLite[] newArray(int size) {
			return new ChannelLite[size];
		}
	};

    @Override
    public int compareTo(ChannelLite another) {
        // A null label sorts before any non-null label, and two null labels compare equal.
        if (this.Label == null) return (another.Label == null) ? 0 : -1;
        if (another.Label == null) return 1;
        return this.Label.compareToIgnoreCase(another.Label);
    }
	
	/** Equals **/
	@Override
	public boolean equals(Object o) {
		
		boolean status = false;
		
		// Only Label is compared, ignoring case; Id and Canal play no part, so channels labelled
		// "abc" and "ABC" with different ids are equal.
		if (o instanceof ChannelLite) {

			if (Label == null)
				status = (((ChannelLite)o).Label == null);
			else
				status = Label.equalsIgnoreCase(((ChannelLite)o).Label);
		}
		
		return status;
	}
	
	@Override
	public int hashCode() {
		int h = 0;
		if (Label != null) {
			for (int i = 0; i < Label.length(); i++) {
				// Each char is upper-cased then lower-cased so that labels equalsIgnoreCase treats
				// as equal also hash alike; a null label hashes to 0.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(Label.charAt(i)));
			}
		}
		return h;
	}
}
