/*
 * Compact program entry used in channel and selection lists that can be parcelled. Two of its
 * fields, HasVideo and ChannelName, are set locally rather than from serialized data.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SerializedField;

public class ProgramLite implements Parcelable {
	
	@SerializedField(name="id")
	public int Id;

	@SerializedField(name="title")
	public String Title;

		
	@SerializedField(name="genres")
	public String[] Genres;
	
	/**
	 * Has no serialized key and defaults to false, though it is still parcelled.
	 */
	public boolean HasVideo = false;

    @SerializedField(name="image")
	public String Image;
	
	@SerializedField(name="start_time")
	public long StartTime;
	
	@SerializedField(name="duration")
	public int Duration;

	@SerializedField(name="grade")
	public int Rate;
	
	@SerializedField(name="channel_id")
	public int ChannelId;
	
	/**
	 * Not serialized; Channel.setChannelName fills it from the owning channel's label.
	 */
	public String ChannelName;
	

	/**
	 * Returns the first genre, or an empty string when Genres is null or empty.
	 */
	public String getFirstGenre() {
		return Genres != null && Genres.length > 0 ? Genres[0] : "";
	}

	/** Implement Parcel **/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(this.Id);
		dest.writeInt(this.Duration);
		dest.writeInt(this.ChannelId);
		dest.writeInt(this.Rate);
		dest.writeString(this.Title);

		dest.writeString(this.Image);

		dest.writeString(this.ChannelName);
		// A null array is written as such, and createStringArray then reads it back as null.
		dest.writeStringArray(this.Genres);
		dest.writeLong(this.StartTime);
		dest.writeInt(this.HasVideo ? 1 : 0);
	}
	
	public static final Parcelable.Creator<ProgramLite> CREATOR = new Parcelable.Creator<ProgramLite>() {

		@Override
		public ProgramLite createFromParcel(Parcel source) {
			return new ProgramLite(source);
		}

		@Override
		public ProgramLite[] newArray(int size) {
			return new ProgramLite[size];
		}
	};

    public ProgramLite() {
        super();
    }

	/**
	 * Reads in write order; Program(Parcel) carries on right after these fields, so a new field
	 * must go in both methods at the same point.
	 */
	public ProgramLite(Parcel in) {
		this.Id = in.readInt();
		this.Duration = in.readInt();
		this.ChannelId = in.readInt();
		this.Rate = in.readInt();
		this.Title = in.readString();

		this.Image = in.readString();

		this.ChannelName = in.readString();
		this.Genres = in.createStringArray();
		this.StartTime = in.readLong();
		this.HasVideo = (in.readInt() == 1);
	}
    /** End implement Parcel **/
}
