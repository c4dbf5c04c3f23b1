/*
 * Base for banners that subclasses describe through a layout id, a stub id, an enabled flag and
 * bindView. inflateStub fills a ViewStub in the activity's layout on large screens only.
 * showAnimated adds a separately inflated copy to a given container and, on small screens, slides
 * it away after a delay in a direction set by the scroll direction. Both paths do nothing when the
 * banner is disabled. The lifecycle hooks are empty, for subclasses to override.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class SlideInBanner {
    boolean hidden = false;
    OverlayCallback host;

    protected abstract int getLayoutId();

    protected abstract int getStubId();

    protected abstract boolean isEnabled();

    protected abstract boolean bindView(View banner);

    /**
     * Call in the "Activity"'s resume method, if the hosting
     * activity supports resume/pause like an Activity does.
     */
    protected void onResume(Activity activity) {
    }

    /**
     * Call in Activity's pause method.
     */
    protected void onPause(Activity activity) {
    }

    /**
     * Call in Activity's destroy method.
     */
    protected void onDestroy(Activity activity) {
    }

    /**
     * Returns true whenever a view was added, since wasAnimated is set after the switch for every
     * direction; it returns false only when the activity, the container or the inflated view is
     * missing.
     */
    public boolean showAnimated(Activity activity, ViewGroup animateMe, ScrollDirection scrollDirection) {
        boolean wasAnimated = false;

        if (activity != null && animateMe != null) {
            View view = this.inflateView(activity.getLayoutInflater());

            if (view != null) {
                animateMe.addView(view);

                switch (scrollDirection) {
                    // DOWN on a small screen: after 20 seconds the banner moves from 0 to 1.0 of
                    // its own height downward over 500 ms, and the listener hides it when the
                    // animation ends.
                    case DOWN:
                        if (ScreenUtils.isSmallScreen(activity)) {
                            // After a delay, slide it out *below* its position and hide it
                            Handler handler = new Handler();
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                            anim.setDuration(500);
                            anim.setInterpolator(new AccelerateInterpolator(1.0f));
                            anim.setAnimationListener(new HideOnAnimationEndListener(view));
                            handler.postDelayed(new AnimationStarter(view,
                                            anim),
                                    20000);
                            wasAnimated = true;
                        }
                        break;
                    case UP:
                        // UP mirrors DOWN but moves to -1.0 of its own height, that is, upward.
                        if (ScreenUtils.isSmallScreen(activity)) {
                            // After a delay, slide it out *above* its position and hide it
                            Handler handler = new Handler();
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                            anim.setDuration(500);
                            anim.setInterpolator(new AccelerateInterpolator(1.0f));
                            anim.setAnimationListener(new HideOnAnimationEndListener(view));
                            handler.postDelayed(new AnimationStarter(view,
                                            anim),
                                    20000);
                            wasAnimated = true;
                        }
                        break;
                    default:
                        // already visible if we are showing
                }

                wasAnimated = true;

            }
        }

        return wasAnimated;
    }

    public boolean inflateStub(Activity activity) {
        // Each check below narrows stubWasInflated, so it ends true only if the banner is enabled,
        // the stub exists, the screen is large, inflation succeeds and bindView returns true.
        boolean stubWasInflated = this.isEnabled();
        stubWasInflated = stubWasInflated && activity != null;

        if (stubWasInflated) {
            ViewStub stub = (ViewStub)activity.findViewById(this.getStubId());

            stubWasInflated = activity != null && stub != null;

            if (stubWasInflated) {

                // Only shown on large screens.
                stubWasInflated = DisplayUtils.isLargeScreen(activity);

                if (stubWasInflated) {
                    // Minimum height of 50dp, in pixels.
                    int minHeight = (int) ((activity != null
                            ? activity.getResources().getDisplayMetrics().density : 1.0f)
                            * 50.0f + 0.5f);
                    View banner;
                    stub.setLayoutResource(this.getLayoutId());
                    // With View.NO_ID the inflated view keeps the id from its own layout instead
                    // of taking one from the stub.
                    stub.setInflatedId(View.NO_ID);
                    // inflate replaces the stub in the hierarchy with the banner layout; the stub
                    // then has no parent, so it cannot be inflated a second time.
                    banner = stub.inflate();
                    stubWasInflated = banner != null;

                    if (stubWasInflated) {
                        if (minHeight > 0)
                            banner.setMinimumHeight(minHeight);
                        // If bindView returns false, the banner stays inflated, but the
                        // stub.setVisibility call below passes GONE on to the inflated view, which
                        // hides the banner.
                        stubWasInflated = this.bindView(banner);
                    }
                }

                // If this View cannot be displayed, make sure it isn't visible.
                if (!stubWasInflated)
                    stub.setVisibility(View.GONE);
            }
        }

        return stubWasInflated;
    }

    public View inflateView(LayoutInflater inflater) {
        View view = null;
        int layoutId = this.getLayoutId();
        boolean enabled = this.isEnabled();

        if (enabled && inflater != null) {
            // With a null root, the root layout parameters of the layout are not applied; addView
            // in showAnimated gives the view the container's defaults.
            view = inflater.inflate(layoutId, null);
            if (view != null) {
                // The result of bindView is not used here, unlike in inflateStub.
                this.bindView(view);
            }
        }

        return view;
    }
}
