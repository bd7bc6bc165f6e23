/*
 * A channel together with its programs, which it can stamp with its own label.
 */
package intl.elleria.model;

import java.util.ArrayList;

import unnamed.SerializedField;

public class Channel extends ChannelLite {

	@SerializedField(name="programs")
	public ArrayList<ProgramLite> Programs;
	
	public void setChannelName() {
		// Does nothing when Programs is null or empty.
		if (hasPrograms())
			for (ProgramLite p : Programs)
				p.ChannelName = Label;
	}
	
	
	public boolean hasPrograms() {
		return Programs != null && Programs.size() > 0;
	}
}
