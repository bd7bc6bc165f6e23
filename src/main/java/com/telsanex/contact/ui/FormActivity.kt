/*
 * Collects a subject, an email and a message, validates them, and sends them through
 * ContactHelper.sendFeedback, with the outcome arriving through ContactListener. onCreate
 * registers the activity as the helper's simple listener and prefills the subject from the helper.
 * On first creation it also fills the email from supportEmail. onSuccess returns RESULT_OK so
 * ContactActivity finishes too. onError hides the progress frame, clears the submitting flag and
 * shows the message.
 */
package com.telsanex.contact.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telsanex.contact.ContactHelper
import com.telsanex.contact.ContactIds
import com.telsanex.contact.ContactListener
import com.telsanex.contact.ContactMenus
import com.telsanex.contact.ContactStrings
import com.telsanex.contact.databinding.ActivityFormBinding
import com.telsanex.kotlin.extensions.ui.ViewUtils

class FormActivity : AppCompatActivity(), ContactListener {

    private var toast: Toast?                   = null
    /**
     * Keeps repeated submit taps from calling sendFeedback again. Only onError resets it, and
     * onSuccess finishes the screen instead.
     */
    private var submitting                      = false
    private var binding: ActivityFormBinding?    = null


    private fun validateAndSubmit() {
        binding?.let { b ->
            if (b.subject.text.isEmpty() || b.subject.text.isBlank()) {
                b.subject.error = getString(ContactStrings.subjectRequired)
                return
            }
            if (b.author.text.isEmpty() || b.author.text.isBlank()) {
                b.author.error = getString(ContactStrings.authorRequired)
                return
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(b.author.text.toString()).matches()) {
                b.author.error = getString(ContactStrings.invalidEmail)
                return
            }
            if (b.content.text.isEmpty() || b.content.text.isBlank()) {
                b.content.error = getString(ContactStrings.contentRequired)
                return
            }

            hideKeyboard(b.author)
            hideKeyboard(b.content)

            // The frame is shown on every valid tap. The flag set below makes later taps skip
            // sendFeedback until onError clears it.
            ViewUtils.show(b.frameProgress)

            if(!submitting) {
                ContactHelper.instance.sendFeedback(
                    this,
                    b.subject.text.toString(),
                    b.author.text.toString(),
                    b.content.text.toString()
                )
            }

            submitting = true
        }
    }

    private fun hideKeyboard(view: View) {
        val inputManager: InputMethodManager = view.context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Uses the view's window token, so it only works while the view is attached to a window.
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onSuccess() {
        toast = Toast.makeText(this, "Message envoyé", Toast.LENGTH_SHORT).apply { show() }
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        this.binding    = binding

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        ContactHelper.instance.apply {
            setSimpleListener(this@FormActivity)
            binding.subject?.setText(subject)

            // Runs only on first creation, so after recreation the restored fields keep what the
            // user typed. When an email is known, focus jumps to the message field.
            if (savedInstanceState == null) {
                supportEmail?.let {
                    binding.author?.setText(it)
                    binding.content?.requestFocus()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The submit item comes from formMenu, inflated in onCreateOptionsMenu.
            ContactIds.submit -> {
                validateAndSubmit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(ContactMenus.formMenu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        toast.let { it?.cancel() }
        toast = null
        // Unregistering stops the helper from calling onSuccess or onError on a destroyed
        // activity.
        ContactHelper.instance.clearSimpleListener()
    }

    override fun onError(message: String) {
        submitting = false
        binding?.frameProgress?.visibility = View.GONE
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
    }
}
