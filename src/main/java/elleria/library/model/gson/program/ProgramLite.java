/*
 * A program listing entry holding schedule timing, channel, flags and catchup data, carried
 * through Android Parcels. Static helpers sort a list in place by start time or channel number, or
 * reorder and filter it to a comma-separated list of channel ids. Timing checks compare Timestamp
 * and Duration, both in seconds, with the current clock through getProgramState; ended,
 * isInProgress, notStarted and willStartInMinutes each build on that state. getContentDescription
 * builds a French spoken summary from the model and the given views, and caches it on the
 * instance.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.telsanex.kotlin.extensions.ui.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import elleria.core.CoreConstants;
import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.channel.ChannelLite;

@Keep
@SuppressWarnings("WeakerAccess")
public class ProgramLite implements Parcelable {

	public static String getProjection(Context context) {
		return context.getString(CoreConstants.PROJ_PROGRAM_LITE, ChannelLite.getProjection(context));
	}

	public int Id;

	public int Year;

	/**
	 * Seconds: added to Timestamp in getProgramState and divided by 60 for minutes in the
	 * description.
	 */
	public int Duration;

	public int Episode;

    public int BroadcastId;

	public int Season;

	public double Rate;

	public String Title;

	public String Genre;

	public ChannelLite Channel;

	public boolean IsNew;

	public boolean IsHD;

	public boolean HasDeafSubtitles;

	public boolean HasVideo;

	public boolean isRebroadcast;

	public boolean InAudioDescription;

	public boolean isLiked;

	public boolean isLive;

	// program start time, in seconds
	public long Timestamp;

	public ImageTemplate Image;

	public int CSAAgeRestriction;

	public long CatchupEndedAt;

    public boolean HasCatchup;

    public boolean HasSportMatch;

    public String CatchupUrl;

	/**
	 * Cache for getContentDescription; once set, it is returned on every later call, whatever
	 * views are passed.
	 */
	private String contentDescription = null;

	/**
	 * Static synchronized methods lock on the class, so these helpers exclude one another but do
	 * not guard other access to the list.
	 */
	public static synchronized void orderByDateAsc(List<ProgramLite> programs) {
		Collections.sort(programs, (o1, o2) -> Long.compare(o1.Timestamp, o2.Timestamp));
	}

	public static synchronized void orderAndFilterByCustomGuid(List<ProgramLite> programs, String customGuid) {
		// Tokens are compared as they are with each channel Id as a String, so "12, 13" will not
		// match channel 13 because of the leading space.
		String[] customGuids = customGuid.split(",");
		List<ProgramLite> tmp = new ArrayList<>(customGuids.length);
		for (String customGuidArray : customGuids) {
			// Only the first matching program per id is kept, and the result follows the order of
			// ids in the string; e.g. ids "5,2" over programs on channels 2, 5, 5 give the first
			// channel-5 program, then the channel-2 one. Ids with no program are dropped, and a
			// repeated id adds the same program twice.
			for (final ProgramLite p : programs) {
				if (customGuidArray.equals(String.valueOf(p.Channel.Id))) {
					tmp.add(p);
					break;
				}
			}
		}
		programs.clear();
		programs.addAll(tmp);
		tmp.clear();
	}

	public static synchronized void orderAndFilterByCustomGuidMultiple(List<ProgramLite> programs, String customGuid) {
		String[] customGuids = customGuid.split(",");
		List<ProgramLite> tmp = new ArrayList<>(customGuids.length);
		for (String customGuidArray : customGuids) {
			// Unlike the single version, every program of each channel is kept, grouped in the
			// order of the ids and in their original order within a group.
			for (final ProgramLite p : programs) {
				if (customGuidArray.equals(String.valueOf(p.Channel.Id))) {
					tmp.add(p);
				}
			}
		}
		programs.clear();
		programs.addAll(tmp);
		tmp.clear();
	}

    public static synchronized void orderByCanalAsc(List<ProgramLite> programs, int packageId) {
        // Collections.sort is stable, so programs with equal channel numbers keep their relative
        // order.
        Collections.sort(programs, (o1, o2) -> Integer.compare(o1.Channel.getCanalForPackageId(packageId), o2.Channel.getCanalForPackageId(packageId)));
    }

	public boolean ended() {
		return getProgramState() == -1;
	}

	/**
	 * A null title or progressBar is skipped; duration is only used when the progress bar is
	 * absent or hidden.
	 */
	public String getContentDescription(final TextView title, String duration, ProgressBar progressBar,
										RatingBar rating) {
		// Checked before the cache, so a non-French locale gets null even after a description was
		// built.
		if (!Locale.getDefault()
				.getLanguage()
				.toLowerCase()
				.contains("fr")) {
			// description is French only
			return null;
		}

		if (contentDescription == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("Sur ")
					.append(this.Channel.Name);
			if (title != null && ViewUtils.isVisible(title)) {
				sb.append(", ").append(title.getText());
			}

			if (progressBar != null && ViewUtils.isVisible(progressBar)) {
				// Progress divided by 60 is read out as minutes; e.g. 1500 gives 25.
				sb.append(", commencé depuis ")
						.append(progressBar.getProgress() / 60)
						.append(" minutes");
			} else {
				sb.append(", à ").append(duration);
			}
			sb.append(": ").append(this.Title).append(".");

			// in audio description
			if (InAudioDescription) {
				sb.append("Disponible en audio description.");
			}

			// program Genre
			sb.append(" Genre: ").append(this.Genre).append(".");

			// program Duration
			sb.append(" Durée: ").append(this.Duration / 60).append(" minutes");

			// program rate
			if (ViewUtils.isVisible(rating)) {
				// Halves the bar values with integer division; e.g. progress 7 of max 10 reads as
				// 3 stars out of 5.
				sb.append(" Noté ")
						.append(rating.getProgress() / 2)
						.append(" étoiles")
						.append(" sur ")
						.append(rating.getMax() / 2)
						.append(".");
			}

			if (IsNew) {
				sb.append(" Inédit.");
			}
			if (isRebroadcast) {
				sb.append(" Disponible en replay.");
			}
			if (HasVideo) {
				sb.append(" Une bande annonce est disponible.");
			}
			contentDescription = sb.toString();
		}
		return contentDescription;
	}

	/**
	 * @return -2, -1, 0, 1
	 */
	public int getProgramState() {
		// Returns 1 before the start, 0 while running and -1 from the end onward; e.g. Timestamp
		// 1000 and Duration 1800 give 0 at now 2500 and -1 at now 2800, since the end is
		// exclusive.
		if (this.Timestamp == 0 || this.Duration == 0) {
			// timestamp or duration not set
			return -2;
		}

		long now = System.currentTimeMillis() / 1000;

		if (now < Timestamp) {
			return 1;
		} else if (now >= (Timestamp + Duration)) {
			return -1;
		}

		return 0;
	}

	public boolean isInProgress() {
		return getProgramState() == 0;
	}

	public boolean notStarted() {
		return getProgramState() == 1;
	}

	public boolean willStartInMinutes(int minutes) {
		// True only while not started and the start falls within the window; e.g. now 1000,
		// Timestamp 1500 and minutes 10 give 1600 >= 1500, so true.
		return notStarted() && ((System.currentTimeMillis() / 1000) + (minutes * 60)) >= this.Timestamp;
	}

	// //// Parcelable////
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly; booleans go as single bytes, 1
	 * for true, and are read back as nonzero.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.Id);
		dest.writeInt(this.Year);
		dest.writeInt(this.Duration);
        dest.writeInt(this.BroadcastId);
		dest.writeInt(this.Season);
		dest.writeInt(this.Episode);
		dest.writeDouble(this.Rate);
		dest.writeString(this.Title);
		dest.writeString(this.Genre);
		dest.writeByte((byte) (this.IsNew ? 1 : 0));
		dest.writeByte((byte) (this.IsHD ? 1 : 0));
		dest.writeByte((byte) (this.HasDeafSubtitles ? 1 : 0));
		dest.writeByte((byte) (this.HasVideo ? 1 : 0));
		dest.writeByte((byte) (this.isRebroadcast ? 1 : 0));
		dest.writeByte((byte) (this.InAudioDescription ? 1 : 0));
		dest.writeByte((byte) (this.isLiked ? 1 : 0));
		dest.writeByte((byte) (this.isLive ? 1 : 0));
		dest.writeLong(this.Timestamp);
		dest.writeParcelable(this.Channel, flags);
		dest.writeParcelable(this.Image, flags);
		dest.writeInt(this.CSAAgeRestriction);
		dest.writeLong(this.CatchupEndedAt);
		dest.writeByte((byte) (this.HasCatchup ? 1 : 0));
		dest.writeByte((byte) (this.HasSportMatch ? 1 : 0));
		dest.writeString(this.CatchupUrl);
	}

	public ProgramLite() {
	}

	/**
	 * Reads in the same order as writeToParcel, which differs from the field declaration order for
	 * BroadcastId and Episode.
	 */
	protected ProgramLite(Parcel in) {
		this.Id = in.readInt();
		this.Year = in.readInt();
		this.Duration = in.readInt();
        this.BroadcastId = in.readInt();
		this.Season = in.readInt();
		this.Episode = in.readInt();
		this.Rate = in.readDouble();
		this.Title = in.readString();
		this.Genre = in.readString();
		this.IsNew = in.readByte() != 0;
		this.IsHD = in.readByte() != 0;
		this.HasDeafSubtitles = in.readByte() != 0;
		this.HasVideo = in.readByte() != 0;
		this.isRebroadcast = in.readByte() != 0;
		this.InAudioDescription = in.readByte() != 0;
		this.isLiked = in.readByte() != 0;
		this.isLive = in.readByte() != 0;
		this.Timestamp = in.readLong();
		this.Channel = in.readParcelable(ChannelLite.class.getClassLoader());
		this.Image = in.readParcelable(ImageTemplate.class.getClassLoader());
		this.CSAAgeRestriction = in.readInt();
		this.CatchupEndedAt = in.readLong();
		this.HasCatchup = in.readByte() != 0;
        this.HasSportMatch = in.readByte() != 0;
        this.CatchupUrl = in.readString();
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
}
