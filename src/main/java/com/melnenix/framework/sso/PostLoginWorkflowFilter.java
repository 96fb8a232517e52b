package com.melnenix.framework.sso;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.util.CookieUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Filter that redirects authenticated users to the application specific post
 * login workflow until that workflow has been completed.
 * 
 */
public class PostLoginWorkflowFilter implements Filter {

	/**
     * URL of the page that implements the target application's post login
     * workflow. The URL carries the targetApp request parameter; the URL the
     * user originally requested prior to login is kept in the targetUrl
     * cookie.
     */
    private String postLoginWorkflowUrl;

    /**
     * Called during the filter's initialization.
     * 
     * @param filterConfig
     *            The filter's configuration object
     */
    public void init(final FilterConfig filterConfig) throws ServletException {
        postLoginWorkflowUrl = new StringBuilder(String.valueOf(GatewayProperties.SSM_WEB_URL)).
        	append("/post_login.jsp").
        	append("?").
        	append("targetApp").
        	append("=").
        	append("SSM").
        	toString();
    }

    /**
     * Scans the URL of the current request to find target URL which is the
     * requested URL before login.
     * 
     * @param request
     *            The current HTTP request
     * 
     * @return The target URL that was requested prior to login
     */
    private String getTargetUrl(final HttpServletRequest request) {
        String contextPath = request.getContextPath();

        String requestURL = request.getRequestURL().toString();
        int idx = requestURL.indexOf(contextPath);
        if (idx < 0) {
            // The request URL is outside of this context, so fall back to
            // the context path.
            return contextPath;
        }

        StringBuilder targetUrl = new StringBuilder(
                requestURL.substring(idx));
        // avoid redirect loops
        if (targetUrl.indexOf("sso_landing.jsp") >= 0 || targetUrl.indexOf("jaxrs") >= 0) {
            return contextPath;
        }

        String queryString = request.getQueryString();
        if (queryString != null) {
            targetUrl.append('?').append(queryString);
        }
        idx = targetUrl.indexOf("?serviceId=");
        if (idx >= 0) {
            targetUrl.setLength(idx);
        }
        return targetUrl.toString();
    }

    /**
     * Called by the web container to allow a filter to do its filtering work.
     * 
     * @param servletRequest
     *            The current servlet request
     * @param servletResponse
     *            The current servlet response
     * @param filterChain
     *            The current filter chain
     * 
     * @exception IOException
     *                if any I/O error occurs while the filter is working
     * @exception ServletException
     *                if any servlet error occurs while the filter is working
     */
    public void doFilter(final ServletRequest servletRequest,
            final ServletResponse servletResponse,
            final FilterChain filterChain) throws IOException,
            ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        
        if (null != request.getUserPrincipal()) {

            Cookie[] cookies = request.getCookies();

            HttpSession session = request.getSession(false);
            if (null == session || !Boolean.TRUE.equals(session.getAttribute("postLoginWorkflowComplete"))) {
                Cookie targetUrlCookie = CookieUtil.getCookieByName(
                        "targetUrl", cookies);
                if (targetUrlCookie == null) {
                    String targetUrl = getTargetUrl(request);
                    String contextPath = request.getContextPath();
                    CookieUtil.addCookie(response,
                            "targetUrl", targetUrl, contextPath);
                }
                response.sendRedirect(postLoginWorkflowUrl);
                return;
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Called when the filter instance is destroyed.
     */
    public void destroy() {
    }
}
