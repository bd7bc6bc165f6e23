/*
 * A bundle of channels with a label, picture and default flag.
 */
package intl.elleria.model;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.SerializedField;

public class Package {

	@SerializedField(name="label")
	public String Label;

	@SerializedField(name="id")
	public int Id;

    @SerializedField(name="picture")
    public String Picture;

    @SerializedField(name="default")
	public boolean IsDefault;

	@SerializedField(name="channels")
	public ArrayList<ChannelLite> Channels;

    public Package() {
        // Starts with an empty list, so Channels is non-null unless something replaces it.
        Channels = new ArrayList<ChannelLite>();
    }

    @Override
	public String toString() {
		// Upper-cases the label with the device locale; Label must be non-null here.
		return Label.toUpperCase(Locale.getDefault());
	}
}
