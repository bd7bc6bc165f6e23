/*
 * Runs the forgotten-password form: the email field is prefilled, a reset is requested with the
 * trimmed email, and the result is shown as a message. The view fields are set in the inflating
 * method a and used by every later callback, so they must exist before those callbacks run. A
 * request passes id 1245 and this fragment to qn. The Bundle-taking b hides the keyboard and form,
 * shows progress and builds a PasswordLostLoader. The two-argument a restores the form, reports
 * the ApiResponse and passes 1245 to qn again.
 */
package elleria.ui.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import tv.zenbetix.library.customview.Progress;

import unnamed.ApiResponse;
import unnamed.BaseFragment;
import unnamed.FieldValidation;
import unnamed.KeyboardUtils;
import unnamed.Messages;
import unnamed.PasswordLostEditorListener;
import unnamed.PasswordLostLoader;
import unnamed.PasswordResetResult;
import unnamed.ViewAnimations;
import unnamed.qn;
import unnamed.qo;
import unnamed.rn;

public class FragmentPasswordLost extends BaseFragment implements View.OnClickListener, qo
{
    private EditText emailField;
    private View formView;
    private Progress progress;

    @Override
    public final View a(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(2131492959, viewGroup, false);
        final Button button = (Button)inflate.findViewById(2131296376);
        this.emailField = (EditText)inflate.findViewById(2131296449);
        this.progress = (Progress)inflate.findViewById(2131296598);
        this.formView = inflate.findViewById(2131296411);
        button.setOnClickListener(this);
        this.emailField.setOnEditorActionListener(new PasswordLostEditorListener(this));
        return inflate;
    }

    @Override
    public final void c(final Bundle bundle) {
        super.c(bundle);
        final Activity activity = this.q();
        String stringExtra;
        // The activity's extra_email extra takes precedence over the same key in the q bundle; an
        // empty value leaves the field untouched.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("extra_email")) {
            stringExtra = activity.getIntent().getStringExtra("extra_email");
        }
        else if (this.q != null && this.q.containsKey("extra_email")) {
            stringExtra = this.q.getString("extra_email");
        }
        else {
            stringExtra = null;
        }
        if (!TextUtils.isEmpty(stringExtra)) {
            this.emailField.setText(stringExtra);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == 2131296376) {
            this.requestPasswordReset();
        }
    }

    public final void requestPasswordReset() {
        // An email made only of spaces counts as empty, so the field is marked invalid and no
        // request starts.
        if (!TextUtils.isEmpty(this.emailField.getText().toString().trim())) {
            qn.a(this).a(1245, this);
            return;
        }
        FieldValidation.markInvalid(this.emailField);
    }

    @Override
    public final rn<ApiResponse<PasswordResetResult>> b(final Bundle bundle) {
        if (this.q() != null) {
            KeyboardUtils.hide(this.q());
        }
        ViewAnimations.fadeOut(this.formView, 70L);
        this.progress.show(true);
        // The email is trimmed the same way as in requestPasswordReset, so the loader gets the
        // same value that passed the check there.
        final PasswordLostLoader loader = new PasswordLostLoader(this.appContext, this.emailField.getText().toString().trim());
        return loader;
    }

    @Override
    public final void a(final rn loader, final Object o) {
        final ApiResponse response = (ApiResponse) o;
        // Views are touched only while q() is non-null, but 1245 is passed to qn in every case.
        if (this.q() != null) {
            ViewAnimations.fadeIn(this.formView, 40L);
            this.progress.hide(false);
            if (response.success) {
                if (!TextUtils.isEmpty(response.message)) {
                    this.showSuccessMessage(this.progress, response.message, 0);
                }
                // The activity is finished only when v() is true, after any success message has
                // been shown.
                if (this.v()) {
                    this.q().finish();
                }
            }
            else if (TextUtils.isEmpty(response.message)) {
                this.showErrorMessage(this.progress, this.a(2131820769), -1);
            }
            else {
                this.showErrorMessage(this.progress, response.message, -1);
            }
        }
        qn.a(this).a(1245);
    }

    @Override
    public final void s_() {
    }

    @Override
    public final void showError() {
        Messages.show(this.q(), 2131820899);
    }
}
