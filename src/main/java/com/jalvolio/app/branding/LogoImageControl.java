package com.jalvolio.app.branding;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FileSelectControl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * Uploads one logo image of a branding package. The image must have one of the
 * {@link #IMAGE_SUFFIXES} (or "ico") and the given size: exactly, or at most when the size is not
 * exact. The file is kept in a temporary folder and the attribute of the form's object takes its
 * name; {@link #storeUploadedFile(Long)} moves it into the package's folder once the package is
 * saved.
 */
public class LogoImageControl extends FileSelectControl {

	private static final long serialVersionUID = 1L;

	/** The image file types a logo may have (besides "ico"). */
	public static final List<String> IMAGE_SUFFIXES = Collections.unmodifiableList(Arrays.asList("gif", "jpg", "jpeg", "png"));

	private static final Message INVALID_IMAGE_TYPE = new Message("INVALID_IMAGE_TYPE");
	private static final Message INVALID_IMAGE_SIZE = new Message("INVALID_IMAGE_SIZE");

	private final Attribute _attribute;
	private final int _width;
	private final int _height;
	private final boolean _exactSize;
	private File _uploadedFile;

	public LogoImageControl(BaseForm form, Attribute attribute, int width, int height) {
		this(form, attribute, width, height, true);
	}

	/**
	 * @param exactSize true: the image must be width x height; false: it may be smaller
	 */
	public LogoImageControl(BaseForm form, Attribute attribute, int width, int height, boolean exactSize) {
		super(attribute.getFormLabel(), false, false);
		_attribute = attribute;
		_width = width;
		_height = height;
		_exactSize = exactSize;
		setAttribute(attribute);
		setForm(form);
		setTrailer(new Message(width + " x " + height));
		if (form.getObject() != null) {
			setValue(form.getObject().getValue(attribute));
		}
		addUploadListener(new UploadListener() {
			private static final long serialVersionUID = 1L;

			public void fileUpload(UploadEvent e) {
				doUpload(e);
			}

			public void invalidFileUpload(UploadEvent e) {
				setErrorMessage(INVALID_IMAGE_TYPE.args(e.getFileName()));
			}
		});
	}

	public int getImageWidth() {
		return _width;
	}

	public int getImageHeight() {
		return _height;
	}

	private void doUpload(UploadEvent e) {
		clearErrorMessage();
		String fileName = new File(e.getFileName()).getName();
		int dot = fileName.lastIndexOf('.');
		String suffix = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		if (!IMAGE_SUFFIXES.contains(suffix) && !"ico".equals(suffix)) {
			setErrorMessage(INVALID_IMAGE_TYPE.args(fileName));
			return;
		}
		try {
			File dir = new File(FileManager.getDefaultJalvolioHome(), AttachmentUtil.getTempFileUploadDirectory());
			File file = new File(dir, fileName);
			try (InputStream in = e.getInputStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			BufferedImage image = ImageIO.read(file);
			// ImageIO reads no icons; their size is not checked.
			if (image != null && !fitsSize(image.getWidth(), image.getHeight())) {
				file.delete();
				setErrorMessage(INVALID_IMAGE_SIZE.args(fileName, _width, _height));
				return;
			}
			_uploadedFile = file;
			setValue(fileName);
			Persistent object = getForm() == null ? null : getForm().getObject();
			if (object != null) {
				object.setValue(_attribute, fileName);
			}
		} catch (IOException ex) {
			setErrorMessage(new Message(ex.getMessage() == null ? ex.toString() : ex.getMessage()));
		}
	}

	private boolean fitsSize(int width, int height) {
		if (_exactSize) {
			return width == _width && height == _height;
		}
		return width <= _width && height <= _height;
	}

	/**
	 * Moves the file uploaded since the last call into the folder of the given branding package.
	 */
	public void storeUploadedFile(Long brandingId) throws IOException {
		if (_uploadedFile == null) {
			return;
		}
		File dir = new File(BrandingUtility.getBrandingAttachmentsDirName(brandingId));
		dir.mkdirs();
		Files.move(_uploadedFile.toPath(), new File(dir, _uploadedFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		_uploadedFile = null;
	}
}
