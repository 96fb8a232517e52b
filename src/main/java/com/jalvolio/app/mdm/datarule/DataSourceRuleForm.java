/*
 * Builds the editing form for data source rules on suppliers, showing a different set of
 * collapsible control groups for each rule type. setObject loads a rule, stores its data source in
 * _currentDataSource, fills defaults for unsaved rules and copies the stored condition and trusted
 * attributes into their controls. doTypeChanged re-runs the group visibility switch and clears
 * both values. validateControls and applyChanges then read the visible groups and controls. The
 * condition is written back as XML, and trusted attributes are written back as a comma-joined
 * string.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributeTreeNodeChildFactory;
import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributesListEditor;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.DataSourceRule.RuleType;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DataSourceRuleConditionExpressionControl;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DataSourceRule custom control setup
 * 
 * 
 */
public class DataSourceRuleForm extends DynamicForm {
	/**
	 * Only showOrHideGroupControls and setObject toggle these groups, and their visibility decides
	 * which checks validateControls runs.
	 */
	private CollapsableControlGroup _scoreThresholdGroup;
	private CollapsableControlGroup _dataSourceConditionGroup;
	private CollapsableControlGroup _trustedAttributeConditionGroup;
	private CollapsableControlGroup _targetDataSourceGroup;

	private FormControl _status;
	private NumberControl _minScoreThreshold;
	private NumberControl _maxScoreThreshold;
	private NumberControl _priority;

	private SelectControl _targetDataSource;
	private SelectControl _maxThresholdAction;
	private DataSourceSupplierAttributesControl _trustedAttributesCtl;

	/**
	 * Null until setObject runs, so the constructor's call to populateInternalDataSources only
	 * clears the target options.
	 */
	private DataSource _currentDataSource = null;
	private DataSourceRuleConditionExpressionControl _dataSourceCondition;

	protected DataSourceRuleForm() {
		super(DataSourceRule.DEFINITION, MessageVSM.DATA_SOURCE_RULE_TYPE_DESCRIPTION, DataSourceRule.TYPE);
		setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
		setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
		startNewRow();
		addControl(DataSourceRule.NAME);
		addControl(DataSourceRule.DESCRIPTION);
		// Kept so that setObject can default an unsaved rule's priority to 0.
		_priority = (NumberControl) addControl(DataSourceRule.PRIORITY);
		_status = addControl(DataSourceRule.STATUS);

		startNewRow();
		_targetDataSourceGroup = (CollapsableControlGroup) addGroup(MessageVSM.DATA_SOURCE_RULE_TARGET_DATA_SOURCE, 1);
		_targetDataSource = (SelectControl) addControl(DataSourceRule.TARGET_DATA_SOURCE);
		// At this point _currentDataSource is still null, so the target list is left empty and is
		// filled later for the source supplier type.
		populateInternalDataSources();

		startNewRow();
		_trustedAttributeConditionGroup = (CollapsableControlGroup) addGroup(MessageVSM.DATA_SOURCE_RULE_ATTRIBUTE_LIST
				.args(Supplier.DEFINITION.getName()), 1);
		// Holds a list of Supplier attributes and converts it to and from a comma-separated string
		// with getStringValue and setStringValue.
		_trustedAttributesCtl = new DataSourceSupplierAttributesControl(DataSourceObject.TRUSTED_ATTRIBUTES
				.getFormLabel());
		_trustedAttributesCtl.setHelpText(MessageVSM.DATA_SOURCE_RULE_TRUSTED_ATTRIBUTE_HELPTEXT
				.args(Supplier.DEFINITION.getName()));
		addControl(_trustedAttributesCtl);

		startNewRow();
		_dataSourceConditionGroup = (CollapsableControlGroup) addGroup(MessageVSM.DATA_SOURCE_RULE_CONDITION
				.args(Supplier.DEFINITION.getName()), 1);
		// The condition editor is limited to Supplier expressions that can be evaluated in memory.
		_dataSourceCondition = new DataSourceRuleConditionExpressionControl(Supplier.DEFINITION,
				AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
		_dataSourceCondition.setLabel(DataSourceRule.CONDITION.getFormLabel());
		addControl(_dataSourceCondition);
		_dataSourceCondition.setHelpText(MessageVSM.DATA_SOURCE_RULE_DS_MASTER_CONDITION_HELPTEXT
				.args(Supplier.DEFINITION.getName()));

		// New Row
		startNewRow();
		_scoreThresholdGroup = (CollapsableControlGroup) addGroup(MessageVSM.DATA_SOURCE_RULE_SCORE_THRESHOLD, 2);

		_minScoreThreshold = (NumberControl) addControl(DataSourceRule.MIN_SCORE_THRESHOLD);
		// Both thresholds accept 0 to 100. validateControls also rejects a minimum above the
		// maximum while this group is shown.
		_minScoreThreshold.setRangeMin(0);
		_minScoreThreshold.setRangeMax(100);
		_minScoreThreshold.setHelpText(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_HELPTEXT.args(Supplier.DEFINITION
				.getName()));

		_maxScoreThreshold = (NumberControl) addControl(DataSourceRule.MAX_SCORE_THRESHOLD);
		_maxScoreThreshold.setRangeMin(0);
		_maxScoreThreshold.setRangeMax(100);
		_maxScoreThreshold.setHelpText(MessageVSM.DATA_SOURCE_RULE_MAX_SCORE_HELPTEXT);
		_maxThresholdAction = (SelectControl) addControl(DataSourceRule.MAX_THRESHOLD_ACTION);

		setPreferredWidth(850);
		setPreferredHeight(550);
	}

	@Override
	protected void doTypeChanged() {
		super.doTypeChanged();
		showOrHideGroupControls();
		updateExpressionEditor(true);
	}

	/**
	 * Maps the selected type to group visibility; for example,
	 * CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD shows the condition and threshold groups,
	 * while CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION shows only trusted attributes. A null type
	 * hides every group and the status control. RuleType.valueOf throws IllegalArgumentException
	 * for a string that names no constant.
	 */
	private void showOrHideGroupControls() {
		String type = (String) getControl(DataSourceRule.TYPE).getValue();
		RuleType ruleType = null;
		if (type != null) {
			_status.setVisible(true);
			ruleType = RuleType.valueOf(type);
			switch (ruleType) {
				case CREATE_MASTER_SUPPLIER:
					_scoreThresholdGroup.setVisible(false);
					_targetDataSourceGroup.setVisible(false);
					_dataSourceConditionGroup.setVisible(false);
					_trustedAttributeConditionGroup.setVisible(false);
					break;

				case CREATE_MASTER_SUPPLIER_WITH_THRESHOLD:
					_scoreThresholdGroup.setVisible(true);
					_targetDataSourceGroup.setVisible(false);
					_dataSourceConditionGroup.setVisible(false);
					_trustedAttributeConditionGroup.setVisible(false);
					break;

				case CREATE_MASTER_SUPPLIER_WITH_CONDITION:
					_scoreThresholdGroup.setVisible(false);
					_targetDataSourceGroup.setVisible(false);
					_dataSourceConditionGroup.setVisible(true);
					_trustedAttributeConditionGroup.setVisible(false);
					break;

				case CREATE_SOURCE_SUPPLIER:
					_scoreThresholdGroup.setVisible(false);
					_targetDataSourceGroup.setVisible(true);
					_dataSourceConditionGroup.setVisible(true);
					_trustedAttributeConditionGroup.setVisible(true);
					// _currentDataSource is set by now, so the target options are rebuilt without
					// the rule's own data source.
					populateInternalDataSources();
					break;

				case CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD:
					_dataSourceConditionGroup.setVisible(true);
					_scoreThresholdGroup.setVisible(true);
					_targetDataSourceGroup.setVisible(false);
					_trustedAttributeConditionGroup.setVisible(false);
					break;

				case CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION:
					_scoreThresholdGroup.setVisible(false);
					_targetDataSourceGroup.setVisible(false);
					_dataSourceConditionGroup.setVisible(false);
					_trustedAttributeConditionGroup.setVisible(true);
					break;

				// Any other rule type leaves the group visibility as it already was.
				default:
					break;
			}
		} else {
			_scoreThresholdGroup.setVisible(false);
			_targetDataSourceGroup.setVisible(false);
			_dataSourceConditionGroup.setVisible(false);
			_trustedAttributeConditionGroup.setVisible(false);
			_status.setVisible(false);
		}
	}

	/**
	 * A fresh child factory is installed on the condition editor on every call. reset is true on a
	 * type change, which clears both values, and false from setObject, which keeps the values it
	 * just loaded.
	 */
	private void updateExpressionEditor(boolean reset) {
		_dataSourceCondition.getExpressionEditor().setChildFactory(
				new DataSourceSupplierAttributeTreeNodeChildFactory(false, true));
		if (reset) {
			_dataSourceCondition.setValue(null);
			_trustedAttributesCtl.setValue(null);
		}
	}

	/**
	 * Rebuilds the target options from the data sources with Supplier subscription options,
	 * skipping the rule's own one. For example, sources A, B and C with current B give options A
	 * and C. With no current data source the list stays empty.
	 */
	private void populateInternalDataSources() {
		_targetDataSource.removeAllOptions();
		if (_currentDataSource != null) {
			List<DataSource> dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true);
			for (DataSource ds : dataSources) {
				if (!ObjectUtil.equals(ds, _currentDataSource)) {
					_targetDataSource.addOption(ds, new Message(ds.toDisplay()));
				}
			}
		}
	}

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		DataSourceRule dataSourceRule = (DataSourceRule) object;
		_currentDataSource = dataSourceRule.getDataSource();
		boolean wasSaved = dataSourceRule.isSaved();
		// New rules start with every group hidden, the Supplier class as their business object,
		// the duplicate action as the max threshold action and priority 0.
		if (!wasSaved) {
			_scoreThresholdGroup.setVisible(false);
			_targetDataSourceGroup.setVisible(false);
			_dataSourceConditionGroup.setVisible(false);
			_trustedAttributeConditionGroup.setVisible(false);
			dataSourceRule.setBusinessObjectClassName(Supplier.DEFINITION.getClassName());
			_maxThresholdAction.setValue(DataSourceRule.MAX_THRESHOLD_DUPLICATE_ACTION);
			_priority.setValue(0);
		}
		SelectControl ruleTypesSelectControl = (SelectControl) getControl(DataSourceRule.TYPE);
		// For a data source that is not external, the source supplier rule type is taken out of
		// the type list, looked up by its display value.
		if (!_currentDataSource.isExternal()) {
			ruleTypesSelectControl.removeOption(ruleTypesSelectControl
					.getDisplayValue(RuleType.CREATE_SOURCE_SUPPLIER));
		}
		
		// Trusted attributes are loaded only for the link and source supplier types, and the
		// condition for every type except link.
		if (RuleType.CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION.name().equals(dataSourceRule.getType())) {
			_trustedAttributesCtl.setStringValue(dataSourceRule.getTrustedAttributes());
		} else if (RuleType.CREATE_SOURCE_SUPPLIER.name().equals(dataSourceRule.getType())) {
			_trustedAttributesCtl.setStringValue(dataSourceRule.getTrustedAttributes());
			_dataSourceCondition.setValue(dataSourceRule.getConditionExpression());
		} else {
			_dataSourceCondition.setValue(dataSourceRule.getConditionExpression());
		}
		showOrHideGroupControls();
		updateExpressionEditor(false);
	}

	@Override
	public void validateControls() throws ValidationException {
		ArrayList<Message> errors = new ArrayList<Message>();
		try {
			_dataSourceCondition.validateControls();
		} catch (ValidationException e) {
			errors.addAll(e.getReasons());
		}
		try {
			super.validateControls();
		} catch (ValidationException e) {
			errors.addAll(e.getReasons());
		}

		// Adds an error when an unsaved rule of a single-instance type already exists for this
		// data source (see isDataSourceRuleExisting).
		if (isDataSourceRuleExisting()) {
			DataSourceRule dataSourceRule = (DataSourceRule) getObject();
			errors.add(MessageVSM.DATA_SOURCE_RULE_TYPE_WARNING.args(dataSourceRule.getName()));
		}

		if (_scoreThresholdGroup.isVisible()) {
			Integer minValue = (Integer) _minScoreThreshold.getValue();
			Integer maxValue = (Integer) _maxScoreThreshold.getValue();
			// Both values must be set for the comparison; for example, min 80 and max 50 add the
			// error and mark the min field.
			if (minValue != null && maxValue != null && minValue > maxValue) {
				errors.add(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_CANNOT_BE_GREATER_THAN_MAX);
				_minScoreThreshold.setErrorMessage(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_CANNOT_BE_GREATER_THAN_MAX);
			}
		}

		// A condition is required only for the two condition-based master types; the type is read
		// from the rule object.
		if (_dataSourceConditionGroup.isVisible()) {
			DataSourceRule dataSourceRule = (DataSourceRule) getObject();
			String typeValue = dataSourceRule.getType();
			if ((RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITION.name().equals(typeValue) || RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD
					.name().equals(typeValue))
					&& _dataSourceCondition.getValue() == null) {
				errors.add(MessageVSM.DATA_SOURCE_RULE_CONDITIONS_SHOULD_BE_DEFINED.args(Supplier.DEFINITION.getName()));
			}
		}
		
		// When both groups are shown (source supplier type), a condition or trusted attributes
		// suffice. When only trusted attributes are shown (link type), the list itself is
		// required.
		if (_dataSourceConditionGroup.isVisible() && _trustedAttributeConditionGroup.isVisible()) {
			if (_dataSourceCondition.getValue() == null && _trustedAttributesCtl.getValue() == null) {
				errors.add(MessageVSM.DATA_SOURCE_RULE_CONDITION_TRUSTED_ATTRIBUTES_CAN_NOT_BE_NULL);
			}
		} else if (_trustedAttributeConditionGroup.isVisible() && _trustedAttributesCtl.getValue() == null) {
			errors.add(MessageVSM.DATA_SOURCE_RULE_ATTRIBUTE_LIST_CAN_NOT_BE_NULL);
		}

		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();

		DataSourceRule dataSourceRule = (DataSourceRule) getObject();
		Expression dataSourceCondition = (Expression) _dataSourceCondition.getValue();
		if (dataSourceCondition == null) {
			dataSourceRule.setCondition(null);
		} else {
			dataSourceRule.setCondition(dataSourceCondition.toXML());
		}

		String typeValue = dataSourceRule.getType();
		DataSourceRule.RuleType ruleType = null;
		if (typeValue != null) {
			ruleType = DataSourceRule.RuleType.valueOf(typeValue);
			String trustedAttributes = null;
			// Trusted attributes are written only for these two types; other types keep whatever
			// value is already stored. An empty list is stored as "" rather than null, because
			// getStringValue returns "".
			switch (ruleType) {
				case CREATE_SOURCE_SUPPLIER:
				case CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION:
					trustedAttributes = _trustedAttributesCtl.getStringValue();
					dataSourceRule.setTrustedAttributes(trustedAttributes);
					break;
			}
		}
	}

	/**
	 * Only unsaved rules of CREATE_MASTER_SUPPLIER or CREATE_MASTER_SUPPLIER_WITH_THRESHOLD are
	 * checked. Rules with the same data source id and type are counted, and any count above zero
	 * means a duplicate. Saved rules and all other types always return false.
	 */
	public boolean isDataSourceRuleExisting() {
		DataSourceRule dataSourceRule = (DataSourceRule) getObject();
		String typeValue = dataSourceRule.getType();
		if (typeValue != null && !dataSourceRule.isSaved()
				&& (RuleType.CREATE_MASTER_SUPPLIER.name().equals(dataSourceRule.getType()) || RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD
						.name().equals(dataSourceRule.getType()))) {
			ObjectQuery<DataSourceRule> query = DataSourceRule
					.select()
					.where(DataSourceRule.DATA_SOURCE.isEqualTo(dataSourceRule.getDataSource().getId())).
					and(DataSourceRule.TYPE.isEqualTo(dataSourceRule.getType()));
			// The count query returns a single row whose first value is the number of matching
			// rules.
			Integer count = (Integer) query.createCountQuery().execute().get(0);
			if (count.intValue() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List control of Supplier attributes, with a list editor for choosing them and a
	 * comma-separated string form for storing them on the rule.
	 */
	private static final class DataSourceSupplierAttributesControl extends ListControl {
		private static final long serialVersionUID = 1L;

		DataSourceSupplierAttributesControl(Message label) {
			super(label, new DataSourceSupplierAttributesListEditor(label));
		}

		private Attribute getAttribute(String attributeName) {
			return Supplier.DEFINITION.getAttribute(attributeName);
		}

		/**
		 * Joins attribute full names with bare commas, so attributes named X and Y give "X,Y". A
		 * null or empty list gives "".
		 */
		public String getStringValue() {
			List<Attribute> attributesList = (List<Attribute>) getValue();
			StringBuffer selectedAttributes = new StringBuffer();
			if (attributesList != null) {
				for (Attribute attribute : attributesList) {
					if (selectedAttributes.length() > 0) {
						selectedAttributes.append(",");
					}
					selectedAttributes.append(attribute.getFullName());
				}
			}
			return selectedAttributes.toString();
		}

		/**
		 * Splits on commas and resolves each piece, untrimmed, through the Supplier definition. A
		 * null or blank string leaves the current value unchanged rather than clearing it.
		 */
		public void setStringValue(String attributesValue) {
			if (attributesValue != null && attributesValue.trim().length() > 0) {
				List<Attribute> attributeValueList = new ArrayList<Attribute>();
				for (String attributeName : attributesValue.split(",")) {
					attributeValueList.add(getAttribute(attributeName));
				}

				setValue(attributeValueList);
			}
		}

		@Override
		public Message getDisplayValue(Object value) {
			if (value instanceof List<?>) {
				String stringValue = "";

				StringBuffer sb = new StringBuffer();
				for (Object o : (Collection<?>) value) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(new Message(o.toString()).getTranslatedText());
				}
				stringValue = sb.toString();
				return new Message(stringValue);
			}
			return super.getDisplayValue(value);
		}

		/**
		 * Null shows empty text, and a collection is joined the same way as in getDisplayValue.
		 * Any other value type throws RMRuntimeException.
		 */
		protected void setTextfieldValue(Object value) {
			String stringValue = "";
			if (value == null) {
				stringValue = "";
			} else {
				if (value instanceof Collection<?>) {
					StringBuffer sb = new StringBuffer();
					for (Object o : (Collection<?>) value) {
						if (sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(new Message(o.toString()).getTranslatedText());
					}
					stringValue = sb.toString();
				} else {
					throw new RMRuntimeException("Expected a Collection, got a "
							+ value.getClass().getName() + ", instead!");
				}
			}
			getTextComponent().setText(stringValue);
		}
	}
}
