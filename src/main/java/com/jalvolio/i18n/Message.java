/*
 * Messages are translatable texts: a key plus optional format arguments and appended parts,
 * resolved into display text only when asked. Translation runs through a TextManager in three
 * steps: look up the key, fill placeholders with MessageFormat in that manager's locale, then add
 * the appended parts. Nested Message arguments and parts are translated with that same manager, so
 * one call yields a single language. Ordering, case-insensitive matching, toString and
 * lower-casing all translate at call time, so their results depend on the language current when
 * they run. Equality compares key, arguments and appended parts, while the hash uses the key
 * alone.
 */
package com.jalvolio.i18n;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.jalvolio.model.ApplicationUser;

/**
 * A translatable text: a key (looked up in the message bundles, or itself the text when no
 * bundle holds it), optional format arguments and optional appended parts.
 * Instances are immutable: {@link #args(Object...)} and {@link #append(Object)} answer new ones.
 */
public class Message implements Serializable, Comparable<Message> {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant is a shared instance made from a key alone, with no arguments or appended
     * parts. Callers get variants through args or append, which return new instances and leave the
     * shared constant untouched.
     */
    public static final Message ACTIVATE = new Message("ACTIVATE");
    public static final Message ACTIVATE_USER = new Message("ACTIVATE_USER");
    public static final Message ACTIVE = new Message("ACTIVE");
    public static final Message ADD = new Message("ADD");
    public static final Message ADD_ATTRIBUTE = new Message("ADD_ATTRIBUTE");
    public static final Message ALL_COMPANIES = new Message("ALL_COMPANIES");
    public static final Message ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS = new Message("ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS");
    public static final Message ALL_OBJECTS = new Message("ALL_OBJECTS");
    public static final Message ALL_TEXT = new Message("ALL_TEXT");
    public static final Message ALL_USERS = new Message("ALL_USERS");
    public static final Message ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2 = new Message("ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2");
    public static final Message ANOTHER_RECORD_WITH_SAME_VALUES_FOUND = new Message("ANOTHER_RECORD_WITH_SAME_VALUES_FOUND");
    public static final Message ANY = new Message("ANY");
    public static final Message AN_ERROR_OCCURRED_DOWNLOADING_THE_SELECTED_FILE = new Message("AN_ERROR_OCCURRED_DOWNLOADING_THE_SELECTED_FILE");
    public static final Message APPROVE = new Message("APPROVE");
    public static final Message ARE_YOU_SURE = new Message("ARE_YOU_SURE");
    public static final Message ASSIGN = new Message("ASSIGN");
    public static final Message ASSIGNED_GROUPS = new Message("ASSIGNED_GROUPS");
    public static final Message ASSIGNED_ROLES = new Message("ASSIGNED_ROLES");
    public static final Message ASSIGNED_USER = new Message("ASSIGNED_USER");
    public static final Message ATTRIBUTE = new Message("ATTRIBUTE");
    public static final Message AUTHENTICATION_PROVIDER = new Message("AUTHENTICATION_PROVIDER");
    public static final Message BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED = new Message("BATCH_UPLOAD_HAS_BEEN_SUBMITTED_AS_A_JOB_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_UPLOAD_IS_COMPLETED");
    public static final Message BLANK = new Message("BLANK");
    public static final Message BODY = new Message("BODY");
    public static final Message BOOLEAN = new Message("BOOLEAN");
    public static final Message BUSINESS_OBJECT = new Message("BUSINESS_OBJECT");
    public static final Message CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS = new Message("CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS");
    public static final Message CATEGORY = new Message("CATEGORY");
    public static final Message CHANGE_YOUR_PASSWORD = new Message("CHANGE_YOUR_PASSWORD");
    public static final Message CITY = new Message("CITY");
    public static final Message CLONE_OBJECT = new Message("CLONE_OBJECT");
    public static final Message CLOSE = new Message("CLOSE");
    public static final Message CLOSED = new Message("CLOSED");
    public static final Message COMPLETE = new Message("COMPLETE");
    public static final Message CONFIRMATION = new Message("CONFIRMATION");
    public static final Message CONTRACT_DETAILS = new Message("CONTRACT_DETAILS");
    public static final Message CONTRACT_INFO = new Message("CONTRACT_INFO");
    public static final Message COUNTRY = new Message("COUNTRY");
    public static final Message CURRENCY = new Message("CURRENCY");
    public static final Message CURRENT_USER_USERNAME = new Message("CURRENT_USER_USERNAME");
    public static final Message DATA_FILES = new Message("DATA_FILES");
    public static final Message DATE = new Message("DATE");
    public static final Message DEFAULTS = new Message("DEFAULTS");
    public static final Message DEFAULT_PAGE_SIZE = new Message("DEFAULT_PAGE_SIZE");
    public static final Message DEFAULT_WITHOUT_BRACKETS = new Message("DEFAULT_WITHOUT_BRACKETS");
    public static final Message DELETE_OBJECT = new Message("DELETE_OBJECT");
    public static final Message DESCRIPTION_0 = new Message("DESCRIPTION_0");
    public static final Message DETAILS = new Message("DETAILS");
    public static final Message DISPLAY_A_BASIC_TREE_CONTROL = new Message("DISPLAY_A_BASIC_TREE_CONTROL");
    public static final Message DONE = new Message("DONE");
    public static final Message DOUBLE = new Message("DOUBLE");
    public static final Message EDIT_PREFERENCES = new Message("EDIT_PREFERENCES");
    public static final Message EMAIL_ADDRESS = new Message("EMAIL_ADDRESS");
    public static final Message ENABLED = new Message("ENABLED");
    public static final Message ERROR = new Message("ERROR");
    public static final Message ERROR_DOWNLOADING_FILE = new Message("ERROR_DOWNLOADING_FILE");
    public static final Message FAILED = new Message("FAILED");
    public static final Message FALSE = new Message("FALSE");
    public static final Message FOUND = new Message("FOUND");
    public static final Message GENERAL = new Message("GENERAL");
    public static final Message GENERAL_INFO = new Message("GENERAL_INFO");
    public static final Message GO = new Message("GO");
    public static final Message GROUPS = new Message("GROUPS");
    public static final Message GROUP_DETAILS = new Message("GROUP_DETAILS");
    public static final Message GROUP_NAME = new Message("GROUP_NAME");
    public static final Message HOME = new Message("HOME");
    public static final Message IMPORT = new Message("IMPORT");
    public static final Message INFO = new Message("INFO");
    public static final Message INFORMATION = new Message("INFORMATION");
    public static final Message INTEGER = new Message("INTEGER");
    public static final Message INVALID_OBJECT_VALUE = new Message("INVALID_OBJECT_VALUE");
    public static final Message INVALID_USERNAME_PASSWORD = new Message("INVALID_USERNAME_PASSWORD");
    public static final Message ISSUE_DETAILS = new Message("ISSUE_DETAILS");
    public static final Message IS_NOT_A_VALID_SEARCH_EXPRESSION = new Message("IS_NOT_A_VALID_SEARCH_EXPRESSION");
    public static final Message JOB = new Message("JOB");
    public static final Message LABEL = new Message("LABEL");
    public static final Message LANGUAGE = new Message("LANGUAGE");
    public static final Message LOGIN_INFO = new Message("LOGIN_INFO");
    public static final Message MARK_COMPLETE = new Message("MARK_COMPLETE");
    public static final Message MERGE = new Message("MERGE");
    public static final Message MILESTONE = new Message("MILESTONE");
    public static final Message MILESTONE_DETAILS = new Message("MILESTONE_DETAILS");
    public static final Message MORE_DOT_DOT_DOT = new Message("MORE_DOT_DOT_DOT");
    public static final Message MOST_RECENT_MODULE = new Message("MOST_RECENT_MODULE");
    public static final Message MY_PROFILE = new Message("MY_PROFILE");
    public static final Message NAME = new Message("NAME");
    public static final Message NEW_VALUE = new Message("NEW_VALUE");
    public static final Message NONE = new Message("NONE");
    public static final Message NO_BIG_N = new Message("NO_BIG_N");
    public static final Message NO_OBJECT_FOUND = new Message("NO_OBJECT_FOUND");
    public static final Message NO_RECORDS_FOUND = new Message("NO_RECORDS_FOUND");
    public static final Message NO_RELATED_OBJECTS_FOUND = new Message("NO_RELATED_OBJECTS_FOUND");
    public static final Message NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT = new Message("NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT");
    public static final Message N_A = new Message("N_A");
    public static final Message OBJECT_CANNOT_BE_IN_THE_PAST = new Message("OBJECT_CANNOT_BE_IN_THE_PAST");
    public static final Message OBJECT_CREATED = new Message("OBJECT_CREATED");
    public static final Message OBJECT_IS_REQUIRED_FIELD = new Message("OBJECT_IS_REQUIRED_FIELD");
    public static final Message OK = new Message("OK");
    public static final Message ON_HOLD = new Message("ON_HOLD");
    public static final Message OPERATION_OBJECT = new Message("OPERATION_OBJECT");
    public static final Message OPERATOR_OR = new Message("OPERATOR_OR");
    public static final Message OWNER = new Message("OWNER");
    public static final Message PASSWORD_CHANGED = new Message("PASSWORD_CHANGED");
    public static final Message PASSWORD_PARAMETER_NOT_SPECIFIED_SMALL_P = new Message("PASSWORD_PARAMETER_NOT_SPECIFIED_SMALL_P");
    public static final Message PERFORMANCE = new Message("PERFORMANCE");
    public static final Message PLEASE_ENTER_A_VALID_EMAIL_ADDRESS = new Message("PLEASE_ENTER_A_VALID_EMAIL_ADDRESS");
    public static final Message PLEASE_ENTER_A_VALUE = new Message("PLEASE_ENTER_A_VALUE");
    public static final Message PLEASE_ENTER_COMMENTS = new Message("PLEASE_ENTER_COMMENTS");
    public static final Message PLEASE_SELECT_A_VALUE = new Message("PLEASE_SELECT_A_VALUE");
    public static final Message PLEASE_UPLOAD_ONE_DATA_FILE = new Message("PLEASE_UPLOAD_ONE_DATA_FILE");
    public static final Message POSTAL_CODE = new Message("POSTAL_CODE");
    public static final Message PREFERENCES = new Message("PREFERENCES");
    public static final Message PRIVACY_NOTICE = new Message("PRIVACY_NOTICE");
    public static final Message PRIVACY_NOTICE_LINK = new Message("PRIVACY_NOTICE_LINK");
    public static final Message PRIVACY_NOTICE_LINK_DESCRIPTION = new Message("PRIVACY_NOTICE_LINK_DESCRIPTION");
    public static final Message PROJECT = new Message("PROJECT");
    public static final Message PROJECT_DETAILS = new Message("PROJECT_DETAILS");
    public static final Message PROPERTY = new Message("PROPERTY");
    public static final Message PROVIDER = new Message("PROVIDER");
    public static final Message REJECT = new Message("REJECT");
    public static final Message RELATED_VALUE = new Message("RELATED_VALUE");
    public static final Message REMOVE = new Message("REMOVE");
    public static final Message ROLES = new Message("ROLES");
    public static final Message ROLE_NAME = new Message("ROLE_NAME");
    public static final Message SAVE = new Message("SAVE");
    public static final Message SEARCH = new Message("SEARCH");
    public static final Message SELECTED_OBJECTS = new Message("SELECTED_OBJECTS");
    public static final Message SELECT_ALL = new Message("SELECT_ALL");
    public static final Message SELECT_USER = new Message("SELECT_USER");
    public static final Message SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES = new Message("SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES");
    public static final Message SINGLE_SIGN_ON = new Message("SINGLE_SIGN_ON");
    public static final Message SKIN = new Message("SKIN");
    public static final Message SOAP_BASED_INVOCATION = new Message("SOAP_BASED_INVOCATION");
    public static final Message START = new Message("START");
    public static final Message STARTED = new Message("STARTED");
    public static final Message START_BATCH_UPLOAD_NOW = new Message("START_BATCH_UPLOAD_NOW");
    public static final Message STRING = new Message("STRING");
    public static final Message SUBMIT = new Message("SUBMIT");
    public static final Message SUCCESS = new Message("SUCCESS");
    public static final Message SUSPEND_USER = new Message("SUSPEND_USER");
    public static final Message SYSTEM = new Message("SYSTEM");
    public static final Message SYSTEM_ADMINISTRATION = new Message("SYSTEM_ADMINISTRATION");
    public static final Message TARGET = new Message("TARGET");
    public static final Message THE_IS_ALREADY_IN_USE = new Message("THE_IS_ALREADY_IN_USE");
    public static final Message TO_SAVE_THIS_OBJECTS = new Message("TO_SAVE_THIS_OBJECTS");
    public static final Message TRUE = new Message("TRUE");
    public static final Message TYPE = new Message("TYPE");
    public static final Message UNAPPROVE = new Message("UNAPPROVE");
    public static final Message UNASSIGNED = new Message("UNASSIGNED");
    public static final Message UNDER_CONSTRUCTION = new Message("UNDER_CONSTRUCTION");
    public static final Message USER = new Message("USER");
    public static final Message USERNAME = new Message("USERNAME");
    public static final Message USERNAME_LENGTH_CANNOT_BE_MORE_THAN = new Message("USERNAME_LENGTH_CANNOT_BE_MORE_THAN");
    public static final Message USER_HAS_BEEN_SUSPENDED = new Message("USER_HAS_BEEN_SUSPENDED");
    public static final Message USER_INFO = new Message("USER_INFO");
    public static final Message VALUE = new Message("VALUE");
    public static final Message VALUE_IS_REQUIRED = new Message("VALUE_IS_REQUIRED");
    public static final Message WARNING = new Message("WARNING");
    public static final Message WHAT_DO_YOU_WANT_TO_DO = new Message("WHAT_DO_YOU_WANT_TO_DO");
    public static final Message WORKFLOW = new Message("WORKFLOW");
    public static final Message YES = new Message("YES");
    public static final Message YES_BIG_Y = new Message("YES_BIG_Y");
    public static final Message YOUR_ACCOUNT_IS_SUSPENDED = new Message("YOUR_ACCOUNT_IS_SUSPENDED");
    public static final Message YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED = new Message("YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED");
    public static final Message YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS = new Message("YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS");
    public static final Message YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT = new Message("YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT");

    /**
     * The key is passed to TextManager.getString. It may be null; equals and hashCode both allow
     * for that.
     */
    private final String _key;
    /**
     * Null or empty means the looked-up text is used as it is, with no MessageFormat step.
     */
    private final Object[] _args;
    /**
     * Null when nothing is appended. No method adds to an existing list; append builds a fresh
     * one. That is why instances can share one list.
     */
    private final List<Object> _appended;

    public Message(String key) {
        this(key, null, null);
    }

    /**
     * The array is kept as given and used as the MessageFormat arguments, in order: index 0 fills
     * {0}.
     */
    public Message(String key, Object[] args) {
        this(key, args, null);
    }

    /**
     * Both public constructors and the two copy methods go through this one, so each copy keeps
     * the parts it does not replace.
     */
    private Message(String key, Object[] args, List<Object> appended) {
        _key = key;
        _args = args;
        _appended = appended;
    }

    public String getKey() {
        return _key;
    }

    /**
     * A copy of this message that formats with the given arguments ({0}, {1}, ...).
     * Message arguments are translated in the same language as this message.
     */
    public Message args(Object... args) {
        // Passing the current appended list through means m.append(" *").args(5) and
        // m.args(5).append(" *") give equal messages.
        return new Message(_key, args, _appended);
    }

    /**
     * A copy of this message with the given text or message added at its end.
     */
    public Message append(Object part) {
        // Copying first keeps this message unchanged. Calling m.append("a") and then m.append("b")
        // on the same m gives two messages ending in "a" and "b", not one ending in "ab".
        List<Object> appended = new ArrayList<Object>();
        if (_appended != null) {
            appended.addAll(_appended);
        }
        appended.add(part);
        return new Message(_key, _args, appended);
    }

    /** The text in the current user's language. */
    public String getTranslatedText() {
        // Uses whatever manager TextManager.getInstance() answers for the calling context, so the
        // same message can read differently for different callers.
        return getTranslatedText(TextManager.getInstance());
    }

    /** The text in the given user's language. */
    public String getTranslatedText(ApplicationUser user) {
        // A null user, or a user with no language, falls back to the default manager rather than
        // failing.
        Locale locale = null;
        if (user != null && user.getLanguage() != null) {
            locale = user.getLanguage().getLocale();
        }
        // Only the user's Language entity is used. Its locale comes from the language and country
        // codes stored on it.
        return getTranslatedText(locale != null ? TextManager.getInstance(locale) : TextManager.getInstance());
    }

    public String getTranslatedText(TextManager textManager) {
        // The manager may give null for the key; every later step checks for this before using the
        // text.
        String text = textManager.getString(_key);
        // MessageFormat only runs when there are arguments. Without them, quotes and braces in the
        // text appear exactly as written. With them, a single quote marks quoted text and must be
        // doubled to show one. Suppose the key's text were "Found {0} in {1}" with args(3,
        // someMessage). Then {1} becomes someMessage translated by this same manager, and 3 is
        // formatted by the manager's locale.
        if (_args != null && _args.length > 0 && text != null) {
            Object[] values = new Object[_args.length];
            for (int i = 0; i < _args.length; i++) {
                // Arguments that are Messages are translated here, before formatting. Other values
                // go to MessageFormat as they are, so numbers and dates get locale formatting.
                values[i] = _args[i] instanceof Message
                        ? ((Message) _args[i]).getTranslatedText(textManager) : _args[i];
            }
            text = new MessageFormat(text, textManager.getLocale()).format(values);
        }
        if (_appended != null) {
            // A key with no text still produces the parts. A message whose key has no text, with
            // "x" appended, yields "x".
            StringBuilder sb = new StringBuilder(text == null ? "" : text);
            for (Object part : _appended) {
                // Non-message parts go through String.valueOf, so a null part becomes the text
                // "null".
                sb.append(part instanceof Message ? ((Message) part).getTranslatedText(textManager)
                        : String.valueOf(part));
            }
            text = sb.toString();
        }
        // The result is null only when the key had no text and nothing was appended.
        return text;
    }

    /** The text in English (the base bundle). */
    public String getUnTranslatedText() {
        // Runs the normal translation with an English manager, so arguments and parts are rendered
        // in English as well.
        return getTranslatedText(TextManager.getInstance(Locale.ENGLISH));
    }

    /** True when the text (translated or English) equals the given text ignoring case. */
    public boolean equalsIgnoreCase(String text) {
        // Accepts text in either the current language or English. Input typed in English still
        // matches a message shown in another language.
        return text != null && (text.equalsIgnoreCase(getTranslatedText()) || text.equalsIgnoreCase(getUnTranslatedText()));
    }

    /** True when the two messages' texts (English) are equal ignoring case. */
    public boolean equalsIgnoreCase(Message other) {
        // Compares the other message's English text with this message's translated or English
        // text. Two messages therefore match when their English texts agree, or when the other's
        // English text equals this one's current-language text.
        return other != null && equalsIgnoreCase(other.getUnTranslatedText());
    }

    /** True when this text starts with the other message's text. */
    public boolean startsWith(Message prefix) {
        // Both texts come from the current language, so the result can differ between languages
        // for the same pair of messages.
        String text = getTranslatedText();
        return text != null && prefix != null && text.startsWith(prefix.getTranslatedText());
    }

    /** The translated text in lower case. */
    public String toLowerCase() {
        String text = getTranslatedText();
        // Lower-casing uses the current manager's locale, so locale-specific case rules apply.
        // Under Turkish rules, for example, "I" becomes a dotless i.
        return text == null ? null : text.toLowerCase(TextManager.getInstance().getLocale());
    }

    /** Orders by translated text. */
    public int compareTo(Message other) {
        // Sorting uses the text in the current language, so sorted order can change when the
        // user's language changes.
        String a = getTranslatedText();
        String b = other == null ? null : other.getTranslatedText();
        // A null text sorts before any non-null text, and two nulls count as equal. A null other
        // is treated as a null text. For example, a = "Add" and other = null gives 1, so this
        // message sorts after it.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // String.compareTo orders by character code, not by locale collation. Upper case therefore
        // sorts before lower case, and "Zebra" comes before "apple".
        return a.compareTo(b);
    }

    @Override
    public String toString() {
        // Because of this, joining a Message into a string yields its current translation, not its
        // key.
        return getTranslatedText();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Message)) {
            return false;
        }
        Message other = (Message) obj;
        // Keys are compared through String.valueOf, so two null keys compare equal. Arrays.equals
        // compares the arguments element by element, so Message arguments are compared with this
        // same method. The appended lists must have equal elements in the same order.
        return String.valueOf(_key).equals(String.valueOf(other._key))
                && Arrays.equals(_args, other._args)
                && (_appended == null ? other._appended == null : _appended.equals(other._appended));
    }

    @Override
    public int hashCode() {
        // Only the key is hashed. Messages that differ only in arguments or appended parts share a
        // hash code but are still told apart by equals.
        return _key == null ? 0 : _key.hashCode();
    }
}
