/*
 * Defines the SAML2 authentication property naming a URL parameter, defaulting to "providerId".
 * validate accepts a null or empty value unless the send-SP-entity-ID control on the same property
 * pane currently holds true. A non-empty value must pass StringUtil.isAlphaNumeric with '-' and
 * '_' as allowed extras before the base validation runs.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

public class SAML2IdPURLPartnerParamProperty extends PropertyDefinition 
{
	 private static final String DEFAULT_SP_ENTITY_IDP_URL_PARAM_NAME = "providerId";
	 public static final String NAME = "LOTS.auth.SAML2_SP_ENTITY_ID_IDP_URL_PARAM_NAME";
	 
	 public SAML2IdPURLPartnerParamProperty() 
	 {
		 super(NAME, DEFAULT_SP_ENTITY_IDP_URL_PARAM_NAME);
	 	 setCategory(MessageAdministration.AUTHENTICATION);
	  	 setGroup(MessageVSM.SAML2);
	  	 setLabel( MessageVSM.SP_ENTITY_ID_IDP_URL_PARAM_NAME);
	  	 setDescription(MessageVSM.SP_ENTITY_ID_IDP_URL_PARAM_NAME_HELPTEXT);
	 }
	 
	/*
	 * (non-Javadoc)
	 * @see com.jalvolio.config.PropertyDefinition#validate(java.lang.Object)
	 */
	 public synchronized void validate(Object proposedValue) throws ValidationException 
	 {
		// Null and a zero-length string both count as empty; a value such as "my-param_1" goes to
		// the character check instead.
		if (proposedValue ==null || proposedValue.toString().length()==0)
		{
			if (sendSPEntityIDToIdP()) {
				throw new ValidationException(MessageVSM.SAML2_THIS_FIELD_IS_REQUIRED_BECAUSE_SEND_SP_ENTITY_ID_TO_IDP_IS_CHECKED);
			}			
		} else {
			    // These two characters are the only non-alphanumeric ones the check lets through.
			    char[] byPassCharsArray = new char[]{'-','_'};
		        if(!StringUtil.isAlphaNumeric(proposedValue.toString(), byPassCharsArray))
		        {
		        	throw new ValidationException(MessageVSM.SAML2_PARAM_NAME_CAN_ONLY_CONTAIN_THESE_SPECIAL_CHARACTERS);
		        }
		}
	 	
		// Base validation runs only when neither check above threw.
		super.validate(proposedValue);
	 }
	 
	 /**
	  * Reads the live value of the send-SP-entity-ID control from the enclosing pane rather than a
	  * saved setting. It returns false when this property has no control, the control has no form,
	  * or the pane has no such control, so an empty value then passes.
	  */
	 private boolean sendSPEntityIDToIdP() throws ValidationException 
	 {
		 if (getControl()!= null) 
		 {
			 PropertyPane _propertyPane = (PropertyPane)(Object)getControl().getForm();
			 if (_propertyPane != null) 
			 {
				 FormControl sendSPEntityIDToIdPPropertyControl = _propertyPane.getPropertyControl(GatewayPropertyDefinitions.SEND_SP_ENTITY_ID_TO_IDP);
				 if (sendSPEntityIDToIdPPropertyControl!=null) {
					return (Boolean)sendSPEntityIDToIdPPropertyControl.getValue();
				 }
			 }
		 }
		 
		 return false;
	 }
}
