package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/** Fixed-size style for the left edge of a tab button. */
public class TabButtonLeftStyleUX
extends AnduinStyle
{
	/**
	 * The selected flag is unused, so both states are 15 x 42.
	 */
	public TabButtonLeftStyleUX(boolean selected)
	{
		super();
		setProperty("width", new Extent(15));
		setProperty("height", new Extent(42));

	}

}
