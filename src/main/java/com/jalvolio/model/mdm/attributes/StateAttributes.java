/*
 * Adds nothing to the model-level StateAttributes but its constructors, including the two-argument
 * one that OrganizationAddressAttributes.state() calls.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

public class StateAttributes extends com.jalvolio.model.attributes.StateAttributes {
	public StateAttributes(){}
	public StateAttributes(AttributePath dot, Attribute attribute){
		super(dot,attribute);
	}
	
}
