package com.jalvolio.app.gateway;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.log.Logger;
import com.jalvolio.util.TEA;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway settings the code reads.
 * <p>
 * Settings of the installation (suite application URLs, key and trust stores, the search server,
 * the discovery providers on offer) are JVM system properties, each with a default that points at
 * this machine. They are read once, when the class loads.
 * <p>
 * Settings an administrator edits are the property definitions of
 * {@link GatewayPropertyDefinitions}; their getters read the current value on every call.
 */
public class GatewayProperties
{
	private static final Logger s_log = Logger.getLogger(GatewayProperties.class);

	//============= installation settings (JVM system properties) =============

	/** Base URL of this application, context root included. */
	public static final String SSM_WEB_URL = System.getProperty("ssm.web.url",
			"http://localhost:8080" + SuiteApplicationDefinition.SSM_CONTEXT_ROOT);

	/** Base URLs of the other suite applications' web interfaces. */
	public static final String SLM_WEB_URL = System.getProperty("slm.web.url", "http://localhost:8081/slm");
	public static final String ESP_WEB_URL = System.getProperty("esp.web.url", "http://localhost:8081/esp");
	public static final String ECM_WEB_URL = System.getProperty("ecm.web.url", "http://localhost:8081/ecm");
	public static final String SPEND_WEB_URL = System.getProperty("spend.web.url", "http://localhost:8081/spend");

	/** Data-sync server URLs of the suite applications; by default their web URLs. */
	public static final String SLM_URL = System.getProperty("slm.url", SLM_WEB_URL);
	public static final String ESP_URL = System.getProperty("esp.url", ESP_WEB_URL);
	public static final String ECM_URL = System.getProperty("ecm.url", ECM_WEB_URL);

	/** The search server (Solr). An empty value turns indexing off. */
	public static final String INDEX_SERVER_URL = System.getProperty("index.server.url", "http://localhost:8983/solr");

	/** Language chosen at install; it picks the region seed file and the default hierarchy language. */
	public static final String DEFAULT_LANGUAGE = System.getProperty("ssm.default.language", "en");

	/** PKCS12 truststore holding the SAML IdP and BlueID signer certificates. */
	public static final String SSM_SAML_TRUSTSTORE_PATH = System.getProperty("ssm.saml.truststore.path",
			"target/security/ssm-truststore.p12");
	public static final String SSM_SAML_TRUSTSTORE_PASSWORD = System.getProperty("ssm.saml.truststore.password", "changeit");
	/** Alias of the IdP signer certificate in the truststore. */
	public static final String SSM_SAML_SIGNER_CERT_ALIAS = System.getProperty("ssm.saml.signer.cert.alias", "ssm-saml-idp-signer");
	/** Entity ID this application gives itself as SAML service provider. */
	public static final String SSM_SAML_SP_ENTITY_ID = System.getProperty("ssm.saml.sp.entity.id", SSM_WEB_URL);

	/** JKS keystore holding the WS-Security certificates of the web services. */
	public static final String SSM_SAML_WS_SECURITY_KEYSTORE_PATH = System.getProperty("ssm.ws.security.keystore.path",
			"target/security/ws-security.jks");
	public static final String SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD = System.getProperty("ssm.ws.security.keystore.password", "changeit");

	/** OAuth client and provider under which the users' access tokens are stored. */
	public static final String OAUTH_CLIENT_ID = System.getProperty("ssm.oauth.client.id", "ssm");
	public static final String SOURCE_OAUTH_PROVIDER_NAME = System.getProperty("ssm.oauth.provider.name", "OAuthProvider");

	/** Comma-separated discovery providers this installation offers ("D&amp;B", "Equifax"). */
	private static final String DISCOVERY_PROVIDERS = System.getProperty("ssm.discovery.providers", "D&B,Equifax");

	/** Whether batch uploads of one kind may run side by side. */
	private static final boolean ALLOW_MULTIPLE_JOBS = Boolean.parseBoolean(System.getProperty("ssm.batch.allow.multiple.jobs", "false"));

	//============= edited settings kept in fields (refreshed when the property changes) =============

	/** Max age in seconds of cached branding resources. */
	public static volatile int BRANDING_CACHE_MAX_AGE = 28800;

	/** Name of the supplier attribute that boosts a match, or SupplierMatchingBoostAttributeProperty.NO_BOOST. */
	public static volatile String SUPPLIER_MATCHING_BOOST_ATTRIBUTE = "legalAddress";

	/** Percentage of search terms that must match. */
	public static volatile Integer SUPPLIER_MINIMUM_MATCHING_TERMS = Integer.valueOf(0);

	//============= authentication =============

	public static boolean shouldAuthenticateExternalUsers()
	{
		return toBoolean(GatewayPropertyDefinitions.AUTHENTICATE_EXTERNAL_USERS.getValue());
	}

	public static boolean shouldAuthenticateInternalUsers()
	{
		return toBoolean(GatewayPropertyDefinitions.AUTHENTICATE_INTERNAL_USERS.getValue());
	}

	public static int getNumberOfLoginFailedAttempts()
	{
		return ApplicationProperties.getNumberOfLoginFailedAttempts();
	}

	public static boolean isTermsOfUseEnabledForExternalUser()
	{
		return toBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USERS.getValue());
	}

	public static boolean isTermsOfUseEnabledForInternalUser()
	{
		return toBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_ENABLE_FOR_INTERNAL_USERS.getValue());
	}

	public static boolean isShowEachtimeTermsOfUseForExternalUser()
	{
		return toBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USERS.getValue());
	}

	public static boolean isShowEachtimeTermsOfUseForInternalUser()
	{
		return toBoolean(GatewayPropertyDefinitions.SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USERS.getValue());
	}

	public static boolean isBludIdAuthenticationEnabled()
	{
		return toBoolean(GatewayPropertyDefinitions.ENABLE_BLUEID.getValue());
	}

	public static String getBlueIdSignerCertificateExpirationDate()
	{
		return toString(GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_EXPIRATION_DATE.getValue());
	}

	public static int getInactivityTimeoutCountdown()
	{
		return toInt(GatewayPropertyDefinitions.INACTIVITY_TIMEOUT_COUNTDOWN.getValue(), 20);
	}

	//============= ECM =============

	public static boolean isECMAccessEnabledForExternalUsers()
	{
		return toBoolean(GatewayPropertyDefinitions.ECM_EXTERNAL_USER_ACCESS_ENABLED.getValue());
	}

	/** The shared secret in plain text (it is stored encrypted). */
	public static String getECMSharedSecret()
	{
		return decrypt(GatewayPropertyDefinitions.ECM_SHARED_SECRET.getValue());
	}

	//============= MDM: suppliers =============

	public static boolean isPropagateCompanyNameChangeToPrimarySuppliersProperty()
	{
		return toBoolean(GatewayPropertyDefinitions.PROPAGATE_COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIERS.getValue());
	}

	public static boolean isSupplierFieldTrackingEnabledForWebservices()
	{
		return toBoolean(GatewayPropertyDefinitions.WEBSERVICES_ENABLE_SUPPLIER_TRACKING.getValue());
	}

	public static boolean isSupplierSelfRegistrationEnabled()
	{
		return toBoolean(GatewayPropertyDefinitions.SUPPLIER_SELF_REGISTRATION_ENABLED.getValue());
	}

	public static boolean allowMultipleJobs()
	{
		return ALLOW_MULTIPLE_JOBS;
	}

	//============= MDM: matching and search =============

	public static String getSupplierCommonNameMappings()
	{
		return toString(GatewayPropertyDefinitions.SUPPLIER_COMMON_NAME_MAPPING.getValue());
	}

	public static String getSearchStopWords()
	{
		return toString(GatewayPropertyDefinitions.SEARCH_STOP_WORDS.getValue());
	}

	public static int getSupplierFuzzyMatchEditDistance()
	{
		return toInt(GatewayPropertyDefinitions.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE.getValue(), 2);
	}

	public static int getSupplierFuzzyMatchResultSampleSize()
	{
		return toInt(GatewayPropertyDefinitions.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE.getValue(), 100);
	}

	/** Not among the edited definitions: read from the application properties by name. */
	public static int getSupplierFuzzyMatchMinimumSimilarity()
	{
		return toInt(ApplicationProperties.getDefaultInstance().getString("LOTS.mdm.SUPPLIER_FUZZY_MATCH_MINIMUM_SIMILARITY", "10"), 10);
	}

	/** Not among the edited definitions: read from the application properties by name. */
	public static int getSupplierFuzzyMatchPrefixLength()
	{
		return toInt(ApplicationProperties.getDefaultInstance().getString("LOTS.mdm.SUPPLIER_FUZZY_MATCH_PREFIX_LENGTH", "0"), 0);
	}

	/** Not among the edited definitions: read from the application properties by name. */
	public static long getLueceIndexBuilderWriteLockTimeout()
	{
		return toLong(ApplicationProperties.getDefaultInstance().getString("LOTS.mdm.VSM_INDEX_BUILDER_WRITE_LOCK_TIMEOUT", "60000"), 60000L);
	}

	public static String getSupplierMatchingBoostAttribute()
	{
		return toString(GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE.getValue());
	}

	public static float getSupplierMatchingBoostAttributePercentageScore()
	{
		Object value = GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE_PERCENTAGE_SCORE.getValue();
		if (value == null || String.valueOf(value).trim().length() == 0)
		{
			return 0f;
		}
		try
		{
			return Float.parseFloat(String.valueOf(value).trim());
		}
		catch (NumberFormatException e)
		{
			s_log.warn("Not a number for " + GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE_PERCENTAGE_SCORE.getName() + ": " + value);
			return 0f;
		}
	}

	public static Integer getSupplierMinimumMatchingTerms()
	{
		return Integer.valueOf(toInt(GatewayPropertyDefinitions.SUPPLIER_MINIMUM_MATCHING_TERMS.getValue(), 0));
	}

	public static Integer getSupplierScoreThreshold()
	{
		return Integer.valueOf(toInt(GatewayPropertyDefinitions.SUPPLIER_SCORE_THRESHOLD.getValue(), 50));
	}

	public static boolean shouldApplyRLSToClosestMatchSuppliers()
	{
		return toBoolean(GatewayPropertyDefinitions.APPLY_RLS_TO_CLOSESTMATCH_SUPPLIERS.getValue());
	}

	//============= MDM: discovery =============

	/**
	 * Whether this installation offers the named discovery provider ("D&amp;B", "Equifax"); the name
	 * is matched without regard to case.
	 */
	public static boolean isDiscoveryProvider(String name)
	{
		if (name == null)
		{
			return false;
		}
		for (String provider : DISCOVERY_PROVIDERS.split(","))
		{
			if (provider.trim().equalsIgnoreCase(name.trim()))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isDiscoveryEnabledForDNB()
	{
		return isDiscoveryProvider("D&B") && toBoolean(GatewayPropertyDefinitions.DNB_DISCOVERY_ENABLED.getValue());
	}

	public static String getDNBDiscoveryKey()
	{
		return toString(GatewayPropertyDefinitions.DNB_DISCOVERY_KEY.getValue());
	}

	public static String getDNBDiscoveryURL()
	{
		return toString(GatewayPropertyDefinitions.DNB_DISCOVERY_URL.getValue());
	}

	public static String getDNBDiscoveryUsername()
	{
		return toString(GatewayPropertyDefinitions.DNB_DISCOVERY_USERNAME.getValue());
	}

	/** The password in plain text (it is stored encrypted). */
	public static String getDNBDiscoveryPassword()
	{
		return decrypt(GatewayPropertyDefinitions.DNB_DISCOVERY_PASSWORD.getValue());
	}

	public static boolean isDiscoveryEnabledForEquifax()
	{
		return isDiscoveryProvider("Equifax") && toBoolean(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_ENABLED.getValue());
	}

	public static String getEquifaxDiscoveryURL()
	{
		return toString(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_URL.getValue());
	}

	public static String getEquifaxDiscoveryUsername()
	{
		return toString(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_USERNAME.getValue());
	}

	/** The password in plain text (it is stored encrypted). */
	public static String getEquifaxDiscoveryPassword()
	{
		return decrypt(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_PASSWORD.getValue());
	}

	//============= MDM: identifiers =============

	public static String getVSMIdGenerator()
	{
		return toString(GatewayPropertyDefinitions.VSM_ID_GENERATOR.getValue());
	}

	public static String getVSMIdCategoryPrefix()
	{
		return toString(GatewayPropertyDefinitions.VSM_ID_CATEGORY_PREFIX.getValue());
	}

	public static String getVSMIdRegionPrefix()
	{
		return toString(GatewayPropertyDefinitions.VSM_ID_REGION_PREFIX.getValue());
	}

	public static String getVSMIdSupplierPrefix()
	{
		return toString(GatewayPropertyDefinitions.VSM_ID_SUPPLIER_PREFIX.getValue());
	}

	public static int getVSMIdLength()
	{
		return toInt(GatewayPropertyDefinitions.VSM_ID_LENGTH.getValue(), 6);
	}

	public static boolean getVSMIdEnablePadding()
	{
		return toBoolean(GatewayPropertyDefinitions.VSM_ID_ENABLE_PADDING.getValue());
	}

	//============= MDM: hierarchy languages =============

	public static String getHierarchyDefaultLanguage()
	{
		return toString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_DEFAULT.getValue());
	}

	public static String getHierarchyLanguage1()
	{
		return toString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_1.getValue());
	}

	public static String getHierarchyLanguage2()
	{
		return toString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_2.getValue());
	}

	public static String getHierarchyLanguage3()
	{
		return toString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_3.getValue());
	}

	public static String getHierarchyLanguage4()
	{
		return toString(GatewayPropertyDefinitions.HIERARCHY_LANGUAGE_4.getValue());
	}

	//============= Program management =============

	public static int getTaskJeopardyGraceDays()
	{
		return toInt(GatewayPropertyDefinitions.TASK_JEOPARDY_GRACE_DAYS_PROPERTY.getValue(), 2);
	}

	public static int getTaskJeopardyZonePercentage()
	{
		return toInt(GatewayPropertyDefinitions.TASK_JEOPARDY_ZONE_PERCENTAGE_PROPERTY.getValue(), 20);
	}

	public static int getTaskLeewayPercentage()
	{
		return toInt(GatewayPropertyDefinitions.TASK_LEEWAY_PERCENTAGE_PROPERTY.getValue(), 30);
	}

	public static int getTaskMaximumLeewayDays()
	{
		return toInt(GatewayPropertyDefinitions.TASK_MAXIMUM_LEEWAY_DAYS_PROPERTY.getValue(), 1);
	}

	public static String getTaskReminderSubject()
	{
		return toString(GatewayPropertyDefinitions.TASK_REMINDER_SUBJECT_PROPERTY.getValue());
	}

	public static String getTaskReminderBody()
	{
		return toString(GatewayPropertyDefinitions.TASK_REMINDER_BODY_PROPERTY.getValue());
	}

	public static String getTaskStartedSubjectForAssignee()
	{
		return toString(GatewayPropertyDefinitions.TASK_STARTED_SUBJECT_FOR_ASSIGNEE_PROPERTY.getValue());
	}

	public static String getTaskStartedBodyForAssignee()
	{
		return toString(GatewayPropertyDefinitions.TASK_STARTED_BODY_FOR_ASSIGNEE_PROPERTY.getValue());
	}

	public static String getTaskStartedSubjectForParty()
	{
		return toString(GatewayPropertyDefinitions.TASK_STARTED_SUBJECT_FOR_PARTY_PROPERTY.getValue());
	}

	public static String getTaskStartedBodyForParty()
	{
		return toString(GatewayPropertyDefinitions.TASK_STARTED_BODY_FOR_PARTY_PROPERTY.getValue());
	}

	/** Work days as Calendar day numbers (1 = Sunday ... 7 = Saturday), from a comma-separated value. */
	public static List<Integer> getTaskWorkDays()
	{
		List<Integer> days = new ArrayList<Integer>();
		String value = toString(GatewayPropertyDefinitions.TASK_WORK_DAYS.getValue());
		if (value != null)
		{
			for (String day : value.split(","))
			{
				if (day.trim().length() > 0)
				{
					days.add(Integer.valueOf(toInt(day, 0)));
				}
			}
		}
		return days;
	}

	/** Start of the work day in minutes after midnight. */
	public static int getTaskWorkDaysStartAt()
	{
		return toInt(GatewayPropertyDefinitions.TASK_WORK_DAYS_START_AT.getValue(), 8 * 60);
	}

	/** End of the work day in minutes after midnight. */
	public static int getTaskWorkDaysEndAt()
	{
		return toInt(GatewayPropertyDefinitions.TASK_WORK_DAYS_END_AT.getValue(), 16 * 60);
	}

	public static String getRequestSubmittedMessage()
	{
		return toString(GatewayPropertyDefinitions.REQUEST_SUBMITTED_MESSAGE.getValue());
	}

	public static boolean isRequestNotifyCommentChangeProperty()
	{
		return toBoolean(GatewayPropertyDefinitions.REQUEST_NOTIFY_CHANGE_COMMENT.getValue());
	}

	//============= value conversion =============

	private static String toString(Object value)
	{
		return value == null ? null : value.toString();
	}

	/** Boolean values are stored as Boolean or as the text "true"/"false". */
	private static boolean toBoolean(Object value)
	{
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	/** Numbers are stored as Number or as text; an empty or unreadable value gives the default. */
	private static int toInt(Object value, int defaultValue)
	{
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		if (value == null || value.toString().trim().length() == 0)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			s_log.warn("Not a whole number: " + value + ", using " + defaultValue);
			return defaultValue;
		}
	}

	private static long toLong(Object value, long defaultValue)
	{
		if (value instanceof Number)
		{
			return ((Number) value).longValue();
		}
		if (value == null || value.toString().trim().length() == 0)
		{
			return defaultValue;
		}
		try
		{
			return Long.parseLong(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			s_log.warn("Not a whole number: " + value + ", using " + defaultValue);
			return defaultValue;
		}
	}

	/** Secrets are stored TEA-encrypted; an empty value stays empty. */
	private static String decrypt(Object value)
	{
		if (value == null || value.toString().length() == 0)
		{
			return "";
		}
		return TEA.getInstance().decrypt(value.toString());
	}

	//============= keeping the field settings current =============

	/** Copies the current value of the three field settings from their definitions. */
	private static void refreshFields()
	{
		BRANDING_CACHE_MAX_AGE = toInt(GatewayPropertyDefinitions.BRANDING_CACHE_MAX_AGE.getValue(), 28800);
		String boost = toString(GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE.getValue());
		if (boost != null)
		{
			SUPPLIER_MATCHING_BOOST_ATTRIBUTE = boost;
		}
		SUPPLIER_MINIMUM_MATCHING_TERMS = getSupplierMinimumMatchingTerms();
	}

	/**
	 * Runs last in class initialization, after every field above is set (a definition's default
	 * may read DEFAULT_LANGUAGE while this class is still initializing). A failure leaves the
	 * defaults above in place.
	 */
	static
	{
		try
		{
			PropertyChangeListener listener = new PropertyChangeListener()
			{
				public void propertyChanged(PropertyChangeEvent e)
				{
					refreshFields();
				}
			};
			PropertyDefinition[] watched = { GatewayPropertyDefinitions.BRANDING_CACHE_MAX_AGE,
					GatewayPropertyDefinitions.SUPPLIER_MATCHING_BOOST_ATTRIBUTE,
					GatewayPropertyDefinitions.SUPPLIER_MINIMUM_MATCHING_TERMS };
			for (PropertyDefinition definition : watched)
			{
				if (definition != null)
				{
					definition.addListener(listener);
				}
			}
			refreshFields();
		}
		catch (Throwable t)
		{
			s_log.warn("Gateway property values not read yet; defaults in use", t);
		}
	}
}
