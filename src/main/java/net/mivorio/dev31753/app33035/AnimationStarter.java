package net.mivorio.dev31753.app33035;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation on a view that is held by a WeakReference, so a delayed
 * start does not keep the view alive. Nothing is started once the view is gone.
 */
final class AnimationStarter implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;

	public AnimationStarter(final View view, final Animation animation) {
		this.viewRef = new WeakReference(view);
		this.animation = animation;
	}

	@Override
	public void run() {
		final View view = (View) this.viewRef.get();
		// Also skipped for a null animation. A view that is INVISIBLE rather than GONE still
		// starts the animation.
		if (view != null && animation != null && view.getVisibility() != View.GONE) {
			view.startAnimation(animation);
		}
	}
}
