/*
 * Supplies the admin user and password from ./properties/soap.client.props, which is resolved
 * against the working directory and reread on every call. The static methods delegate to one
 * WebSphere-based implementation. That implementation reflectively looks up
 * com.ibm.websphere.crypto.PasswordUtil.decode and applies it to passwords that carry a braced
 * prefix.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public abstract class PasswordService {

    /**
     * Built when the class is initialized; if the decoder class or method is missing, the
     * constructor's RMRuntimeException surfaces as an ExceptionInInitializerError on first use of
     * PasswordService.
     */
    private final static PasswordService service = new WebSpherePasswordEncoderPasswordService();

    public static String getAdminUser() {
        return getInstance().getAdminUserImpl();
    }

    public static String getAdminPassword() {
        return getInstance().getAdminPasswordImpl();
    }


	private static PasswordService getInstance() {
        return service;
    }


    protected abstract String getAdminUserImpl();
    protected abstract String getAdminPasswordImpl();


    private static class WebSpherePasswordEncoderPasswordService extends PasswordService {

        private final static String DECODER_CLASS_NAME = "com.ibm.websphere.crypto.PasswordUtil";
        private final Method decoderMethod;

        public WebSpherePasswordEncoderPasswordService() {
            try {
                Class<?> clazz = Class.forName(DECODER_CLASS_NAME);
                decoderMethod = clazz.getMethod("decode", String.class);
            }
            catch (Exception e) {
                throw new RMRuntimeException("Error looking up password decoder method", e);
            }
        }


        @Override
        public String getAdminUserImpl() {
        	return getProperties().getProperty("com.ibm.SOAP.loginUserid");
        }

        @Override
        public String getAdminPasswordImpl() {
        	
        	Properties soapClientProps = getProperties();
        	
			// A missing key gives null, which skips decoding and is returned as is.
			String loginPassword = soapClientProps.getProperty("com.ibm.SOAP.loginPassword");
        	
        	// encoded passwords start with an algorithm prefix such as {xor}
        	if((loginPassword!=null) && ((loginPassword.matches("\\{[^\\{]+}.*"))))
        	{
        		// The pattern needs "{", at least one character other than "{", then "}":
        		// "{abc}rest" is decoded, while "{}rest" or "plain" is returned unchanged.
        		loginPassword = decode(loginPassword);
        	}
        	
        	return loginPassword;
        }
        
        private static Properties getProperties() {
        	
        	Properties soapClientProps = new Properties();
        	        	
        	InputStream in = null;
        	try
        	{
        		in = new FileInputStream(new File("./properties/soap.client.props"));
        		soapClientProps.load(in);
        	}
        	catch(IOException e)
        	{
        		throw new RMRuntimeException("Error loading soap.client.props", e);
        	}
        	finally
        	{
        		if(in!=null)
        		{
        			try
        			{
        				in.close();
        			}
        			catch(IOException ex)
        			{
        				// intentionally ignored
        			}
        		}
        	}
        	
        	return soapClientProps;
        }


        public String decode(String encoded) {
            try {
                // The null target means decode is called as a static method; any failure,
                // including an exception thrown by decode itself, is wrapped in
                // RMRuntimeException.
                return (String)decoderMethod.invoke(null, encoded);
            }
            catch (Exception e) {
                throw new RMRuntimeException("Error while decoding password", e);
            }
        }

    }

}
