/*
 * Defines the authentication property that holds a certificate alias name, together with the
 * custom form control used to set it. The control lays out an import button, a spacer and a
 * read-only alias text box in a three-column grid. The property value goes into the text box
 * through setValue and setControlValue, and getControlValue reads it back from there. Clicking the
 * button opens BlueIDCertificateUploadDialog, which is handed the text box and the surrounding
 * form, so the alias is filled in by that dialog rather than typed.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseHtml;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

public class BlueIDUploadCertificateProperty extends BlueIDPropertyDefinition {
	
	public static final String NAME = "LOTS.auth.BLUEID_CERT_ALIAS_NAME"; //$NON-NLS-1$
	
	/**
     * Constructor.
     */
    public BlueIDUploadCertificateProperty() {
        super(NAME, "", true); //$NON-NLS-1$ //$NON-NLS-2$
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);
        setControlType(ControlType.CUSTOM);
        setLabel(MessageVSM.BLUEID_CERT);
    }
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public FormControl createControl() {
		FormControl _blueId = new BlueIdCertificateFormControl();
		// The stored alias is pushed into the new control, so the text box shows the current value
		// as soon as the form opens.
		_blueId.setValue(getValue());
		return _blueId;
	}
    
	protected class  BlueIdCertificateFormControl extends FormControl implements BaseActionListener {
    	
		// Upload button
		BaseButton _uploadButton = null;
		
	    // Text Alias Name Box
		TextFieldControl _aliasTextbox = null;
		
    	/**
    	 * Constructor.
    	 */
    	protected BlueIdCertificateFormControl(){

    		// Three columns: the button, the spacer and the alias text box, added in that order.
    		super(ControlType.CUSTOM, new BaseGrid(3), MessageVSM.BLUEID_CERT, false);
    		Grid grid = (Grid) getControl();

    		// Upload button
    		_uploadButton = new BaseButton(Message.IMPORT);
    		// The control listens to its own button, so a click goes to actionPerformed below.
    		_uploadButton.addActionListener(this);
    		_uploadButton.setVisible(true);
    		grid.add(_uploadButton);

    		// Seperator between button and textbox
    		String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>"; // 8 spaces                //$NON-NLS-1$
    		Column filler = new Column();
    		filler.add(new BaseHtml(spaces));
    		grid.add(filler);
    		
    		// Text Alias Name Box
    		_aliasTextbox = new TextFieldControl();
    		_aliasTextbox.setWidth(120);
    		_aliasTextbox.setMode(FormMode.EDIT);
    		// The box is in edit mode but not editable, so the alias can change only through the
    		// upload dialog.
    		_aliasTextbox.setEditable(false);
    		grid.add(_aliasTextbox);
    
    		setMode(FormMode.EDIT);
    	
    		// help text for the certification upload control
    		setHelpText(MessageVSM.BLUEID_CERT_HELPTEXT);
    	}
    	

    	@Override
		public void setValue(Object value) {
    		super.setValue(value);
    		// The value is copied into both the base control and the text box, which keeps them
    		// matching.
    		_aliasTextbox.setValue(value);
		}
		
    	protected void setControlValue(Object value){
    		_aliasTextbox.setValue(value);
    	}
		protected Object getControlValue(){
		    // The saved value is whatever the text box holds, including what the upload dialog
		    // wrote into it.
		    return _aliasTextbox.getValue();
		}
    
    	@SuppressWarnings("unused")
		public void setWidth(Extent width){
    	}
    	public Extent getWidth(){
    	    return null;
    	}

    	/**
    	 * {@inheritDoc}
    	 */
    	public void actionPerformed(ActionEvent event) {
    		BaseForm form = getForm();
    		// The form is cast through Object to PropertyPane, so this control only works on a
    		// PropertyPane form; on any other form the cast fails when the button is clicked.
    		BlueIDCertificateUploadDialog dialog = new BlueIDCertificateUploadDialog(_aliasTextbox, (PropertyPane)(Object)form);
    		dialog.setVisible(true);
    	}		
    }

}
