package com.jalvolio.app.gateway;

import com.jalvolio.util.ResourcePath;

/**
 * Defines resource paths for image and report locations.
 */
public class GatewayResourcePath {

	//the root:
	private static final ResourcePath IMAGE = ResourcePath.IMAGE;

	public static final ResourcePath APP_REPORT_PM = ResourcePath.APP_REPORT.createPath("programManagement");

	/**
	 * Built under the shared image root, so VSM images resolve beneath that folder.
	 */
	public static final ResourcePath IMAGE_VSM = new ResourcePath(IMAGE, "vsm");
	//Create Private Constructor, this class will only host const.
	private GatewayResourcePath() {

	}
}
