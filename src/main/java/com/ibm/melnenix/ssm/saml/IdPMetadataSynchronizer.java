/*
 * Applies the newest SAML IdP metadata file on disk to the configured PKCS12 trust store when
 * SAML2 is enabled. It also shows or hides a gateway property that flags certificate update
 * errors. applyMetadataIfExists reads the enable flag from the PROPERTY table, picks the newest
 * entry under data/saml-metadata in the home directory and then the newest entry inside that, and
 * loads it through IdPMetadata. Only if no errors were recorded does it replace the signer
 * certificate under the configured alias. getTopFiles and LastModifiedFilter do the newest-first
 * selection.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedList;

public class IdPMetadataSynchronizer
{
    private static final Logger s_log = Logger.getLogger(IdPMetadataSynchronizer.class.getName());

    public void applyMetadataIfExists()
    {
        // With SAML2 off no certificate update is expected, so the error flag is hidden.
        if(!isSAML2Enabled())
        {
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
            return;
        }
        
        File rootDir = new File(FileManager.getJalvolioHome(), new StringBuilder("data").append(File.separator).append("saml-metadata").toString());
        File[] dirs = getTopFiles(rootDir.getAbsolutePath(), 1);
        // dirs has length 1. Element 0 stays null when the root is missing or empty, because
        // listFiles then hands no entries to the filter.
        if(dirs[0] == null)
        {
            s_log.debug("No SAML IdP metdata directory found.");
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
            return;
        }

        File[] metadataFile = getTopFiles(dirs[0].getAbsolutePath(), 1);
        if(metadataFile[0] != null)
        {
            s_log.info(new StringBuilder("Found SAML IdP metdata found at ").append(metadataFile[0].getAbsolutePath()).toString());
            s_log.info("Updating Signer certificate to the WAS ...");
            
            String alias = GatewayProperties.SSM_SAML_SIGNER_CERT_ALIAS;
    	    String storePassword = GatewayProperties.SSM_SAML_TRUSTSTORE_PASSWORD;
    	    String trustStoreFileName = GatewayProperties.SSM_SAML_TRUSTSTORE_PATH;
    	    
    	    IdPMetadata metadata = new IdPMetadata();
    	    metadata.load(metadataFile[0].getAbsolutePath());
    	    
    	    ArrayList<Message> errors = metadata.getErrors();
    	    // Any error from load, such as an expired certificate or an unsupported name ID
    	    // format, blocks the trust store update and shows the error flag.
    	    if(errors.size() == 0)
    	    {
    	        try
    	        {
    	            // Any old entry under the alias is deleted first so the add writes into a free
    	            // alias. Each call reopens and rewrites the store file.
    	            if(metadata.isCertificateExistsInTrustStore(trustStoreFileName, storePassword, alias))
                            metadata.deleteCertificateFromTrustStore(trustStoreFileName, storePassword, alias);
    	        
    	            metadata.addCertificateToTrustStore(trustStoreFileName, storePassword, alias);
    	        }
    	        catch (Exception e)
    	        {
    	            s_log.error(e);
    	            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
    	            return;
    	        }
    	        // The flag is hidden only after every trust store call has succeeded.
    	        GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
    	    }
            else
            {
                 GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
                
            }
            
        } 
        else 
        {
            s_log.debug("No SAML IdP metdata file found.");
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
        }        
    }
    
    private boolean isSAML2Enabled()
    {
    	boolean isEnabled = false;
        // Enabled only when the first row's value equals "true" ignoring case. No rows, or a null
        // value, leave it false.
        String samlEnableSql = "SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = 'LOTS.auth.ENABLE_SAML2' ";
        ResultSet result = JDBCUtil.executeQuery(samlEnableSql);
        if (result.getRowCount() > 0) 
        {
            String currentValue = result.getRow(0).getString(0);
            if(currentValue != null && "true".equalsIgnoreCase(currentValue))
            {
        	isEnabled = true;
            }
        }
        return isEnabled;
    }
    
    /**
     * Returns an array of length top with the newest entries first, and unused slots stay null.
     * For example, top 3 with two entries gives the newest, then the older one, then null.
     */
    public File[] getTopFiles(String rootDir, int top) 
    {
        File dir = new File(rootDir);
        LastModifiedFilter filter = new LastModifiedFilter(top);
        // The filter collects the newest entries while listing; the listing result itself is not used
        dir.listFiles(filter);
        File[] topFiles = new File[top];
        return filter.latestModifieFiles.toArray(topFiles);
    }

    private class LastModifiedFilter implements FileFilter 
    {
        final LinkedList<File> latestModifieFiles;
        private final int maxLimit;

        public LastModifiedFilter(int n) 
        {
            this.maxLimit = n;
            latestModifieFiles = new LinkedList<File>();
        }

        // Keeps the most recently modified files, newest first; never accepts a file
        public boolean accept(File newF) 
        {
            long newT = newF.lastModified();
            if (latestModifieFiles.size() == 0) 
            {
                latestModifieFiles.add(newF);
            } 
            else 
            {
                // With maxLimit 1 and the list holding A modified at 100, B modified at 200 stops
                // the scan at i 0, is inserted first, and A is removed. C modified at 50 ends the
                // scan at i 1, which is not below maxLimit, so C is ignored. On equal times the
                // scan moves past, so the file listed first keeps its place.
                int limit = (latestModifieFiles.size() < maxLimit) ? latestModifieFiles.size() : maxLimit;
                int i = 0;
                for (; i < limit && newT <= latestModifieFiles.get(i).lastModified(); i++);
                if (i < maxLimit) 
                {
                    latestModifieFiles.add(i, newF);
                    if (latestModifieFiles.size() > maxLimit) 
                    {
                        latestModifieFiles.removeLast();
                    }
                }
            }
            return false;
        }
    }
    
}
