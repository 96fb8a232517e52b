/*
 * Builds the edit form for an MDM data source around a selector whose value is a comma-separated
 * list of business object class names (category, region, supplier). Each class has a detail group
 * that is visible only while that class is selected. setObject copies the source's stored
 * DataSourceObject rows into the controls, joining their class names into the selector value. It
 * also sets which controls and tabs show for master, internal, discovery-provider and external
 * sources. commitChanges takes the reverse path inside a mandatory transaction: it splits the
 * selector value, creates or updates one DataSourceObject per selected class, and deletes rows for
 * classes no longer selected. Both methods share the subscription option controls through a map
 * keyed by class name.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Region;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataSourceForm extends
		com.jalvolio.app.datasource.DataSourceForm {
	/**
	 * Hidden for master sources and made read-only at the end of every setObject.
	 */
	private final FormControl _isInternal;
	/**
	 * Keyed by business object class name. setObject and commitChanges look up controls by the
	 * class names the selector yields, so every choice added with setOption needs an entry here.
	 */
	private final Map<String, FormControl> _subscriptionOptionCtl = new HashMap<String, FormControl>();
	private final FormControl _matchingAlgorithmCtl;
	private final DataSourceObjectAttributesControl _uniqueAttributesCtl;
	private final DataSourceObjectAttributesControl _trustedAttributesCtl;
	private final DataSourceObjectSelectControl _dataSourceObjectCtl;
	private final RelatedTableTab _rulesRelatedTab;
	/**
	 * Guards against adding the trusted rule tab more than once when setObject runs repeatedly for
	 * master sources.
	 */
	private boolean _trustedAttributesTabExists;
	
	public DataSourceForm() {

		addControl(DataSource.DISPLAY_NAME);
		_isInternal = addControl(com.jalvolio.model.DataSource.IS_INTERNAL);
		
		startNewRow();

		_dataSourceObjectCtl = new DataSourceObjectSelectControl(
				DataSourceObject.DEFINITION.getName());
		addControl(_dataSourceObjectCtl);

		//
		// Category
		startNewRow();
		ControlGroup ctrlGroup = addGroup(MessageVSM.DATA_SUBSCRIPTION_DETAILS
				.args(new Object[] { Category.DEFINITION.getName() }), 1);
		FormControl formCtrl = DataSourceObject.SUBSCRIPTION_OPTION
				.createDefaultControl();
		addControl(formCtrl);

		// Starts at 3 and is read-only. setObject overwrites it from a stored row, and
		// commitChanges saves whatever the control holds, so a class with no stored row is saved
		// with 3 unless an earlier setObject changed it.
		formCtrl.setValue(3);
		formCtrl.setEditable(false);
		// Links the Category choice to its group, so the group is shown only while Category is
		// selected.
		_dataSourceObjectCtl.setOption(Category.DEFINITION, ctrlGroup);
		_subscriptionOptionCtl.put(Category.DEFINITION.getClassName(), formCtrl);

		//
		// Region
		startNewRow();
		ctrlGroup = addGroup(MessageVSM.DATA_SUBSCRIPTION_DETAILS.args(
				new Object[] { Region.DEFINITION.getName() }), 1);
		formCtrl = DataSourceObject.SUBSCRIPTION_OPTION.createDefaultControl();
		addControl(formCtrl);
		formCtrl.setValue(3);
		formCtrl.setEditable(false);
		_dataSourceObjectCtl.setOption(Region.DEFINITION, ctrlGroup);
		_subscriptionOptionCtl.put(Region.DEFINITION.getClassName(), formCtrl);

		//
		// Supplier
		startNewRow();
		ctrlGroup = addGroup(MessageVSM.DATA_SUBSCRIPTION_DETAILS
				.args(new Object[] { Supplier.DEFINITION.getName() }), 1);
		formCtrl = DataSourceObject.SUBSCRIPTION_OPTION.createDefaultControl();
		addControl(formCtrl);
		formCtrl.setValue(3);
		formCtrl.setEditable(false);
		// Only the supplier group has the matching algorithm and attribute list controls, and both
		// setObject and commitChanges touch them only for the supplier class name.
		_matchingAlgorithmCtl = DataSourceObject.MATCHING_ALGORITHM_CLASS_NAME
				.createDefaultControl();
		_uniqueAttributesCtl = new DataSourceObjectAttributesControl(
				Supplier.DEFINITION, DataSourceObject.UNIQUE_ATTRIBUTES.getFormLabel());
		_trustedAttributesCtl = new DataSourceObjectAttributesControl(
				Supplier.DEFINITION, DataSourceObject.TRUSTED_ATTRIBUTES.getFormLabel());
		addControl(_matchingAlgorithmCtl);
		addControl(DataSourceObject.TRUSTED_ATTRIBUTES, _trustedAttributesCtl);
		addControl(DataSourceObject.UNIQUE_ATTRIBUTES, _uniqueAttributesCtl);
		_dataSourceObjectCtl.setOption(Supplier.DEFINITION, ctrlGroup);
		_subscriptionOptionCtl.put(Supplier.DEFINITION.getClassName(), formCtrl);

		// Shown by setObject only for a saved non-master source that has a supplier object.
		_rulesRelatedTab = addRelatedTab(DataSource.RULES);
	}

	@Override
	public void cancelChanges() {
		super.cancelChanges();
	}

	@Override
	public void setObject(Persistent object) {

		super.setObject(object);
		DataSource ds = (DataSource) object;
		// A saved source keeps a fixed name. An unsaved one gets a cleared selector and is marked
		// neither internal nor system.
		if (object.isSaved()) {
			getControl(com.jalvolio.model.DataSource.NAME).setEditable(false);
			if (!ds.isMaster()) {
				// Joins class names with commas while size counts down, so no comma follows the
				// last entry; two objects A and B give "A,B".
				StringBuffer value = new StringBuffer();
				Set objects = ds.getValidObjects();
				boolean showRulesTab = false;
				int size = objects.size();
				for (Iterator it = objects.iterator(); it.hasNext();) {
					DataSourceObject dso = (DataSourceObject) it.next();
					String businessObjectClassName = dso.getBusinessObjectClassName();
					if (businessObjectClassName
							.equals(Supplier.DEFINITION.getClassName())) {
							showRulesTab = true;
					}
					// Each stored class name must have an entry in the map, or get returns null
					// and setValue fails.
					FormControl formCtrl = _subscriptionOptionCtl
							.get(businessObjectClassName);
					formCtrl.setValue(dso.getSubscriptionOption());
					if (Supplier.DEFINITION.getClassName().equals(businessObjectClassName)) {
						_matchingAlgorithmCtl.setValue(dso
								.getMatchingAlgorithmClassName());
						_uniqueAttributesCtl.setStringValue(dso
								.getUniqueAttributes());
						// Unique attributes are shown only for sources that are neither internal
						// nor a gateway discovery provider.
						if (!(ds.isIsInternal() || GatewayProperties.isDiscoveryProvider(ds.getName()))) {
							_uniqueAttributesCtl.setVisible(true);
						} else {
							_uniqueAttributesCtl.setVisible(false);
						}
						_trustedAttributesCtl.setStringValue(dso
								.getTrustedAttributes());
					}
					value.append(businessObjectClassName);
					if (--size > 0) {
						value.append(","); //$NON-NLS-1$
					}
				}
				_rulesRelatedTab.setVisible(showRulesTab);

				// An empty value means there are no valid objects, so the selector is cleared and
				// its setValue hides every detail group.
				if (value.length() == 0) {
					value = null;
					_dataSourceObjectCtl.setValue(null);
				} else {
					_dataSourceObjectCtl.setValue(value.toString());
				}
				_dataSourceObjectCtl.setVisible(true);
			} else {
				// Master sources hide the internal flag, the rules tab and the selector, and get
				// the trusted attribute rule tab instead.
				_isInternal.setVisible(false);
				_rulesRelatedTab.setVisible(false);
				showHideTrustedAttributesTab();
				_dataSourceObjectCtl.setVisible(false);
				_dataSourceObjectCtl.setValue(null);
			}
		} else {
			_dataSourceObjectCtl.setValue(null);
			_isInternal.setValue(false);
			ds.setIsSystem(false);
			_subscriptionOptionCtl.remove(Integer.valueOf(2));
			_subscriptionOptionCtl.remove(Integer.valueOf(1));
		}
		
		
		if (DataSource.getEnabledDiscoveryProviderDataSources().contains(ds.getName())) {
			_trustedAttributesCtl.setVisible(true);
			_trustedAttributesCtl.setEditable(false);
		} else {
			_trustedAttributesCtl.setVisible(false);
			_subscriptionOptionCtl.remove(Integer.valueOf(2));
			_subscriptionOptionCtl.remove(Integer.valueOf(1));
		}
		// This chain sets the final state of the trusted attributes control. Enabled discovery
		// providers see it read-only, other external sources see it editable, and all other
		// sources have it hidden.
		if (DataSource.getEnabledDiscoveryProviderDataSources().contains(ds.getName())) {
			_trustedAttributesCtl.setVisible(true);
			_trustedAttributesCtl.setEditable(false);
		} 
		else if (ds.isExternal()) {
			_trustedAttributesCtl.setVisible(true);
			_trustedAttributesCtl.setEditable(true);
		}
		else {
			_trustedAttributesCtl.setVisible(false);
		}
		_isInternal.setEditable(false);
	}

	/**
	 * Adds and shows the trusted rule tab on the first call only; later calls change nothing, so
	 * once added the tab stays.
	 */
	private void showHideTrustedAttributesTab() {
		if (!_trustedAttributesTabExists) {
			RelatedTab trustedAttributesTab = new TrustedDataSourceRuleTab();
			addRelatedTab(trustedAttributesTab);
			trustedAttributesTab.setVisible(true);
			_trustedAttributesTabExists = true;
		}
	}

	/**
	 * MANDATORY propagation means Spring refuses the call unless a transaction is already active,
	 * and any Throwable marks it for rollback.
	 */
	@Override
	@Transactional(propagation=Propagation.MANDATORY, rollbackFor=Throwable.class)
	public void commitChanges() throws PersistenceException {
		// The object is read before the superclass commit. wasSaved also counts a source that is
		// in the middle of saving, so a new source's objects are written in the same commit.
		DataSource ds = (DataSource) getObject();
		super.commitChanges();

		boolean wasSaved = ds.isSaved() || ds.isSaving();
		if (wasSaved) {
			if (!ds.isMaster()) {
				String ctrlValues = (String) _dataSourceObjectCtl.getValue();
				if (!StringUtil.isEmptyString(ctrlValues)) {
					String[] values = ctrlValues.split(","); //$NON-NLS-1$

					Set processedOptions = new HashSet();
					for (int i = 0; i < values.length; i++) {
						String boClassName = values[i];
						// Only tokens starting with "com." are treated as class names; other
						// tokens are skipped and are not added to processedOptions.
						if (boClassName.startsWith("com.")) { //$NON-NLS-1$

							// Reuses the stored row for this class, or else creates one bound to
							// this source.
							DataSourceObject dso = ds.getObject(boClassName);
							if (dso == null) {
								dso = DataSourceObject.DEFINITION
										.newInstance();
								dso.setDataSource(ds);
								dso.setBusinessObjectClassName(boClassName);
							}
							Integer optionValue = (Integer) _subscriptionOptionCtl
									.get(boClassName).getValue();

							dso.setSubscriptionOption(optionValue);
							// Supplier-only fields; attribute lists are stored as comma-separated
							// full attribute names.
							if (Supplier.DEFINITION.getClassName().equals(boClassName)) {
								dso.setMatchingAlgorithmClassName((String) _matchingAlgorithmCtl
										.getValue());
								dso.setUniqueAttributes(_uniqueAttributesCtl
										.getStringValue());
								dso.setTrustedAttributes(_trustedAttributesCtl
										.getStringValue());
							}
							processedOptions.add(boClassName);
							PersistenceService.getInstance().saveOrUpdate(dso);
						}
					}

					// delete data source objects for options that are no longer selected
					for (Iterator it = _dataSourceObjectCtl.getOptionValues().iterator(); it.hasNext();) {
						String optionValue = (String) it.next();
						if (!processedOptions.contains(optionValue)) {
							DataSourceObject d = ds.getObject(optionValue);
							if (d != null) {
								d.delete();
								PersistenceService.getInstance().saveOrUpdate(d);
							}
						}
					}
				} else {
					// An empty selection marks every object of the source deleted.
					for (DataSourceObject dso : ds.getObjects()) {
						dso.delete();
					}
				}
			}
		}

	}

	/**
	 * List control for the attributes of one business object definition. It converts between a
	 * list of Attribute objects and a comma-separated string of full names.
	 */
	private static final class DataSourceObjectAttributesControl extends
			ListControl {
		private static final long serialVersionUID = 1L;
		BusinessObjectDefinition<? extends Persistent> _bod;

		DataSourceObjectAttributesControl(
				BusinessObjectDefinition<? extends Persistent> bod,
				Message label) {
			super(label, new DataSourceSupplierAttributesListEditor(label));
			_bod = bod;
		}

		private Attribute getAttribute(String attributeName) {
			return _bod.getAttribute(attributeName);
		}

		/**
		 * Joins the full names with commas and no leading separator; a null value yields an empty
		 * string.
		 */
		public String getStringValue() {
			List<Attribute> attributesList = (List<Attribute>) getValue();
			StringBuffer selectedAttributes = new StringBuffer();
			if (attributesList != null)
				for (Attribute attribute : attributesList) {
					if (selectedAttributes.length() > 0) {
						selectedAttributes.append(","); //$NON-NLS-1$
					}
					selectedAttributes.append(attribute.getFullName());
				}
			return selectedAttributes.toString();
		}

		/**
		 * Looks up each comma-separated name on the definition. Names are not trimmed, so "a, b"
		 * looks up "a" and " b".
		 */
		public void setStringValue(String attributesValue) {
			// A null or blank string clears the current value.
			List<Attribute> attributeValueList = new ArrayList<Attribute>();
			if (attributesValue != null && attributesValue.trim().length() > 0) {
				for (String attributeName : attributesValue.split(",")) { //$NON-NLS-1$
					attributeValueList.add(getAttribute(attributeName));
				}
			}
			setValue(attributeValueList);
		}
	}

	/**
	 * Selector of business object classes whose value is comma-separated class names. Each choice
	 * can own a ControlGroup that is shown only while that choice is selected.
	 */
	private static final class DataSourceObjectSelectControl extends
			ButtonGroupControl {
		private static final long serialVersionUID = 1L;
		Map<String, ControlGroup> _ctrlGroups;
		Set<String> _optionValues;
		/**
		 * Last value set through setValue, restored when the user clicks while the form is in view
		 * mode.
		 */
		String _currentValue;

		DataSourceObjectSelectControl(Message label) {
			super(label, false, String.class);
			this._ctrlGroups = new HashMap<String, ControlGroup>();
			this._optionValues = new HashSet<String>();
			setMode(FormMode.EDIT);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In view mode a click is undone by restoring _currentValue. In edit mode every group
			// is hidden and then the groups of the newly selected classes are shown.
			if (FormMode.VIEW.equals(getForm().getMode())) {
				setValue(_currentValue);
			} else {
				super.actionPerformed(e);
				hideOptionDetails();
				String ctrlValues = (String) getControlValue();
				if (!StringUtil.isEmptyString(ctrlValues)) {
					String[] values = ctrlValues.split(","); //$NON-NLS-1$
					for (int i = 0; i < values.length; i++) {
						String className = values[i];
						if (_ctrlGroups.get(className) != null) {
							_ctrlGroups.get(className).setVisible(true);
						}
					}
				}
			}
		}

		public void setOption(
				BusinessObjectDefinition<? extends Persistent> bod,
				ControlGroup ctrlGroup) {
			String className = bod.getClassName();
			super.addChoice(className, bod.getName());
			_optionValues.add(className);
			_ctrlGroups.put(className, ctrlGroup);
		}

		@Override
		public void setValue(Object value) {
			super.setControlValue(value);
			_currentValue = (String) value;
			hideOptionDetails();
			showOptionDetails();
			setMode(FormMode.EDIT);
		}

		private void showOptionDetails() {
			String ctrlValues = _currentValue;
			if (!StringUtil.isEmptyString(ctrlValues)) {
				String[] values = ctrlValues.split(","); //$NON-NLS-1$
				for (int i = 0; i < values.length; i++) {
					String className = values[i];
					if (_ctrlGroups.get(className) != null) {
						_ctrlGroups.get(className).setVisible(true);
					}
				}
			}
		}

		public void hideOptionDetails() {
			for (String className : _ctrlGroups.keySet()) {
				_ctrlGroups.get(className).setVisible(false);
			}
		}

		/**
		 * Returns the set itself, holding every class name registered through setOption;
		 * commitChanges uses it to find deselected classes.
		 */
		public Set<String> getOptionValues() {
			return _optionValues;
		}
	}

	/**
	 * Related tab listing trusted attribute rules for suppliers. Its setObject does nothing, and
	 * createRelatedContent builds a new table on each call.
	 */
	private final class TrustedDataSourceRuleTab extends RelatedTab {

    private TrustedDataSourceRuleTab() {
	    super(TrustedAttributeRule.DEFINITION, MessageVSM.DATA_RULES);
    }

		protected Component createRelatedContent(Persistent object) {
			TrustedAttributeRuleTable table = new TrustedAttributeRuleTable(
					Supplier.DEFINITION);

			return table;
		}

		@Override
		public void setObject(Persistent object) {
		}
	}
}
