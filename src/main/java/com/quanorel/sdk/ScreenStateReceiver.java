/*
 * Broadcast receiver that turns screen and unlock broadcasts into a boolean passed to b.b together
 * with the owner it was built with.
 */
package com.quanorel.sdk;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iab.omid.library.yoc.b.b;

public class ScreenStateReceiver extends BroadcastReceiver {
    public final b owner;

    public ScreenStateReceiver(b paramb) {
        this.owner = paramb;
    }

    // Passes true to the owner when the screen turned off, false once the device is usable again
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent == null) {
            return;
        }
        if ("android.intent.action.SCREEN_OFF".equals(paramIntent.getAction())) {
            b.b(this.owner, true);
            return;
        }
        boolean bool = "android.intent.action.USER_PRESENT".equals(paramIntent.getAction());
        if (bool) {
            b.b(this.owner, false);
            return;
        }
        // SCREEN_ON sends false only when the keyguard is not restricting input, so turning on a
        // locked screen sends nothing and USER_PRESENT after unlock sends false instead; any other
        // action is ignored.
        if ("android.intent.action.SCREEN_ON".equals(paramIntent.getAction())) {
            KeyguardManager keyguardManager = (KeyguardManager) paramContext.getSystemService("keyguard");
            if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                b.b(this.owner, false);
            }
        }
    }
}
