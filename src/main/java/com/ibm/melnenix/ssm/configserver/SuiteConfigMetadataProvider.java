/*
 * Builds an in-memory description of the settings that the config management framework exposes for
 * the "SUITE" application. getConfigMetadata creates the Application and attaches four groups,
 * each made by its own builder method, which creates a ConfigGroup and fills it with ConfigMeta
 * entries. Every entry built here is visible, editable, not retired and APPLICATION-scoped; keys,
 * labels and defaults come from branding enums, property definitions and context property
 * constants. Links are set both ways: each entry gets its group and each group gets the
 * application before being added. Nothing is cached, so every call builds new objects.
 */
package com.ibm.melnenix.ssm.configserver;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.ConfigGroup;
import com.ibm.ssm.config.mgmt.ConfigMeta;
import com.ibm.ssm.config.mgmt.ConfigScope;
import com.ibm.ssm.config.mgmt.DataType;
import com.ibm.ssm.config.mgmt.client.ConfigMetadataProvider;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.mdm.branding.LogoUtil;
import com.jalvolio.ui.misc.BaseColor;

/**
 * getConfigMetadata calls the group builders through ordinary virtual dispatch, so a subclass that
 * overrides one of the protected builders, or the public email builder, changes what that group
 * contains in the returned Application.
 */
public class SuiteConfigMetadataProvider implements ConfigMetadataProvider {
	/**
	 * The appName and nodeName arguments are never read, so every caller gets the same "SUITE"
	 * tree. Groups are added in a fixed order: logos and images, product names and browser titles,
	 * product styles, then email header properties.
	 */
	public Application getConfigMetadata(String appName, String nodeName)
			throws ConfigFrameworkException {

		Application melnenixSuite = new Application();
		melnenixSuite.setName("SUITE");
		
		ConfigGroup logosAndImagesConfigGroup = getLogosAndImagesConfigGroup();
		// The group is given its owning application before it is added, so the link from group to
		// application already exists once the group is in the application's list; the same two
		// steps are repeated for each of the other three groups.
		logosAndImagesConfigGroup.setApplication(melnenixSuite);		
		melnenixSuite.addConfigGroup(logosAndImagesConfigGroup);
		
		ConfigGroup productNamesAndBrowserTitlesConfigGroup = getProductNamesAndBrowserTitlesConfigGroup();
		productNamesAndBrowserTitlesConfigGroup.setApplication(melnenixSuite);		
		melnenixSuite.addConfigGroup(productNamesAndBrowserTitlesConfigGroup);

		ConfigGroup productStylesConfigGroup = getProductStylesConfigGroup();
		productStylesConfigGroup.setApplication(melnenixSuite);		
		melnenixSuite.addConfigGroup(productStylesConfigGroup);
		
		ConfigGroup emailHeaderPropertiesConfigGroup = getEmailHeaderPropertiesConfigGroup();
		emailHeaderPropertiesConfigGroup.setApplication(melnenixSuite);		
		melnenixSuite.addConfigGroup(emailHeaderPropertiesConfigGroup);
			
		return melnenixSuite;
	}
	


	/**
	 * Builds the logos group with six entries: one text entry with a literal key, then five BINARY
	 * logo entries. Their default bytes are fetched through LogoUtil.getResourceBytes every time
	 * this method runs, because nothing here keeps the result between calls.
	 */
	protected ConfigGroup getLogosAndImagesConfigGroup() {
		 
		ConfigGroup logosAndImagesConfigGroup = new ConfigGroup();
		// One string serves as both name and description, and the other group builders follow the
		// same pattern.
		String groupName = "Branding Logos and Images";
		logosAndImagesConfigGroup.setName(groupName);	
		logosAndImagesConfigGroup.setDescription(groupName);

		// Unlike the logo entries, this key and its labels are the literal "logosDeployTime"
		// rather than a Branding name. Its value is typed STRING, so the default "0" is stored as
		// text, not as a number.
		ConfigMeta logosDeployTime = new ConfigMeta();
		logosDeployTime.setKey("logosDeployTime");
		logosDeployTime.setShortDescription("logosDeployTime");
		logosDeployTime.setDescription("logosDeployTime");
		logosDeployTime.setDataType(DataType.STRING);
		logosDeployTime.setDefaultValue("0");
		logosDeployTime.setVisible(true);
		logosDeployTime.setEditable(true);
		logosDeployTime.setRetired(false);
		logosDeployTime.setScope(ConfigScope.APPLICATION);
		logosDeployTime.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(logosDeployTime);

		ConfigMeta favoriteIcon = new ConfigMeta();
		// This Branding is the imported com.jalvolio.model.branding.Branding. The logo entries
		// after it use the fully qualified com.jalvolio.model.mdm.branding.Branding. Changing the
		// import would change which class supplies this key and label.
		favoriteIcon.setKey(Branding.FAVORITE_ICON.getName());
		favoriteIcon.setShortDescription(Branding.FAVORITE_ICON.getFormLabel().getUnTranslatedText());
		// The description copies the short description, so it must be set after
		// setShortDescription. Both end up holding the untranslated form label.
		favoriteIcon.setDescription(favoriteIcon.getShortDescription());
		favoriteIcon.setDataType(DataType.BINARY);
		// The favorite icon and corporate and right header logos take their default resource from
		// AppServerContextProperties constants. The report and dialog logos further down use
		// GatewayAppServerContextProperties constants instead.
		favoriteIcon.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_FAVORITE_ICON));
		favoriteIcon.setVisible(true);
		favoriteIcon.setEditable(true);
		favoriteIcon.setRetired(false);
		favoriteIcon.setScope(ConfigScope.APPLICATION);
		favoriteIcon.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(favoriteIcon);
		
		ConfigMeta corporateLogo = new ConfigMeta();
		// The fully qualified name is needed because the simple name Branding already resolves to
		// the imported class.
		corporateLogo.setKey(com.jalvolio.model.mdm.branding.Branding.CORPORATE_LOGO.getName());
		corporateLogo.setShortDescription(com.jalvolio.model.mdm.branding.Branding.CORPORATE_LOGO.getFormLabel().getUnTranslatedText());
		corporateLogo.setDescription(corporateLogo.getShortDescription());
		corporateLogo.setDataType(DataType.BINARY);
		corporateLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_CORPORATE_LOGO));
		corporateLogo.setVisible(true);
		corporateLogo.setEditable(true);
		corporateLogo.setRetired(false);
		corporateLogo.setScope(ConfigScope.APPLICATION);
		corporateLogo.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(corporateLogo);
		 		
		ConfigMeta rightHeaderLogo = new ConfigMeta();
		rightHeaderLogo.setKey(com.jalvolio.model.mdm.branding.Branding.RIGHT_HEADER_LOGO.getName());
		rightHeaderLogo.setShortDescription(com.jalvolio.model.mdm.branding.Branding.RIGHT_HEADER_LOGO.getFormLabel().getUnTranslatedText());
		rightHeaderLogo.setDescription(rightHeaderLogo.getShortDescription());
		rightHeaderLogo.setDataType(DataType.BINARY);
		rightHeaderLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO));
		rightHeaderLogo.setVisible(true);
		rightHeaderLogo.setEditable(true);
		rightHeaderLogo.setRetired(false);
		rightHeaderLogo.setScope(ConfigScope.APPLICATION);
		rightHeaderLogo.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(rightHeaderLogo);

		ConfigMeta reportLogo = new ConfigMeta();
		reportLogo.setKey(com.jalvolio.model.mdm.branding.Branding.REPORT_LOGO.getName());
		reportLogo.setShortDescription(com.jalvolio.model.mdm.branding.Branding.REPORT_LOGO.getFormLabel().getUnTranslatedText());
		reportLogo.setDescription(reportLogo.getShortDescription());
		reportLogo.setDataType(DataType.BINARY);
		// The default source switches here to GatewayAppServerContextProperties, which also
		// supplies every product name and browser title default below.
		reportLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO));
		reportLogo.setVisible(true);
		reportLogo.setEditable(true);
		reportLogo.setRetired(false);
		reportLogo.setScope(ConfigScope.APPLICATION);
		reportLogo.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(reportLogo);

		ConfigMeta dialogLogo = new ConfigMeta();
		dialogLogo.setKey(com.jalvolio.model.mdm.branding.Branding.DIALOG_LOGO.getName());
		dialogLogo.setShortDescription(com.jalvolio.model.mdm.branding.Branding.DIALOG_LOGO.getFormLabel().getUnTranslatedText());
		dialogLogo.setDescription(dialogLogo.getShortDescription());
		dialogLogo.setDataType(DataType.BINARY);
		dialogLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO));
		dialogLogo.setVisible(true);
		dialogLogo.setEditable(true);
		dialogLogo.setRetired(false);
		dialogLogo.setScope(ConfigScope.APPLICATION);
		dialogLogo.setGroup(logosAndImagesConfigGroup);
		logosAndImagesConfigGroup.addConfigMeta(dialogLogo);

		return logosAndImagesConfigGroup;
	}

	
	/**
	 * Builds eight STRING entries as four pairs, ESP, Spend, ECM and SLM, each a product name
	 * followed by a browser title. Every key and label comes from the mdm Branding enum, and every
	 * default from a GatewayAppServerContextProperties constant. The entries keep the order in
	 * which they are added.
	 */
	protected ConfigGroup getProductNamesAndBrowserTitlesConfigGroup() {
		 
		ConfigGroup productNamesAndBrowserTitlesConfigGroup = new ConfigGroup();
		String groupName = "Branding Product Names and Browser Titles";
		productNamesAndBrowserTitlesConfigGroup.setName(groupName);	
		productNamesAndBrowserTitlesConfigGroup.setDescription(groupName);
			
		ConfigMeta productNameESP = new ConfigMeta();
		productNameESP.setKey(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ESP.getName());
		productNameESP.setShortDescription(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ESP.getFormLabel().getUnTranslatedText());
		productNameESP.setDescription(productNameESP.getShortDescription());
		productNameESP.setDataType(DataType.STRING);
		productNameESP.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP);
		productNameESP.setVisible(true);
		productNameESP.setEditable(true);
		productNameESP.setRetired(false);
		productNameESP.setScope(ConfigScope.APPLICATION);
		productNameESP.setGroup(productNamesAndBrowserTitlesConfigGroup);
		productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameESP);
		 
		ConfigMeta browserTitleESP = new ConfigMeta();
		browserTitleESP.setKey(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ESP.getName());
		browserTitleESP.setShortDescription(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ESP.getFormLabel().getUnTranslatedText());
		browserTitleESP.setDescription(browserTitleESP.getShortDescription());
		browserTitleESP.setDataType(DataType.STRING);
		browserTitleESP.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP);
		browserTitleESP.setVisible(true);
		browserTitleESP.setEditable(true);
		browserTitleESP.setRetired(false);
		browserTitleESP.setScope(ConfigScope.APPLICATION);
		browserTitleESP.setGroup(productNamesAndBrowserTitlesConfigGroup);
		productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleESP);
		 
		
				// The deeper indentation from here on has no effect. These six entries are added
				// unconditionally, exactly like the two ESP entries above.
				ConfigMeta productNameSpend = new ConfigMeta();
				productNameSpend.setKey(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SPEND.getName());
				productNameSpend.setShortDescription(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SPEND.getFormLabel().getUnTranslatedText());
				productNameSpend.setDescription(productNameSpend.getShortDescription());
				productNameSpend.setDataType(DataType.STRING);
				productNameSpend.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND);
				productNameSpend.setVisible(true);
				productNameSpend.setEditable(true);
				productNameSpend.setRetired(false);
				productNameSpend.setScope(ConfigScope.APPLICATION);
				productNameSpend.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameSpend);
				 
				ConfigMeta browserTitleSpend = new ConfigMeta();
				browserTitleSpend.setKey(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SPEND.getName());
				browserTitleSpend.setShortDescription(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SPEND.getFormLabel().getUnTranslatedText());
				browserTitleSpend.setDescription(browserTitleSpend.getShortDescription());
				browserTitleSpend.setDataType(DataType.STRING);
				browserTitleSpend.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND);
				browserTitleSpend.setVisible(true);
				browserTitleSpend.setEditable(true);
				browserTitleSpend.setRetired(false);
				browserTitleSpend.setScope(ConfigScope.APPLICATION);
				browserTitleSpend.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleSpend);
				 
				
				ConfigMeta productNameECM = new ConfigMeta();
				productNameECM.setKey(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ECM.getName());
				productNameECM.setShortDescription(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ECM.getFormLabel().getUnTranslatedText());
				productNameECM.setDescription(productNameECM.getShortDescription());
				productNameECM.setDataType(DataType.STRING);
				productNameECM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM);
				productNameECM.setVisible(true);
				productNameECM.setEditable(true);
				productNameECM.setRetired(false);
				productNameECM.setScope(ConfigScope.APPLICATION);
				productNameECM.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameECM);
				 
				ConfigMeta browserTitleECM = new ConfigMeta();
				browserTitleECM.setKey(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ECM.getName());
				browserTitleECM.setShortDescription(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ECM.getFormLabel().getUnTranslatedText());
				browserTitleECM.setDescription(browserTitleECM.getShortDescription());
				browserTitleECM.setDataType(DataType.STRING);
				browserTitleECM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM);
				browserTitleECM.setVisible(true);
				browserTitleECM.setEditable(true);
				browserTitleECM.setRetired(false);
				browserTitleECM.setScope(ConfigScope.APPLICATION);
				browserTitleECM.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleECM);
				 
				
				ConfigMeta productNameSLM = new ConfigMeta();
				productNameSLM.setKey(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SLM.getName());
				productNameSLM.setShortDescription(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SLM.getFormLabel().getUnTranslatedText());
				productNameSLM.setDescription(productNameSLM.getShortDescription());
				productNameSLM.setDataType(DataType.STRING);
				productNameSLM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM);
				productNameSLM.setVisible(true);
				productNameSLM.setEditable(true);
				productNameSLM.setRetired(false);
				productNameSLM.setScope(ConfigScope.APPLICATION);
				productNameSLM.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameSLM);
				 
				ConfigMeta browserTitleSLM = new ConfigMeta();
				browserTitleSLM.setKey(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SLM.getName());
				browserTitleSLM.setShortDescription(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SLM.getFormLabel().getUnTranslatedText());
				browserTitleSLM.setDescription(browserTitleSLM.getShortDescription());
				browserTitleSLM.setDataType(DataType.STRING);
				browserTitleSLM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM);
				browserTitleSLM.setVisible(true);
				browserTitleSLM.setEditable(true);
				browserTitleSLM.setRetired(false);
				browserTitleSLM.setScope(ConfigScope.APPLICATION);
				browserTitleSLM.setGroup(productNamesAndBrowserTitlesConfigGroup);
				productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleSLM);
				 
				

		 
		
		
		return productNamesAndBrowserTitlesConfigGroup;
	}

	
	/**
	 * Builds a group with a single entry. Its key and label come from the imported Branding, not
	 * the mdm one. Unlike the other branding entries, its description is separate help text from
	 * MessageAdministration rather than a copy of the label.
	 */
	protected ConfigGroup getProductStylesConfigGroup() {
		 
		ConfigGroup productStylesConfigGroup = new ConfigGroup();
		String groupName = "Branding Product Styles";
		productStylesConfigGroup.setName(groupName);	
		productStylesConfigGroup.setDescription(groupName);
		
		ConfigMeta brandingStyle = new ConfigMeta();
		brandingStyle.setKey(Branding.BRANDING_STYLE.getName());
		brandingStyle.setShortDescription(Branding.BRANDING_STYLE.getFormLabel().getUnTranslatedText());
		brandingStyle.setDescription(MessageAdministration.BRANDING_STYLE_HELP.getUnTranslatedText()); 
		brandingStyle.setDataType(DataType.STRING);
		// The default is whatever text the BaseColor constant's toString returns, so changing that
		// method would change the default stored here.
		brandingStyle.setDefaultValue(BaseColor.IBM_UX_BLUE.toString());		
		brandingStyle.setVisible(true);
		brandingStyle.setEditable(true);
		brandingStyle.setRetired(false);
		brandingStyle.setScope(ConfigScope.APPLICATION);
		brandingStyle.setGroup(productStylesConfigGroup);
		productStylesConfigGroup.addConfigMeta(brandingStyle);

		return productStylesConfigGroup;
	}	

	/**
	 * Create the config group and fill in all the sub-config metas.
	 */
	public ConfigGroup getEmailHeaderPropertiesConfigGroup() {
		// This builder is public while the other three are protected. Each entry is made by
		// createPropertyConfigMeta, which leaves the group unset, so every entry has its group set
		// and is added here.
		ConfigGroup emailHeaderPropertiesConfigGroup = new ConfigGroup();
		String groupName = "Email Header Properties";
		emailHeaderPropertiesConfigGroup.setName(groupName);	
		emailHeaderPropertiesConfigGroup.setDescription(groupName);
		
		ConfigMeta sendMailAs = createPropertyConfigMeta(PropertyDefinition.SEND_MAIL_AS);
		sendMailAs.setGroup(emailHeaderPropertiesConfigGroup);
		emailHeaderPropertiesConfigGroup.addConfigMeta(sendMailAs);
		
		ConfigMeta sendMailOnBehalfOf = createPropertyConfigMeta(PropertyDefinition.ON_BEHALF_OF_ADDRESS);
		sendMailOnBehalfOf.setGroup(emailHeaderPropertiesConfigGroup);
		emailHeaderPropertiesConfigGroup.addConfigMeta(sendMailOnBehalfOf);
		
		ConfigMeta useAlternateHeaders = createPropertyConfigMeta(PropertyDefinition.USE_ALTERNATE_HEADERS);
		// This replaces the STRING type set in createPropertyConfigMeta and must come after it.
		// The default is not converted, so it stays the string from propDef.getDefaultString().
		useAlternateHeaders.setDataType(DataType.BOOLEAN);
		useAlternateHeaders.setGroup(emailHeaderPropertiesConfigGroup);
		emailHeaderPropertiesConfigGroup.addConfigMeta(useAlternateHeaders);

		return emailHeaderPropertiesConfigGroup;
	}
	
	/**
	 * Create one associated configMeta with a propDef.
	 */
	private ConfigMeta createPropertyConfigMeta(PropertyDefinition propDef) {
		// The key comes from the definition's global config name, not from an enum name, and the
		// label and description come from two separate texts. The group is deliberately left unset
		// for the caller to assign. Every entry starts as STRING, so callers must change the type
		// afterwards where they need another one, as done for the alternate headers flag.
		ConfigMeta propertyConfigMeta = new ConfigMeta();
		propertyConfigMeta.setKey(propDef.getGlobalConfigName());
		propertyConfigMeta.setShortDescription(propDef.getLabel().getUnTranslatedText());
		propertyConfigMeta.setDescription(propDef.getDescription().getUnTranslatedText()); 
		propertyConfigMeta.setDataType(DataType.STRING);
		// The default is stored as text, whatever type a caller sets later.
		propertyConfigMeta.setDefaultValue(propDef.getDefaultString());
		propertyConfigMeta.setVisible(true);
		propertyConfigMeta.setEditable(true);
		propertyConfigMeta.setRetired(false);
		propertyConfigMeta.setScope(ConfigScope.APPLICATION);
		return propertyConfigMeta;
	}
	
	
	
}
