/*
 * Defines the persistent supplier record and the rules that act on it. Stored values live in the
 * Persistent base class; each typed getter and setter passes one of the Attribute handles, looked
 * up by name from the metadata definition, to getValue or setValue with false. Static select and
 * findByKey build queries over that same definition, and the static path methods hand out nested
 * attribute helpers for query expressions. Transient fields carry state for the current unit of
 * work: a match score, touched source records, a lazily built map of primary source records per
 * data source, contacts attached in memory, and several caller-set flags. On insert a master gets
 * a VSM id; before a writing commit a non-master record is pushed to its data source's sync
 * service; and the search-index hook adds or removes the record. The record-state codes 0, 1 and 2
 * decide activity, deletion, discontinuation and which rows count in the uniqueness check.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.system.SystemInitializer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Only _id and the transient fields below are held directly in this class; every other value is
 * read and written through the base class with an Attribute handle, so adding a field means adding
 * a handle constant as well as its accessors.
 */
public class Supplier extends Persistent {

    /**
     * Must stay the first static field: static initializers run in textual order, and every
     * Attribute constant below calls DEFINITION.getAttribute, so moving this line down would leave
     * it null when they run and fail class loading.
     */
    public static final BusinessObjectDefinition<Supplier> DEFINITION = (BusinessObjectDefinition<Supplier>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.Supplier");
    /**
     * One shared helper for the whole class; each static path method (addresses(), children(),
     * parent() and the rest) delegates to it and returns the matching nested attribute helper of
     * the related type.
     */
    private static final SupplierAttributes ATTRIBUTES = new SupplierAttributes();
    /**
     * Used by findByKey to filter on the key and by validateUniqueness to exclude the supplier
     * itself from the duplicate search.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Held as a plain field rather than through getValue; it stays null until assigned, and
     * syncRecord, getPrimarySourceRecordMap and getIdString all treat null as a supplier that has
     * not been stored.
     */
    private Long _id;

    /**
     * The string passed to each getAttribute call is the attribute name in the metadata
     * definition; the handle returned serves both the typed accessors and query expressions such
     * as RECORD_STATE.isContainedIn.
     */
    public static final Attribute ADDRESSES = DEFINITION.getAttribute("addresses");
    public static final Attribute ALIAS = DEFINITION.getAttribute("alias");
    public static final Attribute ANNUAL_SALES = DEFINITION.getAttribute("annualSales");
    public static final Attribute APPROVED = DEFINITION.getAttribute("approved");
    public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");
    public static final Attribute BUSINESS_DESCRIPTION = DEFINITION.getAttribute("businessDescription");
    public static final Attribute BUSINESS_TYPE = DEFINITION.getAttribute("businessType");
    public static final Attribute BVD_NUMBER = DEFINITION.getAttribute("bvdNumber");
    public static final Attribute CBSA = DEFINITION.getAttribute("cbsa");
    public static final Attribute CBSA_DESCRIPTION = DEFINITION.getAttribute("cbsaDescription");
    public static final Attribute CBSA_TYPE = DEFINITION.getAttribute("cbsaType");
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
    public static final Attribute CMSA = DEFINITION.getAttribute("cmsa");
    public static final Attribute CMSA_DESCRIPTION = DEFINITION.getAttribute("cmsaDescription");
    /**
     * Also the display text: toDisplay returns this value.
     */
    public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");
    public static final Attribute CONGRESSIONAL_DISTRICT = DEFINITION.getAttribute("congressionalDistrict");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    /**
     * Drives isMaster, isExternalSupplier and isFromInternalApp, and limits the uniqueness search
     * to rows of the same data source.
     */
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");
    public static final Attribute DATA_SOURCE_VISIBILITY = DEFINITION.getAttribute("dataSourceVisibility");
    public static final Attribute DATE_ESTABLISHED = DEFINITION.getAttribute("dateEstablished");
    public static final Attribute DEAD_DATE = DEFINITION.getAttribute("deadDate");
    public static final Attribute DEAD_STATUS = DEFINITION.getAttribute("deadStatus");
    public static final Attribute DUNS_NUMBER = DEFINITION.getAttribute("dunsNumber");
    /**
     * A Boolean flag, separate from DUPLICATE_OF, which holds the supplier this one duplicates,
     * and from DUPLICATES, the reverse set filled by addDuplicate.
     */
    public static final Attribute DUPLICATE = DEFINITION.getAttribute("duplicate");
    public static final Attribute DUPLICATE_OF = DEFINITION.getAttribute("duplicateOf");
    public static final Attribute DUPLICATES = DEFINITION.getAttribute("duplicates");
    public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");
    public static final Attribute EQUIFAX_NUMBER = DEFINITION.getAttribute("equifaxNumber");
    public static final Attribute EQUIFAX_RATING = DEFINITION.getAttribute("equifaxRating");
    public static final Attribute ERP_NUMBER = DEFINITION.getAttribute("erpNumber");
    public static final Attribute EXT_ID1 = DEFINITION.getAttribute("extId1");
    public static final Attribute EXT_ID2 = DEFINITION.getAttribute("extId2");
    public static final Attribute EXT_ID3 = DEFINITION.getAttribute("extId3");
    public static final Attribute EXT_ID4 = DEFINITION.getAttribute("extId4");
    public static final Attribute EXT_ID5 = DEFINITION.getAttribute("extId5");
    public static final Attribute FEDERAL_TAX_ID = DEFINITION.getAttribute("federalTaxId");
    public static final Attribute FISCAL_YEAR_END = DEFINITION.getAttribute("fiscalYearEnd");
    public static final Attribute LAST_UPDATED_SOURCE_RECORD = DEFINITION.getAttribute("lastUpdatedSourceRecord");
    public static final Attribute LEGAL_ADDRESS = DEFINITION.getAttribute("legalAddress");
    public static final Attribute LEGAL_NAME = DEFINITION.getAttribute("legalName");
    public static final Attribute LINKING_STATUS = DEFINITION.getAttribute("linkingStatus");
    public static final Attribute MASTER_COMPANY_NAME = DEFINITION.getAttribute("masterCompanyName");
    public static final Attribute MASTER_RECORD = DEFINITION.getAttribute("masterRecord");
    public static final Attribute MERGED_VSM_ID = DEFINITION.getAttribute("mergedVsmId");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
    public static final Attribute NARRATIVE_DESCRIPTION = DEFINITION.getAttribute("narrativeDescription");
    public static final Attribute NUM_EMPLOYEES = DEFINITION.getAttribute("numEmployees");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute OWNERSHIP_CITIZENSHIP = DEFINITION.getAttribute("ownershipCitizenship");
    public static final Attribute OWNERSHIP_DISABLED = DEFINITION.getAttribute("ownershipDisabled");
    public static final Attribute OWNERSHIP_ETHNICITY = DEFINITION.getAttribute("ownershipEthnicity");
    public static final Attribute OWNERSHIP_GENDER = DEFINITION.getAttribute("ownershipGender");
    public static final Attribute OWNERSHIP_VETERAN = DEFINITION.getAttribute("ownershipVeteran");
    /**
     * Its setter is defined further down with extra logic, because clearing the parent of a stored
     * supplier has to set _parentResetManuallyToNull.
     */
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute PHONE_NUMBERS = DEFINITION.getAttribute("phoneNumbers");
    public static final Attribute PMSA = DEFINITION.getAttribute("pmsa");
    public static final Attribute PMSA_DESCRIPTION = DEFINITION.getAttribute("pmsaDescription");
    public static final Attribute POBOX_ADDRESS = DEFINITION.getAttribute("poboxAddress");
    public static final Attribute PRIMARY_CONTACT = DEFINITION.getAttribute("primaryContact");
    public static final Attribute PRIMARY_FAX_NUMBER = DEFINITION.getAttribute("primaryFaxNumber");
    public static final Attribute PRIMARY_NAICS = DEFINITION.getAttribute("primaryNaics");
    public static final Attribute PRIMARY_PHONE_NUMBER = DEFINITION.getAttribute("primaryPhoneNumber");
    public static final Attribute PRIMARY_REGION = DEFINITION.getAttribute("primaryRegion");
    public static final Attribute PRIMARY_SIC = DEFINITION.getAttribute("primarySic");
    public static final Attribute PRIMARY_SOURCE = DEFINITION.getAttribute("primarySource");
    /**
     * Holds the Integer codes RECORD_STATE_ACTIVE (0), RECORD_STATE_DELETED (1) and
     * RECORD_STATE_DISCONTINUED (2); a null value is read as active by isActive.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SAP_ID = DEFINITION.getAttribute("sapId");
    public static final Attribute SCORE = DEFINITION.getAttribute("score");
    public static final Attribute SCORE_REASONS = DEFINITION.getAttribute("scoreReasons");
    /**
     * The records linked under this supplier; getSourceRecordCount and the primary-source map both
     * read this set.
     */
    public static final Attribute SOURCE_RECORDS = DEFINITION.getAttribute("sourceRecords");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute STOCK_EXCHANGE = DEFINITION.getAttribute("stockExchange");
    public static final Attribute STOCK_SYMBOL = DEFINITION.getAttribute("stockSymbol");
    public static final Attribute SUPPLIER_CATEGORIES = DEFINITION.getAttribute("supplierCategories");
    public static final Attribute SUPPLIER_REGIONS = DEFINITION.getAttribute("supplierRegions");
    public static final Attribute SUPPLIER_REQUEST = DEFINITION.getAttribute("supplierRequest");
    public static final Attribute SUPPLIER_TASKS = DEFINITION.getAttribute("supplierTasks");
    public static final Attribute TAX_EXEMPT = DEFINITION.getAttribute("taxExempt");
    public static final Attribute ULTIMATE_MERGED_VSM_ID = DEFINITION.getAttribute("ultimateMergedVsmId");
    public static final Attribute VAT_NUMBER = DEFINITION.getAttribute("vatNumber");
    /**
     * Filled by onInsert for a new master when no value has been set yet.
     */
    public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");
    public static final Attribute W9_BUSINESS_NAME = DEFINITION.getAttribute("w9BusinessName");
    public static final Attribute W9_NAME = DEFINITION.getAttribute("w9Name");
    public static final Attribute WEBSITE = DEFINITION.getAttribute("website");

    /**
     * There is no public constructor, so only subclasses and classes in this package can create
     * instances.
     */
    protected Supplier() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * The add methods further down call contains and add on the set this returns, so they need it
     * to be non-null and need adding to it to change the supplier's value.
     */
    public Set<com.jalvolio.model.mdm.Address> getAddresses() {
        return (Set<com.jalvolio.model.mdm.Address>) getValue(ADDRESSES, false);
    }

    public void setAddresses(Set<com.jalvolio.model.mdm.Address> value) {
        setValue(ADDRESSES, value, false);
    }

    /**
     * Returns a path helper for query expressions, not a value of this supplier; it is static and
     * reads no instance state.
     */
    public static com.jalvolio.model.mdm.attributes.AddressAttributes addresses() {
        return ATTRIBUTES.addresses();
    }

    public String getAlias() {
        return (String) getValue(ALIAS, false);
    }

    public void setAlias(String value) {
        setValue(ALIAS, value, false);
    }

    public Double getAnnualSales() {
        return (Double) getValue(ANNUAL_SALES, false);
    }

    public void setAnnualSales(Double value) {
        setValue(ANNUAL_SALES, value, false);
    }

    /**
     * The boxed result can be null; the class's own checks on Boolean attributes compare with
     * Boolean.TRUE.equals so that null counts as false.
     */
    public Boolean isApproved() {
        return (Boolean) getValue(APPROVED, false);
    }

    public void setApproved(Boolean value) {
        setValue(APPROVED, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getAssignedUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(ASSIGNED_USER, false);
    }

    public void setAssignedUser(com.jalvolio.model.ApplicationUser value) {
        setValue(ASSIGNED_USER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes assignedUser() {
        return ATTRIBUTES.assignedUser();
    }

    public String getBusinessDescription() {
        return (String) getValue(BUSINESS_DESCRIPTION, false);
    }

    public void setBusinessDescription(String value) {
        setValue(BUSINESS_DESCRIPTION, value, false);
    }

    public String getBusinessType() {
        return (String) getValue(BUSINESS_TYPE, false);
    }

    public void setBusinessType(String value) {
        setValue(BUSINESS_TYPE, value, false);
    }

    public String getBvdNumber() {
        return (String) getValue(BVD_NUMBER, false);
    }

    public void setBvdNumber(String value) {
        setValue(BVD_NUMBER, value, false);
    }

    public String getCbsa() {
        return (String) getValue(CBSA, false);
    }

    public void setCbsa(String value) {
        setValue(CBSA, value, false);
    }

    public String getCbsaDescription() {
        return (String) getValue(CBSA_DESCRIPTION, false);
    }

    public void setCbsaDescription(String value) {
        setValue(CBSA_DESCRIPTION, value, false);
    }

    public String getCbsaType() {
        return (String) getValue(CBSA_TYPE, false);
    }

    public void setCbsaType(String value) {
        setValue(CBSA_TYPE, value, false);
    }

    /**
     * Iterated by hasActiveChildren, which stops at the first active child.
     */
    public Set<com.jalvolio.model.mdm.Supplier> getChildren() {
        return (Set<com.jalvolio.model.mdm.Supplier>) getValue(CHILDREN, false);
    }

    public void setChildren(Set<com.jalvolio.model.mdm.Supplier> value) {
        setValue(CHILDREN, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes children() {
        return ATTRIBUTES.children();
    }

    public String getCmsa() {
        return (String) getValue(CMSA, false);
    }

    public void setCmsa(String value) {
        setValue(CMSA, value, false);
    }

    public String getCmsaDescription() {
        return (String) getValue(CMSA_DESCRIPTION, false);
    }

    public void setCmsaDescription(String value) {
        setValue(CMSA_DESCRIPTION, value, false);
    }

    public String getCompanyName() {
        return (String) getValue(COMPANY_NAME, false);
    }

    public void setCompanyName(String value) {
        setValue(COMPANY_NAME, value, false);
    }

    public String getCongressionalDistrict() {
        return (String) getValue(CONGRESSIONAL_DISTRICT, false);
    }

    public void setCongressionalDistrict(String value) {
        setValue(CONGRESSIONAL_DISTRICT, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public com.jalvolio.model.mdm.Currency getCurrency() {
        return (com.jalvolio.model.mdm.Currency) getValue(CURRENCY, false);
    }

    public void setCurrency(com.jalvolio.model.Currency value) {
        setValue(CURRENCY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public com.jalvolio.model.mdm.DataSource getDataSource() {
        return (com.jalvolio.model.mdm.DataSource) getValue(DATA_SOURCE, false);
    }

    public void setDataSource(com.jalvolio.model.DataSource value) {
        setValue(DATA_SOURCE, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    public String getDataSourceAppId() {
        return (String) getValue(DATA_SOURCE_APP_ID, false);
    }

    public void setDataSourceAppId(String value) {
        setValue(DATA_SOURCE_APP_ID, value, false);
    }

    public String getDataSourceVisibility() {
        return (String) getValue(DATA_SOURCE_VISIBILITY, false);
    }

    public void setDataSourceVisibility(String value) {
        setValue(DATA_SOURCE_VISIBILITY, value, false);
    }

    public Date getDateEstablished() {
        return (Date) getValue(DATE_ESTABLISHED, false);
    }

    public void setDateEstablished(Date value) {
        setValue(DATE_ESTABLISHED, value, false);
    }

    public Date getDeadDate() {
        return (Date) getValue(DEAD_DATE, false);
    }

    public void setDeadDate(Date value) {
        setValue(DEAD_DATE, value, false);
    }

    public String getDeadStatus() {
        return (String) getValue(DEAD_STATUS, false);
    }

    public void setDeadStatus(String value) {
        setValue(DEAD_STATUS, value, false);
    }

    public String getDunsNumber() {
        return (String) getValue(DUNS_NUMBER, false);
    }

    public void setDunsNumber(String value) {
        setValue(DUNS_NUMBER, value, false);
    }

    public Boolean isDuplicate() {
        return (Boolean) getValue(DUPLICATE, false);
    }

    public void setDuplicate(Boolean value) {
        setValue(DUPLICATE, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getDuplicateOf() {
        return (com.jalvolio.model.mdm.Supplier) getValue(DUPLICATE_OF, false);
    }

    /**
     * addDuplicate calls this on the duplicate before adding it to this supplier's DUPLICATES set,
     * so both sides of the link are written.
     */
    public void setDuplicateOf(com.jalvolio.model.mdm.Supplier value) {
        setValue(DUPLICATE_OF, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes duplicateOf() {
        return ATTRIBUTES.duplicateOf();
    }

    public Set<com.jalvolio.model.mdm.Supplier> getDuplicates() {
        return (Set<com.jalvolio.model.mdm.Supplier>) getValue(DUPLICATES, false);
    }

    public void setDuplicates(Set<com.jalvolio.model.mdm.Supplier> value) {
        setValue(DUPLICATES, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes duplicates() {
        return ATTRIBUTES.duplicates();
    }

    public String getEmailAddress() {
        return (String) getValue(EMAIL_ADDRESS, false);
    }

    public void setEmailAddress(String value) {
        setValue(EMAIL_ADDRESS, value, false);
    }

    public String getEquifaxNumber() {
        return (String) getValue(EQUIFAX_NUMBER, false);
    }

    public void setEquifaxNumber(String value) {
        setValue(EQUIFAX_NUMBER, value, false);
    }

    public String getEquifaxRating() {
        return (String) getValue(EQUIFAX_RATING, false);
    }

    public void setEquifaxRating(String value) {
        setValue(EQUIFAX_RATING, value, false);
    }

    public String getErpNumber() {
        return (String) getValue(ERP_NUMBER, false);
    }

    public void setErpNumber(String value) {
        setValue(ERP_NUMBER, value, false);
    }

    public String getExtId1() {
        return (String) getValue(EXT_ID1, false);
    }

    public void setExtId1(String value) {
        setValue(EXT_ID1, value, false);
    }

    public String getExtId2() {
        return (String) getValue(EXT_ID2, false);
    }

    public void setExtId2(String value) {
        setValue(EXT_ID2, value, false);
    }

    public String getExtId3() {
        return (String) getValue(EXT_ID3, false);
    }

    public void setExtId3(String value) {
        setValue(EXT_ID3, value, false);
    }

    public String getExtId4() {
        return (String) getValue(EXT_ID4, false);
    }

    public void setExtId4(String value) {
        setValue(EXT_ID4, value, false);
    }

    public String getExtId5() {
        return (String) getValue(EXT_ID5, false);
    }

    public void setExtId5(String value) {
        setValue(EXT_ID5, value, false);
    }

    public String getFederalTaxId() {
        return (String) getValue(FEDERAL_TAX_ID, false);
    }

    public void setFederalTaxId(String value) {
        setValue(FEDERAL_TAX_ID, value, false);
    }

    public String getFiscalYearEnd() {
        return (String) getValue(FISCAL_YEAR_END, false);
    }

    public void setFiscalYearEnd(String value) {
        setValue(FISCAL_YEAR_END, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getLastUpdatedSourceRecord() {
        return (com.jalvolio.model.mdm.Supplier) getValue(LAST_UPDATED_SOURCE_RECORD, false);
    }

    public void setLastUpdatedSourceRecord(com.jalvolio.model.mdm.Supplier value) {
        setValue(LAST_UPDATED_SOURCE_RECORD, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes lastUpdatedSourceRecord() {
        return ATTRIBUTES.lastUpdatedSourceRecord();
    }

    public com.jalvolio.model.mdm.Address getLegalAddress() {
        return (com.jalvolio.model.mdm.Address) getValue(LEGAL_ADDRESS, false);
    }

    public void setLegalAddress(com.jalvolio.model.mdm.Address value) {
        setValue(LEGAL_ADDRESS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.AddressAttributes legalAddress() {
        return ATTRIBUTES.legalAddress();
    }

    public String getLegalName() {
        return (String) getValue(LEGAL_NAME, false);
    }

    public void setLegalName(String value) {
        setValue(LEGAL_NAME, value, false);
    }

    public String getLinkingStatus() {
        return (String) getValue(LINKING_STATUS, false);
    }

    public void setLinkingStatus(String value) {
        setValue(LINKING_STATUS, value, false);
    }

    public String getMasterCompanyName() {
        return (String) getValue(MASTER_COMPANY_NAME, false);
    }

    public void setMasterCompanyName(String value) {
        setValue(MASTER_COMPANY_NAME, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getMasterRecord() {
        return (com.jalvolio.model.mdm.Supplier) getValue(MASTER_RECORD, false);
    }

    public void setMasterRecord(com.jalvolio.model.mdm.Supplier value) {
        setValue(MASTER_RECORD, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes masterRecord() {
        return ATTRIBUTES.masterRecord();
    }

    public String getMergedVsmId() {
        return (String) getValue(MERGED_VSM_ID, false);
    }

    public void setMergedVsmId(String value) {
        setValue(MERGED_VSM_ID, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getModifiedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(MODIFIED_BY, false);
    }

    public void setModifiedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(MODIFIED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
    }

    public String getNarrativeDescription() {
        return (String) getValue(NARRATIVE_DESCRIPTION, false);
    }

    public void setNarrativeDescription(String value) {
        setValue(NARRATIVE_DESCRIPTION, value, false);
    }

    public Integer getNumEmployees() {
        return (Integer) getValue(NUM_EMPLOYEES, false);
    }

    public void setNumEmployees(Integer value) {
        setValue(NUM_EMPLOYEES, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.mdm.Country getOwnershipCitizenship() {
        return (com.jalvolio.model.mdm.Country) getValue(OWNERSHIP_CITIZENSHIP, false);
    }

    public void setOwnershipCitizenship(com.jalvolio.model.Country value) {
        setValue(OWNERSHIP_CITIZENSHIP, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CountryAttributes ownershipCitizenship() {
        return ATTRIBUTES.ownershipCitizenship();
    }

    public Boolean isOwnershipDisabled() {
        return (Boolean) getValue(OWNERSHIP_DISABLED, false);
    }

    public void setOwnershipDisabled(Boolean value) {
        setValue(OWNERSHIP_DISABLED, value, false);
    }

    public String getOwnershipEthnicity() {
        return (String) getValue(OWNERSHIP_ETHNICITY, false);
    }

    public void setOwnershipEthnicity(String value) {
        setValue(OWNERSHIP_ETHNICITY, value, false);
    }

    public String getOwnershipGender() {
        return (String) getValue(OWNERSHIP_GENDER, false);
    }

    public void setOwnershipGender(String value) {
        setValue(OWNERSHIP_GENDER, value, false);
    }

    public Boolean isOwnershipVeteran() {
        return (Boolean) getValue(OWNERSHIP_VETERAN, false);
    }

    public void setOwnershipVeteran(Boolean value) {
        setValue(OWNERSHIP_VETERAN, value, false);
    }

    /**
     * There is no setter next to this getter; setParent is defined near the end so it can record a
     * manual reset to null.
     */
    public com.jalvolio.model.mdm.Supplier getParent() {
        return (com.jalvolio.model.mdm.Supplier) getValue(PARENT, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes parent() {
        return ATTRIBUTES.parent();
    }

    public Set<com.jalvolio.model.mdm.SupplierPhoneNumber> getPhoneNumbers() {
        return (Set<com.jalvolio.model.mdm.SupplierPhoneNumber>) getValue(PHONE_NUMBERS, false);
    }

    public void setPhoneNumbers(Set<com.jalvolio.model.mdm.SupplierPhoneNumber> value) {
        setValue(PHONE_NUMBERS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes phoneNumbers() {
        return ATTRIBUTES.phoneNumbers();
    }

    public String getPmsa() {
        return (String) getValue(PMSA, false);
    }

    public void setPmsa(String value) {
        setValue(PMSA, value, false);
    }

    public String getPmsaDescription() {
        return (String) getValue(PMSA_DESCRIPTION, false);
    }

    public void setPmsaDescription(String value) {
        setValue(PMSA_DESCRIPTION, value, false);
    }

    public com.jalvolio.model.mdm.Address getPoboxAddress() {
        return (com.jalvolio.model.mdm.Address) getValue(POBOX_ADDRESS, false);
    }

    public void setPoboxAddress(com.jalvolio.model.mdm.Address value) {
        setValue(POBOX_ADDRESS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.AddressAttributes poboxAddress() {
        return ATTRIBUTES.poboxAddress();
    }

    public com.jalvolio.model.mdm.ApplicationUser getPrimaryContact() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(PRIMARY_CONTACT, false);
    }

    public void setPrimaryContact(com.jalvolio.model.ApplicationUser value) {
        setValue(PRIMARY_CONTACT, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes primaryContact() {
        return ATTRIBUTES.primaryContact();
    }

    public com.jalvolio.model.mdm.SupplierPhoneNumber getPrimaryFaxNumber() {
        return (com.jalvolio.model.mdm.SupplierPhoneNumber) getValue(PRIMARY_FAX_NUMBER, false);
    }

    public void setPrimaryFaxNumber(com.jalvolio.model.mdm.SupplierPhoneNumber value) {
        setValue(PRIMARY_FAX_NUMBER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryFaxNumber() {
        return ATTRIBUTES.primaryFaxNumber();
    }

    public com.jalvolio.model.mdm.IndustryCode getPrimaryNaics() {
        return (com.jalvolio.model.mdm.IndustryCode) getValue(PRIMARY_NAICS, false);
    }

    public void setPrimaryNaics(com.jalvolio.model.mdm.IndustryCode value) {
        setValue(PRIMARY_NAICS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes primaryNaics() {
        return ATTRIBUTES.primaryNaics();
    }

    public com.jalvolio.model.mdm.SupplierPhoneNumber getPrimaryPhoneNumber() {
        return (com.jalvolio.model.mdm.SupplierPhoneNumber) getValue(PRIMARY_PHONE_NUMBER, false);
    }

    public void setPrimaryPhoneNumber(com.jalvolio.model.mdm.SupplierPhoneNumber value) {
        setValue(PRIMARY_PHONE_NUMBER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryPhoneNumber() {
        return ATTRIBUTES.primaryPhoneNumber();
    }

    public com.jalvolio.model.mdm.Region getPrimaryRegion() {
        return (com.jalvolio.model.mdm.Region) getValue(PRIMARY_REGION, false);
    }

    public void setPrimaryRegion(com.jalvolio.model.Region value) {
        setValue(PRIMARY_REGION, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RegionAttributes primaryRegion() {
        return ATTRIBUTES.primaryRegion();
    }

    public com.jalvolio.model.mdm.IndustryCode getPrimarySic() {
        return (com.jalvolio.model.mdm.IndustryCode) getValue(PRIMARY_SIC, false);
    }

    public void setPrimarySic(com.jalvolio.model.mdm.IndustryCode value) {
        setValue(PRIMARY_SIC, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes primarySic() {
        return ATTRIBUTES.primarySic();
    }

    public Boolean isPrimarySource() {
        return (Boolean) getValue(PRIMARY_SOURCE, false);
    }

    public void setPrimarySource(Boolean value) {
        setValue(PRIMARY_SOURCE, value, false);
    }

    /**
     * May return null, which isActive reads as active and isDiscontinued reads as not
     * discontinued.
     */
    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getSapId() {
        return (String) getValue(SAP_ID, false);
    }

    public void setSapId(String value) {
        setValue(SAP_ID, value, false);
    }

    public Set<com.jalvolio.model.mdm.SupplierScoreReason> getScoreReasons() {
        return (Set<com.jalvolio.model.mdm.SupplierScoreReason>) getValue(SCORE_REASONS, false);
    }

    public void setScoreReasons(Set<com.jalvolio.model.mdm.SupplierScoreReason> value) {
        setValue(SCORE_REASONS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes scoreReasons() {
        return ATTRIBUTES.scoreReasons();
    }

    /**
     * Its size is the count that isDeleteAllowed checks for a master.
     */
    public Set<com.jalvolio.model.mdm.Supplier> getSourceRecords() {
        return (Set<com.jalvolio.model.mdm.Supplier>) getValue(SOURCE_RECORDS, false);
    }

    public void setSourceRecords(Set<com.jalvolio.model.mdm.Supplier> value) {
        setValue(SOURCE_RECORDS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes sourceRecords() {
        return ATTRIBUTES.sourceRecords();
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public String getStockExchange() {
        return (String) getValue(STOCK_EXCHANGE, false);
    }

    public void setStockExchange(String value) {
        setValue(STOCK_EXCHANGE, value, false);
    }

    public String getStockSymbol() {
        return (String) getValue(STOCK_SYMBOL, false);
    }

    public void setStockSymbol(String value) {
        setValue(STOCK_SYMBOL, value, false);
    }

    public Set<com.jalvolio.model.mdm.SupplierCategory> getSupplierCategories() {
        return (Set<com.jalvolio.model.mdm.SupplierCategory>) getValue(SUPPLIER_CATEGORIES, false);
    }

    public void setSupplierCategories(Set<com.jalvolio.model.mdm.SupplierCategory> value) {
        setValue(SUPPLIER_CATEGORIES, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes supplierCategories() {
        return ATTRIBUTES.supplierCategories();
    }

    public Set<com.jalvolio.model.mdm.SupplierRegion> getSupplierRegions() {
        return (Set<com.jalvolio.model.mdm.SupplierRegion>) getValue(SUPPLIER_REGIONS, false);
    }

    public void setSupplierRegions(Set<com.jalvolio.model.mdm.SupplierRegion> value) {
        setValue(SUPPLIER_REGIONS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierRegionAttributes supplierRegions() {
        return ATTRIBUTES.supplierRegions();
    }

    public Set<com.jalvolio.model.pm.RequestSupplier> getSupplierRequest() {
        return (Set<com.jalvolio.model.pm.RequestSupplier>) getValue(SUPPLIER_REQUEST, false);
    }

    public void setSupplierRequest(Set<com.jalvolio.model.pm.RequestSupplier> value) {
        setValue(SUPPLIER_REQUEST, value, false);
    }

    public static com.jalvolio.model.pm.attributes.RequestSupplierAttributes supplierRequest() {
        return ATTRIBUTES.supplierRequest();
    }

    public Set<com.jalvolio.model.pm.TaskSupplier> getSupplierTasks() {
        return (Set<com.jalvolio.model.pm.TaskSupplier>) getValue(SUPPLIER_TASKS, false);
    }

    public void setSupplierTasks(Set<com.jalvolio.model.pm.TaskSupplier> value) {
        setValue(SUPPLIER_TASKS, value, false);
    }

    public static com.jalvolio.model.pm.attributes.TaskSupplierAttributes supplierTasks() {
        return ATTRIBUTES.supplierTasks();
    }

    public Boolean isTaxExempt() {
        return (Boolean) getValue(TAX_EXEMPT, false);
    }

    public void setTaxExempt(Boolean value) {
        setValue(TAX_EXEMPT, value, false);
    }

    public String getUltimateMergedVsmId() {
        return (String) getValue(ULTIMATE_MERGED_VSM_ID, false);
    }

    public void setUltimateMergedVsmId(String value) {
        setValue(ULTIMATE_MERGED_VSM_ID, value, false);
    }

    public String getVatNumber() {
        return (String) getValue(VAT_NUMBER, false);
    }

    public void setVatNumber(String value) {
        setValue(VAT_NUMBER, value, false);
    }

    /**
     * For a master, onInsert fills this from the identifier generator when it is still null at
     * insert time.
     */
    public String getVsmId() {
        return (String) getValue(VSM_ID, false);
    }

    public void setVsmId(String value) {
        setValue(VSM_ID, value, false);
    }

    public String getW9BusinessName() {
        return (String) getValue(W9_BUSINESS_NAME, false);
    }

    public void setW9BusinessName(String value) {
        setValue(W9_BUSINESS_NAME, value, false);
    }

    public String getW9Name() {
        return (String) getValue(W9_NAME, false);
    }

    public void setW9Name(String value) {
        setValue(W9_NAME, value, false);
    }

    public String getWebsite() {
        return (String) getValue(WEBSITE, false);
    }

    public void setWebsite(String value) {
        setValue(WEBSITE, value, false);
    }

    /**
     * A new query is built on every call, so where clauses and flags such as setShowLogicalDeletes
     * do not carry over between callers.
     */
    public static ObjectQuery<Supplier> select() {
        return new ObjectQuery<Supplier>(DEFINITION);
    }

    /**
     * Queries a single attribute of suppliers instead of whole objects, still bound to this
     * definition.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Supplier findByKey(Long id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<Supplier> query = select();
        query.setShowLogicalDeletes(true);
        // Only the first element of the result is returned; a key should match at most one row.
        List<Supplier> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // The key appears in brackets in the exception text, e.g. id 42 gives "[42]".
            throw new NoSuchObjectException(Supplier.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** Record states. */
    public static final Integer RECORD_STATE_ACTIVE = Integer.valueOf(0);
    /**
     * Besides the base class's own deleted flag, this state alone makes isDeleted true, and
     * validateUniqueness never counts rows in this state.
     */
    public static final Integer RECORD_STATE_DELETED = Integer.valueOf(1);
    /**
     * setActive(false) writes this code; unlike deleted rows, discontinued ones stay in the index
     * and still take part in the uniqueness check.
     */
    public static final Integer RECORD_STATE_DISCONTINUED = Integer.valueOf(2);

    /** Transient score of a fuzzy match (pseudo attribute "score"). */
    private transient int _score;
    /** Source records the master processor touched in this unit of work. */
    private transient List<Supplier> _masterSupplierSourceRecords = new ArrayList<Supplier>();
    /** The primary source record per data source; built on first use. */
    private transient Map<DataSource, Supplier> _primarySourceRecordMap;
    /** Contacts and users attached in memory (not yet saved with the supplier). */
    private transient List<com.jalvolio.model.ApplicationUser> _contactsOrUsers = new ArrayList<com.jalvolio.model.ApplicationUser>();
    /**
     * A plain int that defaults to 0; this class only stores and returns it and gives its values
     * no meaning itself.
     */
    private transient int _parentPropagateOption;
    /**
     * Only setParent writes this field, and only ever sets it to true.
     */
    private transient boolean _parentResetManuallyToNull;
    /**
     * These flags default to false and are only stored and returned here; none of this class's own
     * rules reads them.
     */
    private transient boolean _applyautoMasterCreateRule;
    private transient boolean _dsfClientRequest;
    private transient boolean _forceUpdateSourceRecord;
    private transient boolean _linked;
    /**
     * Starts as true, unlike the other flags, so workflows are on until a caller turns them off.
     */
    private transient boolean _workflowsEnabled = true;

    /**
     * Transient, so a score from a fuzzy match lasts only for the in-memory object and is never
     * stored with the supplier.
     */
    public int getScore() {
        return _score;
    }

    public void setScore(int score) {
        _score = score;
    }

    public boolean isMaster() {
        // A supplier without a data source is never a master, so onInsert gives it no VSM id and
        // beforeCommit treats it as a source record; syncRecord then returns early because the
        // data source is null.
        return getDataSource() != null && getDataSource().isMaster();
    }

    /** A new master supplier gets its VSM id from the "Supplier" identifier generator, as regions do. */
    @Override
    protected void onInsert() throws RMException {
        // Both conditions are needed: a value set before insert is kept, and non-master records
        // never get a generated id; the generator is looked up by the simple class name, which is
        // "Supplier".
        if (getVsmId() == null && isMaster()) {
            setVsmId(com.jalvolio.app.mdm.util.IdentifierGeneratorManager.getIdentifierGenerator(Supplier.class.getSimpleName()).generate());
        }
        // The id is assigned before delegating, so whatever the base class does on insert already
        // sees it.
        super.onInsert();
    }

    public boolean isExternalSupplier() {
        return getDataSource() != null && getDataSource().isExternal();
    }

    public boolean isFromInternalApp() {
        // isIsInternal returns a boxed value, and comparing with Boolean.TRUE treats null as not
        // internal instead of failing on unboxing.
        return getDataSource() != null && Boolean.TRUE.equals(getDataSource().isIsInternal());
    }

    public boolean isActive() {
        // null counts as active: a new supplier with no state is active, state 0 is active, and
        // states 1 and 2 are not.
        return getRecordState() == null || getRecordState().intValue() == RECORD_STATE_ACTIVE.intValue();
    }

    public void setActive(boolean active) {
        // Deactivating always gives state 2 (discontinued), never 1 (deleted); deletion is not
        // reachable through this method.
        setRecordState(active ? RECORD_STATE_ACTIVE : RECORD_STATE_DISCONTINUED);
    }

    public boolean isDiscontinued() {
        // Only state 2 matches; null, 0 and 1 all give false.
        return getRecordState() != null && getRecordState().intValue() == RECORD_STATE_DISCONTINUED.intValue();
    }

    public boolean isDeleted() {
        // Either source of deletion is enough: the base class's flag or record state 1.
        return super.isDeleted() || (getRecordState() != null && getRecordState().intValue() == RECORD_STATE_DELETED.intValue());
    }

    public void setRecordState(int recordState) {
        // Boxing first makes the call resolve to the Integer overload; passing the int straight
        // through would call this method again and recurse without end.
        setRecordState(Integer.valueOf(recordState));
    }

    /** A master with linked source records cannot be deleted; it is discontinued instead. */
    public boolean isDeleteAllowed() {
        // A non-master may always be deleted; a master only when its source-record set is empty,
        // e.g. a master with 3 source records gives false.
        return !isMaster() || getSourceRecordCount() == 0;
    }

    public boolean isDiscontinueAllowed() {
        // Active (0 or null) gives true; deleted (base flag or 1) and discontinued (2) give false.
        return !isDeleted() && !isDiscontinued();
    }

    public boolean isMergeAllowed() {
        // A supplier can be merged only while it is active and not already marked as the duplicate
        // of another.
        return isActive() && getDuplicateOf() == null;
    }

    public boolean hasActiveChildren() {
        // getChildren must not return null here; the loop returns on the first active child and
        // gives false for an empty set.
        for (Supplier child : getChildren()) {
            if (child.isActive()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBeenQualified() {
        // Runs a query on every call, with no caching: true when at least one
        // SupplierQualification row points at this supplier's id.
        return !SupplierQualification.select().where(SupplierQualification.supplier().id().isEqualTo(getId())).execute().isEmpty();
    }

    /** True when the given supplier is this one or its parent, grand-parent, ... */
    public boolean isDescendant(Supplier supplier) {
        Supplier parent = getParent();
        // Walks up the parent chain from the direct parent; the walk also ends if the chain leads
        // back to this supplier. Example: A has parent B and B has parent C; A.isDescendant(C)
        // checks B, then C, and returns true, while A.isDescendant(D) runs out of parents and
        // returns false.
        while (parent != null && !parent.equals(this)) {
            if (parent.equals(supplier)) {
                return true;
            }
            parent = parent.getParent();
        }
        // Reached once the walk ends without a match, so a supplier passed as itself still gives
        // true, e.g. A.isDescendant(A).
        return equals(supplier);
    }

    public int getSourceRecordCount() {
        return getSourceRecords().size();
    }

    public void addAddresse(Address address) {
        // The back-reference is set on every call, even when the address is already in the set;
        // contains relies on the address's equals to keep it from being added twice.
        address.setSupplier(this);
        if (!getAddresses().contains(address)) {
            getAddresses().add(address);
        }
    }

    public void addPhoneNumber(SupplierPhoneNumber phoneNumber) {
        // Same pattern as addAddresse: the owner is always set, and the set entry is added only
        // once.
        phoneNumber.setSupplier(this);
        if (!getPhoneNumbers().contains(phoneNumber)) {
            getPhoneNumbers().add(phoneNumber);
        }
    }

    public void addScoreReason(SupplierScoreReason reason) {
        // Same pattern: the reason's supplier is set first, and the entry is added only if the set
        // does not already contain it.
        reason.setSupplier(this);
        if (!getScoreReasons().contains(reason)) {
            getScoreReasons().add(reason);
        }
    }

    public void addDuplicate(Supplier duplicate) {
        // Links both sides: the duplicate points at this supplier through DUPLICATE_OF, and this
        // supplier lists it in DUPLICATES.
        duplicate.setDuplicateOf(this);
        if (!getDuplicates().contains(duplicate)) {
            getDuplicates().add(duplicate);
        }
    }

    public List<Supplier> getMasterSupplierSourceRecords() {
        // Returns the list object itself, so callers that change it change this supplier's
        // transient state.
        return _masterSupplierSourceRecords;
    }

    public void addMasterSupplierSourceRecords(Supplier source) {
        // A list with a contains check instead of a set, so it keeps insertion order and holds
        // each source (by equals) only once.
        if (!_masterSupplierSourceRecords.contains(source)) {
            _masterSupplierSourceRecords.add(source);
        }
    }

    /**
     * The primary source record of each data source (records with primarySource set), plus the
     * ones registered with addPrimaryDataSourceSupplier.
     */
    public Map<DataSource, Supplier> getPrimarySourceRecordMap() {
        // Built once per instance on first call; later changes to the source records are not
        // reflected until the map is reset, as clone does by setting it to null.
        if (_primarySourceRecordMap == null) {
            _primarySourceRecordMap = new HashMap<DataSource, Supplier>();
            // An unsaved supplier (id null) starts with an empty map and does not read its source
            // records.
            if (getId() != null) {
                for (Supplier source : getSourceRecords()) {
                    // A null primary flag counts as not primary, and a source without a data
                    // source has no key to file under, so both are skipped.
                    if (Boolean.TRUE.equals(source.isPrimarySource()) && source.getDataSource() != null) {
                        // One entry per data source: if two primary sources share a data source,
                        // the one iterated last replaces the other in the map.
                        _primarySourceRecordMap.put(source.getDataSource(), source);
                    }
                }
            }
        }
        return _primarySourceRecordMap;
    }

    public void addPrimaryDataSourceSupplier(DataSource dataSource, Supplier supplier) {
        // Marks the supplier primary, then files it under the given data source, which need not be
        // its own; building the map first keeps the stored entries, and any entry already under
        // that data source is replaced.
        supplier.setPrimarySource(Boolean.TRUE);
        getPrimarySourceRecordMap().put(dataSource, supplier);
    }

    public List<com.jalvolio.model.ApplicationUser> getContactsOrUsers() {
        // Returns the live list; entries are added by convertToSupplierContact.
        return _contactsOrUsers;
    }

    /** Attaches the contact to this supplier (in memory until saved). */
    public void convertToSupplierContact(ApplicationUser contact) {
        // The contact's supplier is set on every call; the list holds each contact once, by
        // equals, and nothing in this class saves it.
        contact.setSupplier(this);
        if (!_contactsOrUsers.contains(contact)) {
            _contactsOrUsers.add(contact);
        }
    }

    public int getParentPropagateOption() {
        return _parentPropagateOption;
    }

    public void setParentPropagateOption(int option) {
        _parentPropagateOption = option;
    }

    /** True after the parent of a saved supplier was set to null in this unit of work. */
    public boolean isParentResetManuallyToNull() {
        return _parentResetManuallyToNull;
    }

    public boolean isApplyautoMasterCreateRule() {
        return _applyautoMasterCreateRule;
    }

    public void setApplyautoMasterCreateRule(boolean apply) {
        _applyautoMasterCreateRule = apply;
    }

    public boolean isDsfClientRequest() {
        return _dsfClientRequest;
    }

    public void setDsfClientRequest(boolean dsfClientRequest) {
        _dsfClientRequest = dsfClientRequest;
    }

    public boolean isForceUpdateSourceRecord() {
        return _forceUpdateSourceRecord;
    }

    public void setForceUpdateSourceRecord(boolean force) {
        _forceUpdateSourceRecord = force;
    }

    public boolean isLinked() {
        return _linked;
    }

    public void setLinked(boolean linked) {
        _linked = linked;
    }

    public boolean isWorkflowsEnabled() {
        return _workflowsEnabled;
    }

    public void setWorkflowsEnabled(boolean enabled) {
        _workflowsEnabled = enabled;
    }

    /** True while a master that has not been stored yet is being created. */
    public boolean isNewMasterCreate() {
        // True only for a master whose isSaved is false, i.e. before its first save; a stored
        // master or any source record gives false.
        return isMaster() && !isSaved();
    }

    /**
     * A written source record (not a master) is pushed to its data source's application, as its
     * addresses and phone numbers push it when they are written.
     */
    @Override
    public void beforeCommit(boolean readOnly) {
        // The base commit step runs first; syncing happens only for a writing commit of a source
        // record, because masters are never pushed.
        super.beforeCommit(readOnly);
        if (!readOnly && !isMaster()) {
            try {
                syncRecord();
            } catch (RMException e) {
                // This method declares no checked exceptions, so the sync failure is wrapped in an
                // unchecked RMRuntimeException and still reaches the caller.
                throw new RMRuntimeException("Error while syncing.", e);
            }
        }
    }

    /**
     * Pushes this source record to its data source's application (after system start).
     */
    public void syncRecord() throws RMException {
        // Returns without syncing before the system is initialized, for a supplier without an id,
        // or for one without a data source.
        if (!SystemInitializer.isInitialized() || getId() == null || getDataSource() == null) {
            return;
        }
        try {
            // The sync service is given the id as text and the data source's name; a
            // SynchronizationException is rethrown as RMException so callers handle a single
            // exception type.
            VSMDataSyncHelper.getInstance().getSupplierOrganizationSyncService().sync(getId().toString(), getDataSource().getName());
        } catch (SynchronizationException e) {
            throw new RMException(e);
        }
    }

    /**
     * Records the change of the record state (e.g. 0 active to 2 discontinued) in the field tracking.
     */
    public void createActivateDiscontinuedTracking(int oldState, int newState) throws PersistenceException {
        // Every state other than 0 is labelled discontinued, including deleted; e.g. (0, 2)
        // records ACTIVE to DISCONTINUED and (1, 0) records DISCONTINUED to ACTIVE.
        Message oldText = oldState == RECORD_STATE_ACTIVE.intValue() ? Message.ACTIVE : MessageVSM.DISCONTINUED;
        Message newText = newState == RECORD_STATE_ACTIVE.intValue() ? Message.ACTIVE : MessageVSM.DISCONTINUED;
        // The untranslated message texts are stored, not text in the current user's language, with
        // Message.NONE as the last argument.
        FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForUpdate(this, RECORD_STATE,
                oldText.getUnTranslatedText(), newText.getUnTranslatedText(), Message.NONE);
        // Saved right away through the persistence service instead of being left for the caller to
        // save.
        PersistenceService.getInstance().saveOrUpdate(tracking);
    }

    /** Adds, updates or removes this supplier in the search index. */
    public void createIndexBuilderJob() {
        // A deleted supplier (base flag or state 1) is removed from the search index; every other
        // one, discontinued included, is added or updated.
        if (isDeleted()) {
            EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }

    /** A committed supplier brings its search-index entry up to date, as the other indexed models do. */
    @Override
    protected void createIndexBuilderJob(boolean delete) {
        // The delete argument is not used; whether the document is removed or updated is decided
        // from isDeleted instead.
        createIndexBuilderJob();
    }

    /**
     * Fails when another active or discontinued supplier has the same unique values (unique
     * attributes with a null value take no part when ignoreNulls is true).
     */
    public void validateUniqueness(boolean ignoreNulls) throws ValidationException {
        // Rivals are only rows in state 0 or 2 and with the same data source, so deleted rows and
        // rows of other data sources never cause a conflict.
        Expression where = RECORD_STATE.isContainedIn(Arrays.asList(RECORD_STATE_ACTIVE, RECORD_STATE_DISCONTINUED))
                .and(DATA_SOURCE.isEqualTo(getDataSource()));
        // When the supplier is stored, its own row is excluded so that validating it again does
        // not match itself.
        if (getId() != null) {
            where = where.and(ID.isNotEqualTo(getId()));
        }
        StringBuilder values = new StringBuilder();
        boolean any = false;
        // Each unique attribute from the definition adds one more AND condition, so a conflict
        // needs all compared values to match at once.
        for (Attribute attribute : DEFINITION.getUniqueAttributes()) {
            Object value = getValue(attribute, false);
            // With ignoreNulls a null value is left out of the query and out of the message;
            // without it, null must match null through isNull.
            if (value == null && ignoreNulls) {
                continue;
            }
            any = true;
            where = where.and(value == null ? attribute.isNull() : attribute.isEqualTo(value));
            // Builds text such as "Label1 = x, Label2 = y" from the form labels for the error
            // message.
            if (values.length() > 0) {
                values.append(", ");
            }
            values.append(attribute.getFormLabel()).append(" = ").append(value);
        }
        // With nothing to compare (no unique attributes, or all of them null with ignoreNulls) no
        // query runs and validation passes; e.g. two unique attributes with values "x" and null
        // under ignoreNulls search only on the first.
        if (any && !select().where(where).execute().isEmpty()) {
            List<Message> errors = new ArrayList<Message>();
            // A single message carries the lowercased definition name and the joined values; all
            // of it goes into one ValidationException.
            errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args(DEFINITION.getName().toLowerCase(), values.toString()));
            throw new ValidationException(errors);
        }
    }

    public void setParent(Supplier parent) {
        // The flag is set only when a parent that is set is cleared on a stored supplier; clearing
        // an unsaved one, or one whose parent is already null, leaves it false. The check runs
        // before setValue because afterwards getParent would already be null.
        if (parent == null && getParent() != null && isSaved()) {
            _parentResetManuallyToNull = true;
        }
        setValue(PARENT, parent, false);
    }

    public void saveOrUpdate() throws PersistenceException {
        // Saves or updates through the persistence service singleton, which may throw
        // PersistenceException.
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    public String toDisplay() {
        // Shows the company name; it can be null when the name is not set.
        return getCompanyName();
    }

    public Object clone() throws CloneNotSupportedException {
        // The three per-instance collections are replaced so the copy does not share them with the
        // original; the null map makes the copy rebuild it from its own source records on first
        // use.
        Supplier copy = (Supplier) super.clone();
        copy._masterSupplierSourceRecords = new ArrayList<Supplier>();
        copy._contactsOrUsers = new ArrayList<com.jalvolio.model.ApplicationUser>();
        copy._primarySourceRecordMap = null;
        return copy;
    }

    public Supplier getPrimarySourceRecord(DataSource dataSource) {
        // Builds the map on first use; returns null when no primary record is filed under that
        // data source.
        return getPrimarySourceRecordMap().get(dataSource);
    }

    /** The business key of the supplier (its id unless the definition names another key). */
    public java.io.Serializable getIdentifier() {
        // Delegates to the base class's getPrimaryKey and returns it as Serializable.
        return getPrimaryKey();
    }

    /** The id as text ("" for an unsaved supplier). */
    public String getIdString() {
        return getId() == null ? "" : getId().toString();
    }
}
