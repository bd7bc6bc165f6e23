/*
 * Holds a weak reference to a FragmentActivity together with a ReviewManager and a ReviewInfo, and
 * as a lifecycle observer drops all three when ON_DESTROY fires.
 */
package com.telsanex.common.core.playservices.in_app_review

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import java.lang.ref.WeakReference

/**
 * Manage the triggering of the in-app review dialog from the UI.
 */
class InAppReviewHelper : LifecycleObserver {

    private lateinit var activityRef: WeakReference<FragmentActivity>
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun release() {
        // The check is needed because activityRef is lateinit; reading it before it is assigned
        // would throw UninitializedPropertyAccessException.
        if (::activityRef.isInitialized) activityRef.clear()
        reviewManager = null
        reviewInfo = null
    }
}
