/*
 * Holds one attribute of a business object definition as plain fields filled by package-private
 * setters, and answers the Attribute questions from them, deriving control type, format, labels,
 * default and sort or search attribute when no explicit value was set. Type resolution for object
 * and collection attributes is lazy: the target class name becomes a Type through MetadataManager
 * on first use, and getTargetDefinition, the validation and row-level security queries and the
 * display-attribute sort all build on it. Configurable properties stored with setValue take
 * precedence in getValue, and the query methods wrap the attribute in Expressions.
 */
package com.jalvolio.metadata;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One attribute of a business object definition, as read from the definitions file (or added at
 * run time as a custom or pseudo attribute).
 */
public class AttributeDefinition implements Attribute, Configurable {

    /** Component type of the properties that describe attribute definitions. */
    public static final String COMPONENT_TYPE = "AttributeDefinition";

    /** The attribute's type (a Type). */
    public static final ConfigurableProperty TYPE = new DefinitionProperty("type", "Type", ControlType.SELECT);
    /** The attribute's display format (a Format). */
    public static final ConfigurableProperty FORMAT = new DefinitionProperty("format", "Format", ControlType.SELECT);
    /** The attribute's control type (a ControlType). */
    public static final ConfigurableProperty CONTROL_TYPE = new DefinitionProperty("controlType", "Control Type", ControlType.SELECT);
    /** The attribute's form label (a Message). */
    public static final ConfigurableProperty FORM_LABEL = new DefinitionProperty("formLabel", "Label", ControlType.TEXT_FIELD);

    /**
     * A property describing an attribute definition itself.
     */
    private static final class DefinitionProperty extends ConfigurableProperty {
        DefinitionProperty(String name, String label, ControlType controlType) {
            // Every such property belongs to the AttributeDefinition component type and carries
            // its label as a Message.
            super(COMPONENT_TYPE, name, new Message(label), controlType);
        }
    }

    protected BusinessObjectDefinition<? extends Persistent> _declaredBy;
    protected String _name;
    protected Type _type;
    /** Class name of the target object for object / collection attributes (resolved lazily). */
    protected String _targetClassName;
    /**
     * Defaults to DIRECT, so an attribute given no target class is a plain column attribute.
     */
    protected MappingType _mappingType = MappingType.DIRECT;
    protected String _column;
    protected String _inverse;
    protected String _joinTable;
    protected String _joinColumn;
    protected String _inverseJoinColumn;
    protected int _size;
    protected int _precision;
    protected boolean _required;
    protected boolean _unique;
    /**
     * Zero means not part of the key; isPartOfKey tests for a value above 0.
     */
    protected int _keySequence;
    /**
     * Defaults to true, yet isEditable still refuses collections and the attribute named "id".
     */
    protected boolean _editable = true;
    protected boolean _upperCase;
    protected boolean _eager;
    /**
     * Searching, sorting and the base flag start enabled; isSearchable and isSortable still
     * exclude some mappings and types.
     */
    protected boolean _searchable = true;
    protected boolean _sortable = true;
    protected boolean _base = true;
    protected boolean _custom;
    protected ControlType _controlType;
    protected Format _format;
    protected Message _label;
    protected Message _columnLabel;
    protected Message _description;
    protected String _defaultText;
    protected Integer _rangeMin;
    protected Integer _rangeMax;
    protected Integer _minLength;
    protected String _referenceCategory;
    protected String _validationSQL;
    protected String _currencyAttributeName;
    protected String _currencyDateAttributeName;
    protected String _sortByName;
    protected String _searchByName;
    protected ArrayList<ValidationValue> _validationValues = new ArrayList<ValidationValue>();
    /**
     * Values set through setValue; getValue returns a stored entry before any derived value.
     */
    protected final Map<ConfigurableProperty, Object> _propertyValues = new HashMap<ConfigurableProperty, Object>();
    /**
     * Created on first use by getManager.
     */
    private AttributeManager _manager;

    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy, String name, Message label, Type type) {
        _declaredBy = declaredBy;
        _name = name;
        _label = label;
        _type = type;
    }

    // ---- definition data (set by the definitions loader) ----

    void setTargetClassName(String className, MappingType mappingType) {
        // getType resolves this class name only while _type is still null, so a type given to the
        // constructor wins.
        _targetClassName = className;
        _mappingType = mappingType;
    }

    void setColumn(String column) {
        _column = column;
    }

    void setInverse(String inverse) {
        _inverse = inverse;
    }

    void setJoinTable(String joinTable, String joinColumn, String inverseJoinColumn) {
        _joinTable = joinTable;
        _joinColumn = joinColumn;
        _inverseJoinColumn = inverseJoinColumn;
    }

    /**
     * The link table of a many-to-many collection (null for other attributes).
     */
    public String getJoinTable() {
        return _joinTable;
    }

    /** The link table's column holding the owner's id. */
    public String getJoinColumn() {
        return _joinColumn;
    }

    /** The link table's column holding the target's id. */
    public String getInverseJoinColumn() {
        return _inverseJoinColumn;
    }

    void setSize(int size) {
        _size = size;
    }

    void setPrecision(int precision) {
        _precision = precision;
    }

    void setRequired(boolean required) {
        _required = required;
    }

    void setUnique(boolean unique) {
        _unique = unique;
    }

    void setKeySequence(int keySequence) {
        _keySequence = keySequence;
    }

    void setEditable(boolean editable) {
        _editable = editable;
    }

    void setUpperCase(boolean upperCase) {
        _upperCase = upperCase;
    }

    void setEager(boolean eager) {
        _eager = eager;
    }

    void setControlType(ControlType controlType) {
        _controlType = controlType;
    }

    void setFormat(Format format) {
        _format = format;
    }

    void setColumnLabel(Message columnLabel) {
        _columnLabel = columnLabel;
    }

    void setDescription(Message description) {
        _description = description;
    }

    void setDefaultText(String defaultText) {
        _defaultText = defaultText;
    }

    void setRange(Integer min, Integer max, Integer minLength) {
        _rangeMin = min;
        _rangeMax = max;
        _minLength = minLength;
    }

    void setReferenceCategory(String referenceCategory) {
        _referenceCategory = referenceCategory;
    }

    void setValidationSQL(String validationSQL) {
        _validationSQL = validationSQL;
    }

    void setCurrencyAttributeNames(String currency, String currencyDate) {
        _currencyAttributeName = currency;
        _currencyDateAttributeName = currencyDate;
    }

    void setSortAndSearchBy(String sortBy, String searchBy) {
        _sortByName = sortBy;
        _searchByName = searchBy;
    }

    public void setSortable(boolean sortable) {
        _sortable = sortable;
    }

    void setMappingType(MappingType mappingType) {
        _mappingType = mappingType;
    }

    void setDeclaredBy(BusinessObjectDefinition<? extends Persistent> declaredBy) {
        _declaredBy = declaredBy;
    }

    void setBase(boolean base) {
        _base = base;
    }

    void addValidationValue(ValidationValue value) {
        _validationValues.add(value);
    }

    // ---- Attribute ----

    public String getName() {
        return _name;
    }

    public String getFullName() {
        return _name;
    }

    public Type getType() {
        // Resolved once and cached: the first call looks the class name up in MetadataManager and
        // later calls return the stored Type; without a class name a null type stays null.
        if (_type == null && _targetClassName != null) {
            _type = MetadataManager.getInstance().getType(_targetClassName);
        }
        return _type;
    }

    /**
     * The target definition of an object or collection attribute; null for simple attributes.
     */
    public BusinessObjectDefinition<? extends Persistent> getTargetDefinition() {
        Type type = getType();
        return type instanceof BusinessObjectDefinition ? (BusinessObjectDefinition<? extends Persistent>) type : null;
    }

    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
        return _declaredBy;
    }

    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy() {
        return _declaredBy;
    }

    public Attribute getRootAttribute() {
        return this;
    }

    public MappingType getMappingType() {
        return _mappingType;
    }

    public String getMapping() {
        return _column;
    }

    public String getInverse() {
        return _inverse;
    }

    public boolean isCollection() {
        // Only ONE_TO_MANY counts as a collection; isSettable uses the same test.
        return _mappingType == MappingType.ONE_TO_MANY;
    }

    public boolean isMultiSelect() {
        // Follows getDefaultControlType: true for an explicit MULTI_SELECT control, or for a
        // collection with no explicit control, validation values or reference category.
        return getDefaultControlType() == ControlType.MULTI_SELECT;
    }

    public boolean isEager() {
        return _eager;
    }

    public int getEditAllSetting() {
        // 1 for editable, 0 otherwise, from the raw flag without isEditable's collection and id
        // checks.
        return _editable ? 1 : 0;
    }

    public int getPartOfKeySequence() {
        return _keySequence;
    }

    public boolean isPartOfKey() {
        return _keySequence > 0;
    }

    public boolean isUnique() {
        return _unique;
    }

    public int getSize() {
        return _size;
    }

    public int getPrecision() {
        return _precision;
    }

    public Integer getRangeMin() {
        return _rangeMin;
    }

    public Integer getRangeMax() {
        return _rangeMax;
    }

    public Integer getMinLength() {
        return _minLength;
    }

    public boolean isUpperCase() {
        return _upperCase;
    }

    public boolean isRequired() {
        return _required;
    }

    public boolean isEditable() {
        // The id attribute and collections are never editable, whatever setEditable set.
        return _editable && !isCollection() && !"id".equals(_name);
    }

    public boolean isSettable() {
        return _mappingType != MappingType.ONE_TO_MANY;
    }

    public boolean isExternallyUpdatable() {
        return isEditable();
    }

    public boolean isAllowed() {
        // Without a declaring definition the attribute is allowed; otherwise the definition's
        // permission decides.
        return _declaredBy == null || _declaredBy.isAllowed();
    }

    public boolean isViewable() {
        return isAllowed();
    }

    public boolean isCustom() {
        return _custom;
    }

    /**
     * True for attributes from the definitions file, false for attributes added at run time.
     */
    public boolean isBase() {
        return _base;
    }

    public boolean isDerived() {
        // Definitions are never derived or calculated, and getAttributesDerivedFrom is empty.
        return false;
    }

    public List<Attribute> getAttributesDerivedFrom() {
        return Collections.emptyList();
    }

    public boolean isCalculated() {
        return false;
    }

    public Object getCalculatedValue(AttributePath rootPath, Persistent rootObject) {
        // With rootPath null the path holds just this attribute; otherwise this attribute is
        // appended, e.g. a root path "task" plus attribute "recordState" reads "task.recordState".
        AttributePath path = rootPath == null ? new AttributePath(null, this) : rootPath.append(this);
        // A null root object gives null rather than an exception.
        return rootObject == null ? null : rootObject.getValue(path, false);
    }

    public Expression getCalculatedExpression(AttributePath rootPath, Object attributeValue) {
        AttributePath path = rootPath == null ? new AttributePath(null, this) : rootPath.append(this);
        // Builds the path as getCalculatedValue does and compares it with the value.
        return path.isEqualTo(attributeValue);
    }

    public boolean isNumeric() {
        Type t = getType();
        return t instanceof SimpleType && ((SimpleType) t).isNumeric();
    }

    public boolean isCurrency() {
        // Currency either by type or by an explicit CURRENCY format, so an attribute of another
        // type formatted as currency counts too.
        return getType() == SimpleType.CURRENCY || _format == Format.CURRENCY;
    }

    public boolean isBoolean() {
        return getType() == SimpleType.BOOLEAN;
    }

    public boolean isDate() {
        Type t = getType();
        return t instanceof SimpleType && ((SimpleType) t).isDate();
    }

    public Object getDefault() {
        // Default text is parsed by the attribute's simple type; object and collection attributes
        // give null even when default text is set.
        if (_defaultText == null) {
            return null;
        }
        Type t = getType();
        return t instanceof SimpleType ? t.toValue(_defaultText) : null;
    }

    public Format getFormat() {
        // An explicit format wins; otherwise CURRENCY is checked before the numeric test, so a
        // currency type gets CURRENCY even if it would also pass isNumeric, and DATETIME gets
        // DATE_WITH_TIME.
        if (_format != null) {
            return _format;
        }
        Type t = getType();
        if (t == SimpleType.CURRENCY) {
            return Format.CURRENCY;
        } else if (t == SimpleType.DATE) {
            return Format.DATE;
        } else if (t == SimpleType.DATETIME) {
            return Format.DATE_WITH_TIME;
        } else if (isNumeric()) {
            return Format.NUMBER;
        }
        return Format.NONE;
    }

    public ControlType getControlType() {
        return getDefaultControlType();
    }

    public ControlType getDefaultControlType() {
        // Order matters: explicit control, then SELECT whenever validation values or a reference
        // category exist (a boolean with listed values gets SELECT, not CHECKBOX), then by type;
        // the collection test comes before the business object test, so a one-to-many attribute
        // gets MULTI_SELECT rather than POPUP_LIST.
        if (_controlType != null) {
            return _controlType;
        }
        if (!_validationValues.isEmpty() || _referenceCategory != null) {
            return ControlType.SELECT;
        }
        Type t = getType();
        if (t == SimpleType.BOOLEAN) {
            return ControlType.CHECKBOX;
        } else if (t == SimpleType.CLOB) {
            return ControlType.TEXT_AREA;
        } else if (isCollection()) {
            return ControlType.MULTI_SELECT;
        } else if (t instanceof BusinessObjectDefinition) {
            return ControlType.POPUP_LIST;
        }
        return ControlType.TEXT_FIELD;
    }

    public FormControl createDefaultControl() {
        return createControl(getDefaultControlType());
    }

    public FormControl createControl(ControlType controlType) {
        return ComponentFactory.getInstance().createControl(this, controlType);
    }

    public Message getFormLabel() {
        // Without a label the attribute name is the label; column label and description fall back
        // to this in turn.
        return _label != null ? _label : new Message(_name);
    }

    public Message getColumnLabel() {
        return _columnLabel != null ? _columnLabel : getFormLabel();
    }

    public Message getDescription() {
        return _description != null ? _description : getFormLabel();
    }

    public Message getDisplayValue(Object value) {
        if (value == null) {
            return new Message("");
        }
        for (ValidationValue vv : getValidationValues()) {
            // A validation value matches by equals or by string form, so an Integer 3 finds a
            // value whose string form is "3"; validation values with a null value are skipped.
            if (vv.getValue() != null && (vv.getValue().equals(value) || vv.getStringValue().equals(value.toString()))) {
                return vv.getDisplayValue();
            }
        }
        // Without a validation match: objects show their toDisplay text, booleans the yes/no
        // messages and anything else the format's text.
        if (value instanceof Persistent) {
            return new Message("").append(((Persistent) value).toDisplay());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? Message.YES_BIG_Y : Message.NO_BIG_N;
        }
        return new Message("").append(getFormat().getFormattedValue(value));
    }

    public BaseAlignment getPreferredAlignment() {
        // Numbers align right (EAST), booleans centered, everything else left.
        if (isNumeric()) {
            return BaseAlignment.EAST;
        }
        if (isBoolean()) {
            return BaseAlignment.CENTERED;
        }
        return BaseAlignment.WEST;
    }

    public DateResolution getDateResolution() {
        // Dates are resolved to the day; other attributes have no resolution.
        return isDate() ? DateResolution.DAY : null;
    }

    public String getValidationReferenceCategory() {
        return _referenceCategory;
    }

    public ObjectQuery<? extends Persistent> getValidationQuery() {
        BusinessObjectDefinition<? extends Persistent> target = getTargetDefinition();
        // The candidates for an object attribute come from the target definition's row-level
        // security query; simple attributes have none.
        return target == null ? null : target.getRowLevelSecurity();
    }

    public String getValidationSQL() {
        return _validationSQL;
    }

    public ArrayList<ValidationValue> getValidationValues() {
        return _validationValues;
    }

    public Expression getRowLevelSecurityQuery() {
        BusinessObjectDefinition<? extends Persistent> target = getTargetDefinition();
        // Null for simple attributes and for collections, even when the collection's target has
        // row-level security.
        return target == null || isCollection() ? null : target.getRowLevelSecurityExpression();
    }

    public Attribute getCurrencyAttribute() {
        // Looked up by name on the declaring definition at each call, so it follows that
        // definition's current attributes.
        return _currencyAttributeName == null || _declaredBy == null ? null : _declaredBy.getAttribute(_currencyAttributeName);
    }

    public Attribute getCurrencyDateAttribute() {
        return _currencyDateAttributeName == null || _declaredBy == null ? null : _declaredBy.getAttribute(_currencyDateAttributeName);
    }

    protected AttributeManager getManager() {
        // Created lazily through ComponentFactory, once per definition instance.
        if (_manager == null) {
            _manager = ComponentFactory.getInstance().createAttributeManager(this);
        }
        return _manager;
    }

    /**
     * The attribute a table sorts by for this attribute, without the attribute manager's say.
     */
    Attribute getDefinedSortByAttribute() {
        if (_sortByName != null && _declaredBy != null) {
            // An explicit sort-by name is resolved on the declaring definition.
            return _declaredBy.getAttribute(_sortByName);
        }
        BusinessObjectDefinition<? extends Persistent> target = getTargetDefinition();
        // A single-object attribute whose target has a display attribute sorts by that attribute
        // through a path, e.g. an attribute pointing at a task sorts by the task's display
        // attribute; otherwise the attribute sorts by itself.
        if (target != null && !isCollection() && target.getDisplayAttribute() != null) {
            return new AttributePath(new AttributePath(null, this), target.getDisplayAttribute());
        }
        return this;
    }

    Attribute getDefinedSearchByAttribute() {
        // An explicit search-by name wins; without one the search uses the same attribute as the
        // sort.
        if (_searchByName != null && _declaredBy != null) {
            return _declaredBy.getAttribute(_searchByName);
        }
        return getDefinedSortByAttribute();
    }

    public Attribute getSortByAttribute() {
        // The attribute manager gives the answer here, not getDefinedSortByAttribute directly.
        return getManager().getSortByAttribute();
    }

    public boolean isSortable() {
        // Collections, CLOB and BLOB attributes are never sortable, whatever setSortable set.
        return _sortable && !isCollection() && getType() != SimpleType.CLOB && getType() != SimpleType.BLOB;
    }

    public boolean isSortable(AttributeDefinition attributeToIgnore) {
        // The attribute passed in is excluded by identity.
        return attributeToIgnore != this && isSortable();
    }

    public boolean supportsDatabaseSort() {
        // Only DIRECT and MANY_TO_ONE attributes can be sorted in the database.
        return _mappingType == MappingType.DIRECT || _mappingType == MappingType.MANY_TO_ONE;
    }

    public boolean isSearchable() {
        // Attributes with mapping NONE and BLOB attributes are never searchable.
        return _searchable && _mappingType != MappingType.NONE && getType() != SimpleType.BLOB;
    }

    public void setSearchable(boolean searchable) {
        _searchable = searchable;
    }

    public Attribute getSearchByAttribute() {
        return getManager().getSearchByAttribute();
    }

    public Attribute count() {
        // Wraps a path of just this attribute with the COUNT operator.
        return new AttributePath(new AttributePath(null, this), com.jalvolio.or.AttributeOperator.COUNT);
    }

    /**
     * The value this attribute holds for one of the configurable attribute properties.
     */
    public Object getValue(ConfigurableProperty property) {
        // containsKey, not get, decides: after setValue(TYPE, null) this returns null instead of
        // the derived type.
        if (_propertyValues.containsKey(property)) {
            return _propertyValues.get(property);
        }
        if (property == TYPE) {
            return getType();
        } else if (property == FORMAT) {
            return getFormat();
        } else if (property == CONTROL_TYPE) {
            return getDefaultControlType();
        } else if (property == FORM_LABEL) {
            return getFormLabel();
        }
        // Reached only for properties with no stored entry and no derived value, so this returns
        // null.
        return _propertyValues.get(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        // Only changes what getValue returns; getType, getFormat and the other getters still use
        // the fields.
        _propertyValues.put(property, value);
    }

    /**
     * The attribute properties registered for the declaring definition.
     */
    public List<ConfigurableProperty> getAttributePropertiesFromManager() {
        AttributePropertyManager manager = AttributePropertyManager.getAttributePropertyManager(_declaredBy);
        // Null when the declaring definition has no property manager.
        return manager == null ? null : manager.getAttributeProperties();
    }

    /**
     * Access criteria of a run-time attribute: an expression over organization ids built from its
     * organization property; null when it has none.
     */
    public Expression getAccessCriteriaQuery() {
        Expression result = null;
        for (Map.Entry<ConfigurableProperty, Object> e : _propertyValues.entrySet()) {
            // Every property value that is an Expression is ANDed in; with values A and B the
            // result is A.and(B) or B.and(A), following the HashMap's iteration order.
            if (e.getValue() instanceof Expression) {
                result = result == null ? (Expression) e.getValue() : result.and((Expression) e.getValue());
            }
        }
        return result;
    }

    public String toString(boolean displayLabels) {
        // Translated form label for display, else the name.
        return displayLabels ? getFormLabel().getTranslatedText() : getFullName();
    }

    public String toString() {
        return getFullName();
    }

    // ---- query expressions ----

    public Expression isEqualTo(Object condition) {
        // Every query method below builds a new Expression from this attribute, an Operator and
        // the condition.
        return new Expression(this, Operator.EQUAL_TO, condition);
    }

    public Expression isEqualToIgnoreCase(Object condition) {
        return new Expression(this, Operator.EQUAL_TO_IGNORE_CASE, condition);
    }

    public Expression isNotEqualTo(Object condition) {
        return new Expression(this, Operator.NOT_EQUAL_TO, condition);
    }

    public Expression isNotEqualToIgnoreCase(Object condition) {
        return new Expression(this, Operator.NOT_EQUAL_TO_IGNORE_CASE, condition);
    }

    public Expression isNull() {
        // IS_NULL and IS_NOT_NULL carry no condition value.
        return new Expression(this, Operator.IS_NULL, null);
    }

    public Expression isNotNull() {
        return new Expression(this, Operator.IS_NOT_NULL, null);
    }

    public Expression isLessThan(Object condition) {
        return new Expression(this, Operator.LESS_THAN, condition);
    }

    public Expression isLessThanOrEqualTo(Object condition) {
        return new Expression(this, Operator.LESS_THAN_OR_EQUAL_TO, condition);
    }

    public Expression isGreaterThan(Object condition) {
        return new Expression(this, Operator.GREATER_THAN, condition);
    }

    public Expression isGreaterThanOrEqualTo(Object condition) {
        return new Expression(this, Operator.GREATER_THAN_OR_EQUAL_TO, condition);
    }

    public Expression isBetween(Object left, Object right) {
        // Inclusive at both ends: isBetween(1, 5) matches 1 and 5.
        return isGreaterThanOrEqualTo(left).and(isLessThanOrEqualTo(right));
    }

    public Expression isBetween(DateRangeRuntimeParameter dateRange) {
        // A date range uses the single BETWEEN operator instead of two comparisons.
        return new Expression(this, Operator.BETWEEN, dateRange);
    }

    public Expression isContainedIn(Collection col) {
        // The collection is copied, so later changes by the caller do not alter the expression;
        // null becomes an empty list.
        return new Expression(this, Operator.IN, col == null ? new ArrayList() : new ArrayList(col));
    }

    public Expression isContainedIn(Object condition) {
        // A collection passed as Object goes to the copying overload; any other value is used as
        // it is.
        if (condition instanceof Collection) {
            return isContainedIn((Collection) condition);
        }
        return new Expression(this, Operator.IN, condition);
    }

    public Expression isNotContainedIn(Collection col) {
        return new Expression(this, Operator.NOT_IN, col == null ? new ArrayList() : new ArrayList(col));
    }

    public Expression startsWith(String condition) {
        return new Expression(this, Operator.STARTS_WITH, condition);
    }

    public Expression endsWith(String condition) {
        return new Expression(this, Operator.ENDS_WITH, condition);
    }

    public Expression contains(String condition) {
        return new Expression(this, Operator.CONTAINS, condition);
    }

    public Expression isNotContains(String condition) {
        return new Expression(this, Operator.NOT_CONTAINS, condition);
    }

    public Expression containsIgnoreCase(String condition) {
        return new Expression(this, Operator.CONTAINS_IGNORE_CASE, condition);
    }

    public Expression isTrue() {
        // isTrue and isFalse are equality tests against Boolean.TRUE and Boolean.FALSE.
        return new Expression(this, Operator.EQUAL_TO, Boolean.TRUE);
    }

    public Expression isFalse() {
        return new Expression(this, Operator.EQUAL_TO, Boolean.FALSE);
    }

    public Expression replace(String replace, String with) {
        // The arguments are a two-element list, the text to replace first, then its replacement.
        List<String> args = new ArrayList<String>();
        args.add(replace);
        args.add(with);
        return new Expression(this, Operator.REPLACE, args);
    }
}
