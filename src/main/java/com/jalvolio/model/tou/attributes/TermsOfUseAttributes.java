/*
 * Builds typed attribute paths over the terms-of-use model. Each accessor looks up an attribute by
 * name in TermsOfUse.DEFINITION and wraps it in a new path whose base is this one, so a chain such
 * as contents().language() grows one step per call. Accessors for related records return their own
 * path types (content, user, account) so the chain can go on into those fields, while plain fields
 * return a bare AttributePath.
 */
package com.jalvolio.model.tou.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.tou.TermsOfUse;

public class TermsOfUseAttributes extends AttributePath{

	public TermsOfUseAttributes(){
		super();
	}

	/**
	 * Extends base by attr; the content path's term() uses this to step back into a terms-of-use
	 * record.
	 */
	public TermsOfUseAttributes(AttributePath base, Attribute attr){
		super(base, attr);
	}

	/**
	 * Each call builds a fresh path object, and the name string must match an attribute in
	 * TermsOfUse.DEFINITION because the lookup is by name.
	 */
	public AttributePath id(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("id"));
	}

	public AttributePath contentType(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("contentType"));
	}

	/**
	 * Returns the content path type so the chain can reach fields such as html or language.
	 */
	public TermsOfUseContentAttributes contents(){
		return new TermsOfUseContentAttributes(this, TermsOfUse.DEFINITION.getAttribute("contents"));
	}

	/**
	 * The creator is a user record, so its path type exposes user fields.
	 */
	public ApplicationUserAttributes createdBy(){
		return new ApplicationUserAttributes(this, TermsOfUse.DEFINITION.getAttribute("createdBy"));
	}

	public AttributePath creationDate(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("creationDate"));
	}

	public AttributePath defaultPage(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("defaultPage"));
	}

	public AttributePath description(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("description"));
	}

	public AttributePath endDate(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("endDate"));
	}

	public AttributePath startDate(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("startDate"));
	}

	public AttributePath enableForExternalUser(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("enableForExternalUser"));
	}

	public AttributePath enableForInternalUser(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("enableForInternalUser"));
	}

	public AttributePath modificationDate(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("modificationDate"));
	}

	/**
	 * The account path type lets the chain continue into the owning account's fields.
	 */
	public ApplicationAccountAttributes ownerAccount(){
		return new ApplicationAccountAttributes(this, TermsOfUse.DEFINITION.getAttribute("ownerAccount"));
	}

	public AttributePath recordState(){
		return new AttributePath(this, TermsOfUse.DEFINITION.getAttribute("recordState"));
	}
}
