/*
 * Login entry screen. A user who is already logged in is sent on instead of seeing the form, and
 * activity results are forwarded to the fragment in the content container.
 */
package elleria.ui.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import unnamed.AccountSession;
import unnamed.BaseActivity;
import unnamed.LoginFragment;

public class ActivityLogin extends BaseActivity
{
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492865);
        // The check runs only on first creation; a restored activity keeps its existing fragment.
        if (bundle == null) {
            if (AccountSession.get(this).isLoggedIn()) {
                // When started for a result, the activity just closes, so the caller gets control
                // back without the account screen opening.
                if (this.getCallingActivity() == null) {
                    this.startActivity(new Intent(this, ActivityAccount.class));
                }
                this.finish();
            }
            else {
                this.c().a().b(2131296417, new LoginFragment()).b();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final Fragment fragment = this.c().a(2131296417);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
