/*
 * Extends the base branding record with per-application product names and browser titles, plus a
 * report logo and a dialog logo, each held as a schema attribute resolved by name. Every getter
 * here returns a fixed default when isSystemPackage is TRUE and the stored attribute otherwise, so
 * reads and deployments both follow that switch. A static block registers the same defaults with
 * BrandingUtility when the class loads. The deploy methods run the parent's step first, then cache
 * values under the owner account id in BrandingUtility and push them to the configuration
 * management service, swallowing any failure. toXML adds extra properties chosen by branding type
 * and by which applications are installed.
 */
package com.jalvolio.model.mdm.branding;

import com.ibm.ssm.config.mgmt.ApplicationName;
import com.ibm.ssm.config.mgmt.service.ConfigManagementService;
import com.ibm.ssm.config.mgmt.service.ConfigServiceManager;
import com.ibm.ssm.config.mgmt.type.BaseProperty;
import com.ibm.ssm.config.mgmt.type.BinaryProperty;
import com.ibm.ssm.config.mgmt.type.StringProperty;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A persistent branding resource schema object and branding setup
 * 
 */
public class Branding extends com.jalvolio.model.branding.Branding {
	/**
	 * Each constant resolves an attribute of the schema definition by name; that same name is the
	 * key used when values are stored, registered as defaults with BrandingUtility, cached per
	 * account, and pushed to the configuration service.
	 */
	public static final Attribute PRODUCT_NAME = DEFINITION
			.getAttribute("productName");
	public static final Attribute PRODUCT_NAME_ECM = DEFINITION
			.getAttribute("productNameECM");
	public static final Attribute PRODUCT_NAME_ESP = DEFINITION
			.getAttribute("productNameESP");
	public static final Attribute PRODUCT_NAME_PGM = DEFINITION
			.getAttribute("productNamePGM");
	public static final Attribute PRODUCT_NAME_SLM = DEFINITION
			.getAttribute("productNameSLM");
	public static final Attribute PRODUCT_NAME_SPEND = DEFINITION
			.getAttribute("productNameSpend");
	public static final Attribute PRODUCT_NAME_SSM = DEFINITION
			.getAttribute("productNameSSM");
	public static final Attribute BROWSER_TITLE = DEFINITION
			.getAttribute("browserTitle");
	public static final Attribute BROWSER_TITLE_ECM = DEFINITION
			.getAttribute("browserTitleECM");

	public static final Attribute BROWSER_TITLE_ESP = DEFINITION
			.getAttribute("browserTitleESP");

	public static final Attribute BROWSER_TITLE_PGM = DEFINITION
			.getAttribute("browserTitlePGM");

	public static final Attribute BROWSER_TITLE_SLM = DEFINITION
			.getAttribute("browserTitleSLM");

	public static final Attribute BROWSER_TITLE_SPEND = DEFINITION
			.getAttribute("browserTitleSpend");

	public static final Attribute BROWSER_TITLE_SSM = DEFINITION
			.getAttribute("browserTitleSSM");
	public static final Attribute CORPORATE_LOGO = DEFINITION
			.getAttribute("corporateLogo");
	public static final Attribute RIGHT_HEADER_LOGO = DEFINITION
			.getAttribute("rightHeaderLogo");
	public static final Attribute REPORT_LOGO = DEFINITION
			.getAttribute("reportLogo");
	public static final Attribute DIALOG_LOGO = DEFINITION
			.getAttribute("dialogLogo");

	/**
	 * Hiding constructor
	 */
	protected Branding() {
		super();
	}

	@Override
	public String getProductName() {
		// isSystemPackage returns a Boolean, so comparing through Boolean.TRUE.equals treats null
		// as false; a record with no flag falls through to the parent's stored value.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_VSM;
		} else {
			return super.getProductName();
		}
	}

	/**
	 * @return the right product name for ECM app
	 */
	public String getProductNameECM() {
		// Same pattern as every per-application getter: a system package always reports the fixed
		// default, so anything stored on it is ignored on read; otherwise the raw attribute is
		// cast to String and is null if it was never set.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM;
		} else {
			return (String) this.getValue(PRODUCT_NAME_ECM, false);
		}
	}

	/**
	 * @param productNameECM
	 *            - product name for ECM app
	 */
	public void setProductNameECM(String productNameECM) {
		// Writes straight to the attribute; the system-package check applies only on read, so a
		// value set here is kept but hidden by the getter while the record is a system package.
		this.setValue(PRODUCT_NAME_ECM, productNameECM, false);
	}

	/**
	 * @return the right product name for ESP app
	 */
	public String getProductNameESP() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP;
		} else {
			return (String) this.getValue(PRODUCT_NAME_ESP, false);
		}
	}

	/**
	 * @param productNameESP
	 *            - product Name for ESP app
	 */
	public void setProductNameESP(String productNameESP) {
		this.setValue(PRODUCT_NAME_ESP, productNameESP, false);
	}

	/**
	 * @return the right product name for PGM app
	 */
	public String getProductNamePGM() {
		// PGM follows the same rule; note that deployProductNames caches this value per account
		// but does not send it to the configuration service.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_PGM;
		} else {
			return (String) this.getValue(PRODUCT_NAME_PGM, false);
		}
	}

	/**
	 * @param productNamePGM
	 *            - product Name for PGM app
	 */
	public void setProductNamePGM(String productNamePGM) {
		this.setValue(PRODUCT_NAME_PGM, productNamePGM, false);
	}

	/**
	 * @return the right product name for SLM app
	 */
	public String getProductNameSLM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM;
		} else {
			return (String) this.getValue(PRODUCT_NAME_SLM, false);
		}
	}

	/**
	 * @param productNameSLM
	 *            - product Name for SLM app
	 */
	public void setProductNameSLM(String productNameSLM) {
		this.setValue(PRODUCT_NAME_SLM, productNameSLM, false);
	}

	/**
	 * @return the right product name for Spend app
	 */
	public String getProductNameSpend() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND;
		} else {
			return (String) this.getValue(PRODUCT_NAME_SPEND, false);
		}
	}

	/**
	 * @param productNameSpend
	 *            - product Name for Spend app
	 */
	public void setProductNameSpend(String productNameSpend) {
		this.setValue(PRODUCT_NAME_SPEND, productNameSpend, false);
	}

	/**
	 * @return the right product name for SSM app
	 */
	public String getProductNameSSM() {
		// SSM is the one application whose name and title toXML always emits, whatever the
		// installed list holds.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SSM;
		} else {
			return (String) this.getValue(PRODUCT_NAME_SSM, false);
		}
	}

	/**
	 * @param productNameSSM
	 *            - product Name for SSM app
	 */
	public void setProductNameSSM(String productNameSSM) {
		this.setValue(PRODUCT_NAME_SSM, productNameSSM, false);
	}

	/**
	 * Overrides the parent so a system package reports the fixed default title rather than
	 * whatever the parent stores.
	 */
	@Override
	public String getBrowserTitle() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_VSM;
		} else {
			return super.getBrowserTitle();
		}
	}

	/**
	 * @return the right browser title for ECM app
	 */
	public String getBrowserTitleECM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM;
		} else {
			return (String) this.getValue(BROWSER_TITLE_ECM, false);
		}
	}

	/**
	 * @param browserTitleECM
	 *            - browser title for ECM app
	 */
	public void setBrowserTitleECM(String browserTitleECM) {
		this.setValue(BROWSER_TITLE_ECM, browserTitleECM, false);
	}

	/**
	 * @return the right browser title for ESP app
	 */
	public String getBrowserTitleESP() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP;
		} else {
			return (String) this.getValue(BROWSER_TITLE_ESP, false);
		}
	}

	/**
	 * @param browserTitleESP
	 *            - browser title for ESP app
	 */
	public void setBrowserTitleESP(String browserTitleESP) {
		this.setValue(BROWSER_TITLE_ESP, browserTitleESP, false);
	}

	/**
	 * @return the right browser title for PGM app
	 */
	public String getBrowserTitlePGM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM;
		} else {
			return (String) this.getValue(BROWSER_TITLE_PGM, false);
		}
	}

	/**
	 * @param browserTitlePGM
	 *            - browser title for PGM app
	 */
	public void setBrowserTitlePGM(String browserTitlePGM) {
		this.setValue(BROWSER_TITLE_PGM, browserTitlePGM, false);
	}

	/**
	 * @return the right browser title for SLM app
	 */
	public String getBrowserTitleSLM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM;
		} else {
			return (String) this.getValue(BROWSER_TITLE_SLM, false);
		}
	}

	/**
	 * @param browserTitleSLM
	 *            - browser title for SLM app
	 */
	public void setBrowserTitleSLM(String browserTitleSLM) {
		this.setValue(BROWSER_TITLE_SLM, browserTitleSLM, false);
	}

	/**
	 * @return the right browser title for SPEND app
	 */
	public String getBrowserTitleSpend() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND;
		} else {
			return (String) this.getValue(BROWSER_TITLE_SPEND, false);
		}
	}

	/**
	 * @param browserTitleSpend
	 *            - browser title for Spend app
	 */
	public void setBrowserTitleSpend(String browserTitleSpend) {
		this.setValue(BROWSER_TITLE_SPEND, browserTitleSpend, false);
	}

	/**
	 * @return the right browser title for SSM app
	 */
	public String getBrowserTitleSSM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SSM;
		} else {
			return (String) this.getValue(BROWSER_TITLE_SSM, false);
		}
	}

	/**
	 * @param browserTitleSSM
	 *            - browser title for SSM app
	 */
	public void setBrowserTitleSSM(String browserTitleSSM) {
		this.setValue(BROWSER_TITLE_SSM, browserTitleSSM, false);
	}

	/**
	 * The corporate logo default comes from AppServerContextProperties, unlike the report and
	 * dialog logos, which use GatewayAppServerContextProperties.
	 */
	@Override
	public String getCorporateLogo() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return AppServerContextProperties.DEFAULT_CORPORATE_LOGO;
		} else {
			return super.getCorporateLogo();
		}
	}

	/**
	 * @return the right report logo
	 */
	public String getReportLogo() {
		// The report logo is a file name string; deployLogosAndImages turns it into bytes when
		// pushing to the configuration service.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO;
		} else {
			return (String) this.getValue(REPORT_LOGO, false);
		}
	}

	/**
	 * @param reportLogo
	 *            - report logo for Branding
	 */
	public void setReportLogo(String reportLogo) {
		this.setValue(REPORT_LOGO, reportLogo, false);
	}

	/**
	 * @return the right dialog logo
	 */
	public String getDialogLogo() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO;
		} else {
			return (String) this.getValue(DIALOG_LOGO, false);
		}
	}

	/**
	 * @param dialogLogo
	 *            - dialog logo for Branding
	 */
	public void setDialogLogo(String dialogLogo) {
		this.setValue(DIALOG_LOGO, dialogLogo, false);
	}

	/**
	 * @return the right branding style
	 */
	@Override
	public String getBrandingStyle() {
		// The system-package style is the string form of a BaseColor constant, matching the
		// default registered for the style in the static block.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return BaseColor.IBM_UX_BLUE.toString();
		} else {
			return super.getBrandingStyle();
		}
	}

	@Override
	public void onUpdate() throws RMException {
		// The parent's update runs first; the form and table refresh is skipped until
		// SystemInitializer reports initialization complete, so updates made while the system is
		// still starting do not trigger it.
		super.onUpdate();

		if (SystemInitializer.isInitialized()) {
			// Refresh forms & tables
			FormUtil.updateForms(this);
			TableUtil.updateTables(this);
		}

	}

	/**
	 * Names of attributes kept out of translation. Lookup is by name, so an entry must match its
	 * definition name exactly; the plain product name and browser title are not listed and still
	 * go to the parent's rule.
	 */
	private static final List<String> UN_TRANSLATED_ATTRIBUTES = Collections
			.unmodifiableList(Arrays
					.asList(new String[] { PRODUCT_NAME_ECM.getName(),
							PRODUCT_NAME_ESP.getName(),
							PRODUCT_NAME_PGM.getName(),
							PRODUCT_NAME_SLM.getName(),
							PRODUCT_NAME_SPEND.getName(),
							PRODUCT_NAME_SSM.getName(),
							BROWSER_TITLE_ECM.getName(),
							BROWSER_TITLE_ESP.getName(),
							BROWSER_TITLE_PGM.getName(),
							BROWSER_TITLE_SLM.getName(),
							BROWSER_TITLE_SPEND.getName(),
							BROWSER_TITLE_SSM.getName(),
							REPORT_LOGO.getName(),
							DIALOG_LOGO.getName() }));

	@Override
	public boolean shouldTranslateAttribute(Attribute attribute) {
		// Listed names return false outright; any other attribute defers to the parent's decision.
		if (UN_TRANSLATED_ATTRIBUTES.contains(attribute.getName())) {
			return false;
		}
		return super.shouldTranslateAttribute(attribute);
	}

	static{
		// Runs once at class load, after the attribute constants above exist, registering each
		// default with BrandingUtility under its attribute name; these are the same constants the
		// getters return for a system package, so both paths give the same text.
		BrandingUtility.setDefaultProperty(PRODUCT_NAME.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_VSM);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_ECM.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_ESP.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_PGM.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_PGM);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SLM.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SPEND.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND);

		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SSM.getName(),
				GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SSM);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_VSM);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_ECM.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_ESP.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_PGM.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SLM.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SPEND.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND);

		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SSM.getName(),
				GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SSM);

		// Report Logo

		BrandingUtility.setDefaultProperty(REPORT_LOGO.getName(),
				GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO);

		// Dialog Logo

		BrandingUtility.setDefaultProperty(DIALOG_LOGO.getName(),
				GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO);

		// Branding Style
		BrandingUtility.setDefaultProperty(BRANDING_STYLE.getName(),
				BaseColor.IBM_UX_BLUE.toString());
	}
	// MDM default Logo FileNames to be used
	private static final List<String> LOGO_DEFAULT_FILENAMES = Collections
			.unmodifiableList(Arrays.asList(new String[] {
					GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO,
					GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO }));

	@Override
	protected List<String> getLogosToInitialize() {
		// Builds a new list on every call: the parent's logo names first, then the report and
		// dialog defaults, returned read-only. Duplicates are not removed, so a name already in
		// the parent's list would appear twice.
		List<String> ret = new ArrayList<String>();
		ret.addAll(super.getLogosToInitialize());
		ret.addAll(LOGO_DEFAULT_FILENAMES);
		return Collections.unmodifiableList(ret);
	}

	@Override
	protected void setSystemLogoValues() {
		// Each setter is fed its own getter: on a system package this writes the fixed defaults
		// into the attributes; otherwise it rewrites the current stored value unchanged. The two
		// extra logos are set before the parent handles its own.
		setReportLogo(this.getReportLogo());
		setDialogLogo(this.getDialogLogo());
		super.setSystemLogoValues();
	}

	@Override
	protected void setSystemProductNameValues() {
		// Same getter-into-setter step for the six product names and six browser titles, done
		// before the parent sets the base name and title.
		setProductNameECM(this.getProductNameECM());
		setProductNameESP(this.getProductNameESP());
		setProductNamePGM(this.getProductNamePGM());
		setProductNameSLM(this.getProductNameSLM());
		setProductNameSpend(this.getProductNameSpend());
		setProductNameSSM(this.getProductNameSSM());

		setBrowserTitleECM(this.getBrowserTitleECM());
		setBrowserTitleESP(this.getBrowserTitleESP());
		setBrowserTitlePGM(this.getBrowserTitlePGM());
		setBrowserTitleSLM(this.getBrowserTitleSLM());
		setBrowserTitleSpend(this.getBrowserTitleSpend());
		setBrowserTitleSSM(this.getBrowserTitleSSM());
		
		super.setSystemProductNameValues();
	}

	private static final Logger s_log = Logger.getLogger(Branding.class);
	/**
	 * An instance field holding the enum constant's name; every property this class pushes is
	 * filed under that application name.
	 */
	final String SUITE = ApplicationName.SUITE.name();

	/**
	 * Key of the property that records when logos were last deployed, as milliseconds since the
	 * epoch in string form.
	 */
	public static final String LOGOS_DEPLOY_TIME = "logosDeployTime";

	/**
	 * Single write path to the configuration service. Any Throwable is swallowed, including the
	 * NullPointerException raised when the earlier service lookup failed and left service null; it
	 * is logged only once the system is initialized, so failures during startup leave no log
	 * entry.
	 */
	private void setPropertyValue(ConfigManagementService service, BaseProperty<?> property) {
		try {
			service.setPropertyValue(SUITE, property);
		}
		catch (Throwable t) { //catch exceptions and errors
			if (SystemInitializer.isInitialized()) {
				//We don't want this failed update bubbling up and 
				//causing some other seemingly unrelated exception to appear, just log it.
				s_log.error(t);
			}
		}

	}
	@Override
	public void deployLogosAndImages() {
		// The parent's deployment runs first; then the report and dialog logo names are cached in
		// BrandingUtility under the owner account id.
		super.deployLogosAndImages();


			//Update the deployment time associated with this tenant's logos on each change.
			String aa_id = this.getOwnerAccount().getId();
			BrandingUtility.setProperty(aa_id, REPORT_LOGO.getName(), this.getReportLogo());
			BrandingUtility.setProperty(aa_id, DIALOG_LOGO.getName(), this.getDialogLogo());

			// Get a handle to the YPES service
			ConfigManagementService service = null;

			// Get the current user or default to admin (no exception propagation)
			String actorName = "admin";

			// The service and username lookups share one try: if the service is obtained but the
			// user lookup throws, the service is kept and actorName stays "admin"; if the service
			// lookup throws, service stays null and every later write fails quietly inside
			// setPropertyValue.
			try {
				service = ConfigServiceManager.getConfigManagementService();
				actorName = Application.getInstance().getApplicationUser().getUsername();
			} catch (Throwable t) {
				if (SystemInitializer.isInitialized()) {
					// Log the error; it is not propagated
					s_log.error(t);
				}
			}
			
			// Create and set the logosDeployTime YPES property
			setPropertyValue(service, new StringProperty(LOGOS_DEPLOY_TIME, String.valueOf(System.currentTimeMillis()), actorName));


			// A system package sends the bytes of the bundled default resources for all five logo
			// properties. Each write goes through setPropertyValue on its own, so a failure on one
			// property does not stop the rest.
			if (Boolean.TRUE.equals(isSystemPackage())) {

				setPropertyValue(service, new BinaryProperty(FAVORITE_ICON.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_FAVORITE_ICON), actorName));
				setPropertyValue(service, new BinaryProperty(CORPORATE_LOGO.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_CORPORATE_LOGO), actorName));
				setPropertyValue(service, new BinaryProperty(RIGHT_HEADER_LOGO.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO), actorName));
				setPropertyValue(service, new BinaryProperty(REPORT_LOGO.getName(), LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO), actorName));
				setPropertyValue(service, new BinaryProperty(DIALOG_LOGO.getName(), LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO), actorName));

			} else {


				// Otherwise the record id goes with each current file name into the byte lookup;
				// the getters here return stored attribute values, which are null for any logo
				// never set.
				final Long id = this.getId();
				setPropertyValue(service, new BinaryProperty(FAVORITE_ICON.getName(), LogoUtil.getResourceBytes(id, this.getFavoriteIcon()), actorName));
				setPropertyValue(service, new BinaryProperty(CORPORATE_LOGO.getName(), LogoUtil.getResourceBytes(id, this.getCorporateLogo()), actorName));
				setPropertyValue(service, new BinaryProperty(RIGHT_HEADER_LOGO.getName(), LogoUtil.getResourceBytes(id, this.getRightHeaderLogo()), actorName));
				setPropertyValue(service, new BinaryProperty(REPORT_LOGO.getName(), LogoUtil.getResourceBytes(id, this.getReportLogo()), actorName));
				setPropertyValue(service, new BinaryProperty(DIALOG_LOGO.getName(), LogoUtil.getResourceBytes(id, this.getDialogLogo()), actorName));

			}
		}

	@Override
	protected void deployProductNames() {
		// The parent's deploy runs first; the per-application names and titles are then cached
		// under the owner account id. Values come through the getters, so a system package caches
		// the fixed defaults.
		super.deployProductNames();

		// BrandingUtility -- used to store the runtime product name
		// attributes in
		// the lookup cache
		String aa_id = this.getOwnerAccount().getId();
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_ECM.getName(), this.getProductNameECM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_ESP.getName(), this.getProductNameESP());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_PGM.getName(), this.getProductNamePGM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SLM.getName(), this.getProductNameSLM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SPEND.getName(), this.getProductNameSpend());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SSM.getName(), this.getProductNameSSM());

		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_ECM.getName(),
				this.getBrowserTitleECM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_ESP.getName(),
				this.getBrowserTitleESP());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_PGM.getName(),
				this.getBrowserTitlePGM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SLM.getName(),
				this.getBrowserTitleSLM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SPEND.getName(),
				this.getBrowserTitleSpend());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SSM.getName(),
				this.getBrowserTitleSSM());

		// YPES -- used to bring the product names
		// into YPES

		// Get a handle to the YPES service
		ConfigManagementService service = null;

		// Get the current user or default to admin (no exception
		// propagation)
		String actorName = "admin";
		// Same lookup pattern as in deployLogosAndImages: a failure leaves service null or
		// actorName as "admin", and nothing propagates.
		try {
			service = ConfigServiceManager.getConfigManagementService();
			actorName = Application.getInstance().getApplicationUser()
					.getUsername();
		} catch (Throwable t) { // catch exceptions and errors
			if (SystemInitializer.isInitialized()) {
				// We don't want this failure bubbling up and
				// causing some other seemingly unrelated exception to appear,
				// just log it.
				s_log.error(t);
			}
		}

		// Only the ESP, Spend, ECM and SLM names and titles are pushed to the configuration
		// service; the PGM and SSM values cached above are not sent here.
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_ESP
				.getName(), this.getProductNameESP(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_SPEND
				.getName(), this.getProductNameSpend(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_ECM.getName(), this
				.getProductNameECM(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_SLM.getName(), this
				.getProductNameSLM(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_ESP.getName(), this
				.getBrowserTitleESP(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_SPEND.getName(), this
				.getBrowserTitleSpend(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_ECM.getName(), this
				.getBrowserTitleECM(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_SLM.getName(), this
				.getBrowserTitleSLM(), actorName));
	}

	@Override
	protected void deployProductStyles() {
		// The parent's styles go first; then the branding style string, the fixed BaseColor value
		// for a system package, is pushed under the suite application name.
		super.deployProductStyles();

		ConfigManagementService service = null;

		// Get the current user or default to admin (no exception
		// propagation)
		String actorName = "admin";
		try {
			service = ConfigServiceManager.getConfigManagementService();
			actorName = Application.getInstance().getApplicationUser()
					.getUsername();
		} catch (Throwable t) { // catch exceptions and errors
			if (SystemInitializer.isInitialized()) {
				// We don't want this failure bubbling up and
				// causing some other seemingly unrelated exception to appear,
				// just log it.
				s_log.error(t);
			}
		}

		// Branding Style
		setPropertyValue(service, new StringProperty(BRANDING_STYLE.getName(), this
				.getBrandingStyle(), actorName));
	}

	@Override
	public XMLDocument toXML() {
		// The installed names are read once up front; the checks below use List.contains, so they
		// are exact, case-sensitive matches such as "Spend" beside "SLM".
		final List<String> installedAppNames = SuiteApplicationsProperty
				.getInstance().getInstalledAppNames();

		// The parent's document is extended in place on its root element; the getType value picks
		// the extras: logos adds logo properties, product names adds names and titles, and any
		// other type adds nothing.
		XMLDocument doc = super.toXML();
		Element brandingNode = doc.getRoot();
		String type = getType();
		if (BrandingType.LogosAndImages.name().equals(type)) {
			// The report logo is tied to SLM and the dialog logo to ECM; with neither installed,
			// the logos document gets nothing beyond the parent's content.
			if (installedAppNames.contains("SLM")) {
				addProperty(brandingNode, REPORT_LOGO.getName(),
						this.getReportLogo());
			}
			if (installedAppNames.contains("ECM")) {
				addProperty(brandingNode, DIALOG_LOGO.getName(),
						this.getDialogLogo());
			}
		} else if (BrandingType.ProductNames.name().equals(type)) {

			if (installedAppNames.contains("ECM")) {
				addProperty(brandingNode, PRODUCT_NAME_ECM.getName(),
						this.getProductNameECM());
				addProperty(brandingNode, BROWSER_TITLE_ECM.getName(),
						this.getBrowserTitleECM());
			}
			if (installedAppNames.contains("PGM")) {
				addProperty(brandingNode, PRODUCT_NAME_PGM.getName(),
						this.getProductNamePGM());
				addProperty(brandingNode, BROWSER_TITLE_PGM.getName(),
						this.getBrowserTitlePGM());
			}
			if (installedAppNames.contains("ESP")) {
				addProperty(brandingNode, PRODUCT_NAME_ESP.getName(),
						this.getProductNameESP());
				addProperty(brandingNode, BROWSER_TITLE_ESP.getName(),
						this.getBrowserTitleESP());
			}
			if (installedAppNames
					.contains("Spend")) {
				addProperty(brandingNode, PRODUCT_NAME_SPEND.getName(),
						this.getProductNameSpend());
				addProperty(brandingNode, BROWSER_TITLE_SPEND.getName(),
						this.getBrowserTitleSpend());
			}
			if (installedAppNames.contains("SLM")) {
				addProperty(brandingNode, PRODUCT_NAME_SLM.getName(),
						this.getProductNameSLM());
				addProperty(brandingNode, BROWSER_TITLE_SLM.getName(),
						this.getBrowserTitleSLM());
			}
			// The SSM pair is added with no install check. Example: an installed list of ECM and
			// SLM yields the ECM, SLM and SSM pairs, six properties beyond the parent's.
			addProperty(brandingNode, PRODUCT_NAME_SSM.getName(),
					this.getProductNameSSM());
			addProperty(brandingNode, BROWSER_TITLE_SSM.getName(),
					this.getBrowserTitleSSM());

		}

		return doc;
	}
}
