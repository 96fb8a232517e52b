package com.jalvolio.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie and URL helpers for the servlets and filters.
 */
public final class CookieUtil {

    /** The cookie and request parameter that carry the user's language. */
    private static final String LANGUAGE = "language";

    private CookieUtil() {
    }

    /** The cookie with the given name; null when there is none. */
    public static Cookie getCookieByName(String name, Cookie[] cookies) {
        if (cookies == null || name == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return cookie;
            }
        }
        return null;
    }

    public static void addCookie(HttpServletResponse response, String name, String value, String path) {
        Cookie cookie = new Cookie(name, encode(value));
        cookie.setPath(path == null || path.length() == 0 ? "/" : path);
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    /**
     * The language of the request: the "language" parameter when given (kept in the language
     * cookie), otherwise the language cookie, otherwise the request's locale.
     */
    public static String processLanguage(HttpServletRequest request, HttpServletResponse response) {
        String lang = request.getParameter(LANGUAGE);
        if (lang != null && lang.trim().length() > 0) {
            lang = lang.trim();
            addCookie(response, LANGUAGE, lang, request.getContextPath());
            return lang;
        }
        Cookie cookie = getCookieByName(LANGUAGE, request.getCookies());
        if (cookie != null && cookie.getValue() != null && cookie.getValue().length() > 0) {
            return cookie.getValue();
        }
        return request.getLocale() != null ? request.getLocale().toString() : null;
    }

    /** The URL with name=value added as a query parameter (both URL-encoded). */
    public static String appendQueryParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        sb.append(encode(name)).append('=').append(encode(value));
        return sb.toString();
    }

    /** URL-encodes a value as UTF-8; null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
