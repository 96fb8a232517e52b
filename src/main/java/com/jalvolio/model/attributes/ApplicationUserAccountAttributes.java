/*
 * Path builder for the link between a user and an account, used to extend query paths through that
 * link. The relation methods account, createdBy and user return typed path classes, so the chain
 * can continue into the linked account or user. The date methods return a plain AttributePath,
 * which ends the typed chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUserAccount;

public class ApplicationUserAccountAttributes extends AttributePath {

    public ApplicationUserAccountAttributes() { }

    public ApplicationUserAccountAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("id"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes account() {
        // Each call builds a new path object from this one, and nothing is cached, so repeated
        // calls give separate path objects.
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("account"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("creationDate"));
    }

    public AttributePath modificationDate() {
        return new AttributePath(this, ApplicationUserAccount.DEFINITION.getAttribute("modificationDate"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, ApplicationUserAccount.DEFINITION.getAttribute("user"));
    }
}
