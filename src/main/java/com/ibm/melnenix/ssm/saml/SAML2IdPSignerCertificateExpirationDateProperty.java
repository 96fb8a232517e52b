/*
 * Declares a hidden SAML2 authentication property on AbstractSAML2IdPProperty, with an empty
 * default, labelled with the signer-certificate expiration-date message.
 */
package com.ibm.melnenix.ssm.saml;

import com.ibm.emptoris.ssm.saml.AbstractSAML2IdPProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;

public class SAML2IdPSignerCertificateExpirationDateProperty extends AbstractSAML2IdPProperty {
	
	 public static final String NAME = "LOTS.auth.SAML2_CERT_EXPIRATION_DATE";
	 
	 public SAML2IdPSignerCertificateExpirationDateProperty()
	 {
		 super( NAME, "", true );
	     setCategory( MessageAdministration.AUTHENTICATION );
	     setGroup( MessageVSM.SAML2);
	     setLabel(MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_DATE);
	     
	     setHidden(true);
	 }
	 /**
	  * Returning false keeps changes to this value out of change history.
	  */
	 protected boolean shouldTrackChangeHistory()
	 {
		 return false;
	 }

}
