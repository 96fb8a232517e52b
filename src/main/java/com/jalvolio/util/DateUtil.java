package com.jalvolio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.jalvolio.i18n.Message;

/**
 * Date helpers.
 */
public final class DateUtil {

    /** Day names, indexed by java.util.Calendar day numbers (SUNDAY = 1). */
    private static final String[] DAYS = { null, "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
            "FRIDAY", "SATURDAY" };

    /** Month names, indexed by java.util.Calendar month numbers (JANUARY = 0). */
    private static final String[] MONTHS = { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY",
            "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };

    private static final com.jalvolio.personalization.general.DefaultDateFormatPreference DATE_FORMAT =
            new com.jalvolio.personalization.general.DefaultDateFormatPreference();

    private DateUtil() {
    }

    /** The date at midnight (time of day removed); null stays null. */
    public static Date normalizeDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** True when both fall on the same calendar day. */
    public static boolean isSameDate(Date a, Date b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalizeDate(a).equals(normalizeDate(b));
    }

    /** The name of a day (Calendar.SUNDAY .. Calendar.SATURDAY). */
    public static Message getDayOfWeekName(int day) {
        return new Message(DAYS[day]);
    }

    /** The name of a month (Calendar.JANUARY .. Calendar.DECEMBER). */
    public static Message getMonthName(int month) {
        return new Message(MONTHS[month]);
    }

    /**
     * The Calendar day number of a day given by name (English or translated, any case, full or
     * three-letter) or by its number 1-7; null when unknown.
     */
    public static Integer getDayOfTheWeekByString(String day) {
        if (day == null) {
            return null;
        }
        String value = day.trim();
        for (int i = 1; i < DAYS.length; i++) {
            String english = DAYS[i];
            String translated = new Message(english).getTranslatedText();
            if (value.equalsIgnoreCase(english) || value.equalsIgnoreCase(translated)
                    || value.equalsIgnoreCase(english.substring(0, 3)) || value.equals(String.valueOf(i))) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }

    /**
     * The date as the current user shows dates (their date format preference), with the time
     * of day (hours and minutes, seconds when asked) and the time zone when asked.
     */
    public static String formatDate(Date date, boolean includeTime, boolean includeSeconds, boolean includeTimeZone) {
        if (date == null) {
            return "";
        }
        Object pattern = DATE_FORMAT.getValue();
        StringBuilder sb = new StringBuilder(pattern == null ? "MM/dd/yyyy" : pattern.toString());
        if (includeTime) {
            sb.append(includeSeconds ? " HH:mm:ss" : " HH:mm");
        }
        if (includeTimeZone) {
            sb.append(" z");
        }
        return new SimpleDateFormat(sb.toString(), com.jalvolio.i18n.TextManager.getInstance().getLocale()).format(date);
    }

    /** An Oracle TO_DATE expression for the date, for SQL text. */
    public static String getOracleToDate(Date date) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return "TO_DATE('" + text + "', 'YYYY-MM-DD HH24:MI:SS')";
    }
}
