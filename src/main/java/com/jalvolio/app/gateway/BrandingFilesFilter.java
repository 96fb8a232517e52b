/*
 * Serves files from the attachments folder of the custom login-workflow branding package, and
 * passes every other request down the filter chain. doFilter takes the path info, or the request
 * URI with its context prefix removed, and checks it with HomeSiteConnection.validateFilePath. It
 * then finds the active LoginWorkflow package for the account resolved from the server name. Only
 * for a non-system package does it decode the name, check it again, confirm by canonical paths
 * that the file lies inside the attachments folder, and stream it with type, length and
 * Last-Modified headers.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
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

public class BrandingFilesFilter implements Filter {

	private static final Logger s_log = Logger.getLogger(BrandingFilesFilter.class);

	public BrandingFilesFilter() {
		
	}

	/**
	 * Neither init nor destroy does any work, and the filter holds no instance fields.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	@Override
	public void destroy() {
	}
	
	/**
	 * Get the name of directory containing the branding files.
	 * @return String : the name of directory for branding files
	 */
	public static String getBrandingAttachmentsDirName() {
		// check if the application alive. If the application has shutdown, there is
		// no app account to retrieve branding package.
		if (Application.getInstance() == null) {
			// With no Application instance there is no account to look up, so callers get null,
			// the same answer as for default branding.
			return null;
		}
		// The account comes from the current Application, whereas doFilter resolves it from the
		// request's server name.
		String aa_id = Application.getInstance().getApplicationAccountId();
		BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LoginWorkflow);
		if (activePackage != null && !activePackage.isSystemPackage()) {
			return BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
		} else {
			// do not create branding_files folder if default branding is used. 
			return null;
		}
	}
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest httpReq = (HttpServletRequest) request;			
        HttpServletResponse httpResp = (HttpServletResponse) response;					        
		String requestedURI = null;

        // Fall back to the request URI when the path info is not available.
        requestedURI = httpReq.getPathInfo();
        // Without path info the request URI is used, with the leading "/melnenix" part removed.
        // For example, "/melnenix/css/a.css" becomes "/css/a.css".
        if (requestedURI == null) {
        	s_log.warn("Failed to get getPathInfo so getting request uri" + httpReq.getRequestURI());
        	requestedURI = httpReq.getRequestURI();
        	if (requestedURI.startsWith("/melnenix")) {
        		String[] uriParts = requestedURI.split("/melnenix");
        		// When nothing follows the prefix, the split gives fewer than two parts and the
        		// URI is kept unchanged.
        		if (uriParts.length > 1) {
        			requestedURI = uriParts[1];
        		}
        	}
        }
        
        try {           
	        HomeSiteConnection homeSite = new HomeSiteConnection();
	        // validateFilePath rejects a path by throwing SiteConnectionException, and the request
	        // then ends with 404 before any branding lookup.
	        homeSite.validateFilePath(requestedURI);
		} catch (SiteConnectionException e) {
			s_log.error("Directory Traversal: " + requestedURI);
			httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		String serverName = httpReq.getServerName();
        String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
        BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LoginWorkflow);
        // The system package counts as default branding, so for it, or when no package is active,
        // no file is served here.
        boolean isCustomBranding = (activePackage != null && !activePackage.isSystemPackage()); 
		
        if (isCustomBranding) {
        	if (s_log.isDebugEnabled()) {
        		s_log.debug("Serving branding from login workflow branding package " + activePackage.getBrandingId());
        	}
	        String attachmentFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
        	// substring(1) drops the leading slash so the name resolves relative to the
        	// attachments folder, and decoding turns "my%20logo.png" into "my logo.png".
        	String filename = URLDecoder.decode(requestedURI.substring(1), "UTF-8");
        	File staticFile = new File(attachmentFolderPath, filename);
	        try {
		        HomeSiteConnection homeSite = new HomeSiteConnection();
		        // The decoded name is checked again because percent-encoded sequences only become
		        // path characters after decoding.
		        homeSite.validateFilePath(filename);
			} catch (SiteConnectionException e) {
				s_log.error("Directory Traversal: " + requestedURI);
				httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
	        // A null folder name becomes an empty path, whose canonical form is the working
	        // directory of the process.
	        if (!isInsideFolder(new File(attachmentFolderPath == null ? "" : attachmentFolderPath), staticFile)) {
				s_log.error("Directory Traversal: " + requestedURI);
				httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
	        }
	        if (staticFile.exists()) {
	        	if (s_log.isDebugEnabled()) {
	        		s_log.debug("Call to serve the file " + staticFile.getPath());
	        	}
	        	httpResp.setHeader("Content-Type", httpReq.getServletContext().getMimeType(filename));
	            httpResp.setHeader("Content-Length", String.valueOf(staticFile.length()));
	            Date lastModificationDate = activePackage.getModificationDate();
	            // Without a package modification date, the current time is sent.
	            httpResp.setDateHeader("Last-Modified", (lastModificationDate!=null ? lastModificationDate.getTime() : System.currentTimeMillis()));
        	    FileUtil.streamFile(staticFile, response.getOutputStream(), httpResp.getBufferSize());	        
        	    // Returning here skips the chain, so no later filter or servlet writes to the
        	    // response.
        	    return;
	        } else {
	            // A missing file is only logged, and the request then continues down the chain.
	            s_log.error("Branding file not found " + requestedURI);	            
	        }
        }
        
        chain.doFilter(request, response);
     }

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test. The
	 * trailing separator stops a sibling with a longer name from matching. For folder "/a/b", the
	 * file "/a/bc/x.css" fails because it does not start with "/a/b/", while "/a/b/x.css" passes.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
}
