/*
 * Signs the user in with email and password, Facebook or Google. Each path ends in restartLoader
 * with id 1458967 and a Bundle holding "from" plus either credentials or a token; LoginLoader
 * performs the request. onLoadFinished saves the session. For a new account it then opens channel
 * selection. Otherwise it brings the locally stored channel list in line with the server's before
 * calling onLoginSuccess, which swaps in the account home or finishes the login activity. The
 * Google path is account picker (9876), then token fetch on a background thread, then the loader,
 * with Play-services recovery returning on 9000; Facebook results reach the callbacks through
 * callbackManager in onActivityResult.
 */
package ui.fragment.account;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.GooglePlayServicesUtil;

import intl.elleria.model.ChannelLite;
import intl.elleria.model.ConnectedUser;
import intl.elleria.model.User;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import library.App;

import tv.zenbetix.library.APIZenbetix;
import tv.zenbetix.library.customview.Progress;

import ui.activity.ActivityAccount;
import ui.activity.ActivityCreateAccount;
import ui.activity.ActivityHome;
import ui.activity.ActivityLogin;
import ui.activity.ActivityPasswordLost;

import unnamed.AccountHomeFragment;
import unnamed.ActionBarHelper;
import unnamed.ApiRequestTask;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.AuthException;
import unnamed.BaseFragment;
import unnamed.CallbackException;
import unnamed.CallbackListener;
import unnamed.CallbackManager;
import unnamed.CallbackManagerImpl;
import unnamed.Checks;
import unnamed.GoogleAuth;
import unnamed.GuideDatabase;
import unnamed.Loader;
import unnamed.LoginCallbackAdapter;
import unnamed.LoginLoader;
import unnamed.LoginManager;
import unnamed.LoginResult;
import unnamed.MessageDialogs;
import unnamed.PlayServicesException;
import unnamed.ProgramDetailIntents;
import unnamed.RecoverableAuthException;
import unnamed.SessionManager;
import unnamed.TypeToken;
import unnamed.Validator;
import unnamed.ViewAnimationUtils;

public class FragmentLogin extends BaseFragment implements LoaderManager.LoaderCallbacks<APIZenbetix.Response<ConnectedUser>>, View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    Progress progress;
    private String googleAccount;
    /**
     * Holds callbacks keyed by request code; onActivityResult hands every result it does not
     * handle itself to this manager.
     */
    private final CallbackManager callbackManager = new CallbackManagerImpl();

    public FragmentLogin() { }

    public static Fragment newInstance() {
        return new FragmentLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginManager loginManager = LoginManager.getInstance();
        CallbackManager manager = callbackManager;
        // A non-empty token starts a login with "from" set to "facebook"; every outcome clears the
        // SDK's current token, so it is not kept after the server login is started.
        CallbackListener listener = new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                AccessToken accessToken = ((LoginResult) result).accessToken;
                if ((accessToken != null) && !TextUtils.isEmpty(accessToken.token)) {
                    Bundle arguments = new Bundle();
                    arguments.putString("token", accessToken.token);
                    arguments.putString("from", "facebook");
                    // restartLoader, not initLoader, discards any earlier attempt's result, so
                    // each sign-in runs afresh.
                    getLoaderManager().restartLoader(1458967, arguments, FragmentLogin.this);
                    AccessToken.setCurrentAccessToken(null);
                }
            }

            @Override
            public void onCancel() {
                AccessToken.setCurrentAccessToken(null);
            }

            @Override
            public void onError() {
                AccessToken.setCurrentAccessToken(null);
            }
        };
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new CallbackException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl managerImpl = (CallbackManagerImpl) manager;
        // Registers the adapter under the login request code, so callbackManager.onActivityResult
        // can route the Facebook result to the listener above.
        int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        LoginCallbackAdapter adapter = new LoginCallbackAdapter(loginManager, listener);
        Validator.notNull(adapter, "callback");
        managerImpl.callbacks.put(requestCode, adapter);

        ActionBarHelper.getInstance().setup(activity, 2131362095);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Specific request codes are matched first; everything else falls through to
        // callbackManager, which is how Facebook login results arrive.
        if ((requestCode == AppConfig.REQUEST_CREATE_ACCOUNT) && (resultCode == Activity.RESULT_OK)) {
            onLoginSuccess();
        } else if (requestCode == 9000) {
            if (resultCode == Activity.RESULT_OK) {
                startGoogleSignIn();
            } else {
                progress.hide(true);
            }
        } else if ((requestCode == 9876) && (resultCode == Activity.RESULT_OK)) {
            googleAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            startGoogleSignIn();
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130968645, container, false);

        emailField = (EditText) view.findViewById(R.id.mail);
        passwordField = (EditText) view.findViewById(R.id.password);
        progress = (Progress) view.findViewById(R.id.pbProgress);
        progress.setText(2131362042);

        LoginButton facebook = (LoginButton) view.findViewById(R.id.login_fb);
        // Ties the button to this fragment, so its login result comes back through this fragment's
        // onActivityResult.
        facebook.setFragment(this);
        facebook.setReadPermissions(Arrays.asList("email"));
        facebook.setBackgroundResource(2130837988);
        facebook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        int padding = getResources().getDimensionPixelSize(2131427422);
        facebook.setPadding(0, padding, 0, padding);
        facebook.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        facebook.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(2131427404));

        Button google = (Button) view.findViewById(R.id.login_google);
        google.setOnClickListener(this);

        // setAllCaps exists only from API 14 on.
        if (android.os.Build.VERSION.SDK_INT > 13) {
            facebook.setAllCaps(false);
            google.setAllCaps(false);
        }

        View login = view.findViewById(R.id.login);
        login.setOnClickListener(this);

        view.findViewById(R.id.create).setOnClickListener(this);
        view.findViewById(R.id.lost_password).setOnClickListener(this);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                // Returns true for every editor action, consuming it whether or not it was DONE.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(2131361947);
        // Defaults the activity's result to cancelled until onLoginSuccess reports OK.
        activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An already connected user on the home activity goes straight to the account home;
        // otherwise the stored email is prefilled, but only into an empty field so typed input is
        // kept.
        User user = SessionManager.getUser(activity);
        if (user.IsConnected()) {
            if (activity instanceof ActivityHome) {
                replaceWithContent();
            }
        } else {
            if (!TextUtils.isEmpty(user.Mail) && TextUtils.isEmpty(emailField.getText().toString())) {
                emailField.setText(user.Mail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create:

                Intent i = new Intent(activity, ActivityCreateAccount.class);

                startActivityForResult(i, AppConfig.REQUEST_CREATE_ACCOUNT);
                break;

            case R.id.login:

                attemptLogin();
                break;

            case R.id.lost_password:

                String email = emailField.getText().toString();

                // Tablets show the password-lost fragment inside the login activity; phones open a
                // separate activity. Both pass the typed email as "extra_email" when it is not
                // empty.
                if (deviceInfo.isTablet()) {
                    Fragment newFragment = new FragmentPasswordLost();
                    if (!TextUtils.isEmpty(email)) {
                        Bundle args = new Bundle();
                        args.putString("extra_email", email);
                        newFragment.setArguments(args);
                    }

                    ActivityLogin mactivity = (ActivityLogin) activity;

                    Fragment content = mactivity.getSupportFragmentManager().findFragmentByTag("content");
                    // Nothing happens when the password-lost fragment is already the content.
                    if ((content == null) || !content.getClass().equals(newFragment.getClass())) {

                        FragmentManager fm = mactivity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(2131034134, 2131034136, 2131034135, 2131034137);
                        // Pops any existing back-stack entry named after the fragment class,
                        // inclusive, before adding a new one under the same name, so repeated
                        // opens do not stack copies.
                        fm.popBackStack(newFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (!(newFragment instanceof FragmentLogin)) {
                            ft.addToBackStack(newFragment.getClass().getName());
                        }

                        ft.replace(R.id.frame1, newFragment, "content");
                        ft.commit();
                    }
                } else {
                    i = new Intent(activity, ActivityPasswordLost.class);
                    if (!TextUtils.isEmpty(email)) {
                        i.putExtra("extra_email", email);
                    }
                    startActivity(i);
                }
                break;

            case R.id.login_google:

                // Google account chooser intent
                String[] accountTypes = {"com.google"};
                Intent picker = new Intent();
                Checks.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
                picker.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                picker.setPackage("com.google.android.gms");
                picker.putExtra("allowableAccounts", (Serializable) null);
                picker.putExtra("allowableAccountTypes", accountTypes);
                picker.putExtra("addAccountOptions", (Bundle) null);
                picker.putExtra("selectedAccount", (Parcelable) null);
                picker.putExtra("alwaysPromptForAccount", false);
                picker.putExtra("descriptionTextOverride", (String) null);
                picker.putExtra("authTokenType", (String) null);
                picker.putExtra("addAccountRequiredFeatures", (String[]) null);
                picker.putExtra("setGmsCoreAccount", false);
                picker.putExtra("overrideTheme", 0);
                picker.putExtra("overrideCustomTheme", 0);
                picker.putExtra("hostedDomainFilter", (String) null);
                startActivityForResult(picker, 9876);
                break;

            default:
                break;
        }
    }

    /**
     * commitAllowingStateLoss, because this can run from onResume or from an async completion
     * after state has been saved, where commit() would throw.
     */
    private void replaceWithContent() {
        Fragment fragment = new AccountHomeFragment();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(2131034138, 2131034139);
        ft.replace(R.id.frame1, fragment, "content");
        ft.commitAllowingStateLoss();
    }

    @Override
    public Loader<APIZenbetix.Response<ConnectedUser>> onCreateLoader(int id, Bundle args) {
        // Each new login attempt clears open dialogs and shows progress; keys a path does not set
        // read as null, e.g. "password" for Facebook and Google.
        MessageDialogs.dismissAll(activity);
        progress.show(true);
        return new LoginLoader(activity, args.getString("email"), args.getString("password"), args.getString("token"), args.getString("from"));
    }

    @Override
    public void onLoadFinished(Loader<APIZenbetix.Response<ConnectedUser>> loader, final APIZenbetix.Response<ConnectedUser> response) {
        progress.hide(false);
        if (response.Success) {
            User user = ((LoginLoader) loader).getUser();
            // The session is saved before any branching, so it exists even while the channel sync
            // below runs.
            SessionManager.saveSession(activity, user.Password, response.Data.Token, user.ConnectedFrom, response.Data);

            // New accounts go to channel selection, and onLoginSuccess is not called on this path.
            if (response.Data.IsNew) {

                ProgramDetailIntents.openChannelSelection(activity, this);
            } else {
                String newChannelIds = response.Data.getChannelIds();
                String currentChannelIds = SessionManager.getChannelIds(activity);
                // Only a changed id string triggers a sync; unchanged ids go straight to
                // onLoginSuccess.
                if (!currentChannelIds.equals(newChannelIds)) {
                    SessionManager.setChannelIds(activity, response.Data.getChannelIds());
                    Analytics.track(activity.getApplicationContext(), Analytics.Event.CHANNELS);

                    // Non-empty ids fetch the full channel list and store the matching channels;
                    // empty ids clear the stored guide instead.
                    if (!TextUtils.isEmpty(newChannelIds)) {

                        Type type = new TypeToken<ArrayList<ChannelLite>>(){}.getType();
                        new ApiRequestTask(type, activity, App.getInstance().getApiKey(activity), null) {
                            @Override
                            protected void onPreExecute() {
                                progress.show(false);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                APIZenbetix.Response result = (APIZenbetix.Response) o;
                                progress.hide(false);
                                if (result.Success) {
                                    ArrayList<ChannelLite> channels = new ArrayList<>();
                                    // The outer loop runs over the user's ids and the inner one
                                    // over the fetched channels, so the stored order follows
                                    // ChannelIds; e.g. ids [5,2] with fetched [2,3,5] gives [5,2],
                                    // and ids with no match are skipped.
                                    int[] array = response.Data.ChannelIds;

                                    if (array != null) {
                                        for (int id : array) {
                                            for (ChannelLite channel : (ArrayList<ChannelLite>) result.Data) {
                                                if (id == channel.Id) {
                                                    channels.add(channel);
                                                }
                                            }
                                        }
                                    }

                                    // Channels are saved only when the request succeeded, but
                                    // onLoginSuccess runs either way.
                                    new GuideDatabase(activity).saveChannels(channels);
                                }

                                onLoginSuccess();
                            }

                            @Override
                            protected void onCancelled(Object o) {
                            }
                        }.execute();
                    } else {

                        GuideDatabase db = new GuideDatabase(activity);
                        // Deletes every "myguides" row in one transaction; the finally block ends
                        // and closes the database and sends the change notification even if the
                        // delete throws.
                        db.database = db.openHelper.getWritableDatabase();
                        db.database.beginTransaction();
                        try {
                            db.database.delete("myguides", null, null);
                            db.database.setTransactionSuccessful();
                        } finally {
                            db.database.endTransaction();
                            db.database.close();
                            GuideDatabase.notifyChannelsChanged();
                        }
                        onLoginSuccess();
                    }
                } else {
                    onLoginSuccess();
                }
            }
        } else {
            // A failed Google login clears the cached token, so the next attempt fetches a new
            // one; the server's message is shown when present, otherwise a default error.
            User user = ((LoginLoader) loader).getUser();
            if (user.ConnectedFrom.equalsIgnoreCase("google")) {
                SessionManager.clearGoogleToken(activity, user.Token);
            }

            if (TextUtils.isEmpty(response.Message)) {
                MessageDialogs.showError(activity, activity.getString(2131362044), MessageDialogs.ERROR);
            } else {
                MessageDialogs.showError(activity, response.Message, MessageDialogs.ERROR);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<APIZenbetix.Response<ConnectedUser>> loader) { }

    /**
     * Both fields are validated independently so both errors can show at once; trim is used only
     * for the emptiness check, and the raw values are sent.
     */
    private void attemptLogin() {
        String email = emailField.getText().toString();
        String password1 = passwordField.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(email.trim())) {
            emailField.setError(getString(2131361940));
            ViewAnimationUtils.shake(emailField);
            cancel = true;
        } else {
            emailField.setError(null);
        }

        if (TextUtils.isEmpty(password1.trim())) {
            passwordField.setError(getString(2131361941));
            ViewAnimationUtils.shake(passwordField);
            cancel = true;
        } else {
            passwordField.setError(null);
        }

        if (!cancel) {
            Bundle args = new Bundle();
            args.putString("email", email);
            args.putString("password", password1);
            args.putString("from", "login");
            getLoaderManager().restartLoader(1458967, args, this);
        }
    }

    /**
     * In the home activity the content is swapped in place. In the login activity the result is OK
     * when it was started for a result; otherwise tablets open the account activity. The login
     * activity is finished in both cases.
     */
    void onLoginSuccess() {
        if (activity instanceof ActivityHome) {
            replaceWithContent();

        } else if (activity instanceof ActivityLogin) {
            if (activity.getCallingActivity() != null) {
                activity.setResult(Activity.RESULT_OK);
            } else {
                if (deviceInfo.isTablet()) {
                    Intent i = new Intent(activity.getApplicationContext(), ActivityAccount.class);
                    startActivity(i);
                }
            }
            activity.finish();
        }
    }

    /**
     * The task runs only when an account has been chosen; otherwise nothing happens and the
     * progress state is left as it is.
     */
    private void startGoogleSignIn() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void,Void,String>() {
            @Override
            protected void onPreExecute() {
                progress.show(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // The token fetch blocks, so it runs off the UI thread.
                return fetchGoogleToken(googleAccount);
            }

            @Override
            protected void onPostExecute(String token) {
                // An empty token means fetchGoogleToken failed and has already shown its own
                // dialog or recovery screen, so only the progress view is hidden.
                if (!TextUtils.isEmpty(token)) {
                    Bundle args = new Bundle();
                    args.putString("token", token);
                    args.putString("from", "google");
                    getLoaderManager().restartLoader(1458967, args, FragmentLogin.this);
                } else {
                    progress.hide(true);
                }
            }
        };
        if (!TextUtils.isEmpty(googleAccount)) {
            task.execute(new Void[0]);
        }
    }

    /**
     * Returns null on every failure. Play-services errors show a dialog on the UI thread, and a
     * recoverable error launches its consent intent; both use request code 9000, whose OK result
     * restarts sign-in. IO and auth errors show a generic message.
     */
    private String fetchGoogleToken(String email) {
        String token = null;
        try {
            token = GoogleAuth.getToken(activity, email,
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
        } catch (final PlayServicesException playServices) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog d = GooglePlayServicesUtil.getErrorDialog(playServices.errorCode,
                            activity, 9000);
                    d.show();
                }
            });
        } catch (RecoverableAuthException recoverable) {
            Intent intent = recoverable.intent == null ? null : new Intent(recoverable.intent);
            startActivityForResult(intent, 9000);
        } catch (IOException e) {
            if (AppConfig.isDebug()) {
                Log.e("error", e.toString());
            }
            showGoogleError();
        } catch (AuthException e) {
            if (AppConfig.isDebug()) {
                Log.e("error", e.toString());
            }
            showGoogleError();
        }

        return token;
    }

    /**
     * Posted to the UI thread because it is called from doInBackground.
     */
    private void showGoogleError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialogs.showError(activity, activity.getString(2131362044), MessageDialogs.ERROR);
            }
        });
    }
}
