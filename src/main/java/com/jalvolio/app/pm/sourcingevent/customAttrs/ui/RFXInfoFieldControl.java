package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria.RfxInfoFieldLookupCriteria;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.table.BaseTableRow;

import java.util.List;

/**
 * popup form control to list out the rfx information field based on the search criteria: type, format & control type
 * 
 *
 */
public class RFXInfoFieldControl extends PopupControl{
	     
		private static final long serialVersionUID =
		    1L;
	    private Configurable _configurable;
		/**
		 * Only the configurable is kept. The form and property arguments are not stored here.
		 */
		public RFXInfoFieldControl(ConfigurableForm form, Configurable configurable, RFXInfoFieldCodeProperty property) {
		    super(ControlType.POPUP_FORM, MessagePGM.RFX_INFORMATION_FIELD, false);
		    setConfigurable(configurable);
		}
		
		@Override
		public void doPopup(){
			// The search uses the current type, format and control type of the enclosing form,
			// which must be an AttributeForm.
			final AttributeForm attributeForm=(AttributeForm) (Object) getForm();
			
			final Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();
			final Format fmt = (Format) attributeForm.getControl(AttributeDefinition.FORMAT).getValue();
			final ControlType ctrlType = (ControlType) attributeForm.getControl(AttributeDefinition.CONTROL_TYPE).getValue();
			final RfxInfoFieldLookupCriteria.RfxInfoFieldBuilder criteriaBuilder = new RfxInfoFieldLookupCriteria.RfxInfoFieldBuilder(type).format(fmt).controlType(ctrlType);
			// A combination that maps to no sourcing type shows a message instead of opening the
			// search.
			if (!criteriaBuilder.isValidCriteria()){
				 final MessageDialog dlg = new MessageDialog(
					    MessagePGM.RFX_INFORMATION_FIELD_SEARCH,
					    MessagePGM.SOURCING_RFX_FIELD_SEARCH_INVALID,
					    Buttons.OK);
					dlg.setVisible(true);
			}
			else{	
				// The builder goes without an organization. The search dialog supplies it when the
				// criteria are built.
				final RFXInfoFieldSearchDialog searchDialog = new RFXInfoFieldSearchDialog(criteriaBuilder);
				searchDialog.addListener(new RfxFieldDialogListener());
				searchDialog.setVisible(true);
			}
		}
		
		
		public Configurable getConfigurable() {
			return _configurable;
		}

		public void setConfigurable(Configurable _configurable) {
			this._configurable = _configurable;
		}
		
		/**
		 * listen to the RFXInfoFieldSearchDialog closing event
		 * 
		 * Also notify the OrganizationIdProperty of the RfxForm, about the new selected organization once this search dialog closes.
		 */
		 private final class RfxFieldDialogListener implements DialogListener{

			/**
			 * There are three outcomes. Cleared sets the code to null, cancel changes nothing, and
			 * a selection sets the organization and then the code. A selection with no row changes
			 * nothing.
			 */
			public void dialogClosed(BaseDialog d) {
				if (d.isCleared()) { //clear the rfx code
				    notifyPopupClosed(null);
				} else if (!d.isCanceled()) { //valid selection
					final RFXInfoFieldSearchDialog dialog = (RFXInfoFieldSearchDialog)d;
					final BaseTableRow selectedRow = dialog.getSelectedRow();
					final Organization org = dialog.getSearchedOrganization();
				    if (selectedRow != null) {
				    	// column 2 of the selected row holds the rfx information field code
				    	final String rfxInfoCode = (String) selectedRow.getValue(2);
				    	// The organization control is updated before the code is set.
				    	notifyOrgFormControl(org);
				    	notifyPopupClosed(rfxInfoCode);
				    }
				}	
			}
			/**
			 * When a new RFXInformationFieldCode is selected from the search dialog, the organization read-only control on attribute form
			 * needs to be notified.
			 * 
			 * Find the enclosing AttributePropertyManager and the OrganizationIdProperty. Invoke the OrganizationIdProperty.notifyRfxFieldChanged
			 * on the enclosing AttributePropertyManager
			 */
			private void notifyOrgFormControl(Organization org) {
				// The organization control is reached through the SourcingEvent attribute manager,
				// and every registered OrganizationIdProperty is notified. A missing manager or an
				// empty property list skips this silently.
				final AttributePropertyManager attrManager = AttributePropertyManager
					.getAttributePropertyManager(SourcingEvent.DEFINITION);
				if (attrManager != null) {
				    final List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
				    if (attributeProperties != null && attributeProperties.size() > 0) {
					    for (final ConfigurableProperty attributeProperty : attributeProperties) {
						    if (attributeProperty instanceof OrganizationIdProperty) {
						 	    ((OrganizationIdProperty)attributeProperty).notifyRfxFieldChanged((AttributeForm) (Object) getForm(),
								    	attributeProperty, org);
				        }
				    }
				}
				}
			}
		}
}
