/*
 * Defines a hidden, authentication-category configuration property whose value is the
 * certificate-update error message key, and whose form control only displays that message.
 * createControl builds an ErrorDisplayFormControl: a one-column grid holding a bold red label with
 * an alert icon. It then sets the control's value to the same key the property uses as its
 * default. The control ignores values written to it, always reports that key back and ignores
 * width changes, so the value cannot be edited through it. Change history is switched off for the
 * property.
 */
package com.ibm.melnenix.ssm.saml;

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

public class IdPSignerCertificateUpdateErrorProperty extends PropertyDefinition 
{
	 public static final String NAME = "LOTS.auth.SAML2_CERT_UPDATE_ERROR";
	 
	 public IdPSignerCertificateUpdateErrorProperty() 
	 {
		 // The default value is the same message key the control displays and returns, so reading
		 // the control back yields the default.
		 super(NAME, MessageVSM.SAML2_ERROR_UPDATE_SAML_CERTIFICATE);
	     setCategory( MessageAdministration.AUTHENTICATION );
	     setGroup( MessageVSM.SAML2);
	     
	     // A CUSTOM control type goes with the createControl override below, which supplies the
	     // actual control.
	     setControlType(ControlType.CUSTOM);
	     setLabel( Message.ERROR);
	     
	     setHidden(true);
	 }
	 
	 public FormControl createControl()
	 {
		 FormControl ctrl = new ErrorDisplayFormControl();
		 // This reaches only the base setValue, because setControlValue is empty and the label
		 // text stays fixed.
		 ctrl.setValue(MessageVSM.SAML2_ERROR_UPDATE_SAML_CERTIFICATE);
		 return ctrl;
	 }
	 
	 /**
	  * Returning false opts this property out of change-history tracking.
	  */
	 protected boolean shouldTrackChangeHistory()
	 {
		 return false;
	 }
	 
	 protected class ErrorDisplayFormControl extends FormControl
	 {
		 /**
		  * Built once in the constructor and kept for the life of the control.
		  */
		 BaseLabel errorMsglabel = null;
		 public ErrorDisplayFormControl() 
		 {		        
	            super( ControlType.CUSTOM,
	                    new BaseGrid( 1 ),
	                    Message.ERROR,
	                    false);
	            
	            // The cast relies on the component handed to the super constructor, a one-column
	            // BaseGrid, being a Grid.
	            Grid grid = (Grid) getControl();
	            
	            errorMsglabel = new BaseLabel(MessageVSM.SAML2_ERROR_UPDATE_SAML_CERTIFICATE);
	            
	            errorMsglabel.setFont(BaseFont.LABEL_BOLD);
	            errorMsglabel.setForeground(Color.RED);
	            
	            ColumnLayoutData cld = new ColumnLayoutData();
	            cld.setAlignment(BaseAlignment.WEST) ;
	            cld.setInsets(new Insets(20,0,0,15)) ;
	            // The layout data aligns the label to the west with pixel insets inside its
	            // column.
	            errorMsglabel.setLayoutData(cld); 
	            
	            errorMsglabel.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "alert"));

	            Column errorMsgCol = new Column();
	            errorMsgCol.add(errorMsglabel);
	            
	            grid.add( errorMsgCol );
	            setForeground(Color.RED);
	            setMode(FormMode.EDIT);
	            
		 }
		 
		 public void setValue(Object value)
		 {
			 super.setValue(value);
		 }
		 
		 /**
		  * Left empty so that incoming values never alter the displayed message.
		  */
		 protected void setControlValue(Object value)
		 {
		 }
		 
		 /**
		  * Returns the fixed key whatever was passed to setValue, so the form always reads back
		  * the error message.
		  */
		 protected Object getControlValue()
		 {
			 return MessageVSM.SAML2_ERROR_UPDATE_SAML_CERTIFICATE;
		 }
		 
		 /**
		  * Width requests are ignored and getWidth reports null.
		  */
		 public void setWidth(Extent width) {
			 ;		    	 
		 }
		 
		 public Extent getWidth()
		 {
			 return null;
		 }
	 }

}
