/*
 * Defines the on/off switch for IBMID authentication, false by default, and the checkbox control
 * used to edit it. A save first stores true in the reload-config property and then saves this
 * value. Inside that save, the signer certificate expiration job is scheduled when the new value
 * is Boolean.TRUE. Unchecking the box opens a yes/no warning whose answer either leaves the box
 * cleared or sets it back to checked. Change tracking records the old and new values as display
 * labels rather than raw strings.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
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

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

public class EnableBlueIDAuthenticationProperty extends PropertyDefinition {
	
	public static final String NAME = "LOTS.auth.ENABLE_BLUEID"; //$NON-NLS-1$
	
	/**
     * Constructor.
     */
    public EnableBlueIDAuthenticationProperty() {
        super(NAME, Boolean.FALSE, true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setControlType(ControlType.CUSTOM);
        setGroup(MessageVSM.IBMID);
        setLabel(MessageVSM.ENABLE_BLUEID);
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public FormControl createControl() {
		FormControl _blueId = new EnableBlueIDFormControl();
		_blueId.setValue(getValue());
		return _blueId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void doAdditionalPropertyFieldTracking(ConfigurationTracking tracking) {
		// Each raw tracking value is wrapped in a Message and turned into its label text, so the
		// history entry shows readable text instead of the raw stored value.
		String oldValue = StringUtil.createLabel(new Message(tracking.getOldValue())).toString();
		String newValue = StringUtil.createLabel(new Message(tracking.getNewValue())).toString();

		tracking.setOldValue(oldValue);
		tracking.setNewValue(newValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String saveProperty(Object newValue, String trackingDescription) throws RMException {
		
    	// The reload property is looked up by its key and cast. The reload flag is set to true on
    	// every save, whether the switch is being turned on or off.
    	BlueIDReloadConfigProperty reloadProp = (BlueIDReloadConfigProperty) PropertyManager.getInstance().getProperty("LOTS.auth.BLUEID_RELOAD_CONFIG"); //$NON-NLS-1$
    	reloadProp.saveProperty(Boolean.toString(true), 
    			MessageVSM.BLUEID_RELOAD_CONFIG.getUnTranslatedText());
		
		return super.saveProperty(newValue, trackingDescription);
    }
    
    @Override
    protected String saveOrUpdate(String propName, String description, Object newValue) throws RMException {
        // Only an actual Boolean.TRUE schedules the job, so a string "true" would not. scheduleJob
        // does nothing when the job is already scheduled, so saving true again does not add a
        // second job. Turning the switch off does not unschedule it here.
        if(Boolean.TRUE.equals(newValue)) {
            BlueIDSignerCertificateExpirationNotificationSystemJob.scheduleJob();
        }
        return super.saveOrUpdate(propName, description, newValue);
    }
    protected class EnableBlueIDFormControl extends FormControl implements BaseActionListener {

        // checkbox
        CheckBoxControl _checkBox = null;

        /**
         * Constructor.
         */
        protected EnableBlueIDFormControl() {

            // Three grid columns hold the checkbox and the spacer; the third is not filled here.
            super(ControlType.CUSTOM, new BaseGrid(3), MessageVSM.ENABLE_BLUEID, false); // Use a grid because we have more than one field.
            Grid grid = (Grid) getControl();

            _checkBox = new CheckBoxControl();
            _checkBox.setMode(FormMode.EDIT);
            grid.add(_checkBox);

            // Add a small space after the check box.
            String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>"; // 8 spaces                //$NON-NLS-1$
            Column filler = new Column();
            filler.add(new DirectHtml(spaces));
            grid.add(filler);


            // help text for the enable blueID authentication
            setHelpText(MessageVSM.BLUEID_ENABLE_BLUEID_AUTHENTICATION_HELPTEXT);
            setMode(FormMode.EDIT);
            
            
            _checkBox.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The prompt appears only when the box becomes unchecked; checking it needs no
					// confirmation.
					if(Boolean.FALSE.equals(getControlValue())) {
						
						MessageDialog warningDialog = new MessageDialog(Message.WARNING, MessageVSM.BLUEID_DISABLE_WARNING, Buttons.YES_NO);
						warningDialog.addListener(new DialogListener() {
							public void dialogClosed(BaseDialog dialog) {
								// Yes keeps the box cleared; No or cancel puts it back to checked.
								if(!dialog.isCanceled()) {
									setValue(false);
								} else {
									setValue(true);
								}
							}
						});
						warningDialog.setVisible(true);
					}					
				}
			});
        }

        @Override
        public void setValue(Object value) {
            super.setValue(value);
            // The value is copied into the checkbox as well, so the box shows the stored setting.
            _checkBox.setValue(value);
        }

        protected void setControlValue(Object value) {
            _checkBox.setValue(value);
        }
        
        protected Object getControlValue() {
            // The saved value is read straight from the checkbox, and the warning listener above
            // checks the same value.
            return _checkBox.getValue();
        }

        @SuppressWarnings("unused")
        public void setWidth(Extent width) {
            // no-op
        }

        public Extent getWidth() {
            // Width requests are ignored, and getWidth returns null.
            return null;
        }

        /**
         * {@inheritDoc}
         */
		public void actionPerformed(ActionEvent event) {
		}		
	}
}
