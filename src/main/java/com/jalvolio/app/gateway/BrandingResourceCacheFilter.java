package com.jalvolio.app.gateway;

import com.melnenix.util.performance.filters.ResourceCacheHeaderFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * All static resources that will be cached but would run the risk of being invalidated due to a branding change should be
 * part of this filter or a similar one.
 *
 *
 */
public class BrandingResourceCacheFilter extends ResourceCacheHeaderFilter {
    
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		// The branding max age is set on every request before delegating, so it is in force for
		// each response this filter handles.
		this.setMaxAge(GatewayProperties.BRANDING_CACHE_MAX_AGE);
		super.doFilter(req, resp, chain);
	}
}
