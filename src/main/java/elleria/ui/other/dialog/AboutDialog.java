/*
 * Shows the about screen as a dialog inflated from df_about, with its publisher link and close
 * button sharing one click handler. Tapping the link opens the publisher site through an
 * ACTION_VIEW intent, or shows a toast when no app can handle it. Each resume reports a screen
 * view, and a touch outside cancels the dialog.
 */
package elleria.ui.other.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import at.tvmedia.R;

import com.telsanex.kotlin.extensions.IntentExtensionsKt;

import elleria.library.manager.AnalyticsTracker;

import tv.zenbetix.library.base.BaseDialogFragment;

public class AboutDialog extends BaseDialogFragment implements View.OnClickListener {

    public static AboutDialog newInstance() {
        return new AboutDialog();
    }

    @Override
    public void onClick(View v) {

        // Stays null for the close button, so only the link tap reaches the intent block below.
        String url = null;

        switch (v.getId()) {
            case R.id.text_prisma:
                url = "https://www.publisher.example";
                break;
            case R.id.close:
                dismiss();

        }

        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Checking first avoids the ActivityNotFoundException that startActivity throws when
            // no app handles the URL.
            if (IntentExtensionsKt.isResolvable(intent, getActivity())) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.common_appNotAvailableForIntent, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.df_about, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();

        // getActivity returns null while the fragment is detached, so tracking is skipped then.
        if (activity != null) {
            AnalyticsTracker.Companion.trackScreenById(activity, R.string.ga_view_About);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog exists by then; requireDialog throws if there is
        // none.
        requireDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delegate onClick
        view.findViewById(R.id.text_prisma).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

    }
}
