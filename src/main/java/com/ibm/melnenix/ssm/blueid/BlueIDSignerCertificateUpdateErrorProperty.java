/*
 * Defines a hidden authentication property in the IBMID group whose form control only shows a
 * fixed bold red error message with an alert icon. createControl builds the inner
 * ErrorDisplayFormControl and gives it the same update-error message as its value. The control
 * throws away every value pushed into it and always reports that message back, so nothing is
 * edited through it. Saves of this property are kept out of change history.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class BlueIDSignerCertificateUpdateErrorProperty extends PropertyDefinition {
	
	public static final String NAME = "LOTS.auth.BLUEID_CERT_UPDATE_ERROR"; //$NON-NLS-1$
	
	/**
     * Constructor.
     */
    public BlueIDSignerCertificateUpdateErrorProperty() {
        super(NAME, MessageVSM.BLUEID_CERTIFICATE_UPDATE_ERROR);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(MessageVSM.IBMID);
        setControlType(ControlType.CUSTOM);
        setLabel(Message.ERROR);
        setHidden(true);
    }
    /**
     * {@inheritDoc}
     */
    @Override
	public FormControl createControl() {
    	FormControl ctrl = new ErrorDisplayFormControl();		
		// The value set here is the message constant itself, the same object getControlValue
		// returns, so reading the control back never differs from what was set.
		ctrl.setValue(MessageVSM.BLUEID_CERTIFICATE_UPDATE_ERROR);
		return ctrl;
	}
    @Override
    protected boolean shouldTrackChangeHistory() {
        // Returning false keeps saves of this property out of change history.
        return false;
    }
    protected class ErrorDisplayFormControl extends FormControl {
    	
    	BaseLabel errorMsglabel = null;

    	/**
    	 * Constructor.
    	 */
    	public ErrorDisplayFormControl(){
    		// A one-column grid is enough because the control holds a single column with the error
    		// label.
    		super(ControlType.CUSTOM, new BaseGrid(1), Message.ERROR, false);
    		Grid grid = (Grid) getControl();

    		// The label text is fixed here at construction; later value changes never reach this
    		// label.
    		errorMsglabel = new BaseLabel(MessageVSM.BLUEID_CERTIFICATE_UPDATE_ERROR); 
    		errorMsglabel.setFont(BaseFont.LABEL_BOLD);
    		errorMsglabel.setForeground(Color.RED);  		
 
    		ColumnLayoutData cld = new ColumnLayoutData();
    		cld.setAlignment(BaseAlignment.WEST);
    		cld.setInsets(new Insets(20, 0, 0, 15));
    		errorMsglabel.setLayoutData(cld);

    		errorMsglabel.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "alert"));

    		Column errorMsgCol = new Column();
    		errorMsgCol.add(errorMsglabel);  	
    		
    		grid.add(errorMsgCol);
    		  		
    		setForeground(Color.RED);
    		
    		setMode(FormMode.EDIT);
    	}

    	@Override
		public void setValue(Object value) {
    		super.setValue(value);
		}
		
    	/**
    	 * Incoming values are ignored, so the label keeps the text it was built with.
    	 */
    	protected void setControlValue(Object value){
    	    //no-op
    	}
		protected Object getControlValue(){
		    // Always the update-error message, whatever was passed to setValue or setControlValue.
		    return MessageVSM.BLUEID_CERTIFICATE_UPDATE_ERROR;
		}
    
    	@SuppressWarnings("unused")
		public void setWidth(Extent width){
    	    //no-op
    	}
    	public Extent getWidth(){
    	    return null;
    	}


    }

}
