package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Defines the form used to upload terms of use content as a data file.
 */
// =======================================================================================
@SuppressWarnings("serial")
public class TOUContentUploadForm extends TOUContentForm
{
	
	private ControlGroup 	_filesGroup;
	private String			_tmpDirectory;
	private DataAction 		_deployAction;
	/**
	 * Set each time an object is given to the form: true for an unsaved object, false otherwise.
	 */
	private boolean 		_validateFileupload = false;
	
	/**
	 * Constructor.
	 */
	// ================================================================================
	public TOUContentUploadForm()
	{
		super("upload");
		startNewRow();
		showDefaultPage(true);
		_filesGroup = addGroup(Message.DATA_FILES, 2);
		
		_deployAction = new DeployContentsAction();
		addDataAction(_deployAction);
	}
	
	/**
	 * do when the TOUContentUpload.type is changed
	 */
	@Override
	// ===================================================================================
	protected void doTypeChanged()
	{
		super.doTypeChanged();
	}

	/**
	 * Shows the file upload control in edit mode, or a hint pointing to the
	 * attachments tab otherwise.
	 */
	// ===================================================================================
	private void showFileUpload()
	{
		// The group is rebuilt on every call, because both setMode and setObject call this method.
		_filesGroup.removeAllControls();
		if(getMode() == FormMode.EDIT)
		{
			// One temporary directory is created per form and reused across mode changes.
			if(getTmpDirectory() == null) 
			{
				_tmpDirectory = AttachmentUtil.getTempFileUploadDirectory();
			}
			// For a saved term, the stored attachments are copied into the temporary directory, so
			// editing starts from the files already stored.
			if(getObject().isSaved())
			{
				try
				{
					String attachmentDirName = AttachmentUtil.getActualAttachmentDirectory(getObject());
					FileManager.copyFile(attachmentDirName, getTmpDirectory());
				}
				catch (RMException e)
				{
					// When the copy fails, the group is left empty and is not made visible.
					new ErrorDialog(e).setVisible(true);
					return;
				}
			}
			
			FileControl fileControl = FileControlFactory.getInstance().createFileControl(
					Message.BLANK, 
					false,
					File.separator + getTmpDirectory(),
					File.separator + getTmpDirectory(),
					FormMode.EDIT); 
			_filesGroup.addControl(fileControl);
		}
		else 
		{	
			BaseLabel attachmentsMsg = new BaseLabel(MessageVSM.TERMS_OF_USEE_ATTACHMENTS_TAB_TO_SEE_THE_LIST_OF_UPLOADED_FILES);
			attachmentsMsg.setLineWrap(true);
			_filesGroup.addControl(attachmentsMsg);
		}
		_filesGroup.setVisible(true);
		((CollapsableControlGroup)_filesGroup).setRestored();
	}

	/**
	 * Sets the mode for this object.
	 *
	 * @param mode The FormMode.
	 */
	// ===================================================================================
	@Override
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		showFileUpload();
		if(getMode() == FormMode.VIEW)
		{
			// Deploying is offered only outside view mode.
			_deployAction.setVisible(false);
		}
		else 
		{
			_deployAction.setVisible(true);
		}
	}
	
	/**
	 * Sets the object associated with this form.
	 *  
	 * @param object the object 
	 */
	// ===================================================================================
	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		// A new object must have exactly one uploaded file, checked on both validate and save.
		_validateFileupload = !object.isSaved();
		// showFileUpload reads getObject(), so super.setObject must run first.
		showFileUpload();
		((TOUContentPreviewTable)getContentPreviewGroup().getTable()).setTerm((TermsOfUse)object);
	}

	/**
	 * Validate the controls.
	 * 
	 * @throws ValidationException 
	 */
	// ===================================================================================
	@Override
	public void validateControls() throws ValidationException
	{
		super.validateControls();
		if (_validateFileupload)
		{
			checkForUploadedFiles();
		}
	}
	
	/**
	 * Checks that exactly one file has been uploaded, otherwise throws an Exception
	 * 
	 * @throws ValidationException 
	 */
	// ================================================================================
	protected void checkForUploadedFiles() throws ValidationException
	{
		Collection<FileInfo> uploadedFiles = null;
		try
		{
			uploadedFiles = FileManager.getDirectoryListing(_tmpDirectory);
		}
		catch (FileException e)
		{
			// A failure to list the directory is reported as a validation failure.
			throw new ValidationException(e);
		}
		// Passes only when exactly one file was uploaded; none, or two or more, fails.
		if (uploadedFiles != null && !uploadedFiles.isEmpty() && uploadedFiles.size() <= 1)
		{
			return;
		}
		throw new ValidationException(Message.PLEASE_UPLOAD_ONE_DATA_FILE);

	}

	/**
	 * Applies the changes in the form.
	 * 
	 * @throws ValidationException 
	 */
	// ===================================================================================
	@Override
	public void applyChanges() throws ValidationException
	{
		super.applyChanges();
	}

	/**
	 * Saves the changes.
	 * Checks the uploaded data file, moves it to the attachment directory,
	 * unzips and saves the contents and refreshes the preview table.
	 */
	// ================================================================================================================
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{	
		// The superclass saves first, so the term is saved before its attachment directory is
		// resolved.
		super.saveChanges();
		TermsOfUse term = (TermsOfUse)getObject();
		if(term.getId() != null) // stored (written at the commit that follows)
		{
			if(_validateFileupload)
			{
				checkForUploadedFiles();
			}
			String actualDir = AttachmentUtil.getActualAttachmentDirectory(term);
			// The whole temporary directory is moved into the term's attachment directory;
			// _tmpDirectory still holds the old path afterwards.
			FileManager.renameFile(_tmpDirectory, actualDir, true);
			try
			{
				// Unzip errors are shown, not rethrown, so the save still returns normally after
				// the files were moved.
				TOUContentUtil.saveAndUnzip(term);
				((TOUContentPreviewTable)getContentPreviewGroup().getTable()).setTerm(term);
			}
			catch (Exception e)
			{
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}
	}
	
	public String getTmpDirectory() 
	{
		return _tmpDirectory;
	}

	/**
	 * Fires off the action to deploy terms and condition contents.
	 */
	// ================================================================================
	private class DeployContentsAction extends DataAction
	{

		DeployContentsAction()
		{
			super(MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS, MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS_DESC, 
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"), 
					false,true);
		}

		/**
		 * Receives ActionEvent when action is performed on this action
		 * 
		 * @param e The <code>ActionEvent</code>
		 */
		// ===================================================================================
		public void actionPerformed(ActionEvent e)
		{
			// Deploys content for the form's current object without saving the form first.
			TermsOfUse term = (TermsOfUse)getForm().getObject();
			try 
			{
				TOUContentUtil.saveAndUnzip(term);
				new MessageDialog(MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS, MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS_INFO, Buttons.OK).setVisible(true);
			} 
			catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
				return;
			}
		}
	}

}
