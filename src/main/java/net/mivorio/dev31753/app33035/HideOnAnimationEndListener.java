/*
 * Animation listener that sets a view to GONE when the animation ends; the repeat and start events
 * do nothing.
 */
package net.mivorio.dev31753.app33035;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class HideOnAnimationEndListener implements Animation.AnimationListener
{
    /**
     * Held weakly so the listener does not keep the view alive; if the view is collected before
     * the end, nothing happens.
     */
    final WeakReference viewRef;
    final int hiddenVisibility;
    
    public HideOnAnimationEndListener(View view) {
			viewRef = new WeakReference(view);
			hiddenVisibility = View.GONE;
	}

	  @Override
	  public final void onAnimationEnd(Animation animation)
	  {
	    View view = (View)viewRef.get();
	    if(view != null)
	      view.setVisibility(hiddenVisibility);
	  }

	  @Override
	  public final void onAnimationRepeat(Animation animation)
	  {
	  }

	  @Override
	  public final void onAnimationStart(Animation animation)
	  {
	  }
}
