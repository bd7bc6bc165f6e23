/*
 * Summary of a news item that can be written to and rebuilt from a Parcel. NewsDetail extends it
 * and continues the same Parcel layout.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SerializedField;

public class NewsLite implements Parcelable {
	
	@SerializedField(name="id")
	public int Id;
	
	@SerializedField(name="title")
	public String Title;
	
	@SerializedField(name="image")
	public String ImageUrl;
	
	@SerializedField(name="header")
	public String Header;
	
	@SerializedField(name="date")
	public long Date;
	
	@SerializedField(name="important")
	public boolean Important;	

	/** Implement Parcel **/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeString(this.Title);
		dest.writeString(this.ImageUrl);
		dest.writeString(this.Header);
		dest.writeLong(this.Date);
		// Important is stored as an int, 1 for true and 0 for false, and the Parcel constructor
		// treats only 1 as true.
		dest.writeInt(this.Important ? 1 : 0);
	}

    public static final Parcelable.Creator<NewsLite> CREATOR = new Parcelable.Creator<NewsLite>() {

		@Override
		public NewsLite createFromParcel(Parcel source) {
			return new NewsLite(source);
		}

        @Override
		public NewsLite[] newArray(int size) {
			return new NewsLite[size];
		}
	};

	/**
	 * Reads fields in write order; NewsDetail calls this first and then keeps reading from the
	 * same Parcel position, so both layouts must change together.
	 */
	public NewsLite(Parcel in) {
		this.Id = in.readInt();
		this.Title = in.readString();
		this.ImageUrl = in.readString();
		this.Header = in.readString();
		this.Date = in.readLong();
		this.Important = (in.readInt() == 1);
	}
    /** End implement Parcel */
}
