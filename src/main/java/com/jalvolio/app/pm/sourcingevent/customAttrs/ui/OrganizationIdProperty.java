/*
 * Supplies the read-only organization field on the custom attribute form for sourcing-event
 * attributes. createControl finds the stored organization id through the attribute manager's
 * organization property, queries its name and shows it as the only option of a non-editable select
 * control. The notify methods are hooks the form calls when related controls change. Picking a new
 * information field sets the organization option, while type changes, and some format or
 * control-type changes, clear it. validate requires a value for non-base sourcing-event
 * attributes.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class OrganizationIdProperty extends StringProperty implements CustomAttributeDefinitionProperty{
	
	public static final String PROPERTY = "organization";
	
	public OrganizationIdProperty() {
		this("attribute", OrganizationIdProperty.PROPERTY, MessageVSM.ORGANIZATION);
	}

	public OrganizationIdProperty(String componentType, String name, Message label) {
		super(componentType, name, label, ControlType.TEXT_FIELD);
		}

	@Override
	public FormControl createControl(Group group, Configurable configurable) {
		Object value = null;

		final AttributePropertyManager attrManager = AttributePropertyManager
				.getAttributePropertyManager(SourcingEvent.DEFINITION);
		// If no attribute manager is registered for sourcing events, value stays null and the
		// select control is shown without an option.
		if (attrManager != null) {
			final List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
			for (final ConfigurableProperty attributeProperty : attributeProperties) {
				// Every OrganizationIdProperty in the list is read; when more than one matches,
				// the value of the last one is kept.
				if (attributeProperty instanceof OrganizationIdProperty) {

					value = configurable.getValue(attributeProperty);

				}
			}
		}
		//Show default name
		SelectControl selectControl = new SelectControl(MessageVSM.ORGANIZATION,false);
		
		FormControl ctrl = super.createControl(group, configurable);
		ctrl=selectControl;
		if(value != null){
			
				AttributeList result = 
			Organization.select(Organization.NAME)
				.where(Organization.ID.isEqualTo(value)).execute();
	
			// A stored id with no matching organization stops control creation with a runtime
			// exception instead of showing an unnamed option.
			if (result.size() == 0) {
				throw new RMRuntimeException("Error while trying to get Organization name for the selected organization");
			}

 	        // The option label is the string form of the first result row, which holds the NAME
 	        // column selected by the query above.
 	        selectControl.addOption(new SelectOption(value, result.size() > 0 ? new Message(result.get(0).toString()) : Message.NONE));
		}
		
		// The control stays read-only because its value is set through notifyRfxFieldChanged when
		// an information field is picked, not typed in.
		ctrl.setEditable(false);
		return ctrl;
	}
	
	/**
	 * notify the attribute form about the new organization selected for RFXInformationFieldCode
	 */
	public void notifyRfxFieldChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty, Organization selectedOrg){
		// The control is cast to SelectControl, so it must be the control built by createControl.
		// A null organization leaves the current option and value unchanged.
		final FormControl organizationControl = attributeForm.getControl(attributeProperty);
		if(selectedOrg !=null){
			final SelectOption opt = new SelectOption(selectedOrg.getId(), new Message(selectedOrg.getName()));
			((SelectControl) organizationControl).addOption(opt);
			((SelectControl) organizationControl).setValue(opt);
		}
	}
	
	public void notifyTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		final FormControl organizationControl = attributeForm.getControl(attributeProperty);
		// Any change of type clears the organization value.
		organizationControl.setValue(null);
	}

	/**
	 * listen to format formcontrol change event.
	 */
	public void notifyFormatChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
	
		final Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();		
		// A format change clears the organization only while the selected type is DOUBLE; for
		// other types the value is kept.
		if (type == SimpleType.DOUBLE) {
			final FormControl organizationControl = attributeForm.getControl(attributeProperty);
			organizationControl.setValue(null);
		}
	}
	/**
	 * listen to controltype formcontrol change event.
	 */
	public void notifyControlTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		final Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();
		// A control-type change clears the organization only while the selected type is STRING.
		if (type == SimpleType.STRING) {
			final FormControl organizationControl = attributeForm.getControl(attributeProperty);
			organizationControl.setValue(null);
		}
	}
	
public void notifyAttributeSavedOrImported(String propertyValue){

	}

	public void setEditableOnRelatedControls(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {

	}
	
	@Override
	public void validate(BusinessObjectDefinition<? extends Persistent> bod,
			AttributeDefinition attributeDefinition, Map<ConfigurableProperty, Object> valuesByProperty) throws ValidationException {
		// A null map is treated the same as a missing value.
		Object currentValue = valuesByProperty != null? valuesByProperty.get(this) : null;
		// For example, a custom (non-base) sourcing-event attribute saved without an organization
		// fails with the required-property message. That message names "organization" and the
		// business object's simple name joined to the attribute's full name. Base attributes and
		// attributes of other business objects pass.
		if (currentValue == null
			&& ObjectUtils.equals(bod, SourcingEvent.DEFINITION)
			&& !attributeDefinition.isBase()) {
			throw new ValidationException(MessagePGM.REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND.args(
				PROPERTY, bod.getSimpleName() + "." +  attributeDefinition.getFullName()));
		}
	}
}
