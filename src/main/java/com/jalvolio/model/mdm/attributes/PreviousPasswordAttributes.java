/*
 * Extends the model-level PreviousPassword paths with one accessor, passwordSource. It looks the
 * attribute up in PreviousPassword.DEFINITION and parents it on this path; inherited accessors
 * remain available unchanged.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.PreviousPassword;

public class PreviousPasswordAttributes extends com.jalvolio.model.attributes.PreviousPasswordAttributes {
	public PreviousPasswordAttributes(){}
	public PreviousPasswordAttributes(AttributePath dot, Attribute attribute){
		super(dot,attribute);
	}
	
	public AttributePath passwordSource() { return new AttributePath(this, PreviousPassword.DEFINITION.getAttribute("passwordSource")); }
}
