/*
 * Declares a hidden SAML2 authentication property holding the signer certificate's not-before time
 * as a decimal millisecond count in a string. Dates are converted to that string on the way in
 * (getCurrentValue) and parsed back to Date for change tracking (getOldValueForTracking), with the
 * raw value kept if parsing fails.
 */
package com.ibm.melnenix.ssm.saml;

import com.ibm.emptoris.ssm.saml.AbstractSAML2IdPProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;

import java.util.Date;

public class SAML2IdPSignerCertificateValidNotBeforeProperty extends AbstractSAML2IdPProperty 
{   
    private static final Logger s_log = Logger.getLogger(SAML2IdPSignerCertificateValidNotBeforeProperty.class.getName());
	
    public static final String NAME = "LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_BEFORE";
	 
	 public SAML2IdPSignerCertificateValidNotBeforeProperty()
	 {
		 super( NAME, "", true );
	     setCategory( MessageAdministration.AUTHENTICATION );
	     setGroup( MessageVSM.SAML2);
	     setLabel(MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_VALID_NOT_BEFORE);
	     setHidden(true);
	 }

	 /**
	  * Only String values are parsed; a stored "0" becomes the epoch Date, and a non-numeric
	  * string is logged and returned unchanged.
	  */
	 protected Object getOldValueForTracking()
	 {
		 Object value = getValue();
		 if (value instanceof String)
		 {
			 try {
				 long date = Long.valueOf((String)value);
				 value = new Date(date);
			 } catch (NumberFormatException e) {
				 s_log.error("Error formatting the signer certificate date for configuration tracking!" + e);
				 value=getValue();
			 }
		 }
		 return value;
	 }

	/* (non-Javadoc)
	 * @see com.jalvolio.config.PropertyDefinition#getCurrentValue(java.lang.Object)
	 */
	@Override
	protected String getCurrentValue(Object newValue) 
	{
		// Converting through getTime keeps the stored form numeric, which is what
		// getOldValueForTracking parses back.
		if (newValue instanceof Date)
		{
			long date = ((Date)newValue).getTime();
			return String.valueOf(date);
		}
		
		return super.getCurrentValue(newValue);
	}

}
