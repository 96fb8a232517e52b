/*
 * Parses a SAML2 identity provider metadata file and gathers what a service provider needs from
 * it: the entity ID, the HTTP-POST single sign-on location, the name ID format, and the signing
 * certificate with its validity dates and algorithm. load drives the parse and calls a validate
 * method as each value is read. Problems are appended to the errors list instead of being thrown,
 * so callers inspect getErrors after load. The trust store methods reparse the PEM certificate
 * bytes that load stored, so a successful load has to come before addCertificateToTrustStore.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.KeyDescriptor;
import org.opensaml.saml2.metadata.NameIDFormat;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.provider.FilesystemMetadataProvider;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.security.credential.UsageType;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.X509Certificate;
import org.opensaml.xml.signature.X509Data;
import org.opensaml.xml.signature.impl.X509CertificateImpl;

public class IdPMetadata
{
    private static final Logger s_log = Logger.getLogger(IdPMetadata.class.getName());

    /**
     * HTTP-POST is the only single sign-on binding this class accepts.
     */
    private static final String URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";
    private static final String URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_UNSPECIFIED = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
    private static final String URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_TRANSIENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:transient";
    private static final String URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_PERSISTENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:persistent";
    private static final String URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_EMAIL_ADDRESS = "urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress";
    private static final String SHA1WITH_RSA = "SHA1withRSA";
    private static final String SHA256WITH_RSA = "SHA256withRSA";

    
    private String entityID;
    private String binding;
    private String nameIDFormat;
    private String location;
    
    private Principal issuerDN;
    private Principal subjectDN;
    private String sigAlgName;
    private Date notBefore;
    private Date notAfter;
        
    /**
     * PEM certificate text encoded as UTF-8 bytes. readCertificateDetails builds it, and
     * addCertificateToTrustStore parses it again.
     */
    private byte[] certificate;
    
    /**
     * Collects validation messages during load. The list is never cleared, so a second load on the
     * same instance keeps the earlier errors.
     */
    ArrayList<Message> errors = new ArrayList<Message>();

    
    public void load(String fileName) throws RMRuntimeException {
	    try
	    {
	        // OpenSAML is bootstrapped before any metadata object is unmarshalled; this runs again
	        // on every load call.
	        DefaultBootstrap.bootstrap();
	        
	        File file = new File(fileName);
	        FilesystemMetadataProvider idpMetaDataProvider = new FilesystemMetadataProvider(file);
	        BasicParserPool basicParserPool = new BasicParserPool();
	        		
	        // Requiring valid metadata means a document the provider rejects surfaces as an
	        // exception, which the catches below record as an error.
	        idpMetaDataProvider.setRequireValidMetadata(true);	
	        idpMetaDataProvider.setParserPool(basicParserPool);
	        idpMetaDataProvider.initialize();
	        
	        EntityDescriptor idpEntityDescriptor = null;
	        XMLObject metadata = null;
	        try
	        {
	            // If retrieval fails, a retrieval error is recorded and load returns with every
	            // field still null.
	            metadata = idpMetaDataProvider.getMetadata();
	        }
            catch(Throwable  e)
            {
        	s_log.error(MessageVSM.SAML2_COULD_NOT_RETRIEVE_METADATA.toString());
            	errors.add(MessageVSM.SAML2_COULD_NOT_RETRIEVE_METADATA);
            	return; 
            }
	        
	        // The root is either a single EntityDescriptor or an EntitiesDescriptor wrapper, and
	        // for the wrapper only its first entity is used. If the wrapper is empty or the root
	        // is neither type, idpEntityDescriptor stays null and the next line throws. The outer
	        // catch turns that into SAML2_COULD_NOT_INITIALIZE_METADATA.
	        if(metadata instanceof EntityDescriptor)
	        {
	            idpEntityDescriptor = (EntityDescriptor)metadata;
	        }
	        else if (metadata instanceof EntitiesDescriptor)
	        {
	            EntitiesDescriptor descriptors = (EntitiesDescriptor)metadata;
	            List<EntityDescriptor> entityDescriptors = descriptors.getEntityDescriptors();
	            if(null != entityDescriptors && !entityDescriptors.isEmpty())
	            {
	        	idpEntityDescriptor = entityDescriptors.iterator().next();
	        	
	            }
	        }
	        
	        entityID = idpEntityDescriptor.getEntityID();
	        validateEntityID();
	        
	        // The IdP SSO descriptor is looked up by the SAML 2.0 protocol URN, and a missing
	        // descriptor throws into the outer catch. Only the first HTTP-POST service is kept. If
	        // none matches, binding and location stay null and validateBindingAndLocation reports
	        // both.
	        List<SingleSignOnService> singleSignOnServices = idpEntityDescriptor.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getSingleSignOnServices();
	        for(SingleSignOnService sss : singleSignOnServices)
	        {
	            if(URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST.equals(sss.getBinding()))
	            {
	        	binding = sss.getBinding();
		        location = sss.getLocation();
		        break;
	            }
	        }
	        validateBindingAndLocation();
	        
	        List<NameIDFormat> nameIDFormats =  idpEntityDescriptor.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getNameIDFormats();
	        // Each listed format is checked in turn, and each unsupported one adds its own error.
	        // nameIDFormat ends up holding the last format listed. If none are listed it stays
	        // null and no error is added.
	        for(NameIDFormat nameIDformat : nameIDFormats)
	        {
	            nameIDFormat = nameIDformat.getFormat();
	            validateNameIDFormat();
	        }
	        
	        List<KeyDescriptor> keyDescriptors = idpEntityDescriptor.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getKeyDescriptors();
		// A false result means no certificate from a signing or unspecified-use key descriptor
		// could be parsed.
		if(!readCertificateDetails(keyDescriptors))
		{
		    errors.add(MessageVSM.SAML2_ERROR_READING_SAML_CERTIFICATE);
		}   
	    } catch (Throwable t){
		s_log.error(t);
		errors.add(MessageVSM.SAML2_COULD_NOT_INITIALIZE_METADATA);
		return;
	    }   
    }
    
    /**
     * Walks the key descriptors whose use is SIGNING or UNSPECIFIED, so encryption keys are
     * skipped. The base64 body of the first X509Certificate is wrapped in PEM header and footer
     * lines and parsed with the JDK X.509 factory to fill the validity dates, the algorithm and
     * the DNs. The method returns true right after that first certificate, even if
     * validateCertificateDetails added errors. It returns false when no certificate is found or
     * parsing throws; in that case certificate may already hold the bytes that failed to parse.
     */
    private boolean readCertificateDetails(List<KeyDescriptor> keyDescriptors)
    {
	boolean success = false;  
	
	try
	{
	    for(KeyDescriptor kd :keyDescriptors)
	    {
	        UsageType use = kd.getUse();
	       
	        if(UsageType.SIGNING.equals(use) || UsageType.UNSPECIFIED.equals(use))
	        {
	            KeyInfo  keyInfo = kd.getKeyInfo();
	            List<X509Data> x509Datas = keyInfo.getX509Datas();
	            for(X509Data x509data : x509Datas)
	            {
	                List<X509Certificate> x509Certificates = x509data.getX509Certificates();
	                // Only the first certificate found is read
	                for (X509Certificate cert : x509Certificates)
	                {
	                    String certData = ((X509CertificateImpl)(Object)cert).getValue();
	                    StringBuffer cr = new StringBuffer();
	                    cr.append("-----BEGIN CERTIFICATE-----\n");
	                    cr.append(certData);
	                    cr.append("\n-----END CERTIFICATE-----");
	                    certificate = cr.toString().getBytes("UTF-8");
	                    
	                    InputStream in = new ByteArrayInputStream(certificate);
	        	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        	    Certificate c = cf.generateCertificate(in);
	        	    java.security.cert.X509Certificate x509cert = (java.security.cert.X509Certificate)c;
	        	    
	        	    notAfter = x509cert.getNotAfter();
	        	    notBefore = x509cert.getNotBefore();
	        	    sigAlgName = x509cert.getSigAlgName();
	        	    subjectDN = x509cert.getSubjectX500Principal();
	        	    issuerDN = x509cert.getIssuerX500Principal();
	        	    
	        	    validateCertificateDetails();
	        	    
	        	    success = true;
	        	    return success;
	                }
	            }
	        }
	    }
	}
	catch (Throwable t)
	{
	    s_log.error(t);
	}
	return success;
    }
    
    private void validateBindingAndLocation()
    {
	// A null location means no HTTP-POST service was found, and the message then carries null as
	// its argument.
	if(location == null || !isValidURL(location))
        {
          errors.add(MessageVSM.SAML2_IDP_URL_NOT_VALID.args(location));
        }
            
        if(!URN_OASIS_NAMES_TC_SAML_2_0_BINDINGS_HTTP_POST.equals(binding))
        {
          errors.add(MessageVSM.SAML2_BINDING_NOT_VALID.args(binding));
        }
	
    }
    
    /**
     * Accepts only http or https URLs that also convert to a URI. An ftp URL fails the protocol
     * check. An http URL with a raw space in its path gets past new URL but fails toURI.
     */
    public boolean isValidURL(String url)
    {
        URL u = null;

        try
        {
            u = new URL(url);
        }
        catch (MalformedURLException e)
        {
            return false;
        }

        if (!u.getProtocol().equals("http") && !u.getProtocol().equals("https"))
        {
            return false;
        }

        try
        {
            u.toURI();
        }
        catch (URISyntaxException e)
        {
            return false;
        }
       
        return true;
    }
    
    private void validateEntityID()
    {
        // Only null is rejected; an empty entity ID passes this check.
        if(entityID == null)
        {
          errors.add(MessageVSM.SAML2_ENTITY_ID_NOT_VALID.args(entityID));
        }
    }
    
    /**
     * The certificate must already be in force and not yet expired. With notBefore a year ago and
     * notAfter a year ahead it passes. A notAfter before now, or a notBefore after now, adds the
     * expiry error with both dates. Only SHA1withRSA and SHA256withRSA are accepted, so
     * SHA384withRSA, for example, adds an algorithm error.
     */
    private void validateCertificateDetails(){
        
        Date now  = new Date(Calendar.getInstance().getTimeInMillis());
                
        if(! (notBefore.before(now) && notBefore.before(notAfter) && notAfter.after(now)) )
        {
            errors.add(MessageVSM.SAML2_CERTIFICATE_IS_EXPIRED_OR_INVALID.args(notBefore.toString(),notAfter.toString()));
        }
        
        if( !(SHA1WITH_RSA.equals(sigAlgName) || SHA256WITH_RSA.equals(sigAlgName))){
            errors.add(MessageVSM.SAML2_CERTIFICATE_ALGORITHM_NAME_NOT_VALID.args(sigAlgName));
        }
    }
    
    private void validateNameIDFormat()
    {
        if(!(URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_EMAIL_ADDRESS.equals(nameIDFormat)||
               URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_PERSISTENT.equals(nameIDFormat)||
               URN_OASIS_NAMES_TC_SAML_2_0_NAMEID_FORMAT_TRANSIENT.equals(nameIDFormat)||
               URN_OASIS_NAMES_TC_SAML_1_1_NAMEID_FORMAT_UNSPECIFIED.equals(nameIDFormat)))
                 
        {
          errors.add(MessageVSM.SAML2_NAME_ID_FORMAT_NOT_VALID.args(nameIDFormat));
        }
    }
    

	/**
	 * Loads the PKCS12 store with the given password, parses the stored PEM bytes, puts the
	 * certificate under alias and writes the whole store back to the same file. It needs a prior
	 * load that set certificate. Callers remove any existing alias first, as
	 * IdPMetadataSynchronizer does.
	 */
	public void addCertificateToTrustStore(String trustStoreFileName, String storePassword, String alias)	    	
	            throws Exception
	{		
	    KeyStore keystore = KeyStore.getInstance("PKCS12");
	    
	    File keystoreFile = new File(trustStoreFileName);
	    FileInputStream in = new FileInputStream(keystoreFile);
	    try
	    {
	        keystore.load(in, storePassword.toCharArray());
	    }
	    finally
	    {
	        in.close();
	    }
	    
	    InputStream certIn = new ByteArrayInputStream(certificate);
	    CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    Certificate c = cf.generateCertificate(certIn);
	    java.security.cert.X509Certificate x509cert = (java.security.cert.X509Certificate)c;

	    keystore.setCertificateEntry(alias, x509cert);	    
	    
	    FileOutputStream out = new FileOutputStream(keystoreFile);
	    keystore.store(out, storePassword.toCharArray());
	    out.close();
	}

	/**
	 * Opens the store only to test for the alias; nothing is written back.
	 */
	public boolean isCertificateExistsInTrustStore(String trustStoreFileName, String storePassword, String alias)	    	
	            throws Exception
	{	   
	    KeyStore keystore = KeyStore.getInstance("PKCS12");
	    
	    File keystoreFile = new File(trustStoreFileName);
	    FileInputStream in = new FileInputStream(keystoreFile);
	    try
	    {
	        keystore.load(in, storePassword.toCharArray());
	    }
	    finally
	    {
	        in.close();
	    }
	    
	    return keystore.containsAlias(alias);
	}

	/**
	 * Removes the alias entry, then rewrites the whole store file with the same password.
	 */
	public void deleteCertificateFromTrustStore(String trustStoreFileName, String storePassword, String alias)	    	
	            throws Exception
	{		    	
	    KeyStore keystore = KeyStore.getInstance("PKCS12");
	    
	    File keystoreFile = new File(trustStoreFileName);
	    FileInputStream in = new FileInputStream(keystoreFile);
	    try
	    {
	        keystore.load(in, storePassword.toCharArray());
	    }
	    finally
	    {
	        in.close();
	    }
	    
	    keystore.deleteEntry(alias);		    
	    
	    FileOutputStream out = new FileOutputStream(keystoreFile);
	    keystore.store(out, storePassword.toCharArray());
	    out.close();
	}

	public String getEntityID()
        {
            return entityID;
        }

    
        public String getBinding()
        {
            return binding;
        }

    
        public String getLocation()
        {
            return location;
        }

        public String getNameIDFormat()
        {
            return nameIDFormat;
        }
    
    
        public byte[] getCertificate()
        {
            return certificate;
        }
    
    
        public String getSigAlgName()
        {
            return sigAlgName;
        }
    
    
        public Date getNotAfter()
        {
            return notAfter;
        }
    
    
        public Date getNotBefore()
        {
            return notBefore;
        }
	    
	public Principal getSubjectDN()
        {
            return subjectDN;
        }
    
    
        public Principal getIssuerDN()
        {
            return issuerDN;
        }

        /**
         * Returns the live list rather than a copy; an empty list means load recorded no problems.
         */
        public ArrayList<Message> getErrors()
        {
            return errors;
        }
	
}
