/*
 * Shows a list of message subjects loaded through ContactHelper. Tapping a subject stores it as
 * the helper's subject and opens FormActivity for a result, and a RESULT_OK reply closes this
 * screen as well. The activity registers as the helper's result listener in onCreate and clears
 * that in onDestroy. Both onResult and onError hide the progress bar.
 */
package com.telsanex.contact.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.telsanex.contact.ContactHelper
import com.telsanex.contact.ContactLayouts
import com.telsanex.contact.ContactResultListener
import com.telsanex.contact.data.models.APIResult
import com.telsanex.contact.databinding.ActivityContactBinding
import com.telsanex.kotlin.extensions.ui.ViewUtils

class ContactActivity : AppCompatActivity(), ContactResultListener {

    private var toast: Toast? = null
    /**
     * Assigned in onCreate before submitContactForm is called, because onResult writes into it
     * without checking.
     */
    private lateinit var arrayAdapter: ArrayAdapter<String>
    private var binding: ActivityContactBinding? = null

    /**
     * Replaces the whole list with result.messages, so repeated results never accumulate, and sets
     * the screen title to the label.
     */
    override fun onResult(result: APIResult) {

        binding?.progressBar?.let { ViewUtils.hide(it) }
        title = result.label

        arrayAdapter.clear()
        arrayAdapter.addAll(result.messages)
        arrayAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the one ItemClickListener starts FormActivity with, so a
        // successful send also closes this list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        this.binding = binding

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        arrayAdapter = ArrayAdapter(
                this,
                ContactLayouts.listItem,
                ArrayList()
        )

        binding.listView?.apply {
            adapter = arrayAdapter
            setOnItemClickListener(ItemClickListener(this, this@ContactActivity))
        }

        // The listener is registered before submitContactForm so that a result delivered from that
        // call has a receiver.
        ContactHelper.instance.apply {
            setApiResultListener(this@ContactActivity)

            binding.progressBar?.let { ViewUtils.show(it) }
            submitContactForm()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the helper from calling back into a destroyed activity.
        ContactHelper.instance.clearApiResultListener()
        toast.let { it?.cancel() }
        toast = null
    }

    override fun onError(message: String) {
        binding?.progressBar?.let { ViewUtils.hide(it) }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private class ItemClickListener(private val listView: ListView,
                                    private val activity: ContactActivity
    ) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?,
                                 position: Int, id: Long
        ) {
            ContactHelper.instance.apply {

                // The tapped row's text becomes the shared subject, which FormActivity reads in
                // its onCreate to prefill the subject field.
                subject = parent.getItemAtPosition(position).toString()
                activity.startActivityForResult(Intent(
                    listView.context,
                    FormActivity::class.java), 1)
            }
        }
    }
}
