/*
 * Holds the shared fields of a program listing, moves them through an Android Parcel, and reorders
 * lists of ProgramLite in place. writeToParcel and the Parcel constructor must keep the same field
 * order, since the stream carries no field names. The static helpers sort by channel number or
 * start time, or rebuild the list to follow a comma-separated list of channel ids, dropping
 * programs whose channel is not listed.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.channel.ChannelLite;


@Keep
public abstract class ProgramLiteCommon implements Parcelable {

  public int Id;

  public int BroadcastId;

  public double Rate;

  public int Duration;

  public int Season;
  public int Episode;

  public long Timestamp;

  public String Title;

  public String Genre;

  public ImageTemplate Image;

  public boolean IsNew;
  public boolean IsHD;
  public boolean HasDeafSubtitles;
  public boolean HasVideo;

  public ChannelLite Channel;

  /**
   * Fills a string resource format with the ChannelLite projection as its argument, so ChannelLite
   * builds the channel part.
   */
  public static String getProjection(Context context) {
    return context.getString(2131821105, ChannelLite.getProjection(context));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(Id);
    dest.writeInt(BroadcastId);
    dest.writeDouble(Rate);
    dest.writeInt(Duration);

    dest.writeInt(Season);
    dest.writeInt(Episode);

    dest.writeLong(Timestamp);

    dest.writeString(Title);
    dest.writeString(Genre);

    dest.writeParcelable(Image, flags);

    // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
    dest.writeInt(IsNew ? 1 : 0);
    dest.writeInt(IsHD ? 1 : 0);
    dest.writeInt(HasDeafSubtitles ? 1 : 0);
    dest.writeInt(HasVideo ? 1 : 0);

    dest.writeParcelable(Channel, flags);
  }

  public ProgramLiteCommon() {
    super();
  }

  ProgramLiteCommon(Parcel in) {
    Id = in.readInt();
    BroadcastId = in.readInt();
    Rate = in.readDouble();
    Duration = in.readInt();
    Season = in.readInt();
    Episode = in.readInt();
    Timestamp = in.readLong();
    Title = in.readString();
    Genre = in.readString();

    Image = in.readParcelable(ImageTemplate.class.getClassLoader());

    IsNew = in.readInt() == 1;
    IsHD = in.readInt() == 1;
    HasDeafSubtitles = in.readInt() == 1;
    HasVideo = in.readInt() == 1;

    Channel = in.readParcelable(ChannelLite.class.getClassLoader());
  }

  /**
   * Sorts in place by the channel number for targetLevel, so every program needs a non-null
   * Channel. Collections.sort is stable, so equal numbers keep their order. As static synchronized
   * methods, the helpers lock on the class and run one at a time.
   */
  public synchronized static void orderByCanalAsc(List<ProgramLite> in, int targetLevel) {
    Collections.sort(in, (lhs, rhs) -> Integer.compare(lhs.Channel.getCanalForPackageId(targetLevel), rhs.Channel.getCanalForPackageId(targetLevel)));
  }

  public synchronized static void orderByDateAsc(List<ProgramLite> in) {
    Collections.sort(in, (lhs, rhs) -> Long.compare(lhs.Timestamp, rhs.Timestamp));
  }

  public synchronized static void orderAndFilterByCustomGuid(List<ProgramLite> in, String customGuidOrdered) {
    String[] splitted = customGuidOrdered.split(",");
    List<ProgramLite> out = new ArrayList<>(splitted.length);

    // Output follows the id order and takes only the first program for each id: ids "5,2" over
    // channels [2,5,5] give [first 5, 2]. Ids are not trimmed, so " 2" matches nothing.
    for (String channelGuidPié : splitted) {
      for (ProgramLite program : in) {
        if (channelGuidPié.equals(String.valueOf(program.Channel.Id))) {
          out.add(program);
          break;
        }
      }
    }

    in.clear();
    in.addAll(out);
    out.clear();
  }

  public synchronized static void orderAndFilterByCustomGuidMultiple(List<ProgramLite> in, String customGuidOrdered) {
    String[] splitted = customGuidOrdered.split(",");
    List<ProgramLite> out = new ArrayList<>(splitted.length);

    // There is no break here, so every matching program is kept: "5,2" over channels [2,5,5] gives
    // [5,5,2].
    for (String channelGuidPié : splitted) {
      for (ProgramLite program : in) {
        if (channelGuidPié.equals(String.valueOf(program.Channel.Id))) {
          out.add(program);
        }
      }
    }

    in.clear();
    in.addAll(out);
    out.clear();
  }
}
