/*
 * Holds the program fields shared by detail models and writes them to and reads them from an
 * Android Parcel. Subclasses call the Parcel constructor first and call super.writeToParcel before
 * adding their own data, so this layout always sits at the front of the parcel. The read order in
 * the Parcel constructor mirrors the write order field by field. Adding, removing or reordering
 * one side without the other shifts every later value.
 */
package elleria.library.model.gson.program;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

import elleria.library.model.gson.ImageTemplate;

@Keep
public abstract class ProgramDetailCommon
		implements Parcelable {
	public ProgramLite Broadcast;
	public int Id;
	public String boneUUID;
	public int Episode;
	public int NbEpisode;
	public int Season;
	public int Year;
	public String Title;
	public String Resume;
	public String Subtitle;
	public String Country;
	public String Type;
	public String Link;
	public String EditorialReview;
	public double Rate;
	public ImageTemplate Image;
	/**
	 * Starts null and is parcelled as a plain String, so null survives the round trip.
	 */
	public String tvShowId = null;
	public double AverageGrade;
	public ArrayList<ProgramLite> Broadcasts;

	public ProgramDetailCommon() {
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nested parcelables are written with their class name, which is why the reader passes a
		// class loader for ProgramLite and ImageTemplate.
		dest.writeParcelable(this.Broadcast, flags);
		dest.writeInt(this.Id);
		dest.writeString(this.boneUUID);
		dest.writeInt(this.Episode);
		dest.writeInt(this.NbEpisode);
		dest.writeInt(this.Season);
		dest.writeInt(this.Year);
		dest.writeString(this.Title);
		dest.writeString(this.Resume);
		dest.writeString(this.Subtitle);
		dest.writeString(this.Country);
		dest.writeString(this.Type);
		dest.writeString(this.Link);
		dest.writeString(this.EditorialReview);
		dest.writeDouble(this.Rate);
		dest.writeParcelable(this.Image, flags);
		dest.writeString(this.tvShowId);
		dest.writeDouble(this.AverageGrade);
		dest.writeTypedList(this.Broadcasts);
	}

	protected ProgramDetailCommon(Parcel in) {
		this.Broadcast = in.readParcelable(ProgramLite.class.getClassLoader());
		this.Id = in.readInt();
		this.boneUUID = in.readString();
		this.Episode = in.readInt();
		this.NbEpisode = in.readInt();
		this.Season = in.readInt();
		this.Year = in.readInt();
		this.Title = in.readString();
		this.Resume = in.readString();
		this.Subtitle = in.readString();
		this.Country = in.readString();
		this.Type = in.readString();
		this.Link = in.readString();
		this.EditorialReview = in.readString();
		this.Rate = in.readDouble();
		this.Image = in.readParcelable(ImageTemplate.class.getClassLoader());
		this.tvShowId = in.readString();
		this.AverageGrade = in.readDouble();
		// Rebuilt through ProgramLite.CREATOR, matching the writeTypedList call in writeToParcel.
		this.Broadcasts = in.createTypedArrayList(ProgramLite.CREATOR);
	}
}
