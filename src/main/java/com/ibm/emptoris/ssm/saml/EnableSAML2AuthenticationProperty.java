/*
 * Defines the "enable SAML2" authentication setting as a custom checkbox control with a default of
 * false that can be overridden. createControl seeds the checkbox from the current value.
 * Unchecking it opens a yes/no warning, and the answer sets the control to false or back to true.
 * When a Boolean.TRUE value is saved, the signer certificate expiration notification job is
 * scheduled before the superclass persists the value. Change tracking records store readable
 * labels instead of raw values.
 */
package com.ibm.emptoris.ssm.saml;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.util.StringUtil;

import echopointng.DirectHtml;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

public class EnableSAML2AuthenticationProperty extends PropertyDefinition {
	
	public static final String NAME = "LOTS.auth.ENABLE_SAML2";

	public EnableSAML2AuthenticationProperty() {
		super(NAME, Boolean.FALSE,true);
	    setCategory(MessageAdministration.AUTHENTICATION);
	    setControlType(ControlType.CUSTOM);
	    setGroup(MessageVSM.SAML2);
	    setLabel(MessageVSM.ENABLE_SAML2);
	}  
	
	@Override
	public FormControl createControl() {
		FormControl _saml = new EnableSAML2FormControl();
		_saml.setValue(getValue());
		return _saml;
	}

		
	@Override
    public void doAdditionalPropertyFieldTracking(ConfigurationTracking tracking) {
		// The raw old and new values are wrapped in Message and turned into labels, so the change
		// history shows display text instead of stored strings.
		String oldValue = StringUtil.createLabel(new Message(tracking.getOldValue())).toString();
		String newValue = StringUtil.createLabel(new Message(tracking.getNewValue())).toString();
		tracking.setOldValue(oldValue);
		tracking.setNewValue(newValue);
    }
	
	
	/**
	 * Schedules the signer certificate expiration notification job when SAML2 gets enabled,
	 * then persists the value.
	 * @param propertyName
	 * @param description
	 * @param newValue
	 * @return the result of the superclass save
	 * @throws RMException
	 */
	@Override
	protected String saveOrUpdate(String propertyName, String description, Object newValue) throws RMException {
		// Only Boolean.TRUE schedules the job; false, null or a String "true" do not. Because
		// scheduling comes first, an exception from scheduleJob stops the value from being saved.
		if (Boolean.TRUE.equals(newValue)) {
			SignerCertificateExpirationNotificationSystemJob.scheduleJob();
		}
		return super.saveOrUpdate(propertyName, description, newValue);
	}
		
	protected class EnableSAML2FormControl extends FormControl implements BaseActionListener {
		CheckBoxControl _checkBox = null;
		
		/**
		 * Default Ctor
		 */
		protected EnableSAML2FormControl() {
			// 3 columns for EnableSAML2FormControl
			super(ControlType.CUSTOM,new BaseGrid(3),MessageVSM.ENABLE_SAML2,false);
			Grid grid = (Grid)getControl();
			_checkBox = new CheckBoxControl();
			_checkBox.setMode(FormMode.EDIT);
			grid.add(_checkBox);
			// The spacer fills the second grid cell next to the checkbox, matching the
			// three-column grid.
			String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>";
			Column filler = new Column();
			filler.add(new DirectHtml(spaces));
			grid.add(filler);
			setHelpText(MessageVSM.SAML2_ENABLE_SAML2_AUTHENTICATION_HELPTEXT);
			setMode(FormMode.EDIT);
			_checkBox.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only unchecking needs confirmation; checking the box goes through without a
					// dialog.
					if(Boolean.FALSE.equals(getControlValue())) {
						MessageDialog md = new MessageDialog(Message.WARNING, 
								MessageVSM.DISABLE_SAML2_CONFIRM, 
								Buttons.YES_NO);
						md.setForeground(Color.BLUE);
						md.addListener(new DialogListener() {
					        public void dialogClosed(BaseDialog dialog) {

					            // Yes confirms false. No or cancel puts the checkbox back to true
					            // through setValue, which updates both the form value and the
					            // checkbox.
					            if (!dialog.isCanceled()) {
					               EnableSAML2FormControl.this.setValue(false);
					            }else {
					               EnableSAML2FormControl.this.setValue(true);
					            }
					        }
					    });
					md.setVisible(true);
					}
				}
			});
		}
		
		@Override
		public void setValue(Object value) {
			super.setValue(value);
			_checkBox.setValue(value);
		}

		@Override
		protected void setControlValue(Object value) {
			_checkBox.setValue(value);
		}
		
		@Override
		protected Object getControlValue() {
			return _checkBox.getValue();
		}

		/**
		 * The width is fixed, so setting it here does nothing and getWidth reports no extent.
		 */
		public void setWidth(Extent newValue) {
		}
		
		public Extent getWidth() {
			return null;
		}
		
		/**
		 * Clicks are handled by the listener added to the checkbox in the constructor, so this
		 * method does nothing.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

}
