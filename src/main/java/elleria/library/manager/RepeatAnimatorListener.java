/*
 * Implements all four animator callbacks as empty methods, so a subclass can override just the
 * events it needs.
 */
package elleria.library.manager;

import android.animation.Animator;

public class RepeatAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }
}
