/*
 * Defines the information field code property of custom attribute definitions and its behaviour on
 * the attribute form. createControl builds a required popup control that opens the search dialog,
 * and locks it once the configurable already holds a code. Type changes, format changes of a
 * DOUBLE and control-type changes of a STRING clear the code. Saving or importing a non-null code
 * refreshes RFXInfoFieldHelper, and setEditableOnRelatedControls locks the type, format and
 * control type controls while the code is locked. validate demands a code for non-base
 * sourcing-event attributes.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.app.pm.sourcingevent.RFXInfoFieldHelper;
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
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * custom attribute ConfigurableProperty implementation for RFXInformationFieldCode 
 *
 */
public class RFXInfoFieldCodeProperty extends StringProperty implements CustomAttributeDefinitionProperty{

	public static final String PROPERTY = "RFXInformationFieldCode";
	
	public RFXInfoFieldCodeProperty() {
	    this("attribute", RFXInfoFieldCodeProperty.PROPERTY, null);
	}

	public RFXInfoFieldCodeProperty(String componentType, String name, Message label) {
	    super(componentType, name, label, ControlType.TEXT_FIELD);
	}
	
	@Override
	public FormControl createControl(Group group, Configurable configurable) {
		// MyForm is a minimal form object handed to the control. Its overrides report no editable
		// properties and reject revert prompts and setRef with UnsupportedOperationException.
		final RFXInfoFieldControl ctrl = new RFXInfoFieldControl(new MyForm(group, configurable), configurable, this);
		ctrl.setRequired(true);
		try
		{
			// The saved code is read through the property registered under this component type and
			// the fixed name, not through this instance.
			ConfigurableProperty property = ConfigurableProperty.getProperty(this.getComponentType(), PROPERTY);
			if(property!=null)
			{
				String value = (String) configurable.getValue(property);
				if(value !=null)
				{
					// An existing code makes the control read-only, and
					// setEditableOnRelatedControls then extends that lock to the type, format and
					// control type controls.
					ctrl.setEditable(false);
				}
			}
			
		}
		catch(RMException ex)
		{
			// A lookup failure is shown in an error dialog, and the control is still returned,
			// left editable.
			new ErrorDialog(ex).setVisible(true);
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
	
	
	public void notifyTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		final FormControl rfxCodeCtrl = attributeForm.getControl(attributeProperty);
		// Any change of type clears the chosen code, because the search criteria are built from
		// the type.
		rfxCodeCtrl.setValue(null);
	}

	/**
	 * listen to format formcontrol change event.
	 */
	public void notifyFormatChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
	
		final Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();		
		// A format change clears the code only while the type is DOUBLE; formats of other types
		// keep it.
		if (type == SimpleType.DOUBLE) {
			final FormControl rfxCodeCtrl = attributeForm.getControl(attributeProperty);
			rfxCodeCtrl.setValue(null);
		}
	}
	/**
	 * listen to controltype formcontrol change event.
	 */
	public void notifyControlTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
		final Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();
		// A control-type change clears the code only while the type is STRING.
		if (type == SimpleType.STRING) {
			final FormControl rfxCodeCtrl = attributeForm.getControl(attributeProperty);
			rfxCodeCtrl.setValue(null);
		}
	}
	
	public void notifyAttributeSavedOrImported(String propertyValue){
		// A null value means no code was saved, so the helper is not refreshed.
		if (propertyValue == null)
			    return;
		// As attribute(RFXInformationFieldCode) is saved, refresh RFXInfoFieldHelper
		RFXInfoFieldHelper.refresh();
	}

	public void setEditableOnRelatedControls(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
			final FormControl rfxCodeCtrl = attributeForm.getControl(attributeProperty);
			// Only locking is passed on; when the code control is editable, the related controls
			// keep whatever editability they already have.
			if (!rfxCodeCtrl.isEditable()) {
				//disable all related controls if rfx code is not editable;
				attributeForm.getControl(AttributeDefinition.TYPE).setEditable(false);
				attributeForm.getControl(AttributeDefinition.FORMAT).setEditable(false);
				attributeForm.getControl(AttributeDefinition.CONTROL_TYPE).setEditable(false);
			}
	}
	
	@Override
	public void validate(BusinessObjectDefinition<? extends Persistent> bod,
			AttributeDefinition attributeDefinition, Map<ConfigurableProperty, Object> valuesByProperty) throws ValidationException {
		// A null map counts as a missing code. For example, a non-base sourcing-event attribute
		// without a code fails with the required-property message naming RFXInformationFieldCode
		// and the object and attribute names.
		Object currentValue = valuesByProperty != null? valuesByProperty.get(this) : null;
		if (currentValue == null
			&& ObjectUtils.equals(bod, SourcingEvent.DEFINITION)
			&& !attributeDefinition.isBase()) {
			throw new ValidationException(MessagePGM.REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND.args(
				PROPERTY, bod.getSimpleName() + "." +  attributeDefinition.getFullName()));
		}
	}
	
	
}
