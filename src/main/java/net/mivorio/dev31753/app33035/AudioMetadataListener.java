/*
 * The callback through which the metadata read from an audio file is delivered to its caller.
 */
package net.mivorio.dev31753.app33035;

/**
 * Receives the metadata read from an audio file; AudioMetadata.empty() when none could be read.
 */
public interface AudioMetadataListener {
    void onMetadata(AudioMetadata metadata);
}
