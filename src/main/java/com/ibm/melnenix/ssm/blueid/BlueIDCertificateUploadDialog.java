/*
 * Lets an administrator name an alias and upload a certificate file, then adds that file to the
 * truststore under the alias. The inner form collects the alias and the file. Its upload listener
 * writes the temporary directory and the uploaded file name into this dialog's fields, and
 * getFileName, validateInput and updateProperties read them from there. On OK the input is
 * validated and the certificate saved, with a yes/no confirmation before an existing alias is
 * replaced. Then the alias and expiry-date properties are saved and committed, properties are
 * reloaded, the file is copied into a timestamped metadata directory and the update-error property
 * is hidden.
 */
package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.FileMetadataTable;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nextapp.echo2.app.filetransfer.UploadEvent;

public class BlueIDCertificateUploadDialog extends BaseDialog {

    private static Logger s_logger = Logger.getLogger(BlueIDCertificateUploadDialog.class.getName());

    /**
     * Text box on the calling pane; it receives the saved alias once the upload succeeds.
     */
    private TextFieldControl _aliasTextbox = null;

    BlueIDCertificateUploadForm _certForm = null;

    /**
     * Set by the upload listener's constructor while the form is built, so it holds the temporary
     * directory before any file arrives.
     */
    private String _tempUploadDirectory = null;
    
    /**
     * Name of the most recently uploaded file, set only by the listener's fileUpload; while it is
     * empty, validateInput reports the file as missing.
     */
    private String _fileName = null;
    
    /**
     * Relative base path; each successful import copies the uploaded file into a new subdirectory
     * of it named by the current time in milliseconds.
     */
    private String _metadataDirectory = "data" + File.separator +  "blueid-metadata" + File.separator +  "cert"; 
    
    private PropertyPane _propertyPane = null;
    
    /**
     * Alias taken from the form in doOK and later written to the caller's text box by
     * updateProperties.
     */
    private String _aliasName = null;

    public BlueIDCertificateUploadDialog(TextFieldControl aliasTextbox, PropertyPane propertyPane) {
        super(MessageVSM.BLUEID_CERTIFICATE_IMPORT_FILE, 680, 240, true, Buttons.OK_CANCEL);
        this._propertyPane = propertyPane;
        this._aliasTextbox = aliasTextbox;
        _certForm = new BlueIDCertificateUploadForm();
        setContent(_certForm);
    }

    /**
     * Nothing is saved unless both the alias and the file pass validation; any exception from the
     * save or the property updates is caught below and reported.
     */
    public void doOK() {
        if (!_certForm.validateInput()) 
            return;
        try {
            this._aliasName = _certForm.getAliasName();
            String fileName = _certForm.getFileName();
            // A false result means the alias already exists and nothing was written, so the user
            // is asked before the save is repeated with overwrite set.
            if (saveCertificate(_aliasName,fileName,false)) {
                updateProperties();
                closeDialog();
            }
            else {//Saving alias already exists. Ask for overwrite.
                MessageDialog confirmDlg = new MessageDialog(Message.WARNING,
                        MessageVSM.BLUEID_CERTIFICATE_ALIAS_FOUND.args(_aliasName),
                        Buttons.YES_NO);
                confirmDlg.addListener(new DialogListener() {
                    public void dialogClosed(BaseDialog dialog) {
                        // Only when the confirmation is not cancelled is the save repeated; the
                        // alias and path are read from the form again, and the temporary file is
                        // still in place because it has not been removed yet.
                        if (!dialog.isCanceled()) {
                            try {
                                saveCertificate(_certForm.getAliasName(),_certForm.getFileName(),true);
                                updateProperties();
                                closeDialog();
                            }
                            catch (Exception e) {
                                s_logger.error(e);
                                new MessageDialog(Message.ERROR,
                                        MessageVSM.BLUEID_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()),
                                        Buttons.OK)
                                        .setVisible(true);
                            }
                        }
                    }
                });
                confirmDlg.setVisible(true);
            }
        }
        catch (Exception e) {
            // Any failure of the first attempt lands here; the temporary upload is discarded and
            // the exception message is shown in the error dialog.
            s_logger.error(e);
            removeTempDir();
            new MessageDialog(Message.ERROR,
                    MessageVSM.BLUEID_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()),
                    Buttons.OK)
                    .setVisible(true);
        }
    }
    
    /**
     * Must run after saveCertificate, because the expiry date is read back from the truststore
     * entry for the alias. The alias and date properties are saved first, then committed together,
     * then reloaded, and only after that is the file copied and the error display hidden.
     */
    private void updateProperties() throws RMException, Exception, FileException{
        _aliasTextbox.setValue(_aliasName);
        PropertyManager propertyManager = PropertyManager.getInstance();
        PropertyDefinition aliasName = propertyManager.getProperty("LOTS.auth.BLUEID_CERT_ALIAS_NAME");
        aliasName.saveProperty(_certForm.getAliasName(), MessageVSM.BLUEID_CERTIFICATE_FILE_UPLOADED.getUnTranslatedText());
        // Expiry dates are stored as two-digit month, two-digit day and four-digit year, separated
        // by slashes.
        SimpleDateFormat outFormat=new SimpleDateFormat("MM/dd/yyyy");
        PropertyDefinition certExpirationDate = propertyManager.getProperty(BlueIDSignerCertificateExpirationDateProperty.NAME);
        
        // get the expiration date of saved certificate and save it to BlueIDSignerCertificateExpirationDateProperty
        Date expDate = TruststoreUtil.getInstance().getCertificateExpiryDate(_certForm.getFileName(), _certForm.getAliasName());
        String expirationDate = outFormat.format(expDate);
        
        certExpirationDate.saveProperty(expirationDate, MessageVSM.BLUEID_CERTIFICATE_FILE_UPLOADED.getUnTranslatedText());
        // Commits both property saves; a persistence failure is rethrown unchecked and still
        // reaches the catch blocks in doOK or the confirmation listener.
        try {
            PersistenceService.getInstance().commit();
        }
        catch(PersistenceException e1) {
            throw new RMRuntimeException(e1);
        }
        // Reload so cached property values reflect the alias and date just committed.
        ApplicationProperties.reload();
        // For example, a time of 1700000000000 gives data/blueid-metadata/cert/1700000000000 on
        // the platform's separator.
        String destDir = _metadataDirectory+File.separator+System.currentTimeMillis();
        FileManager.copyFile(_tempUploadDirectory+File.separator+_fileName, destDir);
        // Hides the update-error property definition and, when the pane shows a control for it,
        // that control as well.
        GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR.setHidden(true);
        FormControl errorCtrl =  _propertyPane.getPropertyControl(GatewayPropertyDefinitions.BLUEID_SIGNER_CERTIFICATE_UPDATE_ERROR);
        if(errorCtrl != null) {
            errorCtrl.setVisible(false);
        }
    }
    
    /**
     * Deletes the temporary upload before the base class closes the dialog.
     */
    public void doCancel() {
        removeTempDir();
        super.doCancel();
    }
    
    /**
     * Discards the temporary upload, shows the success message and then lets the base class close
     * this dialog.
     */
    private void closeDialog() {
        removeTempDir();
        new MessageDialog(Message.INFO, MessageVSM.BLUEID_CERTIFICATE_FILE_IMPORTED_SUCCESSFULLY, Buttons.OK)
        .setVisible(true);
        super.doOK();
    }
    
    /**
     * Skipped when no directory name is set; a delete failure is only logged, so closing still
     * goes ahead.
     */
    private void removeTempDir() {
        if (!StringUtil.isEmptyString(_tempUploadDirectory)) {
            try {
                FileManager.deleteDirectory(_tempUploadDirectory );
            }
            catch (FileException e) {
                s_logger.error("Failed to delete the temporary directory:"+_tempUploadDirectory);
            }
        }
    }
    /**
     * Returns false without writing when the alias exists and overwrite is false; otherwise the
     * file is added under the alias and true is returned.
     */
    private boolean saveCertificate(String alias,String certFile,boolean overwite) throws Exception{
        if (TruststoreUtil.getInstance().isCertificateExistsInTrustStore(alias)) {
            if (!overwite) 
                return false;
        }
        TruststoreUtil.getInstance().addCertificateToTrustStore(certFile,alias);
        return true;
    }
    protected class BlueIDCertificateUploadForm extends BaseForm {
        BaseLabel _fileLable=null;
        TextFieldControl _aliasName;
        FileSelectControl _fileComponent;
        public BlueIDCertificateUploadForm() {
            addGroup(MessageVSM.BLUEID_CERTIFICATE_FILE, 1);
            // Add alias name control
            _aliasName = new TextFieldControl(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS);
            // Aliases are limited to 20 characters.
            _aliasName.setMaxLength(20);
            _aliasName.setRequired(true);
            _aliasName.setMode(FormMode.EDIT);
            addControl(_aliasName);
            
            _fileLable = new BaseLabel(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE);
            addControl(_fileLable);
            // Add file upload component
            String tmpDir = AttachmentUtil.getTempFileUploadDirectory();
            _fileComponent = new FileSelectControl(
                    Message.BLANK,
                    true, false);
            _fileComponent.addUploadListener(
                    new CertificateFileUploadListener(
                            tmpDir,
                            tmpDir,
                            new FileMetadataTable(tmpDir, tmpDir),
                            null));
            _fileComponent.setVisible(true);
            _fileComponent.setRequired(true);
            _fileComponent.setMode(FormMode.EDIT);

            addControl(_fileComponent);
            setPlain();
            setMode(FormMode.EDIT);
        }
        
        public String getAliasName() {
            return (String)_aliasName.getValue();
        }
        /**
         * Joins the default home directory, the temporary directory and the uploaded file name
         * into the absolute path that the truststore methods read.
         */
        public String getFileName() {
            File pathToTempFile = new File(FileManager.getDefaultJalvolioHome(), _tempUploadDirectory);
            File pathToTempFileWithFilename = new File(pathToTempFile, _fileName);
            return pathToTempFileWithFilename.getAbsolutePath();
        }
        /**
         * Both checks always run, so alias and file errors can be shown at once. An alias passes
         * only if it is non-empty and alphanumeric apart from '-' and '_': "signer_01" passes,
         * while "signer.01" and "" fail.
         */
        public boolean validateInput() {
            String aliasName = getAliasName();
            char[] byPassCharsArray = {'-','_'};
            boolean error = false;
            if(StringUtil.isEmptyString(aliasName) ||
               (!StringUtil.isEmptyString(aliasName) && !StringUtil.isAlphaNumeric(aliasName.toString(),byPassCharsArray))) {
                _aliasName.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS_INVALID);
                error = true;
            }
            else {
                _aliasName.clearErrorMessage();
            }
            if (StringUtil.isEmptyString(_fileName)) {
                _fileComponent.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_FILE_REQUIRED);
                error = true;
            }
            else {
                _fileComponent.clearErrorMessage();
            }
            return !error;
        }
        /**
         * Keeps the dialog's shared upload fields current: the directory at construction, the file
         * name on each upload.
         */
        private class CertificateFileUploadListener extends FileUploadListener {

            public CertificateFileUploadListener(String tmpDirectory,
                    String displayDirectory,
                    AbstractFileMetadataTable metadataTable,
                    FileUploadValidator uploadValidator) {
                super(tmpDirectory, displayDirectory, metadataTable, uploadValidator);
                _tempUploadDirectory = tmpDirectory;
            }

            public void fileUpload(UploadEvent event) {
                // The base listener handles the upload before the name is recorded and shown.
                super.fileUpload(event);
                _fileName = event.getFileName();
                // The label shows the translated prompt, a colon and the file name, for example
                // the prompt followed by ":signer.cer".
                _fileLable.setText(new Message(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE.getTranslatedText()+":"+_fileName));

            }
            
        }
    }
}
