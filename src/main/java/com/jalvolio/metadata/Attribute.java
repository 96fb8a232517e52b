/*
 * Describes an attribute or a path of attributes for the metadata layer: its type, mapping,
 * limits, labels, controls and sorting and searching choices, plus factory methods that turn it
 * into query Expressions. AttributeDefinition implements it for a single attribute of one
 * definition.
 */
package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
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

/**
 * An attribute of a business object, or a path of attributes leading from one object to an
 * attribute of a related object. Attributes also build query expressions (isEqualTo, ...).
 */
public interface Attribute {

    String getName();

    /** Dotted name from the root of a path (e.g. "task.recordState"); the name for a plain attribute. */
    String getFullName();

    /**
     * For object and collection attributes the type can be a BusinessObjectDefinition, as
     * AttributeDefinition.getTargetDefinition checks.
     */
    Type getType();

    BusinessObjectDefinition<? extends Persistent> getDeclaredBy();

    BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy();

    /**
     * A single AttributeDefinition returns itself.
     */
    Attribute getRootAttribute();

    MappingType getMappingType();

    /** The column name (direct and many-to-one attributes); null otherwise. */
    String getMapping();

    String getInverse();

    boolean isCollection();

    /** True when the attribute is edited with a multi-select control. */
    boolean isMultiSelect();

    boolean isEager();

    /**
     * AttributeDefinition answers 1 when editable and 0 when not.
     */
    int getEditAllSetting();

    /**
     * In AttributeDefinition a sequence above 0 means part of the key, which isPartOfKey tests.
     */
    int getPartOfKeySequence();

    boolean isPartOfKey();

    int getSize();

    int getPrecision();

    Integer getRangeMin();

    Integer getRangeMax();

    Integer getMinLength();

    boolean isUpperCase();

    boolean isRequired();

    boolean isEditable();

    boolean isSettable();

    boolean isExternallyUpdatable();

    boolean isAllowed();

    boolean isViewable();

    boolean isCustom();

    boolean isDerived();

    List<Attribute> getAttributesDerivedFrom();

    boolean isCalculated();

    /**
     * AttributeDefinition appends itself to rootPath (or starts a path when it is null) and reads
     * that path from rootObject.
     */
    Object getCalculatedValue(AttributePath rootPath, Persistent rootObject);

    Expression getCalculatedExpression(AttributePath rootPath, Object attributeValue);

    boolean isNumeric();

    boolean isCurrency();

    boolean isBoolean();

    boolean isDate();

    Object getDefault();

    Format getFormat();

    ControlType getDefaultControlType();

    FormControl createDefaultControl();

    FormControl createControl(ControlType controlType);

    Message getFormLabel();

    Message getColumnLabel();

    Message getDescription();

    /**
     * Converts a stored value to the text shown to users; AttributeDefinition checks validation
     * values first.
     */
    Message getDisplayValue(Object value);

    BaseAlignment getPreferredAlignment();

    DateResolution getDateResolution();

    String getValidationReferenceCategory();

    ObjectQuery<? extends Persistent> getValidationQuery();

    String getValidationSQL();

    ArrayList<ValidationValue> getValidationValues();

    Expression getRowLevelSecurityQuery();

    Attribute getCurrencyAttribute();

    Attribute getCurrencyDateAttribute();

    Attribute getSortByAttribute();

    boolean isSortable();

    boolean isSortable(AttributeDefinition attributeToIgnore);

    boolean supportsDatabaseSort();

    boolean isSearchable();

    void setSearchable(boolean searchable);

    Attribute getSearchByAttribute();

    /** An attribute whose values are the row count (select count(...)). */
    Attribute count();

    String toString(boolean displayLabels);

    // ---- query expressions ----

    Expression isEqualTo(Object condition);

    /**
     * Like every query method here, returns a new Expression of this attribute, an Operator and
     * the condition, ready for ObjectQuery.where as SystemJob uses it.
     */
    Expression isEqualToIgnoreCase(Object condition);

    Expression isNotEqualTo(Object condition);

    Expression isNotEqualToIgnoreCase(Object condition);

    Expression isNull();

    Expression isNotNull();

    Expression isLessThan(Object condition);

    Expression isLessThanOrEqualTo(Object condition);

    Expression isGreaterThan(Object condition);

    Expression isGreaterThanOrEqualTo(Object condition);

    /**
     * Inclusive at both ends in AttributeDefinition: isGreaterThanOrEqualTo(left) and
     * isLessThanOrEqualTo(right).
     */
    Expression isBetween(Object left, Object right);

    Expression isBetween(DateRangeRuntimeParameter dateRange);

    /**
     * AttributeDefinition copies the collection and turns null into an empty list.
     */
    Expression isContainedIn(Collection col);

    Expression isContainedIn(Object condition);

    Expression isNotContainedIn(Collection col);

    Expression startsWith(String condition);

    Expression endsWith(String condition);

    Expression contains(String condition);

    Expression isNotContains(String condition);

    Expression containsIgnoreCase(String condition);

    Expression isTrue();

    Expression isFalse();

    /**
     * AttributeDefinition passes the two strings as a two-element list with the REPLACE operator.
     */
    Expression replace(String replace, String with);
}
