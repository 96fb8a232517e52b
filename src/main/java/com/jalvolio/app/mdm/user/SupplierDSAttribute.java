/*
 * Presents a given Attribute as an AttributePath by forwarding every method except isMapped to it.
 * getLeft, getRight and append first cast the wrapped attribute to AttributePath, so they need it
 * to be a path, while the other methods only need the Attribute type. isMapped alone answers on
 * its own and always returns false. Controls, expressions, formats and related attributes are
 * returned exactly as the wrapped attribute produces them, not re-wrapped.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Attribute path that delegates to a wrapped supplier attribute
 */
public class SupplierDSAttribute extends AttributePath{

    /**
     * The attribute that answers every call except isMapped; it is assigned only in the
     * constructor and never checked for null, so a null here fails on the first forwarded call.
     */
    private Attribute supplierAttribute;

    /**
     * Stores the reference as given; every later call reads this one attribute.
     */
    public SupplierDSAttribute(Attribute supplierAttribute) {
        this.supplierAttribute=supplierAttribute;
    }

    /**
     * Casts the wrapped attribute to AttributePath, so a plain Attribute fails here with
     * ClassCastException; getRight and append use the same cast.
     */
    public AttributePath getLeft() {      
        return ((AttributePath) supplierAttribute).getLeft();
    }

    public Attribute getRight() {
        return ((AttributePath) supplierAttribute).getRight();
    }
    
    /**
     * Returns the wrapped path's append result directly; the new path is not wrapped in
     * SupplierDSAttribute here.
     */
    public AttributePath append(Attribute attribute) {
        return ((AttributePath) supplierAttribute).append(attribute);        
    }

    /**
     * Answers false on its own, whatever the wrapped attribute's getMapping or getMappingType
     * report.
     */
    public boolean isMapped() {
        return false;
    }

    /**
     * Controls are created by the wrapped attribute, so form controls are configured from its
     * metadata rather than from this wrapper.
     */
    public FormControl createDefaultControl() {
        return supplierAttribute.createDefaultControl();
    }

    public FormControl createControl(ControlType controlType) {
        return supplierAttribute.createControl(controlType);
    }

    /**
     * Both declaring-definition lookups report the wrapped attribute's business object
     * definitions.
     */
    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
        return supplierAttribute.getDeclaredBy();
    }

    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy() {
        return supplierAttribute.getLastDeclaredBy();
    }

    public ControlType getDefaultControlType() {
        return supplierAttribute.getDefaultControlType();
    }

    public Format getFormat() {
        return supplierAttribute.getFormat();
    }

    public String getInverse() {
        return supplierAttribute.getInverse();
    }

    public Message getFormLabel() {
        return supplierAttribute.getFormLabel();
    }

    public Message getColumnLabel() {
        return supplierAttribute.getColumnLabel();
    }

    public boolean isEager() {
        return supplierAttribute.isEager();
    }

    public String getMapping() {
        return supplierAttribute.getMapping();
    }

    /**
     * Numeric settings such as edit-all, key sequence, size and precision are returned unchanged
     * from the wrapped attribute.
     */
    public int getEditAllSetting() {
        return supplierAttribute.getEditAllSetting();
    }

    public MappingType getMappingType() {
        return supplierAttribute.getMappingType();
    }

    public String getFullName() {
        return supplierAttribute.getFullName();
    }

    public String getName() {
        return supplierAttribute.getName();
    }

    public int getPartOfKeySequence() {
        return supplierAttribute.getPartOfKeySequence();
    }

    public BaseAlignment getPreferredAlignment() {
        return supplierAttribute.getPreferredAlignment();
    }

    public int getSize() {
        return supplierAttribute.getSize();
    }

    public int getPrecision() {
        return supplierAttribute.getPrecision();
    }

    public Type getType() {
        return supplierAttribute.getType();
    }

    public String getValidationReferenceCategory() {
        return supplierAttribute.getValidationReferenceCategory();
    }

    public ObjectQuery<? extends Persistent> getValidationQuery() {
        return supplierAttribute.getValidationQuery();
    }

    public String getValidationSQL() {
        return supplierAttribute.getValidationSQL();
    }

    public ArrayList<ValidationValue> getValidationValues() {
        return supplierAttribute.getValidationValues();
    }

    /**
     * Query expressions from here down to replace are produced by the wrapped attribute unchanged;
     * this wrapper adds no condition to them.
     */
    public Expression isBetween(DateRangeRuntimeParameter dateRange) {
        return supplierAttribute.isBetween(dateRange);
    }

    public Expression isBetween(Object left, Object right) {
        return supplierAttribute.isBetween(left, right);
    }

    public boolean isCollection() {
        return supplierAttribute.isCollection();
    }

    /**
     * The suppressed unchecked warnings cover the raw Collection and untyped parameters passed
     * straight through.
     */
    @SuppressWarnings("unchecked")
    public Expression isContainedIn(Collection col) {
        return supplierAttribute.isContainedIn(col);
    }

    @SuppressWarnings("unchecked")
    public Expression isContainedIn(Object condition) {
        return supplierAttribute.isContainedIn(condition);
    }

    @SuppressWarnings("unchecked")
    public Expression isNotContainedIn(Collection col) {
        return supplierAttribute.isNotContainedIn(col);
    }

    public boolean isEditable() {
        return supplierAttribute.isEditable();
    }

    public Expression isEqualTo(Object condition) {
        return supplierAttribute.isEqualTo(condition);
    }

    public Expression isEqualToIgnoreCase(Object condition) {
        return supplierAttribute.isEqualToIgnoreCase(condition);
    }

    public Expression isNotEqualTo(Object condition) {
        return supplierAttribute.isNotEqualTo(condition);
    }

    public Expression isNotEqualToIgnoreCase(Object condition) {
        return supplierAttribute.isNotEqualToIgnoreCase(condition);
    }

    public Expression isNull() {
        return supplierAttribute.isNull();
    }

    public Expression isNotNull() {
        return supplierAttribute.isNotNull();
    }

    public boolean isPartOfKey() {
        return supplierAttribute.isPartOfKey();
    }

    /**
     * Flags such as required, allowed and viewable come straight from the wrapped attribute, so
     * this wrapper never tightens or loosens them.
     */
    public boolean isRequired() {
        return supplierAttribute.isRequired();
    }

    public boolean isAllowed() {
        return supplierAttribute.isAllowed();
    }

    public boolean isViewable() {
        return supplierAttribute.isViewable();
    }

    public Expression startsWith(String condition) {
        return supplierAttribute.startsWith(condition);
    }

    public Expression endsWith(String condition) {
        return supplierAttribute.endsWith(condition);
    }

    public Expression contains(String condition) {
        return supplierAttribute.contains(condition);
    }

    public Expression isNotContains(String condition) {
        return supplierAttribute.isNotContains(condition);
    }

    public Expression containsIgnoreCase(String condition) {
        return supplierAttribute.containsIgnoreCase(condition);
    }

    /**
     * Type predicates for numeric, currency, boolean and date forward as well, so formatting and
     * control choice follow the wrapped attribute's type.
     */
    public boolean isNumeric() {
        return supplierAttribute.isNumeric();
    }

    public boolean isCurrency() {
        return supplierAttribute.isCurrency();
    }

    public boolean isBoolean() {
        return supplierAttribute.isBoolean();
    }

    public boolean isDate() {
        return supplierAttribute.isDate();
    }

    public Expression isLessThan(Object condition) {
        return supplierAttribute.isLessThan(condition);
    }

    public Expression isLessThanOrEqualTo(Object condition) {
        return supplierAttribute.isLessThanOrEqualTo(condition);
    }

    public Expression isGreaterThan(Object condition) {
        return supplierAttribute.isGreaterThan(condition);
    }

    public Expression isGreaterThanOrEqualTo(Object condition) {
        return supplierAttribute.isGreaterThanOrEqualTo(condition);
    }

    public Expression isTrue() {
        return supplierAttribute.isTrue();
    }

    public Expression isFalse() {
        return supplierAttribute.isFalse();
    }

    /**
     * The default value and the currency, currency-date and sort-by attributes are returned as the
     * wrapped attribute gives them, not wrapped again.
     */
    public Object getDefault() {
        return supplierAttribute.getDefault();
    }

    public Attribute getCurrencyAttribute() {
        return supplierAttribute.getCurrencyAttribute();
    }

    public Attribute getCurrencyDateAttribute() {
        return supplierAttribute.getCurrencyDateAttribute();
    }

    public Attribute getSortByAttribute() {
        return supplierAttribute.getSortByAttribute();
    }

    public boolean isSortable() {
        return supplierAttribute.isSortable();
    }

    public boolean isSortable(AttributeDefinition attributeToIgnore) {
        return supplierAttribute.isSortable(attributeToIgnore);
    }

    public boolean isSearchable() {
        return supplierAttribute.isSearchable();
    }

    public Attribute getSearchByAttribute() {
        return supplierAttribute.getSearchByAttribute();
    }

    public Expression replace(String replace, String with) {
        return supplierAttribute.replace(replace, with);
    }

    /**
     * The only setter forwards the change to the wrapped attribute, so anything else holding that
     * attribute sees the new searchable flag too.
     */
    public void setSearchable(boolean searchable) {
        supplierAttribute.setSearchable(searchable);
    }

    public boolean isCustom() {
        return supplierAttribute.isCustom();
    }

    /**
     * Returns the wrapped attribute's count attribute as is.
     */
    public Attribute count() {
        return supplierAttribute.count();
    }

    public Message getDisplayValue(Object value) {
        return supplierAttribute.getDisplayValue(value);
    }

    public boolean isSettable() {
        return supplierAttribute.isSettable();
    }

    public boolean isExternallyUpdatable() {
        return supplierAttribute.isExternallyUpdatable();
    }

    /**
     * Only this labelled form of toString is forwarded here.
     */
    public String toString(boolean displayLabels) {
        return supplierAttribute.toString(displayLabels);
    }

    public Message getDescription() {
        return supplierAttribute.getDescription();
    }

    /**
     * The root reported is the wrapped attribute's root, not this wrapper.
     */
    public Attribute getRootAttribute() {
        return supplierAttribute.getRootAttribute();
    }

    public boolean isDerived() {
        return supplierAttribute.isDerived();
    }

    public List<Attribute> getAttributesDerivedFrom() {
        return supplierAttribute.getAttributesDerivedFrom();
    }

    public boolean isCalculated() {
        return supplierAttribute.isCalculated();
    }

    public DateResolution getDateResolution() {
        return supplierAttribute.getDateResolution();
    }

    /**
     * The rootPath and rootObject are passed through unchanged; the wrapper itself is not supplied
     * as the path.
     */
    @SuppressWarnings("unchecked")
    public Object getCalculatedValue(AttributePath rootPath, Persistent rootObject){
        return supplierAttribute.getCalculatedValue(rootPath, rootObject);
    }

    public Expression getCalculatedExpression(AttributePath rootPath, Object attributeValue) {
        return supplierAttribute.getCalculatedExpression(rootPath, attributeValue);
    }
    
    /**
     * The overrides from here to the end forward sort, case, range, length and row-level security
     * settings, so database sorting and validation limits match the wrapped attribute exactly.
     */
    @Override
    public boolean supportsDatabaseSort() {
       return supplierAttribute.supportsDatabaseSort();
    }

    @Override
    public boolean isUpperCase() {
        return supplierAttribute.isUpperCase();
    }

    @Override
    public Integer getRangeMin() {
        return supplierAttribute.getRangeMin();
    }

    @Override
    public Integer getRangeMax() {
        return supplierAttribute.getRangeMax();
    }

    @Override
    public Integer getMinLength() {
        return supplierAttribute.getMinLength();
    }

    /**
     * The row-level security expression is the wrapped attribute's own, returned unchanged even
     * when it is null.
     */
    @Override
    public Expression getRowLevelSecurityQuery() {
        return supplierAttribute.getRowLevelSecurityQuery();
    }

}
