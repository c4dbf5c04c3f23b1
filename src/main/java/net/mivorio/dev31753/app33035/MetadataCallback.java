/*
 * Receives audio metadata for one item, fills the podcast screen's track info fields from it and
 * the item, and then shows the track info dialog.
 */
package net.mivorio.dev31753.app33035;

final class MetadataCallback implements AudioMetadataListener {
    final Podcast6607 podcast;
    final AudioItem item;

    MetadataCallback(Podcast6607 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override public final void onMetadata(AudioMetadata metadata) {
        // The progress dialog is removed first, so it does not remain under the info dialog.
        podcast.removeDialog(Podcast6607.DIALOG_GET_TRACK_INFO);

        // Make track info stuff valid
        podcast.initTrackInfo();
        podcast.trackInfoTitle = item.getTitle();

        // Null metadata leaves artist, album and year as empty strings rather than null; the title
        // and description always come from the item.
        if(metadata != null) {
            podcast.trackInfoArtist = metadata.getArtist();
            podcast.trackInfoAlbum = metadata.getAlbum();
            podcast.trackInfoYear = metadata.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }

        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        // ClickFlagListener and CancelFlagListener set this flag back to false when the dialog is
        // dismissed.
        podcast.showingTrackInfo = true;
        podcast.clearTrackInfoTask();
        podcast.showDialog(Podcast6607.DIALOG_TRACK_INFO);
        Analytics.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
