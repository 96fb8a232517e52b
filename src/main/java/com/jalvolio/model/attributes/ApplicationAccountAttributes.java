/*
 * Builds typed attribute paths into an application account for queries. The no-argument
 * constructor starts an empty path, and the two-argument one extends a given path by one
 * attribute. Each method appends one account attribute and returns a plain path, ending the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationAccount;

public class ApplicationAccountAttributes extends AttributePath {

    public ApplicationAccountAttributes() { }

    public ApplicationAccountAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("id"));
    }

    public AttributePath companyName() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("companyName"));
    }

    public AttributePath language() {
        return new AttributePath(this, ApplicationAccount.DEFINITION.getAttribute("language"));
    }
}
