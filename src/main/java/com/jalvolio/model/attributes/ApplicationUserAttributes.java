/*
 * Path builder for application users, the widest of these classes. Starting from a root or from
 * another path, each method appends one ApplicationUser attribute looked up by name in its
 * definition. Methods for relations return the typed path class of the target, so chains can cross
 * into accounts, groups, contacts and time zones, and back into users. Value attributes return a
 * bare AttributePath. The names are passed as strings, so each must match an attribute name in
 * ApplicationUser's definition exactly.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUser;

public class ApplicationUserAttributes extends AttributePath {

    /**
     * Root constructor with nothing before the first attribute. The two-argument constructor below
     * is the one every relation method uses to extend a path.
     */
    public ApplicationUserAttributes() { }

    public ApplicationUserAttributes(AttributePath left, Attribute right) { super(left, right); }

    /**
     * Each call creates a new AttributePath; nothing here caches or shares path objects between
     * calls.
     */
    public AttributePath id() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("id"));
    }

    public AttributePath adminLoggedIn() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("adminLoggedIn"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes applicationAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, ApplicationUser.DEFINITION.getAttribute("applicationAccount"));
    }

    /**
     * A user's accounts come back as ApplicationUserAccountAttributes, whose account() and user()
     * methods lead on to an account or back to a user.
     */
    public com.jalvolio.model.attributes.ApplicationUserAccountAttributes applicationUserAccounts() {
        return new com.jalvolio.model.attributes.ApplicationUserAccountAttributes(this, ApplicationUser.DEFINITION.getAttribute("applicationUserAccounts"));
    }

    /**
     * Its path class lives in com.jalvolio.model.metadata.attributes, not in this package.
     */
    public com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes applicationUserGroups() {
        return new com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("applicationUserGroups"));
    }

    public AttributePath blueId() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("blueId"));
    }

    public AttributePath blueIdUsername() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("blueIdUsername"));
    }

    public AttributePath calculateRowCountsBesideQueryFolders() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("calculateRowCountsBesideQueryFolders"));
    }

    /**
     * contact and hrInfo lead into their own typed path classes, ContactAttributes and
     * HrInfoAttributes.
     */
    public com.jalvolio.model.attributes.ContactAttributes contact() {
        return new com.jalvolio.model.attributes.ContactAttributes(this, ApplicationUser.DEFINITION.getAttribute("contact"));
    }

    /**
     * createdBy and manager return ApplicationUserAttributes again, so paths can chain through
     * users. For example, manager().manager().username() reaches the manager's manager.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath dateFormat() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("dateFormat"));
    }

    public AttributePath defaultModule() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("defaultModule"));
    }

    public AttributePath defaultPageSize() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("defaultPageSize"));
    }

    public AttributePath displayName() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("displayName"));
    }

    public AttributePath expirationDate() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("expirationDate"));
    }

    /**
     * groups and roles return a plain AttributePath, so unlike applicationUserGroups they cannot
     * be extended with typed steps.
     */
    public AttributePath groups() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("groups"));
    }

    public com.jalvolio.model.attributes.HrInfoAttributes hrInfo() {
        return new com.jalvolio.model.attributes.HrInfoAttributes(this, ApplicationUser.DEFINITION.getAttribute("hrInfo"));
    }

    /**
     * Same relation pattern, written with the short class name since LanguageAttributes is in this
     * package.
     */
    public LanguageAttributes language() {
        return new LanguageAttributes(this, ApplicationUser.DEFINITION.getAttribute("language"));
    }

    public AttributePath lastAcceptedTou() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("lastAcceptedTou"));
    }

    public AttributePath lastAccessDate() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("lastAccessDate"));
    }

    /**
     * Counters and flags such as this one are plain values, so their paths end the chain here.
     */
    public AttributePath loginFailedAttemptsCount() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("loginFailedAttemptsCount"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes manager() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("modificationDate"));
    }

    public AttributePath numberFormat() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("numberFormat"));
    }

    /**
     * Owning account, separate from applicationAccount although both lead into
     * ApplicationAccountAttributes. The two methods address two different attributes of the user.
     */
    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, ApplicationUser.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath password() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("password"));
    }

    /**
     * A single group, typed as ApplicationGroupAttributes, whose methods then end the chain with
     * id, adfGroup or groupName.
     */
    public com.jalvolio.model.attributes.ApplicationGroupAttributes primaryApplicationGroup() {
        return new com.jalvolio.model.attributes.ApplicationGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("primaryApplicationGroup"));
    }

    public AttributePath recordState() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("recordState"));
    }

    public AttributePath resetHash() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("resetHash"));
    }

    public AttributePath resetTime() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("resetTime"));
    }

    public AttributePath roles() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("roles"));
    }

    public AttributePath securityAnswer() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("securityAnswer"));
    }

    public AttributePath securityQuestion() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("securityQuestion"));
    }

    public AttributePath sendEmailOnCompletionStatus() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("sendEmailOnCompletionStatus"));
    }

    public AttributePath temporaryPassword() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("temporaryPassword"));
    }

    /**
     * Leads into TimeZoneAttributes for conditions on the user's time zone.
     */
    public com.jalvolio.model.attributes.TimeZoneAttributes timeZone() {
        return new com.jalvolio.model.attributes.TimeZoneAttributes(this, ApplicationUser.DEFINITION.getAttribute("timeZone"));
    }

    public AttributePath userStatus() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userStatus"));
    }

    public AttributePath username() {
        return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("username"));
    }
}
