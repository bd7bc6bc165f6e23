/*
 * Lets the user request a new password for an email address. The email field is prefilled from the
 * host activity's intent extra or, failing that, from the fragment arguments. The button and the
 * keyboard's done action both call resetPassword, which builds a request URL with the encoded
 * email and the endpoint's own parameters and runs it as an ApiRequestTask. The resetTask field
 * allows only one request at a time. It is cleared when the task completes or is cancelled, and
 * onDestroy cancels a task that is still running.
 */
package ui.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.lang.reflect.Type;

import tv.zenbetix.library.APIZenbetix;
import tv.zenbetix.library.customview.Progress;

import ui.activity.ActivityLogin;

import unnamed.ActionBarHelper;
import unnamed.ApiConfigProvider;
import unnamed.ApiEndpoint;
import unnamed.ApiRequestTask;
import unnamed.BaseActivity2;
import unnamed.BaseFragment;
import unnamed.MessageDialogs;
import unnamed.TypeToken;
import unnamed.UrlUtils;
import unnamed.ViewAnimationUtils;

/**
 * Fragment for retrieving a lost password
 */
public class FragmentPasswordLost extends BaseFragment implements OnClickListener {

    private Button buttonSubmit;
    private EditText editEmail;
    private View containerLayout;
    private Progress progressBar;

    /**
     * Running request. While it is non-null, resetPassword ignores new submissions; onPostExecute
     * and onCancelled set it back to null.
     */
    private ApiRequestTask<Void> resetTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActionBar
        ActionBarHelper.getInstance().setup(activity, 2131362096);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the container only supplies layout parameters.
        View v = inflater.inflate(2130968649, container, false);

        buttonSubmit = (Button) v.findViewById(R.id.startSubmitButton);
        editEmail = (EditText) v.findViewById(R.id.editEmail);
        progressBar = (Progress)v.findViewById(R.id.progressBar);
        containerLayout = v.findViewById(R.id.containerLayout);

        buttonSubmit.setOnClickListener(this);

        // Lets the keyboard's done key submit through the same path as the button.
        editEmail.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    resetPassword();
                }
                // Returns true for every action id, not only IME_ACTION_DONE, so the listener
                // reports each editor action as consumed.
                return true;
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The intent extra takes precedence: if the intent has the key, the arguments are never
        // read, even when the intent's value is empty.
        String email = null;
        // Get email from intent
        if (activity.getIntent() != null && activity.getIntent().hasExtra("extra_email")) {
            email = activity.getIntent().getStringExtra("extra_email");
        // Get email from fragment arguments
        } else if (getArguments() != null && getArguments().containsKey("extra_email")) {
            email = getArguments().getString("extra_email");
        }

        // A null or empty value leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(email)) {
            editEmail.setText(email);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the task makes onCancelled run instead of onPostExecute, so the result
        // callback never touches this fragment's views or back stack after destruction.
        if (resetTask != null && resetTask.getStatus() != AsyncTask.Status.FINISHED) {
            resetTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startSubmitButton:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        String email = editEmail.getText().toString();
        // An empty field gives visual feedback through the shake and sends no request.
        if (TextUtils.isEmpty(email)) {
            ViewAnimationUtils.shake(editEmail);
            return;
        } else if (resetTask != null) {
            return;
        }

        MessageDialogs.showProgress(activity);

        Type type = new TypeToken<Void>(){}.getType();
        // Local copy captured by the anonymous task below.
        BaseActivity2 activity = this.activity;
        ApiEndpoint mApiEndpoint = ApiConfigProvider.get();
        // The path is appended straight after baseUrl, so baseUrl must end with a path separator.
        StringBuilder builder = new StringBuilder(mApiEndpoint.baseUrl)
        .append("api/user/newpassword?email=")
        .append(UrlUtils.encode(email));

        // The endpoint adds its own parameters after the email query, so the builder already
        // contains the question mark.
        mApiEndpoint.appendParams(this.activity, builder);
        String url = builder.toString();
        // The response carries no data (Void), and a null cache argument is passed.
        resetTask = new ApiRequestTask<Void>(type, activity, url, null) {
            @Override protected void onPreExecute() {
                // Switch contents
                ViewAnimationUtils.fadeIn(containerLayout, 70);
                progressBar.b(true);
            }

            @Override protected void onPostExecute(APIZenbetix.Response<Void> result) {
                MessageDialogs.dismissAll(activity);
                // switch contents
                ViewAnimationUtils.fadeOut(containerLayout, 40);
                progressBar.a(false);
                if (result.Success) {
                    if (!TextUtils.isEmpty(result.Message)) {
                        Toast t = Toast.makeText(activity, result.Message, Toast.LENGTH_SHORT);
                        // On phones the toast is centred; on tablets it keeps its default
                        // position.
                        if (!deviceInfo.isTablet()) {
                            t.setGravity(Gravity.CENTER, 0, 0);
                        }
                        t.show();
                    }
                    // Inside the login flow this fragment sits on the back stack and is popped; in
                    // any other host, the whole activity is closed.
                    if (activity instanceof ActivityLogin) { // pop fragment
                        getFragmentManager().popBackStack();
                    } else { // Finish host activity
                        activity.finish();
                    }
                } else {
                    if (!TextUtils.isEmpty(result.Message)) {
                        MessageDialogs.showMessage(activity, result.Message, MessageDialogs.DIALOG_TYPE_ERROR);
                    } else {
                        // Falls back to a generic error string when the server sends no message.
                        MessageDialogs.showMessage(activity, activity.getString(2131362044), MessageDialogs.DIALOG_TYPE_ERROR);
                    }
                }
                // Cleared after handling the result so that a later submission can start a new
                // request.
                resetTask = null;
            }

            // Only the progress dialog is dismissed; containerLayout and progressBar are not
            // switched back here.
            @Override protected void onCancelled(APIZenbetix.Response<Void> result) {
                MessageDialogs.dismissAll(activity);
                resetTask = null;
            }
        };
        resetTask.execute();
    }
}
