/*
 * Describes one suite application: its code, display message, whether it grants groups or roles to
 * users and its extra attributes, plus static helpers that map a code to a display name or web
 * URL. Subclasses pass these values to the protected constructor and implement
 * createDataSourceObjects. Those that make hasDataSources return true let getOrCreateDataSource
 * find or build a data source named after the code and owned by an account.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Arrays;
import java.util.List;

/**
 * An abstract class defining a suite application.
 */
public abstract class SuiteApplicationDefinition implements Comparable<SuiteApplicationDefinition> {
    
    private String _name;
    private Message _displayName;
    private boolean _grantsGroupsToUsers;
    private boolean _grantsRolesToUsers;
    private Attribute[] _suiteApplicationAttributes;
    
    /**
     * SuiteApplicationsProperty walks this list, so installed applications come out in this order,
     * whatever order the system property uses. VSM is absent, so that property can never install
     * it.
     */
    public static final List<String> SUITE_APP_NAMES = Arrays.asList(SupplierLifecycleManagement.NAME, 
                                                                     "ESP",
                                                                     "ECM",
                                                                     "Spend",
                                                                     "PGM");
    
    public static final List<String> SUPPLIER_APP_NAMES = Arrays.asList(SupplierLifecycleManagement.NAME, 
                                                                        "ESP",
                                                                        "ECM");
    
    public static final List<String> ORGANIZATION_APP_NAMES = Arrays.asList(SupplierLifecycleManagement.NAME, 
                                                                            "ESP",
                                                                            "ECM",
                                                                            "Spend");
    public static String SSM_CONTEXT_ROOT = "/suitehub";

    protected SuiteApplicationDefinition(String name, 
                                         Message displayName, 
                                         boolean grantsGroupsToUsers, 
                                         boolean grantsRolesToUsers,
                                         Attribute... suiteApplicationAttributes) {
        _name = name;
        _displayName = displayName;
        _grantsGroupsToUsers = grantsGroupsToUsers;
        _grantsRolesToUsers = grantsRolesToUsers;
        _suiteApplicationAttributes = suiteApplicationAttributes;
    }

    public String getName() {
        return _name;
    }
    
    public Message getDisplayName() {
        return _displayName;
    }
    
    /**
     * Matching is exact and case-sensitive. Null or an unknown code returns null.
     */
    public static String getDisplayNameBasedOnCode(String appCode) {
        if(SupplierLifecycleManagement.NAME.equals(appCode)) {
            return MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
        } else if("ESP".equals(appCode)) {
            return MessageVSM.SOURCING.getUnTranslatedText();
        } else if("ECM".equals(appCode)) {
            return MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
        } else if("Spend".equals(appCode)) {
            return MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
        } else if("PGM".equals(appCode)) {
            return MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
        } else if(VirtualSupplierMaster.NAME.equals(appCode)) {
            return MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
        }
        
        return null;
        
    }
    
    /**
     * Joins display names with ", " in list order. An empty list gives an empty string, and an
     * unknown code is appended as the text null, because that is how StringBuilder prints a null
     * reference.
     */
    public static String translate(List<String> orgApps){
        StringBuilder orgAppsDisplayNames = new StringBuilder();
        boolean first = true;
        for (String app: orgApps) {
            String appDisplayName = getDisplayNameBasedOnCode(app);
            if (first) {
                first = false;
            } else {
                orgAppsDisplayNames.append(", ");
            }
            orgAppsDisplayNames.append(appDisplayName);
        }
        return orgAppsDisplayNames.toString();
    }
    
    /**
     * When the base equals the SSM URL (PGM, VSM or any unrecognised code), PGM gets /pgm and
     * every other code gets /vsm. Any other base gets /sso_landing.jsp. For example, ESP yields
     * ESP_WEB_URL + "/sso_landing.jsp".
     */
    public static String getAnchorUrl(String appCode) {
        String baseUrl = getBaseUrl(appCode);
        if(GatewayProperties.SSM_WEB_URL.equals(baseUrl)) {
            if("PGM".equals(appCode)) {
                return new StringBuilder(String.valueOf(baseUrl)).append("/pgm").toString();
            }
            return new StringBuilder(String.valueOf(baseUrl)).append("/vsm").toString();
        }
        return new StringBuilder(String.valueOf(baseUrl)).append("/sso_landing.jsp").toString();
    }
    
    /**
     * Only SLM, ESP, ECM and Spend have their own URL. Every other code, including PGM, VSM and
     * null, falls back to the SSM URL.
     */
    public static String getBaseUrl(String appCode) {
        if(SupplierLifecycleManagement.NAME.equals(appCode)) {
            return GatewayProperties.SLM_WEB_URL;
        } else if("ESP".equals(appCode)) {
            return GatewayProperties.ESP_WEB_URL;
        } else if("ECM".equals(appCode)) {
            return GatewayProperties.ECM_WEB_URL;
        } else if("Spend".equals(appCode)) {
            return GatewayProperties.SPEND_WEB_URL;
        }  
        return GatewayProperties.SSM_WEB_URL;
    }
    
    public boolean grantsGroupsToUsers() {
        return _grantsGroupsToUsers;
    }
    
    public boolean grantsRolesToUsers() {
        return _grantsRolesToUsers;
    }
    
    /**
     * Returns the stored array itself, so callers share it. With no attributes the varargs array
     * is already empty; null arises only if a subclass passed null explicitly.
     */
    public Attribute[] getSuiteApplicationAttributes() {
        if(_suiteApplicationAttributes == null) {
            return new Attribute[0];
        }
        return _suiteApplicationAttributes;
    }
    
    /**
     * Returns null unless hasDataSources is true. Otherwise it matches on name equal to this code
     * and owner equal to appAccount. No match creates one, one match is returned, and more than
     * one throws, so a single data source per code and account is handed back.
     */
    public DataSource getOrCreateDataSource (ApplicationAccount appAccount) {
        DataSource ds = null;
        
        if (hasDataSources()) {
            ObjectList<com.jalvolio.model.DataSource> dataSources;
            ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.select().where(com.jalvolio.model.DataSource.NAME.isEqualTo(_name).and(com.jalvolio.model.DataSource.OWNER_ACCOUNT.isEqualTo(appAccount)));
            query.setApplyDatasetExpression(false);
            dataSources = query.execute();
            if (dataSources.isEmpty()) {
                ds = createDataSource(appAccount.getId());
            }
            else {
                if(dataSources.size() > 1) {
                    throw new RMRuntimeException("Found more than one data source named " + _name + "!");
                }
                // The query is typed on the model DataSource, so the single row is cast to the mdm
                // DataSource returned here.
                ds = (DataSource) dataSources.get(0);
            }
        }
        
        return ds;
    }

    /**
     * Creates the row, lets the subclass add its objects, then reloads it by key. A
     * NoSuchObjectException on that reload is rethrown unchecked.
     */
    private DataSource createDataSource(String aaId) {
        // create the data source
        long dsId = DataSource.createDataSource(_name, _displayName.getUnTranslatedText(), aaId, true);
        // create the data source objects
        createDataSourceObjects(dsId, aaId);

        try {
            return (DataSource) DataSource.findByKey(dsId);
        } catch (NoSuchObjectException e) {
            throw new RMRuntimeException(e);
        }
    }

    protected abstract void createDataSourceObjects(long dsId, String aaId);

    public FormControl createControl(Attribute attribute) {
        // uses default behavior
        return attribute.createDefaultControl();
    }

    /**
     * Read by getOrCreateDataSource. Subclasses returning true must build their objects in
     * createDataSourceObjects.
     */
    protected boolean hasDataSources() {
        return false;
    }
    
    /**
     * Delegates to Message.compareTo, so sorting definitions orders them by display message.
     */
    public int compareTo(SuiteApplicationDefinition that) {
        return this.getDisplayName().compareTo(that.getDisplayName());
    }
}
