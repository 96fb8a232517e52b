/*
 * Finds the web service WAR directories installed beside this web application and packs the WSDL
 * and XSD files of one of them into an in-memory zip. getInstalledWebservices scans the parent of
 * the webapp root once and wraps each matching directory in an instance. getVersion and
 * getVersionURI derive names from the directory name, and getFiles uses the underscore form to
 * pick the wsdl subfolder. createZipFile then streams those files into a ByteArrayOutputStream.
 */
package com.jalvolio.ui.module.service.wsdl;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WSDLUtil {
	private static final Logger s_log = Logger.getLogger(WSDLUtil.class.getName());
	
	private File _warFile;
	private String _version;
	private String _versionURI;
	
	/**
	 * Filled on the first call to getInstalledWebservices and then returned as is, so directories
	 * added later are not picked up.
	 */
	private static List<WSDLUtil> _installedWebservices;
	
	public static List<WSDLUtil> getInstalledWebservices() {
		if (_installedWebservices == null) {
			// determine installed webservices.
			File root = RequestContext.getInstance().getWebappRoot();
			String path = root.getAbsolutePath().replace('\\', '/');
			// Backslashes are turned into slashes first, so this index finds the last separator on
			// any platform; a result of 0 or -1 leaves root unchanged.
			int lastIdx = path.lastIndexOf('/');
			if (lastIdx > 0)
				root = new File(path.substring(0, lastIdx));

			FileFilter filter = new FileFilter() {
				
				@Override
				public boolean accept(File file) {
					if (file.isDirectory() && file.getName().startsWith("ws-v10.") && file.getName().endsWith(".war"))
							return true;
					else
						return false;
				}
			};

			List<WSDLUtil> wsdlUtils = new ArrayList<WSDLUtil>();
			for (File file : root.listFiles(filter)) {
				wsdlUtils.add(new WSDLUtil(file));
			}
			_installedWebservices = wsdlUtils;
		}
		
		return _installedWebservices;
	}

	public WSDLUtil(File warFile) {
		_warFile = warFile;
	}

	/**
	 * For a directory named "ws-v10.2.war" the two replacements give "v10.2", and getVersionURI
	 * then yields "v10_2".
	 */
	public String getVersion() {
		if (_version == null)
			_version = _warFile.getName().replace("ws-", "").replace(".war", "");

		return _version;
	}

	public String getVersionURI() {
		if (_versionURI == null)
			_versionURI = getVersion().replace(".", "_");

		return _versionURI;
	}

	public ByteArrayOutputStream createZipFile() throws RMException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		ZipOutputStream zos = null;
		try {
			List<File> files = getFiles(true); // include xsd

			zos = new ZipOutputStream(baos);

			for (File file : files) {
				if (file.isFile()) {
					ZipEntry ze = new ZipEntry(file.getName());
					ze.setSize(baos.size());

					zos.setLevel(Deflater.BEST_SPEED);

					zos.putNextEntry(ze);

					// read file into zip stream
					s_log.info("open stream for " + file.getName());
					is = new FileInputStream(file);

					int byteData;

					s_log.info("reading file " + file.getName());
					while ((byteData = is.read()) != -1) {
						zos.write(byteData);
					}

					is.close();
					is = null;

					// continuing creating zip file
					zos.flush();
					zos.closeEntry();
				}
			}

			// The zip is not finished here; the finally block closes zos, which writes the end of
			// the archive into baos before the caller receives it.
			return baos;
		} catch (IOException e) {
			throw new RMException(MessageVSM.WSDL_GENERATION_ERROR, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// intentionally ignored
				}
				is = null;
			}
			if (zos != null) {
				try {
					zos.flush();
					zos.close();
				} catch (IOException e) {
					// intentionally ignored
				}
				zos = null;
			}
		}
	}

	public List<File> getFiles(boolean includeXSD) {
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file.isFile()
						&& (file.getName().endsWith(".wsdl") || (includeXSD && file.getName().endsWith(".xsd"))))
					return true;
				else
					return false;
			}
		};

		// Lists <war>/META-INF/wsdl/<version with underscores>, for example
		// .../META-INF/wsdl/v10_2, and returns the entries as a fixed-size list.
		return Arrays.asList(new File(_warFile.getAbsolutePath() + "/META-INF/wsdl/" + getVersion().replace('.', '_'))
				.listFiles(filter));
	}
}
