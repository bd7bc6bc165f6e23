/*
 * Stand-in for the INFOnline measurement SDK (de.infonline.lib, vendor library, not served here):
 * the measurement system a session reports to; the app uses OEWA.
 */
package de.infonline.lib;

public enum IOLSessionType { OEWA }
