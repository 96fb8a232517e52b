package com.jalvolio.rest;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.apache.log4j.Logger;

/**
* This class provides REST apis which will tell the login page
* which of the additional options need to be rendered in the page
**/

@Path("/")
public class AngularPreRenderResource {

	private static final Logger s_log = Logger.getLogger(AngularPreRenderResource.class.getName());

	/**
	 * Reports whether the forgot username/password link should appear. It does only when the
	 * 'admin' user has exactly one contact row with a non-empty email.
	 */
	@Deprecated

	@Path("renderForgotUsernamePassword")
	@GET
	@Produces("application/json")
	public RenderForgotUsernamePasswordResponse checkForRenderUsernamePassword(@Context HttpServletResponse servletResponse) throws Exception{
		// Runs before any early return, so error responses pass through it too.
		ForgotUsernamePasswordUtility.resetCache(servletResponse);
	
		RenderForgotUsernamePasswordResponse response = new RenderForgotUsernamePasswordResponse();
		boolean error = false;
			
		try{
			// Persistence is set up for each request and always torn down in finally, including
			// after the early return from the catch block.
			DoAction.initPersistenceService();
		
			/* Get the Administrator's email. */
			String getAdminEmailSQL = "SELECT C.CONTACT_EMAIL FROM CONTACT C, APPLICATION_USER A WHERE A.USER_CUID = C.C_ID AND A.USERNAME='admin'" ;
		  	ResultSet crs = JDBCUtil.executeQuery(getAdminEmailSQL);
		  	String adminEmail = null;
		  	// Zero or several matching rows leave adminEmail null, which counts as an error just
		  	// like an empty email.
		  	if (crs.getRowCount()==1){
		  		adminEmail =  crs.getRow(0).getString(0);
		  	}
		  	
		  	if (StringUtil.isEmptyString(adminEmail)){
		  		error = true;
		  	}
		}
		catch (Exception e){
			// On failure the caller gets a 500, but the response object is still returned.
			s_log.error("An exception occured while trying to render the forgot username password link", e);
			response.setIsSuccess(false);
			response.setErrorMessage("Failed to process correctly");
			servletResponse.sendError(500);
			return response;
		}
		finally{
			DoAction.cleanupPersistenceService();
		}
		
		// On the error path shouldRender stays false, so the link is hidden and the call itself
		// still succeeds.
		if (!error){
			response.setShouldRender(true);
		}		
		return response;			
	}
	
	
/**
* This method is responsible for telling login page
* what all additional info/link needs to be rendered in the login page
* @param servletResponse : servlet response object
* @return response : an object of type RenderLoginResponse
* 
* Note: This is automatically converted to a JSON object and sent in 
* the response when the return type is specified to be of type object
*/
	@Path("renderLoginPage")
	@GET
	@Produces("application/json")
	public RenderLoginResponse checkForRenderLogin(@Context HttpServletResponse servletResponse) throws Exception{
		// Runs before any early return, so error responses pass through it too.
		ForgotUsernamePasswordUtility.resetCache(servletResponse);
	
		RenderLoginResponse response = new RenderLoginResponse();

		try{
			String slmWebUrl = System.getProperty("slm.web.url");
			String espWebUrl = System.getProperty("esp.web.url");
			// The registration link needs both the slm.web.url system property and supplier
			// self-registration. Because the path is appended with concat, a trailing slash on the
			// property yields a double slash.
			if (  slmWebUrl!=null && GatewayProperties.isSupplierSelfRegistrationEnabled()){
				String regnPath = "/supplierReg/auth/?wicket:interface=:0::IUrlProcessingListener::";
				String slmurl = slmWebUrl.concat(regnPath);
				response.setRenderRegistrationLink(true);
				response.setRegistrationLink(slmurl);
			}
		
			// Patent info is shown when either web URL property is set, independently of the
			// registration check.
			if (slmWebUrl != null || espWebUrl !=null){
				response.setRenderPatentInfo(true);
				response.setPatentInfo("http://www.ibm.com/software/commerce/melnenix/patents/");
			}
		
			/**
			* This condition will verify whether the blue id security property
			* is set to be true. In that case, when rendering login page,
			* login option will be shown with blue id as key
			**/
			if (GatewayProperties.isBludIdAuthenticationEnabled()){
				response.setRenderBlueIdLink(true);
				response.setBlueIdLink(com.jalvolio.config.property.system.SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/blueid");
			}
		
		} catch (Exception e){
		    	// Sends a 500 but still returns the partly filled response; any flags set before
		    	// the exception stay set.
		    	s_log.error("An exception occured while trying to render patent info and registration link", e);
			response.setIsSuccess(false);
			response.setErrorMessage("Failed to process correctly");
			servletResponse.sendError(500);
		}

		return response;

	}

//Wrapper classes for REST responses
	class RenderForgotUsernamePasswordResponse implements Serializable{
		/**
		 * Defaults describe a successful answer with nothing to render; only
		 * checkForRenderUsernamePassword turns shouldRender on.
		 */
		public boolean isSuccess = true;
		public boolean shouldRender = false;
		public String errorMessage = "";

		public boolean isSuccess(){
			return isSuccess;
		}
		public boolean isShouldRender(){
			return shouldRender;
		}
		public String getErrorMessage(){
			return errorMessage;
		}

		public void setIsSuccess(boolean isSuccess){
			this.isSuccess = isSuccess;
		}
		
		public void setShouldRender(boolean shouldRender){
			this.shouldRender = shouldRender;
		}
		
		public void setErrorMessage(String errorMessage){
			this.errorMessage = errorMessage;
		}
	}
			
		
	class RenderLoginResponse implements Serializable{
		
		/**
		* This class will act as a wrapper class to define the response payload
		*/
	
		public boolean isSuccess = true;
		/**
		 * Defaults describe a successful response with nothing rendered. Each flag is turned on
		 * only by its own check in checkForRenderLogin.
		 */
		public boolean renderPatentInfo = false;
		public boolean renderRegistrationLink = false;
		public String registrationLink = "";
		public String patentInfo = "";
		public String errorMessage = "";
		public boolean renderBlueIdLink = false;
		public String blueIdLink = "";

		public String getPatentInfo(){
			return patentInfo;
		}

		public void setPatentInfo(String patentInfo){
			this.patentInfo = patentInfo;
		}

		public String getRegistrationLink(){
			return registrationLink;
		}

		public void setRegistrationLink(String registrationLink){
			this.registrationLink = registrationLink;
		}

		public boolean isSuccess(){
			return isSuccess;
		}
		public boolean isRenderPatentInfo(){
			return renderPatentInfo;
		}
		
		public boolean isRenderRegistrationLink(){
			return renderRegistrationLink;
		}

		public void setIsSuccess(boolean isSuccess){
			this.isSuccess = isSuccess;
		}
		public void setRenderPatentInfo(boolean renderPatentInfo){
			this.renderPatentInfo = renderPatentInfo;
		}
		public void setRenderRegistrationLink(boolean renderRegistrationLink){
			this.renderRegistrationLink = renderRegistrationLink;
		}

		public String getErrorMessage(){
			return errorMessage;
		}
		
		public void setErrorMessage(String errorMessage){
			this.errorMessage = errorMessage;
		}
		
		public boolean isRenderBlueIdLink() {
		    return renderBlueIdLink;
		}
		
		public void setRenderBlueIdLink(boolean renderBlueIdLink) {
		    this.renderBlueIdLink = renderBlueIdLink;
		}
		
		public String getBlueIdLink() {
		    return blueIdLink;
		}
		
		public void setBlueIdLink(String blueIdLink) {
		    this.blueIdLink = blueIdLink;
		}

	}
}
