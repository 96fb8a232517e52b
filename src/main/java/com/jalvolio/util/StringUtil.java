package com.jalvolio.util;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.metadata.Attribute;

/**
 * String helpers.
 */
public final class StringUtil {

    /** A bracketed parameter such as [name] or [project.name]. */
    private static final Pattern PARAMETER = Pattern.compile("\\[([A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z_][A-Za-z0-9_]*)*)\\]");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private StringUtil() {
    }

    /** True for null, "" and whitespace-only text. */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** True when the texts differ (null and "" count as the same). */
    public static boolean stringsDifferent(String a, String b) {
        String x = a == null ? "" : a;
        String y = b == null ? "" : b;
        return !x.equals(y);
    }

    /** Replaces every occurrence of target; null text stays null. */
    public static String replace(String text, String target, String replacement) {
        if (text == null || target == null || target.length() == 0) {
            return text;
        }
        return text.replace(target, replacement == null ? "" : replacement);
    }

    /** Escapes text for XML and HTML (&amp; &lt; &gt; &quot; &#39;); null gives "". */
    public static String forXML(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A label made from a raw key or value: underscores and camel case become words, each
     * starting with a capital ("sendEmail" gives "Send Email", "true" gives "True").
     */
    public static Message createLabel(Message message) {
        String key = message.getKey();
        if (key == null) {
            return message;
        }
        String spaced = key.replace('_', ' ').replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim();
        StringBuilder sb = new StringBuilder();
        for (String word : spaced.split("\\s+")) {
            if (word.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            boolean allUpper = word.equals(word.toUpperCase());
            sb.append(Character.toUpperCase(word.charAt(0)))
                    .append(allUpper ? word.substring(1).toLowerCase() : word.substring(1));
        }
        return new Message(sb.toString());
    }

    /** Joins values with commas, quoting a value that holds a comma, a quote or a line break. */
    public static String getCsvEscapedStringFromList(List<?> values) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            String text = value == null ? "" : value.toString();
            if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
                sb.append('"').append(text.replace("\"", "\"\"")).append('"');
            } else {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /** Splits text written by {@link #getCsvEscapedStringFromList(List)}; null or "" gives an empty list. */
    public static List<String> getListFromCsvEscapedString(String text) {
        List<String> result = new ArrayList<String>();
        if (text == null || text.length() == 0) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                        current.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                result.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        result.add(current.toString());
        return result;
    }

    /** Splits text at the delimiter; null gives an empty list. */
    public static List<String> toList(String text, String delimiter) {
        List<String> result = new ArrayList<String>();
        if (text == null || text.length() == 0) {
            return result;
        }
        for (String part : text.split(Pattern.quote(delimiter), -1)) {
            result.add(part);
        }
        return result;
    }

    /** A new list with every element trimmed. */
    public static List<String> trimElements(List<String> values) {
        List<String> result = new ArrayList<String>();
        if (values != null) {
            for (String value : values) {
                result.add(value == null ? null : value.trim());
            }
        }
        return result;
    }

    /** Comma-separated values, for SQL IN lists of numbers. */
    public static String getStringCSVFromList(List<Integer> values) {
        StringBuilder sb = new StringBuilder();
        for (Integer value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /** The list's elements joined by ", ". */
    public static String formatMessage(List<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(value instanceof Message ? ((Message) value).getTranslatedText() : String.valueOf(value));
        }
        return sb.toString();
    }

    /** The number as plain digits (no grouping), as reference keys are stored. */
    public static String formatNumber(int number) {
        return Integer.toString(number);
    }

    /** "[a, b]" (a list's toString) without its outer brackets. */
    public static String removeExtraBrackets(String text) {
        if (text != null && text.startsWith("[") && text.endsWith("]")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** True when every character is a letter, a digit or one of the allowed extra characters. */
    public static boolean isAlphaNumeric(String text, char[] allowed) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                continue;
            }
            boolean ok = false;
            if (allowed != null) {
                for (char a : allowed) {
                    if (a == c) {
                        ok = true;
                        break;
                    }
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** The integer of the text; null when blank or not a number. */
    public static Integer parseInt(String text) {
        if (isEmptyString(text)) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text cut to the attribute's size (when it has one). */
    public static String truncate(String text, Attribute attribute) {
        if (text == null || attribute == null) {
            return text;
        }
        int size = attribute.getSize();
        return size > 0 && text.length() > size ? text.substring(0, size) : text;
    }

    /** A URI without a ";jsessionid=..." part and without doubled slashes. */
    public static String cleanUri(String uri) {
        if (uri == null) {
            return null;
        }
        String clean = uri.replaceAll(";jsessionid=[^?#/]*", "");
        return clean.replaceAll("(?<!:)/{2,}", "/");
    }

    /** Replaces [path] parameters with the object's values, unknown parameters kept as they are. */
    public static String replaceParameters(String text, Object object) {
        return replaceParameters(text, object, false, false);
    }

    /**
     * Replaces [path] parameters with the object's values (each path step read through its
     * getter, e.g. [project.name] reads getProject().getName()).
     * @param escapeXml escape the values for XML/HTML
     * @param formatValues show dates in the user's date format (otherwise their plain text)
     */
    public static String replaceParameters(String text, Object object, boolean escapeXml, boolean formatValues) {
        try {
            return replaceParameters(text, object, escapeXml, formatValues, "", true);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * As {@link #replaceParameters(String, Object, boolean, boolean)}; a null value shows as
     * nullText, and a path the object does not have is kept as written when keepUnknown is set
     * (otherwise it shows as nullText too).
     */
    public static String replaceParameters(String text, Object object, boolean escapeXml, boolean formatValues,
            String nullText, boolean keepUnknown) throws RMException {
        if (text == null || object == null) {
            return text;
        }
        Matcher matcher = PARAMETER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement;
            try {
                Object value = readPath(object, matcher.group(1));
                replacement = value == null ? nullText : toText(value, formatValues);
                if (escapeXml && value != null) {
                    replacement = forXML(replacement);
                }
            } catch (NoSuchMethodException e) {
                replacement = keepUnknown ? matcher.group() : nullText;
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? "" : replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static Object readPath(Object object, String path) throws NoSuchMethodException, RMException {
        Object current = object;
        for (String step : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            Method getter = findGetter(current.getClass(), step);
            try {
                current = getter.invoke(current);
            } catch (Exception e) {
                throw new RMException("Cannot read [" + path + "]", e);
            }
        }
        return current;
    }

    private static Method findGetter(Class<?> clazz, String name) throws NoSuchMethodException {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                return clazz.getMethod(prefix + suffix);
            } catch (NoSuchMethodException e) {
                // next prefix
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    private static String toText(Object value, boolean formatValues) {
        if (value instanceof Message) {
            return ((Message) value).getTranslatedText();
        }
        if (value instanceof Date) {
            if (formatValues) {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, TextManager.getInstance().getLocale()).format((Date) value);
            }
            return value.toString();
        }
        if (value instanceof Collection) {
            return formatMessage(new ArrayList<Object>((Collection<?>) value));
        }
        return value.toString();
    }
}
