package net.mivorio.dev31753.app33035;

import java.util.Locale;

/**
 * Text for playback times and download sizes.
 */
final class TimeFormat {
    private TimeFormat() {
    }

    /**
     * A position in milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    static String formatPosition(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * A duration in seconds, in the same form as formatPosition.
     */
    static String formatDuration(int seconds) {
        return formatPosition(seconds * 1000);
    }

    /**
     * Bytes done and total as sizes, put into fmt (e.g. "%1$s of %2$s").
     */
    static String formatProgress(long bytes, long total, String fmt) {
        return String.format(fmt, formatBytes(bytes, "%.1f %s"), formatBytes(total, "%.1f %s"));
    }

    /**
     * A byte count put into fmt as a value and its unit (B, KB, MB or GB).
     */
    static String formatBytes(long bytes, String fmt) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, fmt, value, units[unit]);
    }

    static int toKilobytes(long bytes) {
        return (int) (bytes / 1024);
    }
}
