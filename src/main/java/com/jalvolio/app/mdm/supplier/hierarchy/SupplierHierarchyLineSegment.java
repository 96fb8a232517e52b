/*
 * Draws the connector above one child box in the hierarchy: a horizontal bar toward neighbouring
 * siblings and a vertical drop into the child, all the same fixed height. The two flags choose the
 * layout. When either flag is set, it builds a three-column grid whose outer halves may carry a
 * horizontal background image and whose middle holds a vertical icon picked by which sides are
 * shown. When both are clear, it adds only a centred vertical icon, as for an only child.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

class SupplierHierarchyLineSegment
extends Column {
	
	SupplierHierarchyLineSegment(boolean showLeftLine, boolean showRightLine) {
		
		// Used for the grid, its row, every icon and the layout data, so all sibling connectors
		// keep one height and their horizontal pieces line up.
		int verticalSegmentHeight = 36;
		
	
		if(showLeftLine || showRightLine) {
			Grid grid = new Grid(3);
			grid.setWidth(new Extent(100, Extent.PERCENT));
			grid.setHeight(new Extent(verticalSegmentHeight));
			
			if(showLeftLine) {
				Column col = new Column();
				GridLayoutData gld = new GridLayoutData();
				gld.setAlignment(BaseAlignment.NORTH);
				gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_HIERARCHY, "horizontal-line")));
				col.setLayoutData(gld);
				grid.add(col);
			} else {
				grid.add(new Column());
			}
			
			// Left only fits the last sibling and right only the first. The else branch runs only
			// with both flags set, because the enclosing if already excludes both being clear.
			String iconName = null;
			if(showLeftLine && !showRightLine) {
				iconName = "vertical-line-right";
			} else if(!showLeftLine && showRightLine) {
				iconName = "vertical-line-left";
			} else {
				iconName = "vertical-line-middle";
			}
			Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_HIERARCHY, iconName), 18, verticalSegmentHeight); 
			grid.add(icon);
			
			if(showRightLine) {
				Column col = new Column();
				GridLayoutData gld = new GridLayoutData();
				gld.setAlignment(BaseAlignment.NORTH);
				gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_HIERARCHY, "horizontal-line")));
				col.setLayoutData(gld);
				grid.add(col);
			} else {
				grid.add(new Column());
			}
			
			grid.setRowHeight(0, new Extent(verticalSegmentHeight));
			// Equal 50 percent outer columns keep the 12-pixel middle column centred, so the drop
			// sits over the child and the bars of adjacent siblings meet.
			grid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
			grid.setColumnWidth(1, new Extent(12));
			grid.setColumnWidth(2, new Extent(50, Extent.PERCENT));
			
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.CENTERED);
			cld.setHeight(new Extent(verticalSegmentHeight));
			grid.setLayoutData(cld);
			
			add(grid);
		}
		
		// Both flags clear skips the grid entirely, so the component holds just this single
		// centred icon.
		if(!showRightLine && !showLeftLine) {
			Icon topLine = new Icon(BaseImage.getImage(ResourcePath.IMAGE_HIERARCHY, "vertical-line"), 18, verticalSegmentHeight);
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.CENTERED);
			cld.setHeight(new Extent(verticalSegmentHeight));
			topLine.setLayoutData(cld);
			add(topLine);
		}
	}
	
}
