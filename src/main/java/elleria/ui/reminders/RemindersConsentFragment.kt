/*
 * Lets the user consent to the "tele_loisirs_alert" newsletter and then subscribes them through a
 * view model shared with the parent fragment. The checkbox decides whether the confirm button is
 * active. Tapping the active button switches to a loading state and asks the view model to
 * subscribe. Each emission of the view model's subscriptions then either tells the parent dialog
 * to show its default content or restores the button state. View references exist only between
 * onViewCreated and onDestroyView, so every update uses safe calls.
 */
package elleria.ui.reminders

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import at.tvmedia.R
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.base.BaseFragment
import elleria.library.viewmodel.NewsletterSubscriptionViewModel
import elleria.library.viewmodel.NewsletterSubscriptionViewModel.SubscriptionsState

class RemindersConsentFragment : BaseFragment() {
    /**
     * Scoping to the parent fragment means this fragment and its parent share one view model
     * instance and one subscription state; requireParentFragment throws if this fragment is not
     * nested.
     */
    private val viewModel: NewsletterSubscriptionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var consentButton: Button? = null
    private var consentCheckBox: CheckBox? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.df_reminders_consent, container, false)
    }

    override fun onDestroyView() {
        consentButton = null
        // The listener is a bound reference to this fragment, so it is detached before the
        // checkbox reference is dropped.
        consentCheckBox?.setOnCheckedChangeListener(null)
        consentCheckBox = null
        progressBar = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        consentButton = view.findViewById(R.id.button)
        consentCheckBox = view.findViewById(R.id.checkbox)
        progressBar = view.findViewById(R.id.progress)

        consentCheckBox?.setOnCheckedChangeListener(::onConsentChanged)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, which keeps
        // the nulled view fields from being used by late emissions.
        viewModel.subscriptions.observe(viewLifecycleOwner, ::onAlertStateChanged)
    }

    private fun onConsentChanged(
        compoundButton: CompoundButton,
        checked: Boolean,
    ) {
        updateButtonState(
            if (checked) {
                ButtonState.EnabledButton
            } else {
                ButtonState.DisabledButton
            },
        )
    }

    private fun onAlertStateChanged(subscriptionsViewState: SubscriptionsState) {
        // Assumes the parent is a ReminderDialog; any other parent throws ClassCastException
        // here.
        if (subscriptionsViewState.isSubscribed("tele_loisirs_alert")) {
            (parentFragment as ReminderDialog).showDefaultContent()
        } else {
            // Every non-subscribed emission restores the button to match what the checkbox
            // currently shows.
            updateButtonState(
                if (consentCheckBox?.isChecked == true) {
                    ButtonState.EnabledButton
                } else {
                    ButtonState.DisabledButton
                },
            )
        }
    }

    /**
     * Each state sets only the views it touches: Enabled and Disabled both re-enable the checkbox
     * and hide the progress bar, undoing Loading. Loading leaves the button's alpha unchanged, so
     * after a confirm it stays at 1.
     */
    private fun updateButtonState(buttonState: ButtonState) {
        when (buttonState) {
            ButtonState.EnabledButton -> {
                consentCheckBox?.isEnabled = true
                progressBar?.apply { ViewUtils.hide(this) }
                consentButton?.apply {
                    alpha = 1F
                    setOnClickListener(::onConfirmClicked)
                }
            }

            ButtonState.DisabledButton -> {
                consentCheckBox?.isEnabled = true
                progressBar?.apply { ViewUtils.hide(this) }
                consentButton?.apply {
                    alpha = 0.35F
                    // A tap on the dimmed button does not subscribe; it only shakes the checkbox.
                    setOnClickListener { v -> playShakeAnimation(v) }
                }
            }

            ButtonState.Loading -> {
                progressBar?.apply { ViewUtils.show(this) }
                // With no click listener during Loading, repeated taps cannot send more subscribe
                // requests until an emission restores the button.
                consentButton?.setOnClickListener(null)
                consentCheckBox?.isEnabled = false
            }
        }
    }

    private fun onConfirmClicked(v: View) {
        updateButtonState(ButtonState.Loading)
        viewModel.subscribeToNewsletter("tele_loisirs_alert")
    }

    private fun playShakeAnimation(v: View) {
        // The keyframes swing the checkbox, not the tapped button, left and right with shrinking
        // amplitude over one second.
        ObjectAnimator.ofFloat(consentCheckBox, View.TRANSLATION_X, -5f, 25f, -25f, 25f, -25f, 15f, -15f, 10f, -10f, -5f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1000L
            start()
        }
    }

    private enum class ButtonState {
        DisabledButton,
        EnabledButton,
        Loading
    }

    companion object {
        fun newInstance(): RemindersConsentFragment {
            return RemindersConsentFragment()
        }
    }
}
