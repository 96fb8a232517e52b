/*
 * Serves the site's favorite icon. It takes the icon from the active custom LogosAndImages
 * branding package when there is one, and otherwise from the application's default icon resource.
 * The account is found from the request's server name, and the query parameter nostyle=true skips
 * branding entirely. A custom icon name is checked with validateFilePath and resolved inside the
 * package's attachments folder. The filter writes the response itself, as the streamed file with
 * type, length and Last-Modified headers or as a 404, and never calls the chain.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FaviconFilter implements Filter {

	private static final Logger s_log = Logger.getLogger(FaviconFilter.class);

	public FaviconFilter() {
		
	}
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpReq = (HttpServletRequest) request;			
        HttpServletResponse httpResp = (HttpServletResponse) response;							        
		boolean applyBranding = true;
		
		// Check if style elements should be ignored 
		if("true".equals(httpReq.getParameter("nostyle"))) {
			applyBranding = false;
		}
        
		File imageFile = null;
        // The current time is used unless an active package, system or custom, has a modification
        // date.
        long lastModifiedTime = System.currentTimeMillis();
        if(applyBranding) {
	        // Get active branding package. If none, or it is the system package, 
	    	// use application default icon
			String serverName = httpReq.getServerName();
	        String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
	        BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LogosAndImages);
	        if(activePackage!=null) {
	        	Date lastModifiedDate = activePackage.getModificationDate();
	        	if(lastModifiedDate!=null) {
	        		lastModifiedTime = lastModifiedDate.getTime();
	        	}
	            // Only look for a file if branding is active. 
	            if (activePackage != null && !activePackage.isSystemPackage()) {        	
	    	        String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());	        
	    	        // The icon file name is the account's branding property for the favorite icon,
	    	        // and when it is unset the default icon is used.
	    	        String imageName = BrandingUtility.getProperty(aa_id, Branding.FAVORITE_ICON.getName());
	    	        if (imageName != null) {
	    	        try {           
	    		        HomeSiteConnection homeSite = new HomeSiteConnection();
	    		        // A rejected name throws SiteConnectionException and ends the request with
	    		        // 404.
	    		        homeSite.validateFilePath(imageName);
	    			} catch (SiteConnectionException e) {
	    				s_log.error("Directory Traversal: " + imageName);
	    				httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
	    				return;
	    			}
	    	        imageFile = new File(imageFolderPath, imageName);
	    	        }
	            }
	        }
        }

        // If no image is found so far, simply use the default icon
        if(imageFile==null) {
        	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        	URL imageURL = classLoader.getResource(AppServerContextProperties.DEFAULT_FAVORITE_ICON);
        	// The resource URL's path is used as a file path, so the default icon must be a plain
        	// file for the exists check to pass.
        	imageFile = new File(imageURL.getPath());
        }
        
        // If we have an image, stream it!
        if(imageFile !=null && imageFile.exists()) {
        	httpResp.setHeader("Content-Type", httpReq.getServletContext().getMimeType(imageFile.getName()));
            httpResp.setHeader("Content-Length", String.valueOf(imageFile.length()));
            httpResp.setDateHeader("Last-Modified", lastModifiedTime);
    		FileUtil.streamFile(imageFile, response.getOutputStream(), httpResp.getBufferSize());	        
        }
        else {
			httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
        }
     }
}
