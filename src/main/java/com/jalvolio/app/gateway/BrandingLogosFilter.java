/*
 * Maps the four branding logo keys to image files, serves them, and builds the URLs that point
 * pages at those keys. getBrandingImageURI looks up the image named for a key and checks that it
 * exists, either under the web-app's branding_logos folder or in the custom package's attachments
 * folder. It returns a context-root URL carrying the key and the active LogosAndImages deploy
 * time. doFilter reads the key back out of such a path and accepts only the listed keys. It finds
 * the file in the custom package attachments, or as a class-loader resource for default branding,
 * and answers with the image or a 404 without calling the rest of the chain.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class BrandingLogosFilter implements Filter {

	private static final Logger s_log = Logger.getLogger(BrandingLogosFilter.class);

	public static final String BRANDING_LOGOS = "branding_logos";
	/**
	 * doFilter rejects any key not in this list with 404, so only these four names can be looked
	 * up.
	 */
	private static final List<String> LOGO_KEYS = Collections.unmodifiableList(
		Arrays.asList(
			Branding.CORPORATE_LOGO.getName(),
			Branding.RIGHT_HEADER_LOGO.getName(),
			Branding.REPORT_LOGO.getName(),
			Branding.DIALOG_LOGO.getName()
		)
	);

	public BrandingLogosFilter() {
		
	}
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	@Override
	public void destroy() {
	}
	
	/**
	 * Get the name of directory containing the logo image files.
	 * @return String : the name of directory for logo image files
	 */
	public static String getLogoAttachmentsDirName() {
		Application app = Application.getInstance();
		String aa_id = (app == null ? null : app.getApplicationAccountId());
		// The BrandingType comes from the other Branding class, written out in full because the
		// imported Branding supplies the logo keys.
		BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);
		if (activePackage != null && !activePackage.isSystemPackage()) {
			return BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
		} else {
			// do not create branding_files folder if default branding is used. 
			return null;
		}
	}
	
	/**
	 * Returns the web application root path
	 * @return String the web application root path
	 */
	public static String getWebAppRootPath() {
		// In unit-test mode no request context is consulted and the root path is null.
		if(Mode.isUnitTest()) {
			return null;
		} else {
			return RequestContext.getInstance().getWebappRoot().getPath();
		}
	}
	
	/**
	 * Returns the URI for the branding image file (both default and custom branding).
	 * @param attrName the branding logo key
	 * @return the image URI, or null if no image is found
	 */
	public static String getBrandingImageURI(String attrName) {
		
		if (StringUtil.isEmptyString(attrName)) {
			/**
			 * If the attrName is null or empty string, it implies that the client does not want any image.
			 * We can return null directly.
			 */
			return null;
		}
		// The stored value is either a file name in the custom attachments folder or a name
		// beginning with the branding_logos prefix, which marks a default image.
		String imageName = BrandingUtility.getProperty(attrName, false);
		if (StringUtil.isEmptyString(imageName)) {
			/**
			 * The imageName can be null in 2 situations:
			 * - custom image file has been removed in the branding
			 * - the branding package has been modified in dev environment, new image file is not deployed. 
			 */
			 return null; 
		}
		Application app = Application.getInstance();
		String aa_id = (app == null ? null : app.getApplicationAccountId());
		// The deploy time is appended as the "_" query parameter, so the URL changes whenever that
		// time changes.
		long activeLogosDeployTime = BrandingUtility.getActiveBrandingDeployTime(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);
		// Check if the imageName is a key for default image
		if (imageName.startsWith(BRANDING_LOGOS)) {
			// The +1 also skips the separator after the prefix, so "branding_logos/logo.png"
			// becomes "logo.png".
			imageName = imageName.substring(BRANDING_LOGOS.length()+1);
			String defaultDir = getWebAppRootPath();
			String imagePath = defaultDir +  File.separator + BRANDING_LOGOS + File.separator + imageName;
			File imageFile = new File(imagePath);
			if(imageFile.exists()) {
				// The URL names the key, not the file. For key "K" and deploy time 1700 it ends in
				// "/branding_logos/K?_=1700", and doFilter maps the key back to a file.
				return SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/" + BRANDING_LOGOS + "/" + attrName + "?_=" + activeLogosDeployTime;
			}
		}
		else {
			// CUSTOM BRANDING
			String logosDir = getLogoAttachmentsDirName();
			// A null folder means default or system branding is active, so a custom name cannot be
			// resolved and null is returned.
			if(logosDir!=null) {
				String imagePath = logosDir + File.separator + imageName;
				File imageFile = new File(imagePath);
				if(imageFile.exists()) {
					return SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/" + BRANDING_LOGOS + "/" + attrName + "?_=" + activeLogosDeployTime;
				}
			}
		}
		// Default fail case
		return null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {				
		
		HttpServletRequest httpReq = (HttpServletRequest) request;			
        HttpServletResponse httpResp = (HttpServletResponse) response;							        
		String requestedURI = null;
        requestedURI = httpReq.getPathInfo();
        
        // The key ends at the first '?', or at the end of the path when there is none.
        int questionMark = requestedURI.indexOf("?");
        if(questionMark==-1) {
        	questionMark = requestedURI.length();
        }
        
        File imageFile = null;
        String imageName = null;
        // The path must start with "/branding_logos/". The offset of 16 (14 prefix characters plus
        // two slashes) skips that part, so "/branding_logos/K" yields "K".
        String attrName = requestedURI.substring(BRANDING_LOGOS.length()+2, questionMark);
       
        attrName = URLDecoder.decode(attrName, "UTF-8"); 
        // The key is checked after decoding, so an encoded form of a listed key is accepted and
        // anything else ends with 404.
        if (!LOGO_KEYS.contains(attrName)) {
        	s_log.error("Invalid Logo Key: " + attrName);
			httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
        }
              	        		
		String serverName = httpReq.getServerName();
        String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
        BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);
        // Last-Modified falls back to the current time and takes the package modification date
        // when there is one, including for the system package.
        long lastModifiedTime = System.currentTimeMillis();
        if(activePackage!=null) {
        	Date lastModifiedDate = activePackage.getModificationDate();
        	if(lastModifiedDate!=null) {
        		lastModifiedTime = lastModifiedDate.getTime();
        	}
        }
        if (activePackage != null && !activePackage.isSystemPackage()) {        	
	        String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());	        
	        // For custom branding, the file name is read from the account's branding properties
	        // for this key.
	        imageName = BrandingUtility.getProperty(aa_id, attrName);
	        if(imageName!=null) {
		        try {           
			        HomeSiteConnection homeSite = new HomeSiteConnection();
			        // A rejected name throws SiteConnectionException and ends the request with 404
			        // before any file is opened.
			        homeSite.validateFilePath(imageName);
				} catch (SiteConnectionException e) {
					s_log.error("Directory Traversal: " + imageName);
					httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}	        
	        	imageFile = new File(imageFolderPath, imageName);
	        }
        } else {
        	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        	// Default branding reads the file name from the default properties and looks it up as
        	// a resource on the context class loader.
        	imageName = BrandingUtility.getDefaultProperty(attrName);
        	if(imageName!=null) {
		        try {           
			        HomeSiteConnection homeSite = new HomeSiteConnection();
			        homeSite.validateFilePath(imageName);
				} catch (SiteConnectionException e) {
					s_log.error("Directory Traversal: " + imageName);
					httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
		        URL imageURL = classLoader.getResource(imageName);
		        if(imageURL!=null) {
		        	// The URL's path is used as a file path, so the resource must resolve to a
		        	// plain file for the exists check below to pass.
		        	imageFile = new File(imageURL.getPath());
		        }
        	}
        }
                	
        // Type, length and Last-Modified headers are set before streaming, while a missing file or
        // absent name ends with 404 instead.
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
