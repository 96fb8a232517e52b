package com.jalvolio.ui.servlet;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The request being served by the current thread: servlet context, servlet name and HTTP
 * request. A headless context (batch, jobs) has no request.
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> s_instance = new ThreadLocal<RequestContext>();

    /** Web application root used when no servlet context is known (headless callers). */
    private static volatile File s_webappRoot;

    private final ServletContext _servletContext;
    private final String _servletName;
    private final HttpServletRequest _request;

    private RequestContext(ServletContext servletContext, String servletName, HttpServletRequest request) {
        _servletContext = servletContext;
        _servletName = servletName;
        _request = request;
        if (servletContext != null && servletContext.getRealPath("/") != null) {
            s_webappRoot = new File(servletContext.getRealPath("/"));
        }
    }

    /** Binds a context for the given request to the current thread. */
    public static RequestContext createInstance(ServletContext servletContext, String servletName, HttpServletRequest request) {
        RequestContext context = new RequestContext(servletContext, servletName, request);
        s_instance.set(context);
        return context;
    }

    /** Binds a context without request to the current thread. */
    public static RequestContext createHeadlessInstance() {
        return createInstance(null, null, null);
    }

    public static RequestContext getInstance() {
        return s_instance.get();
    }

    public static void clearInstance() {
        s_instance.remove();
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public ServletContext getServletContext() {
        return _servletContext;
    }

    public String getServletName() {
        return _servletName;
    }

    /**
     * The folder the web application is deployed in; without a servlet context the last one seen,
     * else the system property ssm.webapp.root, else the working directory.
     */
    public File getWebappRoot() {
        if (_servletContext != null && _servletContext.getRealPath("/") != null) {
            return new File(_servletContext.getRealPath("/"));
        }
        if (s_webappRoot != null) {
            return s_webappRoot;
        }
        return new File(System.getProperty("ssm.webapp.root", "."));
    }

    public boolean isInternetExplorer() {
        return _request != null && getInternetExplorerVersion(_request.getHeader("user-agent")) > 0;
    }

    /**
     * The Internet Explorer version named by a user agent ("MSIE 9.0" or, from 11 on,
     * "Trident/7.0; rv:11.0"), or -1 for other browsers.
     */
    public static int getInternetExplorerVersion(String userAgent) {
        if (userAgent == null) {
            return -1;
        }
        int msie = userAgent.indexOf("MSIE ");
        if (msie >= 0) {
            return leadingInt(userAgent.substring(msie + 5));
        }
        if (userAgent.indexOf("Trident/") >= 0) {
            int rv = userAgent.indexOf("rv:");
            return rv >= 0 ? leadingInt(userAgent.substring(rv + 3)) : 11;
        }
        return -1;
    }

    /** The X-UA-Compatible value for the given Internet Explorer version ("IE=edge" otherwise). */
    public static String getXUACompatible(int version) {
        if (version > 0 && version < 11) {
            return "IE=" + version;
        }
        return "IE=edge";
    }

    private static int leadingInt(String text) {
        int i = 0;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        return i == 0 ? -1 : Integer.parseInt(text.substring(0, i));
    }
}
