package com.jalvolio.rest;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.rest.model.TranslationRequest;
import com.jalvolio.rest.model.TranslationResponse;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.JDBCUtil;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.apache.log4j.Logger;

/**
 * class for translating from Languge entered to the response defined
 * Sample input:
 * {
 *   "language":"en",
 *   "translationMap":{
 *      "fatal_1003":"Fatal Error 1003",
 *      "text_rcnpsln91":"Login Failed!"
 *   }
 * }
 * Sample Output
 * {
 *   "responseMessage":"Text has been translated",
 *   "success":true,
 *   "translationMap":{
 *      "fatal_1003":"Fatal Error 1003",
 *      "text_rcnpsln91":"Login Failed!"
 *   }
 * }
 */

@Path("/translationResource")
public class TranslationResource {

	private static final Logger s_log = Logger.getLogger(TranslationResource.class.getName());

	@Context
	ServletContext servletContext;
	@Context
	HttpServletRequest servletRequest;
	
	/**
	 * @param servletResponse the HTTP response of this call
	 * @param request the language and the message keys to translate
	 * @return the translated text
	 */
	@POST
	@Consumes("application/json")
	@Produces("application/json")
	public TranslationResponse translate(@Context HttpServletResponse servletResponse, TranslationRequest request) {
		// The request context is set up before any lookup and cleared in the finally block below.
		RequestContext.createInstance(servletContext,getClass().getSimpleName(),servletRequest);
		String translationRequestLanguage = null;

		TranslationResponse response = new TranslationResponse();

		try {
			ForgotUsernamePasswordUtility.resetCache(servletResponse);

			ApplicationAccount applicationAccount = constructApplicationAccount();
			// Only the id is set on the account built below, so the branding lookups key on aa_id
			// alone.
			String aa_id = applicationAccount.getId(); //get the aa_id from company name
			translationRequestLanguage = request.getLanguage();

			Locale locale = Language.getLocaleFromString(translationRequestLanguage);
			TextManager textManager = TextManager.getInstance(locale, applicationAccount);

			Map<String, String> responseMap = response.getTranslationMap();

			// For each entry, PRODUCT_NAME and BROWSER_TITLE take the account's branding value and
			// ignore the text sent with them. Every other key has its value, not the key,
			// translated as message text.
			for (Map.Entry<?, ?> text : request.getTranslationMap().entrySet()) {
				String key = (String) text.getKey();

				String translation = null;
				if("PRODUCT_NAME".equals(key)) {
					translation = BrandingUtility.getProperty(aa_id, Branding.PRODUCT_NAME_SSM.getName());
				} else if("BROWSER_TITLE".equals(key)) {
					translation = BrandingUtility.getProperty(aa_id, Branding.BROWSER_TITLE_SSM.getName());
				} else {
					String value = (String) text.getValue();
					translation = getTranslations(value, textManager);
				}
				
				// The key and the translation both pass through HtmlUtil.cleanUp before they reach
				// the response.
				responseMap.put(HtmlUtil.cleanUp(key),HtmlUtil.cleanUp(translation));

			}
			response.setResponseMessage("Text has been translated");
			return response;
		} catch (Exception exception) {
			s_log.error("An exception occured while trying to translate for locale " + translationRequestLanguage,exception);
			response.setSuccess(false);
			response.setErrorMessage("Failed to translate");
		} finally {
			RequestContext.clearInstance();
		}
		return response;
	}

	/**
	 * The argument is the message text from the request value, not its key.
	 */
	private String getTranslations(String text, TextManager textManager) {
		return new Message(text).getTranslatedText(textManager);
	}

	private ApplicationAccount constructApplicationAccount() {
		// The account is found by a fixed company name among rows with record_state 0. Exactly one
		// row is required.
		ResultSet rs = JDBCUtil.executeQuery("SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0",new Object[]{"Melnenix"});
		if (rs.getRowCount()==1) {
			ApplicationAccount aa = ApplicationAccount.DEFINITION.newInstance();
			aa.setId(rs.getRow(0).getString(0));
			return aa;
		}
		// Raised for zero or several rows. translate catches it inside its try block.
		throw new RuntimeException("company_name [Melnenix] not found");
	}

}
