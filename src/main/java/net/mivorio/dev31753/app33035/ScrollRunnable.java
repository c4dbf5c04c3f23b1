/*
 * Scrolls the given view to x 0 and the podcast screen's trackInfoScrollY, which is read when the
 * runnable runs rather than when it is built.
 */
package net.mivorio.dev31753.app33035;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Podcast6607 podcast;
    final ScrollView scrollView;

    ScrollRunnable(Podcast6607 podcast, ScrollView scrollView) {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    @Override public final void run() {
        // Restore scrolled position
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
