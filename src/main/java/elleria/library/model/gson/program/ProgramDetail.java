/*
 * Extends the shared program detail with related news and a casting map, and carries it through an
 * Android Parcel. Parcel writing puts the parent's fields first, then the news list, then the
 * casting map as a count followed by key and list pairs. The Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package elleria.library.model.gson.program;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import at.tvmedia.R;

import java.util.ArrayList;
import java.util.Map;

import elleria.library.model.gson.PersonLite;
import elleria.section.news.library.model.NewsLite;

@Keep
public class ProgramDetail
		extends ProgramDetailCommon
		implements Parcelable {
	public ArrayList<NewsLite> RelatedNews;
	/**
	 * Keyed by a String, each value a list of PersonLite; may be null.
	 */
	public ArrayMap<String, ArrayList<PersonLite>> Casting;

	public ProgramDetail() {
	}

	public static String getProjection(Context context) {
		return context.getString(R.string.proj_programdetail,
				ProgramLite.getProjection(context), NewsLite.getProjection(context),
				PersonLite.getProjection(context));
	}

	/**
	 * Counts people across every key; e.g. two entries under one key and one under another give 3,
	 * and a null map gives 0.
	 */
	public int getCastingSize() {
		if (this.Casting == null) {
			return 0;
		}

		int size = 0;
		for (Map.Entry<String, ArrayList<PersonLite>> pairs : this.Casting.entrySet()) {
			size += pairs.getValue().size();
		}
		return size;
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.RelatedNews);
		SimpleArrayMap casting = this.Casting;
		if (casting == null) {
			// -1 marks a null map.
			dest.writeInt(-1);
		} else {
			dest.writeInt(casting.size());
			for (Map.Entry<String, ArrayList<PersonLite>> pairs : this.Casting.entrySet()) {
				dest.writeString(pairs.getKey());
				dest.writeTypedList(pairs.getValue());
			}
		}
	}

	public ProgramDetail(Parcel in) {
		super(in);
		this.RelatedNews = in.createTypedArrayList(NewsLite.CREATOR);
		int casingSize = in.readInt();

		// Only a positive count builds a map, so an empty map written as 0 and a null map written
		// as -1 both come back as null.
		if (casingSize > 0) {
			this.Casting = new ArrayMap<>();
			for (int i = 0; i < casingSize; i++) {
				this.Casting.put(in.readString(), in.createTypedArrayList(PersonLite.CREATOR));
			}
		}
	}

	public static final Parcelable.Creator<ProgramDetail> CREATOR = new Parcelable.Creator<ProgramDetail>() {
		@Override
		public ProgramDetail createFromParcel(Parcel source) {
			return new ProgramDetail(source);
		}

		@Override
		public ProgramDetail[] newArray(int size) {
			return new ProgramDetail[size];
		}
	};
}
