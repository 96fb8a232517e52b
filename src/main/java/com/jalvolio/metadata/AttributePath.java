/*
 * Models a navigation path through related business objects as a left-nested chain of attributes
 * and exposes the whole chain as a single Attribute. Most metadata getters delegate to the last
 * step through last(). Access, mapping and collection checks walk the flattened step list from
 * getAttributes(). Key, required, editable and settable flags hold only for one-step paths, and
 * related attributes such as sort-by or currency are re-anchored under the left part. The query
 * methods wrap the whole path in an Expression, so conditions on a related object are written from
 * the starting object.
 */
package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A chain of attributes leading from one business object to an attribute of a related object
 * (e.g. Saving.task().recordState()). The left part is the path so far, the right part the last
 * attribute. Path-builder classes (model.*.attributes.*Attributes) extend this class; a path built
 * with the no-argument constructor is the empty root path.
 */
public class AttributePath implements Attribute {

    /**
     * Null for one-step and empty paths; otherwise itself a path whose steps come first in
     * getAttributes().
     */
    private final AttributePath _left;
    /**
     * The last step, which may itself be an AttributePath that getAttributes() flattens in place;
     * null only for the empty root.
     */
    private final Attribute _right;

    public AttributePath() {
        // Both parts null make the empty root, on which every last()-based getter throws
        // IllegalStateException.
        this(null, null);
    }

    public AttributePath(AttributePath parent, Attribute attribute) {
        // an empty root path is dropped, so a one-step path has no left part
        _left = (parent == null || parent.isEmpty()) ? null : parent;
        _right = attribute;
    }

    private boolean isEmpty() {
        return _right == null && _left == null;
    }

    /**
     * True for the empty path a path builder starts from.
     */
    public boolean isRoot() {
        return isEmpty();
    }

    /**
     * The path up to (not including) the last attribute; null for a one-step path.
     */
    public AttributePath getLeft() {
        return _left;
    }

    /**
     * The last attribute of the path.
     */
    public Attribute getRight() {
        return _right;
    }

    public AttributePath append(Attribute attribute) {
        // Returns a new path and leaves this one unchanged; appending to the empty root gives a
        // one-step path, e.g. root.append(task) has getLeft() == null.
        return new AttributePath(this, attribute);
    }

    /**
     * True when every step of the path maps onto the database.
     */
    public boolean isMapped() {
        // Checks every flattened step, so task.recordState is unmapped if either task or
        // recordState has MappingType.NONE; the empty path counts as mapped.
        for (Attribute a : getAttributes()) {
            if (a.getMappingType() == MappingType.NONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The attributes of the path, from the root to the last one (paths inside are flattened).
     */
    public List<Attribute> getAttributes() {
        List<Attribute> list = new ArrayList<Attribute>();
        if (_left != null) {
            // Left part first, so the order runs from the starting object outward; e.g. left
            // [task] and right recordState give [task, recordState].
            list.addAll(_left.getAttributes());
        }
        if (_right instanceof AttributePath) {
            // A nested path on the right is spliced in, so (a.b) appended with the path (c.d)
            // yields [a, b, c, d], which equals and hashCode rely on.
            list.addAll(((AttributePath) _right).getAttributes());
        } else if (_right != null) {
            list.add(_right);
        }
        return list;
    }

    private Attribute last() {
        // Guards every delegating getter: getName, getType and the like throw on the empty root
        // instead of returning null.
        if (_right == null) {
            throw new IllegalStateException("Empty attribute path");
        }
        return _right;
    }

    public String getName() {
        return last().getName();
    }

    public String getFullName() {
        StringBuilder sb = new StringBuilder();
        // Joins step names with dots, e.g. task and recordState give task.recordState.
        for (Attribute a : getAttributes()) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(a.getName());
        }
        return sb.toString();
    }

    public Type getType() {
        return last().getType();
    }

    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
        // Taken from the first step, because the path belongs to the object it starts from, while
        // getLastDeclaredBy reports where the final step lives.
        return getRootAttribute().getDeclaredBy();
    }

    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy() {
        return last().getLastDeclaredBy();
    }

    public Attribute getRootAttribute() {
        List<Attribute> list = getAttributes();
        return list.isEmpty() ? null : list.get(0);
    }

    public MappingType getMappingType() {
        return last().getMappingType();
    }

    public String getMapping() {
        return last().getMapping();
    }

    public String getInverse() {
        return last().getInverse();
    }

    public boolean isCollection() {
        // A collection anywhere along the path makes the whole path multi-valued, which also rules
        // out sorting in isSortable and supportsDatabaseSort.
        for (Attribute a : getAttributes()) {
            if (a.isCollection()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMultiSelect() {
        return last().isMultiSelect();
    }

    public boolean isEager() {
        return last().isEager();
    }

    public int getEditAllSetting() {
        return last().getEditAllSetting();
    }

    public int getPartOfKeySequence() {
        // Key membership counts only for attributes of the starting object itself: a path with a
        // left part reports sequence 0 and, below, is not part of the key, not required, not
        // editable, not settable and not externally updatable.
        return _left == null ? last().getPartOfKeySequence() : 0;
    }

    public boolean isPartOfKey() {
        return _left == null && last().isPartOfKey();
    }

    public int getSize() {
        return last().getSize();
    }

    public int getPrecision() {
        return last().getPrecision();
    }

    public Integer getRangeMin() {
        return last().getRangeMin();
    }

    public Integer getRangeMax() {
        return last().getRangeMax();
    }

    public Integer getMinLength() {
        return last().getMinLength();
    }

    public boolean isUpperCase() {
        return last().isUpperCase();
    }

    public boolean isRequired() {
        return _left == null && last().isRequired();
    }

    public boolean isEditable() {
        return _left == null && last().isEditable();
    }

    public boolean isSettable() {
        return _left == null && last().isSettable();
    }

    public boolean isExternallyUpdatable() {
        return _left == null && last().isExternallyUpdatable();
    }

    public boolean isAllowed() {
        // Every step must be permitted by the access policy; one forbidden relation hides the
        // whole path, and isViewable uses the same rule.
        for (Attribute a : getAttributes()) {
            if (!a.isAllowed()) {
                return false;
            }
        }
        return true;
    }

    public boolean isViewable() {
        return isAllowed();
    }

    public boolean isCustom() {
        return last().isCustom();
    }

    public boolean isDerived() {
        return last().isDerived();
    }

    public List<Attribute> getAttributesDerivedFrom() {
        return last().getAttributesDerivedFrom();
    }

    public boolean isCalculated() {
        return last().isCalculated();
    }

    public Object getCalculatedValue(AttributePath rootPath, Persistent rootObject) {
        // rootPath, when given, is prefixed so the value is read from rootObject through the full
        // chain; a null rootObject yields null without a lookup.
        AttributePath path = rootPath == null ? this : rootPath.append(this);
        return rootObject == null ? null : rootObject.getValue(path, false);
    }

    public Expression getCalculatedExpression(AttributePath rootPath, Object attributeValue) {
        AttributePath path = rootPath == null ? this : rootPath.append(this);
        return path.isEqualTo(attributeValue);
    }

    public boolean isNumeric() {
        return last().isNumeric();
    }

    public boolean isCurrency() {
        return last().isCurrency();
    }

    public boolean isBoolean() {
        return last().isBoolean();
    }

    public boolean isDate() {
        return last().isDate();
    }

    public Object getDefault() {
        return last().getDefault();
    }

    public Format getFormat() {
        return last().getFormat();
    }

    public ControlType getDefaultControlType() {
        return last().getDefaultControlType();
    }

    public FormControl createDefaultControl() {
        return last().createDefaultControl();
    }

    public FormControl createControl(ControlType controlType) {
        return last().createControl(controlType);
    }

    public Message getFormLabel() {
        return last().getFormLabel();
    }

    public Message getColumnLabel() {
        return last().getColumnLabel();
    }

    public Message getDescription() {
        return last().getDescription();
    }

    public Message getDisplayValue(Object value) {
        return last().getDisplayValue(value);
    }

    public BaseAlignment getPreferredAlignment() {
        return last().getPreferredAlignment();
    }

    public DateResolution getDateResolution() {
        return last().getDateResolution();
    }

    public String getValidationReferenceCategory() {
        return last().getValidationReferenceCategory();
    }

    public ObjectQuery<? extends Persistent> getValidationQuery() {
        return last().getValidationQuery();
    }

    public String getValidationSQL() {
        return last().getValidationSQL();
    }

    public ArrayList<ValidationValue> getValidationValues() {
        return last().getValidationValues();
    }

    public Expression getRowLevelSecurityQuery() {
        // Row-level security is returned only for one-step paths; reaching the attribute through a
        // relation gives null.
        return _left == null ? last().getRowLevelSecurityQuery() : null;
    }

    public Attribute getCurrencyAttribute() {
        Attribute a = last().getCurrencyAttribute();
        // The related attribute is relative to the last step's object, so it is prefixed with the
        // left part: for task.amount whose currency attribute is currency, the result is
        // task.currency. One-step paths and null results pass through unchanged; the sort-by and
        // search-by getters use the same rule.
        return a == null || _left == null ? a : _left.append(a);
    }

    public Attribute getCurrencyDateAttribute() {
        Attribute a = last().getCurrencyDateAttribute();
        return a == null || _left == null ? a : _left.append(a);
    }

    public Attribute getSortByAttribute() {
        Attribute a = last().getSortByAttribute();
        return a == null || _left == null ? a : _left.append(a);
    }

    public boolean isSortable() {
        return last().isSortable() && !isCollection();
    }

    public boolean isSortable(AttributeDefinition attributeToIgnore) {
        return last().isSortable(attributeToIgnore) && !isCollection();
    }

    public boolean supportsDatabaseSort() {
        return last().supportsDatabaseSort() && !isCollection();
    }

    public boolean isSearchable() {
        return last().isSearchable();
    }

    public void setSearchable(boolean searchable) {
        last().setSearchable(searchable);
    }

    public Attribute getSearchByAttribute() {
        Attribute a = last().getSearchByAttribute();
        return a == null || _left == null ? a : _left.append(a);
    }

    public Attribute count() {
        // Adds the COUNT operator as an extra final step on a new path, leaving this path
        // unchanged.
        return new AttributePath(this, com.jalvolio.or.AttributeOperator.COUNT);
    }

    public String toString(boolean displayLabels) {
        // With labels, each step contributes its translated form label, joined by " - "; without
        // labels, the dotted full name is returned.
        if (!displayLabels) {
            return getFullName();
        }
        StringBuilder sb = new StringBuilder();
        for (Attribute a : getAttributes()) {
            if (sb.length() > 0) {
                sb.append(" - ");
            }
            sb.append(a.getFormLabel().getTranslatedText());
        }
        return sb.toString();
    }

    public String toString() {
        return getFullName();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AttributePath)) {
            return false;
        }
        // Compared by flattened step lists, so different nestings of the same steps are equal, and
        // hashCode uses the same list to stay consistent.
        return getAttributes().equals(((AttributePath) o).getAttributes());
    }

    public int hashCode() {
        return getAttributes().hashCode();
    }

    // ---- query expressions ----

    public Expression isEqualTo(Object condition) {
        // Each condition method wraps the whole path, not only the last step, so the expression
        // reaches the value from the starting object through every relation.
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
        // Inclusive on both ends, built as >= left AND <= right; the date-range overload below
        // uses a single BETWEEN operator instead.
        return isGreaterThanOrEqualTo(left).and(isLessThanOrEqualTo(right));
    }

    public Expression isBetween(DateRangeRuntimeParameter dateRange) {
        return new Expression(this, Operator.BETWEEN, dateRange);
    }

    public Expression isContainedIn(Collection col) {
        // The collection is copied into a new list and null becomes an empty list, so later
        // changes to the caller's collection do not alter the expression.
        return new Expression(this, Operator.IN, col == null ? new ArrayList() : new ArrayList(col));
    }

    public Expression isContainedIn(Object condition) {
        // Overload choice is static, so a Collection passed as Object is routed at run time to the
        // copying overload here.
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
        // Boolean tests are plain equality against Boolean.TRUE or Boolean.FALSE.
        return new Expression(this, Operator.EQUAL_TO, Boolean.TRUE);
    }

    public Expression isFalse() {
        return new Expression(this, Operator.EQUAL_TO, Boolean.FALSE);
    }

    public Expression replace(String replace, String with) {
        // The operator's argument is a two-element list: the text to find, then its replacement.
        List<String> args = new ArrayList<String>();
        args.add(replace);
        args.add(with);
        return new Expression(this, Operator.REPLACE, args);
    }
}
