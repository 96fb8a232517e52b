package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Extent;

/**
 * A component for displaying a vertical line in the hierarchy.
 * 
 */
class VerticalLine
extends Icon {

	/**
	 * Creates a new <code>VerticalLine</code> instance.
	 * 
	 */ 
	VerticalLine() {
		// 18 by 36 pixels, matching the icons in the line segments so that the connectors meet.
		super(BaseImage.getImage(ResourcePath.IMAGE_HIERARCHY, "vertical-line"));
		setWidth(new Extent(18));
		setHeight(new Extent(36));
	}
	
}
