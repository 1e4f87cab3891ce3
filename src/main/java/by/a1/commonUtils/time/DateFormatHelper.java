package by.a1.commonUtils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the API writes them: ISO 8601 date-times with a zone ("2024-05-01T18:30:00+03:00",
 * "2024-05-01T15:30:00.000Z") or plain dates ("2024-05-01").
 */
public final class DateFormatHelper {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd",
    };

    private DateFormatHelper() {
    }

    /**
     * A null or unreadable value gives defaultValue.
     */
    public static Date parseDate(String value, Date defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return defaultValue;
    }

    public static Date parseDate(String value) {
        return parseDate(value, null);
    }

    public static Date parseDateString(String value, Date defaultValue) {
        return parseDate(value, defaultValue);
    }

    /**
     * An unreadable value gives the epoch start.
     */
    public static Date parseDateString(String value) {
        return parseDate(value, new Date(0));
    }

    public static String formatDateString(Date date) {
        return new SimpleDateFormat(PATTERNS[1], Locale.US).format(date);
    }
}
