/*
 * Local user state whose channel ids and alert delays are read from preferences when it is
 * constructed.
 */
package intl.elleria.model;

import android.content.Context;
import android.text.TextUtils;

import unnamed.Prefs;

public class User {
    public String ConnectedFrom;
    public String Token;
    public String Mail;
    public String Password;
    public String ChannelIds;
    public int DelayAlarmDevice;
    public int DelayAlarmMail;

    public User(Context context) {
        ChannelIds = Prefs.getString(context, "guidtv");
        DelayAlarmDevice = Prefs.getInt(context, "delay_alarm_device");
        // A stored value of zero or less falls back to 10 here, and to 180 for the mail delay.
        if (DelayAlarmDevice <= 0) {
            DelayAlarmDevice = 10;
        }
        DelayAlarmMail = Prefs.getInt(context, "delay_alarm_mail");
        if (DelayAlarmMail <= 0) {
            DelayAlarmMail = 180;
        }
    }

    public boolean IsConnected() {
        // && binds tighter than ||, so this is true when mail and password are both set, or when
        // token and ConnectedFrom are both set.
        return !TextUtils.isEmpty(Mail) && !TextUtils.isEmpty(Password) || !TextUtils.isEmpty(Token)
                && !TextUtils.isEmpty(ConnectedFrom);
    }
}
