package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.util.IdentifierGeneratorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.system.SystemInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A region that can be linked to one country. Setting or clearing that link also updates the
 * country's back-reference and the primary region of affected suppliers.
 */
public class Region extends com.jalvolio.model.Region implements com.jalvolio.model.Hierarchy {

	/**
	 * Region type values
	 */
	public static final String REGION_TYPE_COUNTRY = "country";
	public static final String REGION_TYPE_REGION = "region";
	
    /**
    * Record state constants for RECORD_STATE
    */
    public static final Integer RECORD_STATE_DELETED = 1;
    public static final Integer RECORD_STATE_DISCONTINUED = 2;

	/**
	 * Default generated constructor; forces use of inherited constructor.
	 */
	protected Region() {
		super();
	}

    
    /**
     * Attribute collections used for building attribute based criteria.
     */
	private static final RegionAttributes ATTRIBUTES = new RegionAttributes();

	/**
	 * Map for One to Many Relationship with SupplierRegion
	 */
	public static final Attribute SUPPLIER_REGIONS = DEFINITION.getAttribute("supplierRegions");

	/**
	 * Returns the number of SupplierRegions in supplierRegions.
	 * 
	 * @return int The number of SupplierRegions in supplierRegions.
	 */
	public int getSupplierRegionCount() {
		return getSupplierRegions().size();
	}

	/**
	 * Adds the specified input parameter SupplierRegion to set of SupplierRegions.
	 * 
	 * @param supplierRegion
	 *            The object to add to the set of SupplierRegions.
	 */
	public void addSupplierRegion(SupplierRegion supplierRegion) {
		supplierRegion.setRegion(this);
		if (!getSupplierRegions().contains(supplierRegion))
			getSupplierRegions().add(supplierRegion);
	}

	/**
	 * Removes the specified input parameter SupplierRegion from the set of SupplierRegions.
	 * 
	 * @param supplierRegion
	 *            The object to remove from the set of SupplierRegions.
	 */
	public void removeSupplierRegion(SupplierRegion supplierRegion) {
		getSupplierRegions().remove(supplierRegion);
	}

	/**
	 * Removes all of the SupplierRegions from the set of SupplierRegions.
	 */
	public void removeAllSupplierRegions() {
		getSupplierRegions().clear();
	}

	/**
	 * Returns the value of supplierRegions.
	 * 
	 * @return Set The SupplierRegions's in supplierRegions.
	 */
	public Set<SupplierRegion> getSupplierRegions() {
		return (Set) getValue(SUPPLIER_REGIONS, false);
	}

	/**
	 * Sets the value of supplierRegions.
	 */
	protected void setSupplierRegions(Set<SupplierRegion> supplierRegions) {
		setValue(SUPPLIER_REGIONS, supplierRegions, false);
	}

	/**
	 * Returns a collection of attributes for SupplierRegions. This collection of attribute object is used for building
	 * attribute based criteria.
	 * 
	 * @return SupplierRegionAttributes The collection of SupplierRegion attributes.
	 */
	public static SupplierRegionAttributes supplierRegions() {
		return ATTRIBUTES.supplierRegions();
	}



	/**
	 * Generates a new VSM id for this region before it is inserted, then runs the shared insert/update handling.
	 * 
	 * @throws RMException
	 *             If an error occurs.
	 * @see com.jalvolio.or.Persistent#onInsert()
	 */
	@Override
	protected void onInsert() throws RMException {
		// The VSM id is set before the base insert processing runs, so that processing already
		// sees it. A new id is generated on every insert, from the generator registered under the
		// name "Region".
		setVsmId(IdentifierGeneratorManager.getIdentifierGenerator(Region.class.getSimpleName()).generate());
		// The base insert runs before the shared handling, which needs getId() for the sync call.
		super.onInsert();
		onInsertAndUpdate();
	}

	/**
	 * Shared by insert and update. It re-commits the linked country each time so that the
	 * country's region reference is stored. The VSM sync is skipped until the system is
	 * initialized. Once initialized, a sync failure is rethrown as RMException, which fails the
	 * insert or update.
	 */
	private void onInsertAndUpdate() throws RMException {
		// Keep the linked country pointing back to this region
		if (getCountry() != null) {
			getCountry().setRegion(this);
			getCountry().commit();
		}

		// MDM to VSM direct integration
		if (SystemInitializer.isInitialized()) {
			try {
				// getId() is dereferenced here, so the id must be assigned by the time this runs.
				// It always runs after the base onInsert or onUpdate.
				VSMDataSyncHelper.getInstance().getRegionSyncService().sync(getId().toString());
			} catch (SynchronizationException e) {
				e.printStackTrace();
				throw new RMException(e);
			}
		}
	}

	/**
	 * Runs the shared insert/update handling after the default update processing.
	 * 
	 * @throws RMException
	 *             If an error occurs.
	 * @see com.jalvolio.or.Persistent#onUpdate()
	 */
	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		onInsertAndUpdate();
	}

	public static final Attribute REGION_TYPE = DEFINITION.getAttribute("regionType");
	public String getRegionType() {
		return (String) getValue(REGION_TYPE, false);
	}

	public void setRegionType(String regionType) {
		// Only a change from "country" to "region" detaches the country. A null on either side, or
		// any other change, only stores the new value.
		String currentRegionType = getRegionType();

		if (currentRegionType != null && regionType != null)
		{
			if (currentRegionType.equals(REGION_TYPE_COUNTRY) && (regionType.equals(REGION_TYPE_REGION)))
			{
				Country country = getCountry();
				// Passing null as the new country means only the detach branch of
				// resetCountryReference runs.
				resetCountryReference(country, null);
			}
		}

		setValue(REGION_TYPE, regionType, false);
	}

	/**
	 * Associates the region to the specified country or sets it to null. Also updates the region reference on the
	 * country and/or the primary region refererence on suppliers impacted by this change.
	 * 
	 * @param currentCountry
	 *            the region's current country (before this re-assignment)
	 * @param country
	 *            the country to be assigned to the region or null to clear any references
	 */
	private void resetCountryReference(com.jalvolio.model.Country currentCountry, com.jalvolio.model.Country country) {
		// if they are the same, do nothing
		if (!(currentCountry == country)) {

			// if the current country is not null, disassociate the country by setting its region to null
			if (currentCountry != null) {
				// The check above compares references, not equals(). Two different instances of
				// the same country still go through the detach and attach steps.
				setValue(Region.COUNTRY, null, false);

				// Order of the detach: clear this region's country, then the country's region,
				// then every supplier whose primary region is this region.
				currentCountry.setRegion(null);

				// suppliers using this region as their primary region lose that reference
				ObjectList<Supplier> supplierList = Supplier.select()
						.where(Supplier.primaryRegion().isEqualTo(this))
						.execute();
				for (Supplier supplier : supplierList) {
					supplier.setPrimaryRegion(null);
				}
			}

			if (country != null) {
				// Attaching to a country runs after the detach, so the old country has already
				// lost its region when the new one is linked.
				setValue(Region.COUNTRY, country, false);

				// suppliers of the country's previous region move to this region
				Region oldRegion = (Region) country.getRegion();

				country.setRegion(this);

				// When the country had no region before, no supplier is moved.
				if (oldRegion != null) {
					ObjectList<Supplier> supplierList = Supplier.select()
							.where(Supplier.primaryRegion().isEqualTo(oldRegion))
							.execute();
					for (Supplier supplier : supplierList) {
						supplier.setPrimaryRegion(this);
					}
				}
			}
		}
	}

	/**
	 * Map for Many to One Relationship with Country
	 */
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");

	/**
	 * Get an country
	 * 
	 * @return Country
	 */
	public Country getCountry() {
		return (Country) getValue(COUNTRY, false);
	}

	/**
	 * Set an country
	 * 
	 * @param country
	 *            The country to set.
	 */
	public void setCountry(com.jalvolio.model.Country country) {
		// Every country change goes through resetCountryReference, so back-references and supplier
		// primary regions follow the change. Setting the same country instance again does nothing.
		Country currentCountry = getCountry();
		resetCountryReference(currentCountry, country);
	}

	/**
	 * Returns a collection of attributes for Country. This collection of attribute object is used for building
	 * attribute based criteria.
	 * 
	 * @return CountryAttributes The collection of Country attributes.
	 */

	public static CountryAttributes country() {
		return ATTRIBUTES.country();
	}
	
	
	
	public static final Attribute DESCRIPTION_LANG1 = DEFINITION.getAttribute("descriptionLang1");

	/**
	 * Returns the value of descriptionLang1.
	 * 
	 * @return String The value of descriptionLang1.
	 */
	public String getDescriptionLang1() {
		return (String) getValue(DESCRIPTION_LANG1, false);
	}

	/**
	 * Sets the initial value of descriptionLang1.
	 */
	public void setDescriptionLang1(String descriptionLang1) {
		setValue(DESCRIPTION_LANG1, descriptionLang1, false);
	}

	public static final Attribute DESCRIPTION_LANG2 = DEFINITION.getAttribute("descriptionLang2");

	/**
	 * Returns the value of descriptionLang2.
	 * 
	 * @return String The value of descriptionLang2.
	 */
	public String getDescriptionLang2() {
		return (String) getValue(DESCRIPTION_LANG2, false);
	}

	/**
	 * Sets the initial value of descriptionLang2.
	 */
	public void setDescriptionLang2(String descriptionLang2) {
		setValue(DESCRIPTION_LANG2, descriptionLang2, false);
	}

	public static final Attribute DESCRIPTION_LANG3 = DEFINITION.getAttribute("descriptionLang3");

	/**
	 * Returns the value of descriptionLang3.
	 * 
	 * @return String The value of descriptionLang3.
	 */
	public String getDescriptionLang3() {
		return (String) getValue(DESCRIPTION_LANG3, false);
	}

	/**
	 * Sets the initial value of descriptionLang3.
	 */
	public void setDescriptionLang3(String descriptionLang3) {
		setValue(DESCRIPTION_LANG3, descriptionLang3, false);
	}

	public static final Attribute DESCRIPTION_LANG4 = DEFINITION.getAttribute("descriptionLang4");

	/**
	 * Returns the value of descriptionLang4.
	 * 
	 * @return String The value of descriptionLang4.
	 */
	public String getDescriptionLang4() {
		return (String) getValue(DESCRIPTION_LANG4, false);
	}

	/**
	 * Sets the initial value of descriptionLang4.
	 */
	public void setDescriptionLang4(String descriptionLang4) {
		setValue(DESCRIPTION_LANG4, descriptionLang4, false);
	}

	public static final Attribute NAME_LANG1 = DEFINITION.getAttribute("nameLang1");

	/**
	 * Returns the value of nameLang1.
	 * 
	 * @return String The value of nameLang1.
	 */
	public String getNameLang1() {
		return (String) getValue(NAME_LANG1, false);
	}

	/**
	 * Sets the initial value of nameLang1.
	 */
	public void setNameLang1(String nameLang1) {
		setValue(NAME_LANG1, nameLang1, false);
	}

	public static final Attribute NAME_LANG2 = DEFINITION.getAttribute("nameLang2");

	/**
	 * Returns the value of nameLang2.
	 * 
	 * @return String The value of nameLang2.
	 */
	public String getNameLang2() {
		return (String) getValue(NAME_LANG2, false);
	}

	/**
	 * Sets the initial value of nameLang2.
	 */
	public void setNameLang2(String nameLang2) {
		setValue(NAME_LANG2, nameLang2, false);
	}

	public static final Attribute NAME_LANG3 = DEFINITION.getAttribute("nameLang3");

	/**
	 * Returns the value of nameLang3.
	 * 
	 * @return String The value of nameLang3.
	 */
	public String getNameLang3() {
		return (String) getValue(NAME_LANG3, false);
	}

	/**
	 * Sets the initial value of nameLang3.
	 */
	public void setNameLang3(String nameLang3) {
		setValue(NAME_LANG3, nameLang3, false);
	}

	public static final Attribute NAME_LANG4 = DEFINITION.getAttribute("nameLang4");

	/**
	 * Returns the value of nameLang4.
	 * 
	 * @return String The value of nameLang4.
	 */
	public String getNameLang4() {
		return (String) getValue(NAME_LANG4, false);
	}

	/**
	 * Sets the initial value of nameLang4.
	 */
	public void setNameLang4(String nameLang4) {
		setValue(NAME_LANG4, nameLang4, false);
	}
	
	@Override
	public String toDisplay() {
        HierarchyTranslationManager transManager = HierarchyTranslationManager
                .getInstance();
        // Looks up the attribute named "name" plus the user's language suffix, and falls back to
        // the plain "name" attribute when that is null.
        String userLanguageSuffix = transManager.getUserLanguage()
                .getLanguageSuffix();
        String name = (String) getValue("name"
                        + userLanguageSuffix);
        if (name == null)
            name = (String) getValue("name");

        // With a name "Europe" and code "EU" the result is "Europe (EU)". With no name at all it
        // is just "EU".
        StringBuffer sb = new StringBuffer();
        if (name == null)
            sb.append(getCode());
        else {
            sb.append(name);
            sb.append(" (");
            sb.append(getCode());
            sb.append(")");
        }
        return sb.toString();
    }

	/**
	 * Query for the non-deleted instance of this class with the given data source and code.
	 * 
	 * @param dataSource
	 *            The data source of the region.
	 * @param code
	 *            The code of the region.
	 * @return Region The located instance.
	 * @throws NoSuchObjectException
	 *             The object cannot be located in persistent store.
	 */

	public static Region findByDataSourceAndCode(DataSource dataSource, String code)
			throws NoSuchObjectException {
		// Queries through the base Region definition and hides logically deleted rows. Zero
		// matches throws NoSuchObjectException; more than one throws RuntimeException.
		ObjectQuery<com.jalvolio.model.Region> request = new ObjectQuery<com.jalvolio.model.Region>(
        		com.jalvolio.model.Region.DEFINITION);
        Expression expression = DATA_SOURCE.isEqualTo(
                dataSource).and(CODE.isEqualTo(code));
        request.setShowLogicalDeletes(false);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Region.class, "[" +
                    dataSource + "/" + code +"]");
        } else if (objects.size() > 1) {
            throw new RuntimeException(
                "More than one com.jalvolio.model.mdm.Region found with key "
                    + "[" + dataSource + "/" + code + "]" + "!");
        } else {
            return (Region) objects.get(0);
        }
	}
	

	public String getDescription() {
		return (String) getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}

	@Override
	public String getName() {
		return (String) getValue(NAME, false);
	}

	public void setName(String name) {
		setValue(NAME, name, false);
	}
	
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	
	/**
	 * Fails with a ValidationException when another record in the counted record states matches
	 * this one's unique values. When ignoreNulls is true, unique attributes with a null value take
	 * no part.
	 */
	public void validateUniqueness(boolean ignoreNulls) throws ValidationException {
		BusinessObjectDefinition<? extends Persistent> definition = getDefinition();
		List<Message> errors = new ArrayList<Message>();
		
		// Excludes this record's own key from the count so a saved record does not match against itself
		Expression pkExclusion = null;
		// Only a saved record has key values to exclude. An unsaved record is counted against
		// every matching row.
		if (isSaved()) {
			for (Attribute keyAttribute : definition.getKeyAttributes()) {
				Expression subExpr = keyAttribute.isNotEqualTo(definition.getAttributeValue(this,keyAttribute));
				if (pkExclusion == null) {
					pkExclusion = subExpr;
				} else {
					pkExclusion = pkExclusion.and(subExpr);
				}
			}
		}
		
		AttributeQuery query;
		query = createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);
		
		String duplicateValues = "";
		boolean hasUniqueAttributes = false;
		// The loop stops after the first unique attribute that is not skipped. Only that
		// attribute's label and value appear in the error message, for example "Code = EU".
		for (Attribute attribute : definition.getUniqueAttributes()) {
			Object value = getValueForUniqueness(attribute);
			if (ignoreNulls && null == value) {
				// Null values are skipped when nulls are ignored
				continue;
			}
			
			hasUniqueAttributes = true;
			if (duplicateValues != "") {
				duplicateValues += ", ";
			}
			
			duplicateValues += attribute.getFormLabel() + " = " + value;
			break;
		}
		
		// Counts only rows whose record state is 0, discontinued (2) or -999. Deleted rows (1) are
		// never counted as duplicates.
		query = query.where(
				RECORD_STATE.isContainedIn(
			            Arrays.asList(
			            		Integer.valueOf(0),
			            		RECORD_STATE_DISCONTINUED,
			            		Integer.valueOf(-999)
			            )
			        )
			);
		// Logical deletes must be shown, or the record-state filter above could not reach the
		// discontinued rows.
		query.setShowLogicalDeletes(true);
		
		// When every unique value was skipped as null, no count query runs and validation passes.
		if (hasUniqueAttributes) {
			Integer count = (Integer) query.execute().get(0);
			
			if (count > 0) {
				errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args(
						definition.getName().toLowerCase(),
						duplicateValues
				));
			}
		}
		
		if(!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Removes deleted regions from the search index and adds or updates all others.
	 */
	protected void createIndexBuilderJob(boolean delete) {
		// An explicit delete or a deleted record state (1 equals RECORD_STATE_DELETED) removes it.
		if(delete || getRecordState().intValue() == RECORD_STATE_DELETED.intValue()) {
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
		} else {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		}		
	}
	

}
