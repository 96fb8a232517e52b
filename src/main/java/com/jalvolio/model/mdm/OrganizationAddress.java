package com.jalvolio.model.mdm;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * This is a concrete business object within the JalvoLio OR framework.
 * 
 */
public class OrganizationAddress extends Persistent
{
/**
     * Address type values
     */
    /**
     * Legal Address
     */
    public static final String TYPE_LEGAL = "legal";
    /**
     * Post Office Box
     */
    public static final String TYPE_POBOX = "pobox";
    
    /**
     * Transient keeps the flag out of serialized state, and volatile makes a change on one thread
     * visible to others. It defaults to false, so an insert does not sync the organization unless
     * a caller turns this on. Updates and deletes sync regardless of the flag.
     */
    transient private volatile boolean _enableAutoSyncOrg = false;
    
// class constants
    public static final BusinessObjectDefinition<OrganizationAddress> DEFINITION
            = (BusinessObjectDefinition<OrganizationAddress>)
                    MetadataManager.getInstance().getType(
                            "com.jalvolio.model.mdm.OrganizationAddress");

	/**
	 * ATTRIBUTES backs the static navigation methods country(), createdBy(), ownerAccount(),
	 * region(), state() and organization().
	 */
	private static final OrganizationAddressAttributes ATTRIBUTES =
	        new OrganizationAddressAttributes();

    /**
     * These constants read DEFINITION during class initialisation, so they must stay declared
     * after it. The same rule holds for ORGANIZATION, DATA_SOURCE_APP_ID and EXTERNAL_ID further
     * down.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CITY = DEFINITION.getAttribute("city");
    public static final Attribute COUNTRY =
            DEFINITION.getAttribute("country");
    public static final Attribute CREATED_BY =
            DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE =
            DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE =
            DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT =
            DEFINITION.getAttribute("ownerAccount");
    public static final Attribute POSTAL_CODE =
            DEFINITION.getAttribute("postalCode");
    public static final Attribute RECORD_STATE =
            DEFINITION.getAttribute("recordState");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute STATE = DEFINITION.getAttribute("state");
    public static final Attribute STREET1 = DEFINITION.getAttribute("street1");
    public static final Attribute STREET2 = DEFINITION.getAttribute("street2");    
    public static final Attribute TYPE = DEFINITION.getAttribute("type");    
    public static final Attribute PRIMARY = DEFINITION.getAttribute("primary");
    
// database fields    
    private Long _id;
    
    /**
     * This constructor is only needed by the OR engine.
     * 
     */
    protected OrganizationAddress() {
    }

    /**
     * Returns the organization address assigned id.
     * 
     * @return Long
     */
    public Long getId() {        
        return( _id );
    }

    /**
     * Sets the organization address assigned id.
     * 
     * @param id Long
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the organization address assigned city.
     * 
     * @return String
     */
    public String getCity()
    {
        return((String) getValue(CITY, false));
    }

    /**
     * Sets the organization address assigned city.
     * 
     * @param city String
     */
    public void setCity(String city )
    {
        setValue(CITY, city, false);
    }
    /**
     * Returns the organization address assigned country.
     * 
     * @return Country
     */
    public Country getCountry() {
        return( (Country) getValue(COUNTRY, false) );
    }

    /**
     * Sets the organization address assigned country.
     * 
     * @param country Country
     */
    public void setCountry(Country country) {
        setValue(COUNTRY, country, false);
    }

    /**
     * Returns the organization address assigned createdBy.
     * 
     * @return ApplicationUser
     */
    public ApplicationUser getCreatedBy() {
        return( (ApplicationUser) getValue(CREATED_BY, false) );
    }

    /**
     * Sets the organization address assigned createdBy.
     * 
     * @param createdBy ApplicationUser
     */
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }    
    
    /**
     * Returns the organization address assigned creationDate.
     * 
     * @return Date
     */
    public Date getCreationDate() {        
        return( (Date) getValue(CREATION_DATE, false) );
    }

    /**
     * Sets the organization address assigned creationDate.
     * 
     * @param creationDate Date
     */
    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }    
    
    /**
     * Returns the organization address assigned modificationDate.
     * 
     * @return Date
     */
    public Date getModificationDate() {        
        return( (Date) getValue(MODIFICATION_DATE, false) );
    }

    /**
     * Sets the organization address assigned modificationDate.
     * 
     * @param modificationDate Date
     */
    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }
    
    /**
     * Returns the organization address assigned ownerAccount.
     * 
     * @return ApplicationAccount
     */
    public ApplicationAccount getOwnerAccount() {
        return( (ApplicationAccount) getValue(OWNER_ACCOUNT, false) );
    }

    /**
     * Sets the organization address assigned ownerAccount.
     * 
     * @param ownerAccount ApplicationAccount
     */
    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }
    

    /**
     * Returns the organization address assigned postalCode.
     * 
     * @return String
     */
    public String getPostalCode() {
        return( (String) getValue(POSTAL_CODE, false) );
    }

    /**
     * Sets the organization address assigned postalCode.
     * 
     * @param postalCode String
     */
    public void setPostalCode(String postalCode) {
        setValue(POSTAL_CODE, postalCode, false);
    }
    
    /**
     * Returns the organization address assigned recordState.
     * 
     * @return Integer
     */
    public Integer getRecordState() {
        return( (Integer) getValue(RECORD_STATE, false) );
    }

    /**
     * Sets the organization address assigned recordState.
     * 
     * @param recordState Integer
     */
    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }
    
    /**
     * Returns the organization address assigned region.
     * 
     * @return Region
     */
    public Region getRegion() {
        return( (Region) getValue(REGION, false) );
    }

    /**
     * Sets the organization address assigned region.
     * 
     * @param region Region
     */
    public void setRegion(Region region) {
        setValue(REGION, region, false);
    }
    
    /**
     * Returns the organization address assigned state.
     * 
     * @return State
     */
    public State getState() {
        return( (State) getValue(STATE, false) );
    }

    /**
     * Sets the organization address assigned state.
     * 
     * @param state State
     */
    public void setState(State state) {
        setValue(STATE, state, false);
    }    
    
    /**
     * Returns the organization address assigned street1.
     * 
     * @return String
     */
    public String getStreet1() {
        return( (String) getValue(STREET1, false) );
    }

    /**
     * Sets the organization address assigned street1.
     * 
     * @param street1 String
     */
    public void setStreet1(String street1) {
        setValue(STREET1, street1, false);
    }
    
    /**
     * Returns the organization address assigned street2.
     * 
     * @return String
     */
    public String getStreet2() {
        return( (String) getValue(STREET2, false) );
    }

    /**
     * Sets the organization address assigned street2.
     * 
     * @param street2 String
     */
    public void setStreet2(String street2) {
        setValue(STREET2, street2, false);
    }
    
    /**
     * Returns the organization address assigned type.
     * 
     * @return String
     */
    public String getType() {
        return( (String) getValue(TYPE, false) );
    }

    /**
     * Sets the organization address assigned type.
     * 
     * @param type String
     */
    public void setType(String type) {
        setValue(TYPE, type, false);
    }
    
    /**
     * Returns the organization address assigned primary.
     * 
     * @return Boolean
     */
    public Boolean isPrimary() {
        return( (Boolean) getValue(PRIMARY, false) );
    }

    /**
     * Sets the organization address assigned primary.
     * 
     * @param primary Boolean
     */
    public void setPrimary(Boolean primary) {
        setValue(PRIMARY, primary, false);
    }

	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.mdm.attributes.CountryAttributes
	 * @return CountryAttributes
	 */
	public static CountryAttributes country() {
	    return ATTRIBUTES.country();
	}
	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.mdm.attributes.ApplicationUserAttributes
	 * @return ApplicationUserAttributes
	 */
	public static ApplicationUserAttributes createdBy() {
	    return ATTRIBUTES.createdBy();
	}
	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.attributes.ApplicationAccountAttributes
	 * @return ApplicationAccountAttributes
	 */
	public static ApplicationAccountAttributes ownerAccount() {
	    return ATTRIBUTES.ownerAccount();
	}
	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.mdm.attributes.RegionAttributes
	 * @return RegionAttributes
	 */
	public static RegionAttributes region() {
	    return ATTRIBUTES.region();
	}
	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.mdm.attributes.StateAttributes
	 * @return StateAttributes
	 */
	public static StateAttributes state() {
	    return ATTRIBUTES.state();
	}

    /**
     * Constructs a query instance for business objects of this type.
     * 
     * @see com.jalvolio.or.Persistent
     * @return ObjectQuery
     */
    public static ObjectQuery<OrganizationAddress> select()
    {
        return( new ObjectQuery<OrganizationAddress>(DEFINITION) );
    }

    /**
     * Constructs an attribute query instance for a particular attribute on
     * objects of this type.
     * 
     * @return AttributeQuery
     */
    public static AttributeQuery select(Attribute attribute) {
        return (new AttributeQuery(DEFINITION, attribute));
    }

    /**
     * Finds a single organization address using its unique identifier.
     * 
     * @param id (id) organization address assigned id.
     * @return OrganizationAddress
     * @throws NoSuchObjectException when no matching object is found by search.
     */
    public static OrganizationAddress findByKey(Long id)
            throws NoSuchObjectException {

        ObjectQuery<OrganizationAddress> request =
                new ObjectQuery<OrganizationAddress>(DEFINITION);

        // The id is the unique key here.
        Expression expression = ID.isEqualTo(id);
        // Logically deleted records are included, so a deleted address can still be loaded by id.
        request.setShowLogicalDeletes(true);
        List<OrganizationAddress> objects =
                request.where(expression).execute();

        if (objects.size() == 0) {
            // No match raises the checked NoSuchObjectException.
            throw new NoSuchObjectException(OrganizationAddress.class, "[" + id
                    + "]");
        }
        else if (objects.size() > 1) {
            // More than one match raises an unchecked exception rather than returning either
            // record.
            throw new RuntimeException(
                    "More than one " + OrganizationAddress.class.getName()
                            + " found with key [" + id + "]" + "!");
        }

        return objects.get(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#commit()
     */
    public void commit() throws PersistenceException {
        // The object is handed to the persistence service before the commit, so that the commit
        // covers it.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#equals()
     */
    public boolean equals(Object obj) {
        
        return super.equals(obj);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#hashCode()
     */
    public int hashCode() {
        
        return super.hashCode();
    }

	public static final Attribute ORGANIZATION =
	        DEFINITION.getAttribute("organization");

	/**
	 * The owning organization. delete and the sync hooks both work through it.
	 */
	public Organization getOrganization() {
		return (Organization) getValue(ORGANIZATION, false);
	}

	public void setOrganization(Organization organization) {
	    setValue(ORGANIZATION, organization, false);
	}

	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.org.attributes.OrganizationAttributes
	 * @return OrganizationAttributes
	 */
	public static OrganizationAttributes organization() {
	    return ATTRIBUTES.organization();
	}

	/*
   * Returns a display String of the organization address in the correct format
     */
    public String toDisplay() {
        // Joins the non-blank parts with ", " in this order: street1, street2, city, state, postal
        // code, country. State and country contribute their toString text.
        StringBuffer sb = new StringBuffer();
        // Street1, Street2, City, State, PostalCode, Country
        append(sb, getStreet1());
        append(sb, getStreet2());
        append(sb, getCity());
        append(sb, getState());
        append(sb, getPostalCode());
        append(sb, getCountry());

        return(sb.toString());
    }

    /**
     * Each value is trimmed first, and null or whitespace-only values are skipped. The separator
     * is written only when something is already in the buffer, so there is no leading or doubled
     * comma. For example, "  A ", null, "   ", "B" gives "A, B".
     */
    private static void append(StringBuffer sb, Object value) {
        if ((value != null) && (value.toString().trim().length() > 0)) {
            if (sb.length()>0)
              sb.append(", ");
            sb.append(value.toString().trim());
        }
    }

    
    
    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#delete(boolean)
     */
    public void delete(boolean physical) throws PersistenceException {
        // When the address belongs to an organization, it is taken out of that organization's
        // address collection before the persistent delete, so the organization no longer holds it.
        Organization org = getOrganization();
        if (org != null) {
            org.getAddresses().remove(this);
        }
        super.delete(physical);
    }
        
    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#onInsert()
     */
    protected void onInsert() throws RMException {
        // The inherited hook runs first. The organization is synced on insert only when auto-sync
        // has been enabled.
        super.onInsert();
        if (_enableAutoSyncOrg) {
            syncRecord();
        }
    }

    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#onUpdate()
     */
    protected void onUpdate() throws RMException {
        // Every update syncs the owning organization, after the inherited hook.
        super.onUpdate();
        syncRecord();
    }


    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#onDelete()
     */
    protected void onDelete() throws RMException {
        // Every delete syncs the owning organization, after the inherited hook.
        super.onDelete();
        syncRecord();
    }
    
    /**
     * Does nothing when no organization is set.
     */
    private void syncRecord() throws RMException {
        Organization org = getOrganization();
        if (org != null) {
            org.sync();
        }        
    }

    public boolean isEnableAutoSyncOrg() {
        return _enableAutoSyncOrg;
    }

    /**
     * Only affects inserts, so it has to be set before the insert happens.
     */
    public void setEnableAutoSyncOrg(boolean enableAutoSyncOrg) {
        _enableAutoSyncOrg = enableAutoSyncOrg;
    }    
    
    /**
    *
    * Sets the Address Primary flag.  Will set the value of the flag and commit
    * the change to the database.
    *
    * @param enable boolean
    * @exception PersistenceException
    */

    public void setAddressPrimary(boolean enable)
        throws PersistenceException {
        // Commits at once through commit(). Any other unsaved changes on this object are saved
        // together with the flag.
        setPrimary(enable);
        commit();
    }

    public static final Attribute DATA_SOURCE_APP_ID =
            DEFINITION.getAttribute("dataSourceAppId");
    public static final Attribute EXTERNAL_ID =
            DEFINITION.getAttribute("externalId");

    /**
     * (dataSourceAppId) Returns the organization address assigned data source app id.
     * 
     * @return String
     */
    public String getDataSourceAppId() {
        return((String) getValue(DATA_SOURCE_APP_ID, false));
    }

    /**
     * (dataSourceAppId) Sets the organization address assigned data source app id.
     * 
     * @param dataSourceAppId String
     */
    public void setDataSourceAppId(String dataSourceAppId) {
        setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
    }

    /**
     * (externalId) Returns the organization address assigned external id.
     * 
     * @return String
     */
    public String getExternalId() {
        return((String) getValue(EXTERNAL_ID, false));
    }

    /**
     * (externalId) Sets the organization address assigned external id.
     * 
     * @param externalId String
     */
    public void setExternalId(String externalId) {
        setValue(EXTERNAL_ID, externalId, false);
    }
}
