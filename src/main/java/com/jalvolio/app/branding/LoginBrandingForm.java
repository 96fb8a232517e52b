/*
 * Form for a login-workflow branding package. Uploads go straight to a temporary folder created on
 * the first upload, and are moved into the package's attachments folder only after the package is
 * saved and its id is known. After the move, the form runs the shared branding save steps, which
 * deploy the package, and then the base form's own post-save handling.
 */
package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FileSelectControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * Edits a login-workflow branding package: its name and the files of the login pages (pages,
 * style sheets, images), which the branding files filter serves while the package is active.
 * Uploaded files wait in a temporary folder until the package is saved; saving deploys it.
 */
public class LoginBrandingForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	public static final Message LOGIN_PAGES = new Message("LOGIN_PAGES");
	public static final Message LOGIN_PAGE_FILES = new Message("LOGIN_PAGE_FILES");

	/**
	 * Home-relative temporary folder; it is null until the first upload and again after a save has
	 * moved its files.
	 */
	private String _tmpDirectory;

	public LoginBrandingForm() {
		super(Branding.DEFINITION);
		addControl(Branding.NAME);
		addGroup(LOGIN_PAGES, 1);
		FileSelectControl files = new FileSelectControl(LOGIN_PAGE_FILES, false, true);
		files.addUploadListener(new UploadListener() {
			private static final long serialVersionUID = 1L;

			public void fileUpload(UploadEvent e) {
				storeTemporaryFile(e);
			}

			// Rejected uploads are ignored, and no message is shown.
			public void invalidFileUpload(UploadEvent e) {
			}
		});
		addControl(files);
	}

	private void storeTemporaryFile(UploadEvent e) {
		if (_tmpDirectory == null) {
			_tmpDirectory = AttachmentUtil.getTempFileUploadDirectory();
		}
		// getName drops any client-side path, and a later upload with the same name overwrites the
		// earlier file.
		File file = new File(new File(FileManager.getDefaultJalvolioHome(), _tmpDirectory), new File(e.getFileName()).getName());
		try (InputStream in = e.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new IllegalStateException("Cannot store the uploaded file " + file.getName(), ex);
		}
	}

	@Override
	public void setObject(Persistent object) {
		// Prepared before binding, so a new package already carries its type and owner when the
		// form shows it.
		BrandingForms.prepare(object, Branding.BrandingType.LoginWorkflow);
		super.setObject(object);
	}

	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		if (_tmpDirectory != null) {
			File target = new File(BrandingUtility.getBrandingAttachmentsDirName(((Branding) getObject()).getId()));
			target.mkdirs();
			// listFiles answers null when the folder cannot be listed, and that case is treated as
			// no files.
			File[] uploaded = new File(FileManager.getDefaultJalvolioHome(), _tmpDirectory).listFiles();
			try {
				for (File file : uploaded == null ? new File[0] : uploaded) {
					Files.move(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				throw new RMException("Cannot store the login page files", e);
			}
			// Cleared so the next save does not move the same folder again.
			_tmpDirectory = null;
		}
		BrandingForms.afterSave(this);
		super.doPostSaveChanges(updating);
	}
}
