package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import echopointng.Separator;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Creates the supplier table in the closest matches tabbed panel
 */
public class ClosestMatchTabComponent extends Column
{
	
	/**
	 * 
	 * @param table
	 */
	public ClosestMatchTabComponent(SupplierTable table)
	{
		
		// define the layout
		ColumnLayoutData columnLayout = new ColumnLayoutData();
		columnLayout.setAlignment(BaseAlignment.WEST);
		columnLayout.setInsets(new Insets(5, 0, 0, 5));
		setLayoutData(columnLayout);
		
		// add the warning label
		BaseLabel info = new BaseLabel(MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_WARNING);
		// The label shares the layout object set on the column itself.
		info.setLayoutData(columnLayout);
		info.setForeground(Color.RED);
		info.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "tip"));
		add(info);
		add(new Separator());
		
		// add the supplier table
		add(table);
	}
	
}
