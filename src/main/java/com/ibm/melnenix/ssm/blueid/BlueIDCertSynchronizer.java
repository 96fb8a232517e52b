package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.file.FileManager;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;

/**
 * Load the IBM Blue ID signer certificate to WAS's truststore
 * 
 */
public class BlueIDCertSynchronizer {

    private static final Logger s_log = Logger.getLogger(BlueIDCertSynchronizer.class.getName());

    /**
     * Add the blueID signer certificate to the trustore
     * 
     */
    public void applyCertIfExists() {

        if (!isBlueIDEnabled()) {
            // Disable the Admin UI message
            GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
            return;
        }

        // File location:
        // data/blueid-metadata/cert/<latest directory>/<latest file>

        File rootDir = new File(FileManager.getJalvolioHome(), "data" + File.separator + "blueid-metadata" + File.separator + "cert");

        // find the topmost directory
        File[] dirs = getTopFiles(rootDir.getAbsolutePath(), 1);

        if (dirs[0] != null) {

            // find the topmost metadata file in the directory
            File[] metadataFile = getTopFiles(dirs[0].getAbsolutePath(), 1);

            if (metadataFile[0] != null) {

                s_log.info("Found blueID signer certificate found at " + metadataFile[0].getAbsolutePath());
                s_log.info("Updating Signer certificate to the WAS ...");

                String alias = getBlueIDCertAliasName();

                try {
                    // add the cert to the trustStore
                    TruststoreUtil.getInstance().addCertificateToTrustStore(metadataFile[0].getAbsolutePath(), alias);
                } catch (Exception e) {
                    s_log.error(e);
                    // Enable the Admin UI message
                    GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
                    return;
                }
                // disable admin ui message
                GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
            } else {
                s_log.debug("No blueID signer certificate found.");
                // Enable the Admin UI message
                GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
            }
        } else {
            s_log.debug("No blueId metdata directory found.");
            // Enable the Admin UI message
            GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(false);
        }
    }

    /**
     * check if blueId is enabled in this installation
     * 
     * @return true if blueId enabled, othewise false
     */
    private boolean isBlueIDEnabled() {
        String blueIdEnableSql = "SELECT CURRENT_VALUE FROM PROPERTY " + "WHERE PROP_NAME = 'LOTS.auth.ENABLE_BLUEID' ";

        ResultSet result = JDBCUtil.executeQuery(blueIdEnableSql);

        if (result.getRowCount() > 0) {
            String currentValue = result.getRow(0).getString(0);
            if (currentValue != null && "true".equalsIgnoreCase(currentValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get blueId signer certificate alias name
     * 
     * @return the blueId signer certificate alias name
     */
    private String getBlueIDCertAliasName() {
        String sql = "SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = 'LOTS.auth.BLUEID_CERT_ALIAS_NAME' ";

        ResultSet result = JDBCUtil.executeQuery(sql);

        if (result.getRowCount() > 0) {
            return result.getRow(0).getString(0);
        }
        return null;
    }

    /**
     * Finds the top n modified files in the directory <code>rootDir</code>
     * 
     * @param rootDir
     *            - the root directory
     * @param top
     *            - the top n files represents the files with the latest last
     *            modified date
     * 
     * @return topmost files: by default it will return the last modified
     *         directory
     */
    public File[] getTopFiles(String rootDir, int top) {

        File dir = new File(rootDir);

        LastModifiedFilter filter = new LastModifiedFilter(top);

        // the filter collects the files itself
        dir.listFiles(filter);

        File[] topFiles = new File[top];
        return filter.latestModifieFiles.toArray(topFiles);
    }

    /**
     * A File Filter which identifies the N modified files
     * 
     */
    private class LastModifiedFilter implements FileFilter {

        final LinkedList<File> latestModifieFiles;
        private final int maxLimit;

        /**
         * Constructor
         * 
         * @param n
         *            - the length of the list to hold the files
         */
        public LastModifiedFilter(int n) {
            maxLimit = n;
            latestModifieFiles = new LinkedList<File>();
        }

        @Override
        public boolean accept(File newF) {
            long newT = newF.lastModified();
            // if the internal list is empty add the file
            if (latestModifieFiles.size() == 0) {

                latestModifieFiles.add(newF);
            } else {

                // the min(current size, max)
                int limit = latestModifieFiles.size() < maxLimit ? latestModifieFiles.size() : maxLimit;

                int i;
                for (i = 0; i < limit; i++) {
                    if (newT > latestModifieFiles.get(i).lastModified()) {
                        // the new file is later than the item in the current
                        // index
                        // the new file will be placed in that index
                        break;
                    }
                }
                // if the new file is inserted in an index < MAX
                // insert it
                if (i < maxLimit) {
                    latestModifieFiles.add(i, newF);
                    // resize the list i.e remove the last
                    // element if N+1
                    if (latestModifieFiles.size() > maxLimit) {
                        latestModifieFiles.removeLast();
                    }
                }
            }
            // return false: the files are collected in the list, not by
            // listFiles
            return false;
        }
    }
}
