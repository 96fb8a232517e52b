/*
 * Links a custom attribute definition to a contract term as a string property. It builds a
 * required term control, which is locked when the configurable already holds a value under the
 * "contractTerm" property. When the attribute's type or format changes on the attribute form, it
 * clears the term. After a save or import it refreshes the term cache through TermHelper. Its
 * validation requires a term on non-base Contract attributes, rejects a term on base attributes,
 * and, once a term is stored, rejects any change to the term, type or format.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class ContractTermProperty extends StringProperty implements CustomAttributeDefinitionProperty {

	/**
	 * Serves as the default property name in the no-argument constructor and as the name shown in
	 * every validation message below.
	 */
	public static final String PROPERTY = "contractTerm";

	public ContractTermProperty() {
		// The no-argument form registers under component type "attribute" with no label.
		this("attribute", PROPERTY, null);
	}

	public ContractTermProperty(String componentType, String name, Message label) {
		super(componentType, name, label, ControlType.TEXT_FIELD);
	}

	@Override
	public FormControl createControl(Group group, Configurable configurable) {
		// MyForm supplies the ConfigurableForm the control is built on. Its revert prompts and
		// setRef throw UnsupportedOperationException, so nothing reached from this control may
		// call them.
		ContractTermControl ctrl = new ContractTermControl(new MyForm(group, configurable), configurable, this);
		ctrl.setRequired(true);

		// Disable the contract term control if a contract term has been selected
		try {
			// If no "contractTerm" property is registered for this component type, the control
			// stays editable. If a lookup error occurs, an error dialog is shown and the control
			// is still returned, also editable.
			ConfigurableProperty property = ConfigurableProperty.getProperty(getComponentType(), "contractTerm");
			if (property != null) {
				String value = (String) configurable.getValue(property);
				// A term that is already stored cannot be replaced here, which matches validate
				// rejecting a changed term on an existing attribute.
				if (value != null) {
					ctrl.setEditable(false);
				}
			}
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
		return ctrl;
	}

	private static final class MyForm extends ConfigurableForm {
		private static final long serialVersionUID = 1L;

		private MyForm(Group group, Configurable configurable) {
			super(null, group, configurable, false, false, false, false, false);
		}

		@Override
		protected List<? extends ConfigurableProperty> getEditableProperties() {
			// Returns null for the editable property list, because this form only hosts the single
			// term control.
			return null;
		}

		@Override
		protected Message getRevertPrompt() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected Message getRevertRecursivelyPrompt() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected void setRef(Configurable configurable) {
			throw new UnsupportedOperationException();
		}

	}

	/** 
	 * Implementation for CustomAttributeDefinitionProperty
	 */
	@Override
	public void notifyTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		FormControl termControl = attributeForm.getControl(attributeProperty);
		// A type change always drops the chosen term, since validation checks a term against the
		// attribute's type.
		termControl.setValue(null);
	}

	/** 
	 * Implementation for CustomAttributeDefinitionProperty
	 */
	@Override
	public void notifyFormatChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();
		// Only DOUBLE attributes clear the term on a format change, because only for DOUBLE does
		// the format decide whether currency, percentage or plain numeric terms apply in the term
		// search.
		if (type == SimpleType.DOUBLE) {
			FormControl termControl = attributeForm.getControl(attributeProperty);
			termControl.setValue(null);
		}
	}

	/** 
	 * Implementation for CustomAttributeDefinitionProperty
	 */
	@Override
	public void notifyControlTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {

	}

	/**  
	 * Implementation for CustomAttributeDefinitionProperty
	 */
	@Override
	public void notifyAttributeSavedOrImported(String propertyValue) {
		// A null saved value leaves the term cache untouched.
		if (propertyValue == null)
			return;
		Map<String, List<String>> termAttributeNamesMap = TermHelper.getTermAttributeNamesMap();
		// A full resynchronisation is requested only for a term name the map does not yet hold.
		// For example, saving "X" when the keys are only "Y" calls refresh(true), while saving "Y"
		// calls refresh(false).
		boolean reinitializeSync = !termAttributeNamesMap.containsKey(propertyValue);
		TermHelper.refresh(reinitializeSync);
	}

	/**  
	 * Implementation for CustomAttributeDefinitionProperty
	 */
	@Override
	public void setEditableOnRelatedControls(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		FormControl termControl = attributeForm.getControl(attributeProperty);
		// A locked term also locks type and format, because validate rejects changes to either on
		// an attribute that already carries a term.
		if (!termControl.isEditable()) {
			attributeForm.getControl(AttributeDefinition.TYPE).setEditable(false);
			attributeForm.getControl(AttributeDefinition.FORMAT).setEditable(false);
		}
	}

	@Override
	public void validate(BusinessObjectDefinition<? extends Persistent> bod, AttributeDefinition attributeDefinition,
			Map<ConfigurableProperty, Object> valuesByProperty) throws ValidationException {
		// A null map is treated the same as having no term value.
		Object currentValue = valuesByProperty == null ? null : valuesByProperty.get(this);
		if (currentValue == null) {
			// A missing term is an error only for non-base attributes of the Contract definition.
			// Other definitions, and base attributes, may leave it empty.
			if (ObjectUtils.equals(bod, Contract.DEFINITION) && !attributeDefinition.isBase()) {
				throw new ValidationException(MessagePGM.REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND.args(PROPERTY,
					bod.getSimpleName() + "." + attributeDefinition.getFullName()));
			}
		} else {

			// A term is rejected unless the attribute's managed property list includes this
			// property. It is also rejected on any base attribute.
			List<ConfigurableProperty> attributeProperties = attributeDefinition
					.getAttributePropertiesFromManager();
			if (attributeProperties == null || !attributeProperties.contains(this)) {
				throw new ValidationException(MessagePGM.PROPERTY_IS_NOT_VALID_FOR_ATTRIBUTE.args(PROPERTY,
					bod.getSimpleName() + "." + attributeDefinition.getName()));
			}
			if (attributeDefinition.isBase()) {
				throw new ValidationException(MessagePGM.PROPERTY_IS_NOT_VALID_FOR_ATTRIBUTE.args(PROPERTY,
					bod.getSimpleName() + "." + attributeDefinition.getName()));
			}
			if (!bod.isAttributeDefined(attributeDefinition.getName())) { // Validate the term definition for new attributes.
				// The term is checked against the attribute's type simple name and format name,
				// with the qualified attribute name passed for messages.
				ContractHelper.getInstance().validateTermDefinition(toString(currentValue),
					attributeDefinition.getType().getSimpleName(), attributeDefinition.getFormat().getName(),
					bod.getSimpleName() + "." + attributeDefinition.getName());
			} else {
				AttributeDefinition attrDef = (AttributeDefinition) bod.getAttribute(attributeDefinition.getName());

				if (attrDef.getValue(this) == null) { // Existing attribute without a contract term yet: validate the new term.
					ContractHelper.getInstance().validateTermDefinition(toString(currentValue),
						attributeDefinition.getType().getSimpleName(), attributeDefinition.getFormat().getName(),
						bod.getSimpleName() + "." + attributeDefinition.getName());
				} else if (!ObjectUtils.equals(attrDef.getValue(this), currentValue)) { // The attribute already tracks a different contract term.
					throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(PROPERTY,
						bod.getSimpleName() + "." + attributeDefinition.getName(), attrDef.getValue(this),
						currentValue));
				}
				// Type is compared even when the term is unchanged, or was just added to an
				// existing attribute. ObjectUtils.equals treats two nulls as equal.
				if (!ObjectUtils.equals(attrDef.getValue(AttributeDefinition.TYPE),
					valuesByProperty.get(AttributeDefinition.TYPE))) {
					throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(
						AttributeDefinition.TYPE.getName(), bod.getSimpleName() + "." + attributeDefinition.getName(),
						attrDef.getValue(AttributeDefinition.TYPE), valuesByProperty.get(AttributeDefinition.TYPE)));

				}
				// Format is compared only when a new format is supplied, so a null format in the
				// map always passes.
				if (valuesByProperty.get(AttributeDefinition.FORMAT) != null && !ObjectUtils.equals(
					attrDef.getValue(AttributeDefinition.FORMAT), valuesByProperty.get(AttributeDefinition.FORMAT))) {
					throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(
						AttributeDefinition.FORMAT.getName(), bod.getSimpleName() + "." + attributeDefinition.getName(),
						attrDef.getValue(AttributeDefinition.FORMAT), valuesByProperty.get(AttributeDefinition.FORMAT)));
				}

			}
		}

	}

}
