/*
 * One airing of a program: channel label, program id and start time.
 */
package intl.elleria.model;

import unnamed.SerializedField;

public class Diffusion {

	@SerializedField(name="channel_label")
	public String ChannelName;
	
	@SerializedField(name="id")
	public int ProgramId;
	
	@SerializedField(name="start_time")
	public long StartTime;
}
