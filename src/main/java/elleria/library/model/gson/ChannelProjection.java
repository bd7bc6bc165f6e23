/*
 * Named group of channels with a selection flag and an image; toString gives the name upper-cased
 * in the default locale, and the static helpers build projection labels from string resources.
 */
package elleria.library.model.gson;

import android.content.Context;

import at.tvmedia.R;

import java.util.ArrayList;
import java.util.Locale;

import elleria.library.model.gson.channel.ChannelLite;

public class ChannelProjection {

    public int id;
    public String name;
    public ArrayList<ChannelLite> channels;
    public boolean selected;
    public ImageTemplate image;

    @Override
    public String toString() {
        // Throws NullPointerException when name is null.
        return name.toUpperCase(Locale.getDefault());
    }

    public static String getProjectionName(Context context){
        return context.getString(R.string.proj_package, ChannelLite.getProjectionSimple(context));
    }

    public static String getProjectionSimpleName(Context context){
        return context.getString(R.string.proj_package_simple);
    }

}
