/*
 * Password reset screen that only sets its layout and a toolbar title resource.
 */
package elleria.ui.account.activity;

import android.os.Bundle;

import unnamed.BaseActivity;

public class ActivityPasswordLost extends BaseActivity
{
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492870);
        this.setupToolbar(2131820613);
    }
}
