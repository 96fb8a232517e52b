package com.jalvolio.model.mdm.branding;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LogoUtil {

	/**
	 * Every no-data return in this class yields this value, which is null. Callers must test for
	 * null, not for length zero.
	 */
	public static final byte[] EMPTY_BYTE_ARRAY = null;
	
	/**
	 * This method is used to return bytes from classpath resource
	 * @param resourceName String
	 * @return byte[]
	 */
	public static byte[] getResourceBytes(String resourceName)
	{
		if (resourceName == null)
			return EMPTY_BYTE_ARRAY;
		
		// Get resource stream
		InputStream is = (Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName));
		
		if (is == null)
		{
			return EMPTY_BYTE_ARRAY;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = 0;
		while (true) {
			try {
				len = is.read(buff, 0, buff.length);
			} catch (IOException e1) {
				// A read error ends the loop like end of stream, so whatever was read before it is
				// returned.
				len = -1;
			}
			if (len == -1)
				break;
			baos.write(buff, 0, len);
		}
		
		try {
			is.close();
		} catch (IOException e) {
		}
		
		try {
			baos.flush();
		} catch (IOException e) {
		}
		
		byte[] resourceBytes = null;
		
		try
		{
			resourceBytes = baos.toByteArray();
		}
		finally
		{
			try {
				baos.close();
			} catch (IOException e) {
			}
		}
		
		return resourceBytes;
	}
	
	/**
	 * This method is used to return bytes from file
	 * @param file File
	 * @return byte[]
	 */
	public static byte[] getFileBytes(File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try
		{
			FileUtil.streamFile(file, baos);
		}
		catch (IOException  e)
		{
			return EMPTY_BYTE_ARRAY;
		}
		finally
		{
			try
			{
				baos.flush();
			}
			catch (IOException e)
			{
				// ignore
			}
			
			try
			{
				baos.close();
			}
			catch (IOException ex)
			{
				// ignore
			}
		}
		
		// Still valid after close, since closing a ByteArrayOutputStream has no effect on its
		// buffer.
		return baos.toByteArray();
	}
	
	/**
	 * This method is used to return bytes for logo by its branding id
	 * and file name
	 * @param brandingId Long
	 * @param resourceName String
	 * @return byte[]
	 */
	public static byte[] getResourceBytes(Long brandingId, String resourceName)
	{
		if (resourceName == null)
		{
			return EMPTY_BYTE_ARRAY;
		}
		
		String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(brandingId);
		// resourceName is resolved as a child of the branding's attachments directory. A file that
		// does not exist gives null.
		File imageFile = new File(imageFolderPath, resourceName);
		if (imageFile.exists())
			return getFileBytes(imageFile);
		
		return EMPTY_BYTE_ARRAY;
	}

}
