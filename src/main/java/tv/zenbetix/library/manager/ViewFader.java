/*
 * Fades views in and out with the platform's stock fade animations. Fading out leaves the view
 * visible until the animation ends and then sets it to GONE.
 */
package tv.zenbetix.library.manager;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class ViewFader {
  public static void fadeIn(View view, long duration) {
    // A null view is ignored.
    if (view != null) {
      Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
      fadeInAnimation.setDuration(duration);
      fadeInAnimation.setInterpolator(new DecelerateInterpolator());

      // The view is made visible before the animation starts, because a view that is not visible
      // is not drawn, so the fade would not show.
      view.setVisibility(View.VISIBLE);

      view.startAnimation(fadeInAnimation);
    }
  }

  public static void fadeOut(final View view, long duration) {
    if (view != null) {
      Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
      fadeOutAnimation.setDuration(duration);
      fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
      // Hiding is done at the end of the animation, so the view stays drawn while it fades.
      fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      view.startAnimation(fadeOutAnimation);
    }
  }
}
