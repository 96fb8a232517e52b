/*
 * Lets an administrator upload an identity-provider metadata file, preview what was parsed from it
 * and, after a second yes/no confirmation, apply it. The nested form's upload listener loads each
 * file into a fresh IdPMetadata and asks the form to show its details. The form enables OK only
 * when parsing reported no errors. OK opens a confirmation popup; on yes, doConfirm saves URLs,
 * entity ID and certificate dates as properties, mirrors them into the caller's property pane and
 * entity ID box, commits, reloads properties, replaces the truststore certificate and archives the
 * file. Cancel and every confirm attempt delete the temporary upload directory.
 */
package com.ibm.melnenix.ssm.saml;

import com.ibm.emptoris.ssm.saml.AbstractSAML2IdPProperty;
import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.FileMetadataTable;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class SAMLAuthConfigDialog extends BaseDialog{
    private final static Logger s_log = Logger.getLogger(SAMLAuthConfigDialog.class.getName());

    /**
     * Fixed hash-route paths that doConfirm saves as the external logout and error URLs, both as
     * properties and in the pane controls.
     */
    private static final String EXTERNAL_SSO_ERROR_URL = "externalSSO.jsp#/externalSSO/error";
    private static final String EXTERNAL_SSO_LOGOUT_URL = "externalSSO.jsp#/externalSSO/logout";
    
	/**
	 * Null until the first upload, then replaced on each upload; setMetadataDetails and doConfirm
	 * dereference it, and OK stays disabled until an upload sets it and parses without errors.
	 */
	private IdPMetadata _metadata;
	private IdPMetadataPreviewForm _metadataPreview;
	private TextFieldControl _entityIDTextbox = null;
	private PropertyPane _propertyPane = null;
	/**
	 * Set from each upload event; used to build the path that is loaded, the change description
	 * text and the source path of the archive copy.
	 */
	private String _fileName = null;
	/**
	 * Set when the preview form builds its upload listener, which happens inside this dialog's
	 * constructor, so it is already filled before any upload or cancel.
	 */
	private String _tempUploadDirectory = null;
	/**
	 * Relative path; each successful confirm copies the file into a new subfolder of it, named by
	 * the current time in milliseconds.
	 */
	private String _metadataDirectory = "data" + File.separator + "saml-metadata";

	
	
	/**
	 * The entity ID box and the property pane belong to the caller; doConfirm writes the new
	 * values back into both so the open screen shows them without a refresh.
	 */
	public SAMLAuthConfigDialog (TextFieldControl entityIDTextbox, PropertyPane pane){
		super(MessageVSM.SAML2_IDP_METADATA, 700, 505, true, Buttons.OK_CANCEL);
		_entityIDTextbox = entityIDTextbox;
		_metadataPreview = new IdPMetadataPreviewForm();
		_propertyPane = pane;
		setContent(_metadataPreview);
		setOkButtonLabel(MessageVSM.CONFIRM);
		// OK stays off until setMetadataDetails accepts a file with no parse errors.
		setOkButtonEnabled(false);
	}

	
	
	protected class IdPMetadataPreviewForm extends BaseForm {
	    TextFieldControl _errors;
	    BaseLabel _xmlHelpTextMsg;
		TextFieldControl _entityID;
		TextFieldControl _binding;
		TextFieldControl _validFrom;
		TextFieldControl _validTo;
		TextFieldControl _sigAlgName;
        TextFieldControl _subjectDN;
        TextFieldControl _issuerDN;
		TextFieldControl _idpUrl;
		TextFieldControl _nameIDFormat;
		/**
		 * Field initializers run before the constructor body, so this file group is added before
		 * any group the constructor creates.
		 */
		ControlGroup _fileGroup = addGroup(MessageVSM.SAML2_IDP_METADATA_FILE, 1);
		ControlGroup _xmlHelpTextGroup;
		ControlGroup _loginDetailsGroup;
		ControlGroup _certificateDetailsGroup;
		
		public IdPMetadataPreviewForm () {
			addControl(new BaseLabel(MessageVSM.SAML2_PLEASE_SELECT_A_FILE));
			String tmpDir = AttachmentUtil.getTempFileUploadDirectory();
			FileSelectControl _fileComponent = new FileSelectControl(Message.BLANK, true, false);
			// The same temp directory serves as both the upload and the display directory for the
			// listener and its table; the listener records it in _tempUploadDirectory for later
			// cleanup and copying.
			_fileComponent.addUploadListener(
			    new IdPFileUploadListener(
			        tmpDir,
			        tmpDir,
			        new FileMetadataTable(tmpDir, tmpDir), null));
			_fileComponent.setVisible(true);
			_fileComponent.setMode(FormMode.EDIT);
			addControl(_fileComponent);
			
			
			_loginDetailsGroup = addGroup(MessageVSM.SAML2_IDP_LOGIN_DETAILS, 1);
			
			_entityID = new TextFieldControl(MessageVSM.SAML2_ENTITY_ID);
			_entityID.setHelpText(MessageVSM.SAML2_ENTITY_ID_HELPTEXT);
			addControl(_entityID);
			
            _binding = new TextFieldControl(MessageVSM.SAML2_BINDING);
            _binding.setHelpText(MessageVSM.SAML2_BINDING_HELPTEXT);
            addControl(_binding);

            _nameIDFormat = new TextFieldControl(MessageVSM.SAML2_NAME_ID_FORMAT);
            _nameIDFormat.setHelpText(MessageVSM.SAML2_NAME_ID_HELPTEXT);
            addControl(_nameIDFormat);
            
            // Built as a text area even though the field is typed as a text field, and widened to
            // the form's preferred width.
            _idpUrl = new TextAreaControl(MessageVSM.SAML2_IDP_URL, false);
            _idpUrl.setWidth(getPreferredWidth());
            _idpUrl.setHelpText(MessageVSM.SAML2_IDP_URL_HELPTEXT);
            addControl(_idpUrl);
            
            // The detail groups start hidden and only setMetadataDetails shows them, after a file
            // parses without errors.
            _loginDetailsGroup.setVisible(false);
            

            _certificateDetailsGroup = addGroup(MessageVSM.SAML2_CERTIFICATE_DETAILS,1);
            
            _issuerDN = new TextFieldControl(MessageVSM.SAML2_ISSUER_DN);
            _issuerDN.setHelpText(MessageVSM.SAML2_ISSUER_DN_HELPTEXT);
            addControl(_issuerDN);
            
            _subjectDN = new TextFieldControl(MessageVSM.SAML2_SUBJECT_DN);
            _subjectDN.setHelpText(MessageVSM.SAML2_SUBJECT_DN_HELPTEXT);
            addControl(_subjectDN);
            
            _sigAlgName = new TextFieldControl(MessageVSM.SAML2_SIGALGNAME);
            _sigAlgName.setHelpText(MessageVSM.SAML2_SIGALGNAME_HELPTEXT);
            addControl(_sigAlgName);
            
            _validFrom = new TextFieldControl(MessageVSM.SAML2_NOT_VALID_BEFORE);
            _validFrom.setHelpText(MessageVSM.SAML2_VALID_FROM_HELPTEXT);
            addControl(_validFrom);
            
            _validTo = new TextFieldControl(MessageVSM.SAML2_NOT_VALID_AFTER);
            _validTo.setHelpText(MessageVSM.SAML2_VALID_TO_HELPTEXT);
            addControl(_validTo);

            _certificateDetailsGroup.setVisible(false);
            
            // Bold blue notice with an alert icon; it is shown and hidden together with the detail
            // groups.
            _xmlHelpTextGroup = new BasicControlGroup(this, 1, true, BaseAlignment.CENTERED);
            addGroup(_xmlHelpTextGroup);
            _xmlHelpTextMsg = new BaseLabel(MessageVSM.SAML2_XML_FILE_DETAILS_HELPTEXT);
            _xmlHelpTextMsg.setFont(BaseFont.LABEL_BOLD);
            _xmlHelpTextMsg.setForeground(Color.BLUE);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.WEST);
            cld.setInsets(new Insets(20,0,0,15));
            _xmlHelpTextMsg.setLayoutData(cld);
            _xmlHelpTextMsg.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "alert"));
            _xmlHelpTextGroup.add(_xmlHelpTextMsg);
            
            _xmlHelpTextGroup.setVisible(false);
			setPlain();
		}
		
		/*
		 * This method sets the values on the form based on the _metadata details
		 */
		public void setMetadataDetails() {
			
			// On any parse error, OK is disabled and all detail groups are hidden, so values shown
			// for an earlier file cannot be seen or confirmed.
			if (!_metadata.getErrors().isEmpty()) {
			    setOkButtonEnabled(false);
			    _xmlHelpTextGroup.setVisible(false);
			    _loginDetailsGroup.setVisible(false);
			    _certificateDetailsGroup.setVisible(false);

			    MessageBuffer errors = new MessageBuffer();
			    errors.append(MessageVSM.SAML2_ERRORS_PROCESSING_THE_FILE);
			    for(Message reason : _metadata.getErrors()) {
			        // The heading is appended first, so the length is never zero here and every
			        // reason lands on its own line; reasons A and B give heading, A, B, a blank
			        // line, then the upload request.
			        if(errors.length() > 0) {
			            errors.append("\n");
			        }
			        errors.append(reason);
			    }
			    errors.append("\n\n");
			    errors.append(MessageVSM.SAML2_PLEASE_UPLOAD_A_VALID_IDP_METADATA_FILE);
			    s_log.error(errors.toString());
			    // Returns without clearing the fields; they keep earlier values but stay hidden
			    // until a valid file is loaded.
			    new MessageDialog(Message.ERROR, errors.toMessage(), Buttons.OK).setVisible(true);
			    return;
			}

            _xmlHelpTextGroup.setVisible(true);
            _loginDetailsGroup.setVisible(true);
            _certificateDetailsGroup.setVisible(true);

			_entityID.setValue(_metadata.getEntityID());
            _binding.setValue(_metadata.getBinding());
			_idpUrl.setValue(_metadata.getLocation());
			
			_nameIDFormat.setValue(_metadata.getNameIDFormat());
			_sigAlgName.setValue(_metadata.getSigAlgName());
			// Both certificate validity dates are shown through the shared date-with-time format.
			_validFrom.setValue(Format.DATE_WITH_TIME.getFormattedValue(_metadata.getNotBefore()));
			_validTo.setValue(Format.DATE_WITH_TIME.getFormattedValue(_metadata.getNotAfter()));
			_issuerDN.setValue(_metadata.getIssuerDN());
			_subjectDN.setValue(_metadata.getSubjectDN());

			// Only the error-free path reaches this line, so this is the one place OK is enabled.
			setOkButtonEnabled(true);
		}
	}
	
	@Override
	public void doCancel() {
	    // Deletes the upload directory before the base class closes the dialog.
	    removeTempDir();
		super.doCancel();
	}
	
	
	/*
	 * This method deletes the temporary files associated with the upload of metadata.
	 */
	private void removeTempDir() {
        // Skips deletion when no directory was recorded.
        if(!StringUtil.isEmptyString(_tempUploadDirectory)) {
            try {
                FileManager.deleteDirectory(_tempUploadDirectory);
            } catch (FileException e) {
                // A failed delete is only logged; cancel still goes on to close the dialog.
                s_log.error("Failed to delete the temporary directory:" + _tempUploadDirectory);
            }
        }
	}
	
	/*
	 * This method is called when 'confirm' button is pressed.
	 */
    @Override
    public void doOK() {
        // OK does not close this dialog itself: only a Yes in the popup leads to doConfirm, and
        // doConfirm calls the base doOK only on success.
        MessageDialog confirmPopup = new MessageDialog(Message.WARNING, MessageVSM.SAML2_METADATA_UPLOAD_CONFIRM, Buttons.YES_NO);
        confirmPopup.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    doConfirm();
                }                
            }
        });
        confirmPopup.setVisible(true);
    }

    /**
     * Every lookup happens before anything is saved, so a missing property or control stops the
     * run with nothing written.
     */
    public void doConfirm() {
	    // Truststore path, password and certificate alias come from these GatewayProperties values
	    // and are passed unchanged to the truststore calls below.
	    String alias = GatewayProperties.SSM_SAML_SIGNER_CERT_ALIAS;
	    String storePassword = GatewayProperties.SSM_SAML_TRUSTSTORE_PASSWORD;
	    String trustStoreFileName = GatewayProperties.SSM_SAML_TRUSTSTORE_PATH;

	    try {
            String logoutURL = EXTERNAL_SSO_LOGOUT_URL;
            String errorURL = EXTERNAL_SSO_ERROR_URL;

            PropertyManager propertyManager = PropertyManager.getInstance();

            // properties
            PropertyDefinition loginURLProperty = propertyManager.getProperty(GatewayPropertyDefinitions.SSO_LOGIN_URL_FOR_EXTERNAL_AUTH.getName());
            PropertyDefinition logoutURLProperty = propertyManager.getProperty(GatewayPropertyDefinitions.SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH.getName());
            PropertyDefinition errorURLProperty = propertyManager.getProperty(GatewayPropertyDefinitions.SSM_ERROR_URL.getName());
            AbstractSAML2IdPProperty idPEntityIDProperty = (AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_IDP_ENTITY_ID");
            AbstractSAML2IdPProperty certValidNotAfter = (AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_AFTER");
            AbstractSAML2IdPProperty certValidNotBefore = (AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_BEFORE");
            AbstractSAML2IdPProperty certExpirationDateProperty = (AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_CERT_EXPIRATION_DATE");
            
            // controls
            FormControl loginURLControl = _propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSO_LOGIN_URL_FOR_EXTERNAL_AUTH);
            FormControl logoutURLControl = _propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH);
            FormControl errorURLControl = _propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSM_ERROR_URL);
            
    
            // Any missing definition or control aborts with an error popup; the finally block
            // still deletes the upload directory and the dialog stays open.
            if (loginURLProperty == null
                    || logoutURLProperty == null
                    || errorURLProperty == null
                    || idPEntityIDProperty == null
                    || certValidNotAfter == null
                    || certValidNotBefore == null
                    || certExpirationDateProperty == null
                    || loginURLControl == null
                    || logoutURLControl == null
                    || errorURLControl == null) {
                s_log.error(MessageVSM.SAML2_COULD_NOT_RETRIEVE_PROPERTIES_CONTROLS.toString());
                MessageDialog errorPopup = new MessageDialog(Message.ERROR, MessageVSM.SAML2_COULD_NOT_RETRIEVE_PROPERTIES_CONTROLS,
                        Buttons.OK);
                errorPopup.setVisible(true);
                return;
            }

            // The uploaded file's name goes into the change description attached to each
            // non-certificate save.
            String changeDescription = MessageVSM.SAML2_IDP_METADATA_FILE_UPLOADED.args(_fileName).toString();

                       
            // saving the properties
            loginURLProperty.saveProperty(_metadata.getLocation(), changeDescription);
            logoutURLProperty.saveProperty(logoutURL, changeDescription);
            errorURLProperty.saveProperty(errorURL, changeDescription);
            idPEntityIDProperty.savePropertyViaMetadataUpload(_metadata.getEntityID(), changeDescription);
            
            Date notAfter = _metadata.getNotAfter();
            Date notBefore = _metadata.getNotBefore();
    
            // The two validity-date properties use a description built from the issuer DN instead
            // of the file-name description.
            String issuerDomainName = MessageVSM.SAML2_ISSUER_DN_WITH_ARGS.args(_metadata.getIssuerDN()).toString();
            certValidNotBefore.savePropertyViaMetadataUpload(notBefore, issuerDomainName);
            certValidNotAfter.savePropertyViaMetadataUpload(notAfter, issuerDomainName);
            // The expiration property is stored as text with a two-digit month, two-digit day and
            // four-digit year, taken from the not-after date.
            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy");
            String expirationDate = outFormat.format(notAfter);
            certExpirationDateProperty.saveProperty(expirationDate, changeDescription);

            // saving the controls
            loginURLControl.setValue(_metadata.getLocation());
            logoutURLControl.setValue(logoutURL);
            errorURLControl.setValue(errorURL);
            
            // setting the entityID
            _entityIDTextbox.setValue(_metadata.getEntityID());
            try {
                // The commit comes after every save and before the reload, so the reload follows
                // stored data; a failed commit becomes a runtime exception handled by the outer
                // catch.
                PersistenceService.getInstance().commit();
            } catch (PersistenceException e1) {
                throw new RMRuntimeException(e1);
            }
            ApplicationProperties.reload();
            
            // add the IdP certificate to the app gateway trust store.
            if (_metadata.isCertificateExistsInTrustStore(trustStoreFileName, storePassword, alias)) {
                _metadata.deleteCertificateFromTrustStore(trustStoreFileName, storePassword, alias);
            }
            _metadata.addCertificateToTrustStore(trustStoreFileName, storePassword, alias);
            
            // copying over the metadata file to another dir
            String destDir = _metadataDirectory + File.separator + System.currentTimeMillis();
            // Runs before the finally block deletes the temp directory, since the copy source
            // lives there.
            FileManager.copyFile(_tempUploadDirectory + File.separator + _fileName, destDir);
            
    
            // resetting the 'error' property
            GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
            FormControl errorCtrl = _propertyPane.getPropertyControl(GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERTIFICATE_UPDATE_ERROR); 
            if (errorCtrl != null) {
                errorCtrl.setVisible(false);
            }
        } catch (Throwable t) {
            s_log.error("Error uploading metadata");
            new ErrorDialog(t).setVisible(true);
            return;
        } finally {
            // Runs on success, failure and early return alike, so the uploaded file is gone after
            // any confirm attempt.
            removeTempDir();
        }
        // Reached only when every step succeeded; this is what closes the dialog.
        super.doOK();
    }
    
    
    public class IdPFileUploadListener extends FileUploadListener {
        public IdPFileUploadListener(String tmpDirectory, String displayDirectory, AbstractFileMetadataTable table, FileUploadValidator validator) {
            super(tmpDirectory, displayDirectory, table, validator);
            // Records the upload directory in the dialog so removeTempDir and doConfirm can find
            // the file.
            _tempUploadDirectory = tmpDirectory;
        }
        
        @Override
        public void fileUpload(UploadEvent e) {
            // The base listener handles the event first; this override then reads the file name
            // and parses the file.
            super.fileUpload(e);
            _fileName = getUploadFileName(e);
            // The temp directory path is resolved relative to the default Jalvolio home.
            File pathToTempFile = new File(FileManager.getDefaultJalvolioHome(), _tempUploadDirectory);
            File pathToTempFileWithFilename = new File(pathToTempFile, _fileName);
    
            // A new object for each upload keeps results from an earlier file from carrying over.
            // A load error hides the preview, disables OK and shows a dialog.
            _metadata = new IdPMetadata();
            try {
                _metadata.load(pathToTempFileWithFilename.getAbsolutePath());
                _metadataPreview.setMetadataDetails();
            } catch (RMRuntimeException e1) {
                setOkButtonEnabled(false);
                _metadataPreview._xmlHelpTextGroup.setVisible(false);
                _metadataPreview._loginDetailsGroup.setVisible(false);
                _metadataPreview._certificateDetailsGroup.setVisible(false);
                new ErrorDialog(e1).setVisible(true);
                return;
            }
        }
       
    }
}
