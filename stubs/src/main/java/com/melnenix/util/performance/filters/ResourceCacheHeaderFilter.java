// Stand-in for the maker's resource cache-header filter: a small working replacement written from its callers.
package com.melnenix.util.performance.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets browsers cache the static resources it filters: every HTTP response gets
 * "Cache-Control: public, max-age=N" and a matching Expires header. N (seconds) comes from the
 * init parameter "maxAge" or {@link #setMaxAge}; 0 or less sends "no-cache" instead.
 */
public class ResourceCacheHeaderFilter implements Filter {

    private volatile int maxAge;

    public void init(FilterConfig config) throws ServletException {
        String value = config.getInitParameter("maxAge");
        if (value != null && value.trim().length() > 0) {
            setMaxAge(Integer.parseInt(value.trim()));
        }
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        if (resp instanceof HttpServletResponse) {
            HttpServletResponse http = (HttpServletResponse) resp;
            int age = maxAge;
            if (age > 0) {
                http.setHeader("Cache-Control", "public, max-age=" + age);
                http.setDateHeader("Expires", System.currentTimeMillis() + age * 1000L);
            } else {
                http.setHeader("Cache-Control", "no-cache");
                http.setDateHeader("Expires", 0L);
            }
        }
        chain.doFilter(req, resp);
    }

    public void destroy() {
    }
}
