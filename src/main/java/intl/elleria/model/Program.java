/*
 * Full program detail extending ProgramLite with titles, synopsis, year, season data, casting,
 * types, channel and a selection flag. Its Parcel form appends its own fields after the parent's
 * fields.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.SerializedField;

public class Program extends ProgramLite implements Parcelable {
	
	@SerializedField(name="second_title")
	public String SecondTitle;
	
	@SerializedField(name="premise")
	public String Premise;
	
	@SerializedField(name="year")
	public int Year;
	
	@SerializedField(name="season")
	public int Season;
	
	@SerializedField(name="episode")
	public int Episode;
	
	@SerializedField(name="episode_total")
	public int EpisodeTotal;
	
	@SerializedField(name="casting")
	public ArrayList<Casting> Castings;
	
	@SerializedField(name="share_url")
	public String ShareUrl;
	
	@SerializedField(name="types")
	public ArrayList<String> Types;

	@SerializedField(name="channel")
	public ChannelLite Channel;

	@SerializedField(name="selected")
	public boolean Selected;

	/** Implement Parcel **/
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Parent fields go first because Program(Parcel) calls super(in) before reading its own
		// fields.
		super.writeToParcel(dest, flags);

        dest.writeString(this.SecondTitle);
		dest.writeString(this.Premise);
		dest.writeString(this.ShareUrl);
		dest.writeStringList(this.Types);
		// Channel is nested as a Parcelable, so its class is recorded with it and is read back
		// with ChannelLite's class loader.
		dest.writeParcelable(this.Channel, flags);
		// Selected goes in as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(this.Selected ? 1 : 0);
		dest.writeInt(this.Year);
        dest.writeInt(this.Season);
        dest.writeInt(this.Episode);
        dest.writeInt(this.EpisodeTotal);
	}

	public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {

		@Override
		public Program createFromParcel(Parcel source) {
			return new Program(source);
		}

		@Override
		public Program[] newArray(int size) {
			return new Program[size];
		}
	};

    /**
     * Allows creating a program without a Parcel.
     */
    public Program() {
        super();
    }

	/**
	 * Reads must match writeToParcel exactly: ProgramLite's fields, then SecondTitle, Premise,
	 * ShareUrl, Types, Channel, Selected, Year, Season, Episode and EpisodeTotal; any mismatch
	 * shifts every later value.
	 */
	public Program(Parcel in) {
		super(in);
		
		this.SecondTitle = in.readString();
		this.Premise = in.readString();
		this.ShareUrl = in.readString();
		// Returns null when a null list was written by writeStringList.
		this.Types = in.createStringArrayList();
		this.Channel =
                (ChannelLite)in.readParcelable(ChannelLite.class.getClassLoader());
		this.Selected = (in.readInt() == 1);
		this.Year = in.readInt();
        this.Season = in.readInt();
        this.Episode = in.readInt();
        this.EpisodeTotal = in.readInt();

	}
    /** End Implement Parcel **/
}
