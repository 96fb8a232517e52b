/*
 * Resolves the domain object that a data sync or sync audit record points at, using the record's
 * entity type string and entity id string. Type strings are matched against the canonical names of
 * the sync DTO classes held in the ENTITY_ constants, and each type has its own id format and
 * lookup. Table rows, single records and the export in DsfBaseTable all funnel into the private
 * getEntity(String, String). That method logs a warning and returns null when nothing is found,
 * and unwraps Hibernate proxies otherwise. One shared instance is served by getInstance.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.PGMLinkingDTO;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.table.BaseTable;

import org.hibernate.proxy.HibernateProxy;

public class DataSourceSyncHelper
{
    private static final Logger s_log = Logger.getLogger(DataSourceSyncHelper.class.getName());

    /**
     * Each ENTITY_ constant must equal, character for character, the ENTITY_TYPE stored on the
     * records; renaming or moving a DTO class changes the constant and stops matching rows from
     * resolving.
     */
    public static final String ENTITY_REGION = getEntityTypeName(RegionDTO.class);

    public static final String ENTITY_CATEGORY = getEntityTypeName(CategoryDTO.class);

    public static final String ENTITY_COUNTRY = getEntityTypeName(CountryDTO.class);

    public static final String ENTITY_USER = getEntityTypeName(UserDTO.class);

    public static final String ENTITY_ORGANIZATION = getEntityTypeName(OrganizationDTO.class);

    public static final String ENTITY_STATE = getEntityTypeName(StateDTO.class);

    public static final String ENTITY_SUPPLIER_ORG = getEntityTypeName(SupplierOrganizationDTO.class);

    public static final String ENTITY_USER_GROUP = getEntityTypeName(UserGroupDTO.class);

    public static final String ENTITY_PGM_LINK_DTO = getEntityTypeName(PGMLinkingDTO.class);

    /**
     * Created eagerly when the class loads; the constructor is protected, so callers here go
     * through this shared instance.
     */
    private static DataSourceSyncHelper s_instance = new DataSourceSyncHelper();

    /**
     * Constructor
     */
    protected DataSourceSyncHelper()
    {
        // no-op
    }

    /**
     * Gets the single-instance of DataSourceSyncHelper.
     * 
     * @return single-instance of DataSourceSyncHelper
     */
    public static DataSourceSyncHelper getInstance()
    {
        return s_instance;
    }

    /**
     * Gets the Persistent Object referenced by table row.
     * 
     * @param table
     * @param row
     * @return the Persistent Object
     * @throws Exception 
     */
    public Persistent getEntity(BaseTable table, int row) throws Exception
    {
        // Check if object is DataSyncRecord
        Persistent syncRecord = table.getObject(row);
        // A null row object fails both instanceof checks and also ends with null.
        if (syncRecord instanceof DataSyncRecord)
            return this.getEntity((DataSyncRecord) syncRecord);

        // Check if object is DataSyncAuditRecord
        if (syncRecord instanceof DataSyncAuditRecord)
            return this.getEntity((DataSyncAuditRecord) syncRecord);

        // Based on current implementation, we should never get here
        return null;
    }

    /**
     * For example, RegionDTO gives "com.melnenix.vsm.sync.dto.RegionDTO".
     */
    private static String getEntityTypeName(Class<?> clazz)
    {
        // The canonical name is used, so a nested DTO class would read with a dot where getName
        // gives a dollar sign.
        return clazz.getCanonicalName();
    }

    /**
     * Gets the Persistent Object referenced by DataSyncAuditRecord.
     * 
     * @param syncRecord
     * @return
     * @throws NoSuchObjectException
     */
    public Persistent getEntity(DataSyncAuditRecord syncRecord) throws NoSuchObjectException
    {
        // Both record types read the same two fields and share the string-based lookup, so they
        // resolve identically.
        String objectId = syncRecord.getENTITY_ID();
        String objectType = syncRecord.getENTITY_TYPE();
        return getEntity(objectId, objectType);
    }

    /**
     * Gets the Persistent Object referenced by DataSyncRecord.
     * 
     * @param syncRecord
     * @return
     * @throws NoSuchObjectException
     */
    public Persistent getEntity(DataSyncRecord syncRecord) throws NoSuchObjectException
    {
        String objectId = syncRecord.getENTITY_ID();
        String objectType = syncRecord.getENTITY_TYPE();
        return getEntity(objectId, objectType);
    }

    /**
     * Gets the persistent object based on the object id and object type.
     * 
     * @param objectId
     * @param objectType
     * @return
     * @throws NoSuchObjectException
     */
    @SuppressWarnings("deprecation")
    private Persistent getEntity(String objectId, String objectType) throws NoSuchObjectException
    {
        Persistent pObject = null;

        // The type chain is tested in order and the first match wins; a type matching no constant
        // leaves pObject null, which ends in the warning below.
        if (ENTITY_USER.equals(objectType))
        {
            pObject = ApplicationUser.findByKey(objectId);
        }
        else if (ENTITY_CATEGORY.equals(objectType))
        {
            // Numeric ids go through Long.parseLong, so a non-numeric id throws
            // NumberFormatException, which is unchecked and reaches the caller instead of the
            // warning.
            pObject = Category.findByKey(Long.parseLong(objectId));
        }
        else if (ENTITY_COUNTRY.equals(objectType))
        {
            pObject = Country.findByKey(objectId);
        }
        else if (ENTITY_ORGANIZATION.equals(objectType))
        {
            // Organization ids may carry extra pipe-separated parts and only the first is used, so
            // "42|x" looks up organization 42; the pipe is escaped because split takes a regex.
            String[] args = objectId.split("\\|");
            String orgId = args[0];

            pObject = Organization.findByKey(Long.parseLong(orgId));
        }
        else if (ENTITY_REGION.equals(objectType))
        {
            pObject = Region.findByKey(Long.parseLong(objectId));
        }
        else if (ENTITY_STATE.equals(objectType))
        {
            pObject = State.findByKey(Long.parseLong(objectId));
        }
        else if (ENTITY_SUPPLIER_ORG.equals(objectType))
        {
            pObject = Supplier.findByKey(Long.parseLong(objectId));
        }
        else if (ENTITY_USER_GROUP.equals(objectType))
        {
            String[] args = objectId.split("\\|");
            String groupId = args[0];

            // Unlike the organization case, the group id is trimmed first, so "7 |x" still parses
            // to 7.
            pObject = GroupManager.getInstance().getGroupById(Long.parseLong(groupId.trim()));
        }
        else if (ENTITY_PGM_LINK_DTO.equals(objectType))
        {
            // The prefix picks the object kind: "ECM_17" loads Contract 17 and "ESP_5" loads
            // SourcingEvent 5, while any other prefix leaves pObject null.
            if (objectId.startsWith("ECM_"))
            {
                String id = objectId.substring("ECM_".length());
                pObject = Contract.findByKey(Long.parseLong(id));
            }
            else if (objectId.startsWith("ESP_"))
            {
                String id = objectId.substring("ESP_".length());
                pObject = SourcingEvent.findByKey(Long.parseLong(id));
            }
        }

        // Nothing found gives null rather than an exception, so callers must check for it; a found
        // lazy proxy is swapped for its loaded implementation, giving callers the real class for
        // instanceof checks and toDisplay.
        if (pObject == null)
        {
            s_log.warn("Could not find DataSyncRecord [object type: " + objectType + " object id: " + objectId + "]");
        }
        else if (pObject instanceof HibernateProxy)
        {
            // unwrap the Hibernate proxy to the real implementation
            pObject = (Persistent) ((HibernateProxy)pObject).getHibernateLazyInitializer().getImplementation();
        }

        return pObject;
    }

}
