package net.mivorio.dev31753.app33035;

/**
 * Station name, current title and online status of a live stream, as RemoteTask read them.
 */
final class StreamInfo {
    // Stands for a stream that could not be read; compared by identity.
    private static final StreamInfo EMPTY = new StreamInfo("", "", false);

    final String stationName;
    final String streamTitle;
    final boolean online;

    StreamInfo(String stationName, String streamTitle, boolean online) {
        this.stationName = stationName;
        this.streamTitle = streamTitle;
        this.online = online;
    }

    static StreamInfo empty() {
        return EMPTY;
    }

    boolean isOnline() {
        return online;
    }

    String getStreamTitle() {
        return streamTitle;
    }

    String getStationName() {
        return stationName;
    }
}
