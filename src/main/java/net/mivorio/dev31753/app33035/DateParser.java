/*
 * Turns feed date text into a Date by first rewriting the zone suffix, then trying each pattern in
 * turn until one consumes the whole text. formatDate and currentDate write through the same format
 * cache with CANONICAL. That form ends in a literal Z, which parse rewrites to +0000, so their
 * output is read again by the first pattern.
 */
package net.mivorio.dev31753.app33035;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads feed dates (RSS/RFC 822 and ISO 8601) and writes them in one canonical UTC form, which
 * parse reads back.
 */
final class DateParser {
    private static final String CANONICAL = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Tried in turn; "yy" also reads four-digit years, "z" also reads numeric offsets.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "EEE, d MMM yy HH:mm:ss z",
            "EEE, d MMM yy HH:mm z",
            "d MMM yy HH:mm:ss z",
            "d MMM yy HH:mm z",
    };

    private DateParser() {
    }

    /**
     * @return the date, or null when the text is in none of the known forms
     */
    static Date parse(String text) {
        // Null text is treated the same as unreadable text.
        if (text == null) {
            return null;
        }
        // ISO "Z" and "+01:00" offsets, and RFC 822 "UT", become forms SimpleDateFormat reads.
        String value = text.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2")
                .replaceFirst(" UT$", " GMT");
        // The order of PATTERNS decides which one is tried first: the ISO forms come first, and
        // the forms without seconds follow those with seconds.
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = DateFormatCache.getFormat(pattern, false);
            // A fresh position is made for each try, since a parse that stops short still moves
            // the index forward.
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            // Only a parse that used every character counts, so a pattern that matches the start
            // of the text but leaves a remainder is rejected and the next one is tried.
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * @return the feed date in the canonical form, or "" when it cannot be read
     */
    static String formatDate(String feedDate) {
        Date date = parse(feedDate);
        // A null or unreadable date gives the empty string rather than null.
        return date != null ? DateFormatCache.getFormat(CANONICAL, false).format(date) : "";
    }

    static String currentDate() {
        // Stamps the present moment in the same form that formatDate writes.
        return DateFormatCache.getFormat(CANONICAL, false).format(new Date());
    }
}
