/*
 * Abstract base for news entries whose public fields are mapped from JSON by Gson, with the JSON
 * keys "next" and "prev" mapped to nextIndex and prevIndex through @SerializedName. All fields are
 * public and mutable, and subclasses add to them.
 */
package elleria.section.news.library.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.People;
import elleria.section.videos.library.model.gson.VideoLite;

public abstract class NewsBase {

    /**
     * Starts at 0 and keeps that value when the JSON gives no kind.
     */
    public int                  kind = 0;
    public String               link;
    public String               slug;
    public String               date;
    public String               title;

    /**
     * The url and video fields stay null unless the JSON supplies them.
     */
    public String               url = null;
    public VideoLite            video = null;
    public ArrayList<VideoLite> videos = null;

    public int                  position;
    @SerializedName("next")
    public int                  nextIndex;
    @SerializedName("prev")
    public int                  prevIndex;

    public List<People>         people;

    public String               category;
    public ArrayList<NewsLite>  items;

    public String[]             tags;

    public ImageTemplate        image;
    public String               summary;
    public String               subtitle;
    public String               author;
    public long                 timestamp;
}
