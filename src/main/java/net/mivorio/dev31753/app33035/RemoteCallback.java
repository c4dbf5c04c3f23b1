/*
 * Is RemoteTask's listener: once stream info arrives on the main thread, it fills the activity's
 * track info fields and swaps DIALOG_GET_TRACK_INFO for DIALOG_TRACK_INFO.
 */
package net.mivorio.dev31753.app33035;

/**
 * Fills the track info fields of a live stream from its stream info and shows the track info
 * dialog.
 */
final class RemoteCallback implements StreamInfoListener {
    final Podcast6607 podcast;
    final AudioItem item;

    RemoteCallback(Podcast6607 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override public final void onStreamInfo(StreamInfo info) {
        // Removed before the fields are filled, so the new dialog is built from this item's
        // values.
        podcast.removeDialog(Podcast6607.DIALOG_GET_TRACK_INFO);

        podcast.initTrackInfo();
        podcast.trackInfoTitle = item.getTitle();
        // A stream gives only a station name and a title, so artist, album and year are cleared.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        // What is on air now, else the station's name.
        podcast.trackInfoShoutcast = info.getStreamTitle().length() > 0 ? info.getStreamTitle() : info.getStationName();
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        // The task has reported, so its reference is cleared before the dialog shows.
        podcast.clearTrackInfoTask();
        podcast.showDialog(Podcast6607.DIALOG_TRACK_INFO);
        // The label "Shoutcast" tells this path apart in the analytics from the other ways of
        // showing track info.
        Analytics.trackEvent("Podcast", "Show Track Info", "Shoutcast");
    }
}
