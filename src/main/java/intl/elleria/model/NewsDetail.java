/*
 * Full news article extending NewsLite with neighbour article ids, author, source, content and
 * share link. Its Parcel form appends these fields after the parent's fields.
 */
package intl.elleria.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SerializedField;

public class NewsDetail extends NewsLite implements Parcelable {

	@SerializedField(name="next")
	public int NextNews;
	
	@SerializedField(name="previous")
	public int PreviousNews;
	
	@SerializedField(name="author")
	public String Author;

	@SerializedField(name="source")
	public String Source;
	
	@SerializedField(name="content")
	public String Content;

    @SerializedField(name="share_url")
    public String ShareUrl;

	/** Implement Parcel **/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The parent's fields must be written first, because the Parcel constructor calls
		// super(in) before it reads these.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.NextNews);
		dest.writeInt(this.PreviousNews);
		dest.writeString(this.Author);
		dest.writeString(this.Source);
		dest.writeString(this.Content);
		dest.writeString(this.ShareUrl);
	}
	
    public static final Parcelable.Creator<NewsDetail> CREATOR = new Parcelable.Creator<NewsDetail>() {

		@Override
		public NewsDetail createFromParcel(Parcel source) {
			return new NewsDetail(source);
		}

		@Override
		public NewsDetail[] newArray(int size) {
			return new NewsDetail[size];
		}
	};
	
	/**
	 * Reading must mirror writeToParcel exactly: NewsLite's fields, then NextNews, PreviousNews,
	 * Author, Source, Content and ShareUrl; any mismatch shifts every later value.
	 */
	public NewsDetail(Parcel in) {
		super(in);
		
		this.NextNews = in.readInt();
		this.PreviousNews = in.readInt();
		this.Author = in.readString();
		this.Source = in.readString();
		this.Content = in.readString();
		this.ShareUrl = in.readString();
	}
    /** End implement Parcel */
}
