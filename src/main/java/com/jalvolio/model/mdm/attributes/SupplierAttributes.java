/*
 * Builds typed attribute paths that start at or pass through a Supplier, with one accessor per
 * Supplier attribute. Every accessor looks up its attribute by name in Supplier.DEFINITION and
 * wraps it with this path as the left part, so calls chain left to right into ever longer paths.
 * Accessors with a typed return value hand the chain to another attributes class, whose own
 * accessors carry it on. Scalar attributes return a bare AttributePath, after which only
 * AttributePath's own members apply. Seven accessors return SupplierAttributes again, so
 * supplier-to-supplier steps can be repeated to any depth.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Supplier;

/**
 * Extending AttributePath lets a SupplierAttributes be passed wherever a path is expected, and
 * lets each accessor pass this as the left part of the next step.
 */
public class SupplierAttributes extends AttributePath {

    /**
     * Starts a path at the Supplier itself with no step yet, using AttributePath's no-argument
     * constructor; chains such as new SupplierAttributes().companyName() begin here.
     */
    public SupplierAttributes() { }
    /**
     * Continues an existing path: left is everything walked so far and right is the attribute
     * whose step led to a Supplier. Other classes call it to step into a Supplier, for example
     * SupplierCategoryAttributes.supplier(), and so do this class's self-typed accessors such as
     * parent().
     */
    public SupplierAttributes(AttributePath left, Attribute right) { super(left, right); }

    /**
     * Looks up "id" in Supplier.DEFINITION on every call rather than keeping it in a field, and
     * builds a new path object each time, so two calls give two separate objects made from the
     * same left part and the same name lookup.
     */
    public AttributePath id() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("id"));
    }
	/**
	 * Steps into AddressAttributes so the chain can go on with address accessors; the name
	 * "addresses" is resolved against Supplier.DEFINITION, the entity this step starts from, not
	 * against the address side.
	 */
	public com.jalvolio.model.mdm.attributes.AddressAttributes addresses(){
        return new com.jalvolio.model.mdm.attributes.AddressAttributes(this, Supplier.DEFINITION.getAttribute("addresses"));
    }
    /**
     * Scalar accessors such as this one return a bare AttributePath, so the typed chain stops
     * here; new SupplierAttributes().alias() is a path whose left is the root and whose right is
     * the alias attribute.
     */
    public AttributePath alias() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("alias"));
    }
    public AttributePath annualSales() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("annualSales"));
    }
    public AttributePath approved() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("approved"));
    }
	/**
	 * assignedUser, createdBy, modifiedBy and primaryContact all return the
	 * ApplicationUserAttributes from this package. ownerAccount instead returns a type from
	 * com.jalvolio.model.attributes.
	 */
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes assignedUser(){
        // Passing this as the left part is what records that the user step comes after the
        // supplier step; createdBy, modifiedBy and primaryContact build their paths the same way.
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("assignedUser"));
    }
    public AttributePath businessDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("businessDescription"));
    }
    public AttributePath businessType() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("businessType"));
    }
    public AttributePath bvdNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("bvdNumber"));
    }
    public AttributePath cbsa() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsa"));
    }
    public AttributePath cbsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsaDescription"));
    }
    public AttributePath cbsaType() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cbsaType"));
    }
	/**
	 * Returns SupplierAttributes again, so the path can keep walking suppliers: new
	 * SupplierAttributes().children().children().companyName() has two children steps before the
	 * companyName step, each wrapping the one before it.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes children(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("children"));
    }
    public AttributePath cmsa() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cmsa"));
    }
    public AttributePath cmsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("cmsaDescription"));
    }
    public AttributePath companyName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("companyName"));
    }
    public AttributePath congressionalDistrict() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("congressionalDistrict"));
    }
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("creationDate"));
    }
	/**
	 * CurrencyAttributes carries the chain on past the currency step; as with every typed step in
	 * this class, the name "currency" is matched in Supplier.DEFINITION.
	 */
	public com.jalvolio.model.mdm.attributes.CurrencyAttributes currency(){
        return new com.jalvolio.model.mdm.attributes.CurrencyAttributes(this, Supplier.DEFINITION.getAttribute("currency"));
    }
	public com.jalvolio.model.mdm.attributes.DataSourceAttributes dataSource(){
        return new com.jalvolio.model.mdm.attributes.DataSourceAttributes(this, Supplier.DEFINITION.getAttribute("dataSource"));
    }
    /**
     * A separate scalar from dataSource(): this one ends the chain, while dataSource() carries it
     * on as DataSourceAttributes.
     */
    public AttributePath dataSourceAppId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dataSourceAppId"));
    }
    public AttributePath dataSourceVisibility() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dataSourceVisibility"));
    }
    public AttributePath dateEstablished() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dateEstablished"));
    }
    public AttributePath deadDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("deadDate"));
    }
    public AttributePath deadStatus() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("deadStatus"));
    }
    public AttributePath dunsNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("dunsNumber"));
    }
	/**
	 * duplicateOf and duplicates both return SupplierAttributes under different attribute names,
	 * so paths built from them differ only in the right-hand attribute; swapping one for the other
	 * changes which attribute the path names with no compile error.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes duplicateOf(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("duplicateOf"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierAttributes duplicates(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("duplicates"));
    }
    public AttributePath emailAddress() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("emailAddress"));
    }
    public AttributePath equifaxNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("equifaxNumber"));
    }
    public AttributePath equifaxRating() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("equifaxRating"));
    }
    public AttributePath erpNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("erpNumber"));
    }
    /**
     * extId1 through extId5 are five separate name lookups with no indexed accessor, so another
     * such attribute would need its own method and name string.
     */
    public AttributePath extId1() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId1"));
    }
    public AttributePath extId2() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId2"));
    }
    public AttributePath extId3() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId3"));
    }
    public AttributePath extId4() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId4"));
    }
    public AttributePath extId5() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("extId5"));
    }
    public AttributePath federalTaxId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("federalTaxId"));
    }
    public AttributePath fiscalYearEnd() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("fiscalYearEnd"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierAttributes lastUpdatedSourceRecord(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("lastUpdatedSourceRecord"));
    }
	/**
	 * legalAddress, poboxAddress and addresses all return AddressAttributes, so the same follow-on
	 * accessors are offered after each; only the attribute name in the step differs.
	 */
	public com.jalvolio.model.mdm.attributes.AddressAttributes legalAddress(){
        return new com.jalvolio.model.mdm.attributes.AddressAttributes(this, Supplier.DEFINITION.getAttribute("legalAddress"));
    }
    public AttributePath legalName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("legalName"));
    }
    public AttributePath linkingStatus() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("linkingStatus"));
    }
    public AttributePath masterCompanyName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("masterCompanyName"));
    }
	/**
	 * Example: new SupplierAttributes().masterRecord().vsmId() first builds a SupplierAttributes
	 * with the root on the left and masterRecord on the right, then an AttributePath with that
	 * object on the left and vsmId on the right.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes masterRecord(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("masterRecord"));
    }
    public AttributePath mergedVsmId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("mergedVsmId"));
    }
    public AttributePath modificationDate() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("modificationDate"));
    }
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes modifiedBy(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("modifiedBy"));
    }
    public AttributePath narrativeDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("narrativeDescription"));
    }
    public AttributePath numEmployees() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("numEmployees"));
    }
	/**
	 * Its type comes from com.jalvolio.model.attributes, not from this package, so the accessors
	 * that follow are that class's.
	 */
	public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount(){
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, Supplier.DEFINITION.getAttribute("ownerAccount"));
    }
	/**
	 * The only step here into CountryAttributes; the four other ownership accessors that follow
	 * are scalars and end the chain.
	 */
	public com.jalvolio.model.mdm.attributes.CountryAttributes ownershipCitizenship(){
        return new com.jalvolio.model.mdm.attributes.CountryAttributes(this, Supplier.DEFINITION.getAttribute("ownershipCitizenship"));
    }
    public AttributePath ownershipDisabled() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipDisabled"));
    }
    public AttributePath ownershipGender() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipGender"));
    }
    public AttributePath ownershipEthnicity() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipEthnicity"));
    }
    public AttributePath ownershipVeteran() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ownershipVeteran"));
    }
	/**
	 * Self-typed, so parent() can be chained repeatedly; nothing here limits the depth, and each
	 * call simply adds one more step to the path.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes parent(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("parent"));
    }
	/**
	 * phoneNumbers, primaryFaxNumber and primaryPhoneNumber all return
	 * SupplierPhoneNumberAttributes, whose supplier() leads back to SupplierAttributes, so a path
	 * can loop from supplier to phone number to supplier.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes phoneNumbers(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("phoneNumbers"));
    }
    public AttributePath pmsa() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("pmsa"));
    }
    public AttributePath pmsaDescription() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("pmsaDescription"));
    }
	public com.jalvolio.model.mdm.attributes.AddressAttributes poboxAddress(){
        return new com.jalvolio.model.mdm.attributes.AddressAttributes(this, Supplier.DEFINITION.getAttribute("poboxAddress"));
    }
	public com.jalvolio.model.mdm.attributes.ApplicationUserAttributes primaryContact(){
        return new com.jalvolio.model.mdm.attributes.ApplicationUserAttributes(this, Supplier.DEFINITION.getAttribute("primaryContact"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryFaxNumber(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("primaryFaxNumber"));
    }
	/**
	 * primaryNaics and primarySic share IndustryCodeAttributes as their return type and differ
	 * only in the name looked up.
	 */
	public com.jalvolio.model.mdm.attributes.IndustryCodeAttributes primaryNaics(){
        return new com.jalvolio.model.mdm.attributes.IndustryCodeAttributes(this, Supplier.DEFINITION.getAttribute("primaryNaics"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryPhoneNumber(){
        return new com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes(this, Supplier.DEFINITION.getAttribute("primaryPhoneNumber"));
    }
	/**
	 * primaryRegion reaches RegionAttributes in one step, whereas supplierRegions goes through
	 * SupplierRegionAttributes, whose region() reaches RegionAttributes in a second step.
	 */
	public com.jalvolio.model.mdm.attributes.RegionAttributes primaryRegion(){
        return new com.jalvolio.model.mdm.attributes.RegionAttributes(this, Supplier.DEFINITION.getAttribute("primaryRegion"));
    }
	public com.jalvolio.model.mdm.attributes.IndustryCodeAttributes primarySic(){
        return new com.jalvolio.model.mdm.attributes.IndustryCodeAttributes(this, Supplier.DEFINITION.getAttribute("primarySic"));
    }
    public AttributePath primarySource() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("primarySource"));
    }
    public AttributePath recordState() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("recordState"));
    }
    public AttributePath sapId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("sapId"));
    }
    public AttributePath score() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("score"));
    }
	/**
	 * score() ends the chain, while scoreReasons() carries it on through
	 * SupplierScoreReasonAttributes.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes scoreReasons(){
        return new com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes(this, Supplier.DEFINITION.getAttribute("scoreReasons"));
    }
	/**
	 * The last of the seven accessors here that return SupplierAttributes; the others are
	 * children, duplicateOf, duplicates, lastUpdatedSourceRecord, masterRecord and parent.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes sourceRecords(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, Supplier.DEFINITION.getAttribute("sourceRecords"));
    }
    public AttributePath status() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("status"));
    }
    public AttributePath stockExchange() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("stockExchange"));
    }
    public AttributePath stockSymbol() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("stockSymbol"));
    }
	/**
	 * Leads into SupplierCategoryAttributes, whose supplier() returns SupplierAttributes again;
	 * new SupplierAttributes().supplierCategories().supplier().companyName() is a three-step path
	 * that begins and ends on Supplier.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes supplierCategories(){
        return new com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes(this, Supplier.DEFINITION.getAttribute("supplierCategories"));
    }
	public com.jalvolio.model.mdm.attributes.SupplierRegionAttributes supplierRegions(){
        return new com.jalvolio.model.mdm.attributes.SupplierRegionAttributes(this, Supplier.DEFINITION.getAttribute("supplierRegions"));
    }
	/**
	 * supplierRequest and supplierTasks are the only accessors here whose return types come from
	 * the com.jalvolio.model.pm package; both are still built with the same (left, right)
	 * constructor call as the rest.
	 */
	public com.jalvolio.model.pm.attributes.RequestSupplierAttributes supplierRequest(){
        return new com.jalvolio.model.pm.attributes.RequestSupplierAttributes(this, Supplier.DEFINITION.getAttribute("supplierRequest"));
    }
	public com.jalvolio.model.pm.attributes.TaskSupplierAttributes supplierTasks(){
        return new com.jalvolio.model.pm.attributes.TaskSupplierAttributes(this, Supplier.DEFINITION.getAttribute("supplierTasks"));
    }
    public AttributePath vatNumber() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("vatNumber"));
    }
    public AttributePath taxExempt() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("taxExempt"));
    }
    public AttributePath ultimateMergedVsmId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("ultimateMergedVsmId"));
    }
    /**
     * vsmId, mergedVsmId and ultimateMergedVsmId are three separate scalar steps; none of them
     * leads on to another Supplier.
     */
    public AttributePath vsmId() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("vsmId"));
    }
    public AttributePath website() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("website"));
    }
    public AttributePath w9BusinessName() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("w9BusinessName"));
    }
    /**
     * Like every scalar accessor, w9Name returns a path that can be passed on but not extended
     * with Supplier accessors.
     */
    public AttributePath w9Name() {
        return new AttributePath(this, Supplier.DEFINITION.getAttribute("w9Name"));
    }
}
