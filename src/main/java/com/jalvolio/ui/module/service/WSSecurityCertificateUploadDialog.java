/*
 * Dialog that takes an alias and an uploaded X.509 certificate file. It adds the certificate to a
 * JKS keystore whose path and password come from GatewayProperties, then copies the upload into a
 * new folder under data/saml-metadata/cert. The inner form's upload listener writes the temp
 * directory and file name into this dialog's fields, which doOK, getFileName and removeTempDir
 * later read, so OK succeeds only after an upload. If the alias exists, a Yes/No dialog asks to
 * overwrite and, on yes, repeats the save with overwrite enabled. Cancel, a successful import and
 * a failed first save all delete the temp directory.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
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
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import nextapp.echo2.app.filetransfer.UploadEvent;

/**
 * Upload the certificate file for read/write WS-Security.
 */
public class WSSecurityCertificateUploadDialog extends BaseDialog
{
    private static Logger s_logger = Logger.getLogger(WSSecurityCertificateUploadDialog.class.getName());

    WSSecurityCertificateUploadForm _wsCertForm = null;
    /**
     * Set by the upload listener's constructor while the form is built, so it holds a value even
     * before any file is uploaded.
     */
    private String _tempUploadDirectory = null;
    /**
     * Name of the last uploaded file, null until an upload. It is reset to null after a failed
     * save, which makes validateInput reject OK until a new upload.
     */
    private String _fileName = null;
    /**
     * Relative path built with the platform separator; each import copies into a new subdirectory
     * of it.
     */
    private String _metadataDirectory = new StringBuilder("data").append(File.separator).append("saml-metadata").append(File.separator).append("cert").toString();


    public WSSecurityCertificateUploadDialog()
    {
        super(MessageVSM.WS_SECURITY_CERTIFICATE_FILE, 680, 240, true, Buttons.OK_CANCEL);
        _wsCertForm = new WSSecurityCertificateUploadForm();
        setContent(_wsCertForm);
    }

    @Override
    public void doOK()
    {
        // Invalid fields get error messages and the dialog stays open.
        if(!_wsCertForm.validateInput())
        {
            return;
        }

        try
        {
            String aliasName = _wsCertForm.getAliasName();
            String fileName = _wsCertForm.getFileName();
            // A false result means the alias was already present and the keystore file was left
            // unchanged.
            if(saveCertificate(aliasName, fileName, false))
            {
                //copy file to the actual location, in a time-stamped subdirectory
                String destDir = new StringBuilder(String.valueOf(_metadataDirectory)).append(File.separator).append(System.currentTimeMillis()).toString();
                // The source is the temp directory plus the upload name. The copy must come before
                // closeDialog, which deletes that temp directory.
                FileManager.copyFile(new StringBuilder(String.valueOf(_tempUploadDirectory)).append(File.separator).append(_fileName).toString(), destDir);

                closeDialog();
            }
            else
            {
                //alias already exists
                MessageDialog confirmDlg = new MessageDialog(Message.WARNING, MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS_FOUND.args(aliasName), Buttons.YES_NO);
                confirmDlg.addListener(new DialogListener()
                {
                    @Override
                    public void dialogClosed(BaseDialog dialog)
                    {
                        if(!dialog.isCanceled())
                        {
                            try
                            {
                                // With overwrite true the old entry is deleted and the new one
                                // added, so the method returns true or throws, and the result is
                                // not checked.
                                saveCertificate(_wsCertForm.getAliasName(), _wsCertForm.getFileName(), true);

                                //copy file to the actual location, in a time-stamped subdirectory
                                String destDir = new StringBuilder(String.valueOf(_metadataDirectory)).append(File.separator).append(System.currentTimeMillis()).toString();
                                FileManager.copyFile(new StringBuilder(String.valueOf(_tempUploadDirectory)).append(File.separator).append(_fileName).toString(), destDir);

                                closeDialog();
                            }
                            catch(Exception e)
                            {
                                // On failure here the dialog and the temp upload stay in place, so
                                // the user can press OK again.
                                s_logger.error(e);
                                new MessageDialog(Message.ERROR, MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()), Buttons.OK).setVisible(true);
                            }
                        }
                    }
                });
                confirmDlg.setVisible(true);
            }
        }
        catch(Exception e)
        {
            s_logger.error(e);
            // Deleting the upload and clearing _fileName makes validateInput demand a new upload
            // before the next try.
            removeTempDir();
            _fileName = null;
            new MessageDialog(Message.ERROR, MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()), Buttons.OK).setVisible(true);
        }
    }

    @Override
    public void doCancel()
    {
        // Discards any uploaded file before the dialog closes.
        removeTempDir();
        super.doCancel();
    }

    /*
     * remove the temporary directory, report success and close the dialog
     */
    private void closeDialog()
    {
        removeTempDir();
        new MessageDialog(Message.INFO, MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORTED_SUCCESSFULLY, Buttons.OK).setVisible(true);
        // super.doOK is called instead of this.doOK, which would validate and save again.
        super.doOK();
    }

    private void removeTempDir()
    {
        // Skipped when no temp directory was recorded. A failed delete is only logged, so closing
        // still goes ahead.
        if (!StringUtil.isEmptyString(_tempUploadDirectory))
        {
            try
            {
                FileManager.deleteDirectory(_tempUploadDirectory);
            }
            catch (FileException e)
            {
                s_logger.error(new StringBuilder("Failed to delete the temporary directory:").append(_tempUploadDirectory).toString());
            }
        }
    }

    /**
     * Save security certificate
     * @param alias - the  alias value of the certificate
     * @param certFile : original file path of the certificate
     * @param overwite : should we overwrite the entry if the alias exist?
     * @return true for success / false for the alias already exist
     * @throws Exception: when cannot save the certificate to keystore
     */
    private boolean saveCertificate(String alias, String certFile, boolean overwite) throws Exception
    {
        // The certificate is parsed before the keystore is touched, so an unreadable file throws
        // with the store unchanged. An existing store is loaded with the configured password and
        // checked for the alias. Unless it returns false, the alias is removed and the store
        // written, then the certificate is added and the store written again. Without a file, an
        // empty store is created and written with the same password.
        final String keystoreFile = GatewayProperties.SSM_SAML_WS_SECURITY_KEYSTORE_PATH;
        char[] storepass = GatewayProperties.SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD.toCharArray();

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        FileInputStream certStream = new FileInputStream(certFile);

        Certificate certificate;
        try
        {
            // The certificate stream is closed even when parsing throws.
            certificate = cf.generateCertificate(certStream);
        }
        finally
        {
            certStream.close();
        }

        FileOutputStream keystoreOutput;
        KeyStore ks = KeyStore.getInstance("JKS");
        File keystoreFileHandle = new File(keystoreFile);

        if(keystoreFileHandle.exists())
        {
            FileInputStream keystoreInput  = new FileInputStream(keystoreFile);
            try
            {
                ks.load(keystoreInput, storepass);
            }
            finally
            {
                keystoreInput.close();
            }

            boolean containsAlias = ks.containsAlias(alias);
            // Returns before any write, leaving the keystore file as it was.
            if(containsAlias && !overwite) { return false; }
            ks.deleteEntry(alias);
            keystoreOutput = new FileOutputStream(keystoreFile);
            try
            {
                ks.store(keystoreOutput, storepass);
            }
            finally
            {
                keystoreOutput.close();
            }
        }
        else
        {
            // Loading with null creates an empty keystore; a KeyStore must be loaded before
            // entries can be set.
            ks.load(null, null);
        }

        // Stored as a trusted certificate entry under the alias.
        ks.setCertificateEntry(alias, certificate);
        keystoreOutput = new FileOutputStream(keystoreFile);
        try
        {
            ks.store(keystoreOutput, storepass);
        }
        finally
        {
            keystoreOutput.close();
        }

        return true;
    }

    /**
     * Inner form with a required alias field of at most 20 characters and a required file
     * selector. Uploads go to the temp upload directory from AttachmentUtil, and its listener
     * records the temp directory and uploaded file name in the enclosing dialog's fields.
     */
    protected class WSSecurityCertificateUploadForm extends BaseForm
    {
        BaseLabel _fileLable = null;

        TextFieldControl _aliasName;
        FileSelectControl _fileComponent;

        public WSSecurityCertificateUploadForm()
        {
            this.addGroup(MessageVSM.WS_SECURITY_CERTIFICATE_FILE, 1);
            _aliasName = new TextFieldControl(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS);
            _aliasName.setMaxLength(20);
            _aliasName.setRequired(true);
            _aliasName.setMode(FormMode.EDIT);
            this.addControl(_aliasName);
            _fileLable = new BaseLabel(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE);
            this.addControl(_fileLable);

            // The same directory serves as both the temp and the display directory for the
            // listener and its table.
            String tmpDir = AttachmentUtil.getTempFileUploadDirectory();
            _fileComponent = new FileSelectControl(Message.BLANK,true,false);
            _fileComponent.addUploadListener(new CertificateFileUploadListener(tmpDir,tmpDir,new FileMetadataTable(tmpDir,tmpDir),null));
            _fileComponent.setVisible(true);
            _fileComponent.setRequired(true);
            _fileComponent.setMode(FormMode.EDIT);
            this.addControl(_fileComponent);

            this.setPlain();
            this.setMode(FormMode.EDIT);
        }

        public String getAliasName()
        {
            return (String)_aliasName.getValue();
        }

        public String getFileName()
        {
            // The temp directory is resolved against the Jalvolio home, and the absolute path of
            // the uploaded file inside it is what saveCertificate reads.
            File pathToTempFile = new File(FileManager.getDefaultJalvolioHome(), _tempUploadDirectory);
            return new File(pathToTempFile, _fileName).getAbsolutePath();
        }

        public boolean validateInput()
        {
            String aliasName = getAliasName();
            char[] byPassCharsArray  = {'-', '_'};
            boolean error = false;

            // The alias must be non-empty and pass StringUtil.isAlphaNumeric with '-' and '_'
            // passed as bypass characters.
            if (StringUtil.isEmptyString(aliasName) || (!StringUtil.isEmptyString(aliasName) && !StringUtil.isAlphaNumeric(aliasName.toString(), byPassCharsArray)))
            {
                _aliasName.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS_INVALID);
                error = true;
            }

            // Only the recorded upload name is checked, and only the upload listener sets it.
            if(StringUtil.isEmptyString(_fileName))
            {
                _fileComponent.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_FILE_REQUIRED);
                error = true;
            }

            // Messages are cleared only when both checks pass.
            if(!error)
            {
                _aliasName.clearErrorMessage();
                _fileComponent.clearErrorMessage();
            }

            return !error;
        }

        private class CertificateFileUploadListener extends FileUploadListener
        {
            public CertificateFileUploadListener(String tmpDirectory, String displayDirectory, AbstractFileMetadataTable table, FileUploadValidator validator)
            {
                super(tmpDirectory, displayDirectory, table, validator);
                // Records the directory in the dialog as soon as the form is built, so
                // removeTempDir and getFileName can use it.
                _tempUploadDirectory = tmpDirectory;
            }

            @Override
            public void fileUpload(UploadEvent event)
            {
                // The base handler runs first. The uploaded name is then recorded and shown after
                // the label text, and a later upload replaces it.
                super.fileUpload(event);
                _fileName = getUploadFileName(event);
                _fileLable.setText(new Message(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE.getTranslatedText()
                        + ":" + _fileName));
            }
        }
    }

}
