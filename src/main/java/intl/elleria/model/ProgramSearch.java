package intl.elleria.model;

import unnamed.SerializedField;

/**
 * A program search result that carries its own channel object in place of a channel id.
 */
public class ProgramSearch {
        
        @SerializedField(name="id")
        public int Id;
        
        @SerializedField(name="title")
        public String Title;
        
        
        @SerializedField(name="genres")
        public String[] Genres;
        
        @SerializedField(name="image")
        public String Image;
        
        @SerializedField(name="start_time")
        public long StartTime;
        
        @SerializedField(name="duration")
        public int Duration;

	@SerializedField(name="channel")
	public ChannelLite Channel;
	
	/**
	 * Gives the first genre, or an empty string when Genres is null or empty.
	 */
	public String getFirstGenre() {
		return Genres != null && Genres.length > 0 ? Genres[0] : "";
	}
}
