/*
 * Shows the track info dialog for an item using only its title and description. Artist, album,
 * year and shoutcast are set to empty strings, and the analytics event is labelled as an error
 * fallback.
 */
package net.mivorio.dev31753.app33035;

final class TrackInfoRunnable implements Runnable {
    final Podcast6607 podcast;
    final AudioItem item;

    TrackInfoRunnable(Podcast6607 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override public final void run() {
        podcast.removeDialog(Podcast6607.DIALOG_GET_TRACK_INFO);

        // Make track info stuff valid
        podcast.initTrackInfo();
        // The pending task is cleared before the fields are filled, so a later request can start a
        // new one.
        podcast.clearTrackInfoTask();
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        // ClickFlagListener and CancelFlagListener set this flag back to false.
        podcast.showingTrackInfo = true;
        podcast.showDialog(Podcast6607.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
