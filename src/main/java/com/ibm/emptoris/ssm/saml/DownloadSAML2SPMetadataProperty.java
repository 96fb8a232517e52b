/*
 * Adds a custom SAML2 authentication setting that shows the service provider entity ID in a
 * read-only field next to a button that downloads service provider metadata. createControl builds
 * the inner form control and seeds it from getDefault, which returns
 * GatewayProperties.SSM_SAML_SP_ENTITY_ID instead of the Boolean passed to the super constructor.
 * A button click parses SSM_WEB_URL and reduces it to a base URL. It then writes an
 * EntityDescriptor XML with the entity ID and an HTTP-POST assertion consumer location to a temp
 * file, and queues a download command that streams that file to the browser.
 */
package com.ibm.emptoris.ssm.saml;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.file.FileInputStreamFactory;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.TransferMode;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseGrid;

import echopointng.DirectHtml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.event.ActionEvent;

/*
 * This class allows the administrator to download the Service Provider Metadata.
 */

public class DownloadSAML2SPMetadataProperty extends PropertyDefinition {
	
	/**
	 * This key identifies the setting. The value it displays comes from GatewayProperties, not
	 * from this key's stored value.
	 */
	public static final String NAME = "LOTS.auth.SAML2_SP_ENTITY_ID";
	private static final Logger s_log = Logger.getLogger(DownloadSAML2SPMetadataProperty.class.getName());

	public DownloadSAML2SPMetadataProperty() {
		 // The arguments are the name, a Boolean.TRUE default and overridable set to true. The
		 // shown value is taken from getDefault, so this default is not what the field displays.
		 super(NAME, Boolean.TRUE,true);
	     setCategory(MessageAdministration.AUTHENTICATION);
	     setControlType(ControlType.CUSTOM);
	     setGroup(MessageVSM.SAML2);
	     setLabel(MessageVSM.SP_ENTITY_ID);
	}

	@Override
	public FormControl createControl() {
		FormControl _saml = new DownloadSAML2SPMetadataFormControl();
		_saml.setValue(getDefault());
		return _saml;
	}
	
	public Object getDefault() {
		return GatewayProperties.SSM_SAML_SP_ENTITY_ID;
	}

	/**
	 * Keeps the form control's value and the visible text field in step, and acts as its own
	 * listener for the download button.
	 */
	private class DownloadSAML2SPMetadataFormControl extends FormControl implements BaseActionListener {
		BaseButton  _downloadButton = null;
		TextFieldControl _spEntityId = null;
		
		/**
		 * Default Ctor
		 */
		protected DownloadSAML2SPMetadataFormControl() {
			// 3 columns: download button, filler, entity id
			super(ControlType.CUSTOM,new BaseGrid(3),MessageVSM.SP_ENTITY_ID,false);
			// The cast is valid because a BaseGrid with three columns was passed to the super
			// constructor.
			Grid grid = (Grid)getControl();
			_downloadButton = new BaseButton(MessageVSM.DOWNLOAD_SP_METADATA);
			_downloadButton.addActionListener(this);
			_downloadButton.setVisible(true);
			grid.add(_downloadButton);
			
			// A fixed-width spacer fills the middle grid cell so the entity ID lands in the third
			// column.
			String spaces = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>";
			Column filler = new Column();
			filler.add(new DirectHtml(spaces));
			grid.add(filler);
			
			_spEntityId = new TextFieldControl();
			_spEntityId.setWidth(120);
			_spEntityId.setMode(FormMode.EDIT);
			// The field is in edit mode but not editable, so its content changes only through
			// setValue or setControlValue.
			_spEntityId.setEditable(false);
			grid.add(_spEntityId);
			setHelpText(MessageVSM.DOWNLOAD_SP_METADATA_HELPTEXT);
			setMode(FormMode.EDIT);
			
		}
		
		@Override
		public void setValue(Object value) {
			// The value is set both on the form control and on the text field. Skipping either
			// would leave the form value and the visible entity ID out of step.
			super.setValue(value);
			_spEntityId.setValue(value);
		}

		@Override
		protected void setControlValue(Object value) {
			_spEntityId.setValue(value);
		}
		
		@Override
		protected Object getControlValue() {
			return _spEntityId.getValue();
		}

		/**
		 * The width is fixed by the inner text field, so setting it here does nothing and getWidth
		 * reports no extent.
		 */
		public void setWidth(Extent newValue) {
		}
		
		public Extent getWidth() {
			return null;
		}
		/**
		 * Invoked when the action fires, downloads the Service Provider Metadata
		 * 
		 * @param event - use this to get the precise event that fired, if needed
		 */
		@Override
	    public void actionPerformed(ActionEvent event) {
			URL ssmUrl = null;
			try {
					ssmUrl = new URL(GatewayProperties.SSM_WEB_URL);
			} catch (MalformedURLException mue) {
				// If the configured URL cannot be parsed, the raw value is logged at debug level,
				// an error dialog is shown and nothing is downloaded.
				s_log.debug("SSM_WEB_URL: "+GatewayProperties.SSM_WEB_URL);
				 new ErrorDialog(mue).setVisible(true);
				return;
			}
			String baseUrl = prepareBaseURL(ssmUrl);
			String httpPostLocation = baseUrl+"/samlsps/gateway/";
			
			StringBuffer strBuf = new StringBuffer();
			String newline = "\n";
			strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>").append(newline);
			// The entityID attribute reads the same GatewayProperties value that the text field
			// shows, so the downloaded file matches what the administrator sees.
			strBuf.append("<ns2:EntityDescriptor xmlns=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns2=\"urn:oasis:names:tc:SAML:2.0:metadata\" xmlns:ns3=\"http://www.w3.org/2001/04/xmlenc#\" xmlns:ns4=\"urn:oasis:names:tc:SAML:2.0:assertion\" entityID=\""+GatewayProperties.SSM_SAML_SP_ENTITY_ID+"\">").append(newline);
			// Declares that authentication requests are not signed and that signed assertions are
			// wanted.
			strBuf.append("\t<ns2:SPSSODescriptor AuthnRequestsSigned=\"false\" WantAssertionsSigned=\"true\" protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\">").append(newline);
			strBuf.append("\t\t<ns2:AssertionConsumerService index=\"0\" Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\""+httpPostLocation+"\"/>").append(newline);
			strBuf.append("\t\t</ns2:SPSSODescriptor>").append(newline);
			strBuf.append("\t</ns2:EntityDescriptor>").append(newline);
			
			InputStream is = null;
			File tempFile = null;
			
			try {
				// The writer is closed before the input stream is opened, so the XML is fully
				// written when it is read.
				tempFile = File.createTempFile("ssm-sp-metadata", ".xml");
				BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
				bw.write(strBuf.toString());
				bw.close();
		        is = FileInputStreamFactory.getInstance().getInputStream(tempFile, TransferMode.BINARY);
			}
			catch (Exception e) {
		        // A failure while creating, writing or opening the temp file shows a generic
		        // download error instead of the exception details.
		        new MessageDialog(Message.ERROR_DOWNLOADING_FILE, Message.AN_ERROR_OCCURRED_DOWNLOADING_THE_SELECTED_FILE, Buttons.OK).setVisible(true);
	            return;
			}
	        // Content type, file name and length all come from the temp file, which holds exactly
	        // the XML written above.
	        Application.getInstance().enqueueCommand(
	            new DownloadFileCommand(is, FileUtil.getContentType(tempFile), tempFile.getName(), tempFile.length()));
	        tempFile.delete();
	    
	    }
		
		/**
		 * Prepares the base url (protocol, host and non-default port) used in the SP metadata
		 * @param ssmUrl
		 * @return
		 */
		private String prepareBaseURL(URL ssmUrl) {
			// getPort returns -1 when the URL has no explicit port.
			String port = Integer.toString(ssmUrl.getPort());
			String host = ssmUrl.getHost();
			String protocol = ssmUrl.getProtocol();
			// getPort() returns -1 when the url has no explicit port
			if("443".equals(port)|| ssmUrl.getPort() == -1) {
				return protocol+"://"+host;
			}
			return protocol+"://"+host+":"+port;
		}
	}
}
