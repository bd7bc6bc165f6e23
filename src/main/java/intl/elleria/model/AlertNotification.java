/*
 * Plain holder for a program alert, with no serialization annotations.
 */
package intl.elleria.model;

public class AlertNotification {
	
	public int Id;
	
	public long Timestamp;
	
	public String ChannelName;
	public String ProgramName;

	public int ProgramId;

	public int TimeBefore;
}
