/*
 * Declares the administration message keys as shared Message constants, one per key, each built
 * once when the class is initialized from a key string that equals its field name. Callers pass
 * these constants around instead of raw key strings, so renaming a key means changing the string
 * here and the matching bundle entries together. The class holds no state besides these constants
 * and is never instantiated.
 */
package com.jalvolio.i18n;

/**
 * Message keys of the Administration texts. Texts come from the message bundles.
 */
public final class MessageAdministration {

    /**
     * Private so the class serves only as a holder of constants; nothing here needs an instance.
     */
    private MessageAdministration() {
    }

    /**
     * Each field's key string is spelled exactly like the field name. Keep that pairing when
     * adding a key, since only the string passed to the constructor reaches the Message, not the
     * field name.
     */
    public static final Message ADMINISTRATION = new Message("ADMINISTRATION");
    /**
     * The constant name is the whole key; there is no shorter alias for this text, so the full
     * name must appear in every bundle entry.
     */
    public static final Message ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT = new Message("ADMIN_DOES_NOT_HAVE_EMAIL_ADDRESS_NO_EMAIL_SENT");
    public static final Message APPLICATIONS = new Message("APPLICATIONS");
    public static final Message AUDIT_USER_SUSPENDED = new Message("AUDIT_USER_SUSPENDED");
    public static final Message AUTHENTICATION = new Message("AUTHENTICATION");
    /**
     * The list is sorted by plain character order, in which the underscore comes after every
     * capital letter. That is why A_LINK_ follows AUTHENTICATION, ADMIN_ follows ADMINISTRATION
     * and USER_ follows USERX_; insert new keys by the same rule.
     */
    public static final Message A_LINK_HAS_BEEN_SENT_TO_THE_EMAIL_IN_YOUR_PROFILE = new Message("A_LINK_HAS_BEEN_SENT_TO_THE_EMAIL_IN_YOUR_PROFILE");
    public static final Message BATCH_UPLOAD = new Message("BATCH_UPLOAD");
    public static final Message BATCH_UPLOAD_ID = new Message("BATCH_UPLOAD_ID");
    public static final Message BRANDING_BROWSER_TITLES = new Message("BRANDING_BROWSER_TITLES");
    public static final Message BRANDING_DEFAULT_LOGIN_PAGES = new Message("BRANDING_DEFAULT_LOGIN_PAGES");
    public static final Message BRANDING_DEFAULT_LOGOS_AND_IMAGES = new Message("BRANDING_DEFAULT_LOGOS_AND_IMAGES");
    public static final Message BRANDING_DEFAULT_PRODUCT_NAMES = new Message("BRANDING_DEFAULT_PRODUCT_NAMES");
    public static final Message BRANDING_DEFAULT_PRODUCT_STYLES = new Message("BRANDING_DEFAULT_PRODUCT_STYLES");
    public static final Message BRANDING_PRODUCT_NAMES = new Message("BRANDING_PRODUCT_NAMES");
    public static final Message BRANDING_STYLE_HELP = new Message("BRANDING_STYLE_HELP");
    public static final Message DATE_FORMAT = new Message("DATE_FORMAT");
    public static final Message DISABLED = new Message("DISABLED");
    public static final Message ENABLE_DISABLE = new Message("ENABLE_DISABLE");
    public static final Message ENABLE_OR_DISABLE_THE_SELECTED_INDEXES = new Message("ENABLE_OR_DISABLE_THE_SELECTED_INDEXES");
    /**
     * This constant and the next differ by one letter and are two distinct keys. Each needs its
     * own entry in every bundle, and using one in place of the other yields a different text.
     */
    public static final Message ERROR_OCCURED_WHILE_SENDING_EMAIL = new Message("ERROR_OCCURED_WHILE_SENDING_EMAIL");
    public static final Message ERROR_OCCURRED_WHILE_SENDING_EMAIL = new Message("ERROR_OCCURRED_WHILE_SENDING_EMAIL");
    public static final Message FEATURE_NOT_AVAILABLE = new Message("FEATURE_NOT_AVAILABLE");
    public static final Message FORGOT_PASSWORD = new Message("FORGOT_PASSWORD");
    public static final Message FORGOT_PASSWORD_BODY = new Message("FORGOT_PASSWORD_BODY");
    public static final Message FORGOT_PASSWORD_TITLE = new Message("FORGOT_PASSWORD_TITLE");
    public static final Message FORGOT_USERNAME = new Message("FORGOT_USERNAME");
    public static final Message FORGOT_USERNAME_BODY_TEXT = new Message("FORGOT_USERNAME_BODY_TEXT");
    public static final Message FORGOT_USERNAME_NOTIFICATION = new Message("FORGOT_USERNAME_NOTIFICATION");
    public static final Message HR_BATCH = new Message("HR_BATCH");
    public static final Message JOB_EMAIL_PREFERENCE = new Message("JOB_EMAIL_PREFERENCE");
    public static final Message MOBILE_PHONE = new Message("MOBILE_PHONE");
    /**
     * The trailing _0 belongs to the key itself and must appear exactly so in the bundles.
     */
    public static final Message MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0 = new Message("MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0");
    public static final Message NUMBER_FORMAT = new Message("NUMBER_FORMAT");
    /**
     * The OPERATOR_ keys from here to OPERATOR_STARTS_WITH are one group of comparison names, kept
     * together by the sort order of the list.
     */
    public static final Message OPERATOR_CONTAINS = new Message("OPERATOR_CONTAINS");
    public static final Message OPERATOR_ENDS_WITH = new Message("OPERATOR_ENDS_WITH");
    public static final Message OPERATOR_EQUAL_TO = new Message("OPERATOR_EQUAL_TO");
    public static final Message OPERATOR_GREATER_THAN = new Message("OPERATOR_GREATER_THAN");
    public static final Message OPERATOR_GREATER_THAN_OR_EQUAL_TO = new Message("OPERATOR_GREATER_THAN_OR_EQUAL_TO");
    public static final Message OPERATOR_LESS_THAN = new Message("OPERATOR_LESS_THAN");
    public static final Message OPERATOR_LESS_THAN_OR_EQUAL_TO = new Message("OPERATOR_LESS_THAN_OR_EQUAL_TO");
    public static final Message OPERATOR_NOT_EQUAL_TO = new Message("OPERATOR_NOT_EQUAL_TO");
    public static final Message OPERATOR_STARTS_WITH = new Message("OPERATOR_STARTS_WITH");
    public static final Message PLEASE_ENTER_A_VALID_USERNAME = new Message("PLEASE_ENTER_A_VALID_USERNAME");
    public static final Message PLEASE_SELECT_A_SECURITY_ANSWER = new Message("PLEASE_SELECT_A_SECURITY_ANSWER");
    public static final Message PLEASE_SELECT_A_SECURITY_QUESTION = new Message("PLEASE_SELECT_A_SECURITY_QUESTION");
    public static final Message REGION_DETAILS = new Message("REGION_DETAILS");
    public static final Message RESET_PASSWORD_LINK = new Message("RESET_PASSWORD_LINK");
    public static final Message RESET_USER_BLUEID_MAPPED = new Message("RESET_USER_BLUEID_MAPPED");
    /**
     * Five numbered keys, 1 through 5, with one constant each. A sixth option needs both a new
     * constant here and new bundle entries.
     */
    public static final Message SECURITY_QUESTION_OPTION_1 = new Message("SECURITY_QUESTION_OPTION_1");
    public static final Message SECURITY_QUESTION_OPTION_2 = new Message("SECURITY_QUESTION_OPTION_2");
    public static final Message SECURITY_QUESTION_OPTION_3 = new Message("SECURITY_QUESTION_OPTION_3");
    public static final Message SECURITY_QUESTION_OPTION_4 = new Message("SECURITY_QUESTION_OPTION_4");
    public static final Message SECURITY_QUESTION_OPTION_5 = new Message("SECURITY_QUESTION_OPTION_5");
    /**
     * TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES (plural) and TEMPORARY_PASSWORD_EXPIRED (singular) are
     * separate keys that sort next to each other.
     */
    public static final Message TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES = new Message("TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES");
    public static final Message TEMPORARY_PASSWORD_EXPIRED = new Message("TEMPORARY_PASSWORD_EXPIRED");
    public static final Message TIME_ZONE = new Message("TIME_ZONE");
    public static final Message USERNAME_OR_SECURITY_ANSWER_INCORRECT = new Message("USERNAME_OR_SECURITY_ANSWER_INCORRECT");
    public static final Message USERX_PASSWORD_HAS_BEEN_RESET = new Message("USERX_PASSWORD_HAS_BEEN_RESET");
    public static final Message USER_HAS_BEEN_ACTIVATED = new Message("USER_HAS_BEEN_ACTIVATED");
    public static final Message USER_LOCKED_OUT = new Message("USER_LOCKED_OUT");
    public static final Message USER_SECURITY = new Message("USER_SECURITY");
    public static final Message USER_SESSIONS = new Message("USER_SESSIONS");
    public static final Message UX_SKIN = new Message("UX_SKIN");
    public static final Message WEB_SERVICE_CATALOG = new Message("WEB_SERVICE_CATALOG");
    /**
     * The two YOUR_PASSWORD_ keys differ only in their endings, and so do the two YOUR_USER_NAME_
     * keys, so compare the whole name when choosing one.
     */
    public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_AND_SENT_TO_THE_EXISTING_EMAIL_IN_YOUR_PROFILE = new Message("YOUR_PASSWORD_HAS_BEEN_RESET_AND_SENT_TO_THE_EXISTING_EMAIL_IN_YOUR_PROFILE");
    public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL = new Message("YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL");
    public static final Message YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL = new Message("YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL");
    public static final Message YOUR_USER_NAME_HAS_BEEN_SENT_TO_THE_PROVIDED_EMAIL_ADDRESS = new Message("YOUR_USER_NAME_HAS_BEEN_SENT_TO_THE_PROVIDED_EMAIL_ADDRESS");
}
