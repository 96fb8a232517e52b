/*
 * Declares the gateway's configuration properties as static final PropertyDefinition constants,
 * each created once when the class is initialized, grouped by area: system, authentication and
 * SSO, supplier matching and discovery, identifier generation, hierarchy languages, program
 * management mail texts, SAML2, and the BLUEID settings. The class has no instance state or logic;
 * it only gives the rest of the program one fixed reference per property. Each constant's modifier
 * decides its reach: public fields can be referenced from any package, unmodified ones only from
 * com.jalvolio.app.gateway. The empty static init() exists so a caller can force class
 * initialization, which runs every initializer below in textual order.
 */
package com.jalvolio.app.gateway;

import com.ibm.melnenix.ssm.blueid.BlueIDAuthorizeEndpointUrlProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDClientIDProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDClientNameProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDClientSecretProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDIntrospectionEndPointUrlProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDIssuerIdentifierProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDReloadConfigProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDSignatureAlgorithmProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDSignerCertificateExpirationDateProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDSignerCertificateUpdateErrorProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDTokenEndpointUrlProperty;
import com.ibm.melnenix.ssm.blueid.BlueIDUploadCertificateProperty;
import com.ibm.melnenix.ssm.blueid.EnableBlueIDAuthenticationProperty;
import com.ibm.emptoris.ssm.saml.DownloadSAML2SPMetadataProperty;
import com.ibm.emptoris.ssm.saml.EnableSAML2AuthenticationProperty;
import com.ibm.melnenix.ssm.saml.IdPEntityIDProperty;
import com.ibm.melnenix.ssm.saml.IdPSignerCertificateUpdateErrorProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPSignerCertificateExpirationDateProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPSignerCertificateValidNotAfterProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPSignerCertificateValidNotBeforeProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPURLPartnerParamProperty;
import com.ibm.melnenix.ssm.saml.SendSPEntityIDToIdPProperty;
import com.ibm.melnenix.ssm.saml.UrlEncodeSPEntityIDProperty;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.property.auth.AuthenticateExternalUsersProperty;
import com.jalvolio.config.property.auth.AuthenticateInternalUsersProperty;
import com.jalvolio.config.property.mdm.ApplyRLSToClosestMatchSuppliersProperty;
import com.jalvolio.config.property.mdm.DNBDiscoveryEnabledProperty;
import com.jalvolio.config.property.mdm.DNBDiscoveryKeyProperty;
import com.jalvolio.config.property.mdm.DNBDiscoveryPasswordProperty;
import com.jalvolio.config.property.mdm.DNBDiscoveryURLProperty;
import com.jalvolio.config.property.mdm.DNBDiscoveryUsernameProperty;
import com.jalvolio.config.property.mdm.ECMExternalUserAccessEnabledProperty;
import com.jalvolio.config.property.mdm.EquifaxDiscoveryEnabledProperty;
import com.jalvolio.config.property.mdm.EquifaxDiscoveryPasswordProperty;
import com.jalvolio.config.property.mdm.EquifaxDiscoveryURLProperty;
import com.jalvolio.config.property.mdm.EquifaxDiscoveryUsernameProperty;
import com.jalvolio.config.property.mdm.HierarchyDefaultLanguageProperty;
import com.jalvolio.config.property.mdm.HierarchyLanguage1Property;
import com.jalvolio.config.property.mdm.HierarchyLanguage2Property;
import com.jalvolio.config.property.mdm.HierarchyLanguage3Property;
import com.jalvolio.config.property.mdm.HierarchyLanguage4Property;
import com.jalvolio.config.property.mdm.PropagateCompanyNameChangeToPrimarySuppliersProperty;
import com.jalvolio.config.property.mdm.SearchStopWordsProperty;
import com.jalvolio.config.property.mdm.SupplierCommonNameProperty;
import com.jalvolio.config.property.mdm.SupplierFuzzyMatchEditDistanceProperty;
import com.jalvolio.config.property.mdm.SupplierFuzzyMatchResultSampleSizeProperty;
import com.jalvolio.config.property.mdm.SupplierMatchingBoostAttributeProperty;
import com.jalvolio.config.property.mdm.SupplierMatchingBoostWeightProperty;
import com.jalvolio.config.property.mdm.SupplierMinimumMatchingTermsProperty;
import com.jalvolio.config.property.mdm.SupplierScoreThresholdProperty;
import com.jalvolio.config.property.mdm.SupplierSelfRegistrationEnabledProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierCategoryPrefixProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierEnablePaddingProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierGeneratorClassProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierLengthProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierRegionPrefixProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierSupplierPrefixProperty;
import com.jalvolio.config.property.mdm.WebservicesEnableSupplierTrackingProperty;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.config.property.notification.SSMForgotUsernameNotificationProperty;
import com.jalvolio.config.property.programmanagement.ProjectStatusChangedBodyProperty;
import com.jalvolio.config.property.programmanagement.ProjectStatusChangedSubjectProperty;
import com.jalvolio.config.property.programmanagement.RequestNotifyCommentChangeProperty;
import com.jalvolio.config.property.programmanagement.RequestSubmittedMessageProperty;
import com.jalvolio.config.property.programmanagement.TaskDelayedBodyProperty;
import com.jalvolio.config.property.programmanagement.TaskDelayedSubjectProperty;
import com.jalvolio.config.property.programmanagement.TaskDurationDaysProperty;
import com.jalvolio.config.property.programmanagement.TaskInJeopardyBodyForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskInJeopardySubjectForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskJeopardyGraceDaysProperty;
import com.jalvolio.config.property.programmanagement.TaskJeopardyZonePercentageProperty;
import com.jalvolio.config.property.programmanagement.TaskMaximumLeewayDaysProperty;
import com.jalvolio.config.property.programmanagement.TaskOffTrackBodyForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskOffTrackSubjectForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskReminderBodyProperty;
import com.jalvolio.config.property.programmanagement.TaskReminderSubjectProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedBodyForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedBodyForPartyProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedSubjectForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedSubjectForPartyProperty;
import com.jalvolio.config.property.programmanagement.TaskUpdateFrequencyProperty;
import com.jalvolio.config.property.programmanagement.TaskWorkDaysEndAtProperty;
import com.jalvolio.config.property.programmanagement.TaskWorkDaysProperty;
import com.jalvolio.config.property.programmanagement.TaskWorkDaysStartAtProperty;
import com.jalvolio.config.property.server.BrandingCacheMaxAgeProperty;
import com.jalvolio.config.property.sso.SSMErrorURLProperty;
import com.jalvolio.config.property.sso.SSOLoginURLForExternalAuthProperty;
import com.jalvolio.config.property.sso.SSOLogoutURLForExternalAuthProperty;
import com.jalvolio.config.property.sso.SSOServerNameProperty;
import com.jalvolio.config.property.sso.SSOServerUrlPrefixProperty;
import com.jalvolio.config.property.sso.TermsOfUseEnableForExternalUserProperty;
import com.jalvolio.config.property.sso.TermsOfUseEnableForInternalUserProperty;
import com.jalvolio.config.property.sso.TermsOfUseShowEachtimeForExternalUserProperty;
import com.jalvolio.config.property.sso.TermsOfUseShowEachtimeForInternalUserProperty;
import com.jalvolio.config.property.system.InactivityTimeoutCountdownProperty;

/**
 * This class holds the property definitions.  This class is public so that other
 * components can use properties (for example, to get a property value).  We have
 * organized the properties in categories.
 *
 */
public class GatewayPropertyDefinitions {
	//============= property definitions =============
	// system
	static final PropertyDefinition 
		BRANDING_CACHE_MAX_AGE = new BrandingCacheMaxAgeProperty(),
		INACTIVITY_TIMEOUT_COUNTDOWN = new InactivityTimeoutCountdownProperty();
	
	// authentication
	public static final PropertyDefinition
		AUTHENTICATE_EXTERNAL_USERS = new AuthenticateExternalUsersProperty(),
		AUTHENTICATE_INTERNAL_USERS = new AuthenticateInternalUsersProperty(),
		SSO_LOGIN_URL_FOR_EXTERNAL_AUTH = new SSOLoginURLForExternalAuthProperty(),
		SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH = new SSOLogoutURLForExternalAuthProperty(),
		SSO_TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USERS = new TermsOfUseEnableForExternalUserProperty(),
		SSO_TERMS_OF_USE_ENABLE_FOR_INTERNAL_USERS = new TermsOfUseEnableForInternalUserProperty();

	// auth/sso
	static final PropertyDefinition 
		SSO_SERVER_NAME = new SSOServerNameProperty(),
		SSO_SERVER_URL_PREFIX = new SSOServerUrlPrefixProperty(),
		SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USERS = new TermsOfUseShowEachtimeForExternalUserProperty(),
		SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USERS = new TermsOfUseShowEachtimeForInternalUserProperty();

	/**
	 * Public, unlike the four SSO settings declared just above it, so code outside this package
	 * can reference the error URL definition while the server name, URL prefix and show-each-time
	 * flags stay package-private. Moving it into the group above would silently narrow its access
	 * and break any outside reference at compile time.
	 */
	public static final PropertyDefinition 
		SSM_ERROR_URL = new SSMErrorURLProperty();

	
	// MDM - contact/supplier 
	public static final PropertyDefinition 
		PROPAGATE_COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIERS = new PropagateCompanyNameChangeToPrimarySuppliersProperty(); 

	/**
	 * Package-private, so only classes in this package, such as GatewayPropertyManager, can
	 * reference the supplier tracking switch.
	 */
	static final PropertyDefinition 
		WEBSERVICES_ENABLE_SUPPLIER_TRACKING = new WebservicesEnableSupplierTrackingProperty();
	
	
	// MDM - supplier
    static final PropertyDefinition 
    	SUPPLIER_COMMON_NAME_MAPPING = new SupplierCommonNameProperty(),
    	SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE = new SupplierFuzzyMatchEditDistanceProperty(),
    	SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE = new SupplierFuzzyMatchResultSampleSizeProperty();
    
    /**
     * The boost attribute and its weight are public as a pair. The matching tuning values declared
     * around them are package-private.
     */
    public static final PropertyDefinition
    	SUPPLIER_MATCHING_BOOST_ATTRIBUTE = new SupplierMatchingBoostAttributeProperty(),
    	SUPPLIER_MATCHING_BOOST_ATTRIBUTE_PERCENTAGE_SCORE = new SupplierMatchingBoostWeightProperty();
    
    /**
     * Package-private, like the edit distance and sample size group above.
     */
    static final PropertyDefinition 
    	SUPPLIER_MINIMUM_MATCHING_TERMS = new SupplierMinimumMatchingTermsProperty(),
    	SUPPLIER_SCORE_THRESHOLD = new SupplierScoreThresholdProperty();

    /**
     * Public so other packages can read the stop word list.
     */
    public static final PropertyDefinition
    	SEARCH_STOP_WORDS = new SearchStopWordsProperty();

    /**
     * Public so other packages can check whether RLS applies to closest-match suppliers.
     */
    public static final PropertyDefinition 
    	APPLY_RLS_TO_CLOSESTMATCH_SUPPLIERS = new ApplyRLSToClosestMatchSuppliersProperty();

    /**
     * Public, so these SAML2 signer certificate bounds can be read outside this package even
     * though they are declared among the MDM constants.
     */
    public static final PropertyDefinition
    	SAML2_SIGNER_CERTIFICATE_VALID_NOT_AFTER = new SAML2IdPSignerCertificateValidNotAfterProperty(),
    	SAML2_SIGNER_CERTIFICATE_VALID_NOT_BEFORE = new SAML2IdPSignerCertificateValidNotBeforeProperty();
	        
    // NOTE: The following discovery properties are removed in
    // GatewayPropertyManager when their discovery provider is not available.
    // MDM discovery - D&B
    static final PropertyDefinition
    	DNB_DISCOVERY_ENABLED = new DNBDiscoveryEnabledProperty(),
    	DNB_DISCOVERY_KEY = new DNBDiscoveryKeyProperty(),
    	DNB_DISCOVERY_PASSWORD = new DNBDiscoveryPasswordProperty(),
    	DNB_DISCOVERY_URL = new DNBDiscoveryURLProperty(),
    	DNB_DISCOVERY_USERNAME = new DNBDiscoveryUsernameProperty();
    
    // MDM discovery - Equifax
    static final PropertyDefinition
    	EQUIFAX_DISCOVERY_ENABLED = new EquifaxDiscoveryEnabledProperty(),
    	EQUIFAX_DISCOVERY_PASSWORD = new EquifaxDiscoveryPasswordProperty(),
    	EQUIFAX_DISCOVERY_URL = new EquifaxDiscoveryURLProperty(),
    	EQUIFAX_DISCOVERY_USERNAME = new EquifaxDiscoveryUsernameProperty();
	
	// MDM supplier self registration
	static final PropertyDefinition
		SUPPLIER_SELF_REGISTRATION_ENABLED = new SupplierSelfRegistrationEnabledProperty();

	// VSM identifier generator
	static final PropertyDefinition 
		VSM_ID_CATEGORY_PREFIX = new VSMIdentifierCategoryPrefixProperty(),
		VSM_ID_ENABLE_PADDING = new VSMIdentifierEnablePaddingProperty(),
		VSM_ID_GENERATOR = new VSMIdentifierGeneratorClassProperty(),
		VSM_ID_LENGTH = new VSMIdentifierLengthProperty(),
		VSM_ID_REGION_PREFIX = new VSMIdentifierRegionPrefixProperty(),
		VSM_ID_SUPPLIER_PREFIX = new VSMIdentifierSupplierPrefixProperty();
	
	// ECM properties
	static final PropertyDefinition
		ECM_EXTERNAL_USER_ACCESS_ENABLED = new ECMExternalUserAccessEnabledProperty(),
		ECM_SHARED_SECRET = new ECMSharedSecretProperty();

    /**
     * Four numbered hierarchy language slots plus a default, all public. Declaring them one per
     * line rather than in a comma list makes no difference.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_1 = new HierarchyLanguage1Property();
    /**
     * Referencing any of these public slots from another package triggers initialization of the
     * whole class if it has not happened yet. So the first read of HIERARCHY_LANGUAGE_2 also
     * constructs every definition declared above and below it, not only this one.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_2 = new HierarchyLanguage2Property();
    /**
     * Each slot is a separate object of its own class, so code that compares definitions by
     * reference will not confuse slot 3 with slot 2 or 4. The numbering lives only in the field
     * and class names; nothing here indexes or iterates the slots.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_3 = new HierarchyLanguage3Property();
    /**
     * The numbered slots stop at 4. Supporting another language means declaring another constant
     * and property class here; there is no array or loop that would pick up a fifth slot on its
     * own.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_4 = new HierarchyLanguage4Property();
    /**
     * The default is declared after the numbered slots. None of the initializers shown in this
     * class reads another field of this class, so reordering these lines does not change what any
     * field holds. It would only change the order in which the objects are constructed.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_DEFAULT = new HierarchyDefaultLanguageProperty();

    // Program Management properties
    static final PropertyDefinition
		PROJECT_STATUS_CHANGED_BODY = new ProjectStatusChangedBodyProperty(),
		PROJECT_STATUS_CHANGED_SUBJECT = new ProjectStatusChangedSubjectProperty(),
	    TASK_DELAYED_BODY_PROPERTY = new TaskDelayedBodyProperty(),
	    TASK_DELAYED_SUBJECT_PROPERTY = new TaskDelayedSubjectProperty(),
	    TASK_DURATION_DAYS_PROPERTY = new TaskDurationDaysProperty(),
	    TASK_IN_JEOPARDY_BODY_PROPERTY = new TaskInJeopardyBodyForAssigneeProperty(),
	    TASK_IN_JEOPARDY_SUBJECT_PROPERTY = new TaskInJeopardySubjectForAssigneeProperty(),
		TASK_JEOPARDY_GRACE_DAYS_PROPERTY = new TaskJeopardyGraceDaysProperty(),
		TASK_JEOPARDY_ZONE_PERCENTAGE_PROPERTY = new TaskJeopardyZonePercentageProperty(),
		TASK_LEEWAY_PERCENTAGE_PROPERTY = new TaskUpdateFrequencyProperty(),
		TASK_MAXIMUM_LEEWAY_DAYS_PROPERTY = new TaskMaximumLeewayDaysProperty(),
	    TASK_OFF_TRACK_BODY_PROPERTY = new TaskOffTrackBodyForAssigneeProperty(),
	    TASK_OFF_TRACK_SUBJECT_PROPERTY = new TaskOffTrackSubjectForAssigneeProperty(),
	    TASK_REMINDER_BODY_PROPERTY = new TaskReminderBodyProperty(),
	    TASK_REMINDER_SUBJECT_PROPERTY = new TaskReminderSubjectProperty(),
	    // Task started notifications
	    TASK_STARTED_BODY_FOR_ASSIGNEE_PROPERTY = new TaskStartedBodyForAssigneeProperty(),
	    TASK_STARTED_BODY_FOR_PARTY_PROPERTY = new TaskStartedBodyForPartyProperty(),
	    TASK_STARTED_SUBJECT_FOR_ASSIGNEE_PROPERTY = new TaskStartedSubjectForAssigneeProperty(),
	    TASK_STARTED_SUBJECT_FOR_PARTY_PROPERTY = new TaskStartedSubjectForPartyProperty(),
	    // Requests and work days
	    REQUEST_SUBMITTED_MESSAGE = new RequestSubmittedMessageProperty(),
	    REQUEST_NOTIFY_CHANGE_COMMENT = new RequestNotifyCommentChangeProperty(),
	    TASK_WORK_DAYS = new TaskWorkDaysProperty(),
	    TASK_WORK_DAYS_END_AT = new TaskWorkDaysEndAtProperty(),
	    TASK_WORK_DAYS_START_AT = new TaskWorkDaysStartAtProperty();

	// The forgotten-username mail's texts, a property each beside the other mail texts
	static final ForgotUsernameNotificationProperty
	    FORGOT_USERNAME_NOTIFICATION = new SSMForgotUsernameNotificationProperty();
	
	/**
	 * The SAML2 constants from here on alternate between public and package-private. Check the
	 * modifier before referencing one from another package.
	 */
	public static final PropertyDefinition
		ENABLE_SAML2 = new EnableSAML2AuthenticationProperty();
	
	/**
	 * Package-private, so the SP metadata download setting can be referenced only within this
	 * package.
	 */
	static final PropertyDefinition 
		DOWNLOAD_SAML2_SP_METADATA = new DownloadSAML2SPMetadataProperty();
	
	/**
	 * Public, while DOWNLOAD_SAML2_SP_METADATA above and the partner parameter, IdP entity ID and
	 * URL_ENCODE_SP_ENTITY_IDP below are package-private. Outside code can therefore reach the
	 * switch for whether the SP entity ID is sent to the IdP, but not the related switch for
	 * URL-encoding that ID.
	 */
	public static final PropertyDefinition
		SEND_SP_ENTITY_ID_TO_IDP = new SendSPEntityIDToIdPProperty();

	/**
	 * Package-private, like the SP metadata download setting.
	 */
	static final PropertyDefinition
		SAML2_IDP_URL_PARTNER_PARAM_NAME = new SAML2IdPURLPartnerParamProperty();
	
	/**
	 * Package-private, so the IdP entity ID constant is not reachable from other packages.
	 */
	static final PropertyDefinition 
		IDP_ENTITY_ID = new IdPEntityIDProperty();

	/**
	 * Public so other packages can read the IdP signer certificate expiration date.
	 */
	public static final PropertyDefinition
		SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE = new SAML2IdPSignerCertificateExpirationDateProperty();
	
	/**
	 * Package-private, like the other SP entity ID settings above except SEND_SP_ENTITY_ID_TO_IDP.
	 */
	static final PropertyDefinition 
		URL_ENCODE_SP_ENTITY_IDP = new UrlEncodeSPEntityIDProperty();
	
	/**
	 * Public alongside the expiration date, so both certificate status values are readable outside
	 * this package.
	 */
	public static final PropertyDefinition 
		SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR = new IdPSignerCertificateUpdateErrorProperty();

	/**
	 * Every BlueID constant from here to the end is public, including the client secret and the
	 * uploaded certificate.
	 */
	public static final PropertyDefinition
		ENABLE_BLUEID = new EnableBlueIDAuthenticationProperty(); 

	/**
	 * The BLUEID client identity settings are each declared as a separate public field rather than
	 * in one comma list. That makes no difference to behaviour; each is still one static final
	 * reference, set once during class initialization and never reassigned.
	 */
	public static final PropertyDefinition 
		BLUEID_CLIENTID = new BlueIDClientIDProperty();
	
	/**
	 * Client name sits beside the client ID but is its own definition object, so reading or
	 * changing one has no effect on the other through anything in this class.
	 */
	public static final PropertyDefinition
		BLUEID_CLIENTNAME = new BlueIDClientNameProperty();
	
	/**
	 * Public like its neighbours. Narrowing this modifier to package-private would make every
	 * reference from outside com.jalvolio.app.gateway fail to compile, so check callers in other
	 * packages before changing it.
	 */
	public static final PropertyDefinition
		BLUEID_CLIENTSECRET = new BlueIDClientSecretProperty();

	/**
	 * The issuer identifier is declared apart from the three endpoint URLs that follow. This class
	 * does not tie the values together; any check that they agree has to be made by the code that
	 * reads them.
	 */
	public static final PropertyDefinition 
		BLUEID_ISSUER_IDENTIFIER = new BlueIDIssuerIdentifierProperty();

	/**
	 * First of three endpoint URL definitions, authorize, introspection and token, each a separate
	 * public constant with its own property class. Adding another endpoint means another field and
	 * class, since nothing here builds URLs from a shared prefix.
	 */
	public static final PropertyDefinition 
		BLUEID_AUTHORIZE_ENDPOINT = new BlueIDAuthorizeEndpointUrlProperty();

	/**
	 * The introspection endpoint's class name spells EndPoint with a capital P, unlike the
	 * authorize and token classes. Use it exactly as imported; the field name
	 * BLUEID_INTROSPECTION_ENDPOINT follows the same pattern as its neighbours.
	 */
	public static final PropertyDefinition 
		BLUEID_INTROSPECTION_ENDPOINT = new BlueIDIntrospectionEndPointUrlProperty();

	/**
	 * Token endpoint definition, the last of the three endpoint URLs. As with the others, the
	 * final modifier fixes only which definition object the field refers to, not the URL value
	 * stored through it.
	 */
	public static final PropertyDefinition
		BLUEID_TOKEN_ENDPOINT = new BlueIDTokenEndpointUrlProperty();

	/**
	 * Definition for the uploaded certificate, declared next to BLUEID_SIGNATURE_ALGORITHM. The
	 * two are independent objects, and this class does not link the certificate to the algorithm
	 * it is used with.
	 */
	public static final PropertyDefinition
		BLUEID_CERT = new BlueIDUploadCertificateProperty();

	/**
	 * Signature algorithm setting for BLUEID. It is one public reference like the rest, and its
	 * value is whatever the BlueIDSignatureAlgorithmProperty object holds; this class adds no
	 * default or validation of its own.
	 */
	public static final PropertyDefinition
		BLUEID_SIGNATURE_ALGORITHM = new BlueIDSignatureAlgorithmProperty();

	/**
	 * The reload-config definition is only declared here. This class calls nothing on it, and
	 * nothing in this class reacts to its value; whatever acts on it works through the
	 * PropertyDefinition object.
	 */
	public static final PropertyDefinition
		BLUEID_RELOAD_CONFIG = new BlueIDReloadConfigProperty();

	/**
	 * Parallels SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE above: both expiration-date definitions are
	 * public, but they are distinct objects of different classes, so reading one tells nothing
	 * about the other's certificate.
	 */
	public static final PropertyDefinition
		BLUEID_SIGNER_CERTIFICATE_EXPIRATION_DATE = new BlueIDSignerCertificateExpirationDateProperty();
	
	/**
	 * The last constant before init(). Because init() has an empty body, calling it does nothing
	 * except trigger class initialization if that has not already happened. That initialization
	 * constructs every constant in this class in textual order, the system group first and this
	 * update-error definition last.
	 */
	public static final PropertyDefinition
		BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR = new BlueIDSignerCertificateUpdateErrorProperty();

	// Static init
	static void init(){}
}
