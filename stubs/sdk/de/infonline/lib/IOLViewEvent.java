/*
 * Stand-in for the INFOnline measurement SDK (de.infonline.lib, vendor library, not served here):
 * a screen-view event.
 */
package de.infonline.lib;

public class IOLViewEvent extends IOLEvent {
  /** What happened to the view; the app logs Appeared. */
  public enum IOLViewEventType { Appeared }

  public IOLViewEvent(IOLViewEventType type) {
  }
}
