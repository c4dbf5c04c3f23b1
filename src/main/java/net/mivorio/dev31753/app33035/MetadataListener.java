/*
 * Applies audio metadata to the service. A non-empty result replaces the current item's artist and
 * refreshes the notification and the metadata broadcast; afterwards the service is told the lookup
 * is done, whether or not metadata arrived.
 */
package net.mivorio.dev31753.app33035;

final class MetadataListener implements AudioMetadataListener {
    final AudioService service;

    MetadataListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMetadata(AudioMetadata metadata) {
        if (metadata != null && metadata != AudioMetadata.empty()) {
            // Update the current audio item to the most recent metadata.

            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.artist = metadata.getArtist();
            this.service.currentItem = builder.build();

            this.service.updateNotification(this.service.buildNotification());
            this.service.broadcastMetadata();
        }

        this.service.onAudioMetadataLookupDone();
    }
}
