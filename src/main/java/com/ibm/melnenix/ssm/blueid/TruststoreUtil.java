/*
 * Manages a PKCS12 truststore file through one shared instance returned by getInstance; the file's
 * path and password come from gateway properties. The file-based add path parses an X.509
 * certificate and rejects it unless it is within its validity window and signed with SHA1withRSA
 * or SHA256withRSA. It then removes any entry under the alias and writes the new trusted entry.
 * Each operation loads the whole store from disk, and each change writes the whole store back, so
 * every call sees the previous call's result and the store file must already exist.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

public class TruststoreUtil
{

	/**
	 * These values are copied once, when the single instance is built at class load.
	 */
	String storePassword = GatewayProperties.SSM_SAML_TRUSTSTORE_PASSWORD;
	String trustStoreFileName = GatewayProperties.SSM_SAML_TRUSTSTORE_PATH;
	private static final String SHA1WITH_RSA = "SHA1withRSA";
	private static final String SHA256WITH_RSA = "SHA256withRSA";
	private static TruststoreUtil _instance = new TruststoreUtil();

	protected TruststoreUtil()
	{
	}
	
	public static TruststoreUtil getInstance()
    {
        return _instance;
    }

	public void addCertificateToTrustStore(String certFile, String alias)
			throws Exception 
	{
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate cac;
		try (FileInputStream certStream = new FileInputStream(certFile))
		{
			cac = cf.generateCertificate(certStream);
		}
		X509Certificate x509cert = (X509Certificate) cac;
		Date notAfter = x509cert.getNotAfter();
		Date notBefore = x509cert.getNotBefore();
		String sigAlgName = x509cert.getSigAlgName();
		Date now = new Date(Calendar.getInstance().getTimeInMillis());
		// The certificate passes only if notBefore is strictly before both now and notAfter, and
		// notAfter is strictly after now. For example, one valid from yesterday until tomorrow
		// passes, while one that expired an hour ago fails the last test.
		if(!notBefore.before(now) || !notBefore.before(notAfter) || !notAfter.after(now))
		{	
			throw new RMException(MessageVSM.SAML2_CERTIFICATE_IS_EXPIRED_OR_INVALID.args(notBefore.toString(),notAfter.toString()));
		}
		// The name must equal one of the two constants exactly, so SHA384withRSA is rejected.
		if(!SHA1WITH_RSA.equals(sigAlgName) && !SHA256WITH_RSA.equals(sigAlgName))
        {
            throw new RMException(MessageVSM.SAML2_CERTIFICATE_ALGORITHM_NAME_NOT_VALID.args(sigAlgName));
        }
		// Deleting first replaces any existing entry under this alias, including a key entry, on
		// which setCertificateEntry would throw.
		if(isCertificateExistsInTrustStore(alias))
		{
			deleteCertificateFromTrustStore(alias);
		}
		addCertificateToTrustStore(x509cert, alias);
			
	}

	public void addCertificateToTrustStore(X509Certificate x509cert,
			String alias) throws Exception 
	{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		try (FileInputStream in = new FileInputStream(keystoreFile))
		{
			// The store is read fully and the input closed before the output stream opens, because
			// opening a FileOutputStream truncates the file.
			keystore.load(in, storePassword.toCharArray()); 
		}
		keystore.setCertificateEntry(alias, x509cert);
		try (FileOutputStream out = new FileOutputStream(keystoreFile))
		{
			keystore.store(out, storePassword.toCharArray());
		}
	}
	
	public void addCertificateToTrustStore(byte[] certificate,
            String alias) throws Exception 
    {
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        File keystoreFile = new File(trustStoreFileName);
        try (FileInputStream in = new FileInputStream(keystoreFile))
        {
            keystore.load(in, storePassword.toCharArray()); 
        }
        // Stores the certificate without the validity and algorithm checks that the file-path
        // overload applies.
        InputStream certIn = new ByteArrayInputStream(certificate);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate c = cf.generateCertificate(certIn);
        X509Certificate x509cert = (X509Certificate) c;
        
        keystore.setCertificateEntry(alias, x509cert);
        try (FileOutputStream out = new FileOutputStream(keystoreFile))
        {
            keystore.store(out, storePassword.toCharArray());
        }
    }
	
	public boolean isCertificateExistsInTrustStore(String alias) throws Exception 
	{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		try (FileInputStream in = new FileInputStream(keystoreFile))
		{
			keystore.load(in, storePassword.toCharArray()); 
		}
		return keystore.containsAlias(alias);
	}
	
	public void deleteCertificateFromTrustStore(String alias) throws Exception 
	{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		File keystoreFile = new File(trustStoreFileName);
		try (FileInputStream in = new FileInputStream(keystoreFile))
		{
			keystore.load(in, storePassword.toCharArray()); 
		}
		keystore.deleteEntry(alias);
		try (FileOutputStream out = new FileOutputStream(keystoreFile))
		{
            keystore.store(out, storePassword.toCharArray());
		}
	}
	public Date getCertificateExpiryDate(String certFile,String alias)throws Exception
	{
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate cac;
		try (FileInputStream certStream = new FileInputStream(certFile))
		{
			cac = cf.generateCertificate(certStream);
		}
		X509Certificate x509cert = (X509Certificate) cac;
		// Reads the expiry straight from the certificate file; the truststore is not opened.
		return x509cert.getNotAfter();
	}
	
}
