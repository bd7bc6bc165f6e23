/*
 * Stand-in for the INFOnline measurement SDK (de.infonline.lib, vendor library, not served here):
 * one session per measurement system. Nothing is sent: each event goes to logcat under "INFOnline".
 */
package de.infonline.lib;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class IOLSession {
  private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);

  private final IOLSessionType type;

  private IOLSession(IOLSessionType type) {
    this.type = type;
  }

  public static synchronized IOLSession getSessionForType(IOLSessionType type) {
    IOLSession session = SESSIONS.get(type);
    if (session == null) {
      session = new IOLSession(type);
      SESSIONS.put(type, session);
    }
    return session;
  }

  public void logEvent(IOLEvent event) {
    Log.i("INFOnline", type + " " + event.getClass().getSimpleName() + " " + event.getCategory());
  }
}
