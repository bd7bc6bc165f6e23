package elleria.section.custom_guide.v2.ui.search

import android.transition.Transition

/**
 * A transition listener whose callbacks do nothing, so the channel search only overrides the
 * one it waits for (the end of the shared-element enter transition).
 */
abstract class SimpleTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
