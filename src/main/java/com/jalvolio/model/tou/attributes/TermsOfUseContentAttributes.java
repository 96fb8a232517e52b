/*
 * Builds attribute paths over terms-of-use content records in the same way as the terms-of-use
 * path class. Each accessor looks up a named attribute in TermsOfUseContent.DEFINITION and wraps
 * it in a new path based on this one.
 */
package com.jalvolio.model.tou.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.tou.TermsOfUseContent;

public class TermsOfUseContentAttributes extends AttributePath{

	public TermsOfUseContentAttributes(){
		super();
	}

	public TermsOfUseContentAttributes(AttributePath base, Attribute attr){
		super(base, attr);
	}

	public AttributePath id(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("id"));
	}

	/**
	 * The creator is a user record, so the chain can go on into user fields.
	 */
	public ApplicationUserAttributes createdBy(){
		return new ApplicationUserAttributes(this, TermsOfUseContent.DEFINITION.getAttribute("createdBy"));
	}

	public AttributePath creationDate(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("creationDate"));
	}

	public AttributePath html(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("html"));
	}

	public AttributePath language(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("language"));
	}

	public AttributePath modificationDate(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("modificationDate"));
	}

	public AttributePath url(){
		return new AttributePath(this, TermsOfUseContent.DEFINITION.getAttribute("url"));
	}

	/**
	 * Steps back to the parent terms-of-use record; with contents() on that class, chains can
	 * alternate between the two types without limit.
	 */
	public TermsOfUseAttributes term(){
		return new TermsOfUseAttributes(this, TermsOfUseContent.DEFINITION.getAttribute("term"));
	}
}
