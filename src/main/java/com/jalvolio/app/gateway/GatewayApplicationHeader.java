package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;
import com.jalvolio.ui.style.ibm.app.ApplicationHeaderStyle;
import com.jalvolio.util.StringUtil;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;

/**
 * I am the top, heading area of the Gateway Application. I am responsible for
 * displaying the logo, and tool bar.
 * 
 *
 */
public class GatewayApplicationHeader extends ApplicationHeader {
	
	public int getHeight() {
		// The code treats ALIGN_HEADER_LOGO equal to "3" as UX styling, and the header is then a
		// fixed 65 pixels high.
		boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
		return isUXStyling ? 65 : super.getHeight();
	}
	
    /**
     * The search view is not shown in the gateway header.
     * 
     * @see com.jalvolio.ui.app.ApplicationHeader#showInsertSearchView()
     */
    protected boolean showInsertSearchView() {
        return false;
    }    

    protected boolean leftJustifyMenu() {
        return false;
    }
    
    
	protected String getProductName() {
		// When the application codes include "PGM", the PGM product name is used. Null codes fall
		// back to the general product name.
		List<String> appCodes = Application.getInstance().getCodes();
		if (appCodes != null && appCodes.contains("PGM")){
			return BrandingUtility.getProperty(Branding.PRODUCT_NAME_PGM.getName());
		}else{
			return BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());
		}
	}
	
	 /**
     * get the title of module
     * @param title the title of current module
     * @return Component for display
     */
	protected Component getBannerTitle(String title) {
		boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
		// Titles longer than 50 characters, not counting spaces, get the long header style. For
		// example, a 52-character title with 4 spaces counts as 48 and keeps "navbar-header".
		String styling = title != null && title.replaceAll(" ", "").length() > 50 ? "navbar-header-long" : "navbar-header";
		// The title and aria label are escaped with forXML before being placed in the markup.
		return new BaseHtml(new StringBuilder()
				.append("<nav class=\"navbar-default\" role=\"navigation\"")
				.append(" aria-label=\"").append(StringUtil.forXML(SuiteApplication.DEFINITION.getPlural().getTranslatedText())).append("\">")
				.append("<a href=\"#\" class=\"navbar-brand\" data-toggle=\"modal\" data-target=\"#navigation\"")
				.append("style=\"color: ").append(Application.getInstance().getStyledPropertyAsString(StyledProperty.HEADER_FOREGROUND)).append("\">")
				.append("<div class=\"").append(styling).append("\">").append(StringUtil.forXML(title)).append("</div>")
				.append("<div class=\"").append(isUXStyling ? "icon-arrow-down_14-darkgrey" : "icon-arrow-down_14-white").append("\">")
				.append("</div>")
				.append("</a>")
				.append("</nav>")
				.toString());
	}

	/**
	 * get the branding logo from the left of navigation bar
	 * By default displays the corporation logo. Show nothing if the image is not found.
	 * 
	 * @return Component for display
	 */
	protected Component getCorporateLogo() {
		int maxWidth = 100, maxheight = 35;
		String imageSrc = BrandingLogosFilter.getBrandingImageURI(Branding.CORPORATE_LOGO.getName());
		// With no image URI, no logo component is returned at all. When a URI is returned, onerror
		// hides the image if it later fails to load.
		if (imageSrc == null) {
			return null;
		}
		return new BaseHtml(new StringBuilder()
			.append("<img src=\"").append(imageSrc).append("\" ")
			.append("onerror='this.style.display=\"none\"' ")
			.append("alt=\"").append(Branding.CORPORATE_LOGO.getName()).append("\" ")
			.append("style=\"max-width:").append(maxWidth).append("px; ")
			.append("max-height:").append(maxheight).append("px; ")
			.append("width:auto; height:auto; display:block;").append("\">")
			.toString());
	}

	/**
	 * get the image from the top right of the current suite page. With UX
	 * styling no image is shown; otherwise the superclass logo is used.
	 * 
	 * @return Component for display
	 */
	protected Component getRightHeaderLogo() {
		
		boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
		if (isUXStyling) {
			// No logo on the right side
			return null;
		}
		return super.getRightHeaderLogo();
	}

    /**
     * Adds the HomeMenuBar to the welcome row, unless UX styling is active.
     * 
     * @param modules the application modules
     */
    public GatewayApplicationHeader(List<Module> modules) {
        super(modules);
        boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
        
        if (!isUXStyling) {
        	Row welcomeRow = getWelcomeRow();
        	int cc = welcomeRow.getComponentCount();
        	// The menu bar goes just before the right header logo when there is one, otherwise at
        	// the end. For example, with 3 components and a logo, it is inserted at index 2.
        	if(getRightHeaderLogo()!=null) {
        		cc--;
        	}
        	welcomeRow.add(new HomeMenuBar(this, modules), cc);
        }
        
        IBMStyleSheet.getInstance().addStyle(GatewayApplicationHeader.class, "default", new ApplicationHeaderStyle());
    }


}
